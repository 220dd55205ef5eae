/*
 * Drives app launch by label, the radio, volume and brightness setting with their limits, mute,
 * feedback to the server, and the long task that shows the processing view. Launches are read from
 * the host's list of launched intents, and settings from the audio manager, the window and system
 * settings.
 */
package com.lenovo.carvoiceassistant.solution.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

import com.lenovo.carvoiceassistant.AppTest;
import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.solution.SolutionExecutor;

/** App launch, radio, volume, brightness, mute, feedback and the long task. */
public class OtherJobsTest extends AppTest {

	private String lastLaunched() {
		// The package of the newest intent the host saw launched.
		return host.launched.get(host.launched.size() - 1).getPackage();
	}

	@Test
	public void anInstalledAppIsLaunchedByItsName() {
		assertTrue(say("打开微信"), heard.contains("正在打开微信"));
		assertEquals("com.tencent.mm", lastLaunched());
		// An app that isn't installed is reported as not found.
		assertTrue(say("打开支付宝"), heard.contains("没有找到支付宝"));
		// A package without a launcher activity can't be opened.
		android.content.pm.PackageInfo hidden = new android.content.pm.PackageInfo();
		hidden.packageName = "com.example.component";
		hidden.applicationInfo = new android.content.pm.ApplicationInfo();
		hidden.applicationInfo.packageName = hidden.packageName;
		hidden.applicationInfo.nonLocalizedLabel = "系统组件";
		// The package is installed with a label but no launcher activity, so opening it by label
		// must fail.
		org.robolectric.Shadows.shadowOf(activity.getPackageManager()).installPackage(hidden);
		assertTrue(say("打开系统组件"), heard.contains("没有找到系统组件"));
	}

	@Test
	public void theRadioIsTheAppLabelledRadio() {
		say("打开收音机");
		// The radio is found by its label, so the package launched is whichever app carries that
		// label.
		assertEquals("com.example.radio", lastLaunched());
	}

	@Test
	public void volumeIsSetAndClamped() {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		assertTrue(say("音量50"), heard.contains("已经将音量设置为50"));
		// Percent is scaled to the stream's range with integer division, so 50 gives max * 50 /
		// 100.
		assertEquals(max * 50 / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// A bare 音量 gives -1, so the allowed range of 30 to 100 is spoken rather than a value set.
		assertTrue(say("音量"), heard.contains("音量值在30到100之间"));
		assertTrue(say("音量最大"), heard.contains("已经将音量设置为100"));
	}

	@Test
	public void brightnessIsSetOrLeftToTheSystem() throws Exception {
		assertTrue(say("亮度80"), heard.contains("已经将亮度设置为80"));
		// 80 percent becomes a window brightness of 0.8, and the system mode is set to manual.
		assertEquals(0.8f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
				Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
		// A bare 亮度 hands brightness back to the system's automatic mode.
		assertTrue(say("亮度"), heard.contains("已经设置屏幕亮度为自动"));
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
				Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
	}

	@Test
	public void muteAndUnmute() {
		assertTrue(say("静音"), heard.contains("已经静音"));
		assertTrue(SolutionExecutor.isMuted());
		assertTrue(say("取消静音"), heard.contains("已取消静音"));
		assertFalse(SolutionExecutor.isMuted());
	}

	@Test
	public void feedbackIsPostedAndTheServersAnswerSpoken() throws Exception {
		assertTrue(say("建议"), heard.contains(activity.getString(R.string.feedback_hint)));
		say("车里的导航很好用");
		assertTrue(screen(), screen().contains("车里的导航很好用"));
		assertTrue(host.tap("提交"));
		// The server's answer is spoken, and the posted text is checked in the file the host
		// writes.
		assertTrue(hear("已收到您的反馈：车里的导航很好用。谢谢！"));
		assertTrue(new String(Files.readAllBytes(Paths.get("target/feedback.txt")), StandardCharsets.UTF_8)
				.contains("车里的导航很好用"));
	}

	@Test
	public void anEmptyFeedbackIsNotPosted() {
		say("建议");
		// Submitting with no text asks for content first rather than posting.
		activity.findViewById(R.id.button1).performClick();
		assertTrue(settle(), heard.contains("请您先提供反馈内容再提交。"));
	}

	@Test
	public void theLongTaskShowsTheProcessingViewThenReturns() {
		// The number after the command text is handed to the long task; fifty milliseconds in, the
		// processing view is up, and a second later it is gone.
		SolutionExecutor.process("长任务10");
		run(50);
		assertTrue(shown(R.id.processing));
		run(1000);
		assertFalse(shown(R.id.processing));
	}
}
