/*
 * Shows one row per requisition item with its work-order number, date and four counts (left, no
 * opportunity, made, in billing). Each bind asks RequisitionRepository whether the work order has
 * tasks waiting for upload, and shows either an upload icon or a spacer. Taps on the upload icon
 * and on the "left" count go to listeners the host registers through the two setters. Taps on "no
 * opportunity" and "made" store the work order id and a fragment with a tab index in
 * MyApplication, then start OrderActivity. Listeners are read only when a tap happens, so a null
 * listener makes that tap do nothing.
 */
package kz.solribex.E_Acts.activities.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.Utilities;
import kz.solribex.E_Acts.activities.OrderActivity;
import kz.solribex.E_Acts.activities.fragments.Made_Fragment;
import kz.solribex.E_Acts.activities.fragments.NoOpportunity_Fragment;
import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.db.RequisitionRepository;
import kz.solribex.E_Acts.entities.RequisitionItem;

public class RequisitionAdapter extends RecyclerView.Adapter<RequisitionAdapter.ViewHolder> {

    /**
     * Holds the caller's list by reference, with no copy. Changes the caller makes to it need a
     * notify call before rows reflect them.
     */
    private List<RequisitionItem> items;
    private OnItemClickListener listener;
    private OnUploadClickListener uploadListener;

    /**
     * Kept as a separate type from OnUploadClickListener so the host can register different
     * handlers for the "left" tap and the upload tap.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    public interface OnUploadClickListener {
        void onItemClick(int position);
    }
    public RequisitionAdapter(List<RequisitionItem> items)
    {
        this.items = items;
    }

    /**
     * Looks up each view once per inflated item_requisition row so that later binds can reuse
     * them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView item_workOrderNum;
        public TextView workOrderDate;
        public TextView leftTextView;
        public TextView noOpportunityTextView;
        public TextView madeTextView;
        public TextView inBillingTextView;
        public TextView wo_action_upload_space;
        public ImageView wo_action_upload;


        public ViewHolder(View itemView)
        {
            super(itemView);

            item_workOrderNum = itemView.findViewById(R.id.item_workOrderNum);
            workOrderDate = itemView.findViewById(R.id.workOrderDate);
            leftTextView = itemView.findViewById(R.id.item_left);
            noOpportunityTextView = itemView.findViewById(R.id.item_no_opportunity);
            madeTextView = itemView.findViewById(R.id.item_made);
            inBillingTextView = itemView.findViewById(R.id.item_in_billing);

            wo_action_upload_space = itemView.findViewById(R.id.wo_action_upload_space);
            wo_action_upload = itemView.findViewById(R.id.wo_action_upload);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_requisition, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RequisitionItem item = items.get(position);
        // Queried again on every bind, so a recycled or refreshed row always shows the
        // repository's current upload state.
        boolean existsTasksForUpload = RequisitionRepository.isExistsTasksForUpload(item.getWorkOrderId());

        holder.item_workOrderNum.setText(item.getWorkOrder_Num() != null ? item.getWorkOrder_Num() : "");
        // A null date shows as empty text instead of being passed to the formatter.
        holder.workOrderDate.setText(item.getWorkOrder_Date() != null ? Utilities.DD_MM_YY_DATE_FORMATTER.format(item.getWorkOrder_Date()) : "");
        // String.valueOf keeps the counts out of the setText(int) overload, which would read the
        // number as a resource id.
        holder.leftTextView.setText(String.valueOf(item.getLeft()));
        holder.noOpportunityTextView.setText(String.valueOf(item.getNoOpportunity()));
        holder.madeTextView.setText(String.valueOf(item.getMade()));
        holder.inBillingTextView.setText(String.valueOf(item.getInBilling()));

        // Exactly one of the spacer and the upload icon is visible at any time.
        if (!existsTasksForUpload) {
            holder.wo_action_upload_space.setVisibility(View.VISIBLE);
            holder.wo_action_upload.setVisibility(View.GONE);
        } else {
            holder.wo_action_upload_space.setVisibility(View.GONE);
            holder.wo_action_upload.setVisibility(View.VISIBLE);

            // The click listener is attached only in this branch. A recycled holder may keep an
            // older listener, but the icon is GONE in the other branch, so it cannot be tapped.
            holder.wo_action_upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (uploadListener != null) {
                        // Passes the position captured at bind time, not the holder's current
                        // adapter position.
                        uploadListener.onItemClick(position);
                    }
                }
            });


        }

        holder.leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the position at tap time. It can be RecyclerView.NO_POSITION (-1) while
                // the row is being removed.
                int position = holder.getAdapterPosition();
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }

        });


        holder.noOpportunityTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The static state is written before startActivity so it is already set when the
                // new activity starts. Tab index 1 goes with NoOpportunity_Fragment here and 2
                // with Made_Fragment below.
                MyApplication.setRequisitionItemWorkOrderId(item.getWorkOrderId());
                MyApplication.setFragment_setSelectedTabPosition_inOrderActivity(new NoOpportunity_Fragment(), 1);

                Intent intent = new Intent(view.getContext(), OrderActivity.class);
                view.getContext().startActivity(intent);

            }

        });


        holder.madeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MyApplication.setRequisitionItemWorkOrderId(item.getWorkOrderId());
                MyApplication.setFragment_setSelectedTabPosition_inOrderActivity(new Made_Fragment(), 2);

                Intent intent = new Intent(view.getContext(), OrderActivity.class);
                view.getContext().startActivity(intent);

            }

        });

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnUploadClickListener(OnUploadClickListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's size directly, so the count follows any change to that list.
        return items.size();
    }

}
