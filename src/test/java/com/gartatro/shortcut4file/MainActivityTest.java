/*
 * Tests MainActivity under Robolectric: the type list and the screens it starts, the four menu
 * actions, how a create screen's result closes the main screen, and when the rate prompt appears.
 */
package com.gartatro.shortcut4file;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void listsTheEightTypesAndStartsTheirCreateScreens() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.SCTypeList);
		// The expected order of the list, given as string resource ids; each row's id and title
		// must match.
		int[] ids = { R.string.app, R.string.image, R.string.music, R.string.movie, R.string.email,
				R.string.phone_number, R.string.other, R.string.bookmark };
		assertEquals(8, list.getCount());
		// The list is laid out only after the main looper idles.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list.getHeight() > 0 && list.getChildCount() > 0);
		for (int i = 0; i < ids.length; i++) {
			SCTypeData data = (SCTypeData) list.getItemAtPosition(i);
			assertEquals(ids[i], data.id);
			assertEquals(activity.getString(ids[i]), data.title);
			assertTrue(data.icon instanceof BitmapDrawable);
		}
		android.view.View row = list.getAdapter().getView(1, null, list);
		// Reading the label this way assumes the default English strings.
		assertEquals("Image", ((TextView) row.findViewById(R.id.shortcutListTypeTV)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.shortcutListTypeIcon)).getDrawable());

		ShadowActivity shadow = shadowOf(activity);
		list.performItemClick(null, 0, 0);
		// The app type opens its own create screen, while every other type opens
		// CreateShortcutActivity with its id.
		assertEquals(CreateAppShortcutActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(null, 1, 1);
		Intent create = shadow.getNextStartedActivity();
		assertEquals(CreateShortcutActivity.class.getName(), create.getComponent().getClassName());
		assertEquals(R.string.image, create.getIntExtra("SCTYPE_ID_NAME", 0));
	}

	@Test
	public void menuItemsOpenCreditsRestoreAndWebPages() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		ShadowActivity shadow = shadowOf(activity);
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals(4, menu.size());

		shadow.clickMenuItem(R.id.itemCredit);
		shadowOf(Looper.getMainLooper()).idle();
		// The credit dialog is shown as a fragment, so it only appears once the looper has idled.
		AlertDialog credit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(credit.isShowing());
		assertEquals(activity.getString(R.string.credit_text), shadowOf(credit).getMessage().toString());

		shadow.clickMenuItem(R.id.itemRestoreBackup);
		assertEquals(RestoreShortcutActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

		shadow.clickMenuItem(R.id.itemPrivacyPolicy);
		Intent privacy = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, privacy.getAction());
		assertEquals("http://shortcut-maker.example/shortcut-customizer-privacy-policy/", privacy.getDataString());

		shadow.clickMenuItem(R.id.itemMoreConvenient);
		Intent paid = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, paid.getAction());
		// The paid-app page is checked only by its package query, so the store host is left open.
		assertTrue(paid.getDataString().endsWith("?id=com.example.shortcut4fileplus"));

		// A create screen that comes back cancelled keeps the main screen; RESULT_OK closes it on resume.
		((ListView) activity.findViewById(R.id.SCTypeList)).performItemClick(null, 2, 2);
		Intent create = shadow.getNextStartedActivity();
		// Pausing before the result arrives follows the real order, in which results are delivered
		// before onResume.
		controller.pause();
		shadow.receiveResult(create, Activity.RESULT_CANCELED, null);
		controller.resume();
		assertFalse(activity.isFinishing());
		controller.pause();
		shadow.receiveResult(create, Activity.RESULT_OK, null);
		controller.resume();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void ratePromptWaitsForItsThresholdAndStopsAfterNoThanks() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// setup counts as the first start, so after this loop the activity has started
		// LAUNCH_TIMES - 1 times, one short of the threshold.
		for (int launch = 2; launch < com.kskkbys.rate.RateThisApp.LAUNCH_TIMES; launch++) {
			controller.stop().start();
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		controller.stop().start();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		// Pressing the negative button declines the prompt, after which no later start shows a new
		// dialog.
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		controller.stop().start();
		// The same dialog object still being the latest proves that no new prompt was created.
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
	}
}
