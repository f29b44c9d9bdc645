/*
 * Reads and writes seal rows in RequisitionTask_Seals for the current user, and derives which
 * seals from employees' stock are still free to use. Reference entries for seal status and
 * operation are looked up once through Ref_ReferenceRepository and cached in static fields, and
 * IsAllSealsComplete depends on the disconnect operation entry. New local seals get negative IDs
 * from getNewSeal_ID before addSeals inserts them. getFreeSeals combines three queries: the work
 * order's employees, the seal IDs already recorded, and each employee's packed seal list. getSeals
 * joins reference tables and violations to give each seal its display names.
 */
package kz.solribex.E_Acts.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.Ref_Reference;
import kz.solribex.E_Acts.entities.Seal;
import kz.solribex.E_Acts.entities.Violation;

public class SealRepository {

    /**
     * Lazily cached reference entry. It is filled on the first getter call, and a null lookup
     * result is not cached, so the lookup repeats until it finds a row.
     */
    private static Ref_Reference seal_Status_ID_Installed;
    public static Ref_Reference getSeal_Status_ID_Installed(){
        if (seal_Status_ID_Installed == null)
            seal_Status_ID_Installed = Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(42, 4);

        return seal_Status_ID_Installed;
    }

    private static Ref_Reference seal_Operation_ID_Install;
    public static Ref_Reference getSeal_Operation_ID_Install(){
        if (seal_Operation_ID_Install ==  null)
            seal_Operation_ID_Install = Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(41, 4);

        return seal_Operation_ID_Install;
    }

    private static Ref_Reference seal_Operation_ID_Disconnect;
    public static Ref_Reference getSeal_Operation_ID_Disconnect(){
        if (seal_Operation_ID_Disconnect ==  null)
            seal_Operation_ID_Disconnect = Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(41, 5);

        return seal_Operation_ID_Disconnect;
    }

    /**
     * Returns every recorded seal as a "RequisitionTask_ID,Seal_ID" string, for example "17,-2".
     * Rows where either column is null are skipped, and all users' rows are included because the
     * query has no user filter.
     */
    public static ArrayList<String> exist_Seal_IDs() {
        ArrayList<String> list = new ArrayList<String>();

        String q = "select Seal_ID, RequisitionTask_ID from RequisitionTask_Seals";

        Cursor cursor = RepositoryHelper.executeCursor(q, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    if (!cursor.isNull(cursor.getColumnIndex("RequisitionTask_ID"))
                            && !cursor.isNull(cursor.getColumnIndex("Seal_ID")))
                        list.add(cursor.getString(cursor.getColumnIndex("RequisitionTask_ID"))
                                + "," + cursor.getString(cursor.getColumnIndex("Seal_ID")));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return list;
    }


    /**
     * Produces an ID below every existing Seal_ID, so it never repeats an existing one. If the
     * smallest stored ID is negative, the result is one less than it: a minimum of -3 gives -4. If
     * the table is empty, or its minimum is zero or positive, the result is -1.
     */
    public static Integer getNewSeal_ID() {
        Integer Seal_ID = -1;

        String query = "select min(Seal_ID) Seal_ID from RequisitionTask_Seals ";

        Cursor cursor = RepositoryHelper.executeCursor(query, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                if (!cursor.isNull(cursor.getColumnIndex("Seal_ID")))
                    if (cursor.getInt(cursor.getColumnIndex("Seal_ID")) < 0)
                        Seal_ID = cursor.getInt(cursor.getColumnIndex("Seal_ID")) - 1;
            }
            cursor.close();
        }

        return Seal_ID;
    }

    /**
     * Only the first returned row decides the result. The query has no ORDER BY, so when several
     * seals have problems, which code is reported depends on the row order SQLite returns.
     */
    public static int IsAllSealsComplete(int workOrderId, int requisitionTaskId, int userId) {
        int Status_ID = 0;

        // Параметры:
        // workOrderId - ИД строки отрывной части наряда на поверку
        // requisitionTaskId - ИД задачи наряда на поверку
        // userId - ИД пользователя
        // Возвращает: 0 - Все пломбы отработаны, 1 - Существуют внесенные пломбы, которые не использованы и/или не сняты, 2 - Для новых, установленных пломб нет места УПП, 3 - Сняты пломбы, по которым нет причин снятия

        String query =
                "select" +
                        "    case" +
                        "        when Status_ID = 3 and Seal_ID < 0 then 1" +
                        "        when Status_ID = 3 and Seal_ID > 0 and SealSeat_ID is null then 2" +
                        "        when Status_ID <> 3 and Seal_Operation_ID = " + getSeal_Operation_ID_Disconnect().getReference_ID() + " and Seal_Cause_ID is null then 3" +
                        "    end Status_ID" +
                        " from RequisitionTask_Seals" +
                        " where" +
                        "    RequisitionTask_ID = "+String.valueOf(requisitionTaskId)+
                        "   and User_ID = "+String.valueOf(userId)+
                        "   and" +
                        "    (" +
                        "           (" +
                        "               Status_ID = 3" +
                        "               and Seal_ID < 0" +
                        "            ) " +
                        "      or" +
                        "            (" +
                        "               Status_ID = 3" +
                        "               and Seal_ID > 0" +
                        "               and SealSeat_ID is null" +
                        "            ) " +
                        "      or" +
                        "            (" +
                        "               Status_ID <> 3" +
                        "               and Seal_Operation_ID is not null" +
                        "                and Seal_Cause_ID is null" +
                        "            )" +
                        "   )";

        // With no problem rows the cursor is empty and the initial 0 is returned.
        Cursor cursor = RepositoryHelper.executeCursor(query, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                if (!cursor.isNull(cursor.getColumnIndex("Status_ID")))
                    Status_ID = cursor.getInt(cursor.getColumnIndex("Status_ID"));
            }
            cursor.close();
        }

        return Status_ID;
    }

    /**
     * Inserts one seal row. User_ID comes from the current application user, not from the Seal
     * object, and Seal_Cause_ID is not written.
     */
    public static void addSeals(Seal lItem) {
        ContentValues cv = new ContentValues();
        cv.put("Seal_ID", lItem.Seal_ID);
        cv.put("RequisitionTask_ID", lItem.RequisitionTask_ID);
        cv.put("User_ID", MyApplication.getUser_2().getUser_ID());
        cv.put("Seal_Number", lItem.Seal_Number);
        cv.put("SealSeat_ID", lItem.SealSeat_ID);
        cv.put("Seal_Status_ID", lItem.Seal_Status_ID);
        cv.put("Seal_Operation_ID", lItem.Seal_Operation_ID);
        cv.put("Status_ID", lItem.Status_ID);

        RepositoryHelper.insert("RequisitionTask_Seals", cv);
    }

    /**
     * Returns seals held in stock by the current employee and by the work order's employees that
     * this user has not yet recorded in any task. Each Seal has only its ID, number and owning
     * Employee_ID set.
     */
    public static List<Seal> getFreeSeals(int workOrderId, int userId) {
        List<Seal> list = new ArrayList<Seal>();
        String strWorkOrderEmployee;

        // The current user's own employee ID starts the comma-separated list later placed inside
        // the SQL IN clause, so the clause is never empty. If that employee also appears in the
        // work order, the duplicate does not change IN results.
        strWorkOrderEmployee = MyApplication.getUser_2().getEmployee_ID().toString();

        String query = "SELECT "
                + "    we.Employee_ID"
                + " FROM "
                + "    WorkOrderEmployees we"
                + " WHERE "
                + "    we.WorkOrder_ID = "+String.valueOf(workOrderId)
                + "    and we.User_ID = "+ String.valueOf(userId)
                ;

        Cursor cursor = RepositoryHelper.executeCursor(query, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    if (!cursor.isNull(cursor.getColumnIndex("Employee_ID")))
                        strWorkOrderEmployee += "," + cursor.getString(cursor.getColumnIndex("Employee_ID"));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // Any seal ID already present in RequisitionTask_Seals for the user, in any task, counts
        // as used.
        List<Integer> exist_Seal_ID = new ArrayList<Integer>();

        query = "SELECT distinct "
                + "    rs.Seal_ID"
                + " FROM "
                + "    RequisitionTask_Seals rs"
                + " WHERE "
                + "    rs.User_ID="+String.valueOf(userId)
                ;

        cursor = RepositoryHelper.executeCursor(query, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    exist_Seal_ID.add(cursor.getInt(cursor.getColumnIndex("Seal_ID")));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }


        // Reads the packed Seals text of every employee gathered above.
        query = "SELECT "
                + "    we.Seals,"
                + "   we.Employee_ID"
                + " FROM "
                + "    Employees we"
                + " WHERE "
                + "    we.Employee_ID in ("
                + strWorkOrderEmployee
                + ") ";

        cursor = RepositoryHelper.executeCursor(query, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    if (!cursor.isNull(cursor.getColumnIndex("Seals"))) {
                        String strSeals = cursor.getString(cursor.getColumnIndex("Seals"));
                        if (strSeals != null && !strSeals.isEmpty()) {
                            // Employees.Seals holds entries separated by "|;|", each written as
                            // id, then "|-|", then number. Example: "10|-|A1|;|11|-|A2" with seal
                            // 10 already used yields one free seal, ID 11 with number A2. Every
                            // entry must have both parts and a numeric ID; otherwise parseInt or
                            // arr[1] throws.
                            String[] arrSeal = strSeals.split("\\|;\\|");
                            for (int i = 0; i < arrSeal.length; i++) {
                                String seal = arrSeal[i];
                                String[] arr = seal.split("\\|-\\|");
                                // indexOf compares Integer values with equals, so the check
                                // matches by value, not by object identity.
                                if (exist_Seal_ID.indexOf(Integer.parseInt(arr[0])) < 0) {
                                    Seal item = new Seal();
                                    item.Seal_ID = Integer.parseInt(arr[0]);
                                    item.Seal_Number = arr[1];
                                    item.Employee_ID = cursor.getInt(cursor.getColumnIndex("Employee_ID"));
                                    list.add(item);
                                }
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return list;
    }

    /**
     * Returns the seals of one task for the user, ordered by creation date. isDispositioned true
     * selects rows whose Status_ID is not 3, and false selects rows whose Status_ID is 3.
     */
    public static List<Seal> getSeals(boolean isDispositioned, int requisitionTaskId, int userId) {
        // When the app language setting is "kk", the _Kaz description columns are read instead of
        // the default ones.
        String strKazNameFields = MyApplication.settings.getString("language", "ru").equals("kk") ? "_Kaz" : "";

        List<Seal> list = new ArrayList<Seal>();

        // Every join is a left join, so a seal still appears when a reference or violation is
        // missing, with those columns null. Only violations with OperationType_ID 112 that match
        // the same task, user and seal are attached.
        String query = new StringBuilder()
                .append("SELECT ")
                .append("    rs.Seal_ID, ")
                .append("   rs.RequisitionTask_ID, ")
                .append("   rs.User_ID, ")
                .append("   rs.Seal_Number, ")
                .append("   rs.SealSeat_ID, ")
                .append("   rs.Seal_Status_ID, ")
                .append("   rs.Seal_Operation_ID, ")
                .append("   rs.Status_ID, ")
                .append("   rs.Seal_Cause_ID, ")
                .append("   sc.Ref_Code Seal_Cause_Code, ")
                .append("   sc.Ref_Description").append(strKazNameFields).append(" Seal_Cause_Name, ")
                .append("   rst.Ref_Code SealSeat_Code, ")
                .append("   rst.Ref_Description").append(strKazNameFields).append(" SealSeat_Name, ")
                .append("   rss.Ref_Code Seal_Status_Code, ")
                .append("   rss.Ref_Description").append(strKazNameFields).append(" Seal_Status_Name, ")
                .append("   rso.Ref_Code Seal_Operation_Code, ")
                .append("   rso.Ref_Description").append(strKazNameFields).append(" Seal_Operation_Name, ")
                .append("   v.Violation_ID, ")
                .append("   v.OperationType_ID, ")
                .append("   v.IsConsumerGuilt, ")
                .append("   v.Violation_Description, ")
                .append("   v.Status_ID Violation_Status_ID, ")
                .append("   v.ViolationType_ID, ")
                .append("   vrt.Ref_Code ViolationType_Code, ")
                .append("   vrt.Ref_Description").append(strKazNameFields).append(" ViolationType_Name ")
                .append("FROM ")
                .append("    RequisitionTask_Seals rs ")
                .append("   left join Ref_References rst ")
                .append("       on rst.Reference_ID = rs.SealSeat_ID ")
                .append("   left join Ref_References rss ")
                .append("      on rss.Reference_ID = rs.Seal_Status_ID ")
                .append("   left join Ref_References rso ")
                .append("      on rso.Reference_ID = rs.Seal_Operation_ID ")
                .append("   left join Ref_References sc ")
                .append("       on sc.Reference_ID = rs.Seal_Cause_ID ")
                .append("   left join RequisitionTask_Violations v ")
                .append("      on v.RequisitionTask_ID = rs.RequisitionTask_ID ")
                .append("      and v.User_ID = rs.User_ID ")
                .append("      and v.Seal_ID = rs.Seal_ID ")
                .append("      and v.OperationType_ID = 112 ")
                .append("   left join Ref_References vrt ")
                .append("       on vrt.Reference_ID = v.ViolationType_ID ")
                .append("WHERE ")
                .append("    "+(isDispositioned ? "rs.Status_ID <> 3" : "rs.Status_ID = 3"))
                .append("   and rs.RequisitionTask_ID=").append(String.valueOf(requisitionTaskId))
                .append("    and rs.User_ID=").append(String.valueOf(userId))
                .append(" ORDER BY rs.Date_Create ")
                .toString();

        Cursor cursor = RepositoryHelper.executeCursor(query, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Seal item = new Seal();
                    // The helper fills the Seal from the current row, including the Violation_ID
                    // used by the next check.
                    RepositoryHelper.setObjectValuesFromCursor(Seal.class, item, cursor);

                    if (item.Violation_ID != null){
                        item.Violation = new Violation();
                        RepositoryHelper.setObjectValuesFromCursor(Violation.class, item.Violation, cursor);
                        // The row's Status_ID column belongs to the seal, so the violation's own
                        // status is read from the Violation_Status_ID alias.
                        if (!cursor.isNull(cursor.getColumnIndex("Violation_Status_ID")))
                            item.Violation.Status_ID = cursor.getInt(cursor.getColumnIndex("Violation_Status_ID"));
                    }

                    list.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return list;
    }

}
