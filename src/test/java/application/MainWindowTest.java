package application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import enums.LayerType;
import enums.SpecialColor;

import application.layer.LayerSpecialColor;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import javafx.fxml.FXML;
import javafx.scene.canvas.Canvas;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainWindowTest {
	@TempDir
	Path dir;
	AppWindow window;

	@BeforeEach
	void open() throws Exception {
		window = AppWindow.open();
	}

	@AfterEach
	void close() throws Exception {
		window.close();
	}

	@Test
	void mainShowsTheWindowWithEveryControlInjected() throws Exception {
		Stage stage = AppWindow.fx(() -> {
			Stage s = new Stage();
			new Main().start(s);
			return s;
		});
		assertTrue(AppWindow.fx(stage::isShowing));
		assertTrue(stage.getScene().getRoot() instanceof BorderPane);
		AppWindow.fx(() -> stage.close());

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

		assertEquals("定義イメージをロードしました。", AppWindow.fx(() -> window.model.StatusProperty().get()));
		assertEquals(0xFFE7FFFF, window.preview(3, 0));
		assertEquals(0xFF57656F, window.preview(0, 1));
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

		assertTrue(AppWindow.fx(() -> window.model.FileNotLoadedProperty().get()));
		assertNull(AppWindow.fx(() -> window.model.StatusProperty().get()));
		assertTrue(AppWindow.fx(() -> window.model.isExistLayers() && window.model.getLayersSize() == 0));
	}
}
