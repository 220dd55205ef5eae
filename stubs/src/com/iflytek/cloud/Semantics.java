// Stand-in for the iFlytek cloud's semantic understanding (see README): turns a said text into the
// semantic JSON that the SDK delivers, by rules, for the services the app reads. Anything else gets
// rc 4 with no service. Forecasts come from the table stubs/data/weather.txt.
package com.iflytek.cloud;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Semantics {
	private static final String NUMERALS = "零一二三四五六七八九十";
	private static final String[] NEWS = { "科技", "财经", "体育", "汽车", "娱乐", "国内", "国际", "社会" };
	private static final String[] DAYS = { "今天", "明天", "后天" };

	private Semantics() {
	}

	public static String understand(String said) {
		String text = said.trim().replaceAll("[。？?！!，,]+$", "");
		JSONObject r = new JSONObject();
		try {
			r.put("text", text);
			JSONObject slots = new JSONObject();
			Matcher m;
			if ((m = match("^(?:打电话给|打给|呼叫|拨打)(.+)$", text)) != null
					|| (m = match("^给(.+)打电话$", text)) != null) {
				service(r, "telephone", "CALL");
				slots.put(m.group(1).matches("[0-9]+") ? "code" : "name", m.group(1));
			} else if ((m = match("^给(.+?)发(?:短信|信息)(?:说(.*))?$", text)) != null
					|| (m = match("^发(?:短信|信息)给(.+?)(?:说(.*))?$", text)) != null) {
				service(r, "message", "SEND");
				slots.put(m.group(1).matches("[0-9]+") ? "code" : "name", m.group(1));
				if (m.group(2) != null && m.group(2).length() > 0)
					slots.put("content", m.group(2));
			} else if ((m = match("^导航(?:去|到)(?:(.+?)市)?(.+)$", text)) != null) {
				service(r, "map", "ROUTE");
				JSONObject end = new JSONObject();
				end.put("city", m.group(1) == null ? "CURRENT_CITY" : m.group(1));
				end.put("poi", m.group(2));
				slots.put("endLoc", end);
			} else if (match("^(?:我在哪|我在哪里|我的位置|我在什么地方)$", text) != null) {
				service(r, "map", "POSITION");
			} else if ((m = match("^(.*?)(今天|明天|后天)?的?天气(?:怎么样|如何)?$", text)) != null) {
				service(r, "weather", "QUERY");
				weather(r, slots, m.group(1), m.group(2));
			} else if ((m = match("^(?:我想听|我要听|播放)?(科技|财经|体育|汽车|娱乐|国内|国际|社会)新闻$", text)) != null) {
				service(r, "news", "PLAY");
				slots.put("category", m.group(1));
			} else if ((m = match("^打开(收音机|电台|广播)$", text)) != null) {
				service(r, "radio", "LAUNCH");
			} else if ((m = match("^(?:打开|启动|运行)(.+)$", text)) != null) {
				service(r, "app", "LAUNCH");
				slots.put("name", m.group(1));
			} else if ((m = match("^(?:我想听|我要听|播放|放一首)(?:(.+)的)?(.+)$", text)) != null
					&& !m.group(2).matches("(歌|音乐|歌曲|新闻)")) {
				service(r, "music", "PLAY");
				if (m.group(1) != null)
					slots.put("artist", m.group(1));
				slots.put("song", m.group(2));
			} else if ((m = match("^第([0-9]+|[一二三四五六七八九十]+)(?:个|首|条|项|位)?$", text)) != null) {
				service(r, "index", null);
				slots.put("number", String.valueOf(number(m.group(1))));
			} else {
				r.put("rc", 4);
				return r.toString();
			}
			r.put("rc", 0);
			if (slots.length() > 0)
				r.put("semantic", new JSONObject().put("slots", slots));
			return r.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Matcher match(String regex, String text) {
		Matcher m = Pattern.compile(regex).matcher(text);
		return m.matches() ? m : null;
	}

	private static void service(JSONObject r, String service, String operation) throws JSONException {
		r.put("service", service);
		if (operation != null)
			r.put("operation", operation);
	}

	/** Arabic or Chinese numerals up to 99. */
	static int number(String s) {
		if (s.matches("[0-9]+"))
			return Integer.parseInt(s);
		int ten = s.indexOf('十');
		if (ten < 0)
			return NUMERALS.indexOf(s.charAt(0));
		int tens = ten == 0 ? 1 : NUMERALS.indexOf(s.charAt(0));
		int ones = ten == s.length() - 1 ? 0 : NUMERALS.indexOf(s.charAt(ten + 1));
		return tens * 10 + ones;
	}

	private static void weather(JSONObject r, JSONObject slots, String city, String day) throws JSONException {
		int offset = day == null ? 0 : java.util.Arrays.asList(DAYS).indexOf(day);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, offset);
		slots.put("datetime", new JSONObject().put("date", day == null || offset == 0 ? "CURRENT_DAY" : f.format(c.getTime())));
		JSONArray result = new JSONArray();
		String first = null;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				new FileInputStream(System.getProperty("stubs.data", "stubs/data") + "/weather.txt"), "UTF-8"))) {
			for (String line; (line = in.readLine()) != null;) {
				String[] cols = line.split("\\|");
				if (line.startsWith("#") || cols.length < 4)
					continue;
				if (first == null)
					first = cols[0];
				String want = city == null || city.length() == 0 ? first : city.replaceAll("市$", "");
				if (!cols[0].equals(want))
					continue;
				c = Calendar.getInstance();
				c.add(Calendar.DAY_OF_YEAR, Integer.parseInt(cols[1]));
				result.put(new JSONObject().put("city", cols[0]).put("date", f.format(c.getTime()))
						.put("weather", cols[2]).put("tempRange", cols[3]));
			}
		} catch (java.io.IOException e) {
			// no table: no forecast
		}
		if (city != null && city.length() > 0)
			slots.put("location", new JSONObject().put("city", city));
		r.put("data", new JSONObject().put("result", result));
	}
}
