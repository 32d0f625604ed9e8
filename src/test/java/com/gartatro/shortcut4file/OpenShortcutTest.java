/*
 * Tests OpenShortcutActivity, which turns a shortcut intent into the activity for its target. Each
 * case builds the shortcut through ShortcutUtils as the app does, starts the opener with it, and
 * inspects the one intent it starts.
 */
package com.gartatro.shortcut4file;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OpenShortcutTest {

	/** Makes the shortcut as the app does, then starts it as the home screen does. */
	static Intent open(int typeId, String uri, String packageName) {
		ShortcutUtils.createShortcut(RuntimeEnvironment.getApplication(), typeId, Uri.parse(uri), packageName, "t",
				Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		Intent shortcut = CreateShortcutTest.lastBroadcast().getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		OpenShortcutActivity activity = Robolectric.buildActivity(OpenShortcutActivity.class, shortcut).create().get();
		assertTrue(activity.isFinishing());
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void eachTypeOpensItsTarget() {
		AppShortcutTest.install("com.example.maps", "Maps", true);
		// The URI is empty here; the package's launcher activity is started in a new task.
		Intent app = open(R.string.app, "", "com.example.maps");
		assertEquals("com.example.maps.Main", app.getComponent().getClassName());
		assertTrue((app.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		int[] files = { R.string.image, R.string.music, R.string.movie, R.string.other };
		String[] mimeTypes = { "image/*", "audio/*", "video/*", "*/*" };
		for (int i = 0; i < files.length; i++) {
			// The MIME type follows the shortcut's type, not the path, since "f" has no extension.
			Intent view = open(files[i], "file:///sdcard/f", "");
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(mimeTypes[i], view.getType());
			assertEquals("file:///sdcard/f", view.getDataString());
		}

		Intent bookmark = open(R.string.bookmark, "http://example.com/", "");
		assertEquals(Intent.ACTION_VIEW, bookmark.getAction());
		assertEquals("http://example.com/", bookmark.getDataString());

		TestProvider.serve("com.android.contacts", new String[] { "data1" }, new Object[] { "alice@example.com" });
		// The contact id in the URI is used to look up the address, which is offered through a
		// chooser wrapping a mailto SENDTO.
		Intent chooser = open(R.string.email, "content://com.android.contacts/contacts/7", "");
		assertEquals("7", TestProvider.lastSelectionArgs[0]);
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals("mailto", email.getData().getScheme());
		assertEquals("alice@example.com", email.getData().getSchemeSpecificPart());

		TestProvider.serve("com.android.contacts", new String[] { "data1" }, new Object[] { "555-0100" });
		// The number is looked up the same way and opened in the dialer, not called.
		Intent dial = open(R.string.phone_number, "content://com.android.contacts/data/3", "");
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:555-0100", dial.getDataString());
	}

	@Test
	public void aFileThatNoAppOpensEndsWithANote() {
		// With activity checks on, a start that no activity resolves fails, so nothing is started
		// and the opener shows a note instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertNull(open(R.string.other, "file:///sdcard/f.xyz", ""));
		assertEquals("This shortcut can't be opened.", ShadowToast.getTextOfLatestToast());
	}
}
