// Stand-in for the engine's touch event: the action (the MotionEvent's: 0 down, 1 up, 2 move,
// 3 cancel), the point in the coordinates of the scene it is handed to, and the MotionEvent it came
// from (which gesture and zoom detectors read).
package com.game.engine.input;

import android.view.MotionEvent;

import com.game.engine.screen.SceneManager;

public class TouchEvent {
	public static final int ACTION_DOWN = 0, ACTION_UP = 1, ACTION_MOVE = 2, ACTION_CANCEL = 3;

	private final int action;
	private final float x, y;
	private final MotionEvent motionEvent;
	private final boolean inView;

	public TouchEvent(int action, float x, float y, MotionEvent motionEvent) {
		this(action, x, y, motionEvent, false);
	}

	private TouchEvent(int action, float x, float y, MotionEvent motionEvent, boolean inView) {
		this.action = action;
		this.x = x;
		this.y = y;
		this.motionEvent = motionEvent;
		this.inView = inView;
	}

	public int getAction() {
		return action;
	}

	public boolean isActionDown() {
		return action == ACTION_DOWN;
	}

	public boolean isActionUp() {
		return action == ACTION_UP;
	}

	public boolean isActionMove() {
		return action == ACTION_MOVE;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public MotionEvent getMotionEvent() {
		return motionEvent;
	}

	/** The same touch in the camera's view coordinates (once: a touch already there stays). */
	public TouchEvent toView(SceneManager camera) {
		return inView ? this : new TouchEvent(action, camera.toViewX(x), camera.toViewY(y), motionEvent, true);
	}
}
