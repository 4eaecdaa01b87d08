/*
 * Checks the three image exports after index 1 is coloured blue. Each export's save dialog is
 * answered with a path in the temp folder, and the file is read back to see which layers it
 * contains.
 */
package application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.image.BufferedImage;

import javafx.scene.paint.Color;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class ExportTest extends WindowTest {

	/**
	 * choose starts the helper script that answers the file dialog with dir/name, then runs the
	 * handler. The written PNG is read back only after that.
	 */
	BufferedImage export(String name, Runnable handler) throws Exception {
		window.choose(dir.resolve(name), handler);
		return ImageIO.read(dir.resolve(name).toFile());
	}

	@Test
	void exportsWriteTheComputedLayers() throws Exception {
		window.dropDefinition(dir);
		// index 1 in pure blue, a special colour
		window.pickIndexColour("tbIndex1", Color.BLUE);
		window.waitForDisplay(0, 0, 0xFF0100FF);

		BufferedImage combined = export("combined.png", () -> window.controller.exportCombinedImage(null));
		assertEquals(0xFF0100FF, combined.getRGB(0, 0));
		assertEquals(0xFFE7FFFF, combined.getRGB(3, 0));
		assertEquals(0xFF808080, combined.getRGB(2, 1));
		// Only the combined image applies shadow. The index-modified image keeps the flat index
		// colour at (3,1), and the unmodified image keeps the definition's own colours.
		assertNotEquals(0xFF0100FF, combined.getRGB(3, 1)); // shadowed

		BufferedImage modified = export("modified.png", () -> window.controller.exportIndexModifiedImage(null));
		assertEquals(0xFF0100FF, modified.getRGB(0, 0));
		assertEquals(0xFF0100FF, modified.getRGB(3, 1)); // no shadow
		assertEquals(0xFFE7FFFF, modified.getRGB(3, 0));

		BufferedImage unmodified = export("unmodified.png", () -> window.controller.exportIndexUnmodifiedImage(null));
		assertEquals(0xFFFF0000, unmodified.getRGB(0, 0));
		assertEquals(0xFF00FF00, unmodified.getRGB(2, 0));
		assertEquals(0xFF808080, unmodified.getRGB(2, 1));
	}
}
