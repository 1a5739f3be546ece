/*
 * Builds a file Uri for a new JPEG in a per-app folder under the public Pictures directory,
 * creating the folder on demand. Only the Uri is made; no file is written. The name holds a
 * millisecond timestamp, so calls in different milliseconds get different names.
 */
package com.dalnolor.velraria.utils;

import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OutputMediaFileUriGetter {
	private static final String TAG = OutputMediaFileUriGetter.class.getSimpleName();
	public static final int MEDIA_TYPE_IMAGE = 1;

	private final String appFolderName;

	public OutputMediaFileUriGetter(String appFolderName) {
		this.appFolderName = appFolderName;
	}

	/** Returns the Uri of a new, time-stamped file of the given type in Pictures/appFolderName. */
	public Uri get(int type) {
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), appFolderName);
		// Returns null when the folder is missing and can't be made, so callers must check for
		// null.
		if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
			Log.e(TAG, "Failed to create " + mediaStorageDir);
			return null;
		}
		// Locale.US keeps the digits ASCII whatever the device locale.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date());
		if (type == MEDIA_TYPE_IMAGE) {
			return Uri.fromFile(new File(mediaStorageDir, "IMG_" + timeStamp + ".jpg"));
		}
		// Any type other than MEDIA_TYPE_IMAGE yields null.
		return null;
	}
}
