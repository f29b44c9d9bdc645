// Stand-in for androidx.fragment.app.DialogFragment: a fragment shown in the dialog from onCreateDialog while it is started.
package androidx.fragment.app;

import android.app.Dialog;
import android.os.Bundle;

public abstract class DialogFragment extends Fragment {
    private Dialog dialog;

    public abstract Dialog onCreateDialog(Bundle savedInstanceState);

    /** Adds the fragment with no container; the dialog shows once the transaction has run. */
    public void show(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this).commit();
    }

    /** Closes the dialog; its dismiss listener then removes the fragment. */
    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    void createView() {
        dialog = onCreateDialog(null);
        // Closing the dialog (a button, an item, back or dismiss()) removes the fragment.
        dialog.setOnDismissListener(d -> manager.beginTransaction().remove(this).commit());
    }

    @Override
    public void onStart() {
        super.onStart();
        dialog.show();
    }

    @Override
    public void onStop() {
        super.onStop();
        dialog.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dialog.setOnDismissListener(null);
        dialog.dismiss();
        dialog = null;
    }
}
