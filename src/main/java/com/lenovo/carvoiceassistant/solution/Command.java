/*
 * Represents one spoken follow-up to a solution: a kind code (UNKNOWN, CONFIRM, BACK or INDEX),
 * the recognised text, the source intent and, for INDEX, a zero-based position.
 * getCommandFromIntent first tries to read the intent as a numeric selection, then falls back to
 * the text patterns of a CommandPairManager.
 */
package com.lenovo.carvoiceassistant.solution;

import com.lenovo.carvoiceassistant.iflytek.VoiceCloudIntent;

public class Command {

	public static final int UNKNOWN = -1;
	public static final int BACK = -3;
	public static final int CONFIRM = -2;
	public static final int INDEX = -4;

	private String text;// 语音识别结果文字
	private int value = UNKNOWN;
	VoiceCloudIntent intent;
	/**
	 * Stays -1 unless setIndex is called, which happens for INDEX commands.
	 */
	int index = -1;

	public boolean process(String text, VoiceCloudIntent intent) {
		return false;
	};

	public Command(int val) {
		value = val;
	}

	public int getDEF() {
		return value;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public VoiceCloudIntent getIntent() {
		return intent;
	}

	public void setIntent(VoiceCloudIntent intent) {
		this.intent = intent;
	}

	public void extract() {
	};

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Checks the stored intent through SolutionExecutor.isSupportedService; INDEX commands carry a
	 * null intent.
	 */
	public boolean hasIntent() {
		VoiceCloudIntent intent = getIntent();
		return SolutionExecutor.isSupportedService(intent);
	}

	public static Command getCommandFromIntent(VoiceCloudIntent intent, CommandPairManager commandmgr) {
		String service = intent.getService();
		String text = intent.getText();
		Command cmd = null;

		// A number below 100 becomes INDEX with index idx-1, so "3" gives 2. A value of 100 or
		// more, or any Exception or Error from parsing or missing slots, clears the service and
		// falls through to text matching.
		if (Solution.INDEX_SERVICE.equalsIgnoreCase(service)) {
			try {
				int idx = Integer.parseInt(intent.getSemantic().getSlots().getNumber());
				if (idx < 100) { // 百以下属于正常的选择列表范围
					cmd = new Command(Command.INDEX);
					cmd.setIndex(idx - 1);
					cmd.setIntent(null);
				} else {
					intent.setService(null);
				}
			} catch (Exception e) {
				intent.setService(null);
			} catch (Error e) {
				intent.setService(null);
			}
		}

		if (cmd == null) {
			// Null when no pattern matches.
			cmd = commandmgr.getCommand(text);

			if (cmd != null) {
				cmd.setText(text);
				cmd.setIntent(intent);
			}
		}
		return cmd;
	}

	@Override
	public String toString() {
		return "command:val[" + getDEF() + "] hasIntent[" + hasIntent() + "] text=[" + getText() + "]";
	}
}
