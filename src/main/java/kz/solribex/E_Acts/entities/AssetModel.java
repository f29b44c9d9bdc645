/*
 * Carries one asset model's id, name, calibration interval, two digit counts and unit type code as
 * a serializable bean with getters and setters; no field is validated or derived from another.
 */
package kz.solribex.E_Acts.entities;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; adding, removing or
 * retyping a field changes it, and instances stored with the old shape can no longer be read.
 */
public class AssetModel implements Serializable {
    Integer AssetModel_ID;
    String AssetModel_Name;
    Integer Calibration_Interval;
    Integer LeftDigit_Count;
    Integer RightDigit_Count;
    Integer UnitType_Code;

    public Integer getUnitType_Code() {
        return UnitType_Code;
    }

    public void setUnitType_Code(Integer unitType_Code) {
        UnitType_Code = unitType_Code;
    }

    public String getAssetModel_Name() {
        return AssetModel_Name;
    }

    public Integer getAssetModel_ID() {
        return AssetModel_ID;
    }

    public Integer getCalibration_Interval() {
        return Calibration_Interval;
    }

    public Integer getLeftDigit_Count() {
        return LeftDigit_Count;
    }

    public Integer getRightDigit_Count() {
        return RightDigit_Count;
    }

    public void setAssetModel_Name(String assetModel_Name) {
        AssetModel_Name = assetModel_Name;
    }

    public void setAssetModel_ID(Integer assetModel_ID) {
        AssetModel_ID = assetModel_ID;
    }

    public void setCalibration_Interval(Integer calibration_Interval) {
        Calibration_Interval = calibration_Interval;
    }

    public void setLeftDigit_Count(Integer leftDigit_Count) {
        LeftDigit_Count = leftDigit_Count;
    }

    public void setRightDigit_Count(Integer rightDigit_Count) {
        RightDigit_Count = rightDigit_Count;
    }
}
