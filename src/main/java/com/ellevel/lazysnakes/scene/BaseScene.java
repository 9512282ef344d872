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

   protected static int keyAlpha = 4;
   protected static int keyBeta = 14;
   protected static int keyGamma = 29;
   protected static int keyGammaAlt = 10;
   protected static int keyDelta = 34;
   protected static int keyDeltaAlt = 11;
   protected static int keyEpsilon = 39;
   protected static int keyEpsilonAlt = 9;
   protected static int keyZeta = 49;
   protected static int keyZetaAlt = 3;

   /**
    * In world 0, true only on level keyEpsilon. In other worlds, true on keyEpsilonAlt only while
    * world 0's keyEpsilon stage is unsolved. isKeyGamma, isKeyDelta and isKeyZeta follow the same
    * rule with their own pair.
    */
   public static boolean isKeyEpsilon(SceneConfig config) {
      boolean result;
      if(config.pack.index == 0) {
         if(config.number != keyEpsilon) {
            result = false;
         } else {
            result = true;
         }
      } else if(config.number != keyEpsilonAlt || GameState.mainScene.isStageSolved(0, keyEpsilon)) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   public static boolean isKeyZero(SceneConfig config) {
      return config.number == 0 && config.pack.index == 0;
   }

   public static boolean isKeyAlpha(SceneConfig config) {
      return config.number == keyAlpha && config.pack.index == 0;
   }

   public static boolean isKeyBeta(SceneConfig config) {
      return config.number == keyBeta && config.pack.index == 0;
   }

   public static boolean isKeyGamma(SceneConfig config) {
      boolean result;
      if(config.pack.index == 0) {
         if(config.number != keyGamma) {
            result = false;
         } else {
            result = true;
         }
      } else if(config.number != keyGammaAlt || GameState.mainScene.isStageSolved(0, keyGamma)) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   public static boolean isKeyDelta(SceneConfig config) {
      boolean result;
      if(config.pack.index == 0) {
         if(config.number != keyDelta) {
            result = false;
         } else {
            result = true;
         }
      } else if(config.number != keyDeltaAlt || GameState.mainScene.isStageSolved(0, keyDelta)) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   public static boolean isKeyZeta(SceneConfig config) {
      boolean result;
      if(config.pack.index == 0) {
         if(config.number != keyZeta) {
            result = false;
         } else {
            result = true;
         }
      } else if(config.number != keyZetaAlt || GameState.mainScene.isStageSolved(0, keyZeta)) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

}
