// Stand-in for the engine's timed event (the base of the modifiers): advanced each frame on an
// item, it tells its listener when it starts and when it has finished.
package com.game.engine.event;

public interface Event<T> {
	interface Listener<T> {
		void onModifierStarted(Event<T> event, T item);

		void onModifierFinished(Event<T> event, T item);
	}

	void onUpdate(float seconds, T item);

	boolean isFinished();

	void reset();

	void restart();
}
