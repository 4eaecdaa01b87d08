package application.layer;

import application.Model;
import application.utilities.ImageUtility;

import java.nio.file.Path;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.image.Image;
import javafx.scene.paint.Color;

/**
 * Per-index settings: a flat color, an optional texture whose pixels are cached in textureData, and
 * mono and level values used when mixing the two.
 */
public class IndexInformation {

	ObjectProperty<Path> path = new SimpleObjectProperty<>();

	int[] textureData;
	ObjectProperty<Color> color;
	BooleanProperty monocolored;
	DoubleProperty level;

	public IndexInformation(Model model, Color color, final int width, final int height) {
		this.color = new SimpleObjectProperty<Color>(color);
		monocolored = new SimpleBooleanProperty(false);
		level = new SimpleDoubleProperty();

		// Reloads the texture whenever the path changes. A null path returns early, so the
		// previously loaded pixels stay in textureData.
		path.addListener(new InvalidationListener() {

			@Override
			public void invalidated(Observable observable) {
				if (path.get() == null) {
					return;
				}

				updateTexture(model, path.get(), width, height);
			}
		});
	}

	public IndexInformation(Model model, Color color, Path path, final int width, final int height) {
		this(model, color, width, height);
		// Set after the listener is attached, so a texture given here is loaded during
		// construction.
		this.path.set(path);
	}

	private void updateTexture(Model model, Path path, final int width, final int height) {
		Image srcImage = model.getTextureImage(path, width, height);
		textureData = ImageUtility.toIntegers(srcImage);
	}

	public ObjectProperty<Color> ColorProperty() {
		return color;
	}

	public ObjectProperty<Path> PathProperty() {
		return path;
	}

	public String getPath(Path rootpath) {
		Path path = this.path.get();
		if (path == null) {
			// No texture yields an empty string rather than null.
			return "";
		}

		// Relative to the project file, so that loading resolves it against that file again.
		return rootpath.relativize(path).toFile().toString();
	}

	public ObjectProperty<Color> getColorProperty() {
		return color;
	}

	public Color getColor() {
		return color.get();
	}

	public Path getPath() {
		return path.get();
	}

	public boolean getMonoColored() {
		return monocolored.get();
	}

	public int getTextureData(int index) {
		// Before any texture is loaded, every pixel reads as 0.
		if (textureData == null) {
			return 0;
		}

		return textureData[index];
	}

	public double getLevel() {
		return level.get();
	}

	public BooleanProperty MonoColoredProperty() {
		return monocolored;
	}

	public DoubleProperty LevelProperty() {
		return level;
	}


}
