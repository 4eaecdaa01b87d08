/*
 * Each run crops the model's blurred image to the canvas width and height through
 * ResizeFilterTask, reading these values when the task is created. On success, the result becomes
 * the model's display image.
 */
package application.effects;

import application.Model;

import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.scene.image.Image;

public class ResizeFilterService extends Service<Image> {
	/**
	 * 呼び出し元のモデル
	 */
	private final Model model;
	/**
	 * コンストラクタ
	 */
	public ResizeFilterService(Model model){
		this.model = model;
	}
	@Override
	protected Task<Image> createTask(){
		return new ResizeFilterTask(model,model.getBluredImage(),model.CanvasWidthProperty().get(),model.CanvasHeightProperty().get());
	}
	@Override
	protected void succeeded(){
		//結果を同期的に設定
		model.setDisplayImage(super.getValue());
	}
}
