/*
 * Builds home-screen shortcuts that open OpenShortcutActivity, and scales icons for them. Each
 * createShortcut overload ends in the six-argument one, which puts the shortcut type's resource
 * name, the URI string and a package name into the launch intent, then broadcasts the launcher's
 * INSTALL_SHORTCUT action. The getDrawableForSC overloads cast to BitmapDrawable and rescale to a
 * square, with a default size of 72 dp.
 */
package com.gartatro.shortcut4file;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

public class ShortcutUtils {
	private static float dpi = Resources.getSystem().getDisplayMetrics().density;
	/**
	 * Converts 72 dp to pixels using the system density; for example, a density of 2.0 gives 144
	 * px.
	 */
	private static float SC_ICON_SIZE = 72*dpi;
	private static final String LOG_TAG = ShortcutUtils.class.getName();
	
	public static void createShortcut(Context ctx, int scTypeId, Uri uri, String packageName, String label, Bitmap icon) {
		Intent shortcutIntent = new Intent();
		shortcutIntent.setClassName(ctx, OpenShortcutActivity.class.getName());

		// Stores the resource entry name rather than the int id; an invalid scTypeId throws
		// Resources.NotFoundException.
		shortcutIntent.putExtra(Configs.Key.SCTYPE_ID_NAME_KEY, ctx.getResources().getResourceEntryName(scTypeId));
		shortcutIntent.putExtra(Configs.Key.FILE_URI_KEY, uri.toString());
		shortcutIntent.putExtra(Configs.Key.PACKAGE_NAME_KEY, packageName);

		Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);

		ctx.sendBroadcast(addIntent);
	}
	
	public static void createShortcut(Context ctx, int scTypeId, Uri uri, String label, Bitmap icon) {
		createShortcut(ctx, scTypeId, uri,  "", label, icon);
	}
	
	public static void createAppShortcut(Context ctx, String packageName, String label, Bitmap icon) {
		// App shortcuts reuse the file-shortcut path, with an empty URI and R.string.app as the
		// type.
		createShortcut(ctx, R.string.app, Uri.parse(""), packageName, label, icon);
	}

	public static BitmapDrawable getDrawableForSC(Context ctx, BitmapDrawable displayIcon, int size) {
		// Both sides are scaled to the same size with filtering off, so non-square icons are
		// stretched.
		return new BitmapDrawable(ctx.getResources(), Bitmap.createScaledBitmap(displayIcon.getBitmap(), size, size, false));
	}
	
	public static BitmapDrawable getDrawableForSC(Context ctx, BitmapDrawable displayIcon) {
		return getDrawableForSC(ctx, displayIcon, (int)SC_ICON_SIZE);
	}
	
	public static BitmapDrawable getDrawableForSC(Context ctx, Drawable displayIcon, int size) {
		// A Drawable that is not a BitmapDrawable makes this cast throw ClassCastException.
		return getDrawableForSC(ctx, (BitmapDrawable)displayIcon, size);
	}
	
	public static BitmapDrawable getDrawableForSC(Context ctx, Drawable displayIcon) {
		return getDrawableForSC(ctx, (BitmapDrawable)displayIcon);  
	}
}
