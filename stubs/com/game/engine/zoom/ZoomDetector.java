// Stand-in for the engine's pinch-zoom detector: fed the touches, it tells its listener when a second
// finger starts a pinch, the scale (finger distance over the distance at the start) while they move,
// and the last scale when a finger lifts.
package com.game.engine.zoom;

import android.view.MotionEvent;

import com.game.engine.device.TouchSupport;
import com.game.engine.errors.TouchSupportException;
import com.game.engine.input.TouchEvent;

public class ZoomDetector {
	public interface ZoomListener {
		void onDragStart(ZoomDetector detector, TouchEvent event);

		void onDragScale(ZoomDetector detector, TouchEvent event, float scale);

		void onDragScaleEnd(ZoomDetector detector, TouchEvent event, float scale);
	}

	private final ZoomListener listener;
	private boolean zooming = false;
	private float startDistance;
	private float scale = 1f;

	public ZoomDetector(ZoomListener listener) throws TouchSupportException {
		if (!TouchSupport.isMultitouch()) {
			throw new TouchSupportException();
		}
		this.listener = listener;
	}

	public boolean isZooming() {
		return zooming;
	}

	public boolean onTouch(TouchEvent event) {
		MotionEvent motion = event.getMotionEvent();
		if (motion == null) {
			return false;
		}
		switch (motion.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			if (motion.getPointerCount() == 2) {
				startDistance = distance(motion);
				scale = 1f;
				zooming = startDistance > 0f;
				if (zooming) {
					listener.onDragStart(this, event);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (zooming && motion.getPointerCount() >= 2) {
				scale = distance(motion) / startDistance;
				listener.onDragScale(this, event, scale);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (zooming) {
				zooming = false;
				listener.onDragScaleEnd(this, event, scale);
			}
			break;
		default:
			break;
		}
		return zooming;
	}

	private static float distance(MotionEvent motion) {
		float dx = motion.getX(0) - motion.getX(1), dy = motion.getY(0) - motion.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
