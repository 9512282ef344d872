package com.game.physics.entity;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.game.scene.ActorListener;
import com.game.physics.GameState;

import java.util.ArrayList;

/**
 * Base record holding a body, its listener and the start state used on reset.
 */
public class ActorEntity {
    public Body body;
    public final ActorListener listener;
    public final int kind;
    public final Vector2 offset = new Vector2(0, 0);
    public final Vector2 startPosition = new Vector2(0, 0);
    public boolean isSensor = false;
    public boolean isStatic = false;
    public float startAngle = 0;
    public boolean sleeping = false;
    public float restitution = 0;
    public boolean active = false;
    public boolean contacted = false;
    public boolean hasVelocity = false;
    public final Vector2 velocity = new Vector2();
    public ArrayList<Fixture> fixtures = null;
    public boolean dirty = false;
    /**
     * True for the launched bodies (BaseEntity and its kinds).
     */
    public boolean physical = false;
    public boolean touched = false;
    public boolean armed = false;
    public boolean marked = false;
    public boolean inPool = false;
    public boolean engaged = false;
    /**
     * Set to have the play field remove the body on its next update.
     */
    public boolean removeRequested = false;
    /**
     * The play field's count of how long the body has been almost still.
     */
    public boolean resting = false;
    public float restTime = 0f;
    /**
     * Where the launcher (kind 2) holds a grabbed body, in pixels.
     */
    public final Vector2 anchor = new Vector2();
    private static int idCounter = 0;
    /**
     * ids count up from 0 in construction order across all subclasses.
     */
    public final int id = idCounter++;

    /**
     * The offset argument is stored in startPosition. The offset field stays (0,0) with this
     * constructor.
     */
    public ActorEntity(int kind, Body body,
            ActorListener listener, Vector2 offset,
            boolean isSensor,
            boolean isStatic,
            float startAngle) {
        this.kind = kind;
        this.body = body;
        this.listener = listener;
        this.isSensor = isSensor;
        this.isStatic = isStatic;
        this.startAngle = startAngle;
        if (offset != null) {
            startPosition.x = offset.x;
            startPosition.y = offset.y;
        }
    }

    /**
     * Here size fills startPosition and offset fills the offset field. Either may be null.
     */
    public ActorEntity(int kind, Body body,
        ActorListener listener, Vector2 size, Vector2 offset,
        boolean isSensor, boolean isStatic,
        float startAngle) {
	this.kind = kind;
	this.body = body;
	this.listener = listener;
	this.isSensor = isSensor;
	this.isStatic = isStatic;
	this.startAngle = startAngle;
	if (size != null) {
	    startPosition.x = size.x;
	    startPosition.y = size.y;
	}
	if (offset != null) {
	    this.offset.x = offset.x;
	    this.offset.y = offset.y;
	}
    }

    public void applyVelocity(Vector2 velocity) {
        if (velocity != null) {
            applyImpulse(velocity.x, velocity.y);
        } else {
            hasVelocity = false;
        }
    }

    public void onHit(Object userData) {
    }

    /**
     * Stores momentum, not velocity: vx 2 on mass 3 becomes 6. Only this method sets hasVelocity,
     * and setVelocity leaves it unchanged.
     */
    public void applyImpulse(float vx, float vy) {
        float mass = body.getMass();
        velocity.set(vx * mass, vy * mass);
        hasVelocity = true;
    }

    public void reset() {
    }

    public void setVelocity(float vx, float vy) {
        float mass = body.getMass();
        velocity.set(vx * mass, vy * mass);
    }

    /**
     * Puts the body back where it started. It is posted because it is called from a contact
     * callback, where bodies must not be moved.
     */
    public void spawnAt(int warpId) {
        GameState.mainScene.post(new Runnable() {
            @Override
            public void run() {
                body.setTransform(startPosition, startAngle * 0.017453292f);
            }
        });
    }

    public void onUpdate() {
    }
}
