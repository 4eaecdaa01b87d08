/*
 * Renders a fixed width-by-height raster layer as a JavaFX image. Each subclass supplies one ARGB
 * int per pixel through getColorInt(idx), and getImage asks for every pixel in row-major order and
 * writes them into a WritableImage. getImageView wraps that image and applies the blend mode of
 * the layer's LayerType, so stacked views combine. outputLayerInfo lets each subclass write its
 * own settings to a project stream.
 */
package application.layer;

import application.FileIO;

import enums.LayerType;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.IntBuffer;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.PixelFormat;
import javafx.scene.image.PixelWriter;
import javafx.scene.image.WritableImage;

public abstract class ALayer {

	protected final int width;
	protected final int height;

	protected int polyMin;
	protected int polyMax;

	private final LayerType type;

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public ALayer(LayerType type, final int width, final int height) {
		this.width = width;
		this.height = height;
		this.type = type;
	}

	public Image getImage(boolean singleLayerPreview){

		// One int per pixel, in the same row-major order as getPixelPosition, so the scanline
		// stride passed to setPixels below is width.
		int[] outColor = new int[width * height];

		for(int i  = 0; i < outColor.length; i++){
			outColor[i] = getColorInt(i ,singleLayerPreview);
		}

		final WritableImage wimg = new WritableImage(width, height);
		PixelFormat<IntBuffer> format = PixelFormat.getIntArgbInstance();
		PixelWriter pxwriter = wimg.getPixelWriter();
		// Offset 0 and scanline stride width match the flat array built above, so pixel idx lands
		// at column idx % width, row idx / width.
		pxwriter.setPixels(0, 0, width, height, format, outColor, 0 , width);

		return wimg;
	}

	public ImageView getImageView(){
		ImageView ivRes = new ImageView(getImage(false));
		ivRes.setBlendMode(type.getBlendMode());

		return ivRes;
	}

	/**
	 * idx runs from 0 to width*height-1. Implementations here return 0 for empty pixels, which the
	 * ARGB format used in getImage draws as fully transparent.
	 */
	protected abstract int getColorInt(int idx, boolean singleLayerPreview);

	protected int getColorInt(int x, int y, boolean singleLayerPreview){
		return getColorInt(getPixelPosition(x, y), singleLayerPreview);
	}

	/**
	 * Example: x=3, y=2, width=10 gives 3 + 2*10 = 23. There is no bounds check, so an x outside
	 * 0..width-1 maps to a pixel in another row.
	 */
	protected int getPixelPosition(int x,int y){
		return x + y * width;
	}

	public LayerType getType() {
		return type;
	}

	public abstract void outputLayerInfo(ObjectOutputStream oos, FileIO fio) throws IOException;
}
