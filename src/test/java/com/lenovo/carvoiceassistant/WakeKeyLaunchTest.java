/*
 * Checks the start-up path taken when the app is launched with the wake key's code in its intent,
 * and what a later press of that key does once a dialogue has already run.
 */
package com.lenovo.carvoiceassistant;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.content.Intent;
import android.view.KeyEvent;

/** A launch by the wake key, as RemoteControlReceiver starts the app. */
public class WakeKeyLaunchTest extends AppTest {

	@Override
	protected MainActivity launchApp() {
		// The launch intent carries KEYCODE_F5 under RemoteControlReceiver's extra key, so each
		// test here starts from a wake-key launch.
		return host.launch(new Intent(host.app, MainActivity.class).putExtra(RemoteControlReceiver.REMOTECONTROL_KEY,
				KeyEvent.KEYCODE_F5));
	}

	@Test
	public void firstResumeAsksWhatToDoThenListens() {
		assertTrue(launchHeard, launchHeard.contains("[说] 我能为您做点什么?"));
		assertTrue(screen(), screen().contains("正在倾听"));
		assertTrue(say("打电话给张三").contains("呼叫张三"));
	}

	@Test
	public void wakeKeyLaterListensAtOnce() {
		say("打电话给张三");
		// Only the key-up is sent, and one second of running is enough for listening to begin.
		activity.onKeyUp(KeyEvent.KEYCODE_F5, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F5));
		run(1000);
		assertTrue(screen(), screen().contains("正在倾听"));
	}
}
