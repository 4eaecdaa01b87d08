/*
 * Decodes an image once into parallel per-pixel arrays, each indexed by x + y*width. Each pixel
 * lands in exactly one class: a SpecialColor, an IndexType, or an "other" color. The arrays of the
 * classes a pixel does not belong to hold null at its position. For index pixels, shadow is 1
 * minus brightness and bright is 1 minus saturation, so pure red gives 0 for both. The class never
 * modifies the arrays after construction, and the getters return them or single entries from them.
 */
package application;

import enums.IndexType;
import enums.SpecialColor;

import java.nio.IntBuffer;

import javafx.scene.image.Image;
import javafx.scene.image.PixelReader;
import javafx.scene.image.WritablePixelFormat;
import javafx.scene.paint.Color;

public class ImageAnalyzer {
	private final int width;
	private final int height;
	private final Color[] srccolor;
	private final SpecialColor[] spcolors;
	private final IndexType[] indexes;
	private final Double[] shadows;
	private final Double[] brights;
	private final Color[] others;

	/**
	 * @return int width
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @return int height
	 */
	public int getHeight() {
		return height;
	}

	public ImageAnalyzer(final Image dimg) {
		// Width and height are truncated to ints, and the pixels are read row by row with a
		// scanline stride of width, so pixel (x, y) lands at index x + y*width.
		this.width = (int) dimg.getWidth();
		this.height = (int) dimg.getHeight();

		// ピクセルデータの格納領域
		final int[] pixels = new int[width * height];
		// 読み込み形式の決定。ARGBでよい。
		final WritablePixelFormat<IntBuffer> format = WritablePixelFormat.getIntArgbInstance();
		// 当然ピクセルリーダーも必要
		final PixelReader pxreader = dimg.getPixelReader();
		// ピクセルデータの取得
		pxreader.getPixels(0, 0, width, height, format, pixels, 0, width);

		// 特殊色領域
		spcolors = new SpecialColor[width * height];
		// 索引色領域
		indexes = new IndexType[width * height];
		// 陰影領域
		shadows = new Double[width * height];
		// 明るさ領域
		brights = new Double[width * height];
		// その他領域
		others = new Color[width * height];

		// 色情報領域
		srccolor = new Color[width * height];

		// 取得
		for (int i = 0; i < width * height; i++) {
			// 色情報領域に色情報登録
			srccolor[i] = ColorUtility.toColor(pixels[i]);

			// 特殊色領域から登録
			spcolors[i] = ColorUtility.getSpecialColorType(pixels[i]);
			// 特殊色の場合
			if (spcolors[i] != null) {
				// 各領域の無効化
				indexes[i] = null;
				// Special colors take precedence: a matching pixel is never classified by hue, so
				// its index, shadow, bright and other entries all stay null.
				shadows[i] = null;
				brights[i] = null;
				others[i] = null;
			} else {
				// 索引色領域から登録
				indexes[i] = ColorUtility.getIndexType(pixels[i]);
				// 索引色の場合
				if (indexes[i] != null) {
					// 陰影領域に陰影データを登録
					shadows[i] = 1.0 - ColorUtility.toColor(pixels[i]).getBrightness();
					// 明るさ領域に明るさデータを登録
					brights[i] = 1.0 - ColorUtility.toColor(pixels[i]).getSaturation();
					// その他領域の無効化
					others[i] = null;
				} else {
					// 各領域の無効化
					shadows[i] = null;
					// Only pixels that are neither special nor index colors get a non-null entry
					// in others, holding their source color.
					brights[i] = null;
					// その他領域にデータ登録
					others[i] = srccolor[i];
				}
			}
		}
	}

	/**
	 * 特殊色領域から指定座標の情報を取り出す。
	 * 
	 * @return SpecialColor
	 */
	public SpecialColor getSpecialColor(final int x,
			final int y) {
		return spcolors[getPixelPosition(x, y)];
	}

	/**
	 * 索引色領域から指定座標の情報を取り出す。
	 * 
	 * @return IndexType
	 */
	public IndexType getIndexType(final int x,
			final int y) {
		return indexes[getPixelPosition(x, y)];
	}

	/**
	 * 明るさ領域から、指定座標の明るさ情報を取り出す。
	 * 
	 * @return Double 明るさの濃淡（0~1）
	 */
	public Double getBright(final int x,
			final int y) {
		return brights[getPixelPosition(x, y)];
	}

	/**
	 * The array itself is returned, so callers see, and can alter, the analyzer's data.
	 */
	public Double[] getBrights() {
		return brights;
	}

	/**
	 * 陰影領域から、指定座標の陰影情報を取り出す。
	 * 
	 * @return Double 陰影の濃淡（0~1）
	 */
	public Double getShadow(final int x,
			final int y) {
		return shadows[getPixelPosition(x, y)];
	}

	public Double[] getShadows() {
		return shadows;
	}

	/**
	 * その他で抜き出された領域の色情報を取り出す。
	 * 
	 * @return Color[] その他領域の色情報
	 */
	public Color[] getOthers() {
		return others;
	}

	/**
	 * 座標変換メソッド
	 * x,y座標から、1次元配列の何番目の座標か変換する
	 * 
	 * @return int
	 */
	private int getPixelPosition(final int x,
			final int y) {
		// For example, with width 10 the point (3, 2) maps to 3 + 2*10 = 23.
		return x + (y * width);
	}

	public IndexType[] getIndexAll() {
		return indexes;
	}

	/**
	 * @return the spcolors
	 */
	public SpecialColor[] getSpecials() {
		return spcolors;
	}
}
