/*
 * Converts between packed ARGB ints and JavaFX Color objects, compares colors, classifies a pixel
 * as a SpecialColor or an IndexType, and mixes colors. All int forms use the 8-bit layout
 * alpha<<24 | red<<16 | green<<8 | blue, so toColor, toInteger, getColorInt and the private
 * channel getters agree with one another. blendColors and multiply build on them to mix colors,
 * and getIndexType decides whether a pixel falls in an index color region.
 */
package application;

import enums.IndexType;
import enums.SpecialColor;

import javafx.scene.paint.Color;

public class ColorUtility {

	/**
	 * 32ビット整数を色オブジェクトに変える．
	 * 
	 * @param integer
	 *            色を含む32ビット整数（ARGB）
	 * @return 色オブジェクト
	 */
	public static Color toColor(final int integer) {
		// The unsigned shift stops the top byte from sign-extending. Alpha becomes an opacity in
		// 0..1, for example 0x80 gives 128/255 ≈ 0.502, while the color channels stay in 0..255
		// for Color.rgb.
		final double da = ((integer >>> 24) & 0xFF) / 255.0;
		final int ir = (integer >>> 16) & 0xFF;
		final int ig = (integer >>> 8) & 0xFF;
		final int ib = integer & 0xFF;

		return Color.rgb(ir, ig, ib, da);
	}

	/**
	 * 色オブジェクトを32ビット整数に変える．
	 * 
	 * @param color
	 *            色オブジェクト
	 * @return 32ビット整数（ARGB）
	 */
	public static int toInteger(final Color color) {
		// Each component is scaled back to 0..255 and truncated, so a value that is not an exact
		// multiple of 1/255 rounds down. Opacity 1.0 gives 255<<24, which makes the int negative.
		final int ia = (int) (color.getOpacity() * 255) << 24;
		final int ir = (int) (color.getRed() * 255) << 16;
		final int ig = (int) (color.getGreen() * 255) << 8;
		final int ib = (int) (color.getBlue() * 255);

		return ia | ir | ig | ib;
	}

	/**
	 * 第1引数と第2引数の二つの色が同じ色かを比較するメソッド．
	 * <p>
	 * 内部でhashCodeを使っているので処理としては早い．
	 *
	 * @param c1
	 *            比較したい色1
	 * @param c2
	 *            比較したい色2
	 * @return 色が一緒の場合はtrue，異なる場合はfalse．
	 */
	public static boolean isSameColor(final Color c1, final Color c2) {
		if (c1.hashCode() == c2.hashCode()) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isSameColor(final int i1, final int i2) {
		if (i1 == i2) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isSameColor(final int i1, final Color c2) {
		if (ColorUtility.isSameColor(ColorUtility.toColor(i1), c2)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 透過色かを判定するメソッド．
	 * 
	 * @param i1
	 *            判定したい色（ARGB int形式）
	 * @return 透過色ならtrue
	 */
	public static boolean isTransparent(final int i1) {
		return ColorUtility.isSameColor(ColorUtility.toColor(i1),
				SpecialColor.TRANSPARENT.getColor());
	}

	/**
	 * 透過色かを判定するメソッド．
	 * 
	 * @param c1
	 *            判定したい色
	 * @return 透過色ならtrue
	 */
	public static boolean isTransparent(final Color c1) {
		return ColorUtility.isSameColor(c1, SpecialColor.TRANSPARENT.getColor());
	}

	/**
	 * 引数の色が特殊色かを判定する．
	 * 
	 * @param compare
	 *            比較対象の色
	 * @return 特殊色ならその色をリターン．違うならnullを返す．
	 */
	public static SpecialColor getSpecialColorType(final int compare) {
		final Color color = ColorUtility.toColor(compare);
		// The first SpecialColor in declaration order whose color matches is returned.
		for (SpecialColor spcolor : SpecialColor.values()) {
			if (isSameColor(color, spcolor.getColor())) {
				return spcolor;
			}
		}
		return null;
	}

	/**
	 * 色相から該当する色を判定する．
	 * 
	 * @param src
	 *            比較対象（ARGB int形式）
	 * @return 含まれる色を返す．明るさ0の黒も白もない．見つからなければnull．
	 */
	public static IndexType getIndexType(final int src) {
		// 色オブジェクト生成
		final Color color = ColorUtility.toColor(src);
		// 明度，彩度を算出
		final double brightness = color.getBrightness();
		// The filter below keeps only vivid pixels: full brightness with saturation above 0.3, or
		// full saturation with brightness above 0.3. Pure red passes, while gray or dark pixels
		// fall through to null.
		final double saturation = color.getSaturation();
		// 判別の前にまずは黒や白の色は省く．
		if ((brightness >= 1.0 && saturation > 0.3) || (saturation >= 1.0 && brightness > 0.3)) {
			// indexの色だけチェックする．一致したら終わり．
			for (IndexType type : IndexType.values()) {
				// When max exceeds min, the hue must lie inside [min, max]. Otherwise the range
				// wraps past 360, so with min 330 and max 30 a hue of 350 or of 10 matches. The
				// first type in declaration order that matches wins.
				if (type.getDegreeMax() > type.getDegreeMin()) {
					if (color.getHue() >= type.getDegreeMin()
							&& color.getHue() <= type.getDegreeMax()) {
						return type;
					}
				} else {// 色相の範囲が360度をまたぐ場合．
					if (color.getHue() >= type.getDegreeMin()
							|| color.getHue() <= type.getDegreeMax()) {
						return type;
					}
				}
			}
		}
		// indexの色に当てはまらなければ何もしない．
		return null;
	}

	public static int getColorInt(final int red, final int green, final int blue) {
		return ColorUtility.getColorInt(red, green, blue, 255);
	}

	public static int getColorInt(final int red, final int green, final int blue,
			final int alpha) {
		// Each argument is masked to its low 8 bits, so a value out of range wraps instead of
		// clamping, for example 256 becomes 0.
		final int ia = (alpha & 0xFF) << 24;
		final int ir = (red & 0xFF) << 16;
		final int ig = (green & 0xFF) << 8;
		final int ib = blue & 0xFF;
		return ia | ir | ig | ib;
	}

	/**
	 * 二つの色を比重を與えて、バランスを取る。
	 * 
	 * @param color_min
	 *            色１（argb int型）
	 * @param color_max
	 *            色２（argb int型）
	 * @param weight
	 *            色２の混ざり具合。
	 * @return 混ぜた色（argb int型）
	 */
	public static int blendColors(final int color_min, final int color_max, final double weight) {
		final int a0 = ColorUtility.getAlpha(color_min);
		final int a1 = ColorUtility.getAlpha(color_max);
		final int r0 = ColorUtility.getRed(color_min);
		final int r1 = ColorUtility.getRed(color_max);
		final int g0 = ColorUtility.getGreen(color_min);
		final int g1 = ColorUtility.getGreen(color_max);
		final int b0 = ColorUtility.getBlue(color_min);
		final int b1 = ColorUtility.getBlue(color_max);
		// Linear interpolation per channel, truncated to int. Weight 0 yields color_min and weight
		// 1 yields color_max. Red values of 0 and 255 at weight 0.5 give 127.5, which is stored as
		// 127.
		final double ar = a0 * (1 - weight) + a1 * weight;
		final double rr = r0 * (1 - weight) + r1 * weight;
		final double gr = g0 * (1 - weight) + g1 * weight;
		final double br = b0 * (1 - weight) + b1 * weight;
		return ColorUtility.getColorInt((int) rr, (int) gr, (int) br, (int) ar);
	}

	private static int getAlpha(final int color) {
		return (color & 0xFF000000) >>> 24;
	}

	private static int getRed(final int color) {
		return (color & 0x00FF0000) >>> 16;
	}

	private static int getGreen(final int color) {
		return (color & 0x0000FF00) >>> 8;
	}

	private static int getBlue(final int color) {
		return color & 0x000000FF;
	}

	public static int toGrayScaling(final int color) {
		return ColorUtility.toInteger(ColorUtility.toColor(color).grayscale());
	}

	public static int multiply(final int src, final int blend, final double weight) {
		// 色データから計算のためにColor型に戻す。
		final Color cSource = ColorUtility.toColor(src);
		// -1 is 0xFFFFFFFF, opaque white, so weight 0 leaves the source unchanged and weight 1
		// multiplies by the full blend color.
		final Color cBlend = ColorUtility.toColor(ColorUtility.blendColors(-1, blend, weight));

		// 各チャンネルを乗算する。
		final double dRed = cSource.getRed() * cBlend.getRed();
		final double dGreen = cSource.getGreen() * cBlend.getGreen();
		final double dBlue = cSource.getBlue() * cBlend.getBlue();
		// 0〜1の間にあるので255をかけてアジャスト
		final int iRed = (int) (dRed * 255);
		final int iGreen = (int) (dGreen * 255);
		final int iBlue = (int) (dBlue * 255);
		// Color.rgb with three arguments is opaque, so the source alpha is dropped. For example,
		// red 0.5 times red 0.5 gives 0.25, which is stored as 63.
		return ColorUtility.toInteger(Color.rgb(iRed, iGreen, iBlue));
	}
}
