/*
 * Draws a layer in which each pixel holds an IndexType, or null when empty. Each type maps to an
 * IndexInformation that supplies a colour and an optional texture. getColorInt first checks the
 * model's paint flag. When the flag is set, it shows the loaded paint image. Otherwise it shows
 * either the user's colour and texture mix or, in single-layer preview, each type's initial
 * colour. Saving follows the same flag: it writes either the colours and texture paths or the
 * paint file path. Every constructor resets the model's paint flag to false.
 */
package application.layer;

import application.ColorUtility;
import application.FileIO;
import application.Model;
import application.utilities.ImageUtility;

import enums.FileIndex;
import enums.IndexType;
import enums.LayerType;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.image.Image;
import javafx.scene.paint.Color;

public class LayerIndex extends ALayer {

	/**
	 * Bound to the model's PaintLoadedProperty, so every LayerIndex reads the same flag.
	 */
	private BooleanProperty usingPaintProperty;
	private int[] paintData;
	private Path paintPath;
	private Map<IndexType, IndexInformation> infos = new HashMap<>();
	private IndexType[] data;

	public LayerIndex(LayerType type, final int width, final int height,
			Color[] colors,
			Path[] textures,
			IndexType[] data,
			Model model) {
		super(type, width, height);

		if (colors == null) {
			for(int i = 0; i < IndexType.values().length; i++){
				IndexType index = IndexType.values()[i];
				IndexInformation info = new IndexInformation(model, ColorUtility.toColor(index.getInitColorInt()), width, height);
				infos.put(index, info);
			}
		} else {
			// colors[i] and textures[i] pair with IndexType.values()[i], so both arrays follow the
			// enum's declaration order. textures must be at least as long as colors.
			for(int i = 0; i < colors.length; i++){
				IndexType index = IndexType.values()[i];
				IndexInformation info = new IndexInformation(model, colors[i], textures[i], width, height);
				infos.put(index, info);
			}
		}

		if(data != null){
			// Copied element by element, so the layer holds its own array.
			this.data = new IndexType[data.length];
			for(int i = 0; i < data.length; i++){
				this.data[i] = data[i];
			}
		}
		else{
			// With no data every pixel is null, and getColorInt returns 0 for each one unless
			// paint is in use.
			this.data = new IndexType[width * height];
		}

		this.usingPaintProperty = new SimpleBooleanProperty();
		usingPaintProperty.bind(model.PaintLoadedProperty());

		// This sets the model's property, not the bound local one, because setting a bound
		// property throws. The binding on the line above then reads false as well.
		model.PaintLoadedProperty().set(false);

		paintData = null;
		paintPath = null;
	}

	public LayerIndex(LayerType type, final int width, final int height,
			Path importFile,
			Image paintImage,
			LayerIndex source,
			Model model) {
		// The index data of the replaced layer is kept, so the index colours draw again once the
		// paint flag is cleared.
		this(type, width, height, null, null, source.data, model);

		this.paintPath = importFile;
		// The image the caller already read from importFile, so the file is not read twice.
		this.paintData = ImageUtility.toIntegers(paintImage);
	}


	@Override
	protected int getColorInt(int idx, boolean singleLayerPreview) {

		// The paint image wins over both preview modes.
		if (usingPaintProperty.get()) {
			return getPaintColor(idx);
		}

		if (singleLayerPreview == false) {
			return getRealColor(idx);
		}

		// Single-layer preview shows the fixed initial colour of the type and ignores the user's
		// colour and texture.
		if (data[idx] != null) {
			return data[idx].getInitColorInt();
		}

		return 0;

	}

	private int getPaintColor(int idx) {
		return paintData[idx];
	}

	private int getRealColor(int index) {

		IndexType type = data[index];
		// This returns null for an empty pixel, but iInfo is only used after the null check below.
		IndexInformation iInfo = getIndexInformation(type);

		if (type != null) {
			int cIndex = ColorUtility.toInteger(iInfo.getColor());

			if (iInfo.getPath() != null) {
				// Textures are loaded at the layer's width and height, so the same pixel index
				// addresses them.
				int cTexture = iInfo.getTextureData(index);

				// Monochrome mode turns the texture pixel to grayscale and multiplies it with the
				// index colour, weighted by level. Otherwise the index colour and the texture are
				// blended by level.
				if (iInfo.getMonoColored()) {
					Color cModTexture = ColorUtility.toColor(cTexture).grayscale();
					return ColorUtility.multiply(cIndex, ColorUtility.toInteger(cModTexture), iInfo.getLevel());

				} else {
					return ColorUtility.blendColors(cIndex, cTexture, iInfo.getLevel());
				}
			} else {
				return cIndex;
			}

		} else {
			return 0;
		}
	}

	public IndexInformation getIndexInformation(IndexType type) {
		if (type != null) {
			return infos.get(type);
		}

		return null;
	}

	public void unbindPropertyAll() {
		for(IndexInformation info : infos.values()){
			info.getColorProperty().unbind();
			info.PathProperty().unbind();
			info.MonoColoredProperty().unbind();
			info.LevelProperty().unbind();
		}
	}

	@Override
	public void outputLayerInfo(ObjectOutputStream oos, FileIO fio) throws IOException {
		// Colours and paths are written in IndexType declaration order. Texture paths are relative
		// to the project file, and an empty string marks a type with no texture.
		if (usingPaintProperty.get() == false) {
			int[] iValue = new int[IndexType.values().length];
			for(int i = 0; i < IndexType.values().length; i++){
				IndexInformation cInfo = infos.get(IndexType.values()[i]);
				iValue[i] = ColorUtility.toInteger(cInfo.getColor());
			}
			fio.writeToFile(oos, FileIndex.INDEXCOLOR, iValue);

			String[] sValue = new String[IndexType.values().length];
			for(int i = 0; i < IndexType.values().length; i++){
				IndexInformation cInfo = infos.get(IndexType.values()[i]);
				sValue[i] = cInfo.getPath(fio.getThisProjectFilePath());
			}
			fio.writeToFile(oos, FileIndex.TEXTUREPATH, sValue);
		} else {
			// Unlike texture paths, the paint path is written as stored and is not made relative.
			String pValue = paintPath.toFile().toString();
			fio.writeToFile(oos, FileIndex.PAINTPATH, new String[] { pValue });
		}

	}

	public void setInformations(Model model, Color[] colors, Path[] paths) {
		// If either array does not have exactly one entry per IndexType, the method returns
		// without changing anything.
		if (colors.length != IndexType.values().length) {
			return;
		}

		if (paths.length != IndexType.values().length) {
			return;
		}

		// The map gets brand-new IndexInformation objects, so properties or listeners attached to
		// the old ones no longer affect rendering.
		this.infos = new HashMap<>();

		// This local array hides the field of the same name; this.infos is the map.
		IndexInformation[] infos = new IndexInformation[IndexType.values().length];
		for(int i = 0; i < infos.length; i++){
			IndexInformation info = new IndexInformation(model, colors[i], paths[i], width, height);
			infos[i] = info;
		}

		for(int i = 0; i < IndexType.values().length; i++){
			this.infos.put(IndexType.values()[i], infos[i]);
		}

	}

	public IndexType getData(int i) {
		return data[i];
	}

	public boolean usingIndex(IndexType type) {

		// Scans every pixel, so the cost grows with width*height. Passing null reports whether any
		// pixel is empty.
		for (IndexType pixel : data) {
			if (pixel == type) {
				return true;
			}
		}

		return false;
	}

	public int getPixelsCount() {
		return width * height;
	}

	/**
	 * Matches on getOrder(), not on the enum's position. Returns null when no type has that order.
	 */
	public IndexType getIndexFromPosition(int index) {
		for (IndexType type : IndexType.values()) {
			if (type.getOrder() == index) {
				return type;
			}
		}
		return null;
	}

}
