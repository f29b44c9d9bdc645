package kz.solribex.E_Acts.activities.fragments;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.activities.CreatingActs;
import kz.solribex.E_Acts.db.AssetModelsRepository;
import kz.solribex.E_Acts.db.Ref_ReferenceRepository;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.AssetModel;
import kz.solribex.E_Acts.entities.Ref_Reference;

public class Measuring_Complex_Fragment extends BaseFragment {

    LinearLayout CTN_B_LL, LL_VT_N, LL_CT_N;
    ImageView imageView_VT_N;

    AutoCompleteTextView VTN_AssetModel_ID;
    EditText VTN_Serial_Number;
    EditText VTN_Year;
    EditText VTN_Calibration_Year;
    TextView quarter_VT_1, quarter_VT_2, quarter_VT_3, quarter_VT_4;
    Spinner spinner_VTN_Primary_Value;
    TextView CT_coefficient, VT_coefficient;
    TextView VTN_Status_ID_1, VTN_Status_ID_2;

    boolean select_VTN_AssetModel_bool = false;
    int select_spinner_VTN_Primary_Value = 0;

    /**
     * Clears every new-CT field for phases A, B and C in both memory and the RequisitionTasks row,
     * then closes the section. The calibration-quarter and secondary-value columns are nulled only
     * in the database; no setter runs for them on taskItem.
     */
    private void null_CTN() {
        ContentValues values = new ContentValues();

        CreatingActs.taskItem.setCTN_A_Serial_Number(null);
        CreatingActs.taskItem.setCTN_A_Year(null);
        CreatingActs.taskItem.setCTN_A_AssetModel_ID(null);
        CreatingActs.taskItem.setCTN_A_Calibration_Year(null);
        values.putNull("CTN_A_Serial_Number");
        values.putNull("CTN_A_Year");
        values.putNull("CTN_A_AssetModel_ID");
        values.putNull("CTN_A_Calibration_Year");
        values.putNull("CTN_A_Calibration_Quarter");

        CreatingActs.taskItem.setCTN_B_Serial_Number(null);
        CreatingActs.taskItem.setCTN_B_Year(null);
        CreatingActs.taskItem.setCTN_B_AssetModel_ID(null);
        CreatingActs.taskItem.setCTN_B_Calibration_Year(null);
        values.putNull("CTN_B_Serial_Number");
        values.putNull("CTN_B_Year");
        values.putNull("CTN_B_AssetModel_ID");
        values.putNull("CTN_B_Calibration_Year");
        values.putNull("CTN_B_Calibration_Quarter");

        CreatingActs.taskItem.setCTN_C_Serial_Number(null);
        CreatingActs.taskItem.setCTN_C_Year(null);
        CreatingActs.taskItem.setCTN_C_AssetModel_ID(null);
        CreatingActs.taskItem.setCTN_C_Calibration_Year(null);
        values.putNull("CTN_C_Serial_Number");
        values.putNull("CTN_C_Year");
        values.putNull("CTN_C_AssetModel_ID");
        values.putNull("CTN_C_Calibration_Year");
        values.putNull("CTN_C_Calibration_Quarter");

        CreatingActs.taskItem.setCTN_Primary_Value(null);
        values.putNull("CTN_Primary_Value");
        values.putNull("CTN_Secondary_Value");

        CreatingActs.taskItem.setCTN_Status_ID(null);
        values.putNull("CTN_Status_ID");

        // The row is matched on both WorkOrder_ID and RequisitionTask_ID of the current task item.
        RepositoryHelper.update("RequisitionTasks", values, " WorkOrder_ID = ? and RequisitionTask_ID = ? ",
                new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()),
                        String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});
        LL_CT_N.setVisibility(View.GONE);

        showMessage(getString(R.string.status_changed));
        reCreateMainFragment();
    }

    /**
     * Builds the VT primary-value spinner and wires every control of the new-VT section. A
     * non-null VTN status means a new VT was saved, so the section is reopened with its stored
     * values.
     */
    private void vtN() {
        List<Ref_Reference> list_value_vtn = Ref_ReferenceRepository.getListRef_Reference_By_Parent_Reference_ID(13000);
        List<String> list2 = new ArrayList<String>();

        // Position 0 is a prompt, so spinner position p maps to list_value_vtn index p - 1.
        list2.add(getString(R.string.select_VT_Primary_Value));
        for (Ref_Reference ref : list_value_vtn) {
            list2.add(ref.getRef_Description());
        }

        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, list2);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_VTN_Primary_Value.setAdapter(dataAdapter2);
        spinner_VTN_Primary_Value.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking the prompt keeps the last stored index; only real entries update it.
                if (position > 0) {
                    select_spinner_VTN_Primary_Value = position;
                    if (select_spinner_VTN_Primary_Value > 0) {
                        // The coefficient is the description read as a number, times 1000, divided
                        // by 100; for example "10" gives 10 * 1000 / 100 = 100.0.
                        Double coefficient = Double.parseDouble(list_value_vtn.get(select_spinner_VTN_Primary_Value - 1).getRef_Description()) * 1000 / 100;
                        VT_coefficient.setText(String.valueOf(coefficient));
                    }
                } else {
                    onNothingSelected(parent);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        if (CreatingActs.taskItem.getVTN_Status_ID() != null) {
            LL_VT_N.setVisibility(View.VISIBLE);
            // A new VT and the phase-B row of the new CT are not shown together, so reopening the
            // VT removes phase B.
            delete_CTN_B_LL();
            imageView_VT_N.setVisibility(View.VISIBLE);

            // The stored primary value is matched by its text form against the reference
            // descriptions. With no match, the index stays as it was, which is 0 (the prompt) on
            // first load.
            for (int i = 0; i < list_value_vtn.size(); i++) {
                if (list_value_vtn.get(i).getRef_Description().equals(String.valueOf(CreatingActs.taskItem.getVTN_Primary_Value()))) {
                    select_spinner_VTN_Primary_Value = i + 1;
                    spinner_VTN_Primary_Value.setSelection(select_spinner_VTN_Primary_Value);
                    break;
                }
            }

            VTN_Serial_Number.setText(CreatingActs.taskItem.getVTN_Serial_Number());
            VTN_Year.setText(CreatingActs.taskItem.getVTN_Year().toString());
            VTN_Calibration_Year.setText(String.valueOf(CreatingActs.taskItem.getVTN_Calibration_Year()));
            AssetModel am = AssetModelsRepository.getAssetModel(CreatingActs.taskItem.getVTN_AssetModel_ID());
            VTN_AssetModel_ID.setText(am.getAssetModel_Name());
            // Codes 11 and 12 are the same references loaded as ref_green and ref_red below. Any
            // other code leaves both backgrounds unchanged.
            switch (Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getVTN_Status_ID()).getRef_Code()) {
                case 11:
                    VTN_Status_ID_1.setBackgroundResource(R.drawable.rounded_corner_green);
                    VTN_Status_ID_2.setBackgroundResource(R.drawable.rounded_corner);
                    break;
                case 12:
                    VTN_Status_ID_2.setBackgroundResource(R.drawable.rounded_corner_green);
                    VTN_Status_ID_1.setBackgroundResource(R.drawable.rounded_corner);
                    break;
            }

            // This must come after setText above, because that text change fires onTextChanged,
            // which resets the flag to false.
            select_VTN_AssetModel_bool = true;

            if (select_spinner_VTN_Primary_Value > 0) {
                Double coefficient = Double.parseDouble(list_value_vtn.get(select_spinner_VTN_Primary_Value - 1).getRef_Description()) * 1000 / 100;
                VT_coefficient.setText(String.valueOf(coefficient));
            }

            quarter_check_VT();
        } else {
            // With an existing VT serial and no VT operation, the add button is hidden.
            if (CreatingActs.taskItem.getVT_Operation_ID() == null && CreatingActs.taskItem.getVT_Serial_Number() != null) {
                imageView_VT_N.setVisibility(View.GONE);
            } else {
                imageView_VT_N.setVisibility(View.VISIBLE);
            }
        }

        // The icon shows the action the next tap performs: cancel when the section is open, add
        // when it is closed.
        if (LL_VT_N.getVisibility() == View.VISIBLE) {
            imageView_VT_N.setImageDrawable(getContext().getDrawable(R.drawable.button_cancel));
        } else {
            imageView_VT_N.setImageDrawable(getContext().getDrawable(R.drawable.button_add));
        }

        if (select_spinner_VTN_Primary_Value > 0) {
            spinner_VTN_Primary_Value.setSelection(select_spinner_VTN_Primary_Value);
        }

        // Tapping while open wipes all VTN data from memory and the database. Tapping while closed
        // opens the section only when a CT is filled in.
        imageView_VT_N.setOnClickListener(v -> {
            if (CreatingActs.isReadOnly()) {
                return;
            }

            if (LL_VT_N.getVisibility() == View.VISIBLE) {
                LL_VT_N.setVisibility(View.GONE);
                null_VTN();
                imageView_VT_N.setImageDrawable(getContext().getDrawable(R.drawable.button_add));
            } else {
                // Since && binds tighter than ||, this reads as: (existing CT phases A and C have
                // serials and there is no CT operation) OR (the new-CT section is visible and has
                // a status).
                if ((CreatingActs.taskItem.getCT_A_Serial_Number() != null && CreatingActs.taskItem.getCT_C_Serial_Number() != null && CreatingActs.taskItem.getCT_Operation_ID() == null) ||
                        LL_CT_N.getVisibility() == View.VISIBLE && CreatingActs.taskItem.getCTN_Status_ID() != null) {

                    // Opening the VT removes the new CT's phase-B row, so the user must confirm
                    // first when that row is showing.
                    if (CTN_B_LL.getVisibility() == View.VISIBLE) {
                        AlertDialog.Builder ad;
                        ad = new AlertDialog.Builder(getContext());

                        ad.setTitle(getString(R.string.Attention)).setMessage(getString(R.string.When_creating_VT_phase_B_in_CT_will_disappear)).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int arg1) {
                                delete_CTN_B_LL();
                                LL_VT_N.setVisibility(View.VISIBLE);
                                imageView_VT_N.setImageDrawable(getContext().getDrawable(R.drawable.button_cancel));
                            }
                        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int arg1) {
                            }
                        });
                        ad.create().show();
                    } else {
                        LL_VT_N.setVisibility(View.VISIBLE);
                        imageView_VT_N.setImageDrawable(getContext().getDrawable(R.drawable.button_cancel));
                    }
                } else {
                    showMessage(getString(R.string.need_fill_CT));
                }
            }
        });

        ArrayAdapter<String> VTN_AssetModel_adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_dropdown_item_1line, new ArrayList<>());
        VTN_AssetModel_ID.setAdapter(VTN_AssetModel_adapter);
        VTN_AssetModel_ID.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke re-queries the model list filtered by the typed text. It also
                // clears the selection flag, so the flag becomes true only when the user picks an
                // item from the dropdown.
                List<AssetModel> lisstAssets = AssetModelsRepository.getListAssetModel(39, s.toString());
                List<String> ld = new ArrayList<>();
                for (AssetModel model : lisstAssets) {
                    ld.add(model.getAssetModel_Name());
                }
                VTN_AssetModel_adapter.clear();
                VTN_AssetModel_adapter.addAll(ld);
                VTN_AssetModel_adapter.notifyDataSetChanged();
                select_VTN_AssetModel_bool = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        VTN_AssetModel_ID.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select_VTN_AssetModel_bool = true;
            }
        });

        // Quarter taps change only the in-memory item, not the database, and then refresh the
        // quarter highlight.
        quarter_VT_1.setOnClickListener(v -> {
            if (CreatingActs.isReadOnly()) {
                return;
            }

            CreatingActs.taskItem.setVTN_Calibration_Quarter(1);
            quarter_check_VT();
        });

        quarter_VT_2.setOnClickListener(v -> {
            if (CreatingActs.isReadOnly()) {
                return;
            }

            CreatingActs.taskItem.setVTN_Calibration_Quarter(2);
            quarter_check_VT();
        });

        quarter_VT_3.setOnClickListener(v -> {
            if (CreatingActs.isReadOnly()) {
                return;
            }

            CreatingActs.taskItem.setVTN_Calibration_Quarter(3);
            quarter_check_VT();
        });

        quarter_VT_4.setOnClickListener(v -> {
            if (CreatingActs.isReadOnly()) {
                return;
            }

            CreatingActs.taskItem.setVTN_Calibration_Quarter(4);
            quarter_check_VT();
        });

        // The two status buttons are labelled from the references with codes 11 and 12 under
        // parent 61. The same objects are passed to save_statusVTN.
        Ref_Reference ref_green = Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(61, 11);
        Ref_Reference ref_red = Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(61, 12);

        VTN_Status_ID_1.setText(ref_green.getRef_Description());
        VTN_Status_ID_2.setText(ref_red.getRef_Description());

        VTN_Status_ID_1.setOnClickListener(v -> {
            if (CreatingActs.isReadOnly()) {
                return;
            }

            save_statusVTN(ref_green, list_value_vtn);
        });

        VTN_Status_ID_2.setOnClickListener(v -> {
            if (CreatingActs.isReadOnly()) {
                return;
            }

            save_statusVTN(ref_red, list_value_vtn);
        });

        // Fields are only ever disabled here, never re-enabled. Inside this block the argument is
        // always false.
        if (CreatingActs.isReadOnly()) {
            VTN_AssetModel_ID.setEnabled(!CreatingActs.isReadOnly());
            VTN_AssetModel_ID.setFocusable(!CreatingActs.isReadOnly());
            VTN_Year.setEnabled(!CreatingActs.isReadOnly());
            VTN_Year.setFocusable(!CreatingActs.isReadOnly());
            VTN_Calibration_Year.setEnabled(!CreatingActs.isReadOnly());
            VTN_Calibration_Year.setFocusable(!CreatingActs.isReadOnly());

            VTN_Serial_Number.setEnabled(!CreatingActs.isReadOnly());
            VTN_Serial_Number.setFocusable(!CreatingActs.isReadOnly());
        }
    }

    /**
     * Clears every new-VT field in memory and in the RequisitionTasks row. The calibration quarter
     * is nulled only in the database.
     */
    private void null_VTN() {
        ContentValues values = new ContentValues();

        CreatingActs.taskItem.setVTN_Serial_Number(null);
        CreatingActs.taskItem.setVTN_Year(null);
        CreatingActs.taskItem.setVTN_AssetModel_ID(null);
        CreatingActs.taskItem.setVTN_Calibration_Year(null);
        values.putNull("VTN_Serial_Number");
        values.putNull("VTN_Year");
        values.putNull("VTN_AssetModel_ID");
        values.putNull("VTN_Calibration_Year");
        values.putNull("VTN_Calibration_Quarter");

        CreatingActs.taskItem.setVTN_Primary_Value(null);
        values.putNull("VTN_Primary_Value");

        CreatingActs.taskItem.setVTN_Status_ID(null);
        values.putNull("VTN_Status_ID");

        RepositoryHelper.update("RequisitionTasks", values, " WorkOrder_ID = ? and RequisitionTask_ID = ? ",
                new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()),
                        String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});
        LL_VT_N.setVisibility(View.GONE);
        // With the new VT gone, the new CT's phase-B row is shown again; it is the reverse of
        // delete_CTN_B_LL above.
        CTN_B_LL.setVisibility(View.VISIBLE);

        showMessage(getString(R.string.status_changed));
        reCreateMainFragment();
    }
}
