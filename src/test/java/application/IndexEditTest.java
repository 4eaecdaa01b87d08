/*
 * Tests index editing through the window: picking a colour for an index button, dropping a texture
 * into the selected index, and dropping a paint image that replaces all index colours. Each test
 * changes controls on the FX thread and then waits for the displayed image.
 */
package application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.Slider;
import javafx.scene.control.ToggleButton;
import javafx.scene.image.ImageView;
import javafx.scene.paint.Color;
import javafx.scene.paint.LinearGradient;

import org.junit.jupiter.api.Test;

/** Index colours, textures and paint images. */
class IndexEditTest extends WindowTest {

	@Test
	void pickedColourFillsTheIndexAreaAndTintsItsButton() throws Exception {
		window.dropDefinition(dir);
		ToggleButton button = window.get("tbIndex1");
		window.pickIndexColour("tbIndex1", Color.BLUE);
		// pure blue is a special colour: outside the special layer it moves one step in red,
		// keeping its alpha, green and blue
		window.waitForDisplay(0, 0, 0xFF0100FF);
		AppWindow.waitUntil("button tinted blue", () -> {
			// The button's tint is read from the first stop of the LinearGradient in its first
			// background fill. It must be pure blue without the one-step red shift that the image
			// pixel gets.
			Color tint = ((LinearGradient) button.getBackground().getFills().get(0).getFill()).getStops().get(0).getColor();
			return tint.getBlue() == 1.0 && tint.getRed() == 0.0;
		});
	}

	@Test
	void droppedTextureMixesIntoTheSelectedIndex() throws Exception {
		// The texture is a single opaque green pixel.
		File texture = AppWindow.png(dir, "t.png", 1, 0xFF00FF00);
		RadioMenuItem textureMode = window.get("rmImportTexture");
		AppWindow.fx(() -> textureMode.setSelected(true));
		window.drop(texture);
		// Dropping a texture before any definition is loaded is refused. The status asks for a
		// definition first, and the not-loaded flag stays true.
		assertEquals("先に定義イメージをロードしてください。", AppWindow.fx(() -> window.model.StatusProperty().get()));
		assertTrue(AppWindow.fx(() -> window.model.FileNotLoadedProperty().get()));

		// Import mode is set back to definition so the next drop loads the definition rather than
		// another texture.
		AppWindow.fx(() -> window.<RadioMenuItem>get("rmImportDefinition").setSelected(true));
		window.dropDefinition(dir);
		AppWindow.fx(() -> {
			window.<ToggleButton>get("tbIndex1").setSelected(true);
			textureMode.setSelected(true);
		});
		window.drop(texture);
		assertNotNull(AppWindow.fx(() -> window.<ImageView>get("ivTexture").getImage()));
		// At texture level 0.75 the red index becomes 0.25×255≈63 (0x3F) red and 0.75×255≈191
		// (0xBF) green, which gives 0xFF3FBF00.
		AppWindow.fx(() -> window.<Slider>get("sldTextureLevel").setValue(0.75));
		// red and green, three quarters green
		window.waitForDisplay(0, 0, 0xFF3FBF00);
		AppWindow.fx(() -> window.<CheckBox>get("ckbTextureMonoColoring").setSelected(true));
		// the texture's grey darkens the red
		AppWindow.waitUntil("mono texture", () -> {
			int pixel = window.model.getDisplayImage().getPixelReader().getArgb(0, 0);
			// In mono colouring, green and blue are zero and red lies strictly between 0 and 255.
			return (pixel & 0xFFFF) == 0 && (pixel >> 16 & 0xFF) < 0xFF && (pixel >> 16 & 0xFF) > 0;
		});
	}

	@Test
	void paintOfTheDefinitionsSizeReplacesTheIndexColours() throws Exception {
		window.dropDefinition(dir);
		AppWindow.fx(() -> window.<RadioMenuItem>get("rmImportPaint").setSelected(true));
		int[] paint = new int[12];
		Arrays.fill(paint, 0xFF202020);
		window.drop(AppWindow.png(dir, "paint.png", 4, paint));
		// A paint image of the same 4x3 size replaces the index colours but keeps the transparent
		// pixel at (3,0). It also disables the index editing grid.
		window.waitForDisplay(0, 0, 0xFF202020);
		assertEquals(0xFFE7FFFF, window.display(3, 0));
		assertTrue(AppWindow.fx(() -> window.<Node>get("gpEditIndex").isDisabled()));

		// another size changes nothing
		window.drop(AppWindow.png(dir, "small.png", 2, paint[0], paint[0], paint[0], paint[0]));
		// Setting shadow to 0 forces a redraw after the 2x2 drop. Seeing the flat paint colour at
		// the shadow pixel (3,1) shows that the earlier 4x3 paint is still the one in use.
		AppWindow.fx(() -> window.<Slider>get("sldShadowLevel").setValue(0));
		window.waitForDisplay(3, 1, 0xFF202020);
		assertEquals(0xFF202020, window.display(0, 0));
		assertTrue(AppWindow.fx(() -> window.<Node>get("gpEditIndex").isDisabled()));
	}
}
