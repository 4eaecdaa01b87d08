/*
 * Builds layers from an imported image. createLayer runs an ImageAnalyzer once and returns five
 * layers in a fixed order: index, shadow, brightness, other, special. getIndexLayer builds a
 * replacement index layer from a paint image, reusing the index data of the model's current index
 * layer. It returns null when the pixel counts differ.
 */
package application.layer;

import application.ImageAnalyzer;
import application.Model;

import enums.LayerType;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.image.Image;

public class LayerFactory {

	public static List<ALayer> createLayer(Image importImg , Model model){
		ImageAnalyzer analyzer = new ImageAnalyzer(importImg);
		List<ALayer> res = new ArrayList<>();

		final int width = (int) importImg.getWidth();
		final int height = (int) importImg.getHeight();
		// Null colours and textures make LayerIndex fill in the initial colour of each IndexType,
		// with no texture.
		LayerIndex lIndex = new LayerIndex(LayerType.INDEX, width, height,
				null, null,
				analyzer.getIndexAll(), model);
		res.add(lIndex);

		LayerShadow lShadow = new LayerShadow(LayerType.SHADOW, width, height, analyzer.getShadows(), model);
		res.add(lShadow);

		LayerBright lBrightness = new LayerBright(LayerType.BRIGHTNESS, width, height, analyzer.getBrights(), model);
		res.add(lBrightness);

		LayerOther lOther = new LayerOther(LayerType.OTHER, width, height, analyzer.getOthers());
		res.add(lOther);

		LayerSpecialColor lSpecial = new LayerSpecialColor(LayerType.SPECIAL, width, height, analyzer.getSpecials());
		res.add(lSpecial);

		return res;
	}

	public static LayerIndex getIndexLayer(Image img , Model model ,Path importFile){
		final int width = (int) img.getWidth();
		final int height = (int) img.getHeight();

		// Expects the model to already hold an index layer. Building the new layer resets the model's
		// paint flag to false, so a rejected image is turned away before it is built.
		LayerIndex oldLayer =(LayerIndex) model.getLayer(LayerType.INDEX);

		// Example: an old 100x50 layer has 5000 pixels. A new 100x40 image has 4000, so the method
		// returns null and the model keeps its current layer.
		if(oldLayer.getPixelsCount() != width * height){
			return null;
		}

		return new LayerIndex(LayerType.INDEX, width, height,importFile, img, oldLayer, model);
	}
}
