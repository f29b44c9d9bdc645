package kz.solribex.E_Acts.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.Utilities;
import kz.solribex.E_Acts.activities.adapters.TodoAdapter;
import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.db.CommentsRepository;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.OperationType;
import kz.solribex.E_Acts.entities.TodoItem;

public class CriticalMessageActivity extends BaseActivity {

  private RecyclerView todoRecyclerView;
  private TodoAdapter todoAdapter;
  /**
   * The single list backing both the adapter and the saved string, so edits here are exactly what
   * onPause writes.
   */
  private List<TodoItem> todoList;

  /**
   * Keeps the int default 0 when the intent has no "RequisitionTask_ID" extra.
   */
  int requisitionTaskId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_critical_message);

    Intent intent = getIntent();
    if (intent != null && intent.hasExtra("RequisitionTask_ID"))
      requisitionTaskId = intent.getIntExtra("RequisitionTask_ID", -1);

    todoList = new ArrayList<>();

    if (CommentsRepository.isExistComment(requisitionTaskId, OperationType.CriticalMSG)) {
      // split takes a regex, so the pipes are escaped; "a||  ||b" gives "a", "  " and "b", and the
      // blank piece is skipped after trimming.
      for (String item : CommentsRepository.getComment(requisitionTaskId, OperationType.CriticalMSG).getComments().split("\\|\\|")) {
        if (!item.trim().isEmpty())
          todoList.add(new TodoItem(item.trim()));
      }
    }

    todoRecyclerView = findViewById(R.id.todo_list);
    todoAdapter = new TodoAdapter(todoList);

    todoRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    todoRecyclerView.setAdapter(todoAdapter);

    EditText todoInput = findViewById(R.id.todo_input);
    ImageView addButton = findViewById(R.id.add_button);

    addButton.setOnClickListener(view -> {
      String todoText = todoInput.getText().toString().trim();
      if (!todoText.isEmpty()) {
        todoList.add(new TodoItem(todoText));
        // Blank or whitespace-only input is ignored; after an add the whole list is redrawn and
        // the field cleared for the next entry.
        todoAdapter.notifyDataSetChanged();
        todoInput.setText("");
      }
    });

    todoAdapter.setOnItemClickListener(new TodoAdapter.OnItemClickListener() {

      @Override
      public void onItemClick(int position) {
      }

      @Override
      public void onSaveButtonClick(int position) {
      }

      @Override
      public void onDeleteButtonClick(int position) {
        // The item is removed from the list before the adapter is told, so the row and the list
        // stay at the same index.
        todoList.remove(position);
        todoAdapter.notifyItemRemoved(position);
      }
    });
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Сохранение данных в базу данных при закрытии активити
    if (todoList.size() > 0) {
      saveDataToDatabase();
    } else if (todoList.size() == 0) {
      // An empty list deletes the stored row, so no empty comment record is kept.
      RepositoryHelper.delete("RequisitionTask_Comments",
          "RequisitionTask_ID=? and OperationType_ID=? ",
          new String[]{String.valueOf(requisitionTaskId), String.valueOf(OperationType.CriticalMSG)});
      showMessage(getString(R.string.saved));
    }
  }

  private void saveDataToDatabase() {
    String str = "";
    for (TodoItem item : todoList) {
      // Items are joined with "||", e.g. "a" and "b" give "a||b"; item text that itself contains
      // "||" will come back as several items on the next load.
      String separator = str.isEmpty() ? "" : "||";
      str += separator + item.getText();
    }

    // Update and insert write the same columns, the current user's id and the current time in ISO
    // 8601 format; the choice only depends on whether a row for this task and type already exists.
    if (CommentsRepository.isExistComment(requisitionTaskId, OperationType.CriticalMSG)) {
      ContentValues cv = new ContentValues();
      cv.put("RequisitionTask_ID", requisitionTaskId);
      cv.put("User_ID", MyApplication.getUser_2().getUser_ID());
      cv.put("Comments", str);
      cv.put("OperationType_ID", OperationType.CriticalMSG);
      cv.put("Date_Create", Utilities.ISO_8601_DATE_FORMATTER.format(new Date()));

      RepositoryHelper.update("RequisitionTask_Comments", cv,
          "RequisitionTask_ID=? and OperationType_ID=? ",
          new String[]{String.valueOf(requisitionTaskId), String.valueOf(OperationType.CriticalMSG)});

    } else {
      ContentValues cv = new ContentValues();
      cv.put("RequisitionTask_ID", requisitionTaskId);
      cv.put("User_ID", MyApplication.getUser_2().getUser_ID());
      cv.put("Comments", str);
      cv.put("OperationType_ID", OperationType.CriticalMSG);
      cv.put("Date_Create", Utilities.ISO_8601_DATE_FORMATTER.format(new Date()));

      RepositoryHelper.insert("RequisitionTask_Comments", cv);

    }
    showMessage(getString(R.string.saved));
  }
}
