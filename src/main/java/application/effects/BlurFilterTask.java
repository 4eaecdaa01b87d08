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
	 * コンストラクタ
	 */
	public BlurFilterTask(Model model,Image sourceImage){
			this.model = model;

			this.filter = new BlurFilter(model);
	}
	@Override
	protected Image call() throws Exception {
		// With no preview the task yields null, and the service stores null as the blurred image.
		if(model.getPreviewImage() == null){
			return null;
		}
		int[] pixels = ImageUtility.toIntegers(model.getPreviewImage());
		// Both branches rebuild an image through toImage with the preview as reference, so callers
		// get the same kind of result either way.
		if(model.EnableBlurProperty().get()){
			int[] filtered = filter.blurIntArray(pixels);
			return ImageUtility.toImage(filtered,model.getPreviewImage());
		}else{
			return ImageUtility.toImage(pixels,model.getPreviewImage());
		}
	}

}
