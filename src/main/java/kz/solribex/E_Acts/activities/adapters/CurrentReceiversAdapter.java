/*
 * Binds each current receiver record to an editable row: a type chosen from a reference list, plus
 * power, count and service hours, with a live power × count total. On save, the row's values are
 * written to the RequisitionTask_CurrentReceivers table. The save button's text colour tracks
 * unsaved state: any edit turns it red, and a fully filled record on bind or a successful save
 * turns it green. Save and delete results go to the OnItemClickListener set through
 * setOnItemClickListener. The spinner, save and delete handlers do nothing while
 * CreatingActs.isReadOnly() is true. Rows are recycled, so each bind detaches the previous total
 * watcher before attaching a new one.
 */
package kz.solribex.E_Acts.activities.adapters;

import android.content.ContentValues;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.Utilities;
import kz.solribex.E_Acts.activities.CreatingActs;
import kz.solribex.E_Acts.activities.utils.RangeInputFilter;
import kz.solribex.E_Acts.db.CurrentReceiversRepository;
import kz.solribex.E_Acts.db.Ref_ReferenceRepository;
import kz.solribex.E_Acts.db.helpers.CurrentReceiversColumnNames;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.CurrentReceiver;
import kz.solribex.E_Acts.entities.Ref_Reference;

public class CurrentReceiversAdapter extends RecyclerView.Adapter<CurrentReceiversAdapter.CurrentReceiversViewHolder> {
    /**
     * The adapter reads this list by position and holds no copy of it, so the caller must keep it
     * in step with any notify calls.
     */
    private List<CurrentReceiver> currentReceiverList;

    /**
     * Scratch values written by the total watcher of whichever row is being edited; every row
     * shares them rather than keeping its own.
     */
    Double powerValue = null;
    Double countValue = null;

    /**
     * Receives delete clicks and post-save notifications; while it is null, those notifications
     * are skipped.
     */
    private OnItemClickListener listener;

    public CurrentReceiversAdapter(List<CurrentReceiver> currentReceiverList) {
        this.currentReceiverList = currentReceiverList;
    }

    @NonNull
    @Override
    public CurrentReceiversAdapter.CurrentReceiversViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_current_receiver, parent, false);
        return new CurrentReceiversViewHolder(view);    }

    @Override
    public void onBindViewHolder(@NonNull CurrentReceiversAdapter.CurrentReceiversViewHolder holder, int position) {
        // The click and watcher closures below capture this item and the bound position. Clicks
        // therefore act on the record as it was at bind time.
        CurrentReceiver currentReceiver = currentReceiverList.get(position);

        // A recycled holder still carries the watcher from its previous item; without this
        // removal, typing would update that item's total as well.
        if (holder.textWatcher != null) {
            holder.Power_Value.removeTextChangedListener(holder.textWatcher);
            holder.Count_Value.removeTextChangedListener(holder.textWatcher);
        }
        // Clearing happens after the old watcher is gone, so the previous item's total is not
        // recomputed. Fields left empty here stay empty when the record is incomplete.
        holder.Power_Value.setText(null);
        holder.Count_Value.setText(null);
        holder.ServiceHours_Count.setText(null);
        holder.total_tv.setText(null);

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any keystroke marks the row as unsaved by turning the save button red.
                holder.btn_save.setTextColor(holder.itemView.getResources().getColor(R.color.red));
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both fields are re-read on every change to either one, so the total always
                // reflects the current contents of both boxes.
                if(!holder.Power_Value.getText().toString().isEmpty()){
                    try {
                        // A comma decimal separator is accepted: "2,5" becomes "2.5" and parses as
                        // 2.5. Unparseable text counts as no value.
                        powerValue = Double.parseDouble(holder.Power_Value.getText().toString().replace(',','.'));
                    } catch (NumberFormatException e) {
                        powerValue = null;
                    }
                }
                else{
                    powerValue = null;
                }
                if(!holder.Count_Value.getText().toString().isEmpty()){
                    try {
                        countValue = Double.parseDouble(holder.Count_Value.getText().toString().replace(',','.'));
                    } catch (NumberFormatException e) {
                        countValue = null;
                    }
                }
                else{
                    countValue = null;
                }

                // Example: power 2.5 and count 4 show "10.0" and store 10.0 as the item's total.
                // If either value is missing, only the text is cleared, and the stored total keeps
                // its last value.
                if(powerValue!=null && countValue!=null){
                    holder.total_tv.setText(String.valueOf(powerValue*countValue));
                    currentReceiver.setTotal_Power_Value(powerValue*countValue);
                }
                else
                {
                    holder.total_tv.setText(null);
                }
            }
        };

        // The same watcher serves both fields and is remembered on the holder so the next bind can
        // detach it.
        holder.Power_Value.addTextChangedListener(textWatcher);
        holder.Count_Value.addTextChangedListener(textWatcher);
        holder.textWatcher = textWatcher;

        // This watcher only flags unsaved edits; service hours take no part in the total.
        holder.ServiceHours_Count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                holder.btn_save.setTextColor(holder.itemView.getResources().getColor(R.color.red));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The filter is given the bounds 1.0 and 24.0 for the hours field.
        holder.ServiceHours_Count.setFilters(new InputFilter[] { new RangeInputFilter(1.0, 24.0)});


        // Stored values are shown only when all three are non-null and non-zero; otherwise the
        // fields stay blank. Setting them fires the watchers, which compute the total and turn the
        // button red.
        if(currentReceiver.getPower_Value()!=null && currentReceiver.getPower_Value()!=0
                && currentReceiver.getCount_Value()!=null && currentReceiver.getCount_Value()!=0
                && currentReceiver.getServiceHours_Count()!=null && currentReceiver.getServiceHours_Count()!=0
        ){
            holder.Power_Value.setText(String.valueOf(currentReceiver.getPower_Value()));
            holder.Count_Value.setText(String.valueOf(currentReceiver.getCount_Value()));
            holder.ServiceHours_Count.setText(String.valueOf(currentReceiver.getServiceHours_Count()));
            // This runs after the setText calls so it overrides the red set by their watchers; a
            // fully stored record shows as saved.
            holder.btn_save.setTextColor(holder.itemView.getResources().getColor(R.color.green));
        }

        // 22 is the parent reference of the current receiver types
        List<Ref_Reference> list_CurrentReceiverType_ID = Ref_ReferenceRepository.getListRef_Reference_By_Parent_Reference_ID(22);
        // Index 0 holds a prompt, so spinner position i maps to reference list index i - 1. For
        // example, the third reference appears at spinner position 3.
        List<String>  spinneList = new ArrayList<>();
        spinneList.add(holder.itemView.getContext().getString(R.string.select_current_collector));
        for (Ref_Reference refReference : list_CurrentReceiverType_ID) {
            spinneList.add(refReference.getRef_Description());
        }
        ArrayAdapter<String> spinneDataAdapter = new ArrayAdapter<>(holder.itemView.getContext(), android.R.layout.simple_spinner_item, spinneList);
        spinneDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        holder.spiner_CurrentReceiverType_ID.setAdapter(spinneDataAdapter);
        // The listener is attached before setSelection below, so the selection made during binding
        // also passes through it.
        holder.spiner_CurrentReceiverType_ID.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                if (CreatingActs.isReadOnly()) {
                    return;
                }
                // Position 0 is the prompt and leaves the stored type unchanged.
                if (i > 0) {
                    // The button turns red only when the type is unset or differs from the choice.
                    // Re-selecting the stored type during binding therefore keeps a saved row
                    // green.
                    if (currentReceiver.getCurrentReceiverType_ID() == null || currentReceiver.getCurrentReceiverType_ID() == 0 || currentReceiver.getCurrentReceiverType_ID() != null && !Objects.equals(currentReceiver.getCurrentReceiverType_ID(), list_CurrentReceiverType_ID.get(i - 1).getReference_ID())) {
                        holder.btn_save.setTextColor(holder.itemView.getResources().getColor(R.color.red));
                    }
                    currentReceiver.setCurrentReceiverType_ID(list_CurrentReceiverType_ID.get(i - 1).getReference_ID());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // -1 means no stored type or no matching reference; the spinner then stays on the prompt.
        int selectCurrentReceiverTypeIndex = -1;
        if (currentReceiver.getCurrentReceiverType_ID() != null && currentReceiver.getCurrentReceiverType_ID() != 0) {
            for (int i = 0; i < list_CurrentReceiverType_ID.size(); i++) {
                if (list_CurrentReceiverType_ID.get(i).getReference_ID().equals(currentReceiver.getCurrentReceiverType_ID())) {
                    selectCurrentReceiverTypeIndex = i;
                    break;
                }
            }
        }
        // The + 1 skips the prompt entry at spinner position 0.
        if(selectCurrentReceiverTypeIndex>=0)
            holder.spiner_CurrentReceiverType_ID.setSelection(selectCurrentReceiverTypeIndex + 1);


        holder.btn_save.setOnClickListener(view -> {
            if (CreatingActs.isReadOnly()) {
                return;
            }
            // A type must be set and all three text fields must be non-empty; otherwise only the
            // fill-fields toast appears and nothing is written.
            if (currentReceiver.getCurrentReceiverType_ID() != null
                    && !holder.Power_Value.getText().toString().isEmpty()
                    && !holder.Count_Value.getText().toString().isEmpty()
                    && !holder.ServiceHours_Count.getText().toString().isEmpty()) {
                        // The values are taken from the text fields, not from the shared parsed
                        // fields; power accepts a comma, while count and hours are read as
                        // integers.
                        currentReceiver.setPower_Value(Double.valueOf(holder.Power_Value.getText().toString().replace(',', '.')));
                        currentReceiver.setCount_Value(Integer.valueOf(holder.Count_Value.getText().toString()));
                        currentReceiver.setServiceHours_Count(Integer.valueOf(holder.ServiceHours_Count.getText().toString()));
                        // Each save stores status 3 on the item before it is copied into the row
                        // values.
                        currentReceiver.setStatus_ID(3);

                        ContentValues cv_current_receiver = new ContentValues();
                        cv_current_receiver.put(CurrentReceiversColumnNames.RequisitionTask_ID, currentReceiver.getRequisitionTask_ID());
                        cv_current_receiver.put(CurrentReceiversColumnNames.User_ID, currentReceiver.getUser_ID());
                        cv_current_receiver.put(CurrentReceiversColumnNames.CurrentReceiverType_ID, currentReceiver.getCurrentReceiverType_ID());
                        cv_current_receiver.put(CurrentReceiversColumnNames.Power_Value, currentReceiver.getPower_Value());
                        cv_current_receiver.put(CurrentReceiversColumnNames.Count_Value, currentReceiver.getCount_Value());
                        cv_current_receiver.put(CurrentReceiversColumnNames.ServiceHours_Count, currentReceiver.getServiceHours_Count());
                        cv_current_receiver.put(CurrentReceiversColumnNames.Status_ID, currentReceiver.getStatus_ID());
                        // The creation date is stored as text formatted by
                        // Utilities.YYYY_MM_DD_DATE_FORMATTER.
                        cv_current_receiver.put(CurrentReceiversColumnNames.Date_Create, Utilities.YYYY_MM_DD_DATE_FORMATTER.format(currentReceiver.getDate_Create()));

                        // An existing row with this CurrentReceiver_ID is updated; otherwise a new
                        // row is inserted.
                        if (CurrentReceiversRepository.isExistCurrentReceiver(currentReceiver.getCurrentReceiver_ID())) {
                            RepositoryHelper.update("RequisitionTask_CurrentReceivers",
                                    cv_current_receiver,
                                    CurrentReceiversColumnNames.CurrentReceiver_ID + "=?",
                                    new String[]{String.valueOf(currentReceiver.getCurrentReceiver_ID())}
                            );
                        }
                        else {
                            RepositoryHelper.insert("RequisitionTask_CurrentReceivers", cv_current_receiver);
                        }
                        holder.btn_save.setTextColor(holder.itemView.getResources().getColor(R.color.green));
                        Toast.makeText(view.getContext(), view.getResources().getString(R.string.saved), Toast.LENGTH_SHORT).show();

                // The listener hears about a save only on the successful path, with the position
                // captured at bind time.
                if (listener != null) {
                    listener.onSaveButtonClick(position);
                }
            }
            else {
                Toast.makeText(view.getContext(), view.getResources().getString( R.string.fill_fields), Toast.LENGTH_SHORT).show();
            }
        });

        // Deleting is left entirely to the listener; this adapter neither touches the database nor
        // changes the list here.
        holder.delete_button.setOnClickListener(view -> {
            if (CreatingActs.isReadOnly()) {
                return ;
            }
            if (listener != null) {
                listener.onDeleteButtonClick(position);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return currentReceiverList.size();
    }

    /**
     * Holds the row's views plus the total watcher currently attached, which the next bind uses to
     * detach it.
     */
    public static class CurrentReceiversViewHolder extends RecyclerView.ViewHolder {
        TextView btn_save, total_tv;
        ImageView delete_button;
        EditText Power_Value, Count_Value, ServiceHours_Count;
        Spinner spiner_CurrentReceiverType_ID;
        TextWatcher textWatcher;

        public CurrentReceiversViewHolder(@NonNull View itemView) {
            super(itemView);
            delete_button = itemView.findViewById(R.id.delete_button);
            Power_Value = itemView.findViewById(R.id.Power_Value);
            Count_Value = itemView.findViewById(R.id.Count_Value);
            ServiceHours_Count = itemView.findViewById(R.id.ServiceHours_Count);
            total_tv = itemView.findViewById(R.id.total_tv);
            spiner_CurrentReceiverType_ID = itemView.findViewById(R.id.spiner_CurrentReceiverType_ID);
            btn_save = itemView.findViewById(R.id.btn_save);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
        void onDeleteButtonClick(int position);
        void onSaveButtonClick(int position);
    }
}
