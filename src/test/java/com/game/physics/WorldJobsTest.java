package com.game.physics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.game.core.level.Entity;
import com.game.physics.entity.ActorEntity;
import com.game.physics.entity.BaseEntity;
import com.game.physics.entity.Breakable;
import com.game.physics.entity.MonsterEntity;
import com.game.physics.entity.Pickup;
import com.game.physics.entity.SpinnerEntity;
import com.game.physics.entity.TimedEntity;
import com.game.physics.entity.WorldBuilder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The physics jobs of Lazy Snakes on levels of the shipped levels file (assets/levels/levels.xml):
 * Outback level 1 and Mayan level 0.
 */
@RunWith(RobolectricTestRunner.class)
public class WorldJobsTest {

	@BeforeClass
	public static void loadNatives() {
		Box2D.init();
	}

	@Test
	public void bodiesStandWhereTheFilePutsThem() throws Exception {
		PlayLevel play = PlayLevel.start(0, 1);
		for (int i = 0; i < play.level.objects.size(); i++) {
			Entity e = play.level.objects.get(i);
			ActorEntity built = play.built.get(i);
			float w = e.width * e.scale, h = e.height * e.scale;
			if (e.type == 1611) {
				w = h = 100f * e.scale;
			}
			if (e.type == 1102 || e.type == 1611 || e.type == 1602 || e.type == 1302) {
				Vector2 at = built.body.getPosition();
				assertEquals("x of kind " + e.type, (e.position.x + w / 2f) / 32f, at.x, 0.01f);
				assertEquals("y of kind " + e.type, (e.position.y + h / 2f) / 32f, at.y, 0.01f);
			}
		}
		assertEquals(1, WorldBuilder.walls.size());
		assertEquals(1, WorldBuilder.dynamicObjects.size());
	}

	@Test
	public void aMouseHittingACoinCollectsIt() throws Exception {
		PlayLevel play = PlayLevel.start(0, 1);
		TimedEntity coin = play.first(TimedEntity.class);
		Vector2 at = coin.body.getPosition();
		play.mouseAt(at.x, at.y, 0f, 0f);
		play.frames(2);
		assertTrue(coin.done);
		assertEquals(coin.slot, play.budget);
		assertFalse(coin.body.isActive());
	}

	@Test
	public void aMouseReachingASnakeStartsItsCharge() throws Exception {
		PlayLevel play = PlayLevel.start(0, 1);
		MonsterEntity snake = play.first(MonsterEntity.class);
		Vector2 at = snake.body.getPosition();
		play.mouseAt(at.x - 90f / 32f, at.y, 0f, 0f);
		play.frames(1);
		assertTrue(snake.charging);
		assertTrue(snake.paused);
		// GameScene2 answers the touched snake this way; the snake swaps to its charge outline.
		snake.startCharge();
		assertEquals(1, snake.fixtures.size());
	}

	@Test
	public void aDoorOpensOnItsSwitch() throws Exception {
		PlayLevel play = PlayLevel.start(0, 1);
		Pickup door = play.first(Pickup.class);
		Entity switchOnFile = play.level.objects.get(5);
		BaseEntity mouse = play.mouseAt((switchOnFile.position.x + 45f) / 32f, (switchOnFile.position.y + 12f) / 32f, 0f, 0f);
		play.frames(2);
		assertTrue(door.on);
		mouse.body.setTransform(5f, 1f, 0f);
		play.frames(2);
		assertFalse(door.on);
		boolean open = false;
		for (Fixture fixture : door.body.getFixtureList()) {
			open |= fixture.isSensor();
		}
		assertTrue(open);
	}

	@Test
	public void aTransporterMovesABody() throws Exception {
		PlayLevel play = PlayLevel.start(0, 1);
		SpinnerEntity transporter = play.first(SpinnerEntity.class);
		Vector2 in = transporter.body.getPosition();
		BaseEntity mouse = play.mouseAt(in.x + 50f / 32f, in.y, 0f, 0f);
		float closest = Float.MAX_VALUE;
		for (int i = 0; i < 60; i++) {
			play.frames(1);
			closest = Math.min(closest, mouse.body.getPosition().dst(transporter.center));
		}
		assertTrue("nearest " + closest, closest < 0.05f);
	}

	@Test
	public void aPillarShatters() throws Exception {
		PlayLevel play = PlayLevel.start(1, 0);
		Breakable pillar = play.first(Breakable.class);
		Vector2 at = pillar.body.getPosition();
		play.mouseAt(at.x - 2.5f, at.y, 12f, 0f);
		play.frames(20);
		assertFalse(pillar.body.isActive());
		assertEquals(9, WorldBuilder.segments.size());
		for (ActorEntity piece : WorldBuilder.segments) {
			assertTrue(piece.body.isActive());
		}
	}
}
