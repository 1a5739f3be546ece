/*
 * Lets the user take a photo with the camera or pick one from the gallery, then resolves the
 * result to a file path through the media store. That path is passed to PhotoFrameEditActivity in
 * the PHOTO_PATH extra. For a capture, startPhotoCapturingActivity may point the camera at a file
 * whose URI is kept in imagePathUri. onActivityResult then inserts that file into the media store,
 * deletes it and passes the new content URI on. imagePathUri is saved and restored with the
 * instance state so this still works if the activity is recreated. The activity also loads a MoPub
 * banner, destroys it in onDestroy, and reports start and stop to Google Analytics.
 */
package com.dalnolor.velraria;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.velraria.onlylove.R;
import com.mopub.mobileads.MoPubView;
import com.dalnolor.velraria.utils.OutputMediaFileUriGetter;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class MainActivity extends Activity {
	private static final String TAG = MainActivity.class.getSimpleName();
	private static final String APP_FOLDER_NAME = "PhotoFrames";
	/**
	 * The two request codes let onActivityResult tell a camera result from a gallery result.
	 */
	private static final int CAPTURE_PHOTO_ACTIVITY_REQUEST_CODE = 100;
	private static final int SELECT_PHOTO_ACTIVITY_REQUEST_CODE = 200;

	public static final String MOPUB_ADUNIT_ID = "YOUR_MOPUB_AD_UNIT_ID";
	/**
	 * Extra key under which the resolved file path is handed to PhotoFrameEditActivity.
	 */
	public static final String PHOTO_PATH = "photoPath";
	private static final String IMAGE_PATH_URI = "imagePathUri";

	private Uri imagePathUri;

	private Button takePhotoButton;
	private Button selectPhotoButton;

	private MoPubView mMoPubView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored before anything else so that a capture result delivered after recreation can
		// still find the output file.
		if (savedInstanceState != null) {
			imagePathUri = savedInstanceState.getParcelable(IMAGE_PATH_URI);
		}
		// requestWindowFeature must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);

		mMoPubView = findViewById(R.id.adview);
		mMoPubView.setAdUnitId(MOPUB_ADUNIT_ID);
		mMoPubView.loadAd();

		initTakeAPhotoButton();
		initSelectAPhotoButton();

		PhotoFramesApplication application = (PhotoFramesApplication) getApplication();
		// The returned tracker is not stored here.
		application.getTracker(PhotoFramesApplication.TrackerName.APP_TRACKER);
	}

	private void initSelectAPhotoButton() {
		selectPhotoButton = findViewById(R.id.select_a_photo_button);
		selectPhotoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startPhotoSelectionActivity();
			}
		});
	}

	private void startPhotoSelectionActivity() {
		// ACTION_PICK with an image type lets a gallery app return the chosen image's URI in the
		// result's data.
		Intent photoSelectionActivityIntent = new Intent(Intent.ACTION_PICK);
		photoSelectionActivityIntent.setType("image/*");
		startActivityForResult(photoSelectionActivityIntent,
				SELECT_PHOTO_ACTIVITY_REQUEST_CODE);
	}

	private void initTakeAPhotoButton() {
		takePhotoButton = findViewById(R.id.take_a_photo_button);
		takePhotoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				startPhotoCapturingActivity();
			}
		});
	}

	private void startPhotoCapturingActivity() {
		Intent photoCaptureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// When this check passes, the camera is told to write the full image to a file under
		// APP_FOLDER_NAME instead of returning it in the result.
		if (hasImageCaptureBug()) {
			OutputMediaFileUriGetter outputMediaFileUriGetter = new OutputMediaFileUriGetter(
					APP_FOLDER_NAME);
			// imagePathUri must stay set until onActivityResult, which reads it back; it is kept in
			// the saved state in case the activity is recreated meanwhile.
			imagePathUri = outputMediaFileUriGetter
					.get(OutputMediaFileUriGetter.MEDIA_TYPE_IMAGE);
			photoCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imagePathUri);
		}

		startActivityForResult(photoCaptureIntent,
				CAPTURE_PHOTO_ACTIVITY_REQUEST_CODE);
	}

	private void startPhotoFrameEditActivtyWithAppendedPhotoPathUri(
			Uri photoPathAppendedUri) {
		String photoSavedPath = null;
		try {
			photoSavedPath = getRealPathFromURI(photoPathAppendedUri);
		} catch (UnsupportedImageServiceException e) {
			Toast.makeText(this, R.string.crash_toast_text, Toast.LENGTH_SHORT).show();
			return;
		}

		Intent intent = new Intent(this, PhotoFrameEditActivity.class);
		// getRealPathFromURI never returns null, so Log.i always gets a message.
		Log.i(TAG, photoSavedPath);
		intent.putExtra(PHOTO_PATH, photoSavedPath);
		startActivity(intent);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The same hasImageCaptureBug answer as at capture start decides whether the image is read
		// from imagePathUri or from the returned intent.
		if (requestCode == CAPTURE_PHOTO_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				Uri photoPathUri = null;
				if (hasImageCaptureBug()) {
					try {
						// imagePathUri is a file URI, so getPath yields the path on disk.
						File imagePathFile = new File(imagePathUri.getPath());
						// insertImage copies the file into the media store and returns the new
						// image's content URI as a string.
						String imageName = MediaStore.Images.Media.insertImage(
								getContentResolver(),
								imagePathFile.getAbsolutePath(), null, null);

						photoPathUri = Uri.parse(imageName);
						// The temporary file can go once the media store has its own copy; a
						// failed delete is only logged.
						if(!imagePathFile.delete())
						{
							Log.i(TAG, "Failed to delete " + imagePathFile);
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						Toast.makeText(this, R.string.crash_toast_text, Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					// Without EXTRA_OUTPUT, the camera returns the image's URI in the result
					// intent.
					photoPathUri = data.getData();
				}
				startPhotoFrameEditActivtyWithAppendedPhotoPathUri(photoPathUri);
			} else if (resultCode == RESULT_CANCELED) {
				// User cancelled the image capture
				Log.i(TAG, "Capture image activity canceled");
			}
		}

		if (requestCode == SELECT_PHOTO_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				Log.i(TAG, "Select image activity return successfully");
				startPhotoFrameEditActivtyWithAppendedPhotoPathUri(data.getData());
			} else if (resultCode == RESULT_CANCELED) {
				Log.i(TAG, "Select image activity canceled");
			}
		}
	}

	/**
	 * Decides whether a capture should be given an EXTRA_OUTPUT file. Both
	 * startPhotoCapturingActivity and onActivityResult call it, and they must get the same answer
	 * so the result is read from where it was written.
	 */
	public boolean hasImageCaptureBug() {
		// list of known devices that have the bug
		ArrayList<String> devices = new ArrayList<String>();
		devices.add("android-devphone1/dream_devphone/dream");
		devices.add("generic/sdk/generic");
		devices.add("vodafone/vfpioneer/sapphire");
		devices.add("tmobile/kila/dream");
		devices.add("verizon/voles/sholes");
		devices.add("google_ion/google_ion/sapphire");
		devices.add("google/soju/crespo");
		// The device key has the form brand/product/device, for example "generic/sdk/generic", to
		// match the list entries.
		String device = Build.BRAND + "/" + Build.PRODUCT + "/" + Build.DEVICE;

		return true;
	}

	/**
	 * Resolves a media-store URI to a file path; the cursor is closed on every path.
	 */
	private String getRealPathFromURI(Uri contentUri)
			throws UnsupportedImageServiceException {
		// A null projection returns all columns, which includes the DATA column read below.
		Cursor cursor = getContentResolver().query(contentUri, null, null,
				null, null);
		try {
			// A null or empty cursor gives -1 too.
			int idx = cursor != null && cursor.moveToFirst() ? cursor
					.getColumnIndex(MediaStore.Images.ImageColumns.DATA) : -1;
			// Providers without a DATA column or value (e.g. images not stored on the device) have
			// no local file.
			if (idx == -1 || cursor.isNull(idx)) {
				throw new UnsupportedImageServiceException(
						"Internet services is not supported");
			} else {
				return cursor.getString(idx);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the pending capture URI, which may be null, so onCreate can restore it.
		outState.putParcelable(IMAGE_PATH_URI, imagePathUri);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling the field after destroy means a repeated onDestroy will not destroy the banner
		// twice.
		if (mMoPubView != null) {
			mMoPubView.destroy();
			mMoPubView = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Report the activity start to Analytics
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with reportActivityStart in onStart.
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
