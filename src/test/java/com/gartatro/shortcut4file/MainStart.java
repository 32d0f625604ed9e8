package com.gartatro.shortcut4file;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part: starts the app by its launcher activity and prints what its screen shows.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class MainStart {
	@Test
	public void start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("Title: " + activity.getSupportActionBar().getTitle());
		ListView list = (ListView) activity.findViewById(R.id.SCTypeList);
		for (int i = 0; i < list.getCount(); i++) {
			System.out.println("- " + ((SCTypeData) list.getItemAtPosition(i)).title);
		}
	}
}
