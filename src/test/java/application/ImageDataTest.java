/*
 * Tests the analysed pixel list and the console dumps of the standard 4x3 definition. The dumps
 * are captured by temporarily redirecting System.out.
 */
package application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.drawing.ColorList;
import application.utilities.ImageUtility;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import javafx.scene.image.Image;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The pixel listing and the debug dumps of an analysed image. */
class ImageDataTest {
	@TempDir
	Path dir;

	Image definition() throws Exception {
		// The FX platform must be running before the PNG is loaded as a JavaFX Image.
		AppWindow.startFx();
		return new Image(AppWindow.png(dir, "def.png", 4, AppWindow.DEFINITION).toURI().toString());
	}

	@Test
	void colorListLeavesOutTheTransparentColour() throws Exception {
		ColorList list = new ColorList(definition());
		// The 12 definition pixels minus the transparent one at (3,0) leave 11 entries.
		assertEquals(11, list.size());
		assertTrue(list.stream().noneMatch(item -> item.getX() == 3 && item.getY() == 0));
	}

	@Test
	void dumpsPrintTheAnalysedImageColumnByColumn() throws Exception {
		Image image = definition();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// System.out is swapped for a UTF-8 buffer. The finally block restores it even when a dump
		// throws, so later output still reaches the console.
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			ImageDataPrinter.printAll(new ImageAnalyzer(image));
			ImageUtility.writeImageInfo(image, 2);
		} finally {
			System.setOut(console);
		}
		String printed = out.toString(StandardCharsets.UTF_8);
		// one line a column: index 1 and 5 areas, the specials and the other grey blank
		assertTrue(printed.contains("インデックス情報  *****\n1 1\n1  \n5 1\n 11\n"), printed);
		assertTrue(printed.contains("特殊色情報  *****\n 0 \n 00\n   \n9  \n"), printed);
		assertTrue(printed.contains("RedLevel\n72\n77\n"), printed);
	}
}
