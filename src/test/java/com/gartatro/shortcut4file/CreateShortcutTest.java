/*
 * Tests CreateShortcutActivity for each shortcut type under Robolectric. A screen is started with
 * the type's string resource id, and every picker it launches is answered in launch order with
 * receiveResult. Each shortcut is checked through the last INSTALL_SHORTCUT broadcast. Backups are
 * read from the JSON file on external storage. The static helpers are shared with AppShortcutTest
 * and OpenShortcutTest.
 */
package com.gartatro.shortcut4file;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CreateShortcutTest {

	/**
	 * Runs before each test. Backups need mounted storage, and clearing the in-memory backup
	 * object keeps one test's backups from leaking into the next.
	 */
	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SCBackupUtils.clearBackupObj();
	}

	/**
	 * The type goes in as an int string-resource id under SCTYPE_ID_NAME. The shortcut itself
	 * later carries that key as a type name such as "image".
	 */
	static CreateShortcutActivity start(int typeId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateShortcutActivity.class);
		intent.putExtra("SCTYPE_ID_NAME", typeId);
		return Robolectric.buildActivity(CreateShortcutActivity.class, intent).setup().get();
	}

	/**
	 * Pops the next activity started for a result and answers it with RESULT_OK. Calls must follow
	 * the order in which the screen launched its pickers. The request is returned so callers can
	 * check its action and type.
	 */
	static Intent pick(Activity activity, Intent result) {
		IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, result);
		return picker.intent;
	}

	/**
	 * The image screen opens its picker while starting, so this answers that picker with the given
	 * URI.
	 */
	static CreateShortcutActivity pickImage(String uri) {
		CreateShortcutActivity activity = start(R.string.image);
		pick(activity, new Intent().setData(Uri.parse(uri)));
		return activity;
	}

	/**
	 * Fails unless the newest broadcast is the launcher's install-shortcut action.
	 */
	static Intent lastBroadcast() {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent intent = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", intent.getAction());
		return intent;
	}

	/** Taps Create and checks the shortcut sent to the home screen. */
	static Intent createAndCheck(Activity activity, String title, String typeName, String uri) {
		activity.findViewById(R.id.createShortcutButton).performClick();
		Intent install = lastBroadcast();
		assertEquals(title, install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		// The stored type is a name string such as "image", and the target is kept in the FILE_URI
		// extra.
		assertEquals(typeName, shortcut.getStringExtra("SCTYPE_ID_NAME"));
		assertEquals(uri, shortcut.getStringExtra("FILE_URI"));
		return install;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Backups sit under "ShrtcutCustomizer/backups.json" in external storage, as one object
	 * holding "backupArray".
	 */
	static JSONArray backups() throws Exception {
		File json = new File(Environment.getExternalStorageDirectory(), "ShrtcutCustomizer/backups.json");
		return new JSONObject(new String(Files.readAllBytes(json.toPath()))).getJSONArray("backupArray");
	}

	@Test
	public void fileAndMediaPicksBecomeShortcutsToOpenShortcutActivity() {
		int[] types = { R.string.image, R.string.music, R.string.movie };
		String[] mimeTypes = { "image/*", "audio/*", "video/*" };
		for (int i = 0; i < types.length; i++) {
			// Media types launch a chooser that wraps ACTION_GET_CONTENT limited to the type's
			// MIME, so the target is read from EXTRA_INTENT.
			Intent chooser = shadowOf(start(types[i])).getNextStartedActivity();
			Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_GET_CONTENT, target.getAction());
			assertEquals(mimeTypes[i], target.getType());
		}

		CreateShortcutActivity activity = pickImage("file:///sdcard/Pictures/cat.png");
		// The title defaults to the picked file's name.
		assertEquals("cat.png", text(activity, R.id.shortcutTitleEdit));
		Intent install = createAndCheck(activity, "cat.png", "image", "file:///sdcard/Pictures/cat.png");
		assertTrue(install.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON) instanceof Bitmap);
		Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		// Every file shortcut opens through OpenShortcutActivity rather than the target app
		// directly.
		assertEquals(OpenShortcutActivity.class.getName(), shortcut.getComponent().getClassName());
		assertTrue(activity.isFinishing());

		// "other" picks any openable file and keeps the path the media provider gives.
		TestProvider.serve("media", new String[] { "_data" }, new Object[] { "/sdcard/Download/report.pdf" });
		CreateShortcutActivity other = start(R.string.other);
		Intent chooser = pick(other, new Intent().setData(Uri.parse("content://media/external/file/5")));
		Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("*/*", target.getType());
		assertTrue(target.hasCategory(Intent.CATEGORY_OPENABLE));
		createAndCheck(other, "report.pdf", "other", "file:///sdcard/Download/report.pdf");
	}

	@Test
	public void aPickedFileKeepsAHashInItsNameAndOneWithNoLocalPathKeepsItsContentUri() {
		// A '#' in the path stays in the title but is percent-encoded as %23 in the stored URI, so
		// it isn't read as a fragment.
		TestProvider.serve("media", new String[] { "_data" }, new Object[] { "/sdcard/Download/a#1.pdf" });
		CreateShortcutActivity other = start(R.string.other);
		pick(other, new Intent().setData(Uri.parse("content://media/external/file/6")));
		createAndCheck(other, "a#1.pdf", "other", "file:///sdcard/Download/a%231.pdf");

		// With no "_data" column, the title comes from "_display_name" and the content URI is kept
		// unchanged.
		TestProvider.serve("docs", new String[] { "_display_name" }, new Object[] { "b.txt" });
		other = start(R.string.other);
		pick(other, new Intent().setData(Uri.parse("content://docs/b")));
		createAndCheck(other, "b.txt", "other", "content://docs/b");
	}

	/**
	 * The music picker is launched first and the icon picker second, so they are popped in that
	 * order.
	 */
	@Test
	public void cancellingTheTargetPickerClosesTheScreenButCancellingTheIconPickDoesNot() {
		CreateShortcutActivity activity = start(R.string.music);
		IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		activity.findViewById(R.id.scIconChangeButton).performClick();
		IntentForResult iconPick = shadowOf(activity).getNextStartedActivityForResult();
		// Only cancelling the target picker closes the screen. A cancelled icon pick leaves the
		// current icon.
		shadowOf(activity).receiveResult(iconPick.intent, Activity.RESULT_CANCELED, null);
		assertFalse(activity.isFinishing());
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bookmarkChoiceListsBrowserBookmarksAndReturnsThePickedOne() {
		// Two bookmark rows with columns for title, URL, visits, date and the bookmark flag.
		TestProvider.serve("browser", new String[] { "title", "url", "visits", "date", "bookmark" },
				new Object[] { "Example", "http://example.com/", 3, 0, 1 },
				new Object[] { "Docs", "http://docs.example/", 1, 0, 1 });
		CreateShortcutActivity activity = start(R.string.bookmark);
		IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(BookmarkChoiceActivity.class.getName(), picker.intent.getComponent().getClassName());

		BookmarkChoiceActivity choice = Robolectric.buildActivity(BookmarkChoiceActivity.class, picker.intent).setup().get();
		// The choice screen queries the provider's bookmarks table.
		assertEquals("content://browser/bookmarks", TestProvider.lastUri.toString());
		ListView list = (ListView) choice.findViewById(R.id.bookmarkList);
		assertEquals(2, list.getCount());
		// Each row shows the title in the title view and the URL in the description view.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Docs", ((TextView) row.findViewById(R.id.checkListTitleTV)).getText().toString());
		assertEquals("http://docs.example/", ((TextView) row.findViewById(R.id.checkListDescTV)).getText().toString());
		// Clicking position 1 picks the second row, whose title and URL become the shortcut's
		// title and target.
		list.performItemClick(row, 1, 1);
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(choice).getResultIntent());

		createAndCheck(activity, "Docs", "bookmark", "http://docs.example/");
	}

	@Test
	public void contactPicksTitleEmailAndPhoneShortcuts() {
		// The fake contacts provider answers every query with this one row.
		TestProvider.serve("com.android.contacts", new String[] { "display_name", "data1" },
				new Object[] { "Alice", "alice@example.com" });
		CreateShortcutActivity email = start(R.string.email);
		// The contact id is the last path segment (7), and it is passed as the selection argument
		// when the email table is queried.
		Intent picker = pick(email, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
		assertEquals(ContactsContract.Contacts.CONTENT_URI, picker.getData());
		assertEquals("Alice", text(email, R.id.shortcutTitleEdit));
		assertEquals(ContactsContract.CommonDataKinds.Email.CONTENT_URI, TestProvider.lastUri);
		assertEquals("7", TestProvider.lastSelectionArgs[0]);

		TestProvider.serve("com.android.contacts", new String[] { "display_name", "data1" },
				new Object[] { "Bob", "555-0100" });
		CreateShortcutActivity phone = start(R.string.phone_number);
		// Phone picks come from the phone data type, and the title is the number itself rather
		// than the contact name.
		picker = pick(phone, new Intent().setData(Uri.parse("content://com.android.contacts/data/3")));
		assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, picker.getType());
		assertEquals("555-0100", text(phone, R.id.shortcutTitleEdit));
	}

	@Test
	public void hexFieldAndColorPickerTintTheIconAndACroppedImageReplacesIt() {
		CreateShortcutActivity activity = pickImage("file:///sdcard/Pictures/cat.png");
		EditText hex = (EditText) activity.findViewById(R.id.scIconHexColorEdit);
		// A parsable hex value becomes the multiply colour of the icon's colour filter.
		hex.setText("#FF00FF00");
		assertEquals(0xFF00FF00, activity.scIconColorFilter.getColorMultiply());
		// "#FF0" doesn't parse, so the filter keeps #FF00FF00.
		hex.setText("#FF0");
		assertEquals(0xFF00FF00, activity.scIconColorFilter.getColorMultiply());

		activity.findViewById(R.id.scIconColorChangeButton).performClick();
		ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
		EditText pickerHex = (EditText) picker.findViewById(R.id.colorPickerHexEdit);
		// The picker opens on the icon's current colour.
		assertEquals("#FF00FF00", pickerHex.getText().toString());
		pickerHex.setText("#80112233");
		((SeekBar) picker.findViewById(R.id.colorPickerRedSeek)).setProgress(0xAA);
		picker.findViewById(R.id.colorPickerOkButton).performClick();
		assertFalse(picker.isShowing());
		assertEquals("#80AA2233", hex.getText().toString());
		assertEquals(0x80AA2233, activity.scIconColorFilter.getColorMultiply());

		TestProvider.serve("media", new String[] { "_data" }); // the gallery's provider
		activity.findViewById(R.id.scIconChangeButton).performClick();
		// Changing the icon starts an ACTION_PICK for images, and the picked URI is sent on to a
		// crop request.
		Intent iconPick = pick(activity, new Intent().setData(Uri.parse("content://media/external/images/9")));
		assertEquals(Intent.ACTION_PICK, iconPick.getAction());
		assertEquals("image/*", iconPick.getType());
		// A crop result without a "data" bitmap leaves the icon and the backup option as they
		// were.
		Intent crop = pick(activity, new Intent()); // a crop app that hands back no bitmap leaves the icon
		CheckBox backup = (CheckBox) activity.findViewById(R.id.takeBackupCheck);
		assertTrue(backup.isEnabled());
		// The same crop request is answered again, this time with a bitmap.
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals("content://media/external/images/9", crop.getDataString());
		// The cropped bitmap is scaled to 72 dp wide: 72 px at density 1, or 144 px at density 2.
		assertEquals((int) (72 * Resources.getSystem().getDisplayMetrics().density), activity.scIconDrawable.getBitmap().getWidth());
		// With a cropped icon the backup box is cleared and disabled.
		assertFalse(backup.isChecked());
		assertFalse(backup.isEnabled());
	}

	@Test
	public void checkedBackupsAreKeptAndEveryFifthShortcutShowsTheInterstitial() throws Exception {
		// The first shortcut is made with the backup box left checked, its default here.
		CreateShortcutActivity first = pickImage("file:///sdcard/Pictures/cat.png");
		((EditText) first.findViewById(R.id.scIconHexColorEdit)).setText("#FF112233");
		first.findViewById(R.id.createShortcutButton).performClick();
		JSONObject saved = backups().getJSONObject(0);
		assertEquals("image", saved.getString("typeName"));
		assertEquals("cat.png", saved.getString("title"));
		assertEquals(0xFF112233, saved.getInt("color"));
		assertEquals("file:///sdcard/Pictures/cat.png", saved.getString("uri"));
		assertTrue(saved.getLong("createdTime") > 0);

		// Only the in-memory state is dropped, so the later count relies on the file on storage.
		SCBackupUtils.clearBackupObj(); // as in a fresh process
		CreateShortcutActivity second = pickImage("file:///sdcard/Pictures/dog.png");
		((CheckBox) second.findViewById(R.id.takeBackupCheck)).setChecked(false);
		second.findViewById(R.id.createShortcutButton).performClick();
		assertEquals(1, backups().length());
		assertEquals("cat.png", backups().getJSONObject(0).getString("title"));

		// Two shortcuts made so far: the third and fourth show nothing, the fifth shows the ad.
		final int[] shown = { 0 };
		for (int made = 3; made <= 5; made++) {
			CreateShortcutActivity next = pickImage("file:///sdcard/Pictures/" + made + ".png");
			// Replaces the activity's interstitial with one that records show() instead of
			// displaying an ad.
			next.interstitialAd = new InterstitialAd(next) {
				@Override
				public void show() {
					shown[0]++;
				}
			};
			AdMobUtils.loadInterstitialAd(next.interstitialAd);
			next.findViewById(R.id.createShortcutButton).performClick();
			assertEquals(made == 5 ? 1 : 0, shown[0]);
		}
		// Every creation is counted, including the one without a backup, so the counter reaches 5.
		assertEquals(5, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getLong("CREATE_SC_COUNT", 0));
	}
}
