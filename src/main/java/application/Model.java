/*
 * Holds the editor's shared state as JavaFX properties, plus the list of layers, and drives the
 * image pipeline from them. A call to updatePreview restarts the refresh service, whose task
 * gathers the layers into a group. setPreview snapshots that group, alters leftover special colors
 * and stores the result as the preview, which restarts the blur service. A change to the blurred
 * image then restarts the resize service for display. Drops and file dialogs fill the layer list
 * and flags; textures, paint, project loading and exports are refused until a definition image is
 * loaded.
 */
package application;

import application.effects.BlurFilter;
import application.effects.BlurFilterService;
import application.effects.ResizeFilterService;
import application.layer.ALayer;
import application.layer.LayerFactory;
import application.layer.LayerIndex;
import application.utilities.ImageUtility;

import enums.FileIndex;
import enums.ImportType;
import enums.IndexType;
import enums.LayerType;

import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.Group;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;
import javafx.scene.paint.Color;
import javafx.stage.FileChooser;

//描画のための情報を保持する
public class Model {

	//現在ディスプレイに表示される画像
	private ObjectProperty<Image> propPreview = new SimpleObjectProperty<>();
	//現在ぼかしがかかっている画像
	private ObjectProperty<Image> propBlured = new SimpleObjectProperty<>();
	//表示用にリサイズされた画像
	private ObjectProperty<Image> propDisplay = new SimpleObjectProperty<>();

	//ステータスメッセージ
	private StringProperty propStatus = new SimpleStringProperty();
	//表示するズームレベル
	private IntegerProperty propZoom = new SimpleIntegerProperty();
	//プログレス状況
	private DoubleProperty propProgress = new SimpleDoubleProperty();
	//定義画像が未ロードか
	private BooleanProperty propFileNotLoaded = new SimpleBooleanProperty(true);
	//塗装画像がロード済みか
	private BooleanProperty propPaintLoaded = new SimpleBooleanProperty(false);
	//テクスチャのパス
	private ObjectProperty<Path> propTexturePath = new SimpleObjectProperty<Path>();

	//ぼかしを有効にするか
	private BooleanProperty propEnableBlur = new SimpleBooleanProperty();
	//ぼかしレベル
	private DoubleProperty propBlurLevel = new SimpleDoubleProperty();
	//光源にぼかしを適用するか
	private BooleanProperty propBlurLights = new SimpleBooleanProperty();
	//窓にぼかしを適用するか
	private BooleanProperty propBlurWindows = new SimpleBooleanProperty();
	//グレーにぼかしを適用するか
	private BooleanProperty propBlurGrays = new SimpleBooleanProperty();

	//影の詳しさ
	private DoubleProperty propShadowLevel = new SimpleDoubleProperty();
	//明るさの詳しさ
	private DoubleProperty propBrightnessLevel = new SimpleDoubleProperty();
	//明るさの色
	private ObjectProperty<Color> propBrightColor = new SimpleObjectProperty<>();

	//両軸スクロールバーの値
	private DoubleProperty propVBarValue = new SimpleDoubleProperty();
	private DoubleProperty propHBarValue = new SimpleDoubleProperty();
	//両軸の表示領域幅
	private DoubleProperty propVBarAmountVisible = new SimpleDoubleProperty();
	private DoubleProperty propHBarAmountVisible = new SimpleDoubleProperty();
	//表示領域幅
	private DoubleProperty propCanvasWidth = new SimpleDoubleProperty();
	private DoubleProperty propCanvasHeight = new SimpleDoubleProperty();

	//プレビューを更新させる
	private PreviewRefreshService svRefresh;
	//ぼかしを更新させる
	private BlurFilterService svBlur;
	//表示を更新させる
	private ResizeFilterService svResize;
	//レイヤーのリスト
	private List<ALayer> arrLayer;
	//ファイルに関する入出力を統括
	public FileIO fileIO;
	//WritableImage画像加工の統括
	public WritableImageUtility imageUtil;

	/**
	 * Listeners on this property start the blur step, so code that only reads it must never set
	 * it; see the constructor.
	 */
	public ObjectProperty<Image> PreviewProperty() {
		return propPreview;
	}

	/**
	 * Service.restart cancels a refresh that is still running and starts a new task, so rapid
	 * calls end in one preview built from the latest layers; like other Service methods it must be
	 * called on the JavaFX application thread.
	 */
	public void updatePreview() {
		svRefresh.restart();
	}

	public void setPreview(Group group){
		// The refresh task returns a null group when no definition is loaded, and that clears the
		// preview.
		if(group == null){
			propPreview.set(null);
			return;
		}
		// This runs from the service's succeeded handler on the JavaFX application thread, where
		// snapshot is allowed; null arguments snapshot the whole group with default settings.
		WritableImage imgTemp = group.snapshot(null, null);

		//特殊カラーを削除
		Image imgOutput = imageUtil.deleteSpecialColor(imgTemp, getLayer(LayerType.SPECIAL));

		// Setting a different image object invalidates the property and so restarts the blur
		// service through the constructor's listener; setting the same object again does nothing.
		propPreview.set(imgOutput);
	}

	public Image getPreviewImage(){
		return propPreview.get();
	}

	public ObjectProperty<Image> BluredImageProperty(){
		return propBlured;
	}

	//表示を更新
	public void updateDisplay(){
		svResize.restart();
	}

	public Image getBluredImage(){
		return propBlured.get();
	}

	public void updateBlur(){
		svBlur.restart();
	}

	/**
	 * A new image here invalidates propBlured, which calls updateDisplay through the constructor's
	 * listener.
	 */
	public void setBluredImage(Image image){
		propBlured.set(image);
	}

	public ObjectProperty<Image> DisplayProperty(){
		return propDisplay;
	}

	public void setDisplayImage(Image image){
		propDisplay.set(image);
	}

	public Image getDisplayImage(){
		return propDisplay.get();
	}

	public StringProperty StatusProperty(){
		return propStatus;
	}

	public void setMessage(String status){
		propStatus.set(status);
	}

	public void setZoom(int value){
		this.propZoom.set(value);
	}

	public int getZoom(){
		return propZoom.get();
	}

	public DoubleProperty ProgressProperty(){
		return propProgress;
	}

	public BooleanProperty FileNotLoadedProperty(){
		return propFileNotLoaded;
	}

	public BooleanProperty PaintLoadedProperty(){
		return propPaintLoaded;
	}

	public ObjectProperty<Path> TexturePathProperty(){
		return propTexturePath;
	}

	public BooleanProperty EnableBlurProperty(){
		return propEnableBlur;
	}

	public DoubleProperty BlurLevelProperty(){
		return propBlurLevel;
	}

	public double getBlurLevel(){
		return propBlurLevel.get();
	}

	public BooleanProperty BlurLightsProperty(){
		return propBlurLights;
	}

	public BooleanProperty BlurWindowsProperty(){
		return propBlurWindows;
	}

	public BooleanProperty BlurGraysProperty(){
		return propBlurGrays;
	}

	public DoubleProperty ShadowLevelProperty(){
		return propShadowLevel;
	}

	public DoubleProperty BrightnessLevelProperty(){
		return propBrightnessLevel;
	}

	public ObjectProperty<Color> BrightnessColorProperty(){
		return propBrightColor;
	}

	//両軸スクロールバーの値
	public DoubleProperty VBarValueProperty(){
		return propVBarValue;
	}
	public DoubleProperty HBarValueProperty(){
		return propHBarValue;
	}
	//両軸の表示領域幅
	public DoubleProperty VBarVisibleAmountProperty(){
		return propVBarAmountVisible;
	}
	public DoubleProperty HBarVisibleAmountProperty(){
		return propHBarAmountVisible;
	}
	//表示領域幅
	public DoubleProperty CanvasWidthProperty(){
		return propCanvasWidth;
	}
	public DoubleProperty CanvasHeightProperty(){
		return propCanvasHeight;
	}

	//レイヤー数を取得
	public int getLayersSize(){
		return arrLayer.size();
	}

	//index指定でレイヤーを取得
	public ALayer getLayer(int index){
		// Throws IndexOutOfBoundsException for an index outside 0 to size minus 1, for example any
		// index after closeProject has emptied the list.
		return arrLayer.get(index);
	}

	//レイヤータイプ指定でレイヤーを取得
	public ALayer getLayer(LayerType type){
		// Returns the first layer of that type in list order, or null when none matches, as
		// happens for every type after closeProject.
		for(ALayer layer : arrLayer){
			if(layer.getType() == type) return layer;
		}

		return null;
	}

	public boolean isExistLayers(){
		if(arrLayer != null) return true;
		return false;
	}

	private void updateLayer(LayerType type, ALayer newLayer){

		// isExistLayers only checks that the list is non-null, so an empty list after closeProject
		// passes this check and the loop below finds nothing.
		if(!isExistLayers()){
			return;
		}

		// Each layer whose type is INDEX is replaced in place by newLayer and keeps its position
		// in the list, so the drawing order in generateGroup does not change.
		for(int i = 0; i < arrLayer.size(); i++){
			ALayer alayer = arrLayer.get(i);
			if(alayer.getType() == LayerType.INDEX)
                arrLayer.set(i, newLayer);
		}
	}

	//インポートモードを定義/取得
	private ObjectProperty<ImportType> propImportMode = new SimpleObjectProperty<>();
	public ObjectProperty<ImportType> ImportModeProperty(){
		return propImportMode;
	}

	public ImportType getImportMode(){
		return propImportMode.get();
	}


	//編集中のインデックスを定義
	private IntegerProperty propEditIndex = new SimpleIntegerProperty();
	public IntegerProperty EditIndexProperty(){
		return propEditIndex;
	}


	public Model(){
		// The list starts empty; getLayer(type) returns null for every type until a definition
		// drop fills it.
		arrLayer = new ArrayList<ALayer>();
		//サービス実体化
		svRefresh = new PreviewRefreshService(this);
		svBlur = new BlurFilterService(this);
		svResize = new ResizeFilterService(this);
		//その他クラスを実体化する
		fileIO = new FileIO(this);
		imageUtil = new WritableImageUtility(this);

		//初期値を設定
		propZoom.set(1);

		//propPreviewが更新されるたびにぼかし処理を実行
		InvalidationListener listenerBlur = new InvalidationListener() {
		    @Override
		    public void invalidated(Observable observable) {
		    	svBlur.restart();
		    }
		};
		// Invalidation listeners fire only when the property goes from valid to invalid, so after
		// one change the next fires only once the value has been read, as getPreviewImage does.
		propPreview.addListener(listenerBlur);

		//propBluredが更新されるたびにリサイズ処理を実行
		InvalidationListener listenerDisplay = new InvalidationListener() {
		    @Override
		    public void invalidated(Observable observable) {
		    	// This closes the chain started by updatePreview: preview, then blur, then resize.
		    	updateDisplay();
		    }
		};
		propBlured.addListener(listenerDisplay);

	}

	//ファイルの読み込み判別
	public void permitImportFile(DragEvent de){
		// Only drags carrying files get a transfer mode; any other drag is refused by leaving it
		// unset. The file is read as a copy, so the drag source keeps its original.
		Dragboard db = de.getDragboard();
		if (db.hasFiles()) {
        	de.acceptTransferModes(TransferMode.COPY);
        }

        de.consume();
	}

	//ファイルのドロップを処理
	public void getDropFile(DragEvent de){
		Dragboard db = de.getDragboard();

    	//ファイルの読み込み
    	File importFile = db.getFiles().get(0);
    	// getFiles().get(0) takes only the first file of a drop with several files; its Path is
    	// what a texture import stores and a paint import passes on.
    	Path path = Paths.get(importFile.toURI());

    	//ファイル形式の選択
    	if(!importFile.getName().toLowerCase().endsWith(".png")){
    		// A file without a .png ending, matched case-insensitively, is refused without marking
    		// the drop complete, so the drop counts as unsuccessful.
    		de.consume();
    		return;
    	}

    	// Image(String) loads synchronously; an unreadable file gives an image in an error state
    	// here rather than an exception.
    	Image img = new Image(importFile.toURI().toString());

    	// Switching on a null enum throws NullPointerException, so an import mode must be set
    	// before any drop reaches this point.
    	switch(propImportMode.get()){
    	case ASDEFINITION:
    		// The first definition builds the whole layer list from the image and clears the
    		// not-loaded flag that guards the other modes.
    		if(propFileNotLoaded.get()){
        		arrLayer = LayerFactory.createLayer(img, this);

        		//ロードフラグを立てる
        		propFileNotLoaded.set(false);

        		setMessage("定義イメージをロードしました。");

        		//プレビュー画像を更新
                updatePreview();

        		break;

        	}else{
        		Alert dialog = new Alert(Alert.AlertType.CONFIRMATION, "定義イメージはロード済みです。\n別の定義イメージをロードしますか？", new ButtonType[]{ButtonType.YES,ButtonType.NO});
        		dialog.showAndWait();

        		// Any answer other than NO replaces the loaded definition; NO leaves the layers
        		// and flags untouched but still marks the drop complete below.
        		if(dialog.getResult() == ButtonType.NO) break;

        		// A new definition replaces the whole layer list, so an index layer built from
        		// paint earlier is dropped. Marking the old one unloaded first clears the index
        		// selection and the controls, as closing does.
        		propFileNotLoaded.set(true);
        		arrLayer = LayerFactory.createLayer(img, this);

        		//ロードフラグを立てる
        		propFileNotLoaded.set(false);

        		//内部ログを出力
                setMessage("定義イメージをロードしました。");

                //プレビュー画像を更新
                updatePreview();

                break;
        	}


    	// The texture file is not read here; only its path is stored, and getTextureImage can
    	// later load and tile it from that path.
    	case ASTEXTURE:
        	if(FileNotLoadedProperty().get()){
        		setMessage("先に定義イメージをロードしてください。");
        		// Texture and paint imports both need a definition; without one only the message
        		// changes, no refresh runs, and the drop is still marked complete.
        		break;
        	}

        	if(propTexturePath != null) propTexturePath.set(path);

            setMessage("テクスチャイメージをロードしました。");

            //プレビュー画像を更新
            updatePreview();
        	break;

    	case ASPAINT:
        	if(FileNotLoadedProperty().get()){
        		setMessage("先に定義イメージをロードしてください。");
        		break;
        	}

        	//塗装画像からインデックスレイヤーを生成する
        	LayerIndex newPaintLayer = LayerFactory.getIndexLayer(img, this, importFile.toPath());
        	// A null result leaves the layer list and the paint flag as they were, while the
        	// message and the refresh below still run.
        	if(newPaintLayer != null){
        		//所持するLayerのレイヤーインデックスを更新
                updateLayer(LayerType.INDEX, newPaintLayer);

                //塗装画像ロード済みフラグを立てる
                PaintLoadedProperty().set(true);

        	}

        	setMessage("塗装イメージをロードしました。");

        	//プレビュー画像更新
            updatePreview();
        	break;

    	default:
    		break;

    	}

    	// Reached by every mode, including those that only showed a message or where the user
    	// answered NO.
    	de.setDropCompleted(true);
    	de.consume();
	}

	//テクスチャ画像を取得する
	public Image getTextureImage(Path path, int generateWidth, int generateHeight){
		//ファイルを開く
        File openFile = path.toFile();

        //テクスチャファイルを展開しimageに格納
		Image input;
		//ファイル開けない場合、
        if(!openFile.isFile()){
        	// A missing path or a directory returns null with no message, while an image that
        	// fails to open below sets one.
        	return null;
        }


		try{
			// Exceptions here come from the URL or the constructor; a file that loads with errors
			// has zero size instead and yields null in resizeTextureImage.
			input = new Image(path.toUri().toString());
		}catch(Exception e){
			setMessage("テクスチャイメージを開けません。");
			return null;
		}

		return resizeTextureImage(input, generateWidth, generateHeight);
	}

	//フィルタがかかっていた場合の処理
	public Image getTextureImage(Image modifiedImage, int generateWidth, int generateHeight){
		// Takes an image a filter has already produced; a null input returns null before any
		// tiling.
		if(modifiedImage == null) return null;

		return resizeTextureImage(modifiedImage, generateWidth, generateHeight);
	}

	//テクスチャ画像のリサイズ用コード
	private Image resizeTextureImage(Image input, int width, int height){
		// Tiles the input from the top-left corner to fill the requested size, and the canvas
		// clips tiles that cross its edges. For example, a 300 by 200 texture on a 1000 by 500
		// canvas is drawn at x 0, 300, 600, 900 and y 0, 200, 400, twelve draws in all, with the
		// last column showing only 100 pixels.
		int inputWidth = (int) input.getWidth();
		int inputHeight = (int) input.getHeight();
		//読み込みに失敗した画像はタイリングできない
		if(inputWidth <= 0 || inputHeight <= 0) return null;
		//出力画像のサイズを用意
		Canvas cvRes = new Canvas(width, height);
		// Canvas snapshots, like other node snapshots, must run on the JavaFX application thread.
		GraphicsContext gc = cvRes.getGraphicsContext2D();

		//タイリング処理の実装
		for(int x = 0; x < width; x += inputWidth){
			for(int y = 0; y < height; y += inputHeight){
				gc.drawImage(input, x, y);
			}
		}

		// The snapshot takes the canvas bounds, so the result has the requested width and height
		// whatever the texture size.
		return cvRes.snapshot(null, null);
	}

	//プロジェクトを閉じる
	public void closeProject(){
		// Does nothing when no definition is loaded, so a second close leaves the status message
		// unchanged.
		if(FileNotLoadedProperty().get()) return;

		// The paint flag is not touched here; only the layer list and the definition flag are
		// reset.
		arrLayer = new ArrayList<ALayer>();

		// The flag is set first, so the refresh below finds no definition and clears the preview.
		FileNotLoadedProperty().set(true);

		updatePreview();

		setMessage("プロジェクトを閉じました。");
	}

	//全レイヤーからプレビュー用画像を生成する
	public Image generatePreviewImage(){

		// Layers are added in list order, so later ones are drawn over earlier ones in the
		// snapshot.
		Group group = new Group();
		for(ALayer layer : arrLayer){
			group.getChildren().add(layer.getImageView());
		}

		return group.snapshot(null, null);
	}

	//ObjectPropertyを取得する
	public ObjectProperty<Color> getIndexColorProperty(int index){
		// Returns null when there is no index layer, or when no IndexType has an order equal to
		// index.
		ALayer alayer = getLayer(LayerType.INDEX);
		if(alayer == null) return null;

		LayerIndex layer = (LayerIndex)alayer;

		// unbindPropertyAll runs on every request before the order is matched, even when null is
		// returned afterwards.
		layer.unbindPropertyAll();

		for(IndexType type : IndexType.values()){
			// index is compared with getOrder, not with the enum's ordinal.
			if(index == type.getOrder()){
				return layer.getIndexInformation(type).getColorProperty();
			}
		}
		return null;
	}

	//合成画像を出力する
	public void exportAsCombinedPngFile(){
		if(FileNotLoadedProperty().get()){
			setMessage("定義イメージをロードしてください。");
			return;
		}

		FileChooser.ExtensionFilter filter = new FileChooser.ExtensionFilter("結合イメージ", "*.png");
		// A cancelled save dialog returns null; in that case the combined image is neither
		// composed nor written.
		File target = getExportTargetFile(filter);
		if(target != null) fileIO.exportPNGImage(generateCombinedImage(), target);
	}

	//インデックス補正後画像を出力する
	public void exportAsModifiedIndexImage(){
		if(FileNotLoadedProperty().get()){
			setMessage("定義イメージをロードしてください。");
			return;
		}

		FileChooser.ExtensionFilter filter = new FileChooser.ExtensionFilter("インデックス補正後イメージ", "*.png");
		File target = getExportTargetFile(filter);

		// Unlike the combined export, the layers are composed even when the dialog was cancelled,
		// and only the write is skipped. The index image sits at the bottom with special and other
		// drawn over it; shadow and brightness are not included.
		Group group = new Group();
		// A new ImageView wraps getImage(false), so the index layer's own view is not used in this
		// group.
		group.getChildren().add(new ImageView(getLayer(LayerType.INDEX).getImage(false))); // :補正済み
		group.getChildren().add(getLayer(LayerType.SPECIAL).getImageView());
		group.getChildren().add(getLayer(LayerType.OTHER).getImageView());
		// The snapshot here means the export methods must run on the JavaFX application thread.
		Image subcombined = group.snapshot(null, null);

		if(target != null) fileIO.exportPNGImage(subcombined, target);
	}

	//インデックス補正前画像を出力する
	public void exportAsUnmodifiedIndexImage(){
		if(FileNotLoadedProperty().get()){
			setMessage("定義イメージをロードしてください。");
			return;
		}

		FileChooser.ExtensionFilter filter = new FileChooser.ExtensionFilter("インデックス補正前イメージ", "*.png");
		File target = getExportTargetFile(filter);

		Group group = new Group();
		// Same composition as the corrected export, except that getImage(true) supplies the index
		// image before correction.
		group.getChildren().add(new ImageView(getLayer(LayerType.INDEX).getImage(true))); // :補正前
		group.getChildren().add(getLayer(LayerType.SPECIAL).getImageView());
		group.getChildren().add(getLayer(LayerType.OTHER).getImageView());
		Image subcombined = group.snapshot(null, null);

		if(target != null) fileIO.exportPNGImage(subcombined, target);
	}

	//フィルタ指定からターゲットファイルを呼び出す
	private File getExportTargetFile(FileChooser.ExtensionFilter filter){
		// Checks the flag again, so no save dialog opens without a definition, even for a direct
		// caller.
		if(FileNotLoadedProperty().get()) return null;

		FileChooser chooser = new FileChooser();
		// The filter limits which files the dialog lists; passing null below opens the dialog with
		// no owner window.
		chooser.getExtensionFilters().add(filter);

		//ファイルの出力先を尋ねる
		return chooser.showSaveDialog(null);
	}

	//プロジェクトファイルを出力する
	public void saveProjectFile(){
		fileIO.saveProjectFile();
	}

	//プロジェクトファイルをロードする
	public boolean loadProjectFile(){
		// Returns false without calling FileIO when no definition is loaded; otherwise FileIO's
		// own result is returned.
		if(FileNotLoadedProperty().get()){
			setMessage("定義画像がロードされていません。先に定義をロードしてください。");
        	return false;
        }

		return fileIO.loadProjectFile();
	}

	//合成用同一ルートのグループを生成する
	public Group generateGroup(){
		//各レイヤーのImageViewを格納
		Group group = new Group();

		// Children go from bottom to top: index, shadow, brightness, other, with special on top.
		// Each type must exist or getImageView is called on null, so a definition must be loaded;
		// the refresh task checks the flag before calling this.
		group.getChildren().add(getLayer(LayerType.INDEX).getImageView());
		group.getChildren().add(getLayer(LayerType.SHADOW).getImageView());
		group.getChildren().add(getLayer(LayerType.BRIGHTNESS).getImageView());
		group.getChildren().add(getLayer(LayerType.OTHER).getImageView());
		group.getChildren().add(getLayer(LayerType.SPECIAL).getImageView());

		return group;
	}

	//合成過程を一括実行する
	public Image generateCombinedImage(){
		//各レイヤーのImageViewを格納
		Group group = new Group();

		// The same order as generateGroup, so the export matches the preview's layering.
		group.getChildren().add(getLayer(LayerType.INDEX).getImageView());
		group.getChildren().add(getLayer(LayerType.SHADOW).getImageView());
		group.getChildren().add(getLayer(LayerType.BRIGHTNESS).getImageView());
		group.getChildren().add(getLayer(LayerType.OTHER).getImageView());
		group.getChildren().add(getLayer(LayerType.SPECIAL).getImageView());

		Image merged = group.snapshot(null, null);

		//ぼかしが無効ならそのまま返す
		if(!propEnableBlur.get())
			return merged;

		//ぼかし処理を行う
		BlurFilter blur = new BlurFilter(this);
		// Blur covers the whole merged image, every layer alike, and runs only when the blur
		// switch is on.
		int[] blured = blur.blurIntArray(ImageUtility.toIntegers(merged));

		//結合したキャンバスに反映
		return ImageUtility.toImage(blured, merged);
	}

	//設定情報を出力する
	public void outputModelInfo(ObjectOutputStream oos, FileIO fileIO) throws IOException{
		//ぼかしの有無
		fileIO.writeToFile(oos, FileIndex.BLURENABLED, new boolean[]{propEnableBlur.get()});
		//ぼかしレベル
		fileIO.writeToFile(oos, FileIndex.BLURLEVEL, new double[]{propBlurLevel.get()});
		//グレーへのぼかし有無
		fileIO.writeToFile(oos, FileIndex.BLURGRAY, new boolean[]{propBlurGrays.get()});
		//窓へのぼかし有無
		fileIO.writeToFile(oos, FileIndex.BLURWINDOW, new boolean[]{propBlurWindows.get()});
		//光源にぼかし有無
		fileIO.writeToFile(oos, FileIndex.BLURLIGHT, new boolean[]{propBlurLights.get()});
	}

	/**
	 * Loading constitution 1 builds an index layer from the stored paint image when it has the
	 * definition's size, puts it in place of the index layer and sets the paint flag. Constitution 2
	 * applies stored index colors and texture paths to the existing layer. Any other value only
	 * clears the paint flag. The preview is refreshed afterwards.
	 */
	public void loadIndexLayer(){
		// With no index layer, layer is null here; constitution 1 replaces it without using it,
		// but constitution 2 calls a method on it, so an index layer must exist for that case.
		LayerIndex layer = (LayerIndex)getLayer(LayerType.INDEX);

		//塗装画像のパスから復元
		if(fileIO.getLoadingConstitution() == 1){
			// The stored paint image itself is checked against the definition's size; one of
			// another size, or one that can no longer be read, leaves the index layer as it was.
			layer = LayerFactory.getIndexLayer(new Image(fileIO.getPaintPath().toUri().toString()), this, fileIO.getPaintPath());
			if(layer != null){
				//所持するLayerのレイヤーインデックスを更新
				updateLayer(LayerType.INDEX, layer);
				PaintLoadedProperty().set(true);
			}

		//インデックス色とテクスチャパスから復元
		}else if(fileIO.getLoadingConstitution() == 2){
			layer.setInformations(this, fileIO.getIndexColors(), fileIO.getTexturePaths());
            PaintLoadedProperty().set(false);

		}else{
			PaintLoadedProperty().set(false);
		}

		//プレビュー画像を更新
		updatePreview();
	}
}
