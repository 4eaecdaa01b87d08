/*
 * Starts the JavaFX application: start loads the BorderPane layout from Main.fxml beside this
 * class, sets it as the primary stage's scene, titles the stage and shows it.
 */
package application;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

// アプリケーションの起動クラス
public class Main extends Application {

	@Override
	public void start(Stage primaryStage) throws Exception {
		// 画面レイアウトを同じパッケージから読み込む
		BorderPane root = FXMLLoader.load(getClass().getResource("Main.fxml"));
		primaryStage.setScene(new Scene(root));
		primaryStage.setTitle("インデックス塗装ツール");
		primaryStage.show();
	}

	public static void main(String[] args) {
		launch(args);
	}
}
