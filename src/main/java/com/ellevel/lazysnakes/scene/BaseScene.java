package com.ellevel.lazysnakes.scene;

/**
 * Adds nothing; subclasses inherit com.a.a.r.a unchanged.
 */
public abstract class BaseScene extends com.a.a.r.a {

}
