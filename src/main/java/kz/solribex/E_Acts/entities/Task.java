/*
 * Holds one task record as a flat, serializable set of values: identifiers, dates and statuses for
 * the task and its work order; the point's address and subject; meter readings and settings;
 * per-phase CT data, VT data and their ...N counterparts. Apart from getTaskType_Name, every
 * accessor reads or writes exactly one field, with no validation, conversion or copying.
 * getTaskType_Name instead chooses between two stored names by reading the language setting from
 * MyApplication.settings each time it is called. Fields that look related, such as an ID beside
 * its AssetModel object or the A, B and C copies, are never kept in step here, so callers own that
 * consistency.
 */
package kz.solribex.E_Acts.entities;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import kz.solribex.E_Acts.core.MyApplication;

/**
 * Relies on default Java serialization, which writes every non-static, non-transient field,
 * including the AssetModel references, the FreeSeals list and each Date. A field whose runtime
 * type is not Serializable makes writing a Task throw NotSerializableException. No
 * serialVersionUID is declared, so the JVM derives one from the class shape, and adding, removing
 * or retyping a field can stop previously serialized Tasks from reading back.
 */
public class Task implements Serializable {

    /**
     * Wrapper types are used throughout, so null means the value was never set. Unboxing a null
     * Integer, Double or Boolean into a primitive, for example in arithmetic or an if test, throws
     * NullPointerException.
     */
    private Integer RequisitionTask_ID;
    private Date Date_Create;
    private Date Act_Date;
    private Date Task_Date;
    /**
     * A newly constructed Task starts at StatusFlags.Unchaged, while every other field starts
     * null. Deserialization does not rerun this initializer, so a Task read from a stream keeps
     * whatever Status_ID was written, including null.
     */
    private Integer Status_ID = StatusFlags.Unchaged;
    private Integer Task_Status_ID;
    private Date Task_Status_Date;
    /**
     * WorkOrder_ID, WorkOrder_Num and WorkOrder_Date are independent fields, and setting one never
     * updates the others.
     */
    private Integer WorkOrder_ID;
    private String Comments;
    /**
     * Phones and Task_Phones are separate strings with separate accessors; writing one leaves the
     * other untouched.
     */
    private String Phones;
    private String Task_Phones;
    private String Deal_Num;
    private Integer TaskType_Code;
    /**
     * The ID and the AssetModel object below it are stored separately. setMeter_AssetModel leaves
     * Meter_AssetModel_ID as it was, and setMeter_AssetModel_ID leaves the object as it was,
     * possibly null, so a caller changing the model must set both.
     */
    private Integer Meter_AssetModel_ID;
    private AssetModel Meter_AssetModel;
    private Integer Cause_ID;
    private Integer User_ID;
    private String House_Number;
    private Integer Meter_ID;
    private Integer Point_ID;
    private String Point_Name;
    private String Serial_Number;
    private Integer Point_Status_ID;
    private String Street_Name;
    private String Suite_Number;
    private Integer Subject_ID;
    private String Subject_Name;
    private String WorkOrder_Num;
    /**
     * Public, with no getter or setter in this class, so code reads and assigns it directly. It is
     * unrelated to RequisitionTask_ID and never derived from it.
     */
    public String RequisitionTask_Num;
    private Date WorkOrder_Date;
    private Integer Deal_ID;
    private Integer DealType_Code;
    private String Action;
    private Integer Meter_Mode_Code;
    private Double Meter_CheckValue_D;
    private Double Meter_CheckValue_E;
    private Double Meter_CheckValue_N;
    /**
     * A String, unlike the Integer mode and seat codes beside it, so comparisons must use equals
     * rather than ==.
     */
    private String Meter_ReadingType_Code;
    private Integer Meter_Seat_Code;
    private Date Meter_Calibration_Date;
    private String Point_SubText;
    private String Point_MainText;
    private String Person_SubjectName;
    /**
     * Three-state flags: null, TRUE or FALSE. The getters return the Boolean as stored, so a test
     * such as Boolean.TRUE.equals(task.getPerson_IsNotPresent()) avoids the NullPointerException
     * that unboxing null would cause.
     */
    private Boolean Person_IsNotPresent;
    private Boolean Person_IsNotAgree;
    private Integer Meter_Operation_ID;
    private Integer Meter_Status_ID;
    private Integer Point_Operation_ID;
    private Integer Point_DisconnectionCause_ID;
    private Integer Point_DisconnectionPlace_ID;

    /**
     * The four substation values are independent of the point fields and of each other; nothing
     * here checks that a name matches an ID.
     */
    private Integer Substation_ID;
    private Integer Substation_Operation_ID;
    private Integer Substation_Status_ID;
    private String Substation_Name;

    private Integer BoundaryType_ID;
    private Integer SwitchingDeviceType_ID;
    private String Bay_Name;
    private String Boundary_Comment;

    /**
     * Stored exactly as given, and no method here derives one of these values from another. A
     * caller combining them must null-check every input first.
     */
    private Double Point_PL_A;
    private Double Point_PL_B;
    private Double Point_PL_C;
    private Integer Point_PL_Cnt;
    private Double Point_PL_CosF;
    private Double Point_PL_I;
    private Double Point_PL_U;
    private Double Point_PermittablePower_Value;


    /**
     * Each CT phase slot (A, B, C) keeps its own ID, status, model ID, model object, serial number
     * and calibration date. The three phases share CT_Operation_ID, CT_Cause_ID and the primary
     * and secondary values.
     */
    private Integer CT_A_ID;
    private Integer CT_A_Status_ID;

    private Integer CT_B_ID;
    private Integer CT_B_Status_ID;

    private Integer CT_C_ID;
    private Integer CT_C_Status_ID;

    /**
     * The VT keeps its own operation and cause fields, separate from the CT ones, so changing
     * CT_Operation_ID or CT_Cause_ID has no effect on the VT.
     */
    private Integer VT_ID;
    private Integer VT_Status_ID;
    private Integer VT_Operation_ID;

    private AssetModel CT_A_AssetModel;
    private AssetModel CT_B_AssetModel;
    private AssetModel CT_C_AssetModel;
    private AssetModel VT_AssetModel;

    private Integer CT_A_AssetModel_ID;
    private Integer CT_B_AssetModel_ID;
    private Integer CT_C_AssetModel_ID;
    private Integer VT_AssetModel_ID;

    private String CT_A_Serial_Number;
    private String CT_B_Serial_Number;
    private String CT_C_Serial_Number;
    private String VT_Serial_Number;

    private Date CT_A_Calibration_Date;
    private Date CT_B_Calibration_Date;
    private Date CT_C_Calibration_Date;
    private Date VT_Calibration_Date;

    private Integer CT_Operation_ID;
    private Integer CT_Cause_ID;
    private Integer VT_Cause_ID;

    private Integer Meter_UnmountCause_ID;

    /**
     * Both values are Integer, so a ratio computed without casting to double truncates toward
     * zero; for example, 100 / 3 yields 33. A null or zero secondary value must be handled by
     * whoever divides.
     */
    private Integer CT_Primary_Value;
    private Integer CT_Secondary_Value;

    private Integer Point_Hours_Count;
    private Integer Point_WeekDays;
    /**
     * There is no compareTo or Comparator here. Because this is an Integer, compare with equals or
     * compareTo: == compares references and is only reliable for small cached values from -128 to
     * 127.
     */
    private Integer Sort_Num;

    private Integer Meter_Year;

    /**
     * Public and null until assigned. Whoever assigns it shares the same list object with this
     * Task, so later changes through either reference are visible to both. It is serialized with
     * the Task, so the list implementation and each Seal must be serializable.
     */
    public List<Seal> FreeSeals;

    /**
     * These three public strings have no accessors, unlike Street_Name, House_Number and
     * Suite_Number, which are private and reached through getters and setters.
     */
    public String District;
    public String Town;
    public String Region;

    private Integer VT_Primary_Value;
    private Integer VT_Secondary_Value;
    /**
     * The MeterN group parallels the Meter group, with the model object and model ID again stored
     * independently. MeterN_Mode_Code is public with no accessor, whereas Meter_Mode_Code is
     * private with a getter and setter.
     */
    private AssetModel MeterN_AssetModel;
    private String MeterN_Serial_Number;
    private String MeterN_Calibration_Num;
    private Date MeterN_Calibration_Date;
    private String MeterN_ReadingType_Code;
    private Double MeterN_CheckValue_N;
    private Double MeterN_CheckValue_E;
    private Double MeterN_CheckValue_D;
    private Integer MeterN_Status_ID;
    private Integer MeterN_AssetModel_ID;
    private Integer MeterN_Seat_Code;
    private Integer MeterN_Year;
    public Integer MeterN_Mode_Code;
    /**
     * Three independent status IDs, each with its own getter and setter; nothing links them to
     * each other or to the meter status fields.
     */
    private Integer MCS_Status_ID;
    private Integer MCN_Status_ID;
    private Integer MCSN_Status_ID;

    /**
     * VTN calibration is kept as separate Integer quarter and year values rather than as a Date
     * like VT_Calibration_Date. Either part can therefore be null while the other is set.
     */
    private Integer VTN_Status_ID;
    private String VTN_Serial_Number;
    private Integer VTN_Year;
    private Integer VTN_Primary_Value;
    private Integer VTN_Calibration_Quarter;
    private Integer VTN_Calibration_Year;
    private Integer VTN_AssetModel_ID;

    /**
     * A single CTN_Status_ID covers phases A, B and C, unlike the per-phase CT_A/B/C_Status_ID
     * fields. Serial number, year, calibration quarter and year, and model ID are kept per phase,
     * and the primary and secondary values are shared.
     */
    private Integer CTN_Status_ID;
    private String CTN_A_Serial_Number;
    private Integer CTN_A_Year;
    private Integer CTN_A_Calibration_Quarter;
    private Integer CTN_A_Calibration_Year;
    private String CTN_B_Serial_Number;
    private Integer CTN_B_Year;
    private Integer CTN_B_Calibration_Quarter;
    private Integer CTN_B_Calibration_Year;
    private String CTN_C_Serial_Number;
    private Integer CTN_C_Year;
    private Integer CTN_C_Calibration_Quarter;
    private Integer CTN_C_Calibration_Year;
    private Integer CTN_Primary_Value;
    private Integer CTN_Secondary_Value;
    private Integer CTN_A_AssetModel_ID;
    private Integer CTN_B_AssetModel_ID;
    private Integer CTN_C_AssetModel_ID;

    /**
     * Getters return the stored wrapper as is, null included; there is no defaulting to zero.
     */
    public Double getPoint_PL_A() {
        return Point_PL_A;
    }

    public Double getPoint_PL_B() {
        return Point_PL_B;
    }

    public Double getPoint_PL_C() {
        return Point_PL_C;
    }

    public Double getPoint_PL_CosF() {
        return Point_PL_CosF;
    }

    public Double getPoint_PL_I() {
        return Point_PL_I;
    }

    public Double getPoint_PL_U() {
        return Point_PL_U;
    }

    public Integer getPoint_PL_Cnt() {
        return Point_PL_Cnt;
    }


    public void setPoint_PL_A(Double point_PL_A) {
        Point_PL_A = point_PL_A;
    }

    public void setPoint_PL_B(Double point_PL_B) {
        Point_PL_B = point_PL_B;
    }

    public void setPoint_PL_C(Double point_PL_C) {
        Point_PL_C = point_PL_C;
    }

    public void setPoint_PL_Cnt(Integer point_PL_cnt) {
        Point_PL_Cnt = point_PL_cnt;
    }

    public void setPoint_PL_CosF(Double point_PL_CosF) {
        Point_PL_CosF = point_PL_CosF;
    }

    public void setPoint_PL_I(Double point_PL_I) {
        Point_PL_I = point_PL_I;
    }

    public void setPoint_PL_U(Double point_PL_U) {
        Point_PL_U = point_PL_U;
    }

    public Boolean getPerson_IsNotAgree() {
        return Person_IsNotAgree;
    }

    public Boolean getPerson_IsNotPresent() {
        return Person_IsNotPresent;
    }

    public String getPoint_SubText(){
        return  Point_SubText;
    }

    public String getPoint_MainText(){
        return  Point_MainText;
    }

    public String getPerson_SubjectName() {
        return Person_SubjectName;
    }

    public void setPerson_IsNotAgree(Boolean person_IsNotAgree) {
        Person_IsNotAgree = person_IsNotAgree;
    }

    public void setPerson_IsNotPresent(Boolean person_IsNotPresent) {
        Person_IsNotPresent = person_IsNotPresent;
    }

    public void setPoint_SubText(String point_SubText) {
        Point_SubText = point_SubText;
    }

    public void setPoint_MainText(String point_MainText) {
        Point_MainText = point_MainText;
    }

    public void setPerson_SubjectName(String person_SubjectName) {
        Person_SubjectName = person_SubjectName;
    }

    public void setMeter_AssetModel(AssetModel meter_AssetModel) {
        Meter_AssetModel = meter_AssetModel;
    }

    public AssetModel getMeter_AssetModel() {
        return Meter_AssetModel;
    }

    public void setMeter_Calibration_Date(Date meter_Calibration_Date) {
        Meter_Calibration_Date = meter_Calibration_Date;
    }

    public void setMeter_Mode_Code(Integer meter_Mode_Code) {
        Meter_Mode_Code = meter_Mode_Code;
    }

    public void setMeter_Operation_ID(Integer meter_Operation_ID) {
        Meter_Operation_ID = meter_Operation_ID;
    }

    public void setMeter_Seat_Code(Integer meter_Seat_Code) {
        Meter_Seat_Code = meter_Seat_Code;
    }

    public void setMeter_Status_ID(Integer meter_Status_ID) {
        Meter_Status_ID = meter_Status_ID;
    }

    public Double getMeter_CheckValue_D() {
        return Meter_CheckValue_D;
    }

    public Double getMeter_CheckValue_E() {
        return Meter_CheckValue_E;
    }

    public Double getMeter_CheckValue_N() {
        return Meter_CheckValue_N;
    }

    public String getMeter_ReadingType_Code() {
        return Meter_ReadingType_Code;
    }

    public void setMeter_CheckValue_D(Double meter_CheckValue_D) {
        Meter_CheckValue_D = meter_CheckValue_D;
    }

    public void setMeter_CheckValue_E(Double meter_CheckValue_E) {
        Meter_CheckValue_E = meter_CheckValue_E;
    }

    public void setMeter_CheckValue_N(Double meter_CheckValue_N) {
        Meter_CheckValue_N = meter_CheckValue_N;
    }

    public void setMeter_ReadingType_Code(String meter_ReadingType_Code) {
        Meter_ReadingType_Code = meter_ReadingType_Code;
    }

    public Integer getMeter_Seat_Code() {
        return Meter_Seat_Code;
    }

    public Date getMeter_Calibration_Date() {
        return Meter_Calibration_Date;
    }

    public Integer getMeter_Mode_Code() {
        return Meter_Mode_Code;
    }

    public Integer getMeter_Operation_ID() {
        return Meter_Operation_ID;
    }

    public Integer getMeter_Status_ID() {
        return Meter_Status_ID;
    }

    public Integer getPoint_DisconnectionCause_ID() {
        return Point_DisconnectionCause_ID;
    }

    public Integer getPoint_DisconnectionPlace_ID() {
        return Point_DisconnectionPlace_ID;
    }

    public Integer getSort_Num() {
        return Sort_Num;
    }

    public void setSort_Num(Integer sort_Num) {
        Sort_Num = sort_Num;
    }

    public void setPoint_DisconnectionCause_ID(Integer point_DisconnectionCause_ID) {
        Point_DisconnectionCause_ID = point_DisconnectionCause_ID;
    }

    public void setPoint_DisconnectionPlace_ID(Integer point_DisconnectionPlace_ID) {
        Point_DisconnectionPlace_ID = point_DisconnectionPlace_ID;
    }

    public Double getPoint_PermittablePower_Value() {
        return Point_PermittablePower_Value;
    }

    public void setPoint_PermittablePower_Value(Double point_PermittablePower_Value) {
        Point_PermittablePower_Value = point_PermittablePower_Value;
    }

    public Integer getBoundaryType_ID() {
        return BoundaryType_ID;
    }

    public String getBay_Name() {
        return Bay_Name;
    }

    public Integer getPoint_Operation_ID() {
        return Point_Operation_ID;
    }

    public Integer getPoint_Status_ID() {
        return Point_Status_ID;
    }

    public Integer getSubstation_ID() {
        return Substation_ID;
    }

    public Integer getSubstation_Operation_ID() {
        return Substation_Operation_ID;
    }

    public Integer getSubstation_Status_ID() {
        return Substation_Status_ID;
    }

    public String getSubstation_Name() {
        return Substation_Name;
    }

    public Integer getCTN_A_Calibration_Year() {
        return CTN_A_Calibration_Year;
    }

    public Integer getCTN_B_Calibration_Year() {
        return CTN_B_Calibration_Year;
    }

    public Integer getCTN_C_Calibration_Year() {
        return CTN_C_Calibration_Year;
    }

    public void setCTN_A_Calibration_Year(Integer CTN_A_Calibration_Year) {
        this.CTN_A_Calibration_Year = CTN_A_Calibration_Year;
    }

    public void setCTN_B_Calibration_Year(Integer CTN_B_Calibration_Year) {
        this.CTN_B_Calibration_Year = CTN_B_Calibration_Year;
    }

    public void setCTN_C_Calibration_Year(Integer CTN_C_Calibration_Year) {
        this.CTN_C_Calibration_Year = CTN_C_Calibration_Year;
    }

    public void setBay_Name(String bay_Name) {
        Bay_Name = bay_Name;
    }

    public void setBoundaryType_ID(Integer boundaryType_ID) {
        BoundaryType_ID = boundaryType_ID;
    }

    public void setPoint_Operation_ID(Integer point_Operation_ID) {
        Point_Operation_ID = point_Operation_ID;
    }

    public void setPoint_Status_ID(Integer point_Status_ID) {
        Point_Status_ID = point_Status_ID;
    }

    public void setSubstation_ID(Integer substation_ID) {
        Substation_ID = substation_ID;
    }

    public void setSubstation_Name(String substation_Name) {
        Substation_Name = substation_Name;
    }

    public void setSubstation_Operation_ID(Integer substation_Operation_ID) {
        Substation_Operation_ID = substation_Operation_ID;
    }

    public void setSubstation_Status_ID(Integer substation_Status_ID) {
        Substation_Status_ID = substation_Status_ID;
    }

    public Integer getSwitchingDeviceType_ID() {
        return SwitchingDeviceType_ID;
    }

    public void setSwitchingDeviceType_ID(Integer switchingDeviceType_ID) {
        SwitchingDeviceType_ID = switchingDeviceType_ID;
    }

    /**
     * Declared in the middle of the class but still ordinary instance fields, so both names are
     * serialized with the Task whatever language is active.
     */
    private String TaskType_Name;
    private String TaskType_Name_Kaz;

    /**
     * Each setter fills only its own language slot. If only TaskType_Name is set, a user whose
     * language is kk sees null from getTaskType_Name, because there is no fallback between the
     * two.
     */
    public void setTaskType_Name(String taskType_Name) {
        TaskType_Name = taskType_Name;
    }

    public void setTaskType_Name_Kaz(String taskType_Name_Kaz) {
        TaskType_Name_Kaz = taskType_Name_Kaz;
    }

    /**
     * Reads the language key on every call instead of caching it, so the same Task shows a
     * different name as soon as the setting changes, with no need to reload or re-serialize it.
     */
    public String getTaskType_Name() {
        // The default "ru" applies when the key is absent, and the test is an exact,
        // case-sensitive equals. For example, "kk" returns TaskType_Name_Kaz, while "ru", "en",
        // "KK" or an unset key all return TaskType_Name. MyApplication.settings must already be
        // assigned; a null reference here throws NullPointerException.
        if (MyApplication.settings.getString("language", "ru").equals("kk")) {
            return TaskType_Name_Kaz;
        } else {
            return TaskType_Name;
        }
    }

    /**
     * Returns the Task's own Date instance, not a copy, so calling setTime on the result changes
     * this Task. The same holds for every Date getter in the class.
     */
    public Date getTask_Date() {

        return Task_Date;
    }

    public Date getAct_Date() {
        return Act_Date;
    }

    public Date getDate_Create() {
        return Date_Create;
    }

    public AssetModel getCT_A_AssetModel() {
        return CT_A_AssetModel;
    }

    public AssetModel getCT_B_AssetModel() {
        return CT_B_AssetModel;
    }

    public AssetModel getCT_C_AssetModel() {
        return CT_C_AssetModel;
    }

    public void setCT_A_AssetModel(AssetModel CT_A_AssetModel) {
        this.CT_A_AssetModel = CT_A_AssetModel;
    }

    public void setCT_B_AssetModel(AssetModel CT_B_AssetModel) {
        this.CT_B_AssetModel = CT_B_AssetModel;
    }

    public void setCT_C_AssetModel(AssetModel CT_C_AssetModel) {
        this.CT_C_AssetModel = CT_C_AssetModel;
    }

    public void setWorkOrder_Date(Date workOrder_Date) {
        WorkOrder_Date = workOrder_Date;
    }

    public void setWorkOrder_Num(String workOrder_Num) {
        WorkOrder_Num = workOrder_Num;
    }

    public void setDeal_ID(Integer deal_ID) {
        Deal_ID = deal_ID;
    }


    public String getBoundary_Comment() {
        return Boundary_Comment;
    }

    public void setBoundary_Comment(String boundary_Comment) {
        Boundary_Comment = boundary_Comment;
    }

    /**
     * Changes only the numeric ID; the public RequisitionTask_Num is neither read nor updated.
     */
    public void setRequisitionTask_ID(Integer requisitionTask_ID) {
        RequisitionTask_ID = requisitionTask_ID;
    }

    /**
     * Overwrites the StatusFlags.Unchaged default, and passing null replaces it with null rather
     * than restoring the default.
     */
    public void setStatus_ID(Integer status_ID) {
        Status_ID = status_ID;
    }

    /**
     * Stores the caller's Date reference itself, so mutating that Date afterwards also changes
     * this Task. Every Date setter here behaves the same way.
     */
    public void setTask_Date(Date task_Date) {
        Task_Date = task_Date;
    }

    public void setAct_Date(Date act_Date) {
        Act_Date = act_Date;
    }

    public void setDate_Create(Date date_Create) {
        Date_Create = date_Create;
    }

    public void setTask_Status_ID(Integer task_Status_ID) {
        Task_Status_ID = task_Status_ID;
    }

    public void setTask_Status_Date(Date task_Status_Date) {
        Task_Status_Date = task_Status_Date;
    }

    public void setWorkOrder_ID(Integer workOrder_ID) {
        WorkOrder_ID = workOrder_ID;
    }

    public void setComments(String comments) {
        Comments = comments;
    }

    public void setPhones(String phones) {
        Phones = phones;
    }

    public String getTask_Phones() {
        return Task_Phones;
    }

    public void setTask_Phones(String task_Phones) {
        this.Task_Phones = task_Phones;
    }

    public void setDeal_Num(String deal_Num) {
        Deal_Num = deal_Num;
    }

    /**
     * Sets only the code; TaskType_Name and TaskType_Name_Kaz are not looked up or refreshed from
     * it.
     */
    public void setTaskType_Code(Integer taskType_Code) {
        TaskType_Code = taskType_Code;
    }

    /**
     * Does not touch Meter_AssetModel, so the ID and the object can disagree until both are set.
     */
    public void setMeter_AssetModel_ID(Integer meter_AssetModel_ID) {
        Meter_AssetModel_ID = meter_AssetModel_ID;
    }

    public void setCause_ID(Integer cause_ID) {
        Cause_ID = cause_ID;
    }

    public Integer getUser_ID() {
        return User_ID;
    }

    public void setUser_ID(Integer user_ID) {
        User_ID = user_ID;
    }

    public void setDealType_Code(Integer dealType_Code) {
        DealType_Code = dealType_Code;
    }

    public void setHouse_Number(String house_Number) {
        House_Number = house_Number;
    }

    /**
     * A single status covering the whole VTN set; it is independent of VT_Status_ID.
     */
    public Integer getVTN_Status_ID() {
        return VTN_Status_ID;
    }

    public void setVTN_Status_ID(Integer VTN_Status_ID) {
        this.VTN_Status_ID = VTN_Status_ID;
    }

    /**
     * One status for all three CTN phases; updating it does not touch CT_A, CT_B or CT_C status.
     */
    public Integer getCTN_Status_ID() {
        return CTN_Status_ID;
    }

    public void setCTN_Status_ID(Integer CTN_Status_ID) {
        this.CTN_Status_ID = CTN_Status_ID;
    }

    public void setMeter_ID(Integer meter_ID) {
        Meter_ID = meter_ID;
    }

    public void setPoint_ID(Integer point_ID) {
        Point_ID = point_ID;
    }

    public void setPoint_Name(String point_Name) {
        Point_Name = point_Name;
    }

    public void setSerial_Number(String serial_Number) {
        Serial_Number = serial_Number;
    }

    public void setStreet_Name(String street_Name) {
        Street_Name = street_Name;
    }

    public void setSubject_ID(Integer subject_ID) {
        Subject_ID = subject_ID;
    }

    public void setSubject_Name(String subject_Name) {
        Subject_Name = subject_Name;
    }

    public void setSuite_Number(String suite_Number) {
        Suite_Number = suite_Number;
    }

    public Integer getRequisitionTask_ID() {
        return RequisitionTask_ID;
    }

    public Date getWorkOrder_Date() {
        return WorkOrder_Date;
    }

    public String getWorkOrder_Num() {
        return WorkOrder_Num;
    }

    public Integer getStatus_ID() {
        return Status_ID;
    }

    public Integer getTask_Status_ID() {
        return Task_Status_ID;
    }

    public Date getTask_Status_Date() {
        return Task_Status_Date;
    }

    public String getAction() {
        return Action;
    }

    public void setAction(String action) {
        Action = action;
    }

    public Integer getWorkOrder_ID() {
        return WorkOrder_ID;
    }

    public Integer getTaskType_Code() {
        return TaskType_Code;
    }

    public Integer getDeal_ID() {
        return Deal_ID;
    }

    public Integer getDealType_Code() {
        return DealType_Code;
    }

    public Integer getCause_ID() {
        return Cause_ID;
    }

    public Integer getSubject_ID() {
        return Subject_ID;
    }

    public String getDeal_Num() {
        return Deal_Num;
    }

    public Integer getMeter_ID() {
        return Meter_ID;
    }

    public Integer getPoint_ID() {
        return Point_ID;
    }

    public Integer getMeter_AssetModel_ID() {
        return Meter_AssetModel_ID;
    }

    public String getComments() {
        return Comments;
    }

    public String getHouse_Number() {
        return House_Number;
    }

    public String getPhones() {
        return Phones;
    }

    public String getPoint_Name() {
        return Point_Name;
    }

    public String getSerial_Number() {
        return Serial_Number;
    }

    public String getStreet_Name() {
        return Street_Name;
    }

    public String getSuite_Number() {
        return Suite_Number;
    }

    public String getSubject_Name() {
        return Subject_Name;
    }

    public Integer getMeter_UnmountCause_ID() {
        return Meter_UnmountCause_ID;
    }

    public void setMeter_UnmountCause_ID(Integer meter_UnmountCause_ID) {
        Meter_UnmountCause_ID = meter_UnmountCause_ID;
    }

    public Integer getCT_Primary_Value() {
        return CT_Primary_Value;
    }

    public Integer getCT_Secondary_Value() {
        return CT_Secondary_Value;
    }

    public void setCT_Primary_Value(Integer CT_Primary_Value) {
        this.CT_Primary_Value = CT_Primary_Value;
    }

    public void setCT_Secondary_Value(Integer CT_Secondary_Value) {
        this.CT_Secondary_Value = CT_Secondary_Value;
    }

    /**
     * Same plain single-field behaviour as the multi-line accessors, with no conversion of the
     * stored Integer.
     */
    public Integer getPoint_Hours_Count() { return Point_Hours_Count; }

    public Integer getPoint_WeekDays() { return Point_WeekDays; }

    public void setPoint_Hours_Count(Integer point_Hours_Count) { Point_Hours_Count = point_Hours_Count; }

    public void setPoint_WeekDays(Integer point_WeekDays) { Point_WeekDays = point_WeekDays; }

    public Date getCT_A_Calibration_Date() {
        return CT_A_Calibration_Date;
    }

    public Date getCT_B_Calibration_Date() {
        return CT_B_Calibration_Date;
    }

    public Date getCT_C_Calibration_Date() {
        return CT_C_Calibration_Date;
    }

    public Date getMeterN_Calibration_Date() {
        return MeterN_Calibration_Date;
    }

    public Double getMeterN_CheckValue_D() {
        return MeterN_CheckValue_D;
    }

    public Double getMeterN_CheckValue_E() {
        return MeterN_CheckValue_E;
    }

    public Double getMeterN_CheckValue_N() {
        return MeterN_CheckValue_N;
    }

    public Integer getMeter_Year() {
        return Meter_Year;
    }

    public void setMeter_Year(Integer meter_Year) {
        Meter_Year = meter_Year;
    }

    public Integer getCT_A_AssetModel_ID() {
        return CT_A_AssetModel_ID;
    }

    public Date getVT_Calibration_Date() {
        return VT_Calibration_Date;
    }

    public Integer getCT_Cause_ID() {
        return CT_Cause_ID;
    }

    public Integer getCT_A_ID() {
        return CT_A_ID;
    }

    public Integer getCT_Operation_ID() {
        return CT_Operation_ID;
    }

    public Integer getCT_A_Status_ID() {
        return CT_A_Status_ID;
    }

    public Integer getCT_B_AssetModel_ID() {
        return CT_B_AssetModel_ID;
    }

    public Integer getCT_B_ID() {
        return CT_B_ID;
    }

    public Integer getCT_B_Status_ID() {
        return CT_B_Status_ID;
    }

    public Integer getCT_C_AssetModel_ID() {
        return CT_C_AssetModel_ID;
    }

    public Integer getCT_C_ID() {
        return CT_C_ID;
    }

    public Integer getCT_C_Status_ID() {
        return CT_C_Status_ID;
    }

    public Integer getCTN_A_AssetModel_ID() {
        return CTN_A_AssetModel_ID;
    }

    public Integer getCTN_A_Year() {
        return CTN_A_Year;
    }

    public Integer getCTN_B_AssetModel_ID() {
        return CTN_B_AssetModel_ID;
    }

    public Integer getCTN_B_Year() {
        return CTN_B_Year;
    }

    public Integer getCTN_C_AssetModel_ID() {
        return CTN_C_AssetModel_ID;
    }

    public Integer getCTN_C_Year() {
        return CTN_C_Year;
    }

    public Integer getCTN_Primary_Value() {
        return CTN_Primary_Value;
    }

    public Integer getCTN_Secondary_Value() {
        return CTN_Secondary_Value;
    }

    public Integer getMCS_Status_ID() {
        return MCS_Status_ID;
    }

    public Integer getMCSN_Status_ID() {
        return MCSN_Status_ID;
    }

    public void setMCSN_Status_ID(Integer MCSN_Status_ID) {
        this.MCSN_Status_ID = MCSN_Status_ID;
    }

    public Integer getMCN_Status_ID() {
        return MCN_Status_ID;
    }

    public void setMCN_Status_ID(Integer MCN_Status_ID) {
        this.MCN_Status_ID = MCN_Status_ID;
    }

    public Integer getMeterN_AssetModel_ID() {
        return MeterN_AssetModel_ID;
    }

    public Integer getMeterN_Seat_Code() {
        return MeterN_Seat_Code;
    }

    public Integer getMeterN_Status_ID() {
        return MeterN_Status_ID;
    }

    public Integer getMeterN_Year() {
        return MeterN_Year;
    }

    public Integer getVT_AssetModel_ID() {
        return VT_AssetModel_ID;
    }

    public Integer getVT_Cause_ID() {
        return VT_Cause_ID;
    }

    public Integer getVT_ID() {
        return VT_ID;
    }

    public Integer getVT_Operation_ID() {
        return VT_Operation_ID;
    }

    public AssetModel getMeterN_AssetModel() {
        return MeterN_AssetModel;
    }

    public void setMeterN_AssetModel(AssetModel meterN_AssetModel) {
        MeterN_AssetModel = meterN_AssetModel;
    }

    public Integer getVT_Primary_Value() {
        return VT_Primary_Value;
    }

    public Integer getVT_Secondary_Value() {
        return VT_Secondary_Value;
    }

    public Integer getVT_Status_ID() {
        return VT_Status_ID;
    }


    /**
     * Each per-phase setter writes only its own slot. Replacing the device in a phase means
     * setting every per-phase field; setting only CT_A_ID leaves the previous serial number,
     * model, status and calibration date in place.
     */
    public void setCT_A_AssetModel_ID(Integer CT_A_AssetModel_ID) {
        this.CT_A_AssetModel_ID = CT_A_AssetModel_ID;
    }

    public void setCT_A_Calibration_Date(Date CT_A_Calibration_Date) {
        this.CT_A_Calibration_Date = CT_A_Calibration_Date;
    }

    /**
     * Shared by all three phases, so one call applies to A, B and C together.
     */
    public void setCT_Cause_ID(Integer CT_Cause_ID) {
        this.CT_Cause_ID = CT_Cause_ID;
    }

    public void setCT_A_ID(Integer CT_A_ID) {
        this.CT_A_ID = CT_A_ID;
    }

    public void setCT_Operation_ID(Integer CT_Operation_ID) {
        this.CT_Operation_ID = CT_Operation_ID;
    }

    public void setCT_A_Serial_Number(String CT_A_Serial_Number) {
        this.CT_A_Serial_Number = CT_A_Serial_Number;
    }

    public void setCT_A_Status_ID(Integer CT_A_Status_ID) {
        this.CT_A_Status_ID = CT_A_Status_ID;
    }

    public void setCT_B_AssetModel_ID(Integer CT_B_AssetModel_ID) {
        this.CT_B_AssetModel_ID = CT_B_AssetModel_ID;
    }

    public void setCT_B_Calibration_Date(Date CT_B_Calibration_Date) {
        this.CT_B_Calibration_Date = CT_B_Calibration_Date;
    }

    public void setCT_B_ID(Integer CT_B_ID) {
        this.CT_B_ID = CT_B_ID;
    }

    public void setCT_B_Serial_Number(String CT_B_Serial_Number) {
        this.CT_B_Serial_Number = CT_B_Serial_Number;
    }

    public void setCT_B_Status_ID(Integer CT_B_Status_ID) {
        this.CT_B_Status_ID = CT_B_Status_ID;
    }

    public void setCT_C_AssetModel_ID(Integer CT_C_AssetModel_ID) {
        this.CT_C_AssetModel_ID = CT_C_AssetModel_ID;
    }

    public void setCT_C_Calibration_Date(Date CT_C_Calibration_Date) {
        this.CT_C_Calibration_Date = CT_C_Calibration_Date;
    }

    public void setCT_C_ID(Integer CT_C_ID) {
        this.CT_C_ID = CT_C_ID;
    }

    public void setCT_C_Serial_Number(String CT_C_Serial_Number) {
        this.CT_C_Serial_Number = CT_C_Serial_Number;
    }

    public void setCT_C_Status_ID(Integer CT_C_Status_ID) {
        this.CT_C_Status_ID = CT_C_Status_ID;
    }

    /**
     * Setting the CTN model ID does not affect CT_A_AssetModel_ID or CT_A_AssetModel.
     */
    public void setCTN_A_AssetModel_ID(Integer CTN_A_AssetModel_ID) {
        this.CTN_A_AssetModel_ID = CTN_A_AssetModel_ID;
    }

    public void setMeterN_AssetModel_ID(Integer meterN_AssetModel_ID) {
        MeterN_AssetModel_ID = meterN_AssetModel_ID;
    }

    public Integer getCTN_A_Calibration_Quarter() {
        return CTN_A_Calibration_Quarter;
    }

    public Integer getCTN_B_Calibration_Quarter() {
        return CTN_B_Calibration_Quarter;
    }

    public Integer getCTN_C_Calibration_Quarter() {
        return CTN_C_Calibration_Quarter;
    }

    /**
     * Quarter setters store any Integer, so values such as 0 or 5 are accepted unchanged; this
     * class does no range checking.
     */
    public void setCTN_A_Calibration_Quarter(Integer CTN_A_Calibration_Quarter) {
        this.CTN_A_Calibration_Quarter = CTN_A_Calibration_Quarter;
    }

    public void setCTN_B_Calibration_Quarter(Integer CTN_B_Calibration_Quarter) {
        this.CTN_B_Calibration_Quarter = CTN_B_Calibration_Quarter;
    }

    public void setCTN_C_Calibration_Quarter(Integer CTN_C_Calibration_Quarter) {
        this.CTN_C_Calibration_Quarter = CTN_C_Calibration_Quarter;
    }

    public void setCTN_A_Serial_Number(String CTN_A_Serial_Number) {
        this.CTN_A_Serial_Number = CTN_A_Serial_Number;
    }

    public void setCTN_A_Year(Integer CTN_A_Year) {
        this.CTN_A_Year = CTN_A_Year;
    }

    public void setCTN_B_AssetModel_ID(Integer CTN_B_AssetModel_ID) {
        this.CTN_B_AssetModel_ID = CTN_B_AssetModel_ID;
    }

    public void setCTN_B_Serial_Number(String CTN_B_Serial_Number) {
        this.CTN_B_Serial_Number = CTN_B_Serial_Number;
    }

    public void setCTN_B_Year(Integer CTN_B_Year) {
        this.CTN_B_Year = CTN_B_Year;
    }

    public void setCTN_C_AssetModel_ID(Integer CTN_C_AssetModel_ID) {
        this.CTN_C_AssetModel_ID = CTN_C_AssetModel_ID;
    }

    public void setCTN_C_Serial_Number(String CTN_C_Serial_Number) {
        this.CTN_C_Serial_Number = CTN_C_Serial_Number;
    }

    public void setCTN_C_Year(Integer CTN_C_Year) {
        this.CTN_C_Year = CTN_C_Year;
    }

    public void setCTN_Primary_Value(Integer CTN_Primary_Value) {
        this.CTN_Primary_Value = CTN_Primary_Value;
    }

    public void setCTN_Secondary_Value(Integer CTN_Secondary_Value) {
        this.CTN_Secondary_Value = CTN_Secondary_Value;
    }

    public void setMCS_Status_ID(Integer MCS_Status_ID) {
        this.MCS_Status_ID = MCS_Status_ID;
    }

    /**
     * Stores the reference passed in, sharing it with the caller as the other Date setters do;
     * MeterN_Calibration_Num is a separate string that stays unchanged.
     */
    public void setMeterN_Calibration_Date(Date meterN_Calibration_Date) {
        MeterN_Calibration_Date = meterN_Calibration_Date;
    }

    public void setMeterN_Calibration_Num(String meterN_Calibration_Num) {
        MeterN_Calibration_Num = meterN_Calibration_Num;
    }

    public void setMeterN_CheckValue_D(Double meterN_CheckValue_D) {
        MeterN_CheckValue_D = meterN_CheckValue_D;
    }

    public void setMeterN_CheckValue_E(Double meterN_CheckValue_E) {
        MeterN_CheckValue_E = meterN_CheckValue_E;
    }

    public void setMeterN_CheckValue_N(Double meterN_CheckValue_N) {
        MeterN_CheckValue_N = meterN_CheckValue_N;
    }

    public void setMeterN_ReadingType_Code(String meterN_ReadingType_Code) {
        MeterN_ReadingType_Code = meterN_ReadingType_Code;
    }

    public void setMeterN_Seat_Code(Integer meterN_Seat_Code) {
        MeterN_Seat_Code = meterN_Seat_Code;
    }

    /**
     * MeterN_Serial_Number is separate from Serial_Number, and writing one never copies into the
     * other.
     */
    public void setMeterN_Serial_Number(String meterN_Serial_Number) {
        MeterN_Serial_Number = meterN_Serial_Number;
    }

    public void setMeterN_Status_ID(Integer meterN_Status_ID) {
        MeterN_Status_ID = meterN_Status_ID;
    }

    public void setMeterN_Year(Integer meterN_Year) {
        MeterN_Year = meterN_Year;
    }

    /**
     * Sets only the ID; VT_AssetModel keeps whatever object it held, so both must be set when the
     * model changes.
     */
    public void setVT_AssetModel_ID(Integer VT_AssetModel_ID) {
        this.VT_AssetModel_ID = VT_AssetModel_ID;
    }

    public void setVT_Calibration_Date(Date VT_Calibration_Date) {
        this.VT_Calibration_Date = VT_Calibration_Date;
    }

    public void setVT_Cause_ID(Integer VT_Cause_ID) {
        this.VT_Cause_ID = VT_Cause_ID;
    }

    public void setVT_ID(Integer VT_ID) {
        this.VT_ID = VT_ID;
    }

    public void setVT_Operation_ID(Integer VT_Operation_ID) {
        this.VT_Operation_ID = VT_Operation_ID;
    }

    /**
     * Primary and secondary are independent setters; this class does nothing to keep them
     * consistent with each other.
     */
    public void setVT_Primary_Value(Integer VT_Primary_Value) {
        this.VT_Primary_Value = VT_Primary_Value;
    }

    public void setVT_Secondary_Value(Integer VT_Secondary_Value) {
        this.VT_Secondary_Value = VT_Secondary_Value;
    }

    public void setVT_Serial_Number(String VT_Serial_Number) {
        this.VT_Serial_Number = VT_Serial_Number;
    }

    public void setVT_Status_ID(Integer VT_Status_ID) {
        this.VT_Status_ID = VT_Status_ID;
    }

    /**
     * VTN_AssetModel_ID has no matching AssetModel object field, unlike VT_AssetModel_ID, so code
     * needing the model object must resolve it from the ID.
     */
    public void setVTN_AssetModel_ID(Integer VTN_AssetModel_ID) {
        this.VTN_AssetModel_ID = VTN_AssetModel_ID;
    }

    public Integer getVTN_Calibration_Quarter() {
        return VTN_Calibration_Quarter;
    }

    public void setVTN_Calibration_Quarter(Integer VTN_Calibration_Quarter) {
        this.VTN_Calibration_Quarter = VTN_Calibration_Quarter;
    }

    public void setVTN_Calibration_Year(Integer VTN_Calibration_Year) {
        this.VTN_Calibration_Year = VTN_Calibration_Year;
    }

    public void setVTN_Primary_Value(Integer VTN_Primary_Value) {
        this.VTN_Primary_Value = VTN_Primary_Value;
    }

    public void setVTN_Serial_Number(String VTN_Serial_Number) {
        this.VTN_Serial_Number = VTN_Serial_Number;
    }

    public void setVTN_Year(Integer VTN_Year) {
        this.VTN_Year = VTN_Year;
    }

    /**
     * Serial numbers come back exactly as stored, possibly null or with surrounding whitespace,
     * because the setters do no trimming or normalising.
     */
    public String getCT_A_Serial_Number() {
        return CT_A_Serial_Number;
    }

    public String getCT_B_Serial_Number() {
        return CT_B_Serial_Number;
    }

    public String getCT_C_Serial_Number() {
        return CT_C_Serial_Number;
    }

    public String getCTN_A_Serial_Number() {
        return CTN_A_Serial_Number;
    }

    public String getCTN_B_Serial_Number() {
        return CTN_B_Serial_Number;
    }

    public String getCTN_C_Serial_Number() {
        return CTN_C_Serial_Number;
    }

    public String getMeterN_Serial_Number() {
        return MeterN_Serial_Number;
    }

    public String getVT_Serial_Number() {
        return VT_Serial_Number;
    }

    public String getVTN_Serial_Number() {
        return VTN_Serial_Number;
    }

    public Integer getVTN_AssetModel_ID() {
        return VTN_AssetModel_ID;
    }

    public Integer getVTN_Primary_Value() {
        return VTN_Primary_Value;
    }

    public Integer getVTN_Year() {
        return VTN_Year;
    }

    public String getMeterN_Calibration_Num() {
        return MeterN_Calibration_Num;
    }

    /**
     * Returns the stored AssetModel reference itself, so changes made to it through the result are
     * seen by every holder of the same object.
     */
    public AssetModel getVT_AssetModel() {
        return VT_AssetModel;
    }

    public void setVT_AssetModel(AssetModel VT_AssetModel) {
        this.VT_AssetModel = VT_AssetModel;
    }

    public String getMeterN_ReadingType_Code() {
        return MeterN_ReadingType_Code;
    }

    /**
     * Read independently of getVTN_Calibration_Quarter, so one can return null while the other
     * returns a value; callers combining them must check both.
     */
    public Integer getVTN_Calibration_Year() {
        return VTN_Calibration_Year;
    }
}
