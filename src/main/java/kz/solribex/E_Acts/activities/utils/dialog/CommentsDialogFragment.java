package kz.solribex.E_Acts.activities.utils.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.entities.Task;

/**
 * The task's comments from the server, followed by the task phones, one per line. TaskAdapter
 * shows the button when either is set, CreatingActs when the comments are.
 */
public class CommentsDialogFragment extends DialogFragment {

    Task item;

    public CommentsDialogFragment(Task item) {
        this.item = item;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = requireActivity().getLayoutInflater().inflate(R.layout.dialog_layout, null);
        TextView title = rootView.findViewById(R.id.title);
        title.setText(item.getSubject_Name());

        StringBuilder text = new StringBuilder();
        if (item.getComments() != null)
            text.append(item.getComments()).append("\n");
        // Task phones are joined with "||", as the subject's phones are.
        if (item.getTask_Phones() != null)
            for (String phone : item.getTask_Phones().split("\\|\\|"))
                text.append(phone).append("\n");

        TextView message = rootView.findViewById(R.id.message);
        message.setText(text.toString().trim());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(rootView);
        return builder.create();
    }
}
