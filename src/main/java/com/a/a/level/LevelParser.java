/*
 * Builds a list of LevelConfig objects from a SAX stream of single-letter tags. Each "b" opens a
 * level object, each "c" adds a SceneConfig to the latest object, "g", "d", "e" and "f" fill that
 * scene's four ItemGroups, and each "h" builds one Entity and files it into a group or the scene
 * itself. Only the latest object and scene are kept, so children must follow their parent in
 * document order. Any tag outside the known set aborts the parse with a SAXException.
 */
package com.a.a.level;

import java.util.ArrayList;

import com.game.core.level.Entity;
import com.game.engine.level.LevelConfig;
import com.game.engine.level.SceneConfig;
import com.game.physics.ItemGroup;
import com.game.util.XmlAttributes;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LevelParser extends DefaultHandler {
    private boolean inObject, inShape, inPart;
    private final StringBuilder text = new StringBuilder();
    private LevelConfig currentObject;
    private SceneConfig currentShape;
    /**
     * getObjects returns this same list rather than a copy, so a caller sees every object added
     * later.
     */
    private ArrayList<LevelConfig> objects = new ArrayList<LevelConfig>();
    /**
     * Gives objects the indices 0, 1, 2 and so on, in the order their "b" tags appear.
     */
    private int nextIndex = 0;

    public ArrayList<LevelConfig> getObjects() {
        return objects;
    }

    @Override
    public void characters(final char[] ch, final int start, final int length) {
        // SAX may split one text run over several calls, so the chunks are appended here and the
        // buffer is emptied at each end tag.
        text.append(ch, start, length);
    }

    @Override
    public void endElement(final String uri, final String localName, final String qName)
            throws SAXException {
        if (localName.equals("a")) {
            // Ignore
        } else if (localName.equals("b")) {
            inObject = false;
        } else if (localName.equals("c")) {
            inShape = false;
        } else if (localName.equals("g")
                || localName.equals("d")
                || localName.equals("e")
                || localName.equals("f")
                || localName.equals("h")) {
            inPart = false;
        } else {
            throw new SAXException("Unexpected end tag: '" + localName + "'.");
        }
        text.setLength(0);
    }

    @Override
    public void startElement(
            final String uri, final String localName, final String qName, final Attributes atts)
            throws SAXException {
        if (localName.equals("a")) {
            // Ignore
        } else if (localName.equals("b")) {
            inObject = true;
            currentObject = new LevelConfig(nextIndex++, XmlAttributes.getValue(atts, "i"));
            objects.add(currentObject);
        } else if (localName.equals("c")) {
            inShape = true;
	    // Optional scene attributes fall back to these defaults when absent; "I" counts as set
	    // only when it is exactly 1, so 2 gives false.
	    float v = XmlAttributes.getFloat(atts, "v", 60f);
	    int w = XmlAttributes.getInt(atts, "w", 5);
	    int x = XmlAttributes.getInt(atts, "x", 0);
	    int y = XmlAttributes.getInt(atts, "y", 0);
	    int xd = XmlAttributes.getInt(atts, "G", 0);
	    int yd = XmlAttributes.getInt(atts, "H", 0);
	    int grid = XmlAttributes.getInt(atts, "I", 0);
            // Needs a preceding "b" element, because the scene is attached to whatever
            // currentObject holds at this point.
            currentShape = new SceneConfig(
			    currentObject,
			    XmlAttributes.requireFloat(atts, "l"),
			    XmlAttributes.requireInt(atts, "j"),
			    v, w, x, y, xd, yd,
			    grid == 1);
            currentObject.addShape(currentShape);
        } else if (localName.equals("g")) {
            inPart = true;
	    // Each of these four tags replaces the matching group on the latest scene; "o" equal to 1
	    // turns the group's flag on, and any other value or a missing "o" leaves it off.
	    currentShape.background = new ItemGroup(
			    XmlAttributes.requireInt(atts, "F"),
			    XmlAttributes.requireInt(atts, "k"),
			    XmlAttributes.getInt(atts, "o", 0) == 1);
        } else if (localName.equals("d")) {
            inPart = true;
	    currentShape.farLayer = new ItemGroup(
			    XmlAttributes.requireInt(atts, "F"),
			    XmlAttributes.requireInt(atts, "k"),
			    XmlAttributes.getInt(atts, "o", 0) == 1);
        } else if (localName.equals("e")) {
            inPart = true;
	    currentShape.midLayer = new ItemGroup(
			    XmlAttributes.requireInt(atts, "F"),
			    XmlAttributes.requireInt(atts, "k"),
			    XmlAttributes.getInt(atts, "o", 0) == 1);
        } else if (localName.equals("f")) {
            inPart = true;
	    currentShape.event = new ItemGroup(
			    XmlAttributes.requireInt(atts, "F"),
			    XmlAttributes.requireInt(atts, "k"),
			    XmlAttributes.getInt(atts, "o", 0) == 1);
        } else if (localName.equals("h")) {
            inPart = true;
	    float x = 0f;
	    float y = 0f;
	    boolean simple = true;
            // Position is optional: if reading "r" or "s" throws, simple stays true and the entity
            // is built without coordinates, even when "r" alone was read.
            try {
		x = XmlAttributes.requireFloat(atts, "r");
		y = XmlAttributes.requireFloat(atts, "s");
		simple = false;
	    } catch (Exception ex) {
	    }
	    // Any failure from here on, such as a missing required attribute, is caught below, and the
	    // entity is then dropped without a trace.
	    try {
		int kind = XmlAttributes.requireInt(atts, "F");
		float width = XmlAttributes.requireFloat(atts, "l");
		float height = XmlAttributes.requireFloat(atts, "m");
		float density = XmlAttributes.requireFloat(atts, "n");
		boolean iterable = XmlAttributes.requireInt(atts, "o") == 1;
		boolean curve = XmlAttributes.requireInt(atts, "p") == 1;
		boolean human = XmlAttributes.requireInt(atts, "u") == 1;
		float rotation = XmlAttributes.requireFloat(atts, "q");
		Entity entity;
		if (simple)
		    entity = new Entity(
				kind,
				width, height, density,
				iterable, curve, human, rotation);
		else
		    entity = new Entity(
				kind,
				width, height, density,
				x, y,
				iterable, curve, human, rotation);
		if (kind == 1600
				|| kind == 1601
				|| kind == 1602
				|| kind == 1603
				|| kind == 1605
				|| kind == 1604) {
		    if (kind == 1600
				    || kind == 1601)
			entity.linkId = XmlAttributes.requireInt(atts, "z");
		    // Color channels arrive in the range 0 to 255 and are scaled to 0 to 1, so A=128 gives
		    // about 0.502; a missing channel defaults to 255, which is 1.0.
		    entity.red = XmlAttributes.getFloat(atts, "A", 255f) / 255f;
		    entity.green = XmlAttributes.getFloat(atts, "B", 255f) / 255f;
		    entity.blue = XmlAttributes.getFloat(atts, "C", 255f) / 255f;
		}
		if (kind == 1610
				|| kind == 1611
				|| kind == 1612
				|| kind == 1613)
		    entity.timing = XmlAttributes.requireInt(atts, "D");

		// The modifier applies only to non-human entities with a nonzero "M"; "N" equal to 1 sets
		// its last argument.
		if (!human) {
		    float count = XmlAttributes.getFloat(atts, "M", 0f);
		    if (count != 0f)
			entity.applyModifier(
				    count,
				    XmlAttributes.getInt(atts, "J", 0),
				    XmlAttributes.getInt(atts, "K", 0),
				    XmlAttributes.getInt(atts, "L", 0),
				    XmlAttributes.getInt(atts, "N", 0) == 1);
		}

		entity.groupIndex = XmlAttributes.getInt(atts, "E", 0);
		// Values 1 to 3 put the entity into the groups made by "g", "d" and "e"; every other
		// value, including 0, attaches it straight to the scene, so no value reaches the "f"
		// group.
		switch (entity.groupIndex) {
		    case 1:
			currentShape.background.add(entity);
			break;
		    case 2:
			currentShape.farLayer.add(entity);
			break;
		    case 3:
			currentShape.midLayer.add(entity);
			break;
		    default:
			currentShape.addEntity(entity);
			break;
		}
	    } catch (Exception ex) {
	    }
        } else {
            throw new SAXException("Unexpected start tag: '" + localName + "'.");
        }
    }
}
