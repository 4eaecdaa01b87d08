package application;

import application.layer.ALayer;

import enums.LayerType;

import java.nio.IntBuffer;

import javafx.scene.image.Image;
import javafx.scene.image.PixelFormat;
import javafx.scene.image.PixelReader;
import javafx.scene.image.PixelWriter;
import javafx.scene.image.WritableImage;
import javafx.scene.image.WritablePixelFormat;

//WritableImageの画像加工機能を集約させる
public class WritableImageUtility {
	private final Model model;

	public WritableImageUtility(Model model){
		this.model = model;
	}

	//イメージから特殊カラーを削除して返す
	public Image deleteSpecialColor(Image imgTemp, ALayer layer){

		//特殊レイヤーに無い特殊カラーの赤成分を1減らす
		int width = (int)imgTemp.getWidth();
		int height = (int)imgTemp.getHeight();
		PixelReader tempReader = imgTemp.getPixelReader();
		WritablePixelFormat<IntBuffer> readFormat = WritablePixelFormat.getIntArgbInstance();

		// Both images are read as non-premultiplied ARGB ints at the size of imgTemp. The special
		// layer image must be at least that large.
		int[] tempData = new int[width * height];
		PixelReader spcReader = model.getLayer(LayerType.SPECIAL).getImage(true).getPixelReader();
		int[] spcData = new int[width * height];
		tempReader.getPixels(0, 0, width, height, readFormat, tempData, 0, width);
		spcReader.getPixels(0, 0, width, height, readFormat, spcData, 0, width);

		// Where the special layer pixel is 0, a pixel still matching a special color gets its red
		// moved by one so it no longer matches exactly: lowered, or raised from 0. For example,
		// 0xFFFF00FF would become 0xFFFE00FF and 0xFF0000FF would become 0xFF0100FF.
		for(int i = 0; i < width * height; i++){
			//特殊カラーの存在確認をする
			if(spcData[i] == 0){
				//特殊カラーが存在した場合加工する
				if(ColorUtility.getSpecialColorType(tempData[i]) != null){
					//赤成分を抽出し、減算する（0の場合は加算する）
					int iRed = (tempData[i] & 0x00ff0000) >>> 16;
					iRed = (iRed > 0) ? iRed - 1 : 1;
					//当てはめる
					tempData[i] = ~0x00ff0000 & tempData[i];
					tempData[i] = (iRed << 16) | tempData[i];
				}
			}
		}

		WritableImage output = new WritableImage(width, height);
		PixelWriter tempWriter = output.getPixelWriter();
		PixelFormat<IntBuffer> writeFormat = WritablePixelFormat.getIntArgbInstance();
		tempWriter.setPixels(0, 0, width, height, writeFormat, tempData, 0, width);

		return output;
	}
}
