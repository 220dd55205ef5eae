/*
 * Turns speech recognizer JSON into text or an intent. Both methods walk the "ws" array with
 * org.json. parseIatResult joins the first candidate word of each entry. parseGrammarResult reads
 * each entry's "slot" tag to build a VoiceCloudIntent and returns it serialized by Gson. Neither
 * method throws: a parse failure ends the walk, and whatever was built so far is returned.
 */
package com.lenovo.carvoiceassistant.iflytek;

import com.google.gson.Gson;
import com.lenovo.carvoiceassistant.solution.SERV;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonParser {

	/**
	 * Example: {"ws":[{"cw":[{"w":"打开"}]},{"cw":[{"w":"导航"}]}]} yields "打开导航". On malformed input
	 * the stack trace is printed and the words appended so far are returned, so the result may be
	 * empty or partial.
	 */
	public static String parseIatResult(String json) {
		StringBuffer ret = new StringBuffer();
		try {
			JSONTokener tokener = new JSONTokener(json);
			JSONObject joResult = new JSONObject(tokener);

			JSONArray words = joResult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				// 转写结果词，默认使用第一个结果
				JSONArray items = words.getJSONObject(i)
						.getJSONArray("cw");
				JSONObject obj = items.getJSONObject(0);
				ret.append(obj.getString("w"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}

	public static String parseGrammarResult(String json) {
		VoiceCloudIntent intent = new VoiceCloudIntent();
		try {
			JSONTokener tokener = new JSONTokener(json);
			JSONArray words = new JSONObject(tokener).getJSONArray("ws");

			// Starts text empty so the concatenations below don't put "null" before the first
			// word.
			intent.setText("");

			for (int i = 0; i < words.length(); i++) {
				// 转写结果词，默认使用第一个结果
				JSONObject wsObj = words.getJSONObject(i);

				JSONArray items = wsObj.getJSONArray("cw");
				if ("<commandWord>".equals(wsObj.getString("slot"))) {
					if (items.length() == 1)
						intent.setText(intent.getText()
								+ items.getJSONObject(0).getString("w"));
				}
				else if ("<musicName>".equals(wsObj.getString("slot"))) {
					if (items.length() == 1)
						intent.setText(intent.getText()
								+ items.getJSONObject(0).getString("w"));
					// The song is stored only if an earlier <callPhone> or <callMusic> entry
					// already set the service, so slot order matters. For example, <callMusic>
					// "播放" then <musicName> "X" gives service "music", operation "play", text
					// "播放X" and slots.song "X".
					if (intent.service != null) {
						intent.semantic = new Semantic();
						intent.semantic.slots = new Slots();
						intent.semantic.slots.song = items.getJSONObject(0).getString("w");
					}
				}
				
				else if ("<callPhone>".equals(wsObj.getString("slot"))) {
					intent.service = SERV.TELEPHONE.toString();
					intent.setText(intent.getText()
							+ items.getJSONObject(0).getString("w"));
				}
				else if ("<callMusic>".equals(wsObj.getString("slot"))) {
					intent.service = "music";
					intent.operation = "play"; 
					intent.setText(intent.getText()
							+ items.getJSONObject(0).getString("w"));
				}
				else if ("<contact>".equals(wsObj.getString("slot"))){
					// Replaces any Semantic built earlier, so a song stored before this entry is
					// dropped.
					intent.semantic = new Semantic();
					intent.semantic.slots = new Slots();
					intent.semantic.slots.name = items.getJSONObject(0).getString("w");
					intent.setText(intent.getText()
							+ items.getJSONObject(0).getString("w"));
				}
				else if ("<callPre>".equals(wsObj.getString("slot")) ||  "<callTo>".equals(wsObj.getString("slot"))) {
					intent.setText(intent.getText()
							+ items.getJSONObject(0).getString("w"));
				}
				
			}
		} catch (Exception e) {
		}
//		把VoiceCloudIntent对象转成json串
		Gson g = new Gson();
		return g.toJson(intent);
	}
}
