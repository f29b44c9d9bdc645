/*
 * Final column-name strings equal to their field names, grouped by blank lines into photo and file
 * keys with shared ID, date, user and status keys, then Comments, then operation and seal keys,
 * then violation keys. RequisitionTask_ID, Date_Create, User_ID, Status_ID, Comments and Seal_ID
 * match same-named keys in other holders.
 */
package kz.solribex.E_Acts.db.helpers;

public class UtilColomnName {
	public static final String Photo_ID = "Photo_ID";
	public static final String RequisitionTask_ID = "RequisitionTask_ID";
	public static final String File_ID = "File_ID";
	public static final String Photo = "Photo";
	public static final String Date_Create = "Date_Create";	
	public static final String User_ID = "User_ID";
	public static final String Status_ID = "Status_ID";
	
	public static final String Comments = "Comments";
	
	public static final String OperationType_ID = "OperationType_ID";
	public static final String Seal_ID = "Seal_ID";
	
	public static final String Violation_ID = "Violation_ID";
	public static final String ViolationType_ID = "ViolationType_ID";
	public static final String Violation_Description = "Violation_Description";
	public static final String Violation_Status_ID = "Violation_Status_ID";
	
	public static final String IsConsumerGuilt = "IsConsumerGuilt";	
	public static final String ViolationType_Name = "ViolationType_Name";
}
