/*
 * A list row that also carries its app's ApplicationInfo.
 */
package com.gartatro.shortcut4file;

import android.content.pm.ApplicationInfo;

public class AppListData extends CheckableListData{
	ApplicationInfo appInfo;

	public AppListData() {
		super();
	}
}
