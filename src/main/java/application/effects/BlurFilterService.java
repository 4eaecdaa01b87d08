/*
 * Each run blurs the preview image read from the model when the task is created, through
 * BlurFilterTask. On success, the result is stored as the model's blurred image.
 */
package application.effects;

import application.Model;

import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.scene.image.Image;

public class BlurFilterService extends Service<Image> {
	/**
	 * 呼び出し元のモデル
	 */
	private final Model model;
	/**
	 * コンストラクタ
	 */
	public BlurFilterService(Model model){
		this.model = model;

	}
	@Override
	protected Task<Image> createTask(){
		return new BlurFilterTask(model,model.getPreviewImage());
	}
	@Override
	protected void succeeded(){
		//結果を同期的に設定
		model.setBluredImage(this.getValue());
	}
}
