/*
 * Carries one comment record: operation type, requisition task, seal, user and status ids, the
 * comment text and its creation date, all set and read through plain accessors.
 */
package kz.solribex.E_Acts.entities;

import java.util.Date;

/**
 * Every field starts null and only the implicit no-argument constructor exists, so callers fill
 * the record entirely through setters; the class is not Serializable.
 */
public class Comment_MSG {
    private Integer OperationType_ID;
    private Integer RequisitionTask_ID;

    private Integer User_ID;
    private String Comments;
    private Date Date_Create;

    public Integer getStatus_ID() {
        return Status_ID;
    }

    public void setStatus_ID(Integer status_ID) {
        Status_ID = status_ID;
    }

    /**
     * Status_ID and Seal_ID are declared among the accessors rather than with the other fields;
     * where they sit has no effect on behaviour.
     */
    private Integer Status_ID;

    public Integer getOperationType_ID() {
        return OperationType_ID;
    }

    public Integer getRequisitionTask_ID() {
        return RequisitionTask_ID;
    }

    public Integer getSeal_ID() {
        return Seal_ID;
    }

    public Integer getUser_ID() {
        return User_ID;
    }

    public String getComments() {
        return Comments;
    }

    public Date getDate_Create() {
        return Date_Create;
    }

    public void setDate_Create(Date date_Create) {
        Date_Create = date_Create;
    }

    public void setComments(String comments) {
        Comments = comments;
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

    public void setUser_ID(Integer user_ID) {
        User_ID = user_ID;
    }

    private Integer Seal_ID;
}
