/*
 * Final column-name strings equal to their field names; Ref_Description and TaskType_Name each
 * have a _Kaz twin that names a separate column.
 */
package kz.solribex.E_Acts.db.helpers;

public class RefColomnNames {
	public static final String Reference_ID = "Reference_ID";
	public static final String Parent_Reference_ID = "Parent_Reference_ID";
	public static final String Ref_Code = "Ref_Code";
	public static final String Ref_Description = "Ref_Description";
	public static final String Ref_Description_Kaz = "Ref_Description_Kaz";
	public static final String TaskType_Name = "TaskType_Name";
	public static final String TaskType_Name_Kaz = "TaskType_Name_Kaz";
}
