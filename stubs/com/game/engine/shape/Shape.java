// Stand-in for the engine's shape base (the scene entity): keeps position (and the position it was
// made at), size, colour, scale, rotation, blend function, visibility, user data, its parent and its
// children, and its modifiers, which it advances each frame before its children. A point is in it
// when it lies in its rectangle (scaled about its scale centre) in scene coordinates (parents' offsets added). It draws nothing: the drawing hooks are empty and the vertex buffer is the subclass's.
package com.game.engine.shape;

import com.game.engine.buffer.VertexBuffer;
import com.game.engine.drawable.Drawable;
import com.game.engine.event.Event;
import com.game.engine.screen.SceneManager;

import javax.microedition.khronos.opengles.GL10;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class Shape implements Drawable {
	protected float x;
	protected float y;
	private final float initialX;
	private final float initialY;
	protected float rotationCenterX;
	protected float rotationCenterY;
	protected float scaleCenterX;
	protected float scaleCenterY;
	protected float red = 1f, green = 1f, blue = 1f, alpha = 1f;
	protected float scaleX = 1f, scaleY = 1f;
	protected float rotation;
	protected int blendSource = GL10.GL_ONE, blendDestination = GL10.GL_ONE_MINUS_SRC_ALPHA;
	protected boolean visible = true;
	protected Shape parent;
	private Object userData;
	private final ArrayList<Drawable> children = new ArrayList<Drawable>();
	private final ArrayList<Event<Drawable>> modifiers = new ArrayList<Event<Drawable>>();

	public Shape(float x, float y) {
		this.x = x;
		this.y = y;
		initialX = x;
		initialY = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	/** The position given at construction. */
	public float getInitialX() {
		return initialX;
	}

	public float getInitialY() {
		return initialY;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void moveTo(float x, float y) {
		setPosition(x, y);
	}

	public float getWidth() {
		return 0f;
	}

	public float getHeight() {
		return 0f;
	}

	public float getBaseWidth() {
		return getWidth();
	}

	public float getBaseHeight() {
		return getHeight();
	}

	public float getScaledWidth() {
		return getWidth() * scaleX;
	}

	public float getScaledHeight() {
		return getHeight() * scaleY;
	}

	public float[] getCenterCoordinates() {
		return new float[] { x + getWidth() / 2f, y + getHeight() / 2f };
	}

	public float[] getSceneCenterCoordinates() {
		return getCenterCoordinates();
	}

	private float sceneX() {
		return parent == null ? x : parent.sceneX() + x;
	}

	private float sceneY() {
		return parent == null ? y : parent.sceneY() + y;
	}

	public float[] toLocalCoordinates(float sceneX, float sceneY) {
		return new float[] { sceneX - sceneX(), sceneY - sceneY() };
	}

	public float[] toSceneCoordinates(float localX, float localY) {
		return new float[] { localX + sceneX(), localY + sceneY() };
	}

	/** In its rectangle as scaled about its scale centre. */
	public boolean contains(float px, float py) {
		float[] local = toLocalCoordinates(px, py);
		float left = scaleCenterX * (1f - scaleX), top = scaleCenterY * (1f - scaleY);
		return local[0] >= left && local[0] < left + getScaledWidth() && local[1] >= top && local[1] < top + getScaledHeight();
	}

	public void setScale(float scale) {
		setScale(scale, scale);
	}

	public void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public void setScaleCenter(float x, float y) {
		scaleCenterX = x;
		scaleCenterY = y;
	}

	public void setRotation(float degrees) {
		rotation = degrees;
	}

	public float getRotation() {
		return rotation;
	}

	public void setColor(float red, float green, float blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public void setColor(float red, float green, float blue, float alpha) {
		setColor(red, green, blue);
		this.alpha = alpha;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public void setBlendFunction(int source, int destination) {
		blendSource = source;
		blendDestination = destination;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/** Shown: visible and not fully transparent. */
	public boolean isShown() {
		return visible && alpha > 0f;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}

	public Object getUserData() {
		return userData;
	}

	public void setParent(Shape parent) {
		this.parent = parent;
	}

	public void attachChild(Drawable child) {
		children.add(child);
		if (child instanceof Shape) {
			((Shape) child).setParent(this);
		}
	}

	public List<Drawable> getChildren() {
		return Collections.unmodifiableList(children);
	}

	public void detachChild(Drawable child) {
		children.remove(child);
	}

	public void detachChildren() {
		children.clear();
	}

	public void detachSelf() {
		if (parent != null) {
			parent.detachChild(this);
		}
	}

	public void registerModifier(Event<Drawable> modifier) {
		modifiers.add(modifier);
	}

	public void unregisterModifier(Event<Drawable> modifier) {
		modifiers.remove(modifier);
	}

	public void clearModifiers() {
		modifiers.clear();
	}

	/**
	 * Back to the state it was made in: the initial position, scale 1, no rotation, opaque white,
	 * visible; the modifiers start over.
	 */
	public void reset() {
		setPosition(initialX, initialY);
		setScale(1f);
		rotation = 0f;
		setColor(1f, 1f, 1f, 1f);
		visible = true;
		for (Event<Drawable> modifier : modifiers) {
			modifier.reset();
		}
	}

	/** Advances the modifiers by one frame (a finished one is dropped), then the children. */
	public void onUpdate(float seconds) {
		for (Event<Drawable> modifier : new ArrayList<Event<Drawable>>(modifiers)) {
			modifier.onUpdate(seconds, this);
			if (modifier.isFinished()) {
				modifiers.remove(modifier);
			}
		}
		for (Drawable child : new ArrayList<Drawable>(children)) {
			child.onUpdate(seconds);
		}
	}

	protected boolean isVisible(SceneManager camera) {
		return camera.isInView(this);
	}

	public void updateVertexBuffer() {
		onUpdateVertexBuffer();
	}

	protected void onUpdateVertexBuffer() {
	}

	public VertexBuffer getVertexBuffer() {
		return null;
	}

	protected void onInitDraw(GL10 gl) {
	}

	protected void drawVertices(GL10 gl, SceneManager camera) {
	}
}
