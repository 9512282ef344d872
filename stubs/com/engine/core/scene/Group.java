// Stand-in for the engine's scene container: children, touch areas and their listeners, timers,
// physics worlds, a child scene shown over it and a background. Each frame (onUpdate) it advances, in
// this order, the registered physics worlds, the timers, its modifiers and the children, then the
// child scene; a child scene shown with modal update stops the scene under it. A touch goes first to
// the child scene, then to the touch areas from the last registered down (the first whose rectangle
// holds the point and whose listener takes it wins), then to the scene listener. A group made with a
// camera takes touches in view coordinates (its items stay where they are on the screen). It draws
// nothing.
package com.engine.core.scene;

import com.game.core.physics.PhysicsWorld;
import com.game.core.sprite.EffectGroup;
import com.game.engine.input.TouchEvent;
import com.game.engine.screen.SceneManager;
import com.game.engine.shape.Shape;
import com.game.timer.Timer2;

import javax.microedition.khronos.opengles.GL10;
import java.util.ArrayList;

public class Group extends Shape {
	public interface Touchable {
		boolean contains(float x, float y);

		float[] toLocalCoordinates(float x, float y);
	}

	/** Told of a touch on a registered area, in the area's own coordinates. */
	public interface TouchListener {
		boolean onTouchDrag(TouchEvent event, Touchable area, float localX, float localY);
	}

	/** Told of a touch that no area took. */
	public interface DownListener {
		boolean onTouchDown(Group scene, TouchEvent event);
	}

	private final SceneManager camera;
	private final ArrayList<Touchable> touchAreas = new ArrayList<Touchable>();
	private final ArrayList<Timer2> timers = new ArrayList<Timer2>();
	private final ArrayList<PhysicsWorld> worlds = new ArrayList<PhysicsWorld>();
	private TouchListener areaListener;
	private DownListener sceneListener;
	private boolean touchEnabled = true;
	private boolean areaBinding = false;
	private Touchable boundArea;
	private Group childScene;
	private boolean childModalUpdate, childModalTouch;
	private EffectGroup background;
	private boolean backgroundEnabled = true;

	public Group() {
		this(null);
	}

	public Group(SceneManager camera) {
		super(0f, 0f);
		this.camera = camera;
	}

	public void registerTouchArea(Touchable area) {
		touchAreas.add(area);
	}

	public void unregisterTouchArea(Touchable area) {
		touchAreas.remove(area);
	}

	public void clearTouchAreas() {
		touchAreas.clear();
	}

	public void setOnAreaTouchListener(TouchListener listener) {
		areaListener = listener;
	}

	public void setOnSceneTouchListener(DownListener listener) {
		sceneListener = listener;
	}

	/**
	 * With binding, the area a press landed on gets the moves and the release first, wherever they
	 * are; what it does not take goes on as any touch.
	 */
	public void setTouchAreaBindingEnabled(boolean enabled) {
		areaBinding = enabled;
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	public void registerTimer(Timer2 timer) {
		timers.add(timer);
	}

	public void unregisterTimer(Timer2 timer) {
		timers.remove(timer);
	}

	/** Drops the timers and the physics worlds. */
	public void clearUpdateHandlers() {
		timers.clear();
		worlds.clear();
	}

	/** Registering the same world twice keeps one registration. */
	public void registerPhysics(PhysicsWorld world) {
		if (!worlds.contains(world)) {
			worlds.add(world);
		}
	}

	public void setBackground(EffectGroup background) {
		this.background = background;
	}

	public EffectGroup getBackground() {
		return background;
	}

	public void setBackgroundEnabled(boolean enabled) {
		backgroundEnabled = enabled;
	}

	/**
	 * Shows a scene over this one. With modalUpdate this scene stands still while it is shown; with
	 * modalTouch no touch reaches this scene.
	 */
	public void showChildScene(Group child, boolean modalDraw, boolean modalUpdate, boolean modalTouch) {
		childScene = child;
		childModalUpdate = modalUpdate;
		childModalTouch = modalTouch;
		child.attachTo(this, modalDraw, modalUpdate, modalTouch);
	}

	/** Called on a scene when it is shown over parent. */
	public void attachTo(Group parent, boolean skipDraw, boolean skipUpdate, boolean skipTouch) {
		setParent(parent);
	}

	public void closeChildScene() {
		if (childScene != null) {
			childScene.setParent(null);
			childScene = null;
		}
	}

	public Group getChildScene() {
		return childScene;
	}

	/** Back to its first state, without a child scene. */
	@Override
	public void reset() {
		super.reset();
		closeChildScene();
	}

	/** Takes every child and touch area away. */
	public void clear() {
		detachChildren();
		clearTouchAreas();
	}

	@Override
	public void onUpdate(float seconds) {
		Group child = childScene;
		if (child == null || !childModalUpdate) {
			update(seconds);
		}
		if (child != null) {
			child.onUpdate(seconds);
		}
	}

	protected void update(float seconds) {
		for (PhysicsWorld world : new ArrayList<PhysicsWorld>(worlds)) {
			world.update(seconds);
		}
		for (Timer2 timer : new ArrayList<Timer2>(timers)) {
			if (timers.contains(timer)) {
				timer.onUpdate(seconds);
			}
		}
		super.onUpdate(seconds);
	}

	protected void draw(GL10 gl, SceneManager camera) {
	}

	/** Passes a touch in scene coordinates through this scene; true when something took it. */
	public boolean onSceneTouchEvent(TouchEvent event) {
		if (camera != null) {
			event = event.toView(camera);
		}
		Group child = childScene;
		if (child != null && (child.onSceneTouchEvent(event) || childModalTouch)) {
			return true;
		}
		if (!touchEnabled) {
			return false;
		}
		float x = event.getX(), y = event.getY();
		if (areaBinding && boundArea != null && !event.isActionDown()) {
			Touchable area = boundArea;
			if (event.isActionUp() || event.getAction() == TouchEvent.ACTION_CANCEL) {
				boundArea = null;
			}
			if (touchArea(event, area, x, y)) {
				return true;
			}
		}
		for (int i = touchAreas.size() - 1; i >= 0; i--) {
			Touchable area = touchAreas.get(i);
			if (area.contains(x, y) && touchArea(event, area, x, y)) {
				if (areaBinding && event.isActionDown()) {
					boundArea = area;
				}
				return true;
			}
		}
		return sceneListener != null && sceneListener.onTouchDown(this, event);
	}

	private boolean touchArea(TouchEvent event, Touchable area, float x, float y) {
		float[] local = area.toLocalCoordinates(x, y);
		return areaListener != null && areaListener.onTouchDrag(event, area, local[0], local[1]);
	}
}
