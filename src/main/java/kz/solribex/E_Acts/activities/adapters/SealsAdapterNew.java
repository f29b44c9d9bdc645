/*
 * Shows each Seal in a list as a row with an auto-complete number field, a seat spinner and a
 * delete button. Every user change is written at once to the RequisitionTask_Seals table through
 * RepositoryHelper.executeNonQuery. Each statement finds its row by RequisitionTask_ID, User_ID
 * and the seal's current Seal_ID, so the in-memory Seal_ID is changed in step with every update
 * that rewrites it. The static IsFocusDisabled flag stays raised for all of onBindViewHolder, so
 * the text and focus listeners ignore changes that binding itself makes. The free-seal list on
 * CreatingActs.taskItem supplies the number suggestions and is reloaded after any change that
 * takes or releases a seal.
 */
package kz.solribex.E_Acts.activities.adapters;

import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.activities.CreatingActs;
import kz.solribex.E_Acts.activities.fragments.Seals_Fragment;
import kz.solribex.E_Acts.db.Ref_ReferenceRepository;
import kz.solribex.E_Acts.db.SealRepository;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.Ref_Reference;
import kz.solribex.E_Acts.entities.Seal;
import kz.solribex.E_Acts.entities.StatusFlags;

public class SealsAdapterNew extends RecyclerView.Adapter<SealsAdapterNew.SealsNewViewHolder> {

    /**
     * Held by reference, so removals made here also change the list the caller passed in.
     */
    private List<Seal> sealList;
    /**
     * Public and static, so it is shared by every adapter instance. It records the last bound row
     * with a negative Seal_ID, or the row the user last focused.
     */
    public static int Poistion;
    /**
     * Used to switch the fragment's add buttons when the list empties and to show its messages.
     */
    private Seals_Fragment seals_Fragment;

    // Set while binding so that programmatic text/focus changes are ignored
    public static boolean IsFocusDisabled = false;

    public SealsAdapterNew(List<Seal> sealList, Seals_Fragment seals_Fragment) {
        this.sealList = sealList;
        this.seals_Fragment = seals_Fragment;
    }

    @NonNull
    @Override
    public SealsNewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_seal, parent, false);
        return new SealsNewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SealsNewViewHolder holder, int position) {
        // Raised first because the watcher from this holder's previous bind is still attached when
        // setText runs below; the flag is what keeps it from treating the bound value as typing.
        IsFocusDisabled = true;

        // Set on every bind because holders are reused, so a recycled row could otherwise keep
        // another layout's visibility.
        holder.seal_layout_old.setVisibility(View.GONE);
        holder.seal_layout_new.setVisibility(View.VISIBLE);

        Seal seal = sealList.get(position);

        // Captures the Seal of this bind, so the delete always targets the row bound here, even
        // after later binds.
        holder.button_seal_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CreatingActs.isReadOnly()) {
                    return;
                }

                String sql = "delete from RequisitionTask_Seals where " +
                        "   RequisitionTask_ID = " + seal.RequisitionTask_ID +
                        "   and User_ID = " + seal.User_ID +
                        "   and Seal_ID = " + seal.Seal_ID;
                RepositoryHelper.executeNonQuery(sql);

                // Only a positive ID stands for a seal from the free list, so only then is that
                // list reloaded to offer it again.
                if (seal.Seal_ID > 0) {
                    CreatingActs.taskItem.FreeSeals = SealRepository.getFreeSeals(CreatingActs.taskItem.getWorkOrder_ID(), CreatingActs.taskItem.getUser_ID());
                }

                sealList.remove(seal);
                // Once the last row is gone, the fragment shows its first add button and hides the
                // second.
                if (sealList.size() == 0) {
                    seals_Fragment.btn_add_seals1.setVisibility(View.VISIBLE);
                    seals_Fragment.btn_add_seals2.setVisibility(View.GONE);
                }
                // Rebinds every row, because the positions captured by the listeners of later rows
                // have shifted.
                notifyDataSetChanged();
            }
        });

        // A fresh, empty suggestion adapter per bind; the watcher below refills it on each
        // keystroke.
        ArrayAdapter<String> seal_number_Adapter = new ArrayAdapter<>(holder.itemView.getContext(), android.R.layout.simple_dropdown_item_1line, new ArrayList<>());
        holder.seal_number_new.setAdapter(seal_number_Adapter);
        holder.seal_number_new.setInputType(InputType.TYPE_CLASS_NUMBER);

        // A negative-ID row is marked yellow and takes focus. Other rows are set to white
        // explicitly because a recycled holder may still carry the yellow.
        if (seal.Seal_ID != null && seal.Seal_ID < 0) {
            holder.seal_number_new.setBackgroundColor(Color.YELLOW);
            Poistion = position;
            holder.seal_number_new.requestFocus();
        } else {
            holder.seal_number_new.setBackgroundColor(Color.WHITE);
        }

        holder.seal_number_new.setText(seal.Seal_Number);

        // A finger-down clears the flag so that the focus change following a tap is counted.
        // Returning false lets the field still handle the touch.
        holder.seal_number_new.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    IsFocusDisabled = false;
                }
                return false;
            }
        });

        holder.seal_number_new.setEnabled(!CreatingActs.isReadOnly());
        holder.seal_number_new.setFocusable(!CreatingActs.isReadOnly());

        // Uses the position captured at bind time and updates Poistion only when focus is gained
        // outside binding.
        holder.seal_number_new.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b && !IsFocusDisabled) {
                    Poistion = position;
                }
            }
        });

        // Detaches the watcher from the previous bind, so a recycled holder never runs several
        // watchers, one of them for a seal it no longer shows.
        if (holder.seal_number_watcher != null) {
            holder.seal_number_new.removeTextChangedListener(holder.seal_number_watcher);
        }
        holder.seal_number_watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (CreatingActs.isReadOnly()) {
                    return;
                }

                if (IsFocusDisabled) {
                    return;
                }

                // The row edited is the one this holder currently shows, not the position this
                // watcher was bound with. There is none while the list is being rebuilt.
                int row = holder.getAdapterPosition();
                if (row == RecyclerView.NO_POSITION) {
                    return;
                }
                Seal seal = sealList.get(row);

                String fs = "";
                // Blank input and a null stored number both become "", so "  " against null counts
                // as no change.
                String seal_number = s != null && s.toString().trim().length() > 0 ? s.toString().trim() : fs;
                String seal_number_old = seal.Seal_Number != null ? seal.Seal_Number.trim() : fs;

                // A stored seal (positive ID, status 3) whose number no longer matches is
                // released. The row gets a new ID from getNewSeal_ID and a null number, the
                // in-memory seal gets the same ID, and the free-seal list is reloaded so that seal can be
                // offered again.
                if (seal.Seal_ID > 0 && seal.Status_ID == StatusFlags.Added && !seal_number.equals(seal_number_old)) {
                    Integer new_Seal_ID = SealRepository.getNewSeal_ID();
                    String sql = "update RequisitionTask_Seals set " +
                            "   Seal_ID = " + new_Seal_ID + "," +
                            "   Seal_Number = null" +
                            " where " +
                            "   RequisitionTask_ID = " + seal.RequisitionTask_ID +
                            "   and User_ID = " + seal.User_ID +
                            "   and Seal_ID = " + seal.Seal_ID;
                    RepositoryHelper.executeNonQuery(sql);

                    // Keeps memory in step with the row. The matching loop below compares against
                    // this ID and uses it in its WHERE clause.
                    seal.Seal_ID = new_Seal_ID;
                    seal.Seal_Number = null;
                    CreatingActs.taskItem.FreeSeals = SealRepository.getFreeSeals(CreatingActs.taskItem.getWorkOrder_ID(), CreatingActs.taskItem.getUser_ID());
                    notifyDataSetChanged();
                }

                // Empty input yields no suggestions. Otherwise each free seal whose number
                // contains the typed text is suggested; typing "12" would offer both "1203" and
                // "5120".
                List<String> suggestionsList = new ArrayList<>();
                if (seal_number.isEmpty()) {
                } else if (CreatingActs.taskItem.FreeSeals != null && CreatingActs.taskItem.FreeSeals.size() > 0) {
                    for (int index = 0; index < CreatingActs.taskItem.FreeSeals.size(); ++index) {
                        Seal seal_item = CreatingActs.taskItem.FreeSeals.get(index);
                        if (seal_item.Seal_Number == null || seal_item.Seal_Number.isEmpty()) continue;

                        if (seal_item.Seal_Number.contains(s.toString().trim())) {
                            suggestionsList.add(seal_item.Seal_Number);

                            // An exact match to a free seal with a different ID assigns that seal
                            // to the row. Afterwards the IDs are equal, so the same free seal is
                            // not applied twice.
                            if ((s.toString().trim().equals(seal_item.Seal_Number) && !seal.Seal_ID.equals(seal_item.Seal_ID))) {
                                String sql = "update RequisitionTask_Seals set " +
                                        "   Seal_ID = " + seal_item.Seal_ID + "," +
                                        "   Seal_Number = " + "'" + seal_item.Seal_Number + "'" +
                                        " where " +
                                        "   RequisitionTask_ID = " + seal.RequisitionTask_ID +
                                        "   and User_ID = " + seal.User_ID +
                                        "   and Seal_ID = " + seal.Seal_ID;
                                RepositoryHelper.executeNonQuery(sql);

                                seal.Seal_ID = seal_item.Seal_ID;
                                seal.Seal_Number = seal_item.Seal_Number;
                                CreatingActs.taskItem.FreeSeals = SealRepository.getFreeSeals(CreatingActs.taskItem.getWorkOrder_ID(), CreatingActs.taskItem.getUser_ID());
                                notifyDataSetChanged();
                            }
                        }
                    }
                }

                // Replaces the whole suggestion set rather than merging, so stale numbers from
                // earlier keystrokes disappear.
                seal_number_Adapter.clear();
                seal_number_Adapter.addAll(suggestionsList);
                seal_number_Adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        holder.seal_number_new.addTextChangedListener(holder.seal_number_watcher);


        // Reads the seat options again on every bind; the parent ID 38 selects which reference
        // entries are listed.
        List<Ref_Reference> seatReasons = Ref_ReferenceRepository.getListRef_Reference_By_Parent_Reference_ID(38);

        List<String> seatReasonNames = new ArrayList<>();
        // The prompt takes spinner slot 0, so spinner position p maps to seatReasons index p - 1;
        // position 3 picks seatReasons.get(2).
        seatReasonNames.add(holder.itemView.getContext().getString(R.string.select_installation_location));

        for (Ref_Reference reason : seatReasons) {
            seatReasonNames.add(reason.getRef_Description());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(holder.itemView.getContext(), android.R.layout.simple_spinner_item, seatReasonNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        holder.spinner_seal_seat.setAdapter(adapter);

        holder.spinner_seal_seat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (CreatingActs.isReadOnly()) {
                    return;
                }

                if (position > 0) {
                    Ref_Reference selectedReason = seatReasons.get(position - 1);
                    seal.SealSeat_ID = selectedReason.getReference_ID();
                    seal.SealSeat_Name = selectedReason.getRef_Description();
                    seal.SealSeat_Code = selectedReason.getRef_Code();
                } else if (seal.SealSeat_ID != null && indexOfSeat(seatReasons, seal.SealSeat_ID) < 0) {
                    // A stored seat missing from the list leaves the spinner on the placeholder; it is kept.
                    return;
                } else {
                    // Choosing the prompt clears the seat when the stored one is absent or still
                    // in the list.
                    seal.SealSeat_ID = null;
                }

                // Concatenating a null SealSeat_ID yields the text "null", so clearing the seat
                // writes SQL NULL.
                String sql = "update RequisitionTask_Seals set SealSeat_ID = " + seal.SealSeat_ID +
                        " where RequisitionTask_ID=" + seal.RequisitionTask_ID +
                        " and User_ID=" + seal.User_ID +
                        " and Seal_ID=" + seal.Seal_ID;
                RepositoryHelper.executeNonQuery(sql);

                // While the row has no real seal (negative ID), the fragment shows the fill_fields
                // message after the seat is saved.
                if (seal.Seal_ID < 0) {
                    seals_Fragment.showMessage(holder.itemView.getContext().getString(R.string.fill_fields));
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Restores the stored seat, adding one for the prompt slot. A seat missing from the list
        // gets no setSelection call here.
        int seatIndex = seal.SealSeat_ID != null ? indexOfSeat(seatReasons, seal.SealSeat_ID) : -1;
        if (seatIndex >= 0) {
            holder.spinner_seal_seat.setSelection(seatIndex + 1);
        }

        holder.spinner_seal_seat.setEnabled(!CreatingActs.isReadOnly());

        // Lowered at the end so taps and typing after binding are handled again. Being static, it
        // covers every row at once.
        IsFocusDisabled = false;
    }

    /**
     * The seat's index in seats, or -1 when the list lacks it.
     */
    private static int indexOfSeat(List<Ref_Reference> seats, Object seatId) {
        // Linear scan returning the first entry whose Reference_ID equals seatId.
        for (int j = 0; j < seats.size(); j++) {
            if (seats.get(j).getReference_ID().equals(seatId)) return j;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // Reads the live list, so the removal in the delete handler shrinks the count at once.
        return sealList.size();
    }

    /**
     * Caches the row's views once per inflated layout so binding does no repeated lookups.
     */
    public static class SealsNewViewHolder extends RecyclerView.ViewHolder {
        AutoCompleteTextView seal_number_new;
        Spinner spinner_seal_seat;
        LinearLayout seal_layout_old, seal_layout_new;
        ImageView button_seal_delete;
        /**
         * The watcher attached by the last bind, kept so the next bind can detach it before adding
         * its own.
         */
        TextWatcher seal_number_watcher;

        public SealsNewViewHolder(@NonNull View itemView) {
            super(itemView);
            seal_number_new = itemView.findViewById(R.id.seal_number_new);
            spinner_seal_seat = itemView.findViewById(R.id.spinner_seal_seat);
            seal_layout_old = itemView.findViewById(R.id.seal_layout_old);
            seal_layout_new = itemView.findViewById(R.id.seal_layout_new);
            button_seal_delete = itemView.findViewById(R.id.btn_seal_del);
        }
    }
}
