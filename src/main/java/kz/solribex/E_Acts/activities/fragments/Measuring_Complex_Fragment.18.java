package kz.solribex.E_Acts.activities.fragments;
import android.content.ContentValues;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.Utilities;
import kz.solribex.E_Acts.activities.CreatingActs;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;

/**
 * Fragment for the measuring complex: old-meter readings, removal reasons, and a new meter, CT
 * (phases A, B, C) and VT. check_Fragment decides whether the next fragment may open.
 */
public class Measuring_Complex_Fragment extends BaseFragment {
    EditText Meter_CheckValue_D, Meter_CheckValue_E, Meter_CheckValue_N;
    EditText MeterN_CheckValue_D, MeterN_CheckValue_E, MeterN_CheckValue_N;
    LinearLayout indications_LL;

    LinearLayout LL_CT_N, LL_Meter_N;
    AutoCompleteTextView MeterN_AssetModel_ID;
    /**
     * Each flag must be true, together with non-empty model text, for that model field to pass
     * validation.
     */
    boolean select_MeterN_AssetModel_bool = false, select_CTN_A_AssetModel_bool = false, select_VTN_AssetModel_bool = false, select_CTN_B_AssetModel_bool = false, select_CTN_C_AssetModel_bool = false;
    /**
     * Spinner positions where 0 means nothing chosen, as read by check_Fragment.
     */
    int select_spinner_Meter_Seat = 0, select_spinner_CTN_Primary_Value = 0;
    EditText CTN_A_Calibration_Year, CTN_A_Serial_Number, CTN_A_Year;
    AutoCompleteTextView CTN_A_AssetModel_ID;
    TextView CTN_Status_ID_1, CTN_Status_ID_2;
    EditText CTN_B_Calibration_Year, CTN_B_Serial_Number, CTN_B_Year;
    AutoCompleteTextView CTN_B_AssetModel_ID;
    LinearLayout CTN_A_LL, CTN_B_LL, CTN_C_LL;
    EditText CTN_C_Calibration_Year, CTN_C_Serial_Number, CTN_C_Year;
    AutoCompleteTextView CTN_C_AssetModel_ID;
    EditText VTN_Calibration_Year, VTN_Serial_Number, VTN_Year;
    AutoCompleteTextView VTN_AssetModel_ID;
    LinearLayout LL_VT_N;
    int select_spinner_VTN_Primary_Value = 0;
    EditText MeterN_Serial_Number, MeterN_Year;
    TextView MeterN_Calibration_Date;

    /**
     * Reading rows for the old meter (D_CL, E_CL, N_CL) and the new meter (the _N_ variants). A
     * row's visibility decides whether its value is required.
     */
    ConstraintLayout D_N_CL, E_N_CL, N_N_CL, D_CL, E_CL, N_CL;

    /**
     * A visible layout means a removal reason must be chosen for that device.
     */
    LinearLayout Meter_UnmountCause_LL, CT_UnmountCause_LL, VT_UnmountCause_LL;

    // Validates the form, stores changed meter check values and decides whether the next fragment may open.
    @Override
    public void check_Fragment() {
        super.check_Fragment();
        // Clears the flag before this pass. Every guarded message below shows only while the flag
        // is still false, and the first one to show sets it.
        CreatingActs.is_fragment_error_message = false;


        boolean check_1;
        boolean check_2;
        boolean check_3;
        // A reading is required only when its row is visible. Hidden rows count as filled, so a
        // meter without a given tariff row never blocks the user.
        if (indications_LL.getVisibility() == View.VISIBLE) {
            if (D_CL.getVisibility() == View.VISIBLE) {
                check_1 = !Meter_CheckValue_D.getText().toString().isEmpty();
            } else {
                check_1 = true;
            }
            if (N_CL.getVisibility() == View.VISIBLE) {
                check_2 = !Meter_CheckValue_N.getText().toString().isEmpty();
            } else {
                check_2 = true;
            }
            if (E_CL.getVisibility() == View.VISIBLE) {
                check_3 = !Meter_CheckValue_E.getText().toString().isEmpty();
            } else {
                check_3 = true;
            }


            // In read-only mode the readings are still validated, but neither taskItem nor the
            // database is touched.
            if (!CreatingActs.isReadOnly()) {
                ContentValues contentValues = new ContentValues();
                if (check_1 && D_CL.getVisibility() == View.VISIBLE)
                    if (!Utilities.Equal(Double.parseDouble(Meter_CheckValue_D.getText().toString()), CreatingActs.taskItem.getMeter_CheckValue_D())) {
                        CreatingActs.taskItem.setMeter_CheckValue_D(Double.parseDouble(Meter_CheckValue_D.getText().toString()));
                        contentValues.put("Meter_CheckValue_D", CreatingActs.taskItem.getMeter_CheckValue_D());
                    }

                if (check_2 && N_CL.getVisibility() == View.VISIBLE)
                    if (!Utilities.Equal(Double.parseDouble(Meter_CheckValue_N.getText().toString()), CreatingActs.taskItem.getMeter_CheckValue_N())) {
                        CreatingActs.taskItem.setMeter_CheckValue_N(Double.parseDouble(Meter_CheckValue_N.getText().toString()));
                        contentValues.put("Meter_CheckValue_N", CreatingActs.taskItem.getMeter_CheckValue_N());
                    }

                if (check_3 && E_CL.getVisibility() == View.VISIBLE)
                    if (!Utilities.Equal(Double.parseDouble(Meter_CheckValue_E.getText().toString()), CreatingActs.taskItem.getMeter_CheckValue_E())) {
                        CreatingActs.taskItem.setMeter_CheckValue_E(Double.parseDouble(Meter_CheckValue_E.getText().toString()));
                        contentValues.put("Meter_CheckValue_E", CreatingActs.taskItem.getMeter_CheckValue_E());
                    }


                // All changed readings go out in one update of the row keyed by WorkOrder_ID and
                // RequisitionTask_ID. No update is issued when nothing changed.
                if (contentValues.size() > 0) {
                    RepositoryHelper.update("RequisitionTasks", contentValues, " WorkOrder_ID = ? and RequisitionTask_ID = ? ", new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});
                }
            }
        } else {
            // With the readings block hidden, all three reading checks pass and nothing is saved.
            check_1 = true;
            check_2 = true;
            check_3 = true;
        }

        // The int checks use 0 for fail and 1 for pass, and the boolean checks use true for pass.
        // A removal reason is required only while its section is visible. A hidden section passes
        // even if the cause ID is null.
        int check_4;
        if (Meter_UnmountCause_LL.getVisibility() == View.VISIBLE && CreatingActs.taskItem.getMeter_UnmountCause_ID() == null) {
            check_4 = 0;
        } else {
            check_4 = 1;
        }
        int check_5;
        if (CT_UnmountCause_LL.getVisibility() == View.VISIBLE && CreatingActs.taskItem.getCT_Cause_ID() == null) {
            check_5 = 0;
        } else {
            check_5 = 1;
        }
        int check_6;
        if (VT_UnmountCause_LL.getVisibility() == View.VISIBLE && CreatingActs.taskItem.getVT_Cause_ID() == null) {
            check_6 = 0;
        } else {
            check_6 = 1;
        }


        int check_12;
        int check_7;
        int check_11;
        boolean check_8;
        boolean check_9;
        boolean check_10;
        boolean check_16;
        boolean check_17;
        boolean check_18;
        // The new-meter fields are checked only while LL_Meter_N is visible. Otherwise every
        // new-meter check is set to pass, so the final gate never blocks on a section the user
        // cannot see.
        if (LL_Meter_N.getVisibility() == View.VISIBLE) {
            check_8 = !MeterN_Serial_Number.getText().toString().isEmpty();
            check_9 = !MeterN_Year.getText().toString().isEmpty();
            // Non-empty text alone is not enough: select_MeterN_AssetModel_bool must also be true.
            // Typed text that was never confirmed fails this check. The CT phase and VT model
            // checks follow the same rule.
            if (!MeterN_AssetModel_ID.getText().toString().isEmpty() && select_MeterN_AssetModel_bool)
                check_7 = 1;
            else {
                check_7 = 0;
            }
            check_10 = !MeterN_Calibration_Date.getText().toString().isEmpty();
            // A spinner position of 0 counts as no selection, so only positions of 1 and above
            // pass.
            if (select_spinner_Meter_Seat > 0)
                check_11 = 1;
            else {
                check_11 = 0;
            }
            if (CreatingActs.taskItem.getMeterN_Status_ID() != null)
                check_12 = 1;
            else {
                check_12 = 0;
            }
            if (D_N_CL.getVisibility() == View.VISIBLE) {
                check_16 = !MeterN_CheckValue_D.getText().toString().isEmpty();
            } else {
                check_16 = true;
            }
            if (E_N_CL.getVisibility() == View.VISIBLE) {
                check_17 = !MeterN_CheckValue_E.getText().toString().isEmpty();
            } else {
                check_17 = true;
            }
            if (N_N_CL.getVisibility() == View.VISIBLE) {
                check_18 = !MeterN_CheckValue_N.getText().toString().isEmpty();
            } else {
                check_18 = true;
            }
        } else {
            check_7 = 1;
            check_8 = true;
            check_9 = true;
            check_10 = true;
            check_11 = 1;
            check_12 = 1;
            check_16 = true;
            check_17 = true;
            check_18 = true;
        }


        int check_13;
        int check_14;
        // phase A
        boolean check_19;
        boolean check_20;
        int check_21;
        boolean check_22;
        int check_23;
        // phase B
        boolean check_34;
        boolean check_35;
        int check_36;
        boolean check_37;
        int check_38;
        // phase C
        boolean check_39;
        boolean check_40;
        int check_41;
        boolean check_42;
        int check_43;
        // Each CT phase is checked only while its own row is visible. The status and primary value
        // apply to the whole CT block. A hidden CT block passes all of its checks.
        if (LL_CT_N.getVisibility() == View.VISIBLE) {
            if (select_spinner_CTN_Primary_Value > 0)
                check_13 = 1;
            else {
                check_13 = 0;
            }
            if (CreatingActs.taskItem.getCTN_Status_ID() != null)
                check_14 = 1;
            else {
                check_14 = 0;
            }
            // Phase B is evaluated before A and C here. Only the later message order matters, and
            // that order is A, B, C.
            if (CTN_B_LL.getVisibility() == View.VISIBLE) {
                check_34 = !CTN_B_Serial_Number.getText().toString().isEmpty();
                check_35 = !CTN_B_Year.getText().toString().isEmpty();
                if (!CTN_B_AssetModel_ID.getText().toString().isEmpty() && select_CTN_B_AssetModel_bool) {
                    check_36 = 1;
                } else {
                    check_36 = 0;
                }
                check_37 = !CTN_B_Calibration_Year.getText().toString().isEmpty();
                // A calibration quarter of null or 0 both count as not chosen.
                if (CreatingActs.taskItem.getCTN_B_Calibration_Quarter() != null && CreatingActs.taskItem.getCTN_B_Calibration_Quarter() != 0) {
                    check_38 = 1;
                } else {
                    check_38 = 0;
                }
            } else {
                check_34 = true;
                check_35 = true;
                check_36 = 1;
                check_38 = 1;
                check_37 = true;
            }

            if (CTN_A_LL.getVisibility() == View.VISIBLE) {
                check_19 = !CTN_A_Serial_Number.getText().toString().isEmpty();
                check_20 = !CTN_A_Year.getText().toString().isEmpty();
                if (!CTN_A_AssetModel_ID.getText().toString().isEmpty() && select_CTN_A_AssetModel_bool) {
                    check_21 = 1;
                } else {
                    check_21 = 0;
                }
                check_22 = !CTN_A_Calibration_Year.getText().toString().isEmpty();
                if (CreatingActs.taskItem.getCTN_A_Calibration_Quarter() != null && CreatingActs.taskItem.getCTN_A_Calibration_Quarter() != 0) {
                    check_23 = 1;
                } else {
                    check_23 = 0;
                }
            } else {
                check_19 = true;
                check_20 = true;
                check_21 = 1;
                check_23 = 1;
                check_22 = true;
            }

            if (CTN_C_LL.getVisibility() == View.VISIBLE) {
                check_39 = !CTN_C_Serial_Number.getText().toString().isEmpty();
                check_40 = !CTN_C_Year.getText().toString().isEmpty();
                if (!CTN_C_AssetModel_ID.getText().toString().isEmpty() && select_CTN_C_AssetModel_bool) {
                    check_41 = 1;
                } else {
                    check_41 = 0;
                }
                check_42 = !CTN_C_Calibration_Year.getText().toString().isEmpty();
                if (CreatingActs.taskItem.getCTN_C_Calibration_Quarter() != null && CreatingActs.taskItem.getCTN_C_Calibration_Quarter() != 0) {
                    check_43 = 1;
                } else {
                    check_43 = 0;
                }
            } else {
                check_39 = true;
                check_40 = true;
                check_41 = 1;
                check_43 = 1;
                check_42 = true;
            }
        } else {
            check_13 = 1;
            check_14 = 1;
            check_19 = true;
            check_20 = true;
            check_21 = 1;
            check_22 = true;
            check_23 = 1;
            check_34 = true;
            check_35 = true;
            check_36 = 1;
            check_37 = true;
            check_38 = 1;
            check_39 = true;
            check_40 = true;
            check_41 = 1;
            check_42 = true;
            check_43 = 1;
        }

        int check_27;
        int check_28;
        int check_29;
        int check_30;
        boolean check_31;
        boolean check_32;
        boolean check_33;
        // The VT fields are checked only while LL_VT_N is visible. A hidden block passes all seven
        // VT checks.
        if (LL_VT_N.getVisibility() == View.VISIBLE) {
            if (select_spinner_VTN_Primary_Value > 0)
                check_27 = 1;
            else {
                check_27 = 0;
            }
            if (CreatingActs.taskItem.getVTN_Status_ID() != null)
                check_28 = 1;
            else {
                check_28 = 0;
            }
            check_31 = !VTN_Serial_Number.getText().toString().isEmpty();
            check_32 = !VTN_Year.getText().toString().isEmpty();
            if (!VTN_AssetModel_ID.getText().toString().isEmpty() && select_VTN_AssetModel_bool) {
                check_30 = 1;
            } else {
                check_30 = 0;
            }
            check_33 = !VTN_Calibration_Year.getText().toString().isEmpty();
            if (CreatingActs.taskItem.getVTN_Calibration_Quarter() != null && CreatingActs.taskItem.getVTN_Calibration_Quarter() != 0) {
                check_29 = 1;
            } else {
                check_29 = 0;
            }
        } else {
            check_27 = 1;
            check_28 = 1;
            check_29 = 1;
            check_30 = 1;
            check_31 = true;
            check_32 = true;
            check_33 = true;
        }

        // A new CT without phase B is only allowed when a voltage transformer is in place
        int check_24;
        if (CreatingActs.taskItem.getCTN_Status_ID() != null) {
            if (CTN_B_LL.getVisibility() != View.VISIBLE && (CreatingActs.taskItem.getVT_AssetModel() == null || CreatingActs.taskItem.getVT_Status_ID() == null || CreatingActs.taskItem.getVT_Operation_ID() != null) && CreatingActs.taskItem.getVTN_Status_ID() == null) {
                check_24 = 0;
            } else {
                check_24 = 1;
            }
        } else {
            check_24 = 1;
        }

        int check_26;
        // When check_24 fails, the CT block and its phase B row are forced visible so the user can
        // fill phase B. The new CT status is cleared in taskItem and, unless read-only, in
        // RequisitionTasks too. The user must then pick the status again, which also makes
        // check_14 fail on the next pass.
        if (check_24 == 0) {
            LL_CT_N.setVisibility(View.VISIBLE);
            CTN_B_LL.setVisibility(View.VISIBLE);

            if (!CreatingActs.isReadOnly() && CreatingActs.taskItem.getCTN_Status_ID() != null) {
                ContentValues contentValues = new ContentValues();
                CreatingActs.taskItem.setCTN_Status_ID(null);
                contentValues.putNull("CTN_Status_ID");
                RepositoryHelper.update("RequisitionTasks", contentValues, " WorkOrder_ID = ? and RequisitionTask_ID = ? ", new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});
            }
            CTN_Status_ID_1.setBackgroundResource(R.drawable.rounded_corner);
            CTN_Status_ID_2.setBackgroundResource(R.drawable.rounded_corner);
            // This check runs before all the field checks, so its message takes priority over
            // them.
            if (!CreatingActs.is_fragment_error_message) {
                showMessage(getString(R.string.Set_TT_to_phase_B));
                CreatingActs.is_fragment_error_message = true;
            }
        }
        // Fails when CT_A_ID and CT_C_ID are set, there is no CT operation, and there is no new VT
        // status. The trailing VTN_Status_ID == null term means the VT clause can only hold
        // through VT_ID and VT_Operation_ID both being set. On top of that, the new CT must lack
        // its status, its phase B serial or its phase B quarter.
        if (CreatingActs.taskItem.getCT_A_ID() != null && CreatingActs.taskItem.getCT_C_ID() != null && CreatingActs.taskItem.getCT_Operation_ID() == null && ((CreatingActs.taskItem.getVT_ID() != null && CreatingActs.taskItem.getVT_Operation_ID() != null) || CreatingActs.taskItem.getVTN_Status_ID() != null) && (CreatingActs.taskItem.getCTN_Status_ID() == null || CreatingActs.taskItem.getCTN_B_Serial_Number() == null || CreatingActs.taskItem.getCTN_B_Calibration_Quarter() == null) && CreatingActs.taskItem.getVTN_Status_ID() == null) {
            check_26 = 0;
            if (!CreatingActs.is_fragment_error_message) {
                showMessage(getString(R.string.fill_phase_B));
                CreatingActs.is_fragment_error_message = true;
            }
        } else {
            check_26 = 1;
        }

        int check_25;
        // Passes in three cases: there is no new VT and the existing VT is absent or has an
        // operation; the new CT has a phase A model; or the existing phase A CT is present with no
        // CT operation. Its message is shown whatever is_fragment_error_message holds, and it does
        // not set that flag.
        if ((CreatingActs.taskItem.getVTN_Status_ID() == null && (CreatingActs.taskItem.getVT_ID() == null || CreatingActs.taskItem.getVT_Operation_ID() != null))
                || (CreatingActs.taskItem.getCTN_Status_ID() != null && CreatingActs.taskItem.getCTN_A_AssetModel_ID() != null)
                || (CreatingActs.taskItem.getCT_A_ID() != null && CreatingActs.taskItem.getCT_Operation_ID() == null)) {
            check_25 = 1;
        } else {
            showMessage(getString(R.string.need_fill_CT));
            check_25 = 0;
        }

        if (!CreatingActs.is_fragment_error_message && (!check_1 || !check_3 || !check_2)) {
            showMessage(getString(R.string.fill_indications));
            // Inside the guard the flag is always false, so negating it always sets it to true.
            // Each check after this stays silent once any earlier one has fired. The user
            // therefore sees only the first failing field in this fixed order: old-meter readings,
            // removal reasons, new-meter fields, new-meter readings, CT phases A, B and C, CT
            // status and primary value, VT fields, then MCN status.
            CreatingActs.is_fragment_error_message = !CreatingActs.is_fragment_error_message;
        }
        if (!CreatingActs.is_fragment_error_message && check_4 == 0) {
            showMessage(getString(R.string.select_reason_removing_meter));
            CreatingActs.is_fragment_error_message = !CreatingActs.is_fragment_error_message;
        }

        if (!CreatingActs.is_fragment_error_message && check_5 == 0) {
            showMessage(getString(R.string.select_reason_removing_ct));
            CreatingActs.is_fragment_error_message = !CreatingActs.is_fragment_error_message;
        }

        if (!CreatingActs.is_fragment_error_message && check_6 == 0) {
            showMessage(getString(R.string.select_reason_removing_vt));
            CreatingActs.is_fragment_error_message = !CreatingActs.is_fragment_error_message;
        }

        if (!CreatingActs.is_fragment_error_message && !check_8) {
            showMessage(String.format(getString(R.string.warning_not_filled_field), getString(R.string.Meter_Serial_Number)));
            CreatingActs.is_fragment_error_message = !CreatingActs.is_fragment_error_message;
        }
        if (!CreatingActs.is_fragment_error_message && !check_9) {
            showMessage(String.format(getString(R.string.warning_not_filled_field), getString(R.string.Year_release)));
            CreatingActs.is_fragment_error_message = !CreatingActs.is_fragment_error_message;
        }
        if (!CreatingActs.is_fragment_error_message && check_7 == 0) {
            showMessage(String.format(getString(R.string.warning_not_filled_field), getString(R.string.Meter_AssetModel)));
            CreatingActs.is_fragment_error_message = !CreatingActs.is_fragment_error_message;
        }
        if (!CreatingActs.is_fragment_error_message && !check_10) {
            showMessage(String.format(getString(R.string.warning_not_filled_field), getString(R.string.verification)));
            CreatingActs.is_fragment_error_message = !CreatingActs.is_fragment_error_message;
        }
        if (!CreatingActs.is_fragment_error_message && check_11 == 0) {
            showMessage(String.format(getString(R.string.warning_not_filled_field), getString(R.string.select_installation_location)));
            CreatingActs.is_fragment_error_message = !CreatingActs.is_fragment_error_message;
        }

        if (!CreatingActs.is_fragment_error_message && check_12 == 0) {
            showMessage(String.format(getString(R.string.warning_not_filled_field), getString(R.string.meter_status)));
            CreatingActs.is_fragment_error_message =  !CreatingActs.is_fragment_error_message;
        }


        if (!CreatingActs.is_fragment_error_message && (!check_16 || !check_17 || !check_18)) {
            showMessage(getString(R.string.fill_indications));
            CreatingActs.is_fragment_error_message = !CreatingActs.is_fragment_error_message;
        }


        if (!CreatingActs.is_fragment_error_message && !check_19) {
            showMessage(String.format(getString(R.string.warning_not_filled_field), getString(R.string.CT_Serial_Number) + " " + getString(R.string.Phase) + "A"));
            CreatingActs.is_fragment_error_message = !CreatingActs.is_fragment_error_message;
        }
        if (!CreatingActs.is_fragment_error_message && !check_20) {
            showMessage(String.format(getString(R.string.warning_not_filled_field), getString(R.string.Year_release) + " " + getString(R.string.CT_Short) + " " + getString(R.string.Phase) + "A"));
            CreatingActs.is_fragment_error_message = !CreatingActs.is_fragment_error_message;
        }
        if (!CreatingActs.is_fragment_error_message && check_21 == 0) {
            showMessage(String.format(getString(R.string.warning_not_filled_field), getString(R.string.CT_AssetModel) + " " + getString(R.string.Phase) + "A"));
            CreatingActs.is_fragment_error_message = !CreatingActs.is_fragment_error_message;
        }
        if (!CreatingActs.is_fragment_error_message && !check_22) {
            showMessage(String.format(getString(R.string.warning_not_filled_field), getString(R.string.verification) + " " + getString(R.string.year) + " " + getString(R.string.CT_Short) + " " + getString(R.string.Phase) + "A"));
            CreatingActs.is_fragment_error_message = !CreatingActs.is_fragment_error_message;
        }
        if (!CreatingActs.is_fragment_error_message && check_23 == 0) {
            showMessage(String.format(getString(R.string.warning_not_filled_field), getString(R.string.verification) + " " + getString(R.string.quarter) + " " + getString(R.string.CT_Short) + " " + getString(R.string.Phase) + "A"));
            CreatingActs.is_fragment_error_message =  !CreatingActs.is_fragment_error_message;
        }


        if (!CreatingActs.is_fragment_error_message && !check_34) {
            showMessage(String.format(getString(R.string.warning_not_filled_field), getString(R.string.CT_Serial_Number) + " " + getString(R.string.Phase) + "B"));
            CreatingActs.is_fragment_error_message = !CreatingActs.is_fragment_error_message;
        }
        if (!CreatingActs.is_fragment_error_message && !check_35) {
            showMessage(String.format(getString(R.string.warning_not_filled_field), getString(R.string.Year_release) + " " + getString(R.string.CT_Short) + " " + getString(R.string.Phase) + "B"));
            CreatingActs.is_fragment_error_message = !CreatingActs.is_fragment_error_message;
        }
        if (!CreatingActs.is_fragment_error_message && check_36 == 0) {
            showMessage(String.format(getString(R.string.warning_not_filled_field), getString(R.string.CT_AssetModel) + " " + getString(R.string.Phase) + "B"));
            CreatingActs.is_fragment_error_message = !CreatingActs.is_fragment_error_message;
        }
        if (!CreatingActs.is_fragment_error_message && !check_37) {
            showMessage(String.format(getString(R.string.warning_not_filled_field), getString(R.string.verification) + " " + getString(R.string.year) + " " + getString(R.string.CT_Short) + " " + getString(R.string.Phase) + "B"));
            CreatingActs.is_fragment_error_message = !CreatingActs.is_fragment_error_message;
        }
        if (!CreatingActs.is_fragment_error_message && check_38 == 0) {
            showMessage(String.format(getString(R.string.warning_not_filled_field), getString(R.string.verification) + " " + getString(R.string.quarter) + " " + getString(R.string.CT_Short) + " " + getString(R.string.Phase) + "B"));
            CreatingActs.is_fragment_error_message = !CreatingActs.is_fragment_error_message;
        }

        if (!CreatingActs.is_fragment_error_message && !check_39) {
            showMessage(String.format(getString(R.string.warning_not_filled_field), getString(R.string.CT_Serial_Number) + " " + getString(R.string.Phase) + "C"));
            CreatingActs.is_fragment_error_message = !CreatingActs.is_fragment_error_message;
        }
        if (!CreatingActs.is_fragment_error_message && !check_40) {
            showMessage(String.format(getString(R.string.warning_not_filled_field), getString(R.string.Year_release) + " " + getString(R.string.CT_Short) + " " + getString(R.string.Phase) + "C"));
            CreatingActs.is_fragment_error_message = !CreatingActs.is_fragment_error_message;
        }
        if (!CreatingActs.is_fragment_error_message && check_41 == 0) {
            showMessage(String.format(getString(R.string.warning_not_filled_field), getString(R.string.CT_AssetModel) + " " + getString(R.string.Phase) + "C"));
            CreatingActs.is_fragment_error_message = !CreatingActs.is_fragment_error_message;
        }
        if (!CreatingActs.is_fragment_error_message && !check_42) {
            showMessage(String.format(getString(R.string.warning_not_filled_field), getString(R.string.verification) + " " + getString(R.string.year) + " " + getString(R.string.CT_Short) + " " + getString(R.string.Phase) + "C"));
            CreatingActs.is_fragment_error_message = !CreatingActs.is_fragment_error_message;
        }
        if (!CreatingActs.is_fragment_error_message && check_43 == 0) {
            showMessage(String.format(getString(R.string.warning_not_filled_field), getString(R.string.verification) + " " + getString(R.string.quarter) + " " + getString(R.string.CT_Short) + " " + getString(R.string.Phase) + "C"));
            CreatingActs.is_fragment_error_message = !CreatingActs.is_fragment_error_message;
        }


        if (!CreatingActs.is_fragment_error_message && check_14 == 0) {
            showMessage(String.format(getString(R.string.warning_not_filled_field), getString(R.string.status) + " " + getString(R.string.CT_Short)));
            CreatingActs.is_fragment_error_message = !CreatingActs.is_fragment_error_message;
        }
        if (!CreatingActs.is_fragment_error_message && check_13 == 0) {
            showMessage(String.format(getString(R.string.warning_not_filled_field), getString(R.string.CT_Primary_Value_short) + " " + getString(R.string.CT_Short)));
            CreatingActs.is_fragment_error_message = !CreatingActs.is_fragment_error_message;
        }

        if (!CreatingActs.is_fragment_error_message && !check_31) {
            showMessage(String.format(getString(R.string.warning_not_filled_field), getString(R.string.VT_Serial_Number)));
            CreatingActs.is_fragment_error_message = !CreatingActs.is_fragment_error_message;
        }
        if (!CreatingActs.is_fragment_error_message && !check_32) {
            showMessage(String.format(getString(R.string.warning_not_filled_field), getString(R.string.Year_release) + " " + getString(R.string.VT_Short)));
            CreatingActs.is_fragment_error_message = !CreatingActs.is_fragment_error_message;
        }
        if (!CreatingActs.is_fragment_error_message && check_30 == 0) {
            showMessage(String.format(getString(R.string.warning_not_filled_field), getString(R.string.VT_AssetModel)));
            CreatingActs.is_fragment_error_message = !CreatingActs.is_fragment_error_message;
        }
        if (!CreatingActs.is_fragment_error_message && !check_33) {
            showMessage(String.format(getString(R.string.warning_not_filled_field), getString(R.string.verification) + " " + getString(R.string.year) + " " + getString(R.string.VT_Short)));
            CreatingActs.is_fragment_error_message = !CreatingActs.is_fragment_error_message;
        }
        if (!CreatingActs.is_fragment_error_message && check_29 == 0) {
            showMessage(String.format(getString(R.string.warning_not_filled_field), getString(R.string.verification) + " " + getString(R.string.quarter) + " " + getString(R.string.VT_Short)));
            CreatingActs.is_fragment_error_message = !CreatingActs.is_fragment_error_message;
        }
        if (!CreatingActs.is_fragment_error_message && check_28 == 0) {
            showMessage(String.format(getString(R.string.warning_not_filled_field), getString(R.string.status) + " " + getString(R.string.VT_Short)));
            CreatingActs.is_fragment_error_message = !CreatingActs.is_fragment_error_message;
        }
        if (!CreatingActs.is_fragment_error_message && check_27 == 0) {
            showMessage(String.format(getString(R.string.warning_not_filled_field), getString(R.string.VT_Primary_Value) + " " + getString(R.string.VT_Short)));
            CreatingActs.is_fragment_error_message = !CreatingActs.is_fragment_error_message;
        }

        // A status of null or 0 both trigger this message.
        if (!CreatingActs.is_fragment_error_message && (CreatingActs.taskItem.getMCN_Status_ID() == null || CreatingActs.taskItem.getMCN_Status_ID() == 0)) {
            showMessage(getString(R.string.select_MCN_Status));
            CreatingActs.is_fragment_error_message = !CreatingActs.is_fragment_error_message;
        }



        // The gate is the AND of every check plus a non-null MCN status. It does not read
        // is_fragment_error_message, so it is decided the same way whichever message, if any, was
        // shown.
        CreatingActs.nextFragment = CreatingActs.taskItem.getMCN_Status_ID() != null
                && check_24 != 0 && check_25 != 0
                && check_1 && check_3
                && check_26 != 0
                && check_2
                && check_4 != 0 && check_5 != 0 && check_6 != 0
                && check_16 && check_17 && check_18 && check_8 && check_9 && check_7 != 0 && check_11 != 0 && check_10 && check_12 != 0
                && check_14 != 0 && check_13 != 0 && check_28 != 0 && check_27 != 0
                && check_19 && check_20 && check_22 && check_23 != 0 && check_21 != 0
                && check_34 && check_35 && check_37 && check_38 != 0 && check_36 != 0
                && check_39 && check_40 && check_42 && check_43 != 0 && check_41 != 0
                && check_31 && check_32 && check_33 && check_29 != 0 && check_30 != 0;


    }


}
