/*
 * Forwards each update request to the same-named static method of RemoteWebApiService, handing on
 * the caller's SQLiteDatabase for all but the structure update. Nothing is caught here, so any
 * exception from the remote side reaches the caller unchanged.
 */
package kz.solribex.E_Acts.services;

import android.database.sqlite.SQLiteDatabase;

public class DataExchangeService {
    /**
     * Takes no database, unlike the other updates in this class.
     */
    public static void updateDatabaseStructure() throws Exception {
        RemoteWebApiService.updateDatabaseStructure();
    }

    public static void updateTasks(SQLiteDatabase db) throws Exception {
        RemoteWebApiService.updateTasks(db);
    }

    public static void updateWOEmployees(SQLiteDatabase db) throws Exception {
        RemoteWebApiService.updateWOEmployees(db);
    }

    public static void updateEmployees(SQLiteDatabase db) throws Exception {
        RemoteWebApiService.updateEmployees(db);
    }

    public static void updateSeals(SQLiteDatabase db) throws Exception {
        RemoteWebApiService.updateSeals(db);
    }

    public static void updateActDirections(SQLiteDatabase db) throws Exception {
        RemoteWebApiService.updateActDirections(db);
    }
}
