/*
 * Narrows the generic event and its listener type to Drawable targets.
 */
package com.game.engine.modifier;

import com.game.engine.drawable.Drawable;
import com.game.engine.event.Event;

public interface Modifier extends Event<Drawable> {
    public interface ModifierListener extends Event.Listener<Drawable> {
    }
}
