package kz.solribex.E_Acts.activities.utils;
import android.database.Cursor;
import java.util.ArrayList;
import java.util.Date;
import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.Seal;

public class PDF_Generator {

	/**
	 * Violation row used for PDF_Act's single slots, its seal_violations list and
	 * PDF_Seal.Violation. Fields are boxed so a missing value can stay null.
	 */
	public static class PDF_Violation
	{
		public Date Date_Create;
		/**
		 * Boolean, not boolean, so "not recorded" (null) stays distinct from false.
		 */
		public Boolean IsConsumerGuilt;
		public Integer OperationType_ID;
		public Integer RequisitionTask_ID;
		public Integer Seal_ID;
		public String Seal_Number;
		public Integer Status_ID;
		public Integer User_ID;
		public Integer ViolationType_Code;
		public Integer ViolationType_ID;
		public String ViolationType_Name;
		public String Violation_Description;
		public Integer Violation_ID;
	}

	// Fields are filled by column name via RepositoryHelper.setObjectValuesFromCursor
	public static class PDF_Task
	{
		/**
		 * Boxed types let a field stay null. When the task query returns no row, every field here
		 * is null, so check before unboxing.
		 */
		public Date Act_Date;
		public String Bay_Name;
		public Integer CTN_A_AssetModel_ID;
		public String CTN_A_AssetModel_Name;
		public Integer CTN_A_Calibration_Quarter;
		public Integer CTN_A_Calibration_Year;
		public String CTN_A_Serial_Number;
		public Integer CTN_A_Year;
		public Integer CTN_B_AssetModel_ID;
		public String CTN_B_AssetModel_Name;
		public Integer CTN_B_Calibration_Quarter;
		public Integer CTN_B_Calibration_Year;
		public String CTN_B_Serial_Number;
		public Integer CTN_B_Year;
		public Integer CTN_C_AssetModel_ID;
		public String CTN_C_AssetModel_Name;
		public Integer CTN_C_Calibration_Quarter;
		public Integer CTN_C_Calibration_Year;
		public String CTN_C_Serial_Number;
		public Integer CTN_C_Year;
		public Integer CTN_Primary_Value;
		public Integer CTN_Secondary_Value;
		public Integer CTN_Status_Code;
		public Integer CTN_Status_ID;
		public String CTN_Status_Name;
		public String CT_A_AssetModel_Name;
		public Date CT_A_Calibration_Date;
		public Integer CT_A_Calibration_Quarter;
		public Integer CT_A_Calibration_Year;
		public Integer CT_A_ID;
		public String CT_A_Serial_Number;
		public Integer CT_A_Status_Code;
		public String CT_A_Status_Name;
		public String CT_B_AssetModel_Name;
		public Date CT_B_Calibration_Date;
		public Integer CT_B_Calibration_Quarter;
		public Integer CT_B_Calibration_Year;
		public Integer CT_B_ID;
		public String CT_B_Serial_Number;
		public Integer CT_B_Status_Code;
		public String CT_B_Status_Name;
		public String CT_C_AssetModel_Name;
		public Date CT_C_Calibration_Date;
		public Integer CT_C_Calibration_Quarter;
		public Integer CT_C_Calibration_Year;
		public Integer CT_C_ID;
		public String CT_C_Serial_Number;
		public Integer CT_C_Status_Code;
		public String CT_C_Status_Name;
		public Integer CT_Cause_ID;
		public String CT_Cause_Name;
		public Integer CT_Operation_Code;
		public String CT_Operation_Name;
		public Integer CT_Primary_Value;
		public Integer CT_Secondary_Value;
		public Integer Cause_ID;
		public Integer Deal_ID;
		public String Deal_Num;
		public String District;
		public String House_Number;
		public Integer MCN_Status_Code;
		public String MCN_Status_Name;
		public Integer MCSN_Status_Code;
		public String MCSN_Status_Name;
		public Integer MCS_Status_Code;
		public String MCS_Status_Name;
		public Integer MeterN_AssetModel_ID;
		public String MeterN_AssetModel_Name;
		public Date MeterN_Calibration_Date;
		public String MeterN_Calibration_Num;
		public Double MeterN_CheckValue_D;
		public Double MeterN_CheckValue_E;
		public Double MeterN_CheckValue_N;
		public Integer MeterN_LeftDigit_Count;
		public Integer MeterN_Mode_Code;
		public String MeterN_ReadingType_Code;
		public Integer MeterN_RightDigit_Count;
		public Integer MeterN_Seat_Code;
		public String MeterN_Seat_Name;
		public Integer MeterN_Seat_Ref_Code;
		public String MeterN_Serial_Number;
		public Integer MeterN_Status_Code;
		public String MeterN_Status_Name;
		public Integer MeterN_Year;
		public String Meter_AssetModel_Name;
		public Date Meter_Calibration_Date;
		public String Meter_Calibration_Num;
		public String Meter_Cause_Name;
		public Double Meter_CheckValue_D;
		public Double Meter_CheckValue_E;
		public Double Meter_CheckValue_N;
		public Integer Meter_ID;
		public Integer Meter_LeftDigit_Count;
		public Integer Meter_Mode_Code;
		public Integer Meter_Operation_Code;
		public String Meter_Operation_Name;
		public String Meter_ReadingType_Code;
		public Integer Meter_RightDigit_Count;
		public Integer Meter_Seat_Code;
		public String Meter_Seat_Name;
		public Integer Meter_Seat_Ref_Code;
		public Integer Meter_Status_Code;
		public String Meter_Status_Name;
		public Integer Meter_UnmountCause_ID;
		/**
		 * Boolean rather than boolean, so a task where the flag was never set reads null instead
		 * of false.
		 */
		public Boolean Person_IsNotAgree;
		public Boolean Person_IsNotPresent;
		public Integer Point_DisconnectionCause_Code;
		public String Point_DisconnectionCause_Name;
		public Integer Point_DisconnectionPlace_Code;
		public String Point_DisconnectionPlace_Name;
		public Integer Point_Hours_Count;
		public Integer Point_ID;
		public String Point_MainText;
		public String Point_Name;
		public Integer Point_Operation_Code;
		public String Point_Operation_Name;
		public Double Point_PL_A;
		public Double Point_PL_B;
		public Double Point_PL_C;
		public Integer Point_PL_Cnt;
		public Double Point_PL_CosF;
		public Double Point_PL_I;
		public Double Point_PL_U;
		public Integer Point_Status_Code;
		public String Point_Status_Name;
		public String Point_SubText;
		public Integer Point_WeekDays;
		public String Region;
		public Integer RequisitionTask_ID;
		public String RequisitionTask_Num;
		public String Serial_Number;
		public String Street_Name;
		public String Subject_Name;
		public Integer Substation_ID;
		public String Substation_Name;
		public Integer Substation_Operation_Code;
		public Integer Substation_Operation_ID;
		public String Substation_Operation_Name;
		public Integer Substation_Status_Code;
		public Integer Substation_Status_ID;
		public String Substation_Status_Name;
		public String Suite_Number;
		public Date Task_Date;
		public Integer Task_Status_Code;
		public Date Task_Status_Date;
		public Integer Task_Status_ID;
		public String Town;
		public Integer User_ID;
		public Integer VTN_AssetModel_ID;
		public String VTN_AssetModel_Name;
		public Integer VTN_Calibration_Quarter;
		public Integer VTN_Calibration_Year;
		public Integer VTN_Primary_Value;
		public Integer VTN_Secondary_Value;
		public String VTN_Serial_Number;
		public Integer VTN_Status_Code;
		public String VTN_Status_Name;
		public Integer VTN_Year;
		public String VT_AssetModel_Name;
		public Date VT_Calibration_Date;
		public Integer VT_Calibration_Quarter;
		public Integer VT_Calibration_Year;
		public Integer VT_Cause_ID;
		public String VT_Cause_Name;
		public Integer VT_ID;
		public Integer VT_Operation_Code;
		public String VT_Operation_Name;
		public Integer VT_Primary_Value;
		public Integer VT_Secondary_Value;
		public String VT_Serial_Number;
		public Integer VT_Status_Code;
		public String VT_Status_Name;
		public Integer WorkOrder_ID;
	}

	/**
	 * Adds the seat, operation, status and unmount-cause codes and names next to the Seal fields.
	 * Violation can carry the linked PDF_Violation object beside the Violation_ID key.
	 */
	public static class PDF_Seal extends Seal
	{
		public Integer RequisitionTask_ID;
		public Integer SealSeat_ID;
		public String SealSeat_Name;
		public Integer Seal_ID;
		public String Seal_Number;
		public Integer Seal_Operation_Code;
		public Integer Seal_Operation_ID;
		public String Seal_Operation_Name;
		public Integer Seal_Status_Code;
		public Integer Seal_Status_ID;
		public String Seal_Status_Name;
		public Integer Seal_UnmountCause_Code;
		public Integer Seal_UnmountCause_ID;
		public String Seal_UnmountCause_Name;
		public Integer Status_ID;
		public Integer User_ID;
		public PDF_Violation Violation;
		public Integer Violation_ID;
	}

	/**
	 * Current receiver row for one task, held in PDF_Act.curReceivers. Count_Value, Power_Value
	 * and ServiceHours_Count are boxed and may be null.
	 */
	public static class PDF_CurrentReceiver
	{
		public Integer Count_Value;
		public Integer CurrentReceiverType_ID;
		public String CurrentReceiverType_Name;
		public Integer CurrentReceiver_ID;
		public Date Date_Create;
		public Double Power_Value;
		public Integer RequisitionTask_ID;
		public Integer ServiceHours_Count;
		public Integer Status_ID;
		public Integer User_ID;
	}

	/**
	 * One act gathered into a single object. Every field is null until LoadAct runs, and the
	 * single violation slots stay null when the task has none of that kind.
	 */
	public static class PDF_Act
	{
		public PDF_Task task;
		/**
		 * These eight slots each hold at most one violation and may be null, so check before
		 * reading their members.
		 */
		public PDF_Violation point_Violation;
		public PDF_Violation meter_Violation;
		public PDF_Violation CT_A_Violation;
		public PDF_Violation CT_B_Violation;
		public PDF_Violation CT_C_Violation;
		public PDF_Violation VT_Violation;
		public PDF_Violation MCS_Violation;
		public PDF_Violation MCSN_Violation;
		/**
		 * Loaded from req_TaskID alone, without workOrderID or the user filter used by the task
		 * query.
		 */
		public ArrayList<PDF_Seal> seals;
		/**
		 * Read with second argument 112 and kept as the whole list, unlike the single slots above,
		 * which keep only the first element.
		 */
		public ArrayList<PDF_Violation> seal_violations;
		public ArrayList<PDF_Employee> employees;
		public ArrayList<PDF_CurrentReceiver> curReceivers;
		public PDF_Employee person;
		public ArrayList<PDF_ActDirection> actDirections;
		/**
		 * Read with second argument 1 for req_TaskID. The list may be empty.
		 */
		public ArrayList<PDF_Comment> critical_comments;

		/**
		 * Fills every field of this act for the current user. The task row is read first because
		 * employees is loaded with task.WorkOrder_ID from that row, while person and actDirections
		 * use the workOrderID argument. When no task row matched, task.WorkOrder_ID is still null
		 * at that point. The violation, seal, receiver, employee, person, direction and comment
		 * loads all run whether or not a task row was found.
		 */
		public void LoadAct(int workOrderID, int req_TaskID)
		{

			// Task
			task = new PDF_Task();
			// Every alias in this SELECT must match a PDF_Task field name exactly, because values
			// are copied by column name. Renaming only one side leaves that field null.
			// VTN_Secondary_Value is the literal 100, not a table column, so it reads 100 for
			// every task whatever RequisitionTasks holds. Meter_Seat_Code is joined against
			// Ref_References.Reference_ID, so the stored value is a reference ID. Its Ref_Code
			// comes back separately as Meter_Seat_Ref_Code and its description as Meter_Seat_Name.
			// MeterN_Seat_Code works the same way. The meter asset model is found through
			// t.AssetModel_ID, while the CT, VT, CTN, VTN and MeterN models use their own prefixed
			// ID columns. Every lookup is a left join, so a missing reference or model row only
			// nulls its name and code and never drops the task row. The current user ID and both
			// arguments are written into the text as numbers, and no selection arguments are
			// passed.
			String strQuery = "SELECT " +
					"   t.WorkOrder_ID," +
					"   t.RequisitionTask_ID," +
					"   t.RequisitionTask_Num," +
					"   t.User_ID," +
					"   t.Cause_ID," +
					"   t.Task_Date," +
					"   t.Act_Date," +
					"   t.Deal_ID," +
					"   t.Deal_Num," +
					"   t.Subject_Name," +
					"   t.Point_ID," +
					"   t.Point_WeekDays," +
					"   t.Point_Hours_Count," +
					"   t.Point_Name," +
					"   t.Region," +
					"   t.District," +
					"   t.Town," +
					"   t.Street_Name," +
					"   t.House_Number," +
					"   t.Suite_Number," +
					"   t.Substation_ID," +
					"   t.Substation_Name," +
					"   t.Substation_Status_ID," +
					"   su_sr.Ref_Code Substation_Status_Code," +
					"   su_sr.Ref_Description Substation_Status_Name," +
					"   t.Substation_Operation_ID," +
					"   su_or.Ref_Code Substation_Operation_Code," +
					"   su_or.Ref_Description Substation_Operation_Name," +
					"   t.Bay_Name," +
					"   po_sr.Ref_Code Point_Status_Code," +
					"   po_sr.Ref_Description Point_Status_Name," +
					"   po_or.Ref_Code Point_Operation_Code," +
					"   po_or.Ref_Description Point_Operation_Name," +
					"   po_dpr.Ref_Code Point_DisconnectionPlace_Code," +
					"   po_dpr.Ref_Description Point_DisconnectionPlace_Name," +
					"   po_dcr.Ref_Code Point_DisconnectionCause_Code," +
					"   po_dcr.Ref_Description Point_DisconnectionCause_Name," +
					"   t.Meter_ID," +
					"   t.Serial_Number," +
					"   t.Meter_Seat_Code," +
					"   m_sc.Ref_Description Meter_Seat_Name," +
					"   m_sc.Ref_Code Meter_Seat_Ref_Code," +
					"   t.Meter_Mode_Code," +
					"   t.Meter_Calibration_Date," +
					"   t.Meter_Calibration_Num," +
					"   m_as.AssetModel_Name Meter_AssetModel_Name," +
					"   m_as.LeftDigit_Count Meter_LeftDigit_Count," +
					"   m_as.RightDigit_Count Meter_RightDigit_Count," +
					"   t.Meter_ReadingType_Code," +
					"   t.Meter_CheckValue_D," +
					"   t.Meter_CheckValue_E," +
					"   t.Meter_CheckValue_N," +
					"   m_sr.Ref_Description Meter_Status_Name," +
					"   m_sr.Ref_Code Meter_Status_Code," +
					"   m_or.Ref_Description Meter_Operation_Name," +
					"   m_or.Ref_Code Meter_Operation_Code," +
					"   t.Meter_UnmountCause_ID," +
					"   m_uc.Ref_Description Meter_Cause_Name," +
					"   t.CT_Primary_Value," +
					"   t.CT_Secondary_Value," +
					"   ct_or.Ref_Code CT_Operation_Code," +
					"   ct_or.Ref_Description CT_Operation_Name," +
					"   t.CT_Cause_ID," +
					"   ct_cr.Ref_Description CT_Cause_Name," +
					"   t.CT_A_ID," +
					"   t.CT_A_Serial_Number," +
					"   ct_a_as.AssetModel_Name CT_A_AssetModel_Name," +
					"   ct_a_sr.Ref_Description CT_A_Status_Name," +
					"   ct_a_sr.Ref_Code CT_A_Status_Code," +
					"   t.CT_B_ID," +
					"   t.CT_B_Serial_Number," +
					"   ct_b_as.AssetModel_Name CT_B_AssetModel_Name," +
					"   ct_b_sr.Ref_Description CT_B_Status_Name," +
					"   ct_b_sr.Ref_Code CT_B_Status_Code," +
					"   t.CT_C_ID," +
					"   t.CT_C_Serial_Number," +
					"   ct_c_as.AssetModel_Name CT_C_AssetModel_Name," +
					"   ct_c_sr.Ref_Description CT_C_Status_Name," +
					"   ct_c_sr.Ref_Code CT_C_Status_Code," +
					"   t.VT_Primary_Value," +
					"   t.VT_Secondary_Value," +
					"   t.VT_ID," +
					"   t.VT_Serial_Number," +
					"   vt_as.AssetModel_Name VT_AssetModel_Name," +
					"   vt_sr.Ref_Code VT_Status_Code," +
					"   vt_sr.Ref_Description VT_Status_Name," +
					"   vt_or.Ref_Code VT_Operation_Code," +
					"   vt_or.Ref_Description VT_Operation_Name," +
					"   t.VT_Cause_ID," +
					"   vt_cr.Ref_Description VT_Cause_Name," +
					"   t.CTN_Primary_Value," +
					"   t.CTN_Secondary_Value," +
					"   t.CTN_A_Serial_Number," +
					"   t.CTN_Status_ID," +
					"   ctn_sr.Ref_Code CTN_Status_Code," +
					"   ctn_sr.Ref_Description CTN_Status_Name," +
					"   t.CTN_A_AssetModel_ID," +
					"   ctn_a_as.AssetModel_Name CTN_A_AssetModel_Name," +
					"   t.CTN_A_Year," +
					"   t.CTN_A_Calibration_Quarter," +
					"   t.CTN_A_Calibration_Year," +
					"   t.CTN_B_Serial_Number," +
					"   t.CTN_B_AssetModel_ID," +
					"   ctn_b_as.AssetModel_Name CTN_B_AssetModel_Name," +
					"   t.CTN_B_Year," +
					"   t.CTN_B_Calibration_Quarter," +
					"   t.CTN_B_Calibration_Year," +
					"   t.CTN_C_Serial_Number," +
					"   t.CTN_C_AssetModel_ID," +
					"   ctn_c_as.AssetModel_Name CTN_C_AssetModel_Name," +
					"   t.CTN_C_Year," +
					"   t.CTN_C_Calibration_Quarter," +
					"   t.CTN_C_Calibration_Year," +
					"   t.VTN_Primary_Value," +
					"   100 VTN_Secondary_Value," +
					"   t.VTN_Serial_Number," +
					"   t.VTN_AssetModel_ID," +
					"   vtn_as.AssetModel_Name VTN_AssetModel_Name," +
					"   t.VTN_Year," +
					"   t.VTN_Calibration_Quarter," +
					"   t.VTN_Calibration_Year," +
					"   vtn_sr.Ref_Code VTN_Status_Code," +
					"   vtn_sr.Ref_Description VTN_Status_Name," +
					"   t.MeterN_Serial_Number," +
					"   t.MeterN_AssetModel_ID," +
					"   mn_as.AssetModel_Name MeterN_AssetModel_Name," +
					"   mn_as.LeftDigit_Count MeterN_LeftDigit_Count," +
					"   mn_as.RightDigit_Count MeterN_RightDigit_Count," +
					"   t.MeterN_Year," +
					"   t.MeterN_Calibration_Date," +
					"   t.MeterN_Calibration_Num," +
					"   t.MeterN_ReadingType_Code," +
					"   t.MeterN_CheckValue_D," +
					"   t.MeterN_CheckValue_E," +
					"   t.MeterN_CheckValue_N," +
					"   t.MeterN_Seat_Code," +
					"   mn_sc.Ref_Code MeterN_Seat_Ref_Code," +
					"   mn_sc.Ref_Description MeterN_Seat_Name," +
					"   t.MeterN_Mode_Code," +
					"   mn_sr.Ref_Code MeterN_Status_Code," +
					"   mn_sr.Ref_Description MeterN_Status_Name," +
					"   mcs_r.Ref_Code MCS_Status_Code," +
					"   mcs_r.Ref_Description MCS_Status_Name," +
					"   mcsn_r.Ref_Code MCSN_Status_Code," +
					"   mcsn_r.Ref_Description MCSN_Status_Name," +
					"   mcn_r.Ref_Code MCN_Status_Code," +
					"   mcn_r.Ref_Description MCN_Status_Name," +
					"   t.Point_PL_Cnt," +
					"   t.Point_PL_A," +
					"   t.Point_PL_B," +
					"   t.Point_PL_C," +
					"   t.Point_PL_I," +
					"   t.Point_PL_U," +
					"   t.Point_PL_CosF," +
					"   t.Person_IsNotAgree," +
					"   t.Person_IsNotPresent," +
					"   t.Task_Status_ID," +
					"   t.Task_Status_Date," +
					"   t_sr.Ref_Code Task_Status_Code," +
					"   t.Point_MainText," +
					"   t.Point_SubText " +
					"FROM " +
					"   RequisitionTasks t " +
					"   left join Ref_References t_sr " +
					"       on t_sr.Reference_ID = t.Task_Status_ID " +
					"   left join Ref_References su_sr " +
					"       on su_sr.Reference_ID = t.Substation_Status_ID " +
					"   left join Ref_References su_or " +
					"       on su_or.Reference_ID = t.Substation_Operation_ID " +
					"   left join Ref_References po_sr " +
					"       on po_sr.Reference_ID = t.Point_Status_ID " +
					"   left join Ref_References po_or " +
					"       on po_or.Reference_ID = t.Point_Operation_ID " +
					"   left join Ref_References po_dpr " +
					"       on po_dpr.Reference_ID = t.Point_DisconnectionPlace_ID " +
					"   left join Ref_References po_dcr " +
					"       on po_dcr.Reference_ID = t.Point_DisconnectionCause_ID " +
					"   left join AssetModels m_as " +
					"       on m_as.AssetModel_ID = t.AssetModel_ID " +
					"   left join Ref_References m_sr " +
					"       on m_sr.Reference_ID = t.Meter_Status_ID " +
					"   left join Ref_References m_or " +
					"       on m_or.Reference_ID = t.Meter_Operation_ID " +
					"   left join Ref_References m_uc " +
					"       on m_uc.Reference_ID = t.Meter_UnmountCause_ID " +
					"   left join Ref_References m_sc " +
					"       on m_sc.Reference_ID = t.Meter_Seat_Code " +
					"   left join Ref_References ct_or " +
					"       on ct_or.Reference_ID = t.CT_Operation_ID " +
					"   left join Ref_References ct_cr " +
					"       on ct_cr.Reference_ID = t.CT_Cause_ID " +
					"   left join AssetModels ct_a_as " +
					"       on ct_a_as.AssetModel_ID = t.CT_A_AssetModel_ID " +
					"   left join Ref_References ct_a_sr " +
					"       on ct_a_sr.Reference_ID = t.CT_A_Status_ID " +
					"   left join AssetModels ct_b_as " +
					"       on ct_b_as.AssetModel_ID = t.CT_B_AssetModel_ID " +
					"   left join Ref_References ct_b_sr " +
					"       on ct_b_sr.Reference_ID = t.CT_B_Status_ID " +
					"   left join AssetModels ct_c_as " +
					"       on ct_c_as.AssetModel_ID = t.CT_C_AssetModel_ID " +
					"   left join Ref_References ct_c_sr " +
					"       on ct_c_sr.Reference_ID = t.CT_C_Status_ID " +
					"   left join AssetModels vt_as " +
					"       on vt_as.AssetModel_ID = t.VT_AssetModel_ID " +
					"   left join Ref_References vt_sr " +
					"       on vt_sr.Reference_ID = t.VT_Status_ID " +
					"   left join Ref_References vt_or " +
					"       on vt_or.Reference_ID = t.VT_Operation_ID " +
					"   left join Ref_References vt_cr " +
					"       on vt_cr.Reference_ID = t.VT_Cause_ID " +
					"   left join Ref_References ctn_sr " +
					"       on ctn_sr.Reference_ID = t.CTN_Status_ID " +
					"   left join AssetModels ctn_a_as " +
					"       on ctn_a_as.AssetModel_ID = t.CTN_A_AssetModel_ID " +
					"   left join AssetModels ctn_b_as " +
					"       on ctn_b_as.AssetModel_ID = t.CTN_B_AssetModel_ID " +
					"   left join AssetModels ctn_c_as " +
					"       on ctn_c_as.AssetModel_ID = t.CTN_C_AssetModel_ID " +
					"   left join AssetModels vtn_as " +
					"       on vtn_as.AssetModel_ID = t.VTN_AssetModel_ID " +
					"   left join Ref_References vtn_sr " +
					"       on vtn_sr.Reference_ID = t.VTN_Status_ID " +
					"   left join AssetModels mn_as " +
					"       on mn_as.AssetModel_ID = t.MeterN_AssetModel_ID " +
					"   left join Ref_References mn_sc " +
					"       on mn_sc.Reference_ID = t.MeterN_Seat_Code " +
					"   left join Ref_References mn_sr " +
					"       on mn_sr.Reference_ID = t.MeterN_Status_ID " +
					"   left join Ref_References mcs_r " +
					"       on mcs_r.Reference_ID = t.MCS_Status_ID " +
					"   left join Ref_References mcsn_r " +
					"       on mcsn_r.Reference_ID = t.MCSN_Status_ID " +
					"   left join Ref_References mcn_r " +
					"       on mcn_r.Reference_ID = t.MCN_Status_ID " +
					"WHERE " +
					"   t.User_ID = " + String.valueOf(MyApplication.getUser_2().getUser_ID()) + " " +
					"   and t.WorkOrder_ID = " + String.valueOf(workOrderID) + " " +
					"   and t.RequisitionTask_ID = " + String.valueOf(req_TaskID) + " ";

			// A null cursor is skipped, leaving task with every field null, as when no row
			// matches.
			Cursor cursor = RepositoryHelper.executeCursor(strQuery, null);
			if (cursor != null)
			{
				// Only the first row is copied. With no match, task stays a fresh PDF_Task whose
				// fields are all null.
				if (cursor.moveToFirst())
					RepositoryHelper.setObjectValuesFromCursor(PDF_Task.class, task, cursor);
				// Closed whether or not a row was found.
				cursor.close();
			}

			// point_Violation
			point_Violation = null;
			// Each single violation slot is reset to null before loading, so a reused PDF_Act
			// never keeps the previous task's value. Each slot then takes only element 0, and
			// further violations read with the same second argument are dropped. size() is called
			// without a null check, so loadAct_Violations must return an empty list, not null,
			// when nothing matches. Each slot uses its own second argument; keep each number
			// paired with its field when editing.
			ArrayList<PDF_Violation> arr_point_Violation = loadAct_Violations(req_TaskID, 111);
			if (arr_point_Violation.size() > 0)
				point_Violation = arr_point_Violation.get(0);
			// meter_Violation
			meter_Violation = null;
			ArrayList<PDF_Violation> arr_meter_Violation = loadAct_Violations(req_TaskID, 113);
			if (arr_meter_Violation.size() > 0)
				meter_Violation = arr_meter_Violation.get(0);
			// CT_A_Violation
			CT_A_Violation = null;
			ArrayList<PDF_Violation> arr_CT_A_Violation = loadAct_Violations(req_TaskID, 114);
			if (arr_CT_A_Violation.size() > 0)
				CT_A_Violation = arr_CT_A_Violation.get(0);
			// CT_B_Violation
			CT_B_Violation = null;
			ArrayList<PDF_Violation> arr_CT_B_Violation = loadAct_Violations(req_TaskID, 115);
			if (arr_CT_B_Violation.size() > 0)
				CT_B_Violation = arr_CT_B_Violation.get(0);
			// CT_C_Violation
			CT_C_Violation = null;
			ArrayList<PDF_Violation> arr_CT_C_Violation = loadAct_Violations(req_TaskID, 116);
			if (arr_CT_C_Violation.size() > 0)
				CT_C_Violation = arr_CT_C_Violation.get(0);
			// VT_Violation
			VT_Violation = null;
			ArrayList<PDF_Violation> arr_VT_Violation = loadAct_Violations(req_TaskID, 117);
			if (arr_VT_Violation.size() > 0)
				VT_Violation = arr_VT_Violation.get(0);

			// MCS_Violation
			MCS_Violation = null;
			ArrayList<PDF_Violation> arr_MCS_Violation = loadAct_Violations(req_TaskID, 118);
			if (arr_MCS_Violation.size() > 0)
				MCS_Violation = arr_MCS_Violation.get(0);

			// MCSN_Violation
			MCSN_Violation = null;
			ArrayList<PDF_Violation> arr_MCSN_Violation = loadAct_Violations(req_TaskID, 119);
			if (arr_MCSN_Violation.size() > 0)
				MCSN_Violation = arr_MCSN_Violation.get(0);

			// seals
			seals = loadAct_Seals(req_TaskID);
			// seal_violations
			seal_violations = loadAct_Violations(req_TaskID, 112);
			// curReceivers
			curReceivers = loadAct_CurrentReceivers(req_TaskID);
			// employees
			employees = loadAct_Employees(task.WorkOrder_ID, req_TaskID);
			// person
			person = loadAct_Person(workOrderID, req_TaskID);

			// actDirections
			actDirections = loadAct_ActDirections(workOrderID, req_TaskID);
			// critical_comments
			critical_comments = loadAct_Comments(req_TaskID, 1);
		}
	}
}
