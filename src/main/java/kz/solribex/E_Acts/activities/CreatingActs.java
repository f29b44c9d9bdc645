/*
 * Runs the screen where a field worker fills in an act for one task, with the task, the two shown
 * fragments and the photo path kept in static fields. Other code calls setTaskItem with the chosen
 * task before starting the screen; for an editable task it resets statuses and, for a new act,
 * fills defaults and writes them to RequisitionTasks. onCreate fills the header from that task,
 * onStart puts the title and main fragments in place, and onActivityResult stores status changes
 * and photos, then recreates the screen so it redraws from the updated task. Leaving the screen
 * saves the main fragment's input and reloads the work order.
 */
package kz.solribex.E_Acts.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.Settings;
import kz.solribex.E_Acts.Utilities;
import kz.solribex.E_Acts.activities.fragments.DetailsAct_Fragment;
import kz.solribex.E_Acts.activities.fragments.OnOff_Fragment;
import kz.solribex.E_Acts.activities.utils.dialog.CommentsDialogFragment;
import kz.solribex.E_Acts.activities.utils.fragment.CreatiingActs_Title_1_Fragment;
import kz.solribex.E_Acts.activities.utils.fragment.CreatiingActs_Title_2_Fragment;
import kz.solribex.E_Acts.async.core.EmployeeReloadTask;
import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.db.ActDirectionRepositoty;
import kz.solribex.E_Acts.db.CommentsRepository;
import kz.solribex.E_Acts.db.Ref_ReferenceRepository;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.ActDirections;
import kz.solribex.E_Acts.entities.OperationType;
import kz.solribex.E_Acts.entities.RequisitionItem;
import kz.solribex.E_Acts.entities.StatusFlags;
import kz.solribex.E_Acts.entities.Task;
import kz.solribex.E_Acts.services.PhotoService;

/**
 * Keeps its working state in static fields so fragments and other screens can read and set it
 * without a reference to the activity; taskItem, fragmentTitle and fragmentMain must be set before
 * the activity starts, because onCreate and onStart use them without null checks.
 */
public class CreatingActs extends BaseActivity {
    public static Task taskItem;                                                // это задание
    public static Fragment fragmentTitle;                                       // это fragmentTitle
    public static Fragment fragmentMain;                                        // это fragmentMain
    public static ScrollView main_ScrollView;                                   // это scroll
    /**
     * Must hold the camera output path before a photo request code returns; the photo branches of
     * onActivityResult read it and saveImageToDatabase deletes that file.
     */
    public static String mCurrentPhotoPath;                                     // тут сохраняется название фото файла

    public static boolean nextFragment = true;
    public static boolean is_fragment_error_message = false;                    // переменная для проверки все ли "все auto Fragment'ы" пришли, чтобы их одновременно отобразить
    public static boolean actDirections_bool = false;                           // для отключения Next кнопки, переменная для Фрагмента "Дополнительно"
    /**
     * Set at the end of onCreate to true only when the task has an MCN status and
     * check_actDirection found every act direction filled.
     */
    public static boolean SignatureResolution = false;                          // отключение кнопки, под условием true, возможность подписать риск

    /**
     * View references found in onCreate; the listeners attached in onResume use them.
     */
    RadioButton radioButton1;
    RadioButton radioButton2;
    ImageView critical_message;
    ImageView comments;
    RadioGroup radioGroup;

    /**
     * Request codes tell results apart in onActivityResult; every Violation result is expected to
     * carry an int extra named Status_ID.
     */
    public static final int REQUEST_CODE_Person_Signature = 1010;
    public static final int REQUEST_CODE_PDF_Source_File = 1001;
    public static final int REQUEST_CODE_Signature_File = 1002;
    public static final int REQUEST_CODE_Violation_Point = 111;                 // изменение состояния объекта потребления
    public static final int REQUEST_CODE_Violation_Meter = 113;                 // изменение состояния средства учета
    public static final int REQUEST_CODE_ViolationSeal = 112;                   // изменение состояния пломбы
    public static final int REQUEST_CODE_Violation_CT_A = 114;                  // изменение параметра A трансформатора тока
    public static final int REQUEST_CODE_Violation_CT_B = 115;                  // изменение параметра B трансформатора тока
    public static final int REQUEST_CODE_Violation_CT_C = 116;                  // изменение параметра C трансформатора тока
    public static final int REQUEST_CODE_Violation_VT = 117;                    // изменение типа средства учета
    public static final int REQUEST_CODE_Violation_MCS = 118;                   // изменение состояния коммутационной схемы
    public static final int REQUEST_CODE_Violation_MCSN = 119;                  // изменение состояния коммутационной схемы (нулевой провод)

    /**
     * These photo codes also become the OperationType_ID of the saved photo row, so changing a
     * value here changes what saveImageToDatabase writes to RequisitionTask_Photos.
     */
    public static final int REQUEST_CODE_Meter_CheckValue_D_Photo = 313;        // фото фрагмента Месторасположение. Дневная зона
    public static final int REQUEST_CODE_Meter_CheckValue_E_Photo = 314;        // фото фрагмента Месторасположение. Вечерняя зона
    public static final int REQUEST_CODE_Meter_CheckValue_N_Photo = 315;        // фото фрагмента Месторасположение. Ночная зона

    public static final int REQUEST_CODE_MeterN_CheckValue_D_Photo = 413;       // фото фрагмента Средство учета(N). Дневная зона
    public static final int REQUEST_CODE_MeterN_CheckValue_E_Photo = 414;       // фото фрагмента Средство учета(N). Вечерняя зона
    public static final int REQUEST_CODE_MeterN_CheckValue_N_Photo = 415;       // фото фрагмента Средство учета(N). Ночная зона

    /**
     * Returns true only when a task is set, its Status_ID is non-null and equals
     * StatusFlags.Uploaded; a null task or null status gives false.
     */
    public static boolean isReadOnly() {
        return taskItem != null && taskItem.getStatus_ID() != null && taskItem.getStatus_ID() == StatusFlags.Uploaded ? true : false;
    }

    /**
     * Stores the task in the static field, then prepares its database row for editing;
     * currentList, adapter and currentPosition are touched only to remove a task that had
     * NoOpportunity status, so currentPosition must be that task's index in currentList.
     */
    public static void setTaskItem(Task taskItem, RecyclerView.Adapter adapter, BaseActivity activity, List<Task> currentList, int currentPosition) {
        CreatingActs.taskItem = taskItem;

        if (taskItem != null) {
            // Runs for any non-null task, before the status checks, so it also runs for uploaded
            // tasks and for tasks with no status.
            OnOff_Fragment.update_on_off_point_abonent_type();

            if (CreatingActs.taskItem.getStatus_ID() != null) {                                         // статус может отсутствовать
                // Uploaded tasks skip the employee reload, since they are opened read-only.
                if (CreatingActs.taskItem.getStatus_ID() != StatusFlags.Uploaded) {                                        // 2 это "Утверждено"
                    (new EmployeeReloadTask(activity)).execute();
                }

                // Only tasks that are neither Uploaded nor at task status Made get their statuses
                // rewritten; for any other task the database row is left as is.
                if (CreatingActs.taskItem.getStatus_ID() != StatusFlags.Uploaded && CreatingActs.taskItem.getTask_Status_ID() != StatusFlags.Made) {                           // 2 это "Утверждено"

                    ContentValues cv = new ContentValues();

                    // A new act first has its GUID rows deleted and then gets one fresh GUID row,
                    // so a task opened as new again never keeps more than the one row made here.
                    if (CreatingActs.taskItem.getStatus_ID() == -1) {                                        // -1 это "Новое"
                        clearActGUID();
                        setActGUID();


                        // Each default is set on the in-memory task and then copied into cv below,
                        // so the single update at the end writes the same values the screen will
                        // show.
                        CreatingActs.taskItem.setStatus_ID(1);                                                 // 1  это "без нарушения"
                        CreatingActs.taskItem.setAct_Date(new Date());
                        CreatingActs.taskItem.setPerson_IsNotAgree(false);
                        CreatingActs.taskItem.setPerson_IsNotPresent(false);
                        CreatingActs.taskItem.setMCN_Status_ID(null);
                        CreatingActs.taskItem.setMCS_Status_ID(Ref_ReferenceRepository.getDefault_MCS_Status_ID().getReference_ID());
                        // The second switching-scheme status starts as a copy of the default MCS
                        // status, so both begin equal until one is changed through its violation
                        // request.
                        CreatingActs.taskItem.setMCSN_Status_ID(CreatingActs.taskItem.getMCS_Status_ID());
                        CreatingActs.taskItem.setPoint_PL_Cnt(3);
                        CreatingActs.taskItem.setPoint_PL_U(0.38);

                        cv.put("Status_ID", CreatingActs.taskItem.getStatus_ID());
                        // Act_Date is stored with the date-only formatter, while Task_Status_Date
                        // below uses the date-and-time formatter.
                        cv.put("Act_Date", Utilities.YYYY_MM_DD_DATE_FORMATTER.format(CreatingActs.taskItem.getAct_Date()));
                        cv.put("Person_IsNotAgree", CreatingActs.taskItem.getPerson_IsNotAgree());
                        cv.put("Person_IsNotPresent", CreatingActs.taskItem.getPerson_IsNotPresent());
                        cv.put("MCN_Status_ID", CreatingActs.taskItem.getMCN_Status_ID());
                        cv.put("MCS_Status_ID", CreatingActs.taskItem.getMCS_Status_ID());
                        cv.put("MCSN_Status_ID", CreatingActs.taskItem.getMCSN_Status_ID());
                        cv.put("Point_PL_Cnt", CreatingActs.taskItem.getPoint_PL_Cnt());
                        cv.put("Point_PL_U", CreatingActs.taskItem.getPoint_PL_U());
                    }

                    // A task that had NoOpportunity status is taken out of the caller's list and
                    // the adapter is told about that position, because it is about to become
                    // Issued.
                    if (CreatingActs.taskItem.getTask_Status_ID() == StatusFlags.NoOpportunity) {
                        currentList.remove(CreatingActs.taskItem);
                        adapter.notifyItemRemoved(currentPosition);
                    }
                    // Any editable task, new or not, becomes Issued with the current time and no
                    // cause, which clears an earlier NoOpportunity reason.
                    CreatingActs.taskItem.setTask_Status_ID(StatusFlags.Issued);
                    CreatingActs.taskItem.setTask_Status_Date(new Date());
                    CreatingActs.taskItem.setCause_ID(null);

                    cv.put("Task_Status_ID", CreatingActs.taskItem.getTask_Status_ID());                   // сохраняем текущий статус
                    cv.put("Cause_ID", CreatingActs.taskItem.getCause_ID());
                    cv.put("Task_Status_Date", Utilities.YYYY_MM_DD_DATE_HH_MM_SS_FORMATTER.format(CreatingActs.taskItem.getTask_Status_Date()));


                    // One update writes every collected column at once, keyed by both work order
                    // and task ID; for a task that is not new, only the three task-status columns
                    // are in cv.
                    RepositoryHelper.update("RequisitionTasks", cv, " WorkOrder_ID = ? and RequisitionTask_ID = ? ", new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});

                    // Reloads the shared work order after the write so other screens read the new
                    // statuses.
                    MyApplication.reloadWorkOrder();
                }
            }
        }
    }

    /**
     * Marks the task's act as in progress by inserting a comment row of type Comment_Act_GUID
     * whose text is a fresh random UUID; it needs taskItem set and a current user from getUser_2.
     */
    public static void setActGUID(){
        //Заносим признак того, что текущий акт в работе
        ContentValues cv = new ContentValues();
        cv.put("RequisitionTask_ID", taskItem.getRequisitionTask_ID());
        cv.put("User_ID", MyApplication.getUser_2().getUser_ID());
        cv.put("Comments", UUID.randomUUID().toString());
        cv.put("OperationType_ID", OperationType.Comment_Act_GUID);
        cv.put("Date_Create", Utilities.YYYY_MM_DD_DATE_HH_MM_SS_FORMATTER.format(new Date()));
        RepositoryHelper.insert("RequisitionTask_Comments", cv);
    }

    /**
     * Deletes every Comment_Act_GUID row of the current task; setTaskItem calls it before
     * setActGUID so the task ends up with just the new GUID.
     */
    public static void clearActGUID(){
        RepositoryHelper.delete("RequisitionTask_Comments", "RequisitionTask_ID=? and OperationType_ID=? ", new String[]{String.valueOf(taskItem.getRequisitionTask_ID()), String.valueOf(OperationType.Comment_Act_GUID)});
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById below, which would otherwise return null.
        setContentView(R.layout.activity_creating_acts);

        TextView task_num = findViewById(R.id.task_num);
        TextView task_Date = findViewById(R.id.task_Date);
        TextView requisitiontaskId = findViewById(R.id.requisitiontaskId);
        TextView workOrder_Date = findViewById(R.id.workOrder_Date);

        TextView deal_num_subject_name = findViewById(R.id.deal_num_subject_name);
        TextView pointName = findViewById(R.id.pointName);
        TextView ca_address_name = findViewById(R.id.ca_address_name);

        TextView workOrderNum = findViewById(R.id.workOrderNum);
        TextView workOrderDate = findViewById(R.id.workOrderDate);

        TextView taskTypeCode = findViewById(R.id.taskTypeCode);

        radioButton1 = findViewById(R.id.radioButton1);
        radioButton2 = findViewById(R.id.radioButton2);
        critical_message = findViewById(R.id.critical_message);
        comments = findViewById(R.id.comments);
        radioGroup = findViewById(R.id.radioGroupTitle);
        main_ScrollView = findViewById(R.id.main_ScrollView);


        // The requisition from MyApplication supplies the work-order number and date; the rest of
        // the header comes from taskItem.
        RequisitionItem requisition = MyApplication.getRequisitionItem();

        workOrderNum.setText(getString(R.string.order) + ((requisition.getWorkOrder_Num() != null) ? " " + requisition.getWorkOrder_Num() : ""));
        workOrderDate.setText(getString(R.string.from) + " " + (requisition.getWorkOrder_Date() != null ? (Utilities.DD_MM_YYYY_DATE_FORMATTER.format(requisition.getWorkOrder_Date())) : ""));

        // Shows RequisitionTask_Num when it is non-empty and falls back to the numeric ID
        // otherwise; for an empty number and ID 57 the text ends in "(57) ".
        task_num.setText(getString(R.string.requisition) + " (" + (taskItem.RequisitionTask_Num != null && taskItem.RequisitionTask_Num.length() > 0 ? taskItem.RequisitionTask_Num : taskItem.getRequisitionTask_ID().toString()) + ")" + " ");
        task_Date.setText(getString(R.string.from) + " " + (taskItem.getTask_Date() != null ? (Utilities.DD_MM_YYYY_DATE_FORMATTER.format(taskItem.getTask_Date())) : "") + " ");
        taskTypeCode.setText(taskItem.getTaskType_Name());

        // The comments button is hidden only when the task has no comments at all; its listener is
        // still attached in onResume.
        if (taskItem.getComments() == null) comments.setVisibility(View.GONE);

        requisitiontaskId.setText(getString(R.string.art_num) + " " + taskItem.getRequisitionTask_ID() + " ");
        // Despite the view's name, this line shows the task's act date, which setTaskItem sets to
        // the current date for a new act.
        workOrder_Date.setText(getString(R.string.from) + " " + String.valueOf(Utilities.DD_MM_YYYY_DATE_FORMATTER.format(taskItem.getAct_Date()) + " "));
        deal_num_subject_name.setText(String.valueOf(taskItem.getDeal_Num()).trim() + " " + String.valueOf(taskItem.getSubject_Name()).trim());
        if (taskItem.getPoint_Name() != null) {
            pointName.setText(" " + taskItem.getPoint_Name() );
        }

        // Region, district and town are each added only when their Settings flag is on and the
        // value is non-empty, joined by ", "; with Region "R", the district flag off and Town "T"
        // the result is "R, T".
        String address = "";

        if (Settings.ActCreation_Address_Is_Show_Region && !(taskItem.Region == null || taskItem.Region.isEmpty())) {
            address = taskItem.Region;
        }
        if (Settings.ActCreation_Address_Is_Show_District && !(taskItem.District == null || taskItem.District.isEmpty())) {
            address = address + (!address.isEmpty() ? ", " : "") + taskItem.District;
        }
        if (Settings.ActCreation_Address_Is_Show_Town && !(taskItem.Town == null || taskItem.Town.isEmpty())) {
            address = address + (!address.isEmpty() ? ", " : "") + taskItem.Town;
        }

        // The localized street word is put in front only when the street name does not already
        // contain it, so a name that includes it is not prefixed twice.
        if (taskItem.getStreet_Name() != null && taskItem.getStreet_Name().trim().length() > 0) {
            String street = getString(R.string.street);
            address = address + (address.isEmpty() ? "" : ", ") + (taskItem.getStreet_Name().contains(street) ? "" : street + " ") + taskItem.getStreet_Name().trim();
        }
        // House and suite follow with a space rather than a comma, giving for example "R, T,
        // street X house 5 suite 2".
        if (taskItem.getHouse_Number() != null && taskItem.getHouse_Number().trim().length() > 0) {
            address = address + (address != "" ? " " : "") + getString(R.string.house) + " " + taskItem.getHouse_Number().trim();
        }
        if (taskItem.getSuite_Number() != null && taskItem.getSuite_Number().trim().length() > 0) {
            address = address + (address != "" ? " " : "") + getString(R.string.suite) + " " + taskItem.getSuite_Number().trim();
        }

        ca_address_name.setText(address);

        // Computed again on each onCreate, so a recreate after a status change also refreshes both
        // flags.
        actDirections_bool = check_actDirection();
        SignatureResolution = (taskItem.getMCN_Status_ID() != null && actDirections_bool == true) ? true : false;
    }

    /**
     * Returns true when the point has no act directions or every direction has a non-null,
     * non-zero status; the loop stops at the first unfilled one, so statuses 2, 0, 5 give false at
     * the second entry.
     */
    public static boolean check_actDirection() {
        boolean value = true;
        List<ActDirections> ActDirections_list = ActDirectionRepositoty.getListActDirections_OLD(taskItem.getPoint_ID());

        if (!ActDirections_list.isEmpty()) {
            for (ActDirections actDir : ActDirections_list) {
                if (actDir.getActDirection_Status_ID() == null || actDir.getActDirection_Status_ID() == 0) {
                    value = false;
                    break;
                }
            }
        }
        return value;
    }

    /**
     * Each violation branch follows the same pattern: on RESULT_OK with data it reads the
     * Status_ID extra (0 when absent), sets it on taskItem, writes that single column and
     * recreates the screen so onCreate and onStart redraw from the changed task. RESULT_OK with
     * null data does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // In this branch the cancel message appears only for RESULT_CANCELED, while the branches
        // below show it for any result other than RESULT_OK.
        if (requestCode == REQUEST_CODE_Violation_Point) {               // изменение состояния ОП (Нарушение)

            if (resultCode == RESULT_OK) {
                if (data != null) {
                    ContentValues cv = new ContentValues();

                    taskItem.setPoint_Status_ID(data.getIntExtra("Status_ID", 0));
                    cv.put("Point_Status_ID", taskItem.getPoint_Status_ID());

                    RepositoryHelper.update("RequisitionTasks", cv, " WorkOrder_ID = ? and RequisitionTask_ID = ? ", new String[]{String.valueOf(taskItem.getWorkOrder_ID()), String.valueOf(taskItem.getRequisitionTask_ID())});

                    showMessage(getResources().getString(R.string.status_changed));
                    recreate();
                }
            } else if (resultCode == RESULT_CANCELED) {
                showMessage(getResources().getString(R.string.operation_canceled));
            }

        } else if (requestCode == REQUEST_CODE_Violation_Meter) {               // изменение состояния ПУ (Нарушение)

            if (resultCode == RESULT_OK) {
                if (data != null) {
                    ContentValues cv = new ContentValues();

                    taskItem.setMeter_Status_ID(data.getIntExtra("Status_ID", 0));
                    cv.put("Meter_Status_ID", taskItem.getMeter_Status_ID());

                    RepositoryHelper.update("RequisitionTasks", cv, " WorkOrder_ID = ? and RequisitionTask_ID = ? ", new String[]{String.valueOf(taskItem.getWorkOrder_ID()), String.valueOf(taskItem.getRequisitionTask_ID())});

                    showMessage(getResources().getString(R.string.status_changed));
                    recreate();
                }
            } else showMessage(getResources().getString(R.string.operation_canceled));

        } else if (requestCode == REQUEST_CODE_ViolationSeal) {             // изменение состояния пломбы

            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // Unlike the other branches, this one changes only the RequisitionTask_Seals
                    // row matched by task, current user and the Seal_ID extra; taskItem itself is
                    // not changed.
                    ContentValues cv = new ContentValues();            // таблица RequisitionTask_Seals поменяем Seal_Status_ID
                    cv.put("Seal_Status_ID", data.getIntExtra("Status_ID", 0));

                    RepositoryHelper.update("RequisitionTask_Seals", cv, "RequisitionTask_ID=? and User_ID=? and Seal_ID=?", new String[]{String.valueOf(taskItem.getRequisitionTask_ID()), String.valueOf(MyApplication.getUser_2().getUser_ID()), String.valueOf(data.getStringExtra("Seal_ID"))});

                    showMessage(getResources().getString(R.string.status_changed));
                    recreate();
                }
            } else showMessage(getResources().getString(R.string.operation_canceled));

        } else if (requestCode == REQUEST_CODE_Violation_CT_A) {            // изменение параметра A трансформатора тока

            if (resultCode == RESULT_OK) {
                if (data != null) {
                    ContentValues cv = new ContentValues();

                    taskItem.setCT_A_Status_ID(data.getIntExtra("Status_ID", 0));
                    cv.put("CT_A_Status_ID", taskItem.getCT_A_Status_ID());

                    RepositoryHelper.update("RequisitionTasks", cv, " WorkOrder_ID = ? and RequisitionTask_ID = ? ", new String[]{String.valueOf(taskItem.getWorkOrder_ID()), String.valueOf(taskItem.getRequisitionTask_ID())});

                    showMessage(getResources().getString(R.string.status_changed));
                    recreate();
                }
            } else showMessage(getResources().getString(R.string.operation_canceled));

        } else if (requestCode == REQUEST_CODE_Violation_CT_B) {            // изменение параметра B трансформатора тока

            if (resultCode == RESULT_OK) {
                if (data != null) {
                    ContentValues cv = new ContentValues();

                    taskItem.setCT_B_Status_ID(data.getIntExtra("Status_ID", 0));
                    cv.put("CT_B_Status_ID", taskItem.getCT_B_Status_ID());

                    RepositoryHelper.update("RequisitionTasks", cv, " WorkOrder_ID = ? and RequisitionTask_ID = ? ", new String[]{String.valueOf(taskItem.getWorkOrder_ID()), String.valueOf(taskItem.getRequisitionTask_ID())});

                    showMessage(getResources().getString(R.string.status_changed));
                    recreate();
                }
            } else showMessage(getResources().getString(R.string.operation_canceled));

        } else if (requestCode == REQUEST_CODE_Violation_CT_C) {            // изменение параметра C трансформатора тока

            if (resultCode == RESULT_OK) {
                if (data != null) {
                    ContentValues cv = new ContentValues();

                    taskItem.setCT_C_Status_ID(data.getIntExtra("Status_ID", 0));
                    cv.put("CT_C_Status_ID", taskItem.getCT_C_Status_ID());

                    RepositoryHelper.update("RequisitionTasks", cv, " WorkOrder_ID = ? and RequisitionTask_ID = ? ", new String[]{String.valueOf(taskItem.getWorkOrder_ID()), String.valueOf(taskItem.getRequisitionTask_ID())});

                    showMessage(getResources().getString(R.string.status_changed));
                    recreate();
                }
            } else showMessage(getResources().getString(R.string.operation_canceled));

        } else if (requestCode == REQUEST_CODE_Violation_VT) {            // изменение типа ПУ

            if (resultCode == RESULT_OK) {
                if (data != null) {
                    ContentValues cv = new ContentValues();

                    taskItem.setVT_Status_ID(data.getIntExtra("Status_ID", 0));
                    cv.put("VT_Status_ID", taskItem.getVT_Status_ID());

                    RepositoryHelper.update("RequisitionTasks", cv, " WorkOrder_ID = ? and RequisitionTask_ID = ? ", new String[]{String.valueOf(taskItem.getWorkOrder_ID()), String.valueOf(taskItem.getRequisitionTask_ID())});

                    showMessage(getResources().getString(R.string.status_changed));
                    recreate();
                }
            } else showMessage(getResources().getString(R.string.operation_canceled));

        } else if (requestCode == REQUEST_CODE_Violation_MCS) {            // изменение состояния коммутационной схемы

            if (resultCode == RESULT_OK) {
                if (data != null) {
                    ContentValues cv = new ContentValues();

                    taskItem.setMCS_Status_ID(data.getIntExtra("Status_ID", 0));
                    cv.put("MCS_Status_ID", taskItem.getMCS_Status_ID());

                    RepositoryHelper.update("RequisitionTasks", cv, " WorkOrder_ID = ? and RequisitionTask_ID = ? ", new String[]{String.valueOf(taskItem.getWorkOrder_ID()), String.valueOf(taskItem.getRequisitionTask_ID())});

                    showMessage(getResources().getString(R.string.status_changed));
                    recreate();
                }
            } else showMessage(getResources().getString(R.string.operation_canceled));

        } else if (requestCode == REQUEST_CODE_Violation_MCSN) {            // изменение состояния коммутационной схемы (2-й провод)

            if (resultCode == RESULT_OK) {
                if (data != null) {
                    ContentValues cv = new ContentValues();

                    taskItem.setMCSN_Status_ID(data.getIntExtra("Status_ID", 0));
                    cv.put("MCSN_Status_ID", taskItem.getMCSN_Status_ID());

                    RepositoryHelper.update("RequisitionTasks", cv, " WorkOrder_ID = ? and RequisitionTask_ID = ? ", new String[]{String.valueOf(taskItem.getWorkOrder_ID()), String.valueOf(taskItem.getRequisitionTask_ID())});

                    showMessage(getResources().getString(R.string.status_changed));
                    recreate();
                }
            } else showMessage(getResources().getString(R.string.operation_canceled));

        } else if (requestCode == REQUEST_CODE_Meter_CheckValue_D_Photo && resultCode == RESULT_OK) {                   // Дневная зона Месторасположение СУ
            Bitmap bitmap = PhotoService.shrinkBitmap(mCurrentPhotoPath);
            saveImageToDatabase(bitmap, REQUEST_CODE_Meter_CheckValue_D_Photo);
        } else if (requestCode == REQUEST_CODE_Meter_CheckValue_E_Photo && resultCode == RESULT_OK) {                   // Вечерняя зона Месторасположение СУ
            Bitmap bitmap = PhotoService.shrinkBitmap(mCurrentPhotoPath);
            saveImageToDatabase(bitmap, REQUEST_CODE_Meter_CheckValue_E_Photo);
        } else if (requestCode == REQUEST_CODE_Meter_CheckValue_N_Photo && resultCode == RESULT_OK) {                   // Ночная зона Месторасположение СУ
            Bitmap bitmap = PhotoService.shrinkBitmap(mCurrentPhotoPath);
            saveImageToDatabase(bitmap, REQUEST_CODE_Meter_CheckValue_N_Photo);

        } else if (requestCode == REQUEST_CODE_MeterN_CheckValue_D_Photo && resultCode == RESULT_OK) {                   // Дневная зона Месторасположение СУ(N)
            Bitmap bitmap = PhotoService.shrinkBitmap(mCurrentPhotoPath);
            saveImageToDatabase(bitmap, REQUEST_CODE_MeterN_CheckValue_D_Photo);
        } else if (requestCode == REQUEST_CODE_MeterN_CheckValue_E_Photo && resultCode == RESULT_OK) {                   // Вечерняя зона Месторасположение СУ(N)
            Bitmap bitmap = PhotoService.shrinkBitmap(mCurrentPhotoPath);
            saveImageToDatabase(bitmap, REQUEST_CODE_MeterN_CheckValue_E_Photo);
        } else if (requestCode == REQUEST_CODE_MeterN_CheckValue_N_Photo && resultCode == RESULT_OK) {                   // Ночная зона Месторасположение СУ(N)
            Bitmap bitmap = PhotoService.shrinkBitmap(mCurrentPhotoPath);
            saveImageToDatabase(bitmap, REQUEST_CODE_MeterN_CheckValue_N_Photo);
        }
    }

    /**
     * Turns the bitmap into bytes before deleting the camera file, inserts one photo row and
     * recreates the screen; the order matters because the file path is not used after the delete.
     */
    private void saveImageToDatabase(Bitmap imageBitmap, int requestType) {
        byte[] imageBytes = PhotoService.bitmapToByteArray(imageBitmap);
        new File(mCurrentPhotoPath).delete();
        ContentValues cv = new ContentValues();
        cv.put("RequisitionTask_ID", taskItem.getRequisitionTask_ID());
        // The photo row takes User_ID from the task, whereas setActGUID and the seal update use
        // the current user from getUser_2.
        cv.put("User_ID", taskItem.getUser_ID());
        cv.put("OperationType_ID", requestType);
        cv.put("Status_ID", 1);
        // Date_Create here uses the yyyyMMdd_HHmmss pattern in the default locale, unlike the
        // Utilities formatters used for other rows.
        cv.put("Date_Create", new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()));
        cv.put("Photo", imageBytes);

        RepositoryHelper.insert("RequisitionTask_Photos", cv);
        showMessage(getString(R.string.photo_saved));
        recreate();
    }

    /**
     * Puts the static title and main fragments into their containers on every start, including
     * after each recreate, and adds both transactions to the back stack.
     */
    @Override
    protected void onStart() {
        super.onStart();

        getSupportFragmentManager().beginTransaction().replace(R.id.framelayout_title, fragmentTitle).addToBackStack(null).commit();
        getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, fragmentMain).addToBackStack(null).commit();

        // The check-change listener is attached only in onResume, which runs after this, so on a
        // new instance checking a button here matches the radio group to the title fragment
        // without building another one.
        if (fragmentTitle instanceof CreatiingActs_Title_1_Fragment) {
            radioButton1.setChecked(true);
        }
        if (fragmentTitle instanceof CreatiingActs_Title_2_Fragment) {
            radioButton2.setChecked(true);
        }

        {   // установим красный фон КНОПКИ, если имеется критическое замечание
            refresh_critical_message_btn_view();
        }
    }

    /**
     * Switches the critical-message icon to red when the task has a CriticalMSG comment and to
     * blue otherwise; it runs from onStart, so the colour updates after returning from
     * CriticalMessageActivity.
     */
    public void refresh_critical_message_btn_view() {
        if (CommentsRepository.isExistComment(taskItem.getRequisitionTask_ID(), OperationType.CriticalMSG)) {
            critical_message.setImageDrawable(getDrawable(R.drawable.button_critical_message_red));
        } else {
            critical_message.setImageDrawable(getDrawable(R.drawable.button_critical_message_blue));
        }
    }

    /**
     * Listeners are attached again on every resume, each one replacing the listener set before.
     */
    @Override
    protected void onResume() {
        super.onResume();

        critical_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only DetailsAct_Fragment and OnOff_Fragment have their input saved before
                // leaving; any other main fragment is left as is.
                if (fragmentMain != null) {                 // при переходе с детального окна сохраняем все заполненные данные в fragmentMain, с помощью check_Fragment
                    if (fragmentMain instanceof DetailsAct_Fragment) {
                        ((DetailsAct_Fragment) fragmentMain).check_Fragment();
                    } else if (fragmentMain instanceof OnOff_Fragment) {
                        ((OnOff_Fragment) fragmentMain).check_Fragment();
                    }
                }

                Intent intent = new Intent(CreatingActs.this, CriticalMessageActivity.class);
                // CriticalMessageActivity gets the task ID so it works on this task's comments.
                intent.putExtra("RequisitionTask_ID", taskItem.getRequisitionTask_ID());
                startActivity(intent);
            }
        });


        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The system back key goes straight to onBackPressed and skips this save; only
                // this button runs check_Fragment first.
                if (fragmentMain != null) {                 // при переходе с детального окна сохраняем все заполненные данные в фрагмент, при заходе на ред-ние детального окна мы всегда берем из фрагмента сохраненные данные для отображение
                    if (fragmentMain instanceof DetailsAct_Fragment) {
                        ((DetailsAct_Fragment) fragmentMain).check_Fragment();
                    } else if (fragmentMain instanceof OnOff_Fragment) {
                        ((OnOff_Fragment) fragmentMain).check_Fragment();
                    }
                }

                onBackPressed();
            }
        });

        comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog receives the task object itself, not a copy of its ID.
                CommentsDialogFragment dialog = new CommentsDialogFragment(taskItem);
                dialog.show(((AppCompatActivity) v.getContext()).getSupportFragmentManager(), "dialog");
            }
        });

        // Each change makes a new title fragment and stores it in the static fragmentTitle, so the
        // next onStart shows the chosen tab again; the radioButton1 branch also checks that the
        // button exists, the radioButton2 branch does not.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkedRadioButton = findViewById(checkedId);
                if (checkedRadioButton != null) {
                    if (checkedId == R.id.radioButton1) {      // переводим на данный фрагмент
                        fragmentTitle = new CreatiingActs_Title_1_Fragment();
                        getSupportFragmentManager().beginTransaction().replace(R.id.framelayout_title, fragmentTitle).addToBackStack(null).commit();
                    }
                }
                if (checkedId == R.id.radioButton2) {      // переводим на данный фрагмент
                    fragmentTitle = new CreatiingActs_Title_2_Fragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.framelayout_title, fragmentTitle).addToBackStack(null).commit();
                }
            }
        });
    }

    /**
     * Sets OrderActivity's reload flag and reloads the shared work order before closing, so the
     * order screen shows the statuses written here.
     */
    @Override
    public void onBackPressed() {
        OrderActivity.is_need_to_reload = true;
        MyApplication.reloadWorkOrder();
        // No super.onBackPressed(): it would pop the fragment back stack, and the earlier
        // fragment brought back would save its stale fields when the screen pauses.
        finish();
    }
}
