/*
 * Collects status codes as static ints.
 */
package kz.solribex.E_Acts.entities;

public class StatusFlags {
    /**
     * These three are not final, so any code can reassign them and every later reader then sees
     * the new value.
     */
    public static int Issued = 2970;
    public static int Made = 2971;
    public static int NoOpportunity = 2999;
    public static final int Changed = 1; //Изменено
    public static final int Unchaged = -1; //Не изменено
    public static final int Added = 3; //Добавлено
    public static final int Uploaded = 2;
}
