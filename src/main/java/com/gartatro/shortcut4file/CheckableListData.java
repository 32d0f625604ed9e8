/*
 * Plain row model for CheckableListAdapter, holding display text, an optional icon, check state
 * with its two labels, and flags for what the row shows.
 */
package com.gartatro.shortcut4file;

import android.graphics.Bitmap;

class CheckableListData {
	public int id;
	public String title = "";
	public String description = "";
	public boolean isVisibleDescription =false;
	public Bitmap icon = null;
	public boolean isChecked = false;
	public boolean isVisibleCheck = false;
	public String checkedText ="";
	public String uncheckedText = "";
	public boolean isEnable = true;
	
	public CheckableListData(){}
	public String getTitle(String value) {
		// The fallback is used only when title is null, not when it is empty.
		return title == null? value: title;
	}

	public String getDescription(String value) {
		return description == null? value: description;
	}
}
