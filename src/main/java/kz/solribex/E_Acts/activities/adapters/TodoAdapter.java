package kz.solribex.E_Acts.activities.adapters;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.entities.TodoItem;

public class TodoAdapter extends RecyclerView.Adapter<TodoAdapter.TodoViewHolder> {

    private List<TodoItem> todoList;


    /**
     * Stored in onCreateViewHolder and read while binding to fetch a string resource, so binding
     * relies on a holder having been created first.
     */
    private ViewGroup parent;
    public TodoAdapter(List<TodoItem> todoList) {
        this.todoList = todoList;
    }

    @Override
    public TodoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_todo, parent, false);
        this.parent = parent;
        return new TodoViewHolder(view);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(TodoViewHolder holder, int position) {
        TodoItem todoItem = todoList.get(position);
        holder.todoText.setText( todoItem.getText());

        // Matched by exact text equality with the resource string; only a matching row is locked
        // this way.
        if (todoItem.getText().equals(parent.getContext().getString(R.string.on_off_point_abonent_type_critical_msg))) {
            holder.delete_button.setVisibility(View.GONE);
            holder.todoText.setFocusable(false);
            holder.todoText.setTextColor(holder.itemView.getResources().getColor(R.color.red));
        } else {
            holder.delete_button.setVisibility(View.VISIBLE);
            // Focusability is set back explicitly because a recycled holder may have been locked
            // by a critical row.
            holder.todoText.setFocusable(true);
            holder.todoText.setFocusableInTouchMode(true);
            holder.todoText.setTextColor(holder.defaultTextColors);
        }

        // Hidden after setText, because the previous watcher is still attached during setText and
        // would already have shown the done icon.
        holder.done_button.setVisibility(View.GONE);
        // The old watcher is removed before a new one is added; otherwise each bind would stack
        // another watcher on the recycled EditText.
        if (holder.textWatcher != null) {
            holder.todoText.removeTextChangedListener(holder.textWatcher);
        }
        holder.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                holder.done_button.setVisibility(View.VISIBLE);
            }
            @Override
            public void afterTextChanged(Editable editable) {}
        };
        holder.todoText.addTextChangedListener(holder.textWatcher);

        holder.delete_button.setOnClickListener(view -> {
            if (listener != null) {
                listener.onDeleteButtonClick(holder.getAdapterPosition());
            }
        });

        holder.done_button.setOnClickListener(view -> {
            holder.done_button.setVisibility(View.GONE);
            // The edited text is stored in the list item before the listener is told, so
            // onSaveButtonClick sees the new text at the row's current position.
            todoList.get(holder.getAdapterPosition()).setText(holder.todoText.getText().toString());
            Toast.makeText(view.getContext(), view.getResources().getString(R.string.saved), Toast.LENGTH_SHORT).show();
            if (listener != null) {
                // The position is read again here, after the text was stored, and passed to the
                // listener.
                listener.onSaveButtonClick(holder.getAdapterPosition());
            }
        });
    }

    /**
     * Null until setOnItemClickListener is called; delete and save clicks only notify it when set.
     */
    private OnItemClickListener listener;
    public interface OnItemClickListener {
        void onItemClick(int position);
        void onDeleteButtonClick(int position);
        void onSaveButtonClick(int position);
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return todoList.size();
    }

    public static class TodoViewHolder extends RecyclerView.ViewHolder {
        EditText todoText;
        ImageView delete_button;
        ImageView done_button;
        /**
         * Captured at creation so non-critical rows can get their normal colours back after the
         * holder showed a red row.
         */
        ColorStateList defaultTextColors;
        /**
         * Kept on the holder so the next bind can remove it before attaching a new one.
         */
        TextWatcher textWatcher;

        public TodoViewHolder(View itemView) {
            super(itemView);
            todoText = itemView.findViewById(R.id.todo_text);
            delete_button = itemView.findViewById(R.id.delete_button);
            done_button = itemView.findViewById(R.id.done_button);
            defaultTextColors = todoText.getTextColors();
        }
    }
}
