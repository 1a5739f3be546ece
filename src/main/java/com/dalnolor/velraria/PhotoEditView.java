/*
 * A custom view that draws a photo under a frame bitmap and lets the user drag, pinch-scale and
 * twist the photo. onTouchEvent passes each event to three detectors. Their listeners update the
 * drag offset, scaleFactor and rotationFactor and call invalidate. onDraw then applies these to
 * the canvas, draws the photo, and draws the frame over it. The photo is loaded in the constructor
 * at the size given by the PHOTO_WIDTH and PHOTO_HEIGHT resources, and a load failure throws
 * RuntimeException from the constructor.
 */
package com.dalnolor.velraria;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.almeros.android.multitouch.RotateGestureDetector;
import com.velraria.onlylove.R;
import com.dalnolor.velraria.utils.ExternalStorageBitmapLoader;

import java.io.IOException;

public class PhotoEditView extends View {
	/**
	 * The only change made to this matrix is reset, so the photo is placed by the canvas
	 * transforms alone.
	 */
	private final Matrix translate = new Matrix();
	private static final String TAG = PhotoEditView.class.getSimpleName();
	private final GestureDetector moveGestureDetector;
	private final ScaleGestureDetector scaleGestureDetector;
	private final RotateGestureDetector rotateGestureDetector;

	private final Bitmap frame;
	private Bitmap photo;

	/**
	 * Total drag offset in pixels, added up from each scroll step.
	 */
	private float movePositionX;
	private float movePositionY;
	private int parentHeight;
	private int parentWidth;

	/**
	 * scaleFactor stays clamped to 0.1 to 5.0; rotationFactor is in degrees and has no bound.
	 */
	private float scaleFactor;
	private float rotationFactor;
	private Context mContext;

	public PhotoEditView(Context context, Bitmap frame, String photoPath) {
		super(context);
		mContext = context;
		this.scaleFactor = 1.f;
		this.rotationFactor = 0.f;
		this.moveGestureDetector = new GestureDetector(context,
				new GestureListener(this));
		this.scaleGestureDetector = new ScaleGestureDetector(context,
				new ScaleListener(this));
		this.rotateGestureDetector = new RotateGestureDetector(context,
				new RotateListener(this));

		this.frame = frame;

		// Must run after mContext is assigned, because loadPhoto reads resources through it.
		loadPhoto(photoPath);
	}

	private void drawFrame(Canvas canvas) {
		// The frame is stretched over the whole measured area; a null source uses the whole bitmap.
		Rect dst = new Rect(0, 0, parentWidth, parentHeight);
		Log.e(TAG, "parentWidth = " + parentWidth + ", parentHeight = "
				+ parentHeight);
		canvas.drawBitmap(frame, null, dst, new Paint());
	}

	private void drawPhoto(Canvas canvas) {
		// Integer division, so an odd width such as 101 gives a pivot of 50.
		int photoCenterPointX = photo.getWidth() / 2;
		int photoCenterPointY = photo.getHeight() / 2;
		// save and restore keep these transforms from reaching drawFrame.
		canvas.save();

		// Translating first means scaling and rotation pivot on the photo's own centre before the
		// offset moves it. For example, with scale 2 and centre (50,50), the corner (0,0) maps to
		// (-50,-50) plus the offset.
		canvas.translate(movePositionX, movePositionY);
		canvas.scale(scaleFactor, scaleFactor, photoCenterPointX,
				photoCenterPointY);
		Log.e(TAG, "rotationFator = " + rotationFactor);
		canvas.rotate(rotationFactor, photoCenterPointX, photoCenterPointY);

		canvas.drawBitmap(photo, translate, new Paint());
		canvas.restore();

		Log.i(TAG, "Matrix: " + translate.toShortString());
		Log.i(TAG, "Canvas: " + canvas.getMatrix().toShortString());
	}

	private void loadPhoto(String photoPath) {
		ExternalStorageBitmapLoader photoLoader = new ExternalStorageBitmapLoader();
		try {
			int normalizeWidth = mContext.getResources().getInteger(R.integer.PHOTO_WIDTH);
			int normalizeHeight = mContext.getResources().getInteger(R.integer.PHOTO_HEIGHT);
			photo = photoLoader.load(photoPath, normalizeWidth, normalizeHeight);
		} catch (IOException ex) {
			throw new RuntimeException("Can't load photo:" + ex);
		}
	}

	protected void onDraw(Canvas canvas) {
		// The photo is drawn first so the frame covers it wherever the frame is opaque.
		drawPhoto(canvas);
		drawFrame(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// getSize returns the size in pixels whatever the measure mode is.
		parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		parentHeight = View.MeasureSpec.getSize(widthMeasureSpec);
	}

	public void onMove(float dx, float dy) {
		movePositionX += dx;
		movePositionY += dy;
		invalidate();
	}

	private class GestureListener implements GestureDetector.OnGestureListener {
		private final PhotoEditView photoEditView;

		public GestureListener(PhotoEditView photoEditView) {
			this.photoEditView = photoEditView;
		}

		public boolean onDown(MotionEvent event) {
			Log.i(TAG, "onDown");
			return true;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return false;
		}

		public void onLongPress(MotionEvent event) {
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			Log.i(TAG, "onScroll");
			// distanceX is the previous position minus the current one, so it is negated. A finger
			// moving 10 px right gives -10, which moves the photo +10.
			photoEditView.onMove(-distanceX, -distanceY);
			return true;
		}

		public void onShowPress(MotionEvent event) {
		}

		public boolean onSingleTapUp(MotionEvent event) {
			return false;
		}
	}

	private class ScaleListener implements
			ScaleGestureDetector.OnScaleGestureListener {

		public ScaleListener(PhotoEditView photoEditView) {
		}

		public boolean onScale(ScaleGestureDetector detector) {
			// Scale steps multiply. For example, 4.8 times a step of 1.1 gives 5.28, which the
			// next line clamps to 5.0.
			scaleFactor = (scaleFactor * detector
					.getScaleFactor());
			scaleFactor = Math.max(0.1F, Math.min(scaleFactor, 5.0F));

			invalidate();
			return true;
		}

		public boolean onScaleBegin(
				ScaleGestureDetector detector) {
			return true;
		}

		public void onScaleEnd(ScaleGestureDetector detector) {
		}
	}

	private class RotateListener implements
			RotateGestureDetector.OnRotateGestureListener {

		public RotateListener(PhotoEditView photoEditView) {
		}

		public boolean onRotate(RotateGestureDetector detector) {
			Log.e(TAG, "onRotate");
			// Subtracted so the photo turns in the same direction as the fingers.
			rotationFactor = (rotationFactor - detector
					.getRotationDegreesDelta());
			invalidate();
			return true;
		}

		public boolean onRotateBegin(
				RotateGestureDetector detector) {
			return true;
		}

		public void onRotateEnd(RotateGestureDetector detector) {
		}
	}

	public void onResetLocation() {
		// Puts the photo back at its start position; scale and rotation keep their values.
		translate.reset();
		// Zeroing the offset returns the photo to the view's origin at the next draw.
		movePositionX = 0;
		movePositionY = 0;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event goes to all three detectors, so drag, pinch and twist can apply at once.
		// Returning true keeps the later events of the gesture coming to this view.
		scaleGestureDetector.onTouchEvent(event);
		moveGestureDetector.onTouchEvent(event);
		rotateGestureDetector.onTouchEvent(event);
		return true;
	}
}
