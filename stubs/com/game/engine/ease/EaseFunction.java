// Stand-in for the engine's ease curve: how far (0..1) an event is after `elapsed` of `duration`.
package com.game.engine.ease;

public interface EaseFunction {
	EaseFunction DEFAULT = LinearEase.instance();

	float getPercentage(float elapsed, float duration);
}
