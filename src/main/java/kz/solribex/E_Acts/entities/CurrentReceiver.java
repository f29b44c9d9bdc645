/*
 * Records one current receiver entry tied to a requisition task and a user: a type id, a count, a
 * power value, service hours, a total power value, a status and a creation date. Each value is
 * stored exactly as set and none is computed here.
 */
package kz.solribex.E_Acts.entities;

import java.util.Date;

public class CurrentReceiver {
    /**
     * Every field except Date_Create is package-private, so classes in this package can read or
     * write them without the accessors.
     */
    Integer Count_Value;
    Integer CurrentReceiver_ID;
    Integer CurrentReceiverType_ID;
    /**
     * Power values are Double wrappers and may be null, so arithmetic on them needs a null check
     * before unboxing.
     */
    Double Power_Value;
    Integer ServiceHours_Count;
    Integer User_ID;
    Integer Status_ID;
    Integer RequisitionTask_ID;
    private Date Date_Create;
    /**
     * Total_Power_Value keeps whatever its setter received; nothing here derives it from
     * Power_Value, Count_Value or ServiceHours_Count, so callers must keep it consistent.
     */
    Double Total_Power_Value;

    public Double getTotal_Power_Value() {
        return Total_Power_Value;
    }

    public void setTotal_Power_Value(Double total_Power_Value) {
        Total_Power_Value = total_Power_Value;
    }

    public Integer getUser_ID() {
        return User_ID;
    }

    public Integer getStatus_ID() {
        return Status_ID;
    }

    public Integer getRequisitionTask_ID() {
        return RequisitionTask_ID;
    }

    public Date getDate_Create() {
        return Date_Create;
    }

    public Double getPower_Value() {
        return Power_Value;
    }

    public Integer getCount_Value() {
        return Count_Value;
    }

    public Integer getCurrentReceiver_ID() {
        return CurrentReceiver_ID;
    }

    public Integer getCurrentReceiverType_ID() {
        return CurrentReceiverType_ID;
    }

    public Integer getServiceHours_Count() {
        return ServiceHours_Count;
    }

    public void setUser_ID(Integer user_ID) {
        User_ID = user_ID;
    }

    public void setStatus_ID(Integer status_ID) {
        Status_ID = status_ID;
    }

    public void setRequisitionTask_ID(Integer requisitionTask_ID) {
        RequisitionTask_ID = requisitionTask_ID;
    }

    public void setDate_Create(Date date_Create) {
        Date_Create = date_Create;
    }

    public void setCount_Value(Integer count_Value) {
        Count_Value = count_Value;
    }

    public void setCurrentReceiver_ID(Integer currentReceiver_ID) {
        CurrentReceiver_ID = currentReceiver_ID;
    }

    public void setCurrentReceiverType_ID(Integer currentReceiverType_ID) {
        CurrentReceiverType_ID = currentReceiverType_ID;
    }



    public void setPower_Value(Double power_Value) {
        Power_Value = power_Value;
    }

    public void setServiceHours_Count(Integer serviceHours_Count) {
        ServiceHours_Count = serviceHours_Count;
    }
}
