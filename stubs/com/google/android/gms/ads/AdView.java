/*
 * Stand-in for the Google Mobile Ads banner view, which no registry here serves. An ad service is
 * not rebuilt: this is an empty View that takes the unit id, size and request and shows no ad. It
 * measures like a banner: the width that it is given and its size's height, never all on offer.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private String adUnitId;
	private AdSize adSize;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = adSize == null ? 0 : adSize.getHeightInPixels(getContext());
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	public void loadAd(AdRequest adRequest) {
		// No network and no ad content: the banner stays empty.
	}
}
