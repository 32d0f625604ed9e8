/*
 * Runs a full backup-and-restore round trip. It writes three shortcut backups, opens the restore
 * screen from the main menu, unchecks one entry and restores the rest. It then checks the list
 * order and checked state, the broadcasts sent for the remaining entries, and that a successful
 * result closes both the restore screen and the main screen.
 */
package com.gartatro.shortcut4file;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RestoreShortcutTest {

	@Test
	public void restoresTheCheckedBackupsAndReportsToTheMainScreen() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SCBackupUtils.clearBackupObj();
		Context app = RuntimeEnvironment.getApplication();
		// Three kinds of backup are written in this order: a file image, an app with a saved 30x30
		// icon, and a web bookmark.
		SCBackupUtils.backupShortcut(app, Uri.parse("file:///sdcard/a.png"), "image", "a.png", 0xFF112233);
		String icon = SCBackupUtils.backupAppIcon(app, Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888), "icon");
		// The app backup passes an empty Uri and refers to its icon by the name that backupAppIcon
		// returned.
		SCBackupUtils.backupShortcut(app, Uri.parse(""), "com.example.maps", "app", "Maps", icon, -11711155);
		SCBackupUtils.backupShortcut(app, Uri.parse("http://example.com/"), "bookmark", "Example", 0xFF445566);
		SCBackupUtils.commit();
		SCBackupUtils.clearBackupObj();

		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(main.get()).clickMenuItem(R.id.itemRestoreBackup);
		IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
		assertEquals(3, started.requestCode); // RESTORE_SHORTCUT_REQUEST
		RestoreShortcutActivity restore = Robolectric.buildActivity(RestoreShortcutActivity.class, started.intent).setup().get();

		ListView list = (ListView) restore.findViewById(R.id.backupListView);
		// The list shows the last backup first, so this is the reverse of the order written above.
		String[] newestFirst = { "Example", "Maps", "a.png" };
		assertEquals(3, list.getCount());
		for (int i = 0; i < 3; i++) {
			SCBackupListData data = (SCBackupListData) list.getItemAtPosition(i);
			assertEquals(newestFirst[i], data.title);
			assertTrue(data.isChecked);
			assertTrue(data.description.matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		}
		// Clicking row 0 unchecks the Example bookmark, which leaves Maps and a.png to be
		// restored.
		list.performItemClick(null, 0, 0);
		assertFalse(((SCBackupListData) list.getItemAtPosition(0)).isChecked);

		// Broadcasts already sent are counted first, so only those from the restore button are
		// inspected.
		int before = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
		((Button) restore.findViewById(R.id.restoreShortcutsButton)).performClick();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// One broadcast is sent per checked entry, in list order: Maps, then a.png. The unchecked
		// bookmark sends none.
		assertEquals(before + 2, sent.size());
		Intent appShortcut = sent.get(before);
		assertEquals("Maps", appShortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertEquals(30, ((Bitmap) appShortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON)).getWidth());
		Intent appTarget = appShortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals("com.example.maps", appTarget.getStringExtra("PACKAGE_NAME"));
		Intent imageTarget = sent.get(before + 1).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals("image", imageTarget.getStringExtra("SCTYPE_ID_NAME"));
		assertEquals("file:///sdcard/a.png", imageTarget.getStringExtra("FILE_URI"));

		assertTrue(restore.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(restore).getResultCode());
		// The result is handed back while the main screen is paused, as it is when returning from
		// another screen. RESULT_OK must make the main screen finish.
		main.pause();
		shadowOf(main.get()).receiveResult(started.intent, Activity.RESULT_OK, null);
		main.resume();
		assertTrue(main.get().isFinishing());
	}
}
