/*
 * Each test starts from the app launched by AppTest and drives it through taps, key events,
 * broadcasts, words spoken through the host or direct SolutionExecutor calls. It then checks the
 * screen text joined with " | ", the heard text or whether a view is shown. run and settle move
 * app time forward, so long waits such as 15 s take no real time, while waitUntil also sleeps in
 * real time for other threads.
 */
package com.lenovo.carvoiceassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.EditText;

import com.lenovo.carvoiceassistant.customview.CommandView;
import com.lenovo.carvoiceassistant.fragment.ConfirmFragment;
import com.lenovo.carvoiceassistant.solution.RDOptions;
import com.lenovo.carvoiceassistant.solution.SolutionExecutor;
import com.lenovo.carvoiceassistant.solution.SolutionUtil;

import host.Host;

/** The voice and core jobs, through MainActivity as the app joins them. */
public class CoreJobsTest extends AppTest {

	@Test
	public void startShowsTheHomeListAndSpeaksTheGreeting() {
		assertTrue(launchHeard, launchHeard.contains("[说] 请点击麦克风并在提示之后说话"));
		assertTrue(screen(), screen().startsWith("我想听音乐 | 打电话给XXX"));
	}

	@Test
	public void micCallByNameShowsTheContact() {
		say("打电话给张三");
		assertTrue(screen(), screen().contains("张三 | 13800138000"));
	}

	@Test
	public void micShowsListeningThenUnderstanding() {
		activity.findViewById(R.id.imageButton1).performClick();
		run(1000);
		assertTrue(screen(), screen().contains("正在倾听"));
		// After button1 in the listening panel is tapped, either label is accepted.
		activity.findViewById(R.id.button1).performClick();
		assertTrue(screen(), screen().contains("正在理解") || screen().contains("取消理解"));
	}

	@Test
	public void typedCommandGoesThroughTheTextUnderstander() {
		((EditText) activity.findViewById(R.id.editText1)).setText("北京明天天气");
		// button2 sends the text of editText1; the screen must then show both the typed words and
		// the weather answer.
		activity.findViewById(R.id.button2).performClick();
		settle();
		assertTrue(screen(), screen().contains("北京明天天气"));
		assertTrue(screen(), screen().contains("多云 | -4℃~5℃"));
	}

	@Test
	public void emptyTypedCommandIsRefused() {
		// Tapping send with the field empty must speak or toast the refusal and must not open the
		// listening panel.
		activity.findViewById(R.id.button2).performClick();
		assertTrue(settle(), heard.contains("未输入命令"));
		assertFalse(shown(R.id.listening));
	}

	@Test
	public void wakePhraseBringsTheAppForwardAndListens() {
		say(Host.WAKE_PHRASE);
		assertTrue(screen(), screen().contains("正在倾听"));
	}

	@Test
	public void theVoiceWakeupBroadcastBringsTheAppForwardAndListens() {
		activity.sendBroadcast(new Intent("MZ_VOICE_WAKEUP"));
		run(1000);
		assertTrue(screen(), screen().contains("正在倾听"));
	}

	@Test
	public void backClosesTheListeningPanel() {
		activity.findViewById(R.id.imageButton1).performClick();
		run(1000);
		assertTrue(shown(R.id.listening));
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		run(500);
		assertFalse(shown(R.id.listening));
		assertTrue(shown(R.id.imageButton1));
	}

	@Test
	public void menuKeyIsSentOnAsTheWakeKey() {
		activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		// Polled with waitUntil, at most 50 pauses of 100 ms, because the panel is not expected at
		// once.
		assertTrue(waitUntil(() -> shown(R.id.listening)));
	}

	@Test
	public void offlineRecognitionUsesTheLocalGrammar() {
		// The words are given before the network is dropped and settle runs after, so the app
		// answers them while there is no active network.
		host.say("打电话给张三");
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		settle();
		assertTrue(screen(), screen().contains("张三 | 13800138000"));
	}

	@Test
	public void noNetworkAtTheTapShowsTheErrorPage() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Here the network is gone before the words, and only 1.5 s of app time pass before the
		// no-internet text is expected.
		shadowOf(cm).setActiveNetworkInfo(null);
		host.say("音乐");
		run(1500);
		assertTrue(heard, heard.contains(activity.getString(R.string.no_internet)));
	}

	@Test
	public void backGoesBackOneScreen() {
		say("打电话给李四");
		assertTrue(screen(), screen().contains("13700137002"));
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
		assertTrue(screen(), screen().startsWith("我想听音乐"));
	}

	@Test
	public void cancelProcessingDropsTheTaskAndShowsTheCommandBar() {
		SolutionExecutor.process("新闻");
		// Only 20 ms of main looper time pass, so the processing panel is caught before the news
		// task finishes; its button2 then cancels it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		assertTrue(shown(R.id.processing));
		activity.findViewById(R.id.processing).findViewById(R.id.button2).performClick();
		settle();
		assertTrue(shown(R.id.imageButton1));
		assertFalse(screen(), screen().contains("要闻"));
	}

	@Test
	public void workHandedToAThreadCompletesTheTaskOnceEvenWhenItThrows() {
		int[] completed = { 0 };
		activity.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				completed[0]++;
			}
		}, new IntentFilter(SolutionExecutor.SESB.PROCESS_COMPLETED.toString()));
		// The outer task hands an empty job to a separate thread and then sleeps 300 ms; the
		// receiver must still count exactly one PROCESS_COMPLETED for the whole task.
		SolutionExecutor.process(() -> {
			SolutionExecutor.processInSeparatedThread(() -> {
			});
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
		settle();
		assertEquals(1, completed[0]);
		// This time the job on the separate thread throws; the count must still reach 2, so a
		// failing job completes its task too.
		SolutionExecutor.process(() -> SolutionExecutor.processInSeparatedThread(() -> {
			throw new IllegalStateException("the work fails");
		}));
		assertTrue(waitUntil(() -> completed[0] == 2));
	}

	@Test
	public void aConfirmationWithoutAListenerGoesBackWhenCancelled() {
		say("打电话给李四");
		RDOptions opt = RDOptions.getNewInstance(SolutionExecutor.getCurrentSolution());
		opt.task = "要继续吗";
		SolutionExecutor.showResponseDialog(opt);
		run(500);
		assertTrue(screen(), screen().contains("要继续吗"));
		((ConfirmFragment) SolutionExecutor.getCurrentSolution().getFragment()).cancel();
		run(500);
		assertFalse(screen(), screen().contains("要继续吗"));
	}

	@Test
	public void theCommandBarShowsItsProgress() {
		CommandView bar = (CommandView) activity.findViewById(R.id.command);
		bar.show();
		assertEquals(android.view.View.VISIBLE, bar.findViewById(R.id.processing_pannel).getVisibility());
	}

	@Test
	public void chineseNumeralsAreRead() {
		assertEquals(15, SolutionUtil.Text2Number("十五"));
		assertEquals(35, SolutionUtil.Text2Number("三十五"));
		// A trailing character that is not a numeral makes the whole text read as 0, not 30.
		assertEquals(0, SolutionUtil.Text2Number("三十个"));
	}

	@Test
	public void unknownWordsShowTheErrorPageThenGoBack() {
		host.say("今天星期几呢");
		run(2000);
		assertTrue(screen(), screen().contains("今天星期几呢"));
		// 15 s more of app time must bring the home list back with no input.
		run(15000);
		assertTrue(screen(), screen().startsWith("我想听音乐"));
	}

	@Test
	public void incomingCallPausesTheCurrentSolution() {
		say("新闻");
		assertTrue(SolutionExecutor.getCurrentSolution().isRunning());
		// The ringing state is set on the shadow first and then announced by the phone-state
		// broadcast.
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_RINGING);
		activity.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		run(200);
		assertFalse(SolutionExecutor.getCurrentSolution().isRunning());
		// The solution is paused, not replaced: the current one is still the news solution.
		assertEquals("NEWS", SolutionExecutor.getCurrentSolution().getService().toString());
	}
}
