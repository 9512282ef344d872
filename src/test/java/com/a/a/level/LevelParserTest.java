/*
 * Tests MainScene.loadLevels on XML fed in as a UTF-8 stream. Each b element becomes a LevelConfig
 * pack, each c a SceneConfig level, and the g, d, e, f and h children fill the level's layers,
 * event, mid layer and object list. The fixtures spell out the parser's one-letter tags and
 * attributes, and the assertions pin where each value lands.
 */
package com.a.a.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ellevel.lazysnakes.scene.MainScene;
import com.game.core.level.Entity;
import com.game.engine.level.LevelConfig;
import com.game.engine.level.SceneConfig;

import org.junit.Test;
import org.xml.sax.SAXException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class LevelParserTest {

	private static ArrayList<LevelConfig> parse(String xml) throws Exception {
		return MainScene.loadLevels(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * The four group elements that every fixture level carries. The assertions on farLayer.size
	 * (210) and event.kind (400) match d's k and f's F, the only places those values appear.
	 */
	private static final String GROUPS = "<g F='0' k='0' o='1'/><d F='100' k='210' o='0'/><e F='200' k='250' o='0'/><f F='400' k='0' o='0'/>";
	/**
	 * Attributes shared by the full objects. The h element that lacks q is the one the parser
	 * drops. The door's angle 30 and position.x 5 match this string's q and r.
	 */
	private static final String H = " l='10' m='20' n='0.5' o='1' p='0' q='30' r='5' s='6'";

	@Test
	public void objectsGoWhereTheirAttributesSay() throws Exception {
		ArrayList<LevelConfig> packs = parse("<a><b i='Outback'><c l='0.8' j='0'>" + GROUPS
				+ "<h F='1600' u='0' z='3' A='51' B='102'" + H + "/>"
				+ "<h F='1611' u='0' D='50' M='2' J='64' K='-32' L='90' N='1'" + H + "/>"
				+ "<h F='1613' u='1' D='75' M='2'" + H + "/>"
				+ "<h F='1420' u='0' E='3'" + H + "/>"
				+ "<h F='1102' u='0' l='10' m='20' n='1' o='0' p='0'/>"
				+ "</c></b><b i='Mayan'/></a>");
		// The empty Mayan b still counts as a pack, and it gets index 1 from its place in the
		// document.
		assertEquals(2, packs.size());
		assertEquals(1, packs.get(1).index);
		SceneConfig level = packs.get(0).levels.get(0);
		assertEquals(0.8f, level.scale, 0f);
		assertEquals(60f, level.startBudget, 0f);
		assertTrue(level.background.enabled);
		assertEquals(210, level.farLayer.size);
		assertEquals(400, level.event.kind);
		// the h without q is dropped; the decoration goes to the mid layer
		assertEquals(3, level.objects.size());
		assertEquals(1, level.midLayer.items.size());

		// Objects keep document order: F 1600, then 1611, then 1613. The first one's z='3' shows
		// up as linkId 3, and its A='51' as red 51/255 = 0.2, hence the small tolerance.
		Entity door = level.objects.get(0);
		assertEquals(3, door.linkId);
		assertEquals(0.2f, door.red, 1e-6f);
		assertEquals(1.0f, door.blue, 0f);
		assertEquals(30f, door.angle, 0f);
		assertTrue(door.flippedHorizontal);
		assertEquals(5f, door.position.x, 0f);

		Entity coin = level.objects.get(1);
		assertEquals(50, coin.timing);
		assertTrue(coin.moving);
		assertEquals(2f, coin.motionX, 0f);
		assertEquals(64f, coin.motionY, 0f);
		assertEquals(-32f, coin.motionSpeed, 0f);
		assertEquals(90f, coin.motionDelay, 0f);
		assertTrue(coin.motionMode);

		// The 1613 object has D and M but no J, K, L or N, and it comes out not moving.
		Entity dynamicCoin = level.objects.get(2);
		assertEquals(75, dynamicCoin.timing);
		assertFalse(dynamicCoin.moving);
	}

	@Test
	public void anUnknownTagStopsTheParse() throws Exception {
		// An element the parser does not know raises SAXException out of loadLevels instead of
		// being skipped. fail runs only if the parse returns.
		try {
			parse("<a><b i='Outback'><x/></b></a>");
			fail("parsed an unknown tag");
		} catch (SAXException expected) {
		}
	}
}
