/*
 * A kind 15 body that, once released, switches itself off and enables a fixed set of member bodies
 * in its place; reset brings the body back and parks each member, inactive and still, at its start
 * pose.
 */
package com.game.physics.entity;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.game.scene.ActorListener;
import com.game.physics.GameState;

public class Breakable extends ActorEntity {
    private final ActorEntity[] members;
    final int memberCount;

    public Breakable(Body body,
            ActorListener listener, Vector2 offset,
            ActorEntity[] members,
            float startAngle) {
        super(15, body, listener, offset, false, false,
                startAngle);
        this.members = members;
        memberCount = members.length;
        // Setting the body's user data lets a lookup by body find this entity.
        body.setUserData(this);
    }

    public void scheduleRelease() {
        // Posted so the body changes run outside a physics step, where Box2D forbids activating or
        // deactivating bodies; sound 59 plays with the release.
        GameState.mainScene.post(new Runnable() {
            @Override
            public void run() {
                GameState.sounds.playSound(59);
                lockGroup();
            }
        });
    }

    /**
     * Exact inverse of reset: this body is disabled and every member body is enabled.
     */
    public void lockGroup() {
        // Disable self and make children active
        body.setActive(false);
        listener.setEnabled(false);
        for (int i = 0; i < memberCount; i++) {
            ActorEntity entity = members[i];
            entity.listener.setEnabled(true);
            entity.body.setActive(true);
        }
    }

    @Override
    public void reset() {
        super.reset();
        body.setActive(true);
        listener.setEnabled(true);
        for (int i = 0; i < memberCount; i++) {
            ActorEntity entity = members[i];
            entity.body.setActive(false);
            entity.body.setLinearVelocity(0f, 0f);
            entity.body.setAngularVelocity(0f);
            entity.listener.setEnabled(false);
            // startAngle is in degrees, and 0.017453292 is π/180, so 90 becomes about 1.571
            // radians.
            entity.body.setTransform(
                    entity.startPosition, entity.startAngle * 0.017453292f);
        }
    }
}
