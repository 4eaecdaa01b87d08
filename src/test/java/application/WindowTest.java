package application;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Each test gets a new main window and a folder for the files it makes. */
abstract class WindowTest {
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
}
