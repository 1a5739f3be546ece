/*
 * Robolectric tests that drive the launcher activity through its buttons and answer its outgoing
 * intents with made-up results. A test clicks a button and takes the intent that the click
 * started. It then feeds back a result through receiveResult and reads the next started intent to
 * see whether the editor opened, and with which photo path. Ads and analytics are checked only
 * through exact log lines. getNextStartedActivity removes what it returns, so intents must be
 * taken in the order they were started.
 */
package com.dalnolor.velraria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;

import com.velraria.onlylove.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	/**
	 * Resolves the launch intent the way the home screen would, so the test fails if the
	 * manifest's launcher entry stops naming MainActivity; setup() then runs create, start and
	 * resume.
	 */
	@Before
	public void launchAsTheLauncherDoes() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.velraria.onlylove");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		activity = controller.get();
	}

	@Test
	public void launchShowsButtonsAndBannerAndReportsToAnalytics() {
		assertEquals("Take a photo", ((Button) activity.findViewById(R.id.take_a_photo_button)).getText());
		assertEquals("Select a photo", ((Button) activity.findViewById(R.id.select_a_photo_button)).getText());
		assertTrue(activity.findViewById(R.id.adview).isShown());
		assertLogged("MoPubView", "loadAd " + MainActivity.MOPUB_ADUNIT_ID);
		assertLogged("GoogleAnalytics", "newTracker YOUR_ANALYTICS_TRACKING_ID");
		assertLogged("GoogleAnalytics", "reportActivityStart " + activity.getLocalClassName());

		// The stop report and the banner's destroy only appear once the activity has gone through
		// pause, stop and destroy.
		controller.pause().stop().destroy();
		assertLogged("GoogleAnalytics", "reportActivityStop " + activity.getLocalClassName());
		assertLogged("MoPubView", "destroy " + MainActivity.MOPUB_ADUNIT_ID);
	}

	@Test
	public void takePhotoCopiesItIntoTheMediaStoreAndOpensTheEditor() throws IOException {
		// The click starts the camera; its EXTRA_OUTPUT Uri is where the camera must write, inside
		// Pictures/PhotoFrames.
		Intent capture = click(R.id.take_a_photo_button);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "PhotoFrames"), photo.getParentFile());

		writeImage(photo, 40, 30); // the camera's part
		controller.recreate(); // the system may recreate the activity while the camera is in front
		activity = controller.get();
		// The null data is what a camera told where to write returns, so the recreated activity
		// must still know the output path.
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

		// The captured file must be gone, and the editor's path must still decode to the 40-pixel
		// width written above.
		assertFalse(photo.exists());
		assertEquals(40, BitmapFactory.decodeFile(startedEditorPhotoPath()).getWidth());
	}

	@Test
	public void selectPhotoOpensTheEditorWithItsPath() throws IOException {
		Intent pick = click(R.id.select_a_photo_button);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());

		File image = new File(activity.getCacheDir(), "picked.jpg");
		writeImage(image, 50, 20);
		// insertImage copies the file into the media store and returns a content Uri string, the
		// kind of Uri a gallery hands back.
		Uri picked = Uri.parse(MediaStore.Images.Media.insertImage(activity.getContentResolver(),
				image.getAbsolutePath(), null, null));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

		// The editor must get a file path, not the content Uri, and it must decode to the
		// 50-pixel-wide image.
		assertEquals(50, BitmapFactory.decodeFile(startedEditorPhotoPath()).getWidth());
	}

	@Test
	public void imageWithoutLocalFileShowsToastAndNoEditor() {
		Robolectric.buildContentProvider(NoDataProvider.class).create("remote.images");
		// Each pass makes the cursor's only column either the display name or the DATA path, both
		// null, so no local file can be found.
		for (String column : new String[] { "_display_name", MediaStore.Images.ImageColumns.DATA }) {
			// Reset so that the assertion sees only this pass's toast.
			ShadowToast.reset();
			shadowOf(activity).receiveResult(click(R.id.select_a_photo_button), Activity.RESULT_OK,
					new Intent().setData(Uri.parse("content://remote.images/" + column)));
			assertEquals(activity.getString(R.string.crash_toast_text), ShadowToast.getTextOfLatestToast());
		}
		// click() already took each pick intent off the queue, so anything left would be an editor
		// start.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void cancelledCaptureOrSelectionStartsNothing() {
		for (int button : new int[] { R.id.take_a_photo_button, R.id.select_a_photo_button }) {
			shadowOf(activity).receiveResult(click(button), Activity.RESULT_CANCELED, null);
		}
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	private Intent click(int buttonId) {
		// performClick runs the listener at once; the started intent is then taken, and removed,
		// from the shadow's queue.
		activity.findViewById(buttonId).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	private String startedEditorPhotoPath() {
		Intent editor = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhotoFrameEditActivity.class.getName(), editor.getComponent().getClassName());
		return editor.getStringExtra(MainActivity.PHOTO_PATH);
	}

	private static void assertLogged(String tag, String message) {
		// Passes if any line under the tag equals the message exactly; the failure text names
		// both.
		assertTrue(tag + ": " + message, ShadowLog.getLogsForTag(tag).stream()
				.anyMatch(log -> log.msg.equals(message)));
	}

	/**
	 * Writes a solid blue JPEG of the given size at quality 90; the editor tests use it too.
	 */
	static void writeImage(File file, int width, int height) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** A provider of images that are not on the device: the uri's last segment names its one, empty column. */
	public static class NoDataProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The projection is ignored: the single column is named after the Uri's last segment,
			// so the test picks which column the activity sees.
			MatrixCursor cursor = new MatrixCursor(new String[] { uri.getLastPathSegment() });
			// One row holding null, so the column exists but gives no value.
			cursor.addRow(new Object[] { null });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes are refused: insert returns null, while delete and update touch no rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
