/*
 * Second row of title buttons for the act-creation screen. Three buttons switch the form shown in
 * R.id.framelayout, and a fourth starts export of the act through SendDataTask. Like the first
 * row, it reads and replaces the static CreatingActs.fragmentMain and gates every click on check()
 * followed by the static nextFragment. Signature and export are further gated on
 * SignatureResolution, and export also on the signing state reported by EmployeeRepository and on
 * the task's status fields.
 */
package kz.solribex.E_Acts.activities.utils.fragment;

import static kz.solribex.E_Acts.activities.CreatingActs.SignatureResolution;
import static kz.solribex.E_Acts.activities.CreatingActs.actDirections_bool;
import static kz.solribex.E_Acts.activities.CreatingActs.fragmentMain;
import static kz.solribex.E_Acts.activities.CreatingActs.nextFragment;
import static kz.solribex.E_Acts.activities.CreatingActs.taskItem;
import static kz.solribex.E_Acts.async.SendDataTask.is_in_work;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.activities.BaseActivity;
import kz.solribex.E_Acts.activities.fragments.PDF_Fragment;
import kz.solribex.E_Acts.activities.fragments.Regulations_Fragment;
import kz.solribex.E_Acts.activities.fragments.Signature_Fragment;
import kz.solribex.E_Acts.async.SendDataTask;
import kz.solribex.E_Acts.db.EmployeeRepository;
import kz.solribex.E_Acts.entities.StatusFlags;

public class CreatiingActs_Title_2_Fragment extends CreatiingActs_Title_Base_Fragment{
    /**
     * Resolved from R.color.green and R.color.grey on each onCreateView.
     */
    public static int colorON;
    public static int colorOFF;
    View view;

    /**
     * Static references to this instance's buttons, reassigned on each inflate; the export button
     * uses the layout id action_task_export.
     */
    public static ImageButton
            regulations,
            viewing_pdf,
            signature,
            action_billing_export;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.util_fragment_creatiing_acts_title_2, container, false);

        colorON = ContextCompat.getColor(getContext(), R.color.green);
        colorOFF = ContextCompat.getColor(getContext(), R.color.grey);

        regulations = view.findViewById(R.id.regulations);
        viewing_pdf = view.findViewById(R.id.viewing_pdf);
        signature = view.findViewById(R.id.signature);
        action_billing_export = view.findViewById(R.id.action_task_export);

        // Only the three navigation buttons are tinted; the export button keeps its layout
        // styling. After the reset to grey, the button whose form type matches fragmentMain goes
        // green, and none does when the current form belongs to the first row.
        regulations.setBackgroundTintList(ColorStateList.valueOf(colorOFF));
        viewing_pdf.setBackgroundTintList(ColorStateList.valueOf(colorOFF));
        signature.setBackgroundTintList(ColorStateList.valueOf(colorOFF));

        if(fragmentMain instanceof Regulations_Fragment) {
            regulations.setBackgroundTintList(ColorStateList.valueOf(colorON));
        }
        if(fragmentMain instanceof PDF_Fragment) {
            viewing_pdf.setBackgroundTintList(ColorStateList.valueOf(colorON));
        }
        if(fragmentMain instanceof Signature_Fragment) {
            signature.setBackgroundTintList(ColorStateList.valueOf(colorON));
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Attached on each resume. Every handler runs check() before reading nextFragment, and a
        // failed check goes to the inherited errorToast(), which picks its text by the type of the
        // current form.
        regulations.setOnClickListener(v -> {
            check();
            if(nextFragment) {
                // Switches only when the form differs, so a click on the active button neither
                // reloads the form nor recolors.
                if (!(fragmentMain instanceof Regulations_Fragment)) {
                    fragmentMain = new Regulations_Fragment();
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.framelayout, fragmentMain)
                            .addToBackStack(null)
                            .commit();

                    regulations.setBackgroundTintList(ColorStateList.valueOf(colorON));
                    viewing_pdf.setBackgroundTintList(ColorStateList.valueOf(colorOFF));
                    signature.setBackgroundTintList(ColorStateList.valueOf(colorOFF));
                }
            }else {
                errorToast();
            }
        });

        viewing_pdf.setOnClickListener(v -> {
            check();

            if(nextFragment) {
                if (!(fragmentMain instanceof PDF_Fragment)) {
                    fragmentMain = new PDF_Fragment();
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.framelayout, fragmentMain)
                            .addToBackStack(null)
                            .commit();

                    regulations.setBackgroundTintList(ColorStateList.valueOf(colorOFF));
                    viewing_pdf.setBackgroundTintList(ColorStateList.valueOf(colorON));
                    signature.setBackgroundTintList(ColorStateList.valueOf(colorOFF));
                }
            }else {
                errorToast();
            }
        });

        signature.setOnClickListener(v -> {
            check();
            if(nextFragment) {
                // SignatureResolution must be true to open the signature form. Otherwise the
                // message names what is missing: first the act direction when actDirections_bool
                // is false, then the MCN status when it is null or 0. If both are set, nothing is
                // shown.
                if(SignatureResolution) {
                    if (!(fragmentMain instanceof Signature_Fragment)) {
                        fragmentMain = new Signature_Fragment();
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .replace(R.id.framelayout, fragmentMain)
                                .addToBackStack(null)
                                .commit();

                        regulations.setBackgroundTintList(ColorStateList.valueOf(colorOFF));
                        viewing_pdf.setBackgroundTintList(ColorStateList.valueOf(colorOFF));
                        signature.setBackgroundTintList(ColorStateList.valueOf(colorON));
                    }
                }else {
                    if (!actDirections_bool) {
                        showMessage(getString(R.string.select_ActDirection_Status));
                    }else if(taskItem.getMCN_Status_ID() == null || taskItem.getMCN_Status_ID() == 0){
                        showMessage(getString(R.string.select_MCN_Status));
                    }
                }
            }else {
                errorToast();
            }
        });

        action_billing_export.setOnClickListener(v -> {
            check();
            if(nextFragment) {
                if(SignatureResolution) {
                    // Export needs the act to be fully signed for this user, work order and
                    // requisition task, as reported by EmployeeRepository.
                    boolean is_sign_complete = EmployeeRepository.isActSignComplete(taskItem.getUser_ID(), taskItem.getWorkOrder_ID(), taskItem.getRequisitionTask_ID());

                    if (is_sign_complete) {
                        // A send starts only when the task is not yet Uploaded, its task status is
                        // Made, and no SendDataTask is running; is_in_work is static on
                        // SendDataTask and shared by all instances. Otherwise the first matching
                        // reason is shown: transfer still running, then already uploaded. A task
                        // that is not Made, not Uploaded and not in work gets no message.
                        if(taskItem.getStatus_ID() != StatusFlags.Uploaded && taskItem.getTask_Status_ID() == StatusFlags.Made && !is_in_work) {
                            SendDataTask sendDataTask = new SendDataTask((BaseActivity) getActivity(), taskItem.getWorkOrder_ID(), taskItem.getRequisitionTask_ID());
                            sendDataTask.execute();
                        }else if(is_in_work) {
                            showMessage("Процесс передачи данных еще не завершен!");
                        }else if(taskItem.getStatus_ID() == StatusFlags.Uploaded){
                            showMessage("Акт уже отправлен в биллинг!");
                        }
                    }else {
                        showMessage(getString(R.string.sign_not_complete));
                    }
                }else {
                    // Same missing-status messages as the signature button.
                    if (!actDirections_bool) {
                        showMessage(getString(R.string.select_ActDirection_Status));
                    }else if(taskItem.getMCN_Status_ID() == null || taskItem.getMCN_Status_ID() == 0){
                        showMessage(getString(R.string.select_MCN_Status));
                    }
                }
            }else {
                errorToast();
            }
        });
    }
}
