/*
 * Small working replacement for the helper library's activity. The game's native side is not part
 * of this project: its stand-in, nativeResponse, logs each pair under the tag "NativeResponse".
 */
package com.carlospinan.utils;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import org.cocos2dx.lib.Cocos2dxActivity;

public class UtilActivity extends Cocos2dxActivity {
	private final GoogleApiClient apiClient = new GoogleApiClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NativeUtilsSocial.context = this;
		super.onCreate(savedInstanceState);
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	public void sendNativeResponseOnOpenGLThread(final int method, final int value) {
		mGLSurfaceView.queueEvent(new Runnable() {
			public void run() {
				nativeResponse(method, value);
			}
		});
	}

	private static void nativeResponse(int method, int value) {
		Log.i("NativeResponse", method + "," + value);
	}
}
