/*
 * Describes an employee linked to a work order and a requisition task, with subject, user, status
 * and action fields, a public seal string and a signature image. The class is Serializable, but a
 * Bitmap cannot go through default serialization. writeObject and readObject therefore carry the
 * signature as a byte array placed after the default fields.
 */
package kz.solribex.E_Acts.entities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;

import kz.solribex.E_Acts.services.PhotoService;

public class Employee implements Serializable {
    private Integer Subject_ID;
    private Integer WorkOrder_ID;
    private Integer User_ID;
    private Integer RequisitionTask_ID;
    private String Subject_Name;
    private Integer Status_ID;
    private String Action;
    private Integer Employee_ID;
    public String Seals;
    private Bitmap Signature;

    public Bitmap getSignature() {
        return Signature;
    }

    public void setSignature(Bitmap signature) {
        Signature = signature;
    }

    /**
     * Takes the Bitmap out of the field before defaultWriteObject, because Bitmap is not
     * Serializable and would make the default write fail. The finally block puts it back even if
     * the write throws, and the bytes are appended only when a signature exists.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        Bitmap signature = Signature;
        Signature = null;
        try {
            out.defaultWriteObject();
        } finally {
            Signature = signature;
        }
        if (signature != null) {
            out.writeObject(PhotoService.bitmapToByteArray(signature));
        }
    }

    /**
     * Must read in the same order writeObject wrote. With no signature, the extra readObject
     * reaches the end of the object's data and throws OptionalDataException with eof set; that
     * case is swallowed and leaves Signature null, and any other OptionalDataException is
     * rethrown. Bytes that BitmapFactory cannot decode also give null.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        try {
            byte[] data = (byte[]) in.readObject();
            Signature = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (OptionalDataException e) {
            if (!e.eof) {
                throw e;
            }
        }
    }

    public void setSubject_ID(Integer subject_ID) {
        Subject_ID = subject_ID;
    }

    public void setWorkOrder_ID(Integer workOrder_ID) {
        WorkOrder_ID = workOrder_ID;
    }

    public void setUser_ID(Integer user_ID) {
        User_ID = user_ID;
    }

    public void setRequisitionTask_ID(Integer requisitionTask_ID) {
        RequisitionTask_ID = requisitionTask_ID;
    }

    public void setSubject_Name(String subject_Name) {
        Subject_Name = subject_Name;
    }

    public void setStatus_ID(Integer status_ID) {
        Status_ID = status_ID;
    }

    public void setAction(String action) {
        Action = action;
    }

    public void setEmployee_ID(Integer employee_ID) {
        Employee_ID = employee_ID;
    }

    public String getSubject_Name() {
        return Subject_Name;
    }

    public Integer getSubject_ID() {
        return Subject_ID;
    }

    public Integer getWorkOrder_ID() {
        return WorkOrder_ID;
    }

    public Integer getUser_ID() {
        return User_ID;
    }

    public Integer getRequisitionTask_ID() {
        return RequisitionTask_ID;
    }

    public Integer getStatus_ID() {
        return Status_ID;
    }

    public Integer getEmployee_ID() {
        return Employee_ID;
    }

    public String getAction() {
        return Action;
    }
}
