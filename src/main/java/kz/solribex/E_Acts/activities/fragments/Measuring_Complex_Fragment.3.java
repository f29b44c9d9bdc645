package kz.solribex.E_Acts.activities.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Objects;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.Utilities;
import kz.solribex.E_Acts.activities.CreatingActs;
import kz.solribex.E_Acts.activities.ViolationActivity;
import kz.solribex.E_Acts.activities.adapters.ButtonAdapter;
import kz.solribex.E_Acts.activities.adapters.PhotoAdaper;
import kz.solribex.E_Acts.activities.utils.DecimalDigitsInputFilter;
import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.db.PhotoRepository;
import kz.solribex.E_Acts.db.Ref_ReferenceRepository;
import kz.solribex.E_Acts.db.ViolationsRepository;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.Ref_Reference;
import kz.solribex.E_Acts.entities.TaskPhoto;
import kz.solribex.E_Acts.entities.Violation;

/**
 * Meter section of the complex. Task state is read from and written to the static
 * CreatingActs.taskItem, not kept in the fragment.
 */
public class Measuring_Complex_Fragment extends BaseFragment {

    TextView Serial_Number, AssetModel_Name, type_violation_Meter, consumer_fault_Meter, violation_comment_Meter, Meter_Mode_Code, Meter_Seat, Meter_Calibration_Date, Meter_Status;
    TextView Meter_action_btn_1, Meter_action_btn_2, Meter_action_btn_3, Meter_action_btn_4, Meter_action_btn_more, Meter_UnmountCause_btn, MeterN_Mode_Code, TV_D;
    RecyclerView recyclerViewPhoto_Meter, Meter_Status_recyclerView, Meter_UnmountCause_recyclerView;
    ImageView icon_info_meter, icon_violation_meter;
    ConstraintLayout D_CL, E_CL, N_CL;
    EditText Meter_CheckValue_D, Meter_CheckValue_E, Meter_CheckValue_N;
    LinearLayout info_meter_LL, violation_LL_Meter, Meter_action_ll, Meter_action_btn_more_LL, Meter_UnmountCause_LL, indications_LL;

    /**
     * Binds the meter section from the shared CreatingActs.taskItem. Each change is written
     * straight to the RequisitionTasks row keyed by WorkOrder_ID and RequisitionTask_ID. Expects
     * `view` and the fields to be bound before the call.
     */
    private void meter() {
        ImageView camera_D, camera_E, camera_N;
        RecyclerView recyclerViewPhoto_Meter_CheckValue_D,recyclerViewPhoto_Meter_CheckValue_E,recyclerViewPhoto_Meter_CheckValue_N;

        camera_D = view.findViewById(R.id.camera_D);
        camera_E = view.findViewById(R.id.camera_E);
        camera_N = view.findViewById(R.id.camera_N);
        recyclerViewPhoto_Meter_CheckValue_D = view.findViewById(R.id.recyclerViewPhoto_Meter_CheckValue_D);
        recyclerViewPhoto_Meter_CheckValue_E = view.findViewById(R.id.recyclerViewPhoto_Meter_CheckValue_E);
        recyclerViewPhoto_Meter_CheckValue_N = view.findViewById(R.id.recyclerViewPhoto_Meter_CheckValue_N);

        if (CreatingActs.taskItem.getSerial_Number() != null) {
            Serial_Number.setText(CreatingActs.taskItem.getSerial_Number());
        }
        if (CreatingActs.taskItem.getMeter_AssetModel() != null && CreatingActs.taskItem.getMeter_AssetModel().getAssetModel_Name() != null) {
            AssetModel_Name.setText(CreatingActs.taskItem.getMeter_AssetModel().getAssetModel_Name());
        }
        if (CreatingActs.taskItem.getMeter_Seat_Code() != null) {
            // The seat lookup result is used without a null check, so any Meter_Seat_Code must
            // resolve to a reference.
            Ref_Reference Meter_Seat_Ref = Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getMeter_Seat_Code());
            Meter_Seat.setText(Meter_Seat_Ref.getRef_Description());
        }
        // The arrow starts from the layout's own visibility of the info block, and a click flips
        // the arrow and the block together.
        if (info_meter_LL.getVisibility()==View.VISIBLE) {
            icon_info_meter.setImageDrawable(getContext().getDrawable(R.drawable.icon_up_arrow));
        }
        else {
            icon_info_meter.setImageDrawable(getContext().getDrawable(R.drawable.icon_down_arrow));
        }
        //ИНФОРМАЦИЯ ОБ ПРИБОРЕ УЧЕТА
        icon_info_meter.setOnClickListener(clickedView -> {
            if (info_meter_LL.getVisibility() == View.VISIBLE) {
                icon_info_meter.setImageDrawable(getContext().getDrawable(R.drawable.icon_down_arrow));
                info_meter_LL.setVisibility(View.GONE);
            } else {
                icon_info_meter.setImageDrawable(getContext().getDrawable(R.drawable.icon_up_arrow));
                info_meter_LL.setVisibility(View.VISIBLE);
            }
        });
        if (CreatingActs.taskItem.getMeter_Calibration_Date() != null) {
            Meter_Calibration_Date.setText(String.valueOf(Utilities.DD_MM_YYYY_DATE_FORMATTER.format(CreatingActs.taskItem.getMeter_Calibration_Date())));
        }
        if (CreatingActs.taskItem.getMeter_Mode_Code() != null) {
            // Only mode codes 0 and 1 set a label; other values leave the text as laid out.
            switch (CreatingActs.taskItem.getMeter_Mode_Code()) {
                case 0:
                    Meter_Mode_Code.setText(getContext().getString(R.string.postpaid));
                    break;
                case 1:
                    Meter_Mode_Code.setText(getContext().getString(R.string.prepaid));
                    break;
            }
        }
        //ПРИБОР УЧЕТА !!!!! СТАТУС!
        if (CreatingActs.taskItem.getMeter_ID() != null && CreatingActs.taskItem.getMeter_Status_ID() != null) {
            // Options come from parent 44, built with the current status ID and a fixed code list.
            // The lookup result is used without a null check, so the stored status ID must
            // resolve.
            Ref_Reference Meter_status_itemlist = Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getMeter_Status_ID());
            Meter_Status.setVisibility(View.VISIBLE);
            Meter_Status.setText(Meter_status_itemlist.getRef_Description());
            List<Ref_Reference> ref_List_Meter_Status = Ref_ReferenceRepository.getListRef_Reference_By_Parent_Reference_ID_not_1_Ref_Reference(44, Meter_status_itemlist.getReference_ID().intValue(), "2,3,4,7,8,100");
            ButtonAdapter adapter = new ButtonAdapter(ref_List_Meter_Status);
            Meter_Status_recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            Meter_Status_recyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener(new ButtonAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (CreatingActs.isReadOnly()) { return; }
                    // Codes 4 and 7 write no status here; they only open ViolationActivity. 113 is
                    // used both as the OperationType_ID extra and as the request code. The intent
                    // is started from the host activity, so the result goes to that activity's
                    // onActivityResult, not to this fragment. Every other code first deletes all
                    // violations of operation type 113 for this task and user, so switching away
                    // from 4 or 7 drops the recorded violation.
                    if ((ref_List_Meter_Status.get(position).getRef_Code() == 4) ||(ref_List_Meter_Status.get(position).getRef_Code() == 7)) {

                        // The list item itself is passed as the Ref_References extra.
                        Intent intent = new Intent((Activity) view.getContext(), ViolationActivity.class);
                        intent.putExtra("Ref_References", (Serializable) ref_List_Meter_Status.get(position));
                        intent.putExtra("Title_Violation", getString(R.string.metering_device));
                        intent.putExtra("OperationType_ID", 113);
                        intent.putExtra("Parent_Reference_ID", 91);
                        ((Activity) view.getContext()).startActivityForResult(intent, 113);
                    } else {
                        //Удаляем все нарушения!
                        RepositoryHelper.delete("RequisitionTask_Violations", "RequisitionTask_ID=? and User_ID=? and OperationType_ID=?", new String[]{String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID()), String.valueOf(MyApplication.getUser_2().getUser_ID()), String.valueOf(113)});
                        ContentValues values = new ContentValues();
                        CreatingActs.taskItem.setMeter_Status_ID(ref_List_Meter_Status.get(position).getReference_ID());
                        // Code 8 clears all three readings, the operation and the unmount cause,
                        // both in taskItem and in the row, and it hides both the reading and
                        // action blocks. MCS and MCN are both set from the default MCS status.
                        if (ref_List_Meter_Status.get(position).getRef_Code() == 8) {

                            indications_LL.setVisibility(View.GONE);
                            Meter_action_ll.setVisibility(View.GONE);
                            CreatingActs.taskItem.setMeter_CheckValue_D(null);
                            CreatingActs.taskItem.setMeter_CheckValue_E(null);
                            CreatingActs.taskItem.setMeter_CheckValue_N(null);
                            CreatingActs.taskItem.setMeter_Operation_ID(null);
                            CreatingActs.taskItem.setMeter_UnmountCause_ID(null);
                            Meter_CheckValue_D.setText(null);
                            Meter_CheckValue_E.setText(null);
                            Meter_CheckValue_N.setText(null);
                            CreatingActs.taskItem.setMCS_Status_ID(Ref_ReferenceRepository.getDefault_MCS_Status_ID().getReference_ID());
                            CreatingActs.taskItem.setMCN_Status_ID(Ref_ReferenceRepository.getDefault_MCS_Status_ID().getReference_ID());
                            values.put("MCS_Status_ID", CreatingActs.taskItem.getMCS_Status_ID());
                            values.put("MCSN_Status_ID", CreatingActs.taskItem.getMCSN_Status_ID());
                            values.putNull("Meter_CheckValue_D");
                            values.putNull("Meter_CheckValue_E");
                            values.putNull("Meter_CheckValue_N");
                            values.putNull("Meter_Operation_ID");
                            values.putNull("Meter_UnmountCause_ID");
                        } else if (ref_List_Meter_Status.get(position).getRef_Code().intValue() == 100) {
                            indications_LL.setVisibility(View.GONE);
                            Meter_action_ll.setVisibility(View.VISIBLE);
                            CreatingActs.taskItem.setMeter_CheckValue_D(null);
                            CreatingActs.taskItem.setMeter_CheckValue_E(null);
                            CreatingActs.taskItem.setMeter_CheckValue_N(null);
                            CreatingActs.taskItem.setMeter_Operation_ID(Ref_ReferenceRepository.getUnmount_Meter_Operation_ID().getReference_ID());
                            CreatingActs.taskItem.setMeter_UnmountCause_ID(Ref_ReferenceRepository.getUnmount_Meter_Cause_ID().getReference_ID());
                            Meter_CheckValue_D.setText(null);
                            Meter_CheckValue_E.setText(null);
                            Meter_CheckValue_N.setText(null);
                            CreatingActs.taskItem.setMCS_Status_ID(Ref_ReferenceRepository.getDefault_MCS_Status_ID().getReference_ID());
                            CreatingActs.taskItem.setMCN_Status_ID(Ref_ReferenceRepository.getDefault_MCS_Status_ID().getReference_ID());
                            values.put("MCS_Status_ID", CreatingActs.taskItem.getMCS_Status_ID());
                            values.put("MCSN_Status_ID", CreatingActs.taskItem.getMCSN_Status_ID());
                            values.putNull("Meter_CheckValue_D");
                            values.putNull("Meter_CheckValue_E");
                            values.putNull("Meter_CheckValue_N");
                            values.put("Meter_Operation_ID", CreatingActs.taskItem.getMeter_Operation_ID());
                            values.put("Meter_UnmountCause_ID", CreatingActs.taskItem.getMeter_UnmountCause_ID());
                        } else {
                            // Any other code keeps the existing readings and operation; only
                            // visibility and Meter_Status_ID change.
                            indications_LL.setVisibility(View.VISIBLE);
                            Meter_action_ll.setVisibility(View.VISIBLE);
                        }
                        // Meter_Status_ID is added after the branches so it is written in the same
                        // single update for every non-violation code.
                        values.put("Meter_Status_ID", CreatingActs.taskItem.getMeter_Status_ID());
                        RepositoryHelper.update("RequisitionTasks", values, " WorkOrder_ID = ? and RequisitionTask_ID = ? ", new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});
                        showMessage(getActivity().getResources().getString(R.string.status_changed));
                    }
                    // After any status pick except code 8, an MCS status still equal to the
                    // default is promoted to the verified one in a separate update. This includes
                    // codes 4 and 7, which skip the save branch above. For code 100 this runs
                    // right after the branch reset MCS to the default, so such a task always ends
                    // as verified. For code 8 the default just written is kept.
                    if ((ref_List_Meter_Status.get(position).getRef_Code() != 8) && (Objects.equals(CreatingActs.taskItem.getMCS_Status_ID(), Ref_ReferenceRepository.getDefault_MCS_Status_ID().getReference_ID()))) {
                        ContentValues values = new ContentValues();
                        CreatingActs.taskItem.setMCS_Status_ID(Ref_ReferenceRepository.getVerified_MCS_Status_ID().getReference_ID());
                        values.put("MCS_Status_ID", CreatingActs.taskItem.getMCS_Status_ID());
                        RepositoryHelper.update("RequisitionTasks", values, " WorkOrder_ID = ? and RequisitionTask_ID = ? ", new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});
                    }
                    // The list is hidden before the rebuild. checkValue() runs after
                    // reCreateMainFragment() in every branch, including 4 and 7.
                    Meter_Status_recyclerView.setVisibility(View.GONE); // Скрыть список
                    reCreateMainFragment();  // Пересоздаем фрагмент
                    checkValue();     // Проверяем показания
                }
            });
            // First render: codes 1 and 2 are green with both blocks shown. Every other code is
            // red.
            if ((Meter_status_itemlist.getRef_Code() == 1) || (Meter_status_itemlist.getRef_Code() == 2)) {
                Meter_Status.setBackgroundResource(R.drawable.rounded_corner_green);
                indications_LL.setVisibility(View.VISIBLE);
                Meter_action_ll.setVisibility(View.VISIBLE);
            } else {
                Meter_Status.setBackgroundResource(R.drawable.rounded_corner_red);
                if (Meter_status_itemlist.getRef_Code() == 8) {
                    indications_LL.setVisibility(View.GONE);
                    Meter_action_ll.setVisibility(View.GONE);
                    // Read-only tasks keep their stored readings. Otherwise the readings are
                    // cleared only when at least one is non-null, so reopening a code-8 task does
                    // not rewrite the row each time.
                    if (!CreatingActs.isReadOnly()) {
                        if (CreatingActs.taskItem.getMeter_CheckValue_D() != null || CreatingActs.taskItem.getMeter_CheckValue_E() != null || CreatingActs.taskItem.getMeter_CheckValue_N() != null) {
                            CreatingActs.taskItem.setMeter_CheckValue_D(null);
                            CreatingActs.taskItem.setMeter_CheckValue_E(null);
                            CreatingActs.taskItem.setMeter_CheckValue_N(null);
                            ContentValues values = new ContentValues();
                            values.putNull("Meter_CheckValue_D");
                            values.putNull("Meter_CheckValue_E");
                            values.putNull("Meter_CheckValue_N");
                            RepositoryHelper.update("RequisitionTasks", values, " WorkOrder_ID = ? and RequisitionTask_ID = ? ", new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});
                        }
                    }
                } else if (Meter_status_itemlist.getRef_Code() == 100) {
                    indications_LL.setVisibility(View.GONE);
                    Meter_action_ll.setVisibility(View.VISIBLE);
                    // Same rule as for code 8: readings are cleared only when editable and
                    // something is stored.
                    if (!CreatingActs.isReadOnly()) {
                        if (CreatingActs.taskItem.getMeter_CheckValue_D() != null || CreatingActs.taskItem.getMeter_CheckValue_E() != null || CreatingActs.taskItem.getMeter_CheckValue_N() != null) {
                            CreatingActs.taskItem.setMeter_CheckValue_D(null);
                            CreatingActs.taskItem.setMeter_CheckValue_E(null);
                            CreatingActs.taskItem.setMeter_CheckValue_N(null);

                            ContentValues values = new ContentValues();
                            values.putNull("Meter_CheckValue_D");
                            values.putNull("Meter_CheckValue_E");
                            values.putNull("Meter_CheckValue_N");
                            RepositoryHelper.update("RequisitionTasks", values, " WorkOrder_ID = ? and RequisitionTask_ID = ? ", new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});

                        }
                    }
                } else {
                    indications_LL.setVisibility(View.VISIBLE);
                    Meter_action_ll.setVisibility(View.VISIBLE);
                    if (Meter_status_itemlist.getRef_Code() == 4 || Meter_status_itemlist.getRef_Code() == 7) { //  нарушения по комплексу УУТЭ .Прибор учета
                        violation_LL_Meter.setVisibility(View.VISIBLE);
                        // The returned violation is used without a null check, so a status of 4 or
                        // 7 expects a saved violation for operation type 113, this task and this
                        // user.
                        Violation violation = ViolationsRepository.getViolation(CreatingActs.taskItem.getRequisitionTask_ID().intValue(), CreatingActs.taskItem.getUser_ID().intValue(), 113);
                        type_violation_Meter.setText(violation.ViolationType_Name);
                        if (violation.getIsConsumerGuilt()) {
                            consumer_fault_Meter.setText(getString(R.string.yes));
                        } else {
                            consumer_fault_Meter.setText(getString(R.string.no));
                        }
                        violation_comment_Meter.setText(violation.getViolation_Description());

                        List<TaskPhoto> taskPhotoListComplex = PhotoRepository.getListTaskPhoto(CreatingActs.taskItem.getRequisitionTask_ID().intValue(), CreatingActs.taskItem.getUser_ID().intValue(), 113);
                        PhotoAdaper adaper_ = new PhotoAdaper(taskPhotoListComplex);
                        recyclerViewPhoto_Meter.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                        recyclerViewPhoto_Meter.setAdapter(adaper_);
                        // Tapping a photo deletes its row straight away, with no confirmation. If
                        // the delete throws, the list and adapter are left unchanged and only the
                        // message is shown.
                        adaper_.setOnItemClickListener(position -> {
                            if (CreatingActs.isReadOnly()) { return; }
                            try {
                                // Delete photo
                                RepositoryHelper.delete("RequisitionTask_Photos", "Photo_ID=? ", new String[]{String.valueOf(taskPhotoListComplex.get(position).getPhoto_ID())});
                                // The row, the list and the adapter are updated with the same
                                // position, which keeps them aligned for later taps.
                                taskPhotoListComplex.remove(position);
                                adaper_.notifyItemRemoved(position);
                            } catch (Exception ex) {
                                showMessage(ex.getMessage());
                            }
                        });
                    }
                }
            }
            try {
                // Нарушение на комплексе УУТЭ
                icon_violation_meter.setOnClickListener(clickedView -> {
                    if ((CreatingActs.isReadOnly())) { return; }
                    Intent intent = new Intent((Activity) view.getContext(), ViolationActivity.class);
                    // Unlike the status list, this always passes the currently saved status
                    // reference, whatever its code.
                    intent.putExtra("Ref_References", Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getMeter_Status_ID().intValue()));
                    intent.putExtra("Title_Violation", getString(R.string.metering_device));
                    intent.putExtra("OperationType_ID", 113);
                    intent.putExtra("Parent_Reference_ID", 91);
                    ((Activity) view.getContext()).startActivityForResult(intent, 113);
                });
            } catch (Exception e) {
                showMessage(e.getMessage());
                throw new RuntimeException(e);
            }

            // Buttons 1 to 4 map to codes 3, 6, 4 and 7 under parent 73, in that order. The
            // highlight switch below uses the same codes, so the two must change together.
            Ref_Reference refReferenceMeter_action_btn_1 = Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(73, 3);
            Ref_Reference refReferenceMeter_action_btn_2 = Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(73, 6);
            Ref_Reference refReferenceMeter_action_btn_3 = Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(73, 4);
            Ref_Reference refReferenceMeter_action_btn_4 = Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(73, 7);
            Meter_action_btn_1.setText(refReferenceMeter_action_btn_1.getRef_Description());
            Meter_action_btn_2.setText(refReferenceMeter_action_btn_2.getRef_Description());
            Meter_action_btn_3.setText(refReferenceMeter_action_btn_3.getRef_Description());
            Meter_action_btn_4.setText(refReferenceMeter_action_btn_4.getRef_Description());


            //**************************************************************************************
            //****************    действия с ПУ
            //**************************************************************************************
            Meter_action_btn_1.setOnClickListener(clickedView -> {
                if (CreatingActs.isReadOnly()) { return; }
                // Listeners capture the status that was loaded when meter() ran. So code 100
                // blocks every action, and the "more" toggle, until the section is rebuilt with
                // another status.
                if (Meter_status_itemlist.getRef_Code() == 100) { return; }
                if (checkValue()) {
                    // Tapping button 1 while unmount is already the operation clears it. Otherwise
                    // nothing is saved yet; only the cause list opens, because the unmount
                    // operation is stored together with its cause in the cause-list handler.
                    if (CreatingActs.taskItem.getMeter_Operation_ID() != null && CreatingActs.taskItem.getMeter_Operation_ID().equals(refReferenceMeter_action_btn_1.getReference_ID())) {
                        isNull_Meter_Operation_ID();
                    } else { // если не он выбран
                        showMessage(getString(R.string.select_reason_removing_meter));
                        Meter_UnmountCause_LL.setVisibility(View.VISIBLE);
                        Meter_action_btn_more_LL.setVisibility(View.GONE);
                        Meter_action_btn_more.setVisibility(View.VISIBLE);
                    }
                }
            });

            Meter_action_btn_2.setOnClickListener(clickedView -> {
                if (CreatingActs.isReadOnly()) { return; }
                if (Meter_status_itemlist.getRef_Code() == 100) { return; }
                if (checkValue()) {
                    // null_MeterN() runs before the same-button check on buttons 2 to 4, so it
                    // also runs when a tap deselects the current operation.
                    null_MeterN();
                    if (CreatingActs.taskItem.getMeter_Operation_ID() != null && CreatingActs.taskItem.getMeter_Operation_ID().equals(refReferenceMeter_action_btn_2.getReference_ID())) {
                        isNull_Meter_Operation_ID();
                    } else {
                        //Очищаем
                        CreatingActs.taskItem.MeterN_Mode_Code = null;
                        // MeterN_Mode_Code is cleared in memory only and is not part of the update
                        // below. Button 4 does not clear it.
                        CreatingActs.taskItem.setMeter_Operation_ID(refReferenceMeter_action_btn_2.getReference_ID());
                        Meter_action_btn_more_LL.setVisibility(View.GONE);
                        Meter_action_btn_more.setVisibility(View.VISIBLE);

                        ContentValues values = new ContentValues();
                        values.put("Meter_Operation_ID", CreatingActs.taskItem.getMeter_Operation_ID());
                        RepositoryHelper.update("RequisitionTasks", values, " WorkOrder_ID = ? and RequisitionTask_ID = ? ", new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});
                        showMessage(getString(R.string.status_changed));
                        reCreateMainFragment();
                    }
                }
            });
            Meter_action_btn_3.setOnClickListener(clickedView -> {
                if (CreatingActs.isReadOnly()) { return; }
                if (Meter_status_itemlist.getRef_Code() == 100) { return; }
                if (checkValue()) {
                    null_MeterN();
                    if (CreatingActs.taskItem.getMeter_Operation_ID() != null && CreatingActs.taskItem.getMeter_Operation_ID().equals(refReferenceMeter_action_btn_3.getReference_ID())) {
                        isNull_Meter_Operation_ID();
                    } else {
                        //Очищаем
                        CreatingActs.taskItem.MeterN_Mode_Code = null;
                        CreatingActs.taskItem.setMeter_Operation_ID(refReferenceMeter_action_btn_3.getReference_ID());
                        // Buttons 3 and 4 sit in the expandable block, so choosing them keeps it
                        // open and hides the "more" toggle. Buttons 1 and 2 collapse it.
                        Meter_action_btn_more_LL.setVisibility(View.VISIBLE);
                        Meter_action_btn_more.setVisibility(View.GONE);

                        ContentValues values = new ContentValues();
                        values.put("Meter_Operation_ID", CreatingActs.taskItem.getMeter_Operation_ID());
                        RepositoryHelper.update("RequisitionTasks", values, " WorkOrder_ID = ? and RequisitionTask_ID = ? ", new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});
                        showMessage(getString(R.string.status_changed));
                        reCreateMainFragment();
                    }
                }
            });
            Meter_action_btn_4.setOnClickListener(clickedView -> {
                if (CreatingActs.isReadOnly()) { return; }
                if (Meter_status_itemlist.getRef_Code() == 100) { return; }
                if (checkValue()) {
                    null_MeterN();
                    if (CreatingActs.taskItem.getMeter_Operation_ID() != null && CreatingActs.taskItem.getMeter_Operation_ID().equals(refReferenceMeter_action_btn_4.getReference_ID())) {
                        isNull_Meter_Operation_ID();
                    } else {
                        CreatingActs.taskItem.setMeter_Operation_ID(refReferenceMeter_action_btn_4.getReference_ID());
                        Meter_action_btn_more_LL.setVisibility(View.VISIBLE);
                        Meter_action_btn_more.setVisibility(View.GONE);

                        ContentValues values = new ContentValues();
                        values.put("Meter_Operation_ID", CreatingActs.taskItem.getMeter_Operation_ID());
                        RepositoryHelper.update("RequisitionTasks", values, " WorkOrder_ID = ? and RequisitionTask_ID = ? ", new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});
                        showMessage(getString(R.string.status_changed));
                        reCreateMainFragment();
                    }
                }
            });
            // 4 ДЕЙСТВИЯ
            Meter_action_btn_more.setOnClickListener(clickedView -> {
                if (CreatingActs.isReadOnly()) { return; }
                if (Meter_status_itemlist.getRef_Code() == 100) { return; }
                Meter_action_btn_more_LL.setVisibility(View.VISIBLE);
                Meter_action_btn_more.setVisibility(View.GONE);
            });
            // Подсвечиваем выбранное действие с ПУ
            if (CreatingActs.taskItem.getMeter_Operation_ID() != null){
                int codeonbuttons = 0;
                // The highlight is chosen by the operation's Ref_Code, not its ID. Codes other
                // than 3, 4, 6 and 7 leave every button unhighlighted.
                codeonbuttons = Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getMeter_Operation_ID()).getRef_Code();
            switch (codeonbuttons){
                    case 3: // удалить
                        Meter_UnmountCause_LL.setVisibility(View.VISIBLE);
                        Meter_action_btn_1.setBackgroundResource(R.drawable.rounded_corner_blue); // красим удалить
                        // Expects a non-null Meter_UnmountCause_ID whenever the operation has code
                        // 3. The cause handler and the code-100 path always write the two
                        // together.
                        Meter_UnmountCause_btn.setText(Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getMeter_UnmountCause_ID().intValue()).getRef_Description()); // берем описание причин
                        Meter_UnmountCause_btn.setBackgroundResource(R.drawable.rounded_corner_blue); // красим PRICHINA UDALENIA
                        break;
                    case 6:
                        Meter_action_btn_2.setBackgroundResource(R.drawable.rounded_corner_blue);
                        break;
                    case 4:
                        Meter_action_btn_more_LL.setVisibility(View.VISIBLE);
                        Meter_action_btn_more.setVisibility(View.GONE);
                        Meter_action_btn_3.setBackgroundResource(R.drawable.rounded_corner_blue);
                        break;
                    case 7:
                        Meter_action_btn_more_LL.setVisibility(View.VISIBLE);
                        Meter_action_btn_more.setVisibility(View.GONE);
                        Meter_action_btn_4.setBackgroundResource(R.drawable.rounded_corner_blue);
                        break; }
            }
            // Unmount causes are the children of parent -13.
            List<Ref_Reference> ref_List_Meter_Unmount = Ref_ReferenceRepository.getListRef_Reference_By_Parent_Reference_ID(-13);
            ButtonAdapter adapter_unmount = new ButtonAdapter(ref_List_Meter_Unmount);
            Meter_UnmountCause_recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            Meter_UnmountCause_recyclerView.setAdapter(adapter_unmount);
            adapter_unmount.setOnItemClickListener(new ButtonAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    //***************************************************************************
                    //*****************    установка причин удаления ПУ
                    //***************************************************************************
                    if (CreatingActs.isReadOnly()) { return; }
                    // The current operation is cleared first. Then unmount is set with the chosen
                    // cause, and both are written, with a null MCN_Status_ID, in one update.
                    isNull_Meter_Operation_ID();
                            CreatingActs.taskItem.setMeter_UnmountCause_ID(ref_List_Meter_Unmount.get(position).getReference_ID());
                            CreatingActs.taskItem.setMeter_Operation_ID(refReferenceMeter_action_btn_1.getReference_ID());
                            ContentValues values = new ContentValues();
                            values.put("Meter_Operation_ID", CreatingActs.taskItem.getMeter_Operation_ID());
                            values.put("Meter_UnmountCause_ID", CreatingActs.taskItem.getMeter_UnmountCause_ID());
                            CreatingActs.taskItem.setMCN_Status_ID(null);
                            values.putNull("MCN_Status_ID");
                            RepositoryHelper.update("RequisitionTasks", values, " WorkOrder_ID = ? and RequisitionTask_ID = ? ", new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});
                            showMessage(getString(R.string.status_changed));
                            reCreateMainFragment();

                }
            });

        }
        // This toggle is registered even when there is no meter or status ID. In that case the
        // list gets no adapter here.
        Meter_Status.setOnClickListener(clickedView -> {
            if (CreatingActs.isReadOnly()) { return; }
            if (Meter_Status_recyclerView.getVisibility() == View.VISIBLE) {
                Meter_Status_recyclerView.setVisibility(View.GONE);
            } else {
                Meter_Status_recyclerView.setVisibility(View.VISIBLE);
            }
        });



        //фото в допах
        final List<TaskPhoto> photos_N = PhotoRepository.getListTaskPhoto(CreatingActs.taskItem.getRequisitionTask_ID().intValue(), CreatingActs.taskItem.getUser_ID().intValue(), 313);
        // The three photo groups use type codes 313, 314 and 315, and the same numbers are the
        // camera request codes. photos_N belongs to the D reading: it fills the D recycler and
        // camera_D checks its size. photos_E goes with E, and photos_T with N.
        PhotoAdaper adapter_N = new PhotoAdaper(photos_N);
        recyclerViewPhoto_Meter_CheckValue_D.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerViewPhoto_Meter_CheckValue_D.setAdapter(adapter_N);
        if (!photos_N.isEmpty()) {
            recyclerViewPhoto_Meter_CheckValue_D.setVisibility(View.VISIBLE);
        }
        adapter_N.setOnItemClickListener(position -> {
            if (CreatingActs.isReadOnly()) {return;}
            try {
                // Delete photo
                RepositoryHelper.delete("RequisitionTask_Photos", "Photo_ID=? ", new String[]{String.valueOf(photos_N.get(position).getPhoto_ID())});
                photos_N.remove(position);
                adapter_N.notifyItemRemoved(position);
            } catch (Exception ex) {
                showMessage(ex.getMessage().toString());
            }
        });


        camera_D.setOnClickListener(clickedView -> {
            if (CreatingActs.isReadOnly()) { return; }
            // At most one photo per reading. The check uses the list loaded at setup, which
            // shrinks on delete but is never appended to in this method.
            if (photos_N.size() < 1) {
                // The read/write URI grants let the camera app write into the file behind
                // EXTRA_OUTPUT.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        Log.e("ACTEH", ex.getMessage(), ex);
                        // Error occurred while creating the File
                        showMessage(ex.getMessage());
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // The authority must exactly match a FileProvider declared in the
                        // manifest; otherwise getUriForFile throws IllegalArgumentException.
                        Uri photoURI = FileProvider.getUriForFile(getContext(), "kz.acteh.E_Acts.activities.fileprovider", photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        ((Activity) view.getContext()).startActivityForResult(takePictureIntent, 313);
                    }
                }
            } else {
                showMessage(getString(R.string.max_photos, 1));
            }
        });


        //фото в допах
        final List<TaskPhoto> photos_E = PhotoRepository.getListTaskPhoto(CreatingActs.taskItem.getRequisitionTask_ID().intValue(), CreatingActs.taskItem.getUser_ID().intValue(), 314);
        PhotoAdaper adapter_E = new PhotoAdaper(photos_E);
        recyclerViewPhoto_Meter_CheckValue_E.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerViewPhoto_Meter_CheckValue_E.setAdapter(adapter_E);
        if (!photos_E.isEmpty()) {
            recyclerViewPhoto_Meter_CheckValue_E.setVisibility(View.VISIBLE);
        }
        adapter_E.setOnItemClickListener(position -> {
            if (CreatingActs.isReadOnly()) {return;}
            try {
                // Delete photo
                RepositoryHelper.delete("RequisitionTask_Photos", "Photo_ID=? ", new String[]{String.valueOf(photos_E.get(position).getPhoto_ID())});
                photos_E.remove(position);
                adapter_E.notifyItemRemoved(position);
            } catch (Exception ex) {
                showMessage(ex.getMessage().toString());
            }
        });

        camera_E.setOnClickListener(clickedView -> {
            if (CreatingActs.isReadOnly()) { return; }
            if (photos_E.size() < 1) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        Log.e("ACTEH", ex.getMessage(), ex);
                        // Error occurred while creating the File
                        showMessage(ex.getMessage());
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        Uri photoURI = FileProvider.getUriForFile(getContext(), "kz.acteh.E_Acts.activities.fileprovider", photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        ((Activity) view.getContext()).startActivityForResult(takePictureIntent, 314);
                    }
                }
            } else {
                showMessage(getString(R.string.max_photos, 1));
            }
        });

        //фото в допах
        final List<TaskPhoto> photos_T = PhotoRepository.getListTaskPhoto(CreatingActs.taskItem.getRequisitionTask_ID().intValue(), CreatingActs.taskItem.getUser_ID().intValue(), 315);
        PhotoAdaper adapter_T = new PhotoAdaper(photos_T);
        recyclerViewPhoto_Meter_CheckValue_N.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerViewPhoto_Meter_CheckValue_N.setAdapter(adapter_T);
        if (!photos_T.isEmpty()) {
            recyclerViewPhoto_Meter_CheckValue_N.setVisibility(View.VISIBLE);
        }
        adapter_T.setOnItemClickListener(position -> {
            if (CreatingActs.isReadOnly()) {return;}
            try {
                // Delete photo
                RepositoryHelper.delete("RequisitionTask_Photos", "Photo_ID=? ", new String[]{String.valueOf(photos_T.get(position).getPhoto_ID())});
                photos_T.remove(position);
                adapter_T.notifyItemRemoved(position);
            } catch (Exception ex) {
                showMessage(ex.getMessage().toString());
            }
        });

        camera_N.setOnClickListener(clickedView -> {
            if (CreatingActs.isReadOnly()) { return; }
            if (photos_T.size() < 1) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        Log.e("ACTEH", ex.getMessage(), ex);
                        // Error occurred while creating the File
                        showMessage(ex.getMessage());
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        Uri photoURI = FileProvider.getUriForFile(getContext(), "kz.acteh.E_Acts.activities.fileprovider", photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        ((Activity) view.getContext()).startActivityForResult(takePictureIntent, 315);
                    }
                }
            } else {
                showMessage(getString(R.string.max_photos, 1));
            }
        });


        //** СКРЫТЬ поля ввода для показаний если записи из справоника не совпадают с настройками на ПУ
            if (CreatingActs.taskItem.getMeter_ReadingType_Code() != null && CreatingActs.taskItem.getMeter_AssetModel() != null) {
                // Meter_ReadingType_Code is a comma-separated list, and each trimmed code reveals
                // one input block. For example "9, 10,11" shows D, E and N. Codes 13 and 14 both
                // reuse the D field, and 13 also relabels it. Any unrecognised code hides the
                // whole indications block even when other codes matched, so "9,12" shows D_CL
                // inside a hidden indications_LL. This runs after the status section, so it
                // overrides the visibility chosen there.
                String str = CreatingActs.taskItem.getMeter_ReadingType_Code();
                String[] CodesItem = str.split(",");
                for (String item : CodesItem) {
                    switch (item.trim()) {
                        case "9":
                            D_CL.setVisibility(View.VISIBLE);
                            // setFilters replaces every filter already on the field, so only the
                            // digit limits from the asset model apply.
                            Meter_CheckValue_D.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(CreatingActs.taskItem.getMeter_AssetModel().getLeftDigit_Count(), CreatingActs.taskItem.getMeter_AssetModel().getRightDigit_Count())});
                            break;
                        case "10":
                            E_CL.setVisibility(View.VISIBLE);
                            Meter_CheckValue_E.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(CreatingActs.taskItem.getMeter_AssetModel().getLeftDigit_Count(), CreatingActs.taskItem.getMeter_AssetModel().getRightDigit_Count())});
                            break;
                        case "11":
                            N_CL.setVisibility(View.VISIBLE);
                            Meter_CheckValue_N.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(CreatingActs.taskItem.getMeter_AssetModel().getLeftDigit_Count(), CreatingActs.taskItem.getMeter_AssetModel().getRightDigit_Count())});
                            break;
                        case "13":
                            D_CL.setVisibility(View.VISIBLE);
                            TV_D.setText(getString(R.string.indications));
                            Meter_CheckValue_D.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(CreatingActs.taskItem.getMeter_AssetModel().getLeftDigit_Count(), CreatingActs.taskItem.getMeter_AssetModel().getRightDigit_Count())});
                            break;
                        case "14":
                            D_CL.setVisibility(View.VISIBLE);
                            Meter_CheckValue_D.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(CreatingActs.taskItem.getMeter_AssetModel().getLeftDigit_Count(), CreatingActs.taskItem.getMeter_AssetModel().getRightDigit_Count())});
                            break;
                        default:
                            // A single unknown code is enough to hide the whole block.
                            indications_LL.setVisibility(View.GONE);
                            break;
                    }
                }
            }
        // Editing follows the read-only flag for all three fields, whether or not their blocks are
        // visible.
        Meter_CheckValue_D.setEnabled(!CreatingActs.isReadOnly());
        Meter_CheckValue_D.setFocusable(!CreatingActs.isReadOnly());
        Meter_CheckValue_E.setEnabled(!CreatingActs.isReadOnly());
        Meter_CheckValue_E.setFocusable(!CreatingActs.isReadOnly());
        Meter_CheckValue_N.setEnabled(!CreatingActs.isReadOnly());
        Meter_CheckValue_N.setFocusable(!CreatingActs.isReadOnly());

        // ЗАПОЛНЕНИЕ ПОЛЕЙ ПОКАЗАНИЙ -----------------------------------------------------------------------
            if (CreatingActs.taskItem.getMeter_CheckValue_D() != null) {
                // Whole values print without a fraction, so 1250.0 shows as "1250". With
                // RightDigit_Count 2 the pattern is "#.##", so 12.3456 shows as "12.35".
                // DecimalFormat uses the default locale's separator, hence the comma-to-dot
                // replace. With RightDigit_Count 0 a fractional value falls back to
                // String.valueOf, so 12.5 stays "12.5". Needs a non-null Meter_AssetModel whenever
                // a reading is stored.
                double value = CreatingActs.taskItem.getMeter_CheckValue_D();
                String Format = "";
                String finalString = "";
                if (CreatingActs.taskItem.getMeter_AssetModel().getRightDigit_Count() == 0){
                    if (value == (long) value){
                        finalString = String.format("%d", (long)value);
                    } else {
                        finalString = String.valueOf(value);
                    }
                } else {
                    Format = "";
                    for (int a = 0; a < CreatingActs.taskItem.getMeter_AssetModel().getRightDigit_Count(); a++){
                        Format = Format + "#";
                    }
                    DecimalFormat decimalFormat = new DecimalFormat("#." + Format);
                    if (value == (long) value){
                        finalString = String.format("%d", (long)value);
                    } else {
                        finalString = decimalFormat.format(value).replace(",", ".");
                    }
                }
                Meter_CheckValue_D.setText(finalString);
            }
            if (CreatingActs.taskItem.getMeter_CheckValue_E() != null) {
                // Same formatting rules as the D reading.
                double value = CreatingActs.taskItem.getMeter_CheckValue_E();
                String Format = "";
                String finalString = "";
                if (CreatingActs.taskItem.getMeter_AssetModel().getRightDigit_Count() == 0){
                    if (value == (long) value){
                        finalString = String.format("%d", (long)value);
                    } else {
                        finalString = String.valueOf(value);
                    }
                } else {
                    Format = "";
                    for (int a = 0; a < CreatingActs.taskItem.getMeter_AssetModel().getRightDigit_Count(); a++){
                        Format = Format + "#";
                    }
                    DecimalFormat decimalFormat = new DecimalFormat("#." + Format);
                    if (value == (long) value){
                        finalString = String.format("%d", (long)value);
                    } else {
                        finalString = decimalFormat.format(value).replace(",", ".");
                    }
                }
                Meter_CheckValue_E.setText(finalString);
            }
        if (CreatingActs.taskItem.getMeter_CheckValue_N() != null) {
            // Same formatting rules as the D reading.
            double value = CreatingActs.taskItem.getMeter_CheckValue_N();
            String Format = "";
            String finalString = "";
            if (CreatingActs.taskItem.getMeter_AssetModel().getRightDigit_Count() == 0){
                if (value == (long) value){
                    finalString = String.format("%d", (long)value);
                } else {
                    finalString = String.valueOf(value);
                }
            } else {
                for (int a = 0; a < CreatingActs.taskItem.getMeter_AssetModel().getRightDigit_Count(); a++) {
                    Format = Format + "#";
                }
                DecimalFormat decimalFormat = new DecimalFormat("#." + Format);
                if (value == (long) value) {
                    finalString = String.format("%d", (long) value);
                } else {
                    finalString = decimalFormat.format(value).replace(",", ".");
                }
            }
            Meter_CheckValue_N.setText(finalString);
        }
        //-------------------------------------------------------------------------------------------------------------------------------------------------------------
        Meter_UnmountCause_btn.setOnClickListener(clickedView -> {
            // The cause list toggles only while editable; choosing a cause is handled by
            // adapter_unmount.
            if (CreatingActs.isReadOnly()) { return; }
            if (Meter_UnmountCause_recyclerView.getVisibility() == View.VISIBLE){
                Meter_UnmountCause_recyclerView.setVisibility(View.GONE);
            } else {
                Meter_UnmountCause_recyclerView.setVisibility(View.VISIBLE);
            }
        });

}
}
