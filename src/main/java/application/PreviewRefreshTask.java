/*
 * Collects the model's layers into one group in the background, returning null instead when no
 * definition image is loaded.
 */
package application;

import javafx.concurrent.Task;
import javafx.scene.Group;

//全レイヤーを合成しプレビュー画像を更新する
public class PreviewRefreshTask extends Task<Group>{
	private final Model model;

	public PreviewRefreshTask(Model model){
		this.model = model;
	}

	@Override
	protected Group call() throws Exception {
		if(model.FileNotLoadedProperty().get()) return null;

		return model.generateGroup();
	}

}
