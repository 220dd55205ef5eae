// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves: see README.
package com.iflytek.cloud;

public class SpeechConstant {
	public static final String APPID = "appid";
	public static final String PARAMS = "params";
	public static final String ENGINE_TYPE = "engine_type";
	public static final String TYPE_CLOUD = "cloud";
	public static final String TYPE_LOCAL = "local";
	public static final String RESULT_TYPE = "result_type";
	public static final String LOCAL_GRAMMAR = "local_grammar";
	public static final String MIXED_THRESHOLD = "mixed_threshold";
	public static final String GRAMMAR_LIST = "grammar_list";
	public static final String TEXT_ENCODING = "text_encoding";
	public static final String VOICE_NAME = "voice_name";
	public static final String SPEED = "speed";
	public static final String PITCH = "pitch";
	public static final String VOLUME = "volume";
	public static final String STREAM_TYPE = "stream_type";
	public static final String LANGUAGE = "language";
	public static final String ACCENT = "accent";
	public static final String VAD_BOS = "vad_bos";
	public static final String VAD_EOS = "vad_eos";
	public static final String ASR_PTT = "asr_ptt";
}
