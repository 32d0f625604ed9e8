package com.gartatro.shortcut4file;

import android.net.Uri;

/**
 * A bookmark row; uri holds the parsed bookmark URL, which is returned as the result data.
 */
public class BookmarkListData extends CheckableListData {
	public Uri uri = null;
	
	public BookmarkListData() {
		super();
	}
	
}
