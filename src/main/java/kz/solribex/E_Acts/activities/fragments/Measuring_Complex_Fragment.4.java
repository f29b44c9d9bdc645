package kz.solribex.E_Acts.activities.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.io.Serializable;
import java.util.List;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.Utilities;
import kz.solribex.E_Acts.activities.CreatingActs;
import kz.solribex.E_Acts.activities.ViolationActivity;
import kz.solribex.E_Acts.activities.adapters.ButtonAdapter;
import kz.solribex.E_Acts.activities.adapters.PhotoAdaper;
import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.db.PhotoRepository;
import kz.solribex.E_Acts.db.Ref_ReferenceRepository;
import kz.solribex.E_Acts.db.ViolationsRepository;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.Ref_Reference;
import kz.solribex.E_Acts.entities.TaskPhoto;
import kz.solribex.E_Acts.entities.Violation;

/**
 * Shows the check readings (D, N, E) and the CT A and CT B rows of CreatingActs.taskItem. Status
 * changes made here are written straight to RequisitionTasks, and CT A and CT B use
 * OperationType_ID 114 and 115 respectively for violations, photos and request codes.
 */
public class Measuring_Complex_Fragment extends BaseFragment {



    ConstraintLayout N_CL;
    ConstraintLayout D_CL;
    ConstraintLayout E_CL;

    LinearLayout indications_LL;

    EditText Meter_CheckValue_D, Meter_CheckValue_E, Meter_CheckValue_N;
    TextView CT_A_Serial_Number, CT_A_Status_ID,
            CT_A_AssetModel_ID, CT_A_Calibration_Date;
    RecyclerView CT_A_Status_ID_recyclerView, CT_B_Status_ID_recyclerView;
    TextView CT_B_Serial_Number, CT_B_Status_ID, CT_B_AssetModel_ID,CT_B_Calibration_Date;


    TextView type_violation_CT_A, consumer_fault_CT_A, violation_comment_CT_A;
    TextView type_violation_CT_B, consumer_fault_CT_B, violation_comment_CT_B;

    ImageView icon_violation_CT_A, icon_violation_CT_B;
    RecyclerView recyclerViewPhoto_CT_A, recyclerViewPhoto_CT_B;
    LinearLayout violation_LL_CT_A, violation_LL_CT_B;




    /**
     * Returns true when no visible reading field is empty. If indications_LL is hidden, every
     * check passes. A hidden D, N or E row is never checked. On failure one message is shown for
     * all fields together.
     */
    private boolean checkValue() {
        boolean checkD = true;
        boolean checkN = true;
        boolean checkE = true;
        boolean checkAll;

        if (indications_LL.getVisibility() == View.VISIBLE) {
            if (D_CL.getVisibility() == View.VISIBLE) {
                // As written, a visible field fails whenever its text is empty, even if taskItem
                // already holds a stored value.
                if (Meter_CheckValue_D.getText().toString().isEmpty()
                        && (CreatingActs.taskItem.getMeter_CheckValue_D() == null)
                || Meter_CheckValue_D.getText().toString().isEmpty()) {
                    checkD = false;
                }
            }

            if (N_CL.getVisibility() == View.VISIBLE) {
                if (Meter_CheckValue_N.getText().toString().isEmpty()
                        && (CreatingActs.taskItem.getMeter_CheckValue_N() == null)
                        || Meter_CheckValue_N.getText().toString().isEmpty()) {
                    checkN = false;
                }
            }

            if (E_CL.getVisibility() == View.VISIBLE) {
                if (Meter_CheckValue_E.getText().toString().isEmpty()
                        && (CreatingActs.taskItem.getMeter_CheckValue_E() == null)
                        || (E_CL.getVisibility() != View.VISIBLE
                        || Meter_CheckValue_E.getText().toString().isEmpty()
                )) {
                    checkE = false;
                }
            }
        }

        // True only when all three checks pass.
        checkAll = !((!checkD) || (!checkN) || (!checkE));
        if (!checkAll) {
            showMessage(getString(R.string.fill_indications));
        }
        return checkAll;
    }


    /**
     * Fills the CT A row. With no serial number it shows "A: missing" and hides the status. With a
     * serial but no status, the status view's visibility is left as it was.
     */
    private void ct_a() {
        if (CreatingActs.taskItem.getCT_A_Serial_Number() != null) {
            CT_A_Serial_Number.setText("A: " + CreatingActs.taskItem.getCT_A_Serial_Number());
            if (CreatingActs.taskItem.getCT_A_Status_ID() != null) {
                CT_A_Status_ID.setVisibility(View.VISIBLE);
                final Ref_Reference ref_Reference = Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getCT_A_Status_ID());
                CT_A_Status_ID.setText(ref_Reference.getRef_Description());
                // Ref codes 7 and 5 show the stored violation for OperationType 114 with a red
                // badge, and 9 hides the violation block with a green badge. Any other code is red
                // and leaves the violation block's visibility unchanged.
                if (ref_Reference.getRef_Code() == 7 || ref_Reference.getRef_Code() == 5) {

                    violation_LL_CT_A.setVisibility(View.VISIBLE);
                    final Violation violation = ViolationsRepository.getViolation(CreatingActs.taskItem.getRequisitionTask_ID(), CreatingActs.taskItem.getUser_ID(), 114);

                    type_violation_CT_A.setText(violation.ViolationType_Name);
                    if (violation.getIsConsumerGuilt()) {
                        consumer_fault_CT_A.setText(getString(R.string.yes));
                    } else {
                        consumer_fault_CT_A.setText(getString(R.string.no));
                    }
                    violation_comment_CT_A.setText(violation.getViolation_Description());
                    List<TaskPhoto> listTaskPhoto = PhotoRepository.getListTaskPhoto(CreatingActs.taskItem.getRequisitionTask_ID(), CreatingActs.taskItem.getUser_ID(), 114);
                    final PhotoAdaper adaper = new PhotoAdaper(listTaskPhoto);

                    recyclerViewPhoto_CT_A.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                    recyclerViewPhoto_CT_A.setAdapter(adaper);
                    // Deleting a photo is blocked in read-only mode. The row is deleted before the
                    // list entry, so if the delete throws, the list and the adapter stay as they
                    // were and only the message is shown.
                    adaper.setOnItemClickListener(position -> {
                        if (CreatingActs.isReadOnly()) return;
                        try {
                            String id = String.valueOf(listTaskPhoto.get(position).getPhoto_ID());
                            RepositoryHelper.delete("RequisitionTask_Photos", "Photo_ID=? ", new String[]{id});
                            listTaskPhoto.remove(position);
                            adaper.notifyItemRemoved(position);
                        } catch (Exception e) {
                            showMessage(e.getMessage());
                        }
                    });


                    CT_A_Status_ID.setBackgroundResource(R.drawable.rounded_corner_red);
                } else {
                    if (ref_Reference.getRef_Code() == 9) {
                        violation_LL_CT_A.setVisibility(View.GONE);
                        CT_A_Status_ID.setBackgroundResource(R.drawable.rounded_corner_green);
                    } else {
                        CT_A_Status_ID.setBackgroundResource(R.drawable.rounded_corner_red);
                    }
                }


                // The status choices come from parent 61, with the current Reference_ID and the
                // code list passed as-is.
                final List<Ref_Reference> refReferences_CT_Status_ID_recyclerView = Ref_ReferenceRepository.getListRef_Reference_By_Parent_Reference_ID_not_1_Ref_Reference(61, ref_Reference.getReference_ID(), "4,5,7,8,9,10");
                final ButtonAdapter adapter = new ButtonAdapter(refReferences_CT_Status_ID_recyclerView);
                CT_A_Status_ID_recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                CT_A_Status_ID_recyclerView.setAdapter(adapter);

                // Tapping the status badge toggles the list of alternative statuses.
                CT_A_Status_ID.setOnClickListener(v -> {
                    if (CreatingActs.isReadOnly()) return;
                    if (CT_A_Status_ID_recyclerView.getVisibility() == View.VISIBLE) {
                        CT_A_Status_ID_recyclerView.setVisibility(View.GONE);
                    } else {
                        CT_A_Status_ID_recyclerView.setVisibility(View.VISIBLE);
                    }
                });
                adapter.setOnItemClickListener(new ButtonAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (CreatingActs.isReadOnly()) return;
                        // Codes 7 and 5 need a violation record, so they open ViolationActivity
                        // instead of saving directly. Every other code is saved here at once.
                        if (refReferences_CT_Status_ID_recyclerView.get(position).getRef_Code() != 7 && refReferences_CT_Status_ID_recyclerView.get(position).getRef_Code() != 5) {
                            CreatingActs.taskItem.setCT_A_Status_ID(refReferences_CT_Status_ID_recyclerView.get(position).getReference_ID());
                            ContentValues values = new ContentValues();
                            values.put("CT_A_Status_ID", CreatingActs.taskItem.getCT_A_Status_ID());
                            // Code 4 applies to CT A, B and C together. It clears operation and
                            // cause, sets all three statuses to the chosen reference, and writes
                            // all of these in the same update.
                            if (refReferences_CT_Status_ID_recyclerView.get(position).getRef_Code() == 4) {
                                CreatingActs.taskItem.setCT_Operation_ID(null);
                                CreatingActs.taskItem.setCT_Cause_ID(null);

                                CreatingActs.taskItem.setCT_A_Status_ID(refReferences_CT_Status_ID_recyclerView.get(position).getReference_ID());
                                CreatingActs.taskItem.setCT_B_Status_ID(refReferences_CT_Status_ID_recyclerView.get(position).getReference_ID());
                                CreatingActs.taskItem.setCT_C_Status_ID(refReferences_CT_Status_ID_recyclerView.get(position).getReference_ID());

                                null_CTN();

                                values.putNull("CT_Operation_ID");
                                values.putNull("CT_Cause_ID");
                                values.put("CT_A_Status_ID", CreatingActs.taskItem.getCT_A_Status_ID());
                                values.put("CT_B_Status_ID", CreatingActs.taskItem.getCT_B_Status_ID());
                                values.put("CT_C_Status_ID", CreatingActs.taskItem.getCT_C_Status_ID());
                            }
                            // The update is keyed by both WorkOrder_ID and RequisitionTask_ID. Any
                            // violation stored for this task under OperationType 114 is then
                            // deleted, since the new status carries none.
                            RepositoryHelper.update("RequisitionTasks", values, " WorkOrder_ID = ? and RequisitionTask_ID = ? ", new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});
                            RepositoryHelper.delete("RequisitionTask_Violations", "RequisitionTask_ID=? and User_ID=? and OperationType_ID=?", new String[]{String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID()), String.valueOf(MyApplication.getUser_2().getUser_ID()), String.valueOf(114)});
                            showMessage(getString(R.string.status_changed));
                            // Rebuilds the main fragment so the new status, colours and choices
                            // are reloaded from taskItem.
                            reCreateMainFragment();
                        } else {
                            // Here `view` is the fragment's field, because no parameter in this
                            // anonymous class shadows it. For codes 7 and 5 the status is not
                            // written at this point.
                            Intent intent = new Intent((Activity) view.getContext(), ViolationActivity.class);
                            // The cast selects the Serializable overload of putExtra.
                            intent.putExtra("Ref_References", (Serializable) refReferences_CT_Status_ID_recyclerView.get(position));
                            intent.putExtra("Title_Violation", getString(R.string.CT));
                            intent.putExtra("OperationType_ID", 114);
                            intent.putExtra("Parent_Reference_ID", 92);
                            ((Activity) view.getContext()).startActivityForResult(intent, 114);
                        }
                    }
                });
                // Reopens the violation editor for the current status. The lambda parameter is
                // named `view`, so `this.view` is needed to reach the fragment's field.
                icon_violation_CT_A.setOnClickListener(view -> {
                    if (CreatingActs.isReadOnly()) return;
                    Intent intent = new Intent((Activity) this.view.getContext(), ViolationActivity.class);
                    intent.putExtra("Ref_References", ref_Reference);
                    intent.putExtra("Title_Violation", getString(R.string.CT));
                    intent.putExtra("OperationType_ID", 114);
                    intent.putExtra("Parent_Reference_ID", 92);
                    ((Activity) this.view.getContext()).startActivityForResult(intent, 114);
                });
            }
        } else {
            CT_A_Serial_Number.setText("A: " + getString(R.string.missing));
            CT_A_Status_ID.setVisibility(View.GONE);
        }

        // The asset model and calibration date are filled whether or not a serial number exists. A
        // null value leaves the text unchanged.
        if (CreatingActs.taskItem.getCT_A_AssetModel() != null) {
            CT_A_AssetModel_ID.setText(CreatingActs.taskItem.getCT_A_AssetModel().getAssetModel_Name());
        }

        if (CreatingActs.taskItem.getCT_A_Calibration_Date() != null) {
            CT_A_Calibration_Date.setText(String.valueOf(Utilities.DD_MM_YY_DATE_FORMATTER.format(CreatingActs.taskItem.getCT_A_Calibration_Date())));
        }

    }


    /**
     * Same as ct_a for CT B. Violations, photos and the request code use OperationType_ID 115, and
     * the status badge text is prefixed "B: ".
     */
    private void ct_b() {
        if (CreatingActs.taskItem.getCT_B_Serial_Number() != null) {
            CT_B_Serial_Number.setText("B: " + CreatingActs.taskItem.getCT_B_Serial_Number());
            if (CreatingActs.taskItem.getCT_B_Status_ID() != null) {
                CT_B_Status_ID.setVisibility(View.VISIBLE);
                final Ref_Reference ref_Reference = Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getCT_B_Status_ID());
                CT_B_Status_ID.setText(ref_Reference.getRef_Description());
                // Codes 7 and 5 show the stored violation for OperationType 115 with a red badge,
                // and 9 hides the violation block with a green badge. Any other code is red and
                // leaves the violation block's visibility unchanged.
                if (ref_Reference.getRef_Code() == 7 || ref_Reference.getRef_Code() == 5) {

                    violation_LL_CT_B.setVisibility(View.VISIBLE);
                    final Violation violation = ViolationsRepository.getViolation(CreatingActs.taskItem.getRequisitionTask_ID(), CreatingActs.taskItem.getUser_ID(), 115);

                    type_violation_CT_B.setText(violation.ViolationType_Name);
                    if (violation.getIsConsumerGuilt()) {
                        consumer_fault_CT_B.setText(getString(R.string.yes));
                    } else {
                        consumer_fault_CT_B.setText(getString(R.string.no));
                    }
                    violation_comment_CT_B.setText(violation.getViolation_Description());
                    List<TaskPhoto> listTaskPhoto = PhotoRepository.getListTaskPhoto(CreatingActs.taskItem.getRequisitionTask_ID(), CreatingActs.taskItem.getUser_ID(), 115);
                    final PhotoAdaper adaper = new PhotoAdaper(listTaskPhoto);

                    recyclerViewPhoto_CT_B.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                    recyclerViewPhoto_CT_B.setAdapter(adaper);
                    // The row is deleted before the list entry, so if the delete throws, the list
                    // and the adapter stay unchanged.
                    adaper.setOnItemClickListener(position -> {

                        if (CreatingActs.isReadOnly()) return;
                        try {
                            String id = String.valueOf(listTaskPhoto.get(position).getPhoto_ID());
                            RepositoryHelper.delete("RequisitionTask_Photos", "Photo_ID=? ", new String[]{id});
                            listTaskPhoto.remove(position);
                            adaper.notifyItemRemoved(position);
                        } catch (Exception e) {
                            showMessage(e.getMessage());
                        }
                    });

                    CT_B_Status_ID.setBackgroundResource(R.drawable.rounded_corner_red);
                } else {
                    if (ref_Reference.getRef_Code() == 9) {
                        violation_LL_CT_B.setVisibility(View.GONE);
                        CT_B_Status_ID.setBackgroundResource(R.drawable.rounded_corner_green);
                    } else {
                        CT_B_Status_ID.setBackgroundResource(R.drawable.rounded_corner_red);
                    }
                }

                final List<Ref_Reference> refReferences_CT_Status_ID_recyclerView = Ref_ReferenceRepository.getListRef_Reference_By_Parent_Reference_ID_not_1_Ref_Reference(61, ref_Reference.getReference_ID(), "4,5,7,8,9,10");
                final ButtonAdapter adapter = new ButtonAdapter(refReferences_CT_Status_ID_recyclerView);
                CT_B_Status_ID_recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                CT_B_Status_ID_recyclerView.setAdapter(adapter);

                CT_B_Status_ID.setOnClickListener(v -> {
                    if (CreatingActs.isReadOnly()) return;
                    if (CT_B_Status_ID_recyclerView.getVisibility() == View.VISIBLE) {
                        CT_B_Status_ID_recyclerView.setVisibility(View.GONE);
                    } else {
                        CT_B_Status_ID_recyclerView.setVisibility(View.VISIBLE);
                    }
                });
                adapter.setOnItemClickListener(new ButtonAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (CreatingActs.isReadOnly()) return;
                        // Codes 7 and 5 open ViolationActivity, and every other code is saved at
                        // once. Choosing code 4 from CT B also overwrites CT A and CT C.
                        if (refReferences_CT_Status_ID_recyclerView.get(position).getRef_Code() != 7 && refReferences_CT_Status_ID_recyclerView.get(position).getRef_Code() != 5) {
                            CreatingActs.taskItem.setCT_B_Status_ID(refReferences_CT_Status_ID_recyclerView.get(position).getReference_ID());
                            ContentValues values = new ContentValues();
                            values.put("CT_B_Status_ID", CreatingActs.taskItem.getCT_B_Status_ID());
                            if (refReferences_CT_Status_ID_recyclerView.get(position).getRef_Code() == 4) {
                                CreatingActs.taskItem.setCT_Operation_ID(null);
                                CreatingActs.taskItem.setCT_Cause_ID(null);

                                CreatingActs.taskItem.setCT_A_Status_ID(refReferences_CT_Status_ID_recyclerView.get(position).getReference_ID());
                                CreatingActs.taskItem.setCT_B_Status_ID(refReferences_CT_Status_ID_recyclerView.get(position).getReference_ID());
                                CreatingActs.taskItem.setCT_C_Status_ID(refReferences_CT_Status_ID_recyclerView.get(position).getReference_ID());

                                null_CTN();

                                values.putNull("CT_Operation_ID");
                                values.putNull("CT_Cause_ID");
                                values.put("CT_A_Status_ID", CreatingActs.taskItem.getCT_A_Status_ID());
                                values.put("CT_B_Status_ID", CreatingActs.taskItem.getCT_B_Status_ID());
                                values.put("CT_C_Status_ID", CreatingActs.taskItem.getCT_C_Status_ID());
                            }
                            // Any violation stored under OperationType 115 is removed after the
                            // status update.
                            RepositoryHelper.update("RequisitionTasks", values, " WorkOrder_ID = ? and RequisitionTask_ID = ? ", new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});
                            RepositoryHelper.delete("RequisitionTask_Violations", "RequisitionTask_ID=? and User_ID=? and OperationType_ID=?", new String[]{String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID()), String.valueOf(MyApplication.getUser_2().getUser_ID()), String.valueOf(115)});
                            showMessage(getString(R.string.status_changed));
                            reCreateMainFragment();
                        } else {
                            // `view` is the fragment's field here. The request code 115 must stay
                            // equal to OperationType_ID so the result is routed to CT B.
                            Intent intent = new Intent((Activity) view.getContext(), ViolationActivity.class);
                            intent.putExtra("Ref_References", (Serializable) refReferences_CT_Status_ID_recyclerView.get(position));
                            intent.putExtra("Title_Violation", getString(R.string.CT));
                            intent.putExtra("Parent_Reference_ID", 92);
                            intent.putExtra("OperationType_ID", 115);
                            ((Activity) view.getContext()).startActivityForResult(intent, 115);
                        }
                    }
                });
                // The lambda parameter `view` shadows the field, hence `this.view`.
                icon_violation_CT_B.setOnClickListener(view -> {
                    if (CreatingActs.isReadOnly()) return;
                    Intent intent = new Intent((Activity) this.view.getContext(), ViolationActivity.class);
                    intent.putExtra("Ref_References", ref_Reference);
                    intent.putExtra("Title_Violation", getString(R.string.CT));
                    intent.putExtra("OperationType_ID", 115);
                    intent.putExtra("Parent_Reference_ID", 92);
                    ((Activity) this.view.getContext()).startActivityForResult(intent, 115);
                });
            }
        } else {
            CT_B_Serial_Number.setText("B: " + getString(R.string.missing));
            CT_B_Status_ID.setVisibility(View.GONE);

        }


        // Filled independently of the serial number. A null value keeps the existing text.
        if (CreatingActs.taskItem.getCT_B_AssetModel() != null) {
            CT_B_AssetModel_ID.setText(CreatingActs.taskItem.getCT_B_AssetModel().getAssetModel_Name());
        }

        if (CreatingActs.taskItem.getCT_B_Calibration_Date() != null) {
            CT_B_Calibration_Date.setText(String.valueOf(Utilities.DD_MM_YY_DATE_FORMATTER.format(CreatingActs.taskItem.getCT_B_Calibration_Date())));
        }
    }

}
