/*
 * Drives MainActivity through create, start and resume under Robolectric, drains the main looper
 * so posted work runs, then prints the activity's state. It prints rather than asserts, so it
 * shows the startup result without failing.
 */
package com.ralvavan.iceage;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: launches MainActivity under Robolectric, as the README's start command runs it. */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
	@Test
	public void launch() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = activity.findViewById(android.R.id.content);
		System.out.println("MainActivity resumed: " + activity.isResumed());
		System.out.println("content view: " + content.getChildAt(0).getClass().getName());
		// getChildAt(1) is null if the splash view was never added, so this line throws then.
		System.out.println("splash hidden: " + (content.getChildAt(1).getVisibility() == View.GONE));
	}
}
