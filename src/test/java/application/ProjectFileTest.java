/*
 * Tests saving and loading project files. Settings, colours, texture paths and paint images are
 * saved from one window and loaded back over a definition, either in the same window or in a
 * second one. Every save and load dialog is answered with a path in the temp folder by the helper
 * script that choose starts.
 */
package application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.layer.LayerIndex;

import enums.IndexType;
import enums.LayerType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javafx.scene.control.CheckBox;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.Slider;
import javafx.scene.control.ToggleButton;
import javafx.scene.paint.Color;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Save a project, then load it onto a fresh definition in a new window. */
class ProjectFileTest extends WindowTest {
	/**
	 * A second window for loading saved projects. It is closed after each test, alongside the one
	 * WindowTest closes.
	 */
	AppWindow second;

	@AfterEach
	void closeSecond() throws Exception {
		if (second != null)
			second.close();
	}

	/** Index 1 green, saved; then a paint image, saved, and the colours loaded over it. */
	@Test
	void loadedProjectShowsItsColoursOrItsPaint() throws Exception {
		window.dropDefinition(dir);
		window.pickIndexColour("tbIndex1", Color.LIME);
		// The first project holds index 1 in lime. The second, saved after the paint drop, holds
		// the paint image.
		window.choose(dir.resolve("colours.sfxproj"), () -> window.controller.saveProject(null));
		AppWindow.fx(() -> window.<RadioMenuItem>get("rmImportPaint").setSelected(true));
		int[] paint = new int[12];
		Arrays.fill(paint, 0xFF202020);
		window.drop(AppWindow.png(dir, "paint.png", 4, paint));
		window.waitForDisplay(0, 0, 0xFF202020);
		window.choose(dir.resolve("paint.sfxproj"), () -> window.controller.saveProject(null));
		// the colours come back over the paint
		window.choose(dir.resolve("colours.sfxproj"), () -> window.controller.loadProject(null));
		window.waitForDisplay(0, 0, 0xFF00FF00);

		// A new window with a freshly dropped definition shows the saved lime, so the project
		// alone restores it.
		second = AppWindow.open();
		second.dropDefinition(dir);
		second.choose(dir.resolve("colours.sfxproj"), () -> second.controller.loadProject(null));
		second.waitForDisplay(0, 0, 0xFF00FF00);

		// After close and a new definition drop, the paint project restores the paint and disables
		// index editing again.
		AppWindow.fx(() -> second.controller.closeProject(null));
		second.dropDefinition(dir);
		second.choose(dir.resolve("paint.sfxproj"), () -> second.controller.loadProject(null));
		second.waitForDisplay(0, 0, 0xFF202020);
		assertTrue(AppWindow.fx(() -> second.<javafx.scene.Node>get("gpEditIndex").isDisabled()));

		// a paint image of another size than the definition's is not loaded; colours still draw
		AppWindow.fx(() -> second.controller.closeProject(null));
		// This 4x4 definition copies the 12 standard pixels and adds a fourth row of red. The 4x3
		// paint in paint.sfxproj therefore does not match its size.
		int[] taller = Arrays.copyOf(AppWindow.DEFINITION, 16);
		Arrays.fill(taller, 12, 16, 0xFFFF0000);
		second.drop(AppWindow.png(dir, "taller.png", 4, taller));
		second.waitForDisplay(0, 3, 0xFFFF0000);
		second.choose(dir.resolve("paint.sfxproj"), () -> second.controller.loadProject(null));
		// Picking lime after loading must turn the extra row's (0,3) green, which shows that index
		// colours still draw.
		second.pickIndexColour("tbIndex1", Color.LIME);
		second.waitForDisplay(0, 3, 0xFF00FF00);
	}

	@Test
	void savedSettingsComeBackOnAFreshDefinition() throws Exception {
		window.dropDefinition(dir);
		AppWindow.fx(() -> {
			window.<Slider>get("sldShadowLevel").setValue(0.5);
			window.<Slider>get("sldBrightLevel").setValue(1.5);
			window.<ColorPicker>get("cpBrightColor").setValue(Color.BLUE);
			window.<CheckMenuItem>get("cmBlur").setSelected(true);
			window.<Slider>get("sldBlurLevel").setValue(0.8);
			window.<CheckBox>get("ckbBlurGrays").setSelected(true);
			window.<CheckBox>get("ckbBlurLights").setSelected(true);
			window.<ToggleButton>get("tbIndex5").setSelected(true);
			// Index 5 is selected before its colour is picked, so the blue is stored for index 5.
			window.<ColorPicker>get("cpIndexColor").setValue(Color.BLUE);
		});
		window.choose(dir.resolve("p.sfxproj"), () -> window.controller.saveProject(null));

		second = AppWindow.open();
		second.dropDefinition(dir);
		second.choose(dir.resolve("p.sfxproj"), () -> second.controller.loadProject(null));
		AppWindow.fx(() -> {
			assertEquals(0.5, second.<Slider>get("sldShadowLevel").getValue());
			assertEquals(1.5, second.<Slider>get("sldBrightLevel").getValue());
			assertEquals(Color.BLUE, second.<ColorPicker>get("cpBrightColor").getValue());
			assertTrue(second.<CheckMenuItem>get("cmBlur").isSelected());
			assertEquals(0.8, second.<Slider>get("sldBlurLevel").getValue());
			assertTrue(second.<CheckBox>get("ckbBlurGrays").isSelected());
			assertTrue(second.<CheckBox>get("ckbBlurLights").isSelected());
			// The window blur kind was never ticked, so it must come back unticked.
			assertTrue(!second.<CheckBox>get("ckbBlurWindows").isSelected());
			// Selecting index 5 should make the colour picker show that index's saved colour.
			second.<ToggleButton>get("tbIndex5").setSelected(true);
			assertEquals(Color.BLUE, second.<ColorPicker>get("cpIndexColor").getValue());
		});
	}

	@Test
	void savedTexturePathLeadsBackToTheTextureFile() throws Exception {
		// The texture and the project sit in separate folders. The saved texture path must still
		// lead to the texture file when loaded from another window.
		Files.createDirectories(dir.resolve("textures"));
		Files.createDirectories(dir.resolve("projects"));
		Path texture = AppWindow.png(dir.resolve("textures"), "t.png", 1, 0xFF0000FF).toPath();
		window.dropDefinition(dir);
		AppWindow.fx(() -> {
			window.<ToggleButton>get("tbIndex1").setSelected(true);
			window.<RadioMenuItem>get("rmImportTexture").setSelected(true);
		});
		window.drop(texture.toFile());
		Path project = dir.resolve("projects").resolve("p.sfxproj");
		window.choose(project, () -> window.controller.saveProject(null));

		// this JVM's working directory is not the project's
		second = AppWindow.open();
		second.dropDefinition(dir);
		second.choose(project, () -> second.controller.loadProject(null));
		LayerIndex layer = (LayerIndex) second.model.getLayer(LayerType.INDEX);
		// Index 1 gets back the texture's full path, and index 2, which had no texture, gets null.
		assertEquals(texture, layer.getIndexInformation(IndexType.INDEX1).getPath());
		assertNull(layer.getIndexInformation(IndexType.INDEX2).getPath());
	}
}
