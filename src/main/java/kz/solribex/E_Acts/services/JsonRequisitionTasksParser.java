/*
 * Maps one JSON requisition task onto a Task entity field by field, using keys that mostly match
 * the setter names. Three private readers return null for a missing or JSON-null member, so
 * optional fields simply stay null. Each date is parsed in its own try block, so a bad or absent
 * date nulls only that field. The owning user comes from the application's current user rather
 * than the JSON, while Status_ID is taken from the JSON as sent.
 */
package kz.solribex.E_Acts.services;

import com.google.gson.JsonObject;

import kz.solribex.E_Acts.Utilities;
import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.entities.Task;

public class JsonRequisitionTasksParser {

    /**
     * Number and string fields are read without any catch, so a value Gson cannot convert, such as
     * a word in an int field, makes the whole call throw; only the dates tolerate bad input.
     */
    public static Task parseJson(JsonObject jsonObject) {

        getIntFromJsonObject(jsonObject, "Sort_Num");
        Task entity = new Task();
        // Needs MyApplication.getUser_2() to return a user; every task is stamped with that user's
        // ID.
        entity.setUser_ID(MyApplication.getUser_2().getUser_ID());
        entity.setAction(getStringFromJsonObject(jsonObject, "Action"));
        // The JSON key AssetModel_ID feeds the meter's asset model, so the key and setter names
        // differ here.
        entity.setMeter_AssetModel_ID(getIntFromJsonObject(jsonObject, "AssetModel_ID"));
        entity.setMeter_Year(getIntFromJsonObject(jsonObject, "Meter_Year"));
        entity.setBay_Name(getStringFromJsonObject(jsonObject, "Bay_Name"));
        entity.setBoundaryType_ID(getIntFromJsonObject(jsonObject, "BoundaryType_ID"));
        entity.setBoundary_Comment(getStringFromJsonObject(jsonObject, "Boundary_Comment"));
        // The A, B and C groups are read alike: ID, serial number and asset model, then each
        // calibration date in its own try.
        entity.setCT_A_ID(getIntFromJsonObject(jsonObject, "CT_A_ID"));
        entity.setCT_B_ID(getIntFromJsonObject(jsonObject, "CT_B_ID"));
        entity.setCT_C_ID(getIntFromJsonObject(jsonObject, "CT_C_ID"));
        entity.setCT_A_Serial_Number(getStringFromJsonObject(jsonObject, "CT_A_Serial_Number"));
        entity.setCT_B_Serial_Number(getStringFromJsonObject(jsonObject, "CT_B_Serial_Number"));
        entity.setCT_C_Serial_Number(getStringFromJsonObject(jsonObject, "CT_C_Serial_Number"));
        entity.setCT_A_AssetModel_ID(getIntFromJsonObject(jsonObject, "CT_A_AssetModel_ID"));
        entity.setCT_B_AssetModel_ID(getIntFromJsonObject(jsonObject, "CT_B_AssetModel_ID"));
        entity.setCT_C_AssetModel_ID(getIntFromJsonObject(jsonObject, "CT_C_AssetModel_ID"));
        // Date failures are swallowed silently here, unlike the ActDirections parser, which logs
        // them; whatever the formatter rejects ends up null.
        try {
            entity.setCT_A_Calibration_Date(Utilities.YYYY_MM_DD_DATE_FORMATTER.parse(getStringFromJsonObject(jsonObject, "CT_A_Calibration_Date")));
        } catch (Exception e) {
            entity.setCT_A_Calibration_Date(null);
        }
        try {
            entity.setCT_B_Calibration_Date(Utilities.YYYY_MM_DD_DATE_FORMATTER.parse(getStringFromJsonObject(jsonObject, "CT_B_Calibration_Date")));
        } catch (Exception e) {
            entity.setCT_B_Calibration_Date(null);
        }
        try {
            entity.setCT_C_Calibration_Date(Utilities.YYYY_MM_DD_DATE_FORMATTER.parse(getStringFromJsonObject(jsonObject, "CT_C_Calibration_Date")));
        } catch (Exception e) {
            entity.setCT_C_Calibration_Date(null);
        }
        // The VT group mirrors one CT group, with its primary and secondary values read as
        // integers.
        entity.setVT_ID(getIntFromJsonObject(jsonObject, "VT_ID"));
        entity.setVT_Serial_Number(getStringFromJsonObject(jsonObject, "VT_Serial_Number"));
        entity.setVT_Primary_Value(getIntFromJsonObject(jsonObject, "VT_Primary_Value"));
        entity.setVT_Secondary_Value(getIntFromJsonObject(jsonObject, "VT_Secondary_Value"));
        entity.setVT_AssetModel_ID(getIntFromJsonObject(jsonObject, "VT_AssetModel_ID"));
        try {
            entity.setVT_Calibration_Date(Utilities.YYYY_MM_DD_DATE_FORMATTER.parse(getStringFromJsonObject(jsonObject, "VT_Calibration_Date")));
        } catch (Exception e) {
            entity.setVT_Calibration_Date(null);
        }
        // CT primary and secondary values are stored once for the task, not per A, B or C.
        entity.setCT_Primary_Value(getIntFromJsonObject(jsonObject, "CT_Primary_Value"));
        entity.setCT_Secondary_Value(getIntFromJsonObject(jsonObject, "CT_Secondary_Value"));
        entity.setCause_ID(getIntFromJsonObject(jsonObject, "Cause_ID"));
        entity.setComments(getStringFromJsonObject(jsonObject, "Comments"));
        entity.setDealType_Code(getIntFromJsonObject(jsonObject, "DealType_Code"));
        entity.setDeal_ID(getIntFromJsonObject(jsonObject, "Deal_ID"));
        entity.setDeal_Num(getStringFromJsonObject(jsonObject, "Deal_Num"));
        // Region, District and Town, and RequisitionTask_Num further down, are written to public
        // fields directly rather than through setters.
        entity.Region = getStringFromJsonObject(jsonObject, "Region");
        entity.District = getStringFromJsonObject(jsonObject, "District");
        entity.Town = getStringFromJsonObject(jsonObject, "Town");
        entity.setStreet_Name(getStringFromJsonObject(jsonObject, "Street_Name"));
        entity.setHouse_Number(getStringFromJsonObject(jsonObject, "House_Number"));
        entity.setSuite_Number(getStringFromJsonObject(jsonObject, "Suite_Number"));
        try {
            entity.setMeter_Calibration_Date(Utilities.YYYY_MM_DD_DATE_FORMATTER.parse(getStringFromJsonObject(jsonObject, "Meter_Calibration_Date")));
        } catch (Exception e) {
            entity.setMeter_Calibration_Date(null);
        }
        entity.setMeter_ID(getIntFromJsonObject(jsonObject, "Meter_ID"));
        entity.setMeter_Mode_Code(getIntFromJsonObject(jsonObject, "Meter_Mode_Code"));
        entity.setMeter_Operation_ID(getIntFromJsonObject(jsonObject, "Meter_Operation_ID"));
        // Meter_ReadingType_Code is read as a string, unlike the other codes, so a JSON number
        // here arrives as its text, e.g. 3 becomes "3".
        entity.setMeter_ReadingType_Code(getStringFromJsonObject(jsonObject, "Meter_ReadingType_Code"));
        entity.setMeter_Seat_Code(getIntFromJsonObject(jsonObject, "Meter_Seat_Code"));
        entity.setPhones(getStringFromJsonObject(jsonObject, "Phones"));
        entity.setTask_Phones(getStringFromJsonObject(jsonObject, "Task_Phones"));
        entity.setPoint_DisconnectionCause_ID(getIntFromJsonObject(jsonObject, "Point_DisconnectionCause_ID"));
        entity.setPoint_DisconnectionPlace_ID(getIntFromJsonObject(jsonObject, "Point_DisconnectionPlace_ID"));
        // The only double in the task; an integer in the JSON such as 15 becomes 15.0.
        entity.setPoint_PermittablePower_Value(getDoubleFromJsonObject(jsonObject, "Point_PermittablePower_Value"));
        entity.setPoint_Hours_Count(getIntFromJsonObject(jsonObject, "Point_Hours_Count"));
        entity.setPoint_ID(getIntFromJsonObject(jsonObject, "Point_ID"));
        entity.setPoint_Name(getStringFromJsonObject(jsonObject, "Point_Name"));
        entity.setPoint_Operation_ID(getIntFromJsonObject(jsonObject, "Point_Operation_ID"));
        entity.setPoint_Status_ID(getIntFromJsonObject(jsonObject, "Point_Status_ID"));
        entity.setPoint_WeekDays(getIntFromJsonObject(jsonObject, "Point_WeekDays"));
        entity.setRequisitionTask_ID(getIntFromJsonObject(jsonObject, "RequisitionTask_ID"));
        entity.RequisitionTask_Num = getStringFromJsonObject(jsonObject, "RequisitionTask_Num");
        entity.setSerial_Number(getStringFromJsonObject(jsonObject, "Serial_Number"));
        entity.setSort_Num(getIntFromJsonObject(jsonObject, "Sort_Num"));
        entity.setSubject_ID(getIntFromJsonObject(jsonObject, "Subject_ID"));
        entity.setSubject_Name(getStringFromJsonObject(jsonObject, "Subject_Name"));
        entity.setSubstation_ID(getIntFromJsonObject(jsonObject, "Substation_ID"));
        entity.setSubstation_Name(getStringFromJsonObject(jsonObject, "Substation_Name"));
        entity.setSubstation_Operation_ID(getIntFromJsonObject(jsonObject, "Substation_Operation_ID"));
        entity.setSubstation_Status_ID(getIntFromJsonObject(jsonObject, "Substation_Status_ID"));
        entity.setSwitchingDeviceType_ID(getIntFromJsonObject(jsonObject, "SwitchingDeviceType_ID"));
        entity.setTaskType_Code(getIntFromJsonObject(jsonObject, "TaskType_Code"));
        // Task_Date, Date_Create and WorkOrder_Date each fail independently, leaving only their
        // own field null.
        try {
            entity.setTask_Date(Utilities.YYYY_MM_DD_DATE_FORMATTER.parse(getStringFromJsonObject(jsonObject, "Task_Date")));
        } catch (Exception e) {
            entity.setTask_Date(null);
        }
        try {
            entity.setDate_Create(Utilities.YYYY_MM_DD_DATE_FORMATTER.parse(getStringFromJsonObject(jsonObject, "Date_Create")));
        } catch (Exception e) {
            entity.setDate_Create(null);
        }
        // Task_Status_Date alone is parsed with YYYY_MM_DD_DATE_HH_MM_SS_FORMATTER, so its string
        // must suit that formatter rather than the date-only one used for every other date.
        try {
            entity.setTask_Status_Date(Utilities.YYYY_MM_DD_DATE_HH_MM_SS_FORMATTER.parse(getStringFromJsonObject(jsonObject, "Task_Status_Date")));
        } catch (Exception e) {
            entity.setTask_Status_Date(null);
        }
        entity.setTask_Status_ID(getIntFromJsonObject(jsonObject, "Task_Status_ID"));
        // Status_ID comes straight from the JSON and is null when absent, whereas the seal and
        // act-direction parsers always set StatusFlags.Unchaged.
        entity.setStatus_ID(getIntFromJsonObject(jsonObject, "Status_ID"));
        try {
            entity.setWorkOrder_Date(Utilities.YYYY_MM_DD_DATE_FORMATTER.parse(getStringFromJsonObject(jsonObject, "WorkOrder_Date")));
        } catch (Exception e) {
            entity.setWorkOrder_Date(null);
        }
        entity.setWorkOrder_Num(getStringFromJsonObject(jsonObject, "WorkOrder_Num"));
        entity.setWorkOrder_ID(getIntFromJsonObject(jsonObject, "WorkOrder_ID"));

        return entity;
    }

    /**
     * Returns null for a missing member or a JSON null, e.g. {"Meter_ID": null} and {} both give
     * null, while {"Meter_ID": 7} gives 7.
     */
    private static Integer getIntFromJsonObject(JsonObject jsonObject, String memberName) {
        Integer result = null;
        if (jsonObject.has(memberName) && !jsonObject.get(memberName).isJsonNull())
            result = jsonObject.get(memberName).getAsInt();

        return result;
    }

    /**
     * Same null rules as the int reader, returning the value as a Double.
     */
    private static Double getDoubleFromJsonObject(JsonObject jsonObject, String memberName) {
        Double result = null;
        if (jsonObject.has(memberName) && !jsonObject.get(memberName).isJsonNull())
            result = jsonObject.get(memberName).getAsDouble();

        return result;
    }

    /**
     * Same null rules; a number or boolean primitive comes back as its text rather than failing.
     */
    private static String getStringFromJsonObject(JsonObject jsonObject, String memberName) {
        String result = null;
        if (jsonObject.has(memberName) && !jsonObject.get(memberName).isJsonNull())
            result = jsonObject.get(memberName).getAsString();

        return result;
    }
}
