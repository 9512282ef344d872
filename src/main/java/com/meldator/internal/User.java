package com.meldator.internal;

/** A signed-in user, or the anonymous one (no email) when nobody is signed in. */
public final class User
{
	private final String email;

	public User(String email)
	{
		this.email = email;
	}

	public String getEmail()
	{
		return email;
	}

	/** The server gives no user id. */
	public String getId()
	{
		return null;
	}
}
