/*
 * Final column-name strings equal to their field names; Java inlines such constants into the
 * classes that use them, so changing one needs those classes recompiled.
 */
package kz.solribex.E_Acts.db.helpers;

public class AssetModelColumnNames {
	public static final String AssetModel_ID = "AssetModel_ID";
	public static final String AssetModel_Name = "AssetModel_Name";
	public static final String UnitType_Code = "UnitType_Code";
	public static final String LeftDigit_Count = "LeftDigit_Count";
	public static final String RightDigit_Count = "RightDigit_Count";
	public static final String Calibration_Interval = "Calibration_Interval";
}
