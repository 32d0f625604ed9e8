/*
 * Replacement for the RateThisApp library, which no registry here serves, written from the app's
 * two calls: onStart records the first launch time and counts launches, and
 * showRateDialogIfNeeded asks the user to rate the app once enough launches or days have passed.
 */
package com.kskkbys.rate;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class RateThisApp {
	private static final String PREF_NAME = "RateThisApp";
	private static final String KEY_INSTALL_DATE = "rta_install_date";
	private static final String KEY_LAUNCH_TIMES = "rta_launch_times";
	private static final String KEY_OPT_OUT = "rta_opt_out";

	/** The dialog is shown once the app has been started this many times... */
	public static final int LAUNCH_TIMES = 10;
	/** ...or this many days after its first start. */
	public static final int INSTALL_DAYS = 7;
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	public static void onStart(Context context) {
		SharedPreferences prefs = getPrefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		if (!prefs.contains(KEY_INSTALL_DATE)) {
			editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
		}
		editor.putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1);
		editor.commit();
	}

	public static boolean showRateDialogIfNeeded(final Context context) {
		if (!shouldShowRateDialog(context)) {
			return false;
		}
		new AlertDialog.Builder(context)
				.setTitle("Rate this app")
				.setMessage("If you enjoy using this app, would you mind taking a moment to rate it?")
				.setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + context.getPackageName()));
						try {
							context.startActivity(intent);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
						setOptOut(context);
					}
				})
				.setNeutralButton("Later", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Start another round: count launches and days again from now.
						getPrefs(context).edit()
								.putLong(KEY_INSTALL_DATE, System.currentTimeMillis())
								.putInt(KEY_LAUNCH_TIMES, 0)
								.commit();
					}
				})
				.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setOptOut(context);
					}
				})
				.show();
		return true;
	}

	private static boolean shouldShowRateDialog(Context context) {
		SharedPreferences prefs = getPrefs(context);
		if (prefs.getBoolean(KEY_OPT_OUT, false)) {
			return false;
		}
		long installDate = prefs.getLong(KEY_INSTALL_DATE, System.currentTimeMillis());
		return prefs.getInt(KEY_LAUNCH_TIMES, 0) >= LAUNCH_TIMES
				|| System.currentTimeMillis() - installDate >= INSTALL_DAYS * DAY_MILLIS;
	}

	private static void setOptOut(Context context) {
		getPrefs(context).edit().putBoolean(KEY_OPT_OUT, true).commit();
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
}
