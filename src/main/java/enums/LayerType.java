/*
 * Pairs each layer kind with a JavaFX blend mode and five ARGB colours read through getters: a max
 * and min for poly, a max and min for mono, and a null colour.
 */
package enums;

import javafx.scene.effect.BlendMode;

public enum LayerType {
	INDEX(			1, 0, 				0, 				0, 				0, 				0),
	/**
	 * Arguments run poly max, poly min, mono max, mono min, null, which is not the order of the
	 * field declarations.
	 */
	SHADOW(			2, 0xFF000000, 		0, 				0xFF0000FF, 	0xFFFFFFFF, 	0xFF00FFFF),
	/**
	 * The poly minimum 0x00FFFFFF is white with zero alpha, so it is fully transparent.
	 */
	BRIGHTNESS(		1, 0xFFFFFFFF, 		0x00FFFFFF, 	0xFFFFFF00, 	0xFF000000, 	0xFF00FFFF),
	SPECIAL(		1, 0, 				0, 				0, 				0, 				0),
	OTHER(			1, 0, 				0, 				0, 				0, 				0);

	private final BlendMode blendMode;
	private final int monoMaxColor;
	private final int monoMinColor;
	private final int polyMaxColor;
	private final int polyMinColor;
	private final int nullColor;

	LayerType(int blendMode, int polyMaxColor, int polyMinColor, int monoMaxColor, int monoMinColor, int nullColor) {
		// 1:通常合成 2:乗算合成 それ以外:なし
		switch(blendMode){
		case 1:
			this.blendMode = BlendMode.SRC_OVER;
			break;
		case 2:
			this.blendMode = BlendMode.MULTIPLY;
			break;
		default:
			this.blendMode = null;
			break;
		}
		this.monoMaxColor = monoMaxColor;
		this.monoMinColor = monoMinColor;
		this.polyMaxColor = polyMaxColor;
		this.polyMinColor = polyMinColor;
		this.nullColor = nullColor;
	}

	public BlendMode getBlendMode() { return this.blendMode; }

	public int getMonoMaxColor() { return this.monoMaxColor; }

	public int getMonoMinColor() { return this.monoMinColor; }

	public int getPolyMaxColor() { return this.polyMaxColor; }

	public int getPolyMinColor() { return this.polyMinColor; }

	public int getNullColor() { return this.nullColor; }
}
