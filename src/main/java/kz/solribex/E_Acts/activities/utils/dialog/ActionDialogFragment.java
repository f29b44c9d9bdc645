/*
 * Lists the descriptions of reference entries whose parent reference ID is -23 as reasons. On a
 * pick, it sets the chosen task or tasks to the NoOpportunity status with that reason and the
 * current time. It then reloads the work order, closes the dialog and recreates the activity.
 */
package kz.solribex.E_Acts.activities.utils.dialog;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Date;
import java.util.List;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.Utilities;
import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.db.Ref_ReferenceRepository;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.Ref_Reference;
import kz.solribex.E_Acts.entities.StatusFlags;
import kz.solribex.E_Acts.entities.Task;

public class ActionDialogFragment extends DialogFragment {
    /**
     * Either a list or a single task is given, and the list wins when both are set. Neither is
     * kept in arguments, so after re-creation through the empty constructor a click returns at the
     * null check without updating.
     */
    List<Task> taskItems;
    Task taskItem;

    public ActionDialogFragment() {
    }

    public ActionDialogFragment(List<Task> taskItems, Task taskItem) {
        this.taskItems = taskItems;
        this.taskItem = taskItem;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        List<Ref_Reference> list = Ref_ReferenceRepository.getListRef_Reference_By_Parent_Reference_ID(-23);
        // items and ids are parallel arrays in list order, so the clicked position maps straight
        // to ids[which].
        String[] items = new String[list.size()];
        int[] ids = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            items[i] = list.get(i).getRef_Description();
        }

        for (int i = 0; i < list.size(); i++) {
            ids[i] = list.get(i).getReference_ID();
        }

        // Set the dialog title
        builder.setTitle(R.string.specify_reason)
                // Specify the list array and the listener through which to receive
                // callbacks when an item is selected
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Guards against positions outside the list of reasons.
                        if (which < 0)
                            return;

                        if (which >= items.length)
                            return;

                        if (taskItems == null && taskItem == null)
                            return;

                        // Builds a comma-separated ID list, e.g. tasks 5, 7 and 9 give "5,7,9".
                        String RequisitionTasks = "";
                        if (taskItems != null) {
                            for (int i = 0; i < taskItems.size(); i++) {
                                RequisitionTasks += (RequisitionTasks.isEmpty() ? "" : ",") + taskItems.get(i).getRequisitionTask_ID().toString();
                            }
                        }
                        else
                            RequisitionTasks = taskItem.getRequisitionTask_ID().toString();
                        ContentValues cv = new ContentValues();

                        cv.put("Task_Status_ID", StatusFlags.NoOpportunity);
                        cv.put("Cause_ID", ids[which]);
                        // Both the act date and the status date get the current time in the
                        // formatter's pattern.
                        cv.put("Act_Date", Utilities.YYYY_MM_DD_DATE_HH_MM_SS_FORMATTER.format(new Date()));
                        cv.put("Task_Status_Date", Utilities.YYYY_MM_DD_DATE_HH_MM_SS_FORMATTER.format(new Date()));

                        // The WHERE clause limits the update to the current user, the collected
                        // task IDs and the current work order's ID, all joined into the SQL text.
                        RepositoryHelper.update("RequisitionTasks", cv, " User_ID = " +
                                MyApplication.getUser_2().getUser_ID() + " and RequisitionTask_ID in (" + RequisitionTasks +
                                ")  and WorkOrder_ID = " + MyApplication.getRequisitionItem().getWorkOrderId(), null);
                        // The reload comes before recreate, so the rebuilt activity is created
                        // after the work order has been refreshed.
                        MyApplication.reloadWorkOrder();
                        dismiss();
                        getActivity().recreate();
                    }
                });
        return builder.create();
    }
}
