/*
 * Checks that AdMobUtils.setBannerToContainer adds a banner only when the container's last child
 * isn't already an AdView, and that it returns null when it adds nothing.
 */
package com.gartatro.shortcut4file;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdMobUtilsTest {

	@Test
	public void bannerIsAddedUnlessTheContainerAlreadyEndsWithOne() {
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		LinearLayout container = (LinearLayout) activity.findViewById(R.id.actMainAdLayout);
		// After setup, the main layout's ad container already holds exactly one AdView.
		assertEquals(1, container.getChildCount());
		assertTrue(container.getChildAt(0) instanceof AdView);
		// Null here means no banner was added, since the last child is already an AdView.
		assertNull(AdMobUtils.setBannerToContainer(activity, container, Configs.Id.ADMOB_UNIT_ID));
		assertEquals(1, container.getChildCount());

		container.addView(new TextView(activity));
		// With a TextView now last, a banner is appended at index 2 and returned. A null container
		// also yields null.
		assertNotNull(AdMobUtils.setBannerToContainer(activity, container, Configs.Id.ADMOB_UNIT_ID));
		assertTrue(container.getChildAt(2) instanceof AdView);
		assertNull(AdMobUtils.setBannerToContainer(activity, null, Configs.Id.ADMOB_UNIT_ID));
	}
}
