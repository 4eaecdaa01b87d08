/*
 * Three image import kinds, each carrying a Japanese display name.
 */
package enums;

public enum ImportType {
	ASDEFINITION("定義イメージ"),
	ASPAINT("塗装イメージ"),
	ASTEXTURE("テクスチャイメージ")
	;

	private String name;

	ImportType(String name) {
		this.name = name;
	}

	public String getName() { return this.name; }

}
