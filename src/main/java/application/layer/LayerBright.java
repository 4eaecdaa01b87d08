/*
 * Draws a brightness layer from per-pixel Double strengths. Each strength is scaled by a level
 * bound to the model and used as the factor to blend from the fixed basedLevelMin toward the
 * model's brightness colour, which is forced opaque. The level and the colour are both bound to
 * model properties, so a change to either calls model.updatePreview. Saving writes the current
 * level and the opaque colour int.
 */
package application.layer;

import application.ColorUtility;
import application.FileIO;
import application.Model;

import enums.FileIndex;
import enums.LayerType;

import java.io.IOException;
import java.io.ObjectOutputStream;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.paint.Color;

public class LayerBright extends ALayer {

	private Double[] values;

	private ObjectProperty<Color> color;
	private final int basedLevelMin = 0xffffff;
	private IntegerProperty basedLevelMax;
	private DoubleProperty level;

	public LayerBright(LayerType type, int width, int height, Double[] values, Model model) {
		super(type, width, height);

		this.values = values;

		color = new SimpleObjectProperty<Color>();
		color.bind(model.BrightnessColorProperty());

		level = new SimpleDoubleProperty();
		level.bind(model.BrightnessLevelProperty());

		basedLevelMax = new SimpleIntegerProperty();
		// Recomputes the opaque colour int whenever the bound colour changes, so basedLevelMax
		// always mirrors the model's colour with full alpha.
		IntegerBinding bindColor = new IntegerBinding() {

			{
				super.bind(color);
			}

			@Override
			protected int computeValue() {
				int iColor = ColorUtility.toInteger(color.get());
				iColor |= 0xff000000;	//アルファを不透明に
				return iColor;
			}
		};
		basedLevelMax.bind(bindColor);

		// An invalidation listener fires again only after the value has been read once more. The
		// basedLevelMax.get() in getColorInt does that read.
		basedLevelMax.addListener(new InvalidationListener() {

			@Override
			public void invalidated(Observable observable) {
				model.updatePreview();
			}
		});
		level.addListener(new InvalidationListener() {

			@Override
			public void invalidated(Observable observable) {
				model.updatePreview();
			}
		});

	}

	@Override
	protected int getColorInt(int idx, boolean singleLayerPreview) {
		if(values[idx] == null){
			return 0;
		}
		// Example: value 0.5 with level 0.4 gives 0.2. Value 0.8 with level 2.0 gives 1.6, which
		// the clamp cuts to 1.0, so the factor passed to blendColors stays within 0..1.
		double dAlpha = values[idx] * level.get();
		dAlpha = Math.max(0.0, Math.min(1.0, dAlpha));
		return ColorUtility.blendColors(basedLevelMin, basedLevelMax.get(), dAlpha);
	}

	@Override
	public void outputLayerInfo(ObjectOutputStream oos, FileIO fio) throws IOException {
		fio.writeToFile(oos, FileIndex.BRIGHTLEVEL, new double[] { level.get() });
		// Stores the opaque int from basedLevelMax, not the raw Color from the model.
		fio.writeToFile(oos, FileIndex.BRIGHTCOLOR, new int[] { basedLevelMax.get() });
	}

	public void bindProperties(DoubleProperty propLevel, ObjectProperty<Color> propColor){

	}
}
