/*
 * Carries one saved shortcut record, as restored by RestoreShortcutActivity, on top of a checkable
 * list row.
 */
package com.gartatro.shortcut4file;

import android.graphics.Color;
import android.net.Uri;

public class SCBackupListData extends CheckableListData {
	public Uri uri = null;
	public String packageName = "";
	public String scTypeName = "";
	public String scTitle = "";
	public String iconPath = "";
	public int iconColor = Color.WHITE;

	public long createdTime = 0;
}
