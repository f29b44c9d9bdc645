/*
 * Lists integer operation type codes as constants.
 */
package kz.solribex.E_Acts.entities;

public class OperationType {
    /**
     * Values run 1 to 6, then 8, 9 and 41 to 43. ViolationMeterPhoto and ViolationMeterCommentMSG
     * share 4, so comparisons cannot tell them apart.
     */
    public static final int CriticalMSG = 1;
    public static final int OnOffCommentMSG = 2;
    public static final int Comment_Seals = 3;
    public static final int ViolationMeterPhoto = 4;
    public static final int ViolationMeterCommentMSG = 4;
    public static final int Current_Collector_MeasurementsMSG = 5;
    public static final int Regulations_comment = 6;
    public static final int Comment_Signature=8;
    public static final int Comment_Act_GUID=9;
    public static final int MCS_comment = 41;
    public static final int MCSN_comment = 42;
    public static final int MCN_comment = 43;



}
