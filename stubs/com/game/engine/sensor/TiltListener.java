// Stand-in for the engine's tilt listener.
package com.game.engine.sensor;

public interface TiltListener {
	void onTilt(TiltData data);
}
