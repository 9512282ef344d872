/*
 * Exercises physics behaviours on shipped levels, each started through LazySnakesRun. play builds
 * a fresh run for each level and keeps the scene for the test. mouseAt shoots the launcher item
 * and then moves it to a chosen place and speed. built and first read WorldBuilder's static body
 * lists; the tests read them right after starting a level. Positions in the file are pixels and
 * world positions are metres, at 32 px per metre (96 px is 3 m below). Each test advances time
 * with run.frames and then checks body state.
 */
package com.game.physics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.ellevel.lazysnakes.scene.PlayFieldScene;
import com.ellevel.lazysnakes.scene.LazySnakesRun;
import com.game.core.level.Entity;
import com.game.engine.level.SceneConfig;
import com.game.engine.shape.Shape;
import com.game.engine.sprite.Sprite;
import com.game.physics.entity.ActorEntity;
import com.game.physics.entity.BaseEntity;
import com.game.physics.entity.Breakable;
import com.game.physics.entity.MonsterEntity;
import com.game.physics.entity.StoneDoor;
import com.game.physics.entity.SpinnerEntity;
import com.game.physics.entity.TimedEntity;
import com.game.physics.entity.WorldBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The physics jobs of Lazy Snakes on levels of the shipped levels file (assets/levels/levels.xml),
 * Outback levels 1 and 2 and Mayan level 0, each started from MainScene's level grid: the item on the
 * launcher is shot and then put where the job needs it.
 */
@RunWith(RobolectricTestRunner.class)
public class WorldJobsTest {
	/**
	 * Set only by play or directly in a test, so mouseAt and the frame calls depend on a level
	 * having been started first.
	 */
	private LazySnakesRun run;
	private PlayFieldScene game;

	/**
	 * A new LazySnakesRun on every call, so no run state carries over from an earlier level; the
	 * returned SceneConfig lists the file's objects in file order.
	 */
	private SceneConfig play(int pack, int number) {
		run = new LazySnakesRun();
		game = run.level(pack, number);
		return game.level;
	}

	/**
	 * The shot only makes the launcher item the active body; setTransform and setLinearVelocity
	 * then override where the shot put it and how fast it moves. Coordinates are metres, with
	 * angle 0.
	 */
	private BaseEntity mouseAt(float x, float y, float vx, float vy) {
		run.shoot(-150, 0);
		BaseEntity mouse = game.activeBody;
		mouse.body.setTransform(x, y, 0f);
		mouse.body.setLinearVelocity(vx, vy);
		return mouse;
	}

	/** Every body WorldBuilder built from the level's objects. */
	private static ArrayList<ActorEntity> built() {
		// The order is static, dynamic, composite, triggers, then snakes, and first returns the
		// earliest match in that order.
		ArrayList<ActorEntity> all = new ArrayList<ActorEntity>(WorldBuilder.staticObjects);
		all.addAll(WorldBuilder.dynamicObjects);
		all.addAll(WorldBuilder.compositeObjects);
		all.addAll(WorldBuilder.triggers);
		all.addAll(WorldBuilder.snakes);
		return all;
	}

	private static <T extends ActorEntity> T first(Class<T> kind) {
		for (ActorEntity entity : built()) {
			// Exact class match, so an instance of a subclass of kind is skipped.
			if (entity.getClass() == kind) {
				return kind.cast(entity);
			}
		}
		// Fails the test instead of returning null when the level has no body of that class.
		throw new AssertionError("no " + kind.getSimpleName() + " in the level");
	}

	@Test
	public void bodiesStandWhereTheFilePutsThem() {
		SceneConfig level = play(0, 1);
		for (Entity e : level.objects) {
			float w = e.width * e.scale, h = e.height * e.scale;
			// For this type the file's width and height are ignored and a 100 px square is used,
			// scaled; at scale 0.5 that is 50 x 50 px.
			if (e.type == 1611) {
				w = h = 100f * e.scale;
			}
			if (e.type == 1102 || e.type == 1611 || e.type == 1602 || e.type == 1302) {
				// Centre of the file rectangle in metres: position (320, 64) with a 64 x 64 size
				// gives ((320 + 32) / 32, (64 + 32) / 32) = (11, 3).
				Vector2 at = new Vector2((e.position.x + w / 2f) / 32f, (e.position.y + h / 2f) / 32f);
				// a dynamic body may have fallen since: each round starts it at its start position
				float nearest = Float.MAX_VALUE;
				for (ActorEntity body : built()) {
					boolean dynamic = WorldBuilder.dynamicObjects.contains(body);
					// Any built body within 0.01 m of the centre satisfies the check, so the match
					// is by position, not by kind.
					nearest = Math.min(nearest, (dynamic ? body.startPosition : body.body.getPosition()).dst(at));
				}
				assertEquals("kind " + e.type, 0f, nearest, 0.01f);
			}
		}
		// Pack 0 level 1 is expected to build exactly one snake.
		assertEquals(1, WorldBuilder.snakes.size());
	}

	@Test
	public void decorationsOfOneKindKeepTheirOwnFlips() throws Exception {
		run = new LazySnakesRun();
		// The copy differs from the first far-layer item only in place (400, 150) and the first
		// boolean. The asserts below expect the copy flipped horizontally and the original not, so
		// both are added before level() builds the layer.
		ArrayList<Entity> far = run.main.levels.get(0).levels.get(1).farLayer.items;
		Entity kangaroo = far.get(0);
		far.add(new Entity(kangaroo.type, kangaroo.width, kangaroo.height, kangaroo.scale, 400f, 150f, true, false, false, 0f));
		run.level(0, 1);
		// Read by reflection through LazySnakesRun.field, since the test reaches into private
		// state.
		ArrayList<?> layers = (ArrayList<?>) LazySnakesRun.field(WorldBuilder.mainLayer, "entries");
		// the far layer's two decorations, then the mid layer
		int mid = layers.size() - 1;
		assertFalse(((Sprite) LazySnakesRun.field(layers.get(mid - 2), "sprite")).getTextureRegion().isFlippedHorizontal());
		assertTrue(((Sprite) LazySnakesRun.field(layers.get(mid - 1), "sprite")).getTextureRegion().isFlippedHorizontal());
	}

	@Test
	public void aMoverTravelsItsOffsetAndBack() {
		play(0, 2);
		// On pack 0 level 2 the first trigger is the moving item.
		ActorEntity gem = WorldBuilder.triggers.get(0);
		float farthest = 0f;
		// Samples the x offset from the start position every 50 frames, 80 times, keeping the
		// largest. The return trip only lowers the offset, so farthest is the turning point.
		for (int i = 0; i < 80; i++) {
			run.frames(50);
			farthest = Math.max(farthest, gem.body.getPosition().x - gem.startPosition.x);
		}
		// the file's mover: 96 px (3 m) in 2 s, then back
		assertEquals(3f, farthest, 0.1f);
	}

	@Test
	public void aMouseHittingACoinCollectsIt() throws Exception {
		play(0, 1);
		// The coin of this level is the first body whose class is exactly TimedEntity.
		TimedEntity coin = first(TimedEntity.class);
		Vector2 at = coin.body.getPosition();
		BaseEntity mouse = mouseAt(at.x, at.y, 0f, 0f);
		// The HUD budget before the hit, so the assert below can check that exactly coin.slot was
		// added.
		long budget = (Long) LazySnakesRun.field(run.main.hud, "budget");
		run.frames(40);
		assertTrue(coin.done);
		assertEquals(budget + coin.slot, LazySnakesRun.field(run.main.hud, "budget"));
		assertFalse(coin.body.isActive());
		// its "$value" shows, and its sparkle shows again when a new round's coin is collected
		run.frames(300);
		Object label = LazySnakesRun.field(LazySnakesRun.field(coin, "bumper"), "label");
		assertTrue(((Shape) ((Object[]) LazySnakesRun.field(label, "glyphs"))[0]).isShown());
		run.frames(1000);
		// Starts a new round for the coin and puts the mouse back on it, so a second collection
		// must add the ring's sprite to the scene again.
		coin.reset();
		mouse.body.setTransform(coin.startPosition, 0f);
		run.frames(40);
		assertTrue(game.getChildren().contains(LazySnakesRun.field(LazySnakesRun.field(coin, "ring"), "sprite")));
	}

	@Test
	public void aMouseReachingASnakeStartsItsCharge() {
		play(0, 1);
		MonsterEntity snake = first(MonsterEntity.class);
		Vector2 at = snake.body.getPosition();
		// 90 px to the left of the snake is 90 / 32 ≈ 2.81 m.
		mouseAt(at.x - 90f / 32f, at.y, 0f, 0f);
		run.frames(40);
		assertTrue(snake.charging);
		// the snake swaps to its charge outline
		assertEquals(1, snake.fixtures.size());
	}

	@Test
	public void aDoorOpensOnItsSwitch() {
		SceneConfig level = play(0, 1);
		StoneDoor door = first(StoneDoor.class);
		// The sixth object in this level's file is the switch; the mouse is placed 45 px right and
		// 12 px up from its position.
		Entity switchOnFile = level.objects.get(5);
		BaseEntity mouse = mouseAt((switchOnFile.position.x + 45f) / 32f, (switchOnFile.position.y + 12f) / 32f, 0f, 0f);
		run.frames(40);
		assertTrue(door.on);
		// Moving the mouse off the switch turns it off, yet the door must stay open: open means at
		// least one of its fixtures is now a sensor.
		mouse.body.setTransform(5f, 1f, 0f);
		run.frames(40);
		assertFalse(door.on);
		boolean open = false;
		for (Fixture fixture : door.body.getFixtureList()) {
			open |= fixture.isSensor();
		}
		assertTrue(open);
	}

	@Test
	public void aTransporterMovesABody() {
		play(0, 1);
		SpinnerEntity transporter = first(SpinnerEntity.class);
		Vector2 in = transporter.body.getPosition();
		// 50 px to the right of the transporter's body; the mouse must then be carried to the
		// transporter's center point.
		BaseEntity mouse = mouseAt(in.x + 50f / 32f, in.y, 0f, 0f);
		float closest = Float.MAX_VALUE;
		// Position is sampled every 17 frames, 60 times, keeping the nearest approach; within 0.05
		// m counts as reaching the center.
		for (int i = 0; i < 60; i++) {
			run.frames(17);
			closest = Math.min(closest, mouse.body.getPosition().dst(transporter.center));
		}
		assertTrue("nearest " + closest, closest < 0.05f);
	}

	@Test
	public void aPillarShatters() {
		play(1, 0);
		Breakable pillar = first(Breakable.class);
		Vector2 at = pillar.body.getPosition();
		// 2.5 m to the left of the pillar, moving right at 12 m/s, so it strikes the pillar within
		// the 340 frames.
		mouseAt(at.x - 2.5f, at.y, 12f, 0f);
		run.frames(340);
		assertFalse(pillar.body.isActive());
		// After the shatter the pillar body is inactive and each of the 9 pieces is active.
		assertEquals(9, WorldBuilder.pillarPieces.size());
		for (ActorEntity piece : WorldBuilder.pillarPieces) {
			assertTrue(piece.body.isActive());
		}
	}
}
