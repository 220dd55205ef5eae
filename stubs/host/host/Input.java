// The phone's input (see README), a Robolectric shadow named in robolectric.properties: a key that
// the app injects through Instrumentation reaches the window of the host's activity on the main
// thread, as a phone's input does. The rest stays as Robolectric's own InputManagerGlobal shadow.
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManagerGlobal;

import android.hardware.input.InputManagerGlobal;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;
import android.view.KeyEvent;

@Implements(value = InputManagerGlobal.class, isInAndroidSdk = false, minSdk = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
public class Input extends ShadowInputManagerGlobal {
	@Implementation
	protected boolean injectInputEvent(InputEvent event, int mode) {
		if (!(event instanceof KeyEvent) || Host.current == null)
			return false;
		Host host = Host.current;
		new Handler(Looper.getMainLooper()).post(() -> host.activity().getWindow().getDecorView().dispatchKeyEvent((KeyEvent) event));
		return true;
	}
}
