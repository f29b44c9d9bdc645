/*
 * Shows a dialog titled with a subject name that lists that subject's phone numbers one per line.
 * Numbers in the matched formats are turned into tappable tel: links. The values come from
 * fragment arguments, so a re-created dialog shows them again.
 */
package kz.solribex.E_Acts.activities.utils.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.regex.Pattern;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.entities.Task;

public class PhonesDialogFragment extends DialogFragment {

    /**
     * The system uses this empty constructor on re-creation, and the data is then read back from
     * the arguments.
     */
    public PhonesDialogFragment() {
    }

    /** The shown values go in the arguments, so that a re-created dialog shows them again. */
    public PhonesDialogFragment(Task item) {
        Bundle args = new Bundle();
        args.putString("Subject_Name", item.getSubject_Name());
        args.putString("Phones", item.getPhones());
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = requireActivity().getLayoutInflater().inflate(R.layout.dialog_layout, null);
        TextView title = rootView.findViewById(R.id.title);
        title.setText(requireArguments().getString("Subject_Name"));


        // Numbers are stored joined by "||", so "a||b" becomes two lines. A missing Phones value
        // fails here.
        String[] phones = requireArguments().getString("Phones").split("\\|\\|");
        StringBuilder phonesString = new StringBuilder();

        for (String phone : phones) {
            phonesString.append(phone);
            phonesString.append("\n");
        }

        TextView message = rootView.findViewById(R.id.message);
        // trim removes the newline added after the last number.
        message.setText(phonesString.toString().trim());

        SpannableString spannableString = new SpannableString(phonesString.toString().trim());

        // Matches numbers starting with +7 or a standalone 8, with optional dashes, spaces or
        // parentheses, such as "8 (701) 000-00-00". It also matches +7 followed directly by ten
        // digits.
        Pattern pattern = Pattern.compile(
                "(?:\\+7|\\b8)[-\\s]?\\(?\\d{3}\\)?" +
                        "[-\\s]?\\d{3}[-\\s]?\\d{2}[-\\s]?\\d{2,3}" +
                        "|\\+7\\d{10}\\b"
        );

        // Each match becomes a link whose URL is "tel:" plus the matched text.
        Linkify.addLinks(spannableString, pattern, "tel:");
        message.setText(spannableString);
        // Without this movement method, taps on the links would not be handled.
        message.setMovementMethod(LinkMovementMethod.getInstance());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(rootView);
        return builder.create();
    }
}
