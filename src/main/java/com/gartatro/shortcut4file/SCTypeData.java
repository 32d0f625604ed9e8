/*
 * One shortcut-type row: string resource id, title and tinted icon.
 */
package com.gartatro.shortcut4file;

import android.graphics.drawable.Drawable;

class SCTypeData {
	public int id;
	public String title = "";
	public Drawable icon;
}
