package kz.solribex.E_Acts.activities.fragments;
import android.content.ContentValues;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import java.util.Date;
import kz.solribex.E_Acts.Utilities;
import kz.solribex.E_Acts.activities.CreatingActs;
import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.db.CommentsRepository;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;

/**
 * Fragment whose onPause writes the visible meter check values and the three comments back to
 * CreatingActs.taskItem and the local database.
 */
public class Measuring_Complex_Fragment extends BaseFragment
{
    LinearLayout LL_Meter_N;
    ConstraintLayout N_CL;
    ConstraintLayout N_N_CL;
    ConstraintLayout D_CL;
    ConstraintLayout D_N_CL;
    ConstraintLayout E_CL;
    ConstraintLayout E_N_CL;
    EditText MeterN_CheckValue_D;
    EditText MeterN_CheckValue_N;
    EditText MeterN_CheckValue_E;
    EditText Meter_CheckValue_D;
    EditText Meter_CheckValue_N;
    EditText Meter_CheckValue_E;
    EditText MCS_comment;
    EditText MCSN_comment;
    EditText MCN_comment;
    LinearLayout indications_LL;
    @Override
    public void onPause()
    {
    super.onPause();
    // super.onPause runs first, so the base pause still happens in read-only mode while nothing is
    // saved.
    if (CreatingActs.isReadOnly()==true)
    {
        return;
    }
        if (indications_LL.getVisibility() == View.VISIBLE)
        {
            if (D_CL.getVisibility() == View.VISIBLE)
            {
                // An empty field leaves the value already held in taskItem unchanged; it is never
                // cleared. Text that is not a number makes parseDouble throw.
                if (Meter_CheckValue_D.getText().toString().isEmpty() == false) {
                    CreatingActs.taskItem.setMeter_CheckValue_D(Double.parseDouble(Meter_CheckValue_D.getText().toString()));
                }
            }
            if (E_CL.getVisibility() == View.VISIBLE)
            {
                if (Meter_CheckValue_E.getText().toString().isEmpty() == false) {
                    CreatingActs.taskItem.setMeter_CheckValue_E(Double.parseDouble(Meter_CheckValue_E.getText().toString()));
                }
            }
            if (N_CL.getVisibility() == View.VISIBLE)
            {
                if (Meter_CheckValue_N.getText().toString().isEmpty() == false) {
                    CreatingActs.taskItem.setMeter_CheckValue_N(Double.parseDouble(Meter_CheckValue_N.getText().toString()));
                }
            }
            // All three columns are written, so a hidden section's column gets whatever taskItem
            // already holds for it, not a blank.
            ContentValues values = new ContentValues();
            values.put("Meter_CheckValue_D", CreatingActs.taskItem.getMeter_CheckValue_D());
            values.put("Meter_CheckValue_E", CreatingActs.taskItem.getMeter_CheckValue_E());
            values.put("Meter_CheckValue_N", CreatingActs.taskItem.getMeter_CheckValue_N());
            // Matches on both WorkOrder_ID and RequisitionTask_ID, so the update touches only rows
            // carrying this exact pair.
            RepositoryHelper.update("RequisitionTasks",values,
                    " WorkOrder_ID = ? and RequisitionTask_ID = ? ",
                    new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});
        }
        if (LL_Meter_N.getVisibility() == View.VISIBLE)
        {
            // These values go only to taskItem here; the row update above covers only the Meter_
            // columns.
            if (D_N_CL.getVisibility() == View.VISIBLE){
                if (MeterN_CheckValue_D.getText().toString().isEmpty() == false) {
                    CreatingActs.taskItem.setMeterN_CheckValue_D(Double.parseDouble(MeterN_CheckValue_D.getText().toString()));
                }
            }
            if (E_N_CL.getVisibility() == View.VISIBLE)
            {
                if (MeterN_CheckValue_E.getText().toString().isEmpty() == false) {
                    CreatingActs.taskItem.setMeterN_CheckValue_E(Double.parseDouble(MeterN_CheckValue_E.getText().toString()));
                }
            }
            if (N_N_CL.getVisibility() == View.VISIBLE)
            {
                if (MeterN_CheckValue_N.getText().toString().isEmpty() == false) {
                    CreatingActs.taskItem.setMeterN_CheckValue_N(Double.parseDouble(MeterN_CheckValue_N.getText().toString()));
                }
            }

        }
        // Comment operation types: 41, 42 and 43
        if (MCS_comment.getText() != null && MCS_comment.getText().toString().isEmpty() == false)
        {
            // One comment row per task and operation type (41 here): update it if present,
            // otherwise insert. An empty field skips both steps, so an older stored comment stays.
            if (CommentsRepository.isExistComment(CreatingActs.taskItem.getRequisitionTask_ID(), 41))
            {
                ContentValues values = new ContentValues();
                values.put("RequisitionTask_ID", CreatingActs.taskItem.getRequisitionTask_ID());
                // On update the author comes from taskItem; on insert it comes from
                // MyApplication.getUser_2(), so the two paths can record different users.
                values.put("User_ID", CreatingActs.taskItem.getUser_ID());
                values.put("Comments", MCS_comment.getText().toString());
                values.put("OperationType_ID", 41);
                // Date_Create is rewritten on every save, so it holds the time of the last pause,
                // not of first creation.
                values.put("Date_Create", Utilities.ISO_8601_DATE_FORMATTER.format(new Date()));
                // The where clause matches every row with this task and type, so duplicates would
                // all receive the same text.
                RepositoryHelper.update("RequisitionTask_Comments", values,
                        "RequisitionTask_ID=? and OperationType_ID=? ",
                        new String[]{String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID()), String.valueOf(41)});
            }
            else
            {
                ContentValues values = new ContentValues();
                values.put("RequisitionTask_ID", CreatingActs.taskItem.getRequisitionTask_ID());
                values.put("User_ID", MyApplication.getUser_2().getUser_ID());
                values.put("Comments", MCS_comment.getText().toString());
                values.put("OperationType_ID", 41);
                values.put("Date_Create", Utilities.ISO_8601_DATE_FORMATTER.format(new Date()));
                RepositoryHelper.insert("RequisitionTask_Comments", values);
            }
        }
        // Same update-or-insert pattern as above, for operation type 42.
        if (MCSN_comment.getText() != null && MCSN_comment.getText().toString().isEmpty() == false)
        {
            if (CommentsRepository.isExistComment(CreatingActs.taskItem.getRequisitionTask_ID(), 42))
            {
                ContentValues values = new ContentValues();
                values.put("RequisitionTask_ID", CreatingActs.taskItem.getRequisitionTask_ID());
                values.put("User_ID", CreatingActs.taskItem.getUser_ID());
                values.put("Comments", MCSN_comment.getText().toString());
                values.put("OperationType_ID", 42);
                values.put("Date_Create", Utilities.ISO_8601_DATE_FORMATTER.format(new Date()));
                RepositoryHelper.update("RequisitionTask_Comments", values,
                        "RequisitionTask_ID=? and OperationType_ID=? ",
                        new String[]{String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID()), String.valueOf(42)});
            }
            else
            {
                ContentValues values = new ContentValues();
                values.put("RequisitionTask_ID", CreatingActs.taskItem.getRequisitionTask_ID());
                values.put("User_ID", MyApplication.getUser_2().getUser_ID());
                values.put("Comments", MCSN_comment.getText().toString());
                values.put("OperationType_ID", 42);
                values.put("Date_Create", Utilities.ISO_8601_DATE_FORMATTER.format(new Date()));
                RepositoryHelper.insert("RequisitionTask_Comments", values);
            }
        }
        // Same update-or-insert pattern as above, for operation type 43.
        if (MCN_comment.getText() != null && MCN_comment.getText().toString().isEmpty() == false)
        {
            if (CommentsRepository.isExistComment(CreatingActs.taskItem.getRequisitionTask_ID(), 43))
            {
                ContentValues values = new ContentValues();
                values.put("RequisitionTask_ID", CreatingActs.taskItem.getRequisitionTask_ID());
                values.put("User_ID", CreatingActs.taskItem.getUser_ID());
                values.put("Comments", MCN_comment.getText().toString());
                values.put("OperationType_ID", 43);
                values.put("Date_Create", Utilities.ISO_8601_DATE_FORMATTER.format(new Date()));
                RepositoryHelper.update("RequisitionTask_Comments", values,
                        "RequisitionTask_ID=? and OperationType_ID=? ",
                        new String[]{String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID()), String.valueOf(43)});
            }
            else
            {
                ContentValues values = new ContentValues();
                values.put("RequisitionTask_ID", CreatingActs.taskItem.getRequisitionTask_ID());
                values.put("User_ID", MyApplication.getUser_2().getUser_ID());
                values.put("Comments", MCN_comment.getText().toString());
                values.put("OperationType_ID", 43);
                values.put("Date_Create", Utilities.ISO_8601_DATE_FORMATTER.format(new Date()));
                RepositoryHelper.insert("RequisitionTask_Comments", values);
            }
        }
    }
}
