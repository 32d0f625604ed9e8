/*
 * Shared constants: shortcut-type-to-icon mapping, ad unit IDs, keys for preferences and intents,
 * and the app's directory name.
 */
package com.gartatro.shortcut4file;

import java.util.HashMap;

/**
 *各種定数群
 */
public class Configs {
	/**
	 * ショートカットのタイプIDとアイコンIDの対応
	*/
	private static HashMap<Integer, Integer> scIconIdMap = new HashMap<Integer, Integer>(){
		//Mapのイニシャライザ
		{
			// Keys are string resource IDs that name a shortcut type; values are the matching
			// drawable IDs.
			put(R.string.app, R.drawable.icon_app);
			put(R.string.image, R.drawable.icon_image);
			put(R.string.music, R.drawable.icon_music);
			put(R.string.movie, R.drawable.icon_movie);
			put(R.string.email, R.drawable.icon_email);
			put(R.string.phone_number, R.drawable.icon_phone);
			put(R.string.other, R.drawable.icon_shortcut);
			put(R.string.bookmark, R.drawable.icon_bookmark);
		}
	};

	public static class Id {
		public static final String ICON_CUSTOMIZER_ITEM_ID = "icon_customizer_id";
		public static final String ADMOB_UNIT_ID = "YOUR_ADMOB_BANNER_UNIT_ID";
		public static final String ADMOB_INTERSTITIAL_UNIT_ID = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
	}

	public static class Key {
		//SPやIntentで使用しているKEY
		public static final String FILE_URI_KEY = "FILE_URI";
		public static final String CREATE_SC_COUNT_KEY = "CREATE_SC_COUNT";
		public static final String PACKAGE_NAME_KEY = "PACKAGE_NAME";
		public static final String OPEN_SC_COUNT_KEY = "OPEN_SC_COUNT";
		public static final String SCTYPE_ID_NAME_KEY = "SCTYPE_ID_NAME";
		public static final String BOOKMARK_TITLE_KEY = "BOOKMARK_TITLE";
	}

	public static class Value {
		//アプリ用ディレクトリ名
		public static final String APP_DIR_NAME = "ShrtcutCustomizer";
	}

	/**
	 * For example, R.string.music returns R.drawable.icon_music, while any ID missing from the map
	 * returns defaultId.
	 */
	public static int getSCIconId(int typeId, int defaultId) {
		return (scIconIdMap.containsKey(typeId) ?
						scIconIdMap.get(typeId): defaultId);
	}
}
