/*
 * Encrypts and decrypts strings under a password as hex text. encryptToHex draws a fresh salt and
 * derives an AES key from the seed through deriveKey. It then has encrypt prepend a fresh IV to
 * the GCM output, and hex-encodes the salt followed by that result. decryptFromHex reverses the
 * path: it splits the decoded bytes at offset 16 for the salt and passes the rest to decrypt,
 * which splits again at offset 12 for the IV. Both directions must keep the same PBKDF2 parameters
 * and split offsets.
 */
package com.game.physics;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM under a key derived from the seed with PBKDF2. The hex output carries the random salt
 * (16 bytes) and IV (12 bytes) before the ciphertext and its tag.
 */
public class AesCrypto {
	/**
	 * Used by encryptToHex and encrypt for salt and IV bytes; decryption needs no randomness
	 * because both values are read back from the input.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();
	
	public static String toHex(String text) {
		return toHex(text.getBytes());
	}
	public static String encryptToHex(String seed, String cleartext)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		byte[] salt = new byte[16];
		RANDOM.nextBytes(salt);
		byte[] rawKey = deriveKey(seed, salt);
		// getBytes uses the platform default charset, the same one decryptFromHex relies on when
		// it rebuilds the String.
		byte[] result = encrypt(rawKey, cleartext.getBytes());
		// Example: a 5-byte cleartext gives 16 salt, 12 IV, 5 ciphertext and 16 tag bytes, which
		// is 49 bytes or 98 hex characters.
		return toHex(salt) + toHex(result);
	}

	public static String toHex(byte[] buf) {
		if (buf == null)
			return "";
		StringBuffer result = new StringBuffer(2 * buf.length);
		for (int i = 0; i < buf.length; i++) {
			appendHexByte(result, buf[i]);
		}
		return result.toString();
	}

	private final static String HEX = "0123456789ABCDEF";

	private static void appendHexByte(StringBuffer sb, byte b) {
		// The mask after the shift matters for negative bytes: for 0xFF, b >> 4 is -1 by sign
		// extension, and & 0x0f turns it into 15, giving "FF".
		sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
	}

	private static byte[] encrypt(byte[] raw, byte[] clear)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		byte[] iv = new byte[12];
		RANDOM.nextBytes(iv);
		init(cipher, Cipher.ENCRYPT_MODE, skeySpec, iv);
		byte[] encrypted = cipher.doFinal(clear);
		// copyOf allocates the whole output with the IV already at the front, and arraycopy then
		// places the ciphertext and tag after it.
		byte[] result = Arrays.copyOf(iv, iv.length + encrypted.length);
		System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
		return result;
	}

	public static String decryptFromHex(String seed, String encrypted)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		byte[] enc = fromHex(encrypted);
		byte[] rawKey = deriveKey(seed, Arrays.copyOf(enc, 16));
		byte[] result = decrypt(rawKey, Arrays.copyOfRange(enc, 16, enc.length));
		return new String(result);
	}

	public static byte[] fromHex(String hex) {
		// Each pair of characters becomes one byte, so an odd trailing character is ignored and a
		// non-hex pair throws NumberFormatException; "FF" parses to 255, which byteValue wraps to
		// -1.
		byte[] binary = new byte[hex.length() / 2];
		for (int i = 0; i < binary.length; i++) {
			binary[i] = Integer.valueOf(hex.substring(2 * i, 2 * i + 2), 16)
					.byteValue();
		}
		return binary;
	}

	private static byte[] deriveKey(String seed, byte[] salt) throws NoSuchAlgorithmException, InvalidKeyException {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
		try {
			// 100000 rounds of HMAC-SHA256 with a 128-bit length yield a 16-byte key, so the
			// cipher runs as AES-128; the spec exception is rewrapped to fit the declared
			// exceptions.
			byte[] raw = factory.generateSecret(new PBEKeySpec(seed.toCharArray(), salt, 100000, 128)).getEncoded();
			return raw;
		} catch (InvalidKeySpecException e) {
			throw new InvalidKeyException(e);
		}
	}

	private static void init(Cipher cipher, int mode, SecretKeySpec key, byte[] iv) throws InvalidKeyException {
		try {
			// 128 is the tag length in bits, matching the 16 tag bytes that doFinal appends.
			cipher.init(mode, key, new GCMParameterSpec(128, iv));
		} catch (InvalidAlgorithmParameterException e) {
			throw new InvalidKeyException(e);
		}
	}

	private static byte[] decrypt(byte[] raw, byte[] encrypted)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		init(cipher, Cipher.DECRYPT_MODE, skeySpec, Arrays.copyOf(encrypted, 12));
		// doFinal checks the tag first, so a wrong seed or altered input fails with
		// AEADBadTagException, a BadPaddingException, instead of returning bytes.
		byte[] decrypted = cipher.doFinal(encrypted, 12, encrypted.length - 12);
		return decrypted;
	}
}
