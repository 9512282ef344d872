package com.ellevel.lazysnakes.scene;

import com.engine.core.scene.Group;
import com.game.engine.level.SceneConfig;
import com.game.physics.GameState;

/**
 * Base of the game's scenes (a scene container). It holds the key levels, where an item is first
 * unlocked or a tip shown, and the predicates over them that the HUD, the play field and the asset
 * loader ask.
 */
public abstract class BaseScene extends Group {

   protected static int launcherLevel = 4;
   protected static int paraMouseLevel = 14;
   protected static int bombLevel = 29;
   protected static int bombLevelAlt = 10;
   protected static int sensorLevel = 34;
   protected static int sensorLevelAlt = 11;
   protected static int sportyMouseLevel = 39;
   protected static int sportyMouseLevelAlt = 9;
   protected static int jetMouseLevel = 49;
   protected static int jetMouseLevelAlt = 3;

   /**
    * In world 0, true only on level sportyMouseLevel. In other worlds, true on sportyMouseLevelAlt only while
    * world 0's sportyMouseLevel stage is unsolved. isBombLevel, isSensorLevel and isJetMouseLevel follow the same
    * rule with their own pair.
    */
   public static boolean isSportyMouseLevel(SceneConfig config) {
      boolean result;
      if(config.pack.index == 0) {
         if(config.number != sportyMouseLevel) {
            result = false;
         } else {
            result = true;
         }
      } else if(config.number != sportyMouseLevelAlt || GameState.mainScene.isStageSolved(0, sportyMouseLevel)) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   public static boolean isInstructionsLevel(SceneConfig config) {
      return config.number == 0 && config.pack.index == 0;
   }

   public static boolean isLauncherLevel(SceneConfig config) {
      return config.number == launcherLevel && config.pack.index == 0;
   }

   public static boolean isParaMouseLevel(SceneConfig config) {
      return config.number == paraMouseLevel && config.pack.index == 0;
   }

   public static boolean isBombLevel(SceneConfig config) {
      boolean result;
      if(config.pack.index == 0) {
         if(config.number != bombLevel) {
            result = false;
         } else {
            result = true;
         }
      } else if(config.number != bombLevelAlt || GameState.mainScene.isStageSolved(0, bombLevel)) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   public static boolean isSensorLevel(SceneConfig config) {
      boolean result;
      if(config.pack.index == 0) {
         if(config.number != sensorLevel) {
            result = false;
         } else {
            result = true;
         }
      } else if(config.number != sensorLevelAlt || GameState.mainScene.isStageSolved(0, sensorLevel)) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   public static boolean isJetMouseLevel(SceneConfig config) {
      boolean result;
      if(config.pack.index == 0) {
         if(config.number != jetMouseLevel) {
            result = false;
         } else {
            result = true;
         }
      } else if(config.number != jetMouseLevelAlt || GameState.mainScene.isStageSolved(0, jetMouseLevel)) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

}
