// The start runner (stands for the phone, see README): launches the app in the host and reads what
// the user says, a line each, from standard input or the file named by -Dstart.input. After each line
// it prints what was spoken, toasted and shown. Lines: "<words>" is said (the mic is tapped first when
// needed), "tap <text>" taps what shows (or is described by) that text ("tap <text> <n>" the n-th
// such), "fill <hint or text> <text>" fills a text field, "type <text>" sends text through the typed
// panel, "offline <words>" says them while the network drops during the start tone, "key <NAME>"
// presses a key (BACK, F5, MENU, DPAD_UP, ...) in the shown dialog or else the activity,
// "wait <seconds>" lets time pass, "network off|on" drops or restores the network, "ring" is an
// incoming call.
// With -Dstart.shots=<folder> it writes a screenshot per step.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.EditText;

import com.lenovo.carvoiceassistant.MainActivity;
import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.Util;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	private static final long STEP_MS = 8000;
	private static java.io.PrintStream out;

	@Test
	public void run() throws Exception {
		String input = System.getProperty("start.input");
		String shots = System.getProperty("start.shots");
		InputStream in = input == null || input.isEmpty() ? System.in : new FileInputStream(input);
		// What the app and the libraries print goes to standard error; the transcript keeps stdout.
		out = System.out;
		System.setOut(System.err);
		Util.isDEBUG = true;
		Host host = Host.setUp();
		host.realTime = true;
		MainActivity activity = host.launch();
		host.settle(STEP_MS);
		int step = 0;
		show(host, "启动", shots, step++);
		BufferedReader lines = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		for (String line; (line = lines.readLine()) != null;) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String arg = line.indexOf(' ') > 0 ? line.substring(line.indexOf(' ') + 1).trim() : "";
			if (line.startsWith("tap ")) {
				int n = 1;
				if (arg.matches(".+ [0-9]+")) {
					n = Integer.parseInt(arg.substring(arg.lastIndexOf(' ') + 1));
					arg = arg.substring(0, arg.lastIndexOf(' '));
				}
				if (!host.tap(arg, n))
					out.println("(没有找到 " + arg + ")");
			} else if (line.startsWith("fill ")) {
				String[] words = arg.split(" ", 2);
				if (words.length < 2 || !host.fill(words[0], words[1]))
					out.println("(没有找到 " + words[0] + ")");
			} else if (line.startsWith("offline ")) {
				// The network drops while the start tone plays, so the local grammar listens.
				host.say(arg);
				Shadows.shadowOf(cm).setActiveNetworkInfo(null);
			} else if (line.startsWith("type ")) {
				((EditText) activity.findViewById(R.id.editText1)).setText(arg);
				activity.findViewById(R.id.button2).performClick();
			} else if (line.startsWith("key ")) {
				host.key(KeyEvent.keyCodeFromString("KEYCODE_" + arg.toUpperCase()));
			} else if (line.startsWith("wait ")) {
				host.run((long) (Double.parseDouble(arg) * 1000));
			} else if (line.equals("network off") || line.equals("network on")) {
				Shadows.shadowOf(cm).setActiveNetworkInfo(line.endsWith("off") ? null : network);
			} else if (line.equals("ring")) {
				Intent ring = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
				Shadows.shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
						.setCallState(TelephonyManager.CALL_STATE_RINGING);
				activity.sendBroadcast(ring);
			} else {
				host.say(line);
			}
			if (!line.startsWith("wait "))
				host.settle(STEP_MS);
			show(host, line, shots, step++);
		}
	}

	private static void show(Host host, String line, String shots, int step) throws Exception {
		out.println("> " + line);
		for (String s : host.heard())
			out.println("  " + s);
		out.println("  [屏幕] " + String.join(" | ", host.screen()));
		if (shots != null && !shots.isEmpty()) {
			new File(shots).mkdirs();
			host.screenshot(new File(shots, String.format("%02d.png", step)));
		}
	}
}
