/*
 * Cuts a visible window out of an image. The window size is the canvas size divided by the integer
 * zoom, capped at the image size, and its position follows the model's scroll bar values.
 * doFiltering also writes the visible fractions into the model's bar visible-amount properties.
 * Pixels are copied one to one, so the returned image is not enlarged.
 */
package application.effects;

import application.Model;

import java.nio.IntBuffer;

import javafx.scene.image.Image;
import javafx.scene.image.PixelFormat;
import javafx.scene.image.PixelReader;
import javafx.scene.image.PixelWriter;
import javafx.scene.image.WritableImage;
import javafx.scene.image.WritablePixelFormat;

/***
 * 入力イメージからズームとスクロール位置に応じた表示範囲を切り出すフィルタ
 *
 */
public class ResizeFilter {
	/**
	 * 入力となるイメージ
	 */
	private final Image input;
	/**
	 * 出力となるキャンバスの幅
	 */
	private final int outWidth;
	/**
	 * 出力となるキャンバスの高さ
	 */
	private final int outHeight;
	/**
	 * モデルクラス
	 */
	private final Model model;
	/**
	 * コンストラクタ（サイズを整数型で指定する）
	 * @param input								入力元のイメージ
	 * @param outWidth							出力となるキャンバスの幅
	 * @param outHeight							出力となるキャンバスの高さ
	 */
	public ResizeFilter(Model model,Image input,int outWidth,int outHeight){
		this.model = model;

		this.input = input;
		this.outWidth = outWidth;
		this.outHeight = outHeight;
	}
	/**
	 * コンストラクタ（doubleのサイズ指定はintに変換される）
	 * @param input								入力元のイメージ
	 * @param outWidth							出力となるキャンバスの幅
	 * @param outHeight							出力となるキャンバスの高さ
	 */
	public ResizeFilter(Model model,Image input,double outWidth,double outHeight){
		this(model,input,(int)outWidth,(int)outHeight);
	}
	/**
	 * 実際の処理
	 * @return
	 */
	public Image doFiltering() {
		if(input == null){
			return null;
		}
		int srcWidth = (int) (input.getWidth());
		int srcHeight = (int) (input.getHeight());

		int zoom = model.getZoom();

		PixelReader reader = input.getPixelReader();
		WritablePixelFormat<IntBuffer> readFormat = WritablePixelFormat.getIntArgbInstance();
		int[] buffer_src = new int[srcWidth * srcHeight];
		reader.getPixels(0, 0, srcWidth, srcHeight, readFormat,buffer_src, 0, srcWidth);

		//BarVisiblePropertyに設定する値
		int outWidth = Math.min(srcWidth, this.outWidth / zoom);
		int outHeight = Math.min(srcHeight, this.outHeight/zoom);

		//可視比率の設定
		int maxWidth = srcWidth;
		int maxHeight = srcHeight;
		model.HBarVisibleAmountProperty().set((double)outWidth/(double)maxWidth);
		model.VBarVisibleAmountProperty().set((double)outHeight/(double)maxHeight);

		//可視範囲位置の決定
		double offsetX = model.HBarValueProperty().get();
		double offsetY = model.VBarValueProperty().get();
		// Bar values act as fractions of the scrollable range and must stay between 0 and 1 to
		// keep the copy inside the source. For example, 0.5 with image width 150 and window 100
		// shifts the window by 25 columns.
		int shiftX = (int) (offsetX * (maxWidth - outWidth));
		int shiftY = (int) (offsetY * (maxHeight - outHeight));
		// A canvas narrower or lower than one zoomed pixel shows nothing.
		if(outWidth <= 0 || outHeight <= 0){
			// The bar visible amounts have already been updated even when null is returned here.
			return null;
		}
		WritableImage wimg = new WritableImage(outWidth, outHeight);
		int[] buffer_new = new int[outWidth * outHeight];
		// Output (x, y) reads source (x + shiftX, y + shiftY), and each buffer is strided by its
		// own width.
		for(int x=0;x<outWidth;x++){
			int srcX = x + shiftX;
			for(int y=0;y<outHeight;y++){
				int srcY = y + shiftY;
				int newPosition = x + y * outWidth;
				int srcPosition = srcX + srcY * srcWidth;
				buffer_new[newPosition] = buffer_src[srcPosition];
			}
		}

		PixelWriter writer = wimg.getPixelWriter();
		PixelFormat<IntBuffer> writeFormat = PixelFormat.getIntArgbInstance();
		writer.setPixels(0, 0, outWidth, outHeight, writeFormat, buffer_new, 0, outWidth);

		return wimg;
	}

}
