// Stand-in for the engine's timer callback.
package com.game.timer;

public interface TimerCallback {
	void onTimePassed(Timer2 timer);
}
