package kz.solribex.E_Acts.activities.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import kz.solribex.E_Acts.Utilities;
import kz.solribex.E_Acts.activities.CreatingActs;
import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.db.EmployeeRepository;
import kz.solribex.E_Acts.db.PhotoRepository;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.Employee;
import kz.solribex.E_Acts.entities.Seal;
import kz.solribex.E_Acts.entities.StatusFlags;

public class PDF_Generator {

    /**
     * Violation is set only when the seal row had a joined violation.
     */
    public static class PDF_Seal extends Seal{
        public Integer RequisitionTask_ID;
        public Integer Seal_ID;
        public String Seal_Number;
        public Integer SealSeat_ID;
        public Integer Seal_Status_ID;
        public Integer Seal_Operation_ID;
        public Integer Seal_UnmountCause_ID;
        public Integer Status_ID;
        public Integer User_ID;
        public String SealSeat_Name;

        public Integer Seal_Status_Code;
        public String Seal_Status_Name;
        public Integer Seal_Operation_Code;
        public String Seal_Operation_Name;
        public Integer Seal_UnmountCause_Code;
        public String Seal_UnmountCause_Name;

        public PDF_Violation Violation;
        public Integer Violation_ID;

    }

    public static class PDF_CurrentReceiver{
        public Integer CurrentReceiver_ID;
        public Integer RequisitionTask_ID;
        public Integer User_ID;
        public Integer CurrentReceiverType_ID;
        public Double Power_Value;
        public Integer Count_Value;
        public Integer ServiceHours_Count;
        public Integer Status_ID;
        public Date Date_Create;

        public String CurrentReceiverType_Name;

    }

    public static class PDF_ActDirection{
        public Integer ActDirection_ID;
        public Integer ActDirectionType_ID;
        public Date ActDirection_Date;
        public Integer ActDirection_Status_ID;
        public String ActDirection_Description;
        public Integer Point_ID;
        public Integer User_ID;
        public Integer Status_ID;

        public String ActDirectionType_Name;
        public Integer ActDirection_Status_Code;
        public String ActDirection_Status_Name;
    }

    public static class PDF_Employee{
        public Integer Employee_ID;
        public Integer RequisitionTask_ID;
        public Integer WorkOrder_ID;
        public Integer User_ID;
        public Integer Subject_ID;
        public String Subject_Name;
        public Bitmap Signature;
    }

    public static class PDF_Comment{
        public Integer RequisitionTask_ID;
        public Integer User_ID;
        public Integer OperationType_ID;
        public Integer Seal_ID;
        public Integer Status_ID;
        public String Comments;
        public Date Date_Create;

    }

    // Reads the whole stream; lines are joined with "\n", without a trailing line break
    public static String convertStreamToString(InputStream stream) throws IOException {
        // The reader decodes with the platform default charset, which is UTF-8 on Android.
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        StringBuilder builder = new StringBuilder();
        // The separator is written only before the second and later lines, e.g. "a\r\nb\n" becomes
        // "a\nb". An empty stream gives "".
        Boolean isFirstLine = true;
        while (true) {
            String line = reader.readLine();
            if (line == null) {
                break;
            }
            if (isFirstLine) {
                builder.append(line);
                isFirstLine = false;
                continue;
            }
            builder.append("\n");
            builder.append(line);
        }
        // Closing the reader also closes the stream passed in.
        reader.close();
        return builder.toString();
    }

    public static String getStringFromFile(File file) throws IOException {
        FileInputStream stream = new FileInputStream(file);
        String content = convertStreamToString(stream);
        // The stream was already closed by convertStreamToString, so this second close does
        // nothing.
        stream.close();
        return content;
    }

    // Opens the PDF stored in the database; if there is none, a new one is generated
    // and, for a completed task, saved to the database and opened
    public static void PDF_RunFromDB(Context context, int workOrder_id, int requisitionTask_id) throws Exception {
        File documentsDir = context.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        // Operation type 1001 also heads the default list in loadAct_Files.
        byte[] blobArray = PhotoRepository.getBlobArray(workOrder_id, requisitionTask_id, 1001);
        // A missing blob or one of at most one byte counts as no stored PDF, so a new one is
        // generated instead.
        if (blobArray != null && blobArray.length > 1) {
            // The name joins the task id and the current time, e.g. task 57 gives "57__" +
            // formatted time + ".pdf", so opens at different times write separate files.
            String fileName = requisitionTask_id + "__" + Utilities.YYYY_MM_DD_DATE_HH_MM_SS_PATH_FORMATTER.format(new Date()) + ".pdf";
            File file = new File(documentsDir, fileName);
            // Removal only happens when the VM exits, so the file is still there when the viewer
            // started below reads it.
            file.deleteOnExit();
            FileOutputStream stream = new FileOutputStream(file);
            stream.write(blobArray);
            stream.close();
            PDF_Run(context, file);
        } else {
            PDF_Generator generator = new PDF_Generator();
            File file = generator.PDF_CreateFile(context);
            // CreatingActs.taskItem and its status must be non-null here. For any status other
            // than Made, the generated file is neither saved nor opened.
            if (CreatingActs.taskItem.getTask_Status_ID().intValue() == StatusFlags.Made) {
                generator.PDF_saveToDB(file);
                PDF_Run(context, file);
            }
        }
    }

    public static void PDF_Run(Context context, File file) {
        // The context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) context;
        // The authority must match the FileProvider declared for the app exactly. getUriForFile
        // throws IllegalArgumentException for a file outside the provider's configured paths.
        Uri uriForFile = FileProvider.getUriForFile(activity, "kz.acteh.E_Acts.activities.fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FileProvider derives the type from the file extension, so the ".pdf" name decides what
        // viewers are offered.
        intent.setDataAndType(uriForFile, activity.getContentResolver().getType(uriForFile));
        // Without this grant the receiving app cannot read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // This throws ActivityNotFoundException when no installed app handles the intent.
        activity.startActivity(intent);
    }

    /**
     * hAlign takes one of the Align values and starts centred.
     */
    private class Cell {
        Typeface font;
        ArrayList<String> lines = new ArrayList<>();
        String text = "";
        boolean is_H_merged = false;
        int hAlign = Align.CENTER;

        Cell() {}
    }

    /**
     * LEFT = 1, CENTER = 2, RIGHT = 3.
     */
    private class Align {
        public static final int CENTER = 2;
        public static final int LEFT = 1;
        public static final int RIGHT = 3;
    }

    private class ParagraphText {
        String text;
        Typeface font;
        int fontSize;

        ParagraphText(String text, Typeface font, int fontSize) {
            this.text = text;
            this.font = font;
            this.fontSize = fontSize;
        }
    }

    public static class PDF_Violation{
        public Integer Violation_ID;
        public Integer RequisitionTask_ID;
        public Integer User_ID;
        public Integer OperationType_ID;
        public Integer Seal_ID;
        public String Seal_Number;
        public Integer ViolationType_ID;
        public String ViolationType_Name;
        public String Violation_Description;
        public Boolean IsConsumerGuilt;
        public Date Date_Create;
        public Integer Status_ID;
        public Integer ViolationType_Code;
    }


    /**
     * Holds everything one act is built from. The loaders below read rows of the current user
     * only.
     */
    public static class PDF_Act{
        public PDF_Task             task;
        public PDF_Employee person;
        public ArrayList<PDF_Employee> employees;
        public ArrayList<PDF_ActDirection> actDirections;
        public ArrayList<PDF_Seal> seals;
        public ArrayList<PDF_Violation> seal_violations;
        public ArrayList<PDF_CurrentReceiver> curReceivers;
        public ArrayList<PDF_Comment> critical_comments;

        public PDF_Violation VT_Violation;
        public PDF_Violation MCS_Violation;
        public PDF_Violation MCSN_Violation;
        public PDF_Violation CT_A_Violation;
        public PDF_Violation CT_B_Violation;
        public PDF_Violation CT_C_Violation;
        public PDF_Violation meter_Violation;
        public PDF_Violation point_Violation;


        private ArrayList<PDF_Seal> loadAct_Seals(int requisitionTask_id) {
            ArrayList<PDF_Seal> seals = new ArrayList<>();
            Cursor cursorSeals;
            String sql;
            // The violation join takes only operation type 112 rows for the same task, user and
            // seal. A seal with several such violations therefore appears once per violation.
            // Seal_ID > 0 drops non-positive ids, and rows come back ordered by the seal's
            // Status_ID.
            sql =
                    "SELECT " +
                    "   t.Seal_ID, " +
                    "   t.Seal_Number, " +
                    "   t.SealSeat_ID, " +
                    "   t.Seal_Status_ID, " +
                    "   t.Seal_Operation_ID, " +
                    "   t.Seal_Cause_ID Seal_UnmountCause_ID, " +
                    "   sur.Ref_Code Seal_UnmountCause_Code, " +
                    "   sur.Ref_Description Seal_UnmountCause_Name, " +
                    "   t.Status_ID, " +
                    "   t.RequisitionTask_ID, " +
                    "   t.User_ID, " +
                    "   sr.Ref_Description SealSeat_Name, " +
                    "   ssr.Ref_Code Seal_Status_Code, " +
                    "   ssr.Ref_Description Seal_Status_Name, " +
                    "   sor.Ref_Code Seal_Operation_Code, " +
                    "   sor.Ref_Description Seal_Operation_Name,  " +
                    "   v.Violation_ID, " +
                    "   v.OperationType_ID, " +
                    "   v.IsConsumerGuilt, " +
                    "   v.Violation_Description, " +
                    "   v.Status_ID Violation_Status_ID, " +
                    "   v.ViolationType_ID, " +
                    "   vrt.Ref_Code ViolationType_Code, " +
                    "   vrt.Ref_Description ViolationType_Name " +
                    "FROM " +
                    "   RequisitionTask_Seals t " +
                    "   left join Ref_References sr " +
                    "       on sr.Reference_ID = t.SealSeat_ID " +
                    "   left join Ref_References ssr " +
                    "       on ssr.Reference_ID = t.Seal_Status_ID " +
                    "   left join Ref_References sor " +
                    "       on sor.Reference_ID = t.Seal_Operation_ID " +
                    "   left join Ref_References sur " +
                    "       on sur.Reference_ID = t.Seal_Cause_ID " +
                    "   left join RequisitionTask_Violations v " +
                    "       on v.RequisitionTask_ID = t.RequisitionTask_ID" +
                    "      and v.User_ID = t.User_ID" +
                    "      and v.Seal_ID = t.Seal_ID" +
                    "      and v.OperationType_ID = 112" +
                    "   left join Ref_References vrt " +
                    "       on vrt.Reference_ID = v.ViolationType_ID " +
                    "WHERE " +
                    "   t.User_ID = " + String.valueOf(MyApplication.getUser_2().getUser_ID()) +
                    "   and t.RequisitionTask_ID = " + String.valueOf(requisitionTask_id) +
                    "   and t.Seal_ID > 0 " +
                    "ORDER BY " +
                    "   t.Status_ID asc";
            cursorSeals = RepositoryHelper.executeCursor(sql, null);

            // A null cursor or no rows gives an empty list.
            if (cursorSeals != null && cursorSeals.moveToFirst()){
                do {
                    PDF_Seal item = new PDF_Seal();
                    RepositoryHelper.<PDF_Seal>setObjectValuesFromCursor(PDF_Seal.class, item, cursorSeals);
                    if (item.Violation_ID != null){
                        item.Violation = new PDF_Violation();
                        // The violation is filled from the same joined row, so its Status_ID would
                        // hold the seal's t.Status_ID column. The aliased Violation_Status_ID
                        // below overwrites it.
                        RepositoryHelper.<PDF_Violation>setObjectValuesFromCursor(PDF_Violation.class, item.Violation, cursorSeals);
                        // The column is always selected above, so getColumnIndex does not return
                        // -1 here. A NULL status leaves whatever value the mapping put there.
                        if (!cursorSeals.isNull(cursorSeals.getColumnIndex("Violation_Status_ID"))){
                            item.Violation.Status_ID = cursorSeals.getInt(cursorSeals.getColumnIndex("Violation_Status_ID"));
                        }
                    }

                    seals.add(item);
                } while (cursorSeals.moveToNext());
            }

            if (cursorSeals != null){
                cursorSeals.close();
            }
            return seals;
        }

        private ArrayList<PDF_ActDirection> loadAct_ActDirections(int workOrder_id, int RequisitionTask_id) {
            ArrayList<PDF_ActDirection> actDirections = new ArrayList<>();
            Cursor cursorActDirections;
            String sql;

            // Directions are matched through the task's Point_ID, so every direction at that point
            // is listed, not only those tied to this task. The ID is the tie-break for directions
            // on the same date.
            sql =
                "SELECT " +
                "   t.ActDirection_ID, " +
                "   t.ActDirectionType_ID, " +
                "   t.ActDirection_Date, " +
                "   t.ActDirection_Status_ID, " +
                "   t.ActDirection_Description, " +
                "   t.Point_ID, " +
                "   t.User_ID, " +
                "   t.Status_ID, " +
                "   dtr.Ref_Description ActDirectionType_Name, " +
                "   dsr.Ref_Code ActDirection_Status_Code, " +
                "   dsr.Ref_Description ActDirection_Status_Name " +
                "FROM " +
                "   ActDirections t " +
                "   inner join RequisitionTasks r " +
                "       on r.Point_ID = t.Point_ID " +
                "   left join Ref_References dtr " +
                "       on dtr.Reference_ID = t.ActDirectionType_ID " +
                "   left join Ref_References dsr " +
                "       on dsr.Reference_ID = t.ActDirection_Status_ID " +
                "WHERE " +
                "   t.User_ID = " + String.valueOf(MyApplication.getUser_2().getUser_ID()) +
                "   and r.User_ID = t.User_ID " +
                "   and r.WorkOrder_ID = " + String.valueOf(workOrder_id) +
                "   and r.RequisitionTask_ID = " + String.valueOf(RequisitionTask_id) +
                " ORDER BY " +
                "   t.ActDirection_Date asc, " +
                "   t.ActDirection_ID asc ";

            cursorActDirections = RepositoryHelper.executeCursor(sql, null);

            if (cursorActDirections != null && cursorActDirections.moveToFirst()){
                do {
                    PDF_ActDirection actDirection = new PDF_ActDirection();
                    RepositoryHelper.<PDF_ActDirection>setObjectValuesFromCursor(PDF_ActDirection.class, actDirection, cursorActDirections);
                    actDirections.add(actDirection);
                } while (cursorActDirections.moveToNext());
            }
            if (cursorActDirections != null){
                cursorActDirections.close();
            }

            return actDirections;
        }

        // The current user's own subject comes first, then the other employees of the work order
        private ArrayList<PDF_Employee> loadAct_Employees(int workOrder_id, Integer RequisitionTask_id) {
            ArrayList<PDF_Employee> e_ees = new ArrayList<>();
            Employee subject;
            // With no subject found, the current user is left out of the list entirely.
            subject =  EmployeeRepository.getSubject(MyApplication.getUser_2().getSubject_ID());
            if (subject != null){
                PDF_Employee e_ee = new PDF_Employee();
                e_ee.Signature = subject.getSignature();
                e_ee.Subject_Name = subject.getSubject_Name();
                e_ee.Employee_ID = MyApplication.getUser_2().getEmployee_ID();
                e_ee.Subject_ID = subject.getSubject_ID();
                e_ees.add(e_ee);
            }

            Cursor cursorEmployees;
            String sql;
            // The current employee is excluded because it was already added first. A NULL
            // RequisitionTask_ID marks an employee of the whole work order, included for every
            // task of it.
            sql =
                "SELECT " +
                "   we.WorkOrder_ID, " +
                "   we.RequisitionTask_ID, " +
                "   we.User_ID, " +
                "   we.Employee_ID, " +
                "   es.Subject_ID, " +
                "   s.Subject_Name, " +
                "   s.Signature " +
                "FROM " +
                "   WorkOrderEmployees we " +
                "   inner join Employees es " +
                "       on es.Employee_ID = we.Employee_ID " +
                "   inner join Subjects s " +
                "       on s.Subject_ID = es.Subject_ID " +
                "WHERE " +
                "   we.User_ID = " + String.valueOf(MyApplication.getUser_2().getUser_ID()) +
                "   and we.Employee_ID != " + MyApplication.getUser_2().getEmployee_ID() +
                "   and we.WorkOrder_ID = " + String.valueOf(workOrder_id) +
                "   and (we.RequisitionTask_ID is null or we.RequisitionTask_ID = " + RequisitionTask_id + ") " +
                "ORDER BY " +
                "   s.Subject_Name asc ";
            cursorEmployees = RepositoryHelper.executeCursor(sql, null);

            if (cursorEmployees != null && cursorEmployees.moveToFirst()){
                do {
                    PDF_Employee e_ee = new PDF_Employee();
                    RepositoryHelper.<PDF_Employee>setObjectValuesFromCursor(PDF_Employee.class, e_ee, cursorEmployees);
                    e_ees.add(e_ee);
                } while (cursorEmployees.moveToNext());
            }

            if (cursorEmployees != null){
                cursorEmployees.close();
            }

            return e_ees;
        }

        // The consumer's representative of the task, with the signature photo as Signature
        private PDF_Employee loadAct_Person(int workOrder_id, int RequisitionTask_id) {
            PDF_Employee p = new PDF_Employee();

            Cursor cursorP;
            String sql;
            // Fixed Employee_ID -10000 and Subject_ID of minus the task id mark this as no real
            // employee, e.g. task 57 gets Subject_ID -57. The left join leaves Signature empty
            // when there is no 1010 photo.
            sql =
                    "SELECT " +
                            "   t.WorkOrder_ID, " +
                            "   t.RequisitionTask_ID, " +
                            "   t.User_ID, " +
                            "   -10000 Employee_ID, " +
                            "   -1 * t.RequisitionTask_ID Subject_ID, " +
                            "   t.Person_SubjectName Subject_Name, " +
                            "   tp.Photo Signature " +
                            "FROM " +
                            "   RequisitionTasks t " +
                            "   left join RequisitionTask_Photos tp " +
                            "       on tp.RequisitionTask_ID = t.RequisitionTask_ID " +
                            "           and tp.OperationType_ID = " + String.valueOf(1010) +
                            " WHERE " +
                            "   t.User_ID = " + String.valueOf(MyApplication.getUser_2().getUser_ID()) +
                            "   and t.WorkOrder_ID = " + String.valueOf(workOrder_id) +
                            "   and t.RequisitionTask_ID = " + String.valueOf(RequisitionTask_id) +
                            " ";

            cursorP = RepositoryHelper.executeCursor(sql, null);

            // With no matching task row, an object with all fields unset is returned, never null.
            // If several photos match, only the first row is used.
            if (cursorP != null && cursorP.moveToFirst()){
                RepositoryHelper.<PDF_Employee>setObjectValuesFromCursor(PDF_Employee.class, p, cursorP);
            }
            if (cursorP != null){
                cursorP.close();
            }

            return p;
        }

        /**
         * Rows are listed in CurrentReceiver_ID order.
         */
        private ArrayList<PDF_CurrentReceiver> loadAct_CurrentReceivers(int requisitionTask_id) {
            ArrayList<PDF_CurrentReceiver> cur_r = new ArrayList<>();

            Cursor cursorCurReceivers;
            String sql;
            sql =
               "SELECT " +

                    "   t.CurrentReceiver_ID, " +
                    "   t.RequisitionTask_ID, " +
                    "   t.User_ID, " +
                    "   t.CurrentReceiverType_ID, " +
                    "   t.Power_Value, " +
                    "   t.Count_Value, " +
                    "   t.ServiceHours_Count, " +
                    "   t.Status_ID, " +
                    "   t.Date_Create, " +
                    "   crr.Ref_Description CurrentReceiverType_Name " +

                    "FROM " +
                    "   RequisitionTask_CurrentReceivers t " +
                    "   left join Ref_References crr " +
                    "       on crr.Reference_ID = t.CurrentReceiverType_ID " +
                    "WHERE " +
                    "   t.User_ID = " + String.valueOf(MyApplication.getUser_2().getUser_ID()) +
                    "   and t.RequisitionTask_ID = " + String.valueOf(requisitionTask_id) +
                    " ORDER BY " +
                    "   t.CurrentReceiver_ID asc ";

            cursorCurReceivers = RepositoryHelper.executeCursor(sql, null);

            if (cursorCurReceivers != null && cursorCurReceivers.moveToFirst()){
                do {
                    PDF_CurrentReceiver item = new PDF_CurrentReceiver();
                    RepositoryHelper.<PDF_CurrentReceiver>setObjectValuesFromCursor(PDF_CurrentReceiver.class, item, cursorCurReceivers);
                    cur_r.add(item);
                } while (cursorCurReceivers.moveToNext());
            }

            if (cursorCurReceivers != null){
                cursorCurReceivers.close();
            }
            return cur_r;
        }

        private ArrayList<PDF_Violation> loadAct_Violations(int requisitionTask_id, int operationType_ID) {

            ArrayList<PDF_Violation> VT_Violations = new ArrayList<>();

            Cursor cursorVT_Violations;
            String sql ;
            // The seal join only covers positive seal ids of the same task and user. A violation
            // without such a seal gets no Seal_Number.
            sql ="SELECT " +
               "   t.Violation_ID, " +
               "   t.RequisitionTask_ID, " +
               "   t.User_ID, " +
               "   t.OperationType_ID, " +
               "   t.Seal_ID, " +
               "   ts.Seal_Number, " +
               "   t.Status_ID, " +
               "   t.IsConsumerGuilt, " +
               "   t.ViolationType_ID, " +
               "   t.Violation_Description, " +
               "   t.Date_Create, " +
               "   vtr.Ref_Code ViolationType_Code, " +
               "   vtr.Ref_Description ViolationType_Name " +
               "FROM " +
               "   RequisitionTask_Violations t " +
               "   left join Ref_References vtr " +
               "       on vtr.Reference_ID = t.ViolationType_ID " +
               "   left join RequisitionTask_Seals ts " +
               "       on ts.Seal_ID = t.Seal_ID " +
               "           and ts.RequisitionTask_ID = t.RequisitionTask_ID" +
               "           and ts.User_ID = t.User_ID" +
               "           and ts.Seal_ID > 0 " +
               "WHERE " +
               "   t.User_ID = " + String.valueOf(MyApplication.getUser_2().getUser_ID()) +
               "   and t.RequisitionTask_ID = " + String.valueOf(requisitionTask_id) +
               "   and t.OperationType_ID = " + String.valueOf(operationType_ID) +
               " ";

            cursorVT_Violations = RepositoryHelper.executeCursor(sql, null);

            if (cursorVT_Violations != null && cursorVT_Violations.moveToFirst()){
                do {
                    PDF_Violation item = new PDF_Violation();
                    RepositoryHelper.<PDF_Violation>setObjectValuesFromCursor(PDF_Violation.class, item, cursorVT_Violations);
                    VT_Violations.add(item);
                } while (cursorVT_Violations.moveToNext());
            }

            if (cursorVT_Violations != null){
                cursorVT_Violations.close();
            }
            return VT_Violations;
        }

        private ArrayList<PDF_Comment> loadAct_Comments(int requisitionTask_id, int operationType_ID) {
            Cursor cursor;
            ArrayList<PDF_Comment> items = new ArrayList<>();
            String sql;
            // The query has no ORDER BY, so the order of comments is whatever the database
            // returns.
            sql =
                "SELECT " +
                "   t.RequisitionTask_ID, " +
                "   t.User_ID, " +
                "   t.OperationType_ID, " +
                "   t.Seal_ID, " +
                "   t.Status_ID, " +
                "   t.Comments, " +
                "   t.Date_Create " +
                "FROM " +
                "   RequisitionTask_Comments t " +
                "WHERE " +
                "   t.User_ID = " + String.valueOf(MyApplication.getUser_2().getUser_ID()) +
                "   and t.RequisitionTask_ID = " + String.valueOf(requisitionTask_id) +
                "   and t.OperationType_ID = " + String.valueOf(operationType_ID) +
                " ";

            cursor = RepositoryHelper.executeCursor(sql, null);

            if (cursor != null && cursor.moveToFirst()){
                do {
                    PDF_Comment item = new PDF_Comment();
                    RepositoryHelper.<PDF_Comment>setObjectValuesFromCursor(PDF_Comment.class, item, cursor);
                    items.add(item);
                } while (cursor.moveToNext());
            }

            if (cursor != null){
                cursor.close();
            }
            return items;
        }

        // Without an operation type, all file operation types are loaded
        public ArrayList<PDF_File> loadAct_Files(int requisitionTask_id, Integer operationType_ID, boolean includeFileID_only) {
            Cursor cursor;
            ArrayList<PDF_File> items = new ArrayList<>();
            String sql;
            // Rows with a NULL Photo are never returned. With includeFileID_only, rows without a
            // File_ID are dropped too. A given type, e.g. 112, ends the query as "in (112)".
            sql =
                "SELECT " +
                "   t.Photo_ID, " +
                "   t.RequisitionTask_ID, " +
                "   t.User_ID, " +
                "   t.OperationType_ID, " +
                "   t.Seal_ID, " +
                "   t.Status_ID, " +
                "   t.Photo, " +
                "   t.File_ID, " +
                "   t.Date_Create " +
                "FROM " +
                "   RequisitionTask_Photos t " +
                "WHERE " +
                "   t.Photo is not null " +
                "   and t.User_ID = " + String.valueOf(MyApplication.getUser_2().getUser_ID()) +
                "   and t.RequisitionTask_ID = " + String.valueOf(requisitionTask_id) + " " +
                ((includeFileID_only)? "   and t.File_ID is not null " : "") +
                "   and t.OperationType_ID in ("
                + (operationType_ID == null?
                "1001,111,112,113,313,314,315,413,414,415,114,115,116,117,118,119"
                :
                operationType_ID) + ")";

            cursor = RepositoryHelper.executeCursor(sql, null);

            if (cursor != null && cursor.moveToFirst()){
                do {
                    PDF_File item = new PDF_File();
                    RepositoryHelper.<PDF_File>setObjectValuesFromCursor(PDF_File.class, item, cursor);
                    items.add(item);
                } while (cursor.moveToNext());
            }

            if (cursor != null){
                cursor.close();
            }
            return items;
        }


    }

}
