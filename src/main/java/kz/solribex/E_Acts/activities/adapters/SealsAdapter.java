/*
 * Shows the seals of a requisition task and writes the user's edits straight back to the
 * RequisitionTask_Seals table. On bind, a seal whose status id is null, or whose status code is
 * not one of 6, 7, 10 or 14, is reset to code 10 and saved. Code 10 shows green with no violation
 * block; any other code shows red, with violation details and a photo strip. Tapping the status
 * toggles a picker of the other allowed statuses: code 10 clears the seal's violation and photos,
 * and any other code opens ViolationActivity for a result. A disconnect toggle and a reason
 * spinner write the operation and cause columns, and every edit handler returns early when
 * CreatingActs.isReadOnly() is true.
 */
package kz.solribex.E_Acts.activities.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.activities.CreatingActs;
import kz.solribex.E_Acts.activities.ViolationActivity;
import kz.solribex.E_Acts.db.PhotoRepository;
import kz.solribex.E_Acts.db.Ref_ReferenceRepository;
import kz.solribex.E_Acts.db.SealRepository;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.Ref_Reference;
import kz.solribex.E_Acts.entities.Seal;
import kz.solribex.E_Acts.entities.TaskPhoto;

public class SealsAdapter extends RecyclerView.Adapter<SealsAdapter.SealsViewHolder> {

    private List<Seal> sealList;
    /**
     * Loaded once per adapter. Its description labels the disconnect toggle on every row, and its
     * id is what the toggle writes as Seal_Operation_ID.
     */
    private Ref_Reference ref_disconnect;

    public SealsAdapter(List<Seal> sealsList) {
        this.sealList = sealsList;
        this.ref_disconnect = SealRepository.getSeal_Operation_ID_Disconnect();
    }
    public static class SealsViewHolder extends RecyclerView.ViewHolder {
        TextView Seal_Number;
        TextView SealSeat_ID;
        TextView Seal_Status_ID;
        TextView Seal_Operation_ID;

        TextView type_violation;
        TextView consumer_fault;
        ImageView icon_violation;
        RecyclerView requisition_recyclerViewPhoto;
        RecyclerView Seal_Status_ID_RecyclerView;
        TextView violation_comment;
        LinearLayout violation_LL;
        Spinner spinner_seal_reason;
        /**
         * Found by the id seal_layout_reason. It is shown only while the seal has an operation
         * set.
         */
        LinearLayout disconect_LL;

        LinearLayout seal_layout_old;
        LinearLayout seal_layout_new;

        public SealsViewHolder(View viewHolder) {
            super(viewHolder);
            Seal_Number = viewHolder.findViewById(R.id.Seal_Number);
            SealSeat_ID = viewHolder.findViewById(R.id.SealSeat_ID);
            Seal_Status_ID = viewHolder.findViewById(R.id.Seal_Status_ID);
            Seal_Operation_ID = viewHolder.findViewById(R.id.Seal_Operation_ID);

            type_violation = viewHolder.findViewById(R.id.type_violation);
            consumer_fault = viewHolder.findViewById(R.id.consumer_fault);
            icon_violation = viewHolder.findViewById(R.id.icon_violation);
            requisition_recyclerViewPhoto = viewHolder.findViewById(R.id.requisition_recyclerViewPhoto);
            Seal_Status_ID_RecyclerView = viewHolder.findViewById(R.id.Seal_Status_ID_RecyclerView);
            violation_comment = viewHolder.findViewById(R.id.violation_comment);
            violation_LL = viewHolder.findViewById(R.id.violation_LL);
            spinner_seal_reason = viewHolder.findViewById(R.id.spinner_seal_reason);
            disconect_LL = viewHolder.findViewById(R.id.seal_layout_reason);

            seal_layout_old = viewHolder.findViewById(R.id.seal_layout_old);
            seal_layout_new = viewHolder.findViewById(R.id.seal_layout_new);

        }
    }
    @Override
    public SealsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_seal, parent, false);
        return new SealsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SealsViewHolder holder, int position) {
        // Used both as the OperationType_ID filter for this seal's photo and violation rows and as
        // the request code for startActivityForResult, so violation results come back under this
        // code.
        int OperationType_ID = CreatingActs.REQUEST_CODE_ViolationSeal;
        // These codes play two roles: a status with one of them is kept as it is on bind, and only
        // these codes are offered in the status picker.
        Integer[] CODES_UNTOUCHED = new Integer[]{6, 7, 10,14};
        // Set on every bind, so a recycled holder always starts with the old layout shown and the
        // new one hidden.
        holder.seal_layout_old.setVisibility(View.VISIBLE);
        holder.seal_layout_new.setVisibility(View.GONE);
        Seal seal = sealList.get(position);

        // For example, a seal with status code 3 is changed to code 10. Reference group 42 is
        // searched for code 10, the found id and description are copied onto the seal, and the row
        // is updated. This relies on group 42 having a code-10 entry, because the result is used
        // without a null check.
        if(seal.Seal_Status_ID == null ||  !Arrays.asList(CODES_UNTOUCHED).contains(seal.Seal_Status_Code)) {
            seal.Seal_Status_Code = 10;
            Ref_Reference rr = Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(42, seal.Seal_Status_Code);

            seal.Seal_Status_ID = rr.getReference_ID();
            seal.Seal_Status_Name = rr.getRef_Description();

            String query = "update RequisitionTask_Seals "
                    + "set Seal_Status_ID = " + seal.Seal_Status_ID  + " "
                    + "where RequisitionTask_ID=" +  seal.RequisitionTask_ID + " "
                    + "and User_ID=" + seal.User_ID + " "
                    + "and Seal_ID=" + seal.Seal_ID;
            RepositoryHelper.executeNonQuery( query) ;
        }

        holder.Seal_Status_ID.setText(seal.Seal_Status_Name);
        // Shows or hides the picker list built below. In read-only mode the tap does nothing.
        holder.Seal_Status_ID.setOnClickListener((view) -> {

            if (CreatingActs.isReadOnly())
                return;

            if (holder.Seal_Status_ID_RecyclerView.getVisibility() == View.VISIBLE)
                holder.Seal_Status_ID_RecyclerView.setVisibility(View.GONE);
            else
                holder.Seal_Status_ID_RecyclerView.setVisibility(View.VISIBLE);

        });

        holder.Seal_Status_ID.setVisibility(View.VISIBLE);
        if (seal.Seal_Status_Code == 10){
            holder.Seal_Status_ID.setBackgroundResource(R.drawable.rounded_corner_green);
            holder.violation_LL.setVisibility(View.GONE);
        } else {
            holder.Seal_Status_ID.setBackgroundResource(R.drawable.rounded_corner_red);

            // The red branch shows violation details only when a Violation object is attached to
            // the seal.
            if (seal.Violation != null){
                holder.violation_LL.setVisibility(View.VISIBLE);

                holder.type_violation.setText(seal.Violation.ViolationType_Name);
                // IsConsumerGuilt has three states: true shows yes, false shows no, and null shows
                // empty text.
                if (seal.Violation.IsConsumerGuilt != null) {
                    if (seal.Violation.IsConsumerGuilt) {
                        holder.consumer_fault.setText(holder.itemView.getResources().getString(R.string.yes));
                    } else {
                        holder.consumer_fault.setText(holder.itemView.getResources().getString(R.string.no));
                    }
                } else {
                    holder.consumer_fault.setText("");
                }
                holder.violation_comment.setText(seal.Violation.Violation_Description);

                // Loads only the photos that match this task, user, seal and OperationType_ID.
                List<TaskPhoto> listTaskPhoto = PhotoRepository.getListTaskPhoto(seal.RequisitionTask_ID, seal.User_ID, OperationType_ID, seal.Seal_ID);
                PhotoAdaper photoAdapter = new PhotoAdaper(listTaskPhoto);
                holder.requisition_recyclerViewPhoto.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
                holder.requisition_recyclerViewPhoto.setAdapter(photoAdapter);
                // Deletes the database row first and then removes the photo from the local list.
                // If the delete throws, the message is shown as a toast and the list stays as it
                // was, so the strip and the table still agree.
                photoAdapter.setOnItemClickListener(pos -> {
                    if (CreatingActs.isReadOnly())
                        return;

                    try {
                        RepositoryHelper.delete( "RequisitionTask_Photos", "Photo_ID=? ", new String[]{String.valueOf(listTaskPhoto.get(pos).getPhoto_ID())});

                        listTaskPhoto.remove(pos);
                        photoAdapter.notifyItemRemoved(pos);
                    } catch (Exception ex) {
                        Toast.makeText(holder.itemView.getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                holder.violation_LL.setVisibility(View.GONE);
            }
        }

        if (seal.Seal_Number != null)
            holder.Seal_Number.setText(seal.Seal_Number);
         else
            holder.Seal_Number.setText("");

        if(seal.SealSeat_ID != null && seal.SealSeat_Name != null) {
            holder.SealSeat_ID.setVisibility(View.VISIBLE);
            holder.SealSeat_ID.setText(seal.SealSeat_Name);
        } else
            holder.SealSeat_ID.setVisibility(View.GONE);

        // Builds the picker from reference group 42. It leaves out the seal's current status id
        // and keeps only the allowed codes. For example, with the current status at code 10 and
        // group 42 holding codes 6, 7, 10, 14 and 20, the picker shows 6, 7 and 14.
        final List<Ref_Reference> listRef_Reference_By_Parent_Reference_ID = Ref_ReferenceRepository.getListRef_Reference_By_Parent_Reference_ID(42);
        final List<Ref_Reference> filteredReferences_RecyclerView = new ArrayList<>();

        for (Ref_Reference ref_ref:listRef_Reference_By_Parent_Reference_ID) {
            Integer ref_code = ref_ref.getRef_Code();

            if (!Objects.equals(seal.Seal_Status_ID, ref_ref.getReference_ID())) {
                // Проверяем, есть ли ref_code в списке разрешенных значений
                if (Arrays.asList(CODES_UNTOUCHED).contains(ref_code)) {
                    // Добавляем объект в отфильтрованный список
                    filteredReferences_RecyclerView.add(ref_ref);
                }
            }
        }

        // A new picker adapter is made on each bind, so its choices always match the seal's
        // current status.
        ButtonAdapter listAdaperStatus2 = new ButtonAdapter(filteredReferences_RecyclerView);
        holder.Seal_Status_ID_RecyclerView.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext()));
        holder.Seal_Status_ID_RecyclerView.setAdapter(listAdaperStatus2);
        listAdaperStatus2.setOnItemClickListener(new ButtonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position1) {

                if (CreatingActs.isReadOnly())
                    return;

                holder.Seal_Status_ID_RecyclerView.setVisibility(View.GONE);

                // Fetches the seal again using the position captured at bind time.
                Seal seal1 =  sealList.get(position);

                // Choosing code 10 saves the new status with a parameterized update. It then
                // deletes this seal's photo and violation rows for OperationType_ID and clears the
                // violation fields held in memory. notifyDataSetChanged then redraws the row green
                // with no violation block.
                if (filteredReferences_RecyclerView.get(position1).getRef_Code() == 10) {
                    seal1.Seal_Status_ID = filteredReferences_RecyclerView.get(position1).getReference_ID();
                    seal1.Seal_Status_Name = filteredReferences_RecyclerView.get(position1).getRef_Description();
                    seal1.Seal_Status_Code = filteredReferences_RecyclerView.get(position1).getRef_Code();
                    RepositoryHelper.executeNonQuery("update RequisitionTask_Seals set Seal_Status_ID = ? " +
                                    "where RequisitionTask_ID = ? and User_ID = ? and Seal_ID = ?",
                            new Object[]{ seal1.Seal_Status_ID, seal1.RequisitionTask_ID, seal1.User_ID, seal1.Seal_ID });

                    RepositoryHelper.delete( "RequisitionTask_Photos",   "RequisitionTask_ID =? " +
                                    " and User_ID =? and Seal_ID =? and OperationType_ID =? ",
                            new String[]{ String.valueOf(seal1.RequisitionTask_ID),  String.valueOf(seal1.User_ID), String.valueOf(seal1.Seal_ID), String.valueOf(OperationType_ID) });

                    RepositoryHelper.delete( "RequisitionTask_Violations",   "RequisitionTask_ID =? " +
                                    " and User_ID =? and Seal_ID =? and OperationType_ID =? ",
                            new String[]{ String.valueOf(seal1.RequisitionTask_ID),  String.valueOf(seal1.User_ID), String.valueOf(seal1.Seal_ID), String.valueOf(OperationType_ID) });
                    seal1.Violation = null;
                    seal1.Violation_ID = null;

                    notifyDataSetChanged();
                }else{
                    // The casts need the row's context to be an Activity, because
                    // startActivityForResult is called on it.
                    Intent intent = new Intent((Activity) holder.itemView.getContext(), ViolationActivity.class);
                    // For other codes the status is not changed here. The chosen reference travels
                    // in the Intent as a Serializable extra.
                    intent.putExtra("Ref_References", filteredReferences_RecyclerView.get(position1));
                    intent.putExtra("Title_Violation",  holder.itemView.getContext().getString(R.string.seal));
                    intent.putExtra("OperationType_ID",  OperationType_ID);
                    // The same extras are sent from the violation icon below.
                    intent.putExtra("Parent_Reference_ID",  90);
                    intent.putExtra("Seal_ID",  seal1.Seal_ID.toString());

                    ((Activity) holder.itemView.getContext()).startActivityForResult(intent, OperationType_ID);
                }
            }
        });

        // Seal_Operation_ID
        holder.Seal_Operation_ID.setVisibility(View.VISIBLE);
        // The label always comes from ref_disconnect. A non-null Seal_Operation_ID turns the
        // background blue and shows the reason layout.
        holder.Seal_Operation_ID.setText(ref_disconnect.getRef_Description());
        if (seal.Seal_Operation_ID != null) {
            holder.Seal_Operation_ID.setBackgroundResource(R.drawable.rounded_corner_blue);
            holder.disconect_LL.setVisibility(View.VISIBLE);
        }
        else{
            holder.Seal_Operation_ID.setBackgroundResource(R.drawable.rounded_corner);
            holder.disconect_LL.setVisibility(View.GONE);
        }

        // Index 0 of the spinner is a prompt string, and the descriptions of reference group 109
        // follow in list order. So spinner index i maps to ref_list_reasons.get(i - 1); for
        // example, i = 3 picks list entry 2.
        final List<Ref_Reference> ref_list_reasons = Ref_ReferenceRepository.getListRef_Reference_By_Parent_Reference_ID(109);
        List<String> spinner_reasons = new ArrayList<>();
        spinner_reasons.add(holder.itemView.getContext().getString(R.string.reason));
        for (Ref_Reference ref_reference : ref_list_reasons)
            spinner_reasons.add(ref_reference.getRef_Description());

        //CreateSpinner
        ArrayAdapter<String> adapter = new ArrayAdapter<>(holder.itemView.getContext(), android.R.layout.simple_spinner_item, spinner_reasons);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        holder.spinner_seal_reason.setAdapter(adapter);

        holder.spinner_seal_reason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)  {

                // Android's Spinner also reports its first selection after layout, so this write
                // can run during binding without any user tap.
                if (CreatingActs.isReadOnly())
                    return;

                // Index 0 (the prompt) clears only Seal_Cause_ID; the cause name and code keep
                // their earlier values.
                if (i > 0){
                    Ref_Reference ref_reference = ref_list_reasons.get(i-1) ;
                    seal.Seal_Cause_ID = ref_reference.getReference_ID();
                    seal.Seal_Cause_Name = ref_reference.getRef_Description();
                    seal.Seal_Cause_Code = ref_reference.getRef_Code();
                }else{
                    seal.Seal_Cause_ID = null;
                }

                // A null cause is written into the text as the word null, which SQL reads as NULL.
                // Status_ID is set to 1 on every call.
                String query = "update RequisitionTask_Seals "
                        + "set    Seal_Cause_ID = " + seal.Seal_Cause_ID + ", "
                        + "  Status_ID = 1 "
                        + "where    RequisitionTask_ID="+seal.RequisitionTask_ID + " "
                        + "    and User_ID=" + seal.User_ID + " "
                        + "    and Seal_ID=" + seal.Seal_ID;
                RepositoryHelper.executeNonQuery(query);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Restores the saved cause by finding its position in the reason list and adding one to
        // skip the prompt. If the cause id is not in the list, the prompt stays selected.
        if (seal.Seal_Cause_ID != null){
            int index = -1;
            for (int i = 0; i < ref_list_reasons.size(); i++) {
                if (ref_list_reasons.get(i).getReference_ID().equals(seal.Seal_Cause_ID)) {
                    index = i;
                    break;
                }
            }

            if (index >= 0) {
                holder.spinner_seal_reason.setSelection(index + 1);
            }
        }

        // ОБРАБОТКИ !
        holder.Seal_Operation_ID.setOnClickListener((view) -> {

            if (CreatingActs.isReadOnly())
                return;

            // If an operation is set, the tap clears both the operation and the cause, in memory
            // and in the table. Otherwise it sets the operation to ref_disconnect's id. The
            // refresh at the end then redraws the background and the reason layout.
            Seal seal1 = sealList.get(position);
            if (seal1.Seal_Operation_ID != null) {
                seal1.Seal_Operation_ID = null;
                seal1.Seal_Cause_ID = null;

                String query = "update RequisitionTask_Seals "
                        + "set Seal_Operation_ID = null, Seal_Cause_ID = null "
                        + "where RequisitionTask_ID="+seal1.RequisitionTask_ID + " "
                        + "and User_ID=" + seal1.User_ID + " "
                        + "and Seal_ID=" + seal1.Seal_ID;
                RepositoryHelper.executeNonQuery( query) ;

            }else {
                seal1.Seal_Operation_ID = ref_disconnect.getReference_ID();

                String query = "update RequisitionTask_Seals "
                        + "set Seal_Operation_ID = " + seal1.Seal_Operation_ID  + " "
                        + "where RequisitionTask_ID="+seal1.RequisitionTask_ID + " "
                        + "and User_ID=" + seal1.User_ID + " "
                        + "and Seal_ID=" + seal1.Seal_ID;
                RepositoryHelper.executeNonQuery( query) ;
                holder.disconect_LL.setVisibility(View.VISIBLE);
            }
            this.notifyDataSetChanged();
        });

        // Opens ViolationActivity with the reference of the seal's current status and the same
        // extras as the picker path.
        holder.icon_violation.setOnClickListener((view) -> {
            if (CreatingActs.isReadOnly())
                return;

            Seal seal1 = sealList.get(position);
            Ref_Reference ref_ref = Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(seal1.Seal_Status_ID);

            Intent intent = new Intent((Activity) holder.itemView.getContext(), ViolationActivity.class);
            intent.putExtra("Ref_References", ref_ref);
            intent.putExtra("Title_Violation",  holder.itemView.getContext().getString(R.string.seal));
            intent.putExtra("OperationType_ID",  OperationType_ID);
            intent.putExtra("Parent_Reference_ID",  90);
            intent.putExtra("Seal_ID",  seal1.Seal_ID.toString());

            ((Activity) holder.itemView.getContext()).startActivityForResult(intent, OperationType_ID);
        });
    }



    @Override
    public int getItemCount() {
        // Reads the list given to the constructor, so changes made to that list show up after a
        // notify.
        return sealList.size();
    }

}
