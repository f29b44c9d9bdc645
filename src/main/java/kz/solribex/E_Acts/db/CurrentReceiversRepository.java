/*
 * Loads the current receivers of one requisition task that belong to the logged-in user from
 * MyApplication.getUser_2(). Each row is mapped into a CurrentReceiver whose total power is
 * computed in memory rather than read. isExistCurrentReceiver is a separate presence check by
 * receiver ID alone that ignores task and user.
 */
package kz.solribex.E_Acts.db;

import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import kz.solribex.E_Acts.Utilities;
import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.db.helpers.CurrentReceiversColumnNames;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.CurrentReceiver;

public class CurrentReceiversRepository {

    /**
     * The ID is taken as Object and bound through String.valueOf, so an Integer 5 is passed to the
     * query as "5".
     */
    public static boolean isExistCurrentReceiver(Object currentReceiver_ID) {
        Cursor cursor = RepositoryHelper.executeCursor("select CurrentReceiver_ID from RequisitionTask_CurrentReceivers where CurrentReceiver_ID=?", new String[]{String.valueOf(currentReceiver_ID)});
        boolean isExistCurrentReceiver = cursor.moveToFirst();
        cursor.close();
        return isExistCurrentReceiver;
    }

    public static List<CurrentReceiver> getListCurrentReceivers(int requisitionTask_ID) {
        List<CurrentReceiver> currentReceivers = new ArrayList<>();
        // The User_ID filter keeps other users' rows stored on the same device out of the result.
        // A task with no rows yields an empty list, never null.
        Cursor c = RepositoryHelper.executeCursor("SELECT * FROM RequisitionTask_CurrentReceivers" +
                        " WHERE RequisitionTask_ID" +
                        "=? and User_ID=?",
                new String[]{String.valueOf(requisitionTask_ID), String.valueOf(MyApplication.getUser_2().getUser_ID())});

        if (c != null && c.moveToFirst()) {
            do {
                CurrentReceiver currentReceiver = new CurrentReceiver();

                currentReceiver.setCurrentReceiver_ID(c.getInt(c.getColumnIndex(CurrentReceiversColumnNames.CurrentReceiver_ID)));
                currentReceiver.setRequisitionTask_ID(requisitionTask_ID);
                // Taken from the session instead of the cursor, since the query already restricts
                // User_ID to this value.
                currentReceiver.setUser_ID(MyApplication.getUser_2().getUser_ID());
                currentReceiver.setCurrentReceiverType_ID(c.getInt(c.getColumnIndex(CurrentReceiversColumnNames.CurrentReceiverType_ID)));
                currentReceiver.setPower_Value(c.getDouble(c.getColumnIndex(CurrentReceiversColumnNames.Power_Value)));
                currentReceiver.setCount_Value(c.getInt(c.getColumnIndex(CurrentReceiversColumnNames.Count_Value)));
                currentReceiver.setServiceHours_Count(c.getInt(c.getColumnIndex(CurrentReceiversColumnNames.ServiceHours_Count)));

                // Status_ID may be absent: SQLite cursors return 0 from getInt on NULL, so this
                // check keeps a missing status distinct from status 0.
                if (c.isNull(c.getColumnIndex(CurrentReceiversColumnNames.Status_ID)))
                    currentReceiver.setStatus_ID(null);
                else
                    currentReceiver.setStatus_ID(c.getInt(c.getColumnIndex(CurrentReceiversColumnNames.Status_ID)));

                // An unparsable or missing date is logged and left unset, so one bad row does not
                // stop the rest of the list from loading.
                try {
                    currentReceiver.setDate_Create(Utilities.YYYY_MM_DD_DATE_FORMATTER.parse(c.getString(c.getColumnIndex(CurrentReceiversColumnNames.Date_Create))));
                } catch (Exception e) {
                    Log.e("ACTEH", e.getMessage(), e);
                }

                // Derived per row, for example Power_Value 1.5 and Count_Value 4 give
                // Total_Power_Value 6.0.
                currentReceiver.setTotal_Power_Value(currentReceiver.getPower_Value() * currentReceiver.getCount_Value());

                currentReceivers.add(currentReceiver);
            } while (c.moveToNext());
        }

        if (c != null) c.close();

        return currentReceivers;
    }
}
