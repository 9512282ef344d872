package com.game.engine.hooks;

import com.engine.core.scene.Group;
import com.game.core.physics.PhysicsWorld;
import com.game.core.sprite.EffectGroup;
import com.game.engine.drawable.Drawable;
import com.game.engine.level.SceneConfig;
import com.game.physics.entity.BaseEntity;
import com.game.physics.entity.Switch;
import com.game.timer.Timer2;

import java.util.concurrent.locks.ReentrantLock;

/**
 * What the physics side (entities, WorldBuilder, WorldContactListener) asks of the level being
 * played: GameState.currentScene. GameScene2 implements it.
 */
public interface LevelHooks {

	// the layers the built objects are drawn on, back to front
	Group backLayer();

	Group staticLayer();

	Group objectLayer();

	Group frontLayer();

	/**
	 * Held while joints are made or destroyed, so that no physics step runs at the same time.
	 */
	ReentrantLock physicsLock();

	PhysicsWorld physics();

	SceneConfig level();

	/**
	 * The launched body the camera follows, or null.
	 */
	BaseEntity activeBody();

	/**
	 * The body a gravity zone caught, steered by tilting, or null.
	 */
	void setLastBody(BaseEntity body);

	/**
	 * The launched body that may still take its one tap; null when its special action is over.
	 */
	void setChainBody(BaseEntity body);

	// from the scene container
	void attachChild(Drawable child);

	void registerTimer(Timer2 timer);

	void unregisterTimer(Timer2 timer);

	void registerTouchArea(Group.Touchable area);

	void setBackground(EffectGroup background);

	void registerPhysics(PhysicsWorld world);

	// game events
	void endDrag(boolean deferred);

	void showPauseMenu(boolean open);

	void resetCameraToBody();

	/**
	 * A snake finished swallowing: the level may be won.
	 */
	void checkLevelEnd();

	/**
	 * A bomb went off: push the bodies around it.
	 */
	void explode(Switch bomb);
}
