/*
 * Renders one button per reference entry, labelled with its description, and reports the tapped
 * item's position to an optional listener. Taps are ignored while CreatingActs is read-only.
 */
package kz.solribex.E_Acts.activities.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.activities.CreatingActs;
import kz.solribex.E_Acts.entities.Ref_Reference;

public class ButtonAdapter extends RecyclerView.Adapter<ButtonAdapter.ButtonViewHolder> {

  List<Ref_Reference> refReferencesPoinStatus;

  private ButtonAdapter.OnItemClickListener listener;

  public ButtonAdapter(List<Ref_Reference> refReferencesPoinStatus) {
    this.refReferencesPoinStatus = refReferencesPoinStatus;
  }

  @Override
  public ButtonAdapter.ButtonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflate item layout and create view holder
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_button, parent, false);
    return new ButtonAdapter.ButtonViewHolder(view);
  }

  @Override
  public void onBindViewHolder(ButtonAdapter.ButtonViewHolder holder, final int position) {
    Ref_Reference reference = refReferencesPoinStatus.get(position);
    holder.PoinStatus.setText(reference.getRef_Description());
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (CreatingActs.isReadOnly())
          return;
        // Reads the position at click time rather than the bound position; RecyclerView returns
        // NO_POSITION (-1) when the item is no longer in the adapter, and that value is passed on
        // unchanged.
        int position = holder.getAdapterPosition();
        // Call the onItemClick method of the listener if it is not null
        if (listener != null) {
          listener.onItemClick(position);
        }

      }
    });
  }

  @Override
  public int getItemCount() {
    return refReferencesPoinStatus.size();
  }

  // ViewHolder class to cache views of each item
  public static class ButtonViewHolder extends RecyclerView.ViewHolder {
    TextView PoinStatus;

    public ButtonViewHolder(View itemView) {
      super(itemView);
      PoinStatus = itemView.findViewById(R.id.PoinStatus);
    }
  }

  // Interface for listening to item click events
  public interface OnItemClickListener {
    void onItemClick(int position);
  }

  // Method to set the OnItemClickListener for this adapter
  public void setOnItemClickListener(ButtonAdapter.OnItemClickListener listener) {
    // May be left null; the click handler checks it before calling.
    this.listener = listener;
  }
}
