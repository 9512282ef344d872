package vn.calridor.game.qplay.ailatrieuphu2012;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public final static boolean DEBUG = true;
}
