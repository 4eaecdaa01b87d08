package application.effects;

import application.Model;
import application.utilities.ImageUtility;

import javafx.concurrent.Task;
import javafx.scene.image.Image;

public class BlurFilterTask extends Task<Image> {
	/**
	 * ぼかしフィルタ
	 */
	private final BlurFilter filter;
	/**
	 * 呼び出し元のモデル
	 */
	private final Model model;
	/**
	 * 処理前の画像（タスク生成時のプレビュー画像）
	 */
	private final Image sourceImage;

	/**
	 * コンストラクタ
	 */
	public BlurFilterTask(Model model,Image sourceImage){
			this.model = model;
			this.sourceImage = sourceImage;

			this.filter = new BlurFilter(model,sourceImage);
	}
	@Override
	protected Image call() throws Exception {
		// With no preview the task yields null, and the service stores null as the blurred image.
		if(sourceImage == null){
			return null;
		}
		int[] pixels = ImageUtility.toIntegers(sourceImage);
		// Both branches rebuild an image through toImage with the source as reference, so callers
		// get the same kind of result either way.
		if(model.EnableBlurProperty().get()){
			int[] filtered = filter.blurIntArray(pixels);
			return ImageUtility.toImage(filtered,sourceImage);
		}else{
			return ImageUtility.toImage(pixels,sourceImage);
		}
	}

}
