package application;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.DialogPane;
import javafx.scene.control.ToggleButton;
import javafx.scene.image.Image;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.stage.Window;

import javax.imageio.ImageIO;

/**
 * The main window as Main builds it (Main.fxml with its controller), shown on a stage, with the
 * steps a user takes: dropping a file, changing controls, reading what the preview shows.
 */
class AppWindow {
	/**
	 * A 4x3 definition: index 1 red, index 5 green, the transparent colour, a window, a light, a
	 * grey of no kind (other), a dark red (shadow), a pale red (brightness) and a special grey.
	 */
	static final int[] DEFINITION = { 0xFFFF0000, 0xFFFF0000, 0xFF00FF00, 0xFFE7FFFF,
			0xFF57656F, 0xFFFFFF53, 0xFF808080, 0xFF800000,
			0xFFFF8080, 0xFF9B9B9B, 0xFFFF0000, 0xFFFF0000 };

	private static boolean started;

	final FXMLLoader loader;
	final MainController controller;
	final Model model;
	final Stage stage;

	private AppWindow() throws Exception {
		loader = new FXMLLoader(Main.class.getResource("Main.fxml"));
		Parent root = loader.load();
		controller = loader.getController();
		Field field = MainController.class.getDeclaredField("model");
		field.setAccessible(true);
		model = (Model) field.get(controller);
		stage = new Stage();
		stage.setScene(new Scene(root));
		stage.show();
	}

	static synchronized void startFx() throws Exception {
		if (!started) {
			CountDownLatch latch = new CountDownLatch(1);
			Platform.startup(latch::countDown);
			Platform.setImplicitExit(false);
			latch.await();
			started = true;
		}
	}

	static AppWindow open() throws Exception {
		startFx();
		return fx(AppWindow::new);
	}

	void close() throws Exception {
		fx(() -> stage.close());
	}

	@SuppressWarnings("unchecked")
	<T> T get(String id) {
		return (T) loader.getNamespace().get(id);
	}

	static <T> T fx(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<>(call);
		Platform.runLater(task);
		return task.get(20, TimeUnit.SECONDS);
	}

	static void fx(Runnable run) throws Exception {
		fx(() -> {
			run.run();
			return null;
		});
	}

	/** Polls on the FX thread, at most ten seconds, until the condition holds. */
	static void waitUntil(String what, BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			if (fx(condition::getAsBoolean))
				return;
			Thread.sleep(50);
		}
		assertTrue(fx(condition::getAsBoolean), what);
	}

	/**
	 * The desktop's part of a drop: the window receives a drop carrying the file, and takes it as a
	 * copy, so that the file manager keeps the file.
	 */
	void drop(File file) throws Exception {
		Dragboard board = mock(Dragboard.class);
		when(board.getFiles()).thenReturn(List.of(file));
		when(board.hasFiles()).thenReturn(true);
		DragEvent event = mock(DragEvent.class);
		when(event.getDragboard()).thenReturn(board);
		fx(() -> {
			controller.dragOverInWindow(event);
			controller.dropOnWindow(event);
		});
		verify(event).acceptTransferModes(TransferMode.COPY);
	}

	/** Presses an index button and picks a colour for that index. */
	void pickIndexColour(String button, Color colour) throws Exception {
		fx(() -> {
			this.<ToggleButton>get(button).setSelected(true);
			this.<ColorPicker>get("cpIndexColor").setValue(colour);
		});
	}

	/** Drops a file that asks for confirmation, and presses the given button of that dialog. */
	void dropAnswering(File file, ButtonType answer) throws Exception {
		Thread answering = new Thread(() -> {
			for (int i = 0; i < 100; i++) {
				try {
					Thread.sleep(100);
					boolean pressed = fx(() -> {
						for (Window w : Window.getWindows())
							if (w.getScene().getRoot() instanceof DialogPane pane) {
								((Button) pane.lookupButton(answer)).fire();
								return true;
							}
						return false;
					});
					if (pressed)
						return;
				} catch (Exception e) {
					return;
				}
			}
		});
		answering.start();
		drop(file);
		answering.join();
	}

	/** The preview's pixel at (x, y), ARGB. */
	int preview(int x, int y) throws Exception {
		return fx(() -> model.getPreviewImage().getPixelReader().getArgb(x, y));
	}

	/** The pixel at (x, y) of the image the canvas shows, ARGB. */
	int display(int x, int y) throws Exception {
		return fx(() -> model.getDisplayImage().getPixelReader().getArgb(x, y));
	}

	/** Waits until the image the canvas shows has the colour at (x, y). */
	void waitForDisplay(int x, int y, int argb) throws Exception {
		waitUntil("display pixel " + x + "," + y + " is " + Integer.toHexString(argb), () -> {
			Image img = model.getDisplayImage();
			return img != null && img.getWidth() > x && img.getHeight() > y
					&& img.getPixelReader().getArgb(x, y) == argb;
		});
	}

	/** Drops the definition above and waits until the canvas shows it. */
	void dropDefinition(Path dir) throws Exception {
		drop(png(dir, "def.png", 4, DEFINITION));
		waitForDisplay(0, 0, 0xFFFF0000);
	}

	/**
	 * Runs a handler that opens a file dialog, and answers the dialog with the path from another
	 * process, as a user would (answer-dialog.sh).
	 */
	void choose(Path path, Runnable handler) throws Exception {
		String script = Path.of(AppWindow.class.getResource("answer-dialog.sh").toURI()).toString();
		new ProcessBuilder("bash", script, path.toString()).inheritIO().start();
		fx(handler);
	}

	/** Writes a PNG of the given ARGB pixels, row by row. */
	static File png(Path dir, String name, int width, int... argb) throws Exception {
		BufferedImage img = new BufferedImage(width, argb.length / width, BufferedImage.TYPE_INT_ARGB);
		img.setRGB(0, 0, width, argb.length / width, argb, 0, width);
		File file = dir.resolve(name).toFile();
		ImageIO.write(img, "png", file);
		return file;
	}
}
