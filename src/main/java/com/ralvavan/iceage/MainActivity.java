/*
 * Serves as the game's single activity and as a bridge that the native game layer calls through
 * public static methods. Those methods open links, the store or system settings, save frame pixels
 * as PNG files, report network status, app version and package name, send analytics events, read
 * asset audio durations and ask for the storage permission. Every bridge method works through the
 * two static fields that onCreate fills, so each needs onCreate to have run first. Results that
 * arrive later, such as permission answers and the end of the trailer video, go back to the native
 * side as numeric codes through sendNativeResponseOnOpenGLThread.
 */
package com.ralvavan.iceage;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amplitude.api.Amplitude;
import com.carlospinan.utils.NativeUtilsSocial;
import com.carlospinan.utils.UtilActivity;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle hooks and the permission callback are instance methods; everything the native side
 * calls is static and runs against the last instance created.
 */
public class MainActivity extends UtilActivity {
	/**
	 * The three log helpers below return at once while this is false, so their messages never
	 * reach the log; calls that use Log or printStackTrace directly are not covered by it.
	 */
	static final public boolean DEBUG_MAINACTIVITY = false;
	
	private static final int STOPSPLASH = 0;
	//time in milliseconds
	private static final long SPLASHTIME = 0;
	public static final String TAG = "MainActivity";
	/**
	 * Both statics are set in onCreate, and every static bridge method dereferences one of them,
	 * so calling any of them before onCreate throws a NullPointerException.
	 */
	private static Context myAppContext;
	private static MainActivity thisStaticPointer;

	private static void logDebug(final String tag, final String message){
		if(!DEBUG_MAINACTIVITY) {
			return;
		}
		
		Log.d(tag, message);
	}

	private static void logInfo(final String tag, final String message){
		if(!DEBUG_MAINACTIVITY) {
			return;
		}
		
		Log.i(tag, message);
	}

	private static void logWarn(final String tag, final String message, final Throwable throwable){
		if(!DEBUG_MAINACTIVITY) {
			return;
		}
		
		Log.w(tag, message, throwable);
	}

	/* ## BEGIN PERMISSION SYSTEM ## */
	private enum PermissionRequestCode {
		/**
		 * The ordinal of each constant is the request code given to requestPermissions, and
		 * onRequestPermissionsResult turns it back with values()[requestCode], so reordering or
		 * inserting constants changes the codes already in use.
		 */
		twitter_write_external,
		photo_write_external;
	}

	/**
	 * Answers each permission result with a code to the native side under group 6: granted gives
	 * 602 or 600, denied gives 603 or 601, for the twitter and photo requests respectively.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			// Only ask for these permissions on runtime when running Android 6.0 or higher
			return;
		}

		if(grantResults.length <= 0){
			//we have been interrupted
			return;
		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Throws ArrayIndexOutOfBoundsException for any request code not produced from this enum's
		// ordinals.
		PermissionRequestCode permissionRequestCode = PermissionRequestCode.values()[requestCode];

		logDebug("Permission", "Request Code: "+ permissionRequestCode +" Permission: "+ permissions[0] + " was " + grantResults[0]);

		if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
			switch (permissionRequestCode) {
				case twitter_write_external:
					sendNativeResponseOnOpenGLThread(6, 602);
					break;
				case photo_write_external:
					sendNativeResponseOnOpenGLThread(6, 600);
					break;
				default:
					break;
			}
		} else {
			// The system rationale flag is stored so that isPermissionStatusDetermined can later
			// tell a plain denial (flag true) from one the system will no longer show a dialog for
			// (flag false); the twitter request stores it under the CAMERA key.
			final boolean shouldShowRequestPermission = shouldShowRequestPermissionRationale(permissions[0]);
			final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(thisStaticPointer);
			final SharedPreferences.Editor editor = preferences.edit();

			switch (permissionRequestCode) {
				case twitter_write_external:
					editor.putBoolean("PERMISSION_CAMERA_RATIONALE", shouldShowRequestPermission);
					editor.commit();

					sendNativeResponseOnOpenGLThread(6, 603);
					break;
				case photo_write_external:
					editor.putBoolean("PERMISSION_PHOTO_RATIONALE", shouldShowRequestPermission);
					editor.commit();

					sendNativeResponseOnOpenGLThread(6, 601);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Returns false only when the permission is denied and the stored rationale flag for this
	 * request is still true, and only then asks the system if askIfDenied is set. A denied
	 * permission whose flag is false counts as settled and gives true, just like a granted one.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private boolean isPermissionStatusDetermined(final String permission, final PermissionRequestCode permissionRequestCode, final boolean askIfDenied) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			// Only ask for these permissions on runtime when running Android 6.0 or higher
			logDebug("Permission","Permission is granted");
			return true;
		}

		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(thisStaticPointer);
		// Example: on first use the key is absent, so the flag defaults to true and a denied
		// permission gives false plus a dialog. If the user then denies and the system reports no
		// rationale, false is stored, and every later call gives true without asking.
		boolean systemSpecificRationale = true;
		switch (permissionRequestCode) {
			case twitter_write_external:
				systemSpecificRationale = preferences.getBoolean("PERMISSION_CAMERA_RATIONALE", true);
				break;
			case photo_write_external:
				systemSpecificRationale = preferences.getBoolean("PERMISSION_PHOTO_RATIONALE", true);
				break;
			default:
				break;
		}

		// First user request
		if (thisStaticPointer.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED
				&& systemSpecificRationale){

			logDebug("Permission", "Permission is revoked");
			if(askIfDenied) {
				ActivityCompat.requestPermissions(thisStaticPointer, new String[]{permission}, permissionRequestCode.ordinal());
			}
			return false;
		} else {
			logDebug("Permission", "Permission is granted");
			return true;
		}
	}

	/**
	 * Unlike isPermissionStatusDetermined, this reports only the live grant state and never opens
	 * a request.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private boolean hasPermission(final String permission, final PermissionRequestCode permissionRequestCode) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			// Only ask for these permissions on runtime when running Android 6.0 or higher
			logDebug("Permission","Permission is granted");
			return true;
		}

		if (thisStaticPointer.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED){

			logDebug("Permission", "Permission is granted");
			return true;
		} else {
			logDebug("Permission", "Permission is revoked");
			return false;
		}
	}

	/**
	 * Both photo library checks use the WRITE_EXTERNAL_STORAGE permission with the photo request
	 * code, so their answers arrive as codes 600 or 601.
	 */
	public static boolean isPhotoLibraryPermissionStatusDetermined(final boolean askIfDenied) {
		return thisStaticPointer.isPermissionStatusDetermined(Manifest.permission.WRITE_EXTERNAL_STORAGE, PermissionRequestCode.photo_write_external, askIfDenied);
	}

	public static boolean hasPhotoLibraryPermission() {
		return thisStaticPointer.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PermissionRequestCode.photo_write_external);
	}
	/* ## END PERMISSION SYSTEM ## */

	/* ## BEGIN UTILS ## */
	private static Handler splashHandler = new Handler() {		
	    // Only STOPSPLASH is handled; it hides the splash view that onCreate places over the
	    // content.
	    public void handleMessage(Message msg) {
	        switch (msg.what) {
	        	case STOPSPLASH:
	            	splash.setVisibility(View.GONE);
	            	break;	            	
	        }
	        super.handleMessage(msg);
	    }	    
	};
	
	/**
	 * Static so the static handler can reach it; it is replaced on each onCreate.
	 */
	private static ImageView splash;
	// Kept so that onDestroy can unregister it.
	private BroadcastReceiver receiver;

	/**
	 * startActivity is not wrapped here, so a URL that no installed app can open raises
	 * ActivityNotFoundException to the caller.
	 */
	public static void openURL(String url) {
		logDebug("BRIDGE", "Arrivato a openURL, url: " + url);		
		Intent intent = new Intent(Intent.ACTION_VIEW);		
	    intent.setData(Uri.parse(url));
	    thisStaticPointer.startActivity(intent);
	}
	
	public static void openFacebookUrlScheme(String urlScheme, String url) {
		logDebug("BRIDGE", "Arrivato a openFacebookUrlScheme, scheme: " + urlScheme + " - url: " + url);		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Uses the app scheme when NativeUtilsSocial reports the app as installed, otherwise the
		// plain web url.
		if(NativeUtilsSocial.facebookAppExist())
			intent.setData(Uri.parse(urlScheme));
		else
			intent.setData(Uri.parse(url));
	    thisStaticPointer.startActivity(intent);
	}
	
	public static void openReviewsPage() {
		logDebug("BRIDGE", "Arrivato a openReviewsPage");
		Intent intent = new Intent(Intent.ACTION_VIEW);		
		String market_string = "market://details?id=" + thisStaticPointer.getPackageName();
		// A package name containing "amazon" switches from the market scheme to the amzn scheme,
		// so the store page matches the build's store.
		if(thisStaticPointer.getPackageName().contains("amazon"))
			market_string = "amzn://apps/android?p=" + thisStaticPointer.getPackageName();		
	    intent.setData(Uri.parse(market_string));
	    thisStaticPointer.startActivity(intent);
	}
	
	public static void openSettings() {
		// Opens the system details screen for this package, where the user can change permissions
		// after the system stops asking for them.
		final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", thisStaticPointer.getPackageName(), null));
		thisStaticPointer.startActivity(intent);
	}
	
	/**
	 * Treats data as raw pixels of a width by height ARGB_8888 bitmap, so it must hold at least
	 * width * height * 4 bytes; copyPixelsFromBuffer throws a runtime exception otherwise, and
	 * only IOException is caught below.
	 */
	public static void takeScreenshot(byte[] data, int width, int height) {
		
		logDebug("BRIDGE", "Arrivato a takeScreenshot, width: " + width + " height: " + height);
		
		File sdCard = Environment.getExternalStoragePublicDirectory (Environment.DIRECTORY_PICTURES + "/NorthStudio");		
		Calendar calendar = new GregorianCalendar();
		// The name has one-second resolution, so two captures in the same second map to the same
		// file and the later one overwrites the earlier.
		String nomefile = new SimpleDateFormat("yyyyMMdd'T'HHmmss").format(calendar.getTime());		
		File file = new File(sdCard, nomefile + ".png");
	    
		try {
			
			//la cartella non esiste e va creata
			sdCard.mkdirs();	    	
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		    // PNG compression at quality 100 is lossless; the quality value has no effect on PNG
		    // output.
		    bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data));
		    ByteArrayOutputStream stream = new ByteArrayOutputStream();
		    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		    byte[] byteArray = stream.toByteArray();
		    OutputStream out = new FileOutputStream(file);
	    	out.write(byteArray);
		    out.close();	    	
			// The scan lets gallery apps list the new file; the callback only logs, and only when
			// debugging is on.
			MediaScannerConnection.scanFile(thisStaticPointer, new String[] { file.toString() }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {
						logInfo("ExternalStorage", "Scanned " + path + ":");
						logInfo("ExternalStorage", "-> uri=" + uri);
					}
				});
		} catch (IOException e) {			
			logWarn("ExternalStorage", "Error writing " + file, e);
		}
		
	}
	
	/**
	 * Returns 1 when an active network is connected or connecting, and 0 when there is none or any
	 * exception occurs.
	 */
	public static int startGetConnectionStatus() {
		int result = 0;
		try {
			ConnectivityManager cm = (ConnectivityManager) myAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnectedOrConnecting())
				result = 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		logDebug("BRIDGE", "Connection Status: " + result);
		return result;
	}
	
	/**
	 * size is only logged; the pixel buffer is read from width and height the same way as in
	 * takeScreenshot.
	 */
	public static void startPrintPaintImage(byte[] data, int size, int width, int height) {
		
		logDebug("BRIDGE", "Arrivato a startPrintPaintImage, size: " + size + " width: " + width + " height: " + height);
		Calendar calendar = new GregorianCalendar();
		String nomefile = new SimpleDateFormat("yyyyMMdd'T'HHmmss").format(calendar.getTime());
		// Written to app-private storage, so no storage permission is needed, unlike
		// takeScreenshot.
		File file = new File(thisStaticPointer.getFilesDir(), "NorthStudio_" + nomefile + ".png");
	    
		try {    		
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		    bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data));
		    ByteArrayOutputStream stream = new ByteArrayOutputStream();
		    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		    byte[] byteArray = stream.toByteArray();
		    OutputStream out = new FileOutputStream(file);
	    	out.write(byteArray);
		    out.close();	    	
		    
		    Uri contentUri = Uri.fromFile(file);
		    
		    // PrintDialogActivity receives the file both as a typed file Uri and as title and path
		    // extras.
		    Intent intent = new Intent(myAppContext, PrintDialogActivity.class);
		    intent.setDataAndType(contentUri, "image/png");
		    intent.putExtra("title", file.getName());
		    intent.putExtra("path", file.getPath());
		    thisStaticPointer.startActivity(intent);
		    
		} catch (IOException e) {			
			logWarn("ExternalStorage", "Error writing " + file, e);
		}
	}
	
	/**
	 * Falls back to "1.0" when the package info lookup throws NameNotFoundException.
	 */
	public static String startGetAppVersion() {		
		logDebug("BRIDGE", "Arrivato a startGetAppVersion");
		String version = "1.0";
		try {
		   version = thisStaticPointer.getPackageManager().getPackageInfo(thisStaticPointer.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		   e.printStackTrace();
		}
		logDebug("BRIDGE", "Version: " + version);
		return version;
	}
	
	/**
	 * Falls back to "com.northstudio" when the lookup fails; otherwise the result equals
	 * getPackageName().
	 */
	public static String startGetBundleID() {		
		logDebug("BRIDGE", "Arrivato a startGetBundleID");
		String bundleid = "com.northstudio";
		try {
		   bundleid = thisStaticPointer.getPackageManager().getPackageInfo(thisStaticPointer.getPackageName(), 0).packageName;
		} catch (PackageManager.NameNotFoundException e) {
		   e.printStackTrace();
		}
		logDebug("BRIDGE", "BundleID: " + bundleid);
		return bundleid;
	}
	
	/**
	 * Only logs; no screen event is sent to analytics.
	 */
	public static void startTrackScreen(String name) {		
		logDebug("BRIDGE", "Arrivato a startTrackScreen: " + name);		
	}
	
	/**
	 * Builds the event properties and sends them to Amplitude under name; a JSONException drops
	 * the event.
	 */
	public static void startTrackEvent(String name, String category, String action, String label, int value) {
		
		logDebug("BRIDGE", "Arrivato a startTrackEvent");
		JSONObject eventProperties = new JSONObject();
		try {
			
			// Parameters are stored under shifted keys: category as "action", action as "label",
			// label as "status"; value is sent as a string.
			eventProperties.put("action", category);
            eventProperties.put("label", action);
            eventProperties.put("value", Integer.toString(value));            
            eventProperties.put("status", label);
            eventProperties.put("bundle", thisStaticPointer.getPackageName());
            
        } catch (JSONException exception) {
			logDebug(TAG, "JSONException: " + exception.getMessage());
			return;
        }		
		// Matches onCreate, which initializes Amplitude only on API 23 or higher, so on older
		// devices events are dropped.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Amplitude.getInstance().logEvent(name, eventProperties);
		}
	}
	
	/**
	 * Reads the duration metadata of an asset through its file descriptor, so the asset must be
	 * stored uncompressed for openFd to succeed; any exception, including a missing or unparsable
	 * duration, returns 0.
	 */
	public static float startAudioDuration(String filePath) {
		 long millis = 0;
		 try {
			 AssetFileDescriptor fileDescriptor = myAppContext.getAssets().openFd(filePath);
	         MediaMetadataRetriever retriever = new MediaMetadataRetriever();
	         try {
	         retriever.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
	         String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
	         millis = Long.parseLong(time);
	         } finally {
	        	 retriever.release();
	        	 fileDescriptor.close();
	         }
			} catch(Exception e) {
				return 0.0f;
			}
	         
	         // Converts milliseconds to seconds, for example 2500 becomes 2.5.
	         return (float)(millis / 1000.0);		
		
	}
	
	/**
	 * Completion of the started video comes back through the local broadcast receiver registered
	 * in onCreate.
	 */
	public static void startTrailerFullscreen() {
		logDebug("BRIDGE", "Arrivato a startTrailerFullscreen.");
		Intent intent = new Intent(thisStaticPointer, VideoViewActivity.class);
		thisStaticPointer.startActivity(intent);    
	}
	
	/**
	 * Computes the diagonal as the square root of (widthPixels / densityDpi)² + (heightPixels /
	 * densityDpi)².
	 */
	public static double getScreenInches() {		
		DisplayMetrics dm = new DisplayMetrics();
		thisStaticPointer.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Example: 1080 by 1920 at 480 dpi gives 2.25² = 5.0625 and 4² = 16, so the diagonal is
		// √21.0625 ≈ 4.59 inches.
		double x = Math.pow((double) dm.widthPixels / dm.densityDpi, 2);
		double y = Math.pow((double) dm.heightPixels / dm.densityDpi, 2);
		double screenInches = Math.sqrt(x + y);
		logDebug("MainActivity", "Screen inches display metrics widthPixels " + dm.widthPixels);
		logDebug("MainActivity", "Screen inches display metrics heightPixels " + dm.heightPixels);
		logDebug("MainActivity", "Screen inches display metrics xdpi " + dm.xdpi + ". NB: DO NOT USE THIS. USE densityDpi INSTEAD");
		logDebug("MainActivity", "Screen inches display metrics ydpi " + dm.ydpi + ". NB: DO NOT USE THIS. USE densityDpi INSTEAD");
		logDebug("MainActivity", "Screen inches display metrics densityDPI " + dm.densityDpi + ". NB: USE THIS.");
		logDebug("MainActivity", "Screen inches display metrics x " + x);
		logDebug("MainActivity", "Screen inches display metrics y " + y);
		logDebug("MainActivity", "Screen inches : " + screenInches);
		return screenInches;
		
	}
	
	/**
	 * Opens this app's store listing; if no app handles the market scheme, it retries with the web
	 * listing URL, which is not wrapped in a second catch.
	 */
	public static void openGameCenter(){		
		logDebug("GAMECENTER", "Arrivato a openGameCenter.");
	    String packageName = thisStaticPointer.getPackageName();
	    try {
	    	thisStaticPointer.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
	    } catch (ActivityNotFoundException exception) {
	    	thisStaticPointer.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
	    }    
	}
	
	/**
	 * Returns null when the games client reports no current player.
	 */
	public static String getLocalPlayerName(){
    	Player p = Games.Players.getCurrentPlayer(thisStaticPointer.getApiClient());
    	if (p == null) {
    	   return null;
    	} else {
		   return p.getDisplayName();
    	}
    }
	
	/**
	 * Returns the index-th root asset whose name contains ".mp3" and not "maintheme", in the order
	 * assetManager.list gives; an index outside the filtered range or an IOException returns an
	 * empty string.
	 */
	public static String getDebugSound(int index){
		AssetManager assetManager = myAppContext.getAssets();

		try {
			String[] files = assetManager.list("");
			String[] filterFiles = new String[files.length];

			if (files != null) {
				int size = 0;
				for (int i = 0; i < files.length; i++) {
					// Substring tests, so a name with ".mp3" anywhere in it also matches.
					if(files[i].contains(".mp3") && !files[i].contains("maintheme")){
						filterFiles[size] = files[i];
						size++;
					}
				}
				// Returns only when index is within 0 to size - 1, so this loop acts as a bounds
				// check on filterFiles.
				for(int i = 0; i < size; i++){
					if(i == index){
						Log.d("Assets:", index + " - /" + filterFiles[index]);
						return filterFiles[index];
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return "";
	}
	/* ## END UTILS ## */

	/* ## BEGIN GAME ## */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		logDebug("@@@" , "@@@ON_CREATE");

        // Both statics are assigned before anything else so that native calls made during startup
        // find the current instance.
        myAppContext = this.getApplicationContext();
		thisStaticPointer = this;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Amplitude.getInstance().trackSessionEvents(false);
			Amplitude.getInstance().enableCoppaControl();
			Amplitude.getInstance().initialize(this, myAppContext.getResources().getString(R.string.trackingId)).enableForegroundTracking(this.getApplication());
		}

		//Splash code
		splash = new ImageView(this);
		splash.setBackgroundResource(R.drawable.splash);
		addContentView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		// With SPLASHTIME at 0, the splash is hidden as soon as the handler processes the message,
		// after onCreate returns.
		Message msg = new Message();
        msg.what = STOPSPLASH;
        splashHandler.sendMessageDelayed(msg, SPLASHTIME);
		//We check for a complete intent resulting from VideoViewActivity
        receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	logDebug("VideoView", "VIDEO COMPLETION");
            sendNativeResponseOnOpenGLThread(5, 500);
          }
        };
        // The receiver listens for the action named by the videosplash_complete string resource
        // and answers the native side with code 500 under group 5.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(this.getString(R.string.videosplash_complete)));
			
	}

	@Override
    public Cocos2dxGLSurfaceView onCreateView() {	        
		logDebug("@@@" , "@@@onCreateView");
        return super.onCreateView();
    }
	
	@Override
	protected void onDestroy() {	
		logDebug("@@@" , "@@@ON_DESTROY");
		// Unregisters the receiver registered in onCreate so the LocalBroadcastManager singleton
		// does not keep this activity alive.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();	
		// Forces sensor portrait once after NativeUtilsSocial marks its app as started, then
		// clears the flag so later pauses leave orientation alone.
		if(NativeUtilsSocial.facebookAppStarted == true){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			NativeUtilsSocial.facebookAppStarted = false;
		}
		logDebug("@@@" , "@@@ON_PAUSE");
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		logDebug("@@@" , "@@@ON_ATTACHED");		
	}

    @Override
	protected void onRestart() {
		super.onRestart();		
		logDebug("@@@" , "@@@ON_RESTART");		
	}
	
	@Override
	public void onResume() {
		super.onResume();

		try {
			// Restores the orientation declared for this activity, undoing any orientation forced
			// in onPause; if the component lookup fails it uses sensor landscape.
			setRequestedOrientation(getPackageManager().getActivityInfo(thisStaticPointer.getComponentName(), PackageManager.GET_META_DATA).screenOrientation);
		} catch (PackageManager.NameNotFoundException e) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}

        logDebug("@@@" , "@@@ ON_RESUME");
	}

    @Override
	protected void onStart() {
		super.onStart();		
		logDebug("@@@" , "@@@ON_START");		
	}

    @Override
	protected void onStop() {
		super.onStop();		
		logDebug("@@@" , "@@@ON_STOP");		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {		
		super.onSaveInstanceState(outState);
	}
	/* ## END GAME ## */
}
