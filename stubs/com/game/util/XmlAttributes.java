// Stand-in for the engine's SAX attribute helper: reads an attribute by local name, with a default,
// or throws when a required one is missing or not a number.
package com.game.util;

import org.xml.sax.Attributes;

public final class XmlAttributes {
	private XmlAttributes() {
	}

	public static String getValue(Attributes atts, String name) {
		return atts.getValue(name);
	}

	public static int getInt(Attributes atts, String name, int fallback) {
		String value = getValue(atts, name);
		return value == null ? fallback : Integer.parseInt(value.trim());
	}

	public static float getFloat(Attributes atts, String name, float fallback) {
		String value = getValue(atts, name);
		return value == null ? fallback : Float.parseFloat(value.trim());
	}

	public static int requireInt(Attributes atts, String name) {
		return Integer.parseInt(require(atts, name));
	}

	public static float requireFloat(Attributes atts, String name) {
		return Float.parseFloat(require(atts, name));
	}

	private static String require(Attributes atts, String name) {
		String value = getValue(atts, name);
		if (value == null) {
			throw new IllegalArgumentException("missing attribute " + name);
		}
		return value.trim();
	}
}
