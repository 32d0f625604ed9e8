/*
 * Static helpers that attach a smart banner ad to the end of a view container and manage an
 * interstitial ad. setBanner finds the activity's content root and passes it to
 * setBannerToContainer. That method skips adding when the container's last child is already an
 * AdView, so repeated calls do not stack banners. setInterstitialAd starts a load at once and
 * reloads after each close. That way showInterstitialAd, which shows only a fully loaded ad, has a
 * fresh one ready for its next call.
 */
package com.gartatro.shortcut4file;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobUtils {
	
	private static String LOG_TAG = AdMobUtils.class.getName();
	
	/** 
	 * 指定したActivityのルートViewの末尾にバナー広告を取り付けて取得<br> 
	 * android.R.id.content の最初の子Viewをコンテナとして使用する
	 * @param activity 広告対象Activity
	 * @param adUnitId 広告ユニットID
	 * @return 広告View　追加しなかった場合はNull
	 */
	public static AdView setBanner(Activity activity, String adUnitId) {
		ViewGroup cFrame = (ViewGroup)activity.findViewById(android.R.id.content);
		// Takes the first child of the content frame. With no content view set, getChildAt returns
		// null and setBannerToContainer only logs an error.
		ViewGroup rootView = (ViewGroup)cFrame.getChildAt(0);			//ルートViewを取得
		return setBannerToContainer(activity, rootView, adUnitId);
	}

	/** 
	 * 指定したコンテナの末尾にバナー広告を取り付けて取得<br> 
	 * 末尾が既に広告Viewの場合は追加しない
	 * @param activity 広告対象Activity
	 * @param container 広告対象コンテナ（ViewGroup)
	 * @param adUnitId 広告ユニットID
	 * @return 広告View　追加しなかった場合はNull
	 */
	public static AdView setBannerToContainer(Activity activity, ViewGroup container, String adUnitId) {
		//広告設定
		AdView adView = null;
		if(container != null) {
			// Only the last child is checked, so an AdView elsewhere in the container does not
			// stop a new one from being added.
			if(!containBottomAdView(container)) {
				adView = new AdView(activity);
				adView.setAdUnitId(adUnitId);
				adView.setAdSize(AdSize.SMART_BANNER);				//バナー広告のサイズを設定
				AdRequest adRequest = new AdRequest.Builder().build(); //広告のリクエストを作成						
				adView.loadAd(adRequest);							//広告をロード
				// addView appends, placing the banner after every existing child.
				container.addView(adView);							//広告をレイアウトにセット
			}
		}else {
			Log.e(LOG_TAG, "Not found container.");
		}
		// Null both when the container is missing and when a banner already sits at the end.
		return adView;
	}
	
	private static boolean containBottomAdView(ViewGroup container) {
		int childCount = container.getChildCount();
		if(childCount == 0) {
			return false;
		}
		View lastChild = container.getChildAt(childCount-1);
		if(lastChild instanceof AdView) {
			return true;
		}
		return false;
	}
	
	public static InterstitialAd setInterstitialAd(final Context context, String unitId) {
		final InterstitialAd interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(unitId);
		// The listener below only reacts to close events, which cannot happen before a show, so
		// attaching it after this first load misses nothing.
		loadInterstitialAd(interstitialAd);
		
		//広告が閉じた時のイベントには次の広告をロード
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				loadInterstitialAd(interstitialAd);
			}
		});
		return interstitialAd;
	}
	
	public static void loadInterstitialAd(final InterstitialAd interstitialAd) {
		if(interstitialAd != null) {
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);
		}
	}
	
	public static void showInterstitialAd(InterstitialAd interstitialAd) {
		// Calls made before loading finishes are ignored, not queued for later.
		if(interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

}
