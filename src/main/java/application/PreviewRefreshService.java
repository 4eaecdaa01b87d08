/*
 * Runs PreviewRefreshTask in the background on each restart, then hands the resulting group, which
 * is null when nothing is loaded, to Model.setPreview.
 */
package application;

import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.scene.Group;

public class PreviewRefreshService extends Service<Group>{
	private final Model model;

	public PreviewRefreshService(Model model){
		this.model = model;
	}

	@Override
    protected Task<Group> createTask() {
		return new PreviewRefreshTask(model);
	}


	//プレビュー画像を更新した場合はここに追記
	@Override
	protected void succeeded(){
		//プレビュー画像の更新
        model.setPreview(getValue());
	}
}
