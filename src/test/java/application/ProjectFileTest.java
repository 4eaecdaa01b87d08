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
import org.junit.jupiter.api.io.TempDir;

/** Save a project, then load it onto a fresh definition in a new window. */
class ProjectFileTest {
	@TempDir
	Path dir;
	AppWindow first;
	AppWindow second;

	@AfterEach
	void close() throws Exception {
		for (AppWindow window : new AppWindow[] { first, second })
			if (window != null)
				window.close();
	}

	/** Index 1 green, saved; then a paint image, saved. */
	@Test
	void loadedProjectShowsItsColoursOrItsPaint() throws Exception {
		first = AppWindow.open();
		first.dropDefinition(dir);
		AppWindow.fx(() -> {
			first.<ToggleButton>get("tbIndex1").setSelected(true);
			first.<ColorPicker>get("cpIndexColor").setValue(Color.LIME);
		});
		first.choose(dir.resolve("colours.sfxproj"), () -> first.controller.saveProject(null));
		AppWindow.fx(() -> first.<RadioMenuItem>get("rmImportPaint").setSelected(true));
		int[] paint = new int[12];
		Arrays.fill(paint, 0xFF202020);
		first.drop(AppWindow.png(dir, "paint.png", 4, paint));
		first.waitForDisplay(0, 0, 0xFF202020);
		first.choose(dir.resolve("paint.sfxproj"), () -> first.controller.saveProject(null));

		second = AppWindow.open();
		second.dropDefinition(dir);
		second.choose(dir.resolve("colours.sfxproj"), () -> second.controller.loadProject(null));
		second.waitForDisplay(0, 0, 0xFF00FF00);

		AppWindow.fx(() -> second.controller.closeProject(null));
		second.dropDefinition(dir);
		second.choose(dir.resolve("paint.sfxproj"), () -> second.controller.loadProject(null));
		second.waitForDisplay(0, 0, 0xFF202020);
		assertTrue(AppWindow.fx(() -> second.<javafx.scene.Node>get("gpEditIndex").isDisabled()));
	}

	@Test
	void savedSettingsComeBackOnAFreshDefinition() throws Exception {
		first = AppWindow.open();
		first.dropDefinition(dir);
		AppWindow.fx(() -> {
			first.<Slider>get("sldShadowLevel").setValue(0.5);
			first.<Slider>get("sldBrightLevel").setValue(1.5);
			first.<ColorPicker>get("cpBrightColor").setValue(Color.BLUE);
			first.<CheckMenuItem>get("cmBlur").setSelected(true);
			first.<Slider>get("sldBlurLevel").setValue(0.8);
			first.<CheckBox>get("ckbBlurGrays").setSelected(true);
			first.<CheckBox>get("ckbBlurLights").setSelected(true);
			first.<ToggleButton>get("tbIndex5").setSelected(true);
			first.<ColorPicker>get("cpIndexColor").setValue(Color.BLUE);
		});
		first.choose(dir.resolve("p.sfxproj"), () -> first.controller.saveProject(null));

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
			assertTrue(!second.<CheckBox>get("ckbBlurWindows").isSelected());
			second.<ToggleButton>get("tbIndex5").setSelected(true);
			assertEquals(Color.BLUE, second.<ColorPicker>get("cpIndexColor").getValue());
		});
	}

	@Test
	void savedTexturePathLeadsBackToTheTextureFile() throws Exception {
		Files.createDirectories(dir.resolve("textures"));
		Files.createDirectories(dir.resolve("projects"));
		Path texture = AppWindow.png(dir.resolve("textures"), "t.png", 1, 0xFF0000FF).toPath();
		first = AppWindow.open();
		first.dropDefinition(dir);
		AppWindow.fx(() -> {
			first.<ToggleButton>get("tbIndex1").setSelected(true);
			first.<RadioMenuItem>get("rmImportTexture").setSelected(true);
		});
		first.drop(texture.toFile());
		Path project = dir.resolve("projects").resolve("p.sfxproj");
		first.choose(project, () -> first.controller.saveProject(null));

		// this JVM's working directory is not the project's
		second = AppWindow.open();
		second.dropDefinition(dir);
		second.choose(project, () -> second.controller.loadProject(null));
		LayerIndex layer = (LayerIndex) second.model.getLayer(LayerType.INDEX);
		assertEquals(texture, layer.getIndexInformation(IndexType.INDEX1).getPath());
		assertNull(layer.getIndexInformation(IndexType.INDEX2).getPath());
	}
}
