// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves: see README.
package com.iflytek.cloud;

public class SpeechError extends Exception {
	private static final long serialVersionUID = 1L;
	public static final int NO_SPEECH = 10118;
	public static final int NO_MATCH = 23300;
	public static final int ENGINE_START = 20006;

	private final int code;

	public SpeechError(int code) {
		this.code = code;
	}

	public int getErrorCode() {
		return code;
	}

	public String getErrorDescription() {
		switch (code) {
		case 0:
			return "成功";
		case NO_SPEECH:
			return "您好像没有说话哦";
		case NO_MATCH:
			return "没有匹配的结果";
		case ENGINE_START:
			return "录音引擎启动失败";
		// Other codes share one generic text here, unlike the SDK's per-code descriptions.
		default:
			return "语音服务出错";
		}
	}

	@Override
	public String toString() {
		return getErrorDescription() + ".(错误码:" + code + ")";
	}
}
