/*
 * Holds one task photo with its ids, creation date, a Bitmap and a raw byte array. The two image
 * forms are separate fields, and nothing here converts one into the other.
 */
package kz.solribex.E_Acts.entities;

import android.graphics.Bitmap;

import java.util.Date;

public class TaskPhoto {
    /**
     * PhotoArray, Seal_ID and File_ID are public and have no accessors; the remaining fields are
     * reached through getters and setters or package access.
     */
    public byte[] PhotoArray;
    public Integer Seal_ID;
    Date Date_Create;
    /**
     * These ids are primitive ints, so an unset id reads as 0, while Seal_ID and File_ID are
     * Integer and read as null when unset.
     */
    int OperationType_ID;
    int Photo_ID;
    int RequisitionTask_ID;
    int Status_ID;
    int User_ID;
    Bitmap Photo;
    public Integer File_ID;

    public int getUser_ID() {
        return User_ID;
    }

    public Bitmap getPhoto() {
        return Photo;
    }

    public Date getDate_Create() {
        return Date_Create;
    }

    public int getOperationType_ID() {
        return OperationType_ID;
    }

    public int getPhoto_ID() {
        return Photo_ID;
    }

    public int getRequisitionTask_ID() {
        return RequisitionTask_ID;
    }

    public int getStatus_ID() {
        return Status_ID;
    }



    public void setUser_ID(int user_ID) {
        User_ID = user_ID;
    }

    public void setStatus_ID(int status_ID) {
        Status_ID = status_ID;
    }

    public void setRequisitionTask_ID(int requisitionTask_ID) {
        RequisitionTask_ID = requisitionTask_ID;
    }

    public void setDate_Create(Date date_Create) {
        Date_Create = date_Create;
    }

    public void setOperationType_ID(int operationType_ID) {
        OperationType_ID = operationType_ID;
    }

    public void setPhoto(Bitmap photo) {
        Photo = photo;
    }

    public void setPhoto_ID(int photo_ID) {
        Photo_ID = photo_ID;
    }
}
