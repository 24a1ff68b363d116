/*
 * Shows a picture that can be zoomed with two fingers and panned with one. Until the first touch
 * the view fits the picture with FIT_CENTER. That touch copies the fitted matrix and switches to
 * MATRIX; from then on, pinch and drag edit the shared matrix and apply() corrects its edges.
 * scale tracks zoom relative to the fitted size and decides whether a drag pans and whether the
 * parent may intercept. Lifting the finger at scale 1 returns the view to FIT_CENTER.
 */
package com.telvifen.qingdaopaper.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放图片: shown fitted to the view; two fingers zoom it (up to MAX_SCALE times the fitted size)
 * and one finger drags a zoomed picture. While zoomed the parent (a ViewPager) does not get the drag.
 */
public class TouchImageView extends ImageView {

	private static final float MAX_SCALE = 4f;
	private Matrix matrix = new Matrix();
	/**
	 * scale is 1 at the fitted size; a lastX of -1 marks that the finger count has just changed.
	 */
	private float scale = 1f, lastX, lastY;
	private ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the step so scale stays between 1 and MAX_SCALE. At scale 3 a pinch
				// factor of 2 becomes min(2, 4/3), ending at 4. At scale 1.5 a factor of 0.5
				// becomes 1/1.5, ending at 1.
				float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
				scale *= factor;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				apply();
				return true;
			}
		});
	}

	/** A new picture starts fitted again. */
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		reset();
	}

	private void reset() {
		scale = 1f;
		if (getScaleType() != ScaleType.FIT_CENTER) {
			setScaleType(ScaleType.FIT_CENTER);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		if (getScaleType() != ScaleType.MATRIX) {
			// Starting from the matrix that FIT_CENTER produced keeps the picture where it was
			// when the view switches to MATRIX.
			matrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
			setImageMatrix(matrix);
		}
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_POINTER_DOWN:
			// After a finger is added or lifted, the next single-finger move only re-anchors, so
			// the picture does not jump by the distance between fingers.
			lastX = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
				if (lastX >= 0 && scale > 1f) {
					matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
					apply();
				}
				lastX = event.getX();
				lastY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Back to fitted; the next touch copies the fitted matrix again.
			if (scale <= 1f) {
				reset();
			}
			break;
		}
		if (getParent() != null) {
			// While zoomed the parent may not intercept, so drags pan the picture instead of
			// swiping pages.
			getParent().requestDisallowInterceptTouchEvent(scale > 1f);
		}
		// Consuming every event keeps the following moves and the lift coming to this view.
		return true;
	}

	/** Keeps the picture centred where it is smaller than the view and edge to edge where larger. */
	private void apply() {
		Drawable d = getDrawable();
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		matrix.postTranslate(fix(rect.left, rect.right, getWidth()), fix(rect.top, rect.bottom, getHeight()));
		setImageMatrix(matrix);
	}

	/**
	 * Returns the shift along one axis. A picture no wider than the view is centred: size 100,
	 * start 10, end 70 gives 10, moving it to 20..80. A wider picture with a gap at the start
	 * moves by -start, and with a gap at the end by size - end: start -50, end 90 gives 10.
	 */
	private static float fix(float start, float end, int size) {
		if (end - start <= size) {
			return (size - end - start) / 2;
		}
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}
}
