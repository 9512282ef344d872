package vn.calridor.util.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import vn.calridor.util.ui.CalridorLoadParam;

/**
 * Decrypts the SMS number given in the manifest. The number is AES-128-CBC encrypted: Base64 of a 16-byte IV
 * followed by the ciphertext, under the first 16 bytes of SHA-256 of the phrase; the checksum is Base64 of
 * SHA-256 of the number. Anything that does not decrypt to a number with a matching checksum gives null.
 */
public class SecurityManifestManager {

	public SecurityManifestManager(CalridorLoadParam param) {
	}

	public String decryptSMSNumber(String encNumber, String encPhrase, String checksum) {
		try {
			byte[] data = Base64.decode(encNumber, Base64.DEFAULT);
			byte[] key = Arrays.copyOf(sha256(Base64.decode(encPhrase, Base64.DEFAULT)), 16);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
			byte[] number = cipher.doFinal(data, 16, data.length - 16);
			if (!Arrays.equals(sha256(number), Base64.decode(checksum, Base64.DEFAULT))) {
				return null;
			}
			return new String(number, StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] sha256(byte[] data) throws Exception {
		return MessageDigest.getInstance("SHA-256").digest(data);
	}
}
