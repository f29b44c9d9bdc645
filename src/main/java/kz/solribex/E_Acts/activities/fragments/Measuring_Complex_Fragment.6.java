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

public class Measuring_Complex_Fragment extends BaseFragment {

    LinearLayout CTN_B_LL;
    TextView VT_AssetModel;


    TextView VT_Valve;

    LinearLayout VT_Operation_LL;
    TextView VT_Operation_ID;
    RecyclerView VT_UnmountCause_recyclerView;
    TextView VT_UnmountCause_btn;
    LinearLayout VT_UnmountCause_LL;
    TextView VT_Calibration_Date;
    RecyclerView VT_Status_recyclerView;
    TextView VT_Status_ID;

    LinearLayout info_VT_LL;
    ImageView icon_info_VT;

    TextView type_violation_VT;
    TextView consumer_fault_VT;
    TextView violation_comment_VT;
    RecyclerView recyclerViewPhoto_VT;
    ImageView icon_violation_VT;
    LinearLayout violation_LL_VT;




    // Binds the VT block: values, unmount cause, status and violation handling.
    private void vt() {

        if (CreatingActs.taskItem.getVT_Primary_Value() != null)
            VT_Valve.setText(CreatingActs.taskItem.getVT_Primary_Value().toString() +"кВ");

        // This replaces the text set just above. With both values present the label reads primary
        // кВ/secondary В, e.g. 10кВ/100В.
        if (CreatingActs.taskItem.getVT_Secondary_Value() != null)
            VT_Valve.setText(CreatingActs.taskItem.getVT_Primary_Value().toString() +"кВ/"+
                    CreatingActs.taskItem.getVT_Secondary_Value().toString() +"В" );



        // The arrow is matched to the info block's current visibility so a rebind keeps them in
        // step: up while expanded, down while collapsed.
        if (info_VT_LL.getVisibility() == View.VISIBLE)
            icon_info_VT.setImageDrawable(getContext().getDrawable(R.drawable.icon_up_arrow));
        else
            icon_info_VT.setImageDrawable(getContext().getDrawable(R.drawable.icon_down_arrow));

        // The icon and the visibility always change together, so the arrow never disagrees with
        // the block.
        icon_info_VT.setOnClickListener(view -> {
            if (info_VT_LL.getVisibility() == View.VISIBLE)
            {
                icon_info_VT.setImageDrawable(getContext().getDrawable(R.drawable.icon_down_arrow));
                info_VT_LL.setVisibility(View.GONE);
            }
            else
            {
                icon_info_VT.setImageDrawable(getContext().getDrawable(R.drawable.icon_up_arrow));
                info_VT_LL.setVisibility(View.VISIBLE);
            }

        });



        if (CreatingActs.taskItem.getVT_AssetModel() != null)
            VT_AssetModel.setText(CreatingActs.taskItem.getVT_AssetModel().getAssetModel_Name());

        if (CreatingActs.taskItem.getVT_Calibration_Date() != null)
            VT_Calibration_Date.setText(String.valueOf(Utilities.DD_MM_YY_DATE_FORMATTER.format(CreatingActs.taskItem.getVT_Calibration_Date())));


        // The cause row is shown only when both an operation and a cause are stored. If either is
        // missing, it is hidden.
        if (CreatingActs.taskItem.getVT_Operation_ID() != null && CreatingActs.taskItem.getVT_Cause_ID() != null) {
            VT_UnmountCause_LL.setVisibility(View.VISIBLE);
            VT_UnmountCause_btn.setText(Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getVT_Cause_ID().intValue()).getRef_Description());
            VT_UnmountCause_btn.setBackgroundResource(R.drawable.rounded_corner_blue);
        } else
            VT_UnmountCause_LL.setVisibility(View.GONE);

        // Tapping the operation while the cause row is open cancels the operation: both IDs are
        // cleared in memory and in RequisitionTasks, then the fragment is rebuilt. When the row is
        // closed, the tap only opens it, and nothing is saved until a cause is picked.
        VT_Operation_ID.setOnClickListener(view -> {
            if (CreatingActs.isReadOnly()) return;
            ContentValues values = new ContentValues();
            if (VT_UnmountCause_LL.getVisibility() == View.VISIBLE) {
                VT_UnmountCause_LL.setVisibility(View.GONE);

                // Memory and database are cleared together so that the rebuilt fragment, which
                // reads taskItem, matches the stored row.
                CreatingActs.taskItem.setVT_Operation_ID(null);
                CreatingActs.taskItem.setVT_Cause_ID(null);
                null_VTN();

                CTN_B_LL.setVisibility(View.VISIBLE);

                values.putNull("VT_Operation_ID");
                values.putNull("VT_Cause_ID");

                RepositoryHelper.update("RequisitionTasks", values, " WorkOrder_ID = ? and RequisitionTask_ID = ? ", new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID()) });

                showMessage(getString(R.string.status_changed));
                reCreateMainFragment();
            } else
                VT_UnmountCause_LL.setVisibility(View.VISIBLE);

        });
        VT_UnmountCause_btn.setOnClickListener(view -> {
            if (CreatingActs.isReadOnly()) return;
            if (VT_UnmountCause_recyclerView.getVisibility() == View.VISIBLE)
                VT_UnmountCause_recyclerView.setVisibility(View.GONE);
            else {
                VT_UnmountCause_recyclerView.setVisibility(View.VISIBLE);
                // The scroll is posted so it runs after the newly shown list is laid out. An
                // immediate scroll would use the layout from before the list appeared.
                CreatingActs.main_ScrollView.post(new Runnable() {
                    public void run() {
                        CreatingActs.main_ScrollView.smoothScrollTo(0, VT_UnmountCause_LL.getTop());
                    }
                });
            }
        });

        // Without a status, the status button is hidden and none of its listeners are attached.
        if (CreatingActs.taskItem.getVT_Status_ID() != null) {
            Ref_Reference vt_status = Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getVT_Status_ID());
            VT_Status_ID.setText(vt_status.getRef_Description());
            VT_Status_ID.setVisibility(View.VISIBLE);

            VT_Status_ID.setOnClickListener(view -> {
                if (CreatingActs.isReadOnly()) return;
                if (VT_Status_recyclerView.getVisibility() == View.VISIBLE)
                    VT_Status_recyclerView.setVisibility(View.GONE);
                else
                    VT_Status_recyclerView.setVisibility(View.VISIBLE);
            });

            // Codes 7 and 5 carry a violation. The block shows the violation and photos stored
            // under operation type 117 for this task and user.
            if (vt_status.getRef_Code() == 7 || vt_status.getRef_Code() == 5) {
                violation_LL_VT.setVisibility(View.VISIBLE);
                Violation violation = ViolationsRepository.getViolation(CreatingActs.taskItem.getRequisitionTask_ID(), CreatingActs.taskItem.getUser_ID(), 117);

                type_violation_VT.setText(violation.ViolationType_Name);

                if (violation.getIsConsumerGuilt()){
                    consumer_fault_VT.setText(getString(R.string.yes));
                } else {
                    consumer_fault_VT.setText(getString(R.string.no));
                }

                violation_comment_VT.setText(violation.getViolation_Description());

                List<TaskPhoto> taskPhotoList = PhotoRepository.getListTaskPhoto(CreatingActs.taskItem.getRequisitionTask_ID(), CreatingActs.taskItem.getUser_ID(), 117);
                PhotoAdaper photoAdaper = new PhotoAdaper(taskPhotoList);
                recyclerViewPhoto_VT.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                recyclerViewPhoto_VT.setAdapter(photoAdaper);
                // The row is deleted from RequisitionTask_Photos before it leaves the list. A
                // thrown delete therefore leaves the list as it was and shows the exception
                // message.
                photoAdaper.setOnItemClickListener(position -> {
                    if (CreatingActs.isReadOnly()) return;
                    try {
                        RepositoryHelper.delete("RequisitionTask_Photos", "Photo_ID=? ",
                                new String[]{String.valueOf(taskPhotoList.get(position).getPhoto_ID())});
                        taskPhotoList.remove(position);
                        photoAdaper.notifyItemRemoved(position);

                    } catch (Exception e) {
                        showMessage(e.getMessage());
                    }
                });
                VT_Status_ID.setBackgroundResource(R.drawable.rounded_corner_red);
            } else if (vt_status.getRef_Code() == 9) {
                violation_LL_VT.setVisibility(View.GONE);
                VT_Status_ID.setBackgroundResource(R.drawable.rounded_corner_green);
            } else if (vt_status.getRef_Code() == 4) {
                VT_UnmountCause_LL.setVisibility(View.GONE);
                VT_Operation_LL.setVisibility(View.GONE);
                VT_Status_ID.setBackgroundResource(R.drawable.rounded_corner_red);
            } else {
                VT_Status_ID.setBackgroundResource(R.drawable.rounded_corner_red);
            }

            // The current status ID and the code list "4,5,7,8,9,10" are passed to the query that
            // fills the status choices under 61.
            List<Ref_Reference> refReferences_VT_Status_ID_recyclerView = Ref_ReferenceRepository.getListRef_Reference_By_Parent_Reference_ID_not_1_Ref_Reference(61, vt_status.getReference_ID().intValue(), "4,5,7,8,9,10");
            ButtonAdapter adapterMDC_VT_Status = new ButtonAdapter(refReferences_VT_Status_ID_recyclerView);
            VT_Status_recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            VT_Status_recyclerView.setAdapter(adapterMDC_VT_Status);
            adapterMDC_VT_Status.setOnItemClickListener(new ButtonAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (CreatingActs.isReadOnly()) return;
                    // Choosing code 7 or 5 saves nothing here. ViolationActivity is started with
                    // request code 117, and the result comes back to the host activity, not to
                    // this fragment.
                    if (refReferences_VT_Status_ID_recyclerView.get(position).getRef_Code() == 7 ||
                            refReferences_VT_Status_ID_recyclerView.get(position).getRef_Code() == 5) {

                        // Here view is the fragment field, because this callback takes only a
                        // position and has no view parameter of its own.
                        Intent intent = new Intent((Activity) view.getContext(), ViolationActivity.class);

                        intent.putExtra("Ref_References", ((Serializable) refReferences_VT_Status_ID_recyclerView.get(position)));
                        intent.putExtra("Title_Violation", getString(R.string.VT));
                        intent.putExtra("Parent_Reference_ID", 92);
                        intent.putExtra("OperationType_ID", 117);
                        ((Activity) view.getContext()).startActivityForResult(intent, 117);
                    } else {
                        CreatingActs.taskItem.setVT_Status_ID(refReferences_VT_Status_ID_recyclerView.get(position).getReference_ID());
                        ContentValues values = new ContentValues();
                        // Code 4 also drops the operation and cause, written in the same update as
                        // the new status.
                        if (refReferences_VT_Status_ID_recyclerView.get(position).getRef_Code() == 4) {
                            CreatingActs.taskItem.setVT_Operation_ID(null);
                            CreatingActs.taskItem.setVT_Cause_ID(null);
                            null_VTN();
                            values.putNull("VT_Operation_ID");
                            values.putNull("VT_Cause_ID");
                        }
                        values.put("VT_Status_ID", CreatingActs.taskItem.getVT_Status_ID());
                        RepositoryHelper.update("RequisitionTasks", values, " WorkOrder_ID = ? and RequisitionTask_ID = ? ", new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID()) });

                        // Any other status removes the stored violation for operation type 117, so
                        // leaving 7 or 5 discards it. This delete keys on MyApplication's user,
                        // while the display reads taskItem's user.
                        RepositoryHelper.delete("RequisitionTask_Violations", "RequisitionTask_ID=? and User_ID=? and OperationType_ID=?",
                                new String[]{String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID()), String.valueOf(MyApplication.getUser_2().getUser_ID()), String.valueOf(117)});
                        showMessage(getString(R.string.status_changed));
                        reCreateMainFragment();
                    }
                }
            });
            icon_violation_VT.setOnClickListener(view -> {
                if (CreatingActs.isReadOnly()) return;

                // The lambda parameter named view shadows the fragment field, so this.view is
                // needed to reach the fragment's own view and its context.
                Intent intent = new Intent((Activity) this.view.getContext(), ViolationActivity.class);
                intent.putExtra("Ref_References", vt_status);
                intent.putExtra("Title_Violation", getString(R.string.VT));
                intent.putExtra("OperationType_ID", 117);
                intent.putExtra("Parent_Reference_ID", 92);
                ((Activity) this.view.getContext()).startActivityForResult(intent, 117);
            });

        } else {
            VT_Status_ID.setVisibility(View.GONE);
        }

        // The operation row needs a VT ID, an asset model and a status whose code is not 4.
        if (CreatingActs.taskItem.getVT_ID() != null && CreatingActs.taskItem.getVT_AssetModel() != null && Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getVT_Status_ID().intValue()).getRef_Code() != 4) {
            VT_Operation_LL.setVisibility(View.VISIBLE);
            CTN_B_LL.setVisibility(View.GONE);

            // The label always comes from the code 3 reference under parent 62, the same reference
            // whose ID is stored as the operation when a cause is picked.
            VT_Operation_ID.setText(
                    Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(62, 3).getRef_Description());

            if (CreatingActs.taskItem.getVT_Operation_ID() != null) {
                CTN_B_LL.setVisibility(View.VISIBLE);



                VT_Operation_ID.setBackgroundResource(R.drawable.rounded_corner_blue);

            } else {
                // With no operation stored, the CTN_B block's data is cleared.
                delete_CTN_B_LL();
                VT_Operation_ID.setBackgroundResource(R.drawable.rounded_corner);
            }

        } else VT_Operation_LL.setVisibility(View.GONE);

        List<Ref_Reference> refReferences_VT_UnmountCause_recyclerView;
        // With a cause stored, its ID goes to the query along with -14 and "100". Without one, the
        // plain list under -14 is loaded.
        if (CreatingActs.taskItem.getVT_Cause_ID() != null)
            refReferences_VT_UnmountCause_recyclerView = Ref_ReferenceRepository.getListRef_Reference_By_Parent_Reference_ID_not_1_Ref_Reference(-14, CreatingActs.taskItem.getVT_Cause_ID().intValue(), null, "100");
        else
            refReferences_VT_UnmountCause_recyclerView = Ref_ReferenceRepository.getListRef_Reference_By_Parent_Reference_ID(-14, null, "100");

        ButtonAdapter adapterMDC_UnmountCause = new ButtonAdapter(refReferences_VT_UnmountCause_recyclerView);
        VT_UnmountCause_recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        VT_UnmountCause_recyclerView.setAdapter(adapterMDC_UnmountCause);
        adapterMDC_UnmountCause.setOnItemClickListener(new ButtonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (CreatingActs.isReadOnly()) return;
                ContentValues values = new ContentValues();
                // Picking a cause also sets the operation to the code 3 reference under parent 62.
                // Cause and operation are therefore always stored as a pair, which the unmount
                // cause row check relies on.
                CreatingActs.taskItem.setVT_Cause_ID(refReferences_VT_UnmountCause_recyclerView.get(position).getReference_ID());
                CreatingActs.taskItem.setVT_Operation_ID(Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(62, 3).getReference_ID());
                values.put("VT_Cause_ID", CreatingActs.taskItem.getVT_Cause_ID());
                values.put("VT_Operation_ID", CreatingActs.taskItem.getVT_Operation_ID());

                RepositoryHelper.update("RequisitionTasks", values, " WorkOrder_ID = ? and RequisitionTask_ID = ? ", new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID()) });

                // Any cause change clears the CTN_B block before the fragment is rebuilt.
                delete_CTN_B_LL();
                showMessage(getString(R.string.status_changed));
                reCreateMainFragment();
            }
        });
    }


}
