// Stand-in for the engine's shape base: keeps position, size, colour, scale, rotation, visibility,
// user data, its parent scene and its modifiers, which it advances each frame. It draws nothing:
// the drawing hooks are empty and the vertex buffer is the subclass's.
package com.game.engine.shape;

import com.engine.core.scene.Group;
import com.game.engine.buffer.VertexBuffer;
import com.game.engine.drawable.Drawable;
import com.game.engine.event.Event;
import com.game.engine.screen.SceneManager;

import javax.microedition.khronos.opengles.GL10;
import java.util.ArrayList;

public abstract class Shape implements Drawable {
	protected float x;
	protected float y;
	protected float rotationCenterX;
	protected float rotationCenterY;
	protected float scaleCenterX;
	protected float scaleCenterY;
	protected float red = 1f, green = 1f, blue = 1f, alpha = 1f;
	protected float scaleX = 1f, scaleY = 1f;
	protected float rotation;
	protected boolean visible = true;
	protected Group parent;
	private Object userData;
	private final ArrayList<Event<Drawable>> modifiers = new ArrayList<Event<Drawable>>();

	public Shape(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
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

	public float[] toLocalCoordinates(float sceneX, float sceneY) {
		return new float[] { sceneX - x, sceneY - y };
	}

	public float[] toSceneCoordinates(float localX, float localY) {
		return new float[] { localX + x, localY + y };
	}

	public boolean contains(float px, float py) {
		return px >= x && px < x + getWidth() && py >= y && py < y + getHeight();
	}

	public void setScale(float scale) {
		setScale(scale, scale);
	}

	public void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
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

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}

	public Object getUserData() {
		return userData;
	}

	public void setParent(Group parent) {
		this.parent = parent;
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

	/** Advances the modifiers by one frame; a finished one is dropped. */
	public void onUpdate(float seconds) {
		for (Event<Drawable> modifier : new ArrayList<Event<Drawable>>(modifiers)) {
			modifier.onUpdate(seconds, this);
			if (modifier.isFinished()) {
				modifiers.remove(modifier);
			}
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
