/*
 * Loads asset models from the local AssetModels table: one by ID, a list filtered by unit type and
 * name text, or the first model whose name contains the given text. Each lookup fills an
 * AssetModel field by field, replacing a NULL name with the localized unknown string and NULL
 * digit counts with defaults: 8 and 3 for the ID and list lookups, 12 and 0 for the name lookup.
 * When nothing matches, the single-model methods return a fresh AssetModel instead of null, so a
 * miss cannot be detected by a null check.
 */
package kz.solribex.E_Acts.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.AssetModel;

public class AssetModelsRepository {
    public static AssetModel getAssetModel(int assetModel_ID) {
        // The ID is concatenated into the SQL text; as an int it can contain only digits and a
        // minus sign.
        String sql = "SELECT * FROM AssetModels WHERE AssetModel_ID=" + assetModel_ID;

        Cursor cursor = RepositoryHelper.executeCursor(sql, null);
        // Created before the query, so an empty result returns this default object.
        AssetModel assetModel = new AssetModel();
        if (cursor != null && cursor.moveToFirst()) {
            // The ID is taken from the argument, since the WHERE clause matched it.
            assetModel.setAssetModel_ID(assetModel_ID);                        //  основныне
            if (cursor.isNull(cursor.getColumnIndex("AssetModel_Name"))) {
                assetModel.setAssetModel_Name(MyApplication.getLocalizedString(R.string.unknown));
            } else {
                assetModel.setAssetModel_Name(cursor.getString(cursor.getColumnIndex("AssetModel_Name")));
            }
            if (cursor.isNull(cursor.getColumnIndex("LeftDigit_Count"))) {
                assetModel.setLeftDigit_Count(8);
            } else {
                assetModel.setLeftDigit_Count(cursor.getInt(cursor.getColumnIndex("LeftDigit_Count")));
            }
            if (cursor.isNull(cursor.getColumnIndex("RightDigit_Count"))) {
                assetModel.setRightDigit_Count(3);
            } else {
                assetModel.setRightDigit_Count(cursor.getInt(cursor.getColumnIndex("RightDigit_Count")));
            }
            assetModel.setCalibration_Interval(cursor.getInt(cursor.getColumnIndex("Calibration_Interval")));
        }
        cursor.close();
        return assetModel;
    }

    public static List<AssetModel> getListAssetModel(int UnitType_Code, String assetModel_Name) {

        String sql = "SELECT * FROM AssetModels WHERE UnitType_Code=? and LOWER(AssetModel_Name) LIKE ?";
        // Case-insensitive substring match: a search for "Abc" becomes "%abc%" and matches
        // "XABCY". Any % or _ typed by the user acts as a wildcard. An empty name gives "%%",
        // which returns every model of the unit type with a non-null name, while a null name
        // throws before the query runs.
        String[] selectionArgs = {String.valueOf(UnitType_Code), "%" + assetModel_Name.toLowerCase() + "%"};

        Cursor cursor = RepositoryHelper.executeCursor(sql, selectionArgs);
        List<AssetModel> assetModels = new ArrayList<>();
        // No rows leaves the list empty.
        if(cursor!=null && cursor.moveToFirst()) {
            do {
                AssetModel assetModel = new AssetModel();

                assetModel.setAssetModel_ID(cursor.getInt(cursor.getColumnIndex("AssetModel_ID")));                        //  основныне
                if (cursor.isNull(cursor.getColumnIndex("AssetModel_Name"))) {
                    assetModel.setAssetModel_Name(MyApplication.getLocalizedString(R.string.unknown));
                } else {
                    assetModel.setAssetModel_Name(cursor.getString(cursor.getColumnIndex("AssetModel_Name")));
                }
                if (cursor.isNull(cursor.getColumnIndex("LeftDigit_Count"))) {
                    assetModel.setLeftDigit_Count(8);
                } else {
                    assetModel.setLeftDigit_Count(cursor.getInt(cursor.getColumnIndex("LeftDigit_Count")));
                }
                if (cursor.isNull(cursor.getColumnIndex("RightDigit_Count"))) {
                    assetModel.setRightDigit_Count(3);
                } else {
                    assetModel.setRightDigit_Count(cursor.getInt(cursor.getColumnIndex("RightDigit_Count")));
                }
                assetModel.setCalibration_Interval(cursor.getInt(cursor.getColumnIndex("Calibration_Interval")));

                // не основные
                assetModel.setUnitType_Code(UnitType_Code);

                assetModels.add(assetModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return assetModels;
    }


    public static AssetModel getAssetModel(String assetModel_Name) {

        String sql = "SELECT * FROM AssetModels WHERE LOWER(AssetModel_Name) LIKE ?";
        // The same substring rule as the list lookup applies, without a unit-type filter.
        String[] selectionArgs = {"%" + assetModel_Name.toLowerCase() + "%"};

        Cursor cursor = RepositoryHelper.executeCursor(sql, selectionArgs);
        AssetModel assetModel = new AssetModel();
        // Only the first matching row is used, and the query has no ORDER BY, so with several
        // matches the SQL does not fix which one is returned.
        if(cursor!=null && cursor.moveToFirst()) {

            assetModel.setAssetModel_ID(cursor.getInt(cursor.getColumnIndex("AssetModel_ID")));                        //  основныне
            if (cursor.isNull(cursor.getColumnIndex("AssetModel_Name"))) {
                assetModel.setAssetModel_Name(MyApplication.getLocalizedString(R.string.unknown));
            } else {
                assetModel.setAssetModel_Name(cursor.getString(cursor.getColumnIndex("AssetModel_Name")));
            }
            if (cursor.isNull(cursor.getColumnIndex("LeftDigit_Count"))) {
                assetModel.setLeftDigit_Count(12);
            } else {
                assetModel.setLeftDigit_Count(cursor.getInt(cursor.getColumnIndex("LeftDigit_Count")));
            }
            if (cursor.isNull(cursor.getColumnIndex("RightDigit_Count"))) {
                assetModel.setRightDigit_Count(0);
            } else {
                assetModel.setRightDigit_Count(cursor.getInt(cursor.getColumnIndex("RightDigit_Count")));
            }
            assetModel.setCalibration_Interval(cursor.getInt(cursor.getColumnIndex("Calibration_Interval")));

            // не основные
            assetModel.setUnitType_Code(cursor.getInt(cursor.getColumnIndex("UnitType_Code")));
        }
        cursor.close();
        return assetModel;
    }
}
