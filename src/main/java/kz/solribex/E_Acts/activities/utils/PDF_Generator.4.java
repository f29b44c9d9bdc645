package kz.solribex.E_Acts.activities.utils;

import android.graphics.Bitmap;
import android.util.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.Utilities;
import kz.solribex.E_Acts.activities.BaseActivity;
import kz.solribex.E_Acts.db.CommentsRepository;
import kz.solribex.E_Acts.db.Ref_ReferenceRepository;
import kz.solribex.E_Acts.entities.Comment_MSG;
import kz.solribex.E_Acts.entities.Ref_Reference;
import kz.solribex.E_Acts.entities.Seal;
import kz.solribex.E_Acts.entities.StatusFlags;

import org.xmlpull.v1.XmlSerializer;

/**
 * Builds the XML act for one requisition task; the nested classes are the rows the act is
 * assembled from.
 */
public class PDF_Generator {

    /**
     * Seal row with its seat, status, operation and unmount cause, plus an optional violation. The
     * export needs SealSeat_ID set and treats Status_ID 3 as removable.
     */
    public static class PDF_Seal extends Seal {
        public Integer RequisitionTask_ID;
        public Integer Violation_ID;
        public Integer User_ID;
        public Integer Status_ID;
        public Integer Seal_ID;
        public Integer SealSeat_ID;
        public String SealSeat_Name;
        public String Seal_Number;
        public Integer Seal_Status_ID;
        public Integer Seal_Operation_ID;
        public Integer Seal_Operation_Code;
        public String Seal_Operation_Name;
        public Integer Seal_UnmountCause_ID;
        public Integer Seal_UnmountCause_Code;
        public String Seal_UnmountCause_Name;
        public Integer Seal_Status_Code;
        public String Seal_Status_Name;
        public PDF_Violation Violation;
    }

    /**
     * Current receiver row; only entries with CurrentReceiverType_ID set are exported.
     */
    public static class PDF_CurrentReceiver {
        public Integer RequisitionTask_ID;
        public Integer CurrentReceiver_ID;
        public Integer CurrentReceiverType_ID;
        public String CurrentReceiverType_Name;
        public Integer User_ID;
        public Integer Status_ID;
        public Double Power_Value;
        public Integer Count_Value;
        public Date Date_Create;
        public Integer ServiceHours_Count;
    }

    /**
     * Direction row. The sign of ActDirection_ID separates existing directions (positive) from
     * removable ones (negative) in the export.
     */
    public static class PDF_ActDirection {
        public Integer ActDirection_ID;
        public Integer ActDirection_Status_ID;
        public Integer ActDirection_Status_Code;
        public String ActDirection_Status_Name;
        public Integer Point_ID;
        public Integer ActDirectionType_ID;
        public String ActDirectionType_Name;
        public Date ActDirection_Date;
        public String ActDirection_Description;
        public Integer User_ID;
        public Integer Status_ID;
    }

    /**
     * Employee row. A RequisitionTask_ID equal to the task's marks the responsible third person; a
     * null one marks an executor.
     */
    public static class PDF_Employee {
        public Integer User_ID;
        public Integer RequisitionTask_ID;
        public String Subject_Name;
        public Integer Subject_ID;
        public Integer Employee_ID;
        public Bitmap Signature;
        public Integer WorkOrder_ID;
    }

    /**
     * Comment row. For critical comments, Comments holds several messages joined by "||".
     */
    public static class PDF_Comment {
        public Integer RequisitionTask_ID;
        public Integer Seal_ID;
        public Integer User_ID;
        public String Comments;
        public Integer OperationType_ID;
        public Date Date_Create;
        public Integer Status_ID;
    }

    /**
     * Writes the act as XML into a temporary file in fileDir and returns its contents. A Made task
     * with no cause and no 1001 file fails with the data-exchange error. Serializer, repository
     * and I/O exceptions pass through to the caller.
     */
    public static String createXML(File fileDir, PDF_Act act, BaseActivity mContext) throws Exception {
        // createTempFile needs a prefix of at least three characters, which "XML_" already
        // satisfies. The ID in the name keeps files of different tasks apart.
        File xml = File.createTempFile("XML_" + act.task.RequisitionTask_ID.toString() + "_", ".xml", fileDir);
        // The file is removed only when the VM exits normally; until then it stays in fileDir.
        xml.deleteOnExit();

        FileOutputStream fos = new FileOutputStream(xml);
        XmlSerializer serializer = Xml.newSerializer(); //обработчик XML
        // The encoding is declared to the serializer so that attribute text is written as UTF-8
        // bytes.
        serializer.setOutput(fos, "UTF-8"); //кодировка
        // Root element. Every Act attribute below must be written before the first child tag is
        // started.
        serializer.startTag(null, "Act");

        //общие данные по заявке
        serializer.attribute(null, "ActType_Code", "0");
        // RequisitionTask_ID, Task_Status_Code, Deal_ID, Task_Status_ID and User_ID are converted
        // without null checks and must be set.
        serializer.attribute(null, "RequisitionTask_Status_Code", act.task.Task_Status_Code.toString());
        serializer.attribute(null, "RequisitionTask_Status_Date", Utilities.YYYY_MM_DD_DATE_HH_MM_SS_FORMATTER.format(act.task.Task_Status_Date));

        //Номер сделки дистрибуции
        serializer.attribute(null, "Deal_ID", act.task.Deal_ID.toString());
        //Дата выполнения
        if (act.task.Act_Date != null)
            serializer.attribute(null, "Act_Date", Utilities.YYYY_MM_DD_DATE_FORMATTER.format(act.task.Act_Date));
        //Номер выполнения
        serializer.attribute(null, "Act_Num", act.task.RequisitionTask_ID.toString());

        //определяем ID точки учета для отчета
        if ((act.task.Point_ID != null))
            serializer.attribute(null, "Point_ID", act.task.Point_ID.toString());

        //Владелец/абонент (если присутствовал)
        if (act.person != null)
            if (act.person.Subject_Name != null && act.person.Subject_Name.length() > 0)
                serializer.attribute(null, "ConsumerSignature_Text", act.person.Subject_Name);

        //Отметка об отказе абонента от подписи
        if (act.task.Person_IsNotAgree != null)
            serializer.attribute(null, "Is_ConsumerSignature_Reject", String.valueOf(act.task.Person_IsNotAgree));
        // Signature status: 1 when the consumer refused, 2 when absent, 0 when a consumer name is
        // present, and -1 when none applies. Refusal is checked first, so it wins even if the
        // absence flag is also set.
        int status;
        if (act.task.Person_IsNotAgree != null && act.task.Person_IsNotAgree)
            status = 1;
        else if (act.task.Person_IsNotPresent != null && act.task.Person_IsNotPresent)
            status = 2;
        else if (act.person != null && act.person.Subject_Name != null && !act.person.Subject_Name.isEmpty())
            status = 0;
        else
            status = -1;
        // -1 is only a marker; no ConsumerSignature_Status_Code attribute is written for it.
        if (status >= 0)
            serializer.attribute(null, "ConsumerSignature_Status_Code", String.valueOf(status));

        //идентификатор заявки
        serializer.attribute(null, "RequisitionTask_ID", act.task.RequisitionTask_ID.toString());
        //номер заявки
        if (act.task.RequisitionTask_Num != null && act.task.RequisitionTask_Num.length() > 0)
            serializer.attribute(null, "RequisitionTask_Num", act.task.RequisitionTask_Num);
        //Дата
        if (act.task.Task_Date != null)
            serializer.attribute(null, "RequisitionTask_Date", Utilities.YYYY_MM_DD_DATE_FORMATTER.format(act.task.Task_Date));

        // Comments are looked up on the task by type number. 9 gives Act_GUID and 8 the Act
        // Comments. 2 is the schema note and 3 the seals note. 43, 41 and 42 cover the metering
        // complex and its old and new connection schemas. 5 is for measurements and 6 for
        // directions. Null or empty text is treated as absent everywhere.
        Comment_MSG comment = CommentsRepository.getComment(act.task.RequisitionTask_ID, 9);
        if (comment != null) {
            if (comment.getComments() != null && comment.getComments().length() > 0)
                //Уникальный ID заявки
                serializer.attribute(null, "Act_GUID", comment.getComments());
        }

        comment = CommentsRepository.getComment(act.task.RequisitionTask_ID, 8);
        if (comment != null) {
            if (comment.getComments() != null && comment.getComments().length() > 0)
                //Общие сведения
                serializer.attribute(null, "Comments", comment.getComments());
        }

        // Employees are split by RequisitionTask_ID. The first entry whose ID equals the task's
        // becomes ThirdPerson_Name. Entries with a null ID and a positive Employee_ID become
        // Executors. Entries with any other non-null ID appear in neither. An empty list writes no
        // Executors element.
        if (act.employees.size() > 0) {
            //Ответственный из числа исполнителей
            PDF_Employee thirdPerson = null;
            for (int j = 0; j < act.employees.size(); j++) {
                PDF_Employee emp = act.employees.get(j);
                if (emp.RequisitionTask_ID != null && emp.RequisitionTask_ID.equals(act.task.RequisitionTask_ID)) {
                    thirdPerson = emp;
                    break;
                }
            }

            // ThirdPerson_Name belongs to Act and must be written before Executors is started, for
            // the same attribute-order rule of XmlSerializer.
            if (thirdPerson != null)
                if (thirdPerson.Subject_Name != null && thirdPerson.Subject_Name.length() > 0)
                    serializer.attribute(null, "ThirdPerson_Name", thirdPerson.Subject_Name);

            //Исполнители подразделения
            serializer.startTag(null, "Executors");
            // Executors always carries Department_ID "0" and an empty Department_Name.
            serializer.attribute(null, "Department_ID", "0");
            serializer.attribute(null, "Department_Name", "");

            //формируем список исполнителей
            for (int j = 0; j < act.employees.size(); j++) {
                PDF_Employee emp = act.employees.get(j);
                // Only executors with a positive Employee_ID are listed; Employee_Name is
                // optional.
                if (emp.RequisitionTask_ID == null && emp.Employee_ID != null && emp.Employee_ID > 0) {
                    serializer.startTag(null, "Employee");
                    serializer.attribute(null, "Employee_ID", emp.Employee_ID.toString());
                    if (emp.Subject_Name != null && emp.Subject_Name.length() > 0)
                        serializer.attribute(null, "Employee_Name", emp.Subject_Name);
                    serializer.endTag(null, "Employee");
                }
            }
            serializer.endTag(null, "Executors");
        }

        //Продолжительность дежурства
        if (act.task.Point_WeekDays != null && act.task.Point_Hours_Count != null) {
            // ServiceObjectDuty is written only when both the weekdays and the hours are set.
            serializer.startTag(null, "ServiceObjectDuty");
            serializer.attribute(null, "ServiceHours_Count", String.valueOf(act.task.Point_Hours_Count));
            serializer.attribute(null, "Weekdays_Count", String.valueOf(act.task.Point_WeekDays));
            serializer.endTag(null, "ServiceObjectDuty");
        }

        //состояние точки учета
        serializer.startTag(null, "ActionCondition");
        // ActionCondition is always written, with the fixed code "0".
        serializer.attribute(null, "ActionCondition_Code", "0");
        serializer.endTag(null, "ActionCondition");

        //электрическая схема
        serializer.startTag(null, "ElectricSchema");
        if (act.task.Point_ID != null)
            serializer.attribute(null, "ElectricPoint_ID", act.task.Point_ID.toString());
        if (act.task.Point_Status_Code != null)
            serializer.attribute(null, "Status_Code", act.task.Point_Status_Code.toString());
        if (act.task.Point_Status_Name != null && act.task.Point_Status_Name.length() > 0) {
            serializer.attribute(null, "Status_Name", act.task.Point_Status_Name);
        }
        if (act.task.Point_Operation_Code != null)
            serializer.attribute(null, "Operation_Code", act.task.Point_Operation_Code.toString());
        if (act.task.Point_Operation_Name != null && act.task.Point_Operation_Name.length() > 0) {
            serializer.attribute(null, "Operation_Name", act.task.Point_Operation_Name);
        }

        if (act.task.Substation_ID != null)
            serializer.attribute(null, "Substation_ID", act.task.Substation_ID.toString());
        // Substation_Name is checked only for null, so an empty name is still written. The status
        // and operation names below are skipped when empty.
        if (act.task.Substation_Name != null)
            serializer.attribute(null, "Substation_Name", act.task.Substation_Name);

        if (act.task.Substation_Status_Code != null)
            serializer.attribute(null, "PowerTransformer_Status_Code", act.task.Substation_Status_Code.toString());
        if (act.task.Substation_Status_Name != null && act.task.Substation_Status_Name.length() > 0)
            serializer.attribute(null, "PowerTransformer_Status_Name", act.task.Substation_Status_Name);
        if (act.task.Substation_Operation_Code != null)
            serializer.attribute(null, "PowerTransformer_Operation_Code", act.task.Substation_Operation_Code.toString());
        if (act.task.Substation_Operation_Name != null && act.task.Substation_Operation_Name.length() > 0)
            serializer.attribute(null, "PowerTransformer_Operation_Name", act.task.Substation_Operation_Name);

        if (act.task.Point_DisconnectionPlace_Code != null)
            serializer.attribute(null, "Place_Code", act.task.Point_DisconnectionPlace_Code.toString());
        if (act.task.Point_DisconnectionPlace_Name != null && !act.task.Point_DisconnectionPlace_Name.isEmpty())
            serializer.attribute(null, "Place_Name", act.task.Point_DisconnectionPlace_Name);

        if (act.task.Point_DisconnectionCause_Code != null)
            serializer.attribute(null, "Cause_Code", act.task.Point_DisconnectionCause_Code.toString());
        if (act.task.Point_DisconnectionCause_Name != null && !act.task.Point_DisconnectionCause_Name.isEmpty())
            serializer.attribute(null, "Cause_Name", act.task.Point_DisconnectionCause_Name);


        if (act.task.Point_SubText != null && !act.task.Point_SubText.isEmpty())
            serializer.attribute(null, "Child_Point_Description", act.task.Point_SubText);
        if (act.task.Point_MainText != null && !act.task.Point_MainText.isEmpty())
            serializer.attribute(null, "Parent_Point_Description", act.task.Point_MainText);


        // The schema note must be set before the violation is written. XmlSerializer accepts
        // attributes only directly after startTag, so any child element started by XmlViolation
        // closes the ElectricSchema attribute list.
        comment = CommentsRepository.getComment(act.task.RequisitionTask_ID, 2);
        if (comment != null) {
            if (comment.getComments() != null && comment.getComments().length() > 0)
                //Примечание
                serializer.attribute(null, "Comments", comment.getComments());
        }

        //Нарушение
        if (act.point_Violation != null)
            if (act.point_Violation.ViolationType_Code != null)
                XmlViolation(act, serializer, null, act.point_Violation);

        serializer.endTag(null, "ElectricSchema");

        // секция пломб
        comment = CommentsRepository.getComment(act.task.RequisitionTask_ID, 3);
        // Seals is written when there is at least one seal or comment 3 has text. The comment
        // alone gives a Seals element with only a Comments attribute.
        if (act.seals.size() > 0 || (comment != null && comment.getComments() != null && comment.getComments().length() > 0)) {
            //пломбы
            serializer.startTag(null, "Seals");

            if (comment != null) {
                if (comment.getComments() != null && comment.getComments().length() > 0)
                    serializer.attribute(null, "Comments", comment.getComments());
            }

            for (int j = 0; j < act.seals.size(); j++) {
                PDF_Seal seal = act.seals.get(j);

                serializer.startTag(null, "Seal");
                if (seal.Seal_ID != null)
                    serializer.attribute(null, "Seal_ID", seal.Seal_ID.toString());
                if (seal.Seal_Number != null)
                    serializer.attribute(null, "Seal_Num", seal.Seal_Number);
                serializer.attribute(null, "SealSeat_ID", (seal.SealSeat_ID).toString());
                if (seal.SealSeat_Name != null)
                    serializer.attribute(null, "SealSeat_Name", seal.SealSeat_Name);
                if (seal.Seal_Status_Code != null)
                    serializer.attribute(null, "Status_Code", seal.Seal_Status_Code.toString());
                if (seal.Seal_Operation_Code != null)
                    serializer.attribute(null, "Operation_Code", seal.Seal_Operation_Code.toString());

                if (seal.Seal_UnmountCause_ID != null)
                    serializer.attribute(null, "UnmountCause_ID", seal.Seal_UnmountCause_ID.toString());

                // IsRemovable is "true" only when the seal has a Seal_ID and Status_ID 3. Every
                // Seal gets the attribute either way.
                if (seal.Seal_ID != null && seal.Status_ID.intValue() == 3) {
                    serializer.attribute(null, "IsRemovable", "true");
                } else {
                    serializer.attribute(null, "IsRemovable", "false");
                }

                // секция нарушений
                if (seal.Violation != null)
                    if (seal.Violation.ViolationType_Code != null)
                        XmlViolation(act, serializer, null, seal.Violation);

                serializer.endTag(null, "Seal");
            }

            serializer.endTag(null, "Seals");
        }

        //секция счетчик
        comment = CommentsRepository.getComment(act.task.RequisitionTask_ID, 43);
        Comment_MSG comment2 = CommentsRepository.getComment(act.task.RequisitionTask_ID, 41);
        Comment_MSG comment3 = CommentsRepository.getComment(act.task.RequisitionTask_ID, 42);
        // MeteringComplex is written when any of these holds: an old meter or current transformer
        // ID, a new meter or current transformer serial, either connection-schema status, or text
        // in comment 43, 41 or 42. VT_ID and VTN_Serial_Number are not part of this check.
        if (act.task.Meter_ID != null
                || act.task.CT_A_ID != null
                || act.task.CT_B_ID != null
                || act.task.CT_C_ID != null
                || act.task.MeterN_Serial_Number != null
                || act.task.CTN_A_Serial_Number != null
                || act.task.CTN_B_Serial_Number != null
                || act.task.CTN_C_Serial_Number != null
                || act.task.MCS_Status_Code != null
                || act.task.MCSN_Status_Code != null
                || (comment != null && comment.getComments() != null && !comment.getComments().isEmpty())
                || (comment2 != null && comment2.getComments() != null && !comment2.getComments().isEmpty())
                || (comment3 != null && comment3.getComments() != null && !comment3.getComments().isEmpty())) {
            //приборы учета
            serializer.startTag(null, "MeteringComplex");

            // MCN_Status_Code is written here, but on its own it does not open MeteringComplex.
            if (act.task.MCN_Status_Code != null)
                serializer.attribute(null, "Status_Code", act.task.MCN_Status_Code.toString());

            if (comment != null) {
                if (comment.getComments() != null && comment.getComments().length() > 0)
                    //Примечание к узлу учета
                    serializer.attribute(null, "Comments", comment.getComments());
            }

            // ElementsBefore needs a meter, a phase current transformer or a connection-schema
            // status. A voltage transformer alone, or comment 41 alone, opens MeteringComplex but
            // writes no ElementsBefore.
            if (act.task.Meter_ID != null
                    || act.task.CT_A_ID != null
                    || act.task.CT_B_ID != null
                    || act.task.CT_C_ID != null
                    || act.task.MCS_Status_Code != null) {
                serializer.startTag(null, "ElementsBefore");
                if (act.task.Meter_ID != null) {
                    //Счетчик
                    serializer.startTag(null, "Meter");

                    if (act.task.Meter_Status_Code != null)
                        serializer.attribute(null, "Status_Code", act.task.Meter_Status_Code.toString());

                    if (act.task.Meter_Operation_Code != null)
                        serializer.attribute(null, "Operation_Code", act.task.Meter_Operation_Code.toString());

                    serializer.attribute(null, "Asset_ID", act.task.Meter_ID.toString());

                    if (act.task.Meter_AssetModel_Name != null)
                        serializer.attribute(null, "AssetModel_Name", act.task.Meter_AssetModel_Name);

                    if (act.task.Serial_Number != null)
                        serializer.attribute(null, "Serial_Number", act.task.Serial_Number);

                    if (act.task.Meter_UnmountCause_ID != null)
                        serializer.attribute(null, "UnmountCause_ID", act.task.Meter_UnmountCause_ID.toString());

                    if (act.task.Meter_Cause_Name != null)
                        serializer.attribute(null, "UnmountCause_Text", act.task.Meter_Cause_Name);

                    if (act.task.Meter_LeftDigit_Count != null)
                        serializer.attribute(null, "LeftDigit_Count", act.task.Meter_LeftDigit_Count.toString());

                    if (act.task.Meter_RightDigit_Count != null)
                        serializer.attribute(null, "RightDigit_Count", act.task.Meter_RightDigit_Count.toString());

                    if (act.task.Meter_Seat_Ref_Code != null)
                        serializer.attribute(null, "MeterSeat_Code", act.task.Meter_Seat_Ref_Code.toString());

                    if (act.task.Meter_Mode_Code != null)
                        serializer.attribute(null, "MeterMode_Code", act.task.Meter_Mode_Code.toString());

                    // секция нарушений
                    if (act.meter_Violation != null)
                        if (act.meter_Violation.ViolationType_Code != null)
                            XmlViolation(act, serializer, null, act.meter_Violation);

                    //сведения о поверке
                    if ((act.task.Meter_Calibration_Num != null && act.task.Meter_Calibration_Num.length() > 0)
                            || act.task.Meter_Calibration_Date != null) {
                        serializer.startTag(null, "Calibration");

                        if (act.task.Meter_Calibration_Date != null)
                            serializer.attribute(null, "Calibration_Date", Utilities.YYYY_MM_DD_DATE_FORMATTER.format(act.task.Meter_Calibration_Date));

                        // The meter calibration always carries quarter and year "0". Only the date
                        // and the number list come from the task, and a missing number becomes an
                        // empty string.
                        serializer.attribute(null, "Calibration_Quarter", "0");
                        serializer.attribute(null, "Calibration_Year", "0");

                        serializer.attribute(null, "CalibrationItem_Nums", act.task.Meter_Calibration_Num != null ? act.task.Meter_Calibration_Num : "");

                        serializer.endTag(null, "Calibration");
                    }

                    //база вида расчетного учета (тариф)
                    if (act.task.Meter_ReadingType_Code != null) {

                        // Readings appears only when at least one of D, E or N is set. Once it
                        // appears, every code in the split list gets a Reading, with or without a
                        // value.
                        if (act.task.Meter_CheckValue_D != null || act.task.Meter_CheckValue_E != null || act.task.Meter_CheckValue_N != null) {

                            serializer.startTag(null, "Readings");

                            // Reading elements follow the order of the returned array; empty
                            // entries are skipped below.
                            String[] tarifList = readingsSplitWithOrder(act.task.Meter_ReadingType_Code);
                            for (int j = 0; j < tarifList.length; j++) {
                                String tarif = tarifList[j];

                                if (tarif != null && tarif.length() > 0) {
                                    // Non-empty parts must be plain integers. Anything else throws
                                    // NumberFormatException and aborts the whole XML.
                                    int tarifId = Integer.valueOf(tarif);
                                    String tarifName = getReadingTypeName(tarifId);

                                    //тип операции фото показаний: 313 - D, 314 - E, 315 - N
                                    int fileOperationTypeId = 313;
                                    serializer.startTag(null, "Reading");

                                    // The reading type code picks the value and the photo
                                    // operation. Codes 9, 13 and 14 take the D value with
                                    // operation 313, 10 takes E with 314, and 11 takes N with 315.
                                    // Any other code gets a Reading with no Reading_Value and
                                    // still looks for a 313 photo.
                                    Double value = act.task.Meter_CheckValue_D != null
                                            && (tarifId == 9
                                            || tarifId == 13
                                            || tarifId == 14) ? act.task.Meter_CheckValue_D : null;
                                    if (act.task.Meter_CheckValue_E != null && tarifId == 10) {
                                        value = act.task.Meter_CheckValue_E;
                                        fileOperationTypeId = 314;
                                    }
                                    if (act.task.Meter_CheckValue_N != null && tarifId == 11) {
                                        value = act.task.Meter_CheckValue_N;
                                        fileOperationTypeId = 315;
                                    }
                                    serializer.attribute(null, "ReadingType_Code", String.valueOf(tarifId));

                                    if (tarifName != null)
                                        serializer.attribute(null, "ReadingType_Name", tarifName);

                                    if (value != null) {
                                        // The number of digits after the point picks the format. 1
                                        // uses decimalFormat1 and 2 uses decimalFormat2; null, 0,
                                        // or 3 and more fall back to decimalFormat3.
                                        DecimalFormat decimalFormat = Utilities.decimalFormat3;
                                        if (act.task.Meter_RightDigit_Count != null && act.task.Meter_RightDigit_Count > 0) {
                                            if (act.task.Meter_RightDigit_Count == 1)
                                                decimalFormat = Utilities.decimalFormat1;
                                            else if (act.task.Meter_RightDigit_Count == 2)
                                                decimalFormat = Utilities.decimalFormat2;
                                        }

                                        // DecimalFormat follows the device locale, which may use a
                                        // comma. The replace turns the separator into a dot, so
                                        // "12,5" is written as "12.5".
                                        serializer.attribute(null, "Reading_Value", decimalFormat.format(value).replace(",", "."));
                                    }

                                    //находим связанный файл
                                    ArrayList<PDF_File> files = act.loadAct_Files(act.task.RequisitionTask_ID, fileOperationTypeId, true);
                                    // loadAct_Files is called again for every Reading. Only the
                                    // first file whose OperationType_ID matches is used; later
                                    // matches are ignored.
                                    PDF_File action_file = null;
                                    for (int k = 0; k < files.size(); k++) {
                                        PDF_File tempFile = files.get(k);
                                        if (tempFile.OperationType_ID == fileOperationTypeId) {
                                            action_file = tempFile;
                                            break;
                                        }
                                    }

                                    // File attributes are written only for a file that has a
                                    // File_ID. A Reading without one carries no file link.
                                    if (action_file != null && action_file.File_ID != null) {
                                        serializer.attribute(null, "File_ID", action_file.File_ID.toString());
                                        serializer.attribute(null, "File_Name", action_file.getFileName());
                                        serializer.attribute(null, "ContentType", action_file.getContentType());
                                    }
                                    serializer.endTag(null, "Reading");
                                }
                            }
                            serializer.endTag(null, "Readings");
                        }
                    }
                    serializer.endTag(null, "Meter");
                }

                //Трансформаторы
                if (act.task.CT_A_ID != null
                        || act.task.CT_B_ID != null
                        || act.task.CT_C_ID != null
                        || act.task.VT_ID != null) {
                    serializer.startTag(null, "Transformers");

                    //Фаза А
                    if (act.task.CT_A_ID != null) {
                        serializer.startTag(null, "CurrentTransformer");

                        if (act.task.CT_A_Status_Code != null)
                            serializer.attribute(null, "Status_Code", act.task.CT_A_Status_Code.toString());

                        if (act.task.CT_Operation_Code != null)
                            serializer.attribute(null, "Operation_Code", act.task.CT_Operation_Code.toString());

                        if (act.task.CT_Cause_ID != null)
                            serializer.attribute(null, "UnmountCause_ID", act.task.CT_Cause_ID.toString());

                        if (act.task.CT_Cause_Name != null && !act.task.CT_Cause_Name.isEmpty())
                            serializer.attribute(null, "UnmountCause_Text", act.task.CT_Cause_Name);

                        serializer.attribute(null, "Asset_ID", act.task.CT_A_ID.toString());

                        if (act.task.CT_A_AssetModel_Name != null)
                            serializer.attribute(null, "AssetModel_Name", act.task.CT_A_AssetModel_Name);

                        if (act.task.CT_A_Serial_Number != null)
                            serializer.attribute(null, "Serial_Number", act.task.CT_A_Serial_Number);

                        // The coefficient is primary over secondary, so 200 and 5 give "40.0". All
                        // three old phases share the same primary and secondary values.
                        if (act.task.CT_Primary_Value != null && act.task.CT_Secondary_Value != null)
                            serializer.attribute(null, "Coefficient_Value", String.valueOf((double) (act.task.CT_Primary_Value / act.task.CT_Secondary_Value)).replace(",", "."));

                        // Phase_Code is 1, 2 and 3 for phases A, B and C, and it is always
                        // written.
                        serializer.attribute(null, "Phase_Code", "1");

                        if (act.task.CT_Primary_Value != null && act.task.CT_Secondary_Value != null) {
                            serializer.attribute(null, "PrimaryCurrent_Value", String.valueOf(act.task.CT_Primary_Value));
                            serializer.attribute(null, "SecondaryCurrent_Value", String.valueOf(act.task.CT_Secondary_Value));
                        }

                        // секция нарушений
                        if (act.CT_A_Violation != null)
                            if (act.CT_A_Violation.ViolationType_Code != null)
                                XmlViolation(act, serializer, null, act.CT_A_Violation);

                        //сведения о поверке
                        if (act.task.CT_A_Calibration_Year != null && act.task.CT_A_Calibration_Quarter != null) {
                            serializer.startTag(null, "Calibration");

                            // Transformer calibration needs both quarter and year. The date is
                            // derived from them, and CalibrationItem_Nums is always empty.
                            serializer.attribute(null, "Calibration_Date", getDateStringFromQuartalAndYear(act.task.CT_A_Calibration_Quarter, act.task.CT_A_Calibration_Year));
                            serializer.attribute(null, "Calibration_Quarter", act.task.CT_A_Calibration_Quarter.toString());
                            serializer.attribute(null, "Calibration_Year", act.task.CT_A_Calibration_Year.toString());
                            serializer.attribute(null, "CalibrationItem_Nums", "");

                            serializer.endTag(null, "Calibration");
                        }
                        serializer.endTag(null, "CurrentTransformer");
                    }

                    //Фаза B
                    if (act.task.CT_B_ID != null) {
                        serializer.startTag(null, "CurrentTransformer");

                        if (act.task.CT_B_Status_Code != null)
                            serializer.attribute(null, "Status_Code", act.task.CT_B_Status_Code.toString());

                        // Both reference rows are fetched each time phase B is written, whether or
                        // not the override below applies.
                        Ref_Reference ref_MakeOperation_ID = Ref_ReferenceRepository.getUnmount_CT_Operation_ID(); //ID операции демонтаж для текущего трансформатора
                        Ref_Reference ref_MakeCause_Code = Ref_ReferenceRepository.getUnmount_CT_Cause_ID(); //ID причины демонтаж для текущего трансформатора

                        // Phase B only: when a new voltage transformer model is set and the
                        // current-transformer operation is not already the unmount code from the
                        // reference table, the operation code, unmount cause ID and cause text
                        // come from the reference table instead of the task fields. Phases A and C
                        // always use the task fields.
                        if (act.task.VTN_AssetModel_ID != null &&
                                (act.task.CT_Operation_Code == null || !act.task.CT_Operation_Code.equals(ref_MakeOperation_ID.getRef_Code()))) {

                            // All three unmount values here come from the two reference rows
                            // fetched above, not from the task.
                            serializer.attribute(null, "Operation_Code", ref_MakeOperation_ID.getRef_Code().toString());
                            serializer.attribute(null, "UnmountCause_ID", ref_MakeCause_Code.getReference_ID().toString());
                            serializer.attribute(null, "UnmountCause_Text", ref_MakeCause_Code.getRef_Description());
                        } else {
                            if (act.task.CT_Operation_Code != null)
                                serializer.attribute(null, "Operation_Code", act.task.CT_Operation_Code.toString());

                            if (act.task.CT_Cause_ID != null)
                                serializer.attribute(null, "UnmountCause_ID", act.task.CT_Cause_ID.toString());

                            if (act.task.CT_Cause_Name != null && !act.task.CT_Cause_Name.isEmpty())
                                serializer.attribute(null, "UnmountCause_Text", act.task.CT_Cause_Name);
                        }

                        serializer.attribute(null, "Asset_ID", act.task.CT_B_ID.toString());

                        if (act.task.CT_B_AssetModel_Name != null)
                            serializer.attribute(null, "AssetModel_Name", act.task.CT_B_AssetModel_Name);

                        if (act.task.CT_B_Serial_Number != null)
                            serializer.attribute(null, "Serial_Number", act.task.CT_B_Serial_Number);

                        if (act.task.CT_Primary_Value != null && act.task.CT_Secondary_Value != null)
                            serializer.attribute(null, "Coefficient_Value", String.valueOf((double) (act.task.CT_Primary_Value / act.task.CT_Secondary_Value)).replace(",", "."));

                        serializer.attribute(null, "Phase_Code", "2");
                        if (act.task.CT_Primary_Value != null && act.task.CT_Secondary_Value != null) {
                            serializer.attribute(null, "PrimaryCurrent_Value", String.valueOf(act.task.CT_Primary_Value));
                            serializer.attribute(null, "SecondaryCurrent_Value", String.valueOf(act.task.CT_Secondary_Value));
                        }

                        // секция нарушений
                        if (act.CT_B_Violation != null)
                            if (act.CT_B_Violation.ViolationType_Code != null)
                                XmlViolation(act, serializer, null, act.CT_B_Violation);

                        //сведения о поверке
                        if (act.task.CT_B_Calibration_Year != null && act.task.CT_B_Calibration_Quarter != null) {
                            serializer.startTag(null, "Calibration");

                            serializer.attribute(null, "Calibration_Date", getDateStringFromQuartalAndYear(act.task.CT_B_Calibration_Quarter, act.task.CT_B_Calibration_Year));
                            serializer.attribute(null, "Calibration_Quarter", act.task.CT_B_Calibration_Quarter.toString());
                            serializer.attribute(null, "Calibration_Year", act.task.CT_B_Calibration_Year.toString());
                            serializer.attribute(null, "CalibrationItem_Nums", "");

                            serializer.endTag(null, "Calibration");
                        }
                        serializer.endTag(null, "CurrentTransformer");
                    }

                    //Фаза C
                    if (act.task.CT_C_ID != null) {
                        serializer.startTag(null, "CurrentTransformer");

                        if (act.task.CT_C_Status_Code != null)
                            serializer.attribute(null, "Status_Code", act.task.CT_C_Status_Code.toString());

                        if (act.task.CT_Operation_Code != null)
                            serializer.attribute(null, "Operation_Code", act.task.CT_Operation_Code.toString());

                        if (act.task.CT_Cause_ID != null)
                            serializer.attribute(null, "UnmountCause_ID", act.task.CT_Cause_ID.toString());

                        if (act.task.CT_Cause_Name != null && !act.task.CT_Cause_Name.isEmpty())
                            serializer.attribute(null, "UnmountCause_Text", act.task.CT_Cause_Name);

                        serializer.attribute(null, "Asset_ID", act.task.CT_C_ID.toString());

                        if (act.task.CT_C_AssetModel_Name != null)
                            serializer.attribute(null, "AssetModel_Name", act.task.CT_C_AssetModel_Name);

                        if (act.task.CT_C_Serial_Number != null)
                            serializer.attribute(null, "Serial_Number", act.task.CT_C_Serial_Number);

                        if (act.task.CT_Primary_Value != null && act.task.CT_Secondary_Value != null)
                            serializer.attribute(null, "Coefficient_Value", String.valueOf((double) (act.task.CT_Primary_Value / act.task.CT_Secondary_Value)).replace(",", "."));

                        serializer.attribute(null, "Phase_Code", "3");
                        if (act.task.CT_Primary_Value != null && act.task.CT_Secondary_Value != null) {
                            serializer.attribute(null, "PrimaryCurrent_Value", String.valueOf(act.task.CT_Primary_Value));
                            serializer.attribute(null, "SecondaryCurrent_Value", String.valueOf(act.task.CT_Secondary_Value));
                        }

                        // секция нарушений
                        if (act.CT_C_Violation != null)
                            if (act.CT_C_Violation.ViolationType_Code != null)
                                XmlViolation(act, serializer, null,  act.CT_C_Violation);

                        //сведения о поверке
                        if (act.task.CT_C_Calibration_Year != null && act.task.CT_C_Calibration_Quarter != null) {
                            serializer.startTag(null, "Calibration");

                            serializer.attribute(null, "Calibration_Date", getDateStringFromQuartalAndYear(act.task.CT_C_Calibration_Quarter, act.task.CT_C_Calibration_Year));
                            serializer.attribute(null, "Calibration_Quarter", act.task.CT_C_Calibration_Quarter.toString());
                            serializer.attribute(null, "Calibration_Year", act.task.CT_C_Calibration_Year.toString());
                            serializer.attribute(null, "CalibrationItem_Nums", "");

                            serializer.endTag(null, "Calibration");
                        }
                        serializer.endTag(null, "CurrentTransformer");
                    }

                    //Трансформатор напряжения
                    if (act.task.VT_ID != null) {
                        serializer.startTag(null, "VoltageTransformer");

                        if (act.task.VT_Status_Code != null)
                            serializer.attribute(null, "Status_Code", act.task.VT_Status_Code.toString());

                        if (act.task.VT_Operation_Code != null)
                            serializer.attribute(null, "Operation_Code", act.task.VT_Operation_Code.toString());

                        if (act.task.VT_Cause_ID != null)
                            serializer.attribute(null, "UnmountCause_ID", act.task.VT_Cause_ID.toString());

                        if (act.task.VT_Cause_Name != null && !act.task.VT_Cause_Name.isEmpty())
                            serializer.attribute(null, "UnmountCause_Text", act.task.VT_Cause_Name);

                        serializer.attribute(null, "Asset_ID", act.task.VT_ID.toString());

                        if (act.task.VT_AssetModel_Name != null)
                            serializer.attribute(null, "AssetModel_Name", act.task.VT_AssetModel_Name);

                        if (act.task.VT_Serial_Number != null)
                            serializer.attribute(null, "Serial_Number", act.task.VT_Serial_Number);

                        // The primary is multiplied by 1000 before dividing. A primary of 10 with
                        // a secondary of 100 gives 10 * 1000 / 100, written as "100.0".
                        if (act.task.VT_Primary_Value != null && act.task.VT_Secondary_Value != null)
                            serializer.attribute(null, "Coefficient_Value", String.valueOf((double) ((act.task.VT_Primary_Value * 1000) / act.task.VT_Secondary_Value)).replace(",", "."));

                        if (act.task.VT_Primary_Value != null && act.task.VT_Secondary_Value != null) {
                            serializer.attribute(null, "PrimaryVoltage_Value", String.valueOf(act.task.VT_Primary_Value));
                            serializer.attribute(null, "SecondaryVoltage_Value", String.valueOf(act.task.VT_Secondary_Value));
                        }

                        // секция нарушений
                        if (act.VT_Violation != null)
                            if (act.VT_Violation.ViolationType_Code != null)
                                XmlViolation(act, serializer, null, act.VT_Violation);

                        //сведения о поверке
                        if (act.task.VT_Calibration_Year != null && act.task.VT_Calibration_Quarter != null) {
                            serializer.startTag(null, "Calibration");

                            serializer.attribute(null, "Calibration_Date", getDateStringFromQuartalAndYear(act.task.VT_Calibration_Quarter, act.task.VT_Calibration_Year));
                            serializer.attribute(null, "Calibration_Quarter", act.task.VT_Calibration_Quarter.toString());
                            serializer.attribute(null, "Calibration_Year", act.task.VT_Calibration_Year.toString());
                            serializer.attribute(null, "CalibrationItem_Nums", "");

                            serializer.endTag(null, "Calibration");
                        }
                        serializer.endTag(null, "VoltageTransformer");
                    }
                    serializer.endTag(null, "Transformers");

                    //Секция линий связи
                    if (act.task.MCS_Status_Code != null
                            || (comment2 != null && comment2.getComments() != null && !comment2.getComments().isEmpty())) {
                        // This block sits inside the transformer check. The old connection schema
                        // is written only when at least one old current or voltage transformer ID
                        // is set.
                        serializer.startTag(null, "ConnectionSchema");

                        if (act.task.MCS_Status_Code != null)
                            serializer.attribute(null, "Status_Code", (act.task.MCS_Status_Code).toString());

                        if (comment2 != null) {
                            if (comment2.getComments() != null && comment2.getComments().length() > 0)
                                //Примечание к схеме подключения
                                serializer.attribute(null, "Comments", comment2.getComments());
                        }

                        // секция нарушений
                        if (act.MCS_Violation != null)
                            if (act.MCS_Violation.ViolationType_Code != null)
                                XmlViolation(act, serializer, null, act.MCS_Violation);

                        serializer.endTag(null, "ConnectionSchema");
                    }
                }

                serializer.endTag(null, "ElementsBefore");
            }

            // ElementsAfter is always written inside MeteringComplex, even when none of its
            // children apply.
            serializer.startTag(null, "ElementsAfter");
            if (act.task.MeterN_Serial_Number != null) {
                //Счетчик
                serializer.startTag(null, "Meter");

                if (act.task.MeterN_Status_Code != null)
                    serializer.attribute(null, "Status_Code", act.task.MeterN_Status_Code.toString());

                //референс на поставленный энергопредприятию счетчик
                if (act.task.Meter_Operation_Code != null &&
                        (act.task.Meter_Operation_Code.intValue() == 4
                                || act.task.Meter_Operation_Code.intValue() == 6
                                || act.task.Meter_Operation_Code.intValue() == 7)) {

                    // The new meter carries the old Meter_ID as Asset_ID only when the old meter's
                    // operation code is 4, 6 or 7.
                    if (act.task.Meter_ID != null)
                        serializer.attribute(null, "Asset_ID", String.valueOf(act.task.Meter_ID.toString()));
                }

                if (act.task.MeterN_AssetModel_ID != null)
                    serializer.attribute(null, "AssetModel_ID", act.task.MeterN_AssetModel_ID.toString());

                if (act.task.MeterN_AssetModel_Name != null)
                    serializer.attribute(null, "AssetModel_Name", act.task.MeterN_AssetModel_Name);

                if (act.task.MeterN_Serial_Number != null)
                    serializer.attribute(null, "Serial_Number", act.task.MeterN_Serial_Number);

                if (act.task.MeterN_LeftDigit_Count != null)
                    serializer.attribute(null, "LeftDigit_Count", act.task.MeterN_LeftDigit_Count.toString());

                if (act.task.MeterN_RightDigit_Count != null)
                    serializer.attribute(null, "RightDigit_Count", act.task.MeterN_RightDigit_Count.toString());

                if (act.task.MeterN_Seat_Ref_Code != null)
                    serializer.attribute(null, "MeterSeat_Code", String.valueOf(act.task.MeterN_Seat_Ref_Code));

                if (act.task.MeterN_Mode_Code != null)
                    serializer.attribute(null, "MeterMode_Code", act.task.MeterN_Mode_Code.toString());

                if (act.task.MeterN_Year != null)
                    serializer.attribute(null, "Manufactured_Year", act.task.MeterN_Year.toString());

                //сведения о поверке
                if ((act.task.MeterN_Calibration_Num != null && act.task.MeterN_Calibration_Num.length() > 0)
                        || act.task.MeterN_Calibration_Date != null) {
                    serializer.startTag(null, "Calibration");

                    if (act.task.MeterN_Calibration_Date != null)
                        serializer.attribute(null, "Calibration_Date", Utilities.YYYY_MM_DD_DATE_FORMATTER.format(act.task.MeterN_Calibration_Date));

                    // Same fixed "0" quarter and year as for the old meter.
                    serializer.attribute(null, "Calibration_Quarter", "0");
                    serializer.attribute(null, "Calibration_Year", "0");
                    serializer.attribute(null, "CalibrationItem_Nums", act.task.MeterN_Calibration_Num != null ? act.task.MeterN_Calibration_Num : "");

                    serializer.endTag(null, "Calibration");
                }

                //база вида расчетного учета (тариф)
                if (act.task.MeterN_ReadingType_Code != null) {
                    if (act.task.MeterN_CheckValue_D != null || act.task.MeterN_CheckValue_E != null || act.task.MeterN_CheckValue_N != null) {

                        serializer.startTag(null, "Readings");

                        String[] tarifList = readingsSplitWithOrder(act.task.MeterN_ReadingType_Code);
                        for (int j = 0; j < tarifList.length; j++) {
                            String tarif = tarifList[j];
                            if (tarif != null && tarif.length() > 0) {
                                int tarifId = Integer.valueOf(tarif);
                                String tarifName = getReadingTypeName(tarifId);
                                //тип операции фото показаний: 413 - D, 414 - E, 415 - N
                                int fileOperationTypeId = 413;

                                serializer.startTag(null, "Reading");

                                // Same code mapping as for the old meter: 9, 13 and 14 take D, 10
                                // takes E, and 11 takes N.
                                Double value = act.task.MeterN_CheckValue_D != null
                                        && (tarifId == 9
                                        || tarifId == 13
                                        || tarifId == 14) ? act.task.MeterN_CheckValue_D : null;
                                if (act.task.MeterN_CheckValue_E != null && tarifId == 10) {
                                    value = act.task.MeterN_CheckValue_E;
                                    fileOperationTypeId = 414;
                                }
                                if (act.task.MeterN_CheckValue_N != null && tarifId == 11) {
                                    value = act.task.MeterN_CheckValue_N;
                                    fileOperationTypeId = 415;
                                }

                                serializer.attribute(null, "ReadingType_Code", String.valueOf(tarifId));

                                if (tarifName != null)
                                    serializer.attribute(null, "ReadingType_Name", tarifName);

                                if (value != null) {
                                    DecimalFormat decimalFormat = Utilities.decimalFormat3;
                                    if (act.task.MeterN_RightDigit_Count != null && act.task.MeterN_RightDigit_Count > 0) {
                                        if (act.task.MeterN_RightDigit_Count == 1)
                                            decimalFormat = Utilities.decimalFormat1;
                                        else if (act.task.MeterN_RightDigit_Count == 2)
                                            decimalFormat = Utilities.decimalFormat2;
                                    }

                                    serializer.attribute(null, "Reading_Value", decimalFormat.format(value).replace(",", "."));
                                }

                                //находим связанный файл
                                ArrayList<PDF_File> files = act.loadAct_Files(act.task.RequisitionTask_ID, fileOperationTypeId, true);
                                PDF_File action_file = null;
                                for (int k = 0; k < files.size(); k++) {
                                    PDF_File tempFile = files.get(k);
                                    if (tempFile.OperationType_ID == fileOperationTypeId) {
                                        action_file = tempFile;
                                        break;
                                    }
                                }

                                if (action_file != null && action_file.File_ID != null) {
                                    serializer.attribute(null, "File_ID", action_file.File_ID.toString());
                                    serializer.attribute(null, "File_Name", action_file.getFileName());
                                    serializer.attribute(null, "ContentType", action_file.getContentType());
                                }

                                serializer.endTag(null, "Reading");
                            }
                        }

                        serializer.endTag(null, "Readings");
                    }
                }
                serializer.endTag(null, "Meter");
            }

            //Трансформаторы
            if (act.task.CTN_A_Serial_Number != null
                    || act.task.CTN_B_Serial_Number != null
                    || act.task.CTN_C_Serial_Number != null
                    || act.task.VTN_Serial_Number != null) {
                // New transformers are keyed on serial numbers, not IDs. All three phases share
                // CTN_Status_Code and the CTN primary and secondary values.
                serializer.startTag(null, "Transformers");

                //Фаза А
                if (act.task.CTN_A_Serial_Number != null) {
                    serializer.startTag(null, "CurrentTransformer");

                    if (act.task.CTN_Status_Code != null)
                        serializer.attribute(null, "Status_Code", act.task.CTN_Status_Code.toString());

                    if (act.task.CTN_A_AssetModel_ID != null)
                        serializer.attribute(null, "AssetModel_ID", act.task.CTN_A_AssetModel_ID.toString());

                    if (act.task.CTN_A_AssetModel_Name != null)
                        serializer.attribute(null, "AssetModel_Name", act.task.CTN_A_AssetModel_Name);

                    if (act.task.CTN_A_Serial_Number != null)
                        serializer.attribute(null, "Serial_Number", act.task.CTN_A_Serial_Number);

                    if (act.task.CTN_Primary_Value != null && act.task.CTN_Secondary_Value != null)
                        serializer.attribute(null, "Coefficient_Value", String.valueOf((double) (act.task.CTN_Primary_Value / act.task.CTN_Secondary_Value)).replace(",", "."));

                    serializer.attribute(null, "Phase_Code", "1");

                    if (act.task.CTN_Primary_Value != null && act.task.CTN_Secondary_Value != null) {
                        serializer.attribute(null, "PrimaryCurrent_Value", String.valueOf(act.task.CTN_Primary_Value));
                        serializer.attribute(null, "SecondaryCurrent_Value", String.valueOf(act.task.CTN_Secondary_Value));
                    }

                    if (act.task.CTN_A_Year != null)
                        serializer.attribute(null, "Manufactured_Year", act.task.CTN_A_Year.toString());

                    //сведения о поверке
                    if (act.task.CTN_A_Calibration_Year != null && act.task.CTN_A_Calibration_Quarter != null) {
                        serializer.startTag(null, "Calibration");

                        serializer.attribute(null, "Calibration_Date", getDateStringFromQuartalAndYear(act.task.CTN_A_Calibration_Quarter, act.task.CTN_A_Calibration_Year));
                        serializer.attribute(null, "Calibration_Quarter", act.task.CTN_A_Calibration_Quarter.toString());
                        serializer.attribute(null, "Calibration_Year", act.task.CTN_A_Calibration_Year.toString());
                        serializer.attribute(null, "CalibrationItem_Nums", "");

                        serializer.endTag(null, "Calibration");
                    }
                    serializer.endTag(null, "CurrentTransformer");
                }

                //Фаза B
                if (act.task.CTN_B_Serial_Number != null) {
                    serializer.startTag(null, "CurrentTransformer");

                    if (act.task.CTN_Status_Code != null)
                        serializer.attribute(null, "Status_Code", act.task.CTN_Status_Code.toString());

                    if (act.task.CTN_B_AssetModel_ID != null)
                        serializer.attribute(null, "AssetModel_ID", act.task.CTN_B_AssetModel_ID.toString());

                    if (act.task.CTN_B_AssetModel_Name != null)
                        serializer.attribute(null, "AssetModel_Name", act.task.CTN_B_AssetModel_Name);

                    if (act.task.CTN_B_Serial_Number != null)
                        serializer.attribute(null, "Serial_Number", act.task.CTN_B_Serial_Number);

                    if (act.task.CTN_Primary_Value != null && act.task.CTN_Secondary_Value != null)
                        serializer.attribute(null, "Coefficient_Value", String.valueOf((double) (act.task.CTN_Primary_Value / act.task.CTN_Secondary_Value)).replace(",", "."));

                    serializer.attribute(null, "Phase_Code", "2");
                    if (act.task.CTN_Primary_Value != null && act.task.CTN_Secondary_Value != null) {
                        serializer.attribute(null, "PrimaryCurrent_Value", String.valueOf(act.task.CTN_Primary_Value));
                        serializer.attribute(null, "SecondaryCurrent_Value", String.valueOf(act.task.CTN_Secondary_Value));
                    }

                    if (act.task.CTN_B_Year != null)
                        serializer.attribute(null, "Manufactured_Year", act.task.CTN_B_Year.toString());

                    //сведения о поверке
                    if (act.task.CTN_B_Calibration_Year != null && act.task.CTN_B_Calibration_Quarter != null) {
                        serializer.startTag(null, "Calibration");

                        serializer.attribute(null, "Calibration_Date", getDateStringFromQuartalAndYear(act.task.CTN_B_Calibration_Quarter, act.task.CTN_B_Calibration_Year));
                        serializer.attribute(null, "Calibration_Quarter", act.task.CTN_B_Calibration_Quarter.toString());
                        serializer.attribute(null, "Calibration_Year", act.task.CTN_B_Calibration_Year.toString());
                        serializer.attribute(null, "CalibrationItem_Nums", "");

                        serializer.endTag(null, "Calibration");
                    }
                    serializer.endTag(null, "CurrentTransformer");
                }

                //Фаза C
                if (act.task.CTN_C_Serial_Number != null) {
                    serializer.startTag(null, "CurrentTransformer");

                    if (act.task.CTN_Status_Code != null)
                        serializer.attribute(null, "Status_Code", act.task.CTN_Status_Code.toString());

                    if (act.task.CTN_C_AssetModel_ID != null)
                        serializer.attribute(null, "AssetModel_ID", act.task.CTN_C_AssetModel_ID.toString());

                    if (act.task.CTN_C_AssetModel_Name != null)
                        serializer.attribute(null, "AssetModel_Name", act.task.CTN_C_AssetModel_Name);

                    if (act.task.CTN_C_Serial_Number != null)
                        serializer.attribute(null, "Serial_Number", act.task.CTN_C_Serial_Number);

                    if (act.task.CTN_Primary_Value != null && act.task.CTN_Secondary_Value != null)
                        serializer.attribute(null, "Coefficient_Value", String.valueOf((double) (act.task.CTN_Primary_Value / act.task.CTN_Secondary_Value)).replace(",", "."));

                    serializer.attribute(null, "Phase_Code", "3");
                    if (act.task.CTN_Primary_Value != null && act.task.CTN_Secondary_Value != null) {
                        serializer.attribute(null, "PrimaryCurrent_Value", String.valueOf(act.task.CTN_Primary_Value));
                        serializer.attribute(null, "SecondaryCurrent_Value", String.valueOf(act.task.CTN_Secondary_Value));
                    }

                    if (act.task.CTN_C_Year != null)
                        serializer.attribute(null, "Manufactured_Year", act.task.CTN_C_Year.toString());

                    //сведения о поверке
                    if (act.task.CTN_C_Calibration_Year != null && act.task.CTN_C_Calibration_Quarter != null) {
                        serializer.startTag(null, "Calibration");

                        serializer.attribute(null, "Calibration_Date", getDateStringFromQuartalAndYear(act.task.CTN_C_Calibration_Quarter, act.task.CTN_C_Calibration_Year));
                        serializer.attribute(null, "Calibration_Quarter", act.task.CTN_C_Calibration_Quarter.toString());
                        serializer.attribute(null, "Calibration_Year", act.task.CTN_C_Calibration_Year.toString());
                        serializer.attribute(null, "CalibrationItem_Nums", "");

                        serializer.endTag(null, "Calibration");
                    }
                    serializer.endTag(null, "CurrentTransformer");
                }

                //Трансформатор напряжения
                if (act.task.VTN_Serial_Number != null) {
                    serializer.startTag(null, "VoltageTransformer");

                    if (act.task.VTN_Status_Code != null)
                        serializer.attribute(null, "Status_Code", act.task.VTN_Status_Code.toString());

                    if (act.task.VTN_AssetModel_ID != null)
                        serializer.attribute(null, "AssetModel_ID", act.task.VTN_AssetModel_ID.toString());

                    if (act.task.VTN_AssetModel_Name != null)
                        serializer.attribute(null, "AssetModel_Name", act.task.VTN_AssetModel_Name);

                    if (act.task.VTN_Serial_Number != null)
                        serializer.attribute(null, "Serial_Number", act.task.VTN_Serial_Number);

                    // Same scaling as the old voltage transformer: a primary of 10 with a
                    // secondary of 100 gives "100.0".
                    if (act.task.VTN_Primary_Value != null && act.task.VTN_Secondary_Value != null)
                        serializer.attribute(null, "Coefficient_Value", String.valueOf((double) ((act.task.VTN_Primary_Value * 1000) / act.task.VTN_Secondary_Value)).replace(",", "."));

                    if (act.task.VTN_Primary_Value != null && act.task.VTN_Secondary_Value != null) {
                        serializer.attribute(null, "PrimaryVoltage_Value", String.valueOf(act.task.VTN_Primary_Value));
                        serializer.attribute(null, "SecondaryVoltage_Value", String.valueOf(act.task.VTN_Secondary_Value));
                    }

                    if (act.task.VTN_Year != null)
                        serializer.attribute(null, "Manufactured_Year", act.task.VTN_Year.toString());

                    //сведения о поверке
                    if (act.task.VTN_Calibration_Year != null && act.task.VTN_Calibration_Quarter != null) {
                        serializer.startTag(null, "Calibration");

                        serializer.attribute(null, "Calibration_Date", getDateStringFromQuartalAndYear(act.task.VTN_Calibration_Quarter, act.task.VTN_Calibration_Year));
                        serializer.attribute(null, "Calibration_Quarter", act.task.VTN_Calibration_Quarter.toString());
                        serializer.attribute(null, "Calibration_Year", act.task.VTN_Calibration_Year.toString());
                        serializer.attribute(null, "CalibrationItem_Nums", "");

                        serializer.endTag(null, "Calibration");
                    }
                    serializer.endTag(null, "VoltageTransformer");
                }
                serializer.endTag(null, "Transformers");
            }

            //Секция линий связи
            if (act.task.MCSN_Status_Code != null
                    || (comment3 != null && comment3.getComments() != null && !comment3.getComments().isEmpty())) {
                // Unlike the old schema, the new connection schema does not depend on any
                // transformer being present.
                serializer.startTag(null, "ConnectionSchema");

                if (act.task.MCSN_Status_Code != null)
                    serializer.attribute(null, "Status_Code", act.task.MCSN_Status_Code.toString());

                if (comment3 != null) {
                    if (comment3.getComments() != null && comment3.getComments().length() > 0)
                        //Примечание к схеме подключения
                        serializer.attribute(null, "Comments", comment3.getComments());
                }

                // секция нарушений
                if (act.MCSN_Violation != null)
                    if (act.MCSN_Violation.ViolationType_Code != null)
                        XmlViolation(act, serializer, null, act.MCSN_Violation);

                serializer.endTag(null, "ConnectionSchema");
            }

            serializer.endTag(null, "ElementsAfter");
            serializer.endTag(null, "MeteringComplex");

            //секция измерений
            Comment_MSG comment_msg = CommentsRepository.getComment(act.task.RequisitionTask_ID, 5);
            // Measurement is reached only when the MeteringComplex condition above held. It is
            // written when the phase count is positive with current and voltage set, or when
            // comment 5 has text.
            if ((act.task.Point_PL_Cnt != null && act.task.Point_PL_Cnt > 0 && act.task.Point_PL_I != null && act.task.Point_PL_U != null)
                    || (comment_msg != null && comment_msg.getComments() != null && !comment_msg.getComments().isEmpty())) {
                //Замеры
                serializer.startTag(null, "Measurement");
                serializer.attribute(null, "AverageCurrent_Value", (act.task.Point_PL_I).toString().replace(",", "."));
                serializer.attribute(null, "Voltage_Value", (act.task.Point_PL_U).toString().replace(",", "."));
                serializer.attribute(null, "PowerFactor_Value", (act.task.Point_PL_CosF).toString().replace(",", "."));
                serializer.attribute(null, "Phase_Count", (act.task.Point_PL_Cnt).toString());

                if (comment_msg != null) {
                    if (comment_msg.getComments() != null && comment_msg.getComments().length() > 0)
                        //Примечание
                        serializer.attribute(null, "Comments", comment_msg.getComments());
                }

                // FactLoads is written only for a positive phase count.
                if (act.task.Point_PL_Cnt > 0) {
                    //фактические нагрузки
                    serializer.startTag(null, "FactLoads");
                    // Is_Default_Power is always "false" for these loads.
                    serializer.attribute(null, "Is_Default_Power", "false");

                    if (act.task.Point_PL_A != null || act.task.Point_PL_Cnt == 1) {
                        //а фаза
                        serializer.startTag(null, "FactLoad");
                        serializer.attribute(null, "Phase_Code", "1");
                        // With a single phase, phase A takes the average current Point_PL_I as its
                        // load; otherwise it takes Point_PL_A. Phases B and C are written whenever
                        // their values are set, whatever the count.
                        serializer.attribute(null, "Load_Value", (act.task.Point_PL_Cnt == 1 ? act.task.Point_PL_I : act.task.Point_PL_A).toString().replace(",", "."));
                        serializer.endTag(null, "FactLoad");
                    }

                    if (act.task.Point_PL_B != null) {
                        //b фаза
                        serializer.startTag(null, "FactLoad");
                        serializer.attribute(null, "Phase_Code", "2");
                        serializer.attribute(null, "Load_Value", (act.task.Point_PL_B).toString().replace(",", "."));
                        serializer.endTag(null, "FactLoad");
                    }

                    if (act.task.Point_PL_C != null) {
                        //с фаза
                        serializer.startTag(null, "FactLoad");
                        serializer.attribute(null, "Phase_Code", "3");
                        serializer.attribute(null, "Load_Value", (act.task.Point_PL_C).toString().replace(",", "."));
                        serializer.endTag(null, "FactLoad");
                    }
                    serializer.endTag(null, "FactLoads");
                }

                if (act.curReceivers.size() > 0) {
                    serializer.startTag(null, "CurrentReceivers");

                    for (int j = 0; j < act.curReceivers.size(); j++) {
                        PDF_CurrentReceiver emp = act.curReceivers.get(j);
                        // Receivers without a type ID are skipped. The CurrentReceivers element is
                        // still written when the list is non-empty.
                        if (emp.CurrentReceiverType_ID != null) {
                            serializer.startTag(null, "CurrentReceiver");
                            serializer.attribute(null, "CurrentReceiverType_ID", (emp.CurrentReceiverType_ID).toString());
                            if (emp.CurrentReceiverType_Name != null)
                                serializer.attribute(null, "CurrentReceiverType_Name", emp.CurrentReceiverType_Name);
                            if (emp.Power_Value != null)
                                serializer.attribute(null, "Power_Value", emp.Power_Value.toString().replace(",", "."));
                            if (emp.Count_Value != null)
                                serializer.attribute(null, "Count_Value", emp.Count_Value.toString());
                            if (emp.ServiceHours_Count != null)
                                serializer.attribute(null, "ServiceHours_Count", emp.ServiceHours_Count.toString());
                            serializer.endTag(null, "CurrentReceiver");
                        }
                    }

                    serializer.endTag(null, "CurrentReceivers");
                }

                serializer.endTag(null, "Measurement");
            }
        }

        //секция текущих предписаний для заявки
        comment = CommentsRepository.getComment(act.task.RequisitionTask_ID, 6);
        if (act.actDirections.size() > 0 || (comment != null && comment.getComments() != null && !comment.getComments().isEmpty())) {
            serializer.startTag(null, "Directions");
            if (comment != null) {
                if (comment.getComments() != null && comment.getComments().length() > 0)
                    //Примечание
                    serializer.attribute(null, "Comments", comment.getComments());
            }
            for (PDF_ActDirection direction : act.actDirections) {

                // Directions lacking a type or a date are skipped. The Directions element itself
                // is still written when the list or comment 6 is non-empty.
                if (direction.ActDirectionType_ID != null && direction.ActDirection_Date != null) {
                    serializer.startTag(null, "Direction");
                    serializer.attribute(null, "DirectionType_ID", (direction.ActDirectionType_ID).toString());
                    if (direction.ActDirectionType_Name != null)
                        serializer.attribute(null, "DirectionType_Name", direction.ActDirectionType_Name);

                    if (direction.ActDirection_Description != null && direction.ActDirection_Description.length() > 0)
                        serializer.attribute(null, "Direction_Description", direction.ActDirection_Description.toString());

                    serializer.attribute(null, "Direction_Date", Utilities.YYYY_MM_DD_DATE_FORMATTER.format(direction.ActDirection_Date));

                    // Direction IDs work by sign. A positive ID is an existing direction: not
                    // removable, with empty Direction_Act fields. A negative ID is removable. Zero
                    // or null gets no IsRemovable attribute.
                    if (direction.ActDirection_ID != null && direction.ActDirection_ID > 0) {
                        serializer.attribute(null, "Direction_ID", (direction.ActDirection_ID).toString());
                        serializer.attribute(null, "IsRemovable", "false");
                        serializer.attribute(null, "Direction_Act_ID", "");
                        serializer.attribute(null, "Direction_Act_Num", "");
                        serializer.attribute(null, "Direction_Act_Date", "");

                    }
                    if (direction.ActDirection_ID != null && direction.ActDirection_ID < 0) {
                        serializer.attribute(null, "IsRemovable", "true");
                    }
                    if (direction.ActDirection_Status_Code != null)
                        serializer.attribute(null, "Status_Code", direction.ActDirection_Status_Code.toString());

                    serializer.endTag(null, "Direction");
                }
            }
            serializer.endTag(null, "Directions");
        }

        //файл выполненной заявки (тип операции 1001); без причины он обязателен
        if (act.task.Task_Status_ID.intValue() == StatusFlags.Made) {

            // Only Made tasks look for the file; any other status never writes Files.
            ArrayList<PDF_File> files = act.loadAct_Files(act.task.RequisitionTask_ID, 1001, true);
            PDF_File prob_File = null;
            for (int j = 0; j < files.size(); j++) {
                PDF_File tempFile = files.get(j);
                if (tempFile.OperationType_ID == 1001) {
                    prob_File = tempFile;
                    break;
                }
            }

            // A Made task without a cause must have an operation-1001 file with a File_ID, or the
            // whole export fails with the session error. With a cause and no file, Files is simply
            // left out.
            if ((act.task.Cause_ID == null) && (prob_File == null || prob_File.File_ID == null))
                throw new Exception(mContext.getString(R.string.error_data_exchange_session));
            else if (prob_File != null && prob_File.File_ID != null) {
                serializer.startTag(null, "Files");

                XmlFile(serializer, null, prob_File);

                serializer.endTag(null, "Files");
            }
        }

        // User is always written, after Files and before CriticalMessages.
        serializer.startTag(null, "User");
        serializer.attribute(null, "User_ID", (act.task.User_ID).toString());
        serializer.endTag(null, "User");

        //секция критических сообщений
        if (act.critical_comments.size() > 0) {

            // Only the first critical comment is read. Its text is split on the literal "||", with
            // the pipes escaped because a bare | is regex alternation. Each part is trimmed and
            // blank parts are dropped, so "A|| ||B" gives two Message elements, "A" and "B".
            PDF_Comment msg = act.critical_comments.get(0);
            // A null or empty text writes no CriticalMessages element.
            if (msg.Comments != null && msg.Comments.length() > 0) {

                String[] tcf_messages = msg.Comments.split("\\|\\|");
                serializer.startTag(null, "CriticalMessages");

                for (String message : tcf_messages) {
                    if (!message.trim().isEmpty()) {
                        serializer.startTag(null, "Message");
                        serializer.attribute(null, "Text", message.trim());
                        serializer.endTag(null, "Message");
                    }
                }

                serializer.endTag(null, "CriticalMessages");
            }
        }

        serializer.endTag(null, "Act");
        // endDocument closes any tags still open. flush then pushes the buffered output into the
        // stream before it is closed.
        serializer.endDocument();
        serializer.flush();
        fos.close();
        // The file is read back only after the stream is closed, so it holds the complete
        // document.
        return getStringFromFile(xml);
    }

}
