/*
 * Uploads the acts of one work order to the remote web API in the background while a progress
 * dialog shows each step. The constructor stores the work order and an optional single requisition
 * task, and doInBackground calls sendTasks. For each task, sendTasks loads the act, makes sure a
 * PDF exists and uploads photos that have no File_ID, then sends the act XML and marks the task
 * uploaded locally. The static is_in_work flag is set at construction and cleared when the work
 * ends. onPostExecute dismisses the dialog, refreshes the activity and shows any error message.
 */
package kz.solribex.E_Acts.async;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.activities.BaseActivity;
import kz.solribex.E_Acts.activities.CreatingActs;
import kz.solribex.E_Acts.activities.utils.PDF_Generator;
import kz.solribex.E_Acts.async.core.ProgressResult;
import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.db.TaskRepository;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.SendItem;
import kz.solribex.E_Acts.entities.StatusFlags;
import kz.solribex.E_Acts.services.RemoteWebApiService;

public class SendDataTask extends AsyncTask<Void, String, ProgressResult> {

    /**
     * Cache directory passed to createXML as scratch space when the act data is built.
     */
    private File tempDir;

    private ProgressDialog _progress;
    private BaseActivity activity;

    private int workOrder_ID;
    private Integer requisitionTask_ID;

    /**
     * Set after each task whose upload succeeds and never reset. It stays true if a later task
     * fails, so the activity is refreshed and the error is also shown.
     */
    private boolean is_exchange_successfull;

    /**
     * Static and shared by all instances. The constructor sets it, not onPreExecute, so it is
     * already true before execute is called; sendTasks and onPostExecute clear it.
     */
    public static boolean is_in_work;

    public SendDataTask(BaseActivity activity, int workOrder_ID, Integer requisitionTask_ID) {
        this.activity = activity;
        this.workOrder_ID = workOrder_ID;
        this.requisitionTask_ID = requisitionTask_ID;
        tempDir = activity.getCacheDir();
        is_exchange_successfull = false;
        is_in_work = true;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (_progress == null)
            _progress = new ProgressDialog(activity);

        _progress.setMessage(activity.getString(R.string.please_wait));
        _progress.show();
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        // Only the first value is shown and each update replaces the text. After the catch in
        // doInBackground, the exception message is the last text left on screen.
        _progress.setMessage(values[0]);
    }

    @Override
    protected void onPostExecute(ProgressResult progressResult) {
        super.onPostExecute(progressResult);
        is_in_work = false;
        if (_progress != null) _progress.dismiss();
        // Refreshing runs before the error check, so a run that uploaded some tasks and then
        // failed both refreshes the screen and shows the message.
        if (is_exchange_successfull) activity.recreate();
        if (progressResult.hasError()) {
            activity.showMessage(progressResult.getMessage());

        } else {
            // Covers an error-free run that uploaded nothing, for example when TasksForUpload
            // returns an empty list, so every error-free path refreshes the screen once.
            if (!is_exchange_successfull) activity.recreate();
        }
    }

    @Override
    protected ProgressResult doInBackground(Void... args) {
        // Cancellation is checked only here, before any network work starts.
        if (isCancelled())
            return new ProgressResult(true, activity.getString(R.string.canceled));
        publishProgress(activity.getString(R.string.please_wait));
        publishProgress(activity.getString(R.string.data_exchange_session_begin));
        try {
            sendTasks();
        } catch (Exception ex) {
            publishProgress(activity.getString(R.string.error_data_exchange_session));
            publishProgress(ex.toString());
            publishProgress(ex.getMessage());
            // The localized error prefix plus the exception message becomes the text that
            // onPostExecute shows.
            return new ProgressResult(true, activity.getString(R.string.error_data_exchange_session) + " " + ex.getMessage());
        }

        publishProgress(activity.getString(R.string.data_exchange_session_end));
        return new ProgressResult(false);
    }

    private void sendTasks() throws Exception {

        try {

            ArrayList<Integer> arr = null;
            // A null requisition task ID means upload every task TasksForUpload returns for the
            // work order; otherwise only the one given task is sent.
            if (this.requisitionTask_ID == null) {
                arr = TaskRepository.TasksForUpload(workOrder_ID);

            } else {
                arr = new ArrayList<Integer>();
                arr.add(this.requisitionTask_ID);
            }

            for (int j = 0; j < arr.size(); j++) {

                PDF_Generator pdf_gen = new PDF_Generator();
                pdf_gen.act = new PDF_Generator.PDF_Act();
                pdf_gen.act.LoadAct(workOrder_ID, arr.get(j));
                SendItem act_item = new SendItem();
                act_item.Result = false;
                // Header fields of the act request are copied from the task that LoadAct just
                // read.
                act_item.RequisitionTask_ID = pdf_gen.act.task.RequisitionTask_ID;
                act_item.WorkOrder_ID = pdf_gen.act.task.WorkOrder_ID;
                act_item.User_ID = pdf_gen.act.task.User_ID;
                act_item.Cause_ID = pdf_gen.act.task.Cause_ID;

                // The PDF and photo steps run only when the task has no cause and its status is
                // not NoOpportunity. Otherwise only the act XML is sent.
                if (pdf_gen.act.task.Cause_ID==null && pdf_gen.act.task.Task_Status_ID != StatusFlags.NoOpportunity) {

                    // Поиск уже созданного и отправленного PDF-документа
                    ArrayList<PDF_Generator.PDF_File> files = pdf_gen.act.loadAct_Files(arr.get(j), 1001, true);
                    PDF_Generator.PDF_File file = null;
                    if (files != null && files.size() > 0) {
                        // The first file with operation type 1001, Uploaded status and a non-null
                        // File_ID counts as an existing PDF, so the loop stops there.
                        for (int i = 0; i < files.size(); i++) {

                            PDF_Generator.PDF_File temp = files.get(i);
                            if (temp.OperationType_ID == 1001 && (temp.Status_ID == StatusFlags.Uploaded) && temp.File_ID != null) {
                                file = temp;
                                break;
                            }
                        }
                    }

                    // Если подходящий PDF-документ не найден, выполнить создание
                    if (file == null) {
                        pdf_gen.PDF_saveToDB(pdf_gen.PDF_CreateFile(activity));
                    }

                    // Отправка фотографий
                    ArrayList<PDF_Generator.PDF_File> photos = pdf_gen.act.loadAct_Files(arr.get(j), null, false);
                    for (int i = 0; i < photos.size(); i++) {
                        PDF_Generator.PDF_File temp_file = photos.get(i);

                        // Photos that already have a File_ID were uploaded earlier and are
                        // skipped, so a retry after a failure sends only the remaining ones.
                        if (temp_file.File_ID == null) {

                            SendItem temp_item = new SendItem();

                            // SendItem fields carry photo data here: WorkOrder_ID holds Photo_ID
                            // and Cause_ID holds OperationType_ID. The reply must echo the photo
                            // ID in WorkOrder_ID and returns the server file ID in
                            // RequisitionTask_ID.
                            temp_item.WorkOrder_ID = temp_file.Photo_ID;
                            temp_item.RequisitionTask_ID = temp_file.RequisitionTask_ID;
                            temp_item.User_ID = temp_file.User_ID;
                            temp_item.Seal_ID = temp_file.Seal_ID;
                            temp_item.Cause_ID = temp_file.OperationType_ID;

                            // java.util.Base64 exists only from API 26 (O); older devices fall
                            // back to android.util.Base64.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                temp_item.Data = java.util.Base64.getEncoder().encodeToString(temp_file.Photo);
                            } else {
                                temp_item.Data = android.util.Base64.encodeToString(temp_file.Photo, android.util.Base64.DEFAULT);
                            }
                            SendItem temp_res = RemoteWebApiService.sendItem(temp_item, "CollectedBlobFile");

                            // A null reply, a false Result, or a reply whose echoed ID is missing
                            // or different aborts the whole run. Photos recorded before the
                            // failure stay marked as sent.
                            if (temp_res == null || !temp_res.Result || temp_res.WorkOrder_ID == null || !temp_res.WorkOrder_ID.equals(temp_file.Photo_ID)) {

                                throw new Exception("Ошибка связи или ошибка на сервере, повторите попытку!");
                            }
                            RepositoryHelper.executeNonQuery("UPDATE RequisitionTask_Photos " +
                                    "SET    File_ID = " + temp_res.RequisitionTask_ID + ", " +
                                    "  Status_ID = 2 " +
                                    "WHERE    Photo_ID = " + temp_item.WorkOrder_ID);
                            // Keeps the loaded entry in step with the row that was just updated.
                            temp_file.File_ID = temp_res.RequisitionTask_ID;
                        }
                    }
                }

                // Built for every task, including tasks that skipped the PDF and photo steps.
                act_item.Data = pdf_gen.createXML(tempDir, pdf_gen.act, activity);

                SendItem send_result = RemoteWebApiService.sendItem(act_item, "CollectedData");

                if (send_result == null || !send_result.Result) {
                    SendDataTask.is_in_work = false;
                    throw new Exception("Ошибка связи или ошибка на сервере, повторите попытку!");
                } else {
                    // With a single requisition task, the shared CreatingActs.taskItem is also set
                    // to Uploaded when present, so an open act screen shows the new status.
                    if (requisitionTask_ID != null) {
                        if (CreatingActs.taskItem != null) {
                            CreatingActs.taskItem.setStatus_ID(StatusFlags.Uploaded);
                        }
                    }
                    TaskRepository.TaskUploaded(act_item.WorkOrder_ID, act_item.RequisitionTask_ID);
                    MyApplication.reloadWorkOrder();
                    is_exchange_successfull = true;
                }
            }
        } catch (Exception ex) {
            SendDataTask.is_in_work = false;
            throw new Exception(ex.getMessage());
        }
        SendDataTask.is_in_work = false;
    }

}
