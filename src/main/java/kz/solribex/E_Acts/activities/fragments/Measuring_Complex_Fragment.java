package kz.solribex.E_Acts.activities.fragments;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.Utilities;
import kz.solribex.E_Acts.activities.CreatingActs;
import kz.solribex.E_Acts.activities.ViolationActivity;
import kz.solribex.E_Acts.activities.adapters.ButtonAdapter;
import kz.solribex.E_Acts.activities.adapters.PhotoAdaper;
import kz.solribex.E_Acts.activities.utils.DecimalDigitsInputFilter;
import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.db.AssetModelsRepository;
import kz.solribex.E_Acts.db.CommentsRepository;
import kz.solribex.E_Acts.db.PhotoRepository;
import kz.solribex.E_Acts.db.Ref_ReferenceRepository;
import kz.solribex.E_Acts.db.ViolationsRepository;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.AssetModel;
import kz.solribex.E_Acts.entities.Comment_MSG;
import kz.solribex.E_Acts.entities.OperationType;
import kz.solribex.E_Acts.entities.Ref_Reference;
import kz.solribex.E_Acts.entities.TaskPhoto;
import kz.solribex.E_Acts.entities.Violation;

import static kz.solribex.E_Acts.activities.CreatingActs.taskItem;

/**
 * All views are package-private fields that start as null. onCreateView binds most of them right
 * after inflating the layout; meterN and mcsN, run from onStart, bind the MeterN cameras and the
 * MCSN views themselves. Until its binding has run, a field is still null.
 */
@SuppressWarnings("ALL")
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

    // Views of quarter indicator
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
    /**
     * These fields require the matching layout elements to be ConstraintLayout or a subclass; any
     * other container type fails when the lookup result is cast during binding.
     */
    ConstraintLayout D_CL;
    ConstraintLayout E_CL;

    ImageView camera_N_N;
    ImageView camera_D_N;
    ImageView camera_E_N;

    /**
     * Reading rows for the old meter (D_CL, E_CL, N_CL) and the new meter (the _N_ variants). A
     * row's visibility decides whether its value is required.
     */
    ConstraintLayout D_N_CL;
    ConstraintLayout E_N_CL;

    TextView Meter_Calibration_Date;

    ImageView imageView_VT_N;
    ImageView imageView_CT_N;

    LinearLayout info_VT_LL;
    LinearLayout info_meter_LL;
    LinearLayout indications_LL;

    // VT
    /**
     * An AutoCompleteTextView accepts free text as well as a picked suggestion, so its text alone
     * does not show that a suggestion was chosen.
     */
    AutoCompleteTextView VTN_AssetModel_ID;

    EditText VTN_Calibration_Year;

    EditText VTN_Serial_Number;

    EditText VTN_Year;

    /**
     * Because these are declared as AutoCompleteTextView, the layout must use that class or a
     * subclass for these ids; a plain EditText in the layout fails when the lookup result is cast.
     */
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
    //-----------------------Счетчик N---------------------------
    Spinner spinner_Meter_Seat;
    TextView CT_Valve;
    TextView VT_Valve;
    TextView MCS_Status_ID;

    EditText MCS_comment;

    RecyclerView MCS_Status_recyclerView;
    RecyclerView MCSN_Status_recyclerView;

    // MCS
    TextView MCSN_Status_ID;
    EditText MCSN_comment;

    /**
     * A visible layout means a removal reason must be chosen for that device.
     */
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
    /**
     * These fields are null until onCreateView binds them, so code that reads them before the view
     * exists gets null instead of a view.
     */
    LinearLayout AssetModel_LL;
    LinearLayout CT_UnmountCause_LL;
    /**
     * Each flag must be true, together with non-empty model text, for that model field to pass
     * validation.
     */
    /**
     * Starts false in every new fragment instance. Explicit initialisers restate Java's default,
     * so removing them changes nothing.
     */
    boolean select_MeterN_AssetModel_bool = false;
    private TextWatcher meterN_AssetModel_watcher;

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
     * Each flag is true only while the matching model field holds text picked from its dropdown;
     * any later edit clears it again.
     */
    /**
     * Each flag must be true for its phase to pass save_statusCTN. When it is false, the user is
     * told the model was not selected from the list.
     */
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
    /**
     * Spinner position of the matched seat reference. It stays 0 until a match is found and keeps
     * its last value on later misses.
     */
    /**
     * Spinner positions where 0 means nothing chosen, as read by check_Fragment.
     */
    int select_spinner_Meter_Seat = 0;  //Переменная для спинера спинер-место установки прибора учёта
    /**
     * Spinner position. 0 means nothing chosen, and position p maps to CT_PrimaryValue.get(p - 1),
     * so the list index is always one less than this value.
     */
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
/*
 * Declares the views of the measuring complex screen and binds them to their layout ids in onCreateView.
 */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host adds the returned view to parent itself;
        // passing true would attach it twice. Parent is still passed so the root's layout
        // parameters are resolved against it.
        view = inflater.inflate(R.layout.fragment_measuring_complex, parent, false);
        // Every lookup below has to come after the inflate above. findViewById returns null when
        // an id is not in fragment_measuring_complex. Its generic result is cast to the field's
        // type on assignment, so a layout element of an incompatible class fails with a
        // ClassCastException at that line rather than at first use.
        Meter_CheckValue_D = view.findViewById(R.id.Meter_CheckValue_D);
        Meter_CheckValue_E = view.findViewById(R.id.Meter_CheckValue_E);
        Meter_CheckValue_N = view.findViewById(R.id.Meter_CheckValue_N);
        MeterN_CheckValue_D = view.findViewById(R.id.MeterN_CheckValue_D);
        MeterN_CheckValue_E = view.findViewById(R.id.MeterN_CheckValue_E);
        MeterN_CheckValue_N = view.findViewById(R.id.MeterN_CheckValue_N);
        MCS_comment = view.findViewById(R.id.MCS_comment);
        MCSN_comment = view.findViewById(R.id.MCSN_comment);
        MCN_comment = view.findViewById(R.id.MCN_comment);
        D_CL = view.findViewById(R.id.D_CL);
        E_CL = view.findViewById(R.id.E_CL);
        N_CL = view.findViewById(R.id.N_CL);
        D_N_CL = view.findViewById(R.id.D_N_CL);
        E_N_CL = view.findViewById(R.id.E_N_CL);
        N_N_CL = view.findViewById(R.id.N_N_CL);
        icon_info_CT = view.findViewById(R.id.icon_info_CT);
        icon_info_VT = view.findViewById(R.id.icon_info_VT);
        icon_info_meter = view.findViewById(R.id.icon_info_meter);
        icon_violation_CT_A = view.findViewById(R.id.icon_violation_CT_A);
        icon_violation_CT_B = view.findViewById(R.id.icon_violation_CT_B);
        icon_violation_CT_C = view.findViewById(R.id.icon_violation_CT_C);
        icon_violation_MCS = view.findViewById(R.id.icon_violation_MCS);
        icon_violation_VT = view.findViewById(R.id.icon_violation_VT);
        icon_violation_meter = view.findViewById(R.id.icon_violation_meter);
        CT_A_Status_ID_recyclerView = view.findViewById(R.id.CT_A_Status_ID_recyclerView);
        CT_B_Status_ID_recyclerView = view.findViewById(R.id.CT_B_Status_ID_recyclerView);
        CT_C_Status_ID_recyclerView = view.findViewById(R.id.CT_C_Status_ID_recyclerView);
        CT_UnmountCause_recyclerView = view.findViewById(R.id.CT_UnmountCause_recyclerView);
        MCS_Status_recyclerView = view.findViewById(R.id.MCS_Status_recyclerView);
        Meter_Status_recyclerView = view.findViewById(R.id.Meter_Status_recyclerView);
        Meter_UnmountCause_recyclerView = view.findViewById(R.id.Meter_UnmountCause_recyclerView);
        recyclerViewPhoto_CT_A = view.findViewById(R.id.recyclerViewPhoto_CT_A);
        recyclerViewPhoto_CT_B = view.findViewById(R.id.recyclerViewPhoto_CT_B);
        recyclerViewPhoto_CT_C = view.findViewById(R.id.recyclerViewPhoto_CT_C);
        recyclerViewPhoto_MCS = view.findViewById(R.id.recyclerViewPhoto_MCS);
        // The field name and the layout id differ here: recyclerViewPhoto_Meter is bound to
        // requisition_recyclerViewPhoto. Renaming either side needs a matching change on the
        // other, and a search for the field name will not find the id.
        recyclerViewPhoto_Meter = view.findViewById(R.id.requisition_recyclerViewPhoto);
        recyclerViewPhoto_VT = view.findViewById(R.id.recyclerViewPhoto_VT);
        VT_Status_recyclerView = view.findViewById(R.id.VT_Status_recyclerView);
        VT_UnmountCause_recyclerView = view.findViewById(R.id.VT_UnmountCause_recyclerView);
        // type_violation_Meter is bound to the plain type_violation id, not to a _Meter id like
        // its CT, VT and MCS siblings.
        type_violation_Meter = view.findViewById(R.id.type_violation);
        // AssetModel_LL and AssetModel_zero must be bound before the visibility check at the end
        // of this method, which uses both.
        AssetModel_LL = view.findViewById(R.id.AssetModel_LL);
        CT_Operation_LL = view.findViewById(R.id.CT_Operation_LL);
        CT_UnmountCause_LL = view.findViewById(R.id.CT_UnmountCause_LL);
        Meter_UnmountCause_LL = view.findViewById(R.id.Meter_UnmountCause_LL);
        Meter_action_btn_more_LL = view.findViewById(R.id.Meter_action_btn_more_LL);
        Meter_action_ll = view.findViewById(R.id.Meter_action_ll);
        info_CT_A = view.findViewById(R.id.info_CT_A);
        info_CT_B = view.findViewById(R.id.info_CT_B);
        info_CT_C = view.findViewById(R.id.info_CT_C);
        info_VT_LL = view.findViewById(R.id.info_VT_LL);
        info_meter_LL = view.findViewById(R.id.info_meter_LL);
        indications_LL = view.findViewById(R.id.indications_LL);
        violation_LL_CT_A = view.findViewById(R.id.violation_LL_CT_A);
        violation_LL_CT_B = view.findViewById(R.id.violation_LL_CT_B);
        violation_LL_CT_C = view.findViewById(R.id.violation_LL_CT_C);
        violation_LL_MCS = view.findViewById(R.id.violation_LL_MCS);
        violation_LL_Meter = view.findViewById(R.id.violation_LL_Meter);
        violation_LL_VT = view.findViewById(R.id.violation_LL_VT);
        VT_Operation_LL = view.findViewById(R.id.VT_Operation_LL);
        VT_UnmountCause_LL = view.findViewById(R.id.VT_UnmountCause_LL);
        AssetModel_Name = view.findViewById(R.id.AssetModel_Name);
        AssetModel_zero = view.findViewById(R.id.AssetModel_zero);
        CT_A_AssetModel_ID = view.findViewById(R.id.CT_A_AssetModel_ID);
        CT_A_Calibration_Date = view.findViewById(R.id.CT_A_Calibration_Date);
        CT_A_Serial_Number = view.findViewById(R.id.CT_A_Serial_Number);
        CT_A_Status_ID = view.findViewById(R.id.CT_A_Status_ID);
        CT_B_AssetModel_ID = view.findViewById(R.id.CT_B_AssetModel_ID);
        CT_B_Calibration_Date = view.findViewById(R.id.CT_B_Calibration_Date);
        CT_B_Serial_Number = view.findViewById(R.id.CT_B_Serial_Number);
        CT_B_Status_ID = view.findViewById(R.id.CT_B_Status_ID);
        CT_C_AssetModel_ID = view.findViewById(R.id.CT_C_AssetModel_ID);
        CT_C_Calibration_Date = view.findViewById(R.id.CT_C_Calibration_Date);
        CT_C_Serial_Number = view.findViewById(R.id.CT_C_Serial_Number);
        CT_C_Status_ID = view.findViewById(R.id.CT_C_Status_ID);
        CT_Operation_ID = view.findViewById(R.id.CT_Operation_ID);
        CT_UnmountCause_btn = view.findViewById(R.id.CT_UnmountCause_btn);
        CT_Valve = view.findViewById(R.id.CT_Valve);
        MCS_Status_ID = view.findViewById(R.id.MCS_Status_ID);
        MeterN_Mode_Code = view.findViewById(R.id.MeterN_Mode_Code);
        Meter_Calibration_Date = view.findViewById(R.id.Meter_Calibration_Date);
        Meter_Mode_Code = view.findViewById(R.id.Meter_Mode_Code);
        Meter_Seat = view.findViewById(R.id.Meter_Seat);
        Meter_Status = view.findViewById(R.id.Meter_Status);
        Meter_UnmountCause_btn = view.findViewById(R.id.Meter_UnmountCause_btn);
        Meter_action_btn_1 = view.findViewById(R.id.Meter_action_btn_1);
        Meter_action_btn_2 = view.findViewById(R.id.Meter_action_btn_2);
        Meter_action_btn_3 = view.findViewById(R.id.Meter_action_btn_3);
        Meter_action_btn_4 = view.findViewById(R.id.Meter_action_btn_4);
        Meter_action_btn_more = view.findViewById(R.id.Meter_action_btn_more);
        Serial_Number = view.findViewById(R.id.Serial_Number);
        TV_D = view.findViewById(R.id.TV_D);
        TV_D_N = view.findViewById(R.id.TV_D_N);
        VT_AssetModel = view.findViewById(R.id.VT_AssetModel);
        VT_Calibration_Date = view.findViewById(R.id.VT_Calibration_Date);
        VT_Operation_ID = view.findViewById(R.id.VT_Operation_ID);
        VT_Status_ID = view.findViewById(R.id.VT_Status_ID);
        VT_UnmountCause_btn = view.findViewById(R.id.VT_UnmountCause_btn);
        VT_Valve = view.findViewById(R.id.VT_Valve);
        consumer_fault_CT_A = view.findViewById(R.id.consumer_fault_CT_A);
        consumer_fault_CT_B = view.findViewById(R.id.consumer_fault_CT_B);
        consumer_fault_CT_C = view.findViewById(R.id.consumer_fault_CT_C);
        consumer_fault_MCS = view.findViewById(R.id.consumer_fault_MCS);
        // consumer_fault_Meter is bound to the plain consumer_fault id, unlike the suffixed ids of
        // the other consumer_fault views.
        consumer_fault_Meter = view.findViewById(R.id.consumer_fault);
        consumer_fault_VT = view.findViewById(R.id.consumer_fault_VT);
        type_violation_CT_A = view.findViewById(R.id.type_violation_CT_A);
        type_violation_CT_B = view.findViewById(R.id.type_violation_CT_B);
        type_violation_CT_C = view.findViewById(R.id.type_violation_CT_C);
        type_violation_MCS = view.findViewById(R.id.type_violation_MCS);
        type_violation_VT = view.findViewById(R.id.type_violation_VT);
        violation_comment_CT_A = view.findViewById(R.id.violation_comment_CT_A);
        violation_comment_CT_B = view.findViewById(R.id.violation_comment_CT_B);
        violation_comment_CT_C = view.findViewById(R.id.violation_comment_CT_C);
        violation_comment_MCS = view.findViewById(R.id.violation_comment_MCS);
        // The id here ends in a lowercase meter while the field ends in Meter, so the two cannot
        // be matched by exact name.
        violation_comment_Meter = view.findViewById(R.id.violation_comment_meter);
        violation_comment_VT = view.findViewById(R.id.violation_comment_VT);
        LL_Meter_N = view.findViewById(R.id.LL_Meter_N);
        by_differentiation_N_LL = view.findViewById(R.id.by_differentiation_N_LL);
        by_zones_N_LL = view.findViewById(R.id.by_zones_N_LL);
        imageView_Meter_N_add = view.findViewById(R.id.imageView_Meter_N_add);
        imageView_Meter_N_cancel = view.findViewById(R.id.imageView_Meter_N_cancel);
        MeterN_Serial_Number = view.findViewById(R.id.MeterN_Serial_Number);
        VTN_Serial_Number = view.findViewById(R.id.VTN_Serial_Number);
        MeterN_Year = view.findViewById(R.id.MeterN_Year);
        VTN_Year = view.findViewById(R.id.VTN_Year);
        MeterN_Calibration_Num = view.findViewById(R.id.MeterN_Calibration_Num);
        MeterN_AssetModel_ID = view.findViewById(R.id.MeterN_AssetModel_ID);
        VTN_AssetModel_ID = view.findViewById(R.id.VTN_AssetModel_ID);
        spinner_Meter_Seat = view.findViewById(R.id.spinner_Meter_Seat);
        MeterN_Calibration_Date = view.findViewById(R.id.MeterN_Calibration_Date);
        MeterN_Status_ID_1 = view.findViewById(R.id.MeterN_Status_ID_1);
        MeterN_Status_ID_2 = view.findViewById(R.id.MeterN_Status_ID_2);
        without_differentiation = view.findViewById(R.id.without_differentiation);
        by_zones = view.findViewById(R.id.by_zones);
        by_zone_3 = view.findViewById(R.id.by_zone_3);
        by_zone_2 = view.findViewById(R.id.by_zone_2);
        imageView_CT_N = view.findViewById(R.id.imageView_CT_N);
        CTN_B_LL_imageView = view.findViewById(R.id.CTN_B_LL_imageView);
        imageView_VT_N = view.findViewById(R.id.imageView_VT_N);
        LL_CT_N = view.findViewById(R.id.LL_CT_N);
        LL_VT_N = view.findViewById(R.id.LL_VT_N);
        CTN_A_LL = view.findViewById(R.id.CTN_A_LL);
        CTN_B_LL = view.findViewById(R.id.CTN_B_LL);
        CTN_C_LL = view.findViewById(R.id.CTN_C_LL);

        CTN_A_AssetModel_ID = view.findViewById(R.id.CTN_A_AssetModel_ID);
        CTN_B_AssetModel_ID = view.findViewById(R.id.CTN_B_AssetModel_ID);
        CTN_C_AssetModel_ID = view.findViewById(R.id.CTN_C_AssetModel_ID);
        quarter_A_1 = view.findViewById(R.id.quarter_A_1);
        quarter_A_2 = view.findViewById(R.id.quarter_A_2);
        quarter_A_3 = view.findViewById(R.id.quarter_A_3);
        quarter_A_4 = view.findViewById(R.id.quarter_A_4);
        quarter_B_1 = view.findViewById(R.id.quarter_B_1);
        quarter_B_2 = view.findViewById(R.id.quarter_B_2);
        quarter_B_3 = view.findViewById(R.id.quarter_B_3);
        quarter_B_4 = view.findViewById(R.id.quarter_B_4);
        quarter_C_1 = view.findViewById(R.id.quarter_C_1);
        quarter_C_2 = view.findViewById(R.id.quarter_C_2);
        quarter_C_3 = view.findViewById(R.id.quarter_C_3);
        quarter_C_4 = view.findViewById(R.id.quarter_C_4);
        quarter_VT_1 = view.findViewById(R.id.quarter_VT_1);
        quarter_VT_2 = view.findViewById(R.id.quarter_VT_2);
        quarter_VT_3 = view.findViewById(R.id.quarter_VT_3);
        quarter_VT_4 = view.findViewById(R.id.quarter_VT_4);
        spinner_CTN_Primary_Value = view.findViewById(R.id.spinner_CTN_Primary_Value);
        spinner_VTN_Primary_Value = view.findViewById(R.id.spinner_VTN_Primary_Value);
        CTN_Secondary_Value_5 = view.findViewById(R.id.CTN_Secondary_Value_5);
        CTN_Secondary_Value_1 = view.findViewById(R.id.CTN_Secondary_Value_1);
        CTN_Status_ID_1 = view.findViewById(R.id.CTN_Status_ID_1);
        CTN_Status_ID_2 = view.findViewById(R.id.CTN_Status_ID_2);
        VTN_Status_ID_1 = view.findViewById(R.id.VTN_Status_ID_1);
        VTN_Status_ID_2 = view.findViewById(R.id.VTN_Status_ID_2);
        CTN_B_Serial_Number = view.findViewById(R.id.CTN_B_Serial_Number);
        CTN_B_Year = view.findViewById(R.id.CTN_B_Year);
        CTN_B_Calibration_Year = view.findViewById(R.id.CTN_B_Calibration_Year);
        CTN_A_Serial_Number = view.findViewById(R.id.CTN_A_Serial_Number);
        CTN_A_Year = view.findViewById(R.id.CTN_A_Year);
        CTN_A_Calibration_Year = view.findViewById(R.id.CTN_A_Calibration_Year);
        CTN_C_Serial_Number = view.findViewById(R.id.CTN_C_Serial_Number);
        CTN_C_Year = view.findViewById(R.id.CTN_C_Year);
        CTN_C_Calibration_Year = view.findViewById(R.id.CTN_C_Calibration_Year);
        CT_coefficient = view.findViewById(R.id.CT_coefficient);
        VT_coefficient = view.findViewById(R.id.VT_coefficient);
        VTN_Calibration_Year = view.findViewById(R.id.VTN_Calibration_Year);

        // CreatingActs.taskItem is a static read directly here, so it must be assigned before this
        // fragment's view is created; if it is still null at this point, the getter call throws a
        // NullPointerException. Only null counts as having no asset model: an empty but non-null
        // value still shows AssetModel_LL and hides AssetModel_zero. Exactly one of the two views
        // ends up visible. The choice is made only while the view is being created, so a later
        // change to the task's asset model is not reflected until onCreateView runs again.
        if(CreatingActs.taskItem.getMeter_AssetModel() != null){
            AssetModel_LL.setVisibility(View.VISIBLE);
            AssetModel_zero.setVisibility(View.GONE);
        }else{
            AssetModel_LL.setVisibility(View.GONE);
            AssetModel_zero.setVisibility(View.VISIBLE);
        }

        // The visibility chosen above is already applied when the host attaches this root, so the
        // asset model block does not flicker between states on first display.
        return view;
    }
/**
 * Meter section of the complex. Task state is read from and written to the static
 * CreatingActs.taskItem, not kept in the fragment.
 */

    /**
     * Binds the meter section from the shared CreatingActs.taskItem. Each change is written
     * straight to the RequisitionTasks row keyed by WorkOrder_ID and RequisitionTask_ID. Expects
     * `view` and the fields to be bound before the call.
     */
    private void meter() {
        ImageView camera_D, camera_E, camera_N;
        RecyclerView recyclerViewPhoto_Meter_CheckValue_D,recyclerViewPhoto_Meter_CheckValue_E,recyclerViewPhoto_Meter_CheckValue_N;

        camera_D = view.findViewById(R.id.camera_D);
        camera_E = view.findViewById(R.id.camera_E);
        camera_N = view.findViewById(R.id.camera_N);
        recyclerViewPhoto_Meter_CheckValue_D = view.findViewById(R.id.recyclerViewPhoto_Meter_CheckValue_D);
        recyclerViewPhoto_Meter_CheckValue_E = view.findViewById(R.id.recyclerViewPhoto_Meter_CheckValue_E);
        recyclerViewPhoto_Meter_CheckValue_N = view.findViewById(R.id.recyclerViewPhoto_Meter_CheckValue_N);

        if (CreatingActs.taskItem.getSerial_Number() != null) {
            Serial_Number.setText(CreatingActs.taskItem.getSerial_Number());
        }
        if (CreatingActs.taskItem.getMeter_AssetModel() != null && CreatingActs.taskItem.getMeter_AssetModel().getAssetModel_Name() != null) {
            AssetModel_Name.setText(CreatingActs.taskItem.getMeter_AssetModel().getAssetModel_Name());
        }
        if (CreatingActs.taskItem.getMeter_Seat_Code() != null) {
            // The seat lookup result is used without a null check, so any Meter_Seat_Code must
            // resolve to a reference.
            Ref_Reference Meter_Seat_Ref = Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getMeter_Seat_Code());
            Meter_Seat.setText(Meter_Seat_Ref.getRef_Description());
        }
        // The arrow starts from the layout's own visibility of the info block, and a click flips
        // the arrow and the block together.
        if (info_meter_LL.getVisibility()==View.VISIBLE) {
            icon_info_meter.setImageDrawable(getContext().getDrawable(R.drawable.icon_up_arrow));
        }
        else {
            icon_info_meter.setImageDrawable(getContext().getDrawable(R.drawable.icon_down_arrow));
        }
        //ИНФОРМАЦИЯ ОБ ПРИБОРЕ УЧЕТА
        icon_info_meter.setOnClickListener(clickedView -> {
            if (info_meter_LL.getVisibility() == View.VISIBLE) {
                icon_info_meter.setImageDrawable(getContext().getDrawable(R.drawable.icon_down_arrow));
                info_meter_LL.setVisibility(View.GONE);
            } else {
                icon_info_meter.setImageDrawable(getContext().getDrawable(R.drawable.icon_up_arrow));
                info_meter_LL.setVisibility(View.VISIBLE);
            }
        });
        if (CreatingActs.taskItem.getMeter_Calibration_Date() != null) {
            Meter_Calibration_Date.setText(Utilities.DD_MM_YYYY_DATE_FORMATTER.format(CreatingActs.taskItem.getMeter_Calibration_Date()));
        }
        if (CreatingActs.taskItem.getMeter_Mode_Code() != null) {
            // Only mode codes 0 and 1 set a label; other values leave the text as laid out.
            switch (CreatingActs.taskItem.getMeter_Mode_Code()) {
                case 0:
                    Meter_Mode_Code.setText(getContext().getString(R.string.postpaid));
                    break;
                case 1:
                    Meter_Mode_Code.setText(getContext().getString(R.string.prepaid));
                    break;
            }
        }
        //ПРИБОР УЧЕТА !!!!! СТАТУС!
        if (CreatingActs.taskItem.getMeter_ID() != null && CreatingActs.taskItem.getMeter_Status_ID() != null) {
            // Options come from parent 44, built with the current status ID and a fixed code list.
            // The lookup result is used without a null check, so the stored status ID must
            // resolve.
            Ref_Reference Meter_status_itemlist = Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getMeter_Status_ID());
            Meter_Status.setVisibility(View.VISIBLE);
            Meter_Status.setText(Meter_status_itemlist.getRef_Description());
            List<Ref_Reference> ref_List_Meter_Status = Ref_ReferenceRepository.getListRef_Reference_By_Parent_Reference_ID_not_1_Ref_Reference(44, Meter_status_itemlist.getReference_ID().intValue(), "2,3,4,7,8,100");
            ButtonAdapter adapter = new ButtonAdapter(ref_List_Meter_Status);
            Meter_Status_recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            Meter_Status_recyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener(new ButtonAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (CreatingActs.isReadOnly()) { return; }
                    // Codes 4 and 7 write no status here; they only open ViolationActivity. 113 is
                    // used both as the OperationType_ID extra and as the request code. The intent
                    // is started from the host activity, so the result goes to that activity's
                    // onActivityResult, not to this fragment. Every other code first deletes all
                    // violations of operation type 113 for this task and user, so switching away
                    // from 4 or 7 drops the recorded violation.
                    if ((ref_List_Meter_Status.get(position).getRef_Code() == 4) ||(ref_List_Meter_Status.get(position).getRef_Code() == 7)) {

                        // The list item itself is passed as the Ref_References extra.
                        Intent intent = new Intent((Activity) view.getContext(), ViolationActivity.class);
                        intent.putExtra("Ref_References", ref_List_Meter_Status.get(position));
                        intent.putExtra("Title_Violation", getString(R.string.metering_device));
                        intent.putExtra("OperationType_ID", 113);
                        intent.putExtra("Parent_Reference_ID", 91);
                        ((Activity) view.getContext()).startActivityForResult(intent, CreatingActs.REQUEST_CODE_Violation_Meter);
                    } else {
                        //Удаляем все нарушения!
                        RepositoryHelper.delete("RequisitionTask_Violations", "RequisitionTask_ID=? and User_ID=? and OperationType_ID=?", new String[]{String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID()), String.valueOf(MyApplication.getUser_2().getUser_ID()), String.valueOf(113)});
                        ContentValues values = new ContentValues();
                        CreatingActs.taskItem.setMeter_Status_ID(ref_List_Meter_Status.get(position).getReference_ID());
                        // Code 8 clears all three readings, the operation and the unmount cause,
                        // both in taskItem and in the row, and it hides both the reading and
                        // action blocks. MCS and MCSN are both set from the default MCS status.
                        if (ref_List_Meter_Status.get(position).getRef_Code() == 8) {

                            indications_LL.setVisibility(View.GONE);
                            Meter_action_ll.setVisibility(View.GONE);
                            CreatingActs.taskItem.setMeter_CheckValue_D(null);
                            CreatingActs.taskItem.setMeter_CheckValue_E(null);
                            CreatingActs.taskItem.setMeter_CheckValue_N(null);
                            CreatingActs.taskItem.setMeter_Operation_ID(null);
                            CreatingActs.taskItem.setMeter_UnmountCause_ID(null);
                            Meter_CheckValue_D.setText(null);
                            Meter_CheckValue_E.setText(null);
                            Meter_CheckValue_N.setText(null);
                            CreatingActs.taskItem.setMCS_Status_ID(Ref_ReferenceRepository.getDefault_MCS_Status_ID().getReference_ID());
                            CreatingActs.taskItem.setMCSN_Status_ID(Ref_ReferenceRepository.getDefault_MCS_Status_ID().getReference_ID());
                            values.put("MCS_Status_ID", CreatingActs.taskItem.getMCS_Status_ID());
                            values.put("MCSN_Status_ID", CreatingActs.taskItem.getMCSN_Status_ID());
                            values.putNull("Meter_CheckValue_D");
                            values.putNull("Meter_CheckValue_E");
                            values.putNull("Meter_CheckValue_N");
                            values.putNull("Meter_Operation_ID");
                            values.putNull("Meter_UnmountCause_ID");
                        } else if (ref_List_Meter_Status.get(position).getRef_Code().intValue() == 100) {
                            indications_LL.setVisibility(View.GONE);
                            Meter_action_ll.setVisibility(View.VISIBLE);
                            CreatingActs.taskItem.setMeter_CheckValue_D(null);
                            CreatingActs.taskItem.setMeter_CheckValue_E(null);
                            CreatingActs.taskItem.setMeter_CheckValue_N(null);
                            CreatingActs.taskItem.setMeter_Operation_ID(Ref_ReferenceRepository.getUnmount_Meter_Operation_ID().getReference_ID());
                            CreatingActs.taskItem.setMeter_UnmountCause_ID(Ref_ReferenceRepository.getUnmount_Meter_Cause_ID().getReference_ID());
                            Meter_CheckValue_D.setText(null);
                            Meter_CheckValue_E.setText(null);
                            Meter_CheckValue_N.setText(null);
                            CreatingActs.taskItem.setMCS_Status_ID(Ref_ReferenceRepository.getDefault_MCS_Status_ID().getReference_ID());
                            CreatingActs.taskItem.setMCSN_Status_ID(Ref_ReferenceRepository.getDefault_MCS_Status_ID().getReference_ID());
                            values.put("MCS_Status_ID", CreatingActs.taskItem.getMCS_Status_ID());
                            values.put("MCSN_Status_ID", CreatingActs.taskItem.getMCSN_Status_ID());
                            values.putNull("Meter_CheckValue_D");
                            values.putNull("Meter_CheckValue_E");
                            values.putNull("Meter_CheckValue_N");
                            values.put("Meter_Operation_ID", CreatingActs.taskItem.getMeter_Operation_ID());
                            values.put("Meter_UnmountCause_ID", CreatingActs.taskItem.getMeter_UnmountCause_ID());
                        } else {
                            // Any other code keeps the existing readings and operation; only
                            // visibility and Meter_Status_ID change.
                            indications_LL.setVisibility(View.VISIBLE);
                            Meter_action_ll.setVisibility(View.VISIBLE);
                        }
                        // Meter_Status_ID is added after the branches so it is written in the same
                        // single update for every non-violation code.
                        values.put("Meter_Status_ID", CreatingActs.taskItem.getMeter_Status_ID());
                        RepositoryHelper.update("RequisitionTasks", values, " WorkOrder_ID = ? and RequisitionTask_ID = ? ", new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});
                        showMessage(getActivity().getResources().getString(R.string.status_changed));
                    }
                    // After any status pick except code 8, an MCS status still equal to the
                    // default is promoted to the verified one in a separate update. This includes
                    // codes 4 and 7, which skip the save branch above. For code 100 this runs
                    // right after the branch reset MCS to the default, so such a task always ends
                    // as verified. For code 8 the default just written is kept.
                    if ((ref_List_Meter_Status.get(position).getRef_Code() != 8) && (Objects.equals(CreatingActs.taskItem.getMCS_Status_ID(), Ref_ReferenceRepository.getDefault_MCS_Status_ID().getReference_ID()))) {
                        ContentValues values = new ContentValues();
                        CreatingActs.taskItem.setMCS_Status_ID(Ref_ReferenceRepository.getVerified_MCS_Status_ID().getReference_ID());
                        values.put("MCS_Status_ID", CreatingActs.taskItem.getMCS_Status_ID());
                        RepositoryHelper.update("RequisitionTasks", values, " WorkOrder_ID = ? and RequisitionTask_ID = ? ", new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});
                    }
                    // The list is hidden before the rebuild. checkValue() runs after
                    // reCreateMainFragment() in every branch, including 4 and 7.
                    Meter_Status_recyclerView.setVisibility(View.GONE); // Скрыть список
                    reCreateMainFragment();  // Пересоздаем фрагмент
                    checkValue();     // Проверяем показания
                }
            });
            // First render: codes 1 and 2 are green with both blocks shown. Every other code is
            // red.
            if ((Meter_status_itemlist.getRef_Code() == 1) || (Meter_status_itemlist.getRef_Code() == 2)) {
                Meter_Status.setBackgroundResource(R.drawable.rounded_corner_green);
                indications_LL.setVisibility(View.VISIBLE);
                Meter_action_ll.setVisibility(View.VISIBLE);
            } else {
                Meter_Status.setBackgroundResource(R.drawable.rounded_corner_red);
                if (Meter_status_itemlist.getRef_Code() == 8) {
                    indications_LL.setVisibility(View.GONE);
                    Meter_action_ll.setVisibility(View.GONE);
                    // Read-only tasks keep their stored readings. Otherwise the readings are
                    // cleared only when at least one is non-null, so reopening a code-8 task does
                    // not rewrite the row each time.
                    if (!CreatingActs.isReadOnly()) {
                        if (CreatingActs.taskItem.getMeter_CheckValue_D() != null || CreatingActs.taskItem.getMeter_CheckValue_E() != null || CreatingActs.taskItem.getMeter_CheckValue_N() != null) {
                            CreatingActs.taskItem.setMeter_CheckValue_D(null);
                            CreatingActs.taskItem.setMeter_CheckValue_E(null);
                            CreatingActs.taskItem.setMeter_CheckValue_N(null);
                            ContentValues values = new ContentValues();
                            values.putNull("Meter_CheckValue_D");
                            values.putNull("Meter_CheckValue_E");
                            values.putNull("Meter_CheckValue_N");
                            RepositoryHelper.update("RequisitionTasks", values, " WorkOrder_ID = ? and RequisitionTask_ID = ? ", new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});
                        }
                    }
                } else if (Meter_status_itemlist.getRef_Code() == 100) {
                    indications_LL.setVisibility(View.GONE);
                    Meter_action_ll.setVisibility(View.VISIBLE);
                    // Same rule as for code 8: readings are cleared only when editable and
                    // something is stored.
                    if (!CreatingActs.isReadOnly()) {
                        if (CreatingActs.taskItem.getMeter_CheckValue_D() != null || CreatingActs.taskItem.getMeter_CheckValue_E() != null || CreatingActs.taskItem.getMeter_CheckValue_N() != null) {
                            CreatingActs.taskItem.setMeter_CheckValue_D(null);
                            CreatingActs.taskItem.setMeter_CheckValue_E(null);
                            CreatingActs.taskItem.setMeter_CheckValue_N(null);

                            ContentValues values = new ContentValues();
                            values.putNull("Meter_CheckValue_D");
                            values.putNull("Meter_CheckValue_E");
                            values.putNull("Meter_CheckValue_N");
                            RepositoryHelper.update("RequisitionTasks", values, " WorkOrder_ID = ? and RequisitionTask_ID = ? ", new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});

                        }
                    }
                } else {
                    indications_LL.setVisibility(View.VISIBLE);
                    Meter_action_ll.setVisibility(View.VISIBLE);
                    if (Meter_status_itemlist.getRef_Code() == 4 || Meter_status_itemlist.getRef_Code() == 7) { //  нарушения по комплексу УУТЭ .Прибор учета
                        violation_LL_Meter.setVisibility(View.VISIBLE);
                        // The returned violation is used without a null check, so a status of 4 or
                        // 7 expects a saved violation for operation type 113, this task and this
                        // user.
                        Violation violation = ViolationsRepository.getViolation(CreatingActs.taskItem.getRequisitionTask_ID().intValue(), CreatingActs.taskItem.getUser_ID().intValue(), 113);
                        type_violation_Meter.setText(violation.ViolationType_Name);
                        if (violation.getIsConsumerGuilt()) {
                            consumer_fault_Meter.setText(getString(R.string.yes));
                        } else {
                            consumer_fault_Meter.setText(getString(R.string.no));
                        }
                        violation_comment_Meter.setText(violation.getViolation_Description());

                        List<TaskPhoto> taskPhotoListComplex = PhotoRepository.getListTaskPhoto(CreatingActs.taskItem.getRequisitionTask_ID().intValue(), CreatingActs.taskItem.getUser_ID().intValue(), 113);
                        PhotoAdaper adaper_ = new PhotoAdaper(taskPhotoListComplex);
                        recyclerViewPhoto_Meter.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                        recyclerViewPhoto_Meter.setAdapter(adaper_);
                        // Tapping a photo deletes its row straight away, with no confirmation. If
                        // the delete throws, the list and adapter are left unchanged and only the
                        // message is shown.
                        adaper_.setOnItemClickListener(position -> {
                            if (CreatingActs.isReadOnly()) { return; }
                            try {
                                // Delete photo
                                RepositoryHelper.delete("RequisitionTask_Photos", "Photo_ID=? ", new String[]{String.valueOf(taskPhotoListComplex.get(position).getPhoto_ID())});
                                // The row, the list and the adapter are updated with the same
                                // position, which keeps them aligned for later taps.
                                taskPhotoListComplex.remove(position);
                                adaper_.notifyItemRemoved(position);
                            } catch (Exception ex) {
                                showMessage(ex.getMessage());
                            }
                        });
                    }
                }
            }
            try {
                // Нарушение на комплексе УУТЭ
                icon_violation_meter.setOnClickListener(clickedView -> {
                    if ((CreatingActs.isReadOnly())) { return; }
                    Intent intent = new Intent((Activity) view.getContext(), ViolationActivity.class);
                    // Unlike the status list, this always passes the currently saved status
                    // reference, whatever its code.
                    intent.putExtra("Ref_References", Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getMeter_Status_ID().intValue()));
                    intent.putExtra("Title_Violation", getString(R.string.metering_device));
                    intent.putExtra("OperationType_ID", 113);
                    intent.putExtra("Parent_Reference_ID", 91);
                    ((Activity) view.getContext()).startActivityForResult(intent, CreatingActs.REQUEST_CODE_Violation_Meter);
                });
            } catch (Exception e) {
                showMessage(e.getMessage());
                throw new RuntimeException(e);
            }

            // Buttons 1 to 4 map to codes 3, 6, 4 and 7 under parent 73, in that order. The
            // highlight switch below uses the same codes, so the two must change together.
            Ref_Reference refReferenceMeter_action_btn_1 = Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(73, 3);
            Ref_Reference refReferenceMeter_action_btn_2 = Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(73, 6);
            Ref_Reference refReferenceMeter_action_btn_3 = Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(73, 4);
            Ref_Reference refReferenceMeter_action_btn_4 = Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(73, 7);
            Meter_action_btn_1.setText(refReferenceMeter_action_btn_1.getRef_Description());
            Meter_action_btn_2.setText(refReferenceMeter_action_btn_2.getRef_Description());
            Meter_action_btn_3.setText(refReferenceMeter_action_btn_3.getRef_Description());
            Meter_action_btn_4.setText(refReferenceMeter_action_btn_4.getRef_Description());


            //**************************************************************************************
            //****************    действия с ПУ
            //**************************************************************************************
            Meter_action_btn_1.setOnClickListener(clickedView -> {
                if (CreatingActs.isReadOnly()) { return; }
                // Listeners capture the status that was loaded when meter() ran. So code 100
                // blocks every action, and the "more" toggle, until the section is rebuilt with
                // another status.
                if (Meter_status_itemlist.getRef_Code() == 100) { return; }
                if (checkValue()) {
                    // Tapping button 1 while unmount is already the operation clears it. Otherwise
                    // nothing is saved yet; only the cause list opens, because the unmount
                    // operation is stored together with its cause in the cause-list handler.
                    if (CreatingActs.taskItem.getMeter_Operation_ID() != null && CreatingActs.taskItem.getMeter_Operation_ID().equals(refReferenceMeter_action_btn_1.getReference_ID())) {
                        isNull_Meter_Operation_ID();
                    } else { // если не он выбран
                        showMessage(getString(R.string.select_reason_removing_meter));
                        Meter_UnmountCause_LL.setVisibility(View.VISIBLE);
                        Meter_action_btn_more_LL.setVisibility(View.GONE);
                        Meter_action_btn_more.setVisibility(View.VISIBLE);
                    }
                }
            });

            Meter_action_btn_2.setOnClickListener(clickedView -> {
                if (CreatingActs.isReadOnly()) { return; }
                if (Meter_status_itemlist.getRef_Code() == 100) { return; }
                if (checkValue()) {
                    // null_MeterN() runs before the same-button check on buttons 2 to 4, so it
                    // also runs when a tap deselects the current operation.
                    null_MeterN();
                    if (CreatingActs.taskItem.getMeter_Operation_ID() != null && CreatingActs.taskItem.getMeter_Operation_ID().equals(refReferenceMeter_action_btn_2.getReference_ID())) {
                        isNull_Meter_Operation_ID();
                    } else {
                        //Очищаем
                        CreatingActs.taskItem.MeterN_Mode_Code = null;
                        // MeterN_Mode_Code is cleared in memory only and is not part of the update
                        // below. Button 4 does not clear it.
                        CreatingActs.taskItem.setMeter_Operation_ID(refReferenceMeter_action_btn_2.getReference_ID());
                        Meter_action_btn_more_LL.setVisibility(View.GONE);
                        Meter_action_btn_more.setVisibility(View.VISIBLE);

                        ContentValues values = new ContentValues();
                        values.put("Meter_Operation_ID", CreatingActs.taskItem.getMeter_Operation_ID());
                        RepositoryHelper.update("RequisitionTasks", values, " WorkOrder_ID = ? and RequisitionTask_ID = ? ", new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});
                        showMessage(getString(R.string.status_changed));
                        reCreateMainFragment();
                    }
                }
            });
            Meter_action_btn_3.setOnClickListener(clickedView -> {
                if (CreatingActs.isReadOnly()) { return; }
                if (Meter_status_itemlist.getRef_Code() == 100) { return; }
                if (checkValue()) {
                    null_MeterN();
                    if (CreatingActs.taskItem.getMeter_Operation_ID() != null && CreatingActs.taskItem.getMeter_Operation_ID().equals(refReferenceMeter_action_btn_3.getReference_ID())) {
                        isNull_Meter_Operation_ID();
                    } else {
                        //Очищаем
                        CreatingActs.taskItem.MeterN_Mode_Code = null;
                        CreatingActs.taskItem.setMeter_Operation_ID(refReferenceMeter_action_btn_3.getReference_ID());
                        // Buttons 3 and 4 sit in the expandable block, so choosing them keeps it
                        // open and hides the "more" toggle. Buttons 1 and 2 collapse it.
                        Meter_action_btn_more_LL.setVisibility(View.VISIBLE);
                        Meter_action_btn_more.setVisibility(View.GONE);

                        ContentValues values = new ContentValues();
                        values.put("Meter_Operation_ID", CreatingActs.taskItem.getMeter_Operation_ID());
                        RepositoryHelper.update("RequisitionTasks", values, " WorkOrder_ID = ? and RequisitionTask_ID = ? ", new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});
                        showMessage(getString(R.string.status_changed));
                        reCreateMainFragment();
                    }
                }
            });
            Meter_action_btn_4.setOnClickListener(clickedView -> {
                if (CreatingActs.isReadOnly()) { return; }
                if (Meter_status_itemlist.getRef_Code() == 100) { return; }
                if (checkValue()) {
                    null_MeterN();
                    if (CreatingActs.taskItem.getMeter_Operation_ID() != null && CreatingActs.taskItem.getMeter_Operation_ID().equals(refReferenceMeter_action_btn_4.getReference_ID())) {
                        isNull_Meter_Operation_ID();
                    } else {
                        CreatingActs.taskItem.setMeter_Operation_ID(refReferenceMeter_action_btn_4.getReference_ID());
                        Meter_action_btn_more_LL.setVisibility(View.VISIBLE);
                        Meter_action_btn_more.setVisibility(View.GONE);

                        ContentValues values = new ContentValues();
                        values.put("Meter_Operation_ID", CreatingActs.taskItem.getMeter_Operation_ID());
                        RepositoryHelper.update("RequisitionTasks", values, " WorkOrder_ID = ? and RequisitionTask_ID = ? ", new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});
                        showMessage(getString(R.string.status_changed));
                        reCreateMainFragment();
                    }
                }
            });
            // 4 ДЕЙСТВИЯ
            Meter_action_btn_more.setOnClickListener(clickedView -> {
                if (CreatingActs.isReadOnly()) { return; }
                if (Meter_status_itemlist.getRef_Code() == 100) { return; }
                Meter_action_btn_more_LL.setVisibility(View.VISIBLE);
                Meter_action_btn_more.setVisibility(View.GONE);
            });
            // Подсвечиваем выбранное действие с ПУ
            if (CreatingActs.taskItem.getMeter_Operation_ID() != null){
                int codeonbuttons = 0;
                // The highlight is chosen by the operation's Ref_Code, not its ID. Codes other
                // than 3, 4, 6 and 7 leave every button unhighlighted.
                codeonbuttons = Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getMeter_Operation_ID()).getRef_Code();
            switch (codeonbuttons){
                    case 3: // удалить
                        Meter_UnmountCause_LL.setVisibility(View.VISIBLE);
                        Meter_action_btn_1.setBackgroundResource(R.drawable.rounded_corner_blue); // красим удалить
                        // Expects a non-null Meter_UnmountCause_ID whenever the operation has code
                        // 3. The cause handler and the code-100 path always write the two
                        // together.
                        Meter_UnmountCause_btn.setText(Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getMeter_UnmountCause_ID().intValue()).getRef_Description()); // берем описание причин
                        Meter_UnmountCause_btn.setBackgroundResource(R.drawable.rounded_corner_blue); // красим PRICHINA UDALENIA
                        break;
                    case 6:
                        Meter_action_btn_2.setBackgroundResource(R.drawable.rounded_corner_blue);
                        break;
                    case 4:
                        Meter_action_btn_more_LL.setVisibility(View.VISIBLE);
                        Meter_action_btn_more.setVisibility(View.GONE);
                        Meter_action_btn_3.setBackgroundResource(R.drawable.rounded_corner_blue);
                        break;
                    case 7:
                        Meter_action_btn_more_LL.setVisibility(View.VISIBLE);
                        Meter_action_btn_more.setVisibility(View.GONE);
                        Meter_action_btn_4.setBackgroundResource(R.drawable.rounded_corner_blue);
                        break; }
            }
            // Unmount causes are the children of parent -13.
            List<Ref_Reference> ref_List_Meter_Unmount = Ref_ReferenceRepository.getListRef_Reference_By_Parent_Reference_ID(-13);
            ButtonAdapter adapter_unmount = new ButtonAdapter(ref_List_Meter_Unmount);
            Meter_UnmountCause_recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            Meter_UnmountCause_recyclerView.setAdapter(adapter_unmount);
            adapter_unmount.setOnItemClickListener(new ButtonAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    //***************************************************************************
                    //*****************    установка причин удаления ПУ
                    //***************************************************************************
                    if (CreatingActs.isReadOnly()) { return; }
                    // The current operation is cleared first. Then unmount is set with the chosen
                    // cause, and both are written, with a null MCN_Status_ID, in one update.
                    isNull_Meter_Operation_ID();
                            CreatingActs.taskItem.setMeter_UnmountCause_ID(ref_List_Meter_Unmount.get(position).getReference_ID());
                            CreatingActs.taskItem.setMeter_Operation_ID(refReferenceMeter_action_btn_1.getReference_ID());
                            ContentValues values = new ContentValues();
                            values.put("Meter_Operation_ID", CreatingActs.taskItem.getMeter_Operation_ID());
                            values.put("Meter_UnmountCause_ID", CreatingActs.taskItem.getMeter_UnmountCause_ID());
                            CreatingActs.taskItem.setMCN_Status_ID(null);
                            values.putNull("MCN_Status_ID");
                            RepositoryHelper.update("RequisitionTasks", values, " WorkOrder_ID = ? and RequisitionTask_ID = ? ", new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});
                            showMessage(getString(R.string.status_changed));
                            reCreateMainFragment();

                }
            });

        }
        // This toggle is registered even when there is no meter or status ID. In that case the
        // list gets no adapter here.
        Meter_Status.setOnClickListener(clickedView -> {
            if (CreatingActs.isReadOnly()) { return; }
            if (Meter_Status_recyclerView.getVisibility() == View.VISIBLE) {
                Meter_Status_recyclerView.setVisibility(View.GONE);
            } else {
                Meter_Status_recyclerView.setVisibility(View.VISIBLE);
            }
        });



        //фото в допах
        final List<TaskPhoto> photos_D = PhotoRepository.getListTaskPhoto(CreatingActs.taskItem.getRequisitionTask_ID().intValue(), CreatingActs.taskItem.getUser_ID().intValue(), CreatingActs.REQUEST_CODE_Meter_CheckValue_D_Photo);
        // The three photo groups use type codes 313, 314 and 315 for the D, E and N readings, and
        // the same numbers are the camera request codes.
        PhotoAdaper adapter_D = new PhotoAdaper(photos_D);
        recyclerViewPhoto_Meter_CheckValue_D.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerViewPhoto_Meter_CheckValue_D.setAdapter(adapter_D);
        if (!photos_D.isEmpty()) {
            recyclerViewPhoto_Meter_CheckValue_D.setVisibility(View.VISIBLE);
        }
        adapter_D.setOnItemClickListener(position -> {
            if (CreatingActs.isReadOnly()) {return;}
            try {
                // Delete photo
                RepositoryHelper.delete("RequisitionTask_Photos", "Photo_ID=? ", new String[]{String.valueOf(photos_D.get(position).getPhoto_ID())});
                photos_D.remove(position);
                adapter_D.notifyItemRemoved(position);
            } catch (Exception ex) {
                showMessage(ex.getMessage().toString());
            }
        });


        camera_D.setOnClickListener(clickedView -> {
            if (CreatingActs.isReadOnly()) { return; }
            // At most one photo per reading. The check uses the list loaded at setup, which
            // shrinks on delete but is never appended to in this method.
            if (photos_D.size() < 1) {
                // The read/write URI grants let the camera app write into the file behind
                // EXTRA_OUTPUT.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        Log.e("ACTEH", ex.getMessage(), ex);
                        // Error occurred while creating the File
                        showMessage(ex.getMessage());
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // The authority must exactly match a FileProvider declared in the
                        // manifest; otherwise getUriForFile throws IllegalArgumentException.
                        Uri photoURI = FileProvider.getUriForFile(getContext(), "kz.acteh.E_Acts.activities.fileprovider", photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        ((Activity) view.getContext()).startActivityForResult(takePictureIntent, CreatingActs.REQUEST_CODE_Meter_CheckValue_D_Photo);
                    }
                }
            } else {
                showMessage(getString(R.string.max_photos, 1));
            }
        });


        //фото в допах
        final List<TaskPhoto> photos_E = PhotoRepository.getListTaskPhoto(CreatingActs.taskItem.getRequisitionTask_ID().intValue(), CreatingActs.taskItem.getUser_ID().intValue(), CreatingActs.REQUEST_CODE_Meter_CheckValue_E_Photo);
        PhotoAdaper adapter_E = new PhotoAdaper(photos_E);
        recyclerViewPhoto_Meter_CheckValue_E.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerViewPhoto_Meter_CheckValue_E.setAdapter(adapter_E);
        if (!photos_E.isEmpty()) {
            recyclerViewPhoto_Meter_CheckValue_E.setVisibility(View.VISIBLE);
        }
        adapter_E.setOnItemClickListener(position -> {
            if (CreatingActs.isReadOnly()) {return;}
            try {
                // Delete photo
                RepositoryHelper.delete("RequisitionTask_Photos", "Photo_ID=? ", new String[]{String.valueOf(photos_E.get(position).getPhoto_ID())});
                photos_E.remove(position);
                adapter_E.notifyItemRemoved(position);
            } catch (Exception ex) {
                showMessage(ex.getMessage().toString());
            }
        });

        camera_E.setOnClickListener(clickedView -> {
            if (CreatingActs.isReadOnly()) { return; }
            if (photos_E.size() < 1) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        Log.e("ACTEH", ex.getMessage(), ex);
                        // Error occurred while creating the File
                        showMessage(ex.getMessage());
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        Uri photoURI = FileProvider.getUriForFile(getContext(), "kz.acteh.E_Acts.activities.fileprovider", photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        ((Activity) view.getContext()).startActivityForResult(takePictureIntent, CreatingActs.REQUEST_CODE_Meter_CheckValue_E_Photo);
                    }
                }
            } else {
                showMessage(getString(R.string.max_photos, 1));
            }
        });

        //фото в допах
        final List<TaskPhoto> photos_N = PhotoRepository.getListTaskPhoto(CreatingActs.taskItem.getRequisitionTask_ID().intValue(), CreatingActs.taskItem.getUser_ID().intValue(), CreatingActs.REQUEST_CODE_Meter_CheckValue_N_Photo);
        PhotoAdaper adapter_N = new PhotoAdaper(photos_N);
        recyclerViewPhoto_Meter_CheckValue_N.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerViewPhoto_Meter_CheckValue_N.setAdapter(adapter_N);
        if (!photos_N.isEmpty()) {
            recyclerViewPhoto_Meter_CheckValue_N.setVisibility(View.VISIBLE);
        }
        adapter_N.setOnItemClickListener(position -> {
            if (CreatingActs.isReadOnly()) {return;}
            try {
                // Delete photo
                RepositoryHelper.delete("RequisitionTask_Photos", "Photo_ID=? ", new String[]{String.valueOf(photos_N.get(position).getPhoto_ID())});
                photos_N.remove(position);
                adapter_N.notifyItemRemoved(position);
            } catch (Exception ex) {
                showMessage(ex.getMessage().toString());
            }
        });

        camera_N.setOnClickListener(clickedView -> {
            if (CreatingActs.isReadOnly()) { return; }
            if (photos_N.size() < 1) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        Log.e("ACTEH", ex.getMessage(), ex);
                        // Error occurred while creating the File
                        showMessage(ex.getMessage());
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        Uri photoURI = FileProvider.getUriForFile(getContext(), "kz.acteh.E_Acts.activities.fileprovider", photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        ((Activity) view.getContext()).startActivityForResult(takePictureIntent, CreatingActs.REQUEST_CODE_Meter_CheckValue_N_Photo);
                    }
                }
            } else {
                showMessage(getString(R.string.max_photos, 1));
            }
        });


        //** СКРЫТЬ поля ввода для показаний если записи из справоника не совпадают с настройками на ПУ
            if (CreatingActs.taskItem.getMeter_ReadingType_Code() != null && CreatingActs.taskItem.getMeter_AssetModel() != null) {
                // Meter_ReadingType_Code is a comma-separated list, and each trimmed code reveals
                // one input block. For example "9, 10,11" shows D, E and N. Codes 13 and 14 both
                // reuse the D field, and 13 also relabels it. Any unrecognised code hides the
                // whole indications block even when other codes matched, so "9,12" shows D_CL
                // inside a hidden indications_LL. This runs after the status section, so it
                // overrides the visibility chosen there.
                String str = CreatingActs.taskItem.getMeter_ReadingType_Code();
                String[] CodesItem = str.split(",");
                for (String item : CodesItem) {
                    switch (item.trim()) {
                        case "9":
                            D_CL.setVisibility(View.VISIBLE);
                            // setFilters replaces every filter already on the field, so only the
                            // digit limits from the asset model apply.
                            Meter_CheckValue_D.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(CreatingActs.taskItem.getMeter_AssetModel().getLeftDigit_Count(), CreatingActs.taskItem.getMeter_AssetModel().getRightDigit_Count())});
                            break;
                        case "10":
                            E_CL.setVisibility(View.VISIBLE);
                            Meter_CheckValue_E.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(CreatingActs.taskItem.getMeter_AssetModel().getLeftDigit_Count(), CreatingActs.taskItem.getMeter_AssetModel().getRightDigit_Count())});
                            break;
                        case "11":
                            N_CL.setVisibility(View.VISIBLE);
                            Meter_CheckValue_N.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(CreatingActs.taskItem.getMeter_AssetModel().getLeftDigit_Count(), CreatingActs.taskItem.getMeter_AssetModel().getRightDigit_Count())});
                            break;
                        case "13":
                            D_CL.setVisibility(View.VISIBLE);
                            TV_D.setText(getString(R.string.indications));
                            Meter_CheckValue_D.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(CreatingActs.taskItem.getMeter_AssetModel().getLeftDigit_Count(), CreatingActs.taskItem.getMeter_AssetModel().getRightDigit_Count())});
                            break;
                        case "14":
                            D_CL.setVisibility(View.VISIBLE);
                            Meter_CheckValue_D.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(CreatingActs.taskItem.getMeter_AssetModel().getLeftDigit_Count(), CreatingActs.taskItem.getMeter_AssetModel().getRightDigit_Count())});
                            break;
                        default:
                            // A single unknown code is enough to hide the whole block.
                            indications_LL.setVisibility(View.GONE);
                            break;
                    }
                }
            }
        // Editing follows the read-only flag for all three fields, whether or not their blocks are
        // visible.
        Meter_CheckValue_D.setEnabled(!CreatingActs.isReadOnly());
        Meter_CheckValue_D.setFocusable(!CreatingActs.isReadOnly());
        Meter_CheckValue_E.setEnabled(!CreatingActs.isReadOnly());
        Meter_CheckValue_E.setFocusable(!CreatingActs.isReadOnly());
        Meter_CheckValue_N.setEnabled(!CreatingActs.isReadOnly());
        Meter_CheckValue_N.setFocusable(!CreatingActs.isReadOnly());

        // ЗАПОЛНЕНИЕ ПОЛЕЙ ПОКАЗАНИЙ -----------------------------------------------------------------------
            if (CreatingActs.taskItem.getMeter_CheckValue_D() != null) {
                // Whole values print without a fraction, so 1250.0 shows as "1250". With
                // RightDigit_Count 2 the pattern is "#.##", so 12.3456 shows as "12.35".
                // DecimalFormat uses the default locale's separator, hence the comma-to-dot
                // replace. With RightDigit_Count 0 a fractional value falls back to
                // String.valueOf, so 12.5 stays "12.5". Needs a non-null Meter_AssetModel whenever
                // a reading is stored.
                double value = CreatingActs.taskItem.getMeter_CheckValue_D();
                String Format = "";
                String finalString = "";
                if (CreatingActs.taskItem.getMeter_AssetModel().getRightDigit_Count() == 0){
                    if (value == (long) value){
                        finalString = String.format("%d", (long)value);
                    } else {
                        finalString = String.valueOf(value);
                    }
                } else {
                    Format = "";
                    for (int a = 0; a < CreatingActs.taskItem.getMeter_AssetModel().getRightDigit_Count(); a++){
                        Format = Format + "#";
                    }
                    DecimalFormat decimalFormat = new DecimalFormat("#." + Format);
                    if (value == (long) value){
                        finalString = String.format("%d", (long)value);
                    } else {
                        finalString = decimalFormat.format(value).replace(",", ".");
                    }
                }
                Meter_CheckValue_D.setText(finalString);
            }
            if (CreatingActs.taskItem.getMeter_CheckValue_E() != null) {
                // Same formatting rules as the D reading.
                double value = CreatingActs.taskItem.getMeter_CheckValue_E();
                String Format = "";
                String finalString = "";
                if (CreatingActs.taskItem.getMeter_AssetModel().getRightDigit_Count() == 0){
                    if (value == (long) value){
                        finalString = String.format("%d", (long)value);
                    } else {
                        finalString = String.valueOf(value);
                    }
                } else {
                    Format = "";
                    for (int a = 0; a < CreatingActs.taskItem.getMeter_AssetModel().getRightDigit_Count(); a++){
                        Format = Format + "#";
                    }
                    DecimalFormat decimalFormat = new DecimalFormat("#." + Format);
                    if (value == (long) value){
                        finalString = String.format("%d", (long)value);
                    } else {
                        finalString = decimalFormat.format(value).replace(",", ".");
                    }
                }
                Meter_CheckValue_E.setText(finalString);
            }
        if (CreatingActs.taskItem.getMeter_CheckValue_N() != null) {
            // Same formatting rules as the D reading.
            double value = CreatingActs.taskItem.getMeter_CheckValue_N();
            String Format = "";
            String finalString = "";
            if (CreatingActs.taskItem.getMeter_AssetModel().getRightDigit_Count() == 0){
                if (value == (long) value){
                    finalString = String.format("%d", (long)value);
                } else {
                    finalString = String.valueOf(value);
                }
            } else {
                for (int a = 0; a < CreatingActs.taskItem.getMeter_AssetModel().getRightDigit_Count(); a++) {
                    Format = Format + "#";
                }
                DecimalFormat decimalFormat = new DecimalFormat("#." + Format);
                if (value == (long) value) {
                    finalString = String.format("%d", (long) value);
                } else {
                    finalString = decimalFormat.format(value).replace(",", ".");
                }
            }
            Meter_CheckValue_N.setText(finalString);
        }
        //-------------------------------------------------------------------------------------------------------------------------------------------------------------
        Meter_UnmountCause_btn.setOnClickListener(clickedView -> {
            // The cause list toggles only while editable; choosing a cause is handled by
            // adapter_unmount.
            if (CreatingActs.isReadOnly()) { return; }
            if (Meter_UnmountCause_recyclerView.getVisibility() == View.VISIBLE){
                Meter_UnmountCause_recyclerView.setVisibility(View.GONE);
            } else {
                Meter_UnmountCause_recyclerView.setVisibility(View.VISIBLE);
            }
        });

}
/**
 * Shows the check readings (D, N, E) and the CT A and CT B rows of CreatingActs.taskItem. Status
 * changes made here are written straight to RequisitionTasks, and CT A and CT B use
 * OperationType_ID 114 and 115 respectively for violations, photos and request codes.
 */

    /**
     * Returns true when no visible reading field is empty. If indications_LL is hidden, every
     * check passes. A hidden D, N or E row is never checked. On failure one message is shown for
     * all fields together.
     */
    private boolean checkValue() {
        boolean checkD = true;
        boolean checkN = true;
        boolean checkE = true;
        boolean checkAll;

        if (indications_LL.getVisibility() == View.VISIBLE) {
            if (D_CL.getVisibility() == View.VISIBLE) {
                // As written, a visible field fails whenever its text is empty, even if taskItem
                // already holds a stored value.
                if (Meter_CheckValue_D.getText().toString().isEmpty()
                        && (CreatingActs.taskItem.getMeter_CheckValue_D() == null)
                || Meter_CheckValue_D.getText().toString().isEmpty()) {
                    checkD = false;
                }
            }

            if (N_CL.getVisibility() == View.VISIBLE) {
                if (Meter_CheckValue_N.getText().toString().isEmpty()
                        && (CreatingActs.taskItem.getMeter_CheckValue_N() == null)
                        || Meter_CheckValue_N.getText().toString().isEmpty()) {
                    checkN = false;
                }
            }

            if (E_CL.getVisibility() == View.VISIBLE) {
                if (Meter_CheckValue_E.getText().toString().isEmpty()
                        && (CreatingActs.taskItem.getMeter_CheckValue_E() == null)
                        || (E_CL.getVisibility() != View.VISIBLE
                        || Meter_CheckValue_E.getText().toString().isEmpty()
                )) {
                    checkE = false;
                }
            }
        }

        // True only when all three checks pass.
        checkAll = !((!checkD) || (!checkN) || (!checkE));
        if (!checkAll) {
            showMessage(getString(R.string.fill_indications));
        }
        return checkAll;
    }

    /**
     * Fills the CT A row. With no serial number it shows "A: missing" and hides the status. With a
     * serial but no status, the status view's visibility is left as it was.
     */
    private void ct_a() {
        if (CreatingActs.taskItem.getCT_A_Serial_Number() != null) {
            CT_A_Serial_Number.setText("A: " + CreatingActs.taskItem.getCT_A_Serial_Number());
            if (CreatingActs.taskItem.getCT_A_Status_ID() != null) {
                CT_A_Status_ID.setVisibility(View.VISIBLE);
                final Ref_Reference ref_Reference = Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getCT_A_Status_ID());
                CT_A_Status_ID.setText(ref_Reference.getRef_Description());
                // Ref codes 7 and 5 show the stored violation for OperationType 114 with a red
                // badge, and 9 hides the violation block with a green badge. Any other code is red
                // and leaves the violation block's visibility unchanged.
                if (ref_Reference.getRef_Code() == 7 || ref_Reference.getRef_Code() == 5) {

                    violation_LL_CT_A.setVisibility(View.VISIBLE);
                    final Violation violation = ViolationsRepository.getViolation(CreatingActs.taskItem.getRequisitionTask_ID(), CreatingActs.taskItem.getUser_ID(), 114);

                    type_violation_CT_A.setText(violation.ViolationType_Name);
                    if (violation.getIsConsumerGuilt()) {
                        consumer_fault_CT_A.setText(getString(R.string.yes));
                    } else {
                        consumer_fault_CT_A.setText(getString(R.string.no));
                    }
                    violation_comment_CT_A.setText(violation.getViolation_Description());
                    List<TaskPhoto> listTaskPhoto = PhotoRepository.getListTaskPhoto(CreatingActs.taskItem.getRequisitionTask_ID(), CreatingActs.taskItem.getUser_ID(), 114);
                    final PhotoAdaper adaper = new PhotoAdaper(listTaskPhoto);

                    recyclerViewPhoto_CT_A.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                    recyclerViewPhoto_CT_A.setAdapter(adaper);
                    // Deleting a photo is blocked in read-only mode. The row is deleted before the
                    // list entry, so if the delete throws, the list and the adapter stay as they
                    // were and only the message is shown.
                    adaper.setOnItemClickListener(position -> {
                        if (CreatingActs.isReadOnly()) return;
                        try {
                            String id = String.valueOf(listTaskPhoto.get(position).getPhoto_ID());
                            RepositoryHelper.delete("RequisitionTask_Photos", "Photo_ID=? ", new String[]{id});
                            listTaskPhoto.remove(position);
                            adaper.notifyItemRemoved(position);
                        } catch (Exception e) {
                            showMessage(e.getMessage());
                        }
                    });


                    CT_A_Status_ID.setBackgroundResource(R.drawable.rounded_corner_red);
                } else {
                    if (ref_Reference.getRef_Code() == 9) {
                        violation_LL_CT_A.setVisibility(View.GONE);
                        CT_A_Status_ID.setBackgroundResource(R.drawable.rounded_corner_green);
                    } else {
                        CT_A_Status_ID.setBackgroundResource(R.drawable.rounded_corner_red);
                    }
                }


                // The status choices come from parent 61, with the current Reference_ID and the
                // code list passed as-is.
                final List<Ref_Reference> refReferences_CT_Status_ID_recyclerView = Ref_ReferenceRepository.getListRef_Reference_By_Parent_Reference_ID_not_1_Ref_Reference(61, ref_Reference.getReference_ID(), "4,5,7,8,9,10");
                final ButtonAdapter adapter = new ButtonAdapter(refReferences_CT_Status_ID_recyclerView);
                CT_A_Status_ID_recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                CT_A_Status_ID_recyclerView.setAdapter(adapter);

                // Tapping the status badge toggles the list of alternative statuses.
                CT_A_Status_ID.setOnClickListener(v -> {
                    if (CreatingActs.isReadOnly()) return;
                    if (CT_A_Status_ID_recyclerView.getVisibility() == View.VISIBLE) {
                        CT_A_Status_ID_recyclerView.setVisibility(View.GONE);
                    } else {
                        CT_A_Status_ID_recyclerView.setVisibility(View.VISIBLE);
                    }
                });
                adapter.setOnItemClickListener(new ButtonAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (CreatingActs.isReadOnly()) return;
                        // Codes 7 and 5 need a violation record, so they open ViolationActivity
                        // instead of saving directly. Every other code is saved here at once.
                        if (refReferences_CT_Status_ID_recyclerView.get(position).getRef_Code() != 7 && refReferences_CT_Status_ID_recyclerView.get(position).getRef_Code() != 5) {
                            CreatingActs.taskItem.setCT_A_Status_ID(refReferences_CT_Status_ID_recyclerView.get(position).getReference_ID());
                            ContentValues values = new ContentValues();
                            values.put("CT_A_Status_ID", CreatingActs.taskItem.getCT_A_Status_ID());
                            // Code 4 applies to CT A, B and C together. It clears operation and
                            // cause, sets all three statuses to the chosen reference, and writes
                            // all of these in the same update.
                            if (refReferences_CT_Status_ID_recyclerView.get(position).getRef_Code() == 4) {
                                CreatingActs.taskItem.setCT_Operation_ID(null);
                                CreatingActs.taskItem.setCT_Cause_ID(null);

                                CreatingActs.taskItem.setCT_A_Status_ID(refReferences_CT_Status_ID_recyclerView.get(position).getReference_ID());
                                CreatingActs.taskItem.setCT_B_Status_ID(refReferences_CT_Status_ID_recyclerView.get(position).getReference_ID());
                                CreatingActs.taskItem.setCT_C_Status_ID(refReferences_CT_Status_ID_recyclerView.get(position).getReference_ID());

                                null_CTN();

                                values.putNull("CT_Operation_ID");
                                values.putNull("CT_Cause_ID");
                                values.put("CT_A_Status_ID", CreatingActs.taskItem.getCT_A_Status_ID());
                                values.put("CT_B_Status_ID", CreatingActs.taskItem.getCT_B_Status_ID());
                                values.put("CT_C_Status_ID", CreatingActs.taskItem.getCT_C_Status_ID());
                            }
                            // The update is keyed by both WorkOrder_ID and RequisitionTask_ID. Any
                            // violation stored for this task under OperationType 114 is then
                            // deleted, since the new status carries none.
                            RepositoryHelper.update("RequisitionTasks", values, " WorkOrder_ID = ? and RequisitionTask_ID = ? ", new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});
                            RepositoryHelper.delete("RequisitionTask_Violations", "RequisitionTask_ID=? and User_ID=? and OperationType_ID=?", new String[]{String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID()), String.valueOf(MyApplication.getUser_2().getUser_ID()), String.valueOf(114)});
                            showMessage(getString(R.string.status_changed));
                            // Rebuilds the main fragment so the new status, colours and choices
                            // are reloaded from taskItem.
                            reCreateMainFragment();
                        } else {
                            // Here `view` is the fragment's field, because no parameter in this
                            // anonymous class shadows it. For codes 7 and 5 the status is not
                            // written at this point.
                            Intent intent = new Intent((Activity) view.getContext(), ViolationActivity.class);
                            intent.putExtra("Ref_References", refReferences_CT_Status_ID_recyclerView.get(position));
                            intent.putExtra("Title_Violation", getString(R.string.CT));
                            intent.putExtra("OperationType_ID", 114);
                            intent.putExtra("Parent_Reference_ID", 92);
                            ((Activity) view.getContext()).startActivityForResult(intent, CreatingActs.REQUEST_CODE_Violation_CT_A);
                        }
                    }
                });
                // Reopens the violation editor for the current status. The lambda parameter is
                // named `view`, so `this.view` is needed to reach the fragment's field.
                icon_violation_CT_A.setOnClickListener(view -> {
                    if (CreatingActs.isReadOnly()) return;
                    Intent intent = new Intent((Activity) this.view.getContext(), ViolationActivity.class);
                    intent.putExtra("Ref_References", ref_Reference);
                    intent.putExtra("Title_Violation", getString(R.string.CT));
                    intent.putExtra("OperationType_ID", 114);
                    intent.putExtra("Parent_Reference_ID", 92);
                    ((Activity) this.view.getContext()).startActivityForResult(intent, CreatingActs.REQUEST_CODE_Violation_CT_A);
                });
            }
        } else {
            CT_A_Serial_Number.setText("A: " + getString(R.string.missing));
            CT_A_Status_ID.setVisibility(View.GONE);
        }

        // The asset model and calibration date are filled whether or not a serial number exists. A
        // null value leaves the text unchanged.
        if (CreatingActs.taskItem.getCT_A_AssetModel() != null) {
            CT_A_AssetModel_ID.setText(CreatingActs.taskItem.getCT_A_AssetModel().getAssetModel_Name());
        }

        if (CreatingActs.taskItem.getCT_A_Calibration_Date() != null) {
            CT_A_Calibration_Date.setText(Utilities.DD_MM_YY_DATE_FORMATTER.format(CreatingActs.taskItem.getCT_A_Calibration_Date()));
        }

    }

    /**
     * Same as ct_a for CT B. Violations, photos and the request code use OperationType_ID 115, and
     * the status badge text is prefixed "B: ".
     */
    private void ct_b() {
        if (CreatingActs.taskItem.getCT_B_Serial_Number() != null) {
            CT_B_Serial_Number.setText("B: " + CreatingActs.taskItem.getCT_B_Serial_Number());
            if (CreatingActs.taskItem.getCT_B_Status_ID() != null) {
                CT_B_Status_ID.setVisibility(View.VISIBLE);
                final Ref_Reference ref_Reference = Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getCT_B_Status_ID());
                CT_B_Status_ID.setText(ref_Reference.getRef_Description());
                // Codes 7 and 5 show the stored violation for OperationType 115 with a red badge,
                // and 9 hides the violation block with a green badge. Any other code is red and
                // leaves the violation block's visibility unchanged.
                if (ref_Reference.getRef_Code() == 7 || ref_Reference.getRef_Code() == 5) {

                    violation_LL_CT_B.setVisibility(View.VISIBLE);
                    final Violation violation = ViolationsRepository.getViolation(CreatingActs.taskItem.getRequisitionTask_ID(), CreatingActs.taskItem.getUser_ID(), 115);

                    type_violation_CT_B.setText(violation.ViolationType_Name);
                    if (violation.getIsConsumerGuilt()) {
                        consumer_fault_CT_B.setText(getString(R.string.yes));
                    } else {
                        consumer_fault_CT_B.setText(getString(R.string.no));
                    }
                    violation_comment_CT_B.setText(violation.getViolation_Description());
                    List<TaskPhoto> listTaskPhoto = PhotoRepository.getListTaskPhoto(CreatingActs.taskItem.getRequisitionTask_ID(), CreatingActs.taskItem.getUser_ID(), 115);
                    final PhotoAdaper adaper = new PhotoAdaper(listTaskPhoto);

                    recyclerViewPhoto_CT_B.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                    recyclerViewPhoto_CT_B.setAdapter(adaper);
                    // The row is deleted before the list entry, so if the delete throws, the list
                    // and the adapter stay unchanged.
                    adaper.setOnItemClickListener(position -> {

                        if (CreatingActs.isReadOnly()) return;
                        try {
                            String id = String.valueOf(listTaskPhoto.get(position).getPhoto_ID());
                            RepositoryHelper.delete("RequisitionTask_Photos", "Photo_ID=? ", new String[]{id});
                            listTaskPhoto.remove(position);
                            adaper.notifyItemRemoved(position);
                        } catch (Exception e) {
                            showMessage(e.getMessage());
                        }
                    });

                    CT_B_Status_ID.setBackgroundResource(R.drawable.rounded_corner_red);
                } else {
                    if (ref_Reference.getRef_Code() == 9) {
                        violation_LL_CT_B.setVisibility(View.GONE);
                        CT_B_Status_ID.setBackgroundResource(R.drawable.rounded_corner_green);
                    } else {
                        CT_B_Status_ID.setBackgroundResource(R.drawable.rounded_corner_red);
                    }
                }

                final List<Ref_Reference> refReferences_CT_Status_ID_recyclerView = Ref_ReferenceRepository.getListRef_Reference_By_Parent_Reference_ID_not_1_Ref_Reference(61, ref_Reference.getReference_ID(), "4,5,7,8,9,10");
                final ButtonAdapter adapter = new ButtonAdapter(refReferences_CT_Status_ID_recyclerView);
                CT_B_Status_ID_recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                CT_B_Status_ID_recyclerView.setAdapter(adapter);

                CT_B_Status_ID.setOnClickListener(v -> {
                    if (CreatingActs.isReadOnly()) return;
                    if (CT_B_Status_ID_recyclerView.getVisibility() == View.VISIBLE) {
                        CT_B_Status_ID_recyclerView.setVisibility(View.GONE);
                    } else {
                        CT_B_Status_ID_recyclerView.setVisibility(View.VISIBLE);
                    }
                });
                adapter.setOnItemClickListener(new ButtonAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (CreatingActs.isReadOnly()) return;
                        // Codes 7 and 5 open ViolationActivity, and every other code is saved at
                        // once. Choosing code 4 from CT B also overwrites CT A and CT C.
                        if (refReferences_CT_Status_ID_recyclerView.get(position).getRef_Code() != 7 && refReferences_CT_Status_ID_recyclerView.get(position).getRef_Code() != 5) {
                            CreatingActs.taskItem.setCT_B_Status_ID(refReferences_CT_Status_ID_recyclerView.get(position).getReference_ID());
                            ContentValues values = new ContentValues();
                            values.put("CT_B_Status_ID", CreatingActs.taskItem.getCT_B_Status_ID());
                            if (refReferences_CT_Status_ID_recyclerView.get(position).getRef_Code() == 4) {
                                CreatingActs.taskItem.setCT_Operation_ID(null);
                                CreatingActs.taskItem.setCT_Cause_ID(null);

                                CreatingActs.taskItem.setCT_A_Status_ID(refReferences_CT_Status_ID_recyclerView.get(position).getReference_ID());
                                CreatingActs.taskItem.setCT_B_Status_ID(refReferences_CT_Status_ID_recyclerView.get(position).getReference_ID());
                                CreatingActs.taskItem.setCT_C_Status_ID(refReferences_CT_Status_ID_recyclerView.get(position).getReference_ID());

                                null_CTN();

                                values.putNull("CT_Operation_ID");
                                values.putNull("CT_Cause_ID");
                                values.put("CT_A_Status_ID", CreatingActs.taskItem.getCT_A_Status_ID());
                                values.put("CT_B_Status_ID", CreatingActs.taskItem.getCT_B_Status_ID());
                                values.put("CT_C_Status_ID", CreatingActs.taskItem.getCT_C_Status_ID());
                            }
                            // Any violation stored under OperationType 115 is removed after the
                            // status update.
                            RepositoryHelper.update("RequisitionTasks", values, " WorkOrder_ID = ? and RequisitionTask_ID = ? ", new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});
                            RepositoryHelper.delete("RequisitionTask_Violations", "RequisitionTask_ID=? and User_ID=? and OperationType_ID=?", new String[]{String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID()), String.valueOf(MyApplication.getUser_2().getUser_ID()), String.valueOf(115)});
                            showMessage(getString(R.string.status_changed));
                            reCreateMainFragment();
                        } else {
                            // `view` is the fragment's field here. The request code 115 must stay
                            // equal to OperationType_ID so the result is routed to CT B.
                            Intent intent = new Intent((Activity) view.getContext(), ViolationActivity.class);
                            intent.putExtra("Ref_References", refReferences_CT_Status_ID_recyclerView.get(position));
                            intent.putExtra("Title_Violation", getString(R.string.CT));
                            intent.putExtra("Parent_Reference_ID", 92);
                            intent.putExtra("OperationType_ID", 115);
                            ((Activity) view.getContext()).startActivityForResult(intent, CreatingActs.REQUEST_CODE_Violation_CT_B);
                        }
                    }
                });
                // The lambda parameter `view` shadows the field, hence `this.view`.
                icon_violation_CT_B.setOnClickListener(view -> {
                    if (CreatingActs.isReadOnly()) return;
                    Intent intent = new Intent((Activity) this.view.getContext(), ViolationActivity.class);
                    intent.putExtra("Ref_References", ref_Reference);
                    intent.putExtra("Title_Violation", getString(R.string.CT));
                    intent.putExtra("OperationType_ID", 115);
                    intent.putExtra("Parent_Reference_ID", 92);
                    ((Activity) this.view.getContext()).startActivityForResult(intent, CreatingActs.REQUEST_CODE_Violation_CT_B);
                });
            }
        } else {
            CT_B_Serial_Number.setText("B: " + getString(R.string.missing));
            CT_B_Status_ID.setVisibility(View.GONE);

        }


        // Filled independently of the serial number. A null value keeps the existing text.
        if (CreatingActs.taskItem.getCT_B_AssetModel() != null) {
            CT_B_AssetModel_ID.setText(CreatingActs.taskItem.getCT_B_AssetModel().getAssetModel_Name());
        }

        if (CreatingActs.taskItem.getCT_B_Calibration_Date() != null) {
            CT_B_Calibration_Date.setText(Utilities.DD_MM_YY_DATE_FORMATTER.format(CreatingActs.taskItem.getCT_B_Calibration_Date()));
        }
    }
/**
 * Shows the CT block of the current act from CreatingActs.taskItem and writes status, operation
 * and cause changes back to RequisitionTasks.
 */

    /**
     * Fills the C phase: serial number, status with its colour and choices, violation details and
     * photos, model and calibration date.
     */
    private void ct_c() {

        // The status block is built only when a C serial number exists. If the serial is present
        // but the status is null, the status view's visibility is left unchanged.
        if ( CreatingActs.taskItem.getCT_C_Serial_Number()!=null){
            CT_C_Serial_Number.setText("C: "+CreatingActs.taskItem.getCT_C_Serial_Number());
            if (CreatingActs.taskItem.getCT_C_Status_ID()!=null) {
                CT_C_Status_ID.setVisibility(View.VISIBLE);
                Ref_Reference ref_Reference = Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getCT_C_Status_ID());
                CT_C_Status_ID.setText(ref_Reference.getRef_Description());
                // Codes 7 and 5 show the violation panel. It is filled from the violation and
                // photos stored under operation type 116 for this task and user.
                if ((ref_Reference.getRef_Code() == 7)||(ref_Reference.getRef_Code() == 5)){
                    violation_LL_CT_C.setVisibility(View.VISIBLE);
                    Violation violation = ViolationsRepository.getViolation(CreatingActs.taskItem.getRequisitionTask_ID(),
                            CreatingActs.taskItem.getUser_ID(),
                            116);
                    type_violation_CT_C.setText(violation.ViolationType_Name);
                    if (violation.getIsConsumerGuilt()){
                        consumer_fault_CT_C.setText(getString(R.string.yes));
                    }else {
                        consumer_fault_CT_C.setText(getString(R.string.no));
                    }
                    violation_comment_CT_C.setText(violation.getViolation_Description());

                    List<TaskPhoto> listTaskPhoto = PhotoRepository.getListTaskPhoto(CreatingActs.taskItem.getRequisitionTask_ID(),
                            CreatingActs.taskItem.getUser_ID(),
                            116);
                    PhotoAdaper adaper = new PhotoAdaper(listTaskPhoto);
                    recyclerViewPhoto_CT_C.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                    recyclerViewPhoto_CT_C.setAdapter(adaper);
                    adaper.setOnItemClickListener(new PhotoAdaper.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Every listener here returns early in read-only mode, so taps change
                            // neither taskItem nor the database.
                            if (CreatingActs.isReadOnly()){
                                return;
                            }
                            // The photo row is deleted by Photo_ID before the list entry is
                            // removed. If the delete throws, the message is shown and the list
                            // stays as it was.
                            try{
                                RepositoryHelper.delete("RequisitionTask_Photos",
                                        "Photo_ID=? ",
                                        new String[] {
                                                String.valueOf(listTaskPhoto.get(position).getPhoto_ID())
                                        });

                                listTaskPhoto.remove(position);
                                adaper.notifyItemRemoved(position);

                            }catch (Exception e){
                                showMessage(e.getMessage());
                            }
                        }
                    });

                    // Only code 9 gets green. Codes 7 and 5, and every other code, get red.
                    CT_C_Status_ID.setBackgroundResource(R.drawable.rounded_corner_red);

                }else if (ref_Reference.getRef_Code() == 9){
                    violation_LL_CT_C.setVisibility(View.GONE);
                    CT_C_Status_ID.setBackgroundResource(R.drawable.rounded_corner_green);
                }else {
                    CT_C_Status_ID.setBackgroundResource(R.drawable.rounded_corner_red);
                }


                // The status choices come from parent 61 and are limited to codes 4, 5, 7, 8, 9
                // and 10. The current status reference ID is passed along with them.
                List<Ref_Reference> refReferences_CT_Status_ID_recyclerView = Ref_ReferenceRepository.
                        getListRef_Reference_By_Parent_Reference_ID_not_1_Ref_Reference(61,
                                ref_Reference.getReference_ID().intValue(),
                                "4,5,7,8,9,10");
                ButtonAdapter adapter = new ButtonAdapter(refReferences_CT_Status_ID_recyclerView);
                CT_C_Status_ID_recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                CT_C_Status_ID_recyclerView.setAdapter(adapter);
                // Toggles the status choice list open or closed.
                CT_C_Status_ID.setOnClickListener(clickedView -> {
                    if (CreatingActs.isReadOnly()){
                        return;
                    }
                    if (CT_C_Status_ID_recyclerView.getVisibility()== View.VISIBLE){
                        CT_C_Status_ID_recyclerView.setVisibility(View.GONE);
                    }else {
                        CT_C_Status_ID_recyclerView.setVisibility(View.VISIBLE);
                    }
                });
                adapter.setOnItemClickListener(new ButtonAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (CreatingActs.isReadOnly()){
                            return;
                        }
                        // Codes 7 and 5 are not saved here. Only the violation screen is started,
                        // with 116 as both the operation type and the request code, so whatever
                        // handles that result must match on 116.
                        if ((refReferences_CT_Status_ID_recyclerView.get(position).getRef_Code()==7) ||
                                (refReferences_CT_Status_ID_recyclerView.get(position).getRef_Code()==5)){
                            Intent intent = new Intent((Activity) view.getContext(), ViolationActivity.class);
                            intent.putExtra("Ref_References", refReferences_CT_Status_ID_recyclerView.get(position));
                            intent.putExtra("Title_Violation", getString(R.string.CT));
                            intent.putExtra("Parent_Reference_ID", 92);
                            intent.putExtra("OperationType_ID", 116);
                            ((Activity) view.getContext()).startActivityForResult(intent, CreatingActs.REQUEST_CODE_Violation_CT_C);
                        }else {
                            // Every other status is written at once: first to taskItem, then to
                            // RequisitionTasks. After that, the violation rows stored under
                            // operation type 116 for this task are deleted, so a status with no
                            // violation keeps no violation record.
                            CreatingActs.taskItem.setCT_C_Status_ID(refReferences_CT_Status_ID_recyclerView.get(position).getReference_ID());

                            ContentValues values = new ContentValues();
                            values.put("CT_C_Status_ID", CreatingActs.taskItem.getCT_C_Status_ID());
                            // Code 4 is applied to phases A, B and C together, and the operation
                            // and cause are cleared in memory and in the row. The three status
                            // puts replace the earlier CT_C_Status_ID entry, since ContentValues
                            // keeps one value per key.
                            if (refReferences_CT_Status_ID_recyclerView.get(position).getRef_Code()==4){
                                CreatingActs.taskItem.setCT_Operation_ID(null);
                                CreatingActs.taskItem.setCT_Cause_ID(null);
                                values.putNull("CT_Operation_ID");
                                values.putNull("CT_Cause_ID");
                                CreatingActs.taskItem.setCT_A_Status_ID(refReferences_CT_Status_ID_recyclerView.get(position).getReference_ID());
                                CreatingActs.taskItem.setCT_B_Status_ID(refReferences_CT_Status_ID_recyclerView.get(position).getReference_ID());
                                CreatingActs.taskItem.setCT_C_Status_ID(refReferences_CT_Status_ID_recyclerView.get(position).getReference_ID());
                                null_CTN();
                                values.put("CT_A_Status_ID", CreatingActs.taskItem.getCT_A_Status_ID());
                                values.put("CT_B_Status_ID", CreatingActs.taskItem.getCT_B_Status_ID());
                                values.put("CT_C_Status_ID", CreatingActs.taskItem.getCT_C_Status_ID());
                            }
                            RepositoryHelper.update("RequisitionTasks",
                                    values,
                                    " WorkOrder_ID = ? and RequisitionTask_ID = ? ",
                                    new String[] {
                                            String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()),
                                            String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())
                                    });

                            RepositoryHelper.delete("RequisitionTask_Violations",
                                    "RequisitionTask_ID=? and User_ID=? and OperationType_ID=?",
                                    new String[] {
                                            String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID()),
                                            String.valueOf(MyApplication.getUser_2().getUser_ID()),
                                            String.valueOf(116)
                                    });
                            showMessage(getString(R.string.status_changed));
                            // The screen is rebuilt from taskItem after each save so all rows
                            // reflect the new state.
                            reCreateMainFragment();
                        }

                    }
                });

                icon_violation_CT_C.setOnClickListener(view -> {
                    if (CreatingActs.isReadOnly()){
                        return;
                    }
                    Intent intent = new Intent((Activity) this.view.getContext(), ViolationActivity.class);
                    // This passes the current status reference, not a newly picked one, so the
                    // violation screen edits the existing status.
                    intent.putExtra("Ref_References", ref_Reference);
                    intent.putExtra("Title_Violation", getString(R.string.CT));
                    intent.putExtra("Parent_Reference_ID", 92);
                    intent.putExtra("OperationType_ID", 116);
                    ((Activity) this.view.getContext()).startActivityForResult(intent, CreatingActs.REQUEST_CODE_Violation_CT_C);
                });

            }

        }
        else {
            // With no serial number, "missing" is shown and the status button is hidden, so no
            // status listeners are set.
            CT_C_Serial_Number.setText("C: "+getString(R.string.missing));
            CT_C_Status_ID.setVisibility(View.GONE);
        }
        if (CreatingActs.taskItem.getCT_C_AssetModel()!=null) {
            CT_C_AssetModel_ID.setText(CreatingActs.taskItem.getCT_C_AssetModel().getAssetModel_Name());
        }

        if (CreatingActs.taskItem.getCT_C_Calibration_Date()!=null){
            CT_C_Calibration_Date.setText(Utilities.DD_MM_YY_DATE_FORMATTER.format(CreatingActs.taskItem.getCT_C_Calibration_Date()));
        }
    }

    /**
     * Fills the CT values and the expand arrow, then the three phases, then the operation and
     * unmount cause rows with their listeners.
     */
    private void ct() {
        if (CreatingActs.taskItem.getCT_Primary_Value()!=null){
            CT_Valve.setText(CreatingActs.taskItem.getCT_Primary_Value().toString());
        }
        // A secondary value replaces the text with "primary/secondary", for example 200 and 5
        // giving "200/5".
        if (CreatingActs.taskItem.getCT_Secondary_Value()!=null){
            CT_Valve.setText(CreatingActs.taskItem.getCT_Primary_Value().toString()+"/"+CreatingActs.taskItem.getCT_Secondary_Value().toString());
        }

        // The arrow points up only when all three info panes are open. A tap closes all three if
        // all are open and otherwise opens all three.
        if(info_CT_A.getVisibility()== View.VISIBLE && info_CT_B.getVisibility()== View.VISIBLE && info_CT_C.getVisibility()== View.VISIBLE){
            icon_info_CT.setImageDrawable(getContext().getDrawable(R.drawable.icon_up_arrow));
        }else {
            icon_info_CT.setImageDrawable(getContext().getDrawable(R.drawable.icon_down_arrow));
        }
        icon_info_CT.setOnClickListener((clickedView)->{

            if(info_CT_A.getVisibility()== View.VISIBLE && info_CT_B.getVisibility()== View.VISIBLE && info_CT_C.getVisibility()== View.VISIBLE){
                icon_info_CT.setImageDrawable(getContext().getDrawable(R.drawable.icon_down_arrow));
                info_CT_A.setVisibility(View.GONE);
                info_CT_B.setVisibility(View.GONE);
                info_CT_C.setVisibility(View.GONE);
            }else {
                icon_info_CT.setImageDrawable(getContext().getDrawable(R.drawable.icon_up_arrow));
                info_CT_A.setVisibility(View.VISIBLE);
                info_CT_B.setVisibility(View.VISIBLE);
                info_CT_C.setVisibility(View.VISIBLE);
            }

        });

        ct_a();
        ct_b();
        ct_c();

        Ref_Reference ref_Reference_CT_Status_ID_4 = Ref_ReferenceRepository.
                getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(61, 4);
        // The operation row needs at least one phase with a serial number. It also needs neither
        // the A nor the C status to equal the code 4 reference under parent 61. The B status is
        // not compared.
        if((CreatingActs.taskItem.getCT_A_Serial_Number()!=null ||
                CreatingActs.taskItem.getCT_B_Serial_Number()!=null ||
                CreatingActs.taskItem.getCT_C_Serial_Number()!=null)
                && !(ref_Reference_CT_Status_ID_4.getReference_ID().equals(CreatingActs.taskItem.getCT_A_Status_ID())) &&
                !(ref_Reference_CT_Status_ID_4.getReference_ID().equals(CreatingActs.taskItem.getCT_C_Status_ID()))){
            CT_Operation_LL.setVisibility(View.VISIBLE);
            Ref_Reference ref_CT_Operation= Ref_ReferenceRepository.
                    getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(62, 3);
            CT_Operation_ID.setText(ref_CT_Operation.getRef_Description());
            if ((CreatingActs.taskItem.getCT_Operation_ID()!=null)){
                CT_Operation_ID.setBackgroundResource(R.drawable.rounded_corner_blue);
            }else {
                CT_Operation_ID.setBackgroundResource(R.drawable.rounded_corner);
            }
        }else {
            CT_Operation_LL.setVisibility(View.GONE);
        }


        // The cause row shows only when both the operation and the cause are set. A cause with no
        // operation stays hidden.
        if((CreatingActs.taskItem.getCT_Operation_ID()!=null) && CreatingActs.taskItem.getCT_Cause_ID()!=null){
            CT_UnmountCause_LL.setVisibility(View.VISIBLE);
            Ref_Reference ref_Reference_CT_UnmountCause_btn = Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getCT_Cause_ID().intValue());
            CT_UnmountCause_btn.setText(ref_Reference_CT_UnmountCause_btn.getRef_Description());
            CT_UnmountCause_btn.setBackgroundResource(R.drawable.rounded_corner_blue);
        }else {
            CT_UnmountCause_LL.setVisibility(View.GONE);
        }
        // If the cause row is open, a tap clears the operation and the cause in memory and in
        // RequisitionTasks, then rebuilds the screen. If it is closed, the tap only reveals it and
        // nothing is saved.
        CT_Operation_ID.setOnClickListener(view -> {
            if (CreatingActs.isReadOnly()){
                return;
            }
            ContentValues values =  new ContentValues();
            if (CT_UnmountCause_LL.getVisibility()==View.VISIBLE){
                CT_UnmountCause_LL.setVisibility(View.GONE);
                CreatingActs.taskItem.setCT_Operation_ID(null);
                CreatingActs.taskItem.setCT_Cause_ID(null);
                null_CTN();

                values.putNull("CT_Operation_ID");
                values.putNull("CT_Cause_ID");
                RepositoryHelper.update("RequisitionTasks",
                        values,
                        " WorkOrder_ID = ? and RequisitionTask_ID = ? ",
                        new String[] {
                                String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()),
                                String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())
                        });
                showMessage(getString(R.string.status_changed));
                reCreateMainFragment();
            }else {
                CT_UnmountCause_LL.setVisibility(View.VISIBLE);
            }

        });

        CT_UnmountCause_btn.setOnClickListener((v)->{
            if (CreatingActs.isReadOnly()){
                return;
            }
            // Toggles the cause choice list open or closed.
            if (CT_UnmountCause_recyclerView.getVisibility()== View.VISIBLE){
                CT_UnmountCause_recyclerView.setVisibility(View.GONE);
            }else {
                CT_UnmountCause_recyclerView.setVisibility(View.VISIBLE);
            }
        });

        // Cause choices come from parent -14 with "100" as the last argument. When a cause is
        // already set, its ID is passed too.
        List<Ref_Reference> ref_List_CT_UnmountCause_recyclerView ;
        if (CreatingActs.taskItem.getCT_Cause_ID()!=null){
            ref_List_CT_UnmountCause_recyclerView = Ref_ReferenceRepository.
                    getListRef_Reference_By_Parent_Reference_ID_not_1_Ref_Reference(-14,
                            CreatingActs.taskItem.getCT_Cause_ID().intValue(),
                            null,"100");
        }else {
            ref_List_CT_UnmountCause_recyclerView = Ref_ReferenceRepository.
                    getListRef_Reference_By_Parent_Reference_ID(-14,null,"100");
        }

        ButtonAdapter adapter = new ButtonAdapter(ref_List_CT_UnmountCause_recyclerView);
        CT_UnmountCause_recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        CT_UnmountCause_recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ButtonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (CreatingActs.isReadOnly()){
                    return;
                }
                // MeterN_Mode_Code is cleared only on taskItem and is not added to values, so the
                // stored row keeps its old value.
                CreatingActs.taskItem.MeterN_Mode_Code = null;
                ContentValues values = new ContentValues();
                CreatingActs.taskItem.setCT_Cause_ID(ref_List_CT_UnmountCause_recyclerView.get(position).getReference_ID());
                // Picking a cause also sets the operation to the reference under parent 62 with
                // code 3, the same one shown as the operation label.
                CreatingActs.taskItem.setCT_Operation_ID(Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(62,3).getReference_ID());
                values.put("CT_Cause_ID", CreatingActs.taskItem.getCT_Cause_ID());
                values.put("CT_Operation_ID", CreatingActs.taskItem.getCT_Operation_ID());
                RepositoryHelper.update("RequisitionTasks",
                        values,
                        " WorkOrder_ID = ? and RequisitionTask_ID = ? ",
                        new String[] {
                                String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()),
                                String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())
                        });
                showMessage(getString(R.string.status_changed));
                reCreateMainFragment();

            }
        });
    }

    // Binds the VT block: values, unmount cause, status and violation handling.
    private void vt() {

        if (CreatingActs.taskItem.getVT_Primary_Value() != null)
            VT_Valve.setText(CreatingActs.taskItem.getVT_Primary_Value().toString() +"кВ");

        // This replaces the text set just above. With both values present the label reads primary
        // кВ/secondary В, e.g. 10кВ/100В.
        if (CreatingActs.taskItem.getVT_Secondary_Value() != null)
            VT_Valve.setText(CreatingActs.taskItem.getVT_Primary_Value().toString() +"кВ/"+
                    CreatingActs.taskItem.getVT_Secondary_Value().toString() +"В" );



        // The arrow is matched to the info block's current visibility so a rebind keeps them in
        // step: up while expanded, down while collapsed.
        if (info_VT_LL.getVisibility() == View.VISIBLE)
            icon_info_VT.setImageDrawable(getContext().getDrawable(R.drawable.icon_up_arrow));
        else
            icon_info_VT.setImageDrawable(getContext().getDrawable(R.drawable.icon_down_arrow));

        // The icon and the visibility always change together, so the arrow never disagrees with
        // the block.
        icon_info_VT.setOnClickListener(view -> {
            if (info_VT_LL.getVisibility() == View.VISIBLE)
            {
                icon_info_VT.setImageDrawable(getContext().getDrawable(R.drawable.icon_down_arrow));
                info_VT_LL.setVisibility(View.GONE);
            }
            else
            {
                icon_info_VT.setImageDrawable(getContext().getDrawable(R.drawable.icon_up_arrow));
                info_VT_LL.setVisibility(View.VISIBLE);
            }

        });



        if (CreatingActs.taskItem.getVT_AssetModel() != null)
            VT_AssetModel.setText(CreatingActs.taskItem.getVT_AssetModel().getAssetModel_Name());

        if (CreatingActs.taskItem.getVT_Calibration_Date() != null)
            VT_Calibration_Date.setText(Utilities.DD_MM_YY_DATE_FORMATTER.format(CreatingActs.taskItem.getVT_Calibration_Date()));


        // The cause row is shown only when both an operation and a cause are stored. If either is
        // missing, it is hidden.
        if (CreatingActs.taskItem.getVT_Operation_ID() != null && CreatingActs.taskItem.getVT_Cause_ID() != null) {
            VT_UnmountCause_LL.setVisibility(View.VISIBLE);
            VT_UnmountCause_btn.setText(Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getVT_Cause_ID().intValue()).getRef_Description());
            VT_UnmountCause_btn.setBackgroundResource(R.drawable.rounded_corner_blue);
        } else
            VT_UnmountCause_LL.setVisibility(View.GONE);

        // Tapping the operation while the cause row is open cancels the operation: both IDs are
        // cleared in memory and in RequisitionTasks, then the fragment is rebuilt. When the row is
        // closed, the tap only opens it, and nothing is saved until a cause is picked.
        VT_Operation_ID.setOnClickListener(view -> {
            if (CreatingActs.isReadOnly()) return;
            ContentValues values = new ContentValues();
            if (VT_UnmountCause_LL.getVisibility() == View.VISIBLE) {
                VT_UnmountCause_LL.setVisibility(View.GONE);

                // Memory and database are cleared together so that the rebuilt fragment, which
                // reads taskItem, matches the stored row.
                CreatingActs.taskItem.setVT_Operation_ID(null);
                CreatingActs.taskItem.setVT_Cause_ID(null);
                null_VTN();

                CTN_B_LL.setVisibility(View.VISIBLE);

                values.putNull("VT_Operation_ID");
                values.putNull("VT_Cause_ID");

                RepositoryHelper.update("RequisitionTasks", values, " WorkOrder_ID = ? and RequisitionTask_ID = ? ", new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID()) });

                showMessage(getString(R.string.status_changed));
                reCreateMainFragment();
            } else
                VT_UnmountCause_LL.setVisibility(View.VISIBLE);

        });
        VT_UnmountCause_btn.setOnClickListener(view -> {
            if (CreatingActs.isReadOnly()) return;
            if (VT_UnmountCause_recyclerView.getVisibility() == View.VISIBLE)
                VT_UnmountCause_recyclerView.setVisibility(View.GONE);
            else {
                VT_UnmountCause_recyclerView.setVisibility(View.VISIBLE);
                // The scroll is posted so it runs after the newly shown list is laid out. An
                // immediate scroll would use the layout from before the list appeared.
                CreatingActs.main_ScrollView.post(new Runnable() {
                    public void run() {
                        CreatingActs.main_ScrollView.smoothScrollTo(0, VT_UnmountCause_LL.getTop());
                    }
                });
            }
        });

        // Without a status, the status button is hidden and none of its listeners are attached.
        if (CreatingActs.taskItem.getVT_Status_ID() != null) {
            Ref_Reference vt_status = Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getVT_Status_ID());
            VT_Status_ID.setText(vt_status.getRef_Description());
            VT_Status_ID.setVisibility(View.VISIBLE);

            VT_Status_ID.setOnClickListener(view -> {
                if (CreatingActs.isReadOnly()) return;
                if (VT_Status_recyclerView.getVisibility() == View.VISIBLE)
                    VT_Status_recyclerView.setVisibility(View.GONE);
                else
                    VT_Status_recyclerView.setVisibility(View.VISIBLE);
            });

            // Codes 7 and 5 carry a violation. The block shows the violation and photos stored
            // under operation type 117 for this task and user.
            if (vt_status.getRef_Code() == 7 || vt_status.getRef_Code() == 5) {
                violation_LL_VT.setVisibility(View.VISIBLE);
                Violation violation = ViolationsRepository.getViolation(CreatingActs.taskItem.getRequisitionTask_ID(), CreatingActs.taskItem.getUser_ID(), 117);

                type_violation_VT.setText(violation.ViolationType_Name);

                if (violation.getIsConsumerGuilt()){
                    consumer_fault_VT.setText(getString(R.string.yes));
                } else {
                    consumer_fault_VT.setText(getString(R.string.no));
                }

                violation_comment_VT.setText(violation.getViolation_Description());

                List<TaskPhoto> taskPhotoList = PhotoRepository.getListTaskPhoto(CreatingActs.taskItem.getRequisitionTask_ID(), CreatingActs.taskItem.getUser_ID(), 117);
                PhotoAdaper photoAdaper = new PhotoAdaper(taskPhotoList);
                recyclerViewPhoto_VT.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                recyclerViewPhoto_VT.setAdapter(photoAdaper);
                // The row is deleted from RequisitionTask_Photos before it leaves the list. A
                // thrown delete therefore leaves the list as it was and shows the exception
                // message.
                photoAdaper.setOnItemClickListener(position -> {
                    if (CreatingActs.isReadOnly()) return;
                    try {
                        RepositoryHelper.delete("RequisitionTask_Photos", "Photo_ID=? ",
                                new String[]{String.valueOf(taskPhotoList.get(position).getPhoto_ID())});
                        taskPhotoList.remove(position);
                        photoAdaper.notifyItemRemoved(position);

                    } catch (Exception e) {
                        showMessage(e.getMessage());
                    }
                });
                VT_Status_ID.setBackgroundResource(R.drawable.rounded_corner_red);
            } else if (vt_status.getRef_Code() == 9) {
                violation_LL_VT.setVisibility(View.GONE);
                VT_Status_ID.setBackgroundResource(R.drawable.rounded_corner_green);
            } else if (vt_status.getRef_Code() == 4) {
                VT_UnmountCause_LL.setVisibility(View.GONE);
                VT_Operation_LL.setVisibility(View.GONE);
                VT_Status_ID.setBackgroundResource(R.drawable.rounded_corner_red);
            } else {
                VT_Status_ID.setBackgroundResource(R.drawable.rounded_corner_red);
            }

            // The current status ID and the code list "4,5,7,8,9,10" are passed to the query that
            // fills the status choices under 61.
            List<Ref_Reference> refReferences_VT_Status_ID_recyclerView = Ref_ReferenceRepository.getListRef_Reference_By_Parent_Reference_ID_not_1_Ref_Reference(61, vt_status.getReference_ID().intValue(), "4,5,7,8,9,10");
            ButtonAdapter adapterMDC_VT_Status = new ButtonAdapter(refReferences_VT_Status_ID_recyclerView);
            VT_Status_recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            VT_Status_recyclerView.setAdapter(adapterMDC_VT_Status);
            adapterMDC_VT_Status.setOnItemClickListener(new ButtonAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (CreatingActs.isReadOnly()) return;
                    // Choosing code 7 or 5 saves nothing here. ViolationActivity is started with
                    // request code 117, and the result comes back to the host activity, not to
                    // this fragment.
                    if (refReferences_VT_Status_ID_recyclerView.get(position).getRef_Code() == 7 ||
                            refReferences_VT_Status_ID_recyclerView.get(position).getRef_Code() == 5) {

                        // Here view is the fragment field, because this callback takes only a
                        // position and has no view parameter of its own.
                        Intent intent = new Intent((Activity) view.getContext(), ViolationActivity.class);

                        intent.putExtra("Ref_References", refReferences_VT_Status_ID_recyclerView.get(position));
                        intent.putExtra("Title_Violation", getString(R.string.VT));
                        intent.putExtra("Parent_Reference_ID", 92);
                        intent.putExtra("OperationType_ID", 117);
                        ((Activity) view.getContext()).startActivityForResult(intent, CreatingActs.REQUEST_CODE_Violation_VT);
                    } else {
                        CreatingActs.taskItem.setVT_Status_ID(refReferences_VT_Status_ID_recyclerView.get(position).getReference_ID());
                        ContentValues values = new ContentValues();
                        // Code 4 also drops the operation and cause, written in the same update as
                        // the new status.
                        if (refReferences_VT_Status_ID_recyclerView.get(position).getRef_Code() == 4) {
                            CreatingActs.taskItem.setVT_Operation_ID(null);
                            CreatingActs.taskItem.setVT_Cause_ID(null);
                            null_VTN();
                            values.putNull("VT_Operation_ID");
                            values.putNull("VT_Cause_ID");
                        }
                        values.put("VT_Status_ID", CreatingActs.taskItem.getVT_Status_ID());
                        RepositoryHelper.update("RequisitionTasks", values, " WorkOrder_ID = ? and RequisitionTask_ID = ? ", new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID()) });

                        // Any other status removes the stored violation for operation type 117, so
                        // leaving 7 or 5 discards it. This delete keys on MyApplication's user,
                        // while the display reads taskItem's user.
                        RepositoryHelper.delete("RequisitionTask_Violations", "RequisitionTask_ID=? and User_ID=? and OperationType_ID=?",
                                new String[]{String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID()), String.valueOf(MyApplication.getUser_2().getUser_ID()), String.valueOf(117)});
                        showMessage(getString(R.string.status_changed));
                        reCreateMainFragment();
                    }
                }
            });
            icon_violation_VT.setOnClickListener(view -> {
                if (CreatingActs.isReadOnly()) return;

                // The lambda parameter named view shadows the fragment field, so this.view is
                // needed to reach the fragment's own view and its context.
                Intent intent = new Intent((Activity) this.view.getContext(), ViolationActivity.class);
                intent.putExtra("Ref_References", vt_status);
                intent.putExtra("Title_Violation", getString(R.string.VT));
                intent.putExtra("OperationType_ID", 117);
                intent.putExtra("Parent_Reference_ID", 92);
                ((Activity) this.view.getContext()).startActivityForResult(intent, CreatingActs.REQUEST_CODE_Violation_VT);
            });

        } else {
            VT_Status_ID.setVisibility(View.GONE);
        }

        // The operation row needs a VT ID, an asset model and a status whose code is not 4.
        if (CreatingActs.taskItem.getVT_ID() != null && CreatingActs.taskItem.getVT_AssetModel() != null && CreatingActs.taskItem.getVT_Status_ID() != null && Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getVT_Status_ID().intValue()).getRef_Code() != 4) {
            VT_Operation_LL.setVisibility(View.VISIBLE);
            CTN_B_LL.setVisibility(View.GONE);

            // The label always comes from the code 3 reference under parent 62, the same reference
            // whose ID is stored as the operation when a cause is picked.
            VT_Operation_ID.setText(
                    Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(62, 3).getRef_Description());

            if (CreatingActs.taskItem.getVT_Operation_ID() != null) {
                CTN_B_LL.setVisibility(View.VISIBLE);



                VT_Operation_ID.setBackgroundResource(R.drawable.rounded_corner_blue);

            } else {
                // With no operation stored, the CTN_B block's data is cleared.
                delete_CTN_B_LL();
                VT_Operation_ID.setBackgroundResource(R.drawable.rounded_corner);
            }

        } else VT_Operation_LL.setVisibility(View.GONE);

        List<Ref_Reference> refReferences_VT_UnmountCause_recyclerView;
        // With a cause stored, its ID goes to the query along with -14 and "100". Without one, the
        // plain list under -14 is loaded.
        if (CreatingActs.taskItem.getVT_Cause_ID() != null)
            refReferences_VT_UnmountCause_recyclerView = Ref_ReferenceRepository.getListRef_Reference_By_Parent_Reference_ID_not_1_Ref_Reference(-14, CreatingActs.taskItem.getVT_Cause_ID().intValue(), null, "100");
        else
            refReferences_VT_UnmountCause_recyclerView = Ref_ReferenceRepository.getListRef_Reference_By_Parent_Reference_ID(-14, null, "100");

        ButtonAdapter adapterMDC_UnmountCause = new ButtonAdapter(refReferences_VT_UnmountCause_recyclerView);
        VT_UnmountCause_recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        VT_UnmountCause_recyclerView.setAdapter(adapterMDC_UnmountCause);
        adapterMDC_UnmountCause.setOnItemClickListener(new ButtonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (CreatingActs.isReadOnly()) return;
                ContentValues values = new ContentValues();
                // Picking a cause also sets the operation to the code 3 reference under parent 62.
                // Cause and operation are therefore always stored as a pair, which the unmount
                // cause row check relies on.
                CreatingActs.taskItem.setVT_Cause_ID(refReferences_VT_UnmountCause_recyclerView.get(position).getReference_ID());
                CreatingActs.taskItem.setVT_Operation_ID(Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(62, 3).getReference_ID());
                values.put("VT_Cause_ID", CreatingActs.taskItem.getVT_Cause_ID());
                values.put("VT_Operation_ID", CreatingActs.taskItem.getVT_Operation_ID());

                RepositoryHelper.update("RequisitionTasks", values, " WorkOrder_ID = ? and RequisitionTask_ID = ? ", new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID()) });

                // Any cause change clears the CTN_B block before the fragment is rebuilt.
                delete_CTN_B_LL();
                showMessage(getString(R.string.status_changed));
                reCreateMainFragment();
            }
        });
    }
/**
 * Shows and edits the MCS status of the current task, its violation details and photos, and the
 * list of other statuses to switch to.
 */

    /*Проверка подключения комплекса*/
    private void mcs() {
        // Everything below needs the task's current MCS status to resolve to a reference; if it
        // doesn't, only the read-only lock at the end runs.
        Ref_Reference refReference = Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getMCS_Status_ID());

        if (refReference != null) {

            /* check if "MCS_Status_ID" is enable */
            if (!(CreatingActs.taskItem.getMeter_AssetModel() == null) && !Objects.equals(CreatingActs.taskItem.getMeter_Status_ID(),
                    Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(44, 8).getReference_ID())) {
                MCS_Status_ID.setEnabled(true);
            } else
                MCS_Status_ID.setEnabled(false);

            Comment_MSG mcsComment = CommentsRepository.getComment(CreatingActs.taskItem.getRequisitionTask_ID(), OperationType.MCS_comment);
            MCS_comment.setText(mcsComment.getComments());

            MCS_Status_ID.setText(refReference.getRef_Description());
            MCS_Status_ID.setVisibility(View.VISIBLE);

            // Codes 2 and 3 carry a violation, so its details and photos are shown. Code 5 gets
            // the green badge, and any other code gets red with no violation panel.
            if (refReference.getRef_Code() == 2 || refReference.getRef_Code() == 3) {
                violation_LL_MCS.setVisibility(View.VISIBLE);
                MCS_Status_ID.setBackgroundResource(R.drawable.rounded_corner_red);

                Violation violation = ViolationsRepository.getViolation(CreatingActs.taskItem.getRequisitionTask_ID(), CreatingActs.taskItem.getUser_ID(), 118);
                type_violation_MCS.setText(violation.ViolationType_Name);

                if (violation.getIsConsumerGuilt()) {
                    consumer_fault_MCS.setText(getString(R.string.yes));
                } else {
                    consumer_fault_MCS.setText(getString(R.string.no));
                }
                violation_comment_MCS.setText(violation.getViolation_Description());
                List<TaskPhoto> photos = PhotoRepository.getListTaskPhoto(CreatingActs.taskItem.getRequisitionTask_ID(), CreatingActs.taskItem.getUser_ID(), 118);
                PhotoAdaper adapter = new PhotoAdaper(photos);

                recyclerViewPhoto_MCS.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                recyclerViewPhoto_MCS.setAdapter(adapter);

                adapter.setOnItemClickListener(position -> {
                    if (CreatingActs.isReadOnly()) {
                        return;
                    }
                    try {
                        // The database row is deleted before the list entry is removed, so if the
                        // delete throws, the list and the adapter stay as they were.
                        RepositoryHelper.delete("RequisitionTask_Photos", "Photo_ID=? ", new String[]{String.valueOf(photos.get(position).getPhoto_ID())});
                        photos.remove(position);
                        adapter.notifyItemRemoved(position);
                    } catch (Exception e) {
                        showMessage(e.getMessage());
                    }
                });
            } else if (refReference.getRef_Code() == 5) {
                violation_LL_MCS.setVisibility(View.GONE);
                MCS_Status_ID.setBackgroundResource(R.drawable.rounded_corner_green);
            } else {
                violation_LL_MCS.setVisibility(View.GONE);
                MCS_Status_ID.setBackgroundResource(R.drawable.rounded_corner_red);
            }

            MCS_Status_ID.setOnClickListener(v -> {

                if (CreatingActs.isReadOnly()) {
                    return;
                }

                if (MCS_Status_recyclerView.getVisibility() == View.VISIBLE) {
                    MCS_Status_recyclerView.setVisibility(View.GONE);
                } else {
                    MCS_Status_recyclerView.setVisibility(View.VISIBLE);
                }
            });

            // The choices come from parent reference 84, with the current status passed in as
            // well.
            List<Ref_Reference> ref_References = Ref_ReferenceRepository.getListRef_Reference_By_Parent_Reference_ID_not_1_Ref_Reference(84, CreatingActs.taskItem.getMCS_Status_ID(), null);
            // Используйте итератор для безопасного удаления элементов

            Iterator<Ref_Reference> iterator = ref_References.iterator();
            // Removing through the iterator avoids a ConcurrentModificationException. Entries with
            // code 1 are never offered as choices.
            while (iterator.hasNext()) {
                Ref_Reference ref_reference = iterator.next();
                // Условие для удаления
                if (ref_reference.getRef_Code() == 1) {
                    iterator.remove();
                }
            }


            ButtonAdapter adapter = new ButtonAdapter(ref_References);
            MCS_Status_recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
            MCS_Status_recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new ButtonAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {

                    if (CreatingActs.isReadOnly()) {
                        return;
                    }

                    // A status with code 2 or 3 is not saved here. ViolationActivity collects the
                    // violation first and returns its result under request code 118.
                    if (ref_References.get(position).getRef_Code() == 2 || ref_References.get(position).getRef_Code() == 3) {
                        Intent intent = new Intent((Activity) view.getContext(), ViolationActivity.class);
                        intent.putExtra("Ref_References", ref_References.get(position));
                        intent.putExtra("Title_Violation", getString(R.string.MCS));
                        intent.putExtra("OperationType_ID", 118);
                        intent.putExtra("Parent_Reference_ID", 93);
                        ((Activity) view.getContext()).startActivityForResult(intent, CreatingActs.REQUEST_CODE_Violation_MCS);
                    } else {

                        // Any other status is saved at once. Code 4 also resets the MCSN status to
                        // its default and saves both columns in one update.
                        CreatingActs.taskItem.setMCS_Status_ID(ref_References.get(position).getReference_ID());
                        ContentValues valuesTA = new ContentValues();

                        if (ref_References.get(position).getRef_Code() == 4) {
                            CreatingActs.taskItem.setMCSN_Status_ID(Ref_ReferenceRepository.getDefault_MCS_Status_ID().getReference_ID());
                            valuesTA.put("MCSN_Status_ID", CreatingActs.taskItem.getMCSN_Status_ID());
                        }

                        valuesTA.put("MCS_Status_ID", CreatingActs.taskItem.getMCS_Status_ID());
                        RepositoryHelper.update("RequisitionTasks", valuesTA, " WorkOrder_ID = ? and RequisitionTask_ID = ? ",
                                new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});

                        // The new status has no violation, so violation rows for operation type
                        // 118 are removed.
                        RepositoryHelper.delete("RequisitionTask_Violations", "RequisitionTask_ID=? and User_ID=? and OperationType_ID=?", new String[]{
                                String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID()),
                                String.valueOf(MyApplication.getUser_2().getUser_ID()),
                                String.valueOf(118)});

                        showMessage(getString(R.string.status_changed));
                        // The main fragment is rebuilt so the badge, the panel and the choice list
                        // reflect the saved status.
                        reCreateMainFragment();
                    }
                }
            });

            icon_violation_MCS.setOnClickListener(v -> {
                if (CreatingActs.isReadOnly()) {
                    return;
                }
                // Reopens violation editing for the current status with the same extras and
                // request code as a new selection.
                Intent intent = new Intent((Activity) view.getContext(), ViolationActivity.class);
                intent.putExtra("Ref_References", refReference);
                intent.putExtra("Title_Violation", getString(R.string.MCS));
                intent.putExtra("OperationType_ID", 118);
                intent.putExtra("Parent_Reference_ID", 93);
                ((Activity) view.getContext()).startActivityForResult(intent, CreatingActs.REQUEST_CODE_Violation_MCS);
            });
        }

        // This runs even when the status did not resolve. Inside this block the argument is always
        // false, so the comment and the status are locked.
        if (CreatingActs.isReadOnly()) {
            MCS_comment.setEnabled(!CreatingActs.isReadOnly());
            MCS_comment.setFocusable(!CreatingActs.isReadOnly());
            MCS_Status_ID.setEnabled(!CreatingActs.isReadOnly());
        }

    }
/**
 * Fragment section for meter N. Every value it shows is read from CreatingActs.taskItem, and every
 * choice the user makes is written straight back into that object.
 */

    /**
     * Builds the whole meter N block from taskItem. The order matters: container visibility for D,
     * E and N must be settled before the photo strip checks near the end, because those checks
     * read the containers' current visibility.
     */
    private void meterN() {
        if (meterN_AssetModel_watcher != null) {
            MeterN_AssetModel_ID.removeTextChangedListener(meterN_AssetModel_watcher);
        }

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

        RecyclerView recyclerViewPhoto_D_N = view.findViewById(R.id.recyclerViewPhoto_Meter_CheckValue_D_N);
        RecyclerView recyclerViewPhoto_E_N = view.findViewById(R.id.recyclerViewPhoto_Meter_CheckValue_E_N);
        RecyclerView recyclerViewPhoto_N_N = view.findViewById(R.id.recyclerViewPhoto_Meter_CheckValue_N_N);

        // The third argument is the request code the matching camera listener passes to
        // startActivityForResult, so the captured photo lands in the right list.
        List<TaskPhoto> list_Photo_D_N = PhotoRepository.getListTaskPhoto(CreatingActs.taskItem.getRequisitionTask_ID(), CreatingActs.taskItem.getUser_ID(), CreatingActs.REQUEST_CODE_MeterN_CheckValue_D_Photo);
        List<TaskPhoto> list_Photo_E_N = PhotoRepository.getListTaskPhoto(CreatingActs.taskItem.getRequisitionTask_ID(), CreatingActs.taskItem.getUser_ID(), CreatingActs.REQUEST_CODE_MeterN_CheckValue_E_Photo);
        List<TaskPhoto> list_Photo_N_N = PhotoRepository.getListTaskPhoto(CreatingActs.taskItem.getRequisitionTask_ID(), CreatingActs.taskItem.getUser_ID(), CreatingActs.REQUEST_CODE_MeterN_CheckValue_N_Photo);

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

        // Index 0 is a prompt, so spinner position i maps to refSeatCodeList.get(i - 1). The
        // seat-restoring loop in the status branch below applies the reverse with i + 1.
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
            // Display format is "Name(left;right)", for example "Abc(6;2)". The asset-model text
            // watcher builds the same format for its suggestions and the regex in the asset-model
            // item-click listener parses it back, so the three must change together.
            assetModel_ID = assetModel_N.getAssetModel_Name() + "(" + assetModel_N.getLeftDigit_Count() + ";" + assetModel_N.getRightDigit_Count() + ")";
            MeterN_AssetModel_ID.setText(assetModel_ID);
            MeterN_Year.setText(CreatingActs.taskItem.getMeterN_Year().toString());
            MeterN_Calibration_Date.setText(Utilities.DD_MM_YY_DATE_FORMATTER.format(CreatingActs.taskItem.getMeterN_Calibration_Date()));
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

            // Codes 2 and 3 are the same ones loaded under parent 44 as ref_Status_Working and
            // ref_Status_NotWorking further down. Any other code leaves both backgrounds as they
            // were.
            int meterN_Status_Code = Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getMeterN_Status_ID()).getRef_Code();
            switch (meterN_Status_Code) {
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
            MeterN_Calibration_Date.setText(Utilities.DD_MM_YY_DATE_FORMATTER.format(CreatingActs.taskItem.getMeterN_Calibration_Date()));
        }

        LinearLayout MeterN_Mode_Code_LL = view.findViewById(R.id.MeterN_Mode_Code_LL);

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
        // code is 4. This runs after the LL_Meter_N visibility decision near the top of this
        // method, so it does not affect that decision.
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
        // unlike the exact comparison in the LL_Meter_N visibility decision. Each code only makes
        // its containers visible; nothing in this loop hides one. Code "11" appears in both zone
        // strings, so the N container shows in both zone modes.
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
                            double value = CreatingActs.taskItem.getMeterN_CheckValue_D();
                            String formattedValue;

                            // Requires a non-null asset model whenever a check value is stored.
                            // With no right digits, whole values print without a point (150.0
                            // gives "150") and others print in full via String.valueOf. Otherwise
                            // the pattern gets one "#" per right digit: for 2 digits it is "#.##",
                            // so 3.14159 gives "3.14".
                            if (CreatingActs.taskItem.getMeterN_AssetModel().getRightDigit_Count() == 0) {
                                if (value == (long) value) {
                                    // Если число можно привести к long, то используем целочисленный тип
                                    formattedValue = String.format("%d", (long) value);
                                } else {
                                    // Если число нельзя привести к long, используем строку
                                    formattedValue = String.valueOf(value);
                                }
                            } else {
                                String digit_pattern = "";
                                for (int i = 0; i < CreatingActs.taskItem.getMeterN_AssetModel().getRightDigit_Count(); i++) {
                                    digit_pattern += "#";
                                }
                                DecimalFormat var_DecimalFormat = new DecimalFormat("#." + digit_pattern);

                                if (value == (long) value) {
                                    // Если число можно привести к long, то используем целочисленный тип
                                    formattedValue = String.format("%d", (long) value);
                                } else {
                                    // Если число нельзя привести к long, используем DecimalFormat
                                    formattedValue = var_DecimalFormat.format(value).replace(",", ".");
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
                            double value = CreatingActs.taskItem.getMeterN_CheckValue_D();
                            String formattedValue;

                            // Same formatting as for code "13"; "9" also marks the three-zone
                            // button.
                            if (CreatingActs.taskItem.getMeterN_AssetModel().getRightDigit_Count() == 0) {
                                if (value == (long) value) {
                                    // Если число можно привести к long, то используем целочисленный тип
                                    formattedValue = String.format("%d", (long) value);
                                } else {
                                    // Если число нельзя привести к long, используем строку
                                    formattedValue = String.valueOf(value);
                                }
                            } else {
                                String digit_pattern = "";
                                for (int i = 0; i < CreatingActs.taskItem.getMeterN_AssetModel().getRightDigit_Count(); i++) {
                                    digit_pattern += "#";
                                }
                                DecimalFormat var_DecimalFormat = new DecimalFormat("#." + digit_pattern);

                                if (value == (long) value) {
                                    // Если число можно привести к long, то используем целочисленный тип
                                    formattedValue = String.format("%d", (long) value);
                                } else {
                                    // Если число нельзя привести к long, используем DecimalFormat
                                    formattedValue = var_DecimalFormat.format(value).replace(",", ".");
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
                            double value = CreatingActs.taskItem.getMeterN_CheckValue_E();
                            String formattedValue;

                            if (CreatingActs.taskItem.getMeterN_AssetModel().getRightDigit_Count() == 0) {
                                if (value == (long) value) {
                                    // Если число можно привести к long, то используем целочисленный тип
                                    formattedValue = String.format("%d", (long) value);
                                } else {
                                    // Если число нельзя привести к long, используем строку
                                    formattedValue = String.valueOf(value);
                                }
                            } else {
                                String digit_pattern = "";
                                for (int i = 0; i < CreatingActs.taskItem.getMeterN_AssetModel().getRightDigit_Count(); i++) {
                                    digit_pattern += "#";
                                }
                                DecimalFormat var_DecimalFormat = new DecimalFormat("#." + digit_pattern);

                                if (value == (long) value) {
                                    // Если число можно привести к long, то используем целочисленный тип
                                    formattedValue = String.format("%d", (long) value);
                                } else {
                                    // Если число нельзя привести к long, используем DecimalFormat
                                    formattedValue = var_DecimalFormat.format(value).replace(",", ".");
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
                            double value = CreatingActs.taskItem.getMeterN_CheckValue_D();
                            String formattedValue;

                            if (CreatingActs.taskItem.getMeterN_AssetModel().getRightDigit_Count() == 0) {
                                if (value == (long) value) {
                                    // Если число можно привести к long, то используем целочисленный тип
                                    formattedValue = String.format("%d", (long) value);
                                } else {
                                    // Если число нельзя привести к long, используем строку
                                    formattedValue = String.valueOf(value);
                                }
                            } else {
                                String digit_pattern = "";
                                for (int i = 0; i < CreatingActs.taskItem.getMeterN_AssetModel().getRightDigit_Count(); i++) {
                                    digit_pattern += "#";
                                }
                                DecimalFormat var_DecimalFormat = new DecimalFormat("#." + digit_pattern);

                                if (value == (long) value) {
                                    // Если число можно привести к long, то используем целочисленный тип
                                    formattedValue = String.format("%d", (long) value);
                                } else {
                                    // Если число нельзя привести к long, используем DecimalFormat
                                    formattedValue = var_DecimalFormat.format(value).replace(",", ".");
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
                            double value = CreatingActs.taskItem.getMeterN_CheckValue_N();
                            String formattedValue;

                            if (CreatingActs.taskItem.getMeterN_AssetModel().getRightDigit_Count() == 0) {
                                if (value == (long) value) {
                                    // Если число можно привести к long, то используем целочисленный тип
                                    formattedValue = String.format("%d", (long) value);
                                } else {
                                    // Если число нельзя привести к long, используем строку
                                    formattedValue = String.valueOf(value);
                                }
                            } else {
                                String digit_pattern = "";
                                for (int i = 0; i < CreatingActs.taskItem.getMeterN_AssetModel().getRightDigit_Count(); i++) {
                                    digit_pattern += "#";
                                }
                                DecimalFormat var_DecimalFormat = new DecimalFormat("#." + digit_pattern);

                                if (value == (long) value) {
                                    // Если число можно привести к long, то используем целочисленный тип
                                    formattedValue = String.format("%d", (long) value);
                                } else {
                                    // Если число нельзя привести к long, используем DecimalFormat
                                    formattedValue = var_DecimalFormat.format(value).replace(",", ".");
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
                recyclerViewPhoto_E_N.setVisibility(View.VISIBLE);
            } else
                recyclerViewPhoto_E_N.setVisibility(View.GONE);

            if (!list_Photo_N_N.isEmpty() && N_N_CL.getVisibility() == View.VISIBLE) {
                recyclerViewPhoto_N_N.setVisibility(View.VISIBLE);
            } else
                recyclerViewPhoto_N_N.setVisibility(View.GONE);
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

            // This exact string, and "11,14" from by_zone_2, are what the LL_Meter_N visibility
            // decision near the top of this method compares against.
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
                recyclerViewPhoto_E_N.setVisibility(View.VISIBLE);
            } else
                recyclerViewPhoto_E_N.setVisibility(View.GONE);

            if (!list_Photo_N_N.isEmpty() && N_N_CL.getVisibility() == View.VISIBLE) {
                recyclerViewPhoto_N_N.setVisibility(View.VISIBLE);
            } else
                recyclerViewPhoto_N_N.setVisibility(View.GONE);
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
                recyclerViewPhoto_E_N.setVisibility(View.VISIBLE);
            } else
                recyclerViewPhoto_E_N.setVisibility(View.GONE);

            if (!list_Photo_N_N.isEmpty() && N_N_CL.getVisibility() == View.VISIBLE) {
                recyclerViewPhoto_N_N.setVisibility(View.VISIBLE);
            } else
                recyclerViewPhoto_N_N.setVisibility(View.GONE);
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
        // These watchers are registered after the status branch above fills the serial number
        // and asset model from taskItem, so that prefill does not trigger the lookup or the
        // clearing below.
        meterN_AssetModel_watcher = new TextWatcher() {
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
        };
        MeterN_AssetModel_ID.addTextChangedListener(meterN_AssetModel_watcher);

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
        Ref_Reference ref_Status_Working = Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(44, 2); // Работоспособный

        Ref_Reference ref_Status_NotWorking = Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(44, 3); // Не работоспособный

        MeterN_Status_ID_1.setText(ref_Status_Working.getRef_Description());
        MeterN_Status_ID_2.setText(ref_Status_NotWorking.getRef_Description());

//--------------- Фото --------------------------------------------------------------------
        // --------------------- D_N -------------------------------------------

        PhotoAdaper photoAdaper_D_N = new PhotoAdaper(list_Photo_D_N);
        recyclerViewPhoto_D_N.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerViewPhoto_D_N.setAdapter(photoAdaper_D_N);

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
                        ((Activity) view.getContext()).startActivityForResult(takePictureIntent, CreatingActs.REQUEST_CODE_MeterN_CheckValue_D_Photo);
                    }
                }
            } else {
                showMessage(getString(R.string.max_photos, var_Photo_Quantity));
            }

        });
        // --------------------- E_N -------------------------------------------

        PhotoAdaper photoAdaper_E_N = new PhotoAdaper(list_Photo_E_N);
        recyclerViewPhoto_E_N.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerViewPhoto_E_N.setAdapter(photoAdaper_E_N);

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
                        ((Activity) view.getContext()).startActivityForResult(takePictureIntent, CreatingActs.REQUEST_CODE_MeterN_CheckValue_E_Photo);
                    }
                }
            } else {
                showMessage(getString(R.string.max_photos, var_Photo_Quantity));
            }
        });
        // --------------------- N_N -------------------------------------------

        PhotoAdaper photoAdaper_N_N = new PhotoAdaper(list_Photo_N_N);
        recyclerViewPhoto_N_N.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerViewPhoto_N_N.setAdapter(photoAdaper_N_N);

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
                        ((Activity) view.getContext()).startActivityForResult(takePictureIntent, CreatingActs.REQUEST_CODE_MeterN_CheckValue_N_Photo);
                    }
                }
            } else {
                showMessage(getString(R.string.max_photos, var_Photo_Quantity));
            }
        });

        // Initial strip visibility is computed only after every container's visibility has been
        // set above.
        if (!list_Photo_E_N.isEmpty() && E_N_CL.getVisibility() == View.VISIBLE) {
            recyclerViewPhoto_E_N.setVisibility(View.VISIBLE);
        } else
            recyclerViewPhoto_E_N.setVisibility(View.GONE);

        if (!list_Photo_N_N.isEmpty() && N_N_CL.getVisibility() == View.VISIBLE) {
            recyclerViewPhoto_N_N.setVisibility(View.VISIBLE);
        } else
            recyclerViewPhoto_N_N.setVisibility(View.GONE);

        // Both status buttons pass the seat list along with the chosen status reference.
        MeterN_Status_ID_1.setOnClickListener(v -> {

            if (CreatingActs.isReadOnly()) return;

            save_statusMeterN(ref_Status_Working, refSeatCodeList);
        });
        MeterN_Status_ID_2.setOnClickListener(v -> {
            if (CreatingActs.isReadOnly()) return;

            save_statusMeterN(ref_Status_NotWorking, refSeatCodeList);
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

    /**
     * Validates the MeterN form and, only if all checks pass, copies it into
     * CreatingActs.taskItem, writes it to RequisitionTasks with the given status and rebuilds the
     * main fragment.
     */
    private void save_statusMeterN(Ref_Reference status, List<Ref_Reference> seatList) {
        boolean verificationCorrecness = false;
        boolean Meter_N_CheckValue_verification = true, isMeterNSerialNumberVerification = false, Meter_N_CalibrationDate_verification = false;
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
        Meter_N_CheckValue_verification = (D_N_CL.getVisibility() == View.VISIBLE) ? !MeterN_CheckValue_D.getText().toString().isEmpty() : Meter_N_CheckValue_verification;
        Meter_N_CheckValue_verification = (E_N_CL.getVisibility() == View.VISIBLE) ? (!MeterN_CheckValue_E.getText().toString().isEmpty() && Meter_N_CheckValue_verification) : Meter_N_CheckValue_verification;
        Meter_N_CheckValue_verification = (N_N_CL.getVisibility() == View.VISIBLE) ? (!MeterN_CheckValue_N.getText().toString().isEmpty() && Meter_N_CheckValue_verification) : Meter_N_CheckValue_verification;

        if (!MeterN_Serial_Number.getText().toString().isEmpty()) {
            // Only uppercase Latin letters and digits pass; an empty field never reaches this, so
            // the "*" cannot let an empty serial through.
            isMeterNSerialNumberVerification = Pattern.compile("^[A-Z0-9]*$").matcher(MeterN_Serial_Number.getText().toString()).matches();
        }
        if (!MeterN_Calibration_Date.getText().toString().isEmpty()){
            try {
                String dateString = MeterN_Calibration_Date.getText().toString();
                Date calibrationDate = Utilities.DD_MM_YY_DATE_FORMATTER.parse(dateString);
                Date today = new Date();
                // A calibration date later than now is rejected; an unparseable date also leaves
                // the flag false.
                if(calibrationDate != null && !calibrationDate.after(today)) {
                    Meter_N_CalibrationDate_verification = true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if(Meter_N_CheckValue_verification && verificationCorrecness && isMeterNSerialNumberVerification && Meter_N_CalibrationDate_verification) {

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
            // Spinner position 0 is the unselected entry, so position n maps to seatList[n-1];
            // the validation above guarantees n > 0.
            CreatingActs.taskItem.setMeterN_Seat_Code(seatList.get(select_spinner_Meter_Seat-1).getReference_ID());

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
            MeterN_Calibration_Date.setText(Utilities.DD_MM_YY_DATE_FORMATTER.format(CreatingActs.taskItem.getMeter_Calibration_Date()));
            MeterN_Year.setText(CreatingActs.taskItem.getMeter_Year().toString());
        }
        //endregion
    }
/**
 * Fragment for the MeterN part of the shared taskItem from CreatingActs. Several MeterN values are
 * derived from the matching Meter values of the same task.
 */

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
                        MeterN_CheckValue_D.setText(taskItem.getMeter_CheckValue_D() != null ? String.valueOf(taskItem.getMeter_CheckValue_D()) : null);
                        break;
                    case "10":
                        E_N_CL.setVisibility(View.VISIBLE);
                        MeterN_CheckValue_E.setText(taskItem.getMeter_CheckValue_E() != null ? String.valueOf(taskItem.getMeter_CheckValue_E()) : null);
                        break;
                    case "11":
                        N_N_CL.setVisibility(View.VISIBLE);
                        MeterN_CheckValue_N.setText(taskItem.getMeter_CheckValue_N() != null ? String.valueOf(taskItem.getMeter_CheckValue_N()) : null);
                        break;
                    case "14":
                        D_N_CL.setVisibility(View.VISIBLE);
                        MeterN_CheckValue_D.setText(taskItem.getMeter_CheckValue_D() != null ? String.valueOf(taskItem.getMeter_CheckValue_D()) : null);
                        break;
                    case "13":
                        D_N_CL.setVisibility(View.VISIBLE);
                        TV_D_N.setText(getString(R.string.indications));
                        MeterN_CheckValue_D.setText(taskItem.getMeter_CheckValue_D() != null ? String.valueOf(taskItem.getMeter_CheckValue_D()) : null);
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
/**
 * Fragment part that shows and edits the CTN fields of CreatingActs.taskItem, including the
 * computed transformation coefficient.
 */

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
                CTN_C_Year.setText(CreatingActs.taskItem.getCTN_C_Year().toString());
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
/**
 * Form section for three groups of fields, A, B and C. Each group has an asset model picker, a
 * year, a calibration year and four quarter buttons, and an entry in one group pre-fills the other
 * groups.
 */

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
/**
 * Shows one calibration quarter per CT phase (A, B, C) as a row of four indicator views. The views
 * must be bound before quarter_check_CT runs, and CreatingActs.taskItem must be non-null.
 */

    // Highlights the calibration quarter of each CT phase in green
    private void quarter_check_CT() {

        // The getter returns a boxed value, and switching on null would unbox it and throw a
        // NullPointerException. So a missing quarter skips this phase and leaves its four views as
        // they were.
        if (CreatingActs.taskItem.getCTN_A_Calibration_Quarter() != null) {
            // Only 1 to 4 match a case. Any other value, such as 0 or 5, also leaves the views
            // unchanged and does not clear an earlier highlight.
            switch (CreatingActs.taskItem.getCTN_A_Calibration_Quarter()) {
                case 1:
                    // Each case sets all four backgrounds, not just the green one. This way a
                    // repeat call after the quarter changes leaves exactly one green view per
                    // phase. For example, going from 1 to 3 resets A_1 and greens A_3.
                    quarter_A_1.setBackgroundResource(R.drawable.rounded_corner_green);
                    quarter_A_2.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_A_3.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_A_4.setBackgroundResource(R.drawable.rounded_corner);
                    break;
                case 2:
                    quarter_A_1.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_A_2.setBackgroundResource(R.drawable.rounded_corner_green);
                    quarter_A_3.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_A_4.setBackgroundResource(R.drawable.rounded_corner);
                    break;
                case 3:
                    quarter_A_1.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_A_2.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_A_3.setBackgroundResource(R.drawable.rounded_corner_green);
                    quarter_A_4.setBackgroundResource(R.drawable.rounded_corner);
                    break;
                case 4:
                    quarter_A_1.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_A_2.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_A_3.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_A_4.setBackgroundResource(R.drawable.rounded_corner_green);
                    break;
            }
        }
        // Phase B follows the same rules as phase A. Each phase is checked on its own, so a null
        // in one does not stop the others.
        if (CreatingActs.taskItem.getCTN_B_Calibration_Quarter() != null) {
            switch (CreatingActs.taskItem.getCTN_B_Calibration_Quarter()) {
                case 1:
                    quarter_B_1.setBackgroundResource(R.drawable.rounded_corner_green);
                    quarter_B_2.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_B_3.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_B_4.setBackgroundResource(R.drawable.rounded_corner);
                    break;
                case 2:
                    quarter_B_1.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_B_2.setBackgroundResource(R.drawable.rounded_corner_green);
                    quarter_B_3.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_B_4.setBackgroundResource(R.drawable.rounded_corner);
                    break;
                case 3:
                    quarter_B_1.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_B_2.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_B_3.setBackgroundResource(R.drawable.rounded_corner_green);
                    quarter_B_4.setBackgroundResource(R.drawable.rounded_corner);
                    break;
                case 4:
                    quarter_B_1.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_B_2.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_B_3.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_B_4.setBackgroundResource(R.drawable.rounded_corner_green);
                    break;
            }
        }
        // Phase C follows the same rules as phases A and B.
        if (CreatingActs.taskItem.getCTN_C_Calibration_Quarter() != null) {
            switch (CreatingActs.taskItem.getCTN_C_Calibration_Quarter()) {
                case 1:
                    quarter_C_1.setBackgroundResource(R.drawable.rounded_corner_green);
                    quarter_C_2.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_C_3.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_C_4.setBackgroundResource(R.drawable.rounded_corner);
                    break;
                case 2:
                    quarter_C_1.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_C_2.setBackgroundResource(R.drawable.rounded_corner_green);
                    quarter_C_3.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_C_4.setBackgroundResource(R.drawable.rounded_corner);
                    break;
                case 3:
                    quarter_C_1.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_C_2.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_C_3.setBackgroundResource(R.drawable.rounded_corner_green);
                    quarter_C_4.setBackgroundResource(R.drawable.rounded_corner);
                    break;
                case 4:
                    quarter_C_1.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_C_2.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_C_3.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_C_4.setBackgroundResource(R.drawable.rounded_corner_green);
                    break;
            }
        }

    }
/**
 * Form for the CTN phases A, B and C and the MeterN section. Input is read from the views, while
 * the data lives in the shared CreatingActs.taskItem and the RequisitionTasks row.
 */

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
                    CTN_C_LL.getVisibility() != View.VISIBLE) {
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

    /**
     * Saves the new VT status for the task. It only writes when every VT field is valid and the CT
     * data allows it. Otherwise it shows one message per failed check, so several messages can
     * appear at once.
     */
    private void save_statusVTN(Ref_Reference reference, List<Ref_Reference> ref_List) {
        int year = Calendar.getInstance().get(Calendar.YEAR);

        // проверка на разрешение сохранения
        boolean bool_check_save =
                !VTN_Serial_Number.getText().toString().isEmpty()
                        && !VTN_Year.getText().toString().isEmpty()
                        && year >= Integer.parseInt(VTN_Year.getText().toString())
                        && Integer.parseInt(VTN_Year.getText().toString()) > year - 12
                        && !VTN_AssetModel_ID.getText().toString().isEmpty()
                        && !VTN_Calibration_Year.getText().toString().isEmpty()
                        && year >= Integer.parseInt(VTN_Calibration_Year.getText().toString())
                        && Integer.parseInt(VTN_Calibration_Year.getText().toString()) > year - 12
                        && CreatingActs.taskItem.getVTN_Calibration_Quarter() != null
                        && CreatingActs.taskItem.getVTN_Calibration_Quarter() != 0
                        && select_VTN_AssetModel_bool
                        && select_spinner_VTN_Primary_Value > 0;

        // Besides valid VT input, saving needs either a CTN status, or both CT serial numbers with
        // no CT operation set.
        if (bool_check_save && (
                        CreatingActs.taskItem.getCTN_Status_ID() != null ||
                                (
                                        CreatingActs.taskItem.getCT_A_Serial_Number() != null
                                                && CreatingActs.taskItem.getCT_C_Serial_Number() != null
                                                && CreatingActs.taskItem.getCT_Operation_ID() == null
                                )

                )
        ) {
            String tableName = "RequisitionTasks";
            ContentValues values = new ContentValues();
            String whereClause = " WorkOrder_ID = ? and RequisitionTask_ID = ? ";
            String[] whereArgs = {
                    String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()),
                    String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())
            };
            // taskItem is updated first and the ContentValues are read back from it, so the
            // in-memory task and the stored row get the same values.
            CreatingActs.taskItem.setVTN_Serial_Number(VTN_Serial_Number.getText().toString());
            CreatingActs.taskItem.setVTN_Year(Integer.parseInt(VTN_Year.getText().toString()));
            // The model is looked up by its display text. The select_VTN_AssetModel_bool check
            // above makes saving depend on a value picked from the list.
            CreatingActs.taskItem.setVTN_AssetModel_ID(AssetModelsRepository.getAssetModel(VTN_AssetModel_ID.getText().toString()).getAssetModel_ID());
            CreatingActs.taskItem.setVTN_Calibration_Year(Integer.parseInt(VTN_Calibration_Year.getText().toString()));

            values.put("VTN_Serial_Number", CreatingActs.taskItem.getVTN_Serial_Number());
            values.put("VTN_Year", CreatingActs.taskItem.getVTN_Year());
            values.put("VTN_AssetModel_ID", CreatingActs.taskItem.getVTN_AssetModel_ID());
            values.put("VTN_Calibration_Year", CreatingActs.taskItem.getVTN_Calibration_Year());
            values.put("VTN_Calibration_Quarter", CreatingActs.taskItem.getVTN_Calibration_Quarter());

            // The spinner position is 1-based, with 0 meaning nothing picked, so position n maps
            // to ref_List index n-1. The chosen entry's description must be numeric text, since it
            // is parsed as the primary value.
            CreatingActs.taskItem.setVTN_Primary_Value(Integer.valueOf(ref_List.get(select_spinner_VTN_Primary_Value - 1).getRef_Description()));
            values.put("VTN_Primary_Value", CreatingActs.taskItem.getVTN_Primary_Value());


            // The status is written in the same update as the VT fields, so the row never has a VT
            // status without its data.
            CreatingActs.taskItem.setVTN_Status_ID(reference.getReference_ID());
            values.put("VTN_Status_ID", CreatingActs.taskItem.getVTN_Status_ID());

            RepositoryHelper.update(
                    tableName, values, whereClause, whereArgs
            );
            showMessage(getString(R.string.status_changed));
            // The fragment is rebuilt so every section reads the updated taskItem.
            reCreateMainFragment();
        } else {
            // This message appears only when no CT data exists at all. It replaces the
            // field-by-field messages below.
            if (CreatingActs.taskItem.getCTN_Status_ID() == null &&
                    CreatingActs.taskItem.getCT_A_Serial_Number() == null &&
                    CreatingActs.taskItem.getCT_C_Serial_Number() == null
            ) {
                showMessage(getString(R.string.need_fill_CT));
            } else {
                if (!bool_check_save) {

                    if (VTN_Serial_Number.getText().toString().isEmpty()) {
                        showMessage(
                                    getString(R.string.VT_Serial_Number) + " " + getString(R.string.isEmpty)
                        );
                    }

                    // This is the exact negation of the release-year rule above. The empty check
                    // short-circuits before parsing.
                    if (VTN_Year.getText().toString().isEmpty()
                            || (!VTN_Year.getText().toString().isEmpty()
                                && (year < Integer.parseInt(VTN_Year.getText().toString())
                                || Integer.parseInt(VTN_Year.getText().toString()) <= year - 12))) {
                        showMessage(
                                getString(R.string.year_release_incorrect)
                        );
                    }

                    if (VTN_AssetModel_ID.getText().toString().isEmpty()) {
                        showMessage(
                                getString(R.string.VT_AssetModel) + " " + getString(R.string.isEmpty)
                        );
                    }

                    // Same bounds as the release year, applied to the calibration year.
                    if (VTN_Calibration_Year.getText().toString().isEmpty()
                            || (!VTN_Calibration_Year.getText().toString().isEmpty()
                            && (year < Integer.parseInt(VTN_Calibration_Year.getText().toString())
                            || Integer.parseInt(VTN_Calibration_Year.getText().toString()) <= year - 12))) {
                        showMessage(
                                getString(R.string.year_verification_incorrect)
                        );
                    }

                    if (!select_VTN_AssetModel_bool) {
                        showMessage(
                                getString(R.string.VT_AssetModel) + " " + getString(R.string.not_selected_from_list)
                        );
                    }

                    if (CreatingActs.taskItem.getVTN_Calibration_Quarter() == null) {
                        showMessage(
                                getString(R.string.quarter) + " " + getString(R.string.isEmpty)
                        );
                    }

                    if (select_spinner_VTN_Primary_Value <= 0) {
                        showMessage(
                                getString(R.string.select_VT_Primary_Value)
                        );
                    }

                }
            }
        }

    }

    private void quarter_check_VT(){
        // The switch unboxes the quarter, so a null quarter throws here. A value outside 1..4
        // leaves all four backgrounds as they were.
        switch (CreatingActs.taskItem.getVTN_Calibration_Quarter()) {
            case 1:
                quarter_VT_1.setBackgroundResource(R.drawable.rounded_corner_green);
                quarter_VT_2.setBackgroundResource(R.drawable.rounded_corner);
                quarter_VT_3.setBackgroundResource(R.drawable.rounded_corner);
                quarter_VT_4.setBackgroundResource(R.drawable.rounded_corner);
                break;
            case 2:
                quarter_VT_1.setBackgroundResource(R.drawable.rounded_corner);
                quarter_VT_2.setBackgroundResource(R.drawable.rounded_corner_green);
                quarter_VT_3.setBackgroundResource(R.drawable.rounded_corner);
                quarter_VT_4.setBackgroundResource(R.drawable.rounded_corner);
                break;
            case 3:
                quarter_VT_1.setBackgroundResource(R.drawable.rounded_corner);
                quarter_VT_2.setBackgroundResource(R.drawable.rounded_corner);
                quarter_VT_3.setBackgroundResource(R.drawable.rounded_corner_green);
                quarter_VT_4.setBackgroundResource(R.drawable.rounded_corner);
                break;
            case 4:
                quarter_VT_1.setBackgroundResource(R.drawable.rounded_corner);
                quarter_VT_2.setBackgroundResource(R.drawable.rounded_corner);
                quarter_VT_3.setBackgroundResource(R.drawable.rounded_corner);
                quarter_VT_4.setBackgroundResource(R.drawable.rounded_corner_green);
                break;
        }
    }

    /**
     * Binds the MCSN views and fills them from taskItem, the stored comment and any violation
     * record. The status chooser and violation handlers are wired only when the current MCSN
     * status resolves to a reference.
     */
    private void mcsN() {
        MCSN_Status_ID = view.findViewById(R.id.MCSN_Status_ID);
        MCSN_Status_recyclerView = view.findViewById(R.id.MCSN_Status_recyclerView);

        violation_LL_MCSN = view.findViewById(R.id.violation_LL_MCSN);
        type_violation_MCSN = view.findViewById(R.id.type_violation_MCSN);
        consumer_fault_MCSN = view.findViewById(R.id.consumer_fault_MCSN);
        violation_comment_MCSN = view.findViewById(R.id.violation_comment_MCSN);
        recyclerViewPhoto_MCSN = view.findViewById(R.id.recyclerViewPhoto_MCSN);
        icon_violation_MCSN = view.findViewById(R.id.icon_violation_MCSN);

        // Comments are stored per task under a numeric kind; MCSN_comment (42) is the one shown
        // in this field.
        Comment_MSG comment = CommentsRepository.getComment(CreatingActs.taskItem.getRequisitionTask_ID(), OperationType.MCSN_comment);
        MCSN_comment.setText(comment.getComments());

        Ref_Reference reference = Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getMCSN_Status_ID());
        if (reference != null) {
            MCSN_Status_ID.setText(reference.getRef_Description());
            MCSN_Status_ID.setVisibility(View.VISIBLE);

            // The status is locked when the MCS status equals the default one and no MeterN status
            // is set.
            if (Objects.equals(CreatingActs.taskItem.getMCS_Status_ID(), Ref_ReferenceRepository.getDefault_MCS_Status_ID().getReference_ID())
                    && CreatingActs.taskItem.getMeterN_Status_ID() == null
            ) {
                MCSN_Status_ID.setEnabled(false);
            } else {
                MCSN_Status_ID.setEnabled(true);
            }

            // Ref codes 2 and 3 show the violation panel on a red background. Code 5 is green with
            // no panel, and any other code is red with no panel.
            switch (reference.getRef_Code()) {
                case 2:
                case 3:
                    violation_LL_MCSN.setVisibility(View.VISIBLE);
                    MCSN_Status_ID.setBackgroundResource(R.drawable.rounded_corner_red);

                    // 119 is the operation type for this section. The same value is used for
                    // photos, the ViolationActivity extras, its request code and the violation
                    // delete below.
                    Violation violation = ViolationsRepository.getViolation(CreatingActs.taskItem.getRequisitionTask_ID(),
                            CreatingActs.taskItem.getUser_ID(),
                            119);
                    type_violation_MCSN.setText(violation.ViolationType_Name);
                    if (violation.getIsConsumerGuilt())
                        consumer_fault_MCSN.setText(getString(R.string.yes));
                    else consumer_fault_MCSN.setText(getString(R.string.no));
                    violation_comment_MCSN.setText(violation.getViolation_Description());

                    List<TaskPhoto> listTaskPhoto = PhotoRepository.getListTaskPhoto(
                            CreatingActs.taskItem.getRequisitionTask_ID(),
                            CreatingActs.taskItem.getUser_ID(),
                            119
                    );

                    PhotoAdaper photoAdaper = new PhotoAdaper(listTaskPhoto);
                    recyclerViewPhoto_MCSN.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                    recyclerViewPhoto_MCSN.setAdapter(photoAdaper);
                    // The stored photo row is deleted before the list entry is removed. If the
                    // delete throws, the list and adapter stay unchanged and only the error text
                    // is shown.
                    photoAdaper.setOnItemClickListener(position -> {
                        if (CreatingActs.isReadOnly()) return;
                        try {
                            String tableName1 = "RequisitionTask_Photos";
                            String whereClause1 = "Photo_ID=? ";
                            String[] whereArgs1 = {String.valueOf(listTaskPhoto.get(position).getPhoto_ID())
                            };
                            RepositoryHelper.delete(tableName1, whereClause1, whereArgs1);
                            listTaskPhoto.remove(position);
                            photoAdaper.notifyItemRemoved(position);
                        } catch (Exception e) {
                            showMessage(e.getMessage());
                        }
                    });
                    break;
                case 5:
                    violation_LL_MCSN.setVisibility(View.GONE);
                    MCSN_Status_ID.setBackgroundResource(R.drawable.rounded_corner_green);
                    break;
                default:
                    violation_LL_MCSN.setVisibility(View.GONE);
                    MCSN_Status_ID.setBackgroundResource(R.drawable.rounded_corner_red);
                    break;
            }
            MCSN_Status_ID.setOnClickListener(view -> {
                if (CreatingActs.isReadOnly()) return;
                if (MCSN_Status_recyclerView.getVisibility() == View.VISIBLE) {
                    MCSN_Status_recyclerView.setVisibility(View.GONE);
                } else {
                    MCSN_Status_recyclerView.setVisibility(View.VISIBLE);
                }
            });
            List<Ref_Reference> ref_List_MCSN_Status_ID = new ArrayList<>();
            // The chooser offers only the opposite status under parent 84: code 4 offers code 5,
            // and code 5 offers code 4. Any other code leaves the list empty, so the chooser shows
            // no buttons.
            switch (reference.getRef_Code()) {
                case 4:
                    ref_List_MCSN_Status_ID.add(Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(84, 5));
                    break;
                case 5:
                    ref_List_MCSN_Status_ID.add(Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(84, 4));
                    break;
            }
            ButtonAdapter buttonAdapter = new ButtonAdapter(ref_List_MCSN_Status_ID);
            MCSN_Status_recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            MCSN_Status_recyclerView.setAdapter(buttonAdapter);
            buttonAdapter.setOnItemClickListener(new ButtonAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(final int position) {
                    if (CreatingActs.isReadOnly()) return;
                    // Violation statuses are not saved here. ViolationActivity is started for
                    // them, and its result is delivered to the hosting activity with request code
                    // 119.
                    if (ref_List_MCSN_Status_ID.get(position).getRef_Code() == 2
                            || ref_List_MCSN_Status_ID.get(position).getRef_Code() == 3) {
                        Intent intent = new Intent((Activity) view.getContext(), ViolationActivity.class);
                        intent.putExtra("Ref_References", ref_List_MCSN_Status_ID.get(position));
                        intent.putExtra("Title_Violation", getString(R.string.MCS));
                        intent.putExtra("OperationType_ID", 119);
                        intent.putExtra("Parent_Reference_ID", 93);
                        ((Activity) view.getContext()).startActivityForResult(intent, CreatingActs.REQUEST_CODE_Violation_MCSN);
                    } else {
                        CreatingActs.taskItem.setMCSN_Status_ID(ref_List_MCSN_Status_ID.get(position).getReference_ID());
                        String tableName = "RequisitionTasks";
                        ContentValues values = new ContentValues();
                        String whereClause = " WorkOrder_ID = ? and RequisitionTask_ID = ? ";
                        String[] whereArgs = {
                                String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()),
                                String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())
                        };
                        values.put("MCSN_Status_ID", CreatingActs.taskItem.getMCSN_Status_ID());
                        RepositoryHelper.update(
                                tableName, values, whereClause, whereArgs
                        );
                        // Moving to a non-violation status removes this user's violation rows for
                        // operation 119 on the task.
                        RepositoryHelper.delete("RequisitionTask_Violations",
                                "RequisitionTask_ID=? and User_ID=? and OperationType_ID=?",
                                new String[]{String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID()), String.valueOf(MyApplication.getUser_2().getUser_ID()), String.valueOf(119)});
                        showMessage(
                                getString(R.string.status_changed)
                        );
                        reCreateMainFragment();
                    }
                }
            });
            icon_violation_MCSN.setOnClickListener(view -> {
                if (CreatingActs.isReadOnly()) return;
                // this.view is needed because the lambda parameter named view hides the field.
                Intent intent = new Intent((Activity) this.view.getContext(), ViolationActivity.class);
                intent.putExtra("Ref_References", reference);
                intent.putExtra("Title_Violation", getString(R.string.MCS));
                intent.putExtra("OperationType_ID", 119);
                intent.putExtra("Parent_Reference_ID", 93);
                ((Activity) this.view.getContext()).startActivityForResult(intent, CreatingActs.REQUEST_CODE_Violation_MCSN);
            });
        }

        // In read-only mode the comment field is both disabled and unfocusable. Outside read-only
        // mode it is left as the layout set it.
        if (CreatingActs.isReadOnly()) {
            MCSN_comment.setEnabled(!CreatingActs.isReadOnly());
            MCSN_comment.setFocusable(!CreatingActs.isReadOnly());
        }

    }

    @Override
    public void onStart() {
        // Sections are built in a fixed order: meter, ct, vt, mcs, then meterN, ctN, vtN, mcsN,
        // and finally MCN_Status.
        super.onStart();

        // the first failing step stops the rest; its wrapped error is logged below
        try {
            try {
                meter();
            } catch (Exception e) {
                // The raw error text is shown first, then the step name, so the user can tell
                // which section failed. The rethrow ends the chain, so later sections stay
                // unbuilt.
                Log.e("ACTEH", e.getMessage(), e);
                showMessage(e.getMessage());

                showMessage("meter");
                throw new RuntimeException(e);
            }
            try {
                ct();
            } catch (Exception e) {
                Log.e("ACTEH", e.getMessage(), e);
                showMessage(e.getMessage());

                showMessage("ct");
                throw new RuntimeException(e);
            }
            try {
                vt();
            } catch (Exception e) {
                Log.e("ACTEH", e.getMessage(), e);
                showMessage(e.getMessage());

                showMessage("vt");
                throw new RuntimeException(e);
            }
            try {
                mcs();
            } catch (Exception e) {
                Log.e("ACTEH", e.getMessage(), e);
                showMessage(e.getMessage());

                showMessage("mcs");
                throw new RuntimeException(e);
            }
            try {
                meterN();
            } catch (Exception e) {
                Log.e("ACTEH", e.getMessage(), e);
                showMessage(e.getMessage());

                showMessage("meterN");
                throw new RuntimeException(e);
            }
            try {
                ctN();
            } catch (Exception e) {
                Log.e("ACTEH", e.getMessage(), e);
                showMessage(e.getMessage());

                showMessage("ctN");
                throw new RuntimeException(e);
            }
            try {
                vtN();
            } catch (Exception e) {
                Log.e("ACTEH", e.getMessage(), e);
                showMessage(e.getMessage());

                showMessage("vtN");
                throw new RuntimeException(e);
            }
            try {
                mcsN();
            } catch (Exception e) {
                Log.e("ACTEH", e.getMessage(), e);
                showMessage(e.getMessage());

                showMessage("mcsN");
                throw new RuntimeException(e);
            }
            try {
                MCN_Status();
            } catch (Exception e) {
                Log.e("ACTEH", e.getMessage(), e);
                showMessage(e.getMessage());

                showMessage("MCN_Status");
                throw new RuntimeException(e);
            }
        } catch (Exception e) {
            // The wrapped exception's message is the inner exception's toString, so this second
            // message includes the exception class.
            Log.e("ACTEH", e.getMessage(), e);
            showMessage(e.getMessage());
        }


    }

    private void MCN_Status() {

        final TextView mcnStatus1 = view.findViewById(R.id.MCN_Status_ID_1);
        final TextView mcnStatus2 = view.findViewById(R.id.MCN_Status_ID_2);

        // The first button stands for Ref_Code 2 and the second for Ref_Code 1, both under parent
        // 80. The switch below and both click handlers rely on this pairing.
        final Ref_Reference mcnOK = Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(80, 2);
        final Ref_Reference mcnNO = Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(80, 1);


        Comment_MSG comment = CommentsRepository.getComment(CreatingActs.taskItem.getRequisitionTask_ID(), OperationType.MCN_comment);
        MCN_comment.setText(comment.getComments());

        if (CreatingActs.taskItem.getMCN_Status_ID()!=null) {
            final Ref_Reference currentStatus = Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getMCN_Status_ID());
            // Code 2 marks the first button green and code 1 marks the second red. Any other code
            // leaves the backgrounds from the layout.
            switch (currentStatus.getRef_Code()) {
                case 1:
                    mcnStatus1.setBackgroundResource(R.drawable.rounded_corner);
                    mcnStatus2.setBackgroundResource(R.drawable.rounded_corner_red);
                    break;
                case 2:
                    mcnStatus1.setBackgroundResource(R.drawable.rounded_corner_green);
                    mcnStatus2.setBackgroundResource(R.drawable.rounded_corner);
                    break;
            }
        } else {
            mcnStatus1.setBackgroundResource(R.drawable.rounded_corner);
            mcnStatus2.setBackgroundResource(R.drawable.rounded_corner);
        }

        mcnStatus1.setText(mcnOK.getRef_Description());
        mcnStatus2.setText(mcnNO.getRef_Description());

        mcnStatus1.setEnabled(false);

        // && binds tighter than ||, so this reads as (meter set and no meter operation) or
        // new-meter status set. Only the first button is gated this way; the second stays enabled.
        if (
                CreatingActs.taskItem.getMeter_ID()!=null && CreatingActs.taskItem.getMeter_Operation_ID()==null ||
               CreatingActs.taskItem.getMeterN_Status_ID()!=null)
            mcnStatus1.setEnabled(true);

        mcnStatus1.setOnClickListener(clickedView -> {

            // Read-only acts return before any write, so neither the in-memory task nor the table
            // changes.
            if (CreatingActs.isReadOnly())
                return;

            // While the indications panel is shown, every visible reading field (D, N, E) must be
            // non-empty before the status is saved. A hidden field counts as filled. Only an empty
            // string fails, so whitespace passes.
            if (indications_LL.getVisibility() == View.VISIBLE) {

                boolean isCheckD = true;
                boolean isCheckN = true;
                boolean isCheckE = true;

                if (D_CL.getVisibility() == View.VISIBLE){
                    if (Meter_CheckValue_D.getText().toString().isEmpty()) {
                        isCheckD = false;
                    } else isCheckD = true;
                }
                if (N_CL.getVisibility() == View.VISIBLE){
                    if (Meter_CheckValue_N.getText().toString().isEmpty()) {
                        isCheckN = false;
                    } else isCheckN = true;
                }
                if (E_CL.getVisibility() == View.VISIBLE){
                    if (Meter_CheckValue_E.getText().toString().isEmpty()) {
                        isCheckE = false;
                    } else isCheckE = true;
                }

                if (isCheckD && isCheckN && isCheckE) {
                    final ContentValues cv = new ContentValues();
                    // The in-memory task is updated before the row, so the value written is the
                    // one the rebuilt screen will show.
                    CreatingActs.taskItem.setMCN_Status_ID(mcnOK.getReference_ID());
                    cv.put("MCN_Status_ID", CreatingActs.taskItem.getMCN_Status_ID());
                    // The row is matched on both WorkOrder_ID and RequisitionTask_ID, so only this
                    // task within its work order changes.
                    RepositoryHelper.update("RequisitionTasks", cv,
                            " WorkOrder_ID = ? and RequisitionTask_ID = ? ",
                            new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});

                    showMessage(getString(R.string.status_changed));

                    // The activity is rebuilt so the backgrounds are recomputed from the new
                    // status. Any code after a save in this handler runs before that rebuild.
                    getActivity().recreate();
                }
                else showMessage(getString(R.string.fill_indications));
            }

           else {
                final ContentValues cv = new ContentValues();
                CreatingActs.taskItem.setMCN_Status_ID(mcnOK.getReference_ID());
                cv.put("MCN_Status_ID", CreatingActs.taskItem.getMCN_Status_ID());
                RepositoryHelper.update("RequisitionTasks", cv,
                        " WorkOrder_ID = ? and RequisitionTask_ID = ? ",
                        new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});

                showMessage(getString(R.string.status_changed));

                getActivity().recreate();
            }

        });

        mcnStatus2.setOnClickListener(clickedView -> {

            if (CreatingActs.isReadOnly())
                return;

            if (indications_LL.getVisibility() == View.VISIBLE) {

                boolean isCheckD = true;
                boolean isCheckN = true;
                boolean isCheckE = true;

                if (D_CL.getVisibility() == View.VISIBLE){
                    if (Meter_CheckValue_D.getText().toString().isEmpty()) {
                        isCheckD = false;
                    } else isCheckD = true;
                }
                if (N_CL.getVisibility() == View.VISIBLE){
                    if (Meter_CheckValue_N.getText().toString().isEmpty()) {
                        isCheckN = false;
                    } else isCheckN = true;
                }
                if (E_CL.getVisibility() == View.VISIBLE){
                    if (Meter_CheckValue_E.getText().toString().isEmpty()) {
                        isCheckE = false;
                    } else isCheckE = true;
                }

                if (isCheckD && isCheckN && isCheckE) {
                    final ContentValues cv = new ContentValues();

                    // Same flow as the first button, but it stores the Ref_Code 1 entry.
                    CreatingActs.taskItem.setMCN_Status_ID(mcnNO.getReference_ID());

                    cv.put("MCN_Status_ID", CreatingActs.taskItem.getMCN_Status_ID());

                    RepositoryHelper.update("RequisitionTasks", cv,
                            " WorkOrder_ID = ? and RequisitionTask_ID = ? ",
                            new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()),
                                    String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});

                    showMessage(getString(R.string.status_changed));

                    getActivity().recreate();
                }
                else showMessage(getString(R.string.fill_indications));
            }

                else {
                final ContentValues cv = new ContentValues();

                CreatingActs.taskItem.setMCN_Status_ID(mcnNO.getReference_ID());

                cv.put("MCN_Status_ID", CreatingActs.taskItem.getMCN_Status_ID());

                RepositoryHelper.update("RequisitionTasks", cv,
                        " WorkOrder_ID = ? and RequisitionTask_ID = ? ",
                        new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()),
                                String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});

                showMessage(getString(R.string.status_changed));

                getActivity().recreate();
            }
        });

        // The comment field is only ever locked here. In an editable act its state from the layout
        // is kept.
        if (CreatingActs.isReadOnly()) {
            MCN_comment.setEnabled(!CreatingActs.isReadOnly());
            MCN_comment.setFocusable(!CreatingActs.isReadOnly());

        }
    }

    /**
     * Clears every new-meter field and the MCN status, both on the shared task object and in its
     * RequisitionTasks row. Each setter has a matching putNull, so a column added to one list must
     * be added to the other, or memory and storage drift apart.
     */
    public void isNull_Meter_Operation_ID() {

        final ContentValues cv = new ContentValues();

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
        CreatingActs.taskItem.setMeter_Operation_ID(null);
        CreatingActs.taskItem.setMeter_UnmountCause_ID(null);
        CreatingActs.taskItem.setMeterN_ReadingType_Code(null);
        CreatingActs.taskItem.MeterN_Mode_Code = null;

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
        cv.putNull("Meter_Operation_ID");
        cv.putNull("Meter_UnmountCause_ID");
        cv.putNull("MeterN_Mode_Code");


        // The MCN status is reset together with the meter operation, so a status chosen for the
        // previous operation is not kept.
        CreatingActs.taskItem.setMCN_Status_ID(null);
        cv.putNull("MCN_Status_ID");


        RepositoryHelper.update("RequisitionTasks", cv,
                " WorkOrder_ID = ? and RequisitionTask_ID = ? ",
                new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()),
                        String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});


        // Remove the photos of the operation types 413, 414 and 415
        RepositoryHelper.delete("RequisitionTask_Photos", "OperationType_ID=? ", new String[]{String.valueOf(CreatingActs.REQUEST_CODE_MeterN_CheckValue_D_Photo)});
        RepositoryHelper.delete("RequisitionTask_Photos", "OperationType_ID=? ", new String[]{String.valueOf(CreatingActs.REQUEST_CODE_MeterN_CheckValue_E_Photo)});
        RepositoryHelper.delete("RequisitionTask_Photos", "OperationType_ID=? ", new String[]{String.valueOf(CreatingActs.REQUEST_CODE_MeterN_CheckValue_N_Photo)});



        // This rebuilds the main fragment rather than the whole activity.
        showMessage(getString(R.string.status_changed));

        reCreateMainFragment();
    }

    /**
     * Creates an empty file named "JPEG_" + yyyyMMdd_HHmmss + "_" + a random suffix + ".jpg". The
     * random suffix from createTempFile keeps two shots in the same second apart.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // This is the app-specific pictures folder. If external storage is unavailable it is null,
        // and createTempFile then falls back to the default temp directory.
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        // The path is kept in a static field because later steps read it from CreatingActs, not
        // from the returned File.
        CreatingActs.mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }
/**
 * Fragment for the measuring complex: old-meter readings, removal reasons, and a new meter, CT
 * (phases A, B, C) and VT. check_Fragment decides whether the next fragment may open.
 */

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
/**
 * Fragment whose onPause writes the visible meter check values and the three comments back to
 * CreatingActs.taskItem and the local database.
 */

    @Override
    public void onPause()
    {
    super.onPause();
    // super.onPause runs first, so the base pause still happens in read-only mode while nothing is
    // saved.
    if (CreatingActs.isReadOnly()==true)
    {
        return;
    }
        if (indications_LL.getVisibility() == View.VISIBLE)
        {
            if (D_CL.getVisibility() == View.VISIBLE)
            {
                // An empty field leaves the value already held in taskItem unchanged; it is never
                // cleared. Text that is not a number makes parseDouble throw.
                if (Meter_CheckValue_D.getText().toString().isEmpty() == false) {
                    CreatingActs.taskItem.setMeter_CheckValue_D(Double.parseDouble(Meter_CheckValue_D.getText().toString()));
                }
            }
            if (E_CL.getVisibility() == View.VISIBLE)
            {
                if (Meter_CheckValue_E.getText().toString().isEmpty() == false) {
                    CreatingActs.taskItem.setMeter_CheckValue_E(Double.parseDouble(Meter_CheckValue_E.getText().toString()));
                }
            }
            if (N_CL.getVisibility() == View.VISIBLE)
            {
                if (Meter_CheckValue_N.getText().toString().isEmpty() == false) {
                    CreatingActs.taskItem.setMeter_CheckValue_N(Double.parseDouble(Meter_CheckValue_N.getText().toString()));
                }
            }
            // All three columns are written, so a hidden section's column gets whatever taskItem
            // already holds for it, not a blank.
            ContentValues values = new ContentValues();
            values.put("Meter_CheckValue_D", CreatingActs.taskItem.getMeter_CheckValue_D());
            values.put("Meter_CheckValue_E", CreatingActs.taskItem.getMeter_CheckValue_E());
            values.put("Meter_CheckValue_N", CreatingActs.taskItem.getMeter_CheckValue_N());
            // Matches on both WorkOrder_ID and RequisitionTask_ID, so the update touches only rows
            // carrying this exact pair.
            RepositoryHelper.update("RequisitionTasks",values,
                    " WorkOrder_ID = ? and RequisitionTask_ID = ? ",
                    new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});
        }
        if (LL_Meter_N.getVisibility() == View.VISIBLE)
        {
            // These values go only to taskItem here; the row update above covers only the Meter_
            // columns.
            if (D_N_CL.getVisibility() == View.VISIBLE){
                if (MeterN_CheckValue_D.getText().toString().isEmpty() == false) {
                    CreatingActs.taskItem.setMeterN_CheckValue_D(Double.parseDouble(MeterN_CheckValue_D.getText().toString()));
                }
            }
            if (E_N_CL.getVisibility() == View.VISIBLE)
            {
                if (MeterN_CheckValue_E.getText().toString().isEmpty() == false) {
                    CreatingActs.taskItem.setMeterN_CheckValue_E(Double.parseDouble(MeterN_CheckValue_E.getText().toString()));
                }
            }
            if (N_N_CL.getVisibility() == View.VISIBLE)
            {
                if (MeterN_CheckValue_N.getText().toString().isEmpty() == false) {
                    CreatingActs.taskItem.setMeterN_CheckValue_N(Double.parseDouble(MeterN_CheckValue_N.getText().toString()));
                }
            }

        }
        // Comment operation types: 41, 42 and 43
        if (MCS_comment.getText() != null && MCS_comment.getText().toString().isEmpty() == false)
        {
            // One comment row per task and operation type (41 here): update it if present,
            // otherwise insert. An empty field skips both steps, so an older stored comment stays.
            if (CommentsRepository.isExistComment(CreatingActs.taskItem.getRequisitionTask_ID(), OperationType.MCS_comment))
            {
                ContentValues values = new ContentValues();
                values.put("RequisitionTask_ID", CreatingActs.taskItem.getRequisitionTask_ID());
                // On update the author comes from taskItem; on insert it comes from
                // MyApplication.getUser_2(), so the two paths can record different users.
                values.put("User_ID", CreatingActs.taskItem.getUser_ID());
                values.put("Comments", MCS_comment.getText().toString());
                values.put("OperationType_ID", OperationType.MCS_comment);
                // Date_Create is rewritten on every save, so it holds the time of the last pause,
                // not of first creation.
                values.put("Date_Create", Utilities.ISO_8601_DATE_FORMATTER.format(new Date()));
                // The where clause matches every row with this task and type, so duplicates would
                // all receive the same text.
                RepositoryHelper.update("RequisitionTask_Comments", values,
                        "RequisitionTask_ID=? and OperationType_ID=? ",
                        new String[]{String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID()), String.valueOf(OperationType.MCS_comment)});
            }
            else
            {
                ContentValues values = new ContentValues();
                values.put("RequisitionTask_ID", CreatingActs.taskItem.getRequisitionTask_ID());
                values.put("User_ID", MyApplication.getUser_2().getUser_ID());
                values.put("Comments", MCS_comment.getText().toString());
                values.put("OperationType_ID", OperationType.MCS_comment);
                values.put("Date_Create", Utilities.ISO_8601_DATE_FORMATTER.format(new Date()));
                RepositoryHelper.insert("RequisitionTask_Comments", values);
            }
        }
        // Same update-or-insert pattern as above, for operation type 42.
        if (MCSN_comment.getText() != null && MCSN_comment.getText().toString().isEmpty() == false)
        {
            if (CommentsRepository.isExistComment(CreatingActs.taskItem.getRequisitionTask_ID(), OperationType.MCSN_comment))
            {
                ContentValues values = new ContentValues();
                values.put("RequisitionTask_ID", CreatingActs.taskItem.getRequisitionTask_ID());
                values.put("User_ID", CreatingActs.taskItem.getUser_ID());
                values.put("Comments", MCSN_comment.getText().toString());
                values.put("OperationType_ID", OperationType.MCSN_comment);
                values.put("Date_Create", Utilities.ISO_8601_DATE_FORMATTER.format(new Date()));
                RepositoryHelper.update("RequisitionTask_Comments", values,
                        "RequisitionTask_ID=? and OperationType_ID=? ",
                        new String[]{String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID()), String.valueOf(OperationType.MCSN_comment)});
            }
            else
            {
                ContentValues values = new ContentValues();
                values.put("RequisitionTask_ID", CreatingActs.taskItem.getRequisitionTask_ID());
                values.put("User_ID", MyApplication.getUser_2().getUser_ID());
                values.put("Comments", MCSN_comment.getText().toString());
                values.put("OperationType_ID", OperationType.MCSN_comment);
                values.put("Date_Create", Utilities.ISO_8601_DATE_FORMATTER.format(new Date()));
                RepositoryHelper.insert("RequisitionTask_Comments", values);
            }
        }
        // Same update-or-insert pattern as above, for operation type 43.
        if (MCN_comment.getText() != null && MCN_comment.getText().toString().isEmpty() == false)
        {
            if (CommentsRepository.isExistComment(CreatingActs.taskItem.getRequisitionTask_ID(), OperationType.MCN_comment))
            {
                ContentValues values = new ContentValues();
                values.put("RequisitionTask_ID", CreatingActs.taskItem.getRequisitionTask_ID());
                values.put("User_ID", CreatingActs.taskItem.getUser_ID());
                values.put("Comments", MCN_comment.getText().toString());
                values.put("OperationType_ID", OperationType.MCN_comment);
                values.put("Date_Create", Utilities.ISO_8601_DATE_FORMATTER.format(new Date()));
                RepositoryHelper.update("RequisitionTask_Comments", values,
                        "RequisitionTask_ID=? and OperationType_ID=? ",
                        new String[]{String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID()), String.valueOf(OperationType.MCN_comment)});
            }
            else
            {
                ContentValues values = new ContentValues();
                values.put("RequisitionTask_ID", CreatingActs.taskItem.getRequisitionTask_ID());
                values.put("User_ID", MyApplication.getUser_2().getUser_ID());
                values.put("Comments", MCN_comment.getText().toString());
                values.put("OperationType_ID", OperationType.MCN_comment);
                values.put("Date_Create", Utilities.ISO_8601_DATE_FORMATTER.format(new Date()));
                RepositoryHelper.insert("RequisitionTask_Comments", values);
            }
        }
    }
}
