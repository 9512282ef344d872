package com.game.engine.hooks;

/**
 * The level being played (GameScene2 implements it). The physics side reaches the level through
 * GameState.currentScene, which is the GameScene2 itself; nothing is called through this type.
 */
public interface LevelHooks {
}
