/*
 * Holds a user's id, subject id, employee id, user name and subject name, all set by the
 * constructor; there are no setters.
 */
package kz.solribex.E_Acts.entities;

public class User {
    Integer Subject_ID;
    Integer Employee_ID;
    Integer User_ID;
    String User_Name;
    String Subject_Name;

    public User(Integer user_ID,Integer subject_ID, Integer employee_ID, String user_Name,String subject_name) {
        User_ID = user_ID;
        Subject_ID = subject_ID;
        Employee_ID = employee_ID;
        User_Name = user_Name;
        Subject_Name=subject_name;
    }

    /**
     * Returns int while the field is Integer, so a User built with a null user_ID throws
     * NullPointerException here.
     */
    public int getUser_ID() {
        return User_ID;
    }

    public Integer getSubject_ID() {
        return Subject_ID;
    }

    public String getSubject_Name() {
        return Subject_Name;
    }




    public String getUser_Name() {
        return User_Name;
    }

    public Integer getEmployee_ID() {
        return Employee_ID;
    }
}
