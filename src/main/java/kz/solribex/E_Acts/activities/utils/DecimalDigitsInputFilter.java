/*
 * Limits an edited number to a maximum count of characters before and after the dot. It builds the
 * text the edit would produce and rejects the whole edit when either part is too long.
 */
package kz.solribex.E_Acts.activities.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class DecimalDigitsInputFilter implements InputFilter {

    private final int digitsBeforeDecimal;
    private final int digitsAfterDecimal;

    public DecimalDigitsInputFilter(int digitsBeforeDecimal, int digitsAfterDecimal) {
        this.digitsBeforeDecimal = digitsBeforeDecimal;
        this.digitsAfterDecimal = digitsAfterDecimal;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The candidate text is the destination with the replaced range dstart..dend swapped for
        // the typed slice.
        String newText = dest.subSequence(0, dstart).toString() + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length()).toString();
        // A dot typed into an empty field becomes "0."; end > start restricts this to insertions.
        if (newText.equals(".") && end > start) {
            return "0.";
        }
        // split drops trailing empty parts, so "12." gives only "12" and only the integer part is
        // checked. With limits 3 and 2, "12.345" fails because "345" has 3 characters.
        String[] parts = newText.split("\\.");
        if (parts.length > 1) {
            if (parts[0].length() > digitsBeforeDecimal || parts[1].length() > digitsAfterDecimal) {
                return "";
            }
        } else {
            if (parts[0].length() > digitsBeforeDecimal) {
                return "";
            }
        }
        // null keeps the typed text unchanged, while "" drops it.
        return null;
    }
}
