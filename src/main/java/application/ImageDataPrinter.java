/*
 * Prints an analyzed image to standard output as four character grids, for special color, index,
 * bright and shadow, each under a title banner. Each printed row is one x column with y running
 * across, so the grid is transposed against the usual image layout. Null cells print as a space.
 */
package application;

import enums.IndexType;
import enums.SpecialColor;

public class ImageDataPrinter {
	/** 全データを出力します。 */
	public static void printAll(ImageAnalyzer data) {
		int width = data.getWidth();
		int height = data.getHeight();
		printTitle("共通情報");
		System.out.println("画像読み込み完了...W:" + width + ",H:" + height);
		printTitle("特殊色情報");
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				// Transparent special colors show as 9 and other special colors show as 0.
				String value = filterSpecialColor(data.getSpecialColor(x, y));
				System.out.print(value);
			}
			System.out.print("\n");
		}
		printTitle("インデックス情報");
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				String value = filterIndex(data.getIndexType(x, y));
				System.out.print(value);
			}
			System.out.print("\n");
		}
		printTitle("光沢情報");
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				Double value = data.getBright(x, y);
				if( value == null) {
					System.out.print(" ");
				}else {
					// Scales by 9 and truncates toward zero, so 0.5 prints 4; a value between 0
					// and 1 gives one digit, and exactly 1 gives 9.
					System.out.print((int)(value * 9));
				}
			}
			System.out.print("\n");
		}
		printTitle("影情報");
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				Double value = data.getShadow(x, y);
				if( value == null) {
					System.out.print(" ");
				}else {
					System.out.print((int)(value * 9));
				}
			}
			System.out.print("\n");
		}
	}

	/** インデックス情報を文字列に加工します */
	private static String filterIndex(IndexType index) {
		if(index == null) {
			return " ";
		}
		switch(index) {
		case INDEX1:return "1";
		case INDEX2:return "2";
		case INDEX3:return "3";
		case INDEX4:return "4";
		case INDEX5:return "5";
		case INDEX6:return "6";
		case INDEX7:return "7";
		case INDEX8:return "8";
		case INDEX9:return "9";
		case INDEXA:return "A";
		case INDEXB:return "B";
		case INDEXC:return "C";
		// Any constant not listed above prints 0.
		default:
			return "0";
		}
	}

	/** タイトルを表示します */
	private static void printTitle(String string) {
		// The leading newline separates this banner from the previous grid, whose last row already
		// ended with its own newline.
		System.out.println("\n*****  " + string + "  *****");
	}
	/** 特殊色情報を文字列に加工します */
	private static String filterSpecialColor(SpecialColor spcolor) {
		if(spcolor == null) {
			return " ";
		}
		if(spcolor.isTransparent()) {
			return "9";
		}else {
			return "0";
		}
	}
	
}
