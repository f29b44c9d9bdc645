package kz.solribex.E_Acts.activities.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.activities.CreatingActs;
import kz.solribex.E_Acts.activities.ViolationActivity;
import kz.solribex.E_Acts.activities.adapters.ButtonAdapter;
import kz.solribex.E_Acts.activities.adapters.PhotoAdaper;
import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.db.CommentsRepository;
import kz.solribex.E_Acts.db.PhotoRepository;
import kz.solribex.E_Acts.db.Ref_ReferenceRepository;
import kz.solribex.E_Acts.db.ViolationsRepository;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.Comment_MSG;
import kz.solribex.E_Acts.entities.Ref_Reference;
import kz.solribex.E_Acts.entities.TaskPhoto;
import kz.solribex.E_Acts.entities.Violation;

/**
 * Shows and edits the MCS status of the current task, its violation details and photos, and the
 * list of other statuses to switch to.
 */
public class Measuring_Complex_Fragment extends BaseFragment {
    RecyclerView recyclerViewPhoto_MCS, MCS_Status_recyclerView;

    TextView MCS_Status_ID, type_violation_MCS, violation_comment_MCS, consumer_fault_MCS;

    EditText MCS_comment;
    ImageView icon_violation_MCS;
    LinearLayout violation_LL_MCS;

    /*Проверка подключения комплекса*/
    private void mcs() {
        // Everything below needs the task's current MCS status to resolve to a reference; if it
        // doesn't, only the read-only lock at the end runs.
        Ref_Reference refReference = Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getMCS_Status_ID());

        if (refReference != null) {

            /* check if "MCS_Status_ID" is enable */
            if (!(CreatingActs.taskItem.getMeter_AssetModel() == null) && !Objects.equals(CreatingActs.taskItem.getMeter_Status_ID(),
                    Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(44, 8).getReference_ID())) {
                MCS_Status_ID.setEnabled(true);
            } else
                MCS_Status_ID.setEnabled(false);

            Comment_MSG mcsComment = CommentsRepository.getComment(CreatingActs.taskItem.getRequisitionTask_ID(), 41);
            MCS_comment.setText(mcsComment.getComments());

            MCS_Status_ID.setText(refReference.getRef_Description());
            MCS_Status_ID.setVisibility(View.VISIBLE);

            // Codes 2 and 3 carry a violation, so its details and photos are shown. Code 5 gets
            // the green badge, and any other code gets red with no violation panel.
            if (refReference.getRef_Code() == 2 || refReference.getRef_Code() == 3) {
                violation_LL_MCS.setVisibility(View.VISIBLE);
                MCS_Status_ID.setBackgroundResource(R.drawable.rounded_corner_red);

                Violation violation = ViolationsRepository.getViolation(CreatingActs.taskItem.getRequisitionTask_ID(), CreatingActs.taskItem.getUser_ID(), 118);
                type_violation_MCS.setText(violation.ViolationType_Name);

                if (violation.getIsConsumerGuilt()) {
                    consumer_fault_MCS.setText(getString(R.string.yes));
                } else {
                    consumer_fault_MCS.setText(getString(R.string.no));
                }
                violation_comment_MCS.setText(violation.getViolation_Description());
                List<TaskPhoto> photos = PhotoRepository.getListTaskPhoto(CreatingActs.taskItem.getRequisitionTask_ID(), CreatingActs.taskItem.getUser_ID(), 118);
                PhotoAdaper adapter = new PhotoAdaper(photos);

                recyclerViewPhoto_MCS.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                recyclerViewPhoto_MCS.setAdapter(adapter);

                adapter.setOnItemClickListener(position -> {
                    if (CreatingActs.isReadOnly()) {
                        return;
                    }
                    try {
                        // The database row is deleted before the list entry is removed, so if the
                        // delete throws, the list and the adapter stay as they were.
                        RepositoryHelper.delete("RequisitionTask_Photos", "Photo_ID=? ", new String[]{String.valueOf(photos.get(position).getPhoto_ID())});
                        photos.remove(position);
                        adapter.notifyItemRemoved(position);
                    } catch (Exception e) {
                        showMessage(e.getMessage());
                    }
                });
            } else if (refReference.getRef_Code() == 5) {
                violation_LL_MCS.setVisibility(View.GONE);
                MCS_Status_ID.setBackgroundResource(R.drawable.rounded_corner_green);
            } else {
                violation_LL_MCS.setVisibility(View.GONE);
                MCS_Status_ID.setBackgroundResource(R.drawable.rounded_corner_red);
            }

            MCS_Status_ID.setOnClickListener(v -> {

                if (CreatingActs.isReadOnly()) {
                    return;
                }

                if (MCS_Status_recyclerView.getVisibility() == View.VISIBLE) {
                    MCS_Status_recyclerView.setVisibility(View.GONE);
                } else {
                    MCS_Status_recyclerView.setVisibility(View.VISIBLE);
                }
            });

            // The choices come from parent reference 84, with the current status passed in as
            // well.
            List<Ref_Reference> ref_References = Ref_ReferenceRepository.getListRef_Reference_By_Parent_Reference_ID_not_1_Ref_Reference(84, CreatingActs.taskItem.getMCS_Status_ID(), null);
            // Используйте итератор для безопасного удаления элементов

            Iterator<Ref_Reference> iterator = ref_References.iterator();
            // Removing through the iterator avoids a ConcurrentModificationException. Entries with
            // code 1 are never offered as choices.
            while (iterator.hasNext()) {
                Ref_Reference ref_reference = iterator.next();
                // Условие для удаления
                if (ref_reference.getRef_Code() == 1) {
                    iterator.remove();
                }
            }


            ButtonAdapter adapter = new ButtonAdapter(ref_References);
            MCS_Status_recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
            MCS_Status_recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new ButtonAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {

                    if (CreatingActs.isReadOnly()) {
                        return;
                    }

                    // A status with code 2 or 3 is not saved here. ViolationActivity collects the
                    // violation first and returns its result under request code 118.
                    if (ref_References.get(position).getRef_Code() == 2 || ref_References.get(position).getRef_Code() == 3) {
                        Intent intent = new Intent((Activity) view.getContext(), ViolationActivity.class);
                        intent.putExtra("Ref_References", ref_References.get(position));
                        intent.putExtra("Title_Violation", getString(R.string.MCS));
                        intent.putExtra("OperationType_ID", 118);
                        intent.putExtra("Parent_Reference_ID", 93);
                        ((Activity) view.getContext()).startActivityForResult(intent, 118);
                    } else {

                        // Any other status is saved at once. Code 4 also resets the MCSN status to
                        // its default and saves both columns in one update.
                        CreatingActs.taskItem.setMCS_Status_ID(ref_References.get(position).getReference_ID());
                        ContentValues valuesTA = new ContentValues();

                        if (ref_References.get(position).getRef_Code() == 4) {
                            CreatingActs.taskItem.setMCSN_Status_ID(Ref_ReferenceRepository.getDefault_MCS_Status_ID().getReference_ID());
                            valuesTA.put("MCSN_Status_ID", CreatingActs.taskItem.getMCSN_Status_ID());
                        }

                        valuesTA.put("MCS_Status_ID", CreatingActs.taskItem.getMCS_Status_ID());
                        RepositoryHelper.update("RequisitionTasks", valuesTA, " WorkOrder_ID = ? and RequisitionTask_ID = ? ",
                                new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});

                        // The new status has no violation, so violation rows for operation type
                        // 118 are removed.
                        RepositoryHelper.delete("RequisitionTask_Violations", "RequisitionTask_ID=? and User_ID=? and OperationType_ID=?", new String[]{
                                String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID()),
                                String.valueOf(MyApplication.getUser_2().getUser_ID()),
                                String.valueOf(118)});

                        showMessage(getString(R.string.status_changed));
                        // The main fragment is rebuilt so the badge, the panel and the choice list
                        // reflect the saved status.
                        reCreateMainFragment();
                    }
                }
            });

            icon_violation_MCS.setOnClickListener(v -> {
                if (CreatingActs.isReadOnly()) {
                    return;
                }
                // Reopens violation editing for the current status with the same extras and
                // request code as a new selection.
                Intent intent = new Intent((Activity) view.getContext(), ViolationActivity.class);
                intent.putExtra("Ref_References", refReference);
                intent.putExtra("Title_Violation", getString(R.string.MCS));
                intent.putExtra("OperationType_ID", 118);
                intent.putExtra("Parent_Reference_ID", 93);
                ((Activity) view.getContext()).startActivityForResult(intent, 118);
            });
        }

        // This runs even when the status did not resolve. Inside this block the argument is always
        // false, so the comment and the status are locked.
        if (CreatingActs.isReadOnly()) {
            MCS_comment.setEnabled(!CreatingActs.isReadOnly());
            MCS_comment.setFocusable(!CreatingActs.isReadOnly());
            MCS_Status_ID.setEnabled(!CreatingActs.isReadOnly());
        }

    }
}
