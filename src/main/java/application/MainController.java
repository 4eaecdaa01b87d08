/*
 * Connects the main window's JavaFX controls to a single Model. The FXML handlers pass
 * drag-and-drop, export, save, load and close actions to the model. initialize binds control
 * properties to model properties and adds listeners that call the model's preview, blur and
 * display updates. The model reports back through its display, preview, status and file-loaded
 * properties, which repaint the canvas, recolor the twelve index buttons, set the status label and
 * enable or disable controls. The selected index button decides which IndexInformation the index
 * color picker, texture slider and mono-coloring checkbox are bound to, and editIndexProperty
 * holds that choice as 0 to 12.
 */
package application;

import application.layer.IndexInformation;
import application.layer.LayerIndex;
import application.utilities.ImageUtility;

import enums.ImportType;
import enums.IndexType;
import enums.LayerType;

import java.net.URL;
import java.nio.file.Path;
import java.util.ResourceBundle;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.CheckBox;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.Slider;
import javafx.scene.control.ToggleButton;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.DragEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;
import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Paint;
import javafx.scene.paint.Stop;

public class MainController implements Initializable {

	/**
	 * The one Model instance that every handler, binding and listener in this controller reads
	 * from and writes to.
	 */
	private Model model = new Model();

	// region - main controls
	@FXML
	private MenuItem menuSaveProject;
	@FXML
	private MenuItem menuLoadProject;
	@FXML
	private CheckMenuItem cmBlur;
	@FXML
	private RadioMenuItem rmImportDefinition;
	@FXML
	private RadioMenuItem rmImportPaint;
	@FXML
	private RadioMenuItem rmImportTexture;

	@FXML
	private BorderPane bpBase;
	@FXML
	private GridPane gpPreview;
	@FXML
	private GridPane gpEditIndex;
	@FXML
	private Canvas cvPreview;
	@FXML
	private ScrollBar scbHorizontal;
	@FXML
	private ScrollBar scbVertical;

	/**
	 * listenerZoom reads these four buttons and maps them to zoom factors 2, 4, 8 and 16.
	 */
	@FXML
	private ToggleButton tbx2;
	@FXML
	private ToggleButton tbx4;
	@FXML
	private ToggleButton tbx8;
	@FXML
	private ToggleButton tbx16;

	/**
	 * bindEditIndex turns the selection of these twelve buttons into the numbers 1 to 12, and
	 * setToggleButtonColor paints them for IndexType INDEX1 to INDEXC.
	 */
	@FXML
	private ToggleButton tbIndex1;
	@FXML
	private ToggleButton tbIndex2;
	@FXML
	private ToggleButton tbIndex3;
	@FXML
	private ToggleButton tbIndex4;
	@FXML
	private ToggleButton tbIndex5;
	@FXML
	private ToggleButton tbIndex6;
	@FXML
	private ToggleButton tbIndex7;
	@FXML
	private ToggleButton tbIndex8;
	@FXML
	private ToggleButton tbIndex9;
	@FXML
	private ToggleButton tbIndex10;
	@FXML
	private ToggleButton tbIndex11;
	@FXML
	private ToggleButton tbIndex12;

	/**
	 * The shadow, brightness and blur sliders feed model properties, while the texture slider is
	 * bound to the level of the selected index's information.
	 */
	@FXML
	private Slider sldShadowLevel;
	@FXML
	private Slider sldBrightLevel;
	@FXML
	private Slider sldBlurLevel;
	@FXML
	private Slider sldTextureLevel;

	@FXML
	private ColorPicker cpBrightColor;
	@FXML
	private ColorPicker cpIndexColor;

	@FXML
	private CheckBox ckbBlurLights;
	@FXML
	private CheckBox ckbBlurWindows;
	@FXML
	private CheckBox ckbBlurGrays;
	@FXML
	private CheckBox ckbTextureMonoColoring;

	@FXML
	private ImageView ivTexture;
	@FXML
	private Label labTexture;

	/**
	 * Shows the model's status text through a one-way binding set up in initialize.
	 */
	@FXML
	private Label labStatus;
	// endregion - main controls

	// region - operators

	@FXML
	public void dragOverInWindow(DragEvent de) {
		// Passes the drag event to the model unchanged and keeps no state in the controller.
		model.permitImportFile(de);
	}

	@FXML
	public void dropOnWindow(DragEvent de) {
		model.getDropFile(de);
	}

	/**
	 * The export, save and close handlers ignore their event argument, and each one calls a single
	 * model method.
	 */
	@FXML
	public void exportCombinedImage(Event e) {
		model.exportAsCombinedPngFile();
	}

	@FXML
	public void saveProject(Event e) {
		model.saveProjectFile();
	}

	@FXML
	public void closeProject(Event e) {
		model.closeProject();
	}

	@FXML
	public void exportIndexModifiedImage(Event e) {
		model.exportAsModifiedIndexImage();
	}

	@FXML
	public void exportIndexUnmodifiedImage(Event e) {
		model.exportAsUnmodifiedIndexImage();
	}

	/**
	 * Loads a project, clears the index selection, copies the loaded global settings from
	 * model.fileIO into the controls, and then asks the model to restore the index layer. Values
	 * set on the controls reach the model through the one-way bindings made in initialize.
	 */
	@FXML
	public void loadProject(Event e) {
		// If the model returns false, no control is touched and the current settings stay as they
		// are.
		if (!model.loadProjectFile())
			return;

		// 編集対象を未選択にする
		if (tbIndex1.isSelected())
			tbIndex1.setSelected(false);
		if (tbIndex2.isSelected())
			tbIndex2.setSelected(false);
		if (tbIndex3.isSelected())
			tbIndex3.setSelected(false);
		if (tbIndex4.isSelected())
			tbIndex4.setSelected(false);
		if (tbIndex5.isSelected())
			tbIndex5.setSelected(false);
		if (tbIndex6.isSelected())
			tbIndex6.setSelected(false);
		if (tbIndex7.isSelected())
			tbIndex7.setSelected(false);
		if (tbIndex8.isSelected())
			tbIndex8.setSelected(false);
		if (tbIndex9.isSelected())
			tbIndex9.setSelected(false);
		if (tbIndex10.isSelected())
			tbIndex10.setSelected(false);
		if (tbIndex11.isSelected())
			tbIndex11.setSelected(false);
		if (tbIndex12.isSelected())
			tbIndex12.setSelected(false);

		/** ここでまとめてloadProjectFile()のファイルIO情報を読み出して表示する */
		// 明度
		sldBrightLevel.setValue(model.fileIO.getBrightLevel());
		// 明るさ色
		cpBrightColor.setValue(model.fileIO.getBrightColor());
		// 陰影レベル
		sldShadowLevel.setValue(model.fileIO.getShadowLevel());
		// ぼかし有効
		cmBlur.setSelected(model.fileIO.getBlurEnabled());
		// ぼかしレベル
		sldBlurLevel.setValue(model.fileIO.getBlurLevel());
		// ぼかす灰色
		ckbBlurGrays.setSelected(model.fileIO.getBlurGrays());
		// ぼかす窓
		ckbBlurWindows.setSelected(model.fileIO.getBlurWindows());
		// ぼかす光
		ckbBlurLights.setSelected(model.fileIO.getBlurLights());

		// インデックス編集情報の読み込み
		model.loadIndexLayer();
	}

	// endregion - operators

	public void initialize(URL location, ResourceBundle resources) {
		// region - making listener
		// 編集内容適用に際して有効化
		InvalidationListener listenerPreviewUpdate = new InvalidationListener() {
			// Registered on the index color picker, so every color change redraws the preview.
			@Override
			public void invalidated(Observable observable) {
				model.updatePreview();
			}
		};
		// ぼかしレイヤーの適用に際して有効化
		InvalidationListener listenerBlurUpdate = new InvalidationListener() {
			// Shared by the blur menu item, the blur level slider and the three blur-target
			// properties, so a change to any of the five runs the model's blur update again.
			@Override
			public void invalidated(Observable observable) {
				model.updateBlur();
			}
		};
		// 表示倍率やスクロールバーの変更に際して有効化
		InvalidationListener listenerDisplayUpdate = new InvalidationListener() {
			// Fired by changes to the value and size of both scroll bars. Zoom changes call
			// updateDisplay on their own.
			@Override
			public void invalidated(Observable observable) {
				model.updateDisplay();
			}
		};
		// endregion - making listener

		// region - containers
		// ぼかし有効化のチェック状態をEnableBlurにバインド
		model.EnableBlurProperty().bind(cmBlur.selectedProperty());
		// ぼかし有効化で適用
		cmBlur.selectedProperty().addListener(listenerBlurUpdate);

		// 画像読込レイヤーの染色モードをEnumにマッピング
		ObjectBinding<ImportType> bindImportMode = new ObjectBinding<ImportType>() {
			{
				// Depending on all three radio items makes the binding invalid whenever any one of
				// them toggles.
				super.bind(rmImportDefinition.selectedProperty(), rmImportPaint.selectedProperty(),
						rmImportTexture.selectedProperty());
			}

			@Override
			protected ImportType computeValue() {
				// Checked in the order definition, paint, texture, so the first selected item
				// wins. With none selected the mode becomes null.
				if (rmImportDefinition.isSelected())
					return ImportType.ASDEFINITION;
				if (rmImportPaint.isSelected())
					return ImportType.ASPAINT;
				if (rmImportTexture.isSelected())
					return ImportType.ASTEXTURE;

				return null;
			}
		};

		// The model's import mode now follows the radio items one way, and setting it directly on
		// the model would throw while it stays bound.
		model.ImportModeProperty().bind(bindImportMode);
		// 読込レイヤーの染色モード変更でステータスバーにメッセージ表示
		model.ImportModeProperty().addListener(new InvalidationListener() {
			@Override
			public void invalidated(Observable observable) {
				model.setMessage("画像のインポート形式を" + model.ImportModeProperty().get().getName()
						+ "に変更しました。ドラッグアンドドロップで画像を取り込めます。");
			}
		});

		// 表示倍率の変更でプロパティ変更して再表示
		InvalidationListener listenerZoom = new InvalidationListener() {
			@Override
			public void invalidated(Observable observable) {
				// The buttons are tested from smallest to largest, so the largest selected factor
				// wins. For example, tbx4 and tbx16 both selected give 16. With none selected the
				// view is 1:1.
				int zoom = 1; // 初期値(等倍)
				if (tbx2.isSelected())
					zoom = 2;
				if (tbx4.isSelected())
					zoom = 4;
				if (tbx8.isSelected())
					zoom = 8;
				if (tbx16.isSelected())
					zoom = 16;
				// The zoom must be stored before updateDisplay runs, so the redraw uses the new
				// factor.
				model.setZoom(zoom);
				model.updateDisplay();
			}
		};
		// 表示倍率でリスナの動作を登録
		tbx2.selectedProperty().addListener(listenerZoom);
		// All four zoom buttons share one listener, so selecting or deselecting any of them
		// recomputes the factor from scratch.
		tbx4.selectedProperty().addListener(listenerZoom);
		tbx8.selectedProperty().addListener(listenerZoom);
		tbx16.selectedProperty().addListener(listenerZoom);

		// Canvas縦幅のリサイズに対応
		cvPreview.heightProperty().bind(model.CanvasHeightProperty());
		// スクロールバーの縦を固定表示域プロパティとバインド
		scbVertical.visibleAmountProperty().bind(model.VBarVisibleAmountProperty());
		// 縦スクロールの状態を保持するVALUEをSCROLLBARとmodelの受け皿にバインド
		model.VBarValueProperty().bindBidirectional(scbVertical.valueProperty());
		// スクロールバーの動作に連動して再表示
		scbVertical.valueProperty().addListener(listenerDisplayUpdate);
		// スクロールバー縦幅とCanvas縦幅を連携
		model.CanvasHeightProperty().bind(scbVertical.heightProperty());
		// 縦幅の変化に伴う再表示を有効化
		scbVertical.heightProperty().addListener(listenerDisplayUpdate);

		// Canvas横幅のリサイズに対応
		cvPreview.widthProperty().bind(model.CanvasWidthProperty());
		// スクロールバーの横を固定表示域プロパティとバインド
		scbHorizontal.visibleAmountProperty().bind(model.HBarVisibleAmountProperty());
		// 横スクロールの状態を保持するVALUEをSCROLLBARとmodelの受け皿にバインド
		model.HBarValueProperty().bindBidirectional(scbHorizontal.valueProperty());
		// スクロールバーの動作に連動して再表示
		scbHorizontal.valueProperty().addListener(listenerDisplayUpdate);
		// スクロールバー横幅とCanvas横幅を連携
		model.CanvasWidthProperty().bind(scbHorizontal.widthProperty());
		// CanvasDisplayの横幅変化に伴う再実行を有効化
		scbHorizontal.widthProperty().addListener(listenerDisplayUpdate);

		// レイヤーの物理画像を更新して表示変化したことの通知をリスニングして再表示する
		model.DisplayProperty().addListener(new InvalidationListener() {
			// Repaints the canvas whenever the model's display property is invalidated. The canvas
			// is cleared first, so a null display image leaves it blank instead of keeping the
			// last frame.
			@Override
			public void invalidated(Observable observable) {
				// cvPreviewから描画コンテキストを取得
				GraphicsContext gc = cvPreview.getGraphicsContext2D();
				// 初期化
				gc.clearRect(0, 0, cvPreview.getWidth(), cvPreview.getHeight());

				// 表示対象のnullセーフ
				if (model.getDisplayImage() == null)
					return;

				// 拡大表示する場合
				if (model.getZoom() != 1) {
					// 描画倍率
					int zoom = model.getZoom();
					// 描画対象画像の用意
					Image drawImg = model.getDisplayImage();

					// 一時配列
					int[] values = ImageUtility.toIntegers(drawImg);

					// 全座標にアクセス
					for (int x = 0; x < (int) drawImg.getWidth(); x++)
						for (int y = 0; y < (int) drawImg.getHeight(); y++) {
							// Row-major index into the pixel array. For a 10-pixel-wide image,
							// pixel (3, 2) is entry 3 + 2*10 = 23, and at zoom 4 it is filled as a
							// 4x4 square at (12, 8), so each source pixel becomes a solid block.
							int idx = x + y * (int) drawImg.getWidth(); // 一次元インデックスに変換
							// Canvasの塗り潰し色を設定
							gc.setFill(ColorUtility.toColor(values[idx]));
							// (x*zoom, y*zoom)から一辺zoomの矩形を描画
							gc.fillRect(x * zoom, y * zoom, zoom, zoom);
						}
				} else {
					// 直接Canvasに描画させる
					gc.drawImage(model.getDisplayImage(), 0, 0);
				}

			}
		});

		// 画面ステータス表示を貼り付け
		labStatus.textProperty().bind(model.StatusProperty());

		// 陰影レベルをまとめる
		model.ShadowLevelProperty().bind(sldShadowLevel.valueProperty());
		// 明度
		model.BrightnessLevelProperty().bind(sldBrightLevel.valueProperty());
		// Shadow level, brightness level and brightness color flow one way from the controls into
		// the model. The model cannot set them while they are bound, which is why loadProject sets
		// the controls instead.
		model.BrightnessColorProperty().bind(cpBrightColor.valueProperty());

		// 編集対象インデックス
		IntegerBinding bindEditIndex = new IntegerBinding() {
			{
				// Binding all twelve toggle properties makes the edit index recompute whenever any
				// index button changes.
				super.bind(tbIndex1.selectedProperty(), tbIndex2.selectedProperty(), tbIndex3.selectedProperty(),
						tbIndex4.selectedProperty(), tbIndex5.selectedProperty(), tbIndex6.selectedProperty(),
						tbIndex7.selectedProperty(), tbIndex8.selectedProperty(), tbIndex9.selectedProperty(),
						tbIndex10.selectedProperty(), tbIndex11.selectedProperty(), tbIndex12.selectedProperty());
			}

			@Override
			protected int computeValue() {
				// The buttons are checked from 1 to 12 and later hits overwrite earlier ones, so
				// the highest selected button wins. No selection leaves 0, and so does a missing
				// index layer.
				int iRes = 0;

				if (tbIndex1.isSelected())
					iRes = 1;
				if (tbIndex2.isSelected())
					iRes = 2;
				if (tbIndex3.isSelected())
					iRes = 3;
				if (tbIndex4.isSelected())
					iRes = 4;
				if (tbIndex5.isSelected())
					iRes = 5;
				if (tbIndex6.isSelected())
					iRes = 6;
				if (tbIndex7.isSelected())
					iRes = 7;
				if (tbIndex8.isSelected())
					iRes = 8;
				if (tbIndex9.isSelected())
					iRes = 9;
				if (tbIndex10.isSelected())
					iRes = 10;
				if (tbIndex11.isSelected())
					iRes = 11;
				if (tbIndex12.isSelected())
					iRes = 12;

				// レイヤー確定
				LayerIndex lIndex = (LayerIndex) model.getLayer(LayerType.INDEX);
				// modelがnullセーフ
				if (lIndex == null)
					return 0;

				// 編集対象を変更したらコントロールのプロパティバインドを一度解除
				lIndex.unbindPropertyAll();

				// 色を一旦真っ白にする
				cpIndexColor.valueProperty().set(ColorUtility.toColor(0xffffffff));
				// 画像を一旦nullにする
				ivTexture.setImage(null);
				// テクスチャレベルのコントロールを0にする
				sldTextureLevel.setValue(0d);
				// 単色化チェックを外す
				ckbTextureMonoColoring.selectedProperty().set(false);

				// インデックス情報を取得
				IndexInformation iInfo = lIndex.getIndexInformation(lIndex.getIndexFromPosition(iRes));

				// 値ありのiInfoの場合に、コントロール類の値をInfoが保持しているものに合わせる
				if (iInfo != null) {
					// 値の読出
					cpIndexColor.setValue(iInfo.getColor());
					// The previous bindings were removed and the controls reset before this point,
					// so those white, null, 0 and false defaults never reach the old index. The
					// info's values are copied into the controls before the info is bound to them,
					// because binding copies the source value into the target. Binding first would
					// overwrite the stored color, level and flag with the defaults.
					Path texturePath = iInfo.getPath();
					// setTextureImage returns early on a null path, so an index without a texture
					// keeps the image view cleared above.
					setTextureImage(texturePath);
					// Setting the path here, and the level and flag just below, fires
					// listenerTextureUpdate, which reloads the thumbnail and refreshes the
					// preview.
					model.TexturePathProperty().set(texturePath);
					sldTextureLevel.valueProperty().set(iInfo.getLevel());
					ckbTextureMonoColoring.selectedProperty().set(iInfo.getMonoColored());

					// インデックスインフォメーションに対してProperty-bindを再バインド
					iInfo.ColorProperty().bind(cpIndexColor.valueProperty());
					// The path is bound to the model's texture path property rather than to a
					// control. Whatever sets that model property while this index is selected
					// therefore also updates this info's path.
					iInfo.PathProperty().bind(model.TexturePathProperty());
					iInfo.LevelProperty().bind(sldTextureLevel.valueProperty());
					iInfo.MonoColoredProperty().bind(ckbTextureMonoColoring.selectedProperty());
				}

				// A selected index with no stored information still returns its number, so
				// bindNoIndexOnEdit stays false for it.
				return iRes;
			}
		};

		// editIndexProperty is created at construction, before initialize runs, so it can be bound
		// here even though it is declared at the end of the class. Each recomputation of
		// bindEditIndex is what moves the index controls from one IndexInformation to another.
		editIndexProperty.bind(bindEditIndex);

		// TextureIndexLayerのコントロール類の変更より強制上書き再描画
		InvalidationListener listenerTextureUpdate = new InvalidationListener() {
			@Override
			public void invalidated(Observable observable) {
				// Reloads the thumbnail from the model's current path on every texture control
				// change, then redraws so the level and mono-coloring take effect.
				setTextureImage(model.TexturePathProperty().get());
				model.updatePreview();
			}
		};

		// These listeners are added after bindEditIndex is built, but they fire only when the
		// values change later, including the changes computeValue makes when switching index.
		model.TexturePathProperty().addListener(listenerTextureUpdate);
		sldTextureLevel.valueProperty().addListener(listenerTextureUpdate);
		ckbTextureMonoColoring.selectedProperty().addListener(listenerTextureUpdate);

		// 編集対象インデックスがインデックス0(編集対象が無いコントロール設定)
		BooleanBinding bindNoIndexOnEdit = new BooleanBinding() {
			{
				// Depends only on the edit index, so it changes whenever the selection moves to or
				// from no index.
				super.bind(editIndexProperty);
			}

			@Override
			protected boolean computeValue() {
				if (editIndexProperty.get() == 0)
					return true;

				return false;
			}
		};

		// 編集対象と読込未監視のPair監視
		BooleanBinding bindDisableOnNoIndexSelected = Bindings.or(model.FileNotLoadedProperty(),
				bindNoIndexOnEdit);

		// Control2EditObject
		// 色コントロール
		cpIndexColor.disableProperty().bind(bindDisableOnNoIndexSelected);
		// テクスチャ画像コントロール
		rmImportTexture.disableProperty().bind(bindDisableOnNoIndexSelected);
		// サイドバーのインポートコントロール誘導
		rmImportTexture.disableProperty().addListener(new InvalidationListener() {
			// When the texture option becomes disabled, definition is selected. Because
			// bindImportMode checks definition first, the mode then becomes ASDEFINITION even if
			// the texture item is still checked.
			@Override
			public void invalidated(Observable observable) {
				if (rmImportTexture.isDisable()) {
					rmImportDefinition.selectedProperty().set(true);
				}
			}
		});
		// テクスチャレベルコントロール
		sldTextureLevel.disableProperty().bind(bindDisableOnNoIndexSelected);
		// テクスチャ画像単色コントロール
		ckbTextureMonoColoring.disableProperty().bind(bindDisableOnNoIndexSelected);
		// end Control2EditObject
		// 色コントロールの編集プレビュー
		cpIndexColor.valueProperty().addListener(listenerPreviewUpdate);
		// endregion - containers

		// region — properties
		// インデックスプレビューの保持値が変更した時にインデックス種別ボタンそれぞれの色を変更する
		model.PreviewProperty().addListener(new InvalidationListener() {
			// Any change of the model's preview recolors all twelve index buttons, using each
			// index's stored color and each button's selection state at that moment.
			@Override
			public void invalidated(Observable observable) {
				// 各インデックスボタンの色を再指定
				setToggleButtonColor(tbIndex1, IndexType.INDEX1);
				setToggleButtonColor(tbIndex2, IndexType.INDEX2);
				setToggleButtonColor(tbIndex3, IndexType.INDEX3);
				setToggleButtonColor(tbIndex4, IndexType.INDEX4);
				setToggleButtonColor(tbIndex5, IndexType.INDEX5);
				setToggleButtonColor(tbIndex6, IndexType.INDEX6);
				setToggleButtonColor(tbIndex7, IndexType.INDEX7);
				setToggleButtonColor(tbIndex8, IndexType.INDEX8);
				setToggleButtonColor(tbIndex9, IndexType.INDEX9);
				// Buttons 10 to 12 correspond to INDEXA, INDEXB and INDEXC.
				setToggleButtonColor(tbIndex10, IndexType.INDEXA);
				setToggleButtonColor(tbIndex11, IndexType.INDEXB);
				setToggleButtonColor(tbIndex12, IndexType.INDEXC);
			}
		});
		// end PreviewProperty
		// BlurBlock
		// 有効化の適用
		model.EnableBlurProperty().bind(cmBlur.selectedProperty());
		// ぼかしレベル
		sldBlurLevel.valueProperty().addListener(listenerBlurUpdate);
		// The blur level's listener sits on the slider, while the three target flags are listened
		// to on the model properties bound to their checkboxes. A user change fires the update
		// either way.
		model.BlurLevelProperty().bind(sldBlurLevel.valueProperty());
		// ぼかす灰色認識
		model.BlurGraysProperty().bind(ckbBlurGrays.selectedProperty());
		model.BlurGraysProperty().addListener(listenerBlurUpdate);
		// ぼかす光認識
		model.BlurLightsProperty().bind(ckbBlurLights.selectedProperty());
		model.BlurLightsProperty().addListener(listenerBlurUpdate);
		// ぼかす窓認識
		model.BlurWindowsProperty().bind(ckbBlurWindows.selectedProperty());
		model.BlurWindowsProperty().addListener(listenerBlurUpdate);
		// end BlurBlock

		BooleanBinding bindDisableOnPaintLoaded = Bindings.or(model.FileNotLoadedProperty(),
				model.PaintLoadedProperty());
		// 未読込時はコントロールを無効化
		menuSaveProject.disableProperty().bind(model.FileNotLoadedProperty());
		// With no file loaded, save, load and the global shadow, brightness and blur controls are
		// disabled.
		menuLoadProject.disableProperty().bind(model.FileNotLoadedProperty());
		sldShadowLevel.disableProperty().bind(model.FileNotLoadedProperty());
		sldBrightLevel.disableProperty().bind(model.FileNotLoadedProperty());
		cpBrightColor.disableProperty().bind(model.FileNotLoadedProperty());
		// The index editing grid is disabled when no file is loaded and also once the model
		// reports a paint layer as loaded.
		gpEditIndex.disableProperty().bind(bindDisableOnPaintLoaded);
		cmBlur.disableProperty().bind(model.FileNotLoadedProperty());
		sldBlurLevel.disableProperty().bind(model.FileNotLoadedProperty());
		ckbBlurGrays.disableProperty().bind(model.FileNotLoadedProperty());
		ckbBlurLights.disableProperty().bind(model.FileNotLoadedProperty());
		ckbBlurWindows.disableProperty().bind(model.FileNotLoadedProperty());
		// Paint import needs a loaded file, and texture import also needs a selected index, so
		// before any load only the definition option stays enabled.
		rmImportPaint.disableProperty().bind(model.FileNotLoadedProperty());
		// 未読込時は初期化処理
		model.FileNotLoadedProperty().addListener(new InvalidationListener() {
			@Override
			public void invalidated(Observable observable) {
				// Runs on every change of the loaded flag, but initAll resets controls only when
				// the flag says no file is loaded.
				initAll();
			}
		});

		// endregion - properties
	}

	// region - proceadure
	// インデックスボタン色設定
	private void setToggleButtonColor(ToggleButton toggle, IndexType index) {
		// 処理対象インデックスレイヤー
		LayerIndex layer = (LayerIndex) model.getLayer(LayerType.INDEX);

		// The mask keeps the low 24 bits of the color integer and only the 0x40 bit of the top
		// byte. For example, 0xFF336699 becomes 0x40336699.
		int mask = 0b01000000_11111111_11111111_11111111;
		// A selected button keeps more of the top byte: 0xFF336699 & 0xD0FFFFFF gives 0xD0336699
		// instead of 0x40336699.
		if (toggle.isSelected())
			mask = 0b11010000_11111111_11111111_11111111;

		// 背景定義
		Background back;
		// 背景フィル定義
		BackgroundFill fill;

		// Chosen from three cases: a missing layer gives the color for 0, a used index gets one
		// gradient, and an unused index gets another.
		Paint paint;

		// 確定させた色を設定
		if (layer == null)
			// nullセーフ
			paint = ColorUtility.toColor(0);
		else if (layer.usingIndex(index)) {
			// レイヤーデータからインデックス情報要求
			Color cSource = layer.getIndexInformation(index).getColor();
			// 透光度もどき
			Color cSemiTrans = ColorUtility.toColor(ColorUtility.toInteger(cSource) & mask);
			// paint設定先
			Stop[] stops = { new Stop(0.5, cSemiTrans), new Stop(0.7, ColorUtility.toColor(0b00100000_11111111_11111111_11111111)) };
			// A proportional gradient from (0.3, 0) to (1, 1). Up to the 50% stop it shows the
			// masked index color, from 70% on the constant 0x20FFFFFF, and a blend of the two in
			// between.
			paint = new LinearGradient(0.3, 0, 1, 1, true, CycleMethod.NO_CYCLE, stops);
		} else {
			// レイヤーデータからインデックス情報要求
			Color cSource = layer.getIndexInformation(index).getColor();
			// 透光度もどき
			Color cSemiTrans = ColorUtility.toColor(ColorUtility.toInteger(cSource) & mask);
			// paint設定先
			Stop[] stops = { new Stop(0.5, cSemiTrans), new Stop(0.7, ColorUtility.toColor(0b00100000_00000000_00000000_00000000)) };
			// Matches the used-index gradient except for the end stop, which is 0x20000000 instead
			// of 0x20FFFFFF.
			paint = new LinearGradient(0.3, 0, 1, 1, true, CycleMethod.NO_CYCLE, stops);
		}

		// 色フィル作成
		fill = new BackgroundFill(paint, new CornerRadii(3), new Insets(0.75));
		// 背景生成
		back = new Background(fill);
		// ボタンに設定
		toggle.setBackground(back);
	}

	// テクスチャ画像のボタン上配置
	private void setTextureImage(Path texturePath) {
		// A null path leaves the image view as it is. bindEditIndex clears the view itself before
		// calling this.
		if (texturePath == null)
			return;

		// 画像をテクスチャインデックスコントロール上に表示サイズを指定して生成
		Image textureFormedImage = model.getTextureImage(texturePath, (int) cpIndexColor.getWidth(),
				(int) labTexture.getHeight());
		// ivTextureへ描写要求
		ivTexture.setImage(textureFormedImage);
	}

	/**
	 * Restores the startup state of the controls: import as definition, shadow and brightness 1,
	 * white colors, no index selected, texture level 0.75, blur level 0.35 and all blur targets
	 * off.
	 */
	private void initAll() {
		// The listener that calls this fires on both changes of the flag, so after a successful
		// load the controls are left untouched.
		if (model.FileNotLoadedProperty().get()) {
			// Clearing the paint-loaded flag resets the second condition of the index grid's
			// disable binding.
			model.PaintLoadedProperty().set(false);
			// Selecting definition updates the model's import mode through bindImportMode, which
			// also posts the import-mode status message when the mode actually changes.
			rmImportDefinition.setSelected(true);
			sldShadowLevel.valueProperty().set(1d);
			sldBrightLevel.valueProperty().set(1d);
			cpBrightColor.valueProperty().set(Color.WHITE);
			// Deselecting all twelve buttons sends the edit index back to 0, which disables the
			// per-index color, texture level and mono-coloring controls.
			tbIndex1.selectedProperty().set(false);
			tbIndex2.selectedProperty().set(false);
			tbIndex3.selectedProperty().set(false);
			tbIndex4.selectedProperty().set(false);
			tbIndex5.selectedProperty().set(false);
			tbIndex6.selectedProperty().set(false);
			tbIndex7.selectedProperty().set(false);
			tbIndex8.selectedProperty().set(false);
			tbIndex9.selectedProperty().set(false);
			tbIndex10.selectedProperty().set(false);
			tbIndex11.selectedProperty().set(false);
			tbIndex12.selectedProperty().set(false);
			cpIndexColor.valueProperty().set(Color.WHITE);
			sldTextureLevel.valueProperty().set(0.75d);
			ckbTextureMonoColoring.selectedProperty().set(false);
			ivTexture.imageProperty().set(null);
			// The blur level resets to 0.35 rather than 0. Its model property is bound to this
			// slider, so the model receives the same value.
			sldBlurLevel.valueProperty().set(0.35d);
			ckbBlurLights.selectedProperty().set(false);
			ckbBlurWindows.selectedProperty().set(false);
			ckbBlurGrays.selectedProperty().set(false);
		}
	}
	// endregion

	// region - fields
	// 編集対象インデックス
	private IntegerProperty editIndexProperty = new SimpleIntegerProperty();
	// endregion

}
