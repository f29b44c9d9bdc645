/*
 * Holds one seal as serializable public fields: number, status, operation, cause and seat (the
 * last four each as id, name and code), plus user, task, status, employee and violation links.
 */
package kz.solribex.E_Acts.entities;

import java.io.Serializable;

public class Seal implements Serializable {
    public Integer Seal_ID;
    public String Seal_Number;
    public Integer Seal_Status_ID;
    public String Seal_Status_Name;
    public Integer Seal_Status_Code;
    public Integer Seal_Operation_ID;
    public String Seal_Operation_Name;
    public Integer Seal_Operation_Code;
    public Integer Seal_Cause_ID;
    public String Seal_Cause_Name;
    public Integer Seal_Cause_Code;
    public Integer SealSeat_ID;
    public String SealSeat_Name;
    public Integer SealSeat_Code;
    public Integer User_ID;
    public Integer RequisitionTask_ID;
    public Integer Status_ID;
    /**
     * Violation does not implement Serializable, so serializing a Seal throws
     * NotSerializableException unless this field is null.
     */
    public Violation Violation;
    public Integer Violation_ID;
    public Integer Employee_ID;
}
