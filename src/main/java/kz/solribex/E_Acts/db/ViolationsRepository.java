/*
 * Loads a single violation record for a task, user and operation type, optionally narrowed to one
 * seal, together with its violation type's code and name. The short overload delegates with no
 * seal filter. The query is bound through parameters, and the mapped Violation keeps nullable
 * columns as null. The returned object is never null: when nothing matches, it is an empty
 * Violation.
 */
package kz.solribex.E_Acts.db;

import android.database.Cursor;

import kz.solribex.E_Acts.Utilities;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.Violation;

public class ViolationsRepository {
    /**
     * Passing null for the seal makes the query ignore Seal_ID, so any seal of the task may match.
     */
    public static Violation getViolation(int requisitionTaskId, int userId, int operationTypeId) {
        return getViolation(requisitionTaskId, userId, operationTypeId, null);
    }

    public static Violation getViolation(int requisitionTaskId, int userId, int operationTypeId, String seal_ID) {
        // An empty string is treated the same as null, so "" means no seal filter rather than a
        // match on an empty value.
        boolean hasSeal_ID = seal_ID != null && !seal_ID.isEmpty();

        // The inner join drops violations whose ViolationType_ID has no Ref_References row, or is
        // null; those violations are not found by this method.
        String query = new StringBuilder()
                .append("SELECT ")
                .append("    v.Violation_ID, ")
                .append("   v.RequisitionTask_ID, ")
                .append("   v.User_ID, ")
                .append("   v.OperationType_ID, ")
                .append("   v.Seal_ID, ")
                .append("   v.IsConsumerGuilt, ")
                .append("   v.Violation_Description, ")
                .append("   v.ViolationType_ID, ")
                .append("   r.Ref_Code ViolationType_Code, ")
                .append("   r.Ref_Description ViolationType_Name, ")
                .append("   v.Date_Create, ")
                .append("   v.Status_ID ")
                .append("FROM ")
                .append("    RequisitionTask_Violations v ")
                .append("   inner join Ref_References r ")
                .append("   on r.Reference_ID = v.ViolationType_ID ")
                .append("WHERE ")
                .append("    v.RequisitionTask_ID=? ")
                .append("    and v.User_ID=? ")
                .append("    and v.OperationType_ID=? ")
                .append(hasSeal_ID ? "   and v.Seal_ID = ? " : "")
                .toString();

        // The argument count must match the placeholders: four when the seal filter was appended,
        // three otherwise.
        String[] args = hasSeal_ID
                ? new String[]{
                        String.valueOf(requisitionTaskId),
                        String.valueOf(userId),
                        String.valueOf(operationTypeId),
                        seal_ID
                }
                : new String[]{
                        String.valueOf(requisitionTaskId),
                        String.valueOf(userId),
                        String.valueOf(operationTypeId)
                };

        Cursor cursor = RepositoryHelper.executeCursor(query, args);

        Violation item = new Violation();

        // Only the first matching row is mapped. With no rows, the fresh Violation is returned
        // with none of its fields set, so callers must check Violation_ID to detect that nothing
        // was found.
        if (cursor != null && cursor.moveToFirst()) {
            item.setViolation_ID(cursor.getInt(cursor.getColumnIndex("Violation_ID")));
            item.setRequisitionTask_ID(requisitionTaskId);
            item.setUser_ID(userId);
            item.setOperationType_ID(operationTypeId);

            if (cursor.isNull(cursor.getColumnIndex("Seal_ID")))
                item.setSeal_ID(null);
            else
                item.setSeal_ID(cursor.getInt(cursor.getColumnIndex("Seal_ID")));

            if (cursor.isNull(cursor.getColumnIndex("Status_ID")))
                item.setStatus_ID(null);
            else
                item.setStatus_ID(cursor.getInt(cursor.getColumnIndex("Status_ID")));

            // A stored 1 maps to true and any other non-null value maps to false.
            if (cursor.isNull(cursor.getColumnIndex("IsConsumerGuilt")))
                item.setIsConsumerGuilt(null);
            else
                item.setIsConsumerGuilt(cursor.getInt(cursor.getColumnIndex("IsConsumerGuilt")) == 1);

            if (cursor.isNull(cursor.getColumnIndex("ViolationType_ID")))
                item.setViolationType_ID(null);
            else
                item.setViolationType_ID(cursor.getInt(cursor.getColumnIndex("ViolationType_ID")));

            item.setViolation_Description(cursor.getString(cursor.getColumnIndex("Violation_Description")));
            // The name is taken from the default Ref_Description column, whatever the app language
            // setting.
            item.ViolationType_Name = cursor.getString(cursor.getColumnIndex("ViolationType_Name"));

            // A creation date that is missing or fails to parse in year-month-day form leaves
            // Date_Create null.
            if (cursor.isNull(cursor.getColumnIndex("Date_Create")))
                item.setDate_Create(null);
            else
                try {
                    item.setDate_Create(Utilities.YYYY_MM_DD_DATE_FORMATTER.parse(cursor.getString(cursor.getColumnIndex("Date_Create"))));
                } catch (Exception ignored) {
                    item.setDate_Create(null);
                }

        }

        cursor.close();

        return item;
    }
}
