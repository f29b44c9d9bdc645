/*
 * Accepts an edit only when the whole resulting text parses as a double within min..max inclusive.
 * An out-of-range value also shows a toast naming the bounds. A deletion still takes effect even
 * when rejected, because its replacement text is already empty.
 */
package kz.solribex.E_Acts.activities.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.widget.Toast;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.core.MyApplication;

public class RangeInputFilter implements InputFilter {
    private double min, max;

    public RangeInputFilter(double min, double max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Replace the edited range of destination with the new input
            StringBuilder builder = new StringBuilder(dest);
            // The replacement uses the whole source rather than only start..end.
            builder.replace(dstart, dend, source.toString());

            // Text that does not parse, such as "" or "-", throws here and falls through to the
            // silent rejection at the end.
            double input = Double.parseDouble(builder.toString());
            // With bounds 0 and 100, "50" passes but "500" is rejected.
            if (isInRange(min, max, input))
                return null;
            else {
                try {
                    // The bounds are cast to int for the message, so fractional bounds show
                    // truncated.
                    Toast.makeText(MyApplication.getInstance().getApplicationContext(), MyApplication.getLocalizedString(R.string.input_num_from_to, (int)min, (int)max), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    // If the localized message cannot be built, the exception's own message is
                    // shown instead.
                    Log.e("ACTEH", e.getMessage(), e);
                    Toast.makeText(MyApplication.getInstance().getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (NumberFormatException nfe) { }
        // Reached for both out-of-range and unparsable input.
        return "";
    }

    private boolean isInRange(double min, double max, double input) {
        return input >= min && input <= max;
    }
}
