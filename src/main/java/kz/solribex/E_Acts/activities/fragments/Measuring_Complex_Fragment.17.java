package kz.solribex.E_Acts.activities.fragments;

import android.content.ContentValues;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.activities.CreatingActs;
import kz.solribex.E_Acts.db.CommentsRepository;
import kz.solribex.E_Acts.db.Ref_ReferenceRepository;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.Comment_MSG;
import kz.solribex.E_Acts.entities.Ref_Reference;

public class Measuring_Complex_Fragment extends BaseFragment {

    EditText MCN_comment, Meter_CheckValue_D, Meter_CheckValue_N, Meter_CheckValue_E;
    LinearLayout indications_LL;
    ConstraintLayout D_CL, N_CL, E_CL;



    private void MCN_Status() {

        final TextView mcnStatus1 = (TextView) view.findViewById(R.id.MCN_Status_ID_1);
        final TextView mcnStatus2 = (TextView) view.findViewById(R.id.MCN_Status_ID_2);

        // The first button stands for Ref_Code 2 and the second for Ref_Code 1, both under parent
        // 80. The switch below and both click handlers rely on this pairing.
        final Ref_Reference mcnOK = Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(80, 2);
        final Ref_Reference mcnNO = Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(80, 1);


        Comment_MSG comment = CommentsRepository.getComment(CreatingActs.taskItem.getRequisitionTask_ID(), 43);
        MCN_comment.setText(comment.getComments());

        if (CreatingActs.taskItem.getMCN_Status_ID()!=null) {
            final Ref_Reference currentStatus = Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getMCN_Status_ID());
            // Code 2 marks the first button green and code 1 marks the second red. Any other code
            // leaves the backgrounds from the layout.
            switch (currentStatus.getRef_Code()) {
                case 1:
                    mcnStatus1.setBackgroundResource(R.drawable.rounded_corner);
                    mcnStatus2.setBackgroundResource(R.drawable.rounded_corner_red);
                    break;
                case 2:
                    mcnStatus1.setBackgroundResource(R.drawable.rounded_corner_green);
                    mcnStatus2.setBackgroundResource(R.drawable.rounded_corner);
                    break;
            }
        } else {
            mcnStatus1.setBackgroundResource(R.drawable.rounded_corner);
            mcnStatus2.setBackgroundResource(R.drawable.rounded_corner);
        }

        mcnStatus1.setText(mcnOK.getRef_Description());
        mcnStatus2.setText(mcnNO.getRef_Description());

        mcnStatus1.setEnabled(false);

        // && binds tighter than ||, so this reads as (meter set and no meter operation) or
        // new-meter status set. Only the first button is gated this way; the second stays enabled.
        if (
                CreatingActs.taskItem.getMeter_ID()!=null && CreatingActs.taskItem.getMeter_Operation_ID()==null ||
               CreatingActs.taskItem.getMeterN_Status_ID()!=null)
            mcnStatus1.setEnabled(true);

        mcnStatus1.setOnClickListener(fragmentChanger -> {

            // Read-only acts return before any write, so neither the in-memory task nor the table
            // changes.
            if (CreatingActs.isReadOnly())
                return;

            // While the indications panel is shown, every visible reading field (D, N, E) must be
            // non-empty before the status is saved. A hidden field counts as filled. Only an empty
            // string fails, so whitespace passes.
            if (indications_LL.getVisibility() == View.VISIBLE) {

                boolean isCheckD = true;
                boolean isCheckN = true;
                boolean isCheckE = true;

                if (D_CL.getVisibility() == View.VISIBLE){
                    if (Meter_CheckValue_D.getText().toString().isEmpty()) {
                        isCheckD = false;
                    } else isCheckD = true;
                }
                if (N_CL.getVisibility() == View.VISIBLE){
                    if (Meter_CheckValue_N.getText().toString().isEmpty()) {
                        isCheckN = false;
                    } else isCheckN = true;
                }
                if (E_CL.getVisibility() == View.VISIBLE){
                    if (Meter_CheckValue_E.getText().toString().isEmpty()) {
                        isCheckE = false;
                    } else isCheckE = true;
                }

                if (isCheckD && isCheckN && isCheckE) {
                    final ContentValues cv = new ContentValues();
                    // The in-memory task is updated before the row, so the value written is the
                    // one the rebuilt screen will show.
                    CreatingActs.taskItem.setMCN_Status_ID(mcnOK.getReference_ID());
                    cv.put("MCN_Status_ID", CreatingActs.taskItem.getMCN_Status_ID());
                    // The row is matched on both WorkOrder_ID and RequisitionTask_ID, so only this
                    // task within its work order changes.
                    RepositoryHelper.update("RequisitionTasks", cv,
                            " WorkOrder_ID = ? and RequisitionTask_ID = ? ",
                            new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});

                    showMessage(getString(R.string.status_changed));

                    // The activity is rebuilt so the backgrounds are recomputed from the new
                    // status. Any code after a save in this handler runs before that rebuild.
                    getActivity().recreate();
                }
                else showMessage(getString(R.string.fill_indications));
            }

           else {
                final ContentValues cv = new ContentValues();
                CreatingActs.taskItem.setMCN_Status_ID(mcnOK.getReference_ID());
                cv.put("MCN_Status_ID", CreatingActs.taskItem.getMCN_Status_ID());
                RepositoryHelper.update("RequisitionTasks", cv,
                        " WorkOrder_ID = ? and RequisitionTask_ID = ? ",
                        new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});

                showMessage(getString(R.string.status_changed));

                getActivity().recreate();
            }

        });

        mcnStatus2.setOnClickListener(fragmentChanger -> {

            if (CreatingActs.isReadOnly())
                return;

            if (indications_LL.getVisibility() == View.VISIBLE) {

                boolean isCheckD = true;
                boolean isCheckN = true;
                boolean isCheckE = true;

                if (D_CL.getVisibility() == View.VISIBLE){
                    if (Meter_CheckValue_D.getText().toString().isEmpty()) {
                        isCheckD = false;
                    } else isCheckD = true;
                }
                if (N_CL.getVisibility() == View.VISIBLE){
                    if (Meter_CheckValue_N.getText().toString().isEmpty()) {
                        isCheckN = false;
                    } else isCheckN = true;
                }
                if (E_CL.getVisibility() == View.VISIBLE){
                    if (Meter_CheckValue_E.getText().toString().isEmpty()) {
                        isCheckE = false;
                    } else isCheckE = true;
                }

                if (isCheckD && isCheckN && isCheckE) {
                    final ContentValues cv = new ContentValues();

                    // Same flow as the first button, but it stores the Ref_Code 1 entry.
                    CreatingActs.taskItem.setMCN_Status_ID(mcnNO.getReference_ID());

                    cv.put("MCN_Status_ID", CreatingActs.taskItem.getMCN_Status_ID());

                    RepositoryHelper.update("RequisitionTasks", cv,
                            " WorkOrder_ID = ? and RequisitionTask_ID = ? ",
                            new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()),
                                    String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});

                    showMessage(getString(R.string.status_changed));

                    getActivity().recreate();
                }
                else showMessage(getString(R.string.fill_indications));
            }

                else {
                final ContentValues cv = new ContentValues();

                CreatingActs.taskItem.setMCN_Status_ID(mcnNO.getReference_ID());

                cv.put("MCN_Status_ID", CreatingActs.taskItem.getMCN_Status_ID());

                RepositoryHelper.update("RequisitionTasks", cv,
                        " WorkOrder_ID = ? and RequisitionTask_ID = ? ",
                        new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()),
                                String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});

                showMessage(getString(R.string.status_changed));

                getActivity().recreate();
            }
        });

        // The comment field is only ever locked here. In an editable act its state from the layout
        // is kept.
        if (CreatingActs.isReadOnly()) {
            MCN_comment.setEnabled(!CreatingActs.isReadOnly());
            MCN_comment.setFocusable(!CreatingActs.isReadOnly());

        }
    }



    /**
     * Clears every new-meter field and the MCN status, both on the shared task object and in its
     * RequisitionTasks row. Each setter has a matching putNull, so a column added to one list must
     * be added to the other, or memory and storage drift apart.
     */
    public void isNull_Meter_Operation_ID() {

        final ContentValues cv = new ContentValues();

        CreatingActs.taskItem.setMeterN_Serial_Number(null);
        CreatingActs.taskItem.setMeterN_Year(null);
        CreatingActs.taskItem.setMeterN_AssetModel(null);
        CreatingActs.taskItem.setMeterN_AssetModel_ID(null);
        CreatingActs.taskItem.setMeterN_Calibration_Date(null);
        CreatingActs.taskItem.setMeterN_Seat_Code(null);
        CreatingActs.taskItem.setMeterN_Calibration_Num(null);
        CreatingActs.taskItem.setMeterN_CheckValue_D(null);
        CreatingActs.taskItem.setMeterN_CheckValue_E(null);
        CreatingActs.taskItem.setMeterN_CheckValue_N(null);
        CreatingActs.taskItem.setMeterN_Status_ID(null);
        CreatingActs.taskItem.setMeter_Operation_ID(null);
        CreatingActs.taskItem.setMeter_UnmountCause_ID(null);
        CreatingActs.taskItem.setMeterN_ReadingType_Code(null);
        CreatingActs.taskItem.MeterN_Mode_Code = null;

        cv.putNull("MeterN_Serial_Number");
        cv.putNull("MeterN_AssetModel_ID");
        cv.putNull("MeterN_Year");
        cv.putNull("MeterN_Seat_Code");
        cv.putNull("MeterN_Calibration_Date");
        cv.putNull("MeterN_Calibration_Num");
        cv.putNull("MeterN_ReadingType_Code");
        cv.putNull("MeterN_CheckValue_D");
        cv.putNull("MeterN_CheckValue_E");
        cv.putNull("MeterN_CheckValue_N");
        cv.putNull("MeterN_Status_ID");
        cv.putNull("Meter_Operation_ID");
        cv.putNull("Meter_UnmountCause_ID");
        cv.putNull("MeterN_Mode_Code");


        // The MCN status is reset together with the meter operation, so a status chosen for the
        // previous operation is not kept.
        CreatingActs.taskItem.setMCN_Status_ID(null);
        cv.putNull("MCN_Status_ID");


        RepositoryHelper.update("RequisitionTasks", cv,
                " WorkOrder_ID = ? and RequisitionTask_ID = ? ",
                new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()),
                        String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});


        // Remove the photos of the operation types 413, 414 and 415
        RepositoryHelper.delete("RequisitionTask_Photos", "OperationType_ID=? ", new String[]{String.valueOf(413)});
        RepositoryHelper.delete("RequisitionTask_Photos", "OperationType_ID=? ", new String[]{String.valueOf(414)});
        RepositoryHelper.delete("RequisitionTask_Photos", "OperationType_ID=? ", new String[]{String.valueOf(415)});



        // This rebuilds the main fragment rather than the whole activity.
        showMessage(getString(R.string.status_changed));

        reCreateMainFragment();
    }



    /**
     * Creates an empty file named "JPEG_" + yyyyMMdd_HHmmss + "_" + a random suffix + ".jpg". The
     * random suffix from createTempFile keeps two shots in the same second apart.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // This is the app-specific pictures folder. If external storage is unavailable it is null,
        // and createTempFile then falls back to the default temp directory.
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        // The path is kept in a static field because later steps read it from CreatingActs, not
        // from the returned File.
        CreatingActs.mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }


}
