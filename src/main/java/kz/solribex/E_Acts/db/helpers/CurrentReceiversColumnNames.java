/*
 * Column-name strings equal to their field names; being non-final, they can be reassigned at run
 * time, and RequisitionTask_ID, User_ID and Status_ID match same-named keys in other holders.
 */
package kz.solribex.E_Acts.db.helpers;

public class CurrentReceiversColumnNames {
	public static String CurrentReceiver_ID = "CurrentReceiver_ID";
	public static String RequisitionTask_ID = "RequisitionTask_ID";
	public static String User_ID = "User_ID";
	public static String CurrentReceiverType_ID = "CurrentReceiverType_ID";
	public static String Date_Create = "Date_Create";
	public static String Power_Value = "Power_Value";
	public static String Count_Value = "Count_Value";
	public static String ServiceHours_Count = "ServiceHours_Count";
	public static String Status_ID = "Status_ID";
}
