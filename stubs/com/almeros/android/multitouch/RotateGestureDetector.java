// Replacement for the multitouch library's RotateGestureDetector, which Maven Central does not
// serve: follows the line between the first two fingers and reports the change of its angle.
package com.almeros.android.multitouch;

import android.content.Context;
import android.view.MotionEvent;

public class RotateGestureDetector {
	public interface OnRotateGestureListener {
		boolean onRotate(RotateGestureDetector detector);

		boolean onRotateBegin(RotateGestureDetector detector);

		void onRotateEnd(RotateGestureDetector detector);
	}

	private final OnRotateGestureListener listener;
	private boolean inProgress;
	private float previousAngle;
	private float rotationDegreesDelta;

	/**
	 * The context is ignored here; the library keeps it to read the edge slop.
	 */
	public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
		this.listener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			if (!inProgress && event.getPointerCount() == 2) {
				previousAngle = angleOf(event);
				rotationDegreesDelta = 0;
				inProgress = listener.onRotateBegin(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (inProgress) {
				float angle = angleOf(event);
				// Screen y points down, so a clockwise turn raises the angle and gives a negative
				// delta; wrapped into -180..180.
				rotationDegreesDelta = ((previousAngle - angle) % 360 + 540) % 360 - 180;
				previousAngle = angle;
				listener.onRotate(this);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			// Ends when one of the first two fingers lifts.
			if (inProgress && event.getActionIndex() < 2) {
				inProgress = false;
				listener.onRotateEnd(this);
			}
			break;
		}
		return true;
	}

	public float getRotationDegreesDelta() {
		return rotationDegreesDelta;
	}

	private static float angleOf(MotionEvent event) {
		return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
				event.getX(1) - event.getX(0)));
	}
}
