package com.game.core.level;

import com.badlogic.gdx.math.Vector2;

/**
 * One object of a level as the levels file gives it (an "h" element). Positions and sizes are in
 * pixels, the angle in degrees. WorldBuilder turns it into bodies and sprites.
 */
public class Entity {

	public final int type;
	public final float width;
	public final float height;
	/**
	 * Size factor of the built object.
	 */
	public final float scale;
	public final Vector2 position;
	public final boolean flippedHorizontal;
	public final boolean flippedVertical;
	public final boolean dynamic;
	public final float angle;
	/**
	 * Pairs a door (1600) with its switch (1601).
	 */
	public int linkId;
	/**
	 * Value of a coin (1610-1613).
	 */
	public int timing;
	public float red = 1.0f;
	public float green = 1.0f;
	public float blue = 1.0f;
	/**
	 * Set by applyModifier: the object moves back and forth. In the order WorldBuilder hands them
	 * to Bonus, motionX is the travel time in seconds, motionY and motionSpeed the x and y offset in
	 * pixels, motionDelay the rotation in degrees and motionMode the loop flag.
	 */
	public boolean moving = false;
	public float motionX;
	public float motionY;
	public float motionSpeed;
	public float motionDelay;
	public boolean motionMode;
	/**
	 * Set by WorldBuilder for decorations drawn at width and height times scale.
	 */
	public boolean scaled = false;
	public int groupIndex;

	public Entity(int type, float width, float height, float scale, boolean flippedHorizontal,
			boolean flippedVertical, boolean dynamic, float angle) {
		this(type, width, height, scale, 0.0f, 0.0f, flippedHorizontal, flippedVertical, dynamic, angle);
	}

	public Entity(int type, float width, float height, float scale, float x, float y,
			boolean flippedHorizontal, boolean flippedVertical, boolean dynamic, float angle) {
		this.type = type;
		this.width = width;
		this.height = height;
		this.scale = scale;
		this.position = new Vector2(x, y);
		this.flippedHorizontal = flippedHorizontal;
		this.flippedVertical = flippedVertical;
		this.dynamic = dynamic;
		this.angle = angle;
	}

	public void applyModifier(float seconds, int offsetX, int offsetY, int rotation, boolean loop) {
		moving = true;
		motionX = seconds;
		motionY = offsetX;
		motionSpeed = offsetY;
		motionDelay = rotation;
		motionMode = loop;
	}
}
