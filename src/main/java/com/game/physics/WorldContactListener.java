/*
 * Routes Box2D contact callbacks into game reactions. beginContact sends sensor contacts to
 * handleSensorContact with the sensor side first. Other contacts go to handleGroundContact once
 * per physical side, or else to a speed-based collision sound. endContact passes the sensor
 * fixture's data to its owner's onHit, and preSolve lets fast bodies pass through Breakable
 * objects. The spinner's teleport and push are posted through mainScene.post to run outside the
 * callback, and every handler reads GameState.sounds, mainScene or currentScene.
 */
package com.game.physics;

import com.game.physics.entity.ActorEntity;
import com.game.physics.entity.BaseEntity;
import com.game.physics.entity.Bonus;
import com.game.physics.entity.Breakable;
import com.game.physics.entity.MonsterEntity;
import com.game.physics.entity.StoneDoor;
import com.game.physics.entity.GravityZone;
import com.game.physics.entity.SpinnerEntity;
import com.game.physics.entity.TimedEntity;
import com.game.physics.entity.WorldBuilder;
import com.game.core.pool.VectorPool;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.ellevel.lazysnakes.scene.PlayFieldScene;

public class WorldContactListener implements ContactListener {

	private PlayFieldScene scene;
	
	public WorldContactListener(PlayFieldScene scene) {
		this.scene = scene;
	}
	
	@Override
	public void beginContact(Contact contact) {		
		Fixture fixtureA = contact.getFixtureA();
		Fixture fixtureB = contact.getFixtureB();
		Body bodyA = fixtureA.getBody();
		Body bodyB = fixtureB.getBody();
		
		// Sensor contacts never reach the impact and sound code below. When both fixtures are
		// sensors, A is treated as the sensor, and if either body has no user data nothing
		// happens.
		if (fixtureA.isSensor() || fixtureB.isSensor()) {
			final ActorEntity entityA = (ActorEntity)bodyA.getUserData();
			final ActorEntity entityB = (ActorEntity)bodyB.getUserData();
			if (entityA != null && entityB != null) {
				if (fixtureA.isSensor()) {
					handleSensorContact(entityA, fixtureA, entityB, fixtureB);
				} 
				else if (fixtureB.isSensor()) {
					handleSensorContact(entityB, fixtureB, entityA, fixtureA);
				}
			}
			return;
		}
				
		// Each body's user data is cast to ActorEntity, so bodies may carry only ActorEntity or
		// null. When both sides are physical, each gets its own ground contact call.
		ActorEntity userDataA = (ActorEntity)bodyA.getUserData();
		ActorEntity userDataB = (ActorEntity)bodyB.getUserData();
		boolean aPhysical = userDataA != null && userDataA.physical;
		boolean bPhysical = userDataB != null && userDataB.physical;
		if (aPhysical) {
			handleGroundContact((BaseEntity)userDataA, userDataB);
		}
		if (bPhysical) {
			handleGroundContact((BaseEntity)userDataB, userDataA);
		}
		if (!aPhysical && !bPhysical && GameState.mainScene.skipIntro) {
			// play sound on generic collision
			boolean handled = false;
			if (userDataA != null) {
				ActorEntity data = (ActorEntity)userDataA;
				// Squared speeds avoid a square root: 24 is about 4.9 m/s and 0.7 about 0.84 m/s;
				// the fast case picks sound 20 or 21 at random.
				if (data.body.getLinearVelocity().len2() >= 24) {
					int id = GameState.random.nextInt(2) + 20;
					GameState.sounds.playSound(id);
					handled = true;
				}
				else if (data.body.getLinearVelocity().len2() >= 0.7f) {
					GameState.sounds.playSound(30);
					handled = true;
				}
			}
			// B is checked only if A produced no sound, and only against the fast threshold.
			if (!handled) {
				if (userDataB != null) {
					if (userDataB.body.getLinearVelocity().len2() >= 24) {
						GameState.sounds.playSound(20);
					}
				}
			}
		}
	}

	private void handleGroundContact(BaseEntity entityA, Object entityB) {
		// A held entity makes no impact sound and does not end the drag.
		if (entityA.held) return;
		// boulderContact is true when the other entity's kind is 13; that contact plays sound 41
		// above a squared speed of 3 and leaves the drag running.
		boolean boulderContact = (entityB != null && ((ActorEntity)entityB).kind == 13);
		if (boulderContact && GameState.mainScene.skipIntro) {
			if (entityA.body.getLinearVelocity().len2() >= 3.0f) {
				GameState.sounds.playSound(41);
			}
		}
		if (entityA == scene.activeBody && !boulderContact) {
			scene.endDrag(false);
		}
		if (entityA.active) {
			entityA.playImpact(boulderContact);
		}
	}
	
	@Override
	public void endContact(Contact contact) {
		Fixture fixtureA = contact.getFixtureA();
		Fixture fixtureB = contact.getFixtureB();
		Body bodyA = fixtureA.getBody();
		Body bodyB = fixtureB.getBody();
		
		if (fixtureA.isSensor()) {
			ActorEntity entityA = (ActorEntity)bodyA.getUserData();
			if (entityA != null) {
				// Only one side is checked: when A is a sensor, B is ignored even if it is one
				// too.
				entityA.onHit(fixtureA.getUserData());
			}
		} 
		else if (fixtureB.isSensor()) {
			ActorEntity entityA = (ActorEntity)bodyB.getUserData();
			if (entityA != null) {
				entityA.onHit(fixtureB.getUserData());
			}
		}
	}
	
	private void applyKnockback(ActorEntity sensorEntity, Fixture sensorFixture, ActorEntity entityB, Fixture fixtureB) {
		// Exact class comparison, so subclasses of MonsterEntity get no knockback.
		if (sensorEntity.getClass() != MonsterEntity.class) return;
		Object fixtureType = sensorFixture.getUserData();
		// Only a monster fixture whose user data is 1 pushes; any other tag leaves the contact
		// without effect here.
		if (fixtureType != null && ((Integer)fixtureType).intValue() == 1) {
			MonsterEntity monster = (MonsterEntity)sensorEntity;
			monster.startFlee();
			GameState.sounds.playSound(47);
			Vector2 v = VectorPool.obtain(entityB.body.getWorldCenter());
			// The push points from the monster toward B at baseSpeed times scale squared, so a
			// scale of 0.5 gives a quarter of baseSpeed; a zero vector stays zero after nor.
			v.sub(monster.position).nor().scl(WorldBuilder.baseSpeed * scene.level.scale * scene.level.scale);
			entityB.body.setLinearVelocity(v);
			VectorPool.free(v);
			if (entityB.physical && ((BaseEntity)entityB).active) {
				((BaseEntity)entityB).playImpact(false);
			}
		}
	}
	
	private void handleSensorContact(ActorEntity entityA, Fixture fixtureA, final ActorEntity entityB, Fixture fixtureB) {
		Class<?> classA = entityA.getClass();
		if (!entityB.physical) {
			if (classA == StoneDoor.class) {
				((StoneDoor)entityA).indicate();
			}
			else if (classA == MonsterEntity.class) {
				applyKnockback(entityA, fixtureA, entityB, fixtureB);
			}
			return;
		}
		BaseEntity baseB = (BaseEntity)entityB;
		// Any set bit among bits 8 to 19 makes B active: kind 0x100 is active, while kind 13 is
		// not.
		boolean active = (entityB.kind & 0xfff00) != 0;
		if (classA == MonsterEntity.class) {
			if (active) {
				// An active body is caught: the monster charges and pauses, the camera returns to
				// the body and any drag ends; an inactive body is knocked back instead.
				baseB.touched = true;
				MonsterEntity monster = (MonsterEntity)entityA;
				monster.charging = true;
				entityB.engaged = true;
				GameState.currentScene.resetCameraToBody();
				monster.paused = true;
				scene.endDrag(false);
			}
			else {
				applyKnockback(entityA, fixtureA, entityB, fixtureB);
			}
		}
		else if (classA == GravityZone.class) {
			GameState.sounds.playSound(57);
			baseB.touched = true;
			GravityZone spawn = (GravityZone)entityA;
			// Zone kind 5 halts the body, keeps it in lastBody and shows the pause menu with true;
			// any other zone clears lastBody and respawns the body toward the zone's direction.
			if (spawn.kind == 5) {
				scene.lastBody = baseB;
				entityB.setVelocity(0.0f, 0.0f);
				scene.showPauseMenu(true);
				scene.endDrag(false);
			}
			else {
				scene.lastBody = null;
				scene.showPauseMenu(false);
				entityB.spawnAt(spawn.direction);
			}
		}
		else if (classA == StoneDoor.class) {
			((StoneDoor)entityA).indicate();
		}
		else if (active && (classA == TimedEntity.class || (classA == Bonus.class && entityA.kind == 15))) {
			TimedEntity item = (TimedEntity)entityA;
			if (item.paused) {
				// The achievement is checked before fire, while the item is still paused.
				if (GameState.currentScene.level.number == 8 && GameState.currentScene.level.pack.index == 1) {
					GameState.mainScene.unlockAchievement(6);
				}
			}
			item.fire();
		}
		else if (classA == SpinnerEntity.class) {
			final SpinnerEntity spinner = (SpinnerEntity)entityA;
			// == compares Integer references, which match only because Integer.valueOf caches
			// small values, so fixture user data must be boxed the same way.
			if (fixtureA.getUserData() == Integer.valueOf(1) && !spinner.hit) {
				GameState.sounds.playSound(1);
				spinner.hit = true;
				// The entry speed is saved in timer and becomes the exit speed at fixture 2;
				// entering at 4 m/s with direction (1, 0) leaves at (4, 0).
				spinner.timer = entityB.body.getLinearVelocity().len();
				// The pull toward the spinner center has a fixed speed of 6, and the pooled vector
				// stays borrowed until the posted runnable frees it.
				final Vector2 vectorTwo = VectorPool.obtain(entityA.body.getWorldCenter().sub(entityB.body.getWorldCenter()).nor().scl(6.0f));
				GameState.mainScene.post(new Runnable() {
					@Override
					public void run() {
						entityB.body.setLinearVelocity(vectorTwo);
						VectorPool.free(vectorTwo);
					} 
				});
			}
			else if (fixtureA.getUserData() == Integer.valueOf(2)) {
				baseB.stop();
				float duration = spinner.timer;
				final Vector2 vectorOne = VectorPool.obtain(((SpinnerEntity)entityA).center);
				final Vector2 vectorTwo = VectorPool.obtain(((SpinnerEntity)entityA).direction).scl(duration);
				GameState.mainScene.post(new Runnable() {
					@Override
					public void run() {
						entityB.body.setTransform(vectorOne, entityB.body.getAngle());
						entityB.body.setLinearVelocity(vectorTwo);
						if (entityB == GameState.currentScene.activeBody) {
							// Positions are in meters; multiplying by 32 converts back to pixels
							// for the camera, the same factor as the box defaults in BodyFactory.
							GameState.sceneManager.setCenter(vectorOne.x * 32.0f, vectorOne.y * 32.0f);
						}
						VectorPool.free(vectorOne);
						VectorPool.free(vectorTwo);
						// hit is cleared only after the posted teleport has run, so fixture 1
						// cannot fire again in between.
						spinner.hit = false;
					} 
				});
			}
		}
	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {
		Fixture fixtureA = contact.getFixtureA();
		Fixture fixtureB = contact.getFixtureB();
		Body bodyA = fixtureA.getBody();
		Body bodyB = fixtureB.getBody();
		
		ActorEntity userDataA = (ActorEntity)bodyA.getUserData();
		if (userDataA != null && userDataA.getClass() == Breakable.class) {
			ActorEntity userDataB = (ActorEntity)bodyB.getUserData();
			// A squared speed of 21 is about 4.6 m/s.
			if (userDataB != null && userDataB.body.getLinearVelocity().len2() >= 21.0f) {
				// The pillar is swapped for its pieces after the step; the body must not change
				// inside the callback, so this contact only stops blocking.
				contact.setEnabled(false);
				((Breakable)userDataA).scheduleRelease();
				return;
			}
		}
		// Mirror case with the Breakable on B, reached only when the A-side check did not disable
		// the contact.
		ActorEntity userDataB = (ActorEntity)bodyB.getUserData();
		if (userDataB != null && userDataB.getClass() == Breakable.class) {
			if (userDataA != null && userDataA.body.getLinearVelocity().len2() >= 21.0f) {
				// setEnabled affects only the current step, because Box2D re-enables the contact
				// on the next one.
				contact.setEnabled(false);
				((Breakable)userDataB).scheduleRelease();
			}
		}
	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {
	}

}
