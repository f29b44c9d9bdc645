/*
 * Final column-name strings, each equal to its field name. Because every field is a final String
 * set from a literal, Java inlines the text into each class that reads it, so a changed value only
 * takes effect there after those classes are recompiled. The names fall into parallel families,
 * Meter_ and MeterN_, CT_ and CTN_, VT_ and VTN_, with CT_ and CTN_ keys split further into A, B
 * and C variants.
 */
package kz.solribex.E_Acts.db.helpers;

public class RequisitionTaskColumnNames {
	/**
	 * RequisitionTask_ID, Status_ID, Point_ID, User_ID, Date_Create, Action, Comments,
	 * AssetModel_ID, Subject_ID, Subject_Name and WorkOrder_ID hold the same text as same-named
	 * keys in other holders, so either constant names the same column string.
	 */
	public static final String RequisitionTask_ID = "RequisitionTask_ID";
	public static final String RequisitionTask_Num = "RequisitionTask_Num";
	public static final String TaskType_Code = "TaskType_Code";
	public static final String Action = "Action";
	/**
	 * Status_ID and Task_Status_ID are separate strings, as are the many prefixed Status_ID keys
	 * below; each names its own column.
	 */
	public static final String Status_ID = "Status_ID";
	public static final String Task_Status_ID = "Task_Status_ID";
	public static final String Task_Status_Date = "Task_Status_Date";
	public static final String Task_Date = "Task_Date";
	public static final String Task_Phones = "Task_Phones";
	/**
	 * Substation_ID and Substation_Name pair with Substation_Operation_ID and Substation_Status_ID
	 * further down.
	 */
	public static final String Substation_ID = "Substation_ID";
	public static final String Substation_Name = "Substation_Name";
	public static final String Deal_ID = "Deal_ID";
	public static final String Point_ID = "Point_ID";
	public static final String Deal_Num = "Deal_Num";
	public static final String Subject_Name = "Subject_Name";
	public static final String Phones = "Phones";
	public static final String Subject_ID = "Subject_ID";
	public static final String Point_Name = "Point_Name";
	/**
	 * Town, District, Region, Street_Name, House_Number and Suite_Number carry no prefix, unlike
	 * most keys here.
	 */
	public static final String Town = "Town";
	public static final String District = "District";
	public static final String Region = "Region";
	public static final String Street_Name = "Street_Name";
	public static final String House_Number = "House_Number";
	public static final String Suite_Number = "Suite_Number";
	public static final String Point_PermittablePower_Value = "Point_PermittablePower_Value";
	public static final String Point_Status_ID = "Point_Status_ID";
	public static final String Point_Operation_ID = "Point_Operation_ID";
	/**
	 * Most Meter_ keys have a MeterN_ twin with the same suffix; the unprefixed Serial_Number is
	 * the twin of MeterN_Serial_Number, while Meter_ID and Meter_Operation_ID are among the Meter_
	 * keys without a MeterN_ twin.
	 */
	public static final String Meter_ID = "Meter_ID";
	public static final String Serial_Number = "Serial_Number";
	public static final String Meter_Status_ID = "Meter_Status_ID";
	public static final String Meter_Operation_ID = "Meter_Operation_ID";
	public static final String MeterN_Serial_Number = "MeterN_Serial_Number";
	public static final String MeterN_Status_ID = "MeterN_Status_ID";
	/**
	 * CTN_Status_ID and VTN_Status_ID are single keys, while the CTN serial numbers below come as
	 * A, B and C variants.
	 */
	public static final String CTN_Status_ID = "CTN_Status_ID";
	public static final String VTN_Status_ID = "VTN_Status_ID";
	public static final String VTN_Serial_Number = "VTN_Serial_Number";
	public static final String CTN_A_Serial_Number = "CTN_A_Serial_Number";
	public static final String CTN_B_Serial_Number = "CTN_B_Serial_Number";
	public static final String CTN_C_Serial_Number = "CTN_C_Serial_Number";
	/**
	 * MCN_Status_ID, MCSN_Status_ID and, further down, MCS_Status_ID are three distinct strings.
	 */
	public static final String MCN_Status_ID = "MCN_Status_ID";
	public static final String MCSN_Status_ID = "MCSN_Status_ID";
	public static final String MeterN_Mode_Code = "MeterN_Mode_Code";
	public static final String Meter_Mode_Code = "Meter_Mode_Code";
	public static final String MeterN_Seat_Code = "MeterN_Seat_Code";
	public static final String Meter_Seat_Code = "Meter_Seat_Code";
	/**
	 * Meter_ and MeterN_ each keep one Calibration_Date key, and MeterN_ alone also has
	 * MeterN_Calibration_Num.
	 */
	public static final String MeterN_Calibration_Date = "MeterN_Calibration_Date";
	public static final String Meter_Calibration_Date = "Meter_Calibration_Date";
	public static final String MeterN_Year = "MeterN_Year";
	public static final String Meter_Year = "Meter_Year";
	public static final String Meter_ReadingType_Code = "Meter_ReadingType_Code";
	public static final String MeterN_ReadingType_Code = "MeterN_ReadingType_Code";
	public static final String MeterN_Calibration_Num = "MeterN_Calibration_Num";
	/**
	 * The CheckValue keys come with D, E and N suffixes, once for Meter_ and once for MeterN_, six
	 * strings in all.
	 */
	public static final String Meter_CheckValue_D = "Meter_CheckValue_D";
	public static final String MeterN_CheckValue_D = "MeterN_CheckValue_D";
	public static final String Meter_CheckValue_E = "Meter_CheckValue_E";
	public static final String MeterN_CheckValue_E = "MeterN_CheckValue_E";
	public static final String Meter_CheckValue_N = "Meter_CheckValue_N";
	public static final String MeterN_CheckValue_N = "MeterN_CheckValue_N";
	/**
	 * CT_ keys per letter A, B and C hold a serial number and a calibration date, with ID,
	 * AssetModel_ID and Status_ID variants later; VT_ has the same kinds as single keys without
	 * letters.
	 */
	public static final String CT_A_Serial_Number = "CT_A_Serial_Number";
	public static final String CT_A_Calibration_Date = "CT_A_Calibration_Date";
	public static final String CT_B_Serial_Number = "CT_B_Serial_Number";
	public static final String CT_B_Calibration_Date = "CT_B_Calibration_Date";
	public static final String CT_C_Serial_Number = "CT_C_Serial_Number";
	public static final String CT_C_Calibration_Date = "CT_C_Calibration_Date";
	public static final String VT_Serial_Number = "VT_Serial_Number";
	public static final String VT_Calibration_Date = "VT_Calibration_Date";
	/**
	 * CTN primary and secondary values are single keys with no A, B or C variant.
	 */
	public static final String CTN_Primary_Value = "CTN_Primary_Value";
	public static final String CTN_Secondary_Value = "CTN_Secondary_Value";

	/**
	 * VTN_ has a primary value key but no secondary one here, and its calibration is split into
	 * year and quarter keys where VT_ uses a single VT_Calibration_Date.
	 */
	public static final String VTN_Primary_Value = "VTN_Primary_Value";
	public static final String VTN_Year = "VTN_Year";
	public static final String VTN_Calibration_Quarter = "VTN_Calibration_Quarter";
	public static final String VTN_Calibration_Year = "VTN_Calibration_Year";

	public static final String Cause_ID = "Cause_ID";
	public static final String Sort_Num = "Sort_Num";
	public static final String Comments = "Comments";
	/**
	 * Asset-model keys exist for MeterN_, VTN_, each CTN_ letter, each CT_ letter and VT_, plus
	 * the unprefixed AssetModel_ID matching AssetModelColumnNames.AssetModel_ID; there is no
	 * Meter_AssetModel_ID.
	 */
	public static final String MeterN_AssetModel_ID = "MeterN_AssetModel_ID";
	public static final String VTN_AssetModel_ID = "VTN_AssetModel_ID";
	public static final String CTN_A_AssetModel_ID = "CTN_A_AssetModel_ID";
	public static final String CTN_B_AssetModel_ID = "CTN_B_AssetModel_ID";
	public static final String CTN_C_AssetModel_ID = "CTN_C_AssetModel_ID";
	/**
	 * Per-letter ID keys exist for CT_ but not for CTN_; VT_ID is the single VT counterpart.
	 */
	public static final String CT_A_ID = "CT_A_ID";
	public static final String CT_B_ID = "CT_B_ID";
	public static final String CT_C_ID = "CT_C_ID";
	public static final String VT_ID = "VT_ID";
	public static final String CT_A_AssetModel_ID = "CT_A_AssetModel_ID";
	public static final String CT_B_AssetModel_ID = "CT_B_AssetModel_ID";
	public static final String CT_C_AssetModel_ID = "CT_C_AssetModel_ID";
	public static final String VT_AssetModel_ID = "VT_AssetModel_ID";
	public static final String AssetModel_ID = "AssetModel_ID";
	/**
	 * Each CTN letter has three year-related keys, Calibration_Year, Calibration_Quarter and Year,
	 * mirroring the VTN_ trio above.
	 */
	public static final String CTN_A_Calibration_Year = "CTN_A_Calibration_Year";
	public static final String CTN_B_Calibration_Year = "CTN_B_Calibration_Year";
	public static final String CTN_C_Calibration_Year = "CTN_C_Calibration_Year";
	public static final String CTN_A_Calibration_Quarter = "CTN_A_Calibration_Quarter";
	public static final String CTN_B_Calibration_Quarter = "CTN_B_Calibration_Quarter";
	public static final String CTN_C_Calibration_Quarter = "CTN_C_Calibration_Quarter";
	public static final String CTN_A_Year = "CTN_A_Year";
	public static final String CTN_B_Year = "CTN_B_Year";
	public static final String CTN_C_Year = "CTN_C_Year";
	public static final String MCS_Status_ID = "MCS_Status_ID";
	public static final String Bay_Name = "Bay_Name";

	public static final String Point_SubText = "Point_SubText";
	public static final String Point_MainText = "Point_MainText";

	public static final String Meter_UnmountCause_ID = "Meter_UnmountCause_ID";

	/**
	 * These complete the Substation_ keys begun with Substation_ID and Substation_Name.
	 */
	public static final String Substation_Operation_ID = "Substation_Operation_ID";
	public static final String Substation_Status_ID = "Substation_Status_ID";

	public static final String Point_Hours_Count = "Point_Hours_Count";
	public static final String Point_DisconnectionCause_ID = "Point_DisconnectionCause_ID";
	public static final String Point_DisconnectionPlace_ID = "Point_DisconnectionPlace_ID";
	/**
	 * Point_PL_ has seven keys: Cnt, U, I, CosF and the letters A, B and C.
	 */
	public static final String Point_PL_Cnt = "Point_PL_Cnt";
	public static final String Point_PL_U = "Point_PL_U";
	public static final String Point_PL_I = "Point_PL_I";
	public static final String Point_PL_CosF = "Point_PL_CosF";
	public static final String Point_PL_A = "Point_PL_A";
	public static final String Point_PL_B = "Point_PL_B";
	public static final String Point_PL_C = "Point_PL_C";
	public static final String Point_WeekDays = "Point_WeekDays";
	/**
	 * Person_SubjectName, Person_IsNotAgree and Person_IsNotPresent form the Person_ keys.
	 */
	public static final String Person_SubjectName = "Person_SubjectName";
	public static final String Person_IsNotAgree = "Person_IsNotAgree";

	public static final String Person_IsNotPresent = "Person_IsNotPresent";
	/**
	 * CT_Operation_ID and CT_Cause_ID, like VT_Operation_ID and VT_Cause_ID, have no A, B or C
	 * variant.
	 */
	public static final String CT_Operation_ID = "CT_Operation_ID";
	public static final String CT_Cause_ID = "CT_Cause_ID";
	public static final String VT_Operation_ID = "VT_Operation_ID";
	public static final String VT_Cause_ID = "VT_Cause_ID";
	public static final String Boundary_Comment = "Boundary_Comment";
	/**
	 * User_ID and Date_Create have the same text as the keys of that name in
	 * CurrentReceiversColumnNames and UtilColomnName.
	 */
	public static final String User_ID = "User_ID";
	public static final String Date_Create = "Date_Create";
	public static final String Act_Date = "Act_Date";

	public static final String SwitchingDeviceType_ID = "SwitchingDeviceType_ID";
	public static final String BoundaryType_ID = "BoundaryType_ID";
	public static final String VT_Status_ID = "VT_Status_ID";
	/**
	 * WorkOrder_ID here has the same text as WOEmployeesColumnNames.WorkOrder_ID.
	 */
	public static final String WorkOrder_Num = "WorkOrder_Num";
	public static final String WorkOrder_Date = "WorkOrder_Date";
	public static final String WorkOrder_ID = "WorkOrder_ID";
	/**
	 * These complete the per-letter CT_ keys; VT_Status_ID above is their single VT counterpart.
	 */
	public static final String CT_A_Status_ID = "CT_A_Status_ID";
	public static final String CT_B_Status_ID = "CT_B_Status_ID";
	public static final String CT_C_Status_ID = "CT_C_Status_ID";
	/**
	 * VT_ and CT_ primary and secondary values are single keys, with no per-letter CT_ variants.
	 */
	public static final String VT_Primary_Value = "VT_Primary_Value";
	public static final String VT_Secondary_Value = "VT_Secondary_Value";
	public static final String CT_Primary_Value = "CT_Primary_Value";

	public static final String CT_Secondary_Value = "CT_Secondary_Value";
	/**
	 * DealType_Code is a separate string from Deal_ID and Deal_Num above.
	 */
	public static final String DealType_Code = "DealType_Code";

}
