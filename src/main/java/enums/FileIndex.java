/*
 * Gives each stored setting a fixed numeric index and a one-letter type code. The constants are
 * declared out of index order but cover 1 to 11 once each.
 */
package enums;

// ファイルインデックス値定義 - 呼び出し時にはFileIndex.INDEXCOLORの形で使う
public enum FileIndex {
	INDEXCOLOR(3,"I"),
	SHADOWLEVEL(5,"D"),
	BRIGHTLEVEL(7,"D"),
	BRIGHTCOLOR(8,"I"),
	BLURENABLED(1,"I"),
	BLURLEVEL(2,"D"),
	BLURGRAY(4,"I"),
	BLURWINDOW(6,"I"),
	BLURLIGHT(9,"I"),
	PAINTPATH(10,"S"),
	TEXTUREPATH(11,"S")
	;

	private final int idxvalue;
	private final String idxType;

	// FileIndex：コンストラクタ
	FileIndex(int idxvalue, String idxType){
		this.idxvalue = idxvalue;
		this.idxType  = idxType;
	}

	// インデックス値取得
	public final int getIndexValue()  { return this.idxvalue; }

	// インデックスタイプ取得
	public final String getIndexType(){ return this.idxType;  }

}
