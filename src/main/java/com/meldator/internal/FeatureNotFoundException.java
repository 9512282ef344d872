/*
 * A checked exception that carries no message or data of its own.
 */
package com.meldator.internal;

public final class FeatureNotFoundException extends Exception
{
}
