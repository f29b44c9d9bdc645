/*
 * Reads and writes rows of the local ActDirections table through RepositoryHelper.
 * addActDirections stores the date as text using Utilities.YYYY_MM_DD_DATE_FORMATTER, and both
 * list methods parse it back with the same formatter, so the write and read formats must stay in
 * step. The list methods split a point's rows by the sign of ActDirection_ID:
 * getListActDirections_OLD returns positive IDs with no ordering, and getListActDirections_NEW
 * returns negative IDs in descending order. Both left-join Ref_References twice to attach the type
 * and status descriptions.
 */
package kz.solribex.E_Acts.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import kz.solribex.E_Acts.Utilities;
import kz.solribex.E_Acts.core.log.Tags;
import kz.solribex.E_Acts.db.helpers.ActDirectionsColumnNames;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.ActDirections;

public class ActDirectionRepositoty {
    /**
     * True when at least one row matches; the ID is bound as its String.valueOf text, so any
     * Object works if its string form equals the stored ID.
     */
    public static boolean isExistActDirection(Object ActDirection_ID) {
        String sql = "select ActDirection_ID from ActDirections where ActDirection_ID=?";
        Cursor cursor = RepositoryHelper.executeCursor(sql, new String[]{String.valueOf(ActDirection_ID)});
        boolean isExist = cursor.moveToFirst();
        cursor.close();
        return isExist;
    }

    public static void addActDirections(ActDirections actDirections) {
        ContentValues valuesSendItem = new ContentValues();
        valuesSendItem.put(ActDirectionsColumnNames.ActDirection_ID, actDirections.getActDirection_ID());
        valuesSendItem.put(ActDirectionsColumnNames.ActDirectionType_ID, actDirections.getActDirectionType_ID());
        valuesSendItem.put(ActDirectionsColumnNames.ActDirection_Date, Utilities.YYYY_MM_DD_DATE_FORMATTER.format(actDirections.getActDirection_Date()));
        valuesSendItem.put(ActDirectionsColumnNames.ActDirection_Status_ID, actDirections.getActDirection_Status_ID());
        valuesSendItem.put(ActDirectionsColumnNames.ActDirection_Description, actDirections.getActDirection_Description());
        valuesSendItem.put(ActDirectionsColumnNames.Point_ID, actDirections.getPoint_ID());
        valuesSendItem.put(ActDirectionsColumnNames.User_ID, actDirections.getUser_ID());
        valuesSendItem.put(ActDirectionsColumnNames.Status_ID, actDirections.getStatus_ID());
        RepositoryHelper.insert("ActDirections", valuesSendItem);
    }

    public static List<ActDirections> getListActDirections_OLD(int Point_ID) {
        List<ActDirections> directionsList = new ArrayList<>();
        // The LEFT JOINs keep directions whose type or status has no Ref_References row, and their
        // name columns then read as null. The ID>0 filter excludes zero and negative IDs.
        String sql = "SELECT ad.*, ref_type.Ref_Description AS ActDirectionType_Name, ref_status.Ref_Description AS ActDirection_Status_Name FROM ActDirections ad " +
                "LEFT JOIN Ref_References ref_type ON ad.ActDirectionType_ID = ref_type.Reference_ID " +
                "LEFT JOIN Ref_References ref_status ON ad.ActDirection_Status_ID = ref_status.Reference_ID " +
                "WHERE ad.Point_ID=? and ad.ActDirection_ID>0";

        Cursor cursor = RepositoryHelper.executeCursor(sql, new String[]{String.valueOf(Point_ID)});
        // A null cursor or a query with no rows returns an empty list.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ActDirections directions = new ActDirections();

                directions.setActDirection_ID(cursor.getInt(cursor.getColumnIndex(ActDirectionsColumnNames.ActDirection_ID)));
                directions.setActDirectionType_ID(cursor.getInt(cursor.getColumnIndex(ActDirectionsColumnNames.ActDirectionType_ID)));
                directions.setActDirectionType_Name(cursor.getString(cursor.getColumnIndex("ActDirectionType_Name")));
                // A NULL status column is kept as null rather than read as a number.
                if (cursor.isNull(cursor.getColumnIndex(ActDirectionsColumnNames.ActDirection_Status_ID))) {
                    directions.setActDirection_Status_ID(null);
                } else {
                    directions.setActDirection_Status_ID(cursor.getInt(cursor.getColumnIndex(ActDirectionsColumnNames.ActDirection_Status_ID)));
                }
                directions.setActDirection_Status_Name(cursor.getString(cursor.getColumnIndex("ActDirection_Status_Name")));
                // A date that fails to parse is logged and left unset, and the row is still added
                // to the list.
                try {
                    directions.setActDirection_Date(Utilities.YYYY_MM_DD_DATE_FORMATTER.parse(cursor.getString(cursor.getColumnIndex(ActDirectionsColumnNames.ActDirection_Date))));
                } catch (Exception exc) {
                    Log.e(Tags.ACTEH, exc.getMessage(), exc);
                }
                directions.setActDirection_Description(cursor.getString(cursor.getColumnIndex(ActDirectionsColumnNames.ActDirection_Description)));
                // Point_ID comes from the argument, which the WHERE clause makes equal to the
                // column value.
                directions.setPoint_ID(Point_ID);
                directions.setUser_ID(cursor.getInt(cursor.getColumnIndex(ActDirectionsColumnNames.User_ID)));
                if (cursor.isNull(cursor.getColumnIndex(ActDirectionsColumnNames.Status_ID))) {
                    directions.setStatus_ID(null);
                } else {
                    directions.setStatus_ID(cursor.getInt(cursor.getColumnIndex(ActDirectionsColumnNames.Status_ID)));
                }

                directionsList.add(directions);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return directionsList;
    }

    public static List<ActDirections> getListActDirections_NEW(int Point_ID) {
        List<ActDirections> directionsList = new ArrayList<>();
        // Only negative IDs are returned, in descending order: stored IDs -1, -3 and -2 come back
        // as -1, -2, -3.
        String sql = "SELECT ad.*, ref_type.Ref_Description AS ActDirectionType_Name, ref_status.Ref_Description AS ActDirection_Status_Name FROM ActDirections ad " +
                "LEFT JOIN Ref_References ref_type ON ad.ActDirectionType_ID = ref_type.Reference_ID " +
                "LEFT JOIN Ref_References ref_status ON ad.ActDirection_Status_ID = ref_status.Reference_ID " +
                "WHERE ad.Point_ID=? and ad.ActDirection_ID<0 ORDER BY ad.ActDirection_ID DESC";

        Cursor cursor = RepositoryHelper.executeCursor(sql, new String[]{String.valueOf(Point_ID)});
        // As in the OLD method, a null cursor or no rows gives an empty list.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ActDirections directions = new ActDirections();

                directions.setActDirection_ID(cursor.getInt(cursor.getColumnIndex(ActDirectionsColumnNames.ActDirection_ID)));
                directions.setActDirectionType_ID(cursor.getInt(cursor.getColumnIndex(ActDirectionsColumnNames.ActDirectionType_ID)));
                directions.setActDirectionType_Name(cursor.getString(cursor.getColumnIndex("ActDirectionType_Name")));
                directions.setActDirection_Status_ID(cursor.getInt(cursor.getColumnIndex(ActDirectionsColumnNames.ActDirection_Status_ID)));
                directions.setActDirection_Status_Name(cursor.getString(cursor.getColumnIndex("ActDirection_Status_Name")));
                try {
                    // Unparseable dates are logged and left unset, and the row is still kept.
                    directions.setActDirection_Date(Utilities.YYYY_MM_DD_DATE_FORMATTER.parse(cursor.getString(cursor.getColumnIndex(ActDirectionsColumnNames.ActDirection_Date))));
                } catch (Exception exc) {
                    Log.e(Tags.ACTEH, exc.getMessage(), exc);
                }
                directions.setActDirection_Description(cursor.getString(cursor.getColumnIndex(ActDirectionsColumnNames.ActDirection_Description)));
                directions.setPoint_ID(Point_ID);
                directions.setUser_ID(cursor.getInt(cursor.getColumnIndex(ActDirectionsColumnNames.User_ID)));
                directions.setStatus_ID(cursor.getInt(cursor.getColumnIndex(ActDirectionsColumnNames.Status_ID)));

                directionsList.add(directions);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return directionsList;
    }
}
