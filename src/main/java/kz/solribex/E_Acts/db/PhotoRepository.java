/*
 * Reads photo rows from the RequisitionTask_Photos table through executeCursor and turns them into
 * TaskPhoto objects, decoded Bitmaps or raw byte arrays. The two getListTaskPhoto overloads share
 * the same row mapping and differ only in an extra Seal_ID filter. getPhotoBitmap builds on
 * getPhoto, while isFileSend and getBlobArray each run their own single query. No method here
 * writes to the table.
 */
package kz.solribex.E_Acts.db;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import kz.solribex.E_Acts.entities.TaskPhoto;

import static kz.solribex.E_Acts.db.helpers.RepositoryHelper.executeCursor;

public class PhotoRepository {
    /**
     * Returns one TaskPhoto per row matching the task, user and operation type, or an empty list
     * when nothing matches or executeCursor returns null. The three filter values are copied from
     * the arguments rather than read back from the row.
     */
    public static List<TaskPhoto> getListTaskPhoto(int requisitionTask_Id, int user_Id, int operationType_Id) {
        Cursor cursor =
                executeCursor("SELECT " +
                                "   Photo_ID, " +
                                "   Seal_ID, " +
                                "   Status_ID, " +
                                "   Photo " +
                                "FROM " +
                                "   RequisitionTask_Photos " +
                                "WHERE " +
                                "   RequisitionTask_ID = " + String.valueOf(requisitionTask_Id) + " " +
                                "   and User_ID = " + String.valueOf(user_Id) + " " +
                                "   and OperationType_ID = " + String.valueOf(operationType_Id) + " ", null);
        List<TaskPhoto> result = new ArrayList<>();
        byte[] blobBytes;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    TaskPhoto taskPhoto = new TaskPhoto();
                    taskPhoto.setRequisitionTask_ID(requisitionTask_Id);
                    taskPhoto.setUser_ID(user_Id);
                    taskPhoto.setOperationType_ID(operationType_Id);
                    taskPhoto.setPhoto_ID(cursor.getInt(cursor.getColumnIndex("Photo_ID")));
                    // Seal_ID and Status_ID are set only when the column is not NULL, so a NULL
                    // leaves the TaskPhoto's own default in place.
                    if (!cursor.isNull(cursor.getColumnIndex("Seal_ID")))
                        taskPhoto.Seal_ID = (cursor.getInt(cursor.getColumnIndex("Seal_ID")));
                    if (!cursor.isNull(cursor.getColumnIndex("Status_ID")))
                        taskPhoto.setStatus_ID(cursor.getInt(cursor.getColumnIndex("Status_ID")));
                    // A NULL Photo leaves both the bitmap and PhotoArray unset. For any other
                    // operation type, an empty blob is skipped. A blob that BitmapFactory cannot
                    // decode yields a null bitmap rather than an exception.
                    if (!cursor.isNull(cursor.getColumnIndex("Photo"))) {
                        blobBytes = cursor.getBlob(cursor.getColumnIndex("Photo"));
                        // operation type 1001 keeps the raw bytes instead of a decoded bitmap
                        if (operationType_Id != 1001) {
                            // Example: operationType_Id 5 with a 0-byte blob leaves the photo
                            // unset, while 1001 with the same blob stores the empty array in
                            // PhotoArray.
                            if (blobBytes.length > 0)
                                taskPhoto.setPhoto(BitmapFactory.decodeStream(new ByteArrayInputStream(blobBytes)));
                        } else
                            taskPhoto.PhotoArray = blobBytes;
                    }
                    result.add(taskPhoto);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Same mapping as the three-argument overload, narrowed to rows whose Seal_ID equals seal_Id.
     * Because of that filter, the NULL check on Seal_ID can only pass in this overload.
     */
    public static List<TaskPhoto> getListTaskPhoto(int requisitionTask_Id, int user_Id, int operationType_Id, int seal_Id) {
        Cursor cursor =
                executeCursor("SELECT " +
                                "   Photo_ID, " +
                                "  Seal_ID, " +
                                "   Status_ID, " +
                                "   Photo " +
                                "FROM " +
                                "   RequisitionTask_Photos " +
                                "WHERE " +
                                "   RequisitionTask_ID = " + String.valueOf(requisitionTask_Id) + " " +
                                "   and User_ID = " + String.valueOf(user_Id) + " " +
                                "   and OperationType_ID = " + String.valueOf(operationType_Id) + " " +
                                "   and Seal_ID = " + String.valueOf(seal_Id) + " ", null);
        List<TaskPhoto> result = new ArrayList<>();
        byte[] blobBytes;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    TaskPhoto lResult = new TaskPhoto();
                    lResult.setRequisitionTask_ID(requisitionTask_Id);
                    lResult.setUser_ID(user_Id);
                    lResult.setOperationType_ID(operationType_Id);
                    lResult.setPhoto_ID(cursor.getInt(cursor.getColumnIndex("Photo_ID")));
                    if (!cursor.isNull(cursor.getColumnIndex("Seal_ID")))
                        lResult.Seal_ID = (cursor.getInt(cursor.getColumnIndex("Seal_ID")));
                    if (!cursor.isNull(cursor.getColumnIndex("Status_ID")))
                        lResult.setStatus_ID(cursor.getInt(cursor.getColumnIndex("Status_ID")));
                    if (!cursor.isNull(cursor.getColumnIndex("Photo"))) {
                        blobBytes = cursor.getBlob(cursor.getColumnIndex("Photo"));
                        if (operationType_Id != 1001) {
                            if (blobBytes.length > 0)
                                lResult.setPhoto(BitmapFactory.decodeStream(new ByteArrayInputStream(blobBytes)));
                        } else
                            lResult.PhotoArray = blobBytes;
                    }
                    result.add(lResult);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Returns null when getPhoto yields a null or empty blob, so callers need not tell a missing
     * row from an empty one. Otherwise it returns whatever BitmapFactory decodes, which is itself
     * null for unreadable data.
     */
    public static Bitmap getPhotoBitmap(Integer photo_ID) {
        byte[] blobBytes = getPhoto(photo_ID);
        if (blobBytes != null && blobBytes.length > 0)
            return BitmapFactory.decodeStream(new ByteArrayInputStream(blobBytes));
        return null;
    }

    public static byte[] getPhoto(Integer photo_ID) {
        String sql = "select Photo from RequisitionTask_Photos where Photo_ID = " + photo_ID;
        // Starts as an empty array, so a Photo_ID with no row returns zero bytes rather than null.
        byte[] res = new byte[0];
        Cursor cursor = executeCursor(sql, null);
        // Only the first row is read. Photo_ID is expected to pick out a single photo.
        if (cursor.moveToFirst()) {
            if (!cursor.isAfterLast()) {
                res = cursor.getBlob(cursor.getColumnIndex("Photo"));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return res;
    }

    /**
     * Returns true only when a row with this Photo_ID exists and its Status_ID is 2. Any other
     * status, or no row at all, gives false.
     */
    public static boolean isFileSend(Integer photo_ID) {
        Cursor cursor =
                executeCursor("SELECT " +
                                "   Photo_ID " +
                                "FROM " +
                                "   RequisitionTask_Photos " +
                                "WHERE " +
                                "   Photo_ID = " + photo_ID + " " +
                                "   and Status_ID = 2", null);
        boolean result = false;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The WHERE clause already matched on Photo_ID, so this is false only if that
                // column were NULL.
                result = !cursor.isNull(cursor.getColumnIndex("Photo_ID"));
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Returns the Photo blob of the matching row with the highest Photo_ID. For example, with
     * matches 5 and 9, the descending sort puts 9 first and only that row is read. With no match,
     * it returns an empty array.
     */
    public static byte[] getBlobArray(int user_Id, int requisitionTask_Id, int operationType_Id) {
        String sql = "select " +
                "   Photo " +
                "from " +
                "   RequisitionTask_Photos " +
                "where " +
                "   User_ID = " + String.valueOf(user_Id) + " " +
                "   and RequisitionTask_ID = " + String.valueOf(requisitionTask_Id) + " " +
                "   and OperationType_ID = " + String.valueOf(operationType_Id) + " " +
                "order by " +
                "   Photo_ID desc ";
        byte[] res = new byte[0];
        Cursor cursor = executeCursor(sql, null);
        if (cursor.moveToFirst()) {
            if (!cursor.isAfterLast()) {
                res = cursor.getBlob(cursor.getColumnIndex("Photo"));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return res;
    }
}
