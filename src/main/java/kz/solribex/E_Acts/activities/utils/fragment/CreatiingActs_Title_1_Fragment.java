/*
 * Shows a row of five image buttons that switch the form shown in R.id.framelayout of the hosting
 * activity, and tints the current form's button green and the rest grey. The current form lives in
 * the static CreatingActs.fragmentMain, which this fragment both reads and replaces. Each click
 * first runs check() on the current form, then reads the static nextFragment to decide between
 * switching forms and reporting an error through errorToast().
 */
package kz.solribex.E_Acts.activities.utils.fragment;

import static kz.solribex.E_Acts.activities.CreatingActs.fragmentMain;
import static kz.solribex.E_Acts.activities.CreatingActs.is_fragment_error_message;
import static kz.solribex.E_Acts.activities.CreatingActs.nextFragment;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.activities.fragments.Current_Collector_Measurements_Fragment;
import kz.solribex.E_Acts.activities.fragments.DetailsAct_Fragment;
import kz.solribex.E_Acts.activities.fragments.Measuring_Complex_Fragment;
import kz.solribex.E_Acts.activities.fragments.OnOff_Fragment;
import kz.solribex.E_Acts.activities.fragments.Seals_Fragment;
import kz.solribex.E_Acts.activities.fragments.Signature_Fragment;

public class CreatiingActs_Title_1_Fragment extends CreatiingActs_Title_Base_Fragment{
    /**
     * Resolved again on each onCreateView from R.color.green and R.color.grey, and kept static
     * alongside the static buttons so they can be recolored without an instance.
     */
    public static int colorON;
    public static int colorOFF;
    /**
     * Root view of this instance; onDestroyView uses it to tell whether the static buttons still
     * belong to this instance.
     */
    View view;

    /**
     * These are static and point at the views of the most recently inflated instance until its
     * view is destroyed. Code that reaches them from outside colors that instance's buttons.
     */
    public static ImageButton
            details_act,
            on_off,
            seals,
            measuring_complex,
            current_collector_measurements;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.util_fragment_creatiing_acts_title_1, container, false);

        colorON = ContextCompat.getColor(getContext(), R.color.green);
        colorOFF = ContextCompat.getColor(getContext(), R.color.grey);

        details_act = view.findViewById(R.id.details_act);
        on_off = view.findViewById(R.id.on_off);
        seals = view.findViewById(R.id.seals);
        measuring_complex = view.findViewById(R.id.measuring_complex);
        current_collector_measurements = view.findViewById(R.id.current_collector_measurements);

        // All five are reset to grey first; the checks below then turn green the button whose form
        // type fragmentMain currently is. If fragmentMain is none of these five types, for example
        // a PDF_Fragment opened from the second title row, every button stays grey.
        details_act.setBackgroundTintList(ColorStateList.valueOf(colorOFF));
        on_off.setBackgroundTintList(ColorStateList.valueOf(colorOFF));
        seals.setBackgroundTintList(ColorStateList.valueOf(colorOFF));
        measuring_complex.setBackgroundTintList(ColorStateList.valueOf(colorOFF));
        current_collector_measurements.setBackgroundTintList(ColorStateList.valueOf(colorOFF));

        if(fragmentMain instanceof DetailsAct_Fragment) {
            details_act.setBackgroundTintList(ColorStateList.valueOf(colorON));
        }
        if(fragmentMain instanceof OnOff_Fragment) {
            on_off.setBackgroundTintList(ColorStateList.valueOf(colorON));
        }
        if(fragmentMain instanceof Seals_Fragment) {
            seals.setBackgroundTintList(ColorStateList.valueOf(colorON));
        }
        if(fragmentMain instanceof Measuring_Complex_Fragment) {
            measuring_complex.setBackgroundTintList(ColorStateList.valueOf(colorON));
        }
        if(fragmentMain instanceof Current_Collector_Measurements_Fragment) {
            current_collector_measurements.setBackgroundTintList(ColorStateList.valueOf(colorON));
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Listeners are attached on every resume, each call replacing the previous listener on the
        // same button, and they use the static button fields, so onCreateView must have run first.
        // Each handler follows the same order: check() first, so the current form's own check runs
        // before nextFragment is read. Then, only if nextFragment is true and the target differs
        // from the form shown, a new form replaces the container and is pushed on the back stack.
        details_act.setOnClickListener(v -> {
            check();
            if (nextFragment) {
                if (!(fragmentMain instanceof DetailsAct_Fragment)) {
                    // fragmentMain is assigned before the transaction, so the static reference
                    // that the other title row and check() read already names the new form.
                    // Clicking the button of the form already shown does nothing at all, not even
                    // recoloring.
                    fragmentMain = new DetailsAct_Fragment();

                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.framelayout, fragmentMain)
                            .addToBackStack(null)
                            .commit();

                    // Recolored by hand because onCreateView does not rerun on a click: exactly
                    // this button goes green and the other four grey.
                    details_act.setBackgroundTintList(ColorStateList.valueOf(colorON));
                    on_off.setBackgroundTintList(ColorStateList.valueOf(colorOFF));
                    seals.setBackgroundTintList(ColorStateList.valueOf(colorOFF));
                    measuring_complex.setBackgroundTintList(ColorStateList.valueOf(colorOFF));
                    current_collector_measurements.setBackgroundTintList(ColorStateList.valueOf(colorOFF));
                }
            }else {
                // Reached when nextFragment is false; the current form stays and errorToast()
                // decides whether a message is shown.
                errorToast();
            }
        });

        on_off.setOnClickListener(v -> {
            check();
            if (nextFragment) {
                if (!(fragmentMain instanceof OnOff_Fragment)) {
                    fragmentMain = new OnOff_Fragment();

                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.framelayout, fragmentMain)
                            .addToBackStack(null)
                            .commit();

                    details_act.setBackgroundTintList(ColorStateList.valueOf(colorOFF));
                    on_off.setBackgroundTintList(ColorStateList.valueOf(colorON));
                    seals.setBackgroundTintList(ColorStateList.valueOf(colorOFF));
                    measuring_complex.setBackgroundTintList(ColorStateList.valueOf(colorOFF));
                    current_collector_measurements.setBackgroundTintList(ColorStateList.valueOf(colorOFF));
                }
            }else {
                errorToast();
            }
        });

        seals.setOnClickListener(v -> {
            check();
            if (nextFragment) {
                if (!(fragmentMain instanceof Seals_Fragment)) {
                    fragmentMain = new Seals_Fragment();
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.framelayout, fragmentMain)
                            .addToBackStack(null)
                            .commit();

                    details_act.setBackgroundTintList(ColorStateList.valueOf(colorOFF));
                    on_off.setBackgroundTintList(ColorStateList.valueOf(colorOFF));
                    seals.setBackgroundTintList(ColorStateList.valueOf(colorON));
                    measuring_complex.setBackgroundTintList(ColorStateList.valueOf(colorOFF));
                    current_collector_measurements.setBackgroundTintList(ColorStateList.valueOf(colorOFF));
                }
            }else {
                errorToast();
            }
        });

        measuring_complex.setOnClickListener(v -> {
            check();
            if (nextFragment) {
                if (!(fragmentMain instanceof Measuring_Complex_Fragment)) {
                    fragmentMain = new Measuring_Complex_Fragment();
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.framelayout, fragmentMain)
                            .addToBackStack(null)
                            .commit();

                    details_act.setBackgroundTintList(ColorStateList.valueOf(colorOFF));
                    on_off.setBackgroundTintList(ColorStateList.valueOf(colorOFF));
                    seals.setBackgroundTintList(ColorStateList.valueOf(colorOFF));
                    measuring_complex.setBackgroundTintList(ColorStateList.valueOf(colorON));
                    current_collector_measurements.setBackgroundTintList(ColorStateList.valueOf(colorOFF));
                }
            }else {
                errorToast();
            }
        });

        current_collector_measurements.setOnClickListener(v -> {
            check();
            if (nextFragment) {
                if (!(fragmentMain instanceof Current_Collector_Measurements_Fragment)) {
                    fragmentMain = new Current_Collector_Measurements_Fragment();
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.framelayout, fragmentMain)
                            .addToBackStack(null)
                            .commit();

                    details_act.setBackgroundTintList(ColorStateList.valueOf(colorOFF));
                    on_off.setBackgroundTintList(ColorStateList.valueOf(colorOFF));
                    seals.setBackgroundTintList(ColorStateList.valueOf(colorOFF));
                    measuring_complex.setBackgroundTintList(ColorStateList.valueOf(colorOFF));
                    current_collector_measurements.setBackgroundTintList(ColorStateList.valueOf(colorON));
                }
            }else {
                errorToast();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the statics only when details_act is still this instance's own button. If a newer
        // instance has already inflated and overwritten the statics, the comparison fails and the
        // newer references are left intact. Example: instance A inflates, then instance B
        // inflates, then A is destroyed; details_act points into B's view, so nothing is cleared.
        if (view != null && details_act == view.findViewById(R.id.details_act)) {
            details_act = null;
            on_off = null;
            seals = null;
            measuring_complex = null;
            current_collector_measurements = null;
        }
    }

    @Override
    public void errorToast() {
        // is_fragment_error_message acts as a one-shot flag. When it is false, the generic
        // fill_fields message is shown. When it is true, no message is shown and the flag is
        // flipped back to false. Example: with the flag true, the first failed click is silent and
        // sets the flag to false; the second failed click shows fill_fields. Unlike the base
        // version, no OnOff-specific text is used.
        if(!is_fragment_error_message) {
            showMessage(getString(R.string.fill_fields));
        }else {
            is_fragment_error_message = !is_fragment_error_message;
        }
    }

    @Override
    public void check(){
        // Calls check_Fragment on whichever of the five listed form types fragmentMain is. For
        // DetailsAct_Fragment or any other type, nothing is called and nextFragment keeps whatever
        // value it already had.
        if(fragmentMain instanceof Measuring_Complex_Fragment) {
            ((Measuring_Complex_Fragment) fragmentMain).check_Fragment();
        }
        if(fragmentMain instanceof OnOff_Fragment) {
            ((OnOff_Fragment) fragmentMain).check_Fragment();
        }
        if(fragmentMain instanceof Seals_Fragment) {
            ((Seals_Fragment) fragmentMain).check_Fragment();
        }
        if(fragmentMain instanceof Current_Collector_Measurements_Fragment) {
            ((Current_Collector_Measurements_Fragment) fragmentMain).check_Fragment();
        }
        if(fragmentMain instanceof Signature_Fragment) {
            ((Signature_Fragment) fragmentMain).check_Fragment();
        }
    }
}
