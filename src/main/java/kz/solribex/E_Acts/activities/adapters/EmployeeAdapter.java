/*
 * Lists employees by subject name in one of two modes chosen at construction. In signature mode
 * the delete button is hidden. Each row then shows either the employee's captured signature bitmap
 * or a tap target that opens SignatureActivity with the employee attached. Otherwise, delete is
 * shown: it removes the employee from the current CreatingActs.taskItem work order in the database
 * and from the list. It also refreshes the task's free seals. Delete and signature taps do nothing
 * while CreatingActs.isReadOnly() is true.
 */
package kz.solribex.E_Acts.activities.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.activities.CreatingActs;
import kz.solribex.E_Acts.activities.SignatureActivity;
import kz.solribex.E_Acts.activities.fragments.Signature_Fragment;
import kz.solribex.E_Acts.db.SealRepository;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.Employee;

public class EmployeeAdapter extends RecyclerView.Adapter<EmployeeAdapter.EmployeeViewHolder> {
    private List<Employee> employeeList;

    /**
     * Selects signature mode; signatureFragment is used only in that mode and may be null.
     */
    private boolean isSignature_Fragment;
    private Signature_Fragment signatureFragment;
    private OnItemClickListener listener;

    public EmployeeAdapter(List<Employee> employeeList, boolean isSignature_Fragment, Signature_Fragment fragment) {
        this.employeeList = employeeList;
        this.isSignature_Fragment = isSignature_Fragment;
        this.signatureFragment = fragment;
    }

    @NonNull
    @Override
    public EmployeeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_employee, parent, false);
        return new EmployeeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EmployeeViewHolder holder, int position) {
        Employee employee = employeeList.get(position);

        // In signature mode, each bind sets both the signature and tab_signature visibilities, so
        // recycled rows never keep another employee's state.
        holder.todoText.setText(employee.getSubject_Name());

        if (isSignature_Fragment) {
            holder.delete_button.setVisibility(View.GONE);
            if (employee.getSignature() != null) {
                holder.signature.setVisibility(View.VISIBLE);
                holder.signature.setImageBitmap(employee.getSignature());
                holder.tab_signature.setVisibility(View.GONE);
            } else {
                holder.signature.setVisibility(View.GONE);
                holder.tab_signature.setVisibility(View.VISIBLE);
            }
        } else {
            holder.delete_button.setVisibility(View.VISIBLE);
        }

        holder.delete_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CreatingActs.isReadOnly()) {
                    return;
                }
                // The position is read at click time, not taken from bind time, because earlier
                // removals shift later rows. NO_POSITION appears while the row is being removed or
                // laid out.
                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION) {
                    return;
                }
                if (listener != null) {
                    // The listener is told before the database delete and list removal, with the
                    // index the row still has.
                    listener.onItemClick(index);
                }

                /* Delete the selected employee from the work order and from the list */
                RepositoryHelper.executeNonQuery(
                        "delete from WorkOrderEmployees"
                                + "   where    WorkOrder_ID = " + CreatingActs.taskItem.getWorkOrder_ID()
                                + "   and User_ID = " + CreatingActs.taskItem.getUser_ID()
                                + "   and Employee_ID = " + employee.getEmployee_ID()
                );
                // Free seals are reloaded from the database after the delete so the task reflects
                // the removed employee.
                CreatingActs.taskItem.FreeSeals = SealRepository.getFreeSeals(CreatingActs.taskItem.getWorkOrder_ID(), CreatingActs.taskItem.getUser_ID());
                // The list shrinks before notifyItemRemoved so getItemCount already matches when
                // RecyclerView updates.
                employeeList.remove(index);
                notifyItemRemoved(index);

                if (isSignature_Fragment) {
                    if (signatureFragment != null){
                        // After a removal, the fragment re-checks its status against the shortened
                        // list.
                        Signature_Fragment.checkStatus(signatureFragment);
                    }                }
            }
        });

        holder.tab_signature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CreatingActs.isReadOnly()) {
                    return;
                }
                // The host context is cast to Activity, so this adapter must be shown inside an
                // Activity.
                Intent intent = new Intent((Activity) holder.itemView.getContext(), SignatureActivity.class);
                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION) {
                    return;
                }
                // The whole employee object travels under the "Subjects" extra, which this
                // putExtra overload requires to be Parcelable or Serializable.
                intent.putExtra("Subjects", employeeList.get(index));
                ((Activity) holder.itemView.getContext()).startActivity(intent);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return employeeList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class EmployeeViewHolder extends RecyclerView.ViewHolder {
        TextView todoText;
        ImageView delete_button, signature, tab_signature;

        public EmployeeViewHolder(@NonNull View itemView) {
            super(itemView);
            todoText = itemView.findViewById(R.id.todo_text);
            delete_button = itemView.findViewById(R.id.delete_button);
            signature = itemView.findViewById(R.id.signature);
            tab_signature = itemView.findViewById(R.id.tab_signature);
        }
    }
}
