package vn.calridor.util.security;

/**
 * A stored value does not match its checksum: it was changed outside CalridorPreferenceManager.
 */
public class InvalidChecksumException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidChecksumException(String key) {
		super("Invalid checksum for " + key);
	}
}
