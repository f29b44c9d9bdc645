/*
 * Lets the user enter phase currents, a power factor, a phase mode and a voltage for a requisition
 * task, derives the average current and the power from them, and lists the task's current
 * receivers with their summed power. All values are read from and written to the shared
 * CreatingActs.taskItem. Text watchers copy edits into it, check_Fragment uses it and the fields
 * to set CreatingActs.nextFragment, and onPause writes it to the RequisitionTasks table together
 * with the section comment. onCreateView only inflates the layout, and onStart binds the remaining
 * views through measured_load_by_phases and connected_power_current_collectors, so check_Fragment
 * and onPause depend on onStart having run first.
 */
package kz.solribex.E_Acts.activities.fragments;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.List;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.Utilities;
import kz.solribex.E_Acts.activities.CreatingActs;
import kz.solribex.E_Acts.activities.adapters.CurrentReceiversAdapter;
import kz.solribex.E_Acts.activities.utils.DecimalDigitsInputFilter;
import kz.solribex.E_Acts.activities.utils.RangeInputFilter;
import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.db.CommentsRepository;
import kz.solribex.E_Acts.db.CurrentReceiversRepository;
import kz.solribex.E_Acts.db.helpers.CurrentReceiversColumnNames;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.Comment_MSG;
import kz.solribex.E_Acts.entities.CurrentReceiver;
import kz.solribex.E_Acts.entities.OperationType;

public class Current_Collector_Measurements_Fragment extends BaseFragment {
    /**
     * Every field here except the comment is assigned in measured_load_by_phases, so they stay
     * null until onStart has run.
     */
    EditText Point_PL_A, Point_PL_B, Point_PL_C, Point_PL_I, Point_PL_CosF, current_collector_measurements_comment;
    /**
     * Point_PL_P shows the power computed by calculateP, and total_power shows the sum from
     * updateTotalPower.
     */
    TextView Point_PL_P, total_power;
    /**
     * The adapter displays this same list object, so adding to it and notifying the adapter shows
     * a new row. connected_power_current_collectors reloads it from the repository on every start.
     */
    List<CurrentReceiver> currentReceiverList;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored in the inherited view field, which every other method uses for findViewById. Only
        // the two views needed outside the onStart path are looked up here.
        view = inflater.inflate(R.layout.fragment_current_collector_measurements, container, false);
        total_power = (TextView) view.findViewById(R.id.total_power);
        current_collector_measurements_comment = (EditText) view.findViewById(R.id.current_collector_measurements_comment);

        return view;
    }

    /**
     * Runs on every edit of a phase field. Empty or unparsable phases count as 0, so with only A =
     * 9 entered the average is 9 / 3, shown as 3,0.
     */
    private void calculateAverage() {
        double phaseA = parseDouble(Point_PL_A.getText().toString());
        double phaseB = parseDouble(Point_PL_B.getText().toString());
        double phaseC = parseDouble(Point_PL_C.getText().toString());

        double average = (phaseA + phaseB + phaseC) / 3.0;

        // A comma separator is used so that parseDouble can read the output back. For example, 10,
        // 12 and 11.5 give 33.5 / 3 = 11.166…, which is shown as 11,2.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(',');
        DecimalFormat df = new DecimalFormat("0.0", symbols);
        String formattedAverage = df.format(average);

        boolean allPhasesEmpty = Point_PL_A.getText().toString().isEmpty() && Point_PL_B.getText().toString().isEmpty() && Point_PL_C.getText().toString().isEmpty();
        Point_PL_I.setText(allPhasesEmpty ? "" : formattedAverage);

        // Reading the formatted text back means the stored average is the rounded value, for
        // example 11.2 rather than 11.166….
        double Point_PL_I_double = parseDouble(Point_PL_I.getText().toString());

        // Only non-empty fields are copied, so clearing a field leaves its old value in taskItem.
        // check_Fragment later sets those stale values to null.
        if (!Point_PL_A.getText().toString().isEmpty()) {
            CreatingActs.taskItem.setPoint_PL_A(phaseA);
        }
        if (!Point_PL_B.getText().toString().isEmpty()) {
            CreatingActs.taskItem.setPoint_PL_B(phaseB);
        }
        if (!Point_PL_C.getText().toString().isEmpty()) {
            CreatingActs.taskItem.setPoint_PL_C(phaseC);
        }
        if (!Point_PL_I.getText().toString().isEmpty()) {
            CreatingActs.taskItem.setPoint_PL_I(Point_PL_I_double);
        }
    }

    private void calculateP() {

        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(',');
        DecimalFormat df = new DecimalFormat("0.00", symbols);

        double calculatePoint = 0.0;
        // U is read from taskItem rather than from a field, so a voltage chosen with the buttons
        // is used by the next computation.
        if (CreatingActs.taskItem.getPoint_PL_Cnt() == 3) {
            calculatePoint = parseDouble(Point_PL_I.getText().toString()) * 1.73 * CreatingActs.taskItem.getPoint_PL_U() * parseDouble(Point_PL_CosF.getText().toString());
        } else if (CreatingActs.taskItem.getPoint_PL_Cnt() == 1) {
            calculatePoint = parseDouble(Point_PL_I.getText().toString()) * CreatingActs.taskItem.getPoint_PL_U();
        }
        Point_PL_P.setText(df.format(calculatePoint));
    }

    /**
     * Turns field text into a number and accepts a comma as the decimal separator, so "12,5" gives
     * 12.5. Empty text, or text that still fails to parse such as a lone comma, gives 0.0 instead
     * of throwing.
     */
    private double parseDouble(String value) {
        if (value.isEmpty()) {
            return 0.0;
        }
        try {
            return Double.parseDouble(value.replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /**
     * Binds the phase, average, power-factor and power fields and restores their values from
     * taskItem. It also attaches the watchers that keep taskItem and the derived values current,
     * and sets up the mode and voltage selectors.
     */
    private void measured_load_by_phases() {
        TextView Point_PL_Cnt_3 = (TextView) view.findViewById(R.id.Point_PL_Cnt_3);
        TextView Point_PL_Cnt_1 = (TextView) view.findViewById(R.id.Point_PL_Cnt_1);
        TextView Point_PL_A_TV = (TextView) view.findViewById(R.id.Point_PL_A_TV);
        TextView Point_PL_B_TV = (TextView) view.findViewById(R.id.Point_PL_B_TV);
        TextView Point_PL_C_TV = (TextView) view.findViewById(R.id.Point_PL_C_TV);
        LinearLayout LL_CosF = (LinearLayout) view.findViewById(R.id.LL_CosF);

        Point_PL_P = (TextView) view.findViewById(R.id.Point_PL_P);
        Point_PL_A = (EditText) view.findViewById(R.id.Point_PL_A);
        Point_PL_B = (EditText) view.findViewById(R.id.Point_PL_B);
        Point_PL_C = (EditText) view.findViewById(R.id.Point_PL_C);
        Point_PL_I = (EditText) view.findViewById(R.id.Point_PL_I);
        Point_PL_CosF = (EditText) view.findViewById(R.id.Point_PL_CosF);

        TextView U_0_38 = (TextView) view.findViewById(R.id.U_0_38);
        TextView U_6 = (TextView) view.findViewById(R.id.U_6);
        TextView U_10 = (TextView) view.findViewById(R.id.U_10);
        TextView U_0_22 = (TextView) view.findViewById(R.id.U_0_22);

        // Создаем фильтр, который разрешает только числа с максимум 4 цифрами до запятой и 1 цифрой после запятой
        DecimalDigitsInputFilter decimalDigitsInputFilter = new DecimalDigitsInputFilter(4, 1);

        // Устанавливаем фильтр на EditText
        Point_PL_A.setFilters(new InputFilter[]{decimalDigitsInputFilter});
        // The same filter instance is shared by all three phase fields.
        Point_PL_B.setFilters(new InputFilter[]{decimalDigitsInputFilter});
        Point_PL_C.setFilters(new InputFilter[]{decimalDigitsInputFilter});

        // An edit to any phase field recomputes the average, whichever field changed.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculateAverage();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        // Saved values are restored before the watcher is attached, so restoring them does not
        // trigger calculateAverage or overwrite the stored average.
        if (CreatingActs.taskItem.getPoint_PL_A() != null) {
            Point_PL_A.setText(CreatingActs.taskItem.getPoint_PL_A().toString());
        }
        if (CreatingActs.taskItem.getPoint_PL_B() != null) {
            Point_PL_B.setText(CreatingActs.taskItem.getPoint_PL_B().toString());
        }
        if (CreatingActs.taskItem.getPoint_PL_C() != null) {
            Point_PL_C.setText(CreatingActs.taskItem.getPoint_PL_C().toString());
        }

        Point_PL_A.addTextChangedListener(textWatcher);
        Point_PL_B.addTextChangedListener(textWatcher);
        Point_PL_C.addTextChangedListener(textWatcher);

        if (CreatingActs.taskItem.getPoint_PL_I() != null) {
            Point_PL_I.setText(CreatingActs.taskItem.getPoint_PL_I().toString());
        }
        calculateP();

        Point_PL_I.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                double Point_PL_I_double = parseDouble(Point_PL_I.getText().toString());

                if (!CreatingActs.isReadOnly())
                    CreatingActs.taskItem.setPoint_PL_I(Point_PL_I.getText().toString().isEmpty() ? null : Point_PL_I_double);
                calculateP();
            }
        });

        Point_PL_CosF.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty power-factor field stores 0.0, not null, because parseDouble maps empty
                // text to 0.
                double Point_PL_CosF_double = parseDouble(Point_PL_CosF.getText().toString());
                CreatingActs.taskItem.setPoint_PL_CosF(Point_PL_CosF_double);
                calculateP();
            }
        });

        // Установка фильтра от 0 до 1 и с двумя цифрами после запятой
        InputFilter rangeFilter2 = new RangeInputFilter(0.0, 1.0);
        DecimalDigitsInputFilter decimalDigitsInputFilter2 = new DecimalDigitsInputFilter(1, 2);
        // The two filters are applied in array order: first the digit limits, then the range.
        Point_PL_CosF.setFilters(new InputFilter[]{decimalDigitsInputFilter2, rangeFilter2});


        // Mode 3 shows the three phase inputs, the power-factor row and the 0.38, 6 and 10 voltage
        // choices. Mode 1 hides the phases, keeps the space of the power-factor row with INVISIBLE
        // and shows only the 0.22 option. Any other count leaves the layout as inflated.
        switch (CreatingActs.taskItem.getPoint_PL_Cnt()) {
            case 3: {
                Point_PL_Cnt_3.setBackgroundResource(R.drawable.rounded_corner_green);
                Point_PL_Cnt_1.setBackgroundResource(R.drawable.rounded_corner);
                Point_PL_A_TV.setVisibility(View.VISIBLE);
                Point_PL_B_TV.setVisibility(View.VISIBLE);
                Point_PL_C_TV.setVisibility(View.VISIBLE);
                Point_PL_A.setVisibility(View.VISIBLE);
                Point_PL_B.setVisibility(View.VISIBLE);
                Point_PL_C.setVisibility(View.VISIBLE);
                LL_CosF.setVisibility(View.VISIBLE);
                U_0_38.setVisibility(View.VISIBLE);
                U_6.setVisibility(View.VISIBLE);
                U_10.setVisibility(View.VISIBLE);
                U_0_22.setVisibility(View.GONE);
                break;
            }
            case 1: {
                Point_PL_Cnt_3.setBackgroundResource(R.drawable.rounded_corner);
                Point_PL_Cnt_1.setBackgroundResource(R.drawable.rounded_corner_green);
                Point_PL_A_TV.setVisibility(View.GONE);
                Point_PL_B_TV.setVisibility(View.GONE);
                Point_PL_C_TV.setVisibility(View.GONE);
                Point_PL_A.setVisibility(View.GONE);
                Point_PL_B.setVisibility(View.GONE);
                Point_PL_C.setVisibility(View.GONE);
                LL_CosF.setVisibility(View.INVISIBLE);
                U_0_38.setVisibility(View.GONE);
                U_6.setVisibility(View.GONE);
                U_10.setVisibility(View.GONE);
                U_0_22.setVisibility(View.VISIBLE);
                break;
            }
        }

        // The exact double comparison matches because the click handlers store these same
        // literals. A voltage of 0.22 matches none of them and leaves these three backgrounds
        // unchanged.
        if (CreatingActs.taskItem.getPoint_PL_U() == 0.38) {
            U_0_38.setBackgroundResource(R.drawable.rounded_corner_green);
            U_6.setBackgroundResource(R.drawable.rounded_corner);
            U_10.setBackgroundResource(R.drawable.rounded_corner);
        } else if (CreatingActs.taskItem.getPoint_PL_U() == 6) {
            U_0_38.setBackgroundResource(R.drawable.rounded_corner);
            U_6.setBackgroundResource(R.drawable.rounded_corner_green);
            U_10.setBackgroundResource(R.drawable.rounded_corner);
        } else if (CreatingActs.taskItem.getPoint_PL_U() == 10) {
            U_0_38.setBackgroundResource(R.drawable.rounded_corner);
            U_6.setBackgroundResource(R.drawable.rounded_corner);
            U_10.setBackgroundResource(R.drawable.rounded_corner_green);
        }
        // This setText runs after the power-factor watcher and filters are attached. Loading the
        // stored value therefore passes it through the filters, writes it back to taskItem and
        // recomputes the power.
        Point_PL_CosF.setText(CreatingActs.taskItem.getPoint_PL_CosF().toString());


        // Switching mode resets the voltage to the mode's default and clears the phase currents
        // and the average, so readings from the other mode are not restored. The screen is then
        // rebuilt through reCreateMainFragment.
        Point_PL_Cnt_3.setOnClickListener(v -> {
            if (CreatingActs.isReadOnly())
                return;

            CreatingActs.taskItem.setPoint_PL_Cnt(3);
            CreatingActs.taskItem.setPoint_PL_U(0.38);

            CreatingActs.taskItem.setPoint_PL_A(null);
            CreatingActs.taskItem.setPoint_PL_B(null);
            CreatingActs.taskItem.setPoint_PL_C(null);

            CreatingActs.taskItem.setPoint_PL_I(null);
            reCreateMainFragment();
            showMessage(getString(R.string.status_changed));
        });

        // Works the same way for single-phase mode, with 0.22 as the voltage.
        Point_PL_Cnt_1.setOnClickListener(v -> {
            if (CreatingActs.isReadOnly())
                return;

            CreatingActs.taskItem.setPoint_PL_Cnt(1);
            CreatingActs.taskItem.setPoint_PL_U(0.22);

            CreatingActs.taskItem.setPoint_PL_A(null);
            CreatingActs.taskItem.setPoint_PL_B(null);
            CreatingActs.taskItem.setPoint_PL_C(null);

            CreatingActs.taskItem.setPoint_PL_I(null);
            reCreateMainFragment();
            showMessage(getString(R.string.status_changed));
        });

        // The voltage buttons change only U; the phase readings and the average are kept.
        U_0_38.setOnClickListener(v -> {
            if (CreatingActs.isReadOnly())
                return;
            CreatingActs.taskItem.setPoint_PL_U(0.38);
            reCreateMainFragment();
            showMessage(getString(R.string.status_changed));
        });

        U_6.setOnClickListener(v -> {
            if (CreatingActs.isReadOnly())
                return;
            CreatingActs.taskItem.setPoint_PL_U(6.0);
            reCreateMainFragment();
            showMessage(getString(R.string.status_changed));
        });

        U_10.setOnClickListener(v -> {
            if (CreatingActs.isReadOnly())
                return;
            CreatingActs.taskItem.setPoint_PL_U(10.0);
            reCreateMainFragment();
            showMessage(getString(R.string.status_changed));
        });
    }

    /**
     * Adds up the receivers' total power and skips null values, such as those of newly added rows.
     * The sum is printed with String.valueOf, so 1.5 and 2.25 show as 3.75 with a dot, unlike the
     * comma format used for P. A list with only null values shows 0.0.
     */
    private void updateTotalPower(List<CurrentReceiver> currentReceiverList) {
        double totalPower = 0;
        for (CurrentReceiver cr : currentReceiverList) {
            if (cr.getTotal_Power_Value() != null)
                totalPower += cr.getTotal_Power_Value();
        }
        total_power.setText(String.valueOf(totalPower));
    }

    /**
     * Loads the task's current receivers, shows them in the RecyclerView and wires the adding,
     * saving and deleting of rows.
     */
    private void connected_power_current_collectors() {
        LinearLayout total_ll = (LinearLayout) view.findViewById(R.id.total_ll);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_CurrentReceiver);
        ImageView btn_add = view.findViewById(R.id.btn_add_CurrentReceiver);

        currentReceiverList = CurrentReceiversRepository.getListCurrentReceivers(CreatingActs.taskItem.getRequisitionTask_ID());

        CurrentReceiversAdapter currentReceiversAdapter = new CurrentReceiversAdapter(currentReceiverList);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(currentReceiversAdapter);

        // The total row is hidden for an empty list and otherwise shown with the sum.
        if (currentReceiverList.isEmpty()) {
            total_ll.setVisibility(View.GONE);
        } else {
            total_ll.setVisibility(View.VISIBLE);
            updateTotalPower(currentReceiverList);
        }

        btn_add.setOnClickListener(view -> {
            if (CreatingActs.isReadOnly())
                return;

            // A new receiver gets the logged-in user, the task ID and the creation time. It is
            // only added to the in-memory list; nothing is written to the database here.
            CurrentReceiver currentReceiver = new CurrentReceiver();
            {
                currentReceiver.setUser_ID(MyApplication.getUser_2().getUser_ID());
                currentReceiver.setRequisitionTask_ID(CreatingActs.taskItem.getRequisitionTask_ID());
                currentReceiver.setDate_Create(new Date());
            }
            currentReceiverList.add(currentReceiver);
            // The adapter holds this same list, so notifying the last index displays the new row.
            currentReceiversAdapter.notifyItemInserted(currentReceiverList.size() - 1);
            total_ll.setVisibility(View.VISIBLE);
            updateTotalPower(currentReceiverList);

        });


        currentReceiversAdapter.setOnItemClickListener(new CurrentReceiversAdapter.OnItemClickListener() {
            @Override
            public void onSaveButtonClick(int position) {
                if (CreatingActs.isReadOnly())
                    return;

                // Saving only rebuilds the screen via reCreateMainFragment; this handler writes
                // nothing itself.
                reCreateMainFragment();
            }

            @Override
            public void onDeleteButtonClick(int position) {
                if (CreatingActs.isReadOnly())
                    return;

                try {
                    // Rows that were added but never stored have no database record, so the delete
                    // runs only when the ID exists. The local list is left as it is and the screen
                    // is rebuilt. Any exception is shown as a message.
                    if (CurrentReceiversRepository.isExistCurrentReceiver(currentReceiverList.get(position).getCurrentReceiver_ID())) {
                        RepositoryHelper.delete("RequisitionTask_CurrentReceivers",
                                CurrentReceiversColumnNames.CurrentReceiver_ID + "=? ",
                                new String[]{String.valueOf(currentReceiverList.get(position).getCurrentReceiver_ID())});
                    }
                    reCreateMainFragment();
                } catch (Exception e) {
                    showMessage(e.getMessage());
                }
            }

            @Override
            public void onItemClick(int position) {
            }
        });
    }


    @Override
    public void check_Fragment() {
        super.check_Fragment();

        boolean bool_currentReceiverList = true;

        if (currentReceiverList.isEmpty()) {
            bool_currentReceiverList = true;
        } else {
            for (CurrentReceiver cr : currentReceiverList) {
                // The null test comes first so that unboxing a null status cannot throw.
                if (cr.getStatus_ID() == null || cr.getStatus_ID() != 3) {
                    bool_currentReceiverList = false;
                    break;
                }
            }
        }

        boolean bool_Point_PL_Avearge = true;
        if (CreatingActs.taskItem.getPoint_PL_Cnt() == 3) {
            // Example: with A and B filled and C empty, calculateAverage fills I. The fields are
            // then neither all empty nor all filled, so the check fails.
            if ((Point_PL_A.getText().toString().isEmpty() && Point_PL_B.getText().toString().isEmpty() && Point_PL_C.getText().toString().isEmpty() && Point_PL_I.getText().toString().isEmpty())
                    || (!Point_PL_A.getText().toString().isEmpty() && !Point_PL_B.getText().toString().isEmpty() && !Point_PL_C.getText().toString().isEmpty() && !Point_PL_I.getText().toString().isEmpty())) {
                bool_Point_PL_Avearge = true;
                //Пустые строки - уберем в БД
                if (!CreatingActs.isReadOnly()) {
                    if (Point_PL_A.getText().toString().isEmpty())
                        CreatingActs.taskItem.setPoint_PL_A(null);
                    if (Point_PL_B.getText().toString().isEmpty())
                        CreatingActs.taskItem.setPoint_PL_B(null);
                    if (Point_PL_C.getText().toString().isEmpty())
                        CreatingActs.taskItem.setPoint_PL_C(null);
                    if (Point_PL_I.getText().toString().isEmpty())
                        CreatingActs.taskItem.setPoint_PL_I(null);
                }
            } else {
                bool_Point_PL_Avearge = false;
            }
        }

        if (bool_Point_PL_Avearge == true && bool_currentReceiverList == true)
            CreatingActs.nextFragment = true;
        else
            CreatingActs.nextFragment = false;
    }

    @Override
    public void onStart() {
        // Views are bound here rather than in onCreateView, so every start reloads the values from
        // taskItem and the receiver list from the repository.
        super.onStart();

        // Заполнение Коммента к текущему разделу
        Comment_MSG comment_msg = CommentsRepository.getComment(CreatingActs.taskItem.getRequisitionTask_ID(), OperationType.Current_Collector_MeasurementsMSG);
        current_collector_measurements_comment.setText(comment_msg.getComments());

        measured_load_by_phases();
        connected_power_current_collectors();

        // In read-only mode the comment and every measurement input are disabled and made
        // non-focusable.
        if (CreatingActs.isReadOnly()) {
            current_collector_measurements_comment.setEnabled(!CreatingActs.isReadOnly());
            current_collector_measurements_comment.setFocusable(!CreatingActs.isReadOnly());
            Point_PL_A.setEnabled(!CreatingActs.isReadOnly());
            Point_PL_A.setFocusable(!CreatingActs.isReadOnly());
            Point_PL_B.setEnabled(!CreatingActs.isReadOnly());
            Point_PL_B.setFocusable(!CreatingActs.isReadOnly());
            Point_PL_C.setEnabled(!CreatingActs.isReadOnly());
            Point_PL_C.setFocusable(!CreatingActs.isReadOnly());
            Point_PL_I.setEnabled(!CreatingActs.isReadOnly());
            Point_PL_I.setFocusable(!CreatingActs.isReadOnly());
            Point_PL_CosF.setEnabled(!CreatingActs.isReadOnly());
            Point_PL_CosF.setFocusable(!CreatingActs.isReadOnly());
        }
    }

    @Override
    public void onPause() {
        // Nothing is saved in read-only mode. Otherwise the section comment row is updated if one
        // exists for this task and operation type, or inserted if not. The measurements are then
        // written from taskItem.
        super.onPause();


        if (CreatingActs.isReadOnly())
            return;

        // Сохранение Комментария
        if (current_collector_measurements_comment.getText() != null && !current_collector_measurements_comment.getText().equals("")) {
            //If already exists, then overwrite
            if (CommentsRepository.isExistComment(CreatingActs.taskItem.getRequisitionTask_ID(), OperationType.Current_Collector_MeasurementsMSG)) {
                // The update stores the task's user ID, while the insert below stores the
                // logged-in user's ID.
                ContentValues contentValues = new ContentValues();
                {
                    contentValues.put("RequisitionTask_ID", CreatingActs.taskItem.getRequisitionTask_ID());
                    contentValues.put("User_ID", CreatingActs.taskItem.getUser_ID());
                    contentValues.put("Comments", current_collector_measurements_comment.getText().toString());
                    contentValues.put("OperationType_ID", OperationType.Current_Collector_MeasurementsMSG);
                    // Date_Create is set to the current time in ISO 8601 form on every save.
                    contentValues.put("Date_Create", Utilities.ISO_8601_DATE_FORMATTER.format(new java.util.Date()));
                }
                RepositoryHelper.update("RequisitionTask_Comments", contentValues, "RequisitionTask_ID=? and OperationType_ID=? ",
                        new String[]{String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID()), String.valueOf(OperationType.Current_Collector_MeasurementsMSG)});
            } else {
                ContentValues contentValues = new ContentValues();
                {
                    contentValues.put("RequisitionTask_ID", CreatingActs.taskItem.getRequisitionTask_ID());
                    contentValues.put("User_ID", MyApplication.getUser_2().getUser_ID());
                    contentValues.put("Comments", current_collector_measurements_comment.getText().toString());
                    contentValues.put("OperationType_ID", OperationType.Current_Collector_MeasurementsMSG);
                    contentValues.put("Date_Create", Utilities.ISO_8601_DATE_FORMATTER.format(new java.util.Date()));
                }
                RepositoryHelper.insert("RequisitionTask_Comments", contentValues);
            }
        }

        // Сохранение Значений Замера токосъемников
        try {
            ContentValues contentValues = new ContentValues();

            // Three-phase values are written only under the same all-empty-or-all-filled rule as
            // check_Fragment, while other modes are always written. For a partly filled
            // three-phase entry contentValues stays empty and the update below is skipped.
            if (CreatingActs.taskItem.getPoint_PL_Cnt() == 3 &&
                    (Point_PL_A.getText().toString().isEmpty() && Point_PL_B.getText().toString().isEmpty() && Point_PL_C.getText().toString().isEmpty() && Point_PL_I.getText().toString().isEmpty()
                            || !Point_PL_A.getText().toString().isEmpty() && !Point_PL_B.getText().toString().isEmpty() && !Point_PL_C.getText().toString().isEmpty() && !Point_PL_I.getText().toString().isEmpty())) {

                // Values come from taskItem, not from the fields, so they reflect what the
                // watchers and check_Fragment stored.
                contentValues.put("Point_PL_A", CreatingActs.taskItem.getPoint_PL_A());
                contentValues.put("Point_PL_B", CreatingActs.taskItem.getPoint_PL_B());
                contentValues.put("Point_PL_C", CreatingActs.taskItem.getPoint_PL_C());
                contentValues.put("Point_PL_CosF", CreatingActs.taskItem.getPoint_PL_CosF());
                contentValues.put("Point_PL_Cnt", CreatingActs.taskItem.getPoint_PL_Cnt());
                contentValues.put("Point_PL_U", CreatingActs.taskItem.getPoint_PL_U());
                contentValues.put("Point_PL_I", CreatingActs.taskItem.getPoint_PL_I());
            } else if (CreatingActs.taskItem.getPoint_PL_Cnt() != 3) {
                contentValues.put("Point_PL_A", CreatingActs.taskItem.getPoint_PL_A());
                contentValues.put("Point_PL_B", CreatingActs.taskItem.getPoint_PL_B());
                contentValues.put("Point_PL_C", CreatingActs.taskItem.getPoint_PL_C());
                contentValues.put("Point_PL_CosF", CreatingActs.taskItem.getPoint_PL_CosF());
                contentValues.put("Point_PL_Cnt", CreatingActs.taskItem.getPoint_PL_Cnt());
                contentValues.put("Point_PL_U", CreatingActs.taskItem.getPoint_PL_U());
                contentValues.put("Point_PL_I", CreatingActs.taskItem.getPoint_PL_I());
            }

            if (contentValues.size() > 0) {
                // The row is matched by both the work-order ID and the task ID.
                RepositoryHelper.update("RequisitionTasks", contentValues, " WorkOrder_ID = ? and RequisitionTask_ID = ? ",
                        new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});
            }
        } catch (Exception e) {
            // Any failure while writing is rethrown as an unchecked exception rather than ignored.
            throw new RuntimeException(e);
        }

    }
}
