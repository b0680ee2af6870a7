/*
 * Small working replacement for the helper library's social utilities: whether the Facebook app is
 * installed, and the flag that a Facebook hand-off sets.
 */
package com.carlospinan.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class NativeUtilsSocial {
	public static boolean facebookAppStarted = false;
	static Context context;

	public static boolean facebookAppExist() {
		try {
			context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
