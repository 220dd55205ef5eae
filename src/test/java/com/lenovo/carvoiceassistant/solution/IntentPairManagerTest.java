/*
 * Checks the local text-to-intent rules: which service, operation and slots a phrase gives, which
 * rule wins when phrases overlap, the number slot's default, and text that matches no rule.
 */
package com.lenovo.carvoiceassistant.solution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.lenovo.carvoiceassistant.iflytek.VoiceCloudIntent;

/** The local text-to-intent rules, as SolutionExecutor.buildIntent uses them. */
public class IntentPairManagerTest {
	/**
	 * The rules need no app context, so this test runs without the app host.
	 */
	private final IntentPairManager rules = new IntentPairManager();

	@Test
	public void callByNameGivesTelephoneCallWithTheName() {
		VoiceCloudIntent intent = rules.getIntent("打电话给张三");
		assertEquals("TELEPHONE", intent.getService());
		assertEquals("CALL", intent.getOperation());
		assertEquals("张三", intent.getSemantic().getSlots().getName());
	}

	@Test
	public void downloadManagerComesBeforeSongDownload() {
		// 下载管理 also starts with 下载, so the download-manager rule has to match before the
		// song-download rule.
		assertEquals("DOWNLOAD", rules.getIntent("下载管理").getOperation());
		VoiceCloudIntent song = rules.getIntent("下载稻香");
		assertEquals("SEARCH", song.getOperation());
		assertEquals("稻香", song.getSemantic().getSlots().getSong());
	}

	@Test
	public void aMissingNumberGivesMinusOne() {
		// With no digits in the phrase, the number slot holds "-1"; 亮度80 keeps its digits as "80".
		assertEquals("-1", rules.getIntent("音量").getSemantic().getSlots().getNumber());
		assertEquals("-1", rules.getIntent("自动亮度").getSemantic().getSlots().getNumber());
		assertEquals("80", rules.getIntent("亮度80").getSemantic().getSlots().getNumber());
	}

	@Test
	public void unknownTextHasNoIntent() {
		// Text that matches no rule gives null rather than an empty intent.
		assertNull(rules.getIntent("今天星期几呢"));
	}
}
