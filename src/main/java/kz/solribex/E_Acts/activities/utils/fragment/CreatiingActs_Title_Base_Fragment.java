/*
 * Shared behavior for the two title button rows. check() delegates validation to the form
 * currently held in the static CreatingActs.fragmentMain, and errorToast() reports a failed check.
 */
package kz.solribex.E_Acts.activities.utils.fragment;

import static kz.solribex.E_Acts.activities.CreatingActs.fragmentMain;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.activities.fragments.BaseFragment;
import kz.solribex.E_Acts.activities.fragments.Current_Collector_Measurements_Fragment;
import kz.solribex.E_Acts.activities.fragments.Measuring_Complex_Fragment;
import kz.solribex.E_Acts.activities.fragments.OnOff_Fragment;
import kz.solribex.E_Acts.activities.fragments.Seals_Fragment;
import kz.solribex.E_Acts.activities.fragments.Signature_Fragment;

public abstract class CreatiingActs_Title_Base_Fragment extends BaseFragment {

    /**
     * The message depends on the current form: OnOff_Fragment gets select_Place_Cause,
     * Measuring_Complex_Fragment gets none, and any other type, including null, gets fill_fields.
     */
    public void errorToast() {
        if(fragmentMain instanceof OnOff_Fragment) {
            showMessage(getString(R.string.select_Place_Cause));
        }else if(!(fragmentMain instanceof Measuring_Complex_Fragment)){
            showMessage(getString(R.string.fill_fields));
        }
    }

    /**
     * Only these five form types have check_Fragment called; for any other type, or null, nothing
     * runs.
     */
    public void check(){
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
