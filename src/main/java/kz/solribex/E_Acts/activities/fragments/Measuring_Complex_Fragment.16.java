package kz.solribex.E_Acts.activities.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.activities.CreatingActs;
import kz.solribex.E_Acts.activities.ViolationActivity;
import kz.solribex.E_Acts.activities.adapters.ButtonAdapter;
import kz.solribex.E_Acts.activities.adapters.PhotoAdaper;
import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.db.AssetModelsRepository;
import kz.solribex.E_Acts.db.CommentsRepository;
import kz.solribex.E_Acts.db.PhotoRepository;
import kz.solribex.E_Acts.db.Ref_ReferenceRepository;
import kz.solribex.E_Acts.db.ViolationsRepository;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.Comment_MSG;
import kz.solribex.E_Acts.entities.Ref_Reference;
import kz.solribex.E_Acts.entities.TaskPhoto;
import kz.solribex.E_Acts.entities.Violation;

public class Measuring_Complex_Fragment extends BaseFragment {
    // MCS
    TextView MCSN_Status_ID, consumer_fault_MCSN, type_violation_MCSN, violation_comment_MCSN;
    RecyclerView MCSN_Status_recyclerView, recyclerViewPhoto_MCSN;
    EditText MCSN_comment;
    ImageView icon_violation_MCSN;
    LinearLayout violation_LL_MCSN;


    // VT
    AutoCompleteTextView VTN_AssetModel_ID;
    EditText VTN_Serial_Number, VTN_Year, VTN_Calibration_Year;
    boolean select_VTN_AssetModel_bool = false;
    int select_spinner_VTN_Primary_Value = 0;
    TextView quarter_VT_1, quarter_VT_2, quarter_VT_3, quarter_VT_4;


    /**
     * Saves the new VT status for the task. It only writes when every VT field is valid and the CT
     * data allows it. Otherwise it shows one message per failed check, so several messages can
     * appear at once.
     */
    private void save_statusVTN(Ref_Reference reference, List<Ref_Reference> ref_List) {
        int year = Calendar.getInstance().get(Calendar.YEAR);

        // проверка на разрешение сохранения
        boolean bool_check_save =
                !VTN_Serial_Number.getText().toString().isEmpty()
                        && !VTN_Year.getText().toString().isEmpty()
                        && year >= Integer.parseInt(VTN_Year.getText().toString())
                        && Integer.parseInt(VTN_Year.getText().toString()) > year - 12
                        && !VTN_AssetModel_ID.getText().toString().isEmpty()
                        && !VTN_Calibration_Year.getText().toString().isEmpty()
                        && year >= Integer.parseInt(VTN_Calibration_Year.getText().toString())
                        && Integer.parseInt(VTN_Calibration_Year.getText().toString()) > year - 12
                        && CreatingActs.taskItem.getVTN_Calibration_Quarter() != null
                        && CreatingActs.taskItem.getVTN_Calibration_Quarter() != 0
                        && select_VTN_AssetModel_bool
                        && select_spinner_VTN_Primary_Value > 0;

        // Besides valid VT input, saving needs either a CTN status, or both CT serial numbers with
        // no CT operation set.
        if (bool_check_save && (
                        CreatingActs.taskItem.getCTN_Status_ID() != null ||
                                (
                                        CreatingActs.taskItem.getCT_A_Serial_Number() != null
                                                && CreatingActs.taskItem.getCT_C_Serial_Number() != null
                                                && CreatingActs.taskItem.getCT_Operation_ID() == null
                                )

                )
        ) {
            String tableName = "RequisitionTasks";
            ContentValues values = new ContentValues();
            String whereClause = " WorkOrder_ID = ? and RequisitionTask_ID = ? ";
            String[] whereArgs = {
                    String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()),
                    String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())
            };
            // taskItem is updated first and the ContentValues are read back from it, so the
            // in-memory task and the stored row get the same values.
            CreatingActs.taskItem.setVTN_Serial_Number(VTN_Serial_Number.getText().toString());
            CreatingActs.taskItem.setVTN_Year(Integer.parseInt(VTN_Year.getText().toString()));
            // The model is looked up by its display text. The select_VTN_AssetModel_bool check
            // above makes saving depend on a value picked from the list.
            CreatingActs.taskItem.setVTN_AssetModel_ID(AssetModelsRepository.getAssetModel(VTN_AssetModel_ID.getText().toString()).getAssetModel_ID());
            CreatingActs.taskItem.setVTN_Calibration_Year(Integer.parseInt(VTN_Calibration_Year.getText().toString()));

            values.put("VTN_Serial_Number", CreatingActs.taskItem.getVTN_Serial_Number());
            values.put("VTN_Year", CreatingActs.taskItem.getVTN_Year());
            values.put("VTN_AssetModel_ID", CreatingActs.taskItem.getVTN_AssetModel_ID());
            values.put("VTN_Calibration_Year", CreatingActs.taskItem.getVTN_Calibration_Year());
            values.put("VTN_Calibration_Quarter", CreatingActs.taskItem.getVTN_Calibration_Quarter());

            // The spinner position is 1-based, with 0 meaning nothing picked, so position n maps
            // to ref_List index n-1. The chosen entry's description must be numeric text, since it
            // is parsed as the primary value.
            CreatingActs.taskItem.setVTN_Primary_Value(Integer.valueOf(ref_List.get(select_spinner_VTN_Primary_Value - 1).getRef_Description()));
            values.put("VTN_Primary_Value", CreatingActs.taskItem.getVTN_Primary_Value());


            // The status is written in the same update as the VT fields, so the row never has a VT
            // status without its data.
            CreatingActs.taskItem.setVTN_Status_ID(reference.getReference_ID());
            values.put("VTN_Status_ID", CreatingActs.taskItem.getVTN_Status_ID());

            RepositoryHelper.update(
                    tableName, values, whereClause, whereArgs
            );
            showMessage(getString(R.string.status_changed));
            // The fragment is rebuilt so every section reads the updated taskItem.
            reCreateMainFragment();
        } else {
            // This message appears only when no CT data exists at all. It replaces the
            // field-by-field messages below.
            if (CreatingActs.taskItem.getCTN_Status_ID() == null &&
                    CreatingActs.taskItem.getCT_A_Serial_Number() == null &&
                    CreatingActs.taskItem.getCT_C_Serial_Number() == null
            ) {
                showMessage(getString(R.string.need_fill_CT));
            } else {
                if (!bool_check_save) {

                    if (VTN_Serial_Number.getText().toString().isEmpty()) {
                        showMessage(
                                    getString(R.string.VT_Serial_Number) + " " + getString(R.string.isEmpty)
                        );
                    }

                    // This is the exact negation of the release-year rule above. The empty check
                    // short-circuits before parsing.
                    if (VTN_Year.getText().toString().isEmpty()
                            || (!VTN_Year.getText().toString().isEmpty()
                                && (year < Integer.parseInt(VTN_Year.getText().toString())
                                || Integer.parseInt(VTN_Year.getText().toString()) <= year - 12))) {
                        showMessage(
                                getString(R.string.year_release_incorrect)
                        );
                    }

                    if (VTN_AssetModel_ID.getText().toString().isEmpty()) {
                        showMessage(
                                getString(R.string.VT_AssetModel) + " " + getString(R.string.isEmpty)
                        );
                    }

                    // Same bounds as the release year, applied to the calibration year.
                    if (VTN_Calibration_Year.getText().toString().isEmpty()
                            || (!VTN_Calibration_Year.getText().toString().isEmpty()
                            && (year < Integer.parseInt(VTN_Calibration_Year.getText().toString())
                            || Integer.parseInt(VTN_Calibration_Year.getText().toString()) <= year - 12))) {
                        showMessage(
                                getString(R.string.year_verification_incorrect)
                        );
                    }

                    if (!select_VTN_AssetModel_bool) {
                        showMessage(
                                getString(R.string.VT_AssetModel) + " " + getString(R.string.not_selected_from_list)
                        );
                    }

                    if (CreatingActs.taskItem.getVTN_Calibration_Quarter() == null) {
                        showMessage(
                                getString(R.string.quarter) + " " + getString(R.string.isEmpty)
                        );
                    }

                    if (select_spinner_VTN_Primary_Value <= 0) {
                        showMessage(
                                getString(R.string.select_VT_Primary_Value)
                        );
                    }

                }
            }
        }

    }

    private void quarter_check_VT(){
        // The switch unboxes the quarter, so a null quarter throws here. A value outside 1..4
        // leaves all four backgrounds as they were.
        switch (CreatingActs.taskItem.getVTN_Calibration_Quarter()) {
            case 1:
                quarter_VT_1.setBackgroundResource(R.drawable.rounded_corner_green);
                quarter_VT_2.setBackgroundResource(R.drawable.rounded_corner);
                quarter_VT_3.setBackgroundResource(R.drawable.rounded_corner);
                quarter_VT_4.setBackgroundResource(R.drawable.rounded_corner);
                break;
            case 2:
                quarter_VT_1.setBackgroundResource(R.drawable.rounded_corner);
                quarter_VT_2.setBackgroundResource(R.drawable.rounded_corner_green);
                quarter_VT_3.setBackgroundResource(R.drawable.rounded_corner);
                quarter_VT_4.setBackgroundResource(R.drawable.rounded_corner);
                break;
            case 3:
                quarter_VT_1.setBackgroundResource(R.drawable.rounded_corner);
                quarter_VT_2.setBackgroundResource(R.drawable.rounded_corner);
                quarter_VT_3.setBackgroundResource(R.drawable.rounded_corner_green);
                quarter_VT_4.setBackgroundResource(R.drawable.rounded_corner);
                break;
            case 4:
                quarter_VT_1.setBackgroundResource(R.drawable.rounded_corner);
                quarter_VT_2.setBackgroundResource(R.drawable.rounded_corner);
                quarter_VT_3.setBackgroundResource(R.drawable.rounded_corner);
                quarter_VT_4.setBackgroundResource(R.drawable.rounded_corner_green);
                break;
        }
    }






    /**
     * Binds the MCSN views and fills them from taskItem, the stored comment and any violation
     * record. The status chooser and violation handlers are wired only when the current MCSN
     * status resolves to a reference.
     */
    private void mcsN() {
        MCSN_Status_ID = view.findViewById(R.id.MCSN_Status_ID);
        MCSN_Status_recyclerView = view.findViewById(R.id.MCSN_Status_recyclerView);

        violation_LL_MCSN = view.findViewById(R.id.violation_LL_MCSN);
        type_violation_MCSN = view.findViewById(R.id.type_violation_MCSN);
        consumer_fault_MCSN = view.findViewById(R.id.consumer_fault_MCSN);
        violation_comment_MCSN = view.findViewById(R.id.violation_comment_MCSN);
        recyclerViewPhoto_MCSN = view.findViewById(R.id.recyclerViewPhoto_MCSN);
        icon_violation_MCSN = view.findViewById(R.id.icon_violation_MCSN);

        // Comments are stored per task under a numeric kind; 42 is the one shown in this field.
        Comment_MSG comment = CommentsRepository.getComment(CreatingActs.taskItem.getRequisitionTask_ID(), 42);
        MCSN_comment.setText(comment.getComments());

        Ref_Reference reference = Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getMCSN_Status_ID());
        if (reference != null) {
            MCSN_Status_ID.setText(reference.getRef_Description());
            MCSN_Status_ID.setVisibility(View.VISIBLE);

            // The status is locked when the MCS status equals the default one and no MeterN status
            // is set.
            if (Objects.equals(CreatingActs.taskItem.getMCS_Status_ID(), Ref_ReferenceRepository.getDefault_MCS_Status_ID().getReference_ID())
                    && CreatingActs.taskItem.getMeterN_Status_ID() == null
            ) {
                MCSN_Status_ID.setEnabled(false);
            } else {
                MCSN_Status_ID.setEnabled(true);
            }

            // Ref codes 2 and 3 show the violation panel on a red background. Code 5 is green with
            // no panel, and any other code is red with no panel.
            switch (reference.getRef_Code()) {
                case 2:
                case 3:
                    violation_LL_MCSN.setVisibility(View.VISIBLE);
                    MCSN_Status_ID.setBackgroundResource(R.drawable.rounded_corner_red);

                    // 119 is the operation type for this section. The same value is used for
                    // photos, the ViolationActivity extras, its request code and the violation
                    // delete below.
                    Violation violation = ViolationsRepository.getViolation(CreatingActs.taskItem.getRequisitionTask_ID(),
                            CreatingActs.taskItem.getUser_ID(),
                            119);
                    type_violation_MCSN.setText(violation.ViolationType_Name);
                    if (violation.getIsConsumerGuilt())
                        consumer_fault_MCSN.setText(getString(R.string.yes));
                    else consumer_fault_MCSN.setText(getString(R.string.no));
                    violation_comment_MCSN.setText(violation.getViolation_Description());

                    List<TaskPhoto> listTaskPhoto = PhotoRepository.getListTaskPhoto(
                            CreatingActs.taskItem.getRequisitionTask_ID(),
                            CreatingActs.taskItem.getUser_ID(),
                            119
                    );

                    PhotoAdaper photoAdaper = new PhotoAdaper(listTaskPhoto);
                    recyclerViewPhoto_MCSN.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                    recyclerViewPhoto_MCSN.setAdapter(photoAdaper);
                    // The stored photo row is deleted before the list entry is removed. If the
                    // delete throws, the list and adapter stay unchanged and only the error text
                    // is shown.
                    photoAdaper.setOnItemClickListener(position -> {
                        if (CreatingActs.isReadOnly()) return;
                        try {
                            String tableName1 = "RequisitionTask_Photos";
                            String whereClause1 = "Photo_ID=? ";
                            String[] whereArgs1 = {String.valueOf(listTaskPhoto.get(position).getPhoto_ID())
                            };
                            RepositoryHelper.delete(tableName1, whereClause1, whereArgs1);
                            listTaskPhoto.remove(position);
                            photoAdaper.notifyItemRemoved(position);
                        } catch (Exception e) {
                            showMessage(e.getMessage());
                        }
                    });
                    break;
                case 5:
                    violation_LL_MCSN.setVisibility(View.GONE);
                    MCSN_Status_ID.setBackgroundResource(R.drawable.rounded_corner_green);
                    break;
                default:
                    violation_LL_MCSN.setVisibility(View.GONE);
                    MCSN_Status_ID.setBackgroundResource(R.drawable.rounded_corner_red);
                    break;
            }
            MCSN_Status_ID.setOnClickListener(view -> {
                if (CreatingActs.isReadOnly()) return;
                if (MCSN_Status_recyclerView.getVisibility() == View.VISIBLE) {
                    MCSN_Status_recyclerView.setVisibility(View.GONE);
                } else {
                    MCSN_Status_recyclerView.setVisibility(View.VISIBLE);
                }
            });
            List<Ref_Reference> ref_List_MCSN_Status_ID = new ArrayList<>();
            // The chooser offers only the opposite status under parent 84: code 4 offers code 5,
            // and code 5 offers code 4. Any other code leaves the list empty, so the chooser shows
            // no buttons.
            switch (reference.getRef_Code()) {
                case 4:
                    ref_List_MCSN_Status_ID.add(Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(84, 5));
                    break;
                case 5:
                    ref_List_MCSN_Status_ID.add(Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(84, 4));
                    break;
            }
            ButtonAdapter buttonAdapter = new ButtonAdapter(ref_List_MCSN_Status_ID);
            MCSN_Status_recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            MCSN_Status_recyclerView.setAdapter(buttonAdapter);
            buttonAdapter.setOnItemClickListener(new ButtonAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(final int position) {
                    if (CreatingActs.isReadOnly()) return;
                    // Violation statuses are not saved here. ViolationActivity is started for
                    // them, and its result is delivered to the hosting activity with request code
                    // 119.
                    if (ref_List_MCSN_Status_ID.get(position).getRef_Code() == 2
                            || ref_List_MCSN_Status_ID.get(position).getRef_Code() == 3) {
                        Intent intent = new Intent((Activity) view.getContext(), ViolationActivity.class);
                        intent.putExtra("Ref_References", (Serializable) ref_List_MCSN_Status_ID.get(position));
                        intent.putExtra("Title_Violation", getString(R.string.MCS));
                        intent.putExtra("OperationType_ID", 119);
                        intent.putExtra("Parent_Reference_ID", 93);
                        ((Activity) view.getContext()).startActivityForResult(intent, 119);
                    } else {
                        CreatingActs.taskItem.setMCSN_Status_ID(ref_List_MCSN_Status_ID.get(position).getReference_ID());
                        String tableName = "RequisitionTasks";
                        ContentValues values = new ContentValues();
                        String whereClause = " WorkOrder_ID = ? and RequisitionTask_ID = ? ";
                        String[] whereArgs = {
                                String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()),
                                String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())
                        };
                        values.put("MCSN_Status_ID", CreatingActs.taskItem.getMCSN_Status_ID());
                        RepositoryHelper.update(
                                tableName, values, whereClause, whereArgs
                        );
                        // Moving to a non-violation status removes this user's violation rows for
                        // operation 119 on the task.
                        RepositoryHelper.delete("RequisitionTask_Violations",
                                "RequisitionTask_ID=? and User_ID=? and OperationType_ID=?",
                                new String[]{String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID()), String.valueOf(MyApplication.getUser_2().getUser_ID()), String.valueOf(119)});
                        showMessage(
                                getString(R.string.status_changed)
                        );
                        reCreateMainFragment();
                    }
                }
            });
            icon_violation_MCSN.setOnClickListener(view -> {
                if (CreatingActs.isReadOnly()) return;
                // this.view is needed because the lambda parameter named view hides the field.
                Intent intent = new Intent((Activity) this.view.getContext(), ViolationActivity.class);
                intent.putExtra("Ref_References", (Serializable) reference);
                intent.putExtra("Title_Violation", getString(R.string.MCS));
                intent.putExtra("OperationType_ID", 119);
                intent.putExtra("Parent_Reference_ID", 93);
                ((Activity) this.view.getContext()).startActivityForResult(intent, 119);
            });
        }

        // In read-only mode the comment field is both disabled and unfocusable. Outside read-only
        // mode it is left as the layout set it.
        if (CreatingActs.isReadOnly()) {
            MCSN_comment.setEnabled(!CreatingActs.isReadOnly());
            MCSN_comment.setFocusable(!CreatingActs.isReadOnly());
        }

    }


    @Override
    public void onStart() {
        // Sections are built in a fixed order: meter, ct, vt, mcs, then meterN, ctN, vtN, mcsN,
        // and finally MCN_Status.
        super.onStart();

        // the first failing step stops the rest; its wrapped error is logged below
        try {
            try {
                meter();
            } catch (Exception e) {
                // The raw error text is shown first, then the step name, so the user can tell
                // which section failed. The rethrow ends the chain, so later sections stay
                // unbuilt.
                Log.e("ACTEH", e.getMessage(), e);
                showMessage(e.getMessage());

                showMessage("meter");
                throw new RuntimeException(e);
            }
            try {
                ct();
            } catch (Exception e) {
                Log.e("ACTEH", e.getMessage(), e);
                showMessage(e.getMessage());

                showMessage("ct");
                throw new RuntimeException(e);
            }
            try {
                vt();
            } catch (Exception e) {
                Log.e("ACTEH", e.getMessage(), e);
                showMessage(e.getMessage());

                showMessage("vt");
                throw new RuntimeException(e);
            }
            try {
                mcs();
            } catch (Exception e) {
                Log.e("ACTEH", e.getMessage(), e);
                showMessage(e.getMessage());

                showMessage("mcs");
                throw new RuntimeException(e);
            }
            try {
                meterN();
            } catch (Exception e) {
                Log.e("ACTEH", e.getMessage(), e);
                showMessage(e.getMessage());

                showMessage("meterN");
                throw new RuntimeException(e);
            }
            try {
                ctN();
            } catch (Exception e) {
                Log.e("ACTEH", e.getMessage(), e);
                showMessage(e.getMessage());

                showMessage("ctN");
                throw new RuntimeException(e);
            }
            try {
                vtN();
            } catch (Exception e) {
                Log.e("ACTEH", e.getMessage(), e);
                showMessage(e.getMessage());

                showMessage("vtN");
                throw new RuntimeException(e);
            }
            try {
                mcsN();
            } catch (Exception e) {
                Log.e("ACTEH", e.getMessage(), e);
                showMessage(e.getMessage());

                showMessage("mcsN");
                throw new RuntimeException(e);
            }
            try {
                MCN_Status();
            } catch (Exception e) {
                Log.e("ACTEH", e.getMessage(), e);
                showMessage(e.getMessage());

                showMessage("MCN_Status");
                throw new RuntimeException(e);
            }
        } catch (Exception e) {
            // The wrapped exception's message is the inner exception's toString, so this second
            // message includes the exception class.
            Log.e("ACTEH", e.getMessage(), e);
            showMessage(e.getMessage());
        }


    }
}
