/*
 * Shows and edits the on/off switching part of one requisition task held in CreatingActs.taskItem.
 * That covers the substation status and operation, the point status and operation, the
 * disconnection place and cause, a violation summary with photos, a free comment and two optional
 * text fields. onCreateView only binds views, onStart fills them from taskItem and reference
 * lookups and builds the choice lists, and onResume attaches the click handlers. Most handlers
 * write the change to taskItem and to the task's RequisitionTasks row, then call
 * reCreateMainFragment so onStart redraws. check_Fragment validates before the host moves on, and
 * onPause saves the comment. The static helpers keep a "||"-joined critical message in
 * RequisitionTask_Comments in step with the static on_off_point_abonent_type.
 */
package kz.solribex.E_Acts.activities.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.Utilities;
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
import kz.solribex.E_Acts.entities.OperationType;
import kz.solribex.E_Acts.entities.Ref_Reference;
import kz.solribex.E_Acts.entities.TaskPhoto;
import kz.solribex.E_Acts.entities.Violation;

/**
 * The fields hold the views bound in onCreateView and the reference rows chosen in onStart. The
 * handlers from onResume and check_Fragment read these fields, so they depend on Android calling
 * onCreateView, onStart and onResume in that order. Every database write below targets the
 * RequisitionTasks row matched by taskItem's WorkOrder_ID and RequisitionTask_ID, and is mirrored
 * in taskItem so the next onStart shows the same values.
 */
public class OnOff_Fragment extends BaseFragment {

    TextView Substation_Name, Bay_Name;
    TextView BoundaryType_ID, Boundary_Comment;
    TextView SwitchingDeviceType_ID;
    TextView power_transformer_on_off_btn1, power_transformer_on_off_btn2, power_transformer_action_btn;
    TextView electrical_installation_status_btn, electrical_installation_action_btn, place_disconnection, reason;
    LinearLayout violation_LL, disconect_LL;
    TextView type_violation, consumer_fault, violation_comment;
    ImageView icon_violation;
    RecyclerView requisition_recyclerViewPhoto, recyclerview_place_disconnection, recyclerview_reason, electrical_installation_status_recyclerView;
    EditText on_off_comment;
    /**
     * These are filled only in onStart. refReferencePickStatus and refReferenceAction1 are the
     * alternative substation status and action offered by the buttons, and refReferenceAction2 is
     * the point action shown or offered. The place and reason entries are the current
     * disconnection picks. Handlers dereference them without null checks, so they assume onStart
     * has reached the branch that sets them.
     */
    Ref_Reference refReferenceAction1, refReferenceAction2, refReferencePickStatus, refReferencePlaceDisconnection, refReferenceReason;
    /**
     * These are the Ref_Code values used to look up the alternative entry under parents 43 and 74.
     * For the substation, code 2 gives 3 and code 3 gives 2. For the point, codes 1, 2, 6 and 7
     * give 3 and any other code gives 2. A substation code outside 2 and 3 leaves the earlier
     * value in place, which starts at 0.
     */
    int power_transformer_Ref_Code, point_Ref_Code;
    // 0 - none, 1 - main text, 2 - sub text, 3 - both
    public static int on_off_point_abonent_type = 0;
    LinearLayout on_off_point_abonent_type_main_view, on_off_point_abonent_type_sub_view;
    TextView on_off_point_abonent_type_main_btn, on_off_point_abonent_type_sub_btn;
    EditText on_off_point_abonent_type_main_edit, on_off_point_abonent_type_sub_edit;

    /**
     * Android recreates fragments through a public no-argument constructor, so this constructor
     * must stay even though it is empty.
     */
    public OnOff_Fragment() {

    }

    /**
     * Recomputes the shared flag from taskItem, counting a text only when it is non-null and
     * non-empty. Both present gives 3, only the main text gives 1, only the sub text gives 2, and
     * neither gives 0. For example, main "X" with sub "" gives 1. CreatingActs.taskItem must be
     * set before this runs, because it is read without a null check.
     */
    public static void update_on_off_point_abonent_type() {
        on_off_point_abonent_type = 0;
        if ((CreatingActs.taskItem.getPoint_MainText() != null && !CreatingActs.taskItem.getPoint_MainText().isEmpty()) &&
                (CreatingActs.taskItem.getPoint_SubText() != null && !CreatingActs.taskItem.getPoint_SubText().isEmpty())) {
            on_off_point_abonent_type = 3;
        } else {
            if (CreatingActs.taskItem.getPoint_MainText() != null && !CreatingActs.taskItem.getPoint_MainText().isEmpty()) {
                on_off_point_abonent_type = 1;
            } else if (CreatingActs.taskItem.getPoint_SubText() != null && !CreatingActs.taskItem.getPoint_SubText().isEmpty()) {
                on_off_point_abonent_type = 2;
            }
        }
        // With no text left, the critical message no longer applies and is taken out of the stored
        // comment. Nothing is added here for the other states; adding happens only in the button
        // handlers in onResume.
        if (on_off_point_abonent_type == 0) {
            remove_on_off_abonent_type_msg(MyApplication.getLocalizedString(R.string.on_off_point_abonent_type_critical_msg));
        }
    }

    /**
     * Only inflates and binds views. No task data is read here, because onStart does that on every
     * start. The inflated layout is kept in the inherited view field, which later handlers use to
     * reach the hosting Activity's context.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_on_off, container, false);

        Substation_Name = (TextView) view.findViewById(R.id.Substation_Name);
        Bay_Name = (TextView) view.findViewById(R.id.Bay_Name);

        BoundaryType_ID = (TextView) view.findViewById(R.id.BoundaryType_ID);
        Boundary_Comment = (TextView) view.findViewById(R.id.Boundary_Comment);

        SwitchingDeviceType_ID = (TextView) view.findViewById(R.id.SwitchingDeviceType_ID);

        power_transformer_on_off_btn1 = (TextView) view.findViewById(R.id.power_transformer_on_off_btn1);
        power_transformer_on_off_btn2 = (TextView) view.findViewById(R.id.power_transformer_on_off_btn2);
        power_transformer_action_btn = (TextView) view.findViewById(R.id.power_transformer_action_btn);

        electrical_installation_status_btn = (TextView) view.findViewById(R.id.electrical_installation_status_btn);

        violation_LL = (LinearLayout) view.findViewById(R.id.on_off_violation_LL);
        disconect_LL = (LinearLayout) view.findViewById(R.id.on_off_disconect_LL);

        type_violation = (TextView) view.findViewById(R.id.on_off_type_violation);
        consumer_fault = (TextView) view.findViewById(R.id.on_off_consumer_fault);
        violation_comment = (TextView) view.findViewById(R.id.on_off_violation_comment);
        on_off_comment = (EditText) view.findViewById(R.id.on_off_comment);

        icon_violation = (ImageView) view.findViewById(R.id.on_off_icon_violation);
        reason = (TextView) view.findViewById(R.id.on_off_reason);

        recyclerview_place_disconnection = (RecyclerView) view.findViewById(R.id.recyclerview_place_disconnection);
        recyclerview_reason = (RecyclerView) view.findViewById(R.id.recyclerview_reason);
        place_disconnection = (TextView) view.findViewById(R.id.place_disconnection);

        electrical_installation_action_btn = (TextView) view.findViewById(R.id.electrical_installation_action_btn);

        requisition_recyclerViewPhoto = (RecyclerView) view.findViewById(R.id.requisition_recyclerViewPhoto);

        electrical_installation_status_recyclerView = (RecyclerView) view.findViewById(R.id.electrical_installation_status_recyclerView);

        on_off_point_abonent_type_main_view = (LinearLayout) view.findViewById(R.id.on_off_point_abonent_type_main_view);
        on_off_point_abonent_type_sub_view = (LinearLayout) view.findViewById(R.id.on_off_point_abonent_type_sub_view);
        on_off_point_abonent_type_main_btn = (TextView) view.findViewById(R.id.on_off_point_abonent_type_main_btn);
        on_off_point_abonent_type_sub_btn = (TextView) view.findViewById(R.id.on_off_point_abonent_type_sub_btn);
        on_off_point_abonent_type_main_edit = (EditText) view.findViewById(R.id.on_off_point_abonent_type_main_edit);
        on_off_point_abonent_type_sub_edit = (EditText) view.findViewById(R.id.on_off_point_abonent_type_sub_edit);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every value is read again from CreatingActs.taskItem on each start. Because handlers
        // call reCreateMainFragment after changing taskItem, this method is where their changes
        // become visible.
        Substation_Name.setText(CreatingActs.taskItem.getSubstation_Name());
        // The bay name is wrapped in parentheses, so "B1" shows as "(B1)". A null name leaves the
        // view's text as the layout set it.
        if (CreatingActs.taskItem.getBay_Name() != null)
            Bay_Name.setText('(' + CreatingActs.taskItem.getBay_Name() + ')');

        if (CreatingActs.taskItem.getBoundaryType_ID() != null) {
            // The stored ID is a reference ID, so only the row's Ref_Description is shown, not the
            // ID itself.
            Ref_Reference ref_Reference = Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getBoundaryType_ID());
            BoundaryType_ID.setText(ref_Reference.getRef_Description());
        }
        if (CreatingActs.taskItem.getBoundary_Comment() != null)
            Boundary_Comment.setText(CreatingActs.taskItem.getBoundary_Comment());

        if (CreatingActs.taskItem.getSwitchingDeviceType_ID() != null) {
            Ref_Reference ref_Reference = Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getSwitchingDeviceType_ID());
            SwitchingDeviceType_ID.setText(ref_Reference.getRef_Description());
        }
        // The comment is loaded for OperationType.OnOffCommentMSG, the same type onPause writes
        // back. getComments is called on the result without a null check. Read-only mode disables
        // both editing and focus.
        Comment_MSG comment_msg = CommentsRepository.getComment(CreatingActs.taskItem.getRequisitionTask_ID(), OperationType.OnOffCommentMSG);
        on_off_comment.setText(comment_msg.getComments());
        on_off_comment.setEnabled(!CreatingActs.isReadOnly());
        on_off_comment.setFocusable(!CreatingActs.isReadOnly());
        // The whole substation block runs only when a status is recorded. Without a status, the
        // buttons keep the visibility from the layout and refReferencePickStatus and
        // refReferenceAction1 stay null.
        if (CreatingActs.taskItem.getSubstation_Status_ID() != null) {
            power_transformer_on_off_btn1.setVisibility(View.VISIBLE);
            Ref_Reference ref_Reference = Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getSubstation_Status_ID());
            power_transformer_on_off_btn1.setText(ref_Reference.getRef_Description());
            // The status colour and the alternative code come from the same check. Code 2 paints
            // green and offers code 3, and code 3 paints red and offers code 2. For example, a
            // status with Ref_Code 3 shows red, and btn2 then offers the parent-43 entry whose
            // Ref_Code is 2.
            if (ref_Reference.getRef_Code() == 2) {
                power_transformer_on_off_btn1.setBackgroundResource(R.drawable.rounded_corner_green);
                power_transformer_Ref_Code = 3;
            }
            if (ref_Reference.getRef_Code() == 3) {
                power_transformer_on_off_btn1.setBackgroundResource(R.drawable.rounded_corner_red);
                power_transformer_Ref_Code = 2;
            }

            // This entry is what btn2 shows. Its handler in onResume writes this entry's
            // Reference_ID as the new Substation_Status_ID.
            refReferencePickStatus = Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(43, power_transformer_Ref_Code);
            power_transformer_on_off_btn2.setText(refReferencePickStatus.getRef_Description());

            // The action button shows the parent-74 entry with the same alternative code. Its
            // handler toggles Substation_Operation_ID between null and this entry's Reference_ID.
            refReferenceAction1 = Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(74, power_transformer_Ref_Code);

            power_transformer_action_btn.setVisibility(View.VISIBLE);
            power_transformer_action_btn.setText(refReferenceAction1.getRef_Description());

            // The action button is coloured only once an operation is recorded, and then in the
            // opposite colour to the status. A status with code 3 (red) gives a green action, and
            // code 2 (green) gives a red action.
            if (CreatingActs.taskItem.getSubstation_Operation_ID() != null) {
                if (ref_Reference.getRef_Code() == 3) {
                    power_transformer_action_btn.setBackgroundResource(R.drawable.rounded_corner_green);
                }
                if (ref_Reference.getRef_Code() == 2) {
                    power_transformer_action_btn.setBackgroundResource(R.drawable.rounded_corner_red);
                }
            }
        }
        // The point block needs a recorded Point_Status_ID. Without one, no status list, action
        // button or refReferenceAction2 is set up.
        if (CreatingActs.taskItem.getPoint_Status_ID() != null) {
            electrical_installation_status_btn.setVisibility(View.VISIBLE);

            Ref_Reference ref_Reference = Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getPoint_Status_ID());

            electrical_installation_status_btn.setText(ref_Reference.getRef_Description());

            // Codes 1 and 2 paint green. Codes 6 and 7 paint red and also open the violation
            // panel. Every other code paints red with alternative 2. Codes 1, 2, 6 and 7 all look
            // up the parent-74 action with code 3.
            if (ref_Reference.getRef_Code() == 2 || ref_Reference.getRef_Code() == 1) {
                electrical_installation_status_btn.setBackgroundResource(R.drawable.rounded_corner_green);
                point_Ref_Code = 3;
            } else {
                if (ref_Reference.getRef_Code() == 6 || ref_Reference.getRef_Code() == 7) {
                    point_Ref_Code = 3;
                    violation_LL.setVisibility(View.VISIBLE);
                    electrical_installation_status_btn.setBackgroundResource(R.drawable.rounded_corner_red);
                    // The violation is found by task, taskItem's user and
                    // REQUEST_CODE_Violation_Point. Its type name, a yes or no for consumer guilt,
                    // its photos and its description are shown. The result is used without a null
                    // check.
                    Violation violation = ViolationsRepository.getViolation(CreatingActs.taskItem.getRequisitionTask_ID(), CreatingActs.taskItem.getUser_ID(), CreatingActs.REQUEST_CODE_Violation_Point);
                    type_violation.setText(violation.ViolationType_Name);
                    if (violation.getIsConsumerGuilt()) {
                        consumer_fault.setText(getString(R.string.yes));
                    } else {
                        consumer_fault.setText(getString(R.string.no));
                    }
                    List<TaskPhoto> listPhoto = PhotoRepository.getListTaskPhoto(CreatingActs.taskItem.getRequisitionTask_ID(), CreatingActs.taskItem.getUser_ID(), CreatingActs.REQUEST_CODE_Violation_Point);

                    // The photos scroll horizontally. The adapter and the click handler share
                    // listPhoto, so removing an item from it keeps both in step.
                    final PhotoAdaper adaper = new PhotoAdaper(listPhoto);

                    requisition_recyclerViewPhoto.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                    requisition_recyclerViewPhoto.setAdapter(adaper);

                    // In editable mode, tapping a photo deletes it. The Photo_ID is read and its
                    // RequisitionTask_Photos row deleted before the item is removed from listPhoto
                    // and the adapter is told about that position. If the delete throws, the list
                    // and adapter stay unchanged and only the exception message is shown.
                    adaper.setOnItemClickListener(position -> {
                        if (CreatingActs.isReadOnly()) {
                            return;
                        }
                        try {
                            RepositoryHelper.delete("RequisitionTask_Photos", "Photo_ID=? ", new String[]{String.valueOf(listPhoto.get(position).getPhoto_ID())});
                            listPhoto.remove(position);
                            adaper.notifyItemRemoved(position);
                        } catch (Exception e) {
                            showMessage(e.getMessage());
                        }
                    });
                    violation_comment.setText(violation.getViolation_Description());
                } else {
                    electrical_installation_status_btn.setBackgroundResource(R.drawable.rounded_corner_red);
                    point_Ref_Code = 2;
                }
            }
            // The action button is shown whenever a point status exists, whether or not an
            // operation is recorded yet.
            electrical_installation_action_btn.setVisibility(View.VISIBLE);
            // With an operation recorded, its own reference is shown: green for code 2 and red for
            // code 3. Otherwise the parent-74 entry matching point_Ref_Code is offered. For
            // example, status code 6 gives point_Ref_Code 3, so the entry with code 3 is shown.
            if (CreatingActs.taskItem.getPoint_Operation_ID() != null) {
                electrical_installation_action_btn.setVisibility(View.VISIBLE);

                refReferenceAction2 = Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getPoint_Operation_ID());

                if (refReferenceAction2.getRef_Code() == 2) {
                    electrical_installation_action_btn.setBackgroundResource(R.drawable.rounded_corner_green);

                } else {
                    if (refReferenceAction2.getRef_Code() == 3) {
                        electrical_installation_action_btn.setBackgroundResource(R.drawable.rounded_corner_red);
                    }
                }
            } else {
                refReferenceAction2 = Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(74, point_Ref_Code);
            }
            electrical_installation_action_btn.setText(refReferenceAction2.getRef_Description());
            List<Ref_Reference> refReferences_poinStatus = new ArrayList<>();
            // Builds the list of other point statuses: parent 43, Ref_Code above 1 and not 5, and
            // not the current status. A status with code 1 or 5 is therefore never offered, and
            // the current one never appears twice.
            Cursor cursor = RepositoryHelper.executeCursor("SELECT * FROM Ref_References WHERE parent_reference_id=43 and ref_code>1 AND ref_code<>5 and reference_id<>?",
                    new String[]{String.valueOf(CreatingActs.taskItem.getPoint_Status_ID())});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        Ref_Reference item = new Ref_Reference();
                        // Columns are read by name, so these five column names must match the
                        // Ref_References table. Other columns of the row are not copied into the
                        // item.
                        item.setRef_Description(cursor.getString(cursor.getColumnIndex("Ref_Description")));
                        item.setRef_Description_Kaz(cursor.getString(cursor.getColumnIndex("Ref_Description_Kaz")));
                        item.setReference_ID(cursor.getInt(cursor.getColumnIndex("Reference_ID")));
                        item.setParent_Reference_ID(cursor.getInt(cursor.getColumnIndex("Parent_Reference_ID")));
                        item.setRef_Code(cursor.getInt(cursor.getColumnIndex("Ref_Code")));
                        refReferences_poinStatus.add(item);
                    } while (cursor.moveToNext());
                }
            }
            // The cursor is closed once all rows are copied into refReferences_poinStatus, so the
            // adapter never touches it.
            cursor.close();

            final ButtonAdapter adapter_for_poinStatus = new ButtonAdapter(refReferences_poinStatus);

            electrical_installation_status_recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            electrical_installation_status_recyclerView.setAdapter(adapter_for_poinStatus);

            // Nothing happens in read-only mode. For codes 6 and 7, ViolationActivity is started
            // on the hosting Activity with the picked entry, the title,
            // REQUEST_CODE_Violation_Point and parent 86, so the result goes to that Activity
            // rather than to this fragment. The status is not written here for these codes.
            adapter_for_poinStatus.setOnItemClickListener(new ButtonAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (CreatingActs.isReadOnly()) {
                        return;
                    }
                    if (refReferences_poinStatus.get(position).getRef_Code() == 6 || refReferences_poinStatus.get(position).getRef_Code() == 7) {
                        Intent intent = new Intent((Activity) view.getContext(), ViolationActivity.class);
                        intent.putExtra("Ref_References", refReferences_poinStatus.get(position));
                        intent.putExtra("Title_Violation", getString(R.string.electrical_installation));
                        intent.putExtra("OperationType_ID", CreatingActs.REQUEST_CODE_Violation_Point);
                        intent.putExtra("Parent_Reference_ID", 86);
                        ((Activity) view.getContext()).startActivityForResult(intent, CreatingActs.REQUEST_CODE_Violation_Point);
                    } else {
                        // Any other pick first deletes this task's violation rows for the point
                        // operation type, keyed by the user from MyApplication.getUser_2, because
                        // only codes 6 and 7 keep a violation.
                        RepositoryHelper.delete("RequisitionTask_Violations", "RequisitionTask_ID=? and User_ID=? and OperationType_ID=?",
                                new String[]{String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID()), String.valueOf(MyApplication.getUser_2().getUser_ID()), String.valueOf(CreatingActs.REQUEST_CODE_Violation_Point)});
                    }
                    // Only codes 2 and 3 change the status. The operation, cause and place are
                    // cleared together with it, in taskItem and in the database, before the
                    // redraw. A pick with any other code, such as 4, removes the violation but
                    // leaves the status as it was.
                    if (refReferences_poinStatus.get(position).getRef_Code() == 2 || refReferences_poinStatus.get(position).getRef_Code() == 3) {
                        CreatingActs.taskItem.setPoint_DisconnectionCause_ID(null);
                        CreatingActs.taskItem.setPoint_DisconnectionPlace_ID(null);
                        CreatingActs.taskItem.setPoint_Operation_ID(null);
                        CreatingActs.taskItem.setPoint_Status_ID(refReferences_poinStatus.get(position).getReference_ID());
                        ContentValues values = new ContentValues();
                        values.putNull("Point_Operation_ID");
                        values.put("Point_Status_ID", CreatingActs.taskItem.getPoint_Status_ID());
                        values.putNull("Point_DisconnectionCause_ID");
                        values.putNull("Point_DisconnectionPlace_ID");
                        RepositoryHelper.update("RequisitionTasks", values, " WorkOrder_ID = ? and RequisitionTask_ID = ? ",
                                new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});
                        showMessage(getActivity().getResources().getString(R.string.status_changed));
                        reCreateMainFragment();
                    }
                }
            });
        }
        // The disconnection panel is shown only when an operation is recorded and
        // refReferenceAction2 has code 3. The point block above is the place that sets
        // refReferenceAction2.
        if (CreatingActs.taskItem.getPoint_Operation_ID() != null && refReferenceAction2.getRef_Code() == 3) {
            disconect_LL.setVisibility(View.VISIBLE);
        }

        // Loads the choices under parent -73. When a place is already chosen, it is shown in the
        // text with a blue background and removed from the list so it is not offered again. With
        // no choice, the plain background is used.
        List<Ref_Reference> refReferences_place_disconnection = Ref_ReferenceRepository.getListRef_Reference_By_Parent_Reference_ID(-73);

        if (CreatingActs.taskItem.getPoint_DisconnectionPlace_ID() != null) {
            refReferencePlaceDisconnection = Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getPoint_DisconnectionPlace_ID());
            place_disconnection.setText(refReferencePlaceDisconnection.getRef_Description());
            // At most one entry is removed, and the break stops the loop before the shifted
            // indices are read again.
            for (int i = 0; i < refReferences_place_disconnection.size(); i++) {
                if (refReferences_place_disconnection.get(i).getReference_ID().equals(refReferencePlaceDisconnection.getReference_ID())
                        && refReferences_place_disconnection.get(i).getReference_ID().equals(CreatingActs.taskItem.getPoint_DisconnectionPlace_ID())) {
                    refReferences_place_disconnection.remove(i);
                    break;
                }
            }
            place_disconnection.setBackgroundResource(R.drawable.rounded_corner_blue);
        } else {
            place_disconnection.setBackgroundResource(R.drawable.rounded_corner);
        }
        final ButtonAdapter adapter_for_place_disconnection = new ButtonAdapter(refReferences_place_disconnection);
        recyclerview_place_disconnection.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerview_place_disconnection.setAdapter(adapter_for_place_disconnection);

        adapter_for_place_disconnection.setOnItemClickListener(new ButtonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (CreatingActs.isReadOnly()) {
                    return;
                }
                // A pick changes only taskItem, not the database. check_Fragment writes the place
                // together with the cause and operation once both are set. reCreateMainFragment
                // then rebuilds the list without the new pick.
                refReferencePlaceDisconnection = refReferences_place_disconnection.get(position);
                CreatingActs.taskItem.setPoint_DisconnectionPlace_ID(refReferencePlaceDisconnection.getReference_ID());
                place_disconnection.setText(refReferencePlaceDisconnection.getRef_Description());
                recyclerview_place_disconnection.setVisibility(View.GONE);
                reCreateMainFragment();
            }
        });

        // Mirrors the place list for parent -60. The current cause is shown in blue and left out
        // of the choices, or the plain background is used when no cause is set.
        List<Ref_Reference> refReferences_reason = Ref_ReferenceRepository.getListRef_Reference_By_Parent_Reference_ID(-60);

        if (CreatingActs.taskItem.getPoint_DisconnectionCause_ID() != null) {
            refReferenceReason = Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getPoint_DisconnectionCause_ID());
            reason.setText(refReferenceReason.getRef_Description());
            for (int i = 0; i < refReferences_reason.size(); i++) {
                if (refReferences_reason.get(i).getReference_ID().equals(refReferenceReason.getReference_ID())
                        && refReferences_reason.get(i).getReference_ID().equals(CreatingActs.taskItem.getPoint_DisconnectionCause_ID())) {
                    refReferences_reason.remove(i);
                    break;
                }
            }
            reason.setBackgroundResource(R.drawable.rounded_corner_blue);
        } else {
            reason.setBackgroundResource(R.drawable.rounded_corner);
        }

        final ButtonAdapter adapter_for_reason = new ButtonAdapter(refReferences_reason);
        recyclerview_reason.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerview_reason.setAdapter(adapter_for_reason);

        adapter_for_reason.setOnItemClickListener(new ButtonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (CreatingActs.isReadOnly()) {
                    return;
                }
                // Like the place pick, this changes only taskItem. check_Fragment saves it, and
                // only when the disconnection panel is visible and a place is also chosen.
                refReferenceReason = refReferences_reason.get(position);
                CreatingActs.taskItem.setPoint_DisconnectionCause_ID(refReferenceReason.getReference_ID());
                reason.setText(refReferenceReason.getRef_Description());
                recyclerview_reason.setVisibility(View.GONE);
                reCreateMainFragment();
            }
        });
        // The two text fields are filled from taskItem and can be edited unless read-only.
        // checkReequiredFields later compares their contents with these stored values to decide
        // what to save.
        on_off_point_abonent_type_main_edit.setText(CreatingActs.taskItem.getPoint_MainText());
        on_off_point_abonent_type_sub_edit.setText(CreatingActs.taskItem.getPoint_SubText());
        on_off_point_abonent_type_main_edit.setEnabled(!CreatingActs.isReadOnly());
        on_off_point_abonent_type_main_edit.setFocusable(!CreatingActs.isReadOnly());
        on_off_point_abonent_type_sub_edit.setEnabled(!CreatingActs.isReadOnly());
        on_off_point_abonent_type_sub_edit.setFocusable(!CreatingActs.isReadOnly());

        // Uses the shared flag: the main field shows for 1 or 3 and the sub field for 2 or 3. A
        // shown field's button is green and a hidden one's is plain.
        if (on_off_point_abonent_type == 1 || on_off_point_abonent_type == 3) {
            on_off_point_abonent_type_main_view.setVisibility(View.VISIBLE);
            on_off_point_abonent_type_main_btn.setBackgroundResource(R.drawable.rounded_corner_green);
        } else {
            on_off_point_abonent_type_main_view.setVisibility(View.GONE);
            on_off_point_abonent_type_main_btn.setBackgroundResource(R.drawable.rounded_corner);
        }

        if (on_off_point_abonent_type == 2 || on_off_point_abonent_type == 3) {
            on_off_point_abonent_type_sub_view.setVisibility(View.VISIBLE);
            on_off_point_abonent_type_sub_btn.setBackgroundResource(R.drawable.rounded_corner_green);
        } else {
            on_off_point_abonent_type_sub_view.setVisibility(View.GONE);
            on_off_point_abonent_type_sub_btn.setBackgroundResource(R.drawable.rounded_corner);
        }

    }

    // Messages are stored in one comment, separated by "||"
    public static void remove_on_off_abonent_type_msg(String msg) {
        // Loads this task's CriticalMSG comment and splits it on "||". Every piece whose trimmed
        // text equals msg is dropped, and the rest are joined again with "||", untrimmed and in
        // order. For example, "A||B||C" with msg "B" becomes "A||C", which is then written through
        // update_on_off_abonent_type_msg. If no piece matches, nothing is written.
        Comment_MSG comment_msg = CommentsRepository.getComment(CreatingActs.taskItem.getRequisitionTask_ID(), OperationType.CriticalMSG);
        if (comment_msg != null && comment_msg.getComments() != null && !comment_msg.getComments().isEmpty()) {
            String comment = "";
            String[] msg_array = comment_msg.getComments().split("\\|\\|");
            boolean is_msg_found = false;
            for (String s : msg_array) {
                if (!s.trim().isEmpty() && s.trim().equals(msg)) {
                    is_msg_found = true;
                } else {
                    comment = comment + (!comment.isEmpty() ? "||" : "") + s;
                }
            }
            // When every piece matched, for example "B" with msg "B", the row is deleted rather
            // than kept with empty text. A row without msg is left as it is.
            if (is_msg_found && comment.isEmpty()) {
                RepositoryHelper.delete("RequisitionTask_Comments", "RequisitionTask_ID=? and OperationType_ID=? ",
                        new String[]{String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID()), String.valueOf(OperationType.CriticalMSG)});
            } else if (is_msg_found) {
                update_on_off_abonent_type_msg(comment);
            }
        } else if (comment_msg != null && comment_msg.getOperationType_ID() != null) {
            RepositoryHelper.delete("RequisitionTask_Comments", "RequisitionTask_ID=? and OperationType_ID=? ",
                    new String[]{String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID()), String.valueOf(OperationType.CriticalMSG)});
        }
    }

    /**
     * Appends msg to this task's CriticalMSG comment unless a piece already equals it after
     * trimming, in which case it returns without writing. "A" with msg "B" becomes "A||B", and an
     * empty or missing comment becomes just "B", with no leading separator.
     */
    public static void add_on_off_abonent_type_msg(String msg) {
        String comment = "";
        Comment_MSG comment_msg = CommentsRepository.getComment(CreatingActs.taskItem.getRequisitionTask_ID(), OperationType.CriticalMSG);
        if (comment_msg != null && comment_msg.getComments() != null && !comment_msg.getComments().isEmpty()) {
            comment = comment_msg.getComments();
            String[] msg_array = comment.split("\\|\\|");
            for (String s : msg_array) {
                if (!s.trim().isEmpty() && s.trim().equals(msg)) {
                    return;
                }
            }
        }
        update_on_off_abonent_type_msg(comment + (!comment.isEmpty() ? "||" : "") + msg);
    }

    /**
     * Writes the whole text as Comments for CriticalMSG. It updates the row matched by task and
     * operation type if one exists, and inserts one otherwise. Both branches set the user from
     * MyApplication.getUser_2 and the Date_Create formatted from the current time with
     * Utilities.ISO_8601_DATE_FORMATTER.
     */
    public static void update_on_off_abonent_type_msg(String msg) {
        ContentValues values = new ContentValues();
        if (CommentsRepository.isExistComment(CreatingActs.taskItem.getRequisitionTask_ID(), OperationType.CriticalMSG)) {
            values.put("RequisitionTask_ID", CreatingActs.taskItem.getRequisitionTask_ID());
            values.put("User_ID", Integer.valueOf(MyApplication.getUser_2().getUser_ID()));
            values.put("Comments", msg);
            values.put("OperationType_ID", Integer.valueOf(OperationType.CriticalMSG));
            values.put("Date_Create", Utilities.ISO_8601_DATE_FORMATTER.format(new Date()));
            RepositoryHelper.update("RequisitionTask_Comments", values, "RequisitionTask_ID=? and OperationType_ID=? ",
                    new String[]{String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID()), String.valueOf(OperationType.CriticalMSG)});
        } else {
            values.put("RequisitionTask_ID", CreatingActs.taskItem.getRequisitionTask_ID());
            values.put("User_ID", Integer.valueOf(MyApplication.getUser_2().getUser_ID()));
            values.put("Comments", msg);
            values.put("OperationType_ID", Integer.valueOf(OperationType.CriticalMSG));
            values.put("Date_Create", Utilities.ISO_8601_DATE_FORMATTER.format(new Date()));
            RepositoryHelper.insert("RequisitionTask_Comments", values);
        }
    }

    /**
     * Handlers are attached on every resume. Each setOn...Listener call replaces the earlier
     * listener on that view, so handlers do not pile up. The final checkReequiredFields saves any
     * edited texts, or shows the required-field message right away.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Toggles the main field. Turning it on goes 0 to 1, which adds the critical message and
        // refreshes the host button, or 2 to 3. Turning it off goes 3 to 2, or 1 to 0, which
        // removes the message and refreshes the button. Only moves to or from 0 touch the message,
        // because the sub field covers it in the other cases.
        on_off_point_abonent_type_main_btn.setOnClickListener(v -> {
            if (CreatingActs.isReadOnly()) {
                return;
            }
            if (on_off_point_abonent_type != 1 && on_off_point_abonent_type != 3) {
                on_off_point_abonent_type_main_view.setVisibility(View.VISIBLE);
                on_off_point_abonent_type_main_btn.setBackgroundResource(R.drawable.rounded_corner_green);
                on_off_point_abonent_type_main_edit.requestFocus();
                if (on_off_point_abonent_type == 2) {
                    on_off_point_abonent_type = 3;
                } else {
                    on_off_point_abonent_type = 1;
                    add_on_off_abonent_type_msg(MyApplication.getLocalizedString(R.string.on_off_point_abonent_type_critical_msg));
                    // The critical-message button is refreshed only when the host is a
                    // CreatingActs, so hosting this fragment elsewhere skips the refresh instead
                    // of failing a cast.
                    if (getActivity() instanceof CreatingActs) {
                        ((CreatingActs) getActivity()).refresh_critical_message_btn_view();
                    }
                }
            } else {
                on_off_point_abonent_type_main_view.setVisibility(View.GONE);
                on_off_point_abonent_type_main_btn.setBackgroundResource(R.drawable.rounded_corner);
                if (on_off_point_abonent_type == 3) {
                    on_off_point_abonent_type = 2;
                } else {
                    on_off_point_abonent_type = 0;
                    remove_on_off_abonent_type_msg(MyApplication.getLocalizedString(R.string.on_off_point_abonent_type_critical_msg));
                    if (getActivity() instanceof CreatingActs) {
                        ((CreatingActs) getActivity()).refresh_critical_message_btn_view();
                    }
                }
                // Hiding the field also discards its text. An empty string, not null, is stored in
                // taskItem, the field and the database, and update_on_off_point_abonent_type
                // treats it as absent.
                if (CreatingActs.taskItem.getPoint_MainText() != null && !CreatingActs.taskItem.getPoint_MainText().isEmpty()) {
                    CreatingActs.taskItem.setPoint_MainText("");
                    on_off_point_abonent_type_main_edit.setText("");
                    ContentValues values = new ContentValues();
                    values.put("Point_MainText", CreatingActs.taskItem.getPoint_MainText());
                    RepositoryHelper.update("RequisitionTasks", values, " WorkOrder_ID = ? and RequisitionTask_ID = ? ",
                            new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});
                }
            }
        });

        // Mirrors the main button for the sub field, with the roles of 1 and 2 swapped: on goes 0
        // to 2 or 1 to 3, and off goes 3 to 1 or 2 to 0. Off also clears Point_SubText.
        on_off_point_abonent_type_sub_btn.setOnClickListener(v -> {
            if (CreatingActs.isReadOnly()) {
                return;
            }
            if (on_off_point_abonent_type != 2 && on_off_point_abonent_type != 3) {
                on_off_point_abonent_type_sub_view.setVisibility(View.VISIBLE);
                on_off_point_abonent_type_sub_btn.setBackgroundResource(R.drawable.rounded_corner_green);
                on_off_point_abonent_type_sub_edit.requestFocus();
                if (on_off_point_abonent_type == 1) {
                    on_off_point_abonent_type = 3;
                } else {
                    on_off_point_abonent_type = 2;
                    add_on_off_abonent_type_msg(MyApplication.getLocalizedString(R.string.on_off_point_abonent_type_critical_msg));
                    if (getActivity() instanceof CreatingActs) {
                        ((CreatingActs) getActivity()).refresh_critical_message_btn_view();
                    }
                }
            } else {
                on_off_point_abonent_type_sub_view.setVisibility(View.GONE);
                on_off_point_abonent_type_sub_btn.setBackgroundResource(R.drawable.rounded_corner);
                if (on_off_point_abonent_type == 3) {
                    on_off_point_abonent_type = 1;
                } else {
                    on_off_point_abonent_type = 0;
                    remove_on_off_abonent_type_msg(MyApplication.getLocalizedString(R.string.on_off_point_abonent_type_critical_msg));
                    if (getActivity() instanceof CreatingActs) {
                        ((CreatingActs) getActivity()).refresh_critical_message_btn_view();
                    }
                }
                if (CreatingActs.taskItem.getPoint_SubText() != null && !CreatingActs.taskItem.getPoint_SubText().isEmpty()) {
                    CreatingActs.taskItem.setPoint_SubText("");
                    on_off_point_abonent_type_sub_edit.setText("");
                    ContentValues values = new ContentValues();
                    values.put("Point_SubText", CreatingActs.taskItem.getPoint_SubText());
                    RepositoryHelper.update("RequisitionTasks", values, " WorkOrder_ID = ? and RequisitionTask_ID = ? ",
                            new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});
                }
            }
        });

        // Leaving either text field runs checkReequiredFields. That saves the typed text, or shows
        // the required-field message and sets the error flag when a shown field is empty.
        on_off_point_abonent_type_main_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (CreatingActs.isReadOnly()) {
                    return;
                }
                if (!hasFocus) {
                    checkReequiredFields();
                }
            }
        });

        on_off_point_abonent_type_sub_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (CreatingActs.isReadOnly()) {
                    return;
                }
                if (!hasFocus) {
                    checkReequiredFields();
                }
            }
        });

        // Reopens ViolationActivity for the current point status, with the same extras and request
        // code as a code 6 or 7 pick in the status list, so the violation can be edited.
        icon_violation.setOnClickListener(view -> {
            if (CreatingActs.isReadOnly()) {
                return;
            }
            Ref_Reference item = Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(CreatingActs.taskItem.getPoint_Status_ID());

            Intent intent = new Intent((Activity) this.view.getContext(), ViolationActivity.class);
            intent.putExtra("Ref_References", item);
            intent.putExtra("Title_Violation", getString(R.string.electrical_installation));
            intent.putExtra("OperationType_ID", CreatingActs.REQUEST_CODE_Violation_Point);
            intent.putExtra("Parent_Reference_ID", 86);

            ((Activity) this.view.getContext()).startActivityForResult(intent, CreatingActs.REQUEST_CODE_Violation_Point);
        });

        // Only toggles the status list. Choosing from it is handled by the adapter's listener set
        // in onStart.
        electrical_installation_status_btn.setOnClickListener(view -> {
            if (CreatingActs.isReadOnly()) {
                return;
            }
            if (electrical_installation_status_recyclerView.getVisibility() == View.VISIBLE) {
                electrical_installation_status_recyclerView.setVisibility(View.GONE);
            } else {
                electrical_installation_status_recyclerView.setVisibility(View.VISIBLE);
            }

        });

        // Shows or hides the place choices. The adapter's listener hides them again after a pick.
        place_disconnection.setOnClickListener(v -> {
            if (CreatingActs.isReadOnly()) {
                return;
            }
            if (recyclerview_place_disconnection.getVisibility() == View.VISIBLE) {
                recyclerview_place_disconnection.setVisibility(View.GONE);
            } else {
                recyclerview_place_disconnection.setVisibility(View.VISIBLE);
            }
        });

        reason.setOnClickListener(v -> {
            if (CreatingActs.isReadOnly()) {
                return;
            }
            if (recyclerview_reason.getVisibility() == View.VISIBLE) {
                recyclerview_reason.setVisibility(View.GONE);
            } else {
                recyclerview_reason.setVisibility(View.VISIBLE);
            }
        });

        // Shows or hides btn2, which offers the alternative substation status.
        power_transformer_on_off_btn1.setOnClickListener(view -> {
            if (CreatingActs.isReadOnly()) {
                return;
            }
            if (power_transformer_on_off_btn2.getVisibility() == View.VISIBLE) {
                power_transformer_on_off_btn2.setVisibility(View.GONE);
            } else {
                power_transformer_on_off_btn2.setVisibility(View.VISIBLE);
            }
        });

        // Saves refReferencePickStatus as the new status and clears the operation. The null
        // operation is written to the database too, so a new status never keeps the old action.
        power_transformer_on_off_btn2.setOnClickListener(view -> {
            if (CreatingActs.isReadOnly()) {
                return;
            }
            power_transformer_on_off_btn2.setVisibility(View.GONE);

            CreatingActs.taskItem.setSubstation_Status_ID(refReferencePickStatus.getReference_ID());
            CreatingActs.taskItem.setSubstation_Operation_ID(null);
            ContentValues values = new ContentValues();
            values.put("Substation_Operation_ID", CreatingActs.taskItem.getSubstation_Operation_ID());
            values.put("Substation_Status_ID", CreatingActs.taskItem.getSubstation_Status_ID());

            RepositoryHelper.update("RequisitionTasks", values, " WorkOrder_ID = ? and RequisitionTask_ID = ? ",
                    new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});
            showMessage(getActivity().getResources().getString(R.string.status_changed));
            reCreateMainFragment();
        });

        // Toggles the substation operation between null and refReferenceAction1's ID. Both
        // taskItem and the database are updated before the redraw.
        power_transformer_action_btn.setOnClickListener(view -> {
            if (CreatingActs.isReadOnly()) {
                return;
            }
            if (CreatingActs.taskItem.getSubstation_Operation_ID() != null) {
                CreatingActs.taskItem.setSubstation_Operation_ID(null);
            } else {
                CreatingActs.taskItem.setSubstation_Operation_ID(refReferenceAction1.getReference_ID());
            }

            ContentValues values = new ContentValues();
            values.put("Substation_Operation_ID", CreatingActs.taskItem.getSubstation_Operation_ID());
            RepositoryHelper.update("RequisitionTasks", values, " WorkOrder_ID = ? and RequisitionTask_ID = ? ",
                    new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});
            showMessage(getActivity().getResources().getString(R.string.status_changed));
            reCreateMainFragment();
        });

        // If an operation is recorded, it is cleared together with cause and place and the panel
        // is hidden. Otherwise refReferenceAction2 is set in taskItem. Code 3 only shows the panel
        // and redraws, and the database gets it in check_Fragment. Code 2 clears cause and place
        // and saves at once. Any other code changes taskItem only.
        electrical_installation_action_btn.setOnClickListener(view -> {
            if (CreatingActs.isReadOnly()) {
                return;
            }
            if (CreatingActs.taskItem.getPoint_Operation_ID() != null) {
                ContentValues values = new ContentValues();
                CreatingActs.taskItem.setPoint_Operation_ID(null);
                CreatingActs.taskItem.setPoint_DisconnectionCause_ID(null);
                CreatingActs.taskItem.setPoint_DisconnectionPlace_ID(null);
                values.putNull("Point_DisconnectionPlace_ID");
                values.putNull("Point_DisconnectionCause_ID");
                values.putNull("Point_Operation_ID");
                disconect_LL.setVisibility(View.GONE);
                RepositoryHelper.update("RequisitionTasks", values, " WorkOrder_ID = ? and RequisitionTask_ID = ? ",
                        new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});
                showMessage(getActivity().getResources().getString(R.string.status_changed));
                reCreateMainFragment();
            } else {
                CreatingActs.taskItem.setPoint_Operation_ID(refReferenceAction2.getReference_ID());
                if (refReferenceAction2.getRef_Code() == 3) {
                    disconect_LL.setVisibility(View.VISIBLE);
                    reCreateMainFragment();
                } else {
                    if (refReferenceAction2.getRef_Code() == 2) {
                        ContentValues values = new ContentValues();
                        CreatingActs.taskItem.setPoint_DisconnectionCause_ID(null);
                        CreatingActs.taskItem.setPoint_DisconnectionPlace_ID(null);
                        values.putNull("Point_DisconnectionPlace_ID");
                        values.putNull("Point_DisconnectionCause_ID");
                        values.put("Point_Operation_ID", CreatingActs.taskItem.getPoint_Operation_ID());
                        RepositoryHelper.update("RequisitionTasks", values, " WorkOrder_ID = ? and RequisitionTask_ID = ? ",
                                new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});
                        showMessage(getActivity().getResources().getString(R.string.status_changed));
                        reCreateMainFragment();
                    }
                }
            }
        });
        checkReequiredFields();
    }

    /**
     * In read-only mode this returns true, since isReadOnly is true there. With flag 0 nothing is
     * checked. Otherwise an empty shown field shows its message, sets is_fragment_error_message
     * and returns false before anything is saved. For example, with flag 3, main "A" and sub "",
     * it fails on the sub field and the changed main text is not stored.
     */
    private boolean checkReequiredFields() {
        if (CreatingActs.isReadOnly()) {
            return CreatingActs.isReadOnly();
        }
        if (on_off_point_abonent_type != 0) {
            String main_element_perv_msg = "";
            if (CreatingActs.taskItem.getPoint_MainText() != null) {
                main_element_perv_msg = CreatingActs.taskItem.getPoint_MainText();
            }
            String main_element_new_msg = "";
            if (on_off_point_abonent_type_main_edit.getText() != null) {
                main_element_new_msg = on_off_point_abonent_type_main_edit.getText().toString();
            }
            String sub_element_perv_msg = "";
            if (CreatingActs.taskItem.getPoint_SubText() != null) {
                sub_element_perv_msg = CreatingActs.taskItem.getPoint_SubText();
            }
            String sub_element_new_msg = "";
            if (on_off_point_abonent_type_sub_edit.getText() != null) {
                sub_element_new_msg = on_off_point_abonent_type_sub_edit.getText().toString();
            }
            if ((on_off_point_abonent_type == 1 || on_off_point_abonent_type == 3) && main_element_new_msg.isEmpty()) {
                showMessage(getActivity().getResources().getString(R.string.on_off_point_abonent_type_main_edit_comment));
                CreatingActs.is_fragment_error_message = true;
                return false;
            }
            if ((on_off_point_abonent_type == 2 || on_off_point_abonent_type == 3) && sub_element_new_msg.isEmpty()) {
                showMessage(getActivity().getResources().getString(R.string.on_off_point_abonent_type_sub_edit_comment));
                CreatingActs.is_fragment_error_message = true;
                return false;
            }
            // A stored null counts as "". A text is written only when it differs from taskItem's
            // value, so repeated focus changes do not repeat database updates.
            if ((on_off_point_abonent_type == 1 || on_off_point_abonent_type == 3) && !main_element_perv_msg.equals(main_element_new_msg)) {
                CreatingActs.taskItem.setPoint_MainText(main_element_new_msg);
                ContentValues values = new ContentValues();
                values.put("Point_MainText", CreatingActs.taskItem.getPoint_MainText());
                RepositoryHelper.update("RequisitionTasks", values, " WorkOrder_ID = ? and RequisitionTask_ID = ? ",
                        new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});
            }
            if ((on_off_point_abonent_type == 2 || on_off_point_abonent_type == 3) && !sub_element_perv_msg.equals(sub_element_new_msg)) {
                CreatingActs.taskItem.setPoint_SubText(sub_element_new_msg);
                ContentValues values = new ContentValues();
                values.put("Point_SubText", CreatingActs.taskItem.getPoint_SubText());
                RepositoryHelper.update("RequisitionTasks", values, " WorkOrder_ID = ? and RequisitionTask_ID = ? ",
                        new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});
            }
        }
        return true;
    }

    /**
     * Sets CreatingActs.nextFragment for the host. When the disconnection panel is visible, both
     * place and cause must be chosen, and unless read-only they are saved with the operation from
     * refReferenceAction2 before the text check decides. A missing pick shows select_Place_Cause,
     * sets the error flag and blocks moving on.
     */
    @Override
    public void check_Fragment() {
        super.check_Fragment();
        // This default is overwritten on every path below. In read-only mode checkReequiredFields
        // also returns true, so it stays true.
        CreatingActs.nextFragment = CreatingActs.isReadOnly();
        if (disconect_LL.getVisibility() == View.VISIBLE) {
            if (CreatingActs.taskItem.getPoint_DisconnectionPlace_ID() != null && CreatingActs.taskItem.getPoint_DisconnectionCause_ID() != null) {
                if (!CreatingActs.isReadOnly()) {
                    ContentValues values = new ContentValues();
                    CreatingActs.taskItem.setPoint_Operation_ID(refReferenceAction2.getReference_ID());
                    values.put("Point_Operation_ID", CreatingActs.taskItem.getPoint_Operation_ID());
                    values.put("Point_DisconnectionPlace_ID", CreatingActs.taskItem.getPoint_DisconnectionPlace_ID());
                    values.put("Point_DisconnectionCause_ID", CreatingActs.taskItem.getPoint_DisconnectionCause_ID());
                    RepositoryHelper.update("RequisitionTasks", values, " WorkOrder_ID = ? and RequisitionTask_ID = ? ",
                            new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});
                }
                CreatingActs.nextFragment = checkReequiredFields();
            } else {
                showMessage(getString(R.string.select_Place_Cause));
                CreatingActs.is_fragment_error_message = true;
                CreatingActs.nextFragment = false;
            }
        } else {
            CreatingActs.nextFragment = checkReequiredFields();
        }
    }

    /**
     * Saves the comment field on each pause unless read-only. The existing OnOffCommentMSG row for
     * the task is updated, or a new row is inserted, stamped with the current time.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (CreatingActs.isReadOnly()) {
            return;
        }
        if ((on_off_comment.getText() != null && !on_off_comment.getText().equals(""))) {
            if (CommentsRepository.isExistComment(CreatingActs.taskItem.getRequisitionTask_ID(), OperationType.OnOffCommentMSG)) {
                ContentValues values = new ContentValues();
                values.put("RequisitionTask_ID", CreatingActs.taskItem.getRequisitionTask_ID());
                values.put("User_ID", CreatingActs.taskItem.getUser_ID());
                values.put("Comments", on_off_comment.getText().toString());
                values.put("OperationType_ID", Integer.valueOf(OperationType.OnOffCommentMSG));
                values.put("Date_Create", Utilities.ISO_8601_DATE_FORMATTER.format(new Date()));
                RepositoryHelper.update("RequisitionTask_Comments", values, "RequisitionTask_ID=? and OperationType_ID=? ",
                        new String[]{String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID()), String.valueOf(OperationType.OnOffCommentMSG)});
            } else {
                ContentValues values = new ContentValues();
                values.put("RequisitionTask_ID", CreatingActs.taskItem.getRequisitionTask_ID());
                values.put("User_ID", Integer.valueOf(MyApplication.getUser_2().getUser_ID()));
                values.put("Comments", on_off_comment.getText().toString());
                values.put("OperationType_ID", Integer.valueOf(OperationType.OnOffCommentMSG));
                values.put("Date_Create", Utilities.ISO_8601_DATE_FORMATTER.format(new Date()));
                RepositoryHelper.insert("RequisitionTask_Comments", values);
            }
        }
    }
}
