/*
 * Persists field-work tasks in the local RequisitionTasks table and reads them back as Task
 * objects. addTask flattens a Task into column values for an insert or a full-row update, and
 * updateTask changes only its sort position. getTaskList runs a filtered query for one work order
 * and the current user, then rebuilds each Task column by column, including lookups of asset
 * models. TasksForUpload, TaskUploaded, task_IDs4Check, tasksForClear and clearOldTasks support
 * synchronisation and cleanup: they select task IDs by status, mark a task as uploaded, build a
 * compact status string, and delete finished work orders along with the rows that hang off them.
 */
package kz.solribex.E_Acts.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import kz.solribex.E_Acts.Utilities;
import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.RequisitionItem;
import kz.solribex.E_Acts.entities.StatusFlags;
import kz.solribex.E_Acts.entities.Task;

/**
 * Holds only static methods and no state of its own. Every read and write goes through
 * RepositoryHelper. Most queries are scoped to the user returned by MyApplication.getUser_2(), so
 * a user must be available before these methods are called.
 */
public class TaskRepository {

	/**
	 * Shorthand for inserting a new row. It is the same as calling addTask(task, false).
	 */
	public static void addTask(Task task) {
		addTask(task, false);
	}

	/**
	 * Builds one ContentValues with every column this repository writes, then either inserts it or
	 * overwrites the row whose RequisitionTask_ID matches. Columns that are never put here, such
	 * as Act_Date, the MeterN_ and CTN_ groups, Point_PL_ and Person_ fields, behave differently
	 * by mode. On insert they take the table default. On update they keep their stored value. So
	 * this method can change a task's identity and device data without losing data captured later.
	 */
	public static void addTask(Task task, boolean update) {
		ContentValues contentValues = new ContentValues();

		contentValues.put("WorkOrder_ID", task.getWorkOrder_ID());
		contentValues.put("WorkOrder_Num", task.getWorkOrder_Num());
		// Date-only values are stored as formatted text. An absent date is written with putNull
		// rather than left out, so an update clears a stale date instead of keeping the old value.
		if (task.getWorkOrder_Date() != null)
			contentValues.put("WorkOrder_Date", Utilities.YYYY_MM_DD_DATE_FORMATTER.format(task.getWorkOrder_Date()));
		else
			contentValues.putNull("WorkOrder_Date");

		if (task.getTask_Date() != null)
			contentValues.put("Task_Date", Utilities.YYYY_MM_DD_DATE_FORMATTER.format(task.getTask_Date()));
		else
			contentValues.putNull("Task_Date");

		if (task.getDate_Create() != null)
			contentValues.put("Date_Create", Utilities.YYYY_MM_DD_DATE_FORMATTER.format(task.getDate_Create()));
		else
			contentValues.putNull("Date_Create");

		contentValues.put("RequisitionTask_ID", task.getRequisitionTask_ID());
		// RequisitionTask_Num is read as a public field of Task, not through a getter. getTaskList
		// writes it back the same way.
		contentValues.put("RequisitionTask_Num", task.RequisitionTask_Num);
		contentValues.put("Task_Status_ID", task.getTask_Status_ID());
		// Task_Status_Date is the only date here stored with a time component. tasksForClear
		// depends on it through SQLite's Date() and JulianDay(), which reduce the value to a day.
		if (task.getTask_Status_Date() != null)
			contentValues.put("Task_Status_Date", Utilities.YYYY_MM_DD_DATE_HH_MM_SS_FORMATTER.format(task.getTask_Status_Date()));
		else
			contentValues.putNull("Task_Status_Date");
		contentValues.put("Status_ID", task.getStatus_ID());
		contentValues.put("TaskType_Code", task.getTaskType_Code());

		contentValues.put("Deal_ID", task.getDeal_ID());
		contentValues.put("Deal_Num", task.getDeal_Num());
		contentValues.put("DealType_Code", task.getDealType_Code());
		contentValues.put("Subject_ID", task.getSubject_ID());
		contentValues.put("Subject_Name", task.getSubject_Name());
		contentValues.put("Point_ID", task.getPoint_ID());
		contentValues.put("Point_Name", task.getPoint_Name());
		contentValues.put("Meter_ID", task.getMeter_ID());
		contentValues.put("Serial_Number", task.getSerial_Number());
		// The meter's asset model goes into the column named AssetModel_ID, not
		// Meter_AssetModel_ID. getTaskList reads that column back into setMeter_AssetModel_ID, so
		// both sides must change together.
		contentValues.put("AssetModel_ID", task.getMeter_AssetModel_ID());


		contentValues.put("Meter_Year", task.getMeter_Year());
		contentValues.put("Region", task.Region);
		contentValues.put("District", task.District);
		contentValues.put("Town", task.Town);
		contentValues.put("Street_Name", task.getStreet_Name());
		contentValues.put("House_Number", task.getHouse_Number());
		contentValues.put("Suite_Number", task.getSuite_Number());
		contentValues.put("Comments", task.getComments());
		contentValues.put("Cause_ID", task.getCause_ID());
		contentValues.put("Phones", task.getPhones());
		contentValues.put("Task_Phones", task.getTask_Phones());
		contentValues.put("User_ID", task.getUser_ID());
		contentValues.put("Substation_ID", task.getSubstation_ID());
		contentValues.put("Point_PermittablePower_Value", task.getPoint_PermittablePower_Value());
		contentValues.put("Point_Hours_Count", task.getPoint_Hours_Count());
		contentValues.put("Point_WeekDays", task.getPoint_WeekDays());
		contentValues.put("Point_DisconnectionCause_ID", task.getPoint_DisconnectionCause_ID());
		contentValues.put("Point_DisconnectionPlace_ID", task.getPoint_DisconnectionPlace_ID());
		contentValues.put("BoundaryType_ID", task.getBoundaryType_ID());
		contentValues.put("Point_Status_ID", task.getPoint_Status_ID());
		contentValues.put("Point_Operation_ID", task.getPoint_Operation_ID());
		contentValues.put("Substation_Operation_ID", task.getSubstation_Operation_ID());
		contentValues.put("Substation_Status_ID", task.getSubstation_Status_ID());
		contentValues.put("Substation_Name", task.getSubstation_Name());
		contentValues.put("Bay_Name", task.getBay_Name());
		contentValues.put("SwitchingDeviceType_ID", task.getSwitchingDeviceType_ID());
		contentValues.put("Boundary_Comment", task.getBoundary_Comment());
		contentValues.put("Meter_ReadingType_Code", task.getMeter_ReadingType_Code());

		// Meter_Status_ID is not copied from the task. It is taken from a reference lookup, and
		// only when a meter is attached. With no meter the column is left out, so an update keeps
		// the stored status and an insert gets the default.
		if (task.getMeter_ID() != null)
			contentValues.put("Meter_Status_ID", Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(44, 8).getReference_ID());

		contentValues.put("Meter_Operation_ID", task.getMeter_Operation_ID());
		contentValues.put("Meter_Seat_Code", task.getMeter_Seat_Code());
		contentValues.put("Meter_Mode_Code", task.getMeter_Mode_Code());

		if (task.getMeter_Calibration_Date() != null)
			contentValues.put("Meter_Calibration_Date", Utilities.YYYY_MM_DD_DATE_FORMATTER.format(task.getMeter_Calibration_Date()));
		else
			contentValues.putNull("Meter_Calibration_Date");

		contentValues.put("CT_Primary_Value", task.getCT_Primary_Value());
		contentValues.put("CT_Secondary_Value", task.getCT_Secondary_Value());
		contentValues.put("CT_A_ID", task.getCT_A_ID());
		contentValues.put("CT_B_ID", task.getCT_B_ID());
		contentValues.put("CT_C_ID", task.getCT_C_ID());

		// The three current-transformer phases and the VT each get the same looked-up status, but
		// only if that device's ID is set. For example, a task with CT_A_ID and CT_C_ID but no
		// CT_B_ID writes CT_A_Status_ID and CT_C_Status_ID and leaves CT_B_Status_ID untouched.
		if (task.getCT_A_ID() != null)
			contentValues.put("CT_A_Status_ID", Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(61, 4).getReference_ID());
		if (task.getCT_B_ID() != null)
			contentValues.put("CT_B_Status_ID", Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(61, 4).getReference_ID());
		if (task.getCT_C_ID() != null)
			contentValues.put("CT_C_Status_ID", Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(61, 4).getReference_ID());
		if (task.getVT_ID() != null)
			contentValues.put("VT_Status_ID", Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(61, 4).getReference_ID());

		contentValues.put("CT_A_Serial_Number", task.getCT_A_Serial_Number());
		contentValues.put("CT_B_Serial_Number", task.getCT_B_Serial_Number());
		contentValues.put("CT_C_Serial_Number", task.getCT_C_Serial_Number());

		contentValues.put("CT_A_AssetModel_ID", task.getCT_A_AssetModel_ID());
		contentValues.put("CT_B_AssetModel_ID", task.getCT_B_AssetModel_ID());
		contentValues.put("CT_C_AssetModel_ID", task.getCT_C_AssetModel_ID());

		if (task.getCT_A_Calibration_Date() != null)
			contentValues.put("CT_A_Calibration_Date", Utilities.YYYY_MM_DD_DATE_FORMATTER.format(task.getCT_A_Calibration_Date()));
		else
			contentValues.putNull("CT_A_Calibration_Date");

		if (task.getCT_B_Calibration_Date() != null)
			contentValues.put("CT_B_Calibration_Date", Utilities.YYYY_MM_DD_DATE_FORMATTER.format(task.getCT_B_Calibration_Date()));
		else
			contentValues.putNull("CT_B_Calibration_Date");

		if (task.getCT_C_Calibration_Date() != null)
			contentValues.put("CT_C_Calibration_Date", Utilities.YYYY_MM_DD_DATE_FORMATTER.format(task.getCT_C_Calibration_Date()));
		else
			contentValues.putNull("CT_C_Calibration_Date");

		contentValues.put("VT_ID", task.getVT_ID());
		contentValues.put("VT_Serial_Number", task.getVT_Serial_Number());
		contentValues.put("VT_Primary_Value", task.getVT_Primary_Value());
		contentValues.put("VT_Secondary_Value", task.getVT_Secondary_Value());
		contentValues.put("VT_AssetModel_ID", task.getVT_AssetModel_ID());

		if (task.getVT_Calibration_Date() != null)
			contentValues.put("VT_Calibration_Date", Utilities.YYYY_MM_DD_DATE_FORMATTER.format(task.getVT_Calibration_Date()));
		else
			contentValues.putNull("VT_Calibration_Date");

		// Unlike the device statuses above, MCS_Status_ID and MCSN_Status_ID are set from the
		// lookup on every call, so an update with update=true resets both columns.
		contentValues.put("MCS_Status_ID", Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(84, 5).getReference_ID());
		contentValues.put("MCSN_Status_ID", Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(84, 5).getReference_ID());

		contentValues.put("Sort_Num", task.getSort_Num());

		// The update matches on RequisitionTask_ID alone, without User_ID or WorkOrder_ID. With
		// update=false, a row that already has the same key is handled however
		// RepositoryHelper.insert deals with insert failures.
		if (update)
			RepositoryHelper.update("RequisitionTasks", contentValues, "RequisitionTask_ID=?", new String[]{String.valueOf(task.getRequisitionTask_ID())});
		else
			RepositoryHelper.insert("RequisitionTasks", contentValues);
	}

	/**
	 * Writes only Sort_Num for the row with this RequisitionTask_ID. It is the light-weight way to
	 * store a new order without rewriting every column, as addTask with update=true would.
	 */
	public static void updateTask(Task task) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("Sort_Num", task.getSort_Num());
		RepositoryHelper.update("RequisitionTasks", contentValues, "RequisitionTask_ID=?", new String[]{String.valueOf(task.getRequisitionTask_ID())});
	}

	/**
	 * Same query without a search filter: tagType and value are null, so only work order, user and
	 * the optional status restrict the rows.
	 */
	public static List<Task> getTaskList(RequisitionItem requisitionItem, Integer status) {
		return getTaskList(requisitionItem, status, null, null);
	}

	/**
	 * Returns the current user's tasks in one work order, ordered by Sort_Num, optionally filtered
	 * by task status and by a substring search. It always returns a list, empty when nothing
	 * matches. Each row becomes a new Task. The work-order fields and User_ID come from the
	 * arguments and the current user, not from the row. Every other field is read from the joined
	 * columns by name.
	 */
	public static List<Task> getTaskList(RequisitionItem requisitionItem, Integer status, Integer tagType, String value) {
		List<Task> result = new ArrayList<Task>();

		// quotes are doubled so the search text stays inside the LIKE literal
		String likeValue = value != null ? value.replace("'", "''") : null;

		// The WHERE clause is assembled from pieces. Status null adds nothing. Any other status
		// adds Task_Status_ID = status, and when status equals StatusFlags.Issued it also requires
		// Status_ID <> 2. tagType 1 searches Deal_Num and tagType 2 searches Serial_Number. Any
		// other tagType adds no search condition. For example, tagType 1 with value 12 adds "AND
		// t.Deal_Num LIKE '%12%'", which matches a deal number such as A-123.
		String sql = "" +
				"SELECT " +
				"   t.*," +

				"   rt.TaskType_Name, " +
				"   rt.TaskType_Name_Kaz" +

				" FROM " +
				"   RequisitionTasks t " +

				"   left join Ref_TaskTypes rt " +
				"       on rt.TaskType_Code = t.TaskType_Code" +

				" WHERE " +
				"   t.WorkOrder_ID = " + String.valueOf(requisitionItem.getWorkOrderId()) + " " +
				"   AND t.User_ID = " + String.valueOf(MyApplication.getUser_2().getUser_ID()) + " " +
				(status != null ? (status.equals(StatusFlags.Issued) ? "   AND" + " t.Status_ID <> " + String.valueOf(2) : "") + "   AND t.Task_Status_ID = " + String.valueOf(status)+ " " : "") +
				(tagType != null && tagType.equals(1) ? "   AND" + " t.Deal_Num LIKE '%" + likeValue + "%' " : "") +
				(tagType != null && tagType.equals(2) ? "   AND" + " t.Serial_Number LIKE '%" + likeValue + "%' " : "") +
				"ORDER by" +
				" t.Sort_Num";


		// No bind arguments are passed, because every value is already inlined in the SQL text.
		Cursor cursor = RepositoryHelper.executeCursor(sql, null);

		// On an empty result moveToFirst returns false, the loop is skipped, and an empty list is
		// returned after the cursor is closed.
		if (cursor.moveToFirst())
		{
			do
			{
				Task item = new Task();
				// The work-order ID, date and number are copied from requisitionItem rather than
				// from the row. Every row already matched requisitionItem's WorkOrderId, so the
				// values agree with the query.
				item.setWorkOrder_ID(requisitionItem.getWorkOrderId());
				item.setWorkOrder_Date(requisitionItem.getWorkOrder_Date());
				item.setWorkOrder_Num(requisitionItem.getWorkOrder_Num());
				item.RequisitionTask_Num = cursor.getString(cursor.getColumnIndex("RequisitionTask_Num"));

				item.setRequisitionTask_ID(cursor.getInt(cursor.getColumnIndex("RequisitionTask_ID")));
				// User_ID is set from the current user, the same value the WHERE clause filtered
				// on.
				item.setUser_ID(MyApplication.getUser_2().getUser_ID());
				// Each date column follows one pattern. SQL NULL becomes null, and text that fails
				// to parse is logged and also becomes null. One malformed date therefore never
				// drops the task or aborts the whole list.
				if (cursor.isNull(cursor.getColumnIndex("Task_Date")))
					item.setTask_Date(null);
				else
					try
					{
						item.setTask_Date(Utilities.YYYY_MM_DD_DATE_FORMATTER.parse(cursor.getString(cursor.getColumnIndex("Task_Date"))));
					}
					catch (Exception ex)
					{
						item.setTask_Date(null);
						Log.e("ACTEH", ex.getMessage(), ex);
					}

				// Act_Date is read here but never written by addTask. Its value comes from
				// whatever else updates the row, and task_IDs4Check treats a non-null Act_Date as
				// "act created".
				if (cursor.isNull(cursor.getColumnIndex("Act_Date")))
					item.setAct_Date(null);
				else
					try
					{
						item.setAct_Date(Utilities.YYYY_MM_DD_DATE_FORMATTER.parse(cursor.getString(cursor.getColumnIndex("Act_Date"))));
					}
					catch (Exception ex)
					{
						item.setAct_Date(null);
						Log.e("ACTEH", ex.getMessage(), ex);
					}
				if (cursor.isNull(cursor.getColumnIndex("Date_Create")))
					item.setDate_Create(null);
				else
					try
					{
						item.setDate_Create(Utilities.YYYY_MM_DD_DATE_FORMATTER.parse(cursor.getString(cursor.getColumnIndex("Date_Create"))));
					}
					catch (Exception ex)
					{
						item.setDate_Create(null);
						Log.e("ACTEH", ex.getMessage(), ex);
					}
				if (cursor.isNull(cursor.getColumnIndex("Task_Status_Date")))
					item.setTask_Status_Date(null);
				else
					try
					{
						// Parsed with the date-and-time formatter, matching how addTask wrote
						// Task_Status_Date.
						item.setTask_Status_Date(Utilities.YYYY_MM_DD_DATE_HH_MM_SS_FORMATTER.parse(cursor.getString(cursor.getColumnIndex("Task_Status_Date"))));
					}
					catch (Exception ex)
					{
						item.setTask_Status_Date(null);
						Log.e("ACTEH", ex.getMessage(), ex);
					}

				// These two are read without a null check. Cursor.getInt returns 0 for SQL NULL,
				// so a missing status arrives as 0 rather than null.
				item.setTask_Status_ID(cursor.getInt(cursor.getColumnIndex("Task_Status_ID")));
				item.setStatus_ID(cursor.getInt(cursor.getColumnIndex("Status_ID")));
				// For nullable integer fields the code checks isNull first, because getInt would
				// turn NULL into 0 and make "unknown" look like code 0.
				if (cursor.isNull(cursor.getColumnIndex("TaskType_Code")))
					item.setTaskType_Code(null);
				else
					item.setTaskType_Code(cursor.getInt(cursor.getColumnIndex("TaskType_Code")));

				// The task-type names come from the LEFT JOIN. A task whose TaskType_Code has no
				// entry in Ref_TaskTypes is still returned, with both names null.
				item.setTaskType_Name(cursor.getString(cursor.getColumnIndex("TaskType_Name")));
				item.setTaskType_Name_Kaz(cursor.getString(cursor.getColumnIndex("TaskType_Name_Kaz")));

				if (cursor.isNull(cursor.getColumnIndex("Deal_ID")))
					item.setDeal_ID(null);
				else
					item.setDeal_ID(cursor.getInt(cursor.getColumnIndex("Deal_ID")));
				item.setDeal_Num(cursor.getString(cursor.getColumnIndex("Deal_Num")));
				if (cursor.isNull(cursor.getColumnIndex("DealType_Code")))
					item.setDealType_Code(null);
				else
					item.setDealType_Code(cursor.getInt(cursor.getColumnIndex("DealType_Code")));
				if (cursor.isNull(cursor.getColumnIndex("Subject_ID")))
					item.setSubject_ID(null);
				else
					item.setSubject_ID(cursor.getInt(cursor.getColumnIndex("Subject_ID")));
				item.setSubject_Name(cursor.getString(cursor.getColumnIndex("Subject_Name")));
				if (cursor.isNull(cursor.getColumnIndex("Point_ID")))
					item.setPoint_ID(null);
				else
					item.setPoint_ID(cursor.getInt(cursor.getColumnIndex("Point_ID")));
				item.setPoint_Name(cursor.getString(cursor.getColumnIndex("Point_Name")));
				if (cursor.isNull(cursor.getColumnIndex("Meter_ID")))
					item.setMeter_ID(null);
				else
					item.setMeter_ID(cursor.getInt(cursor.getColumnIndex("Meter_ID")));
				// Every column named by getColumnIndex must exist in RequisitionTasks or in the
				// joined task-type columns. A missing name gives index -1, which the cursor
				// getters do not accept.
				item.setSerial_Number(cursor.getString(cursor.getColumnIndex("Serial_Number")));

				if (cursor.isNull(cursor.getColumnIndex("AssetModel_ID")))
					item.setMeter_AssetModel_ID(null);
				else
					item.setMeter_AssetModel_ID(cursor.getInt(cursor.getColumnIndex("AssetModel_ID")));

				// When the meter has an asset model, the full model is loaded with a separate
				// query for each row. A long list therefore costs one extra lookup per task and
				// per device that has a model.
				if (item.getMeter_AssetModel_ID() != null)
					item.setMeter_AssetModel(AssetModelsRepository.getAssetModel(item.getMeter_AssetModel_ID()));

				if (cursor.isNull(cursor.getColumnIndex("Meter_Year")))
					item.setMeter_Year(null);
				else
					item.setMeter_Year(cursor.getInt(cursor.getColumnIndex("Meter_Year")));
				item.Region = cursor.getString(cursor.getColumnIndex("Region"));
				item.District = cursor.getString(cursor.getColumnIndex("District"));
				item.Town = cursor.getString(cursor.getColumnIndex("Town"));
				item.setStreet_Name(cursor.getString(cursor.getColumnIndex("Street_Name")));
				item.setHouse_Number(cursor.getString(cursor.getColumnIndex("House_Number")));
				item.setSuite_Number(cursor.getString(cursor.getColumnIndex("Suite_Number")));
				item.setComments(cursor.getString(cursor.getColumnIndex("Comments")));
				if (cursor.isNull(cursor.getColumnIndex("Cause_ID")))
					item.setCause_ID(null);
				else
					item.setCause_ID(cursor.getInt(cursor.getColumnIndex("Cause_ID")));
				item.setPhones(cursor.getString(cursor.getColumnIndex("Phones")));
				item.setTask_Phones(cursor.getString(cursor.getColumnIndex("Task_Phones")));
				if (cursor.isNull(cursor.getColumnIndex("Substation_ID")))
					item.setSubstation_ID(null);
				else
					item.setSubstation_ID(cursor.getInt(cursor.getColumnIndex("Substation_ID")));
				item.setSubstation_Name(cursor.getString(cursor.getColumnIndex("Substation_Name")));
				item.setBay_Name(cursor.getString(cursor.getColumnIndex("Bay_Name")));
				if (cursor.isNull(cursor.getColumnIndex("Substation_Status_ID")))
					item.setSubstation_Status_ID(null);
				else
					item.setSubstation_Status_ID(cursor.getInt(cursor.getColumnIndex("Substation_Status_ID")));
				if (cursor.isNull(cursor.getColumnIndex("Substation_Operation_ID")))
					item.setSubstation_Operation_ID(null);
				else
					item.setSubstation_Operation_ID(cursor.getInt(cursor.getColumnIndex("Substation_Operation_ID")));
				// A null Point_WeekDays becomes 7 and a null Point_Hours_Count becomes 24. The
				// Task never carries null for these two, and the defaults are written back on the
				// next addTask.
				if (cursor.isNull(cursor.getColumnIndex("Point_WeekDays")))
					item.setPoint_WeekDays(7);
				else
					item.setPoint_WeekDays(cursor.getInt(cursor.getColumnIndex("Point_WeekDays")));
				if (cursor.isNull(cursor.getColumnIndex("Point_Hours_Count")))
					item.setPoint_Hours_Count(24);
				else
					item.setPoint_Hours_Count(cursor.getInt(cursor.getColumnIndex("Point_Hours_Count")));
				if (cursor.isNull(cursor.getColumnIndex("Point_Status_ID")))
					item.setPoint_Status_ID(null);
				else
					item.setPoint_Status_ID(cursor.getInt(cursor.getColumnIndex("Point_Status_ID")));
				if (cursor.isNull(cursor.getColumnIndex("Point_Operation_ID")))
					item.setPoint_Operation_ID(null);
				else
					item.setPoint_Operation_ID(cursor.getInt(cursor.getColumnIndex("Point_Operation_ID")));
				if (cursor.isNull(cursor.getColumnIndex("BoundaryType_ID")))
					item.setBoundaryType_ID(null);
				else
					item.setBoundaryType_ID(cursor.getInt(cursor.getColumnIndex("BoundaryType_ID")));
				item.setBoundary_Comment(cursor.getString(cursor.getColumnIndex("Boundary_Comment")));
				if (cursor.isNull(cursor.getColumnIndex("SwitchingDeviceType_ID")))
					item.setSwitchingDeviceType_ID(null);
				else
					item.setSwitchingDeviceType_ID(cursor.getInt(cursor.getColumnIndex("SwitchingDeviceType_ID")));
				if (cursor.isNull(cursor.getColumnIndex("Point_DisconnectionCause_ID")))
					item.setPoint_DisconnectionCause_ID(null);
				else
					item.setPoint_DisconnectionCause_ID(cursor.getInt(cursor.getColumnIndex("Point_DisconnectionCause_ID")));
				if (cursor.isNull(cursor.getColumnIndex("Point_DisconnectionPlace_ID")))
					item.setPoint_DisconnectionPlace_ID(null);
				else
					item.setPoint_DisconnectionPlace_ID(cursor.getInt(cursor.getColumnIndex("Point_DisconnectionPlace_ID")));
				// Permitted power is a real column and is read with getDouble. The null guard
				// keeps "not entered" apart from 0.0.
				if (cursor.isNull(cursor.getColumnIndex("Point_PermittablePower_Value")))
					item.setPoint_PermittablePower_Value(null);
				else
					item.setPoint_PermittablePower_Value(cursor.getDouble(cursor.getColumnIndex("Point_PermittablePower_Value")));
				if (cursor.isNull(cursor.getColumnIndex("Meter_ReadingType_Code")))
					item.setMeter_ReadingType_Code(null);
				else
					item.setMeter_ReadingType_Code(cursor.getString(cursor.getColumnIndex("Meter_ReadingType_Code")));
				if (cursor.isNull(cursor.getColumnIndex("Meter_CheckValue_D")))
					item.setMeter_CheckValue_D(null);
				else
					item.setMeter_CheckValue_D(cursor.getDouble(cursor.getColumnIndex("Meter_CheckValue_D")));
				if (cursor.isNull(cursor.getColumnIndex("Meter_CheckValue_E")))
					item.setMeter_CheckValue_E(null);
				else
					item.setMeter_CheckValue_E(cursor.getDouble(cursor.getColumnIndex("Meter_CheckValue_E")));
				if (cursor.isNull(cursor.getColumnIndex("Meter_CheckValue_N")))
					item.setMeter_CheckValue_N(null);
				else
					item.setMeter_CheckValue_N(cursor.getDouble(cursor.getColumnIndex("Meter_CheckValue_N")));
				if (cursor.isNull(cursor.getColumnIndex("Meter_Status_ID")))
					item.setMeter_Status_ID(null);
				else
					item.setMeter_Status_ID(cursor.getInt(cursor.getColumnIndex("Meter_Status_ID")));
				if (cursor.isNull(cursor.getColumnIndex("Meter_Operation_ID")))
					item.setMeter_Operation_ID(null);
				else
					item.setMeter_Operation_ID(cursor.getInt(cursor.getColumnIndex("Meter_Operation_ID")));
				if (cursor.isNull(cursor.getColumnIndex("Meter_Seat_Code")))
					item.setMeter_Seat_Code(null);
				else
					item.setMeter_Seat_Code(cursor.getInt(cursor.getColumnIndex("Meter_Seat_Code")));
				if (cursor.isNull(cursor.getColumnIndex("Meter_Mode_Code")))
					item.setMeter_Mode_Code(null);
				else
					item.setMeter_Mode_Code(cursor.getInt(cursor.getColumnIndex("Meter_Mode_Code")));

				// MeterN_Mode_Code is assigned only when the column has a value. For NULL the
				// field keeps whatever a new Task starts with, instead of being set to null like
				// its neighbours.
				if (!cursor.isNull(cursor.getColumnIndex("MeterN_Mode_Code")))
					item.MeterN_Mode_Code = cursor.getInt(cursor.getColumnIndex("MeterN_Mode_Code"));

				if (cursor.isNull(cursor.getColumnIndex("Meter_Calibration_Date")))
					item.setMeter_Calibration_Date(null);
				else
					try
					{
						item.setMeter_Calibration_Date(Utilities.YYYY_MM_DD_DATE_FORMATTER.parse(cursor.getString(cursor.getColumnIndex("Meter_Calibration_Date"))));
					}
					catch (Exception ex)
					{
						item.setMeter_Calibration_Date(null);
						Log.e("ACTEH", ex.getMessage(), ex);
					}
				if (cursor.isNull(cursor.getColumnIndex("Meter_UnmountCause_ID")))
					item.setMeter_UnmountCause_ID(null);
				else
					item.setMeter_UnmountCause_ID(cursor.getInt(cursor.getColumnIndex("Meter_UnmountCause_ID")));
				item.setMeterN_Serial_Number(cursor.getString(cursor.getColumnIndex("MeterN_Serial_Number")));
				if (cursor.isNull(cursor.getColumnIndex("MeterN_AssetModel_ID")))
					item.setMeterN_AssetModel_ID(null);
				else
					item.setMeterN_AssetModel_ID(cursor.getInt(cursor.getColumnIndex("MeterN_AssetModel_ID")));

				if (item.getMeterN_AssetModel_ID() != null)
					item.setMeterN_AssetModel(AssetModelsRepository.getAssetModel(item.getMeterN_AssetModel_ID()));

				if (cursor.isNull(cursor.getColumnIndex("MeterN_Year")))
					item.setMeterN_Year(null);
				else
					item.setMeterN_Year(cursor.getInt(cursor.getColumnIndex("MeterN_Year")));
				if (cursor.isNull(cursor.getColumnIndex("MeterN_Seat_Code")))
					item.setMeterN_Seat_Code(null);
				else
					item.setMeterN_Seat_Code(cursor.getInt(cursor.getColumnIndex("MeterN_Seat_Code")));
				if (cursor.isNull(cursor.getColumnIndex("MeterN_Calibration_Date")))
					item.setMeterN_Calibration_Date(null);
				else
					try
					{
						// MeterN_Calibration_Date is parsed with
						// EEE_MMM_dd_HH_mm_ss_zzz_yyyy_DATE_FORMATTER, not the yyyy-MM-dd
						// formatter used for the other calibration dates. The stored text must be
						// in that longer form, or the value is logged and set to null.
						item.setMeterN_Calibration_Date(Utilities.EEE_MMM_dd_HH_mm_ss_zzz_yyyy_DATE_FORMATTER.parse(cursor.getString(cursor.getColumnIndex("MeterN_Calibration_Date"))));
					}
					catch (Exception ex)
					{
						Log.e("ACTEH", ex.getMessage(), ex);
						item.setMeterN_Calibration_Date(null);
					}

				item.setMeterN_Calibration_Num(cursor.getString(cursor.getColumnIndex("MeterN_Calibration_Num")));
				item.setMeterN_ReadingType_Code(cursor.getString(cursor.getColumnIndex("MeterN_ReadingType_Code")));
				if (cursor.isNull(cursor.getColumnIndex("MeterN_CheckValue_D")))
					item.setMeterN_CheckValue_D(null);
				else
					item.setMeterN_CheckValue_D(cursor.getDouble(cursor.getColumnIndex("MeterN_CheckValue_D")));
				if (cursor.isNull(cursor.getColumnIndex("MeterN_CheckValue_E")))
					item.setMeterN_CheckValue_E(null);
				else
					item.setMeterN_CheckValue_E(cursor.getDouble(cursor.getColumnIndex("MeterN_CheckValue_E")));
				if (cursor.isNull(cursor.getColumnIndex("MeterN_CheckValue_N")))
					item.setMeterN_CheckValue_N(null);
				else
					item.setMeterN_CheckValue_N(cursor.getDouble(cursor.getColumnIndex("MeterN_CheckValue_N")));
				if (cursor.isNull(cursor.getColumnIndex("MeterN_Status_ID")))
					item.setMeterN_Status_ID(null);
				else
					item.setMeterN_Status_ID(cursor.getInt(cursor.getColumnIndex("MeterN_Status_ID")));
				if (cursor.isNull(cursor.getColumnIndex("CT_Primary_Value")))
					item.setCT_Primary_Value(null);
				else
					item.setCT_Primary_Value(cursor.getInt(cursor.getColumnIndex("CT_Primary_Value")));
				if (cursor.isNull(cursor.getColumnIndex("CT_Secondary_Value")))
					item.setCT_Secondary_Value(null);
				else
					item.setCT_Secondary_Value(cursor.getInt(cursor.getColumnIndex("CT_Secondary_Value")));
				if (cursor.isNull(cursor.getColumnIndex("CT_A_ID")))
					item.setCT_A_ID(null);
				else
					item.setCT_A_ID(cursor.getInt(cursor.getColumnIndex("CT_A_ID")));
				// For each installed CT phase, the asset model ID and the loaded model are set
				// together inside the else branch. A null ID leaves the model object unset.
				if (cursor.isNull(cursor.getColumnIndex("CT_A_AssetModel_ID")))
					item.setCT_A_AssetModel_ID(null);
				else
				{
					item.setCT_A_AssetModel_ID(cursor.getInt(cursor.getColumnIndex("CT_A_AssetModel_ID")));
					item.setCT_A_AssetModel(AssetModelsRepository.getAssetModel(item.getCT_A_AssetModel_ID()));
				}
				item.setCT_A_Serial_Number(cursor.getString(cursor.getColumnIndex("CT_A_Serial_Number")));
				if (cursor.isNull(cursor.getColumnIndex("CT_A_Status_ID")))
					item.setCT_A_Status_ID(null);
				else
					item.setCT_A_Status_ID(cursor.getInt(cursor.getColumnIndex("CT_A_Status_ID")));
				if (cursor.isNull(cursor.getColumnIndex("CT_Operation_ID")))
					item.setCT_Operation_ID(null);
				else
					item.setCT_Operation_ID(cursor.getInt(cursor.getColumnIndex("CT_Operation_ID")));
				if (cursor.isNull(cursor.getColumnIndex("CT_A_Calibration_Date")))
					item.setCT_A_Calibration_Date(null);
				else
					try
					{
						item.setCT_A_Calibration_Date(Utilities.YYYY_MM_DD_DATE_FORMATTER.parse(cursor.getString(cursor.getColumnIndex("CT_A_Calibration_Date"))));
					}
					catch (Exception ex)
					{
						Log.e("ACTEH", ex.getMessage(), ex);
						item.setCT_A_Calibration_Date(null);
					}
				if (cursor.isNull(cursor.getColumnIndex("CT_Cause_ID")))
					item.setCT_Cause_ID(null);
				else
					item.setCT_Cause_ID(cursor.getInt(cursor.getColumnIndex("CT_Cause_ID")));
				if (cursor.isNull(cursor.getColumnIndex("CT_B_ID")))
					item.setCT_B_ID(null);
				else
					item.setCT_B_ID(cursor.getInt(cursor.getColumnIndex("CT_B_ID")));
				if (cursor.isNull(cursor.getColumnIndex("CT_B_AssetModel_ID")))
					item.setCT_B_AssetModel_ID(null);
				else
				{
					item.setCT_B_AssetModel_ID(cursor.getInt(cursor.getColumnIndex("CT_B_AssetModel_ID")));
					item.setCT_B_AssetModel(AssetModelsRepository.getAssetModel(item.getCT_B_AssetModel_ID()));
				}
				item.setCT_B_Serial_Number(cursor.getString(cursor.getColumnIndex("CT_B_Serial_Number")));
				if (cursor.isNull(cursor.getColumnIndex("CT_B_Status_ID")))
					item.setCT_B_Status_ID(null);
				else
					item.setCT_B_Status_ID(cursor.getInt(cursor.getColumnIndex("CT_B_Status_ID")));
				if (cursor.isNull(cursor.getColumnIndex("CT_B_Calibration_Date")))
					item.setCT_B_Calibration_Date(null);
				else
					try
					{
						item.setCT_B_Calibration_Date(Utilities.YYYY_MM_DD_DATE_FORMATTER.parse(cursor.getString(cursor.getColumnIndex("CT_B_Calibration_Date"))));
					}
					catch (Exception ex)
					{
						Log.e("ACTEH", ex.getMessage(), ex);
						item.setCT_B_Calibration_Date(null);
					}
				if (cursor.isNull(cursor.getColumnIndex("CT_C_ID")))
					item.setCT_C_ID(null);
				else
					item.setCT_C_ID(cursor.getInt(cursor.getColumnIndex("CT_C_ID")));
				if (cursor.isNull(cursor.getColumnIndex("CT_C_AssetModel_ID")))
					item.setCT_C_AssetModel_ID(null);
				else
				{
					item.setCT_C_AssetModel_ID(cursor.getInt(cursor.getColumnIndex("CT_C_AssetModel_ID")));
					item.setCT_C_AssetModel(AssetModelsRepository.getAssetModel(item.getCT_C_AssetModel_ID()));
				}
				item.setCT_C_Serial_Number(cursor.getString(cursor.getColumnIndex("CT_C_Serial_Number")));
				if (cursor.isNull(cursor.getColumnIndex("CT_C_Status_ID")))
					item.setCT_C_Status_ID(null);
				else
					item.setCT_C_Status_ID(cursor.getInt(cursor.getColumnIndex("CT_C_Status_ID")));
				if (cursor.isNull(cursor.getColumnIndex("CT_C_Calibration_Date")))
					item.setCT_C_Calibration_Date(null);
				else
					try
					{
						item.setCT_C_Calibration_Date(Utilities.YYYY_MM_DD_DATE_FORMATTER.parse(cursor.getString(cursor.getColumnIndex("CT_C_Calibration_Date"))));
					}
					catch (Exception ex)
					{
						Log.e("ACTEH", ex.getMessage(), ex);
						item.setCT_C_Calibration_Date(null);
					}
				item.setCTN_A_Serial_Number(cursor.getString(cursor.getColumnIndex("CTN_A_Serial_Number")));
				// For the CTN_ phases only the asset model ID is read. No model object is loaded,
				// unlike the installed CT phases above.
				if (cursor.isNull(cursor.getColumnIndex("CTN_A_AssetModel_ID")))
					item.setCTN_A_AssetModel_ID(null);
				else
					item.setCTN_A_AssetModel_ID(cursor.getInt(cursor.getColumnIndex("CTN_A_AssetModel_ID")));
				if (cursor.isNull(cursor.getColumnIndex("CTN_A_Year")))
					item.setCTN_A_Year(null);
				else
					item.setCTN_A_Year(cursor.getInt(cursor.getColumnIndex("CTN_A_Year")));
				if (cursor.isNull(cursor.getColumnIndex("CTN_A_Calibration_Quarter")))
					item.setCTN_A_Calibration_Quarter(null);
				else
					item.setCTN_A_Calibration_Quarter(cursor.getInt(cursor.getColumnIndex("CTN_A_Calibration_Quarter")));
				if (cursor.isNull(cursor.getColumnIndex("CTN_A_Calibration_Year")))
					item.setCTN_A_Calibration_Year(null);
				else
					item.setCTN_A_Calibration_Year(cursor.getInt(cursor.getColumnIndex("CTN_A_Calibration_Year")));
				item.setCTN_B_Serial_Number(cursor.getString(cursor.getColumnIndex("CTN_B_Serial_Number")));
				if (cursor.isNull(cursor.getColumnIndex("CTN_B_AssetModel_ID")))
					item.setCTN_B_AssetModel_ID(null);
				else
					item.setCTN_B_AssetModel_ID(cursor.getInt(cursor.getColumnIndex("CTN_B_AssetModel_ID")));
				if (cursor.isNull(cursor.getColumnIndex("CTN_B_Year")))
					item.setCTN_B_Year(null);
				else
					item.setCTN_B_Year(cursor.getInt(cursor.getColumnIndex("CTN_B_Year")));
				if (cursor.isNull(cursor.getColumnIndex("CTN_B_Calibration_Quarter")))
					item.setCTN_B_Calibration_Quarter(null);
				else
					item.setCTN_B_Calibration_Quarter(cursor.getInt(cursor.getColumnIndex("CTN_B_Calibration_Quarter")));
				if (cursor.isNull(cursor.getColumnIndex("CTN_B_Calibration_Year")))
					item.setCTN_B_Calibration_Year(null);
				else
					item.setCTN_B_Calibration_Year(cursor.getInt(cursor.getColumnIndex("CTN_B_Calibration_Year")));
				item.setCTN_C_Serial_Number(cursor.getString(cursor.getColumnIndex("CTN_C_Serial_Number")));
				if (cursor.isNull(cursor.getColumnIndex("CTN_C_AssetModel_ID")))
					item.setCTN_C_AssetModel_ID(null);
				else
					item.setCTN_C_AssetModel_ID(cursor.getInt(cursor.getColumnIndex("CTN_C_AssetModel_ID")));
				if (cursor.isNull(cursor.getColumnIndex("CTN_C_Year")))
					item.setCTN_C_Year(null);
				else
					item.setCTN_C_Year(cursor.getInt(cursor.getColumnIndex("CTN_C_Year")));
				if (cursor.isNull(cursor.getColumnIndex("CTN_C_Calibration_Quarter")))
					item.setCTN_C_Calibration_Quarter(null);
				else
					item.setCTN_C_Calibration_Quarter(cursor.getInt(cursor.getColumnIndex("CTN_C_Calibration_Quarter")));
				if (cursor.isNull(cursor.getColumnIndex("CTN_C_Calibration_Year")))
					item.setCTN_C_Calibration_Year(null);
				else
					item.setCTN_C_Calibration_Year(cursor.getInt(cursor.getColumnIndex("CTN_C_Calibration_Year")));
				if (cursor.isNull(cursor.getColumnIndex("CTN_Status_ID")))
					item.setCTN_Status_ID(null);
				else
					item.setCTN_Status_ID(cursor.getInt(cursor.getColumnIndex("CTN_Status_ID")));
				if (cursor.isNull(cursor.getColumnIndex("VTN_Status_ID")))
					item.setVTN_Status_ID(null);
				else
					item.setVTN_Status_ID(cursor.getInt(cursor.getColumnIndex("VTN_Status_ID")));
				if (cursor.isNull(cursor.getColumnIndex("CTN_Primary_Value")))
					item.setCTN_Primary_Value(null);
				else
					item.setCTN_Primary_Value(cursor.getInt(cursor.getColumnIndex("CTN_Primary_Value")));
				if (cursor.isNull(cursor.getColumnIndex("CTN_Secondary_Value")))
					item.setCTN_Secondary_Value(null);
				else
					item.setCTN_Secondary_Value(cursor.getInt(cursor.getColumnIndex("CTN_Secondary_Value")));
				if (cursor.isNull(cursor.getColumnIndex("VT_Primary_Value")))
					item.setVT_Primary_Value(null);
				else
					item.setVT_Primary_Value(cursor.getInt(cursor.getColumnIndex("VT_Primary_Value")));
				if (cursor.isNull(cursor.getColumnIndex("VT_Secondary_Value")))
					item.setVT_Secondary_Value(null);
				else
					item.setVT_Secondary_Value(cursor.getInt(cursor.getColumnIndex("VT_Secondary_Value")));
				if (cursor.isNull(cursor.getColumnIndex("VT_ID")))
					item.setVT_ID(null);
				else
					item.setVT_ID(cursor.getInt(cursor.getColumnIndex("VT_ID")));
				if (cursor.isNull(cursor.getColumnIndex("VT_AssetModel_ID")))
					item.setVT_AssetModel_ID(null);
				else
				{
					item.setVT_AssetModel_ID(cursor.getInt(cursor.getColumnIndex("VT_AssetModel_ID")));
					item.setVT_AssetModel(AssetModelsRepository.getAssetModel(item.getVT_AssetModel_ID()));
				}
				item.setVT_Serial_Number(cursor.getString(cursor.getColumnIndex("VT_Serial_Number")));
				if (cursor.isNull(cursor.getColumnIndex("VT_Status_ID")))
					item.setVT_Status_ID(null);
				else
					item.setVT_Status_ID(cursor.getInt(cursor.getColumnIndex("VT_Status_ID")));
				if (cursor.isNull(cursor.getColumnIndex("VT_Operation_ID")))
					item.setVT_Operation_ID(null);
				else
					item.setVT_Operation_ID(cursor.getInt(cursor.getColumnIndex("VT_Operation_ID")));
				if (cursor.isNull(cursor.getColumnIndex("VT_Calibration_Date")))
					item.setVT_Calibration_Date(null);
				else
					try
					{
						item.setVT_Calibration_Date(Utilities.YYYY_MM_DD_DATE_FORMATTER.parse(cursor.getString(cursor.getColumnIndex("VT_Calibration_Date"))));
					}
					catch (Exception ex)
					{
						Log.e("ACTEH", ex.getMessage(), ex);
						item.setVT_Calibration_Date(null);
					}
				if (cursor.isNull(cursor.getColumnIndex("VT_Cause_ID")))
					item.setVT_Cause_ID(null);
				else
					item.setVT_Cause_ID(cursor.getInt(cursor.getColumnIndex("VT_Cause_ID")));
				item.setVTN_Serial_Number(cursor.getString(cursor.getColumnIndex("VTN_Serial_Number")));
				if (cursor.isNull(cursor.getColumnIndex("VTN_AssetModel_ID")))
					item.setVTN_AssetModel_ID(null);
				else
					item.setVTN_AssetModel_ID(cursor.getInt(cursor.getColumnIndex("VTN_AssetModel_ID")));
				if (cursor.isNull(cursor.getColumnIndex("VTN_Year")))
					item.setVTN_Year(null);
				else
					item.setVTN_Year(cursor.getInt(cursor.getColumnIndex("VTN_Year")));
				if (cursor.isNull(cursor.getColumnIndex("VTN_Calibration_Quarter")))
					item.setVTN_Calibration_Quarter(null);
				else
					item.setVTN_Calibration_Quarter(cursor.getInt(cursor.getColumnIndex("VTN_Calibration_Quarter")));
				// Reads CTN_B_Calibration_Quarter into the same setter as earlier in this row.
				if (cursor.isNull(cursor.getColumnIndex("CTN_B_Calibration_Quarter")))
					item.setCTN_B_Calibration_Quarter(null);
				else
					item.setCTN_B_Calibration_Quarter(cursor.getInt(cursor.getColumnIndex("CTN_B_Calibration_Quarter")));
				if (cursor.isNull(cursor.getColumnIndex("VTN_Calibration_Year")))
					item.setVTN_Calibration_Year(null);
				else
					item.setVTN_Calibration_Year(cursor.getInt(cursor.getColumnIndex("VTN_Calibration_Year")));
				if (cursor.isNull(cursor.getColumnIndex("VTN_Primary_Value")))
					item.setVTN_Primary_Value(null);
				else
					item.setVTN_Primary_Value(cursor.getInt(cursor.getColumnIndex("VTN_Primary_Value")));
				if (cursor.isNull(cursor.getColumnIndex("MCN_Status_ID")))
					item.setMCN_Status_ID(null);
				else
					item.setMCN_Status_ID(cursor.getInt(cursor.getColumnIndex("MCN_Status_ID")));

				// MCS_Status_ID and MCSN_Status_ID have no null guard, so NULL reads as 0. addTask
				// always writes both, which keeps rows created through it non-null.
				item.setMCS_Status_ID(cursor.getInt(cursor.getColumnIndex("MCS_Status_ID")));
				item.setMCSN_Status_ID(cursor.getInt(cursor.getColumnIndex("MCSN_Status_ID")));
				// ---------- for Point
				if (cursor.isNull(cursor.getColumnIndex("Point_PL_Cnt")))
					item.setPoint_PL_Cnt(3);
				else
					item.setPoint_PL_Cnt(cursor.getInt(cursor.getColumnIndex("Point_PL_Cnt")));

				if (cursor.isNull(cursor.getColumnIndex("Point_PL_A")))
					item.setPoint_PL_A(null);
				else
					item.setPoint_PL_A(cursor.getDouble(cursor.getColumnIndex("Point_PL_A")));

				if (cursor.isNull(cursor.getColumnIndex("Point_PL_B")))
					item.setPoint_PL_B(null);
				else
					item.setPoint_PL_B(cursor.getDouble(cursor.getColumnIndex("Point_PL_B")));

				if (cursor.isNull(cursor.getColumnIndex("Point_PL_C")))
					item.setPoint_PL_C(null);
				else
					item.setPoint_PL_C(cursor.getDouble(cursor.getColumnIndex("Point_PL_C")));

				if (cursor.isNull(cursor.getColumnIndex("Point_PL_I")))
					item.setPoint_PL_I(null);
				else
					item.setPoint_PL_I(cursor.getDouble(cursor.getColumnIndex("Point_PL_I")));

				// Point_PL_U and Point_PL_CosF receive fixed defaults, 0.380 and 0.93, when the
				// column is NULL. The Task therefore always holds a number for them.
				if (cursor.isNull(cursor.getColumnIndex("Point_PL_U")))
					item.setPoint_PL_U(0.380);
				else
					item.setPoint_PL_U(cursor.getDouble(cursor.getColumnIndex("Point_PL_U")));

				if (cursor.isNull(cursor.getColumnIndex("Point_PL_CosF")))
					item.setPoint_PL_CosF(0.93);
				else
					item.setPoint_PL_CosF(cursor.getDouble(cursor.getColumnIndex("Point_PL_CosF")));

				// for Person
				item.setPerson_SubjectName(cursor.getString(cursor.getColumnIndex("Person_SubjectName")));

				// Stored integers map to three states. NULL gives null, 1 gives true, and any
				// other value gives false. For example, 0 and 2 both read as false.
				if (cursor.isNull(cursor.getColumnIndex("Person_IsNotAgree")))
					item.setPerson_IsNotAgree(null);
				else
					item.setPerson_IsNotAgree(cursor.getInt(cursor.getColumnIndex("Person_IsNotAgree")) == 1);

				if (cursor.isNull(cursor.getColumnIndex("Person_IsNotPresent")))
					item.setPerson_IsNotPresent(null);
				else
					item.setPerson_IsNotPresent(cursor.getInt(cursor.getColumnIndex("Person_IsNotPresent")) == 1);

				// Sort_Num may be null. ORDER BY t.Sort_Num places NULLs first in SQLite's
				// ascending order, so unsorted tasks appear at the top.
				if (cursor.isNull(cursor.getColumnIndex("Sort_Num")))
					item.setSort_Num(null);
				else
					item.setSort_Num(cursor.getInt(cursor.getColumnIndex("Sort_Num")));
				item.setPoint_MainText(cursor.getString(cursor.getColumnIndex("Point_MainText")));
				item.setPoint_SubText(cursor.getString(cursor.getColumnIndex("Point_SubText")));

				// ---------- Add Task
				result.add(item);
			}
			while (cursor.moveToNext());
		}

		// The cursor is closed only after every row has been copied into Task objects. Nothing
		// returned refers to the cursor.
		cursor.close();

		return result;
	}

	/**
	 * Returns the RequisitionTask_IDs of the current user's tasks in one work order that are ready
	 * to send. A task is ready when its Task_Status_ID is StatusFlags.NoOpportunity or
	 * StatusFlags.Made and its Status_ID is not 2. The list is empty when none match.
	 */
	public static ArrayList<Integer> TasksForUpload(int workOrderId) {
		ArrayList<Integer> result = new ArrayList<Integer>();
		Cursor cursor = null;

		// The two status constants are concatenated into the text, while user and work order are
		// bound as parameters.
		String sql = "" +
				"SELECT " +
				"   RequisitionTask_ID" +
				" FROM " +
				"   RequisitionTasks " +
				" WHERE " +
				"   User_ID = ? " +
				"   and WorkOrder_ID = ? " +
				"   and Status_ID <> 2 " +
				"   and (Task_Status_ID = " + StatusFlags.NoOpportunity + " or Task_Status_ID = " + StatusFlags.Made + ") ";

		// The bind arguments fill the two ? placeholders in order: first User_ID, then
		// WorkOrder_ID.
		cursor = RepositoryHelper.executeCursor(sql, new String[] {
				String.valueOf(MyApplication.getUser_2().getUser_ID()),
						String.valueOf(workOrderId)});

		if (cursor.moveToFirst())
		{
			do
			{
				result.add(cursor.getInt(cursor.getColumnIndex("RequisitionTask_ID")));
			}
			while (cursor.moveToNext());
		}

		cursor.close();

		return result;
	}

	/**
	 * Sets Status_ID to StatusFlags.Uploaded for one task, matched by both work order and task ID.
	 * It does not restrict by User_ID.
	 */
	public static void TaskUploaded(int workOrderId, int requisitionTaskId) {
		ContentValues contentValues = new ContentValues();

		// The key columns are also placed in the values, but with the same numbers used in the
		// WHERE clause. In effect only Status_ID changes.
		contentValues.put("WorkOrder_ID", workOrderId);
		contentValues.put("RequisitionTask_ID", requisitionTaskId);

		contentValues.put("Status_ID", StatusFlags.Uploaded);
		RepositoryHelper.update("RequisitionTasks", contentValues, "WorkOrder_ID = ? and RequisitionTask_ID = ? ",
				new String[]{String.valueOf(workOrderId), String.valueOf(requisitionTaskId)});
	}

	/**
	 * Returns IDs of this user's tasks with Status_ID 2 whose status date falls on an earlier day,
	 * but only when their whole work order qualifies. No row in the same user and work order may
	 * have a Status_ID other than 2 or a null Task_Status_Date. A work order with one task still
	 * open therefore keeps all of its tasks.
	 */
	public static ArrayList<Integer> tasksForClear(int userId) {
		ArrayList<Integer> result = new ArrayList<Integer>();
		Cursor cursor = null;

		// Date() cuts each timestamp to its day, so a status set any time earlier today gives a
		// difference of 0 and is kept, while yesterday gives 1 and qualifies. SQLite evaluates
		// 'now' in UTC, so the day boundary is midnight UTC.
		String sql =
				"SELECT " +
						"   t.RequisitionTask_ID " +
						"FROM " +
						"   RequisitionTasks t " +
						"WHERE " +
						"   t.User_ID = " + String.valueOf(userId) + " " +
						"   and t.Status_ID = 2 " +
						"   and (JulianDay(Date('now')) - JulianDay(Date(t.Task_Status_Date))) > 0 " +
						"   and not exists " +
						"   ( " +
						"      select " +
						"          WorkOrder_ID " +
						"      from " +
						"          RequisitionTasks " +
						"      where " +
						"          User_ID = t.User_ID " +
						"          and WorkOrder_ID = t.WorkOrder_ID " +
						"          and " +
						"          ( " +
						"              Status_ID <> 2 " +
						"              or Task_Status_Date is null " +
						"              or (JulianDay(Date('now')) - JulianDay(Date(t.Task_Status_Date))) = 0" +
						"          ) " +
						"   ) ";

		// The user ID is inlined in the SQL, so no bind arguments are passed.
		cursor = RepositoryHelper.executeCursor(sql, null);

		if (cursor.moveToFirst())
		{
			do
			{
				result.add(cursor.getInt(cursor.getColumnIndex("RequisitionTask_ID")));
			}
			while (cursor.moveToNext());
		}

		cursor.close();

		return result;
	}

	/**
	 * Encodes every task in the table, for all users, as "WorkOrder_ID,RequisitionTask_ID:flag;"
	 * after a leading ";". The flag is 1 when Act_Date is set and 0 otherwise. With no rows the
	 * result is just ";".
	 */
	public static String task_IDs4Check() {
		String result = ";";
		Cursor cursor = null;

		String sql =
				"SELECT " +
						"   t.WorkOrder_ID, t.RequisitionTask_ID, case when Act_Date is null then '0' else '1' end Is_ActCreated " +
						"FROM " +
						"   RequisitionTasks t ";

		cursor = RepositoryHelper.executeCursor(sql, null);

		if (cursor.moveToFirst())
		{
			do
			{
				// Rows are appended in cursor order. For example, work order 10 with task 5 having
				// no act and task 6 having one produces ";10,5:0;10,6:1;". Each entry, including
				// the first, is therefore enclosed by semicolons.
				result = result +
						cursor.getString(cursor.getColumnIndex("WorkOrder_ID")) +
						"," +
						cursor.getString(cursor.getColumnIndex("RequisitionTask_ID")) +
						":" +
						cursor.getString(cursor.getColumnIndex("Is_ActCreated")) +
						";";
			}
			while (cursor.moveToNext());
		}

		cursor.close();

		return result;
	}

	/**
	 * Removes the tasks chosen by tasksForClear for the current user, then drops ActDirections and
	 * WorkOrderEmployees rows that no remaining task references. The ID list is computed once
	 * before any delete runs, so deleting tasks inside the loop does not change which tasks are
	 * removed.
	 */
	public static void clearOldTasks() {
		int userId = MyApplication.getUser_2().getUser_ID();
		ArrayList<Integer> taskIds4Clear = tasksForClear(userId);
		Integer item;
		String sql = "";
		// For each task, the dependent tables are cleared first and the RequisitionTasks row last.
		// Each delete filters on both User_ID and RequisitionTask_ID.
		for (int i = 0; i < taskIds4Clear.size(); i++)
		{
			item = taskIds4Clear.get(i);
			sql = "delete" +
					" from" +
					" RequisitionTask_Seals" +
					" where" +
					" User_ID = " + String.valueOf(userId) +
					" and RequisitionTask_ID = " + item;
			RepositoryHelper.executeNonQuery(sql);

			sql = "delete" +
					" from" +
					" RequisitionTask_Comments" +
					" where" +
					" User_ID = " + String.valueOf(userId) +
					" and RequisitionTask_ID = " + item;
			RepositoryHelper.executeNonQuery(sql);

			sql = "delete" +
					" from" +
					" RequisitionTask_Violations" +
					" where" +
					" User_ID = " + String.valueOf(userId) +
					" and RequisitionTask_ID = " + item;
			RepositoryHelper.executeNonQuery(sql);

			sql = "delete" +
					" from" +
					" RequisitionTask_Photos" +
					" where" +
					" User_ID = " + String.valueOf(userId) +
					" and RequisitionTask_ID = " + item;
			RepositoryHelper.executeNonQuery(sql);

			sql = "delete" +
					" from" +
					" RequisitionTask_CurrentReceivers" +
					" where" +
					" User_ID = " + String.valueOf(userId) +
					" and RequisitionTask_ID = " + item;
			RepositoryHelper.executeNonQuery(sql);

			sql = "delete" +
					" from" +
					" RequisitionTasks" +
					" where" +
					" User_ID = " + String.valueOf(userId) +
					" and RequisitionTask_ID = " + item;
			// The task row itself is deleted after its dependent rows. Any later lookup from those
			// tables back to RequisitionTasks therefore never finds a task without its details.
			RepositoryHelper.executeNonQuery(sql);
		}

		// Runs after the loop so the subquery sees only the tasks that survived. If no tasks
		// remain for the user, all of the user's ActDirections rows with a Point_ID go. If any
		// remaining task has a NULL Point_ID, NOT IN yields no match and nothing is deleted.
		sql = "delete" +
				" from" +
				" ActDirections" +
				" where" +
				" User_ID = " + String.valueOf(userId) +
				" and Point_ID not in (select Point_ID from RequisitionTasks where User_ID = " + String.valueOf(userId) + ")";
		RepositoryHelper.executeNonQuery(sql);

		// Work-order staff rows are kept only while at least one task for that work order remains
		// for this user. The same NOT IN behaviour applies if a remaining task has a NULL
		// WorkOrder_ID.
		sql = "delete" +
				" from" +
				" WorkOrderEmployees" +
				" where" +
				" User_ID = " + String.valueOf(userId) +
				" and WorkOrder_ID not in (select WorkOrder_ID from RequisitionTasks where User_ID = " + String.valueOf(userId) + ")";
		RepositoryHelper.executeNonQuery(sql);
	}
}
