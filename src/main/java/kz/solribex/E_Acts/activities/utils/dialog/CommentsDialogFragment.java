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

    public CommentsDialogFragment() {
    }

    /** The shown values go in the arguments, so that a re-created dialog shows them again. */
    public CommentsDialogFragment(Task item) {
        Bundle args = new Bundle();
        args.putString("Subject_Name", item.getSubject_Name());
        args.putString("Comments", item.getComments());
        args.putString("Task_Phones", item.getTask_Phones());
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = requireActivity().getLayoutInflater().inflate(R.layout.dialog_layout, null);
        TextView title = rootView.findViewById(R.id.title);
        Bundle args = requireArguments();
        title.setText(args.getString("Subject_Name"));
        String comments = args.getString("Comments");
        String taskPhones = args.getString("Task_Phones");

        StringBuilder text = new StringBuilder();
        if (comments != null)
            text.append(comments).append("\n");
        // Task phones are joined with "||", as the subject's phones are.
        if (taskPhones != null)
            for (String phone : taskPhones.split("\\|\\|"))
                text.append(phone).append("\n");

        TextView message = rootView.findViewById(R.id.message);
        message.setText(text.toString().trim());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(rootView);
        return builder.create();
    }
}
