/*
 * Keeps the local Employees, Subjects and WorkOrderEmployees tables and reads them back as
 * Employee objects, with signatures stored as image blobs in Subjects.Signature. addWOEmployees
 * always links an employee to a work order. Unless the call is flagged isFromqPSR, it also inserts
 * the Employees and Subjects rows when they are absent, while updateEmployees rewrites both. Reads
 * join Subjects to Employees, adding WorkOrderEmployees for work order lists, and decode blobs
 * through getSignatureBitmapFromCursor. isActSignComplete checks the same tables plus
 * RequisitionTasks and RequisitionTask_Photos to decide whether an act has all its signatures.
 */
package kz.solribex.E_Acts.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.Employee;
import kz.solribex.E_Acts.services.PhotoService;

public class EmployeeRepository {
    public static boolean isExistEmploye(int employee_ID) {
        Cursor cursor = RepositoryHelper.executeCursor("select Employee_ID from Employees where Employee_ID=?", new String[]{String.valueOf(employee_ID)});
        boolean isExistEmplye = cursor.moveToFirst();
        cursor.close();
        return isExistEmplye;
    }

    /**
     * Returns every locally stored Employee_ID in the order SQLite yields them; an empty table
     * gives an empty list.
     */
    public static List<Integer> ExistsEmployees() {
        List<Integer> e = new ArrayList<>();
        Cursor c = RepositoryHelper.executeCursor("select Employee_ID from Employees", null);
        if (c != null && c.moveToFirst()) {
            do {
                e.add(c.getInt(c.getColumnIndex("Employee_ID")));
            } while (c.moveToNext());
        }
        if (c != null) c.close();
        return e;
    }

    /**
     * Takes an Object so both Integer and primitive IDs can be passed; it is bound as text through
     * String.valueOf.
     */
    public static boolean isExistSubject(Object subject_ID) {
        Cursor cursor = RepositoryHelper.executeCursor("select Subject_ID from Subjects where Subject_ID=?", new String[]{String.valueOf(subject_ID)});
        boolean isExistSubject = cursor.moveToFirst();
        cursor.close();
        return isExistSubject;
    }

    public static List<Integer> ExistsSubjects() {
        List<Integer> s = new ArrayList<>();
        Cursor c = RepositoryHelper.executeCursor("select Subject_ID from Subjects", null);
        if (c != null && c.moveToFirst()) {
            do {
                s.add(c.getInt(c.getColumnIndex("Subject_ID")));
            } while (c.moveToNext());
        }
        if (c != null) c.close();
        return s;
    }

    /**
     * A link is identified only by WorkOrder_ID and Employee_ID. A link stored for another task of
     * the same work order therefore also counts as existing.
     */
    public static boolean isExistsWOEmployee(Employee employee) {
        Cursor cursor = RepositoryHelper.executeCursor("select Employee_ID from WorkOrderEmployees where WorkOrder_ID = ? and Employee_ID = ? ", new String[]{String.valueOf(employee.getWorkOrder_ID()), String.valueOf(employee.getEmployee_ID())});
        boolean isExistsWOEmployee = cursor.moveToFirst();
        cursor.close();
        return isExistsWOEmployee;
    }

    /**
     * RequisitionTask_ID is left out of the insert when null. The read queries treat a NULL task
     * ID as a link that applies to every task of the work order. User_ID is stamped from the
     * current session, which those queries filter on.
     */
    public static void addWorkOrderEmployees(Employee employee) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("WorkOrder_ID", employee.getWorkOrder_ID());
        if (employee.getRequisitionTask_ID() != null)
            contentValues.put("RequisitionTask_ID", employee.getRequisitionTask_ID());
        contentValues.put("Employee_ID", employee.getEmployee_ID());
        contentValues.put("Status_ID", employee.getStatus_ID());
        contentValues.put("User_ID", MyApplication.getUser_2().getUser_ID());

        RepositoryHelper.insert("WorkOrderEmployees", contentValues);
    }

    /**
     * A missing signature is written as an explicit NULL, which isActSignComplete counts as an
     * unsigned employee.
     */
    public static void addSubjects(Employee employee) {
        ContentValues contentValuesS = new ContentValues();
        contentValuesS.put("Subject_ID", employee.getSubject_ID());
        contentValuesS.put("Subject_Name", employee.getSubject_Name());
        if (employee.getSignature() != null) {
            contentValuesS.put("Signature", PhotoService.bitmapToByteArray(employee.getSignature()));
        } else {
            contentValuesS.putNull("Signature");
        }
        RepositoryHelper.insert("Subjects", contentValuesS);
    }

    /**
     * Overwrites name and signature by Subject_ID. A null signature clears the stored one instead
     * of keeping it, and nothing is inserted if the subject row is absent.
     */
    public static void updateSubjects(Employee employee) {
        ContentValues contentValuesS = new ContentValues();
        contentValuesS.put("Subject_Name", employee.getSubject_Name());
        if (employee.getSignature() != null) {
            contentValuesS.put("Signature", PhotoService.bitmapToByteArray(employee.getSignature()));
        } else {
            contentValuesS.putNull("Signature");
        }
        RepositoryHelper.update("Subjects", contentValuesS, "Subject_ID=?", new String[]{String.valueOf(employee.getSubject_ID())});
    }

    public static void addEmployees(Employee employee) {
        ContentValues contentValuesE = new ContentValues();
        contentValuesE.put("Employee_ID", employee.getEmployee_ID());
        contentValuesE.put("Subject_ID", employee.getSubject_ID());
        contentValuesE.put("Status_ID", employee.getStatus_ID());
        contentValuesE.put("Seals", employee.Seals);
        RepositoryHelper.insert("Employees", contentValuesE);
    }

    /**
     * Also rewrites the linked Subjects row through updateSubjects, so calling with a null
     * signature erases that subject's stored signature.
     */
    public static void updateEmployees(Employee employee) {
        ContentValues contentValuesE = new ContentValues();
        contentValuesE.put("Subject_ID", employee.getSubject_ID());
        contentValuesE.put("Status_ID", employee.getStatus_ID());
        contentValuesE.put("Seals", employee.Seals);
        RepositoryHelper.update("Employees", contentValuesE, "Employee_ID=?", new String[]{String.valueOf(employee.getEmployee_ID())});
        updateSubjects(employee);
    }

    public static void addWOEmployees(Employee employee) {
        addWOEmployees(employee, false);
    }

    /**
     * With isFromqPSR true only the work order link is written. Otherwise Employees and Subjects
     * rows are inserted only when missing; existing rows are left unchanged, so changed names or
     * signatures need updateEmployees.
     */
    public static void addWOEmployees(Employee employee, boolean isFromqPSR) {
        addWorkOrderEmployees(employee);
        if (!isFromqPSR) {
            if (!isExistEmploye(employee.getEmployee_ID())) {
                addEmployees(employee);
            }
            if (!isExistSubject(employee.getSubject_ID())) {
                addSubjects(employee);
            }
        }
    }

    /**
     * Returns null when no Employees row matches or its subject has no Subjects row, since the
     * inner join drops it. Only the first row is read.
     */
    public static Employee getEmployeeByEmployee_ID(Integer employee_ID) {
        Employee employee = null;
        Cursor c;
        String query = "SELECT " +
                "  s.Subject_Name, " +
                "  s.Subject_ID, " +
                "  s.Signature, " +
                "  em.Employee_ID, " +
                "  em.Status_ID, " +
                "  em.Seals " +
                "FROM " +
                "   Subjects s " +
                "  JOIN Employees em " +
                "       on s.Subject_ID = em.Subject_ID " +
                "WHERE " +
                "   em.Employee_ID = " + employee_ID;

        c = RepositoryHelper.executeCursor(query, null);
        if (c != null && c.moveToFirst()) {
            employee = new Employee();
            employee.setEmployee_ID(c.getInt(c.getColumnIndex("Employee_ID")));
            employee.setStatus_ID(c.getInt(c.getColumnIndex("Status_ID")));
            employee.setSubject_ID(c.getInt(c.getColumnIndex("Subject_ID")));
            employee.setSignature(getSignatureBitmapFromCursor(c));
            employee.setSubject_Name(c.getString(c.getColumnIndex("Subject_Name")));
            employee.Seals = c.getString(c.getColumnIndex("Seals"));
        }
        if (c != null) c.close();
        return employee;
    }

    /**
     * Lists employees linked to the work order for the current user, excluding the user's own
     * Employee_ID. Links with a NULL RequisitionTask_ID appear for every task; other links appear
     * only for requisitionTaskId. Employees missing an Employees or Subjects row are dropped by
     * the inner joins, and no match gives an empty list.
     */
    public static List<Employee> getListEmployeesWorkOrder_ID(Integer workOrder_ID, Integer requisitionTaskId) {
        List<Employee> e = new ArrayList<>();
        Cursor c;
        String query = "SELECT " +
                "  s.Subject_Name, " +
                "  s.Subject_ID, " +
                "  s.Signature, " +
                "  we.Employee_ID, " +
                "  em.Status_ID, " +
                "  em.Seals " +
                "FROM " +
                "   Subjects s " +
                "  JOIN Employees em " +
                "       on s.Subject_ID=em.Subject_ID " +
                "  JOIN WorkOrderEmployees we " +
                "       on em.Employee_ID=we.Employee_ID " +
                "WHERE " +
                "  we.User_ID = " + String.valueOf(MyApplication.getUser_2().getUser_ID()) + " " +
                "   and we.Employee_ID != " + MyApplication.getUser_2().getEmployee_ID() + " " +
                "   and we.WorkOrder_ID = " + workOrder_ID + " " +
                "   and (we.RequisitionTask_ID is null or we.RequisitionTask_ID =  " + requisitionTaskId + ")";

        c = RepositoryHelper.executeCursor(query, null);
        if (c != null && c.moveToFirst()) {
            do {
                Employee employee = new Employee();
                employee.setEmployee_ID(c.getInt(c.getColumnIndex("Employee_ID")));
                employee.setStatus_ID(c.getInt(c.getColumnIndex("Status_ID")));
                employee.setSubject_ID(c.getInt(c.getColumnIndex("Subject_ID")));
                // Set from the argument because the query does not select WorkOrder_ID; the WHERE
                // clause guarantees it matches.
                employee.setWorkOrder_ID(workOrder_ID);
                employee.setSignature(getSignatureBitmapFromCursor(c));
                employee.setSubject_Name(c.getString(c.getColumnIndex("Subject_Name")));
                employee.Seals = c.getString(c.getColumnIndex("Seals"));
                e.add(employee);
            } while (c.moveToNext());
        }
        if (c != null) c.close();
        return e;
    }

    /**
     * Needs no Employees row. The result carries only Subject_ID, name and signature, and is null
     * when the subject is absent.
     */
    public static Employee getSubject(int subject_ID) {
        Employee employee = null;
        Cursor c;
        String query = "SELECT " +
                "   s.Subject_ID, " +
                "  s.Subject_Name, " +
                "  s.Signature " +
                "FROM " +
                "   Subjects s " +
                "WHERE " +
                "   s.Subject_ID = " + String.valueOf(subject_ID);

        c = RepositoryHelper.executeCursor(query, null);
        if (c != null && c.moveToFirst()) {
            employee = new Employee();
            employee.setSubject_ID(subject_ID);
            employee.setSignature(getSignatureBitmapFromCursor(c));
            employee.setSubject_Name(c.getString(c.getColumnIndex("Subject_Name")));
        }
        if (c != null) c.close();
        return employee;
    }

    /**
     * Builds an Employee for the task's person. Its Subject_ID is the negated task ID, so task 42
     * gives -42. The left join keeps the task when no photo exists, and then the signature is
     * null. The result is null if no task matches all three IDs.
     */
    public static Employee getPerson(int user_ID, int workOrder_ID, int requisitionTask_ID) {
        Employee employee = null;
        Cursor c;
        // the person's signature is the task photo stored under operation type 1010
        String query = "SELECT " +
                "   -1 * t.RequisitionTask_ID Subject_ID, " +
                "  t.Person_SubjectName Subject_Name, " +
                "  tp.Photo Signature " +
                "FROM " +
                "   RequisitionTasks t " +
                "   left join RequisitionTask_Photos tp " +
                "       on tp.RequisitionTask_ID = t.RequisitionTask_ID " +
                "           and tp.OperationType_ID = " + String.valueOf(1010) + " " +
                "WHERE " +
                "   t.User_ID = " + String.valueOf(user_ID) + " " +
                "   and t.WorkOrder_ID = " + String.valueOf(workOrder_ID) + " " +
                "   and t.RequisitionTask_ID = " + String.valueOf(requisitionTask_ID);

        c = RepositoryHelper.executeCursor(query, null);
        if (c != null && c.moveToFirst()) {
            employee = new Employee();
            employee.setSubject_ID(c.getInt(c.getColumnIndex("Subject_ID")));
            employee.setSignature(getSignatureBitmapFromCursor(c));
            employee.setSubject_Name(c.getString(c.getColumnIndex("Subject_Name")));
        }
        if (c != null) c.close();
        return employee;
    }

    /**
     * Never returns null: with no match the Employee stays empty. Every matching row is visited
     * but writes into the same object, so the fields end up from the last row. WorkOrder_ID comes
     * from MyApplication.getRequisitionItem(), which must be set whenever a row matches.
     */
    public static Employee getEmployeesSubject_Name(String subjectName) {
        Employee employee = new Employee();
        String query = "SELECT " +
                "  s.Subject_Name, " +
                "  s.Subject_ID, " +
                "  s.Signature, " +
                "  em.Employee_ID, " +
                "  em.Status_ID, " +
                "  em.Seals " +
                "FROM " +
                "  Subjects s " +
                "   JOIN Employees em " +
                "       on s.Subject_ID = em.Subject_ID " +
                "WHERE LOWER(s.Subject_name) LIKE ?";
        // The "%" wrappers make this a substring match, and lowering both sides makes it ignore
        // case. A null subjectName throws here before any query runs.
        Cursor c = RepositoryHelper.executeCursor(query, new String[]{"%" + subjectName.toLowerCase() + "%"});
        if (c != null && c.moveToFirst()) {
            do {
                employee.setEmployee_ID(c.getInt(c.getColumnIndex("Employee_ID")));
                employee.setStatus_ID(c.getInt(c.getColumnIndex("Status_ID")));
                employee.setSubject_ID(c.getInt(c.getColumnIndex("Subject_ID")));
                employee.setSignature(getSignatureBitmapFromCursor(c));
                employee.setWorkOrder_ID(MyApplication.getRequisitionItem().getWorkOrderId());
                employee.setSubject_Name(c.getString(c.getColumnIndex("Subject_Name")));
                employee.Seals = c.getString(c.getColumnIndex("Seals"));
            } while (c.moveToNext());
        }
        if (c != null) c.close();
        return employee;
    }

    /**
     * Same substring match as getEmployeesSubject_Name but over Subjects alone, so subjects
     * without an Employees row are included. No match gives an empty list.
     */
    public static List<String> getListEmployeeNames(String subjectName) {
        Cursor c = RepositoryHelper.executeCursor("SELECT subject_name FROM Subjects WHERE LOWER(subject_name) LIKE ?", new String[]{"%" + subjectName.toLowerCase() + "%"});
        List<String> employees = new ArrayList<>();
        if (c != null && c.moveToFirst()) {
            do {
                employees.add(c.getString(c.getColumnIndex("Subject_Name")));
            } while (c.moveToNext());
        }
        if (c != null) c.close();
        return employees;
    }

    /**
     * Reads the current row only, so the cursor must already be positioned, and its query must
     * expose a column named Signature; getPerson aliases the photo to that name. NULL or empty
     * blobs give null, and so do bytes BitmapFactory cannot decode.
     */
    public static android.graphics.Bitmap getSignatureBitmapFromCursor(Cursor cur) {
        byte[] blobByte = null;
        android.graphics.Bitmap bmp = null;
        if (!cur.isAfterLast()) {
            blobByte = cur.getBlob(cur.getColumnIndex("Signature"));
        }
        if (blobByte != null && blobByte.length > 0) {
            InputStream inputStream = new ByteArrayInputStream(blobByte);
            bmp = BitmapFactory.decodeStream(inputStream);
        }
        return bmp;
    }

    /**
     * Treats both a null and an empty byte array from getPhoto as no picture and returns null.
     */
    public static Bitmap getPhotoBitmap(Object subject_ID) {
        byte[] photo = getPhoto(subject_ID);
        Bitmap bmp = null;
        if (photo != null && photo.length > 0) {
            InputStream inputStream = new ByteArrayInputStream(photo);
            bmp = BitmapFactory.decodeStream(inputStream);
        }
        return bmp;
    }

    /**
     * Starts from an empty array, which is returned when the subject is absent. A row with a NULL
     * Signature can instead yield null from getBlob, so callers must handle both. The loop keeps
     * the last row's blob, and a null subject_ID throws at toString.
     */
    public static byte[] getPhoto(Object subject_ID) {
        String[] args = new String[]{subject_ID.toString()};
        byte[] ba = new byte[0];
        Cursor c = RepositoryHelper.executeCursor("select Signature from Subjects where Subject_ID = ?", args);
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                ba = c.getBlob(c.getColumnIndex("Signature"));
                c.moveToNext();
            }
        }
        c.close();
        return ba;
    }

    /**
     * IsSigned is 1 only when three things hold. No employee linked to this user and work order
     * lacks a signature, counting links with a NULL or matching task ID. The user's own employee
     * subject has a signature. The task's person refused, was absent, or has a non-empty name plus
     * a photo of operation type 1010. Because the joins are left joins, a linked employee with no
     * Employees or Subjects row counts as unsigned.
     */
    public static boolean isActSignComplete(int user_ID, int workOrder_ID, int requisitionTask_ID) {
        String query = "select" +
                "    case when exists" +
                "   (" +
                "       select" +
                "            we.Employee_ID" +
                "        from" +
                "            WorkOrderEmployees we" +
                "            left join Employees ee" +
                "                on ee.Employee_ID = we.Employee_ID" +
                "            left join Subjects s" +
                "                on s.Subject_ID = ee.Subject_ID" +
                "        where" +
                "            we.User_ID = " + String.valueOf(user_ID) +
                "            and we.WorkOrder_ID = " + String.valueOf(workOrder_ID) +
                "            and (we.RequisitionTask_ID is null or we.RequisitionTask_ID = " + String.valueOf(requisitionTask_ID) + ")" +
                "           and s.Signature is null" +
                "    )" +
                "   or not exists" +
                "   (" +
                "       select" +
                "            u.User_ID" +
                "        from" +
                "           Users u" +
                "            left join Employees ee" +
                "                on ee.Employee_ID = u.Employee_ID" +
                "            left join Subjects s" +
                "                on s.Subject_ID = ee.Subject_ID" +
                "        where" +
                "            u.User_ID = " + String.valueOf(user_ID) +
                "            and s.Signature is not null" +
                "    )" +
                "   or not exists" +
                "   (" +
                "       select" +
                "            t.Person_IsNotAgree," +
                "            t.Person_IsNotPresent" +
                "        from" +
                "            RequisitionTasks t" +
                "            left join RequisitionTask_Photos tp" +
                "                on tp.RequisitionTask_ID = t.RequisitionTask_ID" +
                "                   and tp.OperationType_ID = " + String.valueOf(1010) +
                "        where" +
                "            t.User_ID = " + String.valueOf(user_ID) +
                "            and t.WorkOrder_ID = " + String.valueOf(workOrder_ID) +
                "            and t.RequisitionTask_ID = " + String.valueOf(requisitionTask_ID) +
                "            and" +
                "            (" +
                "                   t.Person_IsNotAgree = 1" +
                "                or" +
                "                    t.Person_IsNotPresent = 1" +
                "                or" +
                "                    t.Person_IsNotAgree = 0" +
                "                    and t.Person_IsNotPresent = 0" +
                "                    and t.Person_SubjectName is not null" +
                "                    and length(t.Person_SubjectName) > 0" +
                "                    and tp.Photo is not null" +
                "            )" +
                "    )" +
                " then 0 else 1 end IsSigned ";
        // An empty argument array is passed because every value is concatenated into the SQL text.
        Cursor c = RepositoryHelper.executeCursor(query, new String[0]);
        // False unless the single row holds a non-null IsSigned equal to 1, so a missing row,
        // column or value all read as unsigned.
        boolean isSigned = c != null && c.moveToFirst() &&
                c.getColumnIndex("IsSigned") >= 0 && !c.isNull(c.getColumnIndex("IsSigned")) &&
                c.getInt(c.getColumnIndex("IsSigned")) == 1;
        c.close();
        return isSigned;
    }
}
