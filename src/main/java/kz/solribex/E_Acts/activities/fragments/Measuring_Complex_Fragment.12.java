package kz.solribex.E_Acts.activities.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

import kz.solribex.E_Acts.activities.CreatingActs;
import kz.solribex.E_Acts.db.AssetModelsRepository;
import kz.solribex.E_Acts.entities.AssetModel;

/**
 * Form section for three groups of fields, A, B and C. Each group has an asset model picker, a
 * year, a calibration year and four quarter buttons, and an entry in one group pre-fills the other
 * groups.
 */
public class Measuring_Complex_Fragment extends BaseFragment {


    /**
     * Each flag is true only while the matching model field holds text picked from its dropdown;
     * any later edit clears it again.
     */
    boolean select_CTN_A_AssetModel_bool = false;
    boolean select_CTN_B_AssetModel_bool = false;
    boolean select_CTN_C_AssetModel_bool = false;

    TextView quarter_A_1,quarter_A_2,quarter_A_3,quarter_A_4;
    TextView quarter_B_1,quarter_B_2,quarter_B_3,quarter_B_4;
    TextView quarter_C_1,quarter_C_2,quarter_C_3,quarter_C_4;
    AutoCompleteTextView CTN_A_AssetModel_ID;
    AutoCompleteTextView CTN_B_AssetModel_ID;
    AutoCompleteTextView CTN_C_AssetModel_ID;
    EditText CTN_A_Year, CTN_B_Year, CTN_C_Year, CTN_A_Calibration_Year, CTN_B_Calibration_Year, CTN_C_Calibration_Year;

    /**
     * Wires group A. It also registers the year watcher for group C, because ctN_C sets no watcher
     * on CTN_C_Year.
     */
    private void ctN_A()
    {
        List<String> CTN_AssetModel = new ArrayList<String>();
        final ArrayAdapter CTN_AssetModel_adapter = new ArrayAdapter  (getContext(), android.R.layout.simple_dropdown_item_1line, CTN_AssetModel);
        CTN_A_AssetModel_ID.setAdapter(CTN_AssetModel_adapter);
        CTN_A_AssetModel_ID.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs a repository lookup on every keystroke, with the current text as the
                // filter. The first argument is passed the same way in all three groups.
                List<AssetModel> listAssetModel = AssetModelsRepository.getListAssetModel(38, s.toString());
                List<String> list  = new ArrayList<>();
                for (AssetModel assetModel : listAssetModel) {
                    list.add(assetModel.getAssetModel_Name());
                }
                // Clearing before adding replaces the suggestions rather than appending to them.
                // An empty lookup result leaves the dropdown with nothing to show.
                CTN_AssetModel_adapter.clear();
                CTN_AssetModel_adapter.addAll(list);
                CTN_AssetModel_adapter.notifyDataSetChanged();
                // Picking an item also rewrites the text, which lands here first and clears the
                // flag. The item-click listener runs after that and sets the flag back to true, so
                // the flag ends true only for a picked entry.
                select_CTN_A_AssetModel_bool = false;
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void afterTextChanged(Editable s) {}
        });
        CTN_A_AssetModel_ID.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                select_CTN_A_AssetModel_bool = true;
            }
        });
        // a longer year typed here is copied into the other groups' fields
        CTN_A_Calibration_Year.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               // Copying only to a shorter field is what stops the watchers bouncing text back and
               // forth. For example, typing "2019" into A while B holds "201" sets B to "2019".
               // B's own watcher then sees equal lengths and copies nothing back to A. Deleting
               // characters never spreads, because the edited field is then the shorter one.
               if (CTN_A_Calibration_Year.getText().length() > CTN_B_Calibration_Year.getText().length()){
                   CTN_B_Calibration_Year.setText(CTN_A_Calibration_Year.getText());
               }
               if (CTN_A_Calibration_Year.getText().length() > CTN_C_Calibration_Year.getText().length()){
                   CTN_C_Calibration_Year.setText(CTN_A_Calibration_Year.getText());
               }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void afterTextChanged(Editable s) {}
        });
        // Uses the same longer-text rule as the A and B year watchers, so a year typed in any
        // group spreads to the others.
        CTN_C_Year.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               if (CTN_C_Year.getText().length() > CTN_A_Year.getText().length()){
                   CTN_A_Year.setText(CTN_C_Year.getText());
               }
               if (CTN_C_Year.getText().length() > CTN_B_Year.getText().length()){
                   CTN_B_Year.setText(CTN_C_Year.getText());
               }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void afterTextChanged(Editable s) {}
        });

        CTN_A_Year.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               if (CTN_A_Year.getText().length() > CTN_B_Year.getText().length()){
                   CTN_B_Year.setText(CTN_A_Year.getText());
               }
               if (CTN_A_Year.getText().length() > CTN_C_Year.getText().length()){
                   CTN_C_Year.setText(CTN_A_Year.getText());
               }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void afterTextChanged(Editable s) {}
        });
        // quarters of the other groups that are still unset follow the chosen one
        quarter_A_1.setOnClickListener(v -> {
            // In read-only mode the click returns before the task item is touched, so no quarter
            // of any group changes.
            if (CreatingActs.isReadOnly()) return;
            // The clicked group's quarter is always overwritten. Groups B and C keep any quarter
            // that is already set and take this one only if theirs is null.
            CreatingActs.taskItem.setCTN_A_Calibration_Quarter(1);
            if (CreatingActs.taskItem.getCTN_B_Calibration_Quarter() == null){CreatingActs.taskItem.setCTN_B_Calibration_Quarter(1);}
            if (CreatingActs.taskItem.getCTN_C_Calibration_Quarter() == null){CreatingActs.taskItem.setCTN_C_Calibration_Quarter(1);}
            // Called only after all three quarters in the task item have been updated.
            quarter_check_CT();
        });
        quarter_A_2.setOnClickListener(v -> {
            if (CreatingActs.isReadOnly()) return;
            CreatingActs.taskItem.setCTN_A_Calibration_Quarter(2);
            if (CreatingActs.taskItem.getCTN_B_Calibration_Quarter() == null){CreatingActs.taskItem.setCTN_B_Calibration_Quarter(2);}
            if (CreatingActs.taskItem.getCTN_C_Calibration_Quarter() == null){CreatingActs.taskItem.setCTN_C_Calibration_Quarter(2);}
            quarter_check_CT();
        });
        quarter_A_3.setOnClickListener(v -> {
            if (CreatingActs.isReadOnly()) return;
            CreatingActs.taskItem.setCTN_A_Calibration_Quarter(3);
            if (CreatingActs.taskItem.getCTN_B_Calibration_Quarter() == null){CreatingActs.taskItem.setCTN_B_Calibration_Quarter(3);}
            if (CreatingActs.taskItem.getCTN_C_Calibration_Quarter() == null){CreatingActs.taskItem.setCTN_C_Calibration_Quarter(3);}
            quarter_check_CT();
        });
        quarter_A_4.setOnClickListener(v -> {
            if (CreatingActs.isReadOnly()) return;
            CreatingActs.taskItem.setCTN_A_Calibration_Quarter(4);
            if (CreatingActs.taskItem.getCTN_B_Calibration_Quarter() == null){CreatingActs.taskItem.setCTN_B_Calibration_Quarter(4);}
            if (CreatingActs.taskItem.getCTN_C_Calibration_Quarter() == null){CreatingActs.taskItem.setCTN_C_Calibration_Quarter(4);}
            quarter_check_CT();
        });
    }

    /**
     * Group B follows the same rules as group A. Its year watchers push a longer value to A and C,
     * and its quarter buttons fill only the null quarters of A and C.
     */
    private void ctN_B(){
        List<String> CTN_AssetModel = new ArrayList<String>();
        final ArrayAdapter CTN_AssetModel_adapter = new ArrayAdapter  (getContext(), android.R.layout.simple_dropdown_item_1line, CTN_AssetModel );
        CTN_B_AssetModel_ID.setAdapter(CTN_AssetModel_adapter);
        CTN_B_AssetModel_ID.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                List<AssetModel> listAssetModel = AssetModelsRepository.getListAssetModel(38, s.toString());
                List<String> list  = new ArrayList<>();
                for (AssetModel assetModel : listAssetModel) {
                    list.add(assetModel.getAssetModel_Name());
                }
                CTN_AssetModel_adapter.clear();
                CTN_AssetModel_adapter.addAll(list);
                CTN_AssetModel_adapter.notifyDataSetChanged();
                select_CTN_B_AssetModel_bool = false;
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void afterTextChanged(Editable s) {}
        });
        CTN_B_AssetModel_ID.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                select_CTN_B_AssetModel_bool = true;
            }
        });
        CTN_B_Calibration_Year.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (CTN_B_Calibration_Year.getText().length() > CTN_A_Calibration_Year.getText().length()){
                CTN_A_Calibration_Year.setText(CTN_B_Calibration_Year.getText());
                }
                if (CTN_B_Calibration_Year.getText().length() > CTN_C_Calibration_Year.getText().length()){
                CTN_C_Calibration_Year.setText(CTN_B_Calibration_Year.getText());
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void afterTextChanged(Editable s) {}
        });
        CTN_B_Year.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (CTN_B_Year.getText().length() > CTN_A_Year.getText().length()){
                    CTN_A_Year.setText(CTN_B_Year.getText());
                }
                if (CTN_B_Year.getText().length() > CTN_C_Year.getText().length()){
                    CTN_C_Year.setText(CTN_B_Year.getText());
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void afterTextChanged(Editable s) {}
        });
        // The read-only check comes first so that a read-only act is never changed.
        quarter_B_1.setOnClickListener(v -> {
            if (CreatingActs.isReadOnly()) return;
            CreatingActs.taskItem.setCTN_B_Calibration_Quarter(1);
            // A and C take this quarter only while they are still null. A quarter already chosen
            // in another group is never replaced from here.
            if (CreatingActs.taskItem.getCTN_A_Calibration_Quarter() == null){CreatingActs.taskItem.setCTN_A_Calibration_Quarter(1);}
            CreatingActs.taskItem.setCTN_B_Calibration_Quarter(1);
            if (CreatingActs.taskItem.getCTN_C_Calibration_Quarter() == null){CreatingActs.taskItem.setCTN_C_Calibration_Quarter(1);}

            quarter_check_CT();
        });
        quarter_B_2.setOnClickListener(v -> {
            if (CreatingActs.isReadOnly()) return;
            CreatingActs.taskItem.setCTN_B_Calibration_Quarter(2);
            if (CreatingActs.taskItem.getCTN_A_Calibration_Quarter() == null){CreatingActs.taskItem.setCTN_A_Calibration_Quarter(2);}
            CreatingActs.taskItem.setCTN_B_Calibration_Quarter(2);
            if (CreatingActs.taskItem.getCTN_C_Calibration_Quarter() == null){CreatingActs.taskItem.setCTN_C_Calibration_Quarter(2);}

            quarter_check_CT();
        });
        quarter_B_3.setOnClickListener(v -> {
            if (CreatingActs.isReadOnly()) return;
            CreatingActs.taskItem.setCTN_B_Calibration_Quarter(3);
            if (CreatingActs.taskItem.getCTN_A_Calibration_Quarter() == null){CreatingActs.taskItem.setCTN_A_Calibration_Quarter(3);}
            CreatingActs.taskItem.setCTN_B_Calibration_Quarter(3);
            if (CreatingActs.taskItem.getCTN_C_Calibration_Quarter() == null){CreatingActs.taskItem.setCTN_C_Calibration_Quarter(3);}

            quarter_check_CT();
        });
        quarter_B_4.setOnClickListener(v -> {
            if (CreatingActs.isReadOnly()) return;
            CreatingActs.taskItem.setCTN_B_Calibration_Quarter(4);
            if (CreatingActs.taskItem.getCTN_A_Calibration_Quarter() == null){CreatingActs.taskItem.setCTN_A_Calibration_Quarter(4);}
            CreatingActs.taskItem.setCTN_B_Calibration_Quarter(4);
            if (CreatingActs.taskItem.getCTN_C_Calibration_Quarter() == null){CreatingActs.taskItem.setCTN_C_Calibration_Quarter(4);}

            quarter_check_CT();
        });
    }
    /**
     * Group C has the picker, the calibration year watcher and the quarter buttons. Its year field
     * is watched from ctN_A instead.
     */
    private void ctN_C(){
        List<String> CTN_AssetModel = new ArrayList<String>();
        final ArrayAdapter CTN_AssetModel_adapter = new ArrayAdapter (getContext(), android.R.layout.simple_dropdown_item_1line, CTN_AssetModel );
        CTN_C_AssetModel_ID.setAdapter(CTN_AssetModel_adapter);
        CTN_C_AssetModel_ID.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                List<AssetModel> listAssetModel = AssetModelsRepository.getListAssetModel(38, s.toString());
                List<String> list = new ArrayList<>();
                for (AssetModel assetModel : listAssetModel) {
                    list.add(assetModel.getAssetModel_Name());
                }
                CTN_AssetModel_adapter.clear();
                CTN_AssetModel_adapter.addAll(list);
                CTN_AssetModel_adapter.notifyDataSetChanged();
                select_CTN_C_AssetModel_bool = false;
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void afterTextChanged(Editable s) {
            }
        });
        CTN_C_AssetModel_ID.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                select_CTN_C_AssetModel_bool = true;
            }
        });
        // Same longer-text rule as the other calibration year watchers. Only growth of this field
        // spreads to A and B.
        CTN_C_Calibration_Year.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (CTN_C_Calibration_Year.getText().length() > CTN_A_Calibration_Year.getText().length()){
                    CTN_A_Calibration_Year.setText(CTN_C_Calibration_Year.getText());
                }
                if (CTN_C_Calibration_Year.getText().length() > CTN_B_Calibration_Year.getText().length()){
                    CTN_B_Calibration_Year.setText(CTN_C_Calibration_Year.getText());
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void afterTextChanged(Editable s) {}
        });

        // Skips everything in read-only mode, the same as groups A and B.
        quarter_C_1.setOnClickListener(v -> {
            if (CreatingActs.isReadOnly()) return;
            // The order of these steps has no effect on the outcome. The null checks look only at
            // A and B, and C is then always set to the clicked quarter.
            if (CreatingActs.taskItem.getCTN_A_Calibration_Quarter() == null){CreatingActs.taskItem.setCTN_A_Calibration_Quarter(1);}
            if (CreatingActs.taskItem.getCTN_B_Calibration_Quarter() == null){CreatingActs.taskItem.setCTN_B_Calibration_Quarter(1);}
            CreatingActs.taskItem.setCTN_C_Calibration_Quarter(1);
            quarter_check_CT();
        });
        quarter_C_2.setOnClickListener(v -> {
            if (CreatingActs.isReadOnly()) return;
            if (CreatingActs.taskItem.getCTN_A_Calibration_Quarter() == null){CreatingActs.taskItem.setCTN_A_Calibration_Quarter(2);}
            if (CreatingActs.taskItem.getCTN_B_Calibration_Quarter() == null){CreatingActs.taskItem.setCTN_B_Calibration_Quarter(2);}
            CreatingActs.taskItem.setCTN_C_Calibration_Quarter(2);
            quarter_check_CT();
        });
        quarter_C_3.setOnClickListener(v -> {
            if (CreatingActs.isReadOnly()) return;
            if (CreatingActs.taskItem.getCTN_A_Calibration_Quarter() == null){CreatingActs.taskItem.setCTN_A_Calibration_Quarter(3);}
            if (CreatingActs.taskItem.getCTN_B_Calibration_Quarter() == null){CreatingActs.taskItem.setCTN_B_Calibration_Quarter(3);}
            CreatingActs.taskItem.setCTN_C_Calibration_Quarter(3);
            quarter_check_CT();
        });
        quarter_C_4.setOnClickListener(v -> {
            if (CreatingActs.isReadOnly()) return;
            if (CreatingActs.taskItem.getCTN_A_Calibration_Quarter() == null){CreatingActs.taskItem.setCTN_A_Calibration_Quarter(4);}
            if (CreatingActs.taskItem.getCTN_B_Calibration_Quarter() == null){CreatingActs.taskItem.setCTN_B_Calibration_Quarter(4);}
            CreatingActs.taskItem.setCTN_C_Calibration_Quarter(4);
            quarter_check_CT();
        });
    }

}
