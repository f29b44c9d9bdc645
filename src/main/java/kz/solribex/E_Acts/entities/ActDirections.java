/*
 * Holds one act direction record as a plain mutable bean: numeric ids for its type, status, point,
 * user and itself, a date, a description, and two text names kept next to the type and status ids.
 * Every field starts null and changes only through its setter, or directly from classes in the
 * same package, since none is private. Nothing here checks the values or links them to each other.
 */
package kz.solribex.E_Acts.entities;

import java.util.Date;

public class ActDirections {
    /**
     * All ids are Integer wrappers, so an unset id is null and unboxing it into an int throws
     * NullPointerException.
     */
    Integer ActDirectionType_ID;
    Integer ActDirection_ID;
    Integer ActDirection_Status_ID;
    Integer Point_ID;
    Integer Status_ID;
    Integer User_ID;
    /**
     * The getter returns this same Date object, so changing the returned value also changes the
     * record.
     */
    Date ActDirection_Date;

    public String getActDirection_Status_Name() {
        return ActDirection_Status_Name;
    }

    public String getActDirectionType_Name() {
        return ActDirectionType_Name;
    }

    public void setActDirection_Status_Name(String actDirection_Status_Name) {
        ActDirection_Status_Name = actDirection_Status_Name;
    }

    public void setActDirectionType_Name(String actDirectionType_Name) {
        ActDirectionType_Name = actDirectionType_Name;
    }

    /**
     * These name fields are declared after the accessors that use them, which Java allows. No code
     * here fills them from the matching ids.
     */
    String ActDirection_Status_Name;
    String ActDirectionType_Name;

    public Integer getUser_ID() {
        return User_ID;
    }

    public Integer getStatus_ID() {
        return Status_ID;
    }

    public Date getActDirection_Date() {
        return ActDirection_Date;
    }

    public Integer getActDirection_ID() {
        return ActDirection_ID;
    }

    public Integer getActDirection_Status_ID() {
        return ActDirection_Status_ID;
    }

    public Integer getActDirectionType_ID() {
        return ActDirectionType_ID;
    }

    public Integer getPoint_ID() {
        return Point_ID;
    }

    public String getActDirection_Description() {
        return ActDirection_Description;
    }

    String ActDirection_Description;
    public void setStatus_ID(Integer status_ID) {
        Status_ID = status_ID;
    }

    public void setActDirection_Date(Date actDirection_Date) {
        ActDirection_Date = actDirection_Date;
    }

    public void setActDirection_Description(String actDirection_Description) {
        ActDirection_Description = actDirection_Description;
    }

    public void setActDirection_ID(Integer actDirection_ID) {
        ActDirection_ID = actDirection_ID;
    }

    public void setActDirection_Status_ID(Integer actDirection_Status_ID) {
        ActDirection_Status_ID = actDirection_Status_ID;
    }

    public void setActDirectionType_ID(Integer actDirectionType_ID) {
        ActDirectionType_ID = actDirectionType_ID;
    }

    public void setPoint_ID(Integer point_ID) {
        Point_ID = point_ID;
    }

    public void setUser_ID(Integer user_ID) {
        User_ID = user_ID;
    }
}
