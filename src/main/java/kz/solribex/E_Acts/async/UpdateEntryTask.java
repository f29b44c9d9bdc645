/*
 * Refreshes the local database from the server. It first updates the schema inside a transaction,
 * then loads references and the current user and clears old tasks. It then downloads tasks, work
 * order employees, employees, seals and act directions, reporting each step in a progress dialog.
 * On success it opens RequisitionActivity and finishes the calling activity; on failure it shows
 * the error and stays.
 */
package kz.solribex.E_Acts.async;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.activities.BaseActivity;
import kz.solribex.E_Acts.activities.RequisitionActivity;
import kz.solribex.E_Acts.async.core.ProgressResult;
import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.db.TaskRepository;
import kz.solribex.E_Acts.db.UserReporitory;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.services.DataExchangeService;
import kz.solribex.E_Acts.services.RemoteWebApiService;

public class UpdateEntryTask extends AsyncTask<Void, String, ProgressResult> {

    BaseActivity activity;
    private ProgressDialog _progress;

    public UpdateEntryTask(BaseActivity activity) {
        this.activity = activity;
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
        _progress.setMessage(values[0]);
    }

    @Override
    protected ProgressResult doInBackground(Void... args) {
        SQLiteDatabase database = RepositoryHelper.getDatabase();

        try {
            // The transaction covers only the structure update and is committed and ended before
            // any download starts.
            database.beginTransaction();

            publishProgress(activity.getString(R.string.updateDatabaseStructure));
            DataExchangeService.updateDatabaseStructure();
            database.setTransactionSuccessful();
            database.endTransaction();

            // Runs outside any transaction opened in this method.
            RemoteWebApiService.updateReferences();         // Загрузка справочников

            UserReporitory.upsertUser(MyApplication.getUser_2());   // Загрузка данных пользователя

            TaskRepository.clearOldTasks(); // Очистка старых заданий

            // Команды загрузки данных с сервера
            publishProgress(activity.getString(R.string.updateTasks));
            // These loaders get the shared database handle; the check below commits any
            // transaction still open after they return.
            DataExchangeService.updateTasks(database);
            publishProgress(activity.getString(R.string.updateWOEmployees));
            DataExchangeService.updateWOEmployees(database);    // Данные сотрудников заданий
            publishProgress(activity.getString(R.string.updateEmployees));
            DataExchangeService.updateEmployees(database);
            publishProgress(activity.getString(R.string.updateSeals));
            DataExchangeService.updateSeals(database);
            publishProgress(activity.getString(R.string.updateRegulations));
            DataExchangeService.updateActDirections(database);

            if (database.inTransaction()) {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }

        catch (Exception err) {
            // Returns null instead of an error result, so onPostExecute only dismisses the dialog.
            activity.showMessage(err.getMessage());
            Log.e("ACTEH", err.toString());
            return null;
        }
        finally {
            // Ends a transaction left open by an exception without marking it successful, so
            // SQLite rolls back its changes.
            if (database.inTransaction()) {
                database.endTransaction();
            }
        }

        return new ProgressResult(false);
    }

    @Override
    protected void onPostExecute(ProgressResult progressResult) {
        super.onPostExecute(progressResult);
        if (_progress != null) _progress.dismiss();
        // Ошибка уже показана в doInBackground
        if (progressResult == null) return;
        if (progressResult.hasError()) {
            activity.showMessage( progressResult.getMessage());
        } else {
            if (!progressResult.hasError()) {
                // Finishing after starting RequisitionActivity removes this activity, so Back does
                // not return to it.
                Intent intent = new Intent(activity, RequisitionActivity.class);
                activity.startActivity(intent);
                activity.showMessage(activity.getString(R.string.program_load_success));
                activity.finish();
            }
        }

    }

}
