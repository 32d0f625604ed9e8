/*
 * Receives the intent fired by a created home-screen shortcut and acts on it without showing any
 * screen of its own. It reads three extras: a type name, a uri string and a package name. The type
 * name is resolved by name to a string resource id, and that id picks the branch. The app type
 * starts the package's launcher activity. Bookmark, email and phone types go to dedicated helpers.
 * Other types start a view intent with a MIME pattern chosen by the type. The branches call
 * finish() after starting their target.
 */
package com.gartatro.shortcut4file;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.Toast;

public class OpenShortcutActivity extends Activity {

	private static final String LOG_TAG = OpenShortcutActivity.class.getName();

	private final int OPEN_SHORTCUT_REQUEST_CODE = 0;

	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEdit;
	private PackageManager pm;

	private int scTypeId;
	private Uri uri;
	private String packageName;

	public OpenShortcutActivity() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEdit = prefs.edit();

		pm = getPackageManager();

		// get SCTypeId & Uri & Package-Name from shortcut intent.
		Intent intent = getIntent();
		// The type arrives as a resource entry name such as "image", not as a resource id.
		String scTypeIdName = intent.getStringExtra(Configs.Key.SCTYPE_ID_NAME_KEY);
		if (scTypeIdName == null) {
			scTypeIdName = "other";
		}

		// When no string with that name exists, getIdentifier returns 0, and openFile then takes
		// its default case.
		scTypeId = getResources().getIdentifier(scTypeIdName, "string",
				getPackageName());
		uri = Uri.parse(intent.getStringExtra(Configs.Key.FILE_URI_KEY));
		packageName = intent.getStringExtra(Configs.Key.PACKAGE_NAME_KEY);
		if (packageName == null) {
			// An empty name gives getLaunchIntentForPackage a non-null argument; no package
			// matches it, so launchApp only finishes.
			packageName = "";
		}

		// launch apprication or open file if on shortcut clicked.
		if (scTypeId == R.string.app) {
			launchApp(packageName);
		} else {
			openFile(uri);
		}
	}

	// launch the apprication.
	private void launchApp(String packageName) {
		// This returns null for a package that isn't installed or has no launcher activity; in
		// that case nothing starts and the activity just finishes.
		Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
		if (launchIntent != null) {
			// NEW_TASK is needed because the target runs in its own task rather than above this
			// short-lived activity.
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(launchIntent);
		}

		finish();
	}

	// open file by ordinal application.
	private void openFile(Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// This intent is used only by the media and default cases; the three helper cases return
		// before it is started.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		switch (scTypeId) {

		case R.string.bookmark:
			openBookmark(uri);
			finish();
			return;
		case R.string.email:
			openEmail(uri);
			finish();
			return;
		case R.string.phone_number:
			openPhoneNumber(uri);
			finish();
			return;
		case R.string.image:
			intent.setDataAndType(uri, "image/*");
			break;
		case R.string.music:
			intent.setDataAndType(uri, "audio/*");
			break;
		case R.string.movie:
			intent.setDataAndType(uri, "video/*");
			break;
		default:
			intent.setDataAndType(uri, "*/*");
		}

		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// The toast is shown and the code still reaches finish() below.
			Toast.makeText(this, R.string.cannot_open_shortcut, Toast.LENGTH_LONG).show();
		}

		finish();
	}

	private void openEmail(Uri uri) {
		Cursor c = null;
		try {

			String email = "";
			// The last path segment is taken as the contact id, so a uri ending in "/contacts/42"
			// queries the rows for contact "42".
			String id = uri.getLastPathSegment();

			// look up the e-mail address of the contact.
			c = getContentResolver().query(Email.CONTENT_URI, null,
					Email.CONTACT_ID + "=?", new String[] { id }, null);

			// If the contact has no email row, the address stays empty and the mailto uri carries
			// no recipient.
			if (c.moveToFirst()) {
				email = c.getString(c.getColumnIndex(Email.DATA1));
			}

			// open email-intent-application-chooser-dialog.
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
					Uri.fromParts("mailto", email, null));
			emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The chooser lets the user pick a mail app and uses the email string as its title.
			startActivity(Intent.createChooser(emailIntent,
					getString(R.string.email)));
		} catch (Exception err) {
			err.printStackTrace();
			Toast.makeText(this, R.string.cannot_open_shortcut, Toast.LENGTH_LONG).show();
		} finally {
			if (c != null) {
				c.close();
			}
		}

	}

	private void openPhoneNumber(Uri uri) {
		// The uri is queried directly as a phone data row, and DATA1 of its first row is the
		// number.
		Cursor c = managedQuery(uri, null, null, null, null);

		if (c.moveToFirst()) {
			String phoneNumber = c.getString(c.getColumnIndex(Phone.DATA1));
			// ACTION_DIAL only pre-fills the dialer; the user still has to place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + phoneNumber));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

		}
	}

	private void openBookmark(Uri uri) {
		// The stored uri is handed to ACTION_VIEW unchanged, and whichever app claims it opens it.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
		browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(browserIntent);
	}

}
