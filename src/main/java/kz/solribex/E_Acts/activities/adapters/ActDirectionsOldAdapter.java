/*
 * Lists act directions as fixed text rows, each showing type name, date, description and three
 * status buttons whose labels come from reference entries looked up by a shared parent ID and
 * codes 2, 1 and 3. The button matching the row's current status is highlighted. Tapping a button,
 * unless CreatingActs is read-only, stores that status ID for the row in the "ActDirections"
 * table. It then recomputes CreatingActs.actDirections_bool and recreates the hosting activity so
 * the whole screen reloads.
 */
package kz.solribex.E_Acts.activities.adapters;

import android.app.Activity;
import android.content.ContentValues;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.Utilities;
import kz.solribex.E_Acts.activities.CreatingActs;
import kz.solribex.E_Acts.db.Ref_ReferenceRepository;
import kz.solribex.E_Acts.db.helpers.ActDirectionsColumnNames;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.ActDirections;
import kz.solribex.E_Acts.entities.Ref_Reference;

public class ActDirectionsOldAdapter extends
        RecyclerView.Adapter<ActDirectionsOldAdapter.ActDirectionsOldViewHolder> {

  private List<ActDirections> actDirectionsList;


  public ActDirectionsOldAdapter(List<ActDirections> actDirectionsList) {
    this.actDirectionsList = actDirectionsList;
  }

  @Override
  public ActDirectionsOldAdapter.ActDirectionsOldViewHolder onCreateViewHolder(
          ViewGroup parent,
          int viewType) {
    // Inflate item layout and create view holder
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.regulation_item, parent, false);
    return new ActDirectionsOldAdapter.ActDirectionsOldViewHolder(view);
  }

  @Override
  public void onBindViewHolder(ActDirectionsOldAdapter.ActDirectionsOldViewHolder holder, final int position) {
    // Populate item view with data from ActDirections object
    ActDirections actDirections = actDirectionsList.get(position);
    holder.ActDirectionType_Name.setText(actDirections.getActDirectionType_Name());
    holder.ActDirection_Date.setText(Utilities.DD_MM_YY_DATE_FORMATTER.format(actDirections.getActDirection_Date()));
    holder.ActDirection_Description.setText(actDirections.getActDirection_Description());
    // Status_1 shows code 2, Status_2 code 1 and Status_3 code 3; the three lookups run on every
    // bind.
    Ref_Reference rrp = Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(-32, 2);
    Ref_Reference dpz = Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(-32, 1);
    Ref_Reference iiss = Ref_ReferenceRepository.getRef_Reference_By_Parent_Reference_ID_and_Ref_Code(-32, 3);
    holder.Status_1.setText(rrp.getRef_Description());
    holder.Status_2.setText(dpz.getRef_Description());
    holder.Status_3.setText(iiss.getRef_Description());
    // Resets all three backgrounds first because a recycled holder may still carry an earlier
    // row's highlight.
    holder.Status_1.setBackgroundResource(R.drawable.rounded_corner);
    holder.Status_2.setBackgroundResource(R.drawable.rounded_corner);
    holder.Status_3.setBackgroundResource(R.drawable.rounded_corner);
    // A null status leaves all three buttons plain.
    if (actDirections.getActDirection_Status_ID() != null) {
      int ref_code = Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(actDirections.getActDirection_Status_ID()).getRef_Code();
      // Maps the status entry's code to the highlighted button: code 1 paints Status_2 red, code 2
      // paints Status_1 green, code 3 paints Status_3 blue, and any other code leaves all plain.
      switch (ref_code) {
        case 1:
          holder.Status_1.setBackgroundResource(R.drawable.rounded_corner);
          holder.Status_2.setBackgroundResource(R.drawable.rounded_corner_red);
          holder.Status_3.setBackgroundResource(R.drawable.rounded_corner);
          break;
        case 2:
          holder.Status_1.setBackgroundResource(R.drawable.rounded_corner_green);
          holder.Status_2.setBackgroundResource(R.drawable.rounded_corner);
          holder.Status_3.setBackgroundResource(R.drawable.rounded_corner);
          break;
        case 3:
          holder.Status_1.setBackgroundResource(R.drawable.rounded_corner);
          holder.Status_2.setBackgroundResource(R.drawable.rounded_corner);
          holder.Status_3.setBackgroundResource(R.drawable.rounded_corner_blue);
          break;
      }
    }
    holder.Status_1.setOnClickListener(view -> {
      if (CreatingActs.isReadOnly())
        return;
      // Updates the in-memory entity and then writes only the status column for this
      // ActDirection_ID.
      actDirections.setActDirection_Status_ID(rrp.getReference_ID());
      ContentValues contentValues = new ContentValues();
      contentValues.put(ActDirectionsColumnNames.ActDirection_Status_ID, actDirections.getActDirection_Status_ID());
      RepositoryHelper.update("ActDirections", contentValues, ActDirectionsColumnNames.ActDirection_ID + "=?", new String[]{String.valueOf(actDirections.getActDirection_ID())});
      // Recomputes the activity-wide flag so it reflects the new status before the screen is
      // rebuilt.
      CreatingActs.actDirections_bool = CreatingActs.check_actDirection();
      notifyDataSetChanged();
      ((Activity) holder.itemView.getContext()).recreate();

    });
    holder.Status_2.setOnClickListener(view -> {
      if (CreatingActs.isReadOnly())
        return;
      // Same flow as Status_1, storing the code 1 entry's ID.
      actDirections.setActDirection_Status_ID(dpz.getReference_ID());
      ContentValues contentValues = new ContentValues();
      contentValues.put(ActDirectionsColumnNames.ActDirection_Status_ID, actDirections.getActDirection_Status_ID());
      RepositoryHelper.update("ActDirections", contentValues, ActDirectionsColumnNames.ActDirection_ID + "=?", new String[]{String.valueOf(actDirections.getActDirection_ID())});
      CreatingActs.actDirections_bool = CreatingActs.check_actDirection();
      notifyDataSetChanged();
      ((Activity) holder.itemView.getContext()).recreate();
    });
    holder.Status_3.setOnClickListener(view -> {
      if (CreatingActs.isReadOnly())
        return;
      // Same flow as Status_1, storing the code 3 entry's ID.
      actDirections.setActDirection_Status_ID(iiss.getReference_ID());
      ContentValues contentValues = new ContentValues();
      contentValues.put(ActDirectionsColumnNames.ActDirection_Status_ID, actDirections.getActDirection_Status_ID());
      RepositoryHelper.update("ActDirections", contentValues, ActDirectionsColumnNames.ActDirection_ID + "=?", new String[]{String.valueOf(actDirections.getActDirection_ID())});
      CreatingActs.actDirections_bool = CreatingActs.check_actDirection();
      notifyDataSetChanged();
      ((Activity) holder.itemView.getContext()).recreate();
    });
  }


  @Override
  public int getItemCount() {
    return actDirectionsList.size();
  }

  // ViewHolder class to cache views of each item
  public static class ActDirectionsOldViewHolder extends RecyclerView.ViewHolder {
    /**
     * Holds the six text views looked up once per holder so binding does not search the layout
     * again.
     */
    TextView ActDirectionType_Name;
    TextView ActDirection_Date;
    TextView ActDirection_Description;
    TextView Status_1;
    TextView Status_2;
    TextView Status_3;

    public ActDirectionsOldViewHolder(View itemView) {
      super(itemView);
      ActDirectionType_Name = itemView.findViewById(R.id.ActDirectionType_Name);
      ActDirection_Date = itemView.findViewById(R.id.ActDirection_Date);
      ActDirection_Description = itemView.findViewById(R.id.ActDirection_Description);
      Status_1 = itemView.findViewById(R.id.Status_1);
      Status_2 = itemView.findViewById(R.id.Status_2);
      Status_3 = itemView.findViewById(R.id.Status_3);
    }
  }

}
