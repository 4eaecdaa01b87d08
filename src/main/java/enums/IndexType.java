/*
 * Defines twelve index colours, each with a hue band in degrees, an opaque ARGB start colour and
 * an order from 1 to 12. Each band is 10 degrees wide, and the bands are spaced 30 degrees apart
 * around multiples of 30.
 */
package enums;

// インデックス用色定義 - ここに追加する形で色定義すると良いかな
// 呼び出し側はIndexType.INDEX1の形で呼び出す
public enum IndexType {
	// 12 colors set for index
	INDEX1(355.00, 5.00,  0xFFFF0000, 1),
	INDEX2(25.00,  35.00, 0xFFFF8000, 2),
	INDEX3(55.00,  65.00, 0xFFFFFF00, 3),
	INDEX4(85.00,  95.00, 0xFF80FF00, 4),
	INDEX5(115.00, 125.00,0xFF00FF00, 5),
	INDEX6(145.00, 155.00,0xFF00FF80, 6),
	INDEX7(175.00, 185.00,0xFF00FFFF, 7),
	INDEX8(205.00, 215.00,0xFF0080FF, 8),
	INDEX9(235.00, 245.00,0xFF0000FF, 9),
	INDEXA(265.00, 275.00,0xFF8000FF, 10),
	INDEXB(295.00, 305.00,0xFFFF00FF, 11),
	INDEXC(325.00, 335.00,0xFFFF0080, 12);

	private final double degmax;
	private final double degmin;
	private final int order;
	private final int init;

	/**
	 * The arguments come min first and max second, although the fields are declared max first.
	 */
	IndexType(double degmin, double degmax, int initcolor, int order){
			this.degmax  = degmax;
			this.degmin  = degmin;
			this.init     = initcolor;
			this.order  = order;

	}

	// 上限角度getter
	public double getDegreeMax(){ return degmax; }

	// 下限角度getter
	public double getDegreeMin(){ return degmin; }

	// イニット色int値getter
	public int getInitColorInt(){ return init; }

	// 順番位置getter
	public int getOrder(){ return order; }

}
