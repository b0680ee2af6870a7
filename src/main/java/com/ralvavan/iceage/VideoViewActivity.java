/*
 * Shows the trailer raw resource in a VideoView that fills the window, addressed by an
 * android.resource URI built from the package name and resource id. When playback completes, it
 * sends a local broadcast whose action is the videosplash_complete string, then finishes.
 */
package com.ralvavan.iceage;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.VideoView;

/**
 * Plays the trailer full screen; its end is broadcast to MainActivity, which tells the native side.
 */
public class VideoViewActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mediaPlayer) {
				// LocalBroadcastManager delivers only inside this process, to receivers registered
				// with the same manager.
				LocalBroadcastManager.getInstance(VideoViewActivity.this).sendBroadcast(new Intent(getString(R.string.videosplash_complete)));
				finish();
			}
		});
		videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.trailer));
		videoView.start();
	}
}
