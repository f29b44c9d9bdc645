/*
 * Summarises one work order: its id, number and date plus four Integer counters named left,
 * noOpportunity, made and inBilling.
 */
package kz.solribex.E_Acts.entities;

import java.io.Serializable;
import java.util.Date;

/**
 * No serialVersionUID is declared, so changing the field set changes the computed one and breaks
 * reading instances stored earlier.
 */
public class RequisitionItem implements Serializable {
    private Integer workOrderId;
    private String workOrder_Num;
    private Date workOrder_Date;
    /**
     * The counters are independent: nothing here sums them or checks one against another. An unset
     * counter is null rather than zero, so unboxing it throws NullPointerException.
     */
    private Integer left;
    private Integer noOpportunity;
    private Integer made;
    private Integer inBilling;


    public void setLeft(Integer left) {
        this.left = left;
    }

    public void setInBilling(Integer inBilling) {
        this.inBilling = inBilling;
    }


    public void setMade(Integer made) {
        this.made = made;
    }

    public void setNoOpportunity(Integer noOpportunity) {
        this.noOpportunity = noOpportunity;
    }

    public void setWorkOrder_Date(Date workOrder_Date) {
        this.workOrder_Date = workOrder_Date;
    }

    public void setWorkOrderId(Integer workOrderId) {
        this.workOrderId = workOrderId;
    }

    public void setWorkOrder_Num(String workOrder_Num) {
        this.workOrder_Num = workOrder_Num;
    }

    public Date getWorkOrder_Date() {
        return workOrder_Date;
    }

    public Integer getWorkOrderId() {
        return workOrderId;
    }

    public String getWorkOrder_Num() {
        return workOrder_Num;
    }

    public Integer getLeft() {
        return left;
    }

    public Integer getNoOpportunity() {
        return noOpportunity;
    }

    public Integer getMade() {
        return made;
    }

    public Integer getInBilling() {
        return inBilling;
    }
}
