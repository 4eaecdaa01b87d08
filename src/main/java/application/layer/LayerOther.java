/*
 * Keeps its own copy of the per-pixel colours from the analyzer and draws each one with alpha
 * forced opaque. Null pixels stay at 0. Saving writes nothing.
 */
package application.layer;

import application.ColorUtility;
import application.FileIO;

import enums.LayerType;

import java.io.IOException;
import java.io.ObjectOutputStream;

import javafx.scene.paint.Color;

public class LayerOther extends ALayer{

	Color[] colors;

	public LayerOther(LayerType type, int width, int height , Color[] color) {
		super(type , width,height);

		colors = new Color[width * height];
		// Copies exactly width*height entries, so the source array must have at least that many.
		for(int i = 0; i < width * height; i++){
			colors[i] = color[i];
		}
	}

	@Override
	protected int getColorInt(int idx, boolean singleLayerPreview) {
		if(colors[idx] == null){
			return 0;
		}
		return ColorUtility.toInteger(colors[idx]) | ( 0xff000000);
	}

	@Override
	public void outputLayerInfo(ObjectOutputStream oos, FileIO fio) throws IOException {
		// データは特に持たない
	}


}
