/*
 * Pools game entities so they can be reused instead of rebuilt. recycle parks and resets an
 * entity, then files it in a per-kind list if it is physical or in a holding list if it is not.
 * obtain pops the most recently recycled entity of a kind, drainInactive hands the held entities
 * back to a caller's list, and purge destroys bodies and graphics for good. Each public method
 * runs under one ReentrantLock, apart from the early inPool check in recycle, and the private
 * destroy helpers are only called while that lock is held.
 */
package com.game.physics.entity;

import com.game.core.physics.BodyBinding;
import com.game.physics.GameState;
import com.game.util.Log2;
import com.game.engine.shape.Shape;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class EntityPool {
    /**
     * Keyed by BaseEntity.kind. Each list is used as a stack, so obtain returns the last entity
     * recycled for that kind.
     */
    private Map<Integer, ArrayList<BaseEntity>> entitiesByType = new HashMap<Integer, ArrayList<BaseEntity>>();
    private ArrayList<ActorEntity> inactiveEntities = new ArrayList<ActorEntity>();
    private ReentrantLock lock = new ReentrantLock();

    /**
     * Releases, in order, the scene node, the physics connector found through the listener shape,
     * the body, the vertex buffer and the texture. An exception is logged and skips the remaining
     * steps for this entity only.
     */
    private void destroyEntity(ActorEntity entity) {
        try {
            entity.listener.detachSelf();
            BodyBinding connector = GameState.currentScene.physics.findConnector((Shape) entity.listener);
            GameState.currentScene.physics.unregisterConnector(connector);
            GameState.currentScene.physics.destroyBody(entity.body);
            entity.listener.getVertexBuffer().unloadBuffer();
            entity.listener.getRegion().getTexture().release();
        } catch (Exception e) {
            Log2.error(e.getMessage(), e);
        }
    }

    /**
     * Walks backwards so removing at idx never shifts an entry not yet visited. Physical entries
     * are destroyed, and the final clear drops the rest without destroying them.
     */
    private void destroyPending(ArrayList<BaseEntity> list) {
        for (int idx = list.size() - 1; idx >= 0; idx--) {
            ActorEntity e = list.get(idx);
            if (e.physical) {
                list.remove(idx);
                destroyEntity(e);
            }
        }
        list.clear();
    }

    /**
     * Returns null when the kind has no list or an empty one. Otherwise it removes the last entry,
     * restores opaque white colour and clears inPool so a later recycle is accepted.
     */
    public BaseEntity obtain(int type) {
        BaseEntity result = null;
        lock.lock();
        try {
            ArrayList<BaseEntity> elist = entitiesByType.get(type);
            if (elist == null || elist.size() == 0) {
                return null;
            }
            result = elist.remove(elist.size() - 1);
            result.listener.setColor(1f, 1f, 1f, 1f);
            result.inPool = false;
        } catch (Exception e) {
            Log2.error(e.getMessage(), e);
        } finally {
            lock.unlock();
        }
        return result;
    }

    public void recycle(final ActorEntity entity) {
        // An entity already pooled is ignored, so a repeated recycle cannot add it to a list
        // twice.
        if (entity.inPool) {
            return;
        }
        lock.lock();
        try {
            entity.inPool = true;
            entity.touched = false;
            entity.armed = false;
            entity.marked = false;
            entity.body.setActive(false);
            // The deactivated body waits at (-100, -100) while pooled.
            entity.body.setTransform(-100f, -100f, 0f);
            entity.reset();

            // Physical entities become available to obtain; the others wait until drainInactive.
            if (entity.physical) {
                BaseEntity be = (BaseEntity)entity;
                ArrayList<BaseEntity> list = entitiesByType.get(be.kind);
                if (list == null) {
                    list = new ArrayList<>();
                    entitiesByType.put(be.kind, list);
                }
                list.add(be);
            } else {
                inactiveEntities.add(entity);
            }
        } catch (Exception e) {
            Log2.error(e.getMessage(), e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Removes and destroys each physical entity in the caller's list and leaves the others in it.
     * It then empties the pool lists of six fixed kind keys, destroying their physical entries.
     */
    public void purge(ArrayList<ActorEntity> actors) {
        lock.lock();
        try {
            for (int idx = actors.size() - 1; idx >= 0; idx--) {
                ActorEntity e = actors.get(idx);
                if (e.physical) {
                    actors.remove(idx);
                    destroyEntity(e);
                }
            }

            ArrayList<BaseEntity> coins = entitiesByType.get(256);
            if (coins != null && coins.size() > 0) {
                destroyPending(coins);
            }
            coins = entitiesByType.get(2048);
            if (coins != null && coins.size() > 0) {
                destroyPending(coins);
            }
            coins = entitiesByType.get(512);
            if (coins != null && coins.size() > 0) {
                destroyPending(coins);
            }
            coins = entitiesByType.get(1024);
            if (coins != null && coins.size() > 0) {
                destroyPending(coins);
            }
            coins = entitiesByType.get(7);
            if (coins != null && coins.size() > 0) {
                destroyPending(coins);
            }
            coins = entitiesByType.get(4096);
            if (coins != null && coins.size() > 0) {
                destroyPending(coins);
            }
            System.gc();
        } catch (Exception e) {
            Log2.error(e.getMessage(), e);
        } finally {
            lock.unlock();
        }
    }

    public void drainInactive(ArrayList<ActorEntity> actors) {
        lock.lock();
        try {
            // Re-enables each held body and clears inPool before the list moves to actors, so a
            // later recycle of any of them is not skipped.
            for (int idx = 0; idx < inactiveEntities.size(); idx++) {
                ActorEntity ae = inactiveEntities.get(idx);
                ae.body.setActive(true);
                ae.inPool = false;
            }
            actors.addAll(inactiveEntities);
            inactiveEntities.clear();
        } catch (Exception e) {
            Log2.error(e.getMessage(), e);
        } finally {
            lock.unlock();
        }

    }
}
