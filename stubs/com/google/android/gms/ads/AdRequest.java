/*
 * Stand-in for the Google Mobile Ads request and its builder, which no registry here serves. It
 * carries nothing: no ad is fetched.
 */
package com.google.android.gms.ads;

public final class AdRequest {
	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
