package com.ralvavan.iceage;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.print.PrintHelper;
import android.util.Log;

import java.io.FileNotFoundException;

/**
 * Hands the image that the intent names to Android's print framework as a job named by the "title"
 * extra. It finishes when the framework reports the job done: finishing earlier would destroy the
 * activity that the print dialog belongs to, which cancels the job.
 */
public class PrintDialogActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PrintHelper printHelper = new PrintHelper(this);
		printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
		try {
			printHelper.printBitmap(getIntent().getStringExtra("title"), getIntent().getData(), new PrintHelper.OnPrintFinishCallback() {
				public void onFinish() {
					finish();
				}
			});
		} catch (FileNotFoundException e) {
			Log.w(MainActivity.TAG, "No image to print at " + getIntent().getData(), e);
			finish();
		}
	}
}
