/*
 * Checks a string against the platform's email address pattern.
 */
package bbq.util;

import android.util.Patterns;

public final class TextValidator
{
	public static boolean isValidEmail(String email)
	{
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
