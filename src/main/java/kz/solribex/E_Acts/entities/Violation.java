/*
 * Describes one violation: its id, type, description, links to a seal, user, task and operation
 * type, a consumer-guilt flag, a creation date and a status. The fields are public and also have
 * accessors, so callers may use either path.
 */
package kz.solribex.E_Acts.entities;

import java.util.Date;

/**
 * Does not implement Serializable. This matters because Seal, which is Serializable, holds a
 * Violation field.
 */
public class Violation {
    public Integer Violation_ID;
    public Integer ViolationType_ID;
    /**
     * ViolationType_Name and ViolationType_Code have no getters or setters and are reached only
     * through direct field access.
     */
    public String ViolationType_Name;
    public Integer ViolationType_Code;
    public String Violation_Description;
    public Integer Seal_ID;
    public Integer User_ID;
    public Integer RequisitionTask_ID;
    public Integer OperationType_ID;
    /**
     * IsConsumerGuilt is a Boolean wrapper with three states: true, false, and null when unset.
     * Unboxing null throws NullPointerException.
     */
    public Boolean IsConsumerGuilt;
    public Date Date_Create;
    public Integer Status_ID;

    public Integer getViolation_ID() {
        return Violation_ID;
    }

    public void setViolation_ID(Integer violation_ID) {
        Violation_ID = violation_ID;
    }

    public Boolean getIsConsumerGuilt() {
        return IsConsumerGuilt;
    }

    public Date getDate_Create() {
        return Date_Create;
    }

    public Integer getOperationType_ID() {
        return OperationType_ID;
    }

    public Integer getRequisitionTask_ID() {
        return RequisitionTask_ID;
    }

    public Integer getSeal_ID() {
        return Seal_ID;
    }

    public Integer getStatus_ID() {
        return Status_ID;
    }

    public Integer getUser_ID() {
        return User_ID;
    }

    public Integer getViolationType_ID() {
        return ViolationType_ID;
    }

    public String getViolation_Description() {
        return Violation_Description;
    }

    public void setIsConsumerGuilt(Boolean isConsumerGuilt) {
        IsConsumerGuilt = isConsumerGuilt;
    }

    public void setDate_Create(Date date_Create) {
        Date_Create = date_Create;
    }

    public void setOperationType_ID(Integer operationType_ID) {
        OperationType_ID = operationType_ID;
    }

    public void setRequisitionTask_ID(Integer requisitionTask_ID) {
        RequisitionTask_ID = requisitionTask_ID;
    }

    public void setSeal_ID(Integer seal_ID) {
        Seal_ID = seal_ID;
    }

    public void setStatus_ID(Integer status_ID) {
        Status_ID = status_ID;
    }

    public void setUser_ID(Integer user_ID) {
        User_ID = user_ID;
    }

    public void setViolation_Description(String violation_Description) {
        Violation_Description = violation_Description;
    }

    public void setViolationType_ID(Integer violationType_ID) {
        ViolationType_ID = violationType_ID;
    }
}
