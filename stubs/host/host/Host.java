// The host: stands for the phone the app runs on (see README). It sets up what a phone has and
// Robolectric lacks, launches the app from the launcher intent, runs the main looper and its clock,
// hands started services and activities on as Android would, and shows what the user sees and hears.
package host;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.Microphone;
import com.iflytek.cloud.Speaker;
import com.lenovo.carvoiceassistant.CApp;
import com.lenovo.carvoiceassistant.MainActivity;
import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.Util;

public final class Host {
	/** The location fix: beside Tian'anmen, Beijing. */
	public static final double LATITUDE = 39.9075, LONGITUDE = 116.3972;
	/** The wake phrase, as kept in the asset ivw/51f70c30. */
	public static final String WAKE_PHRASE = "你好魔力";
	private static final long STEP_MS = 50;

	public final Application app;
	private ActivityController<MainActivity> controller;
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	private int toastsSeen;
	private int launchedSeen;
	private ShadowSmsManager.TextSmsParams lastSms;
	/** Activities of other apps that the app started, newest last. */
	public final List<Intent> launched = new ArrayList<Intent>();
	/** Whether the looper's clock keeps step with real time, as the app's own timers do. */
	public boolean realTime;
	/** The phone set up last: its activity gets the keys that the app injects (see Input). */
	static Host current;

	private Host(Application app) {
		this.app = app;
	}

	/** Gives the phone what it has before the app's activity starts. */
	public static Host setUp() {
		Application app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
		Host host = new Host(app);
		current = host;
		try {
			server.Server.start();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File storage = Environment.getExternalStorageDirectory();
		new File(storage, "carvoiceassistant").mkdirs();
		Util.DBNAME = new File(storage, "carvoiceassistant/com.lenovo.carvoiceassistant.db").getPath();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
				ReflectionHelpers.<String>getField(source, "dataSource").contains(".mp3") ? 30000 : 300, 0));
		Microphone.clear();
		Speaker.clear();
		Device device = Robolectric.setupContentProvider(Device.class, ContactsContract.AUTHORITY);
		ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, device);
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, device);
		host.addContact("张三", "13800138000");
		host.addContact("张伟", "13900139000");
		host.addContact("李四", "13700137001", "13700137002");
		host.addCall("李四", 2);
		host.addCall("张三", 1);
		host.addSong("稻香", "周杰伦");
		host.addSong("晴天", "周杰伦");
		host.addSong("后来", "刘若英");
		host.addApp("com.tencent.mm", "微信");
		host.addApp("com.example.radio", "收音机");
		host.setFix(LATITUDE, LONGITUDE);
		return host;
	}

	public void addContact(String name, String... numbers) {
		ContentResolver cr = app.getContentResolver();
		ContentValues c = new ContentValues();
		c.put(ContactsContract.Contacts.DISPLAY_NAME, name);
		c.put(ContactsContract.Contacts.HAS_PHONE_NUMBER, numbers.length > 0 ? "1" : "0");
		c.put(ContactsContract.Contacts.PHOTO_ID, 0);
		Uri contact = cr.insert(ContactsContract.Contacts.CONTENT_URI, c);
		for (String number : numbers) {
			ContentValues p = new ContentValues();
			p.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, contact.getLastPathSegment());
			p.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
			cr.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, p);
		}
	}

	public void addCall(String name, long hoursAgo) {
		ContentValues c = new ContentValues();
		c.put(CallLog.Calls.CACHED_NAME, name);
		c.put(CallLog.Calls.DATE, System.currentTimeMillis() - hoursAgo * 3600000);
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, c);
	}

	/** A song file in external storage and its media store entry. */
	public void addSong(String name, String artist) {
		File file = new File(Environment.getExternalStorageDirectory(), "Music/" + name + ".mp3");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[1024]);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		ContentValues c = new ContentValues();
		c.put(MediaStore.Audio.Media.TITLE, name);
		c.put(MediaStore.Audio.Media.TITLE_KEY, name);
		c.put(MediaStore.Audio.Media.DATA, file.getPath());
		c.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
		c.put(MediaStore.Audio.Media.ARTIST, artist);
		app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, c);
	}

	public void addApp(String packageName, String label) {
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		pm.installPackage(info);
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, filter);
	}

	/** A location fix from the network and GPS providers. */
	public void setFix(double latitude, double longitude) {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
			shadowOf(lm).setProviderEnabled(provider, true);
			Location fix = new Location(provider);
			fix.setLatitude(latitude);
			fix.setLongitude(longitude);
			fix.setTime(System.currentTimeMillis());
			fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowOf(lm).simulateLocation(fix);
		}
	}

	/** Starts MainActivity from the launcher intent, as the phone's launcher does. */
	public MainActivity launch() {
		return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Starts MainActivity with this intent. */
	public MainActivity launch(Intent intent) {
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		run(500);
		return activity();
	}

	public MainActivity activity() {
		return controller.get();
	}

	/**
	 * Lets the main looper and its clock run for ms, handing on what the app starts. The clock runs
	 * in step with real time when realTime is set (the start), else faster (the tests).
	 */
	public void run(long ms) {
		long start = System.currentTimeMillis();
		for (long t = 0; t < ms; t += STEP_MS) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
			handOn();
			try {
				Thread.sleep(realTime ? Math.max(0, start + t + STEP_MS - System.currentTimeMillis()) : 5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs until the app has heard what was said, finished processing and finished speaking (at
	 * most maxMs), then one second more.
	 */
	public void settle(long maxMs) {
		run(300);
		for (long t = 300; t < maxMs && (Speaker.isSpeaking() || Microphone.pending() || shown(R.id.processing)); t += 100)
			run(100);
		run(1000);
		// A real microphone loses what no listen has recorded by now.
		Microphone.clear();
	}

	private void handOn() {
		// The phone's radio reports each text message sent.
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		if (sms != null && sms != lastSms) {
			lastSms = sms;
			try {
				if (sms.getSentIntent() != null)
					sms.getSentIntent().send(app, Activity.RESULT_OK, null);
			} catch (PendingIntent.CanceledException e) {
				throw new IllegalStateException(e);
			}
		}
		org.robolectric.shadows.ShadowApplication sa = shadowOf(app);
		for (Intent i; (i = sa.getNextStartedService()) != null;)
			startService(i);
		for (Intent i; (i = sa.getNextStoppedService()) != null;) {
			ServiceController<? extends Service> s = services.remove(i.getComponent().getClassName());
			if (s != null)
				s.destroy();
		}
		for (Intent i; (i = sa.getNextStartedActivity()) != null;) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(MainActivity.class.getName())) {
				// singleTask: the running activity gets the intent, between pause and resume
				controller.pause();
				ReflectionHelpers.callInstanceMethod(activity(), "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, i));
				controller.resume();
			}
			else
				launched.add(i);
		}
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent intent) {
		String name = intent.getComponent().getClassName();
		ServiceController<? extends Service> s = services.get(name);
		if (s == null) {
			try {
				if (name.endsWith("DownloadServiceMusic") && CApp.getDownloadMusicService() != null) {
					CApp.getDownloadMusicService().onStartCommand(intent, 0, 1);
					return;
				}
				s = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			services.put(name, s);
		}
		s.withIntent(intent).startCommand(0, 1);
	}

	/** What the user says: the mic is tapped first when the listen panel is closed, as a user would. */
	public void say(String text) {
		if (!text.contains(WAKE_PHRASE) && !shown(R.id.listening) && shown(R.id.imageButton1))
			activity().findViewById(R.id.imageButton1).performClick();
		Microphone.say(text);
	}

	private boolean shown(int id) {
		View v = activity().findViewById(id);
		return v != null && v.isShown();
	}

	/**
	 * Taps the shown view that shows just this text, else one that shows it among more, else the
	 * one described by it (a control with no word): a list row, a button or a label. A shown dialog
	 * is looked in first.
	 */
	public boolean tap(String text) {
		return tap(text, 1);
	}

	/** Taps the n-th match (from 1) by the rules of tap(text), in the order that screen() lists. */
	public boolean tap(String text, int n) {
		List<View> matches = new ArrayList<View>();
		for (View root : windows())
			for (int pass = 0; pass < 3; pass++)
				for (View v : shown(root, new ArrayList<View>())) {
					String shows = pass == 2 ? description(v) : text(v);
					if ((pass == 0 ? shows.equals(text) : shows.contains(text)) && !matches.contains(v))
						matches.add(v);
				}
		return n >= 1 && n <= matches.size() && tap(matches.get(n - 1));
	}

	/** Presses a key in the window in front: the newest shown dialog, else the activity. */
	public void key(int code) {
		List<View> windows = windows();
		if (windows.size() == 1) {
			activity().onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
			return;
		}
		windows.get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		windows.get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	private static boolean tap(View v) {
		for (View child = v; child.getParent() instanceof View; child = (View) child.getParent()) {
			ViewParent parent = child.getParent();
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				int position = list.getPositionForView(child);
				list.performItemClick(child, position, list.getItemIdAtPosition(position));
				return true;
			}
			if (child.isClickable()) {
				child.performClick();
				return true;
			}
		}
		return false;
	}

	/** Puts the text into the shown field whose hint or text holds the word; a dialog's first. */
	public boolean fill(String word, String text) {
		for (View root : windows())
			for (View v : shown(root, new ArrayList<View>()))
				if (v instanceof EditText && (text(v).contains(word) || String.valueOf(((EditText) v).getHint()).contains(word))) {
					((EditText) v).setText(text);
					return true;
				}
		return false;
	}

	/** The windows the user sees: the shown dialogs, newest first, then the activity's. */
	private List<View> windows() {
		List<View> windows = new ArrayList<View>();
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--)
			if (dialogs.get(i).isShowing())
				windows.add(dialogs.get(i).getWindow().getDecorView());
		windows.add(activity().getWindow().getDecorView());
		return windows;
	}

	private static List<View> shown(View v, List<View> found) {
		if (!v.isShown())
			return found;
		found.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				shown(((ViewGroup) v).getChildAt(i), found);
		return found;
	}

	private static String text(View v) {
		return v instanceof TextView ? ((TextView) v).getText().toString() : "";
	}

	private static String description(View v) {
		return v.getContentDescription() == null ? "" : v.getContentDescription().toString();
	}

	/** The texts shown on the screen, a shown dialog's first, in the order of the view trees. */
	public List<String> screen() {
		List<String> shown = new ArrayList<String>();
		for (View root : windows())
			for (View v : shown(root, new ArrayList<View>()))
				if (!text(v).isEmpty())
					shown.add(text(v));
		return shown;
	}

	/** What was spoken and toasted since the last call. */
	public List<String> heard() {
		List<String> all = new ArrayList<String>();
		for (String s : Speaker.takeSpoken())
			all.add("[说] " + s);
		List<Toast> toasts = shadowOf(app).getShownToasts();
		for (; toastsSeen < toasts.size(); toastsSeen++)
			all.add("[提示] " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text"));
		for (; launchedSeen < launched.size(); launchedSeen++)
			all.add("[打开] " + launched.get(launchedSeen).toUri(0));
		return all;
	}

	/** Draws the window into a PNG (needs the NATIVE graphics mode). */
	public void screenshot(File png) throws IOException {
		View v = activity().getWindow().getDecorView();
		v.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 800, 480);
		Bitmap b = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream(png)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
