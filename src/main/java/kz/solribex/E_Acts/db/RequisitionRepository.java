/*
 * Builds per-work-order summaries of the current user's requisition tasks, and answers whether a
 * work order has tasks waiting to upload. Each query reads RequisitionTasks filtered by the user
 * ID from MyApplication.getUser_2(), so that user must be set before any call. The list and
 * single-item methods use the same aggregate query and map its columns into RequisitionItem in the
 * same way. Every cursor is moved from its first row and closed before the method returns.
 */
package kz.solribex.E_Acts.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import kz.solribex.E_Acts.Utilities;
import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.RequisitionItem;
import kz.solribex.E_Acts.entities.StatusFlags;

public class RequisitionRepository {

    /**
     * Returns one RequisitionItem per distinct work order of the current user, with task counts by
     * status; with no matching tasks the list is empty.
     */
    public static List<RequisitionItem> getRequisitionList() {
        List<RequisitionItem> requisitionItems = new ArrayList<>();

        // Counts are conditional sums over each work order's tasks. A task with Status_ID 2 counts
        // in inBilling_count whatever its task status, and is excluded only from left_count. So a
        // task can count in both made_count and inBilling_count. Example: three tasks Issued/1,
        // Made/1 and Made/2 give left 1, made 2, inBilling 1, noOpportunity 0.
        String query = "SELECT " +
                "   WorkOrder_ID, " +
                "   WorkOrder_Date, " +
                "   WorkOrder_Num, " +
                "   SUM(CASE WHEN Task_Status_ID = " + StatusFlags.Issued + " and Status_ID <> 2 THEN 1 ELSE 0 END) AS left_count, " +
                "   SUM(CASE WHEN Task_Status_ID = " + StatusFlags.NoOpportunity + " THEN 1 ELSE 0 END) AS noOpportunity, " +
                "   SUM(CASE WHEN Task_Status_ID = " + StatusFlags.Made + " THEN 1 ELSE 0 END) AS made_count, " +
                "   SUM(CASE WHEN Status_ID = 2 THEN 1 ELSE 0 END) AS inBilling_count " +
                "FROM " +
                "   RequisitionTasks " +
                "WHERE " +
                "   User_ID = ? " +
                "GROUP BY " +
                "   WorkOrder_ID, WorkOrder_Date, WorkOrder_Num ";

        String[] args = new String[]{String.valueOf(MyApplication.getUser_2().getUser_ID())};

        Cursor cursor = RepositoryHelper.executeCursor(query, args);

        if (cursor.moveToFirst()) {
            do {
                RequisitionItem item = new RequisitionItem();
                item.setWorkOrderId(cursor.getInt(cursor.getColumnIndex("WorkOrder_ID")));

                // A date that is null or not in year-month-day form fails to parse and leaves the
                // date null instead of dropping the row.
                try {
                    item.setWorkOrder_Date(Utilities.YYYY_MM_DD_DATE_FORMATTER.parse(cursor.getString(cursor.getColumnIndex("WorkOrder_Date"))));
                } catch (Exception e) {
                    item.setWorkOrder_Date(null);
                }

                item.setWorkOrder_Num(cursor.getString(cursor.getColumnIndex("WorkOrder_Num")));
                item.setLeft(cursor.getInt(cursor.getColumnIndex("left_count")));
                item.setNoOpportunity(cursor.getInt(cursor.getColumnIndex("noOpportunity")));
                item.setMade(cursor.getInt(cursor.getColumnIndex("made_count")));
                item.setInBilling(cursor.getInt(cursor.getColumnIndex("inBilling_count")));

                requisitionItems.add(item);
            }
            while (cursor.moveToNext());
        }

        cursor.close();

        return requisitionItems;
    }

    /**
     * Runs the same aggregate as getRequisitionList, narrowed to one work order. When the user has
     * no tasks for it, the cursor is empty and a blank RequisitionItem is returned rather than
     * null, so callers cannot tell "not found" from the returned object's presence.
     */
    public static RequisitionItem getRequisitionItem(int workOrder_ID) {
        RequisitionItem item = new RequisitionItem();

        String query = "SELECT " +
                "   WorkOrder_ID, " +
                "   WorkOrder_Date, " +
                "   WorkOrder_Num, " +
                "   SUM(CASE WHEN Task_Status_ID = " + StatusFlags.Issued + " and Status_ID <> 2 THEN 1 ELSE 0 END) AS left_count, " +
                "   SUM(CASE WHEN Task_Status_ID = " + StatusFlags.NoOpportunity + " THEN 1 ELSE 0 END) AS noOpportunity, " +
                "   SUM(CASE WHEN Task_Status_ID = " + StatusFlags.Made + " THEN 1 ELSE 0 END) AS made_count, " +
                "   SUM(CASE WHEN Status_ID = 2 THEN 1 ELSE 0 END) AS inBilling_count " +
                "FROM " +
                "   RequisitionTasks " +
                "WHERE " +
                "   WorkOrder_ID =? " +
                "   and User_ID =? " +
                "GROUP BY " +
                "   WorkOrder_ID, WorkOrder_Date, WorkOrder_Num ";

        String[] args = new String[]{String.valueOf(workOrder_ID), String.valueOf(MyApplication.getUser_2().getUser_ID())};

        Cursor cursor = RepositoryHelper.executeCursor(query, args);

        if (cursor.moveToFirst()) {
            item.setWorkOrderId(cursor.getInt(cursor.getColumnIndex("WorkOrder_ID")));

            try {
                item.setWorkOrder_Date(Utilities.YYYY_MM_DD_DATE_FORMATTER.parse(cursor.getString(cursor.getColumnIndex("WorkOrder_Date"))));
            } catch (Exception e) {
                item.setWorkOrder_Date(null);
            }

            item.setWorkOrder_Num(cursor.getString(cursor.getColumnIndex("WorkOrder_Num")));
            item.setLeft(cursor.getInt(cursor.getColumnIndex("left_count")));
            item.setNoOpportunity(cursor.getInt(cursor.getColumnIndex("noOpportunity")));
            item.setMade(cursor.getInt(cursor.getColumnIndex("made_count")));
            item.setInBilling(cursor.getInt(cursor.getColumnIndex("inBilling_count")));
        }

        cursor.close();

        return item;
    }

    /**
     * True when the user's work order has at least one task marked NoOpportunity or Made whose
     * Status_ID is not 2, that is, a finished task not yet counted as in billing.
     */
    public static boolean isExistsTasksForUpload(int workOrder_ID) {
        String query = "SELECT " +
                "   WorkOrder_ID " +
                "FROM " +
                "   RequisitionTasks " +
                "WHERE " +
                "   User_ID = ? " +
                "   and WorkOrder_ID = ? " +
                "   and Status_ID <> 2 " +
                "   and (Task_Status_ID = " + StatusFlags.NoOpportunity + " or Task_Status_ID = " + StatusFlags.Made + ") ";


        String[] args = new String[]{String.valueOf(MyApplication.getUser_2().getUser_ID()), String.valueOf(workOrder_ID)};

        Cursor cursor = RepositoryHelper.executeCursor(query, args);

        boolean _return = false;

        // WorkOrder_ID is the filter column, so any returned row has it non-null; the result
        // therefore just reflects whether at least one row exists.
        if (cursor.moveToFirst()) {
            _return = !cursor.isNull(cursor.getColumnIndex("WorkOrder_ID"));
        }

        cursor.close();

        return _return;
    }

}
