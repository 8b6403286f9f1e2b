/*
 * Holds one integer constant per named raw resource, used by code that refers to these names.
 */
package jp.co.telladex.uwakievidence;

public final class RawResourceIds
{
	/**
	 * Each value is one more than the field before it, from bgm_03 through version, so no two
	 * fields share a value.
	 */
	public static final int bgm_03 = 2130903040;
	public static final int bgm_05 = 2130903041;
	public static final int bgm_06 = 2130903042;
	public static final int bgm_07 = 2130903043;
	public static final int dg_en = 2130903044;
	public static final int dg_ja = 2130903045;
	public static final int dg_ko = 2130903046;
	public static final int dg_zh = 2130903047;
	public static final int preload_textsound = 2130903048;
	public static final int se03 = 2130903049;
	public static final int se07 = 2130903050;
	public static final int se_01_01 = 2130903051;
	public static final int se_01_02 = 2130903052;
	public static final int se_02_01 = 2130903053;
	public static final int se_03_02_02 = 2130903054;
	public static final int se_04_01 = 2130903055;
	public static final int se_05_01 = 2130903056;
	public static final int se_05_02 = 2130903057;
	public static final int se_06_01 = 2130903058;
	public static final int tutorial = 2130903059;
	public static final int version = 2130903060;
}
