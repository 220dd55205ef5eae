// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves: see README.
// The local grammar engine: buildGrammar parses a BNF grammar (rules of alternatives of words and
// <rule> references, "!slot" rules also taking the words of the lexicon of that name), and a listen
// matches the next utterance against the start rule and gives the slots it went through.
package com.iflytek.cloud;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

public class SpeechRecognizer {
	/** Lexicons uploaded by id, one word per line. */
	static final Map<String, List<String>> lexicons = new HashMap<String, List<String>>();
	private final Map<String, List<List<String>>> rules = new HashMap<String, List<List<String>>>();
	private final Set<String> slots = new HashSet<String>();
	private String start;
	private Microphone.Session session;
	/** Item that matches only the end of the utterance. */
	private static final String END = new String("");

	/**
	 * The InitListener is never called in this stub, whereas the SDK reports the engine's init
	 * result through onInit.
	 */
	public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		return new SpeechRecognizer();
	}

	/**
	 * Every key and value is ignored and true returned in this stub, whereas the SDK applies the
	 * parameter, such as the speech timeouts.
	 */
	public boolean setParameter(String key, String value) {
		return true;
	}

	public int updateLexicon(String id, String content, LexiconListener listener) {
		List<String> words = new ArrayList<String>();
		if (content != null) {
			for (String w : content.split("[\\n,]"))
				if (w.trim().length() > 0)
					words.add(w.trim());
		}
		synchronized (lexicons) {
			lexicons.put(id, words);
		}
		if (listener != null)
			listener.onLexiconUpdated(id, null);
		return 0;
	}

	/** Parses the grammar at once and answers with its "!grammar" id. */
	public int buildGrammar(String type, String grammar, GrammarListener listener) {
		rules.clear();
		slots.clear();
		String id = null;
		for (String stmt : grammar.split(";")) {
			stmt = stmt.trim();
			Matcher m = Pattern.compile("^!(grammar|slot|start)\\s+(\\S+)$").matcher(stmt);
			if (m.matches()) {
				if (m.group(1).equals("grammar"))
					id = m.group(2);
				else if (m.group(1).equals("slot"))
					slots.add(m.group(2));
				else
					start = m.group(2);
			} else if ((m = Pattern.compile("^(<[^>]+>)\\s*:(.*)$", Pattern.DOTALL).matcher(stmt)).matches()) {
				List<List<String>> alts = new ArrayList<List<String>>();
				for (String alt : m.group(2).split("\\|")) {
					List<String> seq = new ArrayList<String>();
					Matcher t = Pattern.compile("<[^>]+>|[^<\\s]+").matcher(alt);
					while (t.find())
						seq.add(t.group());
					alts.add(seq);
				}
				rules.put(m.group(1), alts);
			}
		}
		if (listener != null)
			listener.onBuildFinish(id, id == null || start == null ? new SpeechError(SpeechError.NO_MATCH) : null);
		return 0;
	}

	public int startListening(final RecognizerListener listener) {
		stopListening();
		session = Microphone.listen(null, Microphone.WAIT_MS, new Microphone.Ear() {
			public void heard(String text) {
				if (text == null) {
					listener.onError(new SpeechError(SpeechError.NO_SPEECH));
					return;
				}
				listener.onBeginOfSpeech();
				// One fixed volume of 20 is reported once speech has been taken, whereas the SDK
				// reports the live volume repeatedly while recording.
				listener.onVolumeChanged(20);
				listener.onEndOfSpeech();
				List<String[]> found = new ArrayList<String[]>();
				if (start != null && match(Arrays.asList(start, END), text, found) != null)
					listener.onResult(new RecognizerResult(toJson(found)), true);
				else
					listener.onError(new SpeechError(SpeechError.NO_MATCH));
			}
		});
		return 0;
	}

	public void stopListening() {
		if (session != null)
			session.stop();
	}

	public void cancel() {
		stopListening();
	}

	public boolean isListening() {
		return session != null && session.isRunning();
	}

	/** Matches the items against the front of text; returns the rest, or null. */
	private String match(List<String> items, String text, List<String[]> found) {
		if (items.isEmpty())
			return text;
		String item = items.get(0);
		List<String> rest = items.subList(1, items.size());
		if (item == END)
			return text.length() == 0 ? text : null;
		if (!item.startsWith("<")) {
			return text.startsWith(item) ? match(rest, text.substring(item.length()), found) : null;
		}
		List<List<String>> alts = new ArrayList<List<String>>();
		if (rules.containsKey(item))
			alts.addAll(rules.get(item));
		if (slots.contains(item)) {
			synchronized (lexicons) {
				List<String> words = lexicons.get(item.substring(1, item.length() - 1));
				if (words != null)
					for (String w : words)
						alts.add(Arrays.asList(w));
			}
		}
		for (List<String> alt : alts) {
			int mark = found.size();
			if (slots.contains(item))
				found.add(new String[] { item, "" });
			String after = match(alt, text, found);
			if (after != null) {
				if (slots.contains(item))
					found.get(mark)[1] = text.substring(0, text.length() - after.length());
				String end = match(rest, after, found);
				if (end != null)
					return end;
			}
			while (found.size() > mark)
				found.remove(found.size() - 1);
		}
		return null;
	}

	private static String toJson(List<String[]> found) {
		try {
			// Each slot word gets the fixed score 100 here, whereas the SDK reports the engine's
			// own confidence.
			JSONArray ws = new JSONArray();
			for (String[] slot : found)
				ws.put(new JSONObject().put("slot", slot[0]).put("cw",
						new JSONArray().put(new JSONObject().put("w", slot[1]).put("sc", 100))));
			return new JSONObject().put("ws", ws).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
