package kz.solribex.E_Acts.activities.fragments;

import static kz.solribex.E_Acts.activities.CreatingActs.taskItem;

import android.content.ContentValues;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Objects;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.db.Ref_ReferenceRepository;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.Ref_Reference;

/**
 * Fragment for the MeterN part of the shared taskItem from CreatingActs. Several MeterN values are
 * derived from the matching Meter values of the same task.
 */
public class Measuring_Complex_Fragment extends BaseFragment {

    EditText MeterN_CheckValue_D, MeterN_CheckValue_E, MeterN_CheckValue_N;
    TextView TV_D_N, MeterN_Mode_Code, by_zones, without_differentiation, by_zone_3, by_zone_2;
    ImageView camera_D_N, camera_E_N, camera_N_N;
    Spinner spinner_Meter_Seat;
    ConstraintLayout D_N_CL, E_N_CL, N_N_CL;
    LinearLayout by_zones_N_LL, CTN_B_LL, by_differentiation_N_LL;
    /**
     * Spinner position of the matched seat reference. It stays 0 until a match is found and keeps
     * its last value on later misses.
     */
    int select_spinner_Meter_Seat = 0;

    /**
     * Shows the MeterN readings as editable with cameras and restores saved values. It then
     * derives or restricts the MeterN reading-type scheme from the Meter one.
     */
    private void ref_code_4() {
        ref_code_base();

        camera_D_N.setVisibility(View.VISIBLE);
        camera_E_N.setVisibility(View.VISIBLE);
        camera_N_N.setVisibility(View.VISIBLE);

        MeterN_CheckValue_D.setEnabled(true);
        MeterN_CheckValue_E.setEnabled(true);
        MeterN_CheckValue_N.setEnabled(true);

        // Saved readings are put back only while MeterN_Status_ID is null. A null reading clears
        // its field. The reading-type loop below can still fill fields when a status is set.
        if (taskItem.getMeterN_Status_ID() == null) {
            if (taskItem.getMeterN_CheckValue_D() != null) {
                double value_D = taskItem.getMeterN_CheckValue_D();
                String valueFor_D;
                // getMeterN_AssetModel() is dereferenced whenever a reading is present, so a
                // stored reading with no asset model throws here.
                if (taskItem.getMeterN_AssetModel().getRightDigit_Count() == 0) {

                    // Whole values print without a fraction, so 150.0 shows as "150". With zero
                    // right digits, other values keep the full double text, so 150.25 stays
                    // "150.25".
                    if (value_D == (long) value_D)
                        valueFor_D = String.format("%d", (long) value_D);
                    else
                        valueFor_D = String.valueOf(value_D);

                } else {
                    String digit_count = "";
                    for (int i = 0; i < taskItem.getMeterN_AssetModel().getRightDigit_Count(); i++) {
                        digit_count = digit_count + "#";
                    }

                    // Each "#" is one right digit, so RightDigit_Count 3 gives "#.###". Then
                    // 12.34567 prints as "12.346" and 12.5 as "12.5", because trailing zeros are
                    // dropped. The replace turns a locale comma separator into a dot.
                    DecimalFormat decimalFormat_D = new DecimalFormat("#." + digit_count);
                    if (value_D == (long) value_D)
                        valueFor_D = String.format("%d", (long) value_D);
                    else
                        valueFor_D = decimalFormat_D.format(value_D).replace(",", ".");
                }
                MeterN_CheckValue_D.setText(valueFor_D);
            } else {
                MeterN_CheckValue_D.setText(null);
            }


            if (taskItem.getMeterN_CheckValue_E() != null) {
                double value_E = taskItem.getMeterN_CheckValue_E();
                String valueFor_E;
                if (taskItem.getMeterN_AssetModel().getRightDigit_Count() == 0) {

                    if (value_E == (long) value_E)
                        valueFor_E = String.format("%d", (long) value_E);
                    else
                        valueFor_E = String.valueOf(value_E);

                } else {
                    String digit_count = "";
                    for (int i = 0; i < taskItem.getMeterN_AssetModel().getRightDigit_Count(); i++) {
                        digit_count = digit_count + "#";
                    }

                    DecimalFormat decimalFormat_E = new DecimalFormat("#." + digit_count);
                    if (value_E == (long) value_E)
                        valueFor_E = String.format("%d", (long) value_E);
                    else

                        valueFor_E = decimalFormat_E.format(value_E).replace(",", ".");
                }
                MeterN_CheckValue_E.setText(valueFor_E);
            } else {
                MeterN_CheckValue_E.setText(null);
            }

            if (taskItem.getMeterN_CheckValue_N() != null) {
                double value_N = taskItem.getMeterN_CheckValue_N();
                String valueFor_N;
                if (taskItem.getMeterN_AssetModel().getRightDigit_Count() == 0) {

                    if (value_N == (long) value_N)
                        valueFor_N = String.format("%d", (long) value_N);
                    else
                        valueFor_N = String.valueOf(value_N);

                } else {
                    String digit_count = "";
                    for (int i = 0; i < taskItem.getMeterN_AssetModel().getRightDigit_Count(); i++) {
                        digit_count = digit_count + "#";
                    }

                    DecimalFormat decimalFormat_N = new DecimalFormat("#." + digit_count);
                    if (value_N == (long) value_N)
                        valueFor_N = String.format("%d", (long) value_N);
                    else

                        valueFor_N = decimalFormat_N.format(value_N).replace(",", ".");
                }
                MeterN_CheckValue_N.setText(valueFor_N);
            } else {
                MeterN_CheckValue_N.setText(null);
            }
        }
        // The MeterN reading type is derived only while it is still empty, and it is always the
        // other scheme. Meter "13" gives MeterN "9,10,11", and Meter "9,10,11" or "11,14" gives
        // MeterN "13". The result is written into taskItem, so the reading-type loop at the end of
        // this method shows panels for the derived codes.
        if (taskItem.getMeter_ReadingType_Code() != null && taskItem.getMeterN_ReadingType_Code() == null) {
            by_zones_N_LL.setVisibility(View.VISIBLE);
            if (Objects.equals(taskItem.getMeter_ReadingType_Code(), "13")) {
                taskItem.setMeterN_ReadingType_Code("9,10,11");
                without_differentiation.setEnabled(false);
                by_zone_3.setEnabled(true);
                by_zone_2.setEnabled(true);
                without_differentiation.setBackgroundResource(R.drawable.rounded_corner);
                by_zones.setBackgroundResource(R.drawable.rounded_corner_green);
                by_zone_3.setBackgroundResource(R.drawable.rounded_corner_green);
                by_zone_2.setBackgroundResource(R.drawable.rounded_corner);

                D_N_CL.setVisibility(View.VISIBLE);
                E_N_CL.setVisibility(View.VISIBLE);
                N_N_CL.setVisibility(View.VISIBLE);
            }
            // Both zoned Meter schemes lead to MeterN "13", so only the D panel stays visible.
            if (Objects.equals(taskItem.getMeter_ReadingType_Code(), "9,10,11")) {
                taskItem.setMeterN_ReadingType_Code("13");
                without_differentiation.setEnabled(true);
                by_zone_3.setEnabled(false);
                by_zone_2.setEnabled(true);

                TV_D_N.setText(getString(R.string.indications));

                without_differentiation.setBackgroundResource(R.drawable.rounded_corner_green);
                by_zones.setBackgroundResource(R.drawable.rounded_corner);


                D_N_CL.setVisibility(View.VISIBLE);
                E_N_CL.setVisibility(View.GONE);
                N_N_CL.setVisibility(View.GONE);
            }
            if (Objects.equals(taskItem.getMeter_ReadingType_Code(), "11,14")) {
                taskItem.setMeterN_ReadingType_Code("13");
                without_differentiation.setEnabled(true);
                by_zone_3.setEnabled(true);
                by_zone_2.setEnabled(false);

                TV_D_N.setText(getString(R.string.indications));

                without_differentiation.setBackgroundResource(R.drawable.rounded_corner_green);
                by_zones.setBackgroundResource(R.drawable.rounded_corner);

                D_N_CL.setVisibility(View.VISIBLE);
                E_N_CL.setVisibility(View.GONE);
                N_N_CL.setVisibility(View.GONE);
            }
        }
        // The option matching the Meter's own scheme is disabled and hidden, so the MeterN scheme
        // must differ. Meter "13" hides without_differentiation, "9,10,11" hides by_zone_3 and
        // "11,14" hides by_zone_2. by_zones is always hidden once a Meter type exists.
        if (taskItem.getMeter_ReadingType_Code() != null) {
            by_zones_N_LL.setVisibility(View.VISIBLE);
            by_zones.setVisibility(View.GONE);
            if (Objects.equals(taskItem.getMeter_ReadingType_Code(), "13")) {
                by_differentiation_N_LL.setVisibility(View.GONE);
                without_differentiation.setEnabled(false);
                by_zone_3.setEnabled(true);
                by_zone_2.setEnabled(true);
                without_differentiation.setVisibility(View.GONE);
                by_zone_3.setVisibility(View.VISIBLE);
                by_zone_2.setVisibility(View.VISIBLE);
            }
            if (Objects.equals(taskItem.getMeter_ReadingType_Code(), "9,10,11")) {
                without_differentiation.setEnabled(true);
                by_zone_3.setEnabled(false);
                by_zone_2.setEnabled(true);

                without_differentiation.setVisibility(View.VISIBLE);
                by_zone_3.setVisibility(View.GONE);
                by_zone_2.setVisibility(View.VISIBLE);
            }
            if (Objects.equals(taskItem.getMeter_ReadingType_Code(), "11,14")) {
                without_differentiation.setEnabled(true);
                by_zone_3.setEnabled(true);
                by_zone_2.setEnabled(false);

                without_differentiation.setVisibility(View.VISIBLE);
                by_zone_3.setVisibility(View.VISIBLE);
                by_zone_2.setVisibility(View.GONE);
            }
        }
        // This runs after the block above, so it overrides the hiding done there for Meter type
        // "13".
        by_differentiation_N_LL.setVisibility(View.VISIBLE);
        // The spinner position is the index in the reference list plus one. The match compares
        // Ref_Code with the reference of the Meter seat code. With no match or an empty list, both
        // the spinner and select_spinner_Meter_Seat keep their previous values.
        List<Ref_Reference> references_N = Ref_ReferenceRepository.getListRef_Reference_By_Parent_Reference_ID(11000);

        for (int i = 0; i < references_N.size(); i++) {
            if ((references_N.get(i).getRef_Code()).equals(Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(taskItem.getMeter_Seat_Code()).getRef_Code())) {
                select_spinner_Meter_Seat = i + 1;
                spinner_Meter_Seat.setSelection(select_spinner_Meter_Seat);
                break;
            }
        }
        // Codes are split on commas and trimmed, so "9, 10" also matches, and unknown codes are
        // skipped. Codes 9, 14 and 13 all fill the D field. Only 13 labels it as plain
        // indications, and the others use indications_D. A null reading here leaves the field text
        // unchanged instead of clearing it.
        if (taskItem.getMeterN_ReadingType_Code() != null) {
            String[] splitMeterNRT = taskItem.getMeterN_ReadingType_Code().split(",");

            for (String s : splitMeterNRT) {
                String sTrim = s.trim();
                switch (sTrim) {
                    case "9":
                        TV_D_N.setText(getString(R.string.indications_D));
                        by_zones.setBackgroundResource(R.drawable.rounded_corner_green);
                        by_zone_3.setBackgroundResource(R.drawable.rounded_corner_green);
                        D_N_CL.setVisibility(View.VISIBLE);
                        if (taskItem.getMeterN_CheckValue_D() != null) {
                            double value_D = taskItem.getMeterN_CheckValue_D();
                            String valueFor_D;
                            if (taskItem.getMeterN_AssetModel().getRightDigit_Count() == 0) {

                                if (value_D == (long) value_D)
                                    valueFor_D = String.format("%d", (long) value_D);
                                else
                                    valueFor_D = String.valueOf(value_D);

                            } else {
                                String digit_count = "";
                                for (int i = 0; i < taskItem.getMeterN_AssetModel().getRightDigit_Count(); i++) {
                                    digit_count = digit_count + "#";
                                }

                                DecimalFormat decimalFormat_D = new DecimalFormat("#." + digit_count);
                                if (value_D == (long) value_D)
                                    valueFor_D = String.format("%d", (long) value_D);
                                else

                                    valueFor_D = decimalFormat_D.format(value_D).replace(",", ".");
                            }
                            MeterN_CheckValue_D.setText(valueFor_D);
                        }
                        break;
                    case "10":
                        TV_D_N.setText(getString(R.string.indications_D));
                        E_N_CL.setVisibility(View.VISIBLE);
                        if (taskItem.getMeterN_CheckValue_E() != null) {
                            double value_E = taskItem.getMeterN_CheckValue_E();
                            String valueFor_E;
                            if (taskItem.getMeterN_AssetModel().getRightDigit_Count() == 0) {

                                if (value_E == (long) value_E)
                                    valueFor_E = String.format("%d", (long) value_E);
                                else
                                    valueFor_E = String.valueOf(value_E);

                            } else {
                                String digit_count = "";
                                for (int i = 0; i < taskItem.getMeterN_AssetModel().getRightDigit_Count(); i++) {
                                    digit_count = digit_count + "#";
                                }

                                DecimalFormat decimalFormat_E = new DecimalFormat("#." + digit_count);
                                if (value_E == (long) value_E)
                                    valueFor_E = String.format("%d", (long) value_E);
                                else

                                    valueFor_E = decimalFormat_E.format(value_E).replace(",", ".");
                            }
                            MeterN_CheckValue_E.setText(valueFor_E);
                        }
                        break;
                    case "11":
                        TV_D_N.setText(getString(R.string.indications_D));
                        N_N_CL.setVisibility(View.VISIBLE);
                        if (taskItem.getMeterN_CheckValue_N() != null) {
                            double value_N = taskItem.getMeterN_CheckValue_N();
                            String valueFor_N;
                            if (taskItem.getMeterN_AssetModel().getRightDigit_Count() == 0) {

                                if (value_N == (long) value_N)
                                    valueFor_N = String.format("%d", (long) value_N);
                                else
                                    valueFor_N = String.valueOf(value_N);

                            } else {
                                String digit_count = "";
                                for (int i = 0; i < taskItem.getMeterN_AssetModel().getRightDigit_Count(); i++) {
                                    digit_count = digit_count + "#";
                                }

                                DecimalFormat decimalFormat_N = new DecimalFormat("#." + digit_count);
                                if (value_N == (long) value_N)
                                    valueFor_N = String.format("%d", (long) value_N);
                                else

                                    valueFor_N = decimalFormat_N.format(value_N).replace(",", ".");
                            }
                            MeterN_CheckValue_N.setText(valueFor_N);
                        }
                        break;
                    case "14":
                        TV_D_N.setText(getString(R.string.indications_D));
                        D_N_CL.setVisibility(View.VISIBLE);
                        by_zones.setBackgroundResource(R.drawable.rounded_corner_green);
                        by_zone_2.setBackgroundResource(R.drawable.rounded_corner_green);
                        if (taskItem.getMeterN_CheckValue_D() != null) {
                            double value_D = taskItem.getMeterN_CheckValue_D();
                            String valueFor_D;
                            if (taskItem.getMeterN_AssetModel().getRightDigit_Count() == 0) {

                                if (value_D == (long) value_D)
                                    valueFor_D = String.format("%d", (long) value_D);
                                else
                                    valueFor_D = String.valueOf(value_D);

                            } else {
                                String digit_count = "";
                                for (int i = 0; i < taskItem.getMeterN_AssetModel().getRightDigit_Count(); i++) {
                                    digit_count = digit_count + "#";
                                }

                                DecimalFormat decimalFormat_D = new DecimalFormat("#." + digit_count);
                                if (value_D == (long) value_D)
                                    valueFor_D = String.format("%d", (long) value_D);
                                else

                                    valueFor_D = decimalFormat_D.format(value_D).replace(",", ".");
                            }
                            MeterN_CheckValue_D.setText(valueFor_D);
                        }
                        break;
                    case "13":
                        D_N_CL.setVisibility(View.VISIBLE);
                        without_differentiation.setBackgroundResource(R.drawable.rounded_corner_green);
                        TV_D_N.setText(getString(R.string.indications));
                        if (taskItem.getMeterN_CheckValue_D() != null) {
                            double value_D = taskItem.getMeterN_CheckValue_D();
                            String valueFor_D;
                            if (taskItem.getMeterN_AssetModel().getRightDigit_Count() == 0) {

                                if (value_D == (long) value_D)
                                    valueFor_D = String.format("%d", (long) value_D);
                                else
                                    valueFor_D = String.valueOf(value_D);

                            } else {
                                String digit_count = "";
                                for (int i = 0; i < taskItem.getMeterN_AssetModel().getRightDigit_Count(); i++) {
                                    digit_count = digit_count + "#";
                                }

                                DecimalFormat decimalFormat_D = new DecimalFormat("#." + digit_count);
                                if (value_D == (long) value_D)
                                    valueFor_D = String.format("%d", (long) value_D);
                                else

                                    valueFor_D = decimalFormat_D.format(value_D).replace(",", ".");
                            }
                            MeterN_CheckValue_D.setText(valueFor_D);
                        }
                        break;
                }
            }
        }


    }

    /**
     * The MeterN payment mode is always the opposite of the Meter mode. Meter 0 gives MeterN 1
     * with the prepaid label, and Meter 1 gives MeterN 0 with the postpaid label. Any other Meter
     * value, or null, leaves MeterN_Mode_Code and its label untouched.
     */
    private void ref_code_7() {
        if (taskItem.getMeter_Mode_Code() != null) {
            switch (taskItem.getMeter_Mode_Code()) {
                case 0:
                    taskItem.MeterN_Mode_Code = 1;
                    MeterN_Mode_Code.setText(this.getContext().getString(R.string.prepaid));
                    break;
                case 1:
                    taskItem.MeterN_Mode_Code = 0;
                    MeterN_Mode_Code.setText(this.getContext().getString(R.string.postpaid));
                    break;
            }

        }

        // ref_code_6 hides the camera buttons, so they are shown again after it. Swapping these
        // steps would leave them hidden.
        ref_code_6();

        camera_D_N.setVisibility(View.VISIBLE);
        camera_E_N.setVisibility(View.VISIBLE);
        camera_N_N.setVisibility(View.VISIBLE);

        // Same seat-spinner matching as in ref_code_4. Position is the list index plus one, and
        // nothing changes when no entry matches.
        List<Ref_Reference> references_N = Ref_ReferenceRepository.getListRef_Reference_By_Parent_Reference_ID(11000);

        for (int i = 0; i < references_N.size(); i++) {
            if ((references_N.get(i).getRef_Code()).equals(Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(taskItem.getMeter_Seat_Code()).getRef_Code())) {
                select_spinner_Meter_Seat = i + 1;
                spinner_Meter_Seat.setSelection(select_spinner_Meter_Seat);
                break;
            }
        }
    }

    /**
     * Copies the Meter reading scheme and readings into the MeterN fields, with cameras hidden.
     * Nothing is copied unless both the Meter reading type and the Meter asset model are set.
     */
    private void ref_code_6() {
        ref_code_base();
        camera_D_N.setVisibility(View.GONE);
        camera_E_N.setVisibility(View.GONE);
        camera_N_N.setVisibility(View.GONE);

        if (taskItem.getMeter_ReadingType_Code() != null && taskItem.getMeter_AssetModel() != null) {
            // Same code handling as in ref_code_4: split on commas and trimmed, and unknown codes
            // are ignored. Codes 9, 14 and 13 all write the D field.
            String[] splitRT = taskItem.getMeter_ReadingType_Code().split(",");
            for (String s : splitRT) {
                String sTrim = s.trim();
                switch (sTrim) {
                    case "9":
                        D_N_CL.setVisibility(View.VISIBLE);
                        MeterN_CheckValue_D.setText(String.valueOf(taskItem.getMeter_CheckValue_D()));
                        break;
                    case "10":
                        E_N_CL.setVisibility(View.VISIBLE);
                        MeterN_CheckValue_E.setText(String.valueOf(taskItem.getMeter_CheckValue_E()));
                        break;
                    case "11":
                        N_N_CL.setVisibility(View.VISIBLE);
                        MeterN_CheckValue_N.setText(String.valueOf(taskItem.getMeter_CheckValue_N()));
                        break;
                    case "14":
                        D_N_CL.setVisibility(View.VISIBLE);
                        MeterN_CheckValue_D.setText(String.valueOf(taskItem.getMeter_CheckValue_D()));
                        break;
                    case "13":
                        D_N_CL.setVisibility(View.VISIBLE);
                        TV_D_N.setText(getString(R.string.indications));
                        MeterN_CheckValue_D.setText(String.valueOf(taskItem.getMeter_CheckValue_D()));
                        break;
                }

            }
            // MeterN takes the Meter reading type unchanged. The panels above come from the same
            // string, so the stored codes match what is shown.
            taskItem.setMeterN_ReadingType_Code(taskItem.getMeter_ReadingType_Code());

        }
    }

    /**
     * Hides the CTN_B block and clears its fields both in taskItem and in the RequisitionTasks row
     * for this task.
     */
    private void delete_CTN_B_LL() {

        CTN_B_LL.setVisibility(View.GONE);
        ContentValues contentValues = new ContentValues();

        taskItem.setCTN_B_Serial_Number(null);
        taskItem.setCTN_B_Year(null);
        taskItem.setCTN_B_AssetModel_ID(null);
        taskItem.setCTN_B_Calibration_Year(null);

        contentValues.putNull("CTN_B_Serial_Number");
        contentValues.putNull("CTN_B_Year");
        contentValues.putNull("CTN_B_AssetModel_ID");
        contentValues.putNull("CTN_B_Calibration_Year");
        contentValues.putNull("CTN_B_Calibration_Quarter");

        // The row is matched on both WorkOrder_ID and RequisitionTask_ID, passed as string
        // arguments.
        RepositoryHelper.update("RequisitionTasks", contentValues, " WorkOrder_ID = ? and RequisitionTask_ID = ? ", new String[]{String.valueOf(taskItem.getWorkOrder_ID()), String.valueOf(taskItem.getRequisitionTask_ID())});
    }


}
