/*
 * Builds the game world from level entities. createObject maps each Entity's numeric type to a
 * factory; most factories make a sprite, a Box2D body and an entity wrapper, attach the sprite to
 * a scene layer, bind sprite and body through the PhysicsWorld, and file the result in one of the
 * shared static lists. Pixel outlines become metres by dividing by 32, or by a scale derived from
 * region size and entity size, and mirrorVertical and flipVertical flip vertex arrays in place.
 * Static state links calls: the item factories read player, and two-part transporters and doors
 * wait in static fields and maps until their partner arrives. initLayers and addEffects build the
 * background layers, while attachGrabJoint and releaseGrabJoint manage the single weld joint under
 * the scene's bodyLock.
 */
package com.game.physics.entity;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.engine.core.scene.Group;
import com.game.core.level.Entity;
import com.game.engine.level.SceneConfig;
import com.game.physics.BodyFactory;
import com.game.physics.GameState;
import com.game.engine.math.Angles;
import com.game.core.physics.BodyBinding;
import com.game.core.physics.PhysicsWorld;
import com.game.core.pool.VectorPool;
import com.game.engine.shape.Shape;
import com.game.core.sprite.AnimationSink;
import com.game.core.sprite.EffectGroup;
import com.game.region.Config;
import com.game.region.TextureRegion;
import com.game.engine.sprite.Sprite;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every member is static, so all builders share one set of lists, layers and half-built pairs; no
 * state belongs to an instance.
 */
public final class WorldBuilder {
	/**
	 * Created by initLayers and set as the scene background; addEffects attaches entries to it, so
	 * initLayers must assign it before its addEffects calls.
	 */
	public static EffectGroup mainLayer;
	public static Sprite effectShape;
	/**
	 * Built by initEffectLayer with overlayShape as its only entry; this class does not attach it
	 * to the scene.
	 */
	public static EffectGroup overlayLayer;
	/**
	 * Built by initSmokeLayer with effectShape, one full-world sprite at factor 1.0, as its only
	 * entry; like overlayLayer it is not attached to the scene here.
	 */
	public static EffectGroup effectLayer;
	public static Sprite overlayShape;
	/**
	 * Blocks of types 1602 to 1605 whose entity.dynamic flag is set; the same blocks without the
	 * flag go to staticObjects instead.
	 */
	public static ArrayList<ActorEntity> dynamicObjects = new ArrayList<ActorEntity>();
	/**
	 * Every child piece made by createPillar, created invisible and inactive; the same objects are
	 * also held in the children array of their Breakable.
	 */
	public static ArrayList<ActorEntity> pillarPieces = new ArrayList<ActorEntity>();
	/**
	 * Results that do not move: the player, still props and blocks, gravity zones, transporters,
	 * stone doors, still bounce boards and still timed pickups. Moving variants go to triggers
	 * instead.
	 */
	public static ArrayList<ActorEntity> staticObjects = new ArrayList<ActorEntity>();
	/**
	 * Breakable parents from createPillar; each one holds its own array of child pieces.
	 */
	public static ArrayList<ActorEntity> compositeObjects = new ArrayList<ActorEntity>();
	/**
	 * Bonus wrappers made when entity.moving is set; the wrapped object itself is not added to any
	 * other list. reset does not clear this list.
	 */
	public static ArrayList<Bonus> triggers = new ArrayList<Bonus>();
	/**
	 * MonsterEntity results of createSnake02, createSnake03 and createSnake04, in creation order.
	 */
	public static ArrayList<MonsterEntity> snakes = new ArrayList<MonsterEntity>();
	/**
	 * Set by createPlayer; the item factories, openDoor and attachGrabJoint dereference it, so
	 * they throw NullPointerException if they run before it is set or after reset.
	 */
	public static ActorEntity player;
	/**
	 * The weld joint between the player and a grabbed item, or null; attachGrabJoint assigns it
	 * without checking for an earlier joint, and releaseGrabJoint destroys it and sets it back to
	 * null.
	 */
	public static Joint grabJoint = null;
	/**
	 * These defs are shared by all builders and are mutable: each builder here assigns the def's
	 * shape right before createFixture and disposes that shape afterwards, so the shape left in a
	 * def is only valid during the call that set it.
	 */
	public static final FixtureDef denseFixture = BodyFactory
			.createFixtureDef(1.0f, 0.1f, 0.5f);
	public static final FixtureDef mainFixture = BodyFactory
			.createFixtureDef(0.0f, 0.1f, 0.5f);
	/**
	 * Built with the trailing true flag; used for gravity zones, timed pickups, the transporter
	 * circles, the door switch triangle and the extra fixtures added by the snake rebuild methods.
	 */
	public static final FixtureDef sensorFixture = BodyFactory
			.createFixtureDef(0.0f, 0.5f, 0.5f, true);
	/**
	 * Used only for the player's circle body in createPlayer.
	 */
	private static final FixtureDef hiddenSensorFixture = BodyFactory
			.createFixtureDef(0.0f, 0.0f, 1.0f, true);
	/**
	 * boxFixture and edgeFixture are built with the same arguments; createPolygonObject picks
	 * edgeFixture for moving props and boxFixture otherwise, and the door, gate and stone door
	 * bodies also use boxFixture.
	 */
	private static final FixtureDef boxFixture = BodyFactory
			.createFixtureDef(0.0f, 0.1f, 0.5f);
	private static final FixtureDef edgeFixture = BodyFactory
			.createFixtureDef(0.0f, 0.1f, 0.5f);
	/**
	 * Used only by createBounceBoard.
	 */
	public static final FixtureDef heavyFixture = BodyFactory
			.createFixtureDef(0.0f, 1.2f, 0.5f);
	/**
	 * Shared by the plain, para, jet and super mouse bodies; the sporty mouse uses dynamicFixture
	 * and the bomb uses heavyDensityFixture.
	 */
	public static final FixtureDef playerFixture = BodyFactory
			.createFixtureDef(1.0f, 0.3f, 0.5f);
	public static final FixtureDef dynamicFixture = BodyFactory
			.createFixtureDef(1.0f, 0.8f, 0.5f);
	public static final FixtureDef heavyDensityFixture = BodyFactory
			.createFixtureDef(3.0f, 0.2f, 0.5f);
	/**
	 * maxHealth and maxEnergy are cast to int when createBomb builds a Bomb, so fractions are
	 * dropped; a value of 20.9f would arrive as 20.
	 */
	public static float maxHealth = 100.0f;
	public static float maxEnergy = 20.0f;
	public static float baseSpeed = 50.0f;
	/**
	 * Holds a half-built platform/counterweight pair between createTransporter calls.
	 */
	private static Body platformBody = null;
	/**
	 * platformShape, counterweightSprite and counterweightAngle hold the two transporter halves
	 * until createTransporter has both; reset clears the shape and sprite but leaves the angle.
	 */
	private static Sprite platformShape = null;
	private static AnimationSink counterweightSprite = null;
	private static float counterweightAngle = 0.0f;
	/**
	 * Door halves of type 1600 keyed by linkId, waiting for the type 1601 half with the same id;
	 * the entry is removed when the pair is built. A second 1600 with the same id arriving before
	 * its partner replaces the entry.
	 */
	private static final HashMap<Integer, AnimationSink> leftHalves = new HashMap<Integer, AnimationSink>();
	/**
	 * Switch halves of type 1601 keyed by linkId, the mirror image of leftHalves; removed when the
	 * matching 1600 half arrives.
	 */
	private static final HashMap<Integer, AnimationSink> rightHalves = new HashMap<Integer, AnimationSink>();
	/**
	 * Second fixture of each split body from createSplitBody, keyed by the door's linkId;
	 * createDoorAndSwitch removes it and hands it to StoneDoor when the pair is complete.
	 */
	private static final HashMap<Integer, Fixture> pendingFixtures = new HashMap<Integer, Fixture>();

	/**
	 * Prop built by createPolygonObject from two convex polygons: the first already uses eight
	 * vertices, the Box2D default maximum per polygon, and the small triangle adds the corner at
	 * (70.5, -128.5) beside its edge from (78.5, -101.5) to (55.5, -140.5).
	 */
	private static ActorEntity createProp1701(final PhysicsWorld world,
			final Entity entity) {
		Vector2[][] engineFixtures;
		// Pixels per metre for this entity: region width times scaleFactor gives the region's
		// scene width, times 32, over the entity's width. With a 200 px region, scaleFactor 1 and
		// entity.width 100, scaleX is 64, so the vertex at -83.5 px maps to -1.30 m, the same as
		// halving it and dividing by 32.
		final float scaleX = GameState.scaleFactor * 32.0f * GameState.sounds.mayanPiece02.getWidth()
				/ entity.width;
		final float scaleY = GameState.scaleFactor * 32.0f * GameState.sounds.mayanPiece02.getHeight()
				/ entity.height;
		engineFixtures = new Vector2[2][];
		engineFixtures[0] = new Vector2[] { new Vector2(-83.5f / scaleX, -10.5f / scaleY),
				new Vector2(-69.5f / scaleX, -124.5f / scaleY),
				new Vector2(-58.5f / scaleX, -140.5f / scaleY),
				new Vector2(55.5f / scaleX, -140.5f / scaleY), new Vector2(78.5f / scaleX, -101.5f / scaleY),
				new Vector2(83.5f / scaleX, 136.5f / scaleY), new Vector2(-2.5f / scaleX, 140.5f / scaleY),
				new Vector2(-83.5f / scaleX, 133.5f / scaleY) };
		engineFixtures[1] = new Vector2[] { new Vector2(78.5f / scaleX, -101.5f / scaleY),
				new Vector2(55.5f / scaleX, -140.5f / scaleY), new Vector2(70.5f / scaleX, -128.5f / scaleY) };
		return createPolygonObject(world, entity, engineFixtures,
				GameState.sounds.mayanPiece02);
	}

	/**
	 * One convex quad whose top edge spans x -69 to 66 and bottom edge x -90 to 90, in region
	 * pixels before the division.
	 */
	private static ActorEntity createProp1702(final PhysicsWorld world,
			final Entity entity) {
		Vector2[][] mufflerFixtures;
		// Same formula as createProp1701 with the factors in another order; only float rounding
		// can differ.
		final float scaleX = GameState.sounds.mayanPiece03.getWidth() * 32.0f
				* GameState.scaleFactor / entity.width;
		final float scaleY = GameState.sounds.mayanPiece03.getHeight() * 32.0f
				* GameState.scaleFactor / entity.height;
		mufflerFixtures = new Vector2[1][];
		mufflerFixtures[0] = new Vector2[] { new Vector2(66.0f / scaleX, 24.0f / scaleY),
				new Vector2(-69.0f / scaleX, 24.0f / scaleY),
				new Vector2(-90.0f / scaleX, -25.0f / scaleY), new Vector2(90.0f / scaleX, -25.0f / scaleY) };
		return createPolygonObject(world, entity, mufflerFixtures,
				GameState.sounds.mayanPiece03);
	}

	/**
	 * One seven-vertex polygon; x and y are divided by separate scales, so an entity wider than
	 * its region stretches only the x coordinates.
	 */
	private static ActorEntity createProp1703(final PhysicsWorld world,
			final Entity entity) {
		Vector2[][] flagFixtures;
		final float scaleX = GameState.sounds.mayanPiece04.getWidth() * 32.0f
				* GameState.scaleFactor / entity.width;
		final float scaleY = GameState.sounds.mayanPiece04.getHeight() * 32.0f
				* GameState.scaleFactor / entity.height;
		flagFixtures = new Vector2[1][];
		flagFixtures[0] = new Vector2[] { new Vector2(-1.0f / scaleX, 84.0f / scaleY),
				new Vector2(-59.0f / scaleX, 76.0f / scaleY),
				new Vector2(-49.0f / scaleX, -77.0f / scaleY),
				new Vector2(-32.0f / scaleX, -83.0f / scaleY),
				new Vector2(19.0f / scaleX, -83.0f / scaleY),
				new Vector2(43.0f / scaleX, -79.0f / scaleY),
				new Vector2(58.0f / scaleX, 75.0f / scaleY) };
		return createPolygonObject(world, entity, flagFixtures,
				GameState.sounds.mayanPiece04);
	}

	/**
	 * One polygon with exactly eight vertices, the Box2D default maximum; another vertex would
	 * need a second polygon as in createProp1701.
	 */
	private static ActorEntity createProp1704(final PhysicsWorld world,
			final Entity entity) {
		Vector2[][] rocketFixtures;
		final float scaleX = GameState.sounds.mayanPiece05.getWidth() * 32.0f
				* GameState.scaleFactor / entity.width;
		final float scaleY = GameState.sounds.mayanPiece05.getHeight() * 32.0f
				* GameState.scaleFactor / entity.height;
		rocketFixtures = new Vector2[1][];
		rocketFixtures[0] = new Vector2[] { new Vector2(-143.5f / scaleX, 15.0f / scaleY),
				new Vector2(25.5f / scaleX, -122.0f / scaleY),
				new Vector2(139.5f / scaleX, -122.0f / scaleY),
				new Vector2(147.5f / scaleX, -111.0f / scaleY),
				new Vector2(147.5f / scaleX, 117.0f / scaleY),
				new Vector2(105.5f / scaleX, 123.0f / scaleY),
				new Vector2(-55.5f / scaleX, 123.0f / scaleY),
				new Vector2(-148.5f / scaleX, 114.0f / scaleY) };
		return createPolygonObject(world, entity, rocketFixtures,
				GameState.sounds.mayanPiece05);
	}

	/**
	 * Two polygons that share the vertices (-156, -151) and (-48, -58), so they meet along that
	 * diagonal and together form the bent outline.
	 */
	private static ActorEntity createProp1705(final PhysicsWorld world,
			final Entity entity) {
		Vector2[][] pipeFixtures;
		final float scaleX = GameState.scaleFactor * 32.0f * GameState.sounds.mayanPiece06.getWidth()
				/ entity.width;
		final float scaleY = GameState.scaleFactor * 32.0f * GameState.sounds.mayanPiece06.getHeight()
				/ entity.height;
		pipeFixtures = new Vector2[2][];
		pipeFixtures[0] = new Vector2[] { new Vector2(-167.0f / scaleX, -23.0f / scaleY),
				new Vector2(-156.0f / scaleX, -151.0f / scaleY),
				new Vector2(-48.0f / scaleX, -58.0f / scaleY),
				new Vector2(-48.0f / scaleX, 156.0f / scaleY),
				new Vector2(-109.0f / scaleX, 167.0f / scaleY),
				new Vector2(-166.0f / scaleX, 157.0f / scaleY) };
		pipeFixtures[1] = new Vector2[] { new Vector2(-156.0f / scaleX, -151.0f / scaleY),
				new Vector2(-144.0f / scaleX, -165.0f / scaleY),
				new Vector2(155.0f / scaleX, -165.0f / scaleY),
				new Vector2(165.0f / scaleX, -148.0f / scaleY),
				new Vector2(166.0f / scaleX, -81.0f / scaleY),
				new Vector2(154.0f / scaleX, -58.0f / scaleY), new Vector2(-48.0f / scaleX, -58.0f / scaleY) };
		return createPolygonObject(world, entity, pipeFixtures,
				GameState.sounds.mayanPiece06);
	}

	/**
	 * Single six-vertex outline, nearly symmetric about x = -0.5, pointed at the top and bottom.
	 */
	private static ActorEntity createProp1706(final PhysicsWorld world,
			final Entity entity) {
		Vector2[][] tankFixtures;
		final float scaleX = GameState.sounds.mayanPiece07.getWidth() * 32.0f
				* GameState.scaleFactor / entity.width;
		final float scaleY = GameState.sounds.mayanPiece07.getHeight() * 32.0f
				* GameState.scaleFactor / entity.height;
		tankFixtures = new Vector2[1][];
		tankFixtures[0] = new Vector2[] { new Vector2(25.5f / scaleX, -126.0f / scaleY),
				new Vector2(25.5f / scaleX, 125.0f / scaleY),
				new Vector2(-0.5f / scaleX, 134.0f / scaleY),
				new Vector2(-25.5f / scaleX, 125.0f / scaleY),
				new Vector2(-25.5f / scaleX, -125.0f / scaleY),
				new Vector2(-0.5f / scaleX, -135.0f / scaleY) };
		return createPolygonObject(world, entity, tankFixtures,
				GameState.sounds.mayanPiece07);
	}

	/**
	 * One six-vertex polygon; the top edge sits at y 40 to 41 and the bottom edge at y -42.
	 */
	private static ActorEntity createProp1707(final PhysicsWorld world,
			final Entity entity) {
		Vector2[][] wingFixtures;
		final float scaleX = GameState.sounds.mayanPiece08.getWidth() * 32.0f
				* GameState.scaleFactor / entity.width;
		final float scaleY = GameState.sounds.mayanPiece08.getHeight() * 32.0f
				* GameState.scaleFactor / entity.height;
		wingFixtures = new Vector2[1][];
		wingFixtures[0] = new Vector2[] { new Vector2(48.5f / scaleX, 41.0f / scaleY),
				new Vector2(-60.5f / scaleX, 40.0f / scaleY),
				new Vector2(-95.5f / scaleX, 33.0f / scaleY),
				new Vector2(-74.5f / scaleX, -42.0f / scaleY),
				new Vector2(69.5f / scaleX, -42.0f / scaleY),
				new Vector2(96.5f / scaleX, 35.0f / scaleY) };
		return createPolygonObject(world, entity, wingFixtures,
				GameState.sounds.mayanPiece08);
	}

	/**
	 * One four-vertex polygon; every prop goes through createPolygonObject, so only the outline
	 * and region differ between them.
	 */
	private static ActorEntity createProp1708(final PhysicsWorld world,
			final Entity entity) {
		Vector2[][] barrelFixtures;
		final float scaleX = GameState.sounds.mayanPiece09.getWidth() * 32.0f
				* GameState.scaleFactor / entity.width;
		final float scaleY = GameState.sounds.mayanPiece09.getHeight() * 32.0f
				* GameState.scaleFactor / entity.height;
		barrelFixtures = new Vector2[1][];
		barrelFixtures[0] = new Vector2[] { new Vector2(-50.5f / scaleX, -11.5f / scaleY),
				new Vector2(-49.5f / scaleX, -24.5f / scaleY),
				new Vector2(51.5f / scaleX, -24.5f / scaleY), new Vector2(49.5f / scaleX, 25.5f / scaleY) };
		return createPolygonObject(world, entity, barrelFixtures,
				GameState.sounds.mayanPiece09);
	}

	/**
	 * Thin four-vertex slab about 171 px wide and 25 px tall before scaling.
	 */
	private static ActorEntity createProp1709(final PhysicsWorld world,
			final Entity entity) {
		Vector2[][] plankFixtures;
		final float scaleX = GameState.sounds.mayanPiece10.getWidth() * 32.0f
				* GameState.scaleFactor / entity.width;
		final float scaleY = GameState.sounds.mayanPiece10.getHeight() * 32.0f
				* GameState.scaleFactor / entity.height;
		plankFixtures = new Vector2[1][];
		plankFixtures[0] = new Vector2[] { new Vector2(83.5f / scaleX, -13.0f / scaleY),
				new Vector2(85.5f / scaleX, 12.0f / scaleY), new Vector2(-85.5f / scaleX, 12.0f / scaleY),
				new Vector2(-83.5f / scaleX, -13.0f / scaleY) };
		return createPolygonObject(world, entity, plankFixtures,
				GameState.sounds.mayanPiece10);
	}

	/**
	 * Six-vertex outline, 311 px wide along the top and 102 px along the bottom.
	 */
	private static ActorEntity createProp1710(final PhysicsWorld world,
			final Entity entity) {
		Vector2[][] windowFixtures;
		final float scaleX = GameState.sounds.mayanPiece11.getWidth() * 32.0f
				* GameState.scaleFactor / entity.width;
		final float scaleY = GameState.sounds.mayanPiece11.getHeight() * 32.0f
				* GameState.scaleFactor / entity.height;
		windowFixtures = new Vector2[1][];
		windowFixtures[0] = new Vector2[] { new Vector2(155.5f / scaleX, 28.0f / scaleY),
				new Vector2(155.5f / scaleX, 107.0f / scaleY),
				new Vector2(-155.5f / scaleX, 107.0f / scaleY),
				new Vector2(-155.5f / scaleX, 27.0f / scaleY),
				new Vector2(-47.5f / scaleX, -108.0f / scaleY),
				new Vector2(54.5f / scaleX, -108.0f / scaleY) };
		return createPolygonObject(world, entity, windowFixtures,
				GameState.sounds.mayanPiece11);
	}

	/**
	 * A single triangle, the fewest vertices a Box2D polygon accepts.
	 */
	private static ActorEntity createProp1711(final PhysicsWorld world,
			final Entity entity) {
		Vector2[][] pillarFixtures;
		final float scaleX = GameState.sounds.mayanPiece12.getWidth() * 32.0f
				* GameState.scaleFactor / entity.width;
		final float scaleY = GameState.sounds.mayanPiece12.getHeight() * 32.0f
				* GameState.scaleFactor / entity.height;
		pillarFixtures = new Vector2[1][];
		pillarFixtures[0] = new Vector2[] { new Vector2(-2.0f / scaleX, 59.0f / scaleY),
				new Vector2(-28.0f / scaleX, -55.0f / scaleY), new Vector2(29.0f / scaleX, -56.0f / scaleY) };
		return createPolygonObject(world, entity, pillarFixtures,
				GameState.sounds.mayanPiece12);
	}

	/**
	 * Four polygons around the inner point pair (-24, 21) and (22, -21); neighbouring polygons
	 * share vertices along their common edges.
	 */
	private static ActorEntity createProp1712(final PhysicsWorld world,
			final Entity entity) {
		Vector2[][] slotFixtures;
		final float scaleX = GameState.scaleFactor * 32.0f * GameState.sounds.mayanPiece13.getWidth()
				/ entity.width;
		final float scaleY = GameState.scaleFactor * 32.0f * GameState.sounds.mayanPiece13.getHeight()
				/ entity.height;
		slotFixtures = new Vector2[4][];
		slotFixtures[0] = new Vector2[] { new Vector2(-24.0f / scaleX, 21.0f / scaleY),
				new Vector2(22.0f / scaleX, -21.0f / scaleY), new Vector2(23.0f / scaleX, 77.0f / scaleY),
				new Vector2(-24.0f / scaleX, 77.0f / scaleY) };
		slotFixtures[1] = new Vector2[] { new Vector2(22.0f / scaleX, -21.0f / scaleY),
				new Vector2(-24.0f / scaleX, 21.0f / scaleY), new Vector2(-25.5f / scaleX, -20.5f / scaleY),
				new Vector2(-25.5f / scaleX, -78.0f / scaleY), new Vector2(22.0f / scaleX, -78.0f / scaleY) };
		slotFixtures[2] = new Vector2[] { new Vector2(-25.5f / scaleX, -20.5f / scaleY),
				new Vector2(-24.0f / scaleX, 21.0f / scaleY), new Vector2(-79.0f / scaleX, 21.0f / scaleY),
				new Vector2(-79.0f / scaleX, -20.5f / scaleY) };
		slotFixtures[3] = new Vector2[] { new Vector2(79.0f / scaleX, -21.0f / scaleY),
				new Vector2(79.0f / scaleX, 20.0f / scaleY), new Vector2(23.0f / scaleX, 20.0f / scaleY),
				new Vector2(22.0f / scaleX, -21.0f / scaleY) };
		return createPolygonObject(world, entity, slotFixtures,
				GameState.sounds.mayanPiece13);
	}

	/**
	 * Builds a breakable pillar through createPillar: one parent body plus a stack of child pieces
	 * whose polygons, offsets and regions come from three parallel arrays.
	 */
	private static ActorEntity createProp1715(final PhysicsWorld world,
			final Entity entity) {
		ActorEntity propEntity;
		// scaleX and scaleY omit the factor 32, so they convert region pixels to scene pixels for
		// the child offsets and child sizes; baseX and baseY include 32 and give metres for the
		// vertices. With a 53 px region, scaleFactor 1 and entity.width 53, scaleX is 1 and baseX
		// is 32, so the offset 33 stays 33 px and the vertex 26.5 becomes 0.83 m.
		final float scaleX = GameState.sounds.mayanPiece14.getWidth() * GameState.scaleFactor
				/ entity.width;
		final float scaleY = GameState.sounds.mayanPiece14.getHeight() * GameState.scaleFactor
				/ entity.height;
		final float baseX = 32.0f * GameState.sounds.mayanPiece14.getWidth() * GameState.scaleFactor / entity.width;
		final float baseY = 32.0f * GameState.sounds.mayanPiece14.getHeight() * GameState.scaleFactor / entity.height;
		// GameState.debug picks a five-piece pillar using regions 15, 17, 19, 21 and 23 instead of
		// nine pieces; each branch must keep propFixtures, propPositions and propRegions the same
		// length, because createPillar indexes all three up to propFixtures.length.
		if (GameState.debug) {
			Vector2[][] bodyFixtures;
			bodyFixtures = new Vector2[1][];
			bodyFixtures[0] = new Vector2[] { new Vector2(26.5f / baseX, -134.0f / baseY),
					new Vector2(26.5f / baseX, 133.5f / baseY),
					new Vector2(-26.5f / baseX, 133.5f / baseY),
					new Vector2(-26.5f / baseX, -134.0f / baseY) };
			// The outer index is the piece and the inner arrays are that piece's polygons; all
			// five pieces here have one polygon each.
			final Vector2[][][] propFixtures = new Vector2[5][][];
			propFixtures[0] = new Vector2[][] { { new Vector2(17.0f / baseX, -18.0f / baseY),
					new Vector2(25.0f / baseX, -8.0f / baseY), new Vector2(25.0f / baseX, 3.5f / baseY),
					new Vector2(-12.0f / baseX, 16.5f / baseY),
					new Vector2(-25.5f / baseX, 6.0f / baseY), new Vector2(-22.5f / baseX, -17.5f / baseY) } };
			propFixtures[1] = new Vector2[][] { { new Vector2(9.0f / baseX, 36.0f / baseY),
					new Vector2(-4.5f / baseX, 28.5f / baseY), new Vector2(-13.0f / baseX, -15.0f / baseY),
					new Vector2(-8.0f / baseX, -20.5f / baseY), new Vector2(24.0f / baseX, 1.0f / baseY),
					new Vector2(37.5f / baseX, 24.0f / baseY) } };
			propFixtures[2] = new Vector2[][] { { new Vector2(-26.0f / baseX, -22.5f / baseY),
					new Vector2(-17.5f / baseX, -28.5f / baseY), new Vector2(24.5f / baseX, -12.5f / baseY),
					new Vector2(24.5f / baseX, 23.5f / baseY), new Vector2(-25.0f / baseX, 23.0f / baseY) } };
			propFixtures[3] = new Vector2[][] { { new Vector2(-25.5f / baseX, 29.0f / baseY),
					new Vector2(-26.0f / baseX, -29.5f / baseY), new Vector2(-20.5f / baseX, -29.5f / baseY),
					new Vector2(23.5f / baseX, 16.0f / baseY) } };
			propFixtures[4] = new Vector2[][] { { new Vector2(26.0f / baseX, 10.0f / baseY),
					new Vector2(12.5f / baseX, 17.5f / baseY), new Vector2(-18.5f / baseX, 18.5f / baseY),
					new Vector2(-26.0f / baseX, 13.5f / baseY), new Vector2(-27.5f / baseX, -19.5f / baseY) } };
			// Vertical offsets in scene pixels from entity.position, one per piece in the same
			// order as the regions; x is always 0, so the pieces stack in one column.
			final Vector2[] propPositions = new Vector2[] { new Vector2(0.0f / scaleX, 0.0f / scaleY),
					new Vector2(0.0f / scaleX, 33.0f / scaleY),
					new Vector2(0.0f / scaleX, 110.0f / scaleY),
					new Vector2(0.0f / scaleX, 165.0f / scaleY),
					new Vector2(0.0f / scaleX, 229.0f / scaleY) };
			final TextureRegion[] propRegions = new TextureRegion[] { GameState.sounds.mayanPiece15,
					GameState.sounds.mayanPiece17, GameState.sounds.mayanPiece19,
					GameState.sounds.mayanPiece21, GameState.sounds.mayanPiece23 };
			propEntity = createPillar(world, entity, bodyFixtures,
					GameState.sounds.mayanPiece14, propFixtures, propPositions, propRegions,
					propFixtures.length, scaleX, scaleY);
		} else {
			Vector2[][] bodyFixtures;
			bodyFixtures = new Vector2[1][];
			bodyFixtures[0] = new Vector2[] { new Vector2(26.5f / baseX, -134.0f / baseY),
					new Vector2(26.5f / baseX, 133.5f / baseY),
					new Vector2(-26.5f / baseX, 133.5f / baseY),
					new Vector2(-26.5f / baseX, -134.0f / baseY) };
			// Nine pieces; entries 1 and 3 hold two polygons each, so those pieces get two
			// fixtures.
			final Vector2[][][] propFixtures = new Vector2[9][][];
			propFixtures[0] = new Vector2[][] { { new Vector2(17.0f / baseX, -18.0f / baseY),
					new Vector2(25.0f / baseX, -8.0f / baseY), new Vector2(25.0f / baseX, 3.5f / baseY),
					new Vector2(-12.0f / baseX, 16.5f / baseY),
					new Vector2(-25.5f / baseX, 6.0f / baseY), new Vector2(-22.5f / baseX, -17.5f / baseY) } };
			propFixtures[1] = new Vector2[][] { { new Vector2(26.0f / baseX, -24.0f / baseY),
					new Vector2(11.5f / baseX, 5.0f / baseY), new Vector2(-15.0f / baseX, -14.0f / baseY) },
					{ new Vector2(11.5f / baseX, 5.0f / baseY), new Vector2(26.0f / baseX, -24.0f / baseY),
							new Vector2(26.0f / baseX, 25.5f / baseY) } };
			propFixtures[2] = new Vector2[][] { { new Vector2(9.0f / baseX, 36.0f / baseY),
					new Vector2(-4.5f / baseX, 28.5f / baseY), new Vector2(-13.0f / baseX, -15.0f / baseY),
					new Vector2(-8.0f / baseX, -20.5f / baseY), new Vector2(24.0f / baseX, 1.0f / baseY),
					new Vector2(37.5f / baseX, 24.0f / baseY) } };
			propFixtures[3] = new Vector2[][] { { new Vector2(26.0f / baseX, 17.5f / baseY),
					new Vector2(12.0f / baseX, 22.5f / baseY), new Vector2(-6.0f / baseX, -8.5f / baseY),
					new Vector2(24.5f / baseX, -16.5f / baseY) },
					{ new Vector2(-26.0f / baseX, -16.0f / baseY), new Vector2(-23.0f / baseX, -20.5f / baseY),
							new Vector2(-6.0f / baseX, -8.5f / baseY), new Vector2(12.0f / baseX, 22.5f / baseY),
							new Vector2(-25.0f / baseX, 9.5f / baseY) } };
			propFixtures[4] = new Vector2[][] { { new Vector2(-26.0f / baseX, -22.5f / baseY),
					new Vector2(-17.5f / baseX, -28.5f / baseY), new Vector2(24.5f / baseX, -12.5f / baseY),
					new Vector2(24.5f / baseX, 23.5f / baseY), new Vector2(-25.0f / baseX, 23.0f / baseY) } };
			propFixtures[5] = new Vector2[][] { { new Vector2(15.5f / baseX, -22.0f / baseY),
					new Vector2(26.0f / baseX, -5.5f / baseY), new Vector2(24.0f / baseX, 25.0f / baseY),
					new Vector2(-23.5f / baseX, -24.0f / baseY) } };
			propFixtures[6] = new Vector2[][] { { new Vector2(-25.5f / baseX, 29.0f / baseY),
					new Vector2(-26.0f / baseX, -29.5f / baseY), new Vector2(-20.5f / baseX, -29.5f / baseY),
					new Vector2(23.5f / baseX, 16.0f / baseY) } };
			propFixtures[7] = new Vector2[][] { { new Vector2(-22.0f / baseX, -6.5f / baseY),
					new Vector2(-20.5f / baseX, -12.0f / baseY), new Vector2(26.5f / baseX, -22.0f / baseY),
					new Vector2(26.5f / baseX, 22.0f / baseY) } };
			propFixtures[8] = new Vector2[][] { { new Vector2(26.0f / baseX, 10.0f / baseY),
					new Vector2(12.5f / baseX, 17.5f / baseY), new Vector2(-18.5f / baseX, 18.5f / baseY),
					new Vector2(-26.0f / baseX, 13.5f / baseY), new Vector2(-27.5f / baseX, -19.5f / baseY) } };
			// The offsets interleave the five debug positions 0, 33, 110, 165 and 229 with 22, 75,
			// 159 and 213 for the four extra pieces.
			final Vector2[] propPositions = new Vector2[] { new Vector2(0.0f / scaleX, 0.0f / scaleY),
					new Vector2(0.0f / scaleX, 22.0f / scaleY),
					new Vector2(0.0f / scaleX, 33.0f / scaleY),
					new Vector2(0.0f / scaleX, 75.0f / scaleY),
					new Vector2(0.0f / scaleX, 110.0f / scaleY),
					new Vector2(0.0f / scaleX, 159.0f / scaleY),
					new Vector2(0.0f / scaleX, 165.0f / scaleY),
					new Vector2(0.0f / scaleX, 213.0f / scaleY),
					new Vector2(0.0f / scaleX, 229.0f / scaleY) };
			final TextureRegion[] propRegions = new TextureRegion[] { GameState.sounds.mayanPiece15,
					GameState.sounds.mayanPiece16, GameState.sounds.mayanPiece17, GameState.sounds.mayanPiece18,
					GameState.sounds.mayanPiece19, GameState.sounds.mayanPiece20,
					GameState.sounds.mayanPiece21, GameState.sounds.mayanPiece22, GameState.sounds.mayanPiece23 };
			propEntity = createPillar(world, entity, bodyFixtures,
					GameState.sounds.mayanPiece14, propFixtures, propPositions, propRegions,
					propFixtures.length, scaleX, scaleY);
		}
		return propEntity;
	}

	/**
	 * Draws a decoration sprite through addSprite and builds no body; every path returns null,
	 * including unknown types, so createObject yields null for all decoration types.
	 */
	private static ActorEntity createDecoration(final PhysicsWorld world,
			final Entity entity) {
		TextureRegion region;
		switch (entity.type) {
		// Types 1420 to 1426 all use obWeeds01Region; only each entity's size, flips and angle
		// tell them apart.
		case 1420:
			region = GameState.sounds.obWeeds01Region;
			break;
		case 1421:
			region = GameState.sounds.obWeeds01Region;
			break;
		case 1422:
			region = GameState.sounds.obWeeds01Region;
			break;
		case 1423:
			region = GameState.sounds.obWeeds01Region;
			break;
		case 1424:
			region = GameState.sounds.obWeeds01Region;
			break;
		case 1425:
			region = GameState.sounds.obWeeds01Region;
			break;
		case 1426:
			region = GameState.sounds.obWeeds01Region;
			break;
		case 1720:
			region = GameState.sounds.mayanPiece24;
			break;
		case 1721:
			region = GameState.sounds.mayanPiece25;
			break;
		case 1722:
			region = GameState.sounds.mayanPiece26;
			break;
		case 1723:
			region = GameState.sounds.mayanPiece27;
			break;
		case 1724:
			region = GameState.sounds.mayanPiece28;
			break;
		case 1730:
			region = GameState.sounds.mayanPiece29;
			break;
		case 1731:
			region = GameState.sounds.mayanPiece30;
			break;
		case 1732:
			region = GameState.sounds.mayanPiece31;
			break;
		case 1733:
			region = GameState.sounds.mayanPiece32;
			break;
		case 1734:
			region = GameState.sounds.mayanPiece33;
			break;
		case 1740:
			// Only type 1740 sets entity.scaled, which makes addSprite multiply width and height
			// by entity.scale; this changes the Entity passed in.
			region = GameState.sounds.mayanPiece34;
			entity.scaled = true;
			break;
		case 1750:
			region = GameState.sounds.mayanPiece35;
			break;
		case 1751:
			region = GameState.sounds.mayanPiece36;
			break;
		case 1752:
			region = GameState.sounds.mayanPiece37;
			break;
		case 1753:
			region = GameState.sounds.mayanPiece38;
			break;
		default:
			return null;
		}
		addSprite(entity, region);
		return null;
	}

	/**
	 * Spawns the plain mouse item at the player: centred on player.anchor.x with its bottom edge
	 * at player.anchor.y + 14*size. The body is a dynamic circle left inactive until
	 * attachGrabJoint welds it.
	 */
	public static final BaseEntity createPlainMouse(final PhysicsWorld world,
			final float size) {
		// At size 1 the sprite is 68 x 68, so its x is anchor.x - 34 and its y is anchor.y - 54.
		final float width = 68 * size;
		final float height = 68 * size;
		final AnimationSink sprite = new AnimationSink(
				player.anchor.x - width * 0.5f,
				player.anchor.y - height + (14 * size), width, height,
				GameState.sounds.stamouseTiled.copyTiled());
		// createScaledCircle receives 32 for pixels per metre, the size and a factor of 0.54; each
		// item factory repeats this call with its own factor and def.
		final Body body = BodyFactory.createScaledCircle(world, sprite,
				BodyType.DynamicBody, playerFixture, 32.0f, size, 0.54f);
		// Every item body gets angular damping 0.7 and linear damping 0.2.
		body.setAngularDamping(0.7f);
		body.setLinearDamping(0.2f);
		final Vector2 center = body.getWorldCenter();
		final PulsingEffectEntity entity = new PulsingEffectEntity(256, body,
				sprite, center);
		body.setUserData(entity);
		GameState.currentScene.objectLayer.attachChild(sprite);
		world.registerBinding(new BodyBinding(sprite, body, true, true));
		// An inactive Box2D body is not simulated and has no contacts, so the item neither falls
		// nor collides while it waits.
		body.setActive(false);
		return entity;
	}

	/**
	 * Single entry point for level objects, choosing a factory by entity.type. It returns null for
	 * unknown types, for every decoration type and for the first half of a transporter or door
	 * pair, so callers must accept null.
	 */
	public static final ActorEntity createObject(final PhysicsWorld world,
			final Entity entity) {
		switch (entity.type) {
		case 1001:
			return createPlayer(world, entity);
		// Snake types come in two runs: 1102 to 1106 pass true as the last argument and 1107 to
		// 1111 pass false, with the same variant flags in the same order.
		case 1102:
			return createSnake02(world, entity, true);
		case 1103:
			return createSnake03(world, entity, true, true);
		case 1104:
			return createSnake03(world, entity, false, true);
		case 1105:
			return createSnake04(world, entity, true, true);
		case 1106:
			return createSnake04(world, entity, false, true);
		case 1107:
			return createSnake02(world, entity, false);
		case 1108:
			return createSnake03(world, entity, true, false);
		case 1109:
			return createSnake03(world, entity, false, false);
		case 1110:
			return createSnake04(world, entity, true, false);
		case 1111:
			return createSnake04(world, entity, false, false);
		case 1302:
			return createBounceBoard(world, entity);
		case 1400:
			return createProp1400(world, entity);
		case 1401:
			return createProp1401(world, entity);
		case 1402:
			return createProp1402(world, entity);
		case 1403:
			return createProp1403(world, entity);
		case 1404:
			return createProp1404(world, entity);
		case 1405:
			return createProp1405(world, entity);
		case 1406:
			return createProp1406(world, entity);
		case 1407:
			return createProp1407(world, entity);
		case 1408:
			return createProp1408(world, entity);
		case 1410:
			return createProp1410(world, entity);
		case 1411:
			return createProp1411(world, entity);
		case 1414:
			return createProp1414(world, entity);
		// These types only draw a sprite; createDecoration always returns null.
		case 1420:
		case 1421:
		case 1422:
		case 1423:
		case 1424:
		case 1425:
		case 1426:
		case 1720:
		case 1721:
		case 1722:
		case 1723:
		case 1724:
		case 1730:
		case 1731:
		case 1732:
		case 1733:
		case 1734:
		case 1740:
		case 1750:
		case 1751:
		case 1752:
		case 1753:
			return createDecoration(world, entity);
		// The six gravity zone types differ only in texture, rotation, animation and warp id.
		case 1500:
		case 1501:
		case 1502:
		case 1503:
		case 1504:
		case 1505:
			return createGravityZone(world, entity);
		// 1510 and 1511 are the two transporter halves and 1600 and 1601 the two door halves; each
		// of these calls returns null while its partner is still missing.
		case 1510:
		case 1511:
			return createTransporter(world, entity);
		case 1600:
		case 1601:
			return createDoorAndSwitch(world, entity);
		case 1602:
			return createBlock1602(world, entity);
		case 1603:
			return createBlock1603(world, entity);
		case 1604:
			return createBlock1604(world, entity);
		case 1605:
			return createBlock1605(world, entity);
		case 1611:
			return createTimed1611(world, entity);
		case 1612:
			return createTimed1612(world, entity);
		case 1613:
			return createTimed1613(world, entity);
		case 1700:
			return createProp1700(world, entity);
		case 1701:
			return createProp1701(world, entity);
		case 1702:
			return createProp1702(world, entity);
		case 1703:
			return createProp1703(world, entity);
		case 1704:
			return createProp1704(world, entity);
		case 1705:
			return createProp1705(world, entity);
		case 1706:
			return createProp1706(world, entity);
		case 1707:
			return createProp1707(world, entity);
		case 1708:
			return createProp1708(world, entity);
		case 1709:
			return createProp1709(world, entity);
		case 1710:
			return createProp1710(world, entity);
		case 1711:
			return createProp1711(world, entity);
		case 1712:
			return createProp1712(world, entity);
		case 1715:
			return createProp1715(world, entity);
		default:
			return null;
		}
	}

	/**
	 * Shared path for all polygon props: copies the region, builds a multi-fixture body from
	 * pixel-derived vertex arrays, and files the result as a static object or, when entity.moving,
	 * as a started Bonus in triggers.
	 */
	private static ActorEntity createPolygonObject(final PhysicsWorld world,
			final Entity entity, final Vector2[][] fixtureShapes,
			final TextureRegion region) {
		// The copy is flipped, so the shared region in GameState.sounds keeps its orientation for
		// other props that use it.
		final TextureRegion copiedRegion = region.copy();
		if (entity.flippedHorizontal) {
			copiedRegion.setFlippedHorizontal(true);
		}
		if (entity.flippedVertical) {
			copiedRegion.setFlippedVertical(true);
		}
		// Every factory here adds GameState.offsetX to the y coordinate of its sprite.
		final Sprite shape = new Sprite(entity.position.x, entity.position.y
				+ GameState.offsetX, entity.width, entity.height, copiedRegion);
		// Moving props become kinematic bodies and still ones static. createMultiBody mirrors
		// fixtureShapes in place, which works because each createProp method builds new arrays on
		// every call.
		final Body body = createMultiBody(world, shape, fixtureShapes,
				entity.moving ? edgeFixture : boxFixture, 32.0f, entity.angle,
				entity.flippedHorizontal, entity.flippedVertical,
				entity.moving ? BodyType.KinematicBody : BodyType.StaticBody);
		// The sprite's user data is the Body; this method sets no user data on the body itself.
		shape.setUserData(body);
		GameState.currentScene.staticLayer.attachChild(shape);
		world.registerBinding(new BodyBinding(shape, body, true, true));
		final Vector2 center = body.getWorldCenter();
		ActorEntity result = new ActorEntity(32, body, shape, center,
				false, false, entity.angle);
		// The plain ActorEntity is wrapped, not listed: only the Bonus goes into triggers.
		if (entity.moving) {
			result = new Bonus(result, entity.motionX,
					entity.motionY, entity.motionSpeed, entity.motionDelay, entity.motionMode);
			((Bonus) result).start();
			triggers.add((Bonus) result);
		} else {
			staticObjects.add(result);
		}
		return result;
	}

	/**
	 * Creates the parent body from fixtureShapes, then childCount dynamic pieces placed by
	 * childOffsets, each with its own polygons and region; sx and sy convert region pixels to
	 * scene pixels. The returned Breakable owns the parent and the children.
	 */
	private static ActorEntity createPillar(final PhysicsWorld world,
			final Entity entity, final Vector2[][] fixtureShapes,
			final TextureRegion region, final Vector2[][][] childFixtureShapes,
			final Vector2[] childOffsets, final TextureRegion[] childRegions,
			final int childCount, final float sx, final float sy) {
		final Sprite parentShape = new Sprite(entity.position.x, entity.position.y
				+ GameState.offsetX, entity.width, entity.height, region);
		// The parent is kinematic when the entity moves and static otherwise, and uses
		// denseFixture like the children.
		final Body parentBody = createConvexBody(world, parentShape, fixtureShapes,
				denseFixture, 32.0f, entity.angle, entity.flippedHorizontal, entity.flippedVertical,
				entity.moving ? BodyType.KinematicBody : BodyType.StaticBody);
		parentShape.setUserData(parentBody);
		GameState.currentScene.staticLayer.attachChild(parentShape);
		world.registerBinding(new BodyBinding(parentShape, parentBody, true, true));
		final Vector2 parentCenter = parentBody.getWorldCenter();
		final float halfHeight = entity.height / 2.0f;
		final float halfWidth = entity.width / 2.0f;
		final ActorEntity[] children = new ActorEntity[childCount];
		for (int i = 0; i < childCount; ++i) {
			// Child size in scene pixels is scaleFactor times region pixels over sx; with sx = 1
			// and scaleFactor 1 a 53 x 40 region gives a 53 x 40 child.
			final float childWidth = GameState.scaleFactor
					* childRegions[i].getWidth() / sx;
			final float childHeight = GameState.scaleFactor
					* childRegions[i].getHeight() / sy;
			Vector2 rotatedOffset;
			// For a rotated pillar the offset is made relative to the parent centre, rotated, then
			// shifted back. With halfHeight 134, childHeight 20, offset (0, 33) and angle 90,
			// adjustedY is 33 - 134 + 10 = -91, rotation gives (91, 0), and subtracting 10 - 134
			// from y yields (91, 124).
			if (entity.angle != 0.0f) {
				final float adjustedX = childOffsets[i].x;
				final float adjustedY = childOffsets[i].y - halfHeight
						+ childHeight / 2.0f;
				// degrees to radians
				rotatedOffset = rotatedPoint(adjustedX, adjustedY, entity.angle
						* 0.017453292f);
				rotatedOffset.y -= childHeight / 2.0f - halfHeight;
			} else {
				// Unrotated pillars use the offset as given; the array element is not changed
				// afterwards.
				rotatedOffset = childOffsets[i];
			}
			final float childX = entity.position.x + rotatedOffset.x;
			final float childY = entity.position.y + rotatedOffset.y
					+ GameState.offsetX;
			final Sprite childShape = new Sprite(childX, childY, childWidth,
					childHeight, childRegions[i]);
			// Children are dynamic, share the parent's angle and are placed at the child sprite's
			// centre by createPlainBody.
			final Body childBody = createPlainBody(world, childShape,
					childFixtureShapes[i], denseFixture, 32.0f, entity.angle,
					entity.flippedHorizontal, entity.flippedVertical, BodyType.DynamicBody);
			world.registerBinding(new BodyBinding(childShape, childBody, true, true));
			final Vector2 childCenter = childBody.getWorldCenter();
			// Each child entity becomes its body's user data and is kept in both the children
			// array and pillarPieces.
			children[i] = new ActorEntity(33, childBody, childShape,
					childCenter, false, false, entity.angle);
			childBody.setUserData(children[i]);
			pillarPieces.add(children[i]);
			// The child stays invisible and out of the simulation until something else shows it
			// and activates it. Until then only the Breakable and the pillarPieces list reach it.
			childShape.setVisible(false);
			childBody.setActive(false);
			GameState.currentScene.staticLayer.attachChild(childShape);
		}
		// The Breakable goes into compositeObjects, and its children go into pillarPieces.
		final Breakable compositeObject = new Breakable(parentBody,
				parentShape, parentCenter, children, entity.angle);
		compositeObjects.add(compositeObject);
		return compositeObject;
	}

	/**
	 * Builds a static snake on a slope-shaped body from createSlopeBody, adds four tracked
	 * fixtures through rebuildSimpleBoxFixtures, and stores a world point in result.position
	 * derived from a fixed pixel offset. highVariant only selects between the two textures.
	 */
	public static final MonsterEntity createSnake02(final PhysicsWorld world,
			final Entity entity, final boolean highVariant) {
		Config animConfig;
		if (highVariant) {
			animConfig = GameState.sounds.snakeSegment02Tiled.copyTiled();
		} else {
			animConfig = GameState.sounds.snakeSegment02RTiled.copyTiled();
		}
		// The flip is set on the copy from copyTiled, so the shared tiled config stays unflipped.
		animConfig.setFlippedHorizontal(entity.flippedHorizontal);
		final AnimationSink sprite = new AnimationSink(entity.position.x,
				entity.position.y + GameState.offsetX, entity.width
						* entity.scale,
				entity.height * entity.scale, animConfig);
		// entity.flippedHorizontal goes in as the mirroring flag, so both polygons are negated in
		// x when it is set. These two fixtures are not in result.fixtures, so later rebuild calls
		// leave them on the body.
		final Body body = createSlopeBody(world, sprite, mainFixture,
				entity.scale, entity.angle, entity.flippedHorizontal);
		final Vector2 center = body.getWorldCenter();
		// The MonsterEntity is made after the body because it takes the body and its world centre.
		final MonsterEntity result = new MonsterEntity(3145728, body,
				sprite, center, entity.flippedHorizontal, entity.flippedVertical,
				entity.scale, entity.angle);
		rebuildSimpleBoxFixtures(body, mainFixture, sensorFixture, result);
		// result.position becomes a world point: the pixel offset over pixelScale, mirrored for
		// flipped snakes, rotated by the angle, then moved by the body centre. If pixelScale were
		// 32, (-30.8, 26.1) gives (-0.9625, 0.8156), (0.9625, 0.8156) when flipped, and (-0.8156,
		// 0.9625) at 90 degrees before center is added.
		result.position.set(-30.8f / result.pixelScale, 26.1f / result.pixelScale);
		if (entity.flippedHorizontal) {
			mirrorX(result.position);
		}
		// Rotating even for a zero angle matches the guarded calls in createSnake03 and
		// createSnake04, since sin 0 and cos 1 leave the vector unchanged.
		rotateVector(result.position, entity.angle * 0.017453292f);
		result.position.add(center);
		// The snake is listed, made the body's user data, attached to objectLayer and bound so the
		// sprite follows the body.
		snakes.add(result);
		body.setUserData(result);
		GameState.currentScene.objectLayer.attachChild(sprite);
		world.registerBinding(new BodyBinding(sprite, body, true, true));
		return result;
	}

	/**
	 * Like createSnake02 but on a ramp-shaped body from createRampBody; variant chooses the
	 * behaviour value, anchor offset, tracked fixture set and start frame together, and highDetail
	 * chooses the texture.
	 */
	public static final MonsterEntity createSnake03(final PhysicsWorld world,
			final Entity entity, final boolean variant, final boolean highDetail) {
		Config animConfig;
		if (highDetail) {
			animConfig = GameState.sounds.snakeSegment03Tiled.copyTiled();
		} else {
			animConfig = GameState.sounds.snakeSegment03RTiled.copyTiled();
		}
		// variant true passes 4194304 to MonsterEntity and false passes 8388608; both are used as
		// given.
		final int behaviorType = variant ? 4194304 : 8388608;
		animConfig.setFlippedHorizontal(entity.flippedHorizontal);
		final AnimationSink sprite = new AnimationSink(entity.position.x,
				entity.position.y + GameState.offsetX, entity.width
						* entity.scale,
				entity.height * entity.scale, animConfig);
		final Body body = createRampBody(world, sprite, mainFixture, entity.scale,
				entity.angle, entity.flippedHorizontal);
		final Vector2 center = body.getWorldCenter();
		final MonsterEntity result = new MonsterEntity(behaviorType,
				body, sprite, center, entity.flippedHorizontal, entity.flippedVertical,
				entity.scale, entity.angle);
		// variant true pairs offset (22.5, -8.25) with rebuildPropBoxFixtures and frame 5; false
		// pairs (-38, 22.25) with rebuildPropBoxFixturesAlt and frame 0.
		if (variant) {
			result.position.set(22.5f / result.pixelScale, -8.25f / result.pixelScale);
			rebuildPropBoxFixtures(body, mainFixture, sensorFixture, result);
			sprite.setCurrentFrame(5);
		} else {
			result.position.set(-38.0f / result.pixelScale, 22.25f / result.pixelScale);
			rebuildPropBoxFixturesAlt(body, mainFixture, sensorFixture, result);
			sprite.setCurrentFrame(0);
		}
		if (entity.flippedHorizontal) {
			mirrorX(result.position);
		}
		// The rotation is skipped for a zero angle; the mirror is applied first, so the rotation
		// acts on the mirrored offset.
		if (entity.angle != 0.0f) {
			rotateVector(result.position, entity.angle * 0.017453292f);
		}
		result.position.add(center);
		snakes.add(result);
		body.setUserData(result);
		GameState.currentScene.objectLayer.attachChild(sprite);
		world.registerBinding(new BodyBinding(sprite, body, true, true));
		return result;
	}

	/**
	 * Returns a new vector holding (x, y) turned by angle radians about the origin with the
	 * standard 2D rotation; (1, 0) at 1.5707964 gives about (0, 1).
	 */
	public static final Vector2 rotatedPoint(final float x, final float y,
			final float angle) {
		final float sinAngle = (float) Math.sin(angle);
		final float cosAngle = (float) Math.cos(angle);
		final float newX = x * cosAngle - y * sinAngle;
		final float newY = sinAngle * x + cosAngle * y;
		return new Vector2(newX, newY);
	}

	/**
	 * Negates x in place and returns the same vector; being a single point, it has no vertex order
	 * to reverse, unlike mirrorVertical.
	 */
	public static final Vector2 mirrorX(final Vector2 v) {
		v.x = -v.x;
		return v;
	}

	/**
	 * In-place form of rotatedPoint; both new components are computed before either is stored,
	 * because writing v.x first would corrupt the y formula.
	 */
	public static final Vector2 rotateVector(final Vector2 v, final float rad) {
		final float sinAngle = (float) Math.sin(rad);
		final float cosAngle = (float) Math.cos(rad);
		final float newX = v.x * cosAngle - v.y * sinAngle;
		final float newY = v.x * sinAngle + v.y * cosAngle;
		v.x = newX;
		v.y = newY;
		return v;
	}

	/**
	 * Builds a body with one right triangle sized from the sprite, with corners at (w, h), (-w, h)
	 * and (w, -h) times 0.96, where w and h are half the sprite size in metres. The body origin is
	 * the sprite centre, and outCenter receives it.
	 */
	private static Body createTriangleBody(final PhysicsWorld world,
			final Shape sprite, final Vector2 outCenter,
			final FixtureDef fixtureDef, final BodyType bodyType,
			final float sx, final float angle, final boolean s3, final boolean s4) {
		final BodyDef bodyDef = new BodyDef();
		bodyDef.type = bodyType;
		final float[] curLocation = sprite.getCenterCoordinates();
		bodyDef.position.x = curLocation[0] / 32.0f;
		bodyDef.position.y = curLocation[1] / 32.0f;
		// outCenter gets the body position, not the centroid; for this triangle the centroid lies
		// at (w/3, h/3) times 0.96 from the origin, so getWorldCenter would differ.
		// createBlock1605 uses this point for its entity and its final setTransform.
		outCenter.set(bodyDef.position);
		bodyDef.angle = (float) Math.toRadians(angle);
		final Body result = world.createBody(bodyDef);
		final PolygonShape triangleShape = new PolygonShape();
		// A 64 x 64 sprite gives w = h = 1 m, so the vertices are (0.96, 0.96), (-0.96, 0.96) and
		// (0.96, -0.96).
		final float width = 0.5f * sprite.getScaledWidth()
				/ 32.0f;
		final float height = 0.5f * sprite.getScaledHeight()
				/ 32.0f;
		final Vector2[] vertices = new Vector2[] { new Vector2(width * 0.96f, height * 0.96f),
				new Vector2(-width * 0.96f, height * 0.96f), new Vector2(width * 0.96f, -height * 0.96f) };
		// s3 mirrors x through mirrorVertical and s4 mirrors y through flipVertical; both may
		// apply, in that order.
		if (s3) {
			mirrorVertical(vertices);
		}
		if (s4) {
			flipVertical(vertices);
		}
		triangleShape.set(vertices);
		fixtureDef.shape = triangleShape;
		result.createFixture(fixtureDef);
		triangleShape.dispose();
		return result;
	}

	/**
	 * Makes a body with two concentric circles on the same def: the outer one tagged with user
	 * data 1 and an inner one a third its radius tagged 2. The body angle comes from the sprite's
	 * rotation through Angles.toRadians.
	 */
	public static Body createTwinCircleBody(final PhysicsWorld world,
			final Shape sprite, final BodyType bodyType,
			final FixtureDef fixtureDef, final float sx, final float angle) {
		final BodyDef bodyDef = new BodyDef();
		bodyDef.type = bodyType;
		final float[] curLocation = sprite.getCenterCoordinates();
		bodyDef.position.x = curLocation[0] / 32.0f;
		bodyDef.position.y = curLocation[1] / 32.0f;
		bodyDef.angle = Angles.toRadians(sprite.getRotation());
		final Body result = world.createBody(bodyDef);
		final CircleShape circleShape = new CircleShape();
		fixtureDef.shape = circleShape;
		// For the 190 px transporter sprite at scale 1 and sx 32, the radius is 0.42 * 190 / 32 =
		// 2.49 m, and the inner circle's is 0.83 m.
		float radius = 0.42f * sprite.getScaledWidth() / sx;
		circleShape.setRadius(radius);
		result.createFixture(fixtureDef).setUserData(1);
		// The same CircleShape is resized and reused; Box2D copies the shape into each fixture at
		// createFixture, so the first fixture keeps the larger radius.
		radius /= 3.0f;
		circleShape.setRadius(radius);
		result.createFixture(fixtureDef).setUserData(2);
		circleShape.dispose();
		return result;
	}

	/**
	 * One five-vertex polygon whose pixel coordinates are divided by scale = 32 / scaleParam; at
	 * scaleParam 1 the vertex (-45.75, -4.75) sits at (-1.43, -0.15) m, and at scaleParam 2 twice
	 * as far out.
	 */
	private static Body createPentagonBody(final PhysicsWorld world,
			final Shape sprite, final BodyType bodyType,
			final FixtureDef fixtureDef, final float scaleParam,
			final float angle, final boolean flipH, final boolean flipV) {
		final BodyDef bodyDef = new BodyDef();
		bodyDef.type = bodyType;
		final float scale = 32.0f / scaleParam;
		final float[] curLocation = sprite.getCenterCoordinates();
		bodyDef.position.x = curLocation[0] / 32.0f;
		bodyDef.position.y = curLocation[1] / 32.0f;
		bodyDef.angle = (float) Math.toRadians(angle);
		final Body result = world.createBody(bodyDef);
		final PolygonShape shape = new PolygonShape();
		final Vector2[] vertices = new Vector2[] { new Vector2(-45.75f / scale, -4.75f / scale),
				new Vector2(-29.0f / scale, -21.5f / scale), new Vector2(28.75f / scale, -21.5f / scale),
				new Vector2(45.5f / scale, -4.75f / scale), new Vector2(-0.5f / scale, 29.75f / scale) };
		if (flipH) {
			mirrorVertical(vertices);
		}
		if (flipV) {
			flipVertical(vertices);
		}
		shape.set(vertices);
		fixtureDef.shape = shape;
		result.createFixture(fixtureDef);
		shape.dispose();
		return result;
	}

	/**
	 * Static body with two polygon fixtures. Vertices are pixels scaled by b: scale = 32 / b, so
	 * at b = 1 a vertex at 128 px lies 4 m from the centre. c is the angle in degrees. The second
	 * fixture is stored under key for createDoorAndSwitch.
	 */
	public static Body createSplitBody(final PhysicsWorld world,
			final Shape sprite, final FixtureDef f, final float a,
			final float b, final float c, final int key) {
		final BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.StaticBody;
		final float scale = 32.0f / b;
		final float[] curLocation = sprite.getCenterCoordinates();
		bodyDef.position.x = curLocation[0] / 32.0f;
		bodyDef.position.y = curLocation[1] / 32.0f;
		bodyDef.angle = (float) Math.toRadians(c);
		final Body result = world.createBody(bodyDef);
		final PolygonShape shape = new PolygonShape();
		f.shape = shape;
		// shape2 covers y 93.5 to 128 px and shape3 y -127.5 to 93.5, so they meet on the line y =
		// 93.5; the first fixture is not recorded anywhere and stays on the body.
		final Vector2[] shape2 = new Vector2[] { new Vector2(38.0f / scale, 93.5f / scale),
				new Vector2(72.5f / scale, 128.0f / scale), new Vector2(-72.5f / scale, 128.0f / scale),
				new Vector2(-38.0f / scale, 93.5f / scale) };
		final Vector2[] shape3 = new Vector2[] { new Vector2(-22.0f / scale, -120.25f / scale),
				new Vector2(-15.5f / scale, -127.5f / scale), new Vector2(16.0f / scale, -127.5f / scale),
				new Vector2(22.75f / scale, -120.5f / scale), new Vector2(22.75f / scale, 93.5f / scale),
				new Vector2(-22.0f / scale, 93.5f / scale) };
		shape.set(shape2);
		result.createFixture(f);
		shape.set(shape3);
		final Fixture f2 = result.createFixture(f);
		// kept until the matching half with the same key is created
		pendingFixtures.put(key, f2);
		shape.dispose();
		return result;
	}

	/**
	 * Static body with a five-vertex solid fixture from f1 and a triangle from f2 tagged with user
	 * data 2; createDoorAndSwitch passes boxFixture and sensorFixture. Each fixture gets its own
	 * PolygonShape, disposed once its fixture exists.
	 */
	public static Body createSensorBody(final PhysicsWorld world,
			final Shape sprite, final FixtureDef f1, final FixtureDef f2,
			final float a, final float b, final float c) {
		final BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.StaticBody;
		final float scale = 32.0f / b;
		final float[] curLocation = sprite.getCenterCoordinates();
		bodyDef.position.x = curLocation[0] / 32.0f;
		bodyDef.position.y = curLocation[1] / 32.0f;
		bodyDef.angle = (float) Math.toRadians(c);
		final Body result = world.createBody(bodyDef);
		final PolygonShape shape1 = new PolygonShape();
		f1.shape = shape1;
		// The triangle shape3 reaches y -7.5 px, past the lowest point of shape2 at 0.25; at b = 1
		// the scale is 32, so the 47.5 px corner sits 1.48 m from the centre.
		final Vector2[] shape2 = new Vector2[] { new Vector2(47.5f / scale, 14.0f / scale),
				new Vector2(-47.5f / scale, 14.0f / scale), new Vector2(-28.5f / scale, 3.25f / scale),
				new Vector2(0.0f / scale, 0.25f / scale), new Vector2(29.0f / scale, 3.25f / scale) };
		final Vector2[] shape3 = new Vector2[] { new Vector2(-26.0f / scale, 3.0f / scale),
				new Vector2(-0.25f / scale, -7.5f / scale), new Vector2(27.5f / scale, 3.0f / scale) };
		shape1.set(shape2);
		result.createFixture(f1);
		shape1.dispose();
		final PolygonShape shape4 = new PolygonShape();
		f2.shape = shape4;
		shape4.set(shape3);
		result.createFixture(f2).setUserData(2);
		shape4.dispose();
		return result;
	}

	/**
	 * Builds one body with a fixture per polygon in shapes, after mirroring every polygon in place
	 * when asked: s3 negates x through mirrorVertical and s4 negates y through flipVertical. The
	 * arrays stay changed for the caller.
	 */
	public static Body createMultiBody(final PhysicsWorld world,
			final Shape sprite, final Vector2[][] shapes,
			final FixtureDef fixtureDef, final float sx, final float angle,
			final boolean s3, final boolean s4, final BodyType bodyType) {
		final BodyDef bodyDef = new BodyDef();
		bodyDef.type = bodyType;
		final float[] curLocation = sprite.getCenterCoordinates();
		bodyDef.position.x = curLocation[0] / 32.0f;
		bodyDef.position.y = curLocation[1] / 32.0f;
		bodyDef.angle = (float) Math.toRadians(angle);
		final Body result = world.createBody(bodyDef);
		final PolygonShape polyShape = new PolygonShape();
		fixtureDef.shape = polyShape;
		if (s3) {
			for (int j = 0; j < shapes.length; ++j) {
				mirrorVertical(shapes[j]);
			}
		}
		if (s4) {
			for (int j = 0; j < shapes.length; ++j) {
				flipVertical(shapes[j]);
			}
		}
		// All fixtures share fixtureDef and one PolygonShape that is reset per polygon; each array
		// must be convex with 3 to 8 vertices for Box2D.
		for (int i = 0; i < shapes.length; ++i) {
			polyShape.set(shapes[i]);
			result.createFixture(fixtureDef);
		}
		polyShape.dispose();
		return result;
	}

	/**
	 * Static two-polygon body for createSnake02; the polygons share the edge from (-7.5, 19.5) to
	 * (80, 21.5), and scale = 32 / scaleParam puts the 127.83 px point 3.99 m out at scaleParam 1.
	 */
	public static final Body createSlopeBody(final PhysicsWorld world,
			final Shape p, final FixtureDef fixtureDef,
			final float scaleParam, final float angle, final boolean flipV) {
		final BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.StaticBody;
		final float scale = 32.0f / scaleParam;
		final float[] curLocation = p.getCenterCoordinates();
		bodyDef.position.x = curLocation[0] / 32.0f;
		bodyDef.position.y = curLocation[1] / 32.0f;
		bodyDef.angle = (float) Math.toRadians(angle);
		final Body body = world.createBody(bodyDef);
		final PolygonShape shape = new PolygonShape();
		fixtureDef.shape = shape;
		final Vector2[] vec1 = new Vector2[] { new Vector2(47.5f / scale, -6.5f / scale),
				new Vector2(80.0f / scale, 21.5f / scale), new Vector2(-7.5f / scale, 19.5f / scale),
				new Vector2(9.5f / scale, -6.5f / scale) };
		final Vector2[] vec2 = new Vector2[] { new Vector2(-7.5f / scale, 19.5f / scale),
				new Vector2(80.0f / scale, 21.5f / scale), new Vector2(127.83333f / scale, 29.5f / scale),
				new Vector2(-56.5f / scale, 31.5f / scale), new Vector2(-47.25f / scale, 21.25f / scale) };
		// flipV mirrors x through mirrorVertical; createSnake02 passes entity.flippedHorizontal
		// here.
		if (flipV) {
			mirrorVertical(vec1);
			mirrorVertical(vec2);
		}
		shape.set(vec1);
		body.createFixture(fixtureDef);
		shape.set(vec2);
		body.createFixture(fixtureDef);
		shape.dispose();
		return body;
	}

	/**
	 * Five-fixture static body at the overlay's centre with no angle; the x values are used
	 * directly as metres while each y is (pixel - GameState.offsetX) / 64. With offsetX 0 the
	 * first vertex lies at (12.52, -0.97).
	 */
	private static Body createDoorBody(final PhysicsWorld world,
			final Shape placeable, final FixtureDef fixtureDef,
			final boolean reverseX) {
		final BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.StaticBody;
		float[] placement = placeable.getCenterCoordinates();
		bodyDef.position.x = placement[0] / 32.0f;
		bodyDef.position.y = placement[1] / 32.0f;
		final Body body = world.createBody(bodyDef);
		final Vector2[] shape1 = { 
			new Vector2(12.515625F, (-62.0F - GameState.offsetX) / 64.0F),
			new Vector2(10.0859375F, (-94.0F - GameState.offsetX) / 64.0F),
			new Vector2(11.171875F, (-100.0F - GameState.offsetX) / 64.0F),
			new Vector2(14.578125F, (-100.0F - GameState.offsetX) / 64.0F) 
		};
		final Vector2[] shape2 = { 
			new Vector2(7.6953125F, (-103.5F - GameState.offsetX) / 64.0F),
			new Vector2(7.8242188F, (-99.0F - GameState.offsetX) / 64.0F),
			new Vector2(6.90625F, (-100.0F - GameState.offsetX) / 64.0F),
			new Vector2(7.046875F, (-104.75F - GameState.offsetX) / 64.0F) 
		};
		final Vector2[] shape3 = { 
			new Vector2(2.421875F, (-100.0F - GameState.offsetX) / 64.0F),
			new Vector2(2.828125F, (-95.0F - GameState.offsetX) / 64.0F),
			new Vector2(-12.515625F, (-62.0F - GameState.offsetX) / 64.0F),
			new Vector2(-14.453125F, (-100.0F - GameState.offsetX) / 64.0F) 
		};
		final Vector2[] shape4 = { 
			new Vector2(10.0859375F, (-94.0F - GameState.offsetX) / 64.0F),
			new Vector2(12.515625F, (-62.0F - GameState.offsetX) / 64.0F),
			new Vector2(-12.515625F, (-62.0F - GameState.offsetX) / 64.0F),
			new Vector2(9.5F, (-99.0F - GameState.offsetX) / 64.0F) 
		};
		final Vector2[] shape5 = { 
			new Vector2(7.8242188F, (-99.0F - GameState.offsetX) / 64.0F),
			new Vector2(2.828125F, (-95.0F - GameState.offsetX) / 64.0F),
			new Vector2(3.078125F, (-100.0F - GameState.offsetX) / 64.0F) 
		};
		// reverseX mirrors all five polygons across x = 0; spawnDoorEvent passes the same flag
		// that flips the overlay region.
		if (reverseX) {
			mirrorVertical(shape1);
			mirrorVertical(shape2);
			mirrorVertical(shape3);
			mirrorVertical(shape4);
			mirrorVertical(shape5);
		}
		final PolygonShape polyShape = new PolygonShape();
		fixtureDef.shape = polyShape;
		polyShape.set(shape1);
		body.createFixture(fixtureDef);
		polyShape.set(shape2);
		body.createFixture(fixtureDef);
		polyShape.set(shape3);
		body.createFixture(fixtureDef);
		polyShape.set(shape4);
		body.createFixture(fixtureDef);
		polyShape.set(shape5);
		body.createFixture(fixtureDef);
		polyShape.dispose();
		return body;
	}

	/**
	 * Clears the object lists, player, grab joint reference and transporter halves before a new
	 * build. It destroys no bodies or joints in the world, and it leaves triggers,
	 * counterweightAngle, leftHalves, rightHalves and pendingFixtures as they are.
	 */
	public static void reset() {
		dynamicObjects.clear();
		pillarPieces.clear();
		staticObjects.clear();
		compositeObjects.clear();
		snakes.clear();
		grabJoint = null;
		player = null;
		platformBody = null;
		platformShape = null;
		counterweightSprite = null;
	}

	/**
	 * bodyLock is held across the null check and destroyJoint, so both happen under one lock; a
	 * second call finds null and does nothing.
	 */
	public static void releaseGrabJoint(final PhysicsWorld world) {
		GameState.currentScene.bodyLock.lock();
		if (grabJoint != null) {
			world.destroyJoint(grabJoint);
			grabJoint = null;
		}
		GameState.currentScene.bodyLock.unlock();
	}

	/**
	 * Event kinds 400 and 401 add the door or gate overlay with its body; any other kind is
	 * ignored.
	 */
	public static final void handleEvent(final PhysicsWorld world,
			final SceneConfig scene) {
		switch (scene.event.kind) {
		case 400: {
			spawnDoorEvent(world, scene);
			break;
		}
		case 401: {
			spawnGateEvent(world, scene);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Welds a grabbed object to the player so they move as one. entity.startPosition and player.startPosition
	 * are passed straight to setTransform, so both must hold each body's current position.
	 */
	public static final void attachGrabJoint(final PhysicsWorld world,
			final BaseEntity entity) {
		// The item goes to its startPosition at -pi/2 and the player to angle 0 before initialize,
		// because WeldJointDef.initialize records the bodies' current angle difference as the
		// reference angle; here that is -pi/2, so the weld holds the item a quarter turn from the
		// player.
		entity.body.setTransform(entity.startPosition, -1.5707964f);
		final float entityAngle = player.body.getAngle();
		player.body.setTransform(player.startPosition, 0.0f);
		final WeldJointDef weldJointDef = new WeldJointDef();
		// The anchor is the player's startPosition, so the weld pivots at the player's position.
		weldJointDef.initialize(player.body, entity.body,
				player.startPosition);
		// Only joint creation runs under bodyLock; the transforms before and after it do not.
		GameState.currentScene.bodyLock.lock();
		grabJoint = world.createJoint(weldJointDef);
		GameState.currentScene.bodyLock.unlock();
		// Objects from the item factories (createPlainMouse to createBomb) start inactive. This is the
		// only place in this class that activates them, after they are welded.
		entity.body.setActive(true);
		// The player's saved angle is restored after the weld, so only the joint setup sees angle
		// 0.
		player.body.setTransform(player.startPosition, entityAngle);
		((AnimationSink) player.listener).setCurrentFrame(2);
	}

	/**
	 * Rebuilds mainLayer from the scene config: a full-world background, then two tiling layers,
	 * each followed by its decorations through addEffects at the same factor (1.0, 0.7 and 0.3),
	 * and finally installs mainLayer as the scene background.
	 */
	public static final void initLayers(final SceneConfig state) {
		WorldBuilder.mainLayer = new EffectGroup(0.0f, 0.0f, 0.0f);
		final Sprite bg = new Sprite(0.0f, 0.0f,
				GameState.worldWidth, GameState.worldHeight,
				GameState.sounds.outbackBgRegion);
		// The flip is set on the shared region itself, not a copy, so it affects every sprite that
		// uses outbackBgRegion.
		GameState.sounds.outbackBgRegion.setFlippedHorizontal(state.background.enabled);
		WorldBuilder.mainLayer.attach(new EffectGroup.Entry(1.0f, bg));
		addEffects(state.background.items, 1.0f);
		final float farWidth = GameState.sounds.introMgBackRegion.getWidth()
				* GameState.scaleFactor;
		final float farHeight = GameState.sounds.introMgBackRegion.getHeight()
				* GameState.scaleFactor;
		// The far layer's y is state.farLayer.size plus offsetX, and its size is the region size
		// times scaleFactor; the middle layer follows the same pattern.
		final Sprite farTiling = new Sprite(0.0f, state.farLayer.size
				+ GameState.offsetX, farWidth, farHeight, GameState.sounds.introMgBackRegion);
		GameState.sounds.introMgBackRegion.setFlippedHorizontal(state.farLayer.enabled);
		WorldBuilder.mainLayer.attach(new EffectGroup.Entry(0.7f, farTiling));
		addEffects(state.farLayer.items, 0.7f);
		final float midWidth = GameState.sounds.introMgFrontRegion.getWidth()
				* GameState.scaleFactor;
		final float midHeight = GameState.sounds.introMgFrontRegion.getHeight()
				* GameState.scaleFactor;
		final Sprite midTiling = new Sprite(0.0f, state.midLayer.size
				+ GameState.offsetX, midWidth, midHeight, GameState.sounds.introMgFrontRegion);
		GameState.sounds.introMgFrontRegion.setFlippedHorizontal(state.midLayer.enabled);
		WorldBuilder.mainLayer.attach(new EffectGroup.Entry(0.3f, midTiling));
		addEffects(state.midLayer.items, 0.3f);
		GameState.currentScene.setBackground(WorldBuilder.mainLayer);
	}

	/**
	 * Front-layer sprite with no body: a flipped copy of the region, sized by prop.scale only when
	 * prop.scaled is set, and rotated by prop.angle. With width 100, scale 1.5 and scaled set, the
	 * sprite is 150 wide.
	 */
	private static void addSprite(final Entity prop, final TextureRegion region) {
		final TextureRegion copiedRegion = region.copy();
		if (prop.flippedHorizontal) {
			copiedRegion.setFlippedHorizontal(true);
		}
		if (prop.flippedVertical) {
			copiedRegion.setFlippedVertical(true);
		}
		float width = prop.width;
		float height = prop.height;
		if (prop.scaled) {
			width = prop.width * prop.scale;
			height = prop.height * prop.scale;
		}
		final Sprite sprite = new Sprite(prop.position.x, prop.position.y
				+ GameState.offsetX, width, height, copiedRegion);
		sprite.setRotation(prop.angle);
		GameState.currentScene.frontLayer.attachChild(sprite);
	}

	/**
	 * Replaces the fixtures tracked in entity.fixtures with one seven-vertex polygon. Only tracked
	 * fixtures are destroyed; fixtures the body got elsewhere, such as those from createSlopeBody,
	 * stay.
	 */
	public static final void rebuildSimpleBoxSolidFixtures(final Body body,
			final FixtureDef fixtureDef, final MonsterEntity entity) {
		// A null list means nothing has been tracked yet; the list is created lazily further down.
		if (entity.fixtures != null) {
			for (int size = entity.fixtures.size(), i = 0; i < size; ++i) {
				body.destroyFixture(entity.fixtures.get(i));
			}
			entity.fixtures.clear();
		}
		// Vertices are pixel values over entity.pixelScale, mirrored in x when entity.flipped is
		// set.
		final Vector2[][] polygons = {
			{
				new Vector2(-56.0f / entity.pixelScale, 31.75f / entity.pixelScale),
				new Vector2(-95.25f / entity.pixelScale, 43.75f / entity.pixelScale),
				new Vector2(-116.25f / entity.pixelScale, 29.75f / entity.pixelScale),
				new Vector2(-118.0f / entity.pixelScale, 20.0f / entity.pixelScale),
				new Vector2(-93.0f / entity.pixelScale, 5.75f / entity.pixelScale),
				new Vector2(-64.0f / entity.pixelScale, 5.5f / entity.pixelScale),
				new Vector2(-50.0f / entity.pixelScale, 21.0f / entity.pixelScale) 
			}
		};
		if (entity.flipped) {
			mirrorVertical(polygons[0]);
		}
		final PolygonShape shape = new PolygonShape();
		fixtureDef.shape = shape;
		if (entity.fixtures == null) {
			entity.fixtures = new ArrayList<Fixture>();
		}
		shape.set(polygons[0]);
		entity.fixtures.add(body.createFixture(fixtureDef));
		shape.dispose();
	}

	/**
	 * Replaces the tracked fixtures with two polygons from f1 and two triangles from f2; the last
	 * one is tagged with user data 1, which sets it apart from the other three. createSnake02
	 * passes mainFixture and sensorFixture.
	 */
	public static final void rebuildSimpleBoxFixtures(final Body body,
			final FixtureDef f1, final FixtureDef f2, final MonsterEntity entity) {
		if (entity.fixtures != null) {
			for (int size = entity.fixtures.size(), i = 0; i < size; ++i) {
				body.destroyFixture(entity.fixtures.get(i));
			}
			entity.fixtures.clear();
		}
		final Vector2[] vec1 = new Vector2[] { new Vector2(-58.0f / entity.pixelScale, -35.75f / entity.pixelScale),
				new Vector2(-44.5f / entity.pixelScale, -10.5f / entity.pixelScale),
				new Vector2(-43.0f / entity.pixelScale, 20.75f / entity.pixelScale),
				new Vector2(-56.5f / entity.pixelScale, 31.0f / entity.pixelScale),
				new Vector2(-67.0f / entity.pixelScale, 20.5f / entity.pixelScale),
				new Vector2(-72.25f / entity.pixelScale, -21.25f / entity.pixelScale),
				new Vector2(-68.75f / entity.pixelScale, -32.25f / entity.pixelScale) };
		final Vector2[] vec2o = new Vector2[] { new Vector2(-100.0f / entity.pixelScale, 32.5f / entity.pixelScale),
				new Vector2(-111.5f / entity.pixelScale, 27.5f / entity.pixelScale),
				new Vector2(-67.0f / entity.pixelScale, 20.5f / entity.pixelScale),
				new Vector2(-56.5f / entity.pixelScale, 31.0f / entity.pixelScale) };
		final Vector2[] vec3o = new Vector2[] { new Vector2(-106.0f / entity.pixelScale, 26.75f / entity.pixelScale),
				new Vector2(-71.5f / entity.pixelScale, -22.0f / entity.pixelScale),
				new Vector2(-82.5f / entity.pixelScale, 8.0f / entity.pixelScale) };
		final Vector2[] vec4o = new Vector2[] { new Vector2(-87.5f / entity.pixelScale, 1.5f / entity.pixelScale),
				new Vector2(-113.0f / entity.pixelScale, 26.0f / entity.pixelScale),
				new Vector2(-70.5f / entity.pixelScale, -34.0f / entity.pixelScale) };
		if (entity.flipped) {
			mirrorVertical(vec1);
			mirrorVertical(vec2o);
			mirrorVertical(vec3o);
			mirrorVertical(vec4o);
		}
		// The f1 shape is disposed before the f2 shape is made, so f1.shape refers to a disposed
		// shape until the next builder sets it.
		final PolygonShape shape = new PolygonShape();
		f1.shape = shape;
		if (entity.fixtures == null) {
			entity.fixtures = new ArrayList<Fixture>();
		}
		shape.set(vec1);
		entity.fixtures.add(body.createFixture(f1));
		shape.set(vec2o);
		entity.fixtures.add(body.createFixture(f1));
		shape.dispose();
		final PolygonShape shape2 = new PolygonShape();
		f2.shape = shape2;
		shape2.set(vec3o);
		entity.fixtures.add(body.createFixture(f2));
		shape2.set(vec4o);
		// Four fixtures end up in entity.fixtures in creation order, the tagged one last.
		final Fixture fx = body.createFixture(f2);
		fx.setUserData(1);
		entity.fixtures.add(fx);
		shape2.dispose();
	}

	/**
	 * Adds decoration sprites of types 1440 to 1443 and 1741 to mainLayer at the given factor;
	 * other types are skipped by continue. Each uses its own copy of the region and the entity's
	 * size times scale.
	 */
	private static void addEffects(final ArrayList<Entity> effects,
			final float depth) {
		for (int size = effects.size(), i = 0; i < size; ++i) {
			final Entity e = effects.get(i);
			// cScaleX and cScaleY are the sprite size in scene pixels; 120 x 80 at scale 0.5 gives
			// 60 x 40.
			final float cScaleX = e.width * e.scale;
			final float cScaleY = e.height * e.scale;
			TextureRegion tr;
			switch (e.type) {
			case 1440:
				tr = GameState.sounds.manRegion;
				break;
			case 1441:
				tr = GameState.sounds.kangarooRegion1;
				break;
			case 1442:
				tr = GameState.sounds.kangarooRegion2;
				break;
			case 1443:
				tr = GameState.sounds.emuRegion;
				break;
			case 1741:
				tr = GameState.sounds.mayanPiece39;
				break;
			default:
				continue;
			}
			tr = tr.copy();
			final Sprite s = new Sprite(e.position.x, e.position.y
					+ GameState.offsetX, cScaleX, cScaleY, tr);
			// The flips are set on the decoration's own copy of the region, after the Sprite is
			// created with it.
			tr.setFlippedHorizontal(e.flippedHorizontal);
			tr.setFlippedVertical(e.flippedVertical);
			s.setRotation(e.angle);
			// mainLayer must be non-null here, which initLayers ensures by creating it before its
			// addEffects calls.
			WorldBuilder.mainLayer.attach(new EffectGroup.Entry(depth, s,
					true));
		}
	}

	/** Negates every y and reverses the vertex order so the winding stays valid. */
	public static final Vector2[] flipVertical(final Vector2[] shape) {
		// Swaps elements i and last - i while negating y; for an odd length the middle vertex is
		// negated alone. [(0, 1), (2, 3), (4, 5)] becomes [(4, -5), (2, -3), (0, -1)]. The
		// temporary comes from VectorPool and goes back before returning.
		final Vector2 temp = VectorPool.obtain();
		final int last = shape.length - 1;
		final int half = shape.length / 2;
		for (int i = 0; i < half; ++i) {
			final int j = last - i;
			temp.x = shape[i].x;
			temp.y = shape[i].y;
			shape[i].x = shape[j].x;
			shape[i].y = -shape[j].y;
			shape[j].x = temp.x;
			shape[j].y = -temp.y;
		}
		if (half * 2 != shape.length) {
			shape[half].y = -shape[half].y;
		}
		VectorPool.free(temp);
		return shape;
	}

	/**
	 * Same pattern as createPlainMouse, with a 60 x 51 sprite and dynamicFixture.
	 */
	public static final BaseEntity createSportyMouse(final PhysicsWorld world,
			final float size) {
		final float width = 60 * size;
		final float height = 51 * size;
		// Its bottom edge sits at player.anchor.y + 4*size, and its circle factor of 0.73 differs
		// from the plain mouse's 0.54.
		final AnimationSink sprite = new AnimationSink(
				player.anchor.x - width * 0.5f,
				player.anchor.y - height + (4 * size), width, height,
				GameState.sounds.sportyMouseTiled.copyTiled());
		final Body body = BodyFactory.createScaledCircle(world, sprite,
				BodyType.DynamicBody, dynamicFixture, 32.0f, size, 0.73f);
		body.setAngularDamping(0.7f);
		body.setLinearDamping(0.2f);
		final Vector2 center = body.getWorldCenter();
		// A plain BaseEntity with type 2048 rather than one of the entity subclasses the other
		// items use.
		final BaseEntity entity = new BaseEntity(2048, body, sprite, center);
		body.setUserData(entity);
		GameState.currentScene.objectLayer.attachChild(sprite);
		world.registerBinding(new BodyBinding(sprite, body, true, true));
		body.setActive(false);
		return entity;
	}

	/**
	 * Each call builds one half: type 1510 the static platform with its two circles, type 1511 the
	 * counterweight sprite and its angle, with no body. The SpinnerEntity is built, listed and
	 * started only on the call that completes the pair; the earlier call returns null.
	 */
	private static ActorEntity createTransporter(final PhysicsWorld world,
			final Entity entity) {
		SpinnerEntity platform = null;
		if (entity.type == 1510) {
			// The platform sprite is square, 190 px times entity.scale on each side.
			WorldBuilder.platformShape = new Sprite(entity.position.x, entity.position.y
					+ GameState.offsetX, entity.scale * 190.0f,
					entity.scale * 190.0f, GameState.sounds.transporterInRegion);
			// The platform body is static and sits at the platform sprite's centre; the
			// SpinnerEntity later takes its world centre.
			WorldBuilder.platformBody = createTwinCircleBody(world,
					WorldBuilder.platformShape,
					BodyType.StaticBody, sensorFixture, 32.0f, entity.scale);
			GameState.currentScene.objectLayer.attachChild(WorldBuilder.platformShape);
			world.registerBinding(new BodyBinding(WorldBuilder.platformShape,
					WorldBuilder.platformBody, true,
					true));
		} else if (entity.type == 1511) {
			WorldBuilder.counterweightSprite = new AnimationSink(
					entity.position.x,
					entity.position.y + GameState.offsetX,
					100.0f * entity.scale, 119.0f * entity.scale, GameState.sounds.transporterOutTiled);
			GameState.currentScene.objectLayer.attachChild(WorldBuilder.counterweightSprite);
			// Only the angle is kept; the counterweight sprite is bound to no body.
			WorldBuilder.counterweightAngle = entity.angle;
		}
		// both parts may arrive in either order; build once both exist
		if (WorldBuilder.platformShape != null
				&& WorldBuilder.counterweightSprite != null) {
			// The platform body gets the SpinnerEntity as user data only at this point, so before
			// pairing it has none.
			platform = new SpinnerEntity(8, WorldBuilder.platformBody,
					WorldBuilder.platformShape,
					WorldBuilder.counterweightSprite,
					WorldBuilder.platformBody.getWorldCenter(),
					WorldBuilder.counterweightAngle);
			staticObjects.add(platform);
			WorldBuilder.platformBody.setUserData(platform);
			platform.start();
		}
		// The static halves keep their values after pairing; reset clears the shape, body and
		// sprite.
		return platform;
	}

	/**
	 * Hook-shaped snake: createHookBody supplies two fixed polygons, b chooses the behaviour
	 * value, anchor offset and wheel fixture set, and highDetail chooses the texture.
	 */
	public static final MonsterEntity createSnake04(final PhysicsWorld world,
			final Entity entity, final boolean b, final boolean highDetail) {
		Config animConfig;
		if (highDetail) {
			animConfig = GameState.sounds.snakeSegment04Tiled.copyTiled();
		} else {
			animConfig = GameState.sounds.snakeSegment04RTiled.copyTiled();
		}
		int behaviorType;
		// b true passes 16777216 to MonsterEntity and false passes 33554432; both are used as
		// given.
		if (b) {
			behaviorType = 16777216;
		} else {
			behaviorType = 33554432;
		}
		animConfig.setFlippedHorizontal(entity.flippedHorizontal);
		final AnimationSink sprite = new AnimationSink(entity.position.x,
				entity.position.y + GameState.offsetX, entity.width
						* entity.scale,
				entity.height * entity.scale, animConfig);
		final Body body = createHookBody(world, sprite, mainFixture,
				entity.scale, entity.angle, entity.flippedHorizontal);
		final Vector2 center = body.getWorldCenter();
		final MonsterEntity result = new MonsterEntity(behaviorType,
				body, sprite, center, entity.flippedHorizontal, entity.flippedVertical,
				entity.scale, entity.angle);
		// b selects the anchor offset, the fixture set and the start frame together, as in
		// createSnake03.
		if (b) {
			result.position.set(-1.5f / result.pixelScale,
					-15.0f / result.pixelScale);
			rebuildWheelBoxFixtures(body, mainFixture, sensorFixture, result);
			sprite.setCurrentFrame(5);
		} else {
			result.position.set(11.0f / result.pixelScale,
					-11.0f / result.pixelScale);
			rebuildWheelBoxFixturesAlt(body, mainFixture, sensorFixture, result);
			sprite.setCurrentFrame(0);
		}
		if (entity.flippedHorizontal) {
			mirrorX(result.position);
		}
		if (entity.angle != 0.0f) {
			rotateVector(result.position, entity.angle * 0.017453292f);
		}
		result.position.add(center);
		snakes.add(result);
		body.setUserData(result);
		GameState.currentScene.objectLayer.attachChild(sprite);
		world.registerBinding(new BodyBinding(sprite, body, true, true));
		return result;
	}

	/**
	 * Places a body at the sprite centre with one fixture per polygon in shapes, using the arrays
	 * unchanged; it runs the same steps as createPlainBody.
	 */
	public static Body createConvexBody(final PhysicsWorld world,
			final Shape sprite, final Vector2[][] shapes,
			final FixtureDef fixtureDef, final float sx, final float angle,
			final boolean h, final boolean v, final BodyType bodyType) {
		final BodyDef bodyDef = new BodyDef();
		bodyDef.type = bodyType;
		final float[] curLocation = sprite.getCenterCoordinates();
		bodyDef.position.x = curLocation[0] / 32.0f;
		bodyDef.position.y = curLocation[1] / 32.0f;
		bodyDef.angle = (float) Math.toRadians(angle);
		final Body result = world.createBody(bodyDef);
		final PolygonShape blockShape = new PolygonShape();
		fixtureDef.shape = blockShape;
		for (int i = 0; i < shapes.length; ++i) {
			blockShape.set(shapes[i]);
			result.createFixture(fixtureDef);
		}
		blockShape.dispose();
		return result;
	}

	/**
	 * Static two-polygon body for createSnake03; the polygons share the edge from (52.33, 55.33)
	 * to (-24.67, 65.33), and flipV mirrors both in x.
	 */
	public static final Body createRampBody(final PhysicsWorld world,
			final Shape p, final FixtureDef fixtureDef,
			final float scaleParam, final float angle, final boolean flipV) {
		final BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.StaticBody;
		final float scale = 32.0f / scaleParam;
		final float[] curLocation = p.getCenterCoordinates();
		bodyDef.position.x = curLocation[0] / 32.0f;
		bodyDef.position.y = curLocation[1] / 32.0f;
		bodyDef.angle = (float) Math.toRadians(angle);
		final Body body = world.createBody(bodyDef);
		final PolygonShape shape = new PolygonShape();
		fixtureDef.shape = shape;
		final Vector2[] vec1 = new Vector2[] { new Vector2(-28.0f / scale, 35.666668f / scale),
				new Vector2(-17.666664f / scale, 28.333332f / scale),
				new Vector2(21.666664f / scale, 28.333332f / scale),
				new Vector2(52.33333f / scale, 55.333332f / scale),
				new Vector2(-24.666664f / scale, 65.333336f / scale),
				new Vector2(-34.333336f / scale, 59.0f / scale),
				new Vector2(-40.666668f / scale, 46.666668f / scale) };
		final Vector2[] vec2 = { new Vector2(52.33333f / scale, 55.333332f / scale),
				new Vector2(95.33333f / scale, 60.333332f / scale),
				new Vector2(99.0f / scale, 63.666668f / scale),
				new Vector2(-24.666664f / scale, 65.333336f / scale) };
		if (flipV) {
			mirrorVertical(vec1);
			mirrorVertical(vec2);
		}
		shape.set(vec1);
		body.createFixture(fixtureDef);
		shape.set(vec2);
		body.createFixture(fixtureDef);
		shape.dispose();
		return body;
	}

	/**
	 * Six-fixture static counterpart of createDoorBody for event kind 401, with the same
	 * x-as-metres and (y - offsetX) / 64 convention; five of the six polygons share the point
	 * (-0.015625, (27 - offsetX) / 64).
	 */
	private static Body createGateBody(final PhysicsWorld world,
			final Shape placeable, final FixtureDef fixtureDef,
			final boolean reverseX) {
		final BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.StaticBody;
		final float[] placement = placeable.getCenterCoordinates();
		bodyDef.position.x = placement[0] / 32.0f;
		bodyDef.position.y = placement[1] / 32.0f;
		final Body body = world.createBody(bodyDef);
		Vector2[] shape1 = new Vector2[] { 
			new Vector2(-3.375f, (-66.0f - GameState.offsetX) / 64.0f),
			new Vector2(-3.21875f, (-65.0f - GameState.offsetX) / 64.0f),
			new Vector2(-0.015625f, (27.0f - GameState.offsetX) / 64.0f),
			new Vector2(-13.734375f, (-66.0f - GameState.offsetX) / 64.0f) 
		};
		Vector2[] shape2 = new Vector2[] { 
			new Vector2(14.078125f, (-67.0f - GameState.offsetX) / 64.0f),
			new Vector2(9.953125f, (-63.0f - GameState.offsetX) / 64.0f),
			new Vector2(10.0625f, (-67.0f - GameState.offsetX) / 64.0f) 
		};
		Vector2[] shape3 = new Vector2[] { 
			new Vector2(-0.015625f, (27.0f - GameState.offsetX) / 64.0f),
			new Vector2(9.953125f, (-63.0f - GameState.offsetX) / 64.0f),
			new Vector2(14.078125f, (-67.0f - GameState.offsetX) / 64.0f) 
		};
		Vector2[] shape4 = new Vector2[] { 
			new Vector2(-2.640625f, (-65.0f - GameState.offsetX) / 64.0f),
			new Vector2(-0.015625f, (27.0f - GameState.offsetX) / 64.0f),
			new Vector2(-3.21875f, (-65.0f - GameState.offsetX) / 64.0f) 
		};
		Vector2[] shape5 = new Vector2[] { 
			new Vector2(-2.5625f, (-66.0f - GameState.offsetX) / 64.0f),
			new Vector2(9.1875f, (-66.0f - GameState.offsetX) / 64.0f),
			new Vector2(9.359375f, (-63.0f - GameState.offsetX) / 64.0f),
			new Vector2(-0.015625f, (27.0f - GameState.offsetX) / 64.0f),
			new Vector2(-2.640625f, (-65.0f - GameState.offsetX) / 64.0f) 
		};
		Vector2[] shape6 = new Vector2[] { 
			new Vector2(-0.015625f, (27.0f - GameState.offsetX) / 64.0f),
			new Vector2(9.359375f, (-63.0f - GameState.offsetX) / 64.0f),
			new Vector2(9.953125f, (-63.0f - GameState.offsetX) / 64.0f) 
		};
		if (reverseX) {
			mirrorVertical(shape1);
			mirrorVertical(shape2);
			mirrorVertical(shape3);
			mirrorVertical(shape4);
			mirrorVertical(shape5);
			mirrorVertical(shape6);
		}
		final PolygonShape polyShape = new PolygonShape();
		fixtureDef.shape = polyShape;
		polyShape.set(shape1);
		body.createFixture(fixtureDef);
		polyShape.set(shape2);
		body.createFixture(fixtureDef);
		polyShape.set(shape3);
		body.createFixture(fixtureDef);
		polyShape.set(shape4);
		body.createFixture(fixtureDef);
		polyShape.set(shape5);
		body.createFixture(fixtureDef);
		polyShape.set(shape6);
		body.createFixture(fixtureDef);
		polyShape.dispose();
		return body;
	}

	/**
	 * Creates overlayLayer with one full-world sprite of locationsBgRegion at factor 1.0; the
	 * third Entry argument is true, as for the decorations in addEffects.
	 */
	public static final void initEffectLayer() {
		WorldBuilder.overlayLayer = new EffectGroup(0.0f, 0.0f, 0.0f);
		WorldBuilder.overlayShape = new Sprite(0.0f, 0.0f,
				GameState.worldWidth, GameState.worldHeight,
				GameState.sounds.locationsBgRegion);
		WorldBuilder.overlayLayer.attach(new EffectGroup.Entry(1.0f,
				WorldBuilder.overlayShape, true));
	}

	/**
	 * Turns the player's body to pi/2 at its startPosition and shows frame 1, the same angle and
	 * frame createPlayer starts with.
	 */
	public static final void openDoor(final PhysicsWorld world) {
		player.body.setTransform(player.startPosition, 1.5707964f);
		((AnimationSink) player.listener).setCurrentFrame(1);
	}

	/**
	 * The overlay is half the region size times scaleFactor, at the left edge and spanning from
	 * worldHeight - overlayHeight to worldHeight; the door body is built from its centre before
	 * the region flip is set.
	 */
	private static void spawnDoorEvent(final PhysicsWorld world,
			final SceneConfig scene) {
		final float overlayWidth = GameState.sounds.introPgRegion.getWidth()
				* GameState.scaleFactor / 2.0f;
		final float overlayHeight = GameState.sounds.introPgRegion.getHeight()
				* GameState.scaleFactor / 2.0f;
		final Sprite overlay = new Sprite(0.0f, GameState.worldHeight
				- overlayHeight, overlayWidth, overlayHeight,
				GameState.sounds.introPgRegion);
		createDoorBody(world, overlay, boxFixture,
				scene.event.enabled);
		// The flip goes on the shared introPgRegion, so the door and gate overlays share one flip
		// state.
		GameState.sounds.introPgRegion.setFlippedHorizontal(scene.event.enabled);
		GameState.currentScene.staticLayer.attachChild(overlay);
	}

	/**
	 * Tall item, 60 x 116 at size 1, shifted 23*size left of centre under player.anchor, on a
	 * circle from createOffsetCircle with factor 0.72 and offsets 0 and 22.
	 */
	public static final BaseEntity createParaMouse(
			final PhysicsWorld world, final float size) {
		final float width = 60 * size;
		final float height = 116 * size;
		final AnimationSink sprite = new AnimationSink(
				player.anchor.x - width * 0.5f - 23
						* size, player.anchor.y - height + (18 * size),
				width, height, GameState.sounds.paraMouseTiled.copyTiled());
		final Body body = BodyFactory.createOffsetCircle(world, sprite,
				BodyType.DynamicBody, playerFixture, 32.0f, size, 0.72f, 0.0f,
				22.0f);
		body.setAngularDamping(0.7f);
		body.setLinearDamping(0.2f);
		final Vector2 center = body.getWorldCenter();
		// JumpingEntity with type 512.
		final JumpingEntity entity = new JumpingEntity(512, body, sprite,
				center);
		body.setUserData(entity);
		GameState.currentScene.objectLayer.attachChild(sprite);
		world.registerBinding(new BodyBinding(sprite, body, true, true));
		body.setActive(false);
		return entity;
	}

	/**
	 * Types 1600 and 1601 are two halves joined by entity.linkId. They can arrive in either order,
	 * and a StoneDoor is built only when the second half arrives. Until then this returns null.
	 */
	private static ActorEntity createDoorAndSwitch(final PhysicsWorld world,
			final Entity entity) {
		AnimationSink rightSprite = null;
		AnimationSink leftSprite = null;
		if (entity.type == 1600) {
			// The door half is 138 x 256 times scale; its Body is kept as the sprite's user data
			// so the pairing step can read it back from either map.
			leftSprite = new AnimationSink(entity.position.x, entity.position.y + GameState.offsetX,
					138.0f * entity.scale, 256.0f * entity.scale, GameState.sounds.gravityDoorStonesTiled.copyTiled());
			final Body leftBody = createSplitBody(world, leftSprite, boxFixture, 32.0f, entity.scale, entity.angle,
					entity.linkId);
			leftSprite.setUserData(leftBody);
			GameState.currentScene.objectLayer.attachChild(leftSprite);
			leftSprite.setColor(entity.red, entity.green, entity.blue);
			world.registerBinding(new BodyBinding(leftSprite, leftBody, true, true));
			// If the partner already waits, it is taken out of the map; otherwise this half is
			// parked under linkId.
			if (WorldBuilder.rightHalves.containsKey(entity.linkId)) {
				rightSprite = WorldBuilder.rightHalves.remove(entity.linkId);
			} else {
				WorldBuilder.leftHalves.put(entity.linkId, leftSprite);
			}
		} else if (entity.type == 1601) {
			// The switch half is 90 x 28 times scale, with a solid top piece and a tagged triangle
			// from createSensorBody.
			rightSprite = new AnimationSink(entity.position.x,
					entity.position.y + GameState.offsetX, 90.0f * entity.scale,
					28.0f * entity.scale, GameState.sounds.gravityStoneTiled.copyTiled());
			final Body rightBody = createSensorBody(world, rightSprite, boxFixture, sensorFixture, 32.0f,
					entity.scale, entity.angle);
			rightSprite.setUserData(rightBody);
			GameState.currentScene.objectLayer.attachChild(rightSprite);
			rightSprite.setColor(entity.red, entity.green, entity.blue);
			world.registerBinding(new BodyBinding(rightSprite, rightBody, true, true));
			if (WorldBuilder.leftHalves.containsKey(entity.linkId)) {
				leftSprite = WorldBuilder.leftHalves.remove(entity.linkId);
			} else {
				WorldBuilder.rightHalves.put(entity.linkId, rightSprite);
			}
		}
		StoneDoor pair = null;
		if (leftSprite != null && rightSprite != null) {
			final Body leftBody = (Body) leftSprite.getUserData();
			final Body rightBody = (Body) rightSprite.getUserData();
			// The split fixture is always stored by the 1600 half, so it exists whichever half
			// arrives second; entity.angle is the angle of the half that completes the pair.
			final Fixture splitFixture = WorldBuilder.pendingFixtures
					.remove(entity.linkId);
			// The StoneDoor's centre is the switch body's world centre, not the door body's.
			pair = new StoneDoor(leftBody, leftSprite, splitFixture, rightBody, rightSprite,
					rightBody.getWorldCenter(), entity.angle);
			staticObjects.add(pair);
		}
		return pair;
	}

	/**
	 * Same steps as createConvexBody; createPillar uses it for each dynamic child, placed at the
	 * child sprite's centre.
	 */
	public static Body createPlainBody(final PhysicsWorld world,
			final Shape sprite, final Vector2[][] shapes,
			final FixtureDef fixtureDef, final float sx, final float angle,
			final boolean h, final boolean v, final BodyType bodyType) {
		final BodyDef bodyDef = new BodyDef();
		bodyDef.type = bodyType;
		final float[] curLocation = sprite.getCenterCoordinates();
		bodyDef.position.x = curLocation[0] / 32.0f;
		bodyDef.position.y = curLocation[1] / 32.0f;
		bodyDef.angle = (float) Math.toRadians(angle);
		final Body result = world.createBody(bodyDef);
		final PolygonShape blockShape = new PolygonShape();
		fixtureDef.shape = blockShape;
		for (int i = 0; i < shapes.length; ++i) {
			blockShape.set(shapes[i]);
			result.createFixture(fixtureDef);
		}
		blockShape.dispose();
		return result;
	}

	/**
	 * Static two-polygon body for createSnake04: a seven-vertex main piece and a quad sharing the
	 * edge from (43, -54.5) to (41.5, -64).
	 */
	public static final Body createHookBody(final PhysicsWorld world,
			final Shape placeable, final FixtureDef fixtureDef,
			final float scaleParam, final float angle, final boolean flipV) {
		final BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.StaticBody;
		final float scale = 32.0f / scaleParam;
		final float[] placement = placeable.getCenterCoordinates();
		bodyDef.position.x = placement[0] / 32.0f;
		bodyDef.position.y = placement[1] / 32.0f;
		bodyDef.angle = (float) Math.toRadians(angle);
		final Body body = world.createBody(bodyDef);
		final PolygonShape shape = new PolygonShape();
		fixtureDef.shape = shape;
		final Vector2[] vec1 = new Vector2[] { new Vector2(-1.5f / scale, -24.0f / scale),
				new Vector2(-6.5f / scale, -55.5f / scale), new Vector2(0.0f / scale, -64.5f / scale),
				new Vector2(41.5f / scale, -64.0f / scale), new Vector2(43.0f / scale, -54.5f / scale),
				new Vector2(33.0f / scale, -17.5f / scale), new Vector2(11.5f / scale, -13.0f / scale) };
		final Vector2[] vec2 = new Vector2[] { new Vector2(43.0f / scale, -54.5f / scale),
				new Vector2(41.5f / scale, -64.0f / scale), new Vector2(52.0f / scale, -56.0f / scale),
				new Vector2(52.5f / scale, -30.0f / scale) };
		if (flipV) {
			mirrorVertical(vec1);
			mirrorVertical(vec2);
		}
		shape.set(vec1);
		body.createFixture(fixtureDef);
		shape.set(vec2);
		body.createFixture(fixtureDef);
		shape.dispose();
		return body;
	}

	/**
	 * Same as initEffectLayer, but fills effectLayer and effectShape with introBgRegion.
	 */
	public static final void initSmokeLayer() {
		WorldBuilder.effectLayer = new EffectGroup(0.0f, 0.0f, 0.0f);
		WorldBuilder.effectShape = new Sprite(0.0f, 0.0f,
				GameState.worldWidth, GameState.worldHeight,
				GameState.sounds.introBgRegion);
		WorldBuilder.effectLayer.attach(new EffectGroup.Entry(1.0f,
				WorldBuilder.effectShape, true));
	}

	/**
	 * Same overlay placement and shared-region flip as spawnDoorEvent; only the body comes from
	 * createGateBody.
	 */
	private static void spawnGateEvent(final PhysicsWorld world,
			final SceneConfig scene) {
		final float overlayWidth = GameState.sounds.introPgRegion.getWidth()
				* GameState.scaleFactor / 2.0f;
		final float overlayHeight = GameState.sounds.introPgRegion.getHeight()
				* GameState.scaleFactor / 2.0f;
		final Sprite overlay = new Sprite(0.0f, GameState.worldHeight
				- overlayHeight, overlayWidth, overlayHeight,
				GameState.sounds.introPgRegion);
		createGateBody(world, overlay, boxFixture,
				scene.event.enabled);
		GameState.sounds.introPgRegion.setFlippedHorizontal(scene.event.enabled);
		GameState.currentScene.staticLayer.attachChild(overlay);
	}

	/**
	 * Replaces the tracked fixtures with three solid polygons from one def and no tagged fixture;
	 * polyA, polyB and polyC all meet at (-40, 2) px.
	 */
	public static final void rebuildWallFixtures(final Body body,
			final FixtureDef fixtureDef, final MonsterEntity entity) {
		if (entity.fixtures != null) {
			for (int size = entity.fixtures.size(), i = 0; i < size; ++i) {
				body.destroyFixture(entity.fixtures.get(i));
			}
			entity.fixtures.clear();
		}
		final Vector2[] polyA = {
			new Vector2(-71.0f / entity.pixelScale, -15.333336f / entity.pixelScale),
			new Vector2(-40.0f / entity.pixelScale, 2.0f / entity.pixelScale),
			new Vector2(-62.666668f / entity.pixelScale, 11.333332f / entity.pixelScale),
			new Vector2(-81.666664f / entity.pixelScale, 4.0f / entity.pixelScale),
			new Vector2(-89.333336f / entity.pixelScale, -8.666664f / entity.pixelScale) 
		};
		final Vector2[] polyB = {
			new Vector2(-40.0f / entity.pixelScale, 2.0f / entity.pixelScale),
			new Vector2(-38.666668f / entity.pixelScale, -27.666664f / entity.pixelScale),
			new Vector2(-25.666664f / entity.pixelScale, -13.666664f / entity.pixelScale),
			new Vector2(-27.666664f / entity.pixelScale, 35.0f / entity.pixelScale),
			new Vector2(-40.333332f / entity.pixelScale, 46.0f / entity.pixelScale) 
		};
		final Vector2[] polyC = {
			new Vector2(-71.0f / entity.pixelScale, -15.333336f / entity.pixelScale),
			new Vector2(-68.333336f / entity.pixelScale, -24.666664f / entity.pixelScale),
			new Vector2(-38.666668f / entity.pixelScale, -27.666664f / entity.pixelScale),
			new Vector2(-40.0f / entity.pixelScale, 2.0f / entity.pixelScale) 
		};
		if (entity.flipped) {
			mirrorVertical(polyA);
			mirrorVertical(polyB);
			mirrorVertical(polyC);
		}
		final PolygonShape shape = new PolygonShape();
		fixtureDef.shape = shape;
		if (entity.fixtures == null) {
			entity.fixtures = new ArrayList<Fixture>();
		}
		shape.set(polyA);
		entity.fixtures.add(body.createFixture(fixtureDef));
		shape.set(polyB);
		entity.fixtures.add(body.createFixture(fixtureDef));
		shape.set(polyC);
		entity.fixtures.add(body.createFixture(fixtureDef));
		shape.dispose();
	}

	/**
	 * Used by createSnake03 when variant is true: three f1 polygons and two f2 triangles, the last
	 * tagged with user data 1, tracked in creation order.
	 */
	public static final void rebuildPropBoxFixtures(final Body body,
			final FixtureDef f1, final FixtureDef f2, final MonsterEntity entity) {
		if (entity.fixtures != null) {
			for (int size = entity.fixtures.size(), i = 0; i < size; ++i) {
				body.destroyFixture(entity.fixtures.get(i));
			}
			entity.fixtures.clear();
		}
		final Vector2[] vec1 = new Vector2[] { new Vector2(-58.333332f / entity.pixelScale, 25.666668f / entity.pixelScale),
				new Vector2(-33.0f / entity.pixelScale, -7.666664f / entity.pixelScale),
				new Vector2(-40.0f / entity.pixelScale, 15.0f / entity.pixelScale),
				new Vector2(-52.333332f / entity.pixelScale, 32.0f / entity.pixelScale),
				new Vector2(-58.666668f / entity.pixelScale, 30.666668f / entity.pixelScale) };
		final Vector2[] vec2 = new Vector2[] { new Vector2(-40.0f / entity.pixelScale, 15.0f / entity.pixelScale),
				new Vector2(-33.0f / entity.pixelScale, -7.666664f / entity.pixelScale),
				new Vector2(-27.0f / entity.pixelScale, -1.3333359f / entity.pixelScale),
				new Vector2(-27.666664f / entity.pixelScale, 35.0f / entity.pixelScale),
				new Vector2(-40.666668f / entity.pixelScale, 46.666668f / entity.pixelScale) };
		final Vector2[] vec3 = new Vector2[] { new Vector2(-52.666668f / entity.pixelScale, -61.0f / entity.pixelScale),
				new Vector2(-30.333336f / entity.pixelScale, -44.0f / entity.pixelScale),
				new Vector2(-19.333336f / entity.pixelScale, -20.333336f / entity.pixelScale),
				new Vector2(-27.0f / entity.pixelScale, -1.3333359f / entity.pixelScale),
				new Vector2(-33.0f / entity.pixelScale, -7.666664f / entity.pixelScale),
				new Vector2(-61.666668f / entity.pixelScale, -44.666664f / entity.pixelScale),
				new Vector2(-61.666668f / entity.pixelScale, -56.0f / entity.pixelScale) };
		final Vector2[] vec4 = new Vector2[] { new Vector2(-57.0f / entity.pixelScale, 25.333332f / entity.pixelScale),
				new Vector2(-60.0f / entity.pixelScale, -44.0f / entity.pixelScale),
				new Vector2(-52.0f / entity.pixelScale, -7.666664f / entity.pixelScale) };
		final Vector2[] vec5 = new Vector2[] { new Vector2(-59.666668f / entity.pixelScale, -10.333336f / entity.pixelScale),
				new Vector2(-60.166668f / entity.pixelScale, 23.5f / entity.pixelScale),
				new Vector2(-62.833332f / entity.pixelScale, -43.166664f / entity.pixelScale) };
		if (entity.flipped) {
			mirrorVertical(vec1);
			mirrorVertical(vec2);
			mirrorVertical(vec3);
			mirrorVertical(vec4);
			mirrorVertical(vec5);
		}
		final PolygonShape shape = new PolygonShape();
		f1.shape = shape;
		if (entity.fixtures == null) {
			entity.fixtures = new ArrayList<Fixture>();
		}
		shape.set(vec1);
		entity.fixtures.add(body.createFixture(f1));
		shape.set(vec2);
		entity.fixtures.add(body.createFixture(f1));
		shape.set(vec3);
		entity.fixtures.add(body.createFixture(f1));
		shape.dispose();
		final PolygonShape shape2 = new PolygonShape();
		f2.shape = shape2;
		shape2.set(vec4);
		entity.fixtures.add(body.createFixture(f2));
		shape2.set(vec5);
		final Fixture fx = body.createFixture(f2);
		fx.setUserData(1);
		entity.fixtures.add(fx);
		shape2.dispose();
	}

	/**
	 * Replaces the tracked fixtures with a single six-vertex polygon, mirrored in x for flipped
	 * entities.
	 */
	public static final void rebuildWallFixturesAlt(final Body body,
			final FixtureDef fixtureDef, final MonsterEntity entity) {
		if (entity.fixtures != null) {
			for (int size = entity.fixtures.size(), i = 0; i < size; ++i) {
				body.destroyFixture(entity.fixtures.get(i));
			}
			entity.fixtures.clear();
		}
		final Vector2[] polyA = {
			new Vector2(-56.5f / entity.pixelScale, -25.0f / entity.pixelScale),
			new Vector2(4.5f / entity.pixelScale, -19.5f / entity.pixelScale),
			new Vector2(11.5f / entity.pixelScale, -14.0f / entity.pixelScale),
			new Vector2(-56.0f / entity.pixelScale, 11.0f / entity.pixelScale),
			new Vector2(-77.5f / entity.pixelScale, -2.0f / entity.pixelScale),
			new Vector2(-79.5f / entity.pixelScale, -10.5f / entity.pixelScale) 
		};
		if (entity.flipped) {
			mirrorVertical(polyA);
		}
		final PolygonShape shape = new PolygonShape();
		fixtureDef.shape = shape;
		if (entity.fixtures == null) {
			entity.fixtures = new ArrayList<Fixture>();
		}
		shape.set(polyA);
		entity.fixtures.add(body.createFixture(fixtureDef));
		shape.dispose();
	}

	/**
	 * Counterpart used when createSnake03's variant is false; the same three-plus-two layout, with
	 * the final f2 triangle tagged 1.
	 */
	public static final void rebuildPropBoxFixturesAlt(final Body body,
			final FixtureDef f1, final FixtureDef f2, final MonsterEntity entity) {
		if (entity.fixtures != null) {
			for (int size = entity.fixtures.size(), i = 0; i < size; ++i) {
				body.destroyFixture(entity.fixtures.get(i));
			}
			entity.fixtures.clear();
		}
		final Vector2[] vec1 = new Vector2[] { new Vector2(-44.75f / entity.pixelScale, 20.0f / entity.pixelScale),
				new Vector2(-43.25f / entity.pixelScale, -10.25f / entity.pixelScale),
				new Vector2(-40.25f / entity.pixelScale, -18.5f / entity.pixelScale),
				new Vector2(-28.75f / entity.pixelScale, -3.5f / entity.pixelScale),
				new Vector2(-27.25f / entity.pixelScale, 35.5f / entity.pixelScale),
				new Vector2(-41.0f / entity.pixelScale, 46.0f / entity.pixelScale) };
		final Vector2[] vec2 = new Vector2[] { new Vector2(-76.25f / entity.pixelScale, -43.5f / entity.pixelScale),
				new Vector2(-40.25f / entity.pixelScale, -18.5f / entity.pixelScale),
				new Vector2(-43.25f / entity.pixelScale, -10.25f / entity.pixelScale),
				new Vector2(-79.5f / entity.pixelScale, -35.0f / entity.pixelScale),
				new Vector2(-81.0f / entity.pixelScale, -43.25f / entity.pixelScale) };
		final Vector2[] vec3 = new Vector2[] { new Vector2(12.5f / entity.pixelScale, -39.25f / entity.pixelScale),
				new Vector2(-2.75f / entity.pixelScale, -16.75f / entity.pixelScale),
				new Vector2(-28.75f / entity.pixelScale, -3.5f / entity.pixelScale),
				new Vector2(-40.25f / entity.pixelScale, -18.5f / entity.pixelScale),
				new Vector2(-1.25f / entity.pixelScale, -47.5f / entity.pixelScale),
				new Vector2(6.25f / entity.pixelScale, -46.5f / entity.pixelScale) };
		final Vector2[] vec4 = new Vector2[] { new Vector2(-39.25f / entity.pixelScale, -39.75f / entity.pixelScale),
				new Vector2(-74.25f / entity.pixelScale, -41.5f / entity.pixelScale),
				new Vector2(-3.5f / entity.pixelScale, -46.0f / entity.pixelScale) };
		final Vector2[] vec5 = new Vector2[] { new Vector2(-42.25f / entity.pixelScale, -44.5f / entity.pixelScale),
				new Vector2(-72.75f / entity.pixelScale, -44.25f / entity.pixelScale),
				new Vector2(-5.25f / entity.pixelScale, -48.0f / entity.pixelScale) };
		if (entity.flipped) {
			mirrorVertical(vec1);
			mirrorVertical(vec2);
			mirrorVertical(vec3);
			mirrorVertical(vec4);
			mirrorVertical(vec5);
		}
		final PolygonShape shape = new PolygonShape();
		f1.shape = shape;
		if (entity.fixtures == null) {
			entity.fixtures = new ArrayList<Fixture>();
		}
		shape.set(vec1);
		entity.fixtures.add(body.createFixture(f1));
		shape.set(vec2);
		entity.fixtures.add(body.createFixture(f1));
		shape.set(vec3);
		entity.fixtures.add(body.createFixture(f1));
		shape.dispose();
		final PolygonShape shape2 = new PolygonShape();
		f2.shape = shape2;
		shape2.set(vec4);
		entity.fixtures.add(body.createFixture(f2));
		shape2.set(vec5);
		final Fixture fx = body.createFixture(f2);
		fx.setUserData(1);
		entity.fixtures.add(fx);
		shape2.dispose();
	}

	/** Negates every x and reverses the vertex order so the winding stays valid. */
	public static final Vector2[] mirrorVertical(final Vector2[] shape) {
		// Pairs from both ends swap while x is negated; an odd-length middle vertex is negated in
		// place. [(1, 0), (2, 1), (3, 2)] becomes [(-3, 2), (-2, 1), (-1, 0)]. The caller's array
		// and its Vector2 objects are changed, not copied.
		final Vector2 temp = VectorPool.obtain();
		final int last = shape.length - 1;
		final int half = shape.length / 2;
		for (int i = 0; i < half; ++i) {
			final int j = last - i;
			temp.x = shape[i].x;
			temp.y = shape[i].y;
			shape[i].x = -shape[j].x;
			shape[i].y = shape[j].y;
			shape[j].x = -temp.x;
			shape[j].y = temp.y;
		}
		if (half * 2 != shape.length) {
			shape[half].x = -shape[half].x;
		}
		VectorPool.free(temp);
		return shape;
	}

	/**
	 * Item of 52 x 89 at size 1, bottom edge at player.anchor.y + 19*size, circle factor 0.95,
	 * wrapped in a LandingEntity with type 1024.
	 */
	public static final BaseEntity createJetMouse(
			final PhysicsWorld world, final float size) {
		final float width = 52 * size;
		final float height = 89 * size;
		final AnimationSink sprite = new AnimationSink(
				player.anchor.x - width * 0.5f,
				player.anchor.y - height + (19 * size), width, height,
				GameState.sounds.rocketMouseTiled.copyTiled());
		final Body body = BodyFactory.createScaledCircle(world, sprite,
				BodyType.DynamicBody, playerFixture, 32.0f, size, 0.95f);
		body.setAngularDamping(0.7f);
		body.setLinearDamping(0.2f);
		final Vector2 center = body.getWorldCenter();
		final LandingEntity entity = new LandingEntity(1024, body, sprite,
				center);
		body.setUserData(entity);
		GameState.currentScene.objectLayer.attachChild(sprite);
		world.registerBinding(new BodyBinding(sprite, body, true, true));
		body.setActive(false);
		return entity;
	}

	/**
	 * Round pickup on a circle body, 100 x 100 times scale. When moving, the TimedEntity is paused
	 * and driven by a started Bonus kept in triggers; otherwise the TimedEntity itself goes to
	 * staticObjects.
	 */
	private static ActorEntity createTimed1611(final PhysicsWorld world,
			final Entity entity) {
		final float width = 100.0f * entity.scale;
		final float height = 100.0f * entity.scale;
		final Sprite shape = new Sprite(entity.position.x, entity.position.y
				+ GameState.offsetX, width, height, GameState.sounds.gravityDiskRegion);
		final Body body = BodyFactory.createCircle(world, shape,
				entity.moving ? BodyType.KinematicBody : BodyType.StaticBody,
				sensorFixture, 32.0f);
		final Vector2 center = body.getWorldCenter();
		final TimedEntity timed = new TimedEntity(body, shape, center,
				entity.timing, entity.scale, GameState.sounds.goldSparklesTiled);
		body.setUserData(timed);
		GameState.currentScene.staticLayer.attachChild(shape);
		world.registerBinding(new BodyBinding(shape, body, true, true));
		ActorEntity result = timed;
		if (entity.moving) {
			// Only the moving case sets paused; the still case leaves it at whatever TimedEntity
			// starts with.
			timed.paused = true;
			result = new Bonus(timed, entity.motionX,
					entity.motionY, entity.motionSpeed, entity.motionDelay, entity.motionMode);
			((Bonus) result).start();
			triggers.add((Bonus) result);
		} else {
			staticObjects.add(timed);
		}
		return result;
	}

	/**
	 * Used by createSnake04 when b is true: three f1 polygons and two f2 triangles, the last
	 * tagged with user data 1.
	 */
	public static final void rebuildWheelBoxFixtures(final Body body,
			final FixtureDef f1, final FixtureDef f2, final MonsterEntity entity) {
		if (entity.fixtures != null) {
			for (int size = entity.fixtures.size(), i = 0; i < size; ++i) {
				body.destroyFixture(entity.fixtures.get(i));
			}
			entity.fixtures.clear();
		}
		final Vector2[] vec1 = new Vector2[] { new Vector2(-47.5f / entity.pixelScale, -57.0f / entity.pixelScale),
				new Vector2(-26.5f / entity.pixelScale, -41.5f / entity.pixelScale),
				new Vector2(-13.5f / entity.pixelScale, -18.5f / entity.pixelScale),
				new Vector2(-20.0f / entity.pixelScale, -5.0f / entity.pixelScale),
				new Vector2(-27.5f / entity.pixelScale, -7.0f / entity.pixelScale),
				new Vector2(-53.5f / entity.pixelScale, -37.5f / entity.pixelScale),
				new Vector2(-55.0f / entity.pixelScale, -49.0f / entity.pixelScale) };
		final Vector2[] vec2 = new Vector2[] { new Vector2(-20.0f / entity.pixelScale, -5.0f / entity.pixelScale),
				new Vector2(-13.5f / entity.pixelScale, -18.5f / entity.pixelScale),
				new Vector2(3.0f / entity.pixelScale, -21.0f / entity.pixelScale),
				new Vector2(13.0f / entity.pixelScale, -13.0f / entity.pixelScale) };
		final Vector2[] vec3 = new Vector2[] { new Vector2(-27.5f / entity.pixelScale, -7.0f / entity.pixelScale),
				new Vector2(-20.0f / entity.pixelScale, -5.0f / entity.pixelScale),
				new Vector2(-44.5f / entity.pixelScale, 32.0f / entity.pixelScale),
				new Vector2(-52.5f / entity.pixelScale, 30.0f / entity.pixelScale) };
		final Vector2[] vec4 = new Vector2[] { new Vector2(-51.5f / entity.pixelScale, 30.0f / entity.pixelScale),
				new Vector2(-53.5f / entity.pixelScale, -41.0f / entity.pixelScale),
				new Vector2(-48.0f / entity.pixelScale, -5.0f / entity.pixelScale) };
		final Vector2[] vec5 = new Vector2[] { new Vector2(-54.5f / entity.pixelScale, -6.5f / entity.pixelScale),
				new Vector2(-54.5f / entity.pixelScale, 30.75f / entity.pixelScale),
				new Vector2(-58.0f / entity.pixelScale, -50.5f / entity.pixelScale) };
		if (entity.flipped) {
			mirrorVertical(vec1);
			mirrorVertical(vec2);
			mirrorVertical(vec3);
			mirrorVertical(vec4);
			mirrorVertical(vec5);
		}
		final PolygonShape shape = new PolygonShape();
		f1.shape = shape;
		if (entity.fixtures == null) {
			entity.fixtures = new ArrayList<Fixture>();
		}
		shape.set(vec1);
		entity.fixtures.add(body.createFixture(f1));
		shape.set(vec2);
		entity.fixtures.add(body.createFixture(f1));
		shape.set(vec3);
		entity.fixtures.add(body.createFixture(f1));
		shape.dispose();
		final PolygonShape shape2 = new PolygonShape();
		f2.shape = shape2;
		shape2.set(vec4);
		entity.fixtures.add(body.createFixture(f2));
		shape2.set(vec5);
		final Fixture fx = body.createFixture(f2);
		fx.setUserData(1);
		entity.fixtures.add(fx);
		shape2.dispose();
	}

	/**
	 * Heaviest item: 138 x 122 at size 1 with heavyDensityFixture and circle factor 0.35; the Bomb
	 * gets maxHealth and maxEnergy truncated to int, 100 and 20 with the defaults.
	 */
	public static final BaseEntity createBomb(
			final PhysicsWorld world, final float size) {
		final float width = 138 * size;
		final float height = 122 * size;
		final AnimationSink sprite = new AnimationSink(
				player.anchor.x - width * 0.5f,
				player.anchor.y - height + (40 * size), width, height,
				GameState.sounds.bombRegion.copyTiled());
		final Body body = BodyFactory.createScaledCircle(world, sprite,
				BodyType.DynamicBody, heavyDensityFixture, 32.0f, size, 0.35f);
		body.setAngularDamping(0.7f);
		body.setLinearDamping(0.2f);
		final Vector2 center = body.getWorldCenter();
		final Bomb entity = new Bomb(7, body, sprite, center,
				(int) WorldBuilder.maxHealth, (int) WorldBuilder.maxEnergy);
		body.setUserData(entity);
		GameState.currentScene.objectLayer.attachChild(sprite);
		world.registerBinding(new BodyBinding(sprite, body, true, true));
		body.setActive(false);
		return entity;
	}

	/**
	 * Pentagon pickup with the diamond texture and blue sparkles; the still-or-moving handling
	 * matches createTimed1611.
	 */
	private static ActorEntity createTimed1612(final PhysicsWorld world,
			final Entity entity) {
		final float width = 100.0f * entity.scale;
		final float height = 72.0f * entity.scale;
		final AnimationSink sprite = new AnimationSink(
				entity.position.x, entity.position.y + GameState.offsetX,
				width, height, GameState.sounds.diamondShineTiled.copyTiled());
		final Body body = createPentagonBody(world, sprite,
				entity.moving ? BodyType.KinematicBody : BodyType.StaticBody,
				sensorFixture, entity.scale, entity.angle, entity.flippedHorizontal, entity.flippedVertical);
		final Vector2 center = body.getWorldCenter();
		final TimedEntity timed = new TimedEntity(body, sprite, center,
				entity.timing, entity.scale, GameState.sounds.blueSparklesTiled);
		body.setUserData(timed);
		GameState.currentScene.staticLayer.attachChild(sprite);
		world.registerBinding(new BodyBinding(sprite, body, true, true));
		ActorEntity result = timed;
		if (entity.moving) {
			timed.paused = true;
			result = new Bonus(timed, entity.motionX,
					entity.motionY, entity.motionSpeed, entity.motionDelay, entity.motionMode);
			((Bonus) result).start();
			triggers.add((Bonus) result);
		} else {
			staticObjects.add(timed);
		}
		return result;
	}

	/**
	 * Used when createSnake04's b is false; the same three-plus-two layout, with the last triangle
	 * tagged 1.
	 */
	public static final void rebuildWheelBoxFixturesAlt(final Body body,
			final FixtureDef f1, final FixtureDef f2, final MonsterEntity entity) {
		if (entity.fixtures != null) {
			for (int size = entity.fixtures.size(), i = 0; i < size; ++i) {
				body.destroyFixture(entity.fixtures.get(i));
			}
			entity.fixtures.clear();
		}
		final Vector2[] vec1 = new Vector2[] { new Vector2(10.0f / entity.pixelScale, 5.5f / entity.pixelScale),
				new Vector2(-1.5f / entity.pixelScale, 1.0f / entity.pixelScale),
				new Vector2(8.0f / entity.pixelScale, -20.0f / entity.pixelScale),
				new Vector2(25.5f / entity.pixelScale, -18.5f / entity.pixelScale) };
		final Vector2[] vec2 = new Vector2[] { new Vector2(45.5f / entity.pixelScale, 39.5f / entity.pixelScale),
				new Vector2(9.5f / entity.pixelScale, 17.5f / entity.pixelScale),
				new Vector2(10.0f / entity.pixelScale, 5.5f / entity.pixelScale),
				new Vector2(44.5f / entity.pixelScale, 30.0f / entity.pixelScale),
				new Vector2(49.5f / entity.pixelScale, 38.5f / entity.pixelScale) };
		final Vector2[] vec3 = new Vector2[] { new Vector2(-40.0f / entity.pixelScale, 35.0f / entity.pixelScale),
				new Vector2(-25.0f / entity.pixelScale, 13.5f / entity.pixelScale),
				new Vector2(-1.5f / entity.pixelScale, 1.0f / entity.pixelScale),
				new Vector2(10.0f / entity.pixelScale, 5.5f / entity.pixelScale),
				new Vector2(9.5f / entity.pixelScale, 17.5f / entity.pixelScale),
				new Vector2(-24.0f / entity.pixelScale, 42.5f / entity.pixelScale),
				new Vector2(-33.5f / entity.pixelScale, 42.0f / entity.pixelScale) };
		final Vector2[] vec4 = new Vector2[] { new Vector2(-24.5f / entity.pixelScale, 42.0f / entity.pixelScale),
				new Vector2(11.5f / entity.pixelScale, 36.5f / entity.pixelScale),
				new Vector2(45.5f / entity.pixelScale, 39.5f / entity.pixelScale) };
		final Vector2[] vec5 = new Vector2[] { new Vector2(-34.5f / entity.pixelScale, 45.5f / entity.pixelScale),
				new Vector2(11.0f / entity.pixelScale, 41.0f / entity.pixelScale),
				new Vector2(47.5f / entity.pixelScale, 42.5f / entity.pixelScale) };
		if (entity.flipped) {
			mirrorVertical(vec1);
			mirrorVertical(vec2);
			mirrorVertical(vec3);
			mirrorVertical(vec4);
			mirrorVertical(vec5);
		}
		final PolygonShape shape = new PolygonShape();
		f1.shape = shape;
		if (entity.fixtures == null) {
			entity.fixtures = new ArrayList<Fixture>();
		}
		shape.set(vec1);
		entity.fixtures.add(body.createFixture(f1));
		shape.set(vec2);
		entity.fixtures.add(body.createFixture(f1));
		shape.set(vec3);
		entity.fixtures.add(body.createFixture(f1));
		shape.dispose();
		final PolygonShape shape2 = new PolygonShape();
		f2.shape = shape2;
		shape2.set(vec4);
		entity.fixtures.add(body.createFixture(f2));
		shape2.set(vec5);
		final Fixture fx = body.createFixture(f2);
		fx.setUserData(1);
		entity.fixtures.add(fx);
		shape2.dispose();
	}

	/**
	 * Item of 80 x 52 at size 1, placed 2*size left of centre, with circle factor 0.54 as for the
	 * plain mouse and a SeekerEntity of type 4096.
	 */
	public static final BaseEntity createSuperMouse(final PhysicsWorld world,
			final float size) {
		final float width = 80 * size;
		final float height = 52 * size;
		final AnimationSink sprite = new AnimationSink(
				player.anchor.x - width * 0.5f - 2
						* size, player.anchor.y - height + (2 * size),
				width, height, GameState.sounds.superMouseRegion.copyTiled());
		final Body body = BodyFactory.createScaledCircle(world, sprite,
				BodyType.DynamicBody, playerFixture, 32.0f, size, 0.54f);
		body.setAngularDamping(0.7f);
		body.setLinearDamping(0.2f);
		final Vector2 center = body.getWorldCenter();
		final SeekerEntity entity = new SeekerEntity(4096, body, sprite, center);
		body.setUserData(entity);
		GameState.currentScene.objectLayer.attachChild(sprite);
		world.registerBinding(new BodyBinding(sprite, body, true, true));
		body.setActive(false);
		return entity;
	}

	/**
	 * Ruby variant of createTimed1612 with red sparkles; sizes and body match.
	 */
	private static ActorEntity createTimed1613(final PhysicsWorld world,
			final Entity entity) {
		final float width = 100.0f * entity.scale;
		final float height = 72.0f * entity.scale;
		final AnimationSink sprite = new AnimationSink(
				entity.position.x, entity.position.y + GameState.offsetX,
				width, height, GameState.sounds.rubyShineTiled.copyTiled());
		final Body body = createPentagonBody(world, sprite,
				entity.moving ? BodyType.KinematicBody : BodyType.StaticBody,
				sensorFixture, entity.scale, entity.angle, entity.flippedHorizontal, entity.flippedVertical);
		final Vector2 center = body.getWorldCenter();
		final TimedEntity timed = new TimedEntity(body, sprite, center,
				entity.timing, entity.scale, GameState.sounds.redSparklesTiled);
		body.setUserData(timed);
		GameState.currentScene.staticLayer.attachChild(sprite);
		world.registerBinding(new BodyBinding(sprite, body, true, true));
		ActorEntity result = timed;
		if (entity.moving) {
			timed.paused = true;
			result = new Bonus(timed, entity.motionX,
					entity.motionY, entity.motionSpeed, entity.motionDelay, entity.motionMode);
			((Bonus) result).start();
			triggers.add((Bonus) result);
		} else {
			staticObjects.add(timed);
		}
		return result;
	}

	/**
	 * Picks texture, rotation, animation and warp id by type, then builds a 100 x 100 times scale
	 * sprite on a static circle body. The switch has no default, so a type outside 1500 to 1505
	 * leaves bc null and bc.copyTiled() throws NullPointerException; createObject only routes
	 * those six types here.
	 */
	private static ActorEntity createGravityZone(final PhysicsWorld world,
			final Entity entity) {
		int animate = 0;
		float rotation = 0.0f;
		Config bc = null;
		int warpID = 1;
		switch (entity.type) {
		// 1500 to 1503 share the left row texture and differ by rotation 0, 180, 270 and 90; 1504
		// uses the right row, and 1505 uses the dot texture without animation.
		case 1500: {
			bc = GameState.sounds.stoneRowLeftTiled.copyTiled();
			animate = 1;
			rotation = 0.0f;
			warpID = 1;
			break;
		}
		case 1501: {
			warpID = 2;
			bc = GameState.sounds.stoneRowLeftTiled.copyTiled();
			animate = 1;
			rotation = 180.0f;
			break;
		}
		case 1502: {
			warpID = 3;
			bc = GameState.sounds.stoneRowLeftTiled.copyTiled();
			animate = 1;
			rotation = 270.0f;
			break;
		}
		case 1503: {
			warpID = 4;
			bc = GameState.sounds.stoneRowLeftTiled.copyTiled();
			animate = 1;
			rotation = 90.0f;
			break;
		}
		case 1504: {
			bc = GameState.sounds.stoneRowRightTiled.copyTiled();
			animate = 1;
			rotation = 0.0f;
			warpID = 5;
			break;
		}
		case 1505: {
			warpID = 6;
			bc = GameState.sounds.gravityDotTiled.copyTiled();
			animate = 0;
			rotation = 0.0f;
			break;
		}
		}
		final float width = 100.0f * entity.scale;
		final float height = 100.0f * entity.scale;
		// bc is already a copy, and copyTiled is called on it again for the sprite.
		final AnimationSink sprite = new AnimationSink(
				entity.position.x, entity.position.y + GameState.offsetX,
				width, height, bc.copyTiled());
		if (rotation != 0.0f) {
			sprite.setRotation(rotation);
		}
		if (animate != 0) {
			sprite.animate(150L);
		}
		final Body body = BodyFactory.createCircle(world, sprite,
				BodyType.StaticBody, sensorFixture,
				32.0f);
		final Vector2 center = body.getWorldCenter();
		// GravityZone with type 5; warpID runs from 1 to 6 in the same order as the types.
		final GravityZone spawn = new GravityZone(5, body, sprite, center, warpID);
		staticObjects.add(spawn);
		body.setUserData(spawn);
		GameState.currentScene.objectLayer.attachChild(sprite);
		world.registerBinding(new BodyBinding(sprite, body, true, true));
		return spawn;
	}

	/**
	 * Builds the player and stores it in the static field player. Every item factory (createPlainMouse
	 * to createBomb) reads player.anchor, so this must run first.
	 */
	private static ActorEntity createPlayer(final PhysicsWorld world,
			final Entity entity) {
		// barWidth and barHeight size the stand sprite, 75 x 166 at scale 1.
		final float barWidth = 75.0f * entity.scale;
		final float barHeight = 166.0f * entity.scale;
		final Shape shape = new Sprite(entity.position.x, entity.position.y
				+ GameState.offsetX, barWidth, barHeight, GameState.sounds.ml8000StandRegion);
		// origin is the stand's horizontal centre, 2*scale past the stand's y; the tall animated
		// sprite and the glow are both centred on it.
		final Vector2 origin = VectorPool.obtain(entity.position.x + barWidth / 2.0f,
				entity.position.y + GameState.offsetX
						+ entity.scale * 2.0f);
		// For a rotated stand, origin is turned about the stand centre. With centre (100, 100),
		// origin (100, 180) and angle 90, vec is (0, -80), rotates to (80, 0), and origin becomes
		// (20, 100).
		if (entity.angle != 0.0f) {
			// rotate the origin around the base's center by the same angle
			shape.setRotation(entity.angle);
			final Vector2 shapeCenter = VectorPool.obtain(shape.getX() + shape.getWidth() / 2.0f,
					shape.getY() + shape.getHeight() / 2.0f);
			final Vector2 vec = VectorPool.obtain(shapeCenter).sub(origin);
			rotateVector(vec, entity.angle * 0.017453292f);
			origin.set(shapeCenter.sub(vec));
			VectorPool.free(vec);
			VectorPool.free(shapeCenter);
		}
		// The sprite is 84 x 289 times scale and offset by half its size, so it is centred on
		// origin.
		final AnimationSink sprite = new AnimationSink(
				origin.x - 42.0f * entity.scale, origin.y
						- 144.5f * entity.scale, 84.0f * entity.scale,
				289.0f * entity.scale, GameState.sounds.ml8000Tiled);
		// A static circle with hiddenSensorFixture and factor 0.1.
		final Body body = BodyFactory.createScaledCircle(world, sprite,
				BodyType.StaticBody, hiddenSensorFixture, 32.0f, entity.scale, 0.1f);
		final Vector2 center = body.getWorldCenter();
		player = new ActorEntity(2, body, sprite, center,
				false, false, 0.0f);
		// anchor sits 63.5*scale below origin.y in value; the item factories place their sprites
		// from it.
		player.anchor.x = origin.x;
		player.anchor.y = origin.y - 63.5f * entity.scale;
		// The body is turned to pi/2 about its centre, the same pose openDoor restores.
		body.setTransform(center, 1.5707964f);
		staticObjects.add(player);
		body.setUserData(player);
		sprite.setCurrentFrame(1);
		// The glow is 260*scale square, centred on origin, attached to cellLayer and registered as
		// the touch area.
		final float glowSize = 260.0f * entity.scale;
		final float glowHalf = glowSize / 2.0f;
		final Sprite glow = new Sprite(origin.x - glowHalf, origin.y
				- glowHalf, glowSize, glowSize, GameState.sounds.transparentRegion);
		GameState.currentScene.cellLayer.attachChild(glow);
		// The cast needs Sprite to implement Touchable. If it does not, this throws
		// ClassCastException.
		GameState.currentScene.registerTouchArea((Group.Touchable) glow);
		GameState.currentScene.cellLayer.attachChild(shape);
		GameState.currentScene.frontLayer.attachChild(sprite);
		world.registerBinding(new BodyBinding(sprite, body, true, true));
		return WorldBuilder.player;
	}

	/**
	 * Rectangular block, dynamic or static by entity.dynamic, tinted with the entity colour, on a
	 * rotated box with factor 0.95 and damping 0.5 for both turning and moving.
	 */
	private static final ActorEntity createBlock1602(final PhysicsWorld world,
			final Entity entity) {
		final BodyType bodyType = entity.dynamic ? BodyType.DynamicBody : BodyType.StaticBody;
		final TextureRegion barrelArea = GameState.sounds.gravityBlockARegion.copy();
		barrelArea.setFlippedHorizontal(entity.flippedHorizontal);
		barrelArea.setFlippedVertical(entity.flippedVertical);
		final Sprite shape = new Sprite(entity.position.x, entity.position.y
				+ GameState.offsetX, entity.width * entity.scale,
				entity.height * entity.scale, barrelArea);
		shape.setColor(entity.red, entity.green, entity.blue);
		final Body body = BodyFactory.createRotatedBox(world, shape, bodyType,
				denseFixture, 0.95f, entity.angle);
		body.setAngularDamping(0.5f);
		body.setLinearDamping(0.5f);
		final Vector2 center = body.getWorldCenter();
		final ActorEntity entity2 = new ActorEntity(16, body, shape, center,
				entity.flippedHorizontal, entity.flippedVertical, entity.angle);
		body.setUserData(entity2);
		GameState.currentScene.objectLayer.attachChild(shape);
		world.registerBinding(new BodyBinding(shape, body, true, true));
		if (entity.dynamic) {
			dynamicObjects.add(entity2);
		} else {
			staticObjects.add(entity2);
		}
		// The final setTransform moves the body origin to the world centre read earlier and sets
		// the angle to entity.angle in radians.
		body.setTransform(center.x, center.y, (float) Math.toRadians(entity.angle));
		return entity2;
	}

	/**
	 * Round block on a circle with factor 0.98; its region copy gets no flips, although the flip
	 * flags still go to ActorEntity.
	 */
	private static final ActorEntity createBlock1603(final PhysicsWorld world,
			final Entity entity) {
		final BodyType bodyType = entity.dynamic ? BodyType.DynamicBody : BodyType.StaticBody;
		final Sprite shape = new Sprite(entity.position.x, entity.position.y
				+ GameState.offsetX, entity.width * entity.scale,
				entity.height * entity.scale, GameState.sounds.gravityRingRegion.copy());
		shape.setColor(entity.red, entity.green, entity.blue);
		final Body body = BodyFactory.createScaledCircle(world, shape, bodyType,
				denseFixture, 32.0f, entity.scale, 0.98f);
		body.setAngularDamping(0.5f);
		body.setLinearDamping(0.5f);
		final Vector2 center = body.getWorldCenter();
		final ActorEntity entity2 = new ActorEntity(17, body, shape, center,
				entity.flippedHorizontal, entity.flippedVertical, entity.angle);
		body.setUserData(entity2);
		GameState.currentScene.objectLayer.attachChild(shape);
		world.registerBinding(new BodyBinding(shape, body, true, true));
		if (entity.dynamic) {
			dynamicObjects.add(entity2);
		} else {
			staticObjects.add(entity2);
		}
		body.setTransform(center.x, center.y, (float) Math.toRadians(entity.angle));
		return entity2;
	}

	/**
	 * Same as createBlock1602 with gravityBlockBRegion, box factor 0.98 and type 4.
	 */
	private static final ActorEntity createBlock1604(final PhysicsWorld world,
			final Entity entity) {
		final BodyType bodyType = entity.dynamic ? BodyType.DynamicBody : BodyType.StaticBody;
		final TextureRegion r = GameState.sounds.gravityBlockBRegion.copy();
		r.setFlippedHorizontal(entity.flippedHorizontal);
		r.setFlippedVertical(entity.flippedVertical);
		final Sprite shape = new Sprite(entity.position.x, entity.position.y
				+ GameState.offsetX, entity.width * entity.scale,
				entity.height * entity.scale, r);
		shape.setColor(entity.red, entity.green, entity.blue);
		final Body body = BodyFactory.createRotatedBox(world, shape, bodyType,
				denseFixture, 0.98f, entity.angle);
		body.setAngularDamping(0.5f);
		body.setLinearDamping(0.5f);
		final Vector2 center = body.getWorldCenter();
		final ActorEntity entity2 = new ActorEntity(4, body, shape, center,
				entity.flippedHorizontal, entity.flippedVertical, entity.angle);
		body.setUserData(entity2);
		GameState.currentScene.objectLayer.attachChild(shape);
		world.registerBinding(new BodyBinding(shape, body, true, true));
		if (entity.dynamic) {
			dynamicObjects.add(entity2);
		} else {
			staticObjects.add(entity2);
		}
		body.setTransform(center.x, center.y, (float) Math.toRadians(entity.angle));
		return entity2;
	}

	/**
	 * Triangular block; center comes from createTriangleBody rather than getWorldCenter, so it is
	 * the body's origin, and the final setTransform keeps that position.
	 */
	private static ActorEntity createBlock1605(final PhysicsWorld world,
			final Entity entity) {
		final BodyType bodyType = entity.dynamic ? BodyType.DynamicBody : BodyType.StaticBody;
		final TextureRegion r = GameState.sounds.gravityPillarRegion.copy();
		r.setFlippedHorizontal(entity.flippedHorizontal);
		r.setFlippedVertical(entity.flippedVertical);
		final Sprite shape = new Sprite(entity.position.x, entity.position.y
				+ GameState.offsetX, entity.width * entity.scale,
				entity.height * entity.scale, r);
		shape.setColor(entity.red, entity.green, entity.blue);
		final Vector2 center = new Vector2();
		final Body body = createTriangleBody(world, shape, center, denseFixture,
				bodyType, entity.scale, entity.angle, entity.flippedHorizontal, entity.flippedVertical);
		body.setAngularDamping(0.5f);
		body.setLinearDamping(0.5f);
		final ActorEntity entity2 = new ActorEntity(10, body, shape, center,
				entity.flippedHorizontal, entity.flippedVertical, entity.angle);
		body.setUserData(entity2);
		GameState.currentScene.objectLayer.attachChild(shape);
		world.registerBinding(new BodyBinding(shape, body, true, true));
		if (entity.dynamic) {
			dynamicObjects.add(entity2);
		} else {
			staticObjects.add(entity2);
		}
		body.setTransform(center.x, center.y, (float) Math.toRadians(entity.angle));
		return entity2;
	}

	/**
	 * Box body with heavyFixture, kinematic when moving; the sprite is rotated and the body set to
	 * the same angle in radians. start is called on the BounceBoard and, when moving, also on the
	 * Bonus that wraps it.
	 */
	private static ActorEntity createBounceBoard(final PhysicsWorld world,
			final Entity entity) {
		final AnimationSink shape = new AnimationSink(entity.position.x, entity.position.y
				+ GameState.offsetX, entity.width * entity.scale,
				entity.height * entity.scale, GameState.sounds.bouncingBoardTiled.copyTiled());
		final Body body = BodyFactory.createBox(world, shape,
				entity.moving ? BodyType.KinematicBody : BodyType.StaticBody, heavyFixture);
		shape.setRotation(entity.angle);
		final Vector2 center = body.getWorldCenter();
		body.setTransform(center.x, center.y, (float) Math.toRadians(entity.angle));
		GameState.currentScene.objectLayer.attachChild(shape);
		world.registerBinding(new BodyBinding(shape, body, true, true));
		BounceBoard leverEntity = new BounceBoard(body, shape, center, entity.angle);
		body.setUserData(leverEntity);
		leverEntity.start();
		ActorEntity result;
		if (entity.moving) {
			result = new Bonus(leverEntity, entity.motionX, entity.motionY, entity.motionSpeed, entity.motionDelay,
					entity.motionMode);
			((Bonus) result).start();
			triggers.add((Bonus) result);
		} else {
			staticObjects.add(leverEntity);
			result = leverEntity;
		}
		return result;
	}

	/**
	 * Two polygons: a seven-vertex main outline and a triangle sharing the edge from (-175, -51.5)
	 * to (-198.5, -17).
	 */
	private static ActorEntity createProp1400(final PhysicsWorld world,
			final Entity entity) {
		final float cScaleX = 32.0f * GameState.sounds.obElement01Region.getWidth()
				* GameState.scaleFactor / entity.width;
		final float cScaleY = 32.0f * GameState.sounds.obElement01Region.getHeight()
				* GameState.scaleFactor / entity.height;
		final Vector2[][] bombFixtures = {
			{ 
				new Vector2(21.0f / cScaleX, 53.0f / cScaleY), 
				new Vector2(-208.5f / cScaleX, 43.5f / cScaleY), 
				new Vector2(-198.5f / cScaleX, -17.0f / cScaleY), 
				new Vector2(-175.0f / cScaleX, -51.5f / cScaleY), 
				new Vector2(176.5f / cScaleX, -51.5f / cScaleY), 
				new Vector2(190.0f / cScaleX, -41.0f / cScaleY), 
				new Vector2(207.0f / cScaleX, 43.0f / cScaleY) 
			}, 
			{ 
				new Vector2(-175.0f / cScaleX, -51.5f / cScaleY), 
				new Vector2(-198.5f / cScaleX, -17.0f / cScaleY), 
				new Vector2(-190.5f / cScaleX, -39.0f / cScaleY) 
			} 
		};
		return createPolygonObject(world, entity, bombFixtures, GameState.sounds.obElement01Region);
	}

	/**
	 * Two five-vertex polygons split along the diagonal from (-66, 3.5) to (68, -123.5).
	 */
	private static ActorEntity createProp1401(final PhysicsWorld world,
			final Entity entity) {
		final float cScaleX = 32.0f * GameState.sounds.obElement02Region.getWidth()
				* GameState.scaleFactor / entity.width;
		final float cScaleY = 32.0f * GameState.sounds.obElement02Region.getHeight()
				* GameState.scaleFactor / entity.height;
		final Vector2[][] barrelFixtures = {
			{ 
				new Vector2(-66.0f / cScaleX, 3.5f / cScaleY), 
				new Vector2(68.0f / cScaleX, -123.5f / cScaleY), 
				new Vector2(85.0f / cScaleX, 133.0f / cScaleY), 
				new Vector2(-9.0f / cScaleX, 144.0f / cScaleY), 
				new Vector2(-85.5f / cScaleX, 134.0f / cScaleY) 
			}, 
			{ 
				new Vector2(-59.5f / cScaleX, -122.5f / cScaleY), 
				new Vector2(-43.0f / cScaleX, -144.5f / cScaleY), 
				new Vector2(60.0f / cScaleX, -144.5f / cScaleY), 
				new Vector2(68.0f / cScaleX, -123.5f / cScaleY), 
				new Vector2(-66.0f / cScaleX, 3.5f / cScaleY) 
			} 
		};
		return createPolygonObject(world, entity, barrelFixtures, GameState.sounds.obElement02Region);
	}

	/**
	 * Two polygons sharing the edge from (74, -7) to (-71.75, -4).
	 */
	private static ActorEntity createProp1402(final PhysicsWorld world,
			final Entity entity) {
		final float cScaleX = 32.0f * GameState.sounds.obElement03Region.getWidth()
				* GameState.scaleFactor / entity.width;
		final float cScaleY = 32.0f * GameState.sounds.obElement03Region.getHeight()
				* GameState.scaleFactor / entity.height;
		final Vector2[][] tripodFixtures = {
			{ 
				new Vector2(74.0f / cScaleX, -7.0f / cScaleY), 
				new Vector2(-71.75f / cScaleX, -4.0f / cScaleY), 
				new Vector2(-58.0f / cScaleX, -27.25f / cScaleY), 
				new Vector2(65.5f / cScaleX, -27.25f / cScaleY), 
				new Vector2(71.0f / cScaleX, -23.0f / cScaleY) 
			}, 
			{ 
				new Vector2(-77.25f / cScaleX, 23.0f / cScaleY), 
				new Vector2(-71.75f / cScaleX, -4.0f / cScaleY), 
				new Vector2(74.0f / cScaleX, -7.0f / cScaleY), 
				new Vector2(76.5f / cScaleX, 23.0f / cScaleY) 
			} 
		};
		return createPolygonObject(world, entity, tripodFixtures, GameState.sounds.obElement03Region);
	}

	/**
	 * Three polygons; the triangle sits between the other two, sharing (57, -68), (167.5, -151)
	 * and (73.5, -29.5) with them.
	 */
	private static ActorEntity createProp1403(final PhysicsWorld world,
			final Entity entity) {
		final float cScaleX = 32.0f * GameState.sounds.obElement04Region.getWidth()
				* GameState.scaleFactor / entity.width;
		final float cScaleY = 32.0f * GameState.sounds.obElement04Region.getHeight()
				* GameState.scaleFactor / entity.height;
		final Vector2[][] houseFixtures = {
			{ 
				new Vector2(73.5f / cScaleX, -29.5f / cScaleY), 
				new Vector2(167.5f / cScaleX, -151.0f / cScaleY), 
				new Vector2(200.0f / cScaleX, 173.5f / cScaleY), 
				new Vector2(56.5f / cScaleX, 173.5f / cScaleY) 
			}, 
			{ 
				new Vector2(-174.0f / cScaleX, -178.5f / cScaleY), 
				new Vector2(142.5f / cScaleX, -178.5f / cScaleY), 
				new Vector2(167.5f / cScaleX, -151.0f / cScaleY), 
				new Vector2(57.0f / cScaleX, -68.0f / cScaleY), 
				new Vector2(-175.5f / cScaleX, -72.0f / cScaleY), 
				new Vector2(-202.5f / cScaleX, -107.0f / cScaleY) 
			}, 
			{ 
				new Vector2(57.0f / cScaleX, -68.0f / cScaleY), 
				new Vector2(167.5f / cScaleX, -151.0f / cScaleY), 
				new Vector2(73.5f / cScaleX, -29.5f / cScaleY) 
			} 
		};
		return createPolygonObject(world, entity, houseFixtures, GameState.sounds.obElement04Region);
	}

	/**
	 * Five-vertex main piece plus a triangle sharing the edge from (-188, 45.5) to (-32, 139).
	 */
	private static ActorEntity createProp1404(final PhysicsWorld world,
			final Entity entity) {
		final float cScaleX = 32.0f * GameState.sounds.obElement05Region.getWidth()
				* GameState.scaleFactor / entity.width;
		final float cScaleY = 32.0f * GameState.sounds.obElement05Region.getHeight()
				* GameState.scaleFactor / entity.height;
		final Vector2[][] barrierFixtures = {
			{ 
				new Vector2(-32.0f / cScaleX, 139.0f / cScaleY), 
				new Vector2(-188.0f / cScaleX, 45.5f / cScaleY), 
				new Vector2(25.0f / cScaleX, -138.5f / cScaleY), 
				new Vector2(187.0f / cScaleX, -138.5f / cScaleY), 
				new Vector2(195.0f / cScaleX, 129.5f / cScaleY) 
			}, 
			{ 
				new Vector2(-188.0f / cScaleX, 45.5f / cScaleY), 
				new Vector2(-32.0f / cScaleX, 139.0f / cScaleY), 
				new Vector2(-195.0f / cScaleX, 129.5f / cScaleY) 
			} 
		};
		return createPolygonObject(world, entity, barrierFixtures, GameState.sounds.obElement05Region);
	}

	/**
	 * Seven-vertex strip plus a triangle at its right end sharing (146.75, 10.75) and (136.75,
	 * -16.25).
	 */
	private static ActorEntity createProp1405(final PhysicsWorld world,
			final Entity entity) {
		final float cScaleX = 32.0f * GameState.sounds.obElement06Region.getWidth()
				* GameState.scaleFactor / entity.width;
		final float cScaleY = 32.0f * GameState.sounds.obElement06Region.getHeight()
				* GameState.scaleFactor / entity.height;
		final Vector2[][] girlderFixtures = {
			{ 
				new Vector2(-147.25f / cScaleX, -9.75f / cScaleY), 
				new Vector2(-137.75f / cScaleX, -16.25f / cScaleY), 
				new Vector2(136.75f / cScaleX, -16.25f / cScaleY), 
				new Vector2(146.75f / cScaleX, 10.75f / cScaleY), 
				new Vector2(139.25f / cScaleX, 15.0f / cScaleY), 
				new Vector2(-131.5f / cScaleX, 15.0f / cScaleY), 
				new Vector2(-147.25f / cScaleX, 7.0f / cScaleY) 
			}, 
			{ 
				new Vector2(146.75f / cScaleX, 10.75f / cScaleY), 
				new Vector2(136.75f / cScaleX, -16.25f / cScaleY), 
				new Vector2(146.75f / cScaleX, -6.75f / cScaleY) 
			} 
		};
		return createPolygonObject(world, entity, girlderFixtures, GameState.sounds.obElement06Region);
	}

	/**
	 * Single five-vertex polygon.
	 */
	private static ActorEntity createProp1406(final PhysicsWorld world,
			final Entity entity) {
		final float cScaleX = GameState.sounds.obElement07Region.getWidth()
				* 32.0f * GameState.scaleFactor / entity.width;
		final float cScaleY = GameState.sounds.obElement07Region.getHeight()
				* 32.0f * GameState.scaleFactor / entity.height;
		final Vector2[][] charmFixtures = {
			{ 
				new Vector2(-29.0f / cScaleX, -2.0f / cScaleY), 
				new Vector2(-41.0f / cScaleX, -12.5f / cScaleY), 
				new Vector2(-37.25f / cScaleX, -22.5f / cScaleY), 
				new Vector2(37.25f / cScaleX, -22.75f / cScaleY), 
				new Vector2(38.25f / cScaleX, 22.0f / cScaleY) 
			} 
		};
		return createPolygonObject(world, entity, charmFixtures, GameState.sounds.obElement07Region);
	}

	/**
	 * Single six-vertex polygon, symmetric about x = 0 to within a few pixels.
	 */
	private static ActorEntity createProp1407(final PhysicsWorld world,
			final Entity entity) {
		final float cScaleX = GameState.sounds.obElement08Region.getWidth()
				* 32.0f * GameState.scaleFactor / entity.width;
		final float cScaleY = GameState.sounds.obElement08Region.getHeight()
				* 32.0f * GameState.scaleFactor / entity.height;
		final Vector2[][] piperackFixtures = {
			{ 
				new Vector2(21.0f / cScaleX, -90.0f / cScaleY), 
				new Vector2(21.0f / cScaleX, 92.0f / cScaleY), 
				new Vector2(1.5f / cScaleX, 95.0f / cScaleY), 
				new Vector2(-21.0f / cScaleX, 92.0f / cScaleY), 
				new Vector2(-20.5f / cScaleX, -92.0f / cScaleY), new Vector2(0.0f / cScaleX, -96.0f / cScaleY) 
			} 
		};
		return createPolygonObject(world, entity, piperackFixtures, GameState.sounds.obElement08Region);
	}

	/**
	 * Two polygons sharing the edge from (56.5, 29.75) to (-58, 44).
	 */
	private static ActorEntity createProp1408(final PhysicsWorld world,
			final Entity entity) {
		final float cScaleX = 32.0f * GameState.sounds.obElement09Region.getWidth()
				* GameState.scaleFactor / entity.width;
		final float cScaleY = 32.0f * GameState.sounds.obElement09Region.getHeight()
				* GameState.scaleFactor / entity.height;
		final Vector2[][] hutFixtures = {
			{ 
				new Vector2(3.0f / cScaleX, 75.0f / cScaleY), 
				new Vector2(-72.75f / cScaleX, 67.5f / cScaleY), 
				new Vector2(-58.0f / cScaleX, 44.0f / cScaleY), 
				new Vector2(56.5f / cScaleX, 29.75f / cScaleY), 
				new Vector2(73.75f / cScaleX, 68.5f / cScaleY) 
			}, 
			{ 
				new Vector2(56.5f / cScaleX, 29.75f / cScaleY), 
				new Vector2(-58.0f / cScaleX, 44.0f / cScaleY), 
				new Vector2(-27.0f / cScaleX, -74.0f / cScaleY), 
				new Vector2(43.75f / cScaleX, -74.0f / cScaleY) 
			} 
		};
		return createPolygonObject(world, entity, hutFixtures, GameState.sounds.obElement09Region);
	}

	/**
	 * An eight-vertex main body, at the Box2D default limit, and a five-vertex piece on the right
	 * sharing (71, 22.25) and (86, -46).
	 */
	private static ActorEntity createProp1410(final PhysicsWorld world,
			final Entity entity) {
		final float cScaleX = 32.0f * GameState.sounds.obIsland01Region.getWidth()
				* GameState.scaleFactor / entity.width;
		final float cScaleY = 32.0f * GameState.sounds.obIsland01Region.getHeight()
				* GameState.scaleFactor / entity.height;
		final Vector2[][] partitionFixtures = {
			{ 
				new Vector2(-96.25f / cScaleX, -46.0f / cScaleY), 
				new Vector2(86.0f / cScaleX, -46.0f / cScaleY), 
				new Vector2(71.0f / cScaleX, 22.25f / cScaleY), 
				new Vector2(10.0f / cScaleX, 45.5f / cScaleY), 
				new Vector2(-27.0f / cScaleX, 45.5f / cScaleY), 
				new Vector2(-58.0f / cScaleX, 36.5f / cScaleY), 
				new Vector2(-110.5f / cScaleX, -7.5f / cScaleY), 
				new Vector2(-110.5f / cScaleX, -31.75f / cScaleY) 
			}, 
			{ 
				new Vector2(109.75f / cScaleX, -29.75f / cScaleY), 
				new Vector2(109.75f / cScaleX, -15.5f / cScaleY), 
				new Vector2(71.0f / cScaleX, 22.25f / cScaleY), 
				new Vector2(86.0f / cScaleX, -46.0f / cScaleY), 
				new Vector2(100.75f / cScaleX, -42.25f / cScaleY) 
			} 
		};
		return createPolygonObject(world, entity, partitionFixtures, GameState.sounds.obIsland01Region);
	}

	/**
	 * Six-vertex body plus a quad sharing the edge from (100.75, -22.75) to (81.75, 23.5).
	 */
	private static ActorEntity createProp1411(final PhysicsWorld world,
			final Entity entity) {
		final float cScaleX = 32.0f * GameState.sounds.obIsland02Region.getWidth()
				* GameState.scaleFactor / entity.width;
		final float cScaleY = 32.0f * GameState.sounds.obIsland02Region.getHeight()
				* GameState.scaleFactor / entity.height;
		final Vector2[][] spacerFixtures = {
			{ 
				new Vector2(-98.0f / cScaleX, -22.75f / cScaleY), 
				new Vector2(100.75f / cScaleX, -22.75f / cScaleY), 
				new Vector2(81.75f / cScaleX, 23.5f / cScaleY), 
				new Vector2(-81.0f / cScaleX, 23.5f / cScaleY), 
				new Vector2(-114.0f / cScaleX, 0.25f / cScaleY), new Vector2(-112.25f / cScaleX, -15.5f / cScaleY) 
			}, 
			{ 
				new Vector2(113.25f / cScaleX, -2.75f / cScaleY), 
				new Vector2(81.75f / cScaleX, 23.5f / cScaleY), 
				new Vector2(100.75f / cScaleX, -22.75f / cScaleY), 
				new Vector2(111.25f / cScaleX, -13.25f / cScaleY) 
			} 
		};
		return createPolygonObject(world, entity, spacerFixtures, GameState.sounds.obIsland02Region);
	}

	/**
	 * Single five-vertex outline; its fractional pixel values go through the same division as
	 * every other prop.
	 */
	private static ActorEntity createProp1414(final PhysicsWorld world,
			final Entity entity) {
		final float cScaleX = GameState.sounds.obDripstoneRegion.getWidth()
				* 32.0f * GameState.scaleFactor / entity.width;
		final float cScaleY = GameState.sounds.obDripstoneRegion.getHeight()
				* 32.0f * GameState.scaleFactor / entity.height;
		final Vector2[][] treeFixtures = {
			{ 
				new Vector2(27.463335f / cScaleX, -54.93333f / cScaleY), 
				new Vector2(2.663334f / cScaleX, 50.666668f / cScaleY), 
				new Vector2(-4.8033333f / cScaleX, 48.8f / cScaleY), 
				new Vector2(-13.87f / cScaleX, 18.666664f / cScaleY), 
				new Vector2(-21.336666f / cScaleX, -54.666668f / cScaleY) 
			} 
		};
		return createPolygonObject(world, entity, treeFixtures, GameState.sounds.obDripstoneRegion);
	}

	/**
	 * Three polygons: a six-vertex top, a quad below sharing (180, -57.5) and (-214, 34.5), and a
	 * triangle sharing (-214, 34.5) and (-108, 56.5).
	 */
	private static ActorEntity createProp1700(final PhysicsWorld world,
			final Entity entity) {
		final float cScaleX = 32.0f * GameState.sounds.mayanPiece01.getWidth()
				* GameState.scaleFactor / entity.width;
		final float cScaleY = 32.0f * GameState.sounds.mayanPiece01.getHeight()
				* GameState.scaleFactor / entity.height;
		final Vector2[][] rockFixtures = {
			{ 
				new Vector2(150.0f / cScaleX, 57.5f / cScaleY), 
				new Vector2(-108.0f / cScaleX, 56.5f / cScaleY), 
				new Vector2(-214.0f / cScaleX, 34.5f / cScaleY), 
				new Vector2(180.0f / cScaleX, -57.5f / cScaleY), 
				new Vector2(194.0f / cScaleX, -50.5f / cScaleY), 
				new Vector2(212.0f / cScaleX, 51.5f / cScaleY) 
			}, 
			{ 
				new Vector2(-172.0f / cScaleX, -57.5f / cScaleY), 
				new Vector2(180.0f / cScaleX, -57.5f / cScaleY), 
				new Vector2(-214.0f / cScaleX, 34.5f / cScaleY), 
				new Vector2(-192.0f / cScaleX, -37.5f / cScaleY) 
			}, 
			{ 
				new Vector2(-214.0f / cScaleX, 34.5f / cScaleY), 
				new Vector2(-108.0f / cScaleX, 56.5f / cScaleY), 
				new Vector2(-210.0f / cScaleX, 47.5f / cScaleY) 
			} 
		};
		return createPolygonObject(world, entity, rockFixtures, GameState.sounds.mayanPiece01);
	}
}
