/*
 * Runs the app-shortcut flow under Robolectric. It fakes installed packages and opens the create
 * screen, which immediately asks AppChoiceActivity for an app. It then waits for the app list to
 * load, filters it with the search box and returns the pick. Next it swaps the icon through a
 * gallery pick and a crop, and creates the shortcut. The install broadcast and the backup JSON are
 * checked at the end. install is also used by OpenShortcutTest.
 */
package com.gartatro.shortcut4file;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AppShortcutTest {

	/**
	 * Registers a package with the shadow package manager. When launchable, it adds an activity
	 * named packageName + ".Main" with a MAIN/LAUNCHER filter, and the test shows that only such
	 * apps are listed.
	 */
	static void install(String packageName, String label, boolean launchable) {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		pm.installPackage(info);
		setIcon(packageName);
		if (launchable) {
			ComponentName main = new ComponentName(packageName, packageName + ".Main");
			pm.addActivityIfNotPresent(main);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			pm.addIntentFilterForActivity(main, filter);
		}
	}

	/** The host's launcher gives every app a bitmap icon; Robolectric's default is an adaptive one. */
	static void setIcon(String packageName) {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(packageName,
				new BitmapDrawable(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
	}

	/**
	 * Reads the adapter's current rows, so it reflects the last search; each item is cast to
	 * CheckableListData.
	 */
	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) titles.add(((CheckableListData) list.getAdapter().getItem(i)).title);
		return titles;
	}

	/**
	 * The filter is applied when the search button is clicked, not while typing.
	 */
	static void search(AppChoiceActivity choice, String keyword) {
		((EditText) choice.findViewById(R.id.appSearchEditText)).setText(keyword);
		choice.findViewById(R.id.appSearchButton).performClick();
	}

	@Test
	public void choosesALaunchableAppAndInstallsItsShortcutWithItsIconBackedUp() throws Exception {
		// The backup file lives on external storage, so storage must read as mounted;
		// clearBackupObj drops backups kept from earlier tests.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SCBackupUtils.clearBackupObj();
		install("com.example.maps", "Maps", true);
		install("com.example.mail", "Mail", true);
		install("com.example.service", "Service", false);
		// The app itself has a launcher activity and is listed as well, so it needs a bitmap icon
		// too.
		setIcon(RuntimeEnvironment.getApplication().getPackageName());
		CreateAppShortcutActivity activity = Robolectric.buildActivity(CreateAppShortcutActivity.class).setup().get();
		// Creating the screen starts the app chooser for a result at once.
		IntentForResult choose = shadowOf(activity).getNextStartedActivityForResult();
		AppChoiceActivity choice = Robolectric.buildActivity(AppChoiceActivity.class, choose.intent).setup().get();
		// Loading ends when the dialog closes. The loop polls up to 500 times at 10 ms, idling the
		// main looper so posted results can run.
		Dialog loading = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 500 && loading.isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		ListView list = (ListView) choice.findViewById(R.id.appChoiceListView);
		assertTrue(titles(list).containsAll(List.of("Maps", "Mail", "Shortcut4File")));
		assertFalse(titles(list).contains("Service"));
		// Matching is case-sensitive: "Ma" keeps the two apps containing it, "ma" matches none,
		// and "" restores all three.
		search(choice, "Ma");
		assertEquals(Set.of("Maps", "Mail"), new HashSet<>(titles(list)));
		search(choice, "ma");
		assertEquals(0, titles(list).size());
		search(choice, "");
		assertEquals(3, titles(list).size());
		search(choice, "Maps");
		// After filtering to one app, position 0 is that app.
		list.performItemClick(null, 0, 0);
		// Robolectric does not route results between activities, so the choice's result intent is
		// handed back by hand.
		shadowOf(activity).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(choice).getResultIntent());
		assertEquals("Maps", ((EditText) activity.findViewById(R.id.appSCTitleEdit)).getText().toString());
		assertNotNull(((ImageView) activity.findViewById(R.id.appSCImageView)).getDrawable());

		// The gallery provider returns an empty cursor, and the flow still goes on to the crop
		// step.
		TestProvider.serve("media", new String[] { "_data" }); // the gallery's provider
		activity.findViewById(R.id.appSCIconChangeButton).performClick();
		// The first answer is the gallery pick and the second is the crop result carrying a "data"
		// bitmap.
		CreateShortcutTest.pick(activity, new Intent().setData(Uri.parse("content://media/external/images/9")));
		Intent crop = CreateShortcutTest.pick(activity, new Intent().putExtra("data", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		activity.findViewById(R.id.createAppSCButton).performClick();

		Intent install = CreateShortcutTest.lastBroadcast();
		assertEquals("Maps", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals("app", shortcut.getStringExtra("SCTYPE_ID_NAME"));
		assertEquals("com.example.maps", shortcut.getStringExtra("PACKAGE_NAME"));
		// The backup stores the package name and the path of an icon PNG that was written with
		// content.
		JSONObject saved = CreateShortcutTest.backups().getJSONObject(0);
		assertEquals("com.example.maps", saved.getString("packageName"));
		assertTrue(saved.getString("iconPath").endsWith(".png"));
		assertTrue(new File(saved.getString("iconPath")).length() > 0);
		assertTrue(activity.isFinishing());
	}

	/**
	 * A cancelled app choice finishes the create screen, since it has nothing to make a shortcut
	 * of.
	 */
	@Test
	public void cancellingTheAppChoiceClosesTheCreateScreen() {
		CreateAppShortcutActivity activity = Robolectric.buildActivity(CreateAppShortcutActivity.class).setup().get();
		IntentForResult choose = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(choose.intent, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
	}
}
