/*
 * Shows the regulation entries (ActDirections) for the task's point in two lists: earlier entries,
 * read-only, and new ones that can be edited. It also keeps a regulations comment for the task.
 * The add button appends a blank entry with a temporary negative ID to the new list. The adapter's
 * save and delete callbacks rebuild the main fragment. The comment is loaded when the view is
 * created and written to RequisitionTask_Comments on pause, unless CreatingActs is read-only.
 */
package kz.solribex.E_Acts.activities.fragments;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;
import java.util.List;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.Utilities;
import kz.solribex.E_Acts.activities.CreatingActs;
import kz.solribex.E_Acts.activities.adapters.ActDirectionsNewAdapter;
import kz.solribex.E_Acts.activities.adapters.ActDirectionsOldAdapter;
import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.db.ActDirectionRepositoty;
import kz.solribex.E_Acts.db.CommentsRepository;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.ActDirections;
import kz.solribex.E_Acts.entities.Comment_MSG;
import kz.solribex.E_Acts.entities.OperationType;

public class Regulations_Fragment extends BaseFragment {

    /**
     * Comment field. It is filled from CommentsRepository in onCreateView and saved in onPause.
     */
    EditText Regulations_comment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_regulations, container, false);
        Regulations_comment = view.findViewById(R.id.Regulations_comment);
        // A failure while building either list is shown to the user and then rethrown, so creating
        // the view fails instead of showing a partial screen.
        try {
            oldRegulations();
            newRegulations();
        } catch (Exception e) {
            showMessage(e.getMessage());
            throw new RuntimeException(e);
        }
        Comment_MSG comment;
        comment = CommentsRepository.getComment(CreatingActs.taskItem.getRequisitionTask_ID(), OperationType.Regulations_comment);
        Regulations_comment.setText(comment.getComments());
        if(CreatingActs.isReadOnly()) {
            Regulations_comment.setEnabled(CreatingActs.isReadOnly() ? false : true);
            Regulations_comment.setFocusable(CreatingActs.isReadOnly() ? false : true);
        }
        return view;

    }

    /**
     * Fills the list of earlier entries for the task's point. When there are none, a placeholder
     * text is shown in place of the list.
     */
    private void oldRegulations() {
        RecyclerView oldRegulations;
        TextView oldRegulations_zero;
        oldRegulations = view.findViewById(R.id.oldRegulations);
        oldRegulations_zero = view.findViewById(R.id.oldRegulations_zero);
        List<ActDirections> list = ActDirectionRepositoty.getListActDirections_OLD(CreatingActs.taskItem.getPoint_ID());
        ActDirectionsOldAdapter actDirectionsOldAdapter = new ActDirectionsOldAdapter(list);
        oldRegulations.setLayoutManager(new LinearLayoutManager(getContext()));
        oldRegulations.setAdapter(actDirectionsOldAdapter);
        if (list.isEmpty()) {
            oldRegulations_zero.setVisibility(View.VISIBLE);
            oldRegulations.setVisibility(View.GONE);
        } else {
            oldRegulations_zero.setVisibility(View.GONE);
            oldRegulations.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the editable list of new entries and wires the add button and the adapter callbacks.
     * The same list object is shared with the adapter, so items added to it appear after a notify
     * call.
     */
    private void newRegulations() {
        RecyclerView newRegulations;
        ImageView btn_add;
        btn_add = view.findViewById(R.id.btn_add_Regulations);
        newRegulations = view.findViewById(R.id.newRegulations);
        List<ActDirections> list = ActDirectionRepositoty.getListActDirections_NEW(CreatingActs.taskItem.getPoint_ID());
        ActDirectionsNewAdapter actDirections_newAdapter = new ActDirectionsNewAdapter(list);
        newRegulations.setLayoutManager(new LinearLayoutManager(getContext()));
        newRegulations.setAdapter(actDirections_newAdapter);
        // In read-only mode the add button does nothing.
        btn_add.setOnClickListener(v -> {
            if(CreatingActs.isReadOnly())
                return ;
            ActDirections newActDirection = new ActDirections();
            // The new ID is one below the smallest ID in the whole table, and never above -1. For
            // example, a minimum of -3 gives -4, and a minimum of 5 is clamped to 0 and gives -1.
            int min_id = 0;
            Cursor cursor = RepositoryHelper.executeCursor("SELECT min(ActDirection_ID) AS ActDirection_ID FROM ActDirections", null);
            // If the query returns no cursor or no row, the entry is still added, but without an
            // ID, user or point set.
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    min_id = cursor.getInt(cursor.getColumnIndex("ActDirection_ID"));
                    if (min_id > 0) min_id = 0;
                    min_id = min_id - 1;
                    newActDirection.setActDirection_ID(min_id);  //минимальный идентификатор -1 т.к. все новые записи от -1 до - 2...
                    newActDirection.setUser_ID(MyApplication.getUser_2().getUser_ID());
                    newActDirection.setPoint_ID(CreatingActs.taskItem.getPoint_ID());
                } // ставит курсор на первую строку выборки результатов
            if (cursor != null) cursor.close();
            // The entry is only added to the in-memory list and shown. Nothing is written to the
            // database here.
            list.add(newActDirection);
            actDirections_newAdapter.notifyItemInserted(list.size() - 1);

        });
        actDirections_newAdapter.setOnItemClickListener(new ActDirectionsNewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onSaveButtonClick(int position) {
                reCreateMainFragment(); //пересоздаен фрагмент что бы активировался адаптер по старому пунктам распоряжения
            }

            @Override
            public void onDeleteButtonClick(int position) {
                reCreateMainFragment(); //пересоздаен фрагмент что бы активировался адаптер по старому пунктам распоряжения

            }

        });

    }


    /**
     * Saves the comment on pause. An existing row for this task and operation type has its
     * Comments updated. Otherwise a full row is inserted with the current user and a creation
     * date.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Read-only acts are never written.
        if(CreatingActs.isReadOnly())
            return;

        if ((Regulations_comment.getText() != null) && (!Regulations_comment.getText().equals("")))//пользователь ввел значение
        {
            ContentValues cv;
            cv = new ContentValues();
            if (CommentsRepository.isExistComment(CreatingActs.taskItem.getRequisitionTask_ID(), OperationType.Regulations_comment)) {
                cv.put("Comments", Regulations_comment.getText().toString());
                RepositoryHelper.update("RequisitionTask_Comments", cv, "RequisitionTask_ID=? and OperationType_ID=? ", new String[]{String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID()), String.valueOf(OperationType.Regulations_comment)});
            } else {
                cv.put("RequisitionTask_ID", CreatingActs.taskItem.getRequisitionTask_ID());
                cv.put("User_ID", MyApplication.getUser_2().getUser_ID());
                cv.put("OperationType_ID", OperationType.Regulations_comment);
                cv.put("Date_Create", Utilities.ISO_8601_DATE_FORMATTER.format(new Date()));
                cv.put("Comments", Regulations_comment.getText().toString());
                RepositoryHelper.insert("RequisitionTask_Comments", cv);
            }
        }
    }

}
