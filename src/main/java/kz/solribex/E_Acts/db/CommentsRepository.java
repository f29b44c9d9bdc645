/*
 * Reads the RequisitionTask_Comments table through RepositoryHelper cursors. Each task and
 * operation type pair, optionally narrowed by seal, can either be tested for a stored comment or
 * loaded into a Comment_MSG. Every method opens and closes its own cursor, so no state is shared
 * and call order does not matter.
 */
package kz.solribex.E_Acts.db;

import android.database.Cursor;

import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.Comment_MSG;

public class CommentsRepository {
    /**
     * A row counts as existing as soon as moveToFirst succeeds, whatever its Comments value, null
     * included.
     */
    public static boolean isExistComment(int requisitionTask_ID, int operationType_ID) {
        Cursor cursor = RepositoryHelper.executeCursor("select Comments from RequisitionTask_Comments where RequisitionTask_ID=? and OperationType_ID=?", new String[]{String.valueOf(requisitionTask_ID), String.valueOf(operationType_ID)});
        boolean isExistComment = cursor.moveToFirst();
        cursor.close();
        return isExistComment;
    }

    /**
     * Narrowed by Seal_ID. A row whose Seal_ID is NULL never matches, because SQL equality with
     * NULL is never true, so the two-argument overload can find rows this one misses.
     */
    public static boolean isExistComment(int requisitionTask_ID, int operationType_ID, int seal_ID) {
        Cursor cursor = RepositoryHelper.executeCursor("select Comments from RequisitionTask_Comments where RequisitionTask_ID=? and OperationType_ID=? and Seal_ID=?", new String[]{String.valueOf(requisitionTask_ID), String.valueOf(operationType_ID), String.valueOf(seal_ID)});
        boolean isExistComment = cursor.moveToFirst();
        cursor.close();
        return isExistComment;
    }

    /**
     * Always returns a non-null Comment_MSG. On a miss it keeps constructor defaults, so callers
     * detect absence with isExistComment, not a null check. Only the first matching row is read.
     */
    public static Comment_MSG getComment(int requisitionTask_ID, int operationType_ID) {
        Comment_MSG comment = new Comment_MSG();
        Cursor cursor = RepositoryHelper.executeCursor("SELECT * FROM RequisitionTask_Comments" +
                " WHERE RequisitionTask_ID=? and OperationType_ID=? ", new String[]{String.valueOf(requisitionTask_ID), String.valueOf(operationType_ID)});

        if (cursor != null && cursor.moveToFirst()) {
            // The IDs come from the arguments because the WHERE clause already forces them to
            // equal the row's values.
            comment.setRequisitionTask_ID(requisitionTask_ID);
            comment.setUser_ID(cursor.getInt(cursor.getColumnIndex("User_ID")));
            comment.setOperationType_ID(operationType_ID);
            comment.setStatus_ID(cursor.getInt(cursor.getColumnIndex("Status_ID")));
            comment.setComments(cursor.getString(cursor.getColumnIndex("Comments")));
        }

        cursor.close();
        return comment;
    }

    public static Comment_MSG getComment(int requisitionTask_ID, int operationType_ID, int seal_ID) {
        Comment_MSG comment = new Comment_MSG();
        Cursor cursor = RepositoryHelper.executeCursor("SELECT * FROM RequisitionTask_Comments" +
                        " WHERE RequisitionTask_ID=? and OperationType_ID=? and Seal_ID=? ",
                new String[]{String.valueOf(requisitionTask_ID),
                        String.valueOf(operationType_ID),
                        String.valueOf(seal_ID)});

        if (cursor != null && cursor.moveToFirst()) {
            comment.setRequisitionTask_ID(requisitionTask_ID);
            comment.setUser_ID(cursor.getInt(cursor.getColumnIndex("User_ID")));
            comment.setOperationType_ID(operationType_ID);
            // Only this overload stores the seal on the result.
            comment.setSeal_ID(seal_ID);
            comment.setStatus_ID(cursor.getInt(cursor.getColumnIndex("Status_ID")));
            comment.setComments(cursor.getString(cursor.getColumnIndex("Comments")));
        }

        cursor.close();
        return comment;
    }
}
