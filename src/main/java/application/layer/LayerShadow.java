/*
 * Draws a shadow layer as black whose opacity is the pixel's strength times a level bound to the
 * model's shadow level. A change to the level calls model.updatePreview. Saving writes the current
 * level.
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
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.scene.paint.Color;

public class LayerShadow extends ALayer {

	Double[] values;
	DoubleProperty level;

	public LayerShadow(LayerType type, int width, int height , Double[] values, Model model) {
		super(type, width, height);

		this.values = values;

		level = new SimpleDoubleProperty();
		level.bind(model.ShadowLevelProperty());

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

		// Example: value 0.8 with level 1.5 gives 1.2, which clamps to 1.0. The clamp is needed
		// because Color.rgb rejects an opacity outside 0..1.
		double res = values[idx]*level.get();
		
		res = Math.min(1.0, res);
		res = Math.max(0.0, res);
		return ColorUtility.toInteger(Color.rgb(0, 0, 0 ,res));
	}

	@Override
	public void outputLayerInfo(ObjectOutputStream oos, FileIO fio) throws IOException {
		fio.writeToFile(oos, FileIndex.SHADOWLEVEL, new double[]{level.get()});
	}

	public DoubleProperty getLevelProperty(){
		return level;
	}
}
