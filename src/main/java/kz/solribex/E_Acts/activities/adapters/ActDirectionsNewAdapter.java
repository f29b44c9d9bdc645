/*
 * Shows each act direction as an editable row in which the user picks a direction type from a
 * spinner, picks a due date from a date picker and types a description, then saves the row to or
 * deletes it from the "ActDirections" table. Each row's entity object from the shared list is
 * updated as the user edits, and the save button's text colour tracks state: red after any change,
 * green once the row is stored or matches the stored values. Save and delete report the row
 * position to an optional listener set through setOnItemClickListener. When CreatingActs reports
 * read-only mode, every handler returns early and the inputs are disabled.
 */
package kz.solribex.E_Acts.activities.adapters;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.Utilities;
import kz.solribex.E_Acts.activities.CreatingActs;
import kz.solribex.E_Acts.db.ActDirectionRepositoty;
import kz.solribex.E_Acts.db.Ref_ReferenceRepository;
import kz.solribex.E_Acts.db.helpers.ActDirectionsColumnNames;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.ActDirections;
import kz.solribex.E_Acts.entities.Ref_Reference;

public class ActDirectionsNewAdapter extends
        RecyclerView.Adapter<ActDirectionsNewAdapter.ActDirectionsNewViewHolder> {

  private List<ActDirections> actDirectionsList;
  private ActDirectionsNewAdapter.OnItemClickListener listener;

  public ActDirectionsNewAdapter(List<ActDirections> actDirectionsList) {
    this.actDirectionsList = actDirectionsList;
  }

  @Override
  public ActDirectionsNewAdapter.ActDirectionsNewViewHolder onCreateViewHolder(
          ViewGroup parent,
          int viewType) {
    // Inflate item layout and create view holder
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.regulation_new_item, parent, false);
    return new ActDirectionsNewAdapter.ActDirectionsNewViewHolder(view);
  }

  @Override
  public void onBindViewHolder(ActDirectionsNewAdapter.ActDirectionsNewViewHolder holder, final int position) {
    // Populate item view with data from ActDirections object
    ActDirections actDirections = actDirectionsList.get(position);
    // Loads the candidate direction types as a fresh list on every bind, so removing entries below
    // affects only this row.
    List<Ref_Reference> ref_List_ActDirectionType = Ref_ReferenceRepository.getListRef_Reference_By_Parent_Reference_ID(88);
    // Clears the date first because a recycled holder may still show an earlier row's date; it is
    // filled again only when the row has both a type and a date.
    holder.ActDirection_Date.setText(null);
    // Collects the type IDs already used by any row, including this one, so the spinner offers
    // only unused types below its first entry.
    List<Integer> list = new ArrayList<>();
    for (ActDirections actDirections1 : actDirectionsList) {
      list.add(actDirections1.getActDirectionType_ID());
    }
    // Removing shifts later entries left, so i-- rechecks the same index: with types [A,B,C] and B
    // used, B is removed at i=1, i drops to 0, then the loop's i++ examines C at index 1.
    for (int i = 0; i < ref_List_ActDirectionType.size(); i++) {
      if (list.contains(ref_List_ActDirectionType.get(i).getReference_ID())) {
        ref_List_ActDirectionType.remove(i);
        i--;
      }
    }
    // Taken once per bind, so the picker always opens on the current date rather than on the row's
    // stored date.
    Calendar mCalendar = Calendar.getInstance();
    holder.ActDirection_Date.setOnClickListener(v -> {
      if (CreatingActs.isReadOnly())
        return;
      DatePickerDialog datePickerDialog = new DatePickerDialog(
              v.getContext(),
              (view, year, month, dayOfMonth) -> {
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, dayOfMonth); // Set the selected date
                String formattedDate = Utilities.DD_MM_YY_DATE_FORMATTER.format(calendar.getTime());
                // Red save text marks unsaved changes; the chosen date goes to both the label and
                // the entity, and save reads the label.
                holder.btn_save.setTextColor(holder.itemView.getResources().getColor(R.color.red));
                holder.ActDirection_Date.setText(formattedDate);
                actDirections.setActDirection_Date(calendar.getTime());
              },
              mCalendar.get(Calendar.YEAR),
              mCalendar.get(Calendar.MONTH),
              mCalendar.get(Calendar.DAY_OF_MONTH)
      );
      // Show the date picker dialog
      datePickerDialog.show();
    });
    // The old watcher must be removed before setText, otherwise filling the field would fire it
    // and turn the save text red, and a recycled holder would keep watchers from previous rows.
    if (holder.descriptionWatcher != null)
      holder.ActDirection_Description.removeTextChangedListener(holder.descriptionWatcher);
    if (actDirections.getActDirection_Description() != null)
      holder.ActDirection_Description.setText(actDirections.getActDirection_Description());
    else
      holder.ActDirection_Description.setText(null);
    holder.descriptionWatcher = new TextWatcher() {
              @Override
              public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

              }

              @Override
              public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                holder.btn_save.setTextColor(holder.itemView.getResources().getColor(R.color.red));
              }

              @Override
              public void afterTextChanged(Editable editable) {

              }
            };
    holder.ActDirection_Description.addTextChangedListener(holder.descriptionWatcher);

    List<String> description = new ArrayList<>();
    // With no type or no date, the first spinner entry is a prompt; otherwise it is the stored
    // type name, the date is shown and save starts green.
    if (actDirections.getActDirectionType_ID() == null || actDirections.getActDirection_Date() == null) {
      description.add(holder.itemView.getResources().getString(R.string.select_ActDirectionType));
    } else {
      description.add(actDirections.getActDirectionType_Name());
      holder.ActDirection_Date.setText(Utilities.DD_MM_YY_DATE_FORMATTER.format(actDirections.getActDirection_Date()));
      holder.btn_save.setTextColor(holder.itemView.getResources().getColor(R.color.green));
    }

    for (Ref_Reference reference : ref_List_ActDirectionType) {
      description.add(reference.getRef_Description());
    }
    // Spinner index 0 is the prompt or current name; index k above 0 maps to
    // ref_List_ActDirectionType index k-1.
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(holder.itemView.getContext(), android.R.layout.simple_spinner_item, description);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    // Установите адаптер для Spinner
    holder.spiner_ActDirectionType.setAdapter(adapter);
    holder.spiner_ActDirectionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (CreatingActs.isReadOnly())
          return;
        // Index 0 leaves the entity's type unchanged, so the spinner's initial selection does not
        // overwrite it.
        if (position > 0) {
          if (actDirections.getActDirectionType_ID() != null) {
            // Red when the picked type differs from the stored one or none was stored, green when
            // they match.
            if (!actDirections.getActDirectionType_ID().equals(ref_List_ActDirectionType.get(position - 1).getReference_ID()))
              holder.btn_save.setTextColor(holder.itemView.getResources().getColor(R.color.red));
            else holder.btn_save.setTextColor(holder.itemView.getResources().getColor(R.color.green));
          } else holder.btn_save.setTextColor(holder.itemView.getResources().getColor(R.color.red));
          actDirections.setActDirectionType_Name(description.get(position));
          actDirections.setActDirectionType_ID(ref_List_ActDirectionType.get(position - 1).getReference_ID());
        }
      }
      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });


    holder.btn_save.setOnClickListener(view -> {
      if (CreatingActs.isReadOnly())
        return;
      // Save requires the date label to parse and to lie strictly after the current moment;
      // picking today's date parses to an earlier time of that day, so it counts as incorrect.
      Date date = null;
      Boolean correct_Date = false;
      try {
        String strDate = holder.ActDirection_Date.getText().toString();
        date = Utilities.DD_MM_YY_DATE_FORMATTER.parse(strDate);
        Date today = new Date();
        if (date != null && date.after(today))
          correct_Date = true;

      } catch (ParseException e) {
        e.printStackTrace();
      }
      // The entity's date, type ID and type name must all be set, along with a valid date, before
      // anything is written.
      if (actDirections.getActDirection_Date() != null && actDirections.getActDirectionType_ID() != null && actDirections.getActDirectionType_Name() != null && correct_Date) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(ActDirectionsColumnNames.ActDirection_ID, actDirections.getActDirection_ID());
        contentValues.put(ActDirectionsColumnNames.ActDirectionType_ID, actDirections.getActDirectionType_ID());
        // The date is stored in year-month-day form, and the description is read from the text
        // field, not from the entity.
        contentValues.put(ActDirectionsColumnNames.ActDirection_Date, Utilities.YYYY_MM_DD_DATE_FORMATTER.format(actDirections.getActDirection_Date()));
        contentValues.put(ActDirectionsColumnNames.ActDirection_Description, holder.ActDirection_Description.getText().toString());
        contentValues.put(ActDirectionsColumnNames.Point_ID, actDirections.getPoint_ID());
        contentValues.put(ActDirectionsColumnNames.User_ID, actDirections.getUser_ID());
        // Updates the row with this ActDirection_ID when it exists, else inserts it.
        if (ActDirectionRepositoty.isExistActDirection(actDirections.getActDirection_ID())) {
          RepositoryHelper.update("ActDirections", contentValues, ActDirectionsColumnNames.ActDirection_ID + "=?", new String[]{String.valueOf(actDirections.getActDirection_ID())});
        } else {
          RepositoryHelper.insert("ActDirections", contentValues);
        }
        holder.btn_save.setTextColor(holder.itemView.getResources().getColor(R.color.green));
        // Вывод Toast сообщения
        Toast.makeText(view.getContext(), holder.itemView.getResources().getString(R.string.saved), Toast.LENGTH_SHORT).show();
        // Reports the position captured when this row was bound.
        if (listener != null) {
          listener.onSaveButtonClick(position);
        }
      } else if (date == null || !correct_Date) {
        Toast.makeText(view.getContext(), holder.itemView.getResources().getString(R.string.due_date) + " " + holder.itemView.getResources().getString(R.string.incorrect), Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(view.getContext(), holder.itemView.getResources().getString(R.string.fill_fields), Toast.LENGTH_SHORT).show();
      }
    });

    // Deletes the stored row only if it exists, but the listener is told either way, so an unsaved
    // row can still be removed from the list.
    holder.delete_button.setOnClickListener(view -> {
      if (CreatingActs.isReadOnly())
        return;
      if (ActDirectionRepositoty.isExistActDirection(actDirectionsList.get(position).getActDirection_ID()))
        RepositoryHelper.delete("ActDirections", ActDirectionsColumnNames.ActDirection_ID + "=? ", new String[]{String.valueOf(actDirectionsList.get(position).getActDirection_ID())});
      if (listener != null) {
        listener.onDeleteButtonClick(position);
      }
    });
    // Disables the date, description and spinner inputs in read-only mode; each click handler also
    // checks the same flag.
    if (CreatingActs.isReadOnly()) {
      holder.ActDirection_Date.setEnabled(!CreatingActs.isReadOnly());
      holder.ActDirection_Date.setFocusable(!CreatingActs.isReadOnly());
      holder.ActDirection_Description.setEnabled(!CreatingActs.isReadOnly());
      holder.ActDirection_Description.setFocusable(!CreatingActs.isReadOnly());
      holder.spiner_ActDirectionType.setEnabled(!CreatingActs.isReadOnly());
    }
  }

  // Interface for listening to item click events
  public interface OnItemClickListener {
    void onItemClick(int position);

    /**
     * Called with the row position after a successful save.
     */
    void onSaveButtonClick(int position);

    /**
     * Called with the row position after a delete tap, whether or not a stored row existed.
     */
    void onDeleteButtonClick(int position);
  }

  /**
   * May be left null; every callback checks for null before calling it.
   */
  public void setOnItemClickListener(ActDirectionsNewAdapter.OnItemClickListener listener) {
    this.listener = listener;
  }

  @Override
  public int getItemCount() {
    return actDirectionsList.size();
  }

  // ViewHolder class to cache views of each item
  public static class ActDirectionsNewViewHolder extends RecyclerView.ViewHolder {
    Spinner spiner_ActDirectionType;
    TextView ActDirection_Date;
    EditText ActDirection_Description;
    TextView btn_save;
    ImageView delete_button;
    /**
     * Keeps the watcher attached at the last bind so the next bind of this holder can detach it.
     */
    TextWatcher descriptionWatcher;


    public ActDirectionsNewViewHolder(View itemView) {
      super(itemView);
      spiner_ActDirectionType = itemView.findViewById(R.id.spiner_ActDirectionType);
      ActDirection_Date = itemView.findViewById(R.id.ActDirection_Date);
      ActDirection_Description = itemView.findViewById(R.id.ActDirection_Description);
      btn_save = itemView.findViewById(R.id.btn_save);
      delete_button = itemView.findViewById(R.id.delete_button);
    }
  }

}
