/*
 * Collects a ColorListItem, holding the ARGB value and coordinates, for each pixel whose color
 * ColorUtility.isTransparent does not report as transparent. A null image leaves the list empty.
 */
package application.drawing;

import application.ColorUtility;

import java.util.ArrayList;

import javafx.scene.image.Image;
import javafx.scene.image.PixelReader;
import javafx.scene.paint.Color;

public class ColorList extends ArrayList<ColorListItem> {
	/**
	 * コンストラクタ
	 */
	public ColorList(Image srcImage) {
		if(srcImage == null){
			return;
		}
		PixelReader pxread = srcImage.getPixelReader();
		int width = (int)srcImage.getWidth();
		int height = (int)srcImage.getHeight();
		// Columns form the outer loop, so items come out ordered by x first, then by y.
		for(int x=0;x<width;x++){
			for(int y=0;y<height;y++){
				int cint = pxread.getArgb(x, y);
				Color c = ColorUtility.toColor(cint);
				if(!ColorUtility.isTransparent(c)){
					this.add(new ColorListItem(cint, x, y));
				}
			}
		}
	}
}
