/*
 * Shows the list of shortcut types and routes the user to the matching creation, restore or info
 * screen. The rows come from the shortcutTypeNames resource array, and each row gets a light-grey
 * icon. Tapping the app type starts CreateAppShortcutActivity; any other type starts
 * CreateShortcutActivity with the type's resource id. Results come back through onActivityResult,
 * which only sets isPendingFinish. Android calls onActivityResult before onResume when a child
 * returns, so onResume sees the flag on that same return and closes this screen.
 */
package com.gartatro.shortcut4file;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.kskkbys.rate.RateThisApp;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ActionBarActivity {

	private final static String LOG_TAG = MainActivity.class.getName();
	private ListView scTypeList;
	private SCTypeListAdapter scTypeListAdapter;
	/**
	 * Backing rows for the adapter; setSCTypeListAdapter fills this list after the adapter is
	 * built and then notifies the adapter.
	 */
	private List<SCTypeData> scDataList = new ArrayList<SCTypeData>();

	/**
	 * Request codes let onActivityResult tell which child activity returned.
	 */
	private final int CREATE_APP_SHORTCUT_REQUEST = 1;
	private final int CREATE_SHORTCUT_REQUEST = 2;
	private final int RESTORE_SHORTCUT_REQUEST = 3;

	/**
	 * Written only by onActivityResult and read by onResume, which finishes the activity once it
	 * is true.
	 */
	boolean isPendingFinish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// set data to shortcut list view.
		scTypeList = (ListView) findViewById(R.id.SCTypeList);
		scTypeListAdapter = new SCTypeListAdapter(this, scDataList);

		scTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// start choice file activity if on listitem click.
				SCTypeData data = scTypeListAdapter.getItem(position);

				// The app type needs no type id because CreateAppShortcutActivity picks an
				// installed app. Every other type passes its string resource id so the creator
				// knows which kind of shortcut to build.
				if (data.id == R.string.app) {
					Intent intent = new Intent(MainActivity.this,
							CreateAppShortcutActivity.class);
					startActivityForResult(intent, CREATE_APP_SHORTCUT_REQUEST);
				} else {
					Intent intent = new Intent(MainActivity.this,
							CreateShortcutActivity.class);
					intent.putExtra(Configs.Key.SCTYPE_ID_NAME_KEY, data.id);
					startActivityForResult(intent, CREATE_SHORTCUT_REQUEST);
				}
			}
		});
		scTypeList.setAdapter(scTypeListAdapter);

		// set data to each shortcut type data.
		setSCTypeListAdapter();
	}

	// set data to shortcut list view.
	private void setSCTypeListAdapter() {
		if (scTypeListAdapter != null) {
			// Each array entry is a string resource, so its resource id doubles as the type id
			// compared against R.string.app and the others.
			TypedArray scTypeNameArray = getResources().obtainTypedArray(
					R.array.shortcutTypeNames);

			// Multiplying every colour channel by 0 and then adding LTGRAY turns each drawn pixel
			// light grey while keeping its alpha, so only the icon's shape remains.
			LightingColorFilter colorFilter = new LightingColorFilter(0,
					Color.LTGRAY);

			for (int i = 0; i < scTypeNameArray.length(); i++) {
				SCTypeData data = new SCTypeData();
				// getResourceId returns 0 when the entry is not a resource reference.
				data.id = scTypeNameArray.getResourceId(i, 0);
				data.title = scTypeNameArray.getString(i);

				// Configs.getSCIconId picks the type's icon and falls back to icon_shortcut; the
				// cast requires a bitmap-backed drawable.
				BitmapDrawable iconBD = (BitmapDrawable) getResources()
						.getDrawable(
								Configs.getSCIconId(data.id,
										R.drawable.icon_shortcut));
				iconBD.setColorFilter(colorFilter);
				data.icon = iconBD;
				scDataList.add(data);
			}
			// The TypedArray goes back to the resource system here and must not be read after this
			// point.
			scTypeNameArray.recycle();

			// The list is only filled here, so the view shows nothing until this notify call.
			scTypeListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// The start is recorded on every start, before the check that decides whether the rating
		// dialog appears.
		RateThisApp.onStart(this);
		RateThisApp.showRateDialogIfNeeded(this);

		// set ad banner to its container.
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.actMainAdLayout);
		// A banner is attached to the container on each onStart.
		AdMobUtils.setBannerToContainer(this, adLayout, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	}

	private void openPaidVersionOnGooglePlay() {
		Intent googlePlayIntent = new Intent(Intent.ACTION_VIEW);
		googlePlayIntent.setData(Uri
				.parse("https://play.google.com/store/apps/details?id=com.example.shortcut4fileplus"));

		// If no app can handle the view intent, the failure is only logged and the screen stays as
		// it is.
		try {
			startActivity(googlePlayIntent);
		} catch (ActivityNotFoundException err) {
			err.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.itemCredit:
			CreditDialogFragment creditDialog = CreditDialogFragment
					.newInstance();
			creditDialog.show(getSupportFragmentManager(),
					CreditDialogFragment.class.getName());
			break;

		case R.id.itemMoreConvenient:
			openPaidVersionOnGooglePlay();
			break;

		case R.id.itemRestoreBackup:

			Intent restoreIntent = new Intent(this,
					RestoreShortcutActivity.class);
			startActivityForResult(restoreIntent, RESTORE_SHORTCUT_REQUEST);

			break;

		case R.id.itemPrivacyPolicy:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri
					.parse("http://shortcut-maker.example/shortcut-customizer-privacy-policy/"));
			startActivity(intent);
			break;

		}
		// Handled items also fall through to the superclass, whose return value is used.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Closes the screen after a finished creation or restore, so the user does not land back
		// on the type list.
		if (isPendingFinish) {
			finish();

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled creation leaves this screen open, but a restore finishes it whatever its
		// result code.
		if (((requestCode == CREATE_SHORTCUT_REQUEST) || (requestCode == CREATE_APP_SHORTCUT_REQUEST))
				&& (resultCode == Activity.RESULT_OK)) {
			isPendingFinish = true;
		}

		if (requestCode == RESTORE_SHORTCUT_REQUEST) {
			isPendingFinish = true;
		}
	}
}
