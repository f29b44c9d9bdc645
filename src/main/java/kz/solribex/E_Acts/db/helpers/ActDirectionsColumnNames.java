/*
 * Column-name strings, each equal to its field name. The fields are not final, so any class may
 * reassign one and every later reader then sees the new text.
 */
package kz.solribex.E_Acts.db.helpers;

public class ActDirectionsColumnNames {
	public static String ActDirection_ID = "ActDirection_ID";
	public static String User_ID = "User_ID";
	public static String ActDirectionType_ID = "ActDirectionType_ID";
	public static String ActDirection_Date = "ActDirection_Date";
	public static String ActDirection_Description = "ActDirection_Description";
	public static String Status_ID = "Status_ID";
	public static String ActDirection_Status_ID = "ActDirection_Status_ID";
	public static String Point_ID = "Point_ID";
}
