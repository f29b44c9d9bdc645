/*
 * Final column-name strings equal to their field names; User_ID matches the same-named key in
 * several other holders.
 */
package kz.solribex.E_Acts.db.helpers;

public class UserColumnNames {
	public static final String User_ID = "User_ID";
	public static final String User_Name = "User_Name";
	public static final String Employee_ID = "Employee_ID";
	public static final String IsLockedOut = "IsLockedOut";
	public static final String IsPasswordChanged = "IsPasswordChanged";
	public static final String IsPassed = "IsPassed";
}
