// Stand-in for the engine's indexed touch item: a scene item that reports an index when tapped and
// shows being pressed and released. TouchScene keeps such items.
package com.engine.core.pointer;

import com.engine.core.scene.Group;
import com.game.engine.drawable.Drawable;

public interface Pointer extends Drawable, Group.Touchable {
	int getIndex();

	void press();

	void release();

	void reset();
}
