/*
 * Holds one pixel sample: the ARGB integer it was built from, the JavaFX Color converted from that
 * integer once at construction, and its x and y coordinates, all final.
 */
package application.drawing;

import application.ColorUtility;

import javafx.scene.paint.Color;

public class ColorListItem{
	/**
	 * イメージ上の色
	 */
	private final Color color;
	/**
	 * 作成された時の色情報(かわれらない)
	 */
	private final int intcolor;
	/**
	 * 情報を取得したX座標 Y座標
	 */
	private final int x;
	private final int y;

	public ColorListItem(int color,int x,int y){
		this.intcolor = color;
		this.color = ColorUtility.toColor(color);
		this.x = x;
		this.y = y;
	}
	public Color getColor(){
		return this.color;
	}
	public int getColorInt(){
		return this.intcolor;
	}
	public int getX(){
		return this.x;
	}
	public int getY(){
		return this.y;
	}
}
