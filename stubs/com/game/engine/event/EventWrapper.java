// Stand-in for the engine's event wrapper: an event that passes every call on to the event it
// wraps.
package com.game.engine.event;

public class EventWrapper<T> implements Event<T> {
	private final Event<T> event;

	public EventWrapper(Event<T> event) {
		this.event = event;
	}

	@Override
	public void onUpdate(float seconds, T item) {
		event.onUpdate(seconds, item);
	}

	@Override
	public boolean isFinished() {
		return event.isFinished();
	}

	@Override
	public void reset() {
		event.reset();
	}

	@Override
	public void restart() {
		event.restart();
	}
}
