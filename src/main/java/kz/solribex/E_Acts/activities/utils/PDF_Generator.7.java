package kz.solribex.E_Acts.activities.utils;
import android.graphics.Bitmap;
import java.util.Date;

public class PDF_Generator
{
   public static class PDF_ActDirection                                     //класс предназначения для хранения списка записей заданий по работе
   {
      public Integer ActDirection_ID;
      public Integer ActDirection_Status_ID;
      public Integer ActDirection_Status_Code;
      public String ActDirection_Status_Name;
      public Integer ActDirectionType_ID;
      public String ActDirectionType_Name;
      public String ActDirection_Description;
      public Integer Status_ID;
      public Integer User_ID;
      public Date ActDirection_Date;
      public Integer Point_ID;
   }
   public static class PDF_Employee                                         //класс сотрудника
   {
      public Integer Employee_ID;                                           //идентификатор сотрудника
      public Integer WorkOrder_ID;                                          //идентификатор наряда
      public Integer Subject_ID;                                            //идентификатор субъекта
      public String Subject_Name;                                           //наименование субъекта
      public Bitmap Signature;                                              //подпись
      public Integer User_ID;                                               //идентификатор пользователя
      public Integer RequisitionTask_ID;                                    //идентификатор задания
   }
   public static class PDF_File                                             //класс хранения прикрепленных файлов
   {
      public Integer File_ID;
      public Integer RequisitionTask_ID;
      public Integer Photo_ID;
      public byte[] Photo;
      public Date Date_Create;
      public Integer User_ID;
      public Integer Seal_ID;
      public Integer Status_ID;
      public Integer OperationType_ID;
      /**
       * Builds the attachment name from the operation type, task, user and photo ids. Type 1001
       * gives a .pdf; every other type gives a .png, matching getContentType.
       */
      public String getFileName()
      {
         // OperationType_ID is unboxed for the == checks, so a null type throws
         // NullPointerException. A null task, user or photo id also throws, via toString. For
         // example, type 313, task 5, user 7, photo 9 gives "Показание_313_5_7_9.png".
         return OperationType_ID==1001?
                 "Акт_" + OperationType_ID.toString() + "_" + RequisitionTask_ID.toString() + "_" + User_ID.toString() + "_" + Photo_ID.toString() + ".pdf":
         (OperationType_ID==313 || OperationType_ID==314 || OperationType_ID==315 || OperationType_ID==413 || OperationType_ID==414 || OperationType_ID==415?
                 "Показание_" + OperationType_ID.toString() + "_" + RequisitionTask_ID.toString() + "_" + User_ID.toString() + "_" + Photo_ID.toString() + ".png":
                 ("Нарушение_" + OperationType_ID.toString() + "_" + RequisitionTask_ID.toString() + "_" + User_ID.toString() + "_" + Photo_ID.toString()) +
                         (Seal_ID!=null?("_" + Seal_ID.toString()):"") + ".png");
      }
      /**
       * Must stay in step with getFileName: only type 1001 is PDF. A null OperationType_ID throws
       * on unboxing.
       */
      public String getContentType()
      {
         return OperationType_ID==1001?"application/pdf":"image/png";
      }
   }
   public static class PDF_Comment                                          //класс хранения замечаний
   {
      public String Comments;
      public Date Date_Create;
      public Integer OperationType_ID;
      public Integer Seal_ID;
      public Integer User_ID;
      public Integer Status_ID;
      public Integer RequisitionTask_ID;
   }

}
