/*
 * Facebook permission names as a string array; it holds only "email".
 */
package com.meldator.internal;

public final class FacebookPermissions
{
	public static final String[] PERMISSIONS = { "email" };
}
