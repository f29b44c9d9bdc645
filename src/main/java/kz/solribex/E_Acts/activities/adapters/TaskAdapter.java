/*
 * Binds a list of Task records to RecyclerView rows, turning each task's status flags, address
 * parts, meter data and dates into row text, colours and visibility. onBindViewHolder first resets
 * the status-dependent views to defaults and then applies the task's own state, because a holder
 * may still show an earlier task. The act text and the "create act" menu item hand the task, this
 * adapter, the activity, the list and the position to CreatingActs through its static setTaskItem
 * and fields before starting it. The PDF icon sets CreatingActs.taskItem and builds the PDF. Row
 * taps go to an optional OnItemClickListener.
 */
package kz.solribex.E_Acts.activities.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.Settings;
import kz.solribex.E_Acts.Utilities;
import kz.solribex.E_Acts.activities.BaseActivity;
import kz.solribex.E_Acts.activities.CreatingActs;
import kz.solribex.E_Acts.activities.fragments.DetailsAct_Fragment;
import kz.solribex.E_Acts.activities.utils.PDF_Generator;
import kz.solribex.E_Acts.activities.utils.dialog.ActionDialogFragment;
import kz.solribex.E_Acts.activities.utils.dialog.CommentsDialogFragment;
import kz.solribex.E_Acts.activities.utils.dialog.PhonesDialogFragment;
import kz.solribex.E_Acts.activities.utils.fragment.CreatiingActs_Title_1_Fragment;
import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.db.Ref_ReferenceRepository;
import kz.solribex.E_Acts.entities.StatusFlags;
import kz.solribex.E_Acts.entities.Task;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.ViewHolder> {
    /**
     * Assigned in onCreateViewHolder, so it is null until the first row is created; the act and
     * menu click handlers pass it to CreatingActs.setTaskItem.
     */
    private RecyclerView.Adapter self;
    /**
     * Held by reference as passed to the constructor; getItemCount, the click handlers and
     * CreatingActs.setTaskItem all use this same list.
     */
    private List<Task> items;
    private BaseActivity activity;
    /**
     * Null until setOnItemClickListener is called; row taps do nothing while it is null.
     */
    private OnItemClickListener listener;
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public TaskAdapter(List<Task> items, BaseActivity activity) {
        this.items = items;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false);
        this.self = this;
        return new ViewHolder(view, context);
    }

    @SuppressLint({"ResourceAsColor", "ResourceType"})
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final Task taskItem = items.get(position);

        // Deal number and subject name joined by one space, e.g. deal 1024 and subject "X" give
        // "1024 X".
        holder.dealNum_subjectName.setText(String.valueOf(taskItem.getDeal_Num() + " " + taskItem.getSubject_Name()));
        // Only deal type code 43 gets the ORINGE colour; every other code gets PINK.
        if (taskItem.getDealType_Code() != 43) {
            holder.dealNum_subjectName.setTextColor(Utilities.PINK);
        } else {
            holder.dealNum_subjectName.setTextColor(Utilities.ORINGE);
        }

        // Resets visibility, underline, text colour and background to defaults; without this a
        // recycled row would keep a previous task's red or green background or hidden act
        // controls.
        holder.act_pdf.setVisibility(View.VISIBLE);
        holder.act_info.setVisibility(View.VISIBLE);
        holder.act_info.getPaint().setUnderlineText(false);
        holder.act_info.setTextColor(holder.act_info_default_color);
        holder.item_bg.setBackground(null);
        // A NoOpportunity task hides the act text and PDF icon, with a red-grey background if
        // uploaded and red otherwise.
        if (taskItem.getTask_Status_ID() == StatusFlags.NoOpportunity) {
            holder.act_pdf.setVisibility(View.GONE);
            holder.act_info.setVisibility(View.GONE);
            if (taskItem.getStatus_ID() == StatusFlags.Uploaded) {
                holder.item_bg.setBackgroundColor(Utilities.A_RED_GREY);
            } else {
                holder.item_bg.setBackgroundColor(Utilities.A_RED);
            }
        }

        // Made tasks show the act controls; only those also uploaded get the green-grey background
        // and underlined green act text.
        if (taskItem.getTask_Status_ID() == StatusFlags.Made) {
            holder.act_pdf.setVisibility(View.VISIBLE);
            holder.act_info.setVisibility(View.VISIBLE);
            if (taskItem.getStatus_ID() == StatusFlags.Uploaded) {
                holder.item_bg.setBackgroundColor(Utilities.A_GREEN_GREY);
                holder.act_info.getPaint().setUnderlineText(true); // Устанавливаем подчеркивание текста
                holder.act_info.setTextColor(Utilities.GREEN);
            }
        }
        holder.action.setVisibility(View.VISIBLE);

        // The act block is hidden by default and shown only for uploaded or made tasks; the action
        // menu stays available unless the task is uploaded.
        holder.act_layout.setVisibility(View.GONE);
        if (taskItem.getStatus_ID() == StatusFlags.Uploaded || taskItem.getTask_Status_ID() == StatusFlags.Made) {
            if (taskItem.getStatus_ID() == StatusFlags.Uploaded) {
                holder.action.setVisibility(View.GONE);
            }

            holder.act_layout.setVisibility(View.VISIBLE);
            // Built from the task ID and act date; with ID 57 and a null date the text is "Акт 57
            // от " with nothing after it.
            String act_info = "Акт " + taskItem.getRequisitionTask_ID() + " от " + (taskItem.getAct_Date() == null ? ""
            : Utilities.DD_MM_YY_DATE_FORMATTER.format(taskItem.getAct_Date()));
            holder.act_info.setText(act_info);

            // These listeners are assigned only inside this branch, on each bind that reaches it.
            holder.act_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null act date means the act details are not loaded, so a message is shown
                    // and CreatingActs is not started.
                    if (taskItem.getAct_Date() == null) {
                        activity.showMessage("Данные акта не загружены!");
                        return;
                    }
                    Intent intent = new Intent(view.getContext(), CreatingActs.class);
                    // Uses the position captured at bind time, so the task read is the one at that
                    // index of the list when this row was last bound.
                    CreatingActs.setTaskItem(items.get(position), self, activity, items, position);
                    CreatingActs.nextFragment = true;
                    // The title and main fragments CreatingActs gets are passed through its static
                    // fields in the same way as the task.
                    CreatingActs.fragmentTitle = new CreatiingActs_Title_1_Fragment();
                    CreatingActs.fragmentMain = new DetailsAct_Fragment();
                    view.getContext().startActivity(intent);
                }
            });

            holder.act_pdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (taskItem.getAct_Date() == null) {
                        activity.showMessage("Данные акта не загружены!");
                        return;
                    }
                    try {
                        // Any failure while building the PDF is reported through the activity's
                        // message with the exception text.
                        // A PDF not stored yet is made from CreatingActs.taskItem: this task.
                        CreatingActs.taskItem = items.get(position);
                        // The PDF is built for the current user's ID and this task's
                        // RequisitionTask_ID.
                        PDF_Generator.PDF_RunFromDB(view.getContext(), MyApplication.getUser_2().getUser_ID(), items.get(position).getRequisitionTask_ID());
                    } catch (Exception e) {
                        activity.showMessage(e.getMessage());
                    }
                }
            });

        }

        // The point name line is hidden when the task has no point name.
        if (taskItem.getPoint_Name() != null) {
            holder.pointName.setVisibility(View.VISIBLE);
            holder.pointName.setText(String.valueOf(taskItem.getPoint_Name()));
        } else {
            holder.pointName.setVisibility(View.GONE);
        }

        // Example with all three Settings flags on, Region "R", empty District, Town "T", street
        // "S" not containing the street label L and house "5": "R, T, L S" then the house label
        // and "5".
        String address = "";

        // Region, district and town are each added only when their Settings flag is on and the
        // value is non-null and non-empty; a comma goes in only when text is already present.
        if (Settings.RequisitionTask_Address_Is_Show_Region && taskItem.Region != null && !taskItem.Region.isEmpty()) {
            address = taskItem.Region;
        }

        if (Settings.RequisitionTask_Address_Is_Show_District && taskItem.District != null && !taskItem.District.isEmpty()) {
            address += (!address.isEmpty() ? ", " : "") + taskItem.District;
        }

        if (Settings.RequisitionTask_Address_Is_Show_Town && taskItem.Town != null && !taskItem.Town.isEmpty()) {
            address += (!address.isEmpty() ? ", " : "") + taskItem.Town;
        }

        if (taskItem.getStreet_Name() != null) {
            String streetText = holder.context.getString(R.string.street);
            // The street label is prefixed unless the street name already contains it; if the
            // address is still empty at this point, the result starts with a space.
            address += (address.isEmpty() ? "" : ", ") + (taskItem.getStreet_Name().contains(streetText) ? "" : streetText) + " " + taskItem.getStreet_Name().trim();
        }

        // House and suite are appended after a space with no comma, even when nothing precedes
        // them.
        if (taskItem.getHouse_Number() != null) {
            address += " " + holder.context.getString(R.string.house) + " " + taskItem.getHouse_Number().trim();
        }

        if (taskItem.getSuite_Number() != null) {
            address += " " + holder.context.getString(R.string.suite) + " " + taskItem.getSuite_Number().trim();
        }

        holder.address.setText(address);
        // Cleared first so a recycled row does not keep another task's power; when set, it is
        // formatted with decimalFormat3 and the "кВт" suffix.
        holder.point_permittablepower_value.setText("");
        if (taskItem.getPoint_PermittablePower_Value() != null) {
            holder.point_permittablepower_value.setText(Utilities.decimalFormat3.format(taskItem.getPoint_PermittablePower_Value()) + " кВт");
        }

        // With neither serial number nor meter model ID, the meter line shows the "missing" string
        // in red.
        if (taskItem.getSerial_Number() == null && taskItem.getMeter_AssetModel_ID() == null) {
            holder.aboutMeter.setText(holder.context.getString(R.string.missing));
            holder.aboutMeter.setTextColor(Color.RED);
        }

        // Otherwise the line starts empty in blue and the serial and model name are each appended
        // after a space, e.g. " 12345 ModelName".
        if (taskItem.getSerial_Number() != null || taskItem.getMeter_AssetModel_ID() != null) {
            holder.aboutMeter.setText("");
            holder.aboutMeter.setTextColor(Color.BLUE);
        }


        if (taskItem.getSerial_Number() != null) {
            holder.aboutMeter.setText(holder.aboutMeter.getText() + " " + taskItem.getSerial_Number());
        }

        // The model name is appended only when both the model ID and the model object are
        // non-null.
        if (taskItem.getMeter_AssetModel_ID() != null && taskItem.getMeter_AssetModel() != null) {
            holder.aboutMeter.setText(holder.aboutMeter.getText() + " " + taskItem.getMeter_AssetModel().getAssetModel_Name());
        }

        if (taskItem.getCause_ID() != null) {
            holder.no_opportunity.setVisibility(View.VISIBLE);
            // The cause ID is looked up in the reference repository and the result's description
            // is shown directly.
            holder.no_opportunity.setText(Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(taskItem.getCause_ID()).getRef_Description());
        } else {
            holder.no_opportunity.setVisibility(View.GONE);
        }

        holder.taskTypeCode.setText(taskItem.getTaskType_Name());

        // The phones icon depends only on getPhones(); the comments icon below appears when either
        // comments or task phones are present.
        if (taskItem.getPhones() != null) {
            holder.phones.setVisibility(View.VISIBLE);
        } else {
            holder.phones.setVisibility(View.GONE);
        }

        if (taskItem.getComments() != null || taskItem.getTask_Phones() != null) {
            holder.comments.setVisibility(View.VISIBLE);
        } else {
            holder.comments.setVisibility(View.GONE);
        }

        // Устанавливаем обработчик нажатия на элемент списка
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, unlike the captured position, so it follows the row's
                // current place; RecyclerView returns NO_POSITION (-1) while the row has no
                // adapter position.
                int position = holder.getAdapterPosition();
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        holder.phones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhonesDialogFragment phonesDialogFragment = new PhonesDialogFragment(taskItem);
                // The dialog is shown through the fragment manager of the activity hosting the
                // row, reached by casting the view's context.
                phonesDialogFragment.show(((AppCompatActivity) view.getContext()).getSupportFragmentManager(), "dialog");
            }
        });

        holder.comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommentsDialogFragment commentsDialogFragment = new CommentsDialogFragment(taskItem);
                commentsDialogFragment.show(((AppCompatActivity) view.getContext()).getSupportFragmentManager(), "dialog");
            }
        });

        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup menu opens from the action icon; "create act" starts CreatingActs the
                // same way as the act text, and "no opportunity" opens ActionDialogFragment for
                // this task.
                PopupMenu popup = new PopupMenu(view.getContext(), view);
                popup.getMenuInflater().inflate(R.menu.act_action_menu, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        if (id == R.id.create_act) {
                            try {
                                Intent intent = new Intent(view.getContext(), CreatingActs.class);
                                CreatingActs.setTaskItem(items.get(position), self, activity, items, position);
                                CreatingActs.nextFragment = true;
                                CreatingActs.fragmentTitle = new CreatiingActs_Title_1_Fragment();
                                CreatingActs.fragmentMain = new DetailsAct_Fragment();
                                view.getContext().startActivity(intent);
                            } catch (Exception e) {
                                Toast.makeText(view.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        if (id == R.id.no_opportunity) {
                            ActionDialogFragment actionDialogFragment = new ActionDialogFragment(null, taskItem);
                            actionDialogFragment.show(((AppCompatActivity) view.getContext()).getSupportFragmentManager(), "dialog");
                        }
                        // Returns false for every menu item.
                        return false;
                    }
                });
                popup.show();
            }
        });

        // The registration line shows the registered label plus the creation date, and is hidden
        // when the date is null.
        if (taskItem.getDate_Create() != null) {
            holder.item_order_registration_info.setText(holder.context.getString(R.string.registered) + " " + Utilities.DD_MM_YY_DATE_FORMATTER.format(taskItem.getDate_Create()));
            holder.item_order_registration_info.setVisibility(View.VISIBLE);
        } else {
            holder.item_order_registration_info.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces any previous listener; passing null turns row taps off.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches each row's views, found once per inflated row; context is kept for reading string
     * resources while binding.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        public LinearLayout item_bg;
        public TextView dealNum_subjectName;
        public TextView pointName;
        public TextView address;
        public TextView point_permittablepower_value;
        public TextView aboutMeter;
        public TextView taskTypeCode;
        public TextView no_opportunity;
        public ImageView phones;
        public ImageView comments;
        public ImageView action;
        public TextView act_info;
        public ImageView act_pdf;
        public ConstraintLayout act_layout;
        public TextView item_order_registration_info;
        public int act_info_default_color;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            this.item_bg = (LinearLayout) itemView.findViewById(R.id.item_bg);
            this.dealNum_subjectName = (TextView) itemView.findViewById(R.id.dealNum_subjectName);
            this.pointName = (TextView) itemView.findViewById(R.id.pointName);
            this.address = (TextView) itemView.findViewById(R.id.address);
            this.point_permittablepower_value = (TextView) itemView.findViewById(R.id.point_permittablepower_value);
            this.aboutMeter = (TextView) itemView.findViewById(R.id.aboutMeter);
            this.taskTypeCode = (TextView) itemView.findViewById(R.id.taskTypeCode);
            this.no_opportunity = (TextView) itemView.findViewById(R.id.no_opportunity);
            this.phones = (ImageView) itemView.findViewById(R.id.phones);
            this.comments = (ImageView) itemView.findViewById(R.id.comments);
            this.action = (ImageView) itemView.findViewById(R.id.action);
            this.act_info = (TextView) itemView.findViewById(R.id.task_act_info);
            this.act_pdf = (ImageView) itemView.findViewById(R.id.task_act_pdf);
            this.act_layout = (ConstraintLayout) itemView.findViewById(R.id.task_act_layout);
            this.item_order_registration_info = (TextView) itemView.findViewById(R.id.item_order_registration_info);
            // Captured before any binding changes the colour, so onBindViewHolder can restore it
            // on recycled rows.
            this.act_info_default_color = this.act_info.getCurrentTextColor();
        }
    }
}
