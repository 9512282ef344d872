package com.game.physics;

import com.badlogic.gdx.math.Vector2;
import com.ellevel.lazysnakes.scene.MainScene;
import com.engine.core.scene.Group;
import com.game.core.physics.PhysicsWorld;
import com.game.engine.AudioManager;
import com.game.engine.hooks.LevelHooks;
import com.game.engine.level.SceneConfig;
import com.game.engine.screen.SceneManager;
import com.game.engine.snake.FixedRatePhysics;
import com.game.physics.entity.ActorEntity;
import com.game.physics.entity.BaseEntity;
import com.game.physics.entity.Switch;
import com.game.physics.entity.WorldBuilder;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A level of the shipped levels file built and played the way GameScene2 does it (GameScene2 itself
 * comes with the scenes): the assets are loaded, WorldBuilder builds every object of the level in a
 * fixed-rate Box2D world, WorldContactListener gets the contacts, and each frame steps the world and
 * then runs the work MainScene was asked to post.
 */
class PlayLevel extends Group implements LevelHooks {
	final MainScene main;
	final SceneConfig level;
	final FixedRatePhysics physics = new FixedRatePhysics(60, 6, new Vector2(0f, 9.80665f), false, 3, 3);
	final ArrayList<ActorEntity> built = new ArrayList<ActorEntity>();
	private final Group back = new Group(), walls = new Group(), objects = new Group(), front = new Group();
	private final ReentrantLock lock = new ReentrantLock();
	int budget = 0;

	static PlayLevel start(int pack, int number) throws Exception {
		MainScene main = Robolectric.buildActivity(MainScene.class).create().get();
		GameState.mainScene = main;
		GameState.sceneManager = new SceneManager();
		GameState.sounds = new GameAssets();
		main.loadLevels();
		SceneConfig level = main.levels.get(pack).levels.get(number);
		AudioManager engine = new AudioManager();
		GameState.sounds.loadOpeningGraphics(engine, main);
		GameState.sounds.loadHudGraphics(engine, main);
		GameState.sounds.loadLevelGraphics(engine, main, level.pack);
		GameState.sounds.loadIntroGraphics(engine, main, level);
		return new PlayLevel(main, level);
	}

	private PlayLevel(MainScene main, SceneConfig level) {
		this.main = main;
		this.level = level;
		GameState.currentScene = this;
		WorldBuilder.reset();
		attachChild(back);
		attachChild(walls);
		attachChild(objects);
		attachChild(front);
		registerPhysics(physics);
		WorldBuilder.initLayers(level);
		WorldBuilder.handleEvent(physics, level);
		for (int i = 0; i < level.objects.size(); i++) {
			built.add(WorldBuilder.createObject(physics, level.objects.get(i)));
		}
		physics.setContactListener(new WorldContactListener(this));
	}

	void frames(int count) {
		for (int i = 0; i < count; i++) {
			update(1f / 60f);
			main.runPosted();
		}
	}

	/** A plain mouse as GameScene2 hands one out: welded on the launcher, then let go. */
	BaseEntity mouseAt(float x, float y, float vx, float vy) {
		BaseEntity mouse = WorldBuilder.createSmallBall(physics, level.scale);
		WorldBuilder.attachGrabJoint(physics, mouse);
		WorldBuilder.releaseGrabJoint(physics);
		mouse.body.setTransform(x, y, 0f);
		mouse.pushWith(physics, new Vector2(vx, vy));
		return mouse;
	}

	<T extends ActorEntity> T first(Class<T> kind) {
		for (ActorEntity entity : built) {
			if (entity != null && entity.getClass() == kind) {
				return kind.cast(entity);
			}
		}
		throw new AssertionError("no " + kind.getSimpleName() + " in the level");
	}

	@Override public Group backLayer() { return back; }
	@Override public Group staticLayer() { return walls; }
	@Override public Group objectLayer() { return objects; }
	@Override public Group frontLayer() { return front; }
	@Override public ReentrantLock physicsLock() { return lock; }
	@Override public PhysicsWorld physics() { return physics; }
	@Override public SceneConfig level() { return level; }
	@Override public BaseEntity activeBody() { return null; }
	@Override public void setLastBody(BaseEntity body) { }
	@Override public void setChainBody(BaseEntity body) { }
	@Override public void endDrag(boolean deferred) { }
	@Override public void showPauseMenu(boolean open) { }
	@Override public void resetCameraToBody() { }
	@Override public void checkLevelEnd() { }
	@Override public void explode(Switch bomb) { }
	@Override public void addBudget(int amount) { budget += amount; }
}
