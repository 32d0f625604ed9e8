/*
 * Stores shortcut backups as one JSON object: a static copy in memory, mirrored in backups.json in
 * the app folder on external storage. loadBackupDataObj reads the file only while the in-memory
 * object is empty, and it makes sure the backupArray key exists. backupShortcut appends one record
 * with the current time, and getBackupDataList returns the records newest first. Changes reach the
 * file only when commit rewrites the whole object. clearBackupObj forces the next load to read the
 * file again. backupAppIcon writes a PNG of an icon into the same folder and returns its path,
 * which is recorded as a backup's iconPath.
 */
package com.gartatro.shortcut4file;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SCBackupUtils {

	private final static String LOG_TAG = SCBackupUtils.class.getName();

	/**
	 * An empty object means nothing has been loaded yet.
	 */
	private static JSONObject backupDataObj = new JSONObject();

	public static void backupShortcut(Context context, Uri uri,
			String packageName, String typeName, String title, String iconPath,
			int color) {

		// Loading first makes the new record join the records already on file instead of replacing
		// them when commit runs.
		loadBackupDataObj(context);

		try {
			JSONArray backupDataArray = backupDataObj
					.getJSONArray(SCBackupUtils.Key.BACKUP_ARRAY_KEY);
			JSONObject backupData = new JSONObject();

			backupData.put(SCBackupUtils.Key.DataKey.URI_KEY, uri.toString());

			backupData.put(SCBackupUtils.Key.DataKey.PACKAGE_NAME_KEY,
					packageName);

			backupData.put(SCBackupUtils.Key.DataKey.TYPE_NAME_KEY, typeName);

			backupData.put(SCBackupUtils.Key.DataKey.TITLE_KEY, title);

			backupData.put(SCBackupUtils.Key.DataKey.ICON_PATH_KEY, iconPath);

			backupData.put(SCBackupUtils.Key.DataKey.COLOR_KEY, color);

			backupData.put(SCBackupUtils.Key.DataKey.CREATED_TIME_KEY,
					System.currentTimeMillis());

			// Putting at index length() appends the record after the existing ones.
			backupDataArray.put(backupDataArray.length(), backupData);
			backupDataObj.put(SCBackupUtils.Key.BACKUP_ARRAY_KEY,
					backupDataArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.i(LOG_TAG, backupDataObj.toString());
	}

	public static void backupShortcut(Context context, Uri uri, String typeName,
			String title, int color) {
		// Non-app records carry an empty package name and icon path.
		backupShortcut(context, uri, "", typeName, title, "", color);
	}

	public static void backupAppShortcut(Context context, Uri uri,
			String typeName, String title, int color) {
		// The stored type is always "app", the entry name of R.string.app, which
		// RestoreShortcutActivity resolves back to its app branch.
		backupShortcut(context, uri, "", context.getResources()
				.getResourceEntryName(R.string.app), title, "", color);
	}

	public static String backupAppIcon(Context context, Bitmap icon,
			String name) {
		File appDir = getBackupDir();

		// The file is named after name, so saving again under the same name overwrites the earlier
		// icon.
		File iconFile = new File(appDir, name + ".png");
		if (!iconFile.exists()) {
			try {
				iconFile.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		try {
			FileOutputStream out = new FileOutputStream(iconFile);
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			icon.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return iconFile.getAbsolutePath();
	}

	public static void clearBackupObj() {
		backupDataObj = new JSONObject();
	}

	private static void loadBackupDataObj(Context context) {
		// After a load the object holds at least backupArray, so later calls skip the file until
		// clearBackupObj runs.
		if (backupDataObj.length() == 0) {
			File root = Environment.getExternalStorageDirectory();
			File appDir = new File(root, Configs.Value.APP_DIR_NAME);

			appDir.mkdir();
			File jsonFile = new File(appDir, "backups.json");
			if (!jsonFile.exists()) {
				try {
					jsonFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			try {
				FileInputStream in = new FileInputStream(jsonFile);
				// The buffer is sized to the file. A just-created empty file gives "", which fails
				// to parse; since its length is 0 it is not renamed, and the object stays empty
				// until backupArray is added below.
				byte[] buffer = new byte[(int) jsonFile.length()];
				in.read(buffer);
				in.close();

				backupDataObj = new JSONObject(new String(buffer));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				// An unreadable file is kept aside, so the next commit doesn't overwrite its backups.
				if (jsonFile.length() > 0) jsonFile.renameTo(new File(appDir, "backups.json.unreadable"));
				e.printStackTrace();
			}

			// This guarantees the key, so the getJSONArray calls elsewhere find an array even
			// after a failed read.
			if (!backupDataObj.has(SCBackupUtils.Key.BACKUP_ARRAY_KEY)) {
				try {
					backupDataObj.put(SCBackupUtils.Key.BACKUP_ARRAY_KEY,
							new JSONArray());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}

	public static List<JSONObject> getBackupDataList(Context context) {

		loadBackupDataObj(context);

		List<JSONObject> dataList = new ArrayList<JSONObject>();

		try {
			JSONArray dataArray = backupDataObj
					.getJSONArray(SCBackupUtils.Key.BACKUP_ARRAY_KEY);

			for (int i = 0; i < dataArray.length(); i++) {
				// Inserting at 0 reverses the order: records stored as a, b, c come back as c, b,
				// a, newest first.
				dataList.add(0, dataArray.getJSONObject(i));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return dataList;
	}

	public static void commit() {
		File root = Environment.getExternalStorageDirectory();
		File appDir = new File(root, Configs.Value.APP_DIR_NAME);

		appDir.mkdir();

		File jsonFile = new File(appDir, "backups.json");
		try {
			// Opening the stream truncates the file, so it ends up holding exactly the current
			// in-memory object.
			FileOutputStream out = new FileOutputStream(jsonFile);

			String json = backupDataObj.toString();
			out.write(json.getBytes());

			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static File getBackupDir() {
		File root = Environment.getExternalStorageDirectory();
		File appDir = new File(root, Configs.Value.APP_DIR_NAME);

		appDir.mkdir();

		return appDir;
	}

	public static boolean checkBackupable() {
		String state = Environment.getExternalStorageState();

		// True only when external storage is mounted with read and write access.
		return Environment.MEDIA_MOUNTED.equals(state);
	}

	/**
	 * These strings are the field names in backups.json; renaming one makes existing records read
	 * back as defaults.
	 */
	public static class Key {
		public static final String BACKUP_ARRAY_KEY = "backupArray";

		public static class DataKey {
			public static final String URI_KEY = "uri";
			public static final String PACKAGE_NAME_KEY = "packageName";
			public static final String TYPE_NAME_KEY = "typeName";
			public static final String TITLE_KEY = "title";
			public static final String ICON_PATH_KEY = "iconPath";
			public static final String COLOR_KEY = "color";
			public static final String CREATED_TIME_KEY = "createdTime";
		}
	}
}
