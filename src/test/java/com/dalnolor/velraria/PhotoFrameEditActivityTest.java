/*
 * Robolectric tests that open the frame editor on a small JPEG and check what its view draws.
 * draw() renders the view into a fresh Recorded canvas instead of the screen. Gestures are built
 * as MotionEvents around (150, 150) and dispatched straight to the view. Positions are then
 * checked by mapping photo-space points through the recorded matrix. The activity and view fields
 * are shared, and open() must fill them before gestures or draws.
 */
package com.dalnolor.velraria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PhotoFrameEditActivityTest {
	private PhotoFrameEditActivity activity;
	private PhotoEditView view;

	@Test
	public void editorShowsPhotoUnderSquareFrameAndFollowsGestures() throws IOException {
		// The 40x30 file is drawn as a 720x720 bitmap, so the photo is scaled to a fixed square
		// whatever its size or aspect.
		Recorded drawn = open();
		assertEquals(720, drawn.photo.getWidth());
		assertEquals(720, drawn.photo.getHeight());
		// The frame covers a square as wide as the view, starting at the top-left corner.
		assertEquals(new Rect(0, 0, view.getWidth(), view.getWidth()), drawn.frame);
		assertEquals(0, drawn.mapped(0, 0)[0], 0.01);

		// A drag moves the photo by the finger's offset, so its corner lands near (-100, -60)
		// within one pixel.
		drag(-100, -60);
		float[] moved = draw().mapped(0, 0);
		assertEquals(-100, moved[0], 1);
		assertEquals(-60, moved[1], 1);

		// Fingers turning clockwise by 90 degrees about the photo's centre turn the photo the same way.
		view.onResetLocation();
		// Cleared first so that the next check proves the rotation itself asked for a redraw.
		shadowOf(view).clearWasInvalidated();
		twoFingers(100, 100, 0, 90);
		assertTrue(shadowOf(view).wasInvalidated());
		// Turning clockwise about the centre (360, 360) sends the right edge's middle, (720, 360),
		// to the bottom edge's middle, (360, 720).
		float[] right = draw().mapped(720, 360);
		assertEquals(360, right[0], 2);
		assertEquals(720, right[1], 2);

		// A pinch spread ten times is held at 5.0.
		twoFingers(50, 500, 0, 0);
		Recorded pinched = draw();
		float[] centre = pinched.mapped(360, 360);
		float[] edge = pinched.mapped(360, 0);
		// At scale 1 the centre-to-top-edge distance is 360, so 1800 means scale 5; hypot keeps
		// the check valid with the 90-degree turn still applied.
		assertEquals(5 * 360, Math.hypot(edge[0] - centre[0], edge[1] - centre[1]), 2);
	}

	@Test
	public void resetLocationBringsTheMovedPhotoBack() throws IOException {
		open();
		drag(80, 40);
		view.onResetLocation();
		float[] start = draw().mapped(0, 0);
		assertEquals(0, start[0], 0.01);
		assertEquals(0, start[1], 0.01);
	}

	@Test
	public void pathThatIsNoImageFailsToLoad() throws IOException {
		File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
		try (FileWriter writer = new FileWriter(text)) {
			writer.write("not an image");
		}
		try {
			// Building the activity runs onCreate, where loading fails; the test passes only on a
			// RuntimeException with the expected prefix.
			start(text);
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Can't load photo:"));
		}
	}

	@Test
	public void admobBannerSitsAtTheBottomAndHidesAndShows() throws IOException {
		open();
		View banner = activity.adView;
		View overlay = (View) banner.getParent();
		// A bottom equal to the parent's height puts the banner at the bottom; equal left and
		// right gaps centre it across.
		assertEquals(overlay.getHeight(), banner.getBottom());
		assertEquals(overlay.getWidth() - banner.getRight(), banner.getLeft());
		assertTrue(banner.getHeight() > 0);

		activity.HideAdv();
		// Idling the main looper runs any work HideAdv queued before visibility is read; ShowAdv
		// is checked the same way.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, banner.getVisibility());
		activity.ShowAdv();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	private Recorded open() throws IOException {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		MainActivityTest.writeImage(photo, 40, 30);
		start(photo);
		// The editor view is the first child of the content frame.
		view = (PhotoEditView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		return draw();
	}

	private void start(File photo) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoFrameEditActivity.class)
				.putExtra(MainActivity.PHOTO_PATH, photo.getAbsolutePath());
		activity = Robolectric.buildActivity(PhotoFrameEditActivity.class, intent).setup().get();
	}

	private void drag(float dx, float dy) {
		long time = SystemClock.uptimeMillis();
		// Down at (150, 150), four moves in quarter steps 10 ms apart, then up at the end point;
		// for dx = -100 the x values run 125, 100, 75, 50.
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 150, 150, 0));
		for (int step = 1; step <= 4; step++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE,
					150 + dx * step / 4, 150 + dy * step / 4, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 150 + dx, 150 + dy, 0));
	}

	/** Two fingers about (150, 150), from fromRadius apart at 0 degrees to toRadius at toDegrees. */
	private void twoFingers(float fromRadius, float toRadius, float fromDegrees, float toDegrees) {
		long time = SystemClock.uptimeMillis();
		send(time, MotionEvent.ACTION_DOWN, 1, fromRadius, fromDegrees);
		// The second finger joins as pointer index 1 after the first is down, as a real two-finger
		// touch arrives.
		send(time, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2,
				fromRadius, fromDegrees);
		// Ten moves step the radius and angle linearly; from 0 to 90 degrees, each step turns the
		// fingers by 9 degrees.
		for (int step = 1; step <= 10; step++) {
			send(time + step * 10, MotionEvent.ACTION_MOVE, 2, fromRadius + (toRadius - fromRadius) * step / 10,
					fromDegrees + (toDegrees - fromDegrees) * step / 10);
		}
		send(time + 110, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2,
				toRadius, toDegrees);
		send(time + 120, MotionEvent.ACTION_UP, 1, toRadius, toDegrees);
	}

	private void send(long time, int action, int fingers, float radius, float degrees) {
		double angle = Math.toRadians(degrees);
		// The fingers sit on opposite sides of (150, 150), each offset by radius along the angle;
		// at radius 100 and 90 degrees they are at (150, 50) and (150, 250), and since y grows
		// downward a rising angle turns them clockwise.
		float dx = (float) (radius * Math.cos(angle));
		float dy = (float) (radius * Math.sin(angle));
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
		for (int i = 0; i < fingers; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = i == 0 ? 150 - dx : 150 + dx;
			coords[i].y = i == 0 ? 150 - dy : 150 + dy;
		}
		// Down time equals event time; the trailing arguments are meta state, button state, x and
		// y precision, device id, edge flags, source and flags.
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, fingers, properties, coords,
				0, 0, 1, 1, 0, 0, 0, 0));
	}

	private Recorded draw() {
		// A new canvas on each call, so the fields hold only what this pass drew.
		Recorded recorded = new Recorded();
		view.draw(recorded);
		return recorded;
	}

	/** Records what PhotoEditView draws: the photo with the canvas matrix at that moment, and the frame's area. */
	private static class Recorded extends Canvas {
		Bitmap photo;
		Matrix photoMatrix;
		Rect frame;

		Recorded() {
			// A 1x1 bitmap is enough, since no pixels are kept, only the calls.
			super(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
			photo = bitmap;
			// The matrix argument is ignored: getMatrix returns a copy of the canvas's current
			// transform, so mapped() reflects only what the view set on the canvas.
			photoMatrix = getMatrix();
		}

		@Override
		public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
			frame = dst;
		}

		float[] mapped(float x, float y) {
			float[] point = { x, y };
			// Maps a photo-space point into view coordinates; a photo must have been drawn first.
			photoMatrix.mapPoints(point);
			return point;
		}
	}
}
