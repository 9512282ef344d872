package com.game.physics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/** AesCrypto has no caller in the game: its two calls, as a caller would make them. */
public class AesCryptoTest {
	@Test
	public void equalMessagesEncryptApartAndDecryptBack() throws Exception {
		String first = AesCrypto.encryptToHex("seed", "same text");
		assertNotEquals(first, AesCrypto.encryptToHex("seed", "same text"));
		assertEquals("same text", AesCrypto.decryptFromHex("seed", first));
	}
}
