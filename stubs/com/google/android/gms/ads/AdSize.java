/*
 * Stand-in for the Google Mobile Ads banner size, which no registry here serves. It gives the
 * height that a banner of this size takes on the screen at hand.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
	/** Full width; 32dp tall on short screens, 50dp on phones, 90dp on tall screens. */
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}

	public int getHeightInPixels(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float screenHeightDp = metrics.heightPixels / metrics.density;
		int heightDp = screenHeightDp <= 400 ? 32 : screenHeightDp <= 720 ? 50 : 90;
		return Math.round(heightDp * metrics.density);
	}
}
