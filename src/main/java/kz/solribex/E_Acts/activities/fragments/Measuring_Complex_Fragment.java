package kz.solribex.E_Acts.activities.fragments;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * All views are package-private fields that start as null. Nothing in this class assigns them, so
 * each must be bound to its view before anything reads it.
 */
public class Measuring_Complex_Fragment extends BaseFragment {

    ConstraintLayout N_N_CL;

    /**
     * Quarter fields are indexed 1 to 4 across A, B, C and VT. quarter_VT_2 is declared separately
     * further down, so check both blocks when adding or removing an index.
     */
    TextView quarter_A_3;
    TextView quarter_B_3;
    TextView quarter_C_3;
    TextView quarter_VT_3;
    TextView quarter_A_4;
    TextView quarter_B_4;
    TextView quarter_C_4;
    TextView quarter_VT_4;
    /**
     * A RecyclerView shows nothing until it has a layout manager and an adapter, so each of these
     * needs both set up.
     */
    RecyclerView recyclerViewPhoto_Meter;
    RecyclerView recyclerViewPhoto_VT;
    RecyclerView recyclerViewPhoto_CT_A;
    RecyclerView recyclerViewPhoto_CT_B;
    RecyclerView recyclerViewPhoto_CT_C;
    RecyclerView recyclerViewPhoto_MCS;
    RecyclerView recyclerViewPhoto_MCSN;
    ImageView icon_violation_meter;
    ImageView icon_violation_VT;

    ImageView icon_info_VT;
    ImageView icon_info_meter;
    ImageView icon_info_CT;

    TextView Meter_Seat;

    TextView quarter_A_1;
    TextView quarter_B_1;
    TextView quarter_C_1;
    TextView quarter_VT_1;
    TextView quarter_A_2;
    TextView quarter_B_2;
    TextView quarter_C_2;

    /**
     * The A, B and C fields here and below form parallel sets. Keep the three sets the same shape
     * so per-letter handling stays symmetric.
     */
    LinearLayout info_CT_A;     //CT
    LinearLayout info_CT_B;     //CT
    LinearLayout info_CT_C;     //CT

    ImageView icon_violation_CT_A;
    ImageView icon_violation_CT_B;
    ImageView icon_violation_CT_C;

    ImageView icon_violation_MCS;
    ImageView icon_violation_MCSN;

    LinearLayout violation_LL_Meter;
    LinearLayout violation_LL_CT_A;
    LinearLayout violation_LL_CT_B;
    LinearLayout violation_LL_CT_C;

    LinearLayout violation_LL_VT;
    LinearLayout violation_LL_MCS;
    LinearLayout violation_LL_MCSN;


    LinearLayout by_zones_N_LL;
    LinearLayout by_differentiation_N_LL;

    TextView quarter_VT_2;

    TextView without_differentiation;
    TextView by_zone_2;
    TextView by_zone_3;

    LinearLayout Meter_action_ll;
    TextView Meter_action_btn_1;
    TextView Meter_action_btn_2;
    TextView Meter_action_btn_3;
    TextView Meter_action_btn_4;
    TextView Meter_action_btn_more;
    LinearLayout Meter_action_btn_more_LL;

    ImageView imageView_Meter_N_add;
    ImageView imageView_Meter_N_cancel;
    TextView TV_D_N ;

    ConstraintLayout N_CL;
    ConstraintLayout D_CL;
    ConstraintLayout E_CL;

    ImageView camera_N_N;
    ImageView camera_D_N;
    ImageView camera_E_N;

    ConstraintLayout D_N_CL;
    ConstraintLayout E_N_CL;

    TextView Meter_Calibration_Date;

    ImageView imageView_VT_N;
    ImageView imageView_CT_N;

    LinearLayout info_VT_LL;
    LinearLayout info_meter_LL;
    LinearLayout indications_LL;

    /**
     * An AutoCompleteTextView accepts free text as well as a picked suggestion, so its text alone
     * does not show that a suggestion was chosen.
     */
    AutoCompleteTextView VTN_AssetModel_ID;

    EditText VTN_Calibration_Year;

    EditText VTN_Serial_Number;

    EditText VTN_Year;

    AutoCompleteTextView MeterN_AssetModel_ID;

    AutoCompleteTextView CTN_A_AssetModel_ID;
    EditText CTN_A_Calibration_Year;
    EditText CTN_A_Serial_Number;
    EditText CTN_A_Year;
    AutoCompleteTextView CTN_B_AssetModel_ID;
    EditText CTN_B_Calibration_Year;
    EditText CTN_B_Serial_Number;
    EditText CTN_B_Year;
    AutoCompleteTextView CTN_C_AssetModel_ID;
    EditText CTN_C_Calibration_Year;
    EditText CTN_C_Serial_Number;
    EditText CTN_C_Year;
    Spinner spinner_Meter_Seat;
    TextView CT_Valve;
    TextView VT_Valve;
    TextView MCS_Status_ID;

    EditText MCS_comment;

    RecyclerView MCS_Status_recyclerView;
    RecyclerView MCSN_Status_recyclerView;

    TextView MCSN_Status_ID;
    EditText MCSN_comment;

    LinearLayout Meter_UnmountCause_LL;     //Причина демонтажа
    TextView by_zones;

    TextView Meter_UnmountCause_btn;            //Причина демонтажа
    TextView Meter_Status;

    LinearLayout CTN_A_LL;
    LinearLayout CTN_B_LL;
    ImageView CTN_B_LL_imageView;
    LinearLayout CTN_C_LL;

    LinearLayout LL_Meter_N;
    LinearLayout LL_VT_N;
    LinearLayout LL_CT_N;
    LinearLayout CT_Operation_LL;
    TextView CT_Operation_ID;

    LinearLayout VT_UnmountCause_LL;
    TextView VT_UnmountCause_btn;
    EditText MCN_comment;
    LinearLayout AssetModel_LL;
    LinearLayout CT_UnmountCause_LL;
    /**
     * Starts false in every new fragment instance. Explicit initialisers restate Java's default,
     * so removing them changes nothing.
     */
    boolean select_MeterN_AssetModel_bool = false;

    EditText Meter_CheckValue_N;
    EditText Meter_CheckValue_D;
    EditText Meter_CheckValue_E;

    TextView Meter_Mode_Code;

    TextView AssetModel_Name;
    TextView AssetModel_zero;
    TextView Serial_Number;
    TextView consumer_fault_Meter;
    TextView type_violation_Meter;
    TextView violation_comment_Meter;

    LinearLayout VT_Operation_LL;
    TextView VT_Operation_ID;          //VT
    TextView VT_coefficient;
    TextView VT_Status_ID;
    TextView VT_AssetModel;
    TextView VT_Calibration_Date;
    //CT
    TextView consumer_fault_CT_A;
    TextView CT_A_AssetModel_ID;          //CT
    TextView CT_A_Serial_Number;
    TextView CT_A_Calibration_Date;
    TextView CT_coefficient;
    TextView CTN_Secondary_Value_1;
    TextView CTN_Secondary_Value_5;
    TextView CT_A_Status_ID;
    RecyclerView CT_A_Status_ID_recyclerView;
    TextView type_violation_CT_A;
    TextView violation_comment_CT_A;


    TextView consumer_fault_VT;
    TextView type_violation_VT;
    TextView violation_comment_VT;
    RecyclerView VT_Status_recyclerView;
    TextView consumer_fault_MCS;
    TextView type_violation_MCS;
    TextView violation_comment_MCS;
    RecyclerView Meter_Status_recyclerView;

    TextView CT_UnmountCause_btn;
    RecyclerView CT_UnmountCause_recyclerView;

    RecyclerView VT_UnmountCause_recyclerView;
    EditText MeterN_Serial_Number;
    EditText MeterN_Year;
    EditText MeterN_Calibration_Num;
    TextView MeterN_Calibration_Date;
    EditText MeterN_CheckValue_N;
    EditText MeterN_CheckValue_D;
    EditText MeterN_CheckValue_E;
    TextView MeterN_Status_ID_1;
    TextView MeterN_Status_ID_2;
    TextView MeterN_Mode_Code;

    RecyclerView Meter_UnmountCause_recyclerView;

    //CT
    TextView consumer_fault_CT_B;
    TextView consumer_fault_CT_C;
    TextView type_violation_CT_B;
    TextView type_violation_CT_C;
    TextView violation_comment_CT_B;
    TextView violation_comment_CT_C;
    RecyclerView CT_B_Status_ID_recyclerView;
    RecyclerView CT_C_Status_ID_recyclerView;


    TextView CT_C_AssetModel_ID;          //CT
    TextView CT_B_AssetModel_ID;          //CT
    TextView CT_C_Serial_Number;
    TextView CT_C_Calibration_Date;
    TextView CT_B_Serial_Number;
    TextView CT_B_Calibration_Date;
    TextView CT_B_Status_ID;
    TextView CT_C_Status_ID;

    TextView CTN_Status_ID_1;
    TextView CTN_Status_ID_2;
    TextView VTN_Status_ID_1;
    TextView VTN_Status_ID_2;

    /**
     * Same per-instance false start as select_MeterN_AssetModel_bool, one flag per model input.
     */
    boolean select_CTN_A_AssetModel_bool = false;

    boolean select_VTN_AssetModel_bool = false;

    TextView TV_D;


    boolean select_CTN_B_AssetModel_bool = false;

    boolean select_CTN_C_AssetModel_bool = false;

    TextView type_violation_MCSN;
    TextView violation_comment_MCSN;

    //Спинеры
    Spinner spinner_CTN_Primary_Value;

    Spinner spinner_VTN_Primary_Value;
    int select_spinner_Meter_Seat = 0;  //Переменная для спинера спинер-место установки прибора учёта
    /**
     * Spinner positions are zero-based, so 0 is the first adapter item. The index only refers to a
     * real item once the adapter holds at least one entry.
     */
    int select_spinner_CTN_Primary_Value = 0;
    /**
     * Starts at 0 like the other spinner selections. Any later change must stay within 0 and the
     * adapter's item count minus one.
     */
    int select_spinner_VTN_Primary_Value = 0;

    TextView consumer_fault_MCSN;



}
