// Stand-in for the engine's camera and scene holder on an 800 x 480 view: the scene shown (and a
// HUD over it, which keeps its place on the view), the camera centre and zoom within bounds, its motions (scroll, move or fling to a point at a capped
// speed, free fling, smooth zoom, chasing a sprite) and the per-frame update, which start() drives
// from the main looper (about 60 frames a second): the camera moves, the scene advances, then the
// work given to start() runs. A touch on the view (a MotionEvent in view pixels) goes to the HUD,
// then (if the HUD did not take it) to the scene, in scene coordinates. It draws nothing.
package com.game.engine.screen;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.engine.core.scene.Group;
import com.game.engine.input.TouchEvent;
import com.game.engine.shape.Shape;
import com.game.scene.ActorListener;

import javax.microedition.khronos.opengles.GL10;

public class SceneManager {
	private static final long FRAME_MS = 16L;
	private Group scene;
	private Group hud;
	private final float width = 800f;
	private final float height = 480f;
	private float centerX = 400f;
	private float centerY = 240f;
	private float zoom = 1f, targetZoom = 1f;
	private float minX = -Float.MAX_VALUE, maxX = Float.MAX_VALUE, minY = -Float.MAX_VALUE, maxY = Float.MAX_VALUE;
	private float maxVelocityX = 1000f, maxVelocityY = 1000f;
	private float targetX, targetY, speedX, speedY;
	/** The camera moves towards its target while this is set. */
	public boolean autoMove = false;
	private float flingX, flingY, flingTime, flingLeft;
	private Shape chased;
	private float delta;
	private Handler handler;
	private long lastFrame;

	public void show(Group scene) {
		this.scene = scene;
	}

	/** Shows a HUD over the scene (null: none). It takes touches in view coordinates. */
	public void setHud(Group hud) {
		this.hud = hud;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public float getCenterX() {
		return centerX;
	}

	/** Seconds of the last frame. */
	public float getDelta() {
		return delta;
	}

	public void setBounds(float minX, float maxX, float minY, float maxY) {
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
		clamp();
	}

	public void setCenter(float x, float y) {
		centerX = x;
		centerY = y;
		clamp();
	}

	public void scrollBy(float dx, float dy) {
		setCenter(centerX + dx, centerY + dy);
	}

	public void setZoomFactor(float zoom) {
		this.zoom = targetZoom = zoom;
		clamp();
	}

	public float getZoomFactor() {
		return zoom;
	}

	/** Zooms there over the next frames (two zoom steps a second). */
	public void zoomTo(float zoom) {
		targetZoom = zoom;
	}

	public void setMaxVelocity(float vx, float vy) {
		maxVelocityX = vx;
		maxVelocityY = vy;
	}

	/** Moves to the point at the capped speed. */
	public void moveTo(float x, float y) {
		targetX = x;
		targetY = y;
		speedX = maxVelocityX;
		speedY = maxVelocityY;
		autoMove = true;
	}

	/** Moves to the point at the given speeds (units a second; 0 leaves that axis). */
	public void flingTo(float vx, float vy, float x, float y) {
		targetX = x;
		targetY = y;
		speedX = Math.abs(vx);
		speedY = Math.abs(vy);
		autoMove = true;
	}

	/** Moves at the given velocity, slowing to a stop over the given seconds. */
	public void fling(float vx, float vy, float seconds) {
		flingX = vx;
		flingY = vy;
		flingTime = flingLeft = seconds;
	}

	public void stopMotion() {
		autoMove = false;
		flingLeft = 0f;
	}

	/** The sprite updateChase() follows, or null. */
	public void setChaseEntity(ActorListener sprite) {
		chased = (Shape) sprite;
	}

	/** Heads for the chased sprite's centre at the capped speed. */
	public void updateChase() {
		if (chased != null) {
			float[] center = chased.getSceneCenterCoordinates();
			moveTo(center[0], center[1]);
		}
	}

	public boolean isInView(Shape shape) {
		float w = width / zoom, h = height / zoom;
		float left = centerX - w / 2f, top = centerY - h / 2f;
		return shape.getX() < left + w && shape.getX() + shape.getWidth() > left
				&& shape.getY() < top + h && shape.getY() + shape.getHeight() > top;
	}

	public float toViewX(float sceneX) {
		return (sceneX - centerX) * zoom + width / 2f;
	}

	public float toViewY(float sceneY) {
		return (sceneY - centerY) * zoom + height / 2f;
	}

	public void apply(GL10 gl) {
	}

	/** Hands a touch on the view to the scene; true when the scene took it. */
	public boolean onTouchEvent(MotionEvent event) {
		float x = centerX + (event.getX() - width / 2f) / zoom;
		float y = centerY + (event.getY() - height / 2f) / zoom;
		TouchEvent touch = new TouchEvent(event.getActionMasked(), x, y, event);
		if (hud != null && hud.onSceneTouchEvent(touch.toView(this))) {
			return true;
		}
		return scene != null && scene.onSceneTouchEvent(touch);
	}

	/** One frame: the camera moves, then the scene advances. */
	public void update(float seconds) {
		delta = seconds;
		zoom = approach(zoom, targetZoom, 2f * seconds);
		if (flingLeft > 0f) {
			float share = flingLeft / flingTime;
			centerX += flingX * share * seconds;
			centerY += flingY * share * seconds;
			flingLeft -= seconds;
		}
		if (autoMove) {
			centerX = approach(centerX, targetX, speedX * seconds);
			centerY = approach(centerY, targetY, speedY * seconds);
		}
		clamp();
		if (scene != null) {
			scene.onUpdate(seconds);
		}
		if (hud != null) {
			hud.onUpdate(seconds);
		}
	}

	/** Runs update() from the main looper each frame, then afterFrame (may be null). */
	public void start(final Runnable afterFrame) {
		stop();
		handler = new Handler(Looper.getMainLooper());
		lastFrame = SystemClock.uptimeMillis();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				long now = SystemClock.uptimeMillis();
				update((now - lastFrame) / 1000f);
				lastFrame = now;
				if (afterFrame != null) {
					afterFrame.run();
				}
				if (handler != null) {
					handler.postDelayed(this, FRAME_MS);
				}
			}
		}, FRAME_MS);
	}

	public void stop() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	private static float approach(float value, float target, float step) {
		return Math.abs(target - value) <= step ? target : value + Math.signum(target - value) * step;
	}

	private void clamp() {
		centerX = clampAxis(centerX, minX, maxX, width / zoom / 2f);
		centerY = clampAxis(centerY, minY, maxY, height / zoom / 2f);
	}

	private static float clampAxis(float center, float min, float max, float half) {
		if (max - min <= 2f * half) {
			return (min + max) / 2f;
		}
		return Math.max(min + half, Math.min(max - half, center));
	}
}
