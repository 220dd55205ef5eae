package com.lenovo.carvoiceassistant;

import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import com.amap.api.navi.AMapNavi;
import com.lenovo.carvoiceassistant.contact.ContactProvider;
import com.lenovo.carvoiceassistant.contact.Phone;

import host.Host;

/** Launches the app in the host, as the start runner does, for the job tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Host host;
	protected MainActivity activity;
	/** What was spoken, toasted and opened by the last step. */
	protected String heard;
	/** What was spoken and toasted at the start. */
	protected String launchHeard;

	@Before
	public void launch() {
		// Each test is a new process: the statics that keep the last app's context start empty.
		ReflectionHelpers.setStaticField(Phone.class, "phone", null);
		ReflectionHelpers.setStaticField(ContactProvider.class, "instance", null);
		ReflectionHelpers.setStaticField(AMapNavi.class, "instance", null);
		// The debug marker: the typed command panel shows.
		Util.isDEBUG = true;
		host = Host.setUp();
		activity = launchApp();
		launchHeard = settle();
	}

	/** Starts the app as the phone's launcher does. */
	protected MainActivity launchApp() {
		return host.launch();
	}

	/** Says the words (tapping the mic first when needed) and lets the app answer. */
	protected String say(String words) {
		host.say(words);
		return settle();
	}

	protected String settle() {
		host.settle(8000);
		List<String> all = host.heard();
		heard = String.join("\n", all);
		return heard;
	}

	/** Lets ms of the app's time pass and returns what was heard meanwhile. */
	protected String run(long ms) {
		host.run(ms);
		heard = String.join("\n", host.heard());
		return heard;
	}

	/** Waits, in real and app time, for work of background threads to show this text. */
	protected void waitFor(String text) {
		waitUntil(() -> screen().contains(text));
	}

	/** Waits, in real and app time, for work of background threads; false if it never came. */
	protected boolean waitUntil(java.util.function.BooleanSupplier done) {
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++)
			pause();
		return done.getAsBoolean();
	}

	/** Waits, in real and app time, for work of background threads to say or toast this text. */
	protected boolean hear(String text) {
		String all = "";
		for (int i = 0; i < 50 && !all.contains(text); i++)
			all += pause();
		return all.contains(text);
	}

	/** Lets 100 ms of real and app time pass; returns what was heard meanwhile. */
	protected String pause() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		return run(100);
	}

	protected boolean shown(int id) {
		android.view.View v = activity.findViewById(id);
		return v != null && v.isShown();
	}

	protected String screen() {
		return String.join(" | ", host.screen());
	}
}
