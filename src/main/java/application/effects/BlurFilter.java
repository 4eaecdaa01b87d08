/*
 * Blends pixels of a flat row-major ARGB array with their side neighbours where regions of the
 * model's index and special-color layers meet, taking the row width from the source image.
 * blurIntArray walks every pixel and sends those without a special color to getPixelColor. That
 * method mixes in a side neighbour only when the neighbour differs from the centre but shares a
 * region with the adjacent perpendicular neighbour. Region tests honour the model's window, gray
 * and light blur switches, and blend strength follows the model's blur level. Results go to a new
 * array, and the input is only read.
 */
package application.effects;

import application.ColorUtility;
import application.Model;
import application.layer.LayerIndex;
import application.layer.LayerSpecialColor;

import enums.IndexType;
import enums.LayerType;
import enums.SpecialColor;

import javafx.scene.image.Image;

public class BlurFilter {
	/**
	 * 再帰処理する回数（深さ）
	 */
	private final int maxDepth = 2;

	/**
	 * 自らの持つウェイト率
	 */
	private final double basedWeight = 0.33;
	/**
	 * 処理前の画像
	 */
	private final Image sourceImage;
	/**
	 * ソース画像の幅
	 */
	private final int width;
	/**
	 * ソース画像の高さ
	 */
	private final int height;
	/**
	 * インデックスのレイヤー
	 */
	private final LayerIndex lIndex;
	/**
	 * 特殊色のレイヤー
	 */
	private final LayerSpecialColor lSpecial;
	/**
	 * 呼び出し元のモデル
	 */
	private final Model model;

	/**
	 * コンストラクタ（ソース画像の指定がない場合、現在のプレビュー画像をソースに）
	 */
	public BlurFilter(Model model){
		// With a null image, width and height stay 0, which makes existPixel reject every index.
		this.model = model;

		this.sourceImage = model.PreviewProperty().get();
		if(this.sourceImage != null){
			this.width = (int) sourceImage.getWidth();
			this.height = (int) sourceImage.getHeight();
		}else{
			this.width = 0;
			this.height = 0;
		}
		this.lIndex = (LayerIndex) model.getLayer(LayerType.INDEX);
		this.lSpecial = (LayerSpecialColor) model.getLayer(LayerType.SPECIAL);
	}
	/**
	 * コンストラクタ(ソース画像が指定された場合これを使う)
	 */
	public BlurFilter(Model model,Image source){
		this.model = model;

		this.sourceImage = source;
		if(this.sourceImage != null){
			this.width = (int) sourceImage.getWidth();
			this.height = (int) sourceImage.getHeight();
		}else{
			this.width = 0;
			this.height = 0;
		}
		this.lIndex = (LayerIndex) model.getLayer(LayerType.INDEX);
		this.lSpecial = (LayerSpecialColor) model.getLayer(LayerType.SPECIAL);
	}
	/**
	 * 画像を表す整数配列をぼかして返すメソッド
	 *
	 * @param pixels
	 * @return
	 */
	public int[] blurIntArray(int[] pixels){
		/**
		 * 処理結果を格納する配列
		 */
		int[] blured = new int[pixels.length];
		// Pixels with a special color are copied unchanged. Every other pixel enters getPixelColor
		// at depth 1, which expands its neighbours.
		for(int i=0;i<pixels.length;i++){
			boolean blurable = isBlurable(i);
			if(blurable){
				blured[i] = getPixelColor(pixels, i, 1);
			}else{
				blured[i] = pixels[i];
			}
		}
		return blured;
	}
	/**
	 * 指定座標の色を取得して返す。再帰ループを行い、部分的にぼかしされたカラーを返す。
	 * 再帰処理のため一定時間の間応答が損なわれる可能性あり。その場合は別スレッド実行を行う。
	 *
	 * @param source										該当のイメージの色がすべて格納された配列
	 * @param index											該当の座標のインデックス値
	 * @param depth											再帰処理の深さ
	 * @return												ぼかし後の色
	 */
	private int getPixelColor(int[] source,int index,int depth){
		//ダミーの場合は終了
		if(!existPixel(index)){
			return 0;
		}
		//最大の深さに達した場合は自らの色を返す
		if(depth >= maxDepth || depth == 0){
			// Neighbour lookups pass depth 0, so they return their unblended source colour. Only
			// the top-level call at depth 1 reaches the blending below.
			return source[index];
		}
		//指定座標の周辺４方向のインデックス座標
		int idxLeft				= index - 1;
		// Row-major neighbours are ±1 for columns and ±width for rows. With width 10, index 25
		// gives 24, 26, 15 and 35.
		int idxRight			= index + 1;
		int idxTop				= index - width;
		int idxBottom			= index + width;

		//ぼかし後の色ベースを得る
		int blured = source[index];
		//ボカシ倍率により調整されたボカシ率
		double weight = model.getBlurLevel() * basedWeight;

		//各方向の色を取得してちっと混ぜ合わせ部に追加（SpecialColorがほかとことなる色は除外）
		//左
		if(existPixel(idxLeft, index)&&existPixel(idxTop) && !isSameColor(index,idxLeft) && isSameColor(idxLeft,idxTop)){
			// A side is mixed in when it differs from the centre but matches the next side
			// clockwise: left with top, top with right, right with bottom, bottom with left. Mixes
			// apply in turn and compound. The weight is blur level times 0.33, so a level of 2
			// gives 0.66.
			blured = ColorUtility.blendColors(blured, getPixelColor(source, idxLeft, 0), weight);
		}
		//上
		if(existPixel(idxRight, index)&&existPixel(idxTop) && !isSameColor(index,idxTop) && isSameColor(idxTop,idxRight)){
			blured = ColorUtility.blendColors(blured, getPixelColor(source, idxTop, 0), weight);
		}
		//右
		if(existPixel(idxRight, index)&&existPixel(idxBottom) && !isSameColor(index,idxRight) && isSameColor(idxRight,idxBottom)){
			blured = ColorUtility.blendColors(blured, getPixelColor(source, idxRight, 0), weight);
		}
		//下
		if(existPixel(idxLeft, index)&&existPixel(idxBottom) && !isSameColor(index,idxBottom) && isSameColor(idxBottom,idxLeft)){
			blured = ColorUtility.blendColors(blured, getPixelColor(source, idxBottom, 0), weight);
		}
		return blured;
	}
	/**
	 * ２つのピクセルの座標を比較し、指定条件（レイヤーが同じ等）を満たしているかを返す
	 * @param index1
	 * @param index2
	 * @return
	 */
	private boolean isSameColor(int index1, int index2) {
		//座標が超過している場合はfalse
		if(!existPixel(index1)){
			return false;
		}
		//座標が超過している場合はfalse
		if(!existPixel(index2)){
			return false;
		}
		//ぼかし可能判定に引っかかるものはfalse
		if(!isBluredable(index1)){
			return false;
		}
		//ぼかし可能判定に引っかかるものはfalse
		if(!isBluredable(index2)){
			return false;
		}
		// Two in-range, eligible pixels share a region only when both their index-layer and
		// special-layer values are identical. Two nulls compare equal.
		if(getCompareIndex(index1, index2) && getCompareSpecial(index1, index2)){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * 指定座標を比較し、そのインデックスカラーがそれぞれ同じものか判断
	 *
	 * @param source					元の座標
	 * @param compare					比較される座標
	 * @return
	 */
	private boolean getCompareIndex(int source,int compare){
			if(lIndex.getData(source) == lIndex.getData(compare)){
				return true;
			}else{
				return false;
			}
	}
	/**
	 * 指定座標を比較し、そのスペシャルカラーがそれぞれ同じものか判断
	 *
	 * @param source					元の座標
	 * @param compare					比較される座標
	 * @return
	 */
	private boolean getCompareSpecial(int source,int compare){
		if(lSpecial.getData(source) == lSpecial.getData(compare)){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * 指定座標に対応するピクセルが存在するかを調べて返す(y座標移動用にソース座標を省いたもの)
	 *
	 * @param index
	 * @return				存在する場合はtrue
	 */
	private boolean existPixel(int index){
		return existPixel(index, index);
	}
	/**
	 * 指定座標に対応するピクセルが存在するかを調べて返す
	 *
	 * @param moved											移動後の座標
	 * @param source										移動前の座標
	 * @return				存在する場合はtrue
	 */
	private boolean existPixel(int moved,int source){
		//負の値をとるなどの可能性有り
		if(moved < 0){
			return false;
		}
		//ソース画像の最大値を上回っていないか
		if(moved >= width*height){
			// For a zero-sized image this rejects every index before the modulo below could divide
			// by zero.
			return false;
		}
		//移動後と移動の大きすぎる対応する座標が元画像の外にないか
		int sx = source % width;
		int mx = moved % width;
		if(Math.abs(mx-sx)<=maxDepth){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * ぼかし可能かどうかを判定して返す
	 *
	 * @param index
	 * @return								ぼかし可能→true (スペシャルカラーがある場合はＮＧ）
	 */
	private boolean isBlurable(int index){
		//スペシャルカラーが設定されている場合はスキップ
		SpecialColor iSpecial = lSpecial.getData(index);
		if(iSpecial != null){
			return false;
		}else{
			return true;
		}
	}
	/**
	 * 該当のインデックスがぼかし可能かを判断して返す
	 * @param index							レイヤー上のインデックス
	 * @return								処理されるべきである場合はtrue
	 */
	private boolean isBluredable(int index){
		SpecialColor iSpecial = lSpecial.getData(index);
		IndexType iIndex = lIndex.getData(index);
		//インデックスが存在したら、無条件にｾｯﾄ
		boolean blurable = true;
		// Any index-layer value makes the pixel eligible. Without one, a plain pixel is eligible,
		// and a special pixel is eligible only if one of its window, gray or light kinds has its
		// model switch on.
		if(iIndex == null){
			//スペシャルカラーが存在したら、どれかを満たすか
			if(iSpecial != null){
				if(iSpecial.isWindow()&&model.BlurWindowsProperty().get()){
					blurable = true;
				}else if(iSpecial.isGray()&&model.BlurGraysProperty().get()){
					blurable = true;
				}else if(iSpecial.isLight()&&model.BlurLightsProperty().get()){
					blurable = true;
				}else{
					blurable = false;
				}
			}else{
				blurable = true;
			}
		}
		return blurable;
	}
}
