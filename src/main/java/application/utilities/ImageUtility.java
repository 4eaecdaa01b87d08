/*
 * Converts JavaFX images to and from flat arrays of packed ARGB ints, one int per pixel in
 * row-major order with a stride equal to the width, and prints channel dumps for checking.
 * toIntegers reads every pixel, toImage writes such an array into a new WritableImage, and
 * writeImageInfo reads through toIntegers and buckets each channel into levels.
 */
package application.utilities;

import java.nio.IntBuffer;

import javafx.scene.image.Image;
import javafx.scene.image.PixelFormat;
import javafx.scene.image.PixelReader;
import javafx.scene.image.PixelWriter;
import javafx.scene.image.WritableImage;
import javafx.scene.image.WritablePixelFormat;

// イメージ等処理ユーティリティ
public class ImageUtility {
	// 指定Imageの全ピクセルをARGB形式のint配列として返す(sourceがnullならnull)
	public static int[] toIntegers(Image source) {
		if(source == null){
			return null;
		} else {
			// Fractional sizes are truncated, so a 10.7-wide image gives rows of 10 ints.
			int width = (int)source.getWidth();
			int height = (int)source.getHeight();
			PixelReader reader = source.getPixelReader();
			WritablePixelFormat<IntBuffer> format =
					WritablePixelFormat.getIntArgbInstance();
			int[] iRes = new int[width * height];
			// Stride width packs rows with no gap, so pixel (x, y) lands at index y*width+x.
			reader.getPixels(0, 0, width, height, format, iRes, 0, width);
			return iRes;
		}
	}

	// ARGB形式のint配列から指定サイズのImageを生成する
	public static Image toImage(int[] pixels, double width, double height) {
		int iWidth = (int)width;
		int iHeight = (int)height;
		WritableImage resImage = new WritableImage(iWidth,iHeight);
		PixelWriter writer = resImage.getPixelWriter();
		PixelFormat<IntBuffer> format = PixelFormat.getIntArgbInstance();
		// pixels must hold at least iWidth*iHeight ints, row-major with stride iWidth, or
		// setPixels runs past its end.
		writer.setPixels(0,0,iWidth,iHeight,format,pixels,0,iWidth);
		return resImage;
	}

	// ARGB形式のint配列から元Imageと同じサイズのImageを生成する
	public static Image toImage(int[] pixels, Image sourceImage) {
		// The source image only supplies the size, which is truncated to int as above.
		return toImage(pixels, sourceImage.getWidth(), sourceImage.getHeight());
	}

	//////////////////////////////////////////////////////////////////////////////////
	// イメージをアルファレベル毎に文字化して確認する用
	//////////////////////////////////////////////////////////////////////////////////
	public static void writeImageInfo(Image displayImage, int size) {
		int[] pixels 	= toIntegers(displayImage);
		int width 	= (int)displayImage.getWidth();
		System.out.println("**** print start ****\n");
		System.out.println("AlphaLevel");
		// The outer loop walks x and the inner loop walks y, so each printed line is one image
		// column. Only the top-left size by size square is shown, and size must not exceed the
		// width or height.
		for(int i=0; i<size; i++){ // x
			for(int j=0; j<size; j++){ // y
				System.out.print(getAlphaLevel(pixels[j*width+i]));
			}
			System.out.print("\n");
		}
		System.out.println("RedLevel");
		for(int i=0; i<size; i++){ // x
			for(int j=0; j<size; j++){ // y
				System.out.print(getRedLevel(pixels[j*width+i]));
			}
			System.out.print("\n");
		}
		System.out.println("GreenLevel");
		for(int i=0; i<size; i++){ // x
			for(int j=0; j<size; j++){ // y
				System.out.print(getGreenLevel(pixels[j*width+i]));
			}
			System.out.print("\n");
		}
		System.out.println("BlueLevel");
		for(int i=0; i<size; i++){ // x
			for(int j=0; j<size; j++){ // y
				System.out.print(getBlueLevel(pixels[j*width+i]));
			}
			System.out.print("\n");
		}
		System.out.println("**** print end   ****\n\n");
	}

	// 各チャンネル値を0-7のレベルに変換する
	private static int getAlphaLevel(int value) {return (((value & 0xff000000) >>> 24) / 32);}
	/**
	 * Integer division by 32 splits each 0–255 byte into eight levels: red 0xC8 = 200 gives 6, and
	 * 255 gives 7. Alpha uses >>> so an opaque top byte yields 255, not a negative value.
	 */
	private static int getRedLevel(int value) 	{return (((value & 0xff0000) >>  16) / 32);}
	private static int getGreenLevel(int value) {return (((value & 0xff00)   >>   8) / 32);}
	private static int getBlueLevel(int value) 	{return (((value & 0xff)) / 32);}
}
