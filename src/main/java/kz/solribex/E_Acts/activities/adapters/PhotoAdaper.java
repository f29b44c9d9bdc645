/*
 * Shows each task photo's bitmap in a row with a delete button. The button reports the row's
 * current adapter position to the listener and does nothing while CreatingActs.isReadOnly() is
 * true. Removing the photo, from the list or anywhere else, is left to that listener.
 */
package kz.solribex.E_Acts.activities.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.activities.CreatingActs;
import kz.solribex.E_Acts.entities.TaskPhoto;

public class PhotoAdaper extends RecyclerView.Adapter<PhotoAdaper.PhotoAdapetViewHolder> {
    /**
     * Read by position and held without copying, so the owner must remove items and notify this
     * adapter itself.
     */
    List<TaskPhoto> taskPhotos;

    private OnItemClickListener listener;

    public PhotoAdaper(List<TaskPhoto> taskPhotoList) {
        taskPhotos = taskPhotoList;
    }

    @NonNull
    @Override
    public PhotoAdapetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false);
        return new PhotoAdapetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoAdapetViewHolder holder, int position) {
        TaskPhoto photo = taskPhotos.get(position);
        holder.photo.setImageBitmap(photo.getPhoto());
        holder.delete_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CreatingActs.isReadOnly()) {
                    return;
                }
                // The position is read at click time so it reflects removals made since the row
                // was bound.
                int index = holder.getAdapterPosition();
                if (listener != null) {
                    listener.onItemClick(index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return taskPhotos.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the photo view and its delete button; both are looked up once per inflated row.
     */
    public static class PhotoAdapetViewHolder extends RecyclerView.ViewHolder {
        ImageView photo, delete_button;

        public PhotoAdapetViewHolder(@NonNull View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.photo);
            delete_button = itemView.findViewById(R.id.delete_button);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
