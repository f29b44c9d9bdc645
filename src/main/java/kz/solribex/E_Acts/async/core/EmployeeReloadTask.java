/*
 * Uploads changed employee signatures for the current work order, then reloads the order's
 * employee list from the server, showing progress in a dialog. doInBackground gathers the work
 * order's employees plus the logged-in user's employee, posts each changed signature, and passes
 * the comma-joined IDs to RemoteWebApiService.reloadWOEmployees. onPostExecute then refreshes
 * CreatingActs.taskItem.FreeSeals and either shows the error or recreates the activity. The task
 * reads the static CreatingActs.taskItem and MyApplication's user, so both must be set before
 * execute(). Any exception inside the upload block stops the loop and returns an error
 * ProgressResult.
 */
package kz.solribex.E_Acts.async.core;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;

import java.io.File;
import java.util.Base64;
import java.util.List;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.activities.BaseActivity;
import kz.solribex.E_Acts.activities.CreatingActs;
import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.db.EmployeeRepository;
import kz.solribex.E_Acts.db.SealRepository;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.Employee;
import kz.solribex.E_Acts.entities.SendItem;
import kz.solribex.E_Acts.entities.StatusFlags;
import kz.solribex.E_Acts.services.PhotoService;
import kz.solribex.E_Acts.services.RemoteWebApiService;

public class EmployeeReloadTask extends AsyncTask<Void, String, ProgressResult> {
    private BaseActivity activity;
    /**
     * Created in onPreExecute and dismissed in onPostExecute; onProgressUpdate relies on it
     * already existing.
     */
    private ProgressDialog _progress;
    private File tempDir;

    public EmployeeReloadTask(BaseActivity activity) {
        this.activity = activity;
        this.tempDir = activity.getCacheDir();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (_progress == null) {
            _progress = new ProgressDialog(activity);
        }
        _progress.setMessage(activity.getString(R.string.please_wait));
        _progress.show();
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        // Only the first published string is shown, and each publishProgress call replaces the
        // previous dialog text.
        _progress.setMessage(values[0]);
    }

    @Override
    protected void onPostExecute(ProgressResult result) {
        super.onPostExecute(result);

        if (_progress != null) {
            _progress.dismiss();
        }

        // Runs on the UI thread for both outcomes, re-reading free seals for the task's work order
        // and user from the local database.
        CreatingActs.taskItem.FreeSeals = SealRepository.getFreeSeals(CreatingActs.taskItem.getWorkOrder_ID(), CreatingActs.taskItem.getUser_ID());

        // On success the activity is recreated to rebuild its screens from the updated data; on
        // error it stays as is and shows the message.
        if (result.hasError()) {
            activity.showMessage(result.getMessage());
        } else if (!result.hasError()) {
            this.activity.recreate();
        }
    }

    @Override
    protected ProgressResult doInBackground(Void... voids) {
        // Cancellation is checked only here at the start, so cancelling during the upload loop
        // does not stop it.
        if (isCancelled()) {
            return new ProgressResult(true, this.activity.getString(R.string.canceled));
        }

        publishProgress(this.activity.getString(R.string.please_wait));
        publishProgress(this.activity.getString(R.string.data_exchange_session_begin));

        try {
            SQLiteDatabase db = RepositoryHelper.getDatabase();

            List<Employee> employeeList = EmployeeRepository.getListEmployeesWorkOrder_ID(CreatingActs.taskItem.getWorkOrder_ID(), CreatingActs.taskItem.getRequisitionTask_ID());

            // The logged-in user's employee is appended, so that signature is also considered and
            // that ID is also sent; getUser_2 must not return null here.
            employeeList.add(EmployeeRepository.getEmployeeByEmployee_ID(MyApplication.getUser_2().getEmployee_ID()));

            String strEmployees = "";
            Employee _employee;
            for (int i=0;i<employeeList.size();i++) {
                _employee = employeeList.get(i);

                // Builds a comma-separated ID list, for example IDs 5, 7 and 9 give "5,7,9".
                strEmployees += ((strEmployees.isEmpty()?"":",") + _employee.getEmployee_ID().toString());

                if (_employee.getSignature() != null) {

                    // Only employees that have a signature and Changed status are uploaded; the
                    // others just contribute their ID to the list.
                    if (_employee.getStatus_ID() == StatusFlags.Changed) {
                        SendItem sendItem = new SendItem();

                        sendItem.WorkOrder_ID = _employee.getEmployee_ID();
                        sendItem.RequisitionTask_ID = _employee.getEmployee_ID();
                        sendItem.User_ID = CreatingActs.taskItem.getUser_ID();
                        sendItem.Cause_ID = 1002;

                        // java.util.Base64 exists from API 26 (O); older devices use
                        // android.util.Base64, whose DEFAULT flag inserts line breaks, so the
                        // encoded text can differ between the two paths.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            sendItem.Data = Base64.getEncoder().encodeToString(PhotoService.bitmapToByteArray(_employee.getSignature()));
                        } else {
                            sendItem.Data = android.util.Base64.encodeToString(PhotoService.bitmapToByteArray(_employee.getSignature()), android.util.Base64.DEFAULT);
                        }

                        // Blocking network call on this worker thread; the server's reply replaces
                        // sendItem.
                        sendItem = RemoteWebApiService.sendItem(sendItem, "CollectedBlobFile");
                        if (sendItem!=null) {
                            // Success requires the reply to echo the employee ID in WorkOrder_ID,
                            // and only then is the local row's Status_ID set to 2.
                            if (sendItem.Result && sendItem.WorkOrder_ID.equals(_employee.getEmployee_ID())) {
                                String sql = "UPDATE Employees SET Status_ID = 2 WHERE " +
                                        "   Employee_ID = " + _employee.getEmployee_ID();
                                RepositoryHelper.executeNonQuery(sql);
                            } else if (sendItem.Error!=null && !sendItem.Error.isEmpty()) {
                                throw new Exception("Ошибка на сервере " + sendItem.Error);
                            } else if (!sendItem.Result) {
                                throw new Exception("Ошибка на сервере");
                            }
                        } else {
                            throw new Exception("Нет ответа от сервера");
                        }
                    }
                }
            }
            // Reached only when no upload threw, and uses the IDs gathered above.
            RemoteWebApiService.reloadWOEmployees(db, strEmployees);
        } catch (Exception exc) {
            // Shows the raw exception message in the dialog; the returned result adds the
            // localized session-error prefix.
            publishProgress(exc.getMessage());

            return new ProgressResult(true, this.activity.getString(R.string.error_data_exchange_session) + " " + exc.getMessage());
        }

        publishProgress(this.activity.getString(R.string.data_exchange_session_end));
        return new ProgressResult(false);
    }
}
