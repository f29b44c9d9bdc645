/*
 * Gives the act-editing fragments a shared base that rebuilds whichever fragment the static
 * CreatingActs.fragmentMain holds and swaps it into the shared frame layout, plus toast helpers
 * that pass messages to ToastUtil at several levels. Because fragmentMain is static and shared
 * with CreatingActs, changing it here changes what that activity treats as its main fragment.
 */
package kz.solribex.E_Acts.activities.fragments;

import android.view.View;

import androidx.fragment.app.Fragment;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.activities.CreatingActs;
import kz.solribex.E_Acts.core.utils.ToastUtil;

public abstract class BaseFragment extends Fragment {

    View view;

    // Replaces the current main fragment with a fresh instance of the same type and shows it
    public  void reCreateMainFragment(){
        // Each branch swaps in a new object of the class it just tested; a type not listed here
        // keeps its old instance, which is then put into the layout again.
        if (CreatingActs.fragmentMain instanceof DetailsAct_Fragment)
            CreatingActs.fragmentMain = new DetailsAct_Fragment();
        if (CreatingActs.fragmentMain instanceof OnOff_Fragment)
            CreatingActs.fragmentMain = new OnOff_Fragment();
        if (CreatingActs.fragmentMain instanceof Seals_Fragment)
            CreatingActs.fragmentMain = new Seals_Fragment();
        if (CreatingActs.fragmentMain instanceof Measuring_Complex_Fragment)
            CreatingActs.fragmentMain = new Measuring_Complex_Fragment();
        if (CreatingActs.fragmentMain instanceof Signature_Fragment)
            CreatingActs.fragmentMain = new Signature_Fragment();
        if (CreatingActs.fragmentMain instanceof Current_Collector_Measurements_Fragment)
            CreatingActs.fragmentMain = new Current_Collector_Measurements_Fragment();
        if (CreatingActs.fragmentMain instanceof Regulations_Fragment)
            CreatingActs.fragmentMain = new Regulations_Fragment();

        // The transaction goes on the back stack, but Back closes the screen without popping it.
        // getActivity() must be non-null, so call this only while the fragment is attached.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, CreatingActs.fragmentMain)
                .addToBackStack(null).commit();
    }

    public void showMessage(String message) {
        // getActivity() is called before the application context is taken, so the fragment must be
        // attached; the other show methods differ only in which ToastUtil level they call.
        ToastUtil.showText(getActivity().getApplicationContext(), message);
    }

    public void showWarning(String message) {
        ToastUtil.showWarning(getActivity().getApplicationContext(), message);
    }

    public void showError(String message) {
        ToastUtil.showError(getActivity().getApplicationContext(), message);
    }

    public void showInfo(String message) {
        ToastUtil.showInfo(getActivity().getApplicationContext(), message);
    }

    public void showSuccess(String message) {
        ToastUtil.showSuccess(getActivity().getApplicationContext(), message);
    }

    /**
     * Does nothing here; subclasses can override it.
     */
    public void check_Fragment(){

    }
}
