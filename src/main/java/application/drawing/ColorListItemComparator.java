/*
 * Orders ColorListItems by their raw ARGB integer with signed comparison, so equal stored values
 * sort next to each other.
 */
package application.drawing;

import java.util.Comparator;

public class ColorListItemComparator implements Comparator<ColorListItem>{
	@Override
	public int compare(ColorListItem clitem1, ColorListItem clitem2) {
		int cidx1 = clitem1.getColorInt();
		int cidx2 = clitem2.getColorInt();
		return Integer.compare(cidx1, cidx2);
	}
}
