/*
 * Saves and loads the project file and exports the composite image as PNG, using the owning Model
 * for layers, messages and image helpers. The project format is a flat run of records, each made
 * of an int index from FileIndex, an int count and that many values, which the writeToFile
 * overloads emit. loadProjectFile reads the records back and picks a setProjectFileParameter
 * overload by the index's type letter. Those overloads store the values in fields that callers
 * read through the getters once loading is done. initFields resets these fields at construction
 * and before each load, so any item missing from a file keeps its default.
 */
package application;

import application.layer.ALayer;

import enums.FileIndex;
import enums.IndexType;
import enums.LayerType;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.Image;
import javafx.scene.paint.Color;
import javafx.stage.FileChooser;

import javax.imageio.ImageIO;

public class FileIO {
	/** オブジェクト情報を保存するとき一時的に使うModel型オブジェクト. */
	private final Model model;
	/** プロジェクトファイルの保存パス. */
	private Path saveFilePath;

	/** プロジェクトファイルに保存されていた明るさパラメータ. */
	private double dBrightLevel;

	/** プロジェクトファイルに保存されていた明部色パラメータ. */
	private Color cBrightColor;

	/** プロジェクトファイルに保存されていた陰影パラメータ. */
	private double dShadowLevel;

	/** プロジェクトファイルに保存されていた索引色パラメータ. */
	private Color[] cIndexColors;

	/** プロジェクトファイルに保存されていたぼかしパラメータ. */
	private double dBlurLevel;

	/** プロジェクトファイルに保存されていたぼかし有効化パラメータ. */
	private boolean bBlurEnabled;

	/** プロジェクトファイルに保存されていた窓ぼかし有効化パラメータ. */
	private boolean bBlurWindows;

	/** プロジェクトファイルに保存されていたグレーぼかし有効化パラメータ. */
	private boolean bBlurGrays;

	/** プロジェクトファイルに保存されていたライトぼかし有効化パラメータ. */
	private boolean bBlurLights;

	/** プロジェクトファイルに保存されていたテクスチャファイルパスパラメータ. */
	private Path[] pTexturePaths;

	/** プロジェクトファイルに保存されていたDrawingInfo保存先パスパラメータ. */
	private Path pPaintPath;

	/**
	 * このプロジェクトファイル自身の場所.
	 * 
	 * @return プロジェクトファイルの保存パス
	 */
	public Path getThisProjectFilePath() {
		return saveFilePath;
	}

	/**
	 * 明るさレベルのゲッター.
	 * 
	 * @return プロジェクトファイルから読み込まれた明るさレベル
	 */
	public double getBrightLevel() {
		return dBrightLevel;
	}

	/**
	 * 明部色のゲッター.
	 * 
	 * @return プロジェクトファイルから読み込まれた明部色
	 */
	public Color getBrightColor() {
		return cBrightColor;
	}

	/**
	 * 陰影レベルのゲッター.
	 * 
	 * @return プロジェクトファイルから読み込まれた陰影レベル
	 */
	public double getShadowLevel() {
		return dShadowLevel;
	}

	/**
	 * 索引色のゲッター.
	 * 
	 * @return プロジェクトファイルから読み込まれた索引色
	 */
	public Color[] getIndexColors() {
		return cIndexColors;
	}

	/**
	 * ぼかしレベルのゲッター.
	 * 
	 * @return プロジェクトファイルから読み込まれたぼかしレベル
	 */
	public double getBlurLevel() {
		return dBlurLevel;
	}

	/**
	 * ぼかし有効化のゲッター.
	 * 
	 * @return プロジェクトファイルから読み込まれたぼかし有効化 true:有効
	 */
	public boolean getBlurEnabled() {
		return bBlurEnabled;
	}

	/**
	 * 窓領域のぼかし有効化のゲッター.
	 * 
	 * @return プロジェクトファイルから読み込まれた窓領域のぼかし有効化 true:有効
	 */
	public boolean getBlurWindows() {
		return bBlurWindows;
	}

	/**
	 * グレー領域のぼかし有効化のゲッター.
	 * 
	 * @return プロジェクトファイルから読み込まれたグレー領域のぼかし有効化 true:有効
	 */
	public boolean getBlurGrays() {
		return bBlurGrays;
	}

	/**
	 * 明部領域のぼかし有効化のゲッター.
	 * 
	 * @return プロジェクトファイルから読み込まれた明部領域のぼかし有効化 true:有効
	 */
	public boolean getBlurLights() {
		return bBlurLights;
	}

	/**
	 * テクスチャファイルパスのゲッター.
	 * 
	 * @return テクスチャファイルパス
	 */
	public Path[] getTexturePaths() {
		return pTexturePaths;
	}

	/**
	 * DrawingInfo(ペイントレイヤーの推測レイヤー情報)ファイルのゲッター
	 * 
	 * @return ファイルパス
	 */
	public Path getPaintPath() {
		return pPaintPath;
	}

	/**
	 * クラスの初期化.
	 * 
	 * @param model
	 *            このクラスを呼び出したModelのオブジェクト
	 */
	public FileIO(final Model model) {
		// The model is kept for every export, save and load because each one reports through
		// model.setMessage. saveFilePath starts as the absolute working directory, so
		// getThisProjectFilePath returns a path even before any save or load.
		this.model = model;
		// プロジェクトファイルのパスの初期化
		saveFilePath = Paths.get(".").toAbsolutePath();
		// 各種項目を初期化
		initFields();
	}

	/**
	 * 生成した画像をPNG形式で保存する．
	 * 
	 * @param output
	 *            保存したい画像
	 * @param file
	 *            保存先のファイルオブジェクト
	 */
	public void exportPNGImage(Image output, final File file) {
		// 特殊色を取り除く
		output = model.imageUtil.deleteSpecialColor(output,
				model.getLayer(LayerType.SPECIAL));

		// PNG形式に変換
		final BufferedImage bimgExport = new BufferedImage((int) output.getWidth(),
				(int) output.getHeight(), BufferedImage.TYPE_INT_ARGB);
		// Copies the JavaFX pixels into an ARGB AWT image, because ImageIO writes AWT images.
		SwingFXUtils.fromFXImage(output, bimgExport);

		// アルファを持たないRGB画像に描き直す。
		final BufferedImage bimg24 = new BufferedImage(bimgExport.getWidth(),
				bimgExport.getHeight(), BufferedImage.TYPE_INT_RGB);
		// Drawing onto a TYPE_INT_RGB image discards the alpha channel, so the written PNG has no
		// transparency. The graphics context is disposed once the drawing is done.
		final Graphics graphics = bimg24.getGraphics();
		graphics.drawImage(bimgExport, 0, 0, null);
		graphics.dispose();
		// ファイルとして保存
		try {
			// A failure is reported only through the model message and a stack trace and is not
			// rethrown.
			ImageIO.write(bimg24, "png", file);
			model.setMessage("結合イメージをエクスポートしました。");
		} catch (final IOException e) {
			model.setMessage("結合イメージのエクスポートに失敗しました。");
			e.printStackTrace();
		}
	}

	/**
	 * ソフト独自の拡張子でProjectファイルとして各種情報を保存する．
	 */
	public void saveProjectFile() {
		final FileChooser chooser = new FileChooser();
		// suiteFXプロジェクトファイルのみ選べるようにする．
		chooser.getExtensionFilters().add(
				new FileChooser.ExtensionFilter("suiteFXプロジェクト", "*.sfxproj"));
		// 選択された場合だけ処理をする．
		final File target = chooser.showSaveDialog(null);
		// Cancelling the dialog returns before saveFilePath changes or any file is opened.
		if (target == null) {
			return;
		}
		// saveFilePath points at the chosen file before any layer writes, so anything that calls
		// getThisProjectFilePath during this save sees the new location.
		saveFilePath = Paths.get(target.toURI());

		// try-with-resources closes both streams whether the writes succeed or throw.
		try (FileOutputStream fos = new FileOutputStream(target);
				final ObjectOutputStream oos = new ObjectOutputStream(fos);) {

			// 各レイヤーの情報を書き込む。
			for (final LayerType type : LayerType.values()) {
				// Layers are written in LayerType declaration order and the model's own data
				// follows. Each receives the stream and this object.
				final ALayer layer = model.getLayer(type);
				layer.outputLayerInfo(oos, this);
			}

			// モデル全体の情報を書き込む。
			model.outputModelInfo(oos, this);
			model.setMessage("ファイルを保存しました。");
		} catch (final FileNotFoundException e) {
			e.printStackTrace();
			model.setMessage("ファイルの保存に失敗しました。");
		} catch (final IOException e) {
			e.printStackTrace();
			model.setMessage("ファイルの保存に失敗しました。");
		}
	}

	/**
	 * オブジェクトストリームにインデックス、サイズ、int型の値の配列を書き込む．
	 * 
	 * @param oos
	 *            書き込む対象のオブジェクトストリーム
	 * @param index
	 *            書き込むインデックス
	 * @param values
	 *            書き込む値
	 * @throws IOException
	 *             書き込みに失敗した場合
	 */
	public void writeToFile(final ObjectOutputStream oos, final FileIndex index,
			final int... values) throws IOException {
		// インデックスの書き込み
		oos.writeInt(index.getIndexValue());
		// サイズの書き込み
		oos.writeInt(values.length);
		// 値の書き込み
		for (final int value : values) {
			// Layout for ints: index, then count, then count ints. A call with no values writes a
			// record whose count is 0.
			oos.writeInt(value);
		}
	}

	/**
	 * オブジェクトストリームにインデックス、サイズ、double型の値の配列を書き込む．
	 * 
	 * @param oos
	 *            書き込む対象のオブジェクトストリーム
	 * @param index
	 *            書き込むインデックス
	 * @param values
	 *            書き込む値
	 * @throws IOException
	 *             書き込みに失敗した場合
	 */
	public void writeToFile(final ObjectOutputStream oos, final FileIndex index,
			final double... values) throws IOException {
		// インデックスの書き込み
		oos.writeInt(index.getIndexValue());
		// サイズの書き込み
		oos.writeInt(values.length);
		// 値の書き込み
		for (final double value : values) {
			// Same layout, with each value written as an 8-byte double. loadProjectFile reads
			// these records back as type "D".
			oos.writeDouble(value);
		}
	}

	/**
	 * オブジェクトストリームにインデックス、サイズ、boolean型の値の配列を書き込む．
	 * <p>
	 * trueは1、falseは0のint型で書き込む．
	 * 
	 * @param oos
	 *            書き込む対象のオブジェクトストリーム
	 * @param index
	 *            書き込むインデックス
	 * @param values
	 *            書き込む値
	 * @throws IOException
	 *             書き込みに失敗した場合
	 */
	public void writeToFile(final ObjectOutputStream oos, final FileIndex index,
			final boolean... values) throws IOException {
		// インデックスの書き込み
		oos.writeInt(index.getIndexValue());
		// サイズの書き込み
		oos.writeInt(values.length);
		// 値の書き込み
		for (final boolean value : values) {
			// Booleans share the int encoding, so on load they arrive as Integer values and are
			// compared with 1 in setProjectFileParameter.
			if (value) {
				oos.writeInt(1);
			} else {
				oos.writeInt(0);
			}
		}
	}

	/**
	 * オブジェクトストリームにインデックス、サイズ、String型の値の配列を書き込む．
	 * 
	 * @param oos
	 *            書き込む対象のオブジェクトストリーム
	 * @param index
	 *            書き込むインデックス
	 * @param values
	 *            書き込む値
	 * @throws IOException
	 *             書き込みに失敗した場合
	 */
	public void writeToFile(final ObjectOutputStream oos, final FileIndex index,
			final String... values) throws IOException {
		// インデックスの書き込み
		oos.writeInt(index.getIndexValue());
		// サイズの書き込み
		oos.writeInt(values.length);
		// 値の書き込み
		for (final String value : values) {
			// writeUTF stores each string with a length prefix, which readUTF in loadProjectFile
			// consumes.
			oos.writeUTF(value);
		}
	}

	/**
	 * 保存されていた情報を読み込むメソッド．保存されていない項目はnullや0、初期値を入る．
	 * 
	 * @return 読込処理が行われたかどうか
	 */
	public boolean loadProjectFile() {
		// 読み込むファイルの選択
		final FileChooser chooser = new FileChooser();
		// suiteFXプロジェクトファイルだけ開けるようにする
		chooser.getExtensionFilters().add(
				new FileChooser.ExtensionFilter("suiteFXプロジェクト", "*.sfxproj"));
		// プロジェクトファイルが選ばれなかった場合，処理しない
		final File target = chooser.showOpenDialog(null);

		// A cancelled dialog leaves every loaded field untouched and returns false.
		if (target == null) {
			return false;
		}
		// 初期化
		initFields();
		// 読み込んだファイルがこのプロジェクトファイル（テクスチャパスの基準）
		saveFilePath = Paths.get(target.toURI());

		// The fields were reset and saveFilePath was set to the chosen file before this point,
		// because TEXTUREPATH entries are resolved against saveFilePath as they are read.
		try (FileInputStream fis = new FileInputStream(target);
				final ObjectInputStream ois = new ObjectInputStream(fis)) {

			// 読み終わるまでループ．
			while (ois.available() > 0) {
				// インデックスの読み込み
				final int iIndex = ois.readInt();
				// データの配列サイズを読み取り
				final int iLen = ois.readInt();
				// インデックス値に応じた型で．
				final FileIndex type = getFileIndexType(iIndex);

				// 各型に合わせて，その型で処理する．
				if ((type != null) && type.getIndexType().equals("D")) {
					// The FileIndex type letter picks how the iLen values are read: "D" as
					// doubles, "I" as ints (booleans included) and "S" as UTF strings.
					final Double[] dValues = new Double[iLen];
					for (int i = 0; i < iLen; i++) {
						dValues[i] = ois.readDouble();
					}
					setProjectFileParameter(type, dValues);
				} else if ((type != null) && type.getIndexType().equals("I")) {
					final Integer[] iValues = new Integer[iLen];
					for (int i = 0; i < iLen; i++) {
						iValues[i] = ois.readInt();
					}
					setProjectFileParameter(type, iValues);
				} else if ((type != null) && type.getIndexType().equals("S")) {
					final String[] sValues = new String[iLen];
					for (int i = 0; i < iLen; i++) {
						sValues[i] = ois.readUTF();
					}
					setProjectFileParameter(type, sValues);
				}
			}
			// A normal end returns true. An IOException, such as one from a truncated record, ends
			// reading with a failure message and false, and fields already set keep their values.
			model.setMessage("ファイルを読み込みました。");
			return true;
		} catch (final FileNotFoundException e) {
			e.printStackTrace();
			model.setMessage("ファイルの読み込みに失敗しました。");
			return false;
		} catch (final IOException e) {
			e.printStackTrace();
			model.setMessage("ファイルの読み込みに失敗しました。");
			return false;
		}
	}

	/**
	 * フィールドを初期化するメソッド．
	 */
	private void initFields() {
		// レベル類は0で初期化
		dBrightLevel = 0.0;
		dShadowLevel = 0.0;
		dBlurLevel = 0.0;
		// 明部色は0の色、索引色はnullで．
		cBrightColor = ColorUtility.toColor(0);
		// Null index colors and texture paths make getLoadingConstitution report 0 until a file
		// supplies both.
		cIndexColors = null;
		// フラグ類はfalseで．
		bBlurEnabled = false;
		bBlurWindows = false;
		bBlurGrays = false;
		bBlurLights = false;
		pTexturePaths = null;
		pPaintPath = null;
	}

	/**
	 * プロジェクトファイルからデータを読み取りするメソッド．
	 * <p>
	 * 読み込んだパスをパス変数に代入するだけ．
	 *
	 * @param values
	 *            読み取ったデータ
	 * @param type
	 *            読み込んだデータのインデックス
	 */
	private void setProjectFileParameter(final FileIndex type, final String[] values) {
		// TEXTUREPATH expects one string per IndexType, in the same order. PAINTPATH uses only the
		// first string.
		switch (type) {
		case TEXTUREPATH:
			// 初期化
			this.pTexturePaths = new Path[IndexType.values().length];
			// テクスチャファイルパスの初期化
			for (int i = 0; i < IndexType.values().length; i++) {
				// A path is stored relative to the project file; an empty one means no texture.
				if (!values[i].isEmpty()) {
					// Each relative path is resolved against saveFilePath and normalized, so "."
					// and ".." segments collapse. For example, "tex/a.png" becomes
					// saveFilePath/tex/a.png.
					pTexturePaths[i] = saveFilePath.resolve(values[i]).normalize();
				} else {
					this.pTexturePaths[i] = null;
				}
			}
			break;
		case PAINTPATH:
			if (values[0] != null) {
				// The paint path is used as stored and is not resolved against the project file.
				this.pPaintPath = Paths.get(values[0]);
			} else {
				this.pPaintPath = null;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * プロジェクトファイルからデータを読み取りするメソッド．
	 *
	 * @param values
	 *            読み取ったデータ
	 * @param type
	 *            読み込んだデータのインデックス
	 */
	private void setProjectFileParameter(final FileIndex type, final Number[] values) {
		// Values arrive as Double[] for "D" indexes or as Integer[] for "I" indexes. Each case
		// casts to the type its index was written with.
		switch (type) {
		case INDEXCOLOR:
			// 初期化
			this.cIndexColors = new Color[IndexType.values().length];

			// 索引色の読み込み
			for (int i = 0; i < IndexType.values().length; i++) {
				// インデックスに対応した色の取得．
				if (values[i] != null) {
					// iValuesに保存されているデータをInt型にキャストしてColor型に変換する．
					this.cIndexColors[i] = ColorUtility.toColor((Integer) values[i]);
				} else {
					// A null entry becomes toColor(0), which is fully transparent black.
					this.cIndexColors[i] = ColorUtility.toColor(0);
				}
			}
			break;
		case SHADOWLEVEL:
			// Single-value records use only the first element.
			this.dShadowLevel = (Double) values[0];
			break;
		case BRIGHTLEVEL:
			this.dBrightLevel = (Double) values[0];
			break;
		case BRIGHTCOLOR:
			cBrightColor = ColorUtility.toColor((Integer) values[0]);
			break;
		case BLURENABLED:
			// Only 1 means true. 0 or any other int gives false.
			this.bBlurEnabled = (((Integer) values[0]).intValue() == 1);// 1の時は保存時にTrueだったのでそのように。
			break;
		case BLURLEVEL:
			this.dBlurLevel = (Double) values[0];
			break;
		case BLURGRAY:
			this.bBlurGrays = (((Integer) values[0]).intValue() == 1);// 1の時は保存時にTrueだったのでそのように。
			break;
		case BLURWINDOW:
			this.bBlurWindows = (((Integer) values[0]).intValue() == 1);// 1の時は保存時にTrueだったのでそのように。
			break;
		case BLURLIGHT:
			this.bBlurLights = (((Integer) values[0]).intValue() == 1);// 1の時は保存時にTrueだったのでそのように。
			break;
		default:
			break;
		}
	}

	/**
	 * 読み込んだファイルのインデックスに対応するFileIndexのEnum値を持ってくる．
	 * 
	 * @param index
	 *            読み込んだファイルのインデックス値
	 * @return FileIndexクラスで定義したインデックスと同じ値のEnum値．見つからなければnull
	 */
	private FileIndex getFileIndexType(final int index) {
		// Linear search over the FileIndex constants. An index that matches none yields null, and
		// loadProjectFile does not pass it to any setter.
		for (final FileIndex type : FileIndex.values()) {
			if (type.getIndexValue() == index) {
				return type;
			}
		}
		return null;
	}

	/**
	 * 読み込みしたファイルの構成パターンを出す。
	 * 0 : どちらもなし
	 * 1 : テキストファイル（DrawingInfo）。
	 * 2 : 色情報とテクスチャ情報。
	 * 
	 * @return ファイルの構成状況。
	 */
	public int getLoadingConstitution() {
		// The paint path takes priority, so the result is 1 even when colors and textures were
		// also loaded. A result of 2 needs both texture paths and index colors.
		if (pPaintPath != null) {
			return 1;
		} else if ((pTexturePaths != null) && (cIndexColors != null)) {
			return 2;
		}
		return 0;
	}
}
