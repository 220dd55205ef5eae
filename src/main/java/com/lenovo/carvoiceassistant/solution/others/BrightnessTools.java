package com.lenovo.carvoiceassistant.solution.others;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Screen brightness of the window and of the system setting.
 */
public class BrightnessTools {

	/**
	 * Sets the brightness in percent (30..100) on the window and in the system setting, leaving
	 * automatic mode.
	 */
	public static void setBrightness(Activity activity, int percent) {
		int value = percent * 255 / 100;
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = percent / 100f;
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * Hands the brightness back to the system's automatic mode.
	 */
	public static void startAutoBrightness(Activity activity) {
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		activity.getWindow().setAttributes(lp);
	}
}
