package enums;

import javafx.scene.paint.Color;

// 特殊色定義 - 出力画像の形式が予約している色
// 呼び出し側はSpecialColor.TRANSPARENTの形で呼び出す
public enum SpecialColor {
	// 透過色
	TRANSPARENT(0xE7FFFF, "T"),
	// 窓
	WINDOW1(0x57656F, "W"),
	WINDOW2(0x7F9BF1, "W"),
	WINDOW3(0xC1B1D1, "W"),
	WINDOW4(0x4D4D4D, "W"),
	// 光
	LIGHT1(0xFFFF53, "L"),
	LIGHT2(0xFF211D, "L"),
	LIGHT3(0x01DD01, "L"),
	LIGHT4(0xE3E3FF, "L"),
	LIGHT5(0xFF017F, "L"),
	LIGHT6(0x0000FF, "L"),
	// 暗くならない灰色
	GRAY1(0x6B6B6B, "G"),
	GRAY2(0x9B9B9B, "G"),
	GRAY3(0xB3B3B3, "G"),
	GRAY4(0xC9C9C9, "G"),
	GRAY5(0xDFDFDF, "G"),
	// プレイヤー色（窓・灰色・光のどれでもない）
	PLAYER1(0x244B67, "P"),
	PLAYER2(0x395E7C, "P"),
	PLAYER3(0x4C7191, "P"),
	PLAYER4(0x6084A7, "P"),
	PLAYER5(0x7497BD, "P"),
	PLAYER6(0x88ABD3, "P"),
	PLAYER7(0x9CBEE9, "P"),
	PLAYER8(0xB0D2FF, "P"),
	PLAYER9(0x7B5803, "P"),
	PLAYER10(0x8E6F04, "P"),
	PLAYER11(0xA18605, "P"),
	PLAYER12(0xB49D07, "P"),
	PLAYER13(0xC6B408, "P"),
	PLAYER14(0xD9CB0A, "P"),
	PLAYER15(0xECE20B, "P"),
	PLAYER16(0xFFF90D, "P");

	private final Color color;
	private final String kind;

	/**
	 * The colour is built opaque from its RGB value, since pixels are matched through
	 * ColorUtility.isSameColor, which compares hash codes that include the alpha.
	 */
	SpecialColor(int rgb, String kind){
		this.color = Color.rgb((rgb >>> 16) & 0xFF, (rgb >>> 8) & 0xFF, rgb & 0xFF);
		this.kind  = kind;
	}

	// 色getter
	public Color getColor(){ return color; }

	// 透過色か
	public boolean isTransparent(){ return kind.equals("T"); }

	// 窓か
	public boolean isWindow(){ return kind.equals("W"); }

	// 灰色か
	public boolean isGray(){ return kind.equals("G"); }

	// 光か
	public boolean isLight(){ return kind.equals("L"); }

}
