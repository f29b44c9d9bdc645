/*
 * Reads the Ref_References lookup table and the Options rows, and copies selected values into the
 * static Settings and StatusFlags fields. The lookups are keyed by a parent group id plus either a
 * Ref_Code or a Reference_ID. Several fixed (parent, code) pairs are cached lazily in static
 * fields. clearAllReferences removes the reference tables and the same option names that
 * loadOptions reads, so loadOptions gives current values only once those rows have been written
 * again.
 */
package kz.solribex.E_Acts.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import kz.solribex.E_Acts.Settings;
import kz.solribex.E_Acts.entities.Ref_Reference;
import kz.solribex.E_Acts.entities.StatusFlags;
import kz.solribex.E_Acts.services.PhotoService;

import static kz.solribex.E_Acts.db.helpers.RepositoryHelper.executeCursor;
import static kz.solribex.E_Acts.db.helpers.RepositoryHelper.executeNonQuery;
import static kz.solribex.E_Acts.db.helpers.RepositoryHelper.getOptionValue;

public class Ref_ReferenceRepository {

    /**
     * Each cached field below starts null and is filled on the first call to its getter.
     * getRef_Reference_By_Parent_Reference_ID_and_Ref_Code never returns null, so whatever the
     * first call returns is kept, even an unfilled object when no row matched. clearAllReferences
     * does not reset these fields.
     */
    private static Ref_Reference default_MCS_Status_ID;

    /**
     * Looks up parent 84, code 4 once and then returns the same instance each time. The other
     * getters below follow the same pattern with their own (parent, code) pair.
     */
    public static Ref_Reference getDefault_MCS_Status_ID() {
        if (default_MCS_Status_ID == null) {
            default_MCS_Status_ID = getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(84, 4);
        }
        return default_MCS_Status_ID;
    }

    private static Ref_Reference verified_MCS_Status_ID;

    public static Ref_Reference getVerified_MCS_Status_ID() {
        if (verified_MCS_Status_ID == null) {
            verified_MCS_Status_ID = getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(84, 5);
        }
        return verified_MCS_Status_ID;
    }

    private static Ref_Reference unmount_CT_Operation_ID;

    public static Ref_Reference getUnmount_CT_Operation_ID() {
        if (unmount_CT_Operation_ID == null) {
            unmount_CT_Operation_ID = Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(62, 3);
        }
        return unmount_CT_Operation_ID;
    }

    private static Ref_Reference unmount_CT_Cause_ID;

    public static Ref_Reference getUnmount_CT_Cause_ID() {
        if (unmount_CT_Cause_ID == null) {
            // The negative parent id is passed through unchanged as a value in the WHERE clause.
            unmount_CT_Cause_ID = Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(-14, 100);
        }
        return unmount_CT_Cause_ID;
    }

    private static Ref_Reference unmount_Meter_Operation_ID;

    public static Ref_Reference getUnmount_Meter_Operation_ID() {
        if (unmount_Meter_Operation_ID == null) {
            unmount_Meter_Operation_ID = Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(73, 3);
        }
        return unmount_Meter_Operation_ID;
    }

    private static Ref_Reference unmount_Meter_Cause_ID;

    public static Ref_Reference getUnmount_Meter_Cause_ID() {
        if (unmount_Meter_Cause_ID == null) {
            unmount_Meter_Cause_ID = Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(-13, 1);
        }
        return unmount_Meter_Cause_ID;
    }

    /**
     * Passes null for both code filters, so every child of the parent is returned.
     */
    public static List<Ref_Reference> getListRef_Reference_By_Parent_Reference_ID(int parent_Reference_ID) {
        return getListRef_Reference_By_Parent_Reference_ID(parent_Reference_ID, null, null);
    }

    /**
     * ref_Codes and not_ref_Codes are inserted as-is inside IN ( ) and NOT IN ( ). They must
     * therefore be comma-separated SQL values, e.g. "1,3" becomes "and Ref_Code in (1,3)". Passing
     * null or an empty string drops that clause entirely.
     */
    public static List<Ref_Reference> getListRef_Reference_By_Parent_Reference_ID(int parent_Reference_ID, String ref_Codes, String not_ref_Codes) {
        Cursor cursor =
                executeCursor("SELECT " +
                        " * " +
                        "FROM " +
                        "   Ref_References " +
                        "WHERE " +
                        "   parent_reference_id = " + String.valueOf(parent_Reference_ID) + "   " +
                        (ref_Codes == null || ref_Codes.isEmpty() ? " " : " and Ref_Code in (" + ref_Codes + ") ") + "   " +
                        (not_ref_Codes == null || not_ref_Codes.isEmpty() ? " " : " and Ref_Code not in (" + not_ref_Codes + ") "), null);
        List<Ref_Reference> result = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Ref_Reference lResult = new Ref_Reference();
                    lResult.setRef_Description(cursor.getString(cursor.getColumnIndex("Ref_Description")));
                    lResult.setRef_Description_Kaz(cursor.getString(cursor.getColumnIndex("Ref_Description_Kaz")));
                    lResult.setReference_ID(cursor.getInt(cursor.getColumnIndex("Reference_ID")));
                    // Parent_Reference_ID is taken from the argument, which equals the filtered
                    // column value.
                    lResult.setParent_Reference_ID(parent_Reference_ID);
                    lResult.setRef_Code(cursor.getInt(cursor.getColumnIndex("Ref_Code")));
                    result.add(lResult);
                } while (cursor.moveToNext());
            }
        }
        // The close sits outside the null check, so this method expects executeCursor to return a
        // cursor.
        cursor.close();
        return result;
    }

    /**
     * Same as the four-argument overload without a NOT IN filter.
     */
    public static List<Ref_Reference> getListRef_Reference_By_Parent_Reference_ID_not_1_Ref_Reference(int parent_Reference_ID, int not_Reference_ID, String ref_Codes) {
        return getListRef_Reference_By_Parent_Reference_ID_not_1_Ref_Reference(parent_Reference_ID, not_Reference_ID, ref_Codes, null);
    }

    /**
     * Same mapping as getListRef_Reference_By_Parent_Reference_ID, and also excludes the single
     * row whose Reference_ID equals not_Reference_ID.
     */
    public static List<Ref_Reference> getListRef_Reference_By_Parent_Reference_ID_not_1_Ref_Reference(int parent_Reference_ID, int not_Reference_ID, String ref_Codes, String not_ref_Codes) {
        Cursor cursor =
                executeCursor("SELECT " +
                        " * " +
                        "FROM " +
                        "   Ref_References " +
                        "WHERE " +
                        "   parent_reference_id = " + String.valueOf(parent_Reference_ID) +
                        "   and Reference_ID <> " + String.valueOf(not_Reference_ID) + " " +
                        (ref_Codes == null || ref_Codes.isEmpty() ? " " : " and Ref_Code in (" + ref_Codes + ") ") +
                        (not_ref_Codes == null || not_ref_Codes.isEmpty() ? " " : " and Ref_Code not in (" + not_ref_Codes + ") "), null);
        List<Ref_Reference> result = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Ref_Reference lResult = new Ref_Reference();
                    lResult.setRef_Description(cursor.getString(cursor.getColumnIndex("Ref_Description")));
                    lResult.setRef_Description_Kaz(cursor.getString(cursor.getColumnIndex("Ref_Description_Kaz")));
                    lResult.setReference_ID(cursor.getInt(cursor.getColumnIndex("Reference_ID")));
                    lResult.setParent_Reference_ID(parent_Reference_ID);
                    lResult.setRef_Code(cursor.getInt(cursor.getColumnIndex("Ref_Code")));
                    result.add(lResult);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Always returns a new object. When no row has this id, every field keeps the Ref_Reference
     * defaults instead of being null.
     */
    public static Ref_Reference getRef_Reference_By_Reference_ID(int reference_ID) {
        Cursor cursor = executeCursor("SELECT * FROM Ref_References WHERE Reference_ID=" + reference_ID, null);
        Ref_Reference ref = new Ref_Reference();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ref.setRef_Description(cursor.getString(cursor.getColumnIndex("Ref_Description")));
                ref.setRef_Description_Kaz(cursor.getString(cursor.getColumnIndex("Ref_Description_Kaz")));
                ref.setReference_ID(reference_ID);
                ref.setParent_Reference_ID(cursor.getInt(cursor.getColumnIndex("Parent_Reference_ID")));
                ref.setRef_Code(cursor.getInt(cursor.getColumnIndex("Ref_Code")));
            }
        }
        cursor.close();
        return ref;
    }

    /**
     * Binds both numbers as string arguments rather than concatenating them into the SQL. If
     * several rows share the pair, only the first row the cursor returns is used. With no match,
     * an unfilled Ref_Reference is returned, and its getters then give the type's defaults.
     */
    public static Ref_Reference getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(int parent_Reference_ID, int ref_Code) {
        Cursor cursor = executeCursor("SELECT * FROM Ref_References WHERE Parent_Reference_ID=? and Ref_Code=?", new String[]{String.valueOf(parent_Reference_ID), String.valueOf(ref_Code)});
        Ref_Reference ref = new Ref_Reference();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ref.setRef_Description(cursor.getString(cursor.getColumnIndex("Ref_Description")));
                ref.setRef_Description_Kaz(cursor.getString(cursor.getColumnIndex("Ref_Description_Kaz")));
                ref.setReference_ID(cursor.getInt(cursor.getColumnIndex("Reference_ID")));
                ref.setParent_Reference_ID(parent_Reference_ID);
                ref.setRef_Code(ref_Code);
            }
        }
        cursor.close();
        return ref;
    }

    /**
     * Each delete runs as its own executeNonQuery call, in this order. The Options deletes remove
     * only the listed names, which are the names loadOptions reads, so every other option row
     * survives.
     */
    public static void clearAllReferences() {
        executeNonQuery("delete from Ref_References");
        executeNonQuery("delete from AssetModels");
        executeNonQuery("delete from Ref_TaskTypes");
        executeNonQuery("delete from Options where Option_Name = 'RequisitionTask_Address_Is_Show_Region'");
        executeNonQuery("delete from Options where Option_Name = 'RequisitionTask_Address_Is_Show_District'");
        executeNonQuery("delete from Options where Option_Name = 'RequisitionTask_Address_Is_Show_Town'");
        executeNonQuery("delete from Options where Option_Name = 'ActCreation_Address_Is_Show_Region'");
        executeNonQuery("delete from Options where Option_Name = 'ActCreation_Address_Is_Show_District'");
        executeNonQuery("delete from Options where Option_Name = 'ActCreation_Address_Is_Show_Town'");
        executeNonQuery("delete from Options where Option_Name = 'PDF_Address_Is_Show_Region'");
        executeNonQuery("delete from Options where Option_Name = 'PDF_Address_Is_Show_District'");
        executeNonQuery("delete from Options where Option_Name = 'PDF_Address_Is_Show_Town'");
        executeNonQuery("delete from Options where Option_Name = 'PDF_Supplier_Logo'");
        executeNonQuery("delete from Options where Option_Name = 'PDF_Supplier_Description_Text'");
        executeNonQuery("delete from Options where Option_Name = 'PDF_Direction_After_Text'");
        executeNonQuery("delete from Options where Option_Name = 'PDF_Final_Part_Text'");
        executeNonQuery("delete from Options where Option_Name = 'PDF_Supplier_Signers_Text'");
    }

    /**
     * Reads each option at call time and overwrites the matching Settings field, so calling it
     * again picks up changed rows.
     */
    public static void loadOptions() {
        String res = getOptionValue("RequisitionTask_Address_Is_Show_Region");
        // A flag is true only when the trimmed value is exactly "1". For example, " 1 " gives
        // true, while "true", "0", an empty string or a missing option give false.
        Settings.RequisitionTask_Address_Is_Show_Region = res != null && !res.isEmpty() && res.trim().equals("1") ? true : false;
        res = getOptionValue("RequisitionTask_Address_Is_Show_District");
        Settings.RequisitionTask_Address_Is_Show_District = res != null && !res.isEmpty() && res.trim().equals("1") ? true : false;
        res = getOptionValue("RequisitionTask_Address_Is_Show_Town");
        Settings.RequisitionTask_Address_Is_Show_Town = res != null && !res.isEmpty() && res.trim().equals("1") ? true : false;
        res = getOptionValue("ActCreation_Address_Is_Show_Region");
        Settings.ActCreation_Address_Is_Show_Region = res != null && !res.isEmpty() && res.trim().equals("1") ? true : false;
        res = getOptionValue("ActCreation_Address_Is_Show_District");
        Settings.ActCreation_Address_Is_Show_District = res != null && !res.isEmpty() && res.trim().equals("1") ? true : false;
        res = getOptionValue("ActCreation_Address_Is_Show_Town");
        Settings.ActCreation_Address_Is_Show_Town = res != null && !res.isEmpty() && res.trim().equals("1") ? true : false;
        res = getOptionValue("PDF_Address_Is_Show_Region");
        Settings.PDF_Address_Is_Show_Region = res != null && !res.isEmpty() && res.trim().equals("1") ? true : false;
        res = getOptionValue("PDF_Address_Is_Show_District");
        Settings.PDF_Address_Is_Show_District = res != null && !res.isEmpty() && res.trim().equals("1") ? true : false;
        res = getOptionValue("PDF_Address_Is_Show_Town");
        Settings.PDF_Address_Is_Show_Town = res != null && !res.isEmpty() && res.trim().equals("1") ? true : false;
        // The logo is replaced only when the option has text, so a missing option keeps any bitmap
        // that Settings already holds.
        res = getOptionValue("PDF_Supplier_Logo");
        if (res != null && !res.isEmpty())
            Settings.PDF_Supplier_Logo = PhotoService.stringToBitmap(res);

        // The text options are assigned directly, so these fields take whatever getOptionValue
        // returns, including null.
        Settings.PDF_Supplier_Description_Text = getOptionValue("PDF_Supplier_Description_Text");
        Settings.PDF_Direction_After_Text = getOptionValue("PDF_Direction_After_Text");
        Settings.PDF_Final_Part_Text = getOptionValue("PDF_Final_Part_Text");
        Settings.PDF_Supplier_Signers_Text = getOptionValue("PDF_Supplier_Signers_Text");
        // These status ids come from group 47 with codes 4, 6 and 5. A missing row yields the
        // Reference_ID default of an unfilled Ref_Reference rather than an exception.
        StatusFlags.Issued = getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(47, 4).getReference_ID();
        StatusFlags.NoOpportunity = getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(47, 6).getReference_ID();
        StatusFlags.Made = getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(47, 5).getReference_ID();
    }
}
