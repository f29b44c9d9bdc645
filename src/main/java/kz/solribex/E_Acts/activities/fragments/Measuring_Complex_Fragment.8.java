package kz.solribex.E_Acts.activities.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.Utilities;
import kz.solribex.E_Acts.activities.CreatingActs;
import kz.solribex.E_Acts.activities.adapters.PhotoAdaper;
import kz.solribex.E_Acts.activities.utils.DecimalDigitsInputFilter;
import kz.solribex.E_Acts.db.AssetModelsRepository;
import kz.solribex.E_Acts.db.PhotoRepository;
import kz.solribex.E_Acts.db.Ref_ReferenceRepository;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.AssetModel;
import kz.solribex.E_Acts.entities.Ref_Reference;
import kz.solribex.E_Acts.entities.TaskPhoto;

/**
 * Fragment section for meter N. Every value it shows is read from CreatingActs.taskItem, and every
 * choice the user makes is written straight back into that object.
 */
public class Measuring_Complex_Fragment extends BaseFragment {
    //-----------------------Счетчик N---------------------------
    Spinner spinner_Meter_Seat;
    LinearLayout LL_Meter_N, by_zones_N_LL, by_differentiation_N_LL;
    TextView without_differentiation, by_zones, by_zone_3, by_zone_2;
    ConstraintLayout D_N_CL, E_N_CL, N_N_CL;
    TextView TV_D_N;
    ImageView imageView_Meter_N_add, imageView_Meter_N_cancel, camera_D_N, camera_E_N, camera_N_N;
    AutoCompleteTextView MeterN_AssetModel_ID;
    EditText MeterN_Serial_Number, MeterN_Year, MeterN_Calibration_Num, MeterN_CheckValue_D, MeterN_CheckValue_E, MeterN_CheckValue_N;
    TextView MeterN_Calibration_Date, MeterN_Status_ID_1, MeterN_Status_ID_2, MeterN_Mode_Code;
    boolean select_MeterN_AssetModel_bool = false;
    int select_spinner_Meter_Seat = 0;

    /**
     * Builds the whole meter N block from taskItem. The order matters: container visibility for D,
     * E and N must be settled before the photo strip checks near the end, because those checks
     * read the containers' current visibility.
     */
    private void meterN() {

        camera_D_N = view.findViewById(R.id.camera_D_N);
        camera_E_N = view.findViewById(R.id.camera_E_N);
        camera_N_N = view.findViewById(R.id.camera_N_N);

        if (CreatingActs.taskItem.getMeterN_AssetModel() != null) {
            MeterN_CheckValue_D.setEnabled(true);
            MeterN_CheckValue_N.setEnabled(true);
            MeterN_CheckValue_E.setEnabled(true);
        } else {
            MeterN_CheckValue_D.setEnabled(false);
            MeterN_CheckValue_N.setEnabled(false);
            MeterN_CheckValue_E.setEnabled(false);
        }

        RecyclerView recyclerViewPhoto3 = view.findViewById(R.id.recyclerViewPhoto_Meter_CheckValue_D_N);
        RecyclerView recyclerViewPhoto4 = view.findViewById(R.id.recyclerViewPhoto_Meter_CheckValue_E_N);
        RecyclerView recyclerViewPhoto5 = view.findViewById(R.id.recyclerViewPhoto_Meter_CheckValue_N_N);

        // The third argument must match the request code passed to startActivityForResult by the
        // matching camera listener (413, 414, 415). Keep each pair equal so the captured photo
        // lands in the right list.
        List<TaskPhoto> list_Photo_D_N = PhotoRepository.getListTaskPhoto(CreatingActs.taskItem.getRequisitionTask_ID(), CreatingActs.taskItem.getUser_ID(), 413);
        List<TaskPhoto> list_Photo_E_N = PhotoRepository.getListTaskPhoto(CreatingActs.taskItem.getRequisitionTask_ID(), CreatingActs.taskItem.getUser_ID(), 414);
        List<TaskPhoto> list_Photo_N_N = PhotoRepository.getListTaskPhoto(CreatingActs.taskItem.getRequisitionTask_ID(), CreatingActs.taskItem.getUser_ID(), 415);

        // The block is hidden only when there is no D photo and either there are no E and N photos
        // or the reading type is not exactly "9,10,11" or "11,14". The null test comes first so
        // that equals() is never called on null. A spaced value such as "9, 10, 11" does not count
        // as a match here.
        if (list_Photo_D_N.isEmpty() && ((list_Photo_E_N.isEmpty() && list_Photo_N_N.isEmpty()) || (CreatingActs.taskItem.getMeterN_ReadingType_Code() == null
                || Objects.equals(CreatingActs.taskItem.getMeterN_ReadingType_Code(), "13")) || !CreatingActs.taskItem.getMeterN_ReadingType_Code().equals("9,10,11") && !CreatingActs.taskItem.getMeterN_ReadingType_Code().equals("11,14"))) {
            LL_Meter_N.setVisibility(View.GONE);
        } else {
            imageView_Meter_N_add.setVisibility(View.GONE);
            LL_Meter_N.setVisibility(View.VISIBLE);
        }

        Ref_Reference Meter_Operation = null;
        if (CreatingActs.taskItem.getMeter_Operation_ID() != null) {
            Meter_Operation = Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getMeter_Operation_ID());
        }

        List<Ref_Reference> refSeatCodeList;

        // For operation code 6 with a seat already set, the list comes from the _not_1_ lookup
        // with the current seat code; in every other case the plain list under 11000 is used.
        if (CreatingActs.taskItem.getMeter_Seat_Code() != null && (Meter_Operation != null && Meter_Operation.getRef_Code() == 6 )) {
            refSeatCodeList = Ref_ReferenceRepository.getListRef_Reference_By_Parent_Reference_ID_not_1_Ref_Reference(11000, CreatingActs.taskItem.getMeter_Seat_Code(), null);
        } else {
            refSeatCodeList = Ref_ReferenceRepository.getListRef_Reference_By_Parent_Reference_ID(11000);
        }

        // Index 0 is a prompt, so spinner position i maps to refSeatCodeList.get(i - 1). Line 159
        // applies the reverse with i + 1.
        List<String> spinnerArray_Seat = new ArrayList<>();
        spinnerArray_Seat.add(getString(R.string.select_location_Meter));
        for (Ref_Reference ref : refSeatCodeList) {
            spinnerArray_Seat.add(ref.getRef_Description());
        }

        ArrayAdapter<String> adapter_Seat = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, spinnerArray_Seat);
        adapter_Seat.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_Meter_Seat.setAdapter(adapter_Seat);
        spinner_Meter_Seat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Picking the prompt does not clear select_spinner_Meter_Seat, so the last real
                // choice is kept in the field.
                if (i > 0) {
                    select_spinner_Meter_Seat = i;
                } else {
                    onNothingSelected(adapterView);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Restores the seat chosen earlier, because the field outlives a rerun of this method.
        if (select_spinner_Meter_Seat > 0) {
            spinner_Meter_Seat.setSelection(select_spinner_Meter_Seat);
        }

        // A non-null status means this meter was filled in earlier. This branch expects serial
        // number, asset model, year and calibration date to be set as well; if any of them is
        // null, the toString() or getter calls below throw.
        if (CreatingActs.taskItem.getMeterN_Status_ID() != null) {
            LL_Meter_N.setVisibility(View.VISIBLE);
            imageView_Meter_N_add.setVisibility(View.GONE);
            imageView_Meter_N_cancel.setVisibility(View.VISIBLE);
            select_MeterN_AssetModel_bool = true;
            MeterN_CheckValue_D.setEnabled(true);
            MeterN_CheckValue_N.setEnabled(true);
            MeterN_CheckValue_E.setEnabled(true);
            MeterN_Serial_Number.setText(CreatingActs.taskItem.getMeterN_Serial_Number().toString());
            String assetModel_ID;

            AssetModel assetModel_N = CreatingActs.taskItem.getMeterN_AssetModel();
            // Display format is "Name(left;right)", for example "Abc(6;2)". Line 608 builds the
            // same format and the regex at 639 parses it back, so the three must change together.
            assetModel_ID = assetModel_N.getAssetModel_Name() + "(" + assetModel_N.getLeftDigit_Count() + ";" + assetModel_N.getRightDigit_Count() + ")";
            MeterN_AssetModel_ID.setText(assetModel_ID);
            MeterN_Year.setText(CreatingActs.taskItem.getMeterN_Year().toString());
            MeterN_Calibration_Date.setText(String.valueOf(Utilities.DD_MM_YY_DATE_FORMATTER.format(CreatingActs.taskItem.getMeterN_Calibration_Date())));
            MeterN_Calibration_Num.setText(CreatingActs.taskItem.getMeterN_Calibration_Num());

            // Matches on Ref_Code, not reference ID, looking up the saved seat's reference on
            // every pass.
            for (int i = 0; i < refSeatCodeList.size(); i++) {
                if (refSeatCodeList.get(i).getRef_Code().equals(Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getMeterN_Seat_Code()).getRef_Code())) {
                    select_spinner_Meter_Seat = i+1;
                    spinner_Meter_Seat.setSelection(select_spinner_Meter_Seat);
                    break;
                }

            }

            // Codes 2 and 3 are the same ones loaded at 684 and 685 under parent 44. Any other
            // code leaves both backgrounds as they were.
            int MeterN_Status_ID = Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getMeterN_Status_ID()).getRef_Code();
            switch (MeterN_Status_ID) {
                case 2:
                    MeterN_Status_ID_1.setBackgroundResource(R.drawable.rounded_corner_green);
                    MeterN_Status_ID_2.setBackgroundResource(R.drawable.rounded_corner);
                    break;
                case 3:
                    MeterN_Status_ID_1.setBackgroundResource(R.drawable.rounded_corner);
                    MeterN_Status_ID_2.setBackgroundResource(R.drawable.rounded_corner_red);
                    break;
            }

            // Meter_Operation is non-null here, because it was loaded whenever the operation ID is
            // non-null.
            if (CreatingActs.taskItem.getMeter_Operation_ID() != null) {
                int Meter_Operation_Code = Meter_Operation.getRef_Code();

                switch (Meter_Operation_Code) {
                    case 4:
                        ref_code_4();
                        break;
                    case 6:
                        ref_code_6();
                        break;
                    case 7:
                        ref_code_7();
                        break;
                }
            }

        } else {
            if (CreatingActs.taskItem.getMeter_Operation_ID() != null) {
                int Meter_Operation_Code = Meter_Operation.getRef_Code();
                switch (Meter_Operation_Code) {
                    case 4:
                        ref_code_4();
                        break;
                    case 7:
                        ref_code_7();
                        break;
                    // Code 3 is handled only when there is no status. The add button shows only
                    // while the block is hidden.
                    case 3:
                        if (LL_Meter_N.getVisibility() != View.VISIBLE) {
                            imageView_Meter_N_add.setVisibility(View.VISIBLE);
                        } else {
                            imageView_Meter_N_add.setVisibility(View.GONE);
                        }
                        by_differentiation_N_LL.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        ref_code_6();
                        break;
                }
            } else {
                // Checks getMeter_AssetModel, not the MeterN one, to decide whether adding is
                // offered.
                if (CreatingActs.taskItem.getMeter_AssetModel() == null) {
                    imageView_Meter_N_add.setVisibility(View.VISIBLE);
                } else imageView_Meter_N_add.setVisibility(View.GONE);
            }

        }

        // Shown whether or not a status exists.
        if (CreatingActs.taskItem.getMeterN_Calibration_Date() != null) {
            MeterN_Calibration_Date.setText(String.valueOf(Utilities.DD_MM_YY_DATE_FORMATTER.format(CreatingActs.taskItem.getMeterN_Calibration_Date())));
        }

        LinearLayout MeterN_Mode_Code_LL = (LinearLayout) view.findViewById(R.id.MeterN_Mode_Code_LL);

        // 0 shows the postpaid text and 1 the prepaid text. Any other value shows the row with its
        // text left unchanged.
        if (CreatingActs.taskItem.MeterN_Mode_Code != null) {
            MeterN_Mode_Code_LL.setVisibility(View.VISIBLE);
            switch (CreatingActs.taskItem.MeterN_Mode_Code) {
                case 0:
                    MeterN_Mode_Code.setText(getContext().getString(R.string.postpaid));
                    break;
                case 1:
                    MeterN_Mode_Code.setText(getContext().getString(R.string.prepaid));
                    break;
                default:
                    break;
            }
        } else {
            MeterN_Mode_Code_LL.setVisibility(View.GONE);
        }

        // Writes the default "13" into taskItem itself, not just the view, unless the operation
        // code is 4. This runs after the visibility decision at 89, so it does not affect that
        // decision.
        if (CreatingActs.taskItem.getMeterN_ReadingType_Code() == null && (Meter_Operation == null || (Meter_Operation != null && Meter_Operation.getRef_Code() != 4))) {

            CreatingActs.taskItem.setMeterN_ReadingType_Code("13");
            without_differentiation.setBackgroundResource(R.drawable.rounded_corner_green);
            by_zones.setBackgroundResource(R.drawable.rounded_corner);
            TV_D_N.setText(getString(R.string.indications));
            by_zones_N_LL.setVisibility(View.GONE);
            D_N_CL.setVisibility(View.VISIBLE);
            E_N_CL.setVisibility(View.GONE);
            N_N_CL.setVisibility(View.GONE);

        }

        // Codes are split on commas and trimmed, so "11, 14" parses the same as "11,14" here,
        // unlike the exact comparison at 89. Each code only makes its containers visible; nothing
        // in this loop hides one. Code "11" appears in both zone strings, so the N container shows
        // in both zone modes.
        if (CreatingActs.taskItem.getMeterN_ReadingType_Code() != null) {
            String[] MeterN_ReadingType_Codes_array = CreatingActs.taskItem.getMeterN_ReadingType_Code().split(",");

            for (String MeterN_ReadingType_Code_id : MeterN_ReadingType_Codes_array) {
                MeterN_ReadingType_Code_id = MeterN_ReadingType_Code_id.trim();

                switch (MeterN_ReadingType_Code_id) {
                    case "13":
                        D_N_CL.setVisibility(View.VISIBLE);
                        without_differentiation.setBackgroundResource(R.drawable.rounded_corner_green);
                        TV_D_N.setText(getString(R.string.indications));

                        if (CreatingActs.taskItem.getMeterN_CheckValue_D() != null) {
                            double numess = CreatingActs.taskItem.getMeterN_CheckValue_D();
                            String formattedValue;

                            // Requires a non-null asset model whenever a check value is stored.
                            // With no right digits, whole values print without a point (150.0
                            // gives "150") and others print in full via String.valueOf. Otherwise
                            // the pattern gets one "#" per right digit: for 2 digits it is "#.##",
                            // so 3.14159 gives "3.14".
                            if (CreatingActs.taskItem.getMeterN_AssetModel().getRightDigit_Count() == 0) {
                                if (numess == (long) numess) {
                                    // Если число можно привести к long, то используем целочисленный тип
                                    formattedValue = String.format("%d", (long) numess);
                                } else {
                                    // Если число нельзя привести к long, используем строку
                                    formattedValue = String.valueOf(numess);
                                }
                            } else {
                                String var_patern_Serial_Number = "";
                                for (int i = 0; i < CreatingActs.taskItem.getMeterN_AssetModel().getRightDigit_Count(); i++) {
                                    var_patern_Serial_Number += "#";
                                }
                                DecimalFormat var_DecimalFormat = new DecimalFormat("#." + var_patern_Serial_Number);

                                if (numess == (long) numess) {
                                    // Если число можно привести к long, то используем целочисленный тип
                                    formattedValue = String.format("%d", (long) numess);
                                } else {
                                    // Если число нельзя привести к long, используем DecimalFormat
                                    formattedValue = var_DecimalFormat.format(numess).replace(",", ".");
                                }
                            }
                            MeterN_CheckValue_D.setText(formattedValue);
                        }
                        break;
                    case "9":
                        TV_D_N.setText(getString(R.string.indications_D));
                        by_zones.setBackgroundResource(R.drawable.rounded_corner_green);
                        by_zone_3.setBackgroundResource(R.drawable.rounded_corner_green);
                        D_N_CL.setVisibility(View.VISIBLE);

                        if (CreatingActs.taskItem.getMeterN_CheckValue_D() != null) {
                            double numess = CreatingActs.taskItem.getMeterN_CheckValue_D();
                            String formattedValue;

                            // Same formatting as for code "13"; "9" also marks the three-zone
                            // button.
                            if (CreatingActs.taskItem.getMeterN_AssetModel().getRightDigit_Count() == 0) {
                                if (numess == (long) numess) {
                                    // Если число можно привести к long, то используем целочисленный тип
                                    formattedValue = String.format("%d", (long) numess);
                                } else {
                                    // Если число нельзя привести к long, используем строку
                                    formattedValue = String.valueOf(numess);
                                }
                            } else {
                                String var_patern_Serial_Number = "";
                                for (int i = 0; i < CreatingActs.taskItem.getMeterN_AssetModel().getRightDigit_Count(); i++) {
                                    var_patern_Serial_Number += "#";
                                }
                                DecimalFormat var_DecimalFormat = new DecimalFormat("#." + var_patern_Serial_Number);

                                if (numess == (long) numess) {
                                    // Если число можно привести к long, то используем целочисленный тип
                                    formattedValue = String.format("%d", (long) numess);
                                } else {
                                    // Если число нельзя привести к long, используем DecimalFormat
                                    formattedValue = var_DecimalFormat.format(numess).replace(",", ".");
                                }
                            }
                            MeterN_CheckValue_D.setText(formattedValue);
                        }
                        break;
                    case "10":
                        TV_D_N.setText(getString(R.string.indications_D));
                        E_N_CL.setVisibility(View.VISIBLE);

                        // Code "10" fills the E field, using the same formatting rules.
                        if (CreatingActs.taskItem.getMeterN_CheckValue_E() != null) {
                            double numess = CreatingActs.taskItem.getMeterN_CheckValue_E();
                            String formattedValue;

                            if (CreatingActs.taskItem.getMeterN_AssetModel().getRightDigit_Count() == 0) {
                                if (numess == (long) numess) {
                                    // Если число можно привести к long, то используем целочисленный тип
                                    formattedValue = String.format("%d", (long) numess);
                                } else {
                                    // Если число нельзя привести к long, используем строку
                                    formattedValue = String.valueOf(numess);
                                }
                            } else {
                                String var_patern_Serial_Number = "";
                                for (int i = 0; i < CreatingActs.taskItem.getMeterN_AssetModel().getRightDigit_Count(); i++) {
                                    var_patern_Serial_Number += "#";
                                }
                                DecimalFormat var_DecimalFormat = new DecimalFormat("#." + var_patern_Serial_Number);

                                if (numess == (long) numess) {
                                    // Если число можно привести к long, то используем целочисленный тип
                                    formattedValue = String.format("%d", (long) numess);
                                } else {
                                    // Если число нельзя привести к long, используем DecimalFormat
                                    formattedValue = var_DecimalFormat.format(numess).replace(",", ".");
                                }
                            }
                            MeterN_CheckValue_E.setText(formattedValue);
                        }
                        break;
                    case "14":
                        TV_D_N.setText(getString(R.string.indications_D));
                        D_N_CL.setVisibility(View.VISIBLE);
                        by_zones.setBackgroundResource(R.drawable.rounded_corner_green);
                        by_zone_2.setBackgroundResource(R.drawable.rounded_corner_green);

                        // Code "14" fills the D field and marks the two-zone button.
                        if (CreatingActs.taskItem.getMeterN_CheckValue_D() != null) {
                            double numess = CreatingActs.taskItem.getMeterN_CheckValue_D();
                            String formattedValue;

                            if (CreatingActs.taskItem.getMeterN_AssetModel().getRightDigit_Count() == 0) {
                                if (numess == (long) numess) {
                                    // Если число можно привести к long, то используем целочисленный тип
                                    formattedValue = String.format("%d", (long) numess);
                                } else {
                                    // Если число нельзя привести к long, используем строку
                                    formattedValue = String.valueOf(numess);
                                }
                            } else {
                                String var_patern_Serial_Number = "";
                                for (int i = 0; i < CreatingActs.taskItem.getMeterN_AssetModel().getRightDigit_Count(); i++) {
                                    var_patern_Serial_Number += "#";
                                }
                                DecimalFormat var_DecimalFormat = new DecimalFormat("#." + var_patern_Serial_Number);

                                if (numess == (long) numess) {
                                    // Если число можно привести к long, то используем целочисленный тип
                                    formattedValue = String.format("%d", (long) numess);
                                } else {
                                    // Если число нельзя привести к long, используем DecimalFormat
                                    formattedValue = var_DecimalFormat.format(numess).replace(",", ".");
                                }
                            }

                            MeterN_CheckValue_D.setText(formattedValue);
                        }
                        break;
                    case "11":
                        TV_D_N.setText(getString(R.string.indications_D));
                        N_N_CL.setVisibility(View.VISIBLE);

                        // Code "11" fills the N field, using the same formatting rules.
                        if (CreatingActs.taskItem.getMeterN_CheckValue_N() != null) {
                            double numess = CreatingActs.taskItem.getMeterN_CheckValue_N();
                            String formattedValue;

                            if (CreatingActs.taskItem.getMeterN_AssetModel().getRightDigit_Count() == 0) {
                                if (numess == (long) numess) {
                                    // Если число можно привести к long, то используем целочисленный тип
                                    formattedValue = String.format("%d", (long) numess);
                                } else {
                                    // Если число нельзя привести к long, используем строку
                                    formattedValue = String.valueOf(numess);
                                }
                            } else {
                                String var_patern_Serial_Number = "";
                                for (int i = 0; i < CreatingActs.taskItem.getMeterN_AssetModel().getRightDigit_Count(); i++) {
                                    var_patern_Serial_Number += "#";
                                }
                                DecimalFormat var_DecimalFormat = new DecimalFormat("#." + var_patern_Serial_Number);

                                if (numess == (long) numess) {
                                    // Если число можно привести к long, то используем целочисленный тип
                                    formattedValue = String.format("%d", (long) numess);
                                } else {
                                    // Если число нельзя привести к long, используем DecimalFormat
                                    formattedValue = var_DecimalFormat.format(numess).replace(",", ".");
                                }
                            }
                            MeterN_CheckValue_N.setText(formattedValue);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        if (CreatingActs.taskItem.getMeterN_AssetModel() != null) {

            AssetModel meterN_AssetModel = CreatingActs.taskItem.getMeterN_AssetModel();

            // setFilters replaces any filters already on the field. The digit limits come from the
            // model's left and right counts.
            MeterN_CheckValue_D.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(meterN_AssetModel.getLeftDigit_Count(), meterN_AssetModel.getRightDigit_Count())});
            MeterN_CheckValue_N.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(meterN_AssetModel.getLeftDigit_Count(), meterN_AssetModel.getRightDigit_Count())});
            MeterN_CheckValue_E.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(meterN_AssetModel.getLeftDigit_Count(), meterN_AssetModel.getRightDigit_Count())});

            // This only ever enables. For operation codes 6 and 7, whatever enabled state was set
            // earlier stays in place.
            if (Meter_Operation != null && (Meter_Operation.getRef_Code() != 7 && Meter_Operation.getRef_Code() != 6)) {
                MeterN_CheckValue_D.setEnabled(true);
                MeterN_CheckValue_N.setEnabled(true);
                MeterN_CheckValue_E.setEnabled(true);
            }

        }

        // Each reading-type button writes its code string into taskItem and sets the containers.
        // The E and N photo strips are then recomputed, because they depend on the visibility just
        // set.
        without_differentiation.setOnClickListener(view -> {
            if (CreatingActs.isReadOnly()) return;

            CreatingActs.taskItem.setMeterN_ReadingType_Code("13");
            TV_D_N.setText(getString(R.string.indications));
            without_differentiation.setBackgroundResource(R.drawable.rounded_corner_green);
            by_zones.setBackgroundResource(R.drawable.rounded_corner);

            by_zone_3.setBackgroundResource(R.drawable.rounded_corner);
            by_zone_2.setBackgroundResource(R.drawable.rounded_corner);

            D_N_CL.setVisibility(View.VISIBLE);
            E_N_CL.setVisibility(View.GONE);
            N_N_CL.setVisibility(View.GONE);


            // An E or N strip is shown only if it has photos and its container is visible. The D
            // strip is never toggled by these buttons.
            if (!list_Photo_E_N.isEmpty() && E_N_CL.getVisibility() == View.VISIBLE) {
                recyclerViewPhoto4.setVisibility(View.VISIBLE);
            } else
                recyclerViewPhoto4.setVisibility(View.GONE);

            if (!list_Photo_N_N.isEmpty() && N_N_CL.getVisibility() == View.VISIBLE) {
                recyclerViewPhoto5.setVisibility(View.VISIBLE);
            } else
                recyclerViewPhoto5.setVisibility(View.GONE);
        });

        // Only opens or closes the zone chooser. The stored reading type stays unchanged until
        // by_zone_3 or by_zone_2 is tapped.
        by_zones.setOnClickListener(view -> {
            if (CreatingActs.isReadOnly()) return;

            without_differentiation.setBackgroundResource(R.drawable.rounded_corner);
            by_zones.setBackgroundResource(R.drawable.rounded_corner_green);

            if (by_zones_N_LL.getVisibility() == View.VISIBLE) {
                by_zones_N_LL.setVisibility(View.GONE);
            } else by_zones_N_LL.setVisibility(View.VISIBLE);
        });

        by_zone_3.setOnClickListener(view -> {
            if (CreatingActs.isReadOnly()) return;

            TV_D_N.setText(getString(R.string.indications_D));

            // This exact string, and "11,14" at 534, are what line 89 compares against.
            CreatingActs.taskItem.setMeterN_ReadingType_Code("9,10,11");
            without_differentiation.setBackgroundResource(R.drawable.rounded_corner);
            by_zones.setBackgroundResource(R.drawable.rounded_corner_green);
            by_zones_N_LL.setVisibility(View.VISIBLE);
            by_zone_3.setBackgroundResource(R.drawable.rounded_corner_green);
            by_zone_2.setBackgroundResource(R.drawable.rounded_corner);

            D_N_CL.setVisibility(View.VISIBLE);
            E_N_CL.setVisibility(View.VISIBLE);
            N_N_CL.setVisibility(View.VISIBLE);

            if (!list_Photo_E_N.isEmpty() && E_N_CL.getVisibility() == View.VISIBLE) {
                recyclerViewPhoto4.setVisibility(View.VISIBLE);
            } else
                recyclerViewPhoto4.setVisibility(View.GONE);

            if (!list_Photo_N_N.isEmpty() && N_N_CL.getVisibility() == View.VISIBLE) {
                recyclerViewPhoto5.setVisibility(View.VISIBLE);
            } else
                recyclerViewPhoto5.setVisibility(View.GONE);
        });

        by_zone_2.setOnClickListener(view -> {
            if (CreatingActs.isReadOnly()) return;

            TV_D_N.setText(getString(R.string.indications_D));

            CreatingActs.taskItem.setMeterN_ReadingType_Code("11,14");
            without_differentiation.setBackgroundResource(R.drawable.rounded_corner);
            by_zones.setBackgroundResource(R.drawable.rounded_corner_green);
            by_zones_N_LL.setVisibility(View.VISIBLE);
            by_zone_3.setBackgroundResource(R.drawable.rounded_corner);
            by_zone_2.setBackgroundResource(R.drawable.rounded_corner_green);

            D_N_CL.setVisibility(View.VISIBLE);
            E_N_CL.setVisibility(View.GONE);
            N_N_CL.setVisibility(View.VISIBLE);

            if (!list_Photo_E_N.isEmpty() && E_N_CL.getVisibility() == View.VISIBLE) {
                recyclerViewPhoto4.setVisibility(View.VISIBLE);
            } else
                recyclerViewPhoto4.setVisibility(View.GONE);

            if (!list_Photo_N_N.isEmpty() && N_N_CL.getVisibility() == View.VISIBLE) {
                recyclerViewPhoto5.setVisibility(View.VISIBLE);
            } else
                recyclerViewPhoto5.setVisibility(View.GONE);
        });

        // Only reveals the block; nothing is written to taskItem until fields are edited.
        imageView_Meter_N_add.setOnClickListener(view -> {
            if (CreatingActs.isReadOnly()) return;
            LL_Meter_N.setVisibility(View.VISIBLE);
            imageView_Meter_N_add.setVisibility(View.GONE);
            imageView_Meter_N_cancel.setVisibility(View.VISIBLE);

        });

        imageView_Meter_N_cancel.setOnClickListener(view -> {
            null_MeterN();
        });

        // Серийный N
        Pattern pattern = Pattern.compile("^[A-Z0-9]+$");
        MeterN_Serial_Number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String enteredText = s.toString();
                Matcher matcher = pattern.matcher(enteredText);

                if (!matcher.matches()) {
                    MeterN_Serial_Number.setError(getString(R.string.only_numbers_uppercase_Latin));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Модель счетчика N
        ArrayAdapter<String> MeterN_AssetModel_adapter = new ArrayAdapter<String>(
                getContext(),
                android.R.layout.simple_dropdown_item_1line,
                new ArrayList<String>()
        );
        MeterN_AssetModel_ID.setAdapter(MeterN_AssetModel_adapter);
        // These watchers are registered after the prefill at 147 and 152, so filling the fields
        // from taskItem does not trigger the lookup or the clearing below.
        MeterN_AssetModel_ID.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke runs a repository lookup with 37 and the typed text. Typing
                // resets the selection flag but does not clear the model already stored in
                // taskItem. The check values are only emptied when taskItem has no model.
                List<AssetModel> assetModels = AssetModelsRepository.getListAssetModel(37, s.toString());
                List<String> assetModelNames = new ArrayList<>();

                for (AssetModel assetModel : assetModels) {
                    assetModelNames.add(assetModel.getAssetModel_Name() + "(" + assetModel.getLeftDigit_Count() + ";" + assetModel.getRightDigit_Count() + ")");
                }
                MeterN_AssetModel_adapter.clear();
                MeterN_AssetModel_adapter.addAll(assetModelNames);
                MeterN_AssetModel_adapter.notifyDataSetChanged();

                select_MeterN_AssetModel_bool = false;
                if (CreatingActs.taskItem.getMeterN_AssetModel() != null) {
                    MeterN_CheckValue_D.setEnabled(true);
                    MeterN_CheckValue_N.setEnabled(true);
                    MeterN_CheckValue_E.setEnabled(true);
                } else {
                    MeterN_CheckValue_D.setEnabled(false);
                    MeterN_CheckValue_N.setEnabled(false);
                    MeterN_CheckValue_E.setEnabled(false);
                    MeterN_CheckValue_D.setText(null);
                    MeterN_CheckValue_N.setText(null);
                    MeterN_CheckValue_E.setText(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        MeterN_AssetModel_ID.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (CreatingActs.isReadOnly()) return;

                // Pulls the digit counts out of the chosen entry. For "Abc(6;2)", group 1 is "6",
                // group 2 is "2", and replaceAll leaves "Abc" as the name to look up. If nothing
                // matches, the model and filters stay as they were, but the fields are still
                // enabled below.
                String regex = "\\((\\d+);(\\d+)\\)";

                // Compile the pattern
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(MeterN_AssetModel_ID.getText().toString());

                // Find the match
                if (matcher.find()) {
                    String leftDigitCount = matcher.group(1);
                    String rightDigitCount = matcher.group(2);

                    // Remove the "(left;right)" part from the string
                    CreatingActs.taskItem.setMeterN_AssetModel(AssetModelsRepository.getAssetModel(matcher.replaceAll("")));


                    MeterN_CheckValue_D.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Integer.valueOf(leftDigitCount), Integer.valueOf(rightDigitCount))});
                    MeterN_CheckValue_N.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Integer.valueOf(leftDigitCount), Integer.valueOf(rightDigitCount))});
                    MeterN_CheckValue_E.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Integer.valueOf(leftDigitCount), Integer.valueOf(rightDigitCount))});

                }

                select_MeterN_AssetModel_bool = true;
                MeterN_CheckValue_D.setEnabled(true);
                MeterN_CheckValue_N.setEnabled(true);
                MeterN_CheckValue_E.setEnabled(true);
            }
        });

        // Дата поверки счетчика N
        final Calendar var_Calendar = Calendar.getInstance();

        MeterN_Calibration_Date.setOnClickListener(view -> {
            if (CreatingActs.isReadOnly()) return;

            new DatePickerDialog(getContext(), (datePickerView, year, month, dayOfMonth) -> {
                // Starting from getInstance keeps the current time of day; only year, month and
                // day come from the picker.
                Calendar selected_Calendar = Calendar.getInstance();
                selected_Calendar.set(year, month, dayOfMonth);
                String date = Utilities.DD_MM_YY_DATE_FORMATTER.format(selected_Calendar.getTime());
                MeterN_Calibration_Date.setText(date);
                CreatingActs.taskItem.setMeterN_Calibration_Date(selected_Calendar.getTime());
            }, var_Calendar.get(Calendar.YEAR), var_Calendar.get(Calendar.MONTH), var_Calendar.get(Calendar.DAY_OF_MONTH)).show();
        });

        //БД для статуса работоспобный/не работоспобный
        Ref_Reference Ref_Reference_Status_Int = Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(44, 2); // Работоспособный

        Ref_Reference Ref_Reference_Status_Int_yes = Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(44, 3); // Не работоспособный

        MeterN_Status_ID_1.setText(Ref_Reference_Status_Int.getRef_Description());
        MeterN_Status_ID_2.setText(Ref_Reference_Status_Int_yes.getRef_Description());

//--------------- Фото --------------------------------------------------------------------
        // --------------------- D_N -------------------------------------------

        PhotoAdaper photoAdaper_D_N = new PhotoAdaper(list_Photo_D_N);
        recyclerViewPhoto3.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerViewPhoto3.setAdapter(photoAdaper_D_N);

        // Tapping a photo deletes its RequisitionTask_Photos row at once, then removes the entry.
        // If the delete throws, the list and adapter stay as they were.
        photoAdaper_D_N.setOnItemClickListener(position -> {
            if (CreatingActs.isReadOnly()) return;

            try {
                RepositoryHelper.delete("RequisitionTask_Photos", "Photo_ID=? ", new String[]{String.valueOf(list_Photo_D_N.get(position).getPhoto_ID())});
                list_Photo_D_N.remove(position);
                photoAdaper_D_N.notifyItemRemoved(position);
            } catch (Exception ex) {
                showMessage(ex.getMessage().toString());
            }
        });

        // At most one photo each for D, E and N; the camera refuses once the list reaches this
        // size.
        int var_Photo_Quantity = 1;

        camera_D_N.setOnClickListener(v -> {
            if (CreatingActs.isReadOnly()) return;

            if (list_Photo_D_N.size() < var_Photo_Quantity) {
                // The grant flags let the camera app read and write the FileProvider URI passed as
                // EXTRA_OUTPUT. The authority string must match the provider declared for the app.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        // On IOException the error is logged and shown, photoFile stays null, and
                        // the camera is not started.
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        Log.e("ACTEH", ex.getMessage(), ex);
                        showMessage(ex.getMessage());
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        Uri photoURI = FileProvider.getUriForFile(getContext(),
                                "kz.acteh.E_Acts.activities.fileprovider",
                                photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        ((Activity) view.getContext()).startActivityForResult(takePictureIntent, 413);
                    }
                }
            } else {
                showMessage(getString(R.string.max_photos, var_Photo_Quantity));
            }

        });
        // --------------------- E_N -------------------------------------------

        PhotoAdaper photoAdaper_E_N = new PhotoAdaper(list_Photo_E_N);
        recyclerViewPhoto4.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerViewPhoto4.setAdapter(photoAdaper_E_N);

        photoAdaper_E_N.setOnItemClickListener(position -> {
            if (CreatingActs.isReadOnly()) return;

            try {
                RepositoryHelper.delete("RequisitionTask_Photos", "Photo_ID=? ", new String[]{String.valueOf(list_Photo_E_N.get(position).getPhoto_ID())});
                list_Photo_E_N.remove(position);
                photoAdaper_E_N.notifyItemRemoved(position);
            } catch (Exception ex) {
                showMessage(ex.getMessage().toString());
            }
        });
        camera_E_N.setOnClickListener(v -> {
            if (CreatingActs.isReadOnly()) return;

            if (list_Photo_E_N.size() < var_Photo_Quantity) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        Log.e("ACTEH", ex.getMessage(), ex);
                        showMessage(ex.getMessage());
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        Uri photoURI = FileProvider.getUriForFile(getContext(),
                                "kz.acteh.E_Acts.activities.fileprovider",
                                photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        ((Activity) view.getContext()).startActivityForResult(takePictureIntent, 414);
                    }
                }
            } else {
                showMessage(getString(R.string.max_photos, var_Photo_Quantity));
            }
        });
        // --------------------- N_N -------------------------------------------

        PhotoAdaper photoAdaper_N_N = new PhotoAdaper(list_Photo_N_N);
        recyclerViewPhoto5.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerViewPhoto5.setAdapter(photoAdaper_N_N);

        photoAdaper_N_N.setOnItemClickListener(position -> {
            if (CreatingActs.isReadOnly()) return;

            try {
                RepositoryHelper.delete("RequisitionTask_Photos", "Photo_ID=? ", new String[]{String.valueOf(list_Photo_N_N.get(position).getPhoto_ID())});
                list_Photo_N_N.remove(position);
                photoAdaper_N_N.notifyItemRemoved(position);
            } catch (Exception ex) {
                showMessage(ex.getMessage().toString());
            }
        });
        camera_N_N.setOnClickListener(v -> {
            if (CreatingActs.isReadOnly()) return;

            if (list_Photo_N_N.size() < var_Photo_Quantity) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        Log.e("ACTEH", ex.getMessage(), ex);
                        showMessage(ex.getMessage());
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        Uri photoURI = FileProvider.getUriForFile(getContext(),
                                "kz.acteh.E_Acts.activities.fileprovider",
                                photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        ((Activity) view.getContext()).startActivityForResult(takePictureIntent, 415);
                    }
                }
            } else {
                showMessage(getString(R.string.max_photos, var_Photo_Quantity));
            }
        });

        // Initial strip visibility is computed only after every container's visibility has been
        // set above.
        if (!list_Photo_E_N.isEmpty() && E_N_CL.getVisibility() == View.VISIBLE) {
            recyclerViewPhoto4.setVisibility(View.VISIBLE);
        } else
            recyclerViewPhoto4.setVisibility(View.GONE);

        if (!list_Photo_N_N.isEmpty() && N_N_CL.getVisibility() == View.VISIBLE) {
            recyclerViewPhoto5.setVisibility(View.VISIBLE);
        } else
            recyclerViewPhoto5.setVisibility(View.GONE);

        // Both status buttons pass the seat list along with the chosen status reference.
        MeterN_Status_ID_1.setOnClickListener(v -> {

            if (CreatingActs.isReadOnly()) return;

            save_statusMeterN(Ref_Reference_Status_Int, refSeatCodeList);
        });
        MeterN_Status_ID_2.setOnClickListener(v -> {
            if (CreatingActs.isReadOnly()) return;

            save_statusMeterN(Ref_Reference_Status_Int_yes, refSeatCodeList);
        });

        // Runs last so it overrides every earlier setEnabled(true). Buttons and photo taps are not
        // disabled here; their listeners return early on their own when read-only.
        if (CreatingActs.isReadOnly()) {
            MeterN_Serial_Number.setEnabled(!CreatingActs.isReadOnly());
            MeterN_Serial_Number.setFocusable(!CreatingActs.isReadOnly());

            MeterN_AssetModel_ID.setEnabled(!CreatingActs.isReadOnly());
            MeterN_AssetModel_ID.setFocusable(!CreatingActs.isReadOnly());

            MeterN_CheckValue_D.setEnabled(!CreatingActs.isReadOnly());
            MeterN_CheckValue_D.setFocusable(!CreatingActs.isReadOnly());

            MeterN_CheckValue_E.setEnabled(!CreatingActs.isReadOnly());
            MeterN_CheckValue_E.setFocusable(!CreatingActs.isReadOnly());

            MeterN_CheckValue_N.setEnabled(!CreatingActs.isReadOnly());
            MeterN_CheckValue_N.setFocusable(!CreatingActs.isReadOnly());

            MeterN_Calibration_Num.setEnabled(!CreatingActs.isReadOnly());
            MeterN_Calibration_Num.setFocusable(!CreatingActs.isReadOnly());

            MeterN_Calibration_Date.setEnabled(!CreatingActs.isReadOnly());
            MeterN_Calibration_Date.setFocusable(!CreatingActs.isReadOnly());

            MeterN_Year.setEnabled(!CreatingActs.isReadOnly());
            MeterN_Year.setFocusable(!CreatingActs.isReadOnly());
        }

    }
}
