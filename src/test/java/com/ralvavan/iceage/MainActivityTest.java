/*
 * Exercises MainActivity's static bridge methods under Robolectric with native graphics, each test
 * on a freshly set-up activity that is destroyed afterwards. Replies meant for the native side are
 * read back from the log lines that UtilActivity.nativeResponse writes, so their order is the
 * order of calls. Intents that the activity starts are popped one at a time from its shadow. Image
 * tests feed a two-pixel buffer and decode the saved PNG to check both pixels.
 */
package com.ralvavan.iceage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Middleware;
import com.amplitude.api.MiddlewareNext;
import com.amplitude.api.MiddlewarePayload;
import com.carlospinan.utils.NativeUtilsSocial;
import com.google.android.gms.games.Player;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	/**
	 * This is the one permission that the photo-library tests ask about and grant.
	 */
	private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	/**
	 * These are opaque colours as ARGB ints, the form that Bitmap.getPixel returns.
	 */
	private static final int GREEN = 0xFF00FF00, MAGENTA = 0xFFFF00FF;
	/**
	 * Two pixels, green then magenta, in the RGBA order that the native side hands over. Red and
	 * blue are equal in each, as Robolectric's graphics lay pixels out as BGRA where a device has RGBA.
	 */
	private static final byte[] RGBA = {0, (byte) 255, 0, (byte) 255, (byte) 255, 0, (byte) 255, (byte) 255};

	/**
	 * The controller is kept so that tests can pause, resume or recreate the activity and close()
	 * can destroy it.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void launch() {
		// The flag is static and outlives activities, so a test that sets it would otherwise leak
		// into the next one.
		NativeUtilsSocial.facebookAppStarted = false;
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void close() {
		// After recreate() the controller holds the new instance, so this destroys whichever
		// activity is current.
		controller.destroy();
	}

	/** What the native side was told, as "method,value", read from its stand-in's log. */
	private static List<String> nativeResponses() {
		List<String> responses = new ArrayList<>();
		// ShadowLog keeps every entry of the running test, so the list holds all replies since
		// launch, oldest first.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NativeResponse")) {
			responses.add(item.msg);
		}
		return responses;
	}

	private Intent nextStartedActivity() {
		// Each call removes the intent it returns, so consecutive calls walk through started
		// activities in order, and it returns null once none remain.
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * The file is decoded rather than judged by its name. The checks expect exactly 2×1 pixels
	 * with green at x=0 and magenta at x=1, so swapped channels or a wrong width fail.
	 */
	private static void assertGreenThenMagenta(File png) throws IOException {
		byte[] bytes = Files.readAllBytes(png.toPath());
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		assertEquals(2, bitmap.getWidth());
		assertEquals(1, bitmap.getHeight());
		assertEquals(GREEN, bitmap.getPixel(0, 0));
		assertEquals(MAGENTA, bitmap.getPixel(1, 0));
	}

	@Test
	public void startLaysSplashOverGlViewAndHidesIt() {
		// The GL view sits at index 0 with the splash ImageView laid over it at index 1, and after
		// setup the splash is already GONE.
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(activity.isResumed());
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertTrue(content.getChildAt(1) instanceof ImageView);
		assertEquals(View.GONE, content.getChildAt(1).getVisibility());
	}

	@Test
	public void pauseAfterFacebookAsksPortraitOnceAndResumeRestoresDeclaredOrientation() {
		NativeUtilsSocial.facebookAppStarted = true;
		// Pausing while the flag is set requests sensor portrait and clears the flag, so only that
		// one pause is affected.
		controller.pause();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
		assertFalse(NativeUtilsSocial.facebookAppStarted);
		controller.resume();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// With the flag now false, pausing leaves whatever orientation was set, here PORTRAIT.
		controller.pause();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
	}

	@Test
	public void photoPermissionIsAskedOnlyWhenDeniedAndAskedTo() {
		assertFalse(MainActivity.hasPhotoLibraryPermission());
		// Passing false only reports the status; it must not fire a request.
		assertFalse(MainActivity.isPhotoLibraryPermissionStatusDetermined(false));
		assertNull(shadowOf(activity).getLastRequestedPermission());
		// Passing true while denied fires a request for the storage permission with request code
		// 1.
		assertFalse(MainActivity.isPhotoLibraryPermissionStatusDetermined(true));
		assertEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

		shadowOf(activity.getApplication()).grantPermissions(STORAGE);
		// Once the permission is granted, both checks report true.
		assertTrue(MainActivity.hasPhotoLibraryPermission());
		assertTrue(MainActivity.isPhotoLibraryPermissionStatusDetermined(true));
	}

	@Test
	public void permissionAnswersReachNativeSideAndDenialStopsAsking() {
		String[] storage = {STORAGE};
		// Answers for request codes 1 and 0 (empty, granted and denied) are fed in, and exactly
		// four replies are expected, in this order.
		activity.onRequestPermissionsResult(1, storage, new int[0]);
		activity.onRequestPermissionsResult(1, storage, new int[] {PackageManager.PERMISSION_GRANTED});
		activity.onRequestPermissionsResult(0, storage, new int[] {PackageManager.PERMISSION_GRANTED});
		activity.onRequestPermissionsResult(0, storage, new int[] {PackageManager.PERMISSION_DENIED});
		activity.onRequestPermissionsResult(1, storage, new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals(List.of("6,600", "6,602", "6,603", "6,601"), nativeResponses());
		// The system wants no rationale now, so the stored flag stops later requests.
		assertTrue(MainActivity.isPhotoLibraryPermissionStatusDetermined(true));
		// The stored flag answers without asking, so no permission request was made anywhere in
		// this test.
		assertNull(shadowOf(activity).getLastRequestedPermission());
	}

	@Test
	public void linksOpenTheirPages() {
		MainActivity.openURL("https://example.com/news");
		Intent intent = nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("https://example.com/news"), intent.getData());

		MainActivity.openSettings();
		intent = nextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
		// The package: URI names this app, so the settings screen opens on its details page.
		assertEquals(Uri.parse("package:com.ralvavan.iceage"), intent.getData());

		MainActivity.openReviewsPage();
		// The store page uses the market scheme with this package id.
		assertEquals(Uri.parse("market://details?id=com.ralvavan.iceage"), nextStartedActivity().getData());
	}

	@Test
	public void facebookLinkUsesAppSchemeOnlyWhenAppIsInstalled() {
		// With no package named com.facebook.katana, facebookAppExist() is false and the web URL
		// is opened.
		MainActivity.openFacebookUrlScheme("fb://page/1", "https://facebook.com/1");
		assertEquals(Uri.parse("https://facebook.com/1"), nextStartedActivity().getData());

		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		// Installing that package makes getPackageInfo succeed, so the app scheme is used instead.
		shadowOf(activity.getPackageManager()).installPackage(facebook);
		MainActivity.openFacebookUrlScheme("fb://page/1", "https://facebook.com/1");
		assertEquals(Uri.parse("fb://page/1"), nextStartedActivity().getData());
	}

	@Test
	public void gameCenterOpensStoreOrFallsBackToWebPage() {
		// Robolectric does not yet check intents here, so the market intent counts as started.
		MainActivity.openGameCenter();
		assertEquals(Uri.parse("market://details?id=com.ralvavan.iceage"), nextStartedActivity().getData());

		Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.ralvavan.iceage");
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), new ResolveInfo());
		// From here, an intent with no resolving activity throws ActivityNotFoundException. Only
		// the http page resolves, so the market intent fails and the web page is started instead.
		shadowOf(activity.getApplication()).checkActivities(true);
		MainActivity.openGameCenter();
		assertEquals(web, nextStartedActivity().getData());
	}

	@Test
	public void screenshotIsSavedAsPngInPicturesAndScanned() throws IOException {
		// The image is 2×1, eight bytes, and it is saved under the app's Pictures subfolder.
		MainActivity.takeScreenshot(RGBA, 2, 1);
		File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/NorthStudio").listFiles();
		// Storage starts empty in each test, so more than one file would mean a duplicate save.
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".png"));
		assertGreenThenMagenta(saved[0]);
		// The path is handed to the media scanner so that galleries can list the file.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].toString()));
	}

	@Test
	public void paintImageIsPrintedThroughPrintDialogActivity() throws IOException {
		// The length passed is eight: two pixels at four bytes each.
		MainActivity.startPrintPaintImage(RGBA, RGBA.length, 2, 1);
		Intent intent = nextStartedActivity();
		// The PNG path travels as the path extra; the data is its file URI and the title is the
		// file name.
		File png = new File(intent.getStringExtra("path"));
		assertEquals(PrintDialogActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(activity.getFilesDir(), png.getParentFile());
		assertEquals(Uri.fromFile(png), intent.getData());
		assertEquals("image/png", intent.getType());
		assertEquals(png.getName(), intent.getStringExtra("title"));
		assertGreenThenMagenta(png);

		// PrintDialogActivity is run on the very intent that was started.
		Robolectric.buildActivity(PrintDialogActivity.class, intent).setup();
		// The print framework took the job; Robolectric has no print service to run it.
		assertEquals("Feature android.software.print not available", ShadowLog.getLogsForTag("PrintManager").get(0).msg);
	}

	@Test
	public void connectionStatusFollowsActiveNetwork() {
		// The default shadow has an active network, giving 1; with none, the status is 0.
		assertEquals(1, MainActivity.startGetConnectionStatus());
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertEquals(0, MainActivity.startGetConnectionStatus());
	}

	@Test
	public void appVersionAndBundleIdComeFromManifest() {
		// Both values come from the app's manifest.
		assertEquals("1.1", MainActivity.startGetAppVersion());
		assertEquals("com.ralvavan.iceage", MainActivity.startGetBundleID());
	}

	@Test
	public void trackEventSendsMappedPropertiesToAmplitude() throws Exception {
		// The queue has capacity one, so the first event is kept and offer drops later ones
		// without blocking. Not calling next stops each event in the middleware.
		final BlockingQueue<JSONObject> events = new ArrayBlockingQueue<>(1);
		Amplitude.getInstance().addEventMiddleware(new Middleware() {
			public void run(MiddlewarePayload payload, MiddlewareNext next) {
				events.offer(payload.event);
			}
		});
		MainActivity.startTrackEvent("level", "game", "finish", "won", 3);
		// Amplitude logs on its own worker thread, so the test waits up to ten seconds. A timeout
		// yields null, and the next line then fails.
		JSONObject event = events.poll(10, TimeUnit.SECONDS);
		assertEquals("level", event.getString("event_type"));
		JSONObject properties = event.getJSONObject("event_properties");
		assertEquals("game", properties.getString("action"));
		assertEquals("finish", properties.getString("label"));
		assertEquals("won", properties.getString("status"));
		// The int 3 arrives as the string "3", and bundle is filled in from the package name.
		assertEquals("3", properties.getString("value"));
		assertEquals("com.ralvavan.iceage", properties.getString("bundle"));
	}

	@Test
	public void audioDurationIsSecondsOrZeroOnFailure() throws Exception {
		List<FileDescriptor> opened = new ArrayList<>();
		// Robolectric keys metadata by data source. This transform turns the asset's descriptor
		// and offset into a stable key and records each descriptor that is opened.
		DataSource.setFileDescriptorTransform((fileDescriptor, offset) -> {
			opened.add(fileDescriptor);
			return "asset@" + offset;
		});
		AssetFileDescriptor click = activity.getAssets().openFd("click.mp3");
		// A duration of 2500 ms is registered for exactly that key.
		ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(click.getFileDescriptor(), click.getStartOffset(), click.getLength()),
				MediaMetadataRetriever.METADATA_KEY_DURATION, "2500");
		// 2500 ms / 1000 = 2.5 s, compared exactly.
		assertEquals(2.5f, MainActivity.startAudioDuration("click.mp3"), 0f);
		// The last descriptor opened is no longer valid, meaning it was closed after reading.
		assertFalse(opened.get(opened.size() - 1).valid());
		// An asset that cannot be opened gives 0 rather than an exception.
		assertEquals(0f, MainActivity.startAudioDuration("missing.mp3"), 0f);
	}

	@Test
	public void trailerPlaysFullscreenAndItsEndReachesNativeSide() {
		// As after a rotation: the destroyed activity's receiver must not hear the end too.
		controller.recreate();
		MainActivity.startTrailerFullscreen();
		Intent intent = nextStartedActivity();
		assertEquals(VideoViewActivity.class.getName(), intent.getComponent().getClassName());

		VideoViewActivity video = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
		VideoView videoView = (VideoView) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("android.resource://com.ralvavan.iceage/" + R.raw.trailer, shadowOf(videoView).getVideoURIString());
		// Nothing reaches the native side before the video ends.
		assertTrue(nativeResponses().isEmpty());
		// Completion is fired by hand; the listener ignores its argument, so null suffices.
		shadowOf(videoView).getOnCompletionListener().onCompletion(null);
		// The local broadcast is delivered through a posted main-thread message, so the looper
		// must idle before the receiver runs.
		shadowOf(Looper.getMainLooper()).idle();
		// There is exactly one reply, from the recreated activity.
		assertEquals(List.of("5,500"), nativeResponses());
		assertTrue(video.isFinishing());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void screenInchesComeFromDisplay() {
		// 360×640 dp at xxhdpi (3×) is 1080×1920 px. At 480 dpi that is 2.25×4 in, and the
		// diagonal is √(5.0625+16) ≈ 4.59.
		assertEquals(4.59, MainActivity.getScreenInches(), 0.01);
	}

	@Test
	public void localPlayerNameIsNullUntilSignedIn() {
		// The client starts with no current player, giving null; setting one makes its display
		// name readable.
		assertNull(MainActivity.getLocalPlayerName());
		activity.getApiClient().currentPlayer = new Player("Manny");
		assertEquals("Manny", MainActivity.getLocalPlayerName());
	}

	@Test
	public void debugSoundsListRootSoundsWithoutMainTheme() {
		// Per the test name, the root sound assets are listed without the main theme, and an index
		// past the end gives an empty string.
		assertEquals("click.mp3", MainActivity.getDebugSound(0));
		assertEquals("jump.mp3", MainActivity.getDebugSound(1));
		assertEquals("", MainActivity.getDebugSound(2));
	}
}
