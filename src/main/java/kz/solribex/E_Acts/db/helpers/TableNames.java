/*
 * Final table-name strings, each equal to its field name, usable as the p_table argument of
 * RepositoryHelper's insert, update, delete and executeCursor. Five names share the
 * RequisitionTask_ prefix; RequisitionTasks itself has no underscore.
 */
package kz.solribex.E_Acts.db.helpers;

public class TableNames {
	public static final String Users = "Users";

	public static final String Employees = "Employees";

	public static final String Subjects = "Subjects";

	public static final String RequisitionTasks = "RequisitionTasks";

	public static final String WorkOrderEmployees = "WorkOrderEmployees";

	public static final String RequisitionTask_Seals = "RequisitionTask_Seals";

	public static final String Ref_References = "Ref_References";

	public static final String RequisitionTask_Photos = "RequisitionTask_Photos";

	public static final String RequisitionTask_Comments = "RequisitionTask_Comments";

	public static final String RequisitionTask_CurrentReceivers = "RequisitionTask_CurrentReceivers";

	public static final String RequisitionTask_Violations = "RequisitionTask_Violations";
	
	public static final String ActDirections = "ActDirections";
}
