/*
 * Reads saved bookmarks from the Browser content provider, shows each with its title and URL, and
 * returns the chosen one. setBookmarkList fills dataArray, the list the adapter displays, from a
 * cursor limited to rows flagged as bookmarks. A tap finishes with RESULT_OK, with the URL as the
 * intent data and the title under BOOKMARK_TITLE_KEY.
 */
package com.gartatro.shortcut4file;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class BookmarkChoiceActivity extends Activity{
	private ListView bookmarkList;
	private CheckableListAdapter bookmarkListAdapter;
	private ProgressDialog loadingDialog;
	private List<CheckableListData> dataArray = new ArrayList<CheckableListData>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookmark_choice);
		bookmarkList = (ListView)findViewById(R.id.bookmarkList);
		loadingDialog = new ProgressDialog(this);
		setLoadingDialog();
		bookmarkListAdapter = new CheckableListAdapter(this, dataArray);
		bookmarkList.setAdapter(bookmarkListAdapter);
		bookmarkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				BookmarkListData data = (BookmarkListData)bookmarkListAdapter.getItem(position);
				Intent intent = new Intent();
				// The URL is returned as the intent's data URI rather than as an extra.
				intent.setData(data.uri);
				intent.putExtra(Configs.Key.BOOKMARK_TITLE_KEY, data.title);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		setBookmarkList();

		final LinearLayout adLayout = (LinearLayout)findViewById(R.id.bookmarkAdLayout);
		AdMobUtils.setBannerToContainer(this, adLayout,
				Configs.Id.ADMOB_UNIT_ID);
	}
	
	private void setLoadingDialog() {
		loadingDialog.setMessage(getString(R.string.loading));
       loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

	private void setBookmarkList() {
		loadingDialog.show();
		// Called from onCreate on the UI thread, runOnUiThread runs this Runnable immediately, so
		// the query finishes before onCreate returns.
		runOnUiThread(new Runnable(){
			@Override
	        public void run() {
				String[] columns = new String[] {
						Browser.BookmarkColumns.TITLE,
						Browser.BookmarkColumns.URL,
						Browser.BookmarkColumns.VISITS,
						Browser.BookmarkColumns.DATE,
				};
				ContentResolver cr = getContentResolver();
				Cursor cursor = cr.query(
						Browser.BOOKMARKS_URI, columns,
						Browser.BookmarkColumns.BOOKMARK + "=1", null, null);
				String title;
				String url;
				// moveToFirst is false on an empty result, so a null or empty cursor leaves the
				// list empty and skips the notify.
				if(cursor != null && cursor.moveToFirst()) {
					do {
						BookmarkListData data = new BookmarkListData();
						title = cursor.getString(cursor.getColumnIndex(Browser.BookmarkColumns.TITLE));
						url = cursor.getString(cursor.getColumnIndex(Browser.BookmarkColumns.URL));
						data.isVisibleDescription = true;
						data.title = title;
						data.description = url;
						// Uri.parse accepts the stored string as-is, without checking it.
						data.uri = Uri.parse(url);
						dataArray.add(data);
					} while(cursor.moveToNext());
					bookmarkListAdapter.notifyDataSetChanged();
				}
				// The cursor is closed whether or not any rows were read.
				if(cursor != null) {
					cursor.close();
				}
				loadingDialog.dismiss();

			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		setResult(RESULT_CANCELED);
	}
}
