package kz.solribex.E_Acts.activities.fragments;
import android.content.ContentValues;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.activities.CreatingActs;
import kz.solribex.E_Acts.db.AssetModelsRepository;
import kz.solribex.E_Acts.db.Ref_ReferenceRepository;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.Ref_Reference;

/**
 * Form for the CTN phases A, B and C and the MeterN section. Input is read from the views, while
 * the data lives in the shared CreatingActs.taskItem and the RequisitionTasks row.
 */
public class Measuring_Complex_Fragment extends BaseFragment {

    EditText CTN_A_Serial_Number, CTN_A_Year, CTN_A_Calibration_Year;
    EditText CTN_B_Serial_Number, CTN_B_Year, CTN_B_Calibration_Year;
    EditText CTN_C_Serial_Number, CTN_C_Year, CTN_C_Calibration_Year;
    AutoCompleteTextView CTN_A_AssetModel_ID;
    AutoCompleteTextView CTN_B_AssetModel_ID;
    AutoCompleteTextView CTN_C_AssetModel_ID;
    /**
     * Each flag must be true for its phase to pass save_statusCTN. When it is false, the user is
     * told the model was not selected from the list.
     */
    boolean select_CTN_A_AssetModel_bool = false;
    boolean select_CTN_B_AssetModel_bool = false;
    boolean select_CTN_C_AssetModel_bool = false;
    /**
     * Spinner position. 0 means nothing chosen, and position p maps to CT_PrimaryValue.get(p - 1),
     * so the list index is always one less than this value.
     */
    int select_spinner_CTN_Primary_Value = 0;
    LinearLayout CTN_A_LL, CTN_B_LL, CTN_C_LL;
    LinearLayout LL_Meter_N;
    LinearLayout LL_CT_N;
    ImageView imageView_Meter_N_add;
    ImageView imageView_Meter_N_cancel;

    /**
     * Validates and saves the CTN section. It does nothing while LL_CT_N is hidden. reference
     * supplies the new status ID. CT_PrimaryValue is the list behind the primary value spinner,
     * and its descriptions are parsed as integers.
     */
    private void save_statusCTN(Ref_Reference reference,
                                List<Ref_Reference> CT_PrimaryValue, View view) {
        if (LL_CT_N.getVisibility() == View.VISIBLE) {

            boolean fillPrimaryValue = false;
            boolean fillCTA = false;
            boolean fillCTB = false;
            boolean fillCTC = false;

            // The year window is taken from the device clock at the moment of saving.
            Calendar calendar = Calendar.getInstance();
            int thisYear = calendar.get(Calendar.YEAR);
            if (CTN_B_LL.getVisibility() == View.VISIBLE) {
                // A visible phase counts as filled only if every condition holds. Both years must
                // fall in the window thisYear - 12 < year <= thisYear: with thisYear = Y, the
                // accepted values are Y-11 through Y, twelve years. Each parseInt runs only after
                // its isEmpty check, because && short-circuits, so the text must be digits only.
                // The quarter must be neither null nor 0. The model must have been picked from the
                // list, and a primary value chosen.
                if (!CTN_B_Serial_Number.getText().toString().isEmpty()
                        && !CTN_B_Year.getText().toString().isEmpty()
                        && thisYear >= Integer.parseInt(CTN_B_Year.getText().toString())
                        && Integer.parseInt(CTN_B_Year.getText().toString()) > thisYear - 12
                        && !CTN_B_AssetModel_ID.getText().toString().isEmpty()
                        && !CTN_B_Calibration_Year.getText().toString().isEmpty()
                        && thisYear >= Integer.parseInt(CTN_B_Calibration_Year.getText().toString())
                        && Integer.parseInt(CTN_B_Calibration_Year.getText().toString()) > thisYear - 12
                        && CreatingActs.taskItem.getCTN_B_Calibration_Quarter() != null
                        && CreatingActs.taskItem.getCTN_B_Calibration_Quarter() != 0
                        && select_CTN_B_AssetModel_bool
                        && select_spinner_CTN_Primary_Value > 0) {
                    fillCTB = true;
                }

            } else {
                // A hidden phase is not part of the act, so it never blocks saving.
                fillCTB = true;
            }

            // Phase A follows the same rules as phase B above.
            if (CTN_A_LL.getVisibility() == View.VISIBLE) {
                if (!CTN_A_Serial_Number.getText().toString().isEmpty()
                        && !CTN_A_Year.getText().toString().isEmpty()
                        && thisYear >= Integer.parseInt(CTN_A_Year.getText().toString())
                        && Integer.parseInt(CTN_A_Year.getText().toString()) > thisYear - 12
                        && !CTN_A_AssetModel_ID.getText().toString().isEmpty()
                        && !CTN_A_Calibration_Year.getText().toString().isEmpty()
                        && thisYear >= Integer.parseInt(CTN_A_Calibration_Year.getText().toString())
                        && Integer.parseInt(CTN_A_Calibration_Year.getText().toString()) > thisYear - 12
                        && CreatingActs.taskItem.getCTN_A_Calibration_Quarter() != null
                        && CreatingActs.taskItem.getCTN_A_Calibration_Quarter() != 0
                        && select_CTN_A_AssetModel_bool
                        && select_spinner_CTN_Primary_Value > 0) {
                    fillCTA = true;
                }

            } else {
                fillCTA = true;
            }

            // Phase C follows the same rules as phase B above.
            if (CTN_C_LL.getVisibility() == View.VISIBLE) {
                if (!CTN_C_Serial_Number.getText().toString().isEmpty()
                        && !CTN_C_Year.getText().toString().isEmpty()
                        && thisYear >= Integer.parseInt(CTN_C_Year.getText().toString())
                        && Integer.parseInt(CTN_C_Year.getText().toString()) > thisYear - 12
                        && !CTN_C_AssetModel_ID.getText().toString().isEmpty()
                        && !CTN_C_Calibration_Year.getText().toString().isEmpty()
                        && thisYear >= Integer.parseInt(CTN_C_Calibration_Year.getText().toString())
                        && Integer.parseInt(CTN_C_Calibration_Year.getText().toString()) > thisYear - 12
                        && CreatingActs.taskItem.getCTN_C_Calibration_Quarter() != null
                        && CreatingActs.taskItem.getCTN_C_Calibration_Quarter() != 0
                        && select_CTN_C_AssetModel_bool
                        && select_spinner_CTN_Primary_Value > 0) {
                    fillCTC = true;
                }

            } else {
                fillCTC = true;
            }


            // The primary and secondary value cross-check runs only for this visibility
            // combination. In every other case fillPrimaryValue is set without comparing.
            if (select_spinner_CTN_Primary_Value > 0 &&
                    CTN_A_LL.getVisibility() != View.VISIBLE &&
                    CTN_B_LL.getVisibility() == View.VISIBLE &&
                    CTN_A_LL.getVisibility() != View.VISIBLE) {
                // The chosen primary value is the numeric text of the selected entry's description
                // (Integer.valueOf throws if it is not numeric). It must equal the CT primary
                // value, and the CTN secondary value must equal the CT secondary value. Each
                // mismatch gets its own message, and fillPrimaryValue stays false.
                if (!Objects.equals(CreatingActs.taskItem.getCT_Primary_Value(),
                        Integer.valueOf(CT_PrimaryValue.get(select_spinner_CTN_Primary_Value - 1).getRef_Description()))
                        || !Objects.equals(CreatingActs.taskItem.getCT_Secondary_Value(),
                        CreatingActs.taskItem.getCTN_Secondary_Value())) {

                    if (!Objects.equals(CreatingActs.taskItem.getCT_Primary_Value(),
                            Integer.valueOf(CT_PrimaryValue.get(select_spinner_CTN_Primary_Value - 1).getRef_Description()))) {
                        showMessage(getString(R.string.CT_Primary_Value_short) + " "
                                + getString(R.string.must_be) + " "
                                + CreatingActs.taskItem.getCT_Primary_Value().toString());
                    }
                    if (!Objects.equals(CreatingActs.taskItem.getCT_Secondary_Value(),
                            CreatingActs.taskItem.getCTN_Secondary_Value())) {

                        showMessage(getString(R.string.CT_Secondary_Value_short) + " "
                                + getString(R.string.must_be) + " "
                                + CreatingActs.taskItem.getCT_Secondary_Value().toString());
                    }
                } else {
                    fillPrimaryValue = true;
                }
            } else {
                fillPrimaryValue = true;
            }


            // Nothing is written unless all four flags are true. Otherwise the fields are left
            // untouched and only the messages below are shown.
            if (fillCTA && fillCTB && fillCTC && fillPrimaryValue) {


                ContentValues cv = new ContentValues();
                // Only visible phases are copied into taskItem and the update. Columns of hidden
                // phases are left out of cv, so their stored values are not changed by this save.
                if (CTN_A_LL.getVisibility() == View.VISIBLE) {
                    CreatingActs.taskItem.setCTN_A_Serial_Number(CTN_A_Serial_Number.getText().toString());
                    CreatingActs.taskItem.setCTN_A_Year(Integer.parseInt(CTN_A_Year.getText().toString()));
                    // The model is stored by ID, looked up from the text shown in the field. This
                    // relies on the text matching a known model, which the
                    // select_CTN_A_AssetModel_bool check above is meant to ensure.
                    CreatingActs.taskItem.setCTN_A_AssetModel_ID(AssetModelsRepository.getAssetModel(CTN_A_AssetModel_ID.getText().toString()).getAssetModel_ID());
                    CreatingActs.taskItem.setCTN_A_Calibration_Year(Integer.parseInt(CTN_A_Calibration_Year.getText().toString()));
                    cv.put("CTN_A_Serial_Number", CreatingActs.taskItem.getCTN_A_Serial_Number());
                    cv.put("CTN_A_Year", CreatingActs.taskItem.getCTN_A_Year());
                    cv.put("CTN_A_AssetModel_ID", CreatingActs.taskItem.getCTN_A_AssetModel_ID());
                    cv.put("CTN_A_Calibration_Year", CreatingActs.taskItem.getCTN_A_Calibration_Year());
                    cv.put("CTN_A_Calibration_Quarter", CreatingActs.taskItem.getCTN_A_Calibration_Quarter());
                }
                if (CTN_B_LL.getVisibility() == View.VISIBLE) {
                    CreatingActs.taskItem.setCTN_B_Serial_Number(CTN_B_Serial_Number.getText().toString());
                    CreatingActs.taskItem.setCTN_B_Year(Integer.parseInt(CTN_B_Year.getText().toString()));
                    CreatingActs.taskItem.setCTN_B_AssetModel_ID(AssetModelsRepository.getAssetModel(CTN_B_AssetModel_ID.getText().toString()).getAssetModel_ID());
                    CreatingActs.taskItem.setCTN_B_Calibration_Year(Integer.parseInt(CTN_B_Calibration_Year.getText().toString()));
                    cv.put("CTN_B_Serial_Number", CreatingActs.taskItem.getCTN_B_Serial_Number());
                    cv.put("CTN_B_Year", CreatingActs.taskItem.getCTN_B_Year());
                    cv.put("CTN_B_AssetModel_ID", CreatingActs.taskItem.getCTN_B_AssetModel_ID());
                    cv.put("CTN_B_Calibration_Year", CreatingActs.taskItem.getCTN_B_Calibration_Year());
                    cv.put("CTN_B_Calibration_Quarter", CreatingActs.taskItem.getCTN_B_Calibration_Quarter());
                }
                if (CTN_C_LL.getVisibility() == View.VISIBLE) {
                    CreatingActs.taskItem.setCTN_C_Serial_Number(CTN_C_Serial_Number.getText().toString());
                    CreatingActs.taskItem.setCTN_C_Year(Integer.parseInt(CTN_C_Year.getText().toString()));
                    CreatingActs.taskItem.setCTN_C_AssetModel_ID(AssetModelsRepository.getAssetModel(CTN_C_AssetModel_ID.getText().toString()).getAssetModel_ID());
                    CreatingActs.taskItem.setCTN_C_Calibration_Year(Integer.parseInt(CTN_C_Calibration_Year.getText().toString()));
                    cv.put("CTN_C_Serial_Number", CreatingActs.taskItem.getCTN_C_Serial_Number());
                    cv.put("CTN_C_Year", CreatingActs.taskItem.getCTN_C_Year());
                    cv.put("CTN_C_AssetModel_ID", CreatingActs.taskItem.getCTN_C_AssetModel_ID());
                    cv.put("CTN_C_Calibration_Year", CreatingActs.taskItem.getCTN_C_Calibration_Year());
                    cv.put("CTN_C_Calibration_Quarter", CreatingActs.taskItem.getCTN_C_Calibration_Quarter());
                }

                // Same p - 1 mapping from spinner position to list entry as in the validation
                // above.
                CreatingActs.taskItem.setCTN_Primary_Value(Integer.valueOf(CT_PrimaryValue.get(select_spinner_CTN_Primary_Value - 1)
                        .getRef_Description()));
                cv.put("CTN_Primary_Value", CreatingActs.taskItem.getCTN_Primary_Value());

                // The secondary value comes from taskItem as it already is; this form does not set
                // it.
                cv.put("CTN_Secondary_Value", CreatingActs.taskItem.getCTN_Secondary_Value());

                // The status ID of the passed reference becomes the CTN status, written in the
                // same update as the phase data.
                CreatingActs.taskItem.setCTN_Status_ID(reference.getReference_ID());
                cv.put("CTN_Status_ID", CreatingActs.taskItem.getCTN_Status_ID());

                // The row is addressed by both WorkOrder_ID and RequisitionTask_ID. taskItem was
                // set first, so the in-memory item and the row hold the same values.
                RepositoryHelper.update("RequisitionTasks", cv, " WorkOrder_ID = ? and RequisitionTask_ID = ? ",
                        new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});

                // Messages and the fragment rebuild come only after the row is written.
                showMessage(getString(R.string.status_changed));
                reCreateMainFragment();
            } else {


                // Reported even if the phases pass, because each visible phase also requires a
                // chosen primary value.
                if (select_spinner_CTN_Primary_Value <= 0) {
                    showMessage(getString(R.string.CT_Primary_Value) + " "
                            + getString(R.string.isEmpty));
                }

                // This general message appears only when no phase has a quarter at all. The
                // per-phase messages below cover a single missing one.
                if (CreatingActs.taskItem.getCTN_A_Calibration_Quarter() == null
                        && CreatingActs.taskItem.getCTN_B_Calibration_Quarter() == null
                        && CreatingActs.taskItem.getCTN_C_Calibration_Quarter() == null) {
                    showMessage(getString(R.string.quarter) + " "
                            + getString(R.string.isEmpty));
                }

                //Сообщения если фаза А заполнена и не верно или не заполнена
                if (!fillCTA && CTN_A_LL.getVisibility() == View.VISIBLE) {
                    if (CTN_A_Serial_Number.getText().toString().isEmpty()) {
                        showMessage(getString(R.string.Phase) + " A: " + getString(R.string.CT_Serial_Number) + " "
                                + getString(R.string.isEmpty));
                    }
                    if (CTN_A_Year.getText().toString().isEmpty()) {
                        showMessage(getString(R.string.Phase) + " A: " + getString(R.string.Year_release) + " "
                                + getString(R.string.isEmpty));
                    }
                    if (!CTN_A_Year.getText().toString().isEmpty()
                            && (thisYear < Integer.parseInt(CTN_A_Year.getText().toString())
                            || Integer.parseInt(CTN_A_Year.getText().toString()) <= thisYear - 12)) {
                        showMessage(getString(R.string.Phase) + " A: "
                                + getString(R.string.year_release_incorrect));
                    }
                    if (CTN_A_AssetModel_ID.getText().toString().isEmpty()) {
                        showMessage(getString(R.string.Phase) + " A: " + getString(R.string.CT_AssetModel) + " "
                                + getString(R.string.isEmpty));
                    }
                    // An empty calibration year gives no message of its own here; only a present
                    // but out-of-window year is reported.
                    if (!CTN_A_Calibration_Year.getText().toString().isEmpty()
                            && (thisYear < Integer.parseInt(CTN_A_Calibration_Year.getText().toString())
                            || Integer.parseInt(CTN_A_Calibration_Year.getText().toString()) <= thisYear - 12)) {
                        showMessage(getString(R.string.Phase) + " A: "
                                + getString(R.string.year_verification_incorrect));
                    }
                    if (!select_CTN_A_AssetModel_bool) {
                        showMessage(getString(R.string.Phase) + " A: " + getString(R.string.CT_AssetModel) + " "
                                + getString(R.string.not_selected_from_list));
                    }
                    if (CreatingActs.taskItem.getCTN_A_Calibration_Quarter() == null) {
                        showMessage(getString(R.string.Phase) + " A: " + getString(R.string.quarter) + " "
                                + getString(R.string.isEmpty));
                    }
                }

                //Сообщения если фаза Б заполнена и не верно или не заполнена
                if (!fillCTB && CTN_B_LL.getVisibility() == View.VISIBLE) {
                    if (CTN_B_Serial_Number.getText().toString().isEmpty()) {
                        showMessage(getString(R.string.Phase) + " B: " + getString(R.string.CT_Serial_Number) + " "
                                + getString(R.string.isEmpty));
                    }
                    if (CTN_B_Year.getText().toString().isEmpty()) {
                        showMessage(getString(R.string.Phase) + " B: " + getString(R.string.Year_release) + " "
                                + getString(R.string.isEmpty));
                    }
                    if (!CTN_B_Year.getText().toString().isEmpty()
                            && (thisYear < Integer.parseInt(CTN_B_Year.getText().toString())
                            || Integer.parseInt(CTN_B_Year.getText().toString()) <= thisYear - 12)) {
                        showMessage(getString(R.string.Phase) + " B: "
                                + getString(R.string.year_release_incorrect));
                    }
                    if (CTN_B_AssetModel_ID.getText().toString().isEmpty()) {
                        showMessage(getString(R.string.Phase) + " B: " + getString(R.string.CT_AssetModel) + " "
                                + getString(R.string.isEmpty));
                    }
                    if (!CTN_B_Calibration_Year.getText().toString().isEmpty()
                            && (thisYear < Integer.parseInt(CTN_B_Calibration_Year.getText().toString())
                            || Integer.parseInt(CTN_B_Calibration_Year.getText().toString()) <= thisYear - 12)) {
                        showMessage(getString(R.string.Phase) + " B: "
                                + getString(R.string.year_verification_incorrect));
                    }
                    if (!select_CTN_B_AssetModel_bool) {
                        showMessage(getString(R.string.Phase) + " B: " + getString(R.string.CT_AssetModel) + " "
                                + getString(R.string.not_selected_from_list));
                    }
                    if (CreatingActs.taskItem.getCTN_B_Calibration_Quarter() == null) {
                        showMessage(getString(R.string.Phase) + " B: " + getString(R.string.quarter) + " "
                                + getString(R.string.isEmpty));
                    }
                }

                //Сообщения если фаза С заполнена и не верно или не заполнена
                if (!fillCTC && CTN_C_LL.getVisibility() == View.VISIBLE) {
                    if (CTN_C_Serial_Number.getText().toString().isEmpty()) {
                        showMessage(getString(R.string.Phase) + " C: " + getString(R.string.CT_Serial_Number) + " "
                                + getString(R.string.isEmpty));
                    }
                    if (CTN_C_Year.getText().toString().isEmpty()) {
                        showMessage(getString(R.string.Phase) + " C: " + getString(R.string.Year_release) + " "
                                + getString(R.string.isEmpty));
                    }
                    if (!CTN_C_Year.getText().toString().isEmpty()
                            && (thisYear < Integer.parseInt(CTN_C_Year.getText().toString())
                            || Integer.parseInt(CTN_C_Year.getText().toString()) <= thisYear - 12)) {
                        showMessage(getString(R.string.Phase) + " C: "
                                + getString(R.string.year_release_incorrect));
                    }
                    if (CTN_C_AssetModel_ID.getText().toString().isEmpty()) {
                        showMessage(getString(R.string.Phase) + " C: " + getString(R.string.CT_AssetModel) + " "
                                + getString(R.string.isEmpty));
                    }
                    if (!CTN_C_Calibration_Year.getText().toString().isEmpty()
                            && (thisYear < Integer.parseInt(CTN_C_Calibration_Year.getText().toString())
                            || Integer.parseInt(CTN_C_Calibration_Year.getText().toString()) <= thisYear - 12)) {
                        showMessage(getString(R.string.Phase) + " C: "
                                + getString(R.string.year_verification_incorrect));
                    }
                    if (!select_CTN_C_AssetModel_bool) {
                        showMessage(getString(R.string.Phase) + " C: " + getString(R.string.CT_AssetModel) + " "
                                + getString(R.string.not_selected_from_list));
                    }
                    if (CreatingActs.taskItem.getCTN_C_Calibration_Quarter() == null) {
                        showMessage(getString(R.string.Phase) + " C: " + getString(R.string.quarter) + " "
                                + getString(R.string.isEmpty));
                    }
                }
            }
        }
    }

    /**
     * Drops the MeterN section. It hides its layout and shows the add icon again. It clears every
     * MeterN field in taskItem and in the row, resets the MCSN status to the default and nulls the
     * MCN status. It then deletes the section's photos for this task and user.
     */
    private void null_MeterN() {
        // дополнительная защита
        if (CreatingActs.isReadOnly()) return;

        LL_Meter_N.setVisibility(View.GONE);
        imageView_Meter_N_add.setVisibility(View.VISIBLE);
        imageView_Meter_N_cancel.setVisibility(View.GONE);

        CreatingActs.taskItem.setMeterN_Serial_Number(null);
        CreatingActs.taskItem.setMeterN_Year(null);
        CreatingActs.taskItem.setMeterN_AssetModel(null);
        CreatingActs.taskItem.setMeterN_AssetModel_ID(null);
        CreatingActs.taskItem.setMeterN_Calibration_Date(null);
        CreatingActs.taskItem.setMeterN_Seat_Code(null);
        CreatingActs.taskItem.setMeterN_Calibration_Num(null);
        CreatingActs.taskItem.setMeterN_CheckValue_D(null);
        CreatingActs.taskItem.setMeterN_CheckValue_E(null);
        CreatingActs.taskItem.setMeterN_CheckValue_N(null);
        CreatingActs.taskItem.setMeterN_Status_ID(null);
        CreatingActs.taskItem.setMeterN_ReadingType_Code(null);
        // MCSN is set to the default status rather than null, unlike the other fields cleared
        // here.
        CreatingActs.taskItem.setMCSN_Status_ID(Ref_ReferenceRepository.getDefault_MCS_Status_ID().getReference_ID());

        // Every cleared field is written as SQL NULL, so the row matches the nulled taskItem.
        ContentValues cv = new ContentValues();
        cv.putNull("MeterN_Serial_Number");
        cv.putNull("MeterN_AssetModel_ID");
        cv.putNull("MeterN_Year");
        cv.putNull("MeterN_Seat_Code");
        cv.putNull("MeterN_Calibration_Date");
        cv.putNull("MeterN_Calibration_Num");
        cv.putNull("MeterN_ReadingType_Code");
        cv.putNull("MeterN_CheckValue_D");
        cv.putNull("MeterN_CheckValue_E");
        cv.putNull("MeterN_CheckValue_N");
        cv.putNull("MeterN_Status_ID");
        cv.putNull("MeterN_ReadingType_Code");
        cv.put("MCSN_Status_ID", CreatingActs.taskItem.getMCSN_Status_ID());

        // тоже надо обнулить
        CreatingActs.taskItem.setMCN_Status_ID(null);
        cv.putNull("MCN_Status_ID");

        // Same row key as the CTN save. The photo delete below runs after the field update.
        RepositoryHelper.update("RequisitionTasks", cv,
                " WorkOrder_ID = ? and RequisitionTask_ID = ? ",
                new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()),
                        String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});

        // removes the meter-N photos (operation types 413, 415, 414)
        RepositoryHelper.executeNonQuery("delete from RequisitionTask_Photos where    RequisitionTask_ID = "
                + CreatingActs.taskItem.getRequisitionTask_ID() + "    and User_ID = "
                + CreatingActs.taskItem.getUser_ID() + "    and OperationType_ID in (413,415,414)");

        showMessage(getString(R.string.status_changed));
        // The fragment is rebuilt only after both database writes.
        reCreateMainFragment();
    }
}
