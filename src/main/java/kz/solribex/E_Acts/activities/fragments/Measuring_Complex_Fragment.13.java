package kz.solribex.E_Acts.activities.fragments;

import android.widget.TextView;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.activities.CreatingActs;

/**
 * Shows one calibration quarter per CT phase (A, B, C) as a row of four indicator views. The views
 * must be bound before quarter_check_CT runs, and CreatingActs.taskItem must be non-null.
 */
public class Measuring_Complex_Fragment extends BaseFragment {

    // Views of quarter indicator
    TextView quarter_A_1;
    TextView quarter_A_2;
    TextView quarter_A_3;
    TextView quarter_A_4;
    TextView quarter_B_1;
    TextView quarter_B_2;
    TextView quarter_B_3;
    TextView quarter_B_4;
    TextView quarter_C_1;
    TextView quarter_C_2;
    TextView quarter_C_3;
    TextView quarter_C_4;

    // Highlights the calibration quarter of each CT phase in green
    private void quarter_check_CT() {

        // The getter returns a boxed value, and switching on null would unbox it and throw a
        // NullPointerException. So a missing quarter skips this phase and leaves its four views as
        // they were.
        if (CreatingActs.taskItem.getCTN_A_Calibration_Quarter() != null) {
            // Only 1 to 4 match a case. Any other value, such as 0 or 5, also leaves the views
            // unchanged and does not clear an earlier highlight.
            switch (CreatingActs.taskItem.getCTN_A_Calibration_Quarter()) {
                case 1:
                    // Each case sets all four backgrounds, not just the green one. This way a
                    // repeat call after the quarter changes leaves exactly one green view per
                    // phase. For example, going from 1 to 3 resets A_1 and greens A_3.
                    quarter_A_1.setBackgroundResource(R.drawable.rounded_corner_green);
                    quarter_A_2.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_A_3.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_A_4.setBackgroundResource(R.drawable.rounded_corner);
                    break;
                case 2:
                    quarter_A_1.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_A_2.setBackgroundResource(R.drawable.rounded_corner_green);
                    quarter_A_3.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_A_4.setBackgroundResource(R.drawable.rounded_corner);
                    break;
                case 3:
                    quarter_A_1.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_A_2.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_A_3.setBackgroundResource(R.drawable.rounded_corner_green);
                    quarter_A_4.setBackgroundResource(R.drawable.rounded_corner);
                    break;
                case 4:
                    quarter_A_1.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_A_2.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_A_3.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_A_4.setBackgroundResource(R.drawable.rounded_corner_green);
                    break;
            }
        }
        // Phase B follows the same rules as phase A. Each phase is checked on its own, so a null
        // in one does not stop the others.
        if (CreatingActs.taskItem.getCTN_B_Calibration_Quarter() != null) {
            switch (CreatingActs.taskItem.getCTN_B_Calibration_Quarter()) {
                case 1:
                    quarter_B_1.setBackgroundResource(R.drawable.rounded_corner_green);
                    quarter_B_2.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_B_3.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_B_4.setBackgroundResource(R.drawable.rounded_corner);
                    break;
                case 2:
                    quarter_B_1.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_B_2.setBackgroundResource(R.drawable.rounded_corner_green);
                    quarter_B_3.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_B_4.setBackgroundResource(R.drawable.rounded_corner);
                    break;
                case 3:
                    quarter_B_1.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_B_2.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_B_3.setBackgroundResource(R.drawable.rounded_corner_green);
                    quarter_B_4.setBackgroundResource(R.drawable.rounded_corner);
                    break;
                case 4:
                    quarter_B_1.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_B_2.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_B_3.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_B_4.setBackgroundResource(R.drawable.rounded_corner_green);
                    break;
            }
        }
        // Phase C follows the same rules as phases A and B.
        if (CreatingActs.taskItem.getCTN_C_Calibration_Quarter() != null) {
            switch (CreatingActs.taskItem.getCTN_C_Calibration_Quarter()) {
                case 1:
                    quarter_C_1.setBackgroundResource(R.drawable.rounded_corner_green);
                    quarter_C_2.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_C_3.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_C_4.setBackgroundResource(R.drawable.rounded_corner);
                    break;
                case 2:
                    quarter_C_1.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_C_2.setBackgroundResource(R.drawable.rounded_corner_green);
                    quarter_C_3.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_C_4.setBackgroundResource(R.drawable.rounded_corner);
                    break;
                case 3:
                    quarter_C_1.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_C_2.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_C_3.setBackgroundResource(R.drawable.rounded_corner_green);
                    quarter_C_4.setBackgroundResource(R.drawable.rounded_corner);
                    break;
                case 4:
                    quarter_C_1.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_C_2.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_C_3.setBackgroundResource(R.drawable.rounded_corner);
                    quarter_C_4.setBackgroundResource(R.drawable.rounded_corner_green);
                    break;
            }
        }

    }
}
