/*
 * Lists every saved shortcut backup as a checked row and recreates the checked ones when the
 * restore button is pressed. First it clears the cached backup object in SCBackupUtils, so the
 * list is read fresh from the backup file. setBackupListView builds one SCBackupListData per
 * record, newest first, and a row tap flips its check. On restore, each checked row's type name is
 * resolved to a string resource id. App entries are rebuilt from a stored icon file, or else the
 * installed app icon, or else a default icon. Other types redraw their type icon tinted with the
 * stored colour. The activity always returns RESULT_OK.
 */
package com.gartatro.shortcut4file;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class RestoreShortcutActivity extends Activity {

	private final static String LOG_TAG = RestoreShortcutActivity.class
			.getName();

	/**
	 * Rows shown by backupListAdapter; setBackupListView adds only SCBackupListData, which the
	 * casts in the click handlers depend on.
	 */
	private List<CheckableListData> backupDataArray = new ArrayList<CheckableListData>();

	private ListView backupListView;
	private CheckableListAdapter backupListAdapter;
	private Button restoreButton;

	/**
	 * On a display with density 2.0, dataListIconSize is 48 × 2.0 = 96 pixels.
	 */
	private float dpi = Resources.getSystem().getDisplayMetrics().density;
	private int dataListIconSize = (int) (48 * dpi);

	private PackageManager pm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restore_shortcut);

		pm = getPackageManager();
		// loadBackupDataObj reads the file only while the cached object is empty, so clearing it
		// here forces a fresh read.
		SCBackupUtils.clearBackupObj();

		backupListView = (ListView) findViewById(R.id.backupListView);
		restoreButton = (Button) findViewById(R.id.restoreShortcutsButton);

		backupListAdapter = new CheckableListAdapter(this, backupDataArray);
		backupListView.setAdapter(backupListAdapter);

		setBackupListView();

		restoreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Toast.makeText(RestoreShortcutActivity.this,
						getString(R.string.restoring), Toast.LENGTH_LONG)
						.show();

				// Rows are visited in list order, newest first, and unchecked rows are skipped.
				int dataCount = backupListAdapter.getCount();
				for (int i = 0; i < dataCount; i++) {
					SCBackupListData data = (SCBackupListData) backupListAdapter
							.getItem(i);
					if (data.isChecked) {
						// This resolves the type the same way OpenShortcutActivity does, from the
						// stored entry name to a string resource id.
						int scTypeId = getResources().getIdentifier(
								data.scTypeName, "string", getPackageName());
						if (scTypeId == R.string.app) {
							restoreAppShortcut(data);
						} else {
							restoreShortcut(data, scTypeId);
						}
					}
				}

				// The result is OK even when nothing was checked; MainActivity finishes after a
				// restore whatever the result.
				setResult(Activity.RESULT_OK);
				finish();
			}
		});

		// set ad banner to its container.
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.restoreActivityAdLayout);
		AdMobUtils.setBannerToContainer(this, adLayout, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	}

	private void setBackupListView() {

		// getBackupDataList returns the records newest first.
		List<JSONObject> backupDataList = SCBackupUtils
				.getBackupDataList(RestoreShortcutActivity.this);

		for (JSONObject backupData : backupDataList) {
			SCBackupListData data = new SCBackupListData();

			data.isVisibleDescription = true;
			data.isVisibleCheck = true;
			// All rows start checked, so pressing restore right away recreates every backup.
			data.isChecked = true;

			// optString yields "" for a missing key, so an incomplete record still becomes a row.
			data.uri = Uri.parse(backupData
					.optString(SCBackupUtils.Key.DataKey.URI_KEY));
			data.packageName = backupData
					.optString(SCBackupUtils.Key.DataKey.PACKAGE_NAME_KEY);

			data.scTypeName = backupData
					.optString(SCBackupUtils.Key.DataKey.TYPE_NAME_KEY);
			int scTypeId = getResources().getIdentifier(data.scTypeName,
					"string", getPackageName());

			data.scTitle = backupData
					.optString(SCBackupUtils.Key.DataKey.TITLE_KEY);
			data.title = data.scTitle;

			data.iconPath = backupData
					.optString(SCBackupUtils.Key.DataKey.ICON_PATH_KEY);
			// For app entries the icon comes from the saved file, scaled to a dataListIconSize
			// square. If that fails it comes from the installed app, and if that fails it is the
			// default shortcut icon.
			if (scTypeId == R.string.app) {
				data.icon = BitmapFactory.decodeFile(backupData
						.optString(SCBackupUtils.Key.DataKey.ICON_PATH_KEY));

				if (data.icon != null) {
					// Passing false turns off filtering, so the scaling uses nearest-neighbour
					// sampling.
					data.icon = Bitmap.createScaledBitmap(data.icon,
							dataListIconSize, dataListIconSize, false);
				}

				if (data.icon == null) {
					try {
						ApplicationInfo appInfo = pm.getApplicationInfo(
								data.packageName, 0);
						// The cast requires the app icon to be bitmap-backed.
						data.icon = ((BitmapDrawable) pm
								.getApplicationIcon(appInfo)).getBitmap();
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}

				if (data.icon == null) {
					data.icon = ((BitmapDrawable) getResources()
							.getDrawable(R.drawable.icon_shortcut)).getBitmap();
				}

			} else {
				data.icon = ((BitmapDrawable) getResources().getDrawable(
						Configs.getSCIconId(scTypeId,
								R.drawable.icon_shortcut))).getBitmap();
			}

			// optInt gives 0 for a missing colour, and that 0 replaces SCBackupListData's white
			// default.
			data.iconColor = backupData
					.optInt(SCBackupUtils.Key.DataKey.COLOR_KEY);

			data.createdTime = backupData
					.optLong(SCBackupUtils.Key.DataKey.CREATED_TIME_KEY);

			// The date pattern comes from a string resource, and createdTime is milliseconds since
			// the epoch.
			DateFormat df = new SimpleDateFormat(
					getString(R.string.created_time_format));
			Date date = new Date(data.createdTime);
			data.description = df.format(date);

			backupDataArray.add(data);
		}

		backupListAdapter.notifyDataSetChanged();

		// A tap flips the row's check and redraws the list; the restore loop reads the flag later.
		backupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				SCBackupListData data = (SCBackupListData) backupListAdapter
						.getItem(position);
				data.isChecked = !data.isChecked;
				backupListAdapter.notifyDataSetChanged();
			}
		});

	}

	private void restoreAppShortcut(SCBackupListData data) {
		// Same fallback order as the list icon, except that the file icon is not scaled here.
		Bitmap icon = BitmapFactory.decodeFile(data.iconPath);

		if (icon == null) {
			try {
				ApplicationInfo appInfo = pm.getApplicationInfo(
						data.packageName, 0);
				icon = ((BitmapDrawable) pm.getApplicationIcon(appInfo))
						.getBitmap();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		if (icon == null) {
			icon = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.icon_shortcut)).getBitmap();
		}

		ShortcutUtils.createAppShortcut(RestoreShortcutActivity.this,
				data.packageName, data.title, icon);
	}

	private void restoreShortcut(SCBackupListData data, int scTypeId) {

		int scIconColor = data.iconColor;

		BitmapDrawable iconDrawable = (BitmapDrawable) getResources()
				.getDrawable(
						Configs.getSCIconId(scTypeId, R.drawable.icon_shortcut));

		Bitmap iconBitmap = Bitmap.createBitmap(
				iconDrawable.getIntrinsicWidth(),
				iconDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(iconBitmap);
		Paint iconPaint = new Paint();

		// The filter multiplies each channel by the colour and then adds it, clamped at 255. With
		// 0xFF808080, a black pixel becomes 0x80 and a white one becomes 255 × 128/255 + 128 =
		// 256, clamped to 255.
		LightingColorFilter scIconColorFilter = new LightingColorFilter(
				scIconColor, scIconColor);

		iconPaint.setColorFilter(scIconColorFilter);
		// The lighting filter leaves alpha alone, so the colour's own alpha is set on the paint; a
		// colour of 0 draws the icon fully transparent.
		iconPaint.setAlpha(Color.alpha(scIconColor));

		// The tinted icon is drawn into a blank ARGB_8888 bitmap sized to the drawable's intrinsic
		// dimensions.
		canvas.drawBitmap(iconDrawable.getBitmap(), 0, 0, iconPaint);

		ShortcutUtils.createShortcut(RestoreShortcutActivity.this, scTypeId,
				data.uri, data.scTitle, iconBitmap);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
