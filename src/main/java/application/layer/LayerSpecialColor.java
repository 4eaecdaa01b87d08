/*
 * Keeps its own copy of the per-pixel SpecialColor values and draws each one as its colour. Null
 * pixels are left at 0. getData exposes the stored values, and saving writes nothing.
 */
package application.layer;

import application.ColorUtility;
import application.FileIO;

import enums.IndexType;
import enums.LayerType;
import enums.SpecialColor;

import java.io.IOException;
import java.io.ObjectOutputStream;

import javafx.scene.paint.Color;

public class LayerSpecialColor extends ALayer {

	private Color[] colors;
	private SpecialColor[] data;

	public LayerSpecialColor(LayerType type, final int width, final int height, SpecialColor[] data) {
		super(type, width, height);

		colors = new Color[IndexType.values().length];
		for(int i = 0; i < IndexType.values().length; i++){
			int indexint = IndexType.values()[i].getInitColorInt();
			colors[i] = ColorUtility.toColor(indexint);
		}

		this.data = new SpecialColor[data.length];
		for(int i = 0; i < data.length; i++){
			this.data[i] = data[i];
		}
	}

	@Override
	protected int getColorInt(int idx, boolean singleLayerPreview) {

		if (data[idx] != null) {
			// The colour is converted as it is, so unlike LayerOther its alpha is not forced
			// opaque.
			return ColorUtility.toInteger(data[idx].getColor());
		}
		return 0;
	}

	@Override
	public void outputLayerInfo(ObjectOutputStream oos, FileIO fio) throws IOException {
		// データは出力されない
	}

	public SpecialColor getData(int index) {
		return data[index];
	}
}
