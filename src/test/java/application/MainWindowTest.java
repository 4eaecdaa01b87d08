/*
 * Tests the main window end to end: startup and FXML injection, dropping a definition or a non-PNG
 * file, the messages shown when no definition is loaded, closing a project, and the confirmation
 * dialog for a second definition. State is read from the model, the layers and the named controls
 * on the FX thread.
 */
package application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import enums.LayerType;
import enums.SpecialColor;

import application.layer.ALayer;
import application.layer.LayerSpecialColor;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import javafx.fxml.FXML;
import javafx.scene.canvas.Canvas;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.Slider;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

class MainWindowTest extends WindowTest {

	@Test
	void mainShowsTheWindowWithEveryControlInjected() throws Exception {
		// The stage is created and started inside fx because JavaFX requires stages to be built on
		// the FX application thread.
		Stage stage = AppWindow.fx(() -> {
			Stage s = new Stage();
			new Main().start(s);
			return s;
		});
		assertTrue(AppWindow.fx(stage::isShowing));
		assertTrue(stage.getScene().getRoot() instanceof BorderPane);
		AppWindow.fx(() -> stage.close());

		// Every @FXML field of the controller must be non-null after loading. The field name is
		// the failure message.
		for (Field field : MainController.class.getDeclaredFields()) {
			if (field.isAnnotationPresent(FXML.class)) {
				field.setAccessible(true);
				assertNotNull(field.get(window.controller), field.getName());
			}
		}
	}

	@Test
	void droppedDefinitionFillsThePreviewAndKeepsSpecialColours() throws Exception {
		window.dropDefinition(dir);

		assertEquals("定義イメージをロードしました。", AppWindow.fx(() -> window.<Label>get("labStatus").getText()));
		assertEquals(0xFFE7FFFF, window.preview(3, 0));
		assertEquals(0xFF57656F, window.preview(0, 1));
		// Special layer data is indexed as y*4+x. Slot 3 is the transparent pixel (3,0), slot 4 is
		// the window at (0,1), and slot 0, plain red, has no special colour.
		LayerSpecialColor special = (LayerSpecialColor) window.model.getLayer(LayerType.SPECIAL);
		assertEquals(SpecialColor.TRANSPARENT, special.getData(3));
		assertEquals(SpecialColor.WINDOW1, special.getData(4));
		assertNull(special.getData(0));
		// the canvas shows it
		Canvas canvas = window.get("cvPreview");
		AppWindow.waitUntil("canvas drawn", () -> canvas.snapshot(null, null).getPixelReader().getArgb(0, 0) == 0xFFFF0000);
	}

	@Test
	void droppedNonPngChangesNothing() throws Exception {
		File text = dir.resolve("def.txt").toFile();
		Files.writeString(text.toPath(), "not an image");
		window.drop(text);

		// A text file loads nothing: the not-loaded flag stays true, no status is set, and the
		// layer collection exists but is empty.
		assertTrue(AppWindow.fx(() -> window.model.FileNotLoadedProperty().get()));
		assertNull(AppWindow.fx(() -> window.model.StatusProperty().get()));
		assertTrue(AppWindow.fx(() -> window.model.isExistLayers() && window.model.getLayersSize() == 0));
	}

	@Test
	void withoutDefinitionExportAndLoadOnlyAskForOne() throws Exception {
		// These handlers are called directly with a null event. Without a definition, export and
		// load only set a status message asking for one, and project saving stays disabled.
		AppWindow.fx(() -> window.controller.exportCombinedImage(null));
		assertEquals("定義イメージをロードしてください。", AppWindow.fx(() -> window.model.StatusProperty().get()));
		AppWindow.fx(() -> window.controller.loadProject(null));
		assertEquals("定義画像がロードされていません。先に定義をロードしてください。",
				AppWindow.fx(() -> window.model.StatusProperty().get()));
		assertTrue(AppWindow.fx(() -> window.<MenuItem>get("menuSaveProject").isDisable()));
	}

	@Test
	void closeClearsThePreviewAndRestoresTheControls() throws Exception {
		AppWindow.fx(() -> window.controller.closeProject(null));
		// Closing when nothing is open sets no status.
		assertNull(AppWindow.fx(() -> window.model.StatusProperty().get()));

		window.dropDefinition(dir);
		// Several controls are moved away from their defaults so the close can be shown to reset
		// them.
		AppWindow.fx(() -> {
			window.<Slider>get("sldShadowLevel").setValue(0.2);
			window.<CheckBox>get("ckbBlurLights").setSelected(true);
			window.<ToggleButton>get("tbIndex1").setSelected(true);
			window.<RadioMenuItem>get("rmImportTexture").setSelected(true);
		});
		AppWindow.fx(() -> window.controller.closeProject(null));
		AppWindow.waitUntil("preview cleared", () -> window.model.getDisplayImage() == null);
		AppWindow.fx(() -> {
			assertEquals("プロジェクトを閉じました。", window.model.StatusProperty().get());
			// After closing, the controls are back at their defaults: shadow at 1.0, blur lights
			// off, no index button selected, definition import mode, and the shadow slider
			// disabled until a definition loads.
			assertEquals(1.0, window.<Slider>get("sldShadowLevel").getValue());
			assertFalse(window.<CheckBox>get("ckbBlurLights").isSelected());
			assertFalse(window.<ToggleButton>get("tbIndex1").isSelected());
			assertTrue(window.<RadioMenuItem>get("rmImportDefinition").isSelected());
			assertTrue(window.<Slider>get("sldShadowLevel").isDisabled());
		});
	}

	@Test
	void secondDefinitionAnsweredNoKeepsTheLayers() throws Exception {
		window.dropDefinition(dir);
		ALayer index = window.model.getLayer(LayerType.INDEX);
		// Answering NO to the replace dialog keeps the very same INDEX layer object. The preview
		// keeps width 4, even though other.png is 1 pixel wide.
		window.dropAnswering(AppWindow.png(dir, "other.png", 1, 0xFF00FF00), ButtonType.NO);
		assertSame(index, window.model.getLayer(LayerType.INDEX));
		assertEquals(0xFFFF0000, window.display(0, 0));
		assertEquals(4.0, AppWindow.fx(() -> window.model.getPreviewImage().getWidth()));
	}

	@Test
	void secondDefinitionAnsweredYesClearsTheSelectionForItsOwnIndexes() throws Exception {
		window.dropDefinition(dir);
		window.pickIndexColour("tbIndex1", Color.LIME);
		window.waitForDisplay(0, 0, 0xFF00FF00);
		// Answering YES loads the definition again, shows index 1 red, and clears the index button
		// selection.
		window.dropAnswering(AppWindow.png(dir, "def2.png", 4, AppWindow.DEFINITION), ButtonType.YES);
		window.waitForDisplay(0, 0, 0xFFFF0000);
		assertFalse(AppWindow.fx(() -> window.<ToggleButton>get("tbIndex1").isSelected()));
		// The non-special colour 0x204080 is shown unchanged, unlike pure blue, which gets the
		// one-step red shift.
		window.pickIndexColour("tbIndex1", Color.rgb(0x20, 0x40, 0x80));
		window.waitForDisplay(0, 0, 0xFF204080);
	}
}
