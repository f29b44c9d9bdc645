package kz.solribex.E_Acts.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.activities.CreatingActs;

/*
 * Declares the views of the measuring complex screen and binds them to their layout ids in onCreateView.
 */
@SuppressWarnings("ALL")
public class Measuring_Complex_Fragment extends BaseFragment{
    /**
     * These fields are null until onCreateView binds them, so code that reads them before the view
     * exists gets null instead of a view.
     */
    LinearLayout AssetModel_LL;
    TextView AssetModel_Name;
    TextView AssetModel_zero;
    TextView Meter_action_btn_1;
    TextView Meter_action_btn_2;
    TextView Meter_action_btn_3;
    TextView Meter_action_btn_4;
    TextView Meter_action_btn_more;
    LinearLayout Meter_action_btn_more_LL;
    LinearLayout Meter_action_ll;
    TextView CT_coefficient;
    TextView VT_coefficient;
    LinearLayout LL_VT_N;
    LinearLayout VT_UnmountCause_LL;
    LinearLayout VT_Operation_LL;
    TextView VT_AssetModel;
    TextView VT_Calibration_Date;
    TextView VT_Operation_ID;
    TextView VT_Status_ID;
    RecyclerView VT_Status_recyclerView;
    TextView VT_UnmountCause_btn;
    RecyclerView VT_UnmountCause_recyclerView;
    TextView VT_Valve;
    RecyclerView Meter_UnmountCause_recyclerView;
    RecyclerView Meter_Status_recyclerView;
    TextView Meter_UnmountCause_btn;
    EditText MCSN_comment;
    LinearLayout CT_UnmountCause_LL;
    LinearLayout CT_Operation_LL;
    TextView CT_A_AssetModel_ID;
    TextView CT_A_Calibration_Date;
    TextView CT_A_Serial_Number;
    TextView CT_A_Status_ID;
    RecyclerView CT_A_Status_ID_recyclerView;
    TextView CT_B_AssetModel_ID;
    TextView CT_B_Calibration_Date;
    TextView CT_B_Serial_Number;
    TextView CT_B_Status_ID;
    RecyclerView CT_B_Status_ID_recyclerView;
    TextView CT_C_AssetModel_ID;
    TextView CT_C_Calibration_Date;
    TextView CT_C_Serial_Number;
    TextView CT_C_Status_ID;
    RecyclerView CT_C_Status_ID_recyclerView;
    TextView CT_Operation_ID;
    TextView CT_UnmountCause_btn;
    TextView CT_Valve;
    TextView consumer_fault_CT_A;
    TextView consumer_fault_CT_B;
    TextView MCS_Status_ID;
    RecyclerView MCS_Status_recyclerView;

    LinearLayout Meter_UnmountCause_LL;
    RecyclerView CT_UnmountCause_recyclerView;
    EditText MeterN_Year;
    EditText MeterN_Serial_Number;
    EditText VTN_Year;
    EditText VTN_Serial_Number;
    EditText Meter_CheckValue_D;
    EditText Meter_CheckValue_E;
    EditText Meter_CheckValue_N;
    TextView TV_D;
    TextView TV_D_N;
    EditText MCS_comment;
    EditText MCN_comment;
    EditText MeterN_Calibration_Num;
    TextView Serial_Number;
    /**
     * Because these are declared as AutoCompleteTextView, the layout must use that class or a
     * subclass for these ids; a plain EditText in the layout fails when the lookup result is cast.
     */
    AutoCompleteTextView MeterN_AssetModel_ID;
    AutoCompleteTextView VTN_AssetModel_ID;
    TextView Meter_Calibration_Date;
    TextView MeterN_Calibration_Date;
    TextView MeterN_Status_ID_1;
    TextView MeterN_Status_ID_2;
    EditText MeterN_CheckValue_D;
    EditText MeterN_CheckValue_E;
    EditText MeterN_CheckValue_N;
    TextView Meter_Mode_Code;
    TextView MeterN_Mode_Code;
    TextView Meter_Seat;
    TextView Meter_Status;
    /**
     * These fields require the matching layout elements to be ConstraintLayout or a subclass; any
     * other container type fails when the lookup result is cast during binding.
     */
    ConstraintLayout D_CL;
    ConstraintLayout E_CL;
    ConstraintLayout N_CL;
    ConstraintLayout D_N_CL;
    ConstraintLayout E_N_CL;
    ConstraintLayout N_N_CL;
    LinearLayout LL_Meter_N;
    LinearLayout by_differentiation_N_LL;
    LinearLayout by_zones_N_LL;
    TextView by_zones, by_zone_3, by_zone_2;
    ImageView CTN_B_LL_imageView;
    LinearLayout LL_CT_N;
    LinearLayout CTN_A_LL;
    LinearLayout CTN_B_LL;
    LinearLayout CTN_C_LL;
    AutoCompleteTextView CTN_A_AssetModel_ID;
    AutoCompleteTextView CTN_B_AssetModel_ID;
    AutoCompleteTextView CTN_C_AssetModel_ID;
    TextView CTN_Secondary_Value_5;
    TextView CTN_Secondary_Value_1;
    TextView CTN_Status_ID_1;
    TextView CTN_Status_ID_2;
    TextView VTN_Status_ID_1;
    TextView VTN_Status_ID_2;
    EditText CTN_B_Serial_Number;
    EditText CTN_B_Year;
    EditText CTN_B_Calibration_Year;
    EditText CTN_A_Serial_Number;
    EditText CTN_A_Year;
    EditText CTN_A_Calibration_Year;
    EditText CTN_C_Serial_Number;
    EditText CTN_C_Year;
    EditText CTN_C_Calibration_Year;
    EditText VTN_Calibration_Year;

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
}
