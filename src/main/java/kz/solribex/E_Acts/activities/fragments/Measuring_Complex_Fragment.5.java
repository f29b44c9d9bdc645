package kz.solribex.E_Acts.activities.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
 * Shows the CT block of the current act from CreatingActs.taskItem and writes status, operation
 * and cause changes back to RequisitionTasks.
 */
public class Measuring_Complex_Fragment extends BaseFragment {

    TextView CT_C_AssetModel_ID, CT_C_Calibration_Date, CT_C_Serial_Number, CT_C_Status_ID;
    RecyclerView CT_C_Status_ID_recyclerView;
    TextView CT_Operation_ID;
    LinearLayout CT_Operation_LL, CT_UnmountCause_LL;
    TextView CT_UnmountCause_btn;
    RecyclerView CT_UnmountCause_recyclerView;
    TextView CT_Valve, MeterN_Mode_Code, consumer_fault_CT_C;
    ImageView icon_info_CT, icon_violation_CT_C;
    LinearLayout info_CT_A, info_CT_B, info_CT_C;
    RecyclerView recyclerViewPhoto_CT_C;
    TextView type_violation_CT_C;
    LinearLayout violation_LL_CT_C;
    TextView violation_comment_CT_C;

    /**
     * Fills the C phase: serial number, status with its colour and choices, violation details and
     * photos, model and calibration date.
     */
    private void ct_c() {

        // The status block is built only when a C serial number exists. If the serial is present
        // but the status is null, the status view's visibility is left unchanged.
        if ( CreatingActs.taskItem.getCT_C_Serial_Number()!=null){
            CT_C_Serial_Number.setText("C: "+CreatingActs.taskItem.getCT_C_Serial_Number());
            if (CreatingActs.taskItem.getCT_C_Status_ID()!=null) {
                CT_C_Status_ID.setVisibility(View.VISIBLE);
                Ref_Reference ref_Reference_ID = Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getCT_C_Status_ID());
                CT_C_Status_ID.setText(ref_Reference_ID.getRef_Description());
                // Codes 7 and 5 show the violation panel. It is filled from the violation and
                // photos stored under operation type 116 for this task and user.
                if ((ref_Reference_ID.getRef_Code() == 7)||(ref_Reference_ID.getRef_Code() == 5)){
                    violation_LL_CT_C.setVisibility(View.VISIBLE);
                    Violation violation = ViolationsRepository.getViolation(CreatingActs.taskItem.getRequisitionTask_ID(),
                            CreatingActs.taskItem.getUser_ID(),
                            116);
                    type_violation_CT_C.setText(violation.ViolationType_Name);
                    if (violation.getIsConsumerGuilt()){
                        consumer_fault_CT_C.setText(getString(R.string.yes));
                    }else {
                        consumer_fault_CT_C.setText(getString(R.string.no));
                    }
                    violation_comment_CT_C.setText(violation.getViolation_Description());

                    List<TaskPhoto> listTaskPhoto = PhotoRepository.getListTaskPhoto(CreatingActs.taskItem.getRequisitionTask_ID(),
                            CreatingActs.taskItem.getUser_ID(),
                            116);
                    PhotoAdaper adaper = new PhotoAdaper(listTaskPhoto);
                    recyclerViewPhoto_CT_C.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                    recyclerViewPhoto_CT_C.setAdapter(adaper);
                    adaper.setOnItemClickListener(new PhotoAdaper.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Every listener here returns early in read-only mode, so taps change
                            // neither taskItem nor the database.
                            if (CreatingActs.isReadOnly()){
                                return;
                            }
                            // The photo row is deleted by Photo_ID before the list entry is
                            // removed. If the delete throws, the message is shown and the list
                            // stays as it was.
                            try{
                                RepositoryHelper.delete("RequisitionTask_Photos",
                                        "Photo_ID=? ",
                                        new String[] {
                                                String.valueOf(listTaskPhoto.get(position).getPhoto_ID())
                                        });

                                listTaskPhoto.remove(position);
                                adaper.notifyItemRemoved(position);

                            }catch (Exception e){
                                showMessage(e.getMessage());
                            }
                        }
                    });

                    // Only code 9 gets green. Codes 7 and 5, and every other code, get red.
                    CT_C_Status_ID.setBackgroundResource(R.drawable.rounded_corner_red);

                }else if (ref_Reference_ID.getRef_Code() == 9){
                    violation_LL_CT_C.setVisibility(View.GONE);
                    CT_C_Status_ID.setBackgroundResource(R.drawable.rounded_corner_green);
                }else {
                    CT_C_Status_ID.setBackgroundResource(R.drawable.rounded_corner_red);
                }


                // The status choices come from parent 61 and are limited to codes 4, 5, 7, 8, 9
                // and 10. The current status reference ID is passed along with them.
                List<Ref_Reference> refReferences_CT_Status_ID_recyclerView = Ref_ReferenceRepository.
                        getListRef_Reference_By_Parent_Reference_ID_not_1_Ref_Reference(61,
                                ref_Reference_ID.getReference_ID().intValue(),
                                "4,5,7,8,9,10");
                ButtonAdapter adapter = new ButtonAdapter(refReferences_CT_Status_ID_recyclerView);
                CT_C_Status_ID_recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                CT_C_Status_ID_recyclerView.setAdapter(adapter);
                // Toggles the status choice list open or closed.
                CT_C_Status_ID.setOnClickListener(getView1 -> {
                    if (CreatingActs.isReadOnly()){
                        return;
                    }
                    if (CT_C_Status_ID_recyclerView.getVisibility()== View.VISIBLE){
                        CT_C_Status_ID_recyclerView.setVisibility(View.GONE);
                    }else {
                        CT_C_Status_ID_recyclerView.setVisibility(View.VISIBLE);
                    }
                });
                adapter.setOnItemClickListener(new ButtonAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (CreatingActs.isReadOnly()){
                            return;
                        }
                        // Codes 7 and 5 are not saved here. Only the violation screen is started,
                        // with 116 as both the operation type and the request code, so whatever
                        // handles that result must match on 116.
                        if ((refReferences_CT_Status_ID_recyclerView.get(position).getRef_Code()==7) ||
                                (refReferences_CT_Status_ID_recyclerView.get(position).getRef_Code()==5)){
                            Intent intent = new Intent((Activity) view.getContext(), ViolationActivity.class);
                            intent.putExtra("Ref_References", (Serializable) refReferences_CT_Status_ID_recyclerView.get(position));
                            intent.putExtra("Title_Violation", getString(R.string.CT));
                            intent.putExtra("Parent_Reference_ID", 92);
                            intent.putExtra("OperationType_ID", 116);
                            ((Activity) view.getContext()).startActivityForResult(intent, 116);
                        }else {
                            // Every other status is written at once: first to taskItem, then to
                            // RequisitionTasks. After that, the violation rows stored under
                            // operation type 116 for this task are deleted, so a status with no
                            // violation keeps no violation record.
                            CreatingActs.taskItem.setCT_C_Status_ID(refReferences_CT_Status_ID_recyclerView.get(position).getReference_ID());

                            ContentValues values = new ContentValues();
                            values.put("CT_C_Status_ID", CreatingActs.taskItem.getCT_C_Status_ID());
                            // Code 4 is applied to phases A, B and C together, and the operation
                            // and cause are cleared in memory and in the row. The three status
                            // puts replace the earlier CT_C_Status_ID entry, since ContentValues
                            // keeps one value per key.
                            if (refReferences_CT_Status_ID_recyclerView.get(position).getRef_Code()==4){
                                CreatingActs.taskItem.setCT_Operation_ID(null);
                                CreatingActs.taskItem.setCT_Cause_ID(null);
                                values.putNull("CT_Operation_ID");
                                values.putNull("CT_Cause_ID");
                                CreatingActs.taskItem.setCT_A_Status_ID(refReferences_CT_Status_ID_recyclerView.get(position).getReference_ID());
                                CreatingActs.taskItem.setCT_B_Status_ID(refReferences_CT_Status_ID_recyclerView.get(position).getReference_ID());
                                CreatingActs.taskItem.setCT_C_Status_ID(refReferences_CT_Status_ID_recyclerView.get(position).getReference_ID());
                                null_CTN();
                                values.put("CT_A_Status_ID", CreatingActs.taskItem.getCT_A_Status_ID());
                                values.put("CT_B_Status_ID", CreatingActs.taskItem.getCT_B_Status_ID());
                                values.put("CT_C_Status_ID", CreatingActs.taskItem.getCT_C_Status_ID());
                            }
                            RepositoryHelper.update("RequisitionTasks",
                                    values,
                                    " WorkOrder_ID = ? and RequisitionTask_ID = ? ",
                                    new String[] {
                                            String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()),
                                            String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())
                                    });

                            RepositoryHelper.delete("RequisitionTask_Violations",
                                    "RequisitionTask_ID=? and User_ID=? and OperationType_ID=?",
                                    new String[] {
                                            String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID()),
                                            String.valueOf(MyApplication.getUser_2().getUser_ID()),
                                            String.valueOf(116)
                                    });
                            showMessage(getString(R.string.status_changed));
                            // The screen is rebuilt from taskItem after each save so all rows
                            // reflect the new state.
                            reCreateMainFragment();
                        }

                    }
                });

                icon_violation_CT_C.setOnClickListener(view -> {
                    if (CreatingActs.isReadOnly()){
                        return;
                    }
                    Intent intent = new Intent((Activity) this.view.getContext(), ViolationActivity.class);
                    // This passes the current status reference, not a newly picked one, so the
                    // violation screen edits the existing status.
                    intent.putExtra("Ref_References", ref_Reference_ID);
                    intent.putExtra("Title_Violation", getString(R.string.CT));
                    intent.putExtra("Parent_Reference_ID", 92);
                    intent.putExtra("OperationType_ID", 116);
                    ((Activity) this.view.getContext()).startActivityForResult(intent, 116);
                });

            }

        }
        else {
            // With no serial number, "missing" is shown and the status button is hidden, so no
            // status listeners are set.
            CT_C_Serial_Number.setText("C: "+getString(R.string.missing));
            CT_C_Status_ID.setVisibility(View.GONE);
        }
        if (CreatingActs.taskItem.getCT_C_AssetModel()!=null) {
            CT_C_AssetModel_ID.setText(CreatingActs.taskItem.getCT_C_AssetModel().getAssetModel_Name());
        }

        if (CreatingActs.taskItem.getCT_C_Calibration_Date()!=null){
            CT_C_Calibration_Date.setText(String.valueOf(Utilities.DD_MM_YY_DATE_FORMATTER.format(CreatingActs.taskItem.getCT_C_Calibration_Date())));
        }
    }

    /**
     * Fills the CT values and the expand arrow, then the three phases, then the operation and
     * unmount cause rows with their listeners.
     */
    private void ct() {
        if (CreatingActs.taskItem.getCT_Primary_Value()!=null){
            CT_Valve.setText(CreatingActs.taskItem.getCT_Primary_Value().toString());
        }
        // A secondary value replaces the text with "primary/secondary", for example 200 and 5
        // giving "200/5".
        if (CreatingActs.taskItem.getCT_Secondary_Value()!=null){
            CT_Valve.setText(CreatingActs.taskItem.getCT_Primary_Value().toString()+"/"+CreatingActs.taskItem.getCT_Secondary_Value().toString());
        }

        // The arrow points up only when all three info panes are open. A tap closes all three if
        // all are open and otherwise opens all three.
        if(info_CT_A.getVisibility()== View.VISIBLE && info_CT_B.getVisibility()== View.VISIBLE && info_CT_C.getVisibility()== View.VISIBLE){
            icon_info_CT.setImageDrawable(getContext().getDrawable(R.drawable.icon_up_arrow));
        }else {
            icon_info_CT.setImageDrawable(getContext().getDrawable(R.drawable.icon_down_arrow));
        }
        icon_info_CT.setOnClickListener((getView1)->{

            if(info_CT_A.getVisibility()== View.VISIBLE && info_CT_B.getVisibility()== View.VISIBLE && info_CT_C.getVisibility()== View.VISIBLE){
                icon_info_CT.setImageDrawable(getContext().getDrawable(R.drawable.icon_down_arrow));
                info_CT_A.setVisibility(View.GONE);
                info_CT_B.setVisibility(View.GONE);
                info_CT_C.setVisibility(View.GONE);
            }else {
                icon_info_CT.setImageDrawable(getContext().getDrawable(R.drawable.icon_up_arrow));
                info_CT_A.setVisibility(View.VISIBLE);
                info_CT_B.setVisibility(View.VISIBLE);
                info_CT_C.setVisibility(View.VISIBLE);
            }

        });

        ct_a();
        ct_b();
        ct_c();

        Ref_Reference ref_Reference_CT_Status_ID_4 = Ref_ReferenceRepository.
                getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(61, 4);
        // The operation row needs at least one phase with a serial number. It also needs neither
        // the A nor the C status to equal the code 4 reference under parent 61. The B status is
        // not compared.
        if((CreatingActs.taskItem.getCT_A_Serial_Number()!=null ||
                CreatingActs.taskItem.getCT_B_Serial_Number()!=null ||
                CreatingActs.taskItem.getCT_C_Serial_Number()!=null)
                && !(ref_Reference_CT_Status_ID_4.getReference_ID().equals(CreatingActs.taskItem.getCT_A_Status_ID())) &&
                !(ref_Reference_CT_Status_ID_4.getReference_ID().equals(CreatingActs.taskItem.getCT_C_Status_ID()))){
            CT_Operation_LL.setVisibility(View.VISIBLE);
            Ref_Reference ref_Reference_ID= Ref_ReferenceRepository.
                    getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(62, 3);
            CT_Operation_ID.setText(ref_Reference_ID.getRef_Description());
            if ((CreatingActs.taskItem.getCT_Operation_ID()!=null)){
                CT_Operation_ID.setBackgroundResource(R.drawable.rounded_corner_blue);
            }else {
                CT_Operation_ID.setBackgroundResource(R.drawable.rounded_corner);
            }
        }else {
            CT_Operation_LL.setVisibility(View.GONE);
        }


        // The cause row shows only when both the operation and the cause are set. A cause with no
        // operation stays hidden.
        if((CreatingActs.taskItem.getCT_Operation_ID()!=null) && CreatingActs.taskItem.getCT_Cause_ID()!=null){
            CT_UnmountCause_LL.setVisibility(View.VISIBLE);
            Ref_Reference ref_Reference_CT_UnmountCause_btn = Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getCT_Cause_ID().intValue());
            CT_UnmountCause_btn.setText(ref_Reference_CT_UnmountCause_btn.getRef_Description());
            CT_UnmountCause_btn.setBackgroundResource(R.drawable.rounded_corner_blue);
        }else {
            CT_UnmountCause_LL.setVisibility(View.GONE);
        }
        // If the cause row is open, a tap clears the operation and the cause in memory and in
        // RequisitionTasks, then rebuilds the screen. If it is closed, the tap only reveals it and
        // nothing is saved.
        CT_Operation_ID.setOnClickListener(view -> {
            if (CreatingActs.isReadOnly()){
                return;
            }
            ContentValues values =  new ContentValues();
            if (CT_UnmountCause_LL.getVisibility()==View.VISIBLE){
                CT_UnmountCause_LL.setVisibility(View.GONE);
                CreatingActs.taskItem.setCT_Operation_ID(null);
                CreatingActs.taskItem.setCT_Cause_ID(null);
                null_CTN();

                values.putNull("CT_Operation_ID");
                values.putNull("CT_Cause_ID");
                RepositoryHelper.update("RequisitionTasks",
                        values,
                        " WorkOrder_ID = ? and RequisitionTask_ID = ? ",
                        new String[] {
                                String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()),
                                String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())
                        });
                showMessage(getString(R.string.status_changed));
                reCreateMainFragment();
            }else {
                CT_UnmountCause_LL.setVisibility(View.VISIBLE);
            }

        });

        CT_UnmountCause_btn.setOnClickListener((v)->{
            if (CreatingActs.isReadOnly()){
                return;
            }
            // Toggles the cause choice list open or closed.
            if (CT_UnmountCause_recyclerView.getVisibility()== View.VISIBLE){
                CT_UnmountCause_recyclerView.setVisibility(View.GONE);
            }else {
                CT_UnmountCause_recyclerView.setVisibility(View.VISIBLE);
            }
        });

        // Cause choices come from parent -14 with "100" as the last argument. When a cause is
        // already set, its ID is passed too.
        List<Ref_Reference> ref_List_CT_UnmountCause_recyclerView ;
        if (CreatingActs.taskItem.getCT_Cause_ID()!=null){
            ref_List_CT_UnmountCause_recyclerView = Ref_ReferenceRepository.
                    getListRef_Reference_By_Parent_Reference_ID_not_1_Ref_Reference(-14,
                            CreatingActs.taskItem.getCT_Cause_ID().intValue(),
                            null,"100");
        }else {
            ref_List_CT_UnmountCause_recyclerView = Ref_ReferenceRepository.
                    getListRef_Reference_By_Parent_Reference_ID(-14,null,"100");
        }

        ButtonAdapter adapter = new ButtonAdapter(ref_List_CT_UnmountCause_recyclerView);
        CT_UnmountCause_recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        CT_UnmountCause_recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ButtonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (CreatingActs.isReadOnly()){
                    return;
                }
                // MeterN_Mode_Code is cleared only on taskItem and is not added to values, so the
                // stored row keeps its old value.
                CreatingActs.taskItem.MeterN_Mode_Code = null;
                ContentValues values = new ContentValues();
                CreatingActs.taskItem.setCT_Cause_ID(ref_List_CT_UnmountCause_recyclerView.get(position).getReference_ID());
                // Picking a cause also sets the operation to the reference under parent 62 with
                // code 3, the same one shown as the operation label.
                CreatingActs.taskItem.setCT_Operation_ID(Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(62,3).getReference_ID());
                values.put("CT_Cause_ID", CreatingActs.taskItem.getCT_Cause_ID());
                values.put("CT_Operation_ID", CreatingActs.taskItem.getCT_Operation_ID());
                RepositoryHelper.update("RequisitionTasks",
                        values,
                        " WorkOrder_ID = ? and RequisitionTask_ID = ? ",
                        new String[] {
                                String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()),
                                String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())
                        });
                showMessage(getString(R.string.status_changed));
                reCreateMainFragment();

            }
        });
    }

}
