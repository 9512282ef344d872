/*
 * Maps a direction code from 1 to 6 to a fixed gravity vector for its body; any other code keeps
 * the zero vector.
 */
package com.game.physics.entity;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.game.scene.ActorListener;

public class GravityZone extends ActorEntity {
    public int direction;
    public final Vector2 gravity = new Vector2();

    public GravityZone(int kind, Body body,
            ActorListener listener, Vector2 offset, int direction) {
        super(kind, body, listener, offset, false, false, 0f);
        this.direction = direction;
        switch (direction) {
	    case 1:
		// 9.80665 is standard gravity: code 1 doubles it straight down, and codes 3 and 4 pull
		// down and to one side.
		gravity.set(0f, -19.613300f);
		break;
	    case 2:
		gravity.set(0f, 0f);
		break;
	    case 3:
		gravity.set(-9.806650f, -9.806650f);
		break;
	    case 4:
		gravity.set(9.806650f, -9.806650f);
		break;
	    case 5:
		gravity.set(0f, -9.806650f);
		break;
	    case 6:
		gravity.set(0f, -9.806650f);
		break;
        }
    }
}
