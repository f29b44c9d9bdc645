package kz.solribex.E_Acts.activities.fragments;

import android.content.ContentValues;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.Utilities;
import kz.solribex.E_Acts.activities.CreatingActs;
import kz.solribex.E_Acts.db.AssetModelsRepository;
import kz.solribex.E_Acts.db.Ref_ReferenceRepository;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.AssetModel;
import kz.solribex.E_Acts.entities.Ref_Reference;

public class Measuring_Complex_Fragment extends BaseFragment{
    LinearLayout LL_Meter_N;
    LinearLayout by_differentiation_N_LL;
    ConstraintLayout D_N_CL, E_N_CL, N_N_CL;

    boolean select_MeterN_AssetModel_bool = false;
    ImageView imageView_Meter_N_add, imageView_Meter_N_cancel;
    EditText MeterN_Serial_Number, MeterN_Year,MeterN_Calibration_Num, MeterN_CheckValue_D, MeterN_CheckValue_N, MeterN_CheckValue_E;
    AutoCompleteTextView MeterN_AssetModel_ID;
    TextView MeterN_Calibration_Date;
    int select_spinner_Meter_Seat = 0;



    /**
     * Validates the MeterN form and, only if all checks pass, copies it into
     * CreatingActs.taskItem, writes it to RequisitionTasks with the given status and rebuilds the
     * main fragment.
     */
    private void save_statusMeterN(Ref_Reference status, List<Ref_Reference> statusList) {
        boolean verificationCorrecness = false;
        boolean Meter_N_Cancel_verification = true, isMeterNSerialNumberVerification = false, Meter_N_CalibrationDate_verification = false;
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Year must be non-empty and numeric before parsing; the && order guarantees the empty
        // checks run first. Accepted years run from currentYear - 23 up to currentYear inclusive,
        // so a 24-year-old meter fails.
        if (!MeterN_Serial_Number.getText().toString().isEmpty() && !MeterN_Year.getText().toString().isEmpty()
                && !MeterN_AssetModel_ID.getText().toString().isEmpty() && !MeterN_Calibration_Date.getText().toString().isEmpty()
                && select_MeterN_AssetModel_bool && select_spinner_Meter_Seat > 0 &&
                (currentYear >= Integer.parseInt(MeterN_Year.getText().toString()) && Integer.parseInt(MeterN_Year.getText().toString()) > currentYear - 24)){
            verificationCorrecness = true;
        }

        // Starts true and ANDs in each check-value field that is visible; hidden fields are
        // ignored, and with none visible the result stays true.
        Meter_N_Cancel_verification = (D_N_CL.getVisibility() == View.VISIBLE) ? !MeterN_CheckValue_D.getText().toString().isEmpty() : Meter_N_Cancel_verification;
        Meter_N_Cancel_verification = (E_N_CL.getVisibility() == View.VISIBLE) ? (!MeterN_CheckValue_E.getText().toString().isEmpty() && Meter_N_Cancel_verification) : Meter_N_Cancel_verification;
        Meter_N_Cancel_verification = (N_N_CL.getVisibility() == View.VISIBLE) ? (!MeterN_CheckValue_N.getText().toString().isEmpty() && Meter_N_Cancel_verification) : Meter_N_Cancel_verification;

        if (!MeterN_Serial_Number.getText().toString().isEmpty()) {
            // Only uppercase Latin letters and digits pass; an empty field never reaches this, so
            // the "*" cannot let an empty serial through.
            isMeterNSerialNumberVerification = Pattern.compile("^[A-Z0-9]*$").matcher(MeterN_Serial_Number.getText().toString()).matches();
        }
        if (!MeterN_Calibration_Date.getText().toString().isEmpty()){
            try {
                String dateString = MeterN_Calibration_Date.getText().toString();
                Date currentDate = Utilities.DD_MM_YY_DATE_FORMATTER.parse(dateString);
                Date today = new Date();
                // A calibration date later than now is rejected; an unparseable date also leaves
                // the flag false.
                if(currentDate != null && !currentDate.after(today)) {
                    Meter_N_CalibrationDate_verification = true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if(Meter_N_Cancel_verification && verificationCorrecness && isMeterNSerialNumberVerification && Meter_N_CalibrationDate_verification) {

            CreatingActs.taskItem.setMeterN_Serial_Number(String.valueOf(MeterN_Serial_Number.getText()));
            CreatingActs.taskItem.setMeterN_Year(Integer.parseInt(String.valueOf(MeterN_Year.getText())));
            // Strip the "(left;right)" digit-count suffix to get the model name
            Pattern digitsPattern = Pattern.compile("\\(\\d+;\\d+\\)");
            // Turns "Name(5;2)", as built in ref_code_base, into "Name" for the repository lookup.
            Matcher matcher = digitsPattern.matcher(MeterN_AssetModel_ID.getText().toString());
            String resultString = matcher.replaceAll("");
            CreatingActs.taskItem.setMeterN_AssetModel(AssetModelsRepository.getAssetModel(resultString));
            // Relies on the lookup above returning a model for the stripped name.
            CreatingActs.taskItem.setMeterN_AssetModel_ID(CreatingActs.taskItem.getMeterN_AssetModel().getAssetModel_ID());

            try {
                CreatingActs.taskItem.setMeterN_Calibration_Date(Utilities.DD_MM_YY_DATE_FORMATTER.parse(MeterN_Calibration_Date.getText().toString()));
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
            // Spinner position 0 is the unselected entry, so position n maps to statusList[n-1];
            // the validation above guarantees n > 0.
            CreatingActs.taskItem.setMeterN_Seat_Code(statusList.get(select_spinner_Meter_Seat-1).getReference_ID());

            CreatingActs.taskItem.setMeterN_Calibration_Num(MeterN_Calibration_Num.getText().toString());
            // An empty check value is saved as null rather than zero.
            if(!MeterN_CheckValue_D.getText().toString().isEmpty()){
                CreatingActs.taskItem.setMeterN_CheckValue_D(Double.parseDouble(MeterN_CheckValue_D.getText().toString()));
            }else{
                CreatingActs.taskItem.setMeterN_CheckValue_D(null);
            }
            if(!MeterN_CheckValue_E.getText().toString().isEmpty()){
                CreatingActs.taskItem.setMeterN_CheckValue_E(Double.parseDouble(MeterN_CheckValue_E.getText().toString()));
            }else{
                CreatingActs.taskItem.setMeterN_CheckValue_E(null);
            }
            if(!MeterN_CheckValue_N.getText().toString().isEmpty()){
                CreatingActs.taskItem.setMeterN_CheckValue_N(Double.parseDouble(MeterN_CheckValue_N.getText().toString()));
            }else{
                CreatingActs.taskItem.setMeterN_CheckValue_N(null);
            }
            CreatingActs.taskItem.setMCSN_Status_ID(Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(84,5).getReference_ID());
            CreatingActs.taskItem.setMeterN_Status_ID(status.getReference_ID());

            ContentValues cv = new ContentValues();
            cv.put("MeterN_Serial_Number", CreatingActs.taskItem.getMeterN_Serial_Number());
            cv.put("MeterN_AssetModel_ID", CreatingActs.taskItem.getMeterN_AssetModel_ID());
            cv.put("MeterN_Year", CreatingActs.taskItem.getMeterN_Year());
            cv.put("MeterN_Seat_Code", CreatingActs.taskItem.getMeterN_Seat_Code());
            // Stored with Date.toString(), not with the dd.MM.yy-style formatter used on screen.
            cv.put("MeterN_Calibration_Date", CreatingActs.taskItem.getMeterN_Calibration_Date().toString());
            cv.put("MeterN_Calibration_Num", CreatingActs.taskItem.getMeterN_Calibration_Num());
            cv.put("MeterN_ReadingType_Code", CreatingActs.taskItem.getMeterN_ReadingType_Code());
            cv.put("MeterN_CheckValue_D", CreatingActs.taskItem.getMeterN_CheckValue_D());
            cv.put("MeterN_CheckValue_E", CreatingActs.taskItem.getMeterN_CheckValue_E());
            cv.put("MeterN_CheckValue_N", CreatingActs.taskItem.getMeterN_CheckValue_N());
            cv.put("MeterN_Status_ID", CreatingActs.taskItem.getMeterN_Status_ID());
            cv.put("MCSN_Status_ID", CreatingActs.taskItem.getMCSN_Status_ID());
            // Writes an explicit NULL so a previously stored mode code is cleared.
            if(CreatingActs.taskItem.MeterN_Mode_Code != null){
                cv.put("MeterN_Mode_Code", CreatingActs.taskItem.MeterN_Mode_Code);
            } else {
                cv.putNull("MeterN_Mode_Code");
            }


            // Both IDs are required so that only this task's row in the work order is updated.
            RepositoryHelper.update("RequisitionTasks", cv," WorkOrder_ID = ? and RequisitionTask_ID = ? ", new String[] {String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});

            showMessage(getString(R.string.status_changed));
            reCreateMainFragment();

        }else{
            // Every failing condition shows its own message, so several can appear at once.
            if (!Meter_N_CalibrationDate_verification){
                showMessage(getString(R.string.data_verification_incorrect));
            };
            if (!isMeterNSerialNumberVerification) {
                showMessage (getString(R.string.Meter_Serial_Number) + " " +  getString(R.string.incorrect));
            }
            if (!select_MeterN_AssetModel_bool) {
                showMessage (getString(R.string.Meter_AssetModel) + " " +  getString(R.string.not_selected_from_list));
            }
            // isEmpty is checked first so parseInt never sees an empty string.
            if (MeterN_Year.getText().toString().isEmpty() || !(currentYear >= Integer.parseInt(MeterN_Year.getText().toString()) && Integer.parseInt(MeterN_Year.getText().toString()) > currentYear - 24)){
                showMessage (getString(R.string.year_release_incorrect));
            }
            if (select_spinner_Meter_Seat <= 0) {
                showMessage (getString(R.string.select_location_Meter));
            }
            if (D_N_CL.getVisibility() == View.VISIBLE && MeterN_CheckValue_D.getText().toString().isEmpty()) {
                showMessage(getString(R.string.fill_indications));
            }
            if (E_N_CL.getVisibility() == View.VISIBLE && MeterN_CheckValue_E.getText().toString().isEmpty()) {
                showMessage(getString(R.string.fill_indications));
            }
            if (N_N_CL.getVisibility() == View.VISIBLE && MeterN_CheckValue_N.getText().toString().isEmpty()) {
                showMessage(getString(R.string.fill_indications));
            }
        }
    }

    /**
     * Locks the MeterN identity fields and, when no MeterN status exists yet, fills them from the
     * task's current meter.
     */
    private void ref_code_base() {
        //region установка значение в полях и переключателей
        imageView_Meter_N_add.setVisibility(View.GONE);
        imageView_Meter_N_cancel.setVisibility(View.GONE);
        LL_Meter_N.setVisibility(View.VISIBLE);
        by_differentiation_N_LL.setVisibility(View.GONE);
        MeterN_Serial_Number.setEnabled(false);
        MeterN_AssetModel_ID.setEnabled(false);
        MeterN_Year.setEnabled(false);
        // The model text is filled in code here, not picked from the list, so the flag is set to
        // let save_statusMeterN pass its list-selection check.
        select_MeterN_AssetModel_bool = true;
        // Check values are editable only when a MeterN asset model is present; otherwise they are
        // cleared so stale readings are not saved.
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
        // With a status already set, the fields keep their stored values.
        if (CreatingActs.taskItem.getMeterN_Status_ID() != null) {
        } else {

            MeterN_Serial_Number.setText(CreatingActs.taskItem.getSerial_Number().toString());
            AssetModel assetModel = CreatingActs.taskItem.getMeter_AssetModel();
            // Uses the "(left;right)" suffix format that save_statusMeterN strips off again.
            MeterN_AssetModel_ID.setText(assetModel.getAssetModel_Name() + "(" + assetModel.getLeftDigit_Count() + ";" + assetModel.getRightDigit_Count() + ")");

            // Uses the same formatter that save_statusMeterN parses with, so the prefilled date
            // passes validation.
            MeterN_Calibration_Date.setText(String.valueOf(Utilities.DD_MM_YY_DATE_FORMATTER.format(CreatingActs.taskItem.getMeter_Calibration_Date())));
            MeterN_Year.setText(CreatingActs.taskItem.getMeter_Year().toString());
        }
        //endregion
    }

}
