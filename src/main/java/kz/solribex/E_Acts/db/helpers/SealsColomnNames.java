/*
 * Final column-name strings equal to their field names, with ID and Name keys side by side for
 * seal seats, statuses and operations. RequisitionTask_ID, Action, User_ID and Status_ID hold the
 * same text as same-named keys in other holders.
 */
package kz.solribex.E_Acts.db.helpers;

public class SealsColomnNames {
    public static final String SealSeat_ID = "SealSeat_ID";
    public static final String SealSeat_Name = "SealSeat_Name";
    public static final String Seal_ID = "Seal_ID";
    public static final String Seal_Number = "Seal_Number";
    public static final String Seal_Status_ID = "Seal_Status_ID";
    public static final String Seal_Status_Name = "Seal_Status_Name";
    public static final String Seal_Operation_ID = "Seal_Operation_ID";
    public static final String Seal_Operation_Name = "Seal_Operation_Name";
    public static final String RequisitionTask_ID = "RequisitionTask_ID";
    public static final String Action = "Action";
    public static final String User_ID = "User_ID";
    public static final String Status_ID = "Status_ID";
}
