/*
 * Saves a User into the Users table and keeps the matching Employee and subject rows in step with
 * it. Each save is an insert when no row with that key exists, and an update otherwise. The
 * employee ID and subject data for the employee rows come from the same User object.
 */
package kz.solribex.E_Acts.db;

import android.content.ContentValues;
import android.database.Cursor;

import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.Employee;
import kz.solribex.E_Acts.entities.StatusFlags;
import kz.solribex.E_Acts.entities.User;

public class UserReporitory {
    public static boolean isExistsUserId(int userId) {
        boolean _return;

        String query = "select User_ID from Users where User_ID = ?";
        String[] args = new String[]{String.valueOf(userId)};
        Cursor cursor = RepositoryHelper.executeCursor(query, args);

        _return = cursor.moveToFirst();

        cursor.close();

        return _return;
    }

    public static void upsertUser(User user) {
        ContentValues cv = new ContentValues();
        cv.put("User_ID", user.getUser_ID());
        cv.put("User_Name", user.getUser_Name());
        cv.put("Employee_ID", user.getEmployee_ID());

        // The existence check decides between insert and update, so calling this repeatedly for
        // one user does not create duplicate rows.
        if (!isExistsUserId(user.getUser_ID())) {
            RepositoryHelper.insert("Users", cv);
        } else {
            RepositoryHelper.update("Users", cv, "User_ID = ?", new String[]{String.valueOf(user.getUser_ID())});
        }

        // The employee is loaded first so that its fields not overwritten below keep their stored
        // values; a new Employee is created only when none is found.
        Employee employee = EmployeeRepository.getEmployeeByEmployee_ID(user.getEmployee_ID());

        if (employee == null)
            employee = new Employee();

        employee.setEmployee_ID(user.getEmployee_ID());
        employee.setStatus_ID(StatusFlags.Unchaged);
        employee.setSubject_ID(user.getSubject_ID());
        employee.setSubject_Name(user.getSubject_Name());
        employee.setUser_ID(user.getUser_ID());

        if (!EmployeeRepository.isExistEmploye(user.getEmployee_ID())) {
            EmployeeRepository.addEmployees(employee);
        } else {
            EmployeeRepository.updateEmployees(employee);
        }

        if (!EmployeeRepository.isExistSubject(employee.getSubject_ID()))
            EmployeeRepository.addSubjects(employee);
    }
}
