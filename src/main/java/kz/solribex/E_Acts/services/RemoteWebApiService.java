/*
 * Keeps the local SQLite data in step with a remote web API and posts items back to it. Each
 * method builds a URL from Settings.SERVICE_API and fetches JSON through BasicAuthWebRequest. The
 * schema and reference methods run SQL text supplied by the server through RepositoryHelper. The
 * task, employee, direction and seal loaders parse rows into entities and insert those not already
 * stored, between beginTransaction and endTransaction on the database passed in. sendItem
 * serializes an item, posts it and maps the reply into a new SendItem; failures are logged under
 * the tag "ACTEH" and rethrown.
 */
package kz.solribex.E_Acts.services;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import kz.solribex.E_Acts.Settings;
import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.db.ActDirectionRepositoty;
import kz.solribex.E_Acts.db.EmployeeRepository;
import kz.solribex.E_Acts.db.Ref_ReferenceRepository;
import kz.solribex.E_Acts.db.SealRepository;
import kz.solribex.E_Acts.db.TaskRepository;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.ActDirections;
import kz.solribex.E_Acts.entities.Employee;
import kz.solribex.E_Acts.entities.Seal;
import kz.solribex.E_Acts.entities.SendItem;
import kz.solribex.E_Acts.entities.Task;
import kz.solribex.E_Acts.services.request.BasicAuthWebRequest;

/**
 * Has no fields and every method is static, so calls share no state here; what they share lives in
 * the repositories and in RepositoryHelper's stored version.
 */
public class RemoteWebApiService {
    // Обновить структуру бд
    public static void updateDatabaseStructure() throws Exception {
        // Asks the server for statements newer than the stored version, runs them in response
        // order, and stores the SQL_ID of the last one that ran. For example, with stored "5" and
        // a reply of ids 6, 7 and 8 where 8 fails, "7" is saved before the exception, so the next
        // call asks from 7.
        String last_db_version = RepositoryHelper.getDbVersion();

        try {
            String new_last_db_version = last_db_version;
            // Only the query uses "0"; last_db_version stays null, so the later equals checks are
            // false and any applied id is saved.
            if (new_last_db_version == null) {
                new_last_db_version = "0";
            }
            String link = Settings.SERVICE_API + "SQL?lastSQL=" + new_last_db_version;
            JsonElement jsonElement = BasicAuthWebRequest.executeGetJson(link);
            // No reply means nothing to apply; the stored version is left untouched and no error
            // is raised.
            if (jsonElement == null) {
                return;
            }
            JsonArray sqls = jsonElement.getAsJsonArray();

            if (sqls.size() == 0) {
                return;
            }

            for (int i = 0; i < sqls.size(); i++) {
                try {
                    RepositoryHelper.executeNonQuery(sqls.get(i).getAsJsonObject().get("SQL").getAsString());
                    // The version moves forward only after its statement has run without an
                    // exception.
                    new_last_db_version = sqls.get(i).getAsJsonObject().get("SQL_ID").getAsString();
                }
                catch (Exception ex){
                    ex.printStackTrace();
                    Log.e("ACTEH","Error in Sql4Android. ",ex);
                    Log.e("ACTEH", ex.getMessage(), ex);
                    // Saves progress only if at least one statement in this call succeeded, so a
                    // failure on the first statement writes nothing.
                    if (!new_last_db_version.equals(last_db_version)){
                        RepositoryHelper.setDbVersion(new_last_db_version);
                    }
                    throw new Exception("Error in Sql4Android. " + ex.getMessage());
                }
            }

            // After the whole batch succeeds, the id of the last statement is saved.
            if (!new_last_db_version.equals(last_db_version)){
                RepositoryHelper.setDbVersion(new_last_db_version);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("ACTEH", ex.getMessage(), ex);
            throw new Exception("Error in Sql4Android. " + ex.getMessage());
        }
    }

    // Обновить справочники
    public static void updateReferences() throws Exception {
        // Unlike the schema update, a missing or empty reply counts as a connection error ("Ошибка
        // связи!") and throws before any local data is touched.
        try {
            String link = Settings.SERVICE_API + "ReferencesSQL";
            JsonElement jsonElement = BasicAuthWebRequest.executeGetJson(link);
            if (jsonElement == null) {
                throw new Exception("Ошибка связи!");
            }
            JsonArray sqls = jsonElement.getAsJsonArray();

            if (sqls.size() == 0) {
                throw new Exception("Ошибка связи!");
            }

            // Clearing happens only after a non-empty reply has arrived, and then every returned
            // statement rebuilds the reference tables.
            Ref_ReferenceRepository.clearAllReferences();
            for (int i = 0; i < sqls.size(); i++) {
                try {
                    RepositoryHelper.executeNonQuery(sqls.get(i).getAsJsonObject().get("SQL").getAsString());
                }
                catch (Exception ex){
                    ex.printStackTrace();
                    Log.e("ACTEH","Error in ReferencesSQL. ",ex);
                    Log.e("ACTEH", ex.getMessage(), ex);
                    throw new Exception("Error in ReferencesSQL. " + ex.getMessage());
                }
            }

            // Options are loaded only after every reference statement has run; any failure skips
            // this step and throws.
            Ref_ReferenceRepository.loadOptions();

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("ACTEH", ex.getMessage(), ex);
            throw new Exception("Error in ReferencesSQL. " + ex.getMessage());
        }
    }

    // Подгрузка заданий
    public static void updateTasks(SQLiteDatabase db) throws Exception {
        // Needs a current user from MyApplication.getUser_2(), since the user id is part of the
        // query.
        String link = Settings.SERVICE_API + "RequisitionTasks?f_User_ID=" + MyApplication.getUser_2().getUser_ID();

        JsonElement jsonElement = BasicAuthWebRequest.executeGetJson(link);
        if (jsonElement == null) {
            return;
        }
        if (jsonElement.isJsonNull()) {
            return;
        }
        // getAsJsonArray throws if the reply is a JSON object rather than an array; that exception
        // leaves the method before any transaction starts.
        JsonArray rows = jsonElement.getAsJsonArray();

        if (rows != null) {
            if (rows.size() > 0) {
                String guids;

                // ";WorkOrder_ID,RequisitionTask_ID:flag;" entries of tasks already stored
                guids = TaskRepository.task_IDs4Check();

                // All rows are written in one transaction; if any row throws,
                // setTransactionSuccessful is skipped and endTransaction in finally rolls back the
                // whole batch.
                db.beginTransaction();
                try
                {
                    for (int i = 0; i < rows.size(); i++) {
                        Task task = JsonRequisitionTasksParser.parseJson(rows.get(i).getAsJsonObject());
                        // The key is the work order id and the task id joined by a comma, for
                        // example "12,34"; toString means a null id throws and rolls back the
                        // batch.
                        String guid = task.getWorkOrder_ID().toString() + "," + task.getRequisitionTask_ID().toString();

                        // "I" and "U" are handled the same way, while "D" and any other action are
                        // skipped; a null action throws a NullPointerException from the string
                        // switch.
                        switch (task.getAction()) {
                            case "I":
                                // A key absent from the stored entries is inserted and appended
                                // with the ":1;" form used by stored entries. This lets a later
                                // row with the same key, for example "12,34:1;", be skipped.
                                if (!guids.contains(";" + guid + ":")) {
                                    TaskRepository.addTask(task);
                                    guids = guids + guid + ":1;";
                                } else {
                                    // A key stored with flag 0 is passed again through the
                                    // two-argument addTask overload; keys flagged 1 are left
                                    // alone.
                                    if (guids.contains(";" + guid + ":0;")) {
                                        TaskRepository.addTask(task, true);
                                    }
                                }
                                break;
                            case "D":
                                break;
                            case "U":
                                if (!guids.contains(";" + guid + ":")) {
                                    TaskRepository.addTask(task);
                                    guids = guids + guid + ":1;";
                                } else {
                                    if (guids.contains(";" + guid + ":0;")) {
                                        TaskRepository.addTask(task, true);
                                    }
                                }
                                break;
                        }
                    }

                    db.setTransactionSuccessful();
                }
                catch (Exception ex)
                {
                    Log.e("ACTEH",ex.getMessage(),ex);
                    throw ex;
                }
                finally
                {
                    db.endTransaction();
                }
            }
        }
    }

    // Подгрузка сотрудников заданий
    public static void updateWOEmployees(SQLiteDatabase db) throws Exception {
        // Only "I" rows cause writes, and only for employees the repository does not already
        // report as present; "U" and "D" rows do nothing.
        String link = Settings.SERVICE_API + "WOEmployees?f_User_ID=" + MyApplication.getUser_2().getUser_ID();

        JsonElement jsonElement = BasicAuthWebRequest.executeGetJson(link);
        if (jsonElement == null) {
            return;
        }
        if (jsonElement.isJsonNull()) {
            return;
        }
        JsonArray rows = jsonElement.getAsJsonArray();

        if (rows != null) {
            if (rows.size() > 0) {
                db.beginTransaction();
                try
                {
                    for (int i = 0; i < rows.size(); i++) {
                        Employee employee = JsonWOEmployeesParser.parseJson(rows.get(i).getAsJsonObject());
                        switch (employee.getAction()) {
                            case "I":
                                if (!EmployeeRepository.isExistsWOEmployee(employee)) {
                                    EmployeeRepository.addWOEmployees(employee, true);
                                }
                                break;
                            case "D":
                                break;
                            case "U":
                                break;
                        }
                    }

                    db.setTransactionSuccessful();
                }
                catch (Exception ex)
                {
                    Log.e("ACTEH", ex.getMessage(), ex);
                    throw ex;
                }
                finally
                {
                    db.endTransaction();
                }
            }
        }
    }


    // Обновление подотчета/сотрудника
    public static void updateEmployees(SQLiteDatabase db) throws Exception {
        // The id filter is sent empty, so the reply is whatever the server returns for no filter;
        // rows are parsed with the same parser as the work-order employees.
        String link = Settings.SERVICE_API + "Employees?f_Employee_IDs=";

        JsonElement jsonElement = BasicAuthWebRequest.executeGetJson(link);
        if (jsonElement == null) {
            return;
        }
        if (jsonElement.isJsonNull()) {
            return;
        }
        JsonArray rows = jsonElement.getAsJsonArray();

        if (rows != null) {
            if (rows.size() > 0) {

                // Both lists start from what is stored; new ids are added to them as rows are
                // inserted, so a repeat within the same reply is not inserted twice.
                List<Integer> Guids_Employee = EmployeeRepository.ExistsEmployees();
                List<Integer> del_Guids_Employee = new ArrayList<Integer>();
                List<Integer> Guids_Subject = EmployeeRepository.ExistsSubjects();

                // Starts as a copy of the stored employee ids; each stored id seen in the reply is
                // taken out, so after the loop it holds stored ids absent from the reply.
                del_Guids_Employee.addAll(Guids_Employee);
                db.beginTransaction();
                try
                {
                    for (int i = 0; i < rows.size(); i++) {
                        Employee employee = JsonWOEmployeesParser.parseJson(rows.get(i).getAsJsonObject());

                        if (!Guids_Employee.contains(employee.getEmployee_ID())) {
                            EmployeeRepository.addEmployees(employee);
                            Guids_Employee.add(employee.getEmployee_ID());

                        } else {
                            // Removes by the position found with indexOf, so the value is removed
                            // whether the id arrives boxed or as a primitive, where remove(int)
                            // would mean a position.
                            if(del_Guids_Employee.indexOf(employee.getEmployee_ID()) >= 0)
                                del_Guids_Employee.remove(del_Guids_Employee.indexOf(employee.getEmployee_ID()));
                        }

                        // Subjects are tracked apart from employees, so several employees sharing
                        // one Subject_ID add that subject once.
                        if (!Guids_Subject.contains(employee.getSubject_ID())) {
                            EmployeeRepository.addSubjects(employee);
                            Guids_Subject.add(employee.getSubject_ID());
                        }
                    }

                    db.setTransactionSuccessful();
                }
                catch (Exception ex)
                {
                    Log.e("ACTEH", ex.getMessage(), ex);
                    throw ex;
                }
                finally
                {
                    db.endTransaction();
                }

            }
        }
    }

    // Обновление конкретного сотрудника.
    public static boolean reloadWOEmployees(SQLiteDatabase db, String emplyee_id) throws Exception {
        // Returns true only when the reply is a non-empty array and every row was updated; a null
        // reply, JSON null or an empty array give false. Rows are updated without an existence
        // check.
        String link = Settings.SERVICE_API + "Employees?f_Employee_IDs=" + emplyee_id;
        JsonElement jsonElement = BasicAuthWebRequest.executeGetJson(link);
        if (jsonElement == null) {
            return false;
        }
        if (jsonElement.isJsonNull()) {
            return false;
        }
        JsonArray rows = jsonElement.getAsJsonArray();

        if (rows != null) {
            if (rows.size() > 0) {
                db.beginTransaction();
                try {
                    for (int i = 0; i < rows.size(); i++) {
                        Employee employee = JsonWOEmployeesParser.parseJson(rows.get(i).getAsJsonObject());
                        EmployeeRepository.updateEmployees(employee);
                    }
                    db.setTransactionSuccessful();
                    // The return value is computed before finally runs, so endTransaction still
                    // commits before the method returns true.
                    return true;
                } catch (Exception ex) {
                    Log.e("ACTEH", ex.getMessage(), ex);
                    throw ex;
                } finally {
                    db.endTransaction();
                }
            }
        }

        return false;
    }

    // Подгрузка направления работ
    public static void updateActDirections(SQLiteDatabase db) throws Exception {
        // Inserts a direction only when the repository reports its ActDirection_ID as absent;
        // existing directions are not updated.
        String link = Settings.SERVICE_API + "ActDirections?f_User_ID=" + MyApplication.getUser_2().getUser_ID();

        JsonElement jsonElement = BasicAuthWebRequest.executeGetJson(link);
        if (jsonElement == null) {
            return;
        }
        if (jsonElement.isJsonNull()) {
            return;
        }
        JsonArray rows = jsonElement.getAsJsonArray();

        if (rows != null) {
            if (rows.size() > 0) {

                db.beginTransaction();
                try
                {
                    for (int i = 0; i < rows.size(); i++) {
                        ActDirections actDirection = JsonActDirectionsParser.parseJson(rows.get(i).getAsJsonObject());
                        if (!ActDirectionRepositoty.isExistActDirection(actDirection.getActDirection_ID())) {
                            ActDirectionRepositoty.addActDirections(actDirection);
                        }
                    }

                    db.setTransactionSuccessful();
                }
                catch (Exception ex)
                {
                    Log.e("ACTEH", ex.getMessage(), ex);
                    throw ex;
                }
                finally
                {
                    db.endTransaction();
                }
            }
        }
    }

    // Подгрузка пломб
    public static void updateSeals(SQLiteDatabase db) throws Exception  {

        // Existing seal keys are read once before the transaction and extended as seals are
        // inserted.
        String link = Settings.SERVICE_API + "Seals?f_User_ID=" + MyApplication.getUser_2().getUser_ID();

        JsonElement jsonElement = BasicAuthWebRequest.executeGetJson(link);
        if (jsonElement == null) {
            return;
        }
        if (jsonElement.isJsonNull()) {
            return;
        }
        JsonArray rows = jsonElement.getAsJsonArray();

        if (rows != null) {
            if (rows.size() > 0) {

                ArrayList<String> seals = SealRepository.exist_Seal_IDs();

                db.beginTransaction();
                try
                {
                    for (int i = 0; i < rows.size(); i++) {
                        Seal seal = JsonSealsParser.parseJson(rows.get(i).getAsJsonObject());
                        // The key is the task id and the seal id joined by a comma, for example
                        // task 7 and seal 42 give "7,42". exist_Seal_IDs must return keys in this
                        // same form for the contains check to match.
                        String key = seal.RequisitionTask_ID.toString() + "," + seal.Seal_ID.toString();
                        if (!seals.contains(key)) {
                            SealRepository.addSeals(seal);
                            seals.add(key);
                        }
                    }

                    db.setTransactionSuccessful();
                }
                catch (Exception ex)
                {
                    Log.e("ACTEH", ex.getMessage(), ex);
                    throw ex;
                }
                finally
                {
                    db.endTransaction();
                }
            }
        }
    }

    // отправка
    public static SendItem sendItem(SendItem sendItem, String path) throws Exception {
        // serializeNulls makes null fields appear as JSON null in the posted body rather than
        // being omitted.
        GsonBuilder builder = new GsonBuilder();
        builder.serializeNulls();
        Gson gson = builder.create();

        String jsonPostData = gson.toJson(sendItem);

        try {
            String link = Settings.SERVICE_API + path;
            JsonElement jsonElement = BasicAuthWebRequest.executePostJson(link, jsonPostData);
            // A missing or JSON-null reply returns null rather than a SendItem, so callers must
            // check for null before reading Result.
            if (jsonElement == null || jsonElement.isJsonNull()) {
                return null;
            } else {
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                SendItem item = new SendItem();

                // Result stays false unless the reply carries a non-null Result. For example,
                // {"Seal_ID":5,"Error":null} gives Seal_ID 5, Result false and Error left at its
                // default.
                item.Result = false;

                // Each field is copied only when present and non-null; getAsInt throws if a
                // present value is not numeric, which ends in the catch below.
                if (jsonObject.has("WorkOrder_ID") && !jsonObject.get("WorkOrder_ID").isJsonNull()) {
                    item.WorkOrder_ID = jsonObject.get("WorkOrder_ID").getAsInt();
                }
                if (jsonObject.has("RequisitionTask_ID") && !jsonObject.get("RequisitionTask_ID").isJsonNull()) {
                    item.RequisitionTask_ID = jsonObject.get("RequisitionTask_ID").getAsInt();
                }
                if (jsonObject.has("Cause_ID") && !jsonObject.get("Cause_ID").isJsonNull()) {
                    item.Cause_ID = jsonObject.get("Cause_ID").getAsInt();
                }
                if (jsonObject.has("Seal_ID") && !jsonObject.get("Seal_ID").isJsonNull()) {
                    item.Seal_ID = jsonObject.get("Seal_ID").getAsInt();
                }
                if (jsonObject.has("User_ID") && !jsonObject.get("User_ID").isJsonNull()) {
                    item.User_ID = jsonObject.get("User_ID").getAsInt();
                }
                if (jsonObject.has("Error") && !jsonObject.get("Error").isJsonNull()) {
                    item.Error = jsonObject.get("Error").getAsString();
                }
                if (jsonObject.has("Result") && !jsonObject.get("Result").isJsonNull()) {
                    item.Result = jsonObject.get("Result").getAsBoolean();
                }
                return item;

            }
        } catch (Exception ex) {
            Log.e("ACTEH", ex.toString(), ex);
            // Only the message is carried into the new exception; the original exception and its
            // stack trace go only to the log.
            throw new Exception(ex.getMessage());
        }
    }
}
