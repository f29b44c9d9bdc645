/*
 * Public-field bundle of ids, a data string, an error string and a Result flag that starts false.
 */
package kz.solribex.E_Acts.entities;

public class SendItem {
    public Integer Seal_ID;
    public Integer WorkOrder_ID;
    public Integer RequisitionTask_ID;
    public Integer Cause_ID;
    public Integer User_ID;
    public String Data;
    public String Error;
    public boolean Result;
}
