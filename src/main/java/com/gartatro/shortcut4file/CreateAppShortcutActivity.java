/*
 * Creates a launcher shortcut for an installed app. onCreate at once starts AppChoiceActivity; its
 * result fills appInfo, the title field and iconDrawable, and cancelling that choice finishes this
 * screen. The icon button chains a gallery pick into a crop request, whose bitmap replaces
 * iconDrawable and sets isIconChanged. createShortcut builds the shortcut and optionally records a
 * backup. It then bumps a persisted creation counter and shows an interstitial on every fifth
 * creation.
 */
package com.gartatro.shortcut4file;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CreateAppShortcutActivity extends Activity {
	private static float dpi = Resources.getSystem().getDisplayMetrics().density;
	/**
	 * 72 dp in pixels, e.g. 72 × 2.0 = 144 px at density 2.0. Used both as the requested crop size
	 * and as the final icon size.
	 */
	private static int SC_ICON_SIZE = (int)(72 * dpi);
	private PackageManager pm;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private ApplicationInfo appInfo;
	private Button createSCButton;
	private EditText titleEdit;
	private ImageView iconView;
	private Button changeIconButton;
	private CheckBox takeBackupCheck;
	private BitmapDrawable iconDrawable;
	private boolean isIconChanged = false;
	private InterstitialAd interstitialAd;

	/**
	 * Request codes that onActivityResult uses to tell the three results apart.
	 */
	private final int APP_CHOICE_REQUEST = 1;
	private final int PICK_ICON_REQUEST = 2;
	private final int CROP_ICON_REQUEST = 3;

	private final String LOG_TAG = CreateAppShortcutActivity.class.getName();
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_app_shortcut);
		pm = getPackageManager();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();
		titleEdit = (EditText)findViewById(R.id.appSCTitleEdit);
		iconView = (ImageView)findViewById(R.id.appSCImageView);
		changeIconButton = (Button)findViewById(R.id.appSCIconChangeButton);
		takeBackupCheck = (CheckBox)findViewById(R.id.appSCTakeBackupCheck);
		createSCButton = (Button)findViewById(R.id.createAppSCButton);

		//アプリ選択画面を起動
		Intent intent = new Intent(this, AppChoiceActivity.class);
		// appInfo and iconDrawable stay null until this activity's result arrives in
		// onActivityResult.
		startActivityForResult(intent, APP_CHOICE_REQUEST);
		changeIconButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//GalleryアプリにIntent
				Intent intent = new Intent();
				intent.setType("image/*");
	            intent.setAction(Intent.ACTION_PICK);
	            startActivityForResult(intent, PICK_ICON_REQUEST);
			}
		});

		createSCButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Relies on the app-choice result having already set appInfo and iconDrawable.
				createShortcut(appInfo ,titleEdit.getText().toString()
						,iconDrawable.getBitmap());
			}
		});
		LinearLayout adLayout = (LinearLayout)findViewById(R.id.createAppSCActivityAdLayout);
		AdMobUtils.setBannerToContainer(this, adLayout, Configs.Id.ADMOB_UNIT_ID);
		interstitialAd = AdMobUtils.setInterstitialAd(this,
				Configs.Id.ADMOB_INTERSTITIAL_UNIT_ID);
	}

	private void createShortcut(ApplicationInfo appInfo, final String title, final Bitmap icon) {
		ShortcutUtils.createAppShortcut(CreateAppShortcutActivity.this, appInfo.packageName, title, icon);
		Toast.makeText(this,getString(R.string.creating_shortcut),
				Toast.LENGTH_LONG).show();
		if(takeBackupCheck.isChecked()){
			if(isIconChanged) {
				// A timestamp with one-second resolution, passed with the custom icon to
				// backupAppIcon; the returned path goes into the backup record.
				DateFormat df = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
				Date date = new Date(System.currentTimeMillis());
				String timeStamp = df.format(date);
				String iconPath = SCBackupUtils.backupAppIcon(this, icon, timeStamp);
				SCBackupUtils.backupShortcut(this, Uri.parse(""), appInfo.packageName
						, getResources().getResourceEntryName(R.string.app), title
						, iconPath, 0xff4d4d4d);
			} else {
				// Without a custom icon, the backup records an empty icon path.
				SCBackupUtils.backupShortcut(this, Uri.parse(""), appInfo.packageName
						, getResources().getResourceEntryName(R.string.app), title, "", 0xff4d4d4d);
			}
			// Runs once after whichever backupShortcut branch was taken.
			SCBackupUtils.commit();
		}
		long createSCCount = prefs.getLong(Configs.Key.CREATE_SC_COUNT_KEY, 0);
		// Pre-increment means the new count is both saved and tested; e.g. a stored 4 becomes 5.
		prefsEditor.putLong(Configs.Key.CREATE_SC_COUNT_KEY, ++createSCCount);
		prefsEditor.commit();
		// Fires on creations 5, 10, 15 and so on. If the ad has not loaded yet, that turn is
		// skipped.
		if(createSCCount % 5 == 0) {
			AdMobUtils.showInterstitialAd(interstitialAd);
		}
		setResult(RESULT_OK);
		finish();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//アプリ選択
		if (requestCode == APP_CHOICE_REQUEST) {
			if (resultCode == RESULT_OK) {
				// The package name that AppChoiceActivity stored under PACKAGE_NAME_KEY.
				String packageName = data.getStringExtra(Configs.Key.PACKAGE_NAME_KEY);
				try {
					appInfo = pm.getApplicationInfo(packageName, 0);
					iconDrawable = ShortcutUtils.getDrawableForSC(CreateAppShortcutActivity.this
							,pm.getApplicationIcon(appInfo));
					titleEdit.setText(pm.getApplicationLabel(appInfo));
					iconView.setImageDrawable(iconDrawable);
				} catch (PackageManager.NameNotFoundException e) {
					// If the package cannot be found, the screen stays open with appInfo
					// unchanged.
					e.printStackTrace();
				}
			}else {
				// Backing out of app choice closes this screen as well, since no shortcut can be
				// made without an app.
				setResult(RESULT_CANCELED);
				finish();
			}
		}
		//アイコン選択
        if (requestCode == PICK_ICON_REQUEST) {
        		if(resultCode == RESULT_OK) {
        			Uri uri = data.getData();
        			// Passes the picked image to a crop action and asks for a square SC_ICON_SIZE
        			// bitmap returned inline in the "data" extra.
        			Intent intent = new Intent("com.android.camera.action.CROP");
        			intent.setData(uri);
        			intent.putExtra("outputX", SC_ICON_SIZE);
        			intent.putExtra("outputY", SC_ICON_SIZE);
        			intent.putExtra("aspectX", 1);
        			intent.putExtra("aspectY", 1);
        			intent.putExtra("scale", false);
        			intent.putExtra("return-data", true);
        			startActivityForResult(intent, CROP_ICON_REQUEST);
        		}
        }
        if(requestCode == CROP_ICON_REQUEST) {       	
        		if(resultCode == RESULT_OK) {
                    Bitmap bitmap = data.getParcelableExtra("data");
                    // Rescaled to SC_ICON_SIZE even though that size was requested, since the crop
                    // app may return a different size.
                    bitmap = Bitmap.createScaledBitmap(bitmap, SC_ICON_SIZE, SC_ICON_SIZE, false);
                    // Sets the bitmap's density to DENSITY_DEFAULT, which controls how it is
                    // scaled when drawn.
                    bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
                    iconDrawable = new BitmapDrawable(bitmap);
					iconView.setImageDrawable(iconDrawable);
        			// Tells createShortcut to back up this custom icon image along with the
        			// shortcut.
        			isIconChanged	= true;
        		}
        }
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		//キャンセル時,Intentにデータを追加しない
		setResult(RESULT_CANCELED);
	}
}
