package kz.solribex.E_Acts.activities.fragments;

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
import java.util.Objects;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.activities.CreatingActs;
import kz.solribex.E_Acts.db.AssetModelsRepository;
import kz.solribex.E_Acts.db.Ref_ReferenceRepository;
import kz.solribex.E_Acts.entities.AssetModel;
import kz.solribex.E_Acts.entities.Ref_Reference;

/**
 * Fragment part that shows and edits the CTN fields of CreatingActs.taskItem, including the
 * computed transformation coefficient.
 */
public class Measuring_Complex_Fragment extends BaseFragment{


    LinearLayout LL_CT_N;
    Spinner spinner_CTN_Primary_Value;
    TextView CT_coefficient;

    ImageView imageView_CT_N;
    AutoCompleteTextView CTN_A_AssetModel_ID;
    EditText CTN_A_Year;
    EditText CTN_A_Calibration_Year;
    EditText CTN_A_Serial_Number;
    LinearLayout CTN_A_LL;

    AutoCompleteTextView CTN_B_AssetModel_ID;
    EditText CTN_B_Year;
    EditText CTN_B_Calibration_Year;
    EditText CTN_B_Serial_Number;
    LinearLayout CTN_B_LL;
    ImageView CTN_B_LL_imageView;

    AutoCompleteTextView CTN_C_AssetModel_ID;
    EditText CTN_C_Year;
    EditText CTN_C_Calibration_Year;
    EditText CTN_C_Serial_Number;
    LinearLayout CTN_C_LL;

    TextView CTN_Status_ID_1;
    TextView CTN_Status_ID_2;
    TextView CTN_Secondary_Value_1;
    TextView CTN_Secondary_Value_5;

    boolean select_CTN_A_AssetModel_bool = false;
    boolean select_CTN_B_AssetModel_bool = false;
    boolean select_CTN_C_AssetModel_bool = false;
    int select_spinner_CTN_Primary_Value = 0;

    /**
     * Binds the CTN panel to CreatingActs.taskItem: the primary value spinner, the secondary value
     * 1 or 5, the status buttons, the three phase blocks and the panel toggle.
     */
    private void ctN(){
        CTN_B_LL_imageView.setOnClickListener(v -> {
            // Every click handler returns early in read-only mode, so no stored value changes.
            if (CreatingActs.isReadOnly()) return;
            delete_CTN_B_LL();
        });
        //Спиннер CTN_Primary_Value
        List<Ref_Reference> ref_List_CTN_Primary_Value = Ref_ReferenceRepository.getListRef_Reference_By_Parent_Reference_ID(12000);//Получаем список
        List<String> values = new ArrayList<String>();//Создали пустой список
        // The hint occupies position 0, which shifts every real value by one.
        values.add(getString(R.string.select_CT_Primary_Value));
        for (Ref_Reference obj : ref_List_CTN_Primary_Value) {
        	values.add(obj.getRef_Description());
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(
        		getContext(), android.R.layout.simple_spinner_item, values);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_CTN_Primary_Value.setAdapter(dataAdapter);
        spinner_CTN_Primary_Value.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
            	// Choosing the hint row does nothing: the previous index and the shown coefficient
            	// stay as they were.
            	if (pos > 0) {
                    select_spinner_CTN_Primary_Value = pos;
                    if (select_spinner_CTN_Primary_Value > 0) {
                        // Spinner position 0 is the hint added above, so position pos maps to list
                        // index pos - 1. The description text must parse as a number, because it
                        // is the primary value.
                        Double primaryValue = Double.valueOf(ref_List_CTN_Primary_Value.get(select_spinner_CTN_Primary_Value - 1).getRef_Description());//Получаем первичное значение
                        // A missing secondary value defaults to 5 and is written back into
                        // taskItem, not only used locally.
                        if (CreatingActs.taskItem.getCTN_Secondary_Value() == null) CreatingActs.taskItem.setCTN_Secondary_Value(5); //по умолчанию 5
                        Double secondaryValue = Double.valueOf(CreatingActs.taskItem.getCTN_Secondary_Value());
                        // The coefficient is primary over secondary. For example, 600 / 5 gives
                        // 120.0, which String.valueOf shows as "120.0". With a secondary of 1, the
                        // result is 600.0.
                        Double ctCoefficient = primaryValue / secondaryValue;//Получаем коэффициент трансформации
                        CT_coefficient.setText(String.valueOf(ctCoefficient));//Заносим коэффициент в CT_coefficient
                    }
                }else
                    onNothingSelected(adapterView);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // A non-null status means CTN data was saved earlier, so the panel is opened and filled
        // from taskItem.
        if (CreatingActs.taskItem.getCTN_Status_ID() != null) {
            //Создаем LL c данными
            LL_CT_N.setVisibility(View.VISIBLE);
            imageView_CT_N.setVisibility(View.VISIBLE);

            for (int k = 0; k < ref_List_CTN_Primary_Value.size(); k++) {
                // Matching is by exact text between the description and the stored primary value's
                // string form. If they differ, the spinner stays on the hint and no coefficient is
                // computed.
                if (Objects.equals(ref_List_CTN_Primary_Value.get(k).getRef_Description(), String.valueOf(CreatingActs.taskItem.getCTN_Primary_Value()))) {
                    // The offset of one skips the hint row at position 0.
                    select_spinner_CTN_Primary_Value = k + 1; //+1 потому что первый элемент - подсказка
                    spinner_CTN_Primary_Value.setSelection(select_spinner_CTN_Primary_Value);
                    break;
                }
            }
            // A phase block is shown only when all four of its saved fields are non-null. If any
            // one is missing, the whole block is hidden.
            if (CreatingActs.taskItem.getCTN_A_Serial_Number() != null && CreatingActs.taskItem.getCTN_A_Year() != null &&
                    CreatingActs.taskItem.getCTN_A_Calibration_Year() != null && CreatingActs.taskItem.getCTN_A_AssetModel_ID() != null) {
                CTN_A_LL.setVisibility(View.VISIBLE);
                CTN_A_Serial_Number.setText(CreatingActs.taskItem.getCTN_A_Serial_Number());
                CTN_A_Year.setText(CreatingActs.taskItem.getCTN_A_Year().toString());
                CTN_A_Calibration_Year.setText(String.valueOf(CreatingActs.taskItem.getCTN_A_Calibration_Year()));
                AssetModel assetModel = AssetModelsRepository.getAssetModel(CreatingActs.taskItem.getCTN_A_AssetModel_ID());
                CTN_A_AssetModel_ID.setText(assetModel.getAssetModel_Name());
            } else {
                CTN_A_LL.setVisibility(View.GONE);
            }
            if (CreatingActs.taskItem.getCTN_B_Serial_Number() != null && CreatingActs.taskItem.getCTN_B_Year() != null &&
                    CreatingActs.taskItem.getCTN_B_Calibration_Year() != null && CreatingActs.taskItem.getCTN_B_AssetModel_ID() != null) {
                CTN_B_LL.setVisibility(View.VISIBLE);
                CTN_B_Serial_Number.setText(CreatingActs.taskItem.getCTN_B_Serial_Number());
                CTN_B_Year.setText(CreatingActs.taskItem.getCTN_B_Year().toString());
                CTN_B_Calibration_Year.setText(String.valueOf(CreatingActs.taskItem.getCTN_B_Calibration_Year()));
                AssetModel assetModel = AssetModelsRepository.getAssetModel(CreatingActs.taskItem.getCTN_B_AssetModel_ID());
                CTN_B_AssetModel_ID.setText(assetModel.getAssetModel_Name());
            } else {
                CTN_B_LL.setVisibility(View.GONE);
            }
            if (CreatingActs.taskItem.getCTN_C_Serial_Number() != null && CreatingActs.taskItem.getCTN_C_Year() != null &&
                    CreatingActs.taskItem.getCTN_C_Calibration_Year() != null && CreatingActs.taskItem.getCTN_C_AssetModel_ID() != null) {
                CTN_C_LL.setVisibility(View.VISIBLE);
                CTN_C_Serial_Number.setText(CreatingActs.taskItem.getCTN_C_Serial_Number());
                CTN_C_Year.setText(CreatingActs.taskItem.getCTN_C_Year().toString().toString());
                CTN_C_Calibration_Year.setText(String.valueOf(CreatingActs.taskItem.getCTN_C_Calibration_Year()));
                AssetModel assetModel = AssetModelsRepository.getAssetModel(CreatingActs.taskItem.getCTN_C_AssetModel_ID());
                CTN_C_AssetModel_ID.setText(assetModel.getAssetModel_Name());
            } else {
                CTN_C_LL.setVisibility(View.GONE);
            }

            // When phase B is the only visible block, its delete icon is hidden, so the last
            // remaining phase cannot be removed.
            if (!(CTN_A_LL.getVisibility() == View.VISIBLE) &&
                    CTN_B_LL.getVisibility() == View.VISIBLE &&
                    !(CTN_C_LL.getVisibility() == View.VISIBLE))
            {
                CTN_B_LL_imageView.setVisibility(View.GONE);
            } else {
                CTN_B_LL_imageView.setVisibility(View.VISIBLE);
            }

            Ref_Reference ref_Reference = Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getCTN_Status_ID());
            int ref_Code = ref_Reference.getRef_Code();
            // Codes 11 and 12 highlight one of the two status buttons. Any other code leaves both
            // backgrounds as they are.
            switch (ref_Code) {
                case 11:
                    CTN_Status_ID_1.setBackgroundResource(R.drawable.rounded_corner_green);
                    CTN_Status_ID_2.setBackgroundResource(R.drawable.rounded_corner);
                    break;
                case 12:
                    CTN_Status_ID_2.setBackgroundResource(R.drawable.rounded_corner_green);
                    CTN_Status_ID_1.setBackgroundResource(R.drawable.rounded_corner);
                    break;
            }
            // These flags are set after the restored model names are in place and before ctN_A,
            // ctN_B and ctN_C run.
            select_CTN_A_AssetModel_bool = true;
            select_CTN_B_AssetModel_bool = true;
            select_CTN_C_AssetModel_bool = true;

            //Получаем КТ при загрузке данных
            if (select_spinner_CTN_Primary_Value > 0) {
                Double primaryValue = Double.valueOf(ref_List_CTN_Primary_Value.get(select_spinner_CTN_Primary_Value - 1).getRef_Description());//Получаем первичное значение
                if (CreatingActs.taskItem.getCTN_Secondary_Value() == null) CreatingActs.taskItem.setCTN_Secondary_Value(5); //по умолчанию 5
                Double secondaryValue = Double.valueOf(CreatingActs.taskItem.getCTN_Secondary_Value());
                Double ctCoefficient = primaryValue / secondaryValue;//Получаем коэффициент трансформации
                CT_coefficient.setText(String.valueOf(ctCoefficient));//Заносим коэффициент в CT_coefficient
            }
            quarter_check_CT();
        } else if (CreatingActs.taskItem.getCT_A_Serial_Number() != null && CreatingActs.taskItem.getCT_Operation_ID() == null &&
                ((CreatingActs.taskItem.getVT_ID() == null || CreatingActs.taskItem.getVT_Operation_ID() == null) &&
                CreatingActs.taskItem.getVTN_Status_ID() == null || CreatingActs.taskItem.getCT_A_Serial_Number() == null ||
                CreatingActs.taskItem.getCT_C_Serial_Number() == null || CreatingActs.taskItem.getCT_Operation_ID() != null)){
                imageView_CT_N.setVisibility(View.GONE);
        } else {
            imageView_CT_N.setVisibility(View.VISIBLE);
        }
        // The icon follows the panel state: cancel while it is open, add while it is closed.
        if (LL_CT_N.getVisibility() == View.VISIBLE) {
            imageView_CT_N.setImageDrawable(getContext().getDrawable(R.drawable.button_cancel));
        } else {
            imageView_CT_N.setImageDrawable(getContext().getDrawable(R.drawable.button_add));
        }
        // The stored selection is applied again now that the listener and adapter are set.
        if (select_spinner_CTN_Primary_Value > 0) spinner_CTN_Primary_Value.setSelection(select_spinner_CTN_Primary_Value);

        imageView_CT_N.setOnClickListener(v -> {
            if (CreatingActs.isReadOnly()) return;
            // Closing the panel also clears the CTN data through null_CTN(), so the data is not
            // kept hidden.
            if (LL_CT_N.getVisibility() == View.VISIBLE) {
                LL_CT_N.setVisibility(View.GONE);
                null_CTN();
                imageView_CT_N.setImageDrawable(getContext().getDrawable(R.drawable.button_add));
            } else {
                LL_CT_N.setVisibility(View.VISIBLE);
                // If a VT is present (with an operation, or a VTN status) and CT A and C serials
                // exist without a CT operation, only phase B is offered. It cannot be deleted.
                if ((CreatingActs.taskItem.getVT_ID() != null && CreatingActs.taskItem.getVT_Operation_ID() != null || CreatingActs.taskItem.getVTN_Status_ID()
                        != null) && CreatingActs.taskItem.getCT_A_Serial_Number() != null && CreatingActs.taskItem.getCT_C_Serial_Number()
                        != null && CreatingActs.taskItem.getCT_Operation_ID() == null) {
                    CTN_A_LL.setVisibility(View.GONE);
                    CTN_B_LL.setVisibility(View.VISIBLE);
                    CTN_C_LL.setVisibility(View.GONE);
                    CTN_B_LL_imageView.setVisibility(View.GONE);

                } else{
                    CTN_A_LL.setVisibility(View.VISIBLE);
                    CTN_B_LL.setVisibility(View.VISIBLE);
                    CTN_C_LL.setVisibility(View.VISIBLE);
                    CTN_B_LL_imageView.setVisibility(View.VISIBLE);
                }
                imageView_CT_N.setImageDrawable(getContext().getDrawable(R.drawable.button_cancel));
            }
        });


        ctN_A();
        ctN_B();
        ctN_C();
        //Вторичное значение
        if (CreatingActs.taskItem.getCTN_Secondary_Value() == null) {
            CTN_Secondary_Value_5.setBackgroundResource(R.drawable.rounded_corner_green);
            CTN_Secondary_Value_1.setBackgroundResource(R.drawable.rounded_corner);
            CreatingActs.taskItem.setCTN_Secondary_Value(5);
        }

        // Auto-unboxing is safe here because the block above guarantees a non-null value. Values
        // other than 1 or 5 leave both backgrounds unchanged.
        switch (CreatingActs.taskItem.getCTN_Secondary_Value()) {
            case 1:
                CTN_Secondary_Value_1.setBackgroundResource(R.drawable.rounded_corner_green);
                CTN_Secondary_Value_5.setBackgroundResource(R.drawable.rounded_corner);
                break;
            case 5:
                CTN_Secondary_Value_5.setBackgroundResource(R.drawable.rounded_corner_green);
                CTN_Secondary_Value_1.setBackgroundResource(R.drawable.rounded_corner);
            break;
        }
        // The selected value is stored first, and the coefficient is recalculated only when a
        // primary value is chosen.
        CTN_Secondary_Value_5.setOnClickListener(v -> {
            if (CreatingActs.isReadOnly()) return;
            CTN_Secondary_Value_5.setBackgroundResource(R.drawable.rounded_corner_green);
            CTN_Secondary_Value_1.setBackgroundResource(R.drawable.rounded_corner);
            CreatingActs.taskItem.setCTN_Secondary_Value(5);
            //Пересчитываем КТ
            if (select_spinner_CTN_Primary_Value > 0) {
                Double primaryValue = Double.valueOf(ref_List_CTN_Primary_Value.get(select_spinner_CTN_Primary_Value - 1).getRef_Description());//Получаем первичное значение
                if (CreatingActs.taskItem.getCTN_Secondary_Value() == null) CreatingActs.taskItem.setCTN_Secondary_Value(5); //по умолчанию 5
                Double secondaryValue = Double.valueOf(CreatingActs.taskItem.getCTN_Secondary_Value());
                Double ctCoefficient = primaryValue / secondaryValue;//Получаем коэффициент трансформации
                CT_coefficient.setText(String.valueOf(ctCoefficient));//Заносим коэффициент в CT_coefficient
            }

        });
        // The selected value is stored first, and the coefficient is recalculated only when a
        // primary value is chosen.
        CTN_Secondary_Value_1.setOnClickListener(v -> {
            if (CreatingActs.isReadOnly()) return;
            CTN_Secondary_Value_1.setBackgroundResource(R.drawable.rounded_corner_green);
            CTN_Secondary_Value_5.setBackgroundResource(R.drawable.rounded_corner);
            CreatingActs.taskItem.setCTN_Secondary_Value(1);
            //Пересчитываем КТ
            if (select_spinner_CTN_Primary_Value > 0) {
                Double primaryValue = Double.valueOf(ref_List_CTN_Primary_Value.get(select_spinner_CTN_Primary_Value - 1).getRef_Description());//Получаем первичное значение
                if (CreatingActs.taskItem.getCTN_Secondary_Value() == null) CreatingActs.taskItem.setCTN_Secondary_Value(5); //по умолчанию 5
                Double secondaryValue = Double.valueOf(CreatingActs.taskItem.getCTN_Secondary_Value());
                Double ctCoefficient = primaryValue / secondaryValue;//Получаем коэффициент трансформации
                CT_coefficient.setText(String.valueOf(ctCoefficient));//Заносим коэффициент в CT_coefficient
            }

        });

        // These are the same codes 11 and 12 under parent 61 that the switch above maps to the two
        // status buttons.
        Ref_Reference ref_StatusCTN_1 = Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(61,11);
        Ref_Reference ref_StatusCTN_2 = Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(61,12);

        CTN_Status_ID_1.setText(ref_StatusCTN_1.getRef_Description());
        CTN_Status_ID_2.setText(ref_StatusCTN_2.getRef_Description());
        CTN_Status_ID_1.setOnClickListener(v ->
                {
                    if (CreatingActs.isReadOnly()) return;
                    // The primary value list is passed along so that the save can map the spinner
                    // index back to a reference.
                    save_statusCTN(ref_StatusCTN_1, ref_List_CTN_Primary_Value, v);
                }
        );

        CTN_Status_ID_2.setOnClickListener(v ->
                {
                    if (CreatingActs.isReadOnly()) return;
                    save_statusCTN(ref_StatusCTN_2, ref_List_CTN_Primary_Value, v);
                }
        );
        // This block runs only in read-only mode, so every call passes false. Otherwise the fields
        // keep their layout defaults.
        if (CreatingActs.isReadOnly()) {
            CTN_A_AssetModel_ID.setEnabled(!CreatingActs.isReadOnly());
            CTN_A_AssetModel_ID.setFocusable(!CreatingActs.isReadOnly());
            CTN_A_Year.setEnabled(!CreatingActs.isReadOnly());
            CTN_A_Year.setFocusable(!CreatingActs.isReadOnly());
            CTN_A_Calibration_Year.setEnabled(!CreatingActs.isReadOnly());
            CTN_A_Calibration_Year.setFocusable(!CreatingActs.isReadOnly());
            CTN_A_Serial_Number.setEnabled(!CreatingActs.isReadOnly());
            CTN_A_Serial_Number.setFocusable(!CreatingActs.isReadOnly());
            CTN_B_AssetModel_ID.setEnabled(!CreatingActs.isReadOnly());
            CTN_B_AssetModel_ID.setFocusable(!CreatingActs.isReadOnly());
            CTN_B_Year.setEnabled(!CreatingActs.isReadOnly());
            CTN_B_Year.setFocusable(!CreatingActs.isReadOnly());
            CTN_B_Calibration_Year.setEnabled(!CreatingActs.isReadOnly());
            CTN_B_Calibration_Year.setFocusable(!CreatingActs.isReadOnly());
            CTN_B_Serial_Number.setEnabled(!CreatingActs.isReadOnly());
            CTN_B_Serial_Number.setFocusable(!CreatingActs.isReadOnly());
            CTN_C_AssetModel_ID.setEnabled(!CreatingActs.isReadOnly());
            CTN_C_AssetModel_ID.setFocusable(!CreatingActs.isReadOnly());
            CTN_C_Year.setEnabled(!CreatingActs.isReadOnly());
            CTN_C_Year.setFocusable(!CreatingActs.isReadOnly());
            CTN_C_Calibration_Year.setEnabled(!CreatingActs.isReadOnly());
            CTN_C_Calibration_Year.setFocusable(!CreatingActs.isReadOnly());
            CTN_C_Serial_Number.setEnabled(!CreatingActs.isReadOnly());
            CTN_C_Serial_Number.setFocusable(!CreatingActs.isReadOnly());
        }
    }
}
