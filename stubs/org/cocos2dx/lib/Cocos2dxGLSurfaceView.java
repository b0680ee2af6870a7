/*
 * Plain stand-in for the cocos2d-x engine's GL view: a GLSurfaceView with no renderer. As no GL
 * thread runs, queued events run on the UI thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	@Override
	public void queueEvent(Runnable event) {
		((Activity) getContext()).runOnUiThread(event);
	}
}
