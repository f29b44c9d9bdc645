/*
 * Final column-name strings equal to their field names; Subject_ID, Subject_Name, WorkOrder_ID,
 * RequisitionTask_ID, Action, User_ID and Status_ID hold the same text as keys in
 * RequisitionTaskColumnNames.
 */
package kz.solribex.E_Acts.db.helpers;

public class WOEmployeesColumnNames {
	public static final String Subject_ID = "Subject_ID";
	public static final String WorkOrder_ID = "WorkOrder_ID";
	public static final String Employee_ID = "Employee_ID";
	public static final String Subject_Name = "Subject_Name";
	public static final String RequisitionTask_ID = "RequisitionTask_ID";
	public static final String Seals = "Seals";
	public static final String Action = "Action";
	public static final String User_ID = "User_ID";
	public static final String Status_ID = "Status_ID";
	public static final String Signature = "Signature";
}
