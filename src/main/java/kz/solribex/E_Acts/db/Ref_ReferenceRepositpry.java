/*
 * Reads reference rows from the Ref_References table and turns them into Ref_Reference objects.
 * Each method builds a query, runs it through RepositoryHelper.executeCursor, copies the
 * Ref_Description, Reference_ID, Parent_Reference_ID and Ref_Code columns into a new object, and
 * closes the cursor. The list methods return every matching row. The single-row methods return a
 * new object that stays unfilled when nothing matches.
 */
package kz.solribex.E_Acts.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.Ref_Reference;

public class Ref_ReferenceRepositpry {

    /**
     * Returns all children of the given parent in cursor order, or an empty list when none match.
     * The parent id is taken from the argument, since the WHERE clause already fixes it.
     */
    public static List<Ref_Reference> getListRef_Reference_By_Parent_Reference_ID(int Parent_Reference_ID) {
        String sql = "SELECT * FROM Ref_References WHERE parent_reference_id=?";
        Cursor cursor = RepositoryHelper.executeCursor(sql, new String[]{String.valueOf(Parent_Reference_ID)});
        List<Ref_Reference> list = new ArrayList<>();
        // moveToFirst returns false on an empty result, so the body runs only when at least one
        // row exists; a do-while is used because the cursor is already on the first row.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Ref_Reference ref_reference = new Ref_Reference();
                ref_reference.setRef_Description(cursor.getString(cursor.getColumnIndex("Ref_Description")));
                ref_reference.setReference_ID(cursor.getInt(cursor.getColumnIndex("Reference_ID")));
                ref_reference.setParent_Reference_ID(Parent_Reference_ID);
                ref_reference.setRef_Code(cursor.getInt(cursor.getColumnIndex("Ref_Code")));
                list.add(ref_reference);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Uses the same mapping as above but leaves out one row. For example, parent 5 and
     * Reference_ID 12 give every child of 5 except 12.
     */
    public static List<Ref_Reference> getListRef_Reference_By_Parent_Reference_ID_not_1_Ref_Reference(int Parent_Reference_ID, int Reference_ID) {
        String sql = "SELECT * FROM Ref_References WHERE parent_reference_id=? and Reference_ID<>?";
        Cursor cursor = RepositoryHelper.executeCursor(sql, new String[]{String.valueOf(Parent_Reference_ID), String.valueOf(Reference_ID)});
        List<Ref_Reference> list = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Ref_Reference ref_reference = new Ref_Reference();
                ref_reference.setRef_Description(cursor.getString(cursor.getColumnIndex("Ref_Description")));
                ref_reference.setReference_ID(cursor.getInt(cursor.getColumnIndex("Reference_ID")));
                ref_reference.setParent_Reference_ID(Parent_Reference_ID);
                ref_reference.setRef_Code(cursor.getInt(cursor.getColumnIndex("Ref_Code")));
                list.add(ref_reference);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * When no row matches, this returns a blank Ref_Reference rather than null, so callers cannot
     * use null to detect a miss.
     */
    public static Ref_Reference getRef_Reference_By_Reference_ID(int Reference_ID) {
        // The int id is joined straight into the SQL text, which is why no bind arguments are
        // passed.
        String sql = "SELECT * FROM Ref_References WHERE Reference_ID=" + Reference_ID;
        Cursor cursor = RepositoryHelper.executeCursor(sql, null);
        Ref_Reference ref_reference = new Ref_Reference();
        // Only the first matching row is read; any further matches are ignored.
        if (cursor != null && cursor.moveToFirst()) {
            ref_reference.setRef_Description(cursor.getString(cursor.getColumnIndex("Ref_Description")));
            ref_reference.setReference_ID(Reference_ID);
            ref_reference.setParent_Reference_ID(cursor.getInt(cursor.getColumnIndex("Parent_Reference_ID")));
            ref_reference.setRef_Code(cursor.getInt(cursor.getColumnIndex("Ref_Code")));
        }
        cursor.close();
        return ref_reference;
    }

    /**
     * Only Ref_Description and Reference_ID come from the row; the parent and code are copied from
     * the arguments that filtered it.
     */
    public static Ref_Reference getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(int Parent_Reference_ID, int Ref_Code) {
        String sql = "SELECT * FROM Ref_References WHERE Parent_Reference_ID=? and Ref_Code=?";
        Cursor cursor = RepositoryHelper.executeCursor(sql, new String[]{String.valueOf(Parent_Reference_ID), String.valueOf(Ref_Code)});
        Ref_Reference ref_reference = new Ref_Reference();
        if (cursor != null && cursor.moveToFirst()) {
            ref_reference.setRef_Description(cursor.getString(cursor.getColumnIndex("Ref_Description")));
            ref_reference.setReference_ID(cursor.getInt(cursor.getColumnIndex("Reference_ID")));
            ref_reference.setParent_Reference_ID(Parent_Reference_ID);
            ref_reference.setRef_Code(Ref_Code);
        }
        cursor.close();
        return ref_reference;
    }
}
