/*
 * Wraps a ResizeFilter built at construction in a JavaFX Task, so doFiltering, with its updates to
 * the model's scroll bar properties, runs only when the task executes.
 */
package application.effects;

import application.Model;

import javafx.concurrent.Task;
import javafx.scene.image.Image;

public class ResizeFilterTask extends Task<Image> {
	/**
	 * リサイズフィルタ
	 */
	private final ResizeFilter filter;
	/**
	 * コンストラクタ
	 */
	public ResizeFilterTask(Model model,Image input,double outWidth,double outHeight){
			this.filter = new ResizeFilter(model,input,outWidth,outHeight);
	}
	@Override
	protected Image call() throws Exception {
		return this.filter.doFiltering();
	}
}
