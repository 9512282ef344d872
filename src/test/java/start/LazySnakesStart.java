package start;

import com.ellevel.lazysnakes.scene.MainScene;
import com.engine.core.pointer.Pointer;
import com.engine.core.scene.Group;
import com.game.engine.drawable.Drawable;
import com.game.engine.shape.Shape;
import com.game.engine.sprite.Sprite;
import com.game.engine.text.TextLabel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Lazy Snakes' start (README): runs MainScene under Robolectric and prints what the current scene
 * shows: each shown item in the 800 x 480 view with its place and size, the picture (asset file) or
 * text it shows, and the tag a tap on it reports; then the scene shown over it, if any.
 */
@RunWith(RobolectricTestRunner.class)
public class LazySnakesStart {

	@Test
	public void start() {
		MainScene main = Robolectric.buildActivity(MainScene.class).setup().get();
		for (Group scene = main.scene; scene != null; scene = scene.getChildScene()) {
			System.out.println("== " + scene.getClass().getSimpleName());
			print(scene, 0f, 0f, "");
		}
	}

	private static void print(Shape shape, float x, float y, String indent) {
		for (Drawable child : shape.getChildren()) {
			if (!(child instanceof Shape) || !((Shape) child).isShown()) {
				continue;
			}
			Shape item = (Shape) child;
			float left = x + item.getX(), top = y + item.getY();
			if (left >= 800f || top >= 480f || left + item.getScaledWidth() <= 0f || top + item.getScaledHeight() <= 0f) {
				continue;
			}
			String what = item.getClass().getSimpleName();
			if (item instanceof TextLabel) {
				what += " \"" + ((TextLabel) item).getText() + "\"";
			} else if (item instanceof Sprite && ((Sprite) item).getRegion() != null && ((Sprite) item).getRegion().image != null) {
				what += " " + ((Sprite) item).getRegion().image;
			}
			Object tag = item instanceof Pointer ? ((Pointer) item).getIndex() : item.getUserData();
			System.out.println(String.format("%s%s at %.0f,%.0f %.0fx%.0f%s", indent, what, left, top,
					item.getScaledWidth(), item.getScaledHeight(), tag instanceof Integer ? " [tap " + tag + "]" : ""));
			print(item, left, top, indent + "  ");
		}
	}
}
