/*
 * Lets the user edit the hours and weekdays for the current task and manage the list of employees
 * attached to its work order. setfindViewById_title binds views and fills them from the static
 * CreatingActs.taskItem. onCreateView wires name autocomplete and two add buttons: one for a
 * registered employee found by name, one for an outsider given a new negative ID. onResume sets
 * the panel toggles, focus behaviour and range filters, and onPause writes the hours and days back
 * to the RequisitionTasks table. Every handler first checks CreatingActs.isReadOnly(), so a
 * read-only act shows data but accepts no changes.
 */
package kz.solribex.E_Acts.activities.fragments;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.activities.BaseActivity;
import kz.solribex.E_Acts.activities.CreatingActs;
import kz.solribex.E_Acts.activities.adapters.EmployeeAdapter;
import kz.solribex.E_Acts.activities.utils.RangeInputFilter;
import kz.solribex.E_Acts.async.core.EmployeeReloadTask;
import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.db.EmployeeRepository;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.Employee;

public class DetailsAct_Fragment extends BaseFragment {
    EditText editTextHours;
    EditText editTextDays;
    AutoCompleteTextView editText_employee_EPO;
    ImageView add_button_employee_EPO;
    ImageView add_button_an_outsider;
    EditText editText_an_outsider;
    TextView foreman;

    /**
     * Loaded once in onCreateView and shared with employeeAdapter; both add handlers append to
     * this same list and then call notifyDataSetChanged, so the list and the adapter must stay the
     * same instance.
     */
    private RecyclerView employeeRecyclerView;
    private List<Employee> employeeList;
    private EmployeeAdapter employeeAdapter;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setfindViewById_title must run after inflation because it reads child views from this
        // view and uses them at once.
        view = inflater.inflate(R.layout.fragment_details_act, container, false);
        setfindViewById_title();

        // The suggestion adapter starts empty and is refilled on each keystroke by the watcher
        // below.
        ArrayAdapter<String> editText_employee_EPOAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, new ArrayList<>());
        editText_employee_EPO.setAdapter(editText_employee_EPOAdapter);
        editText_employee_EPO.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // In read-only mode no lookup runs, so the dropdown keeps whatever suggestions it
                // already had.
                if(CreatingActs.isReadOnly())
                    return;
                // Queries names matching the current text, then replaces the adapter contents
                // wholesale so stale suggestions from earlier input do not remain.
                List<String> User_Employee = EmployeeRepository.getListEmployeeNames(charSequence.toString());
                editText_employee_EPOAdapter.clear();
                editText_employee_EPOAdapter.addAll(User_Employee);
                editText_employee_EPOAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The list covers only the current work order and the current task's RequisitionTask_ID,
        // both read from shared application and activity state, so those must already be set when
        // this fragment is created.
        employeeList = EmployeeRepository.getListEmployeesWorkOrder_ID(MyApplication.getRequisitionItem().getWorkOrderId(), CreatingActs.taskItem.getRequisitionTask_ID());
        employeeAdapter = new EmployeeAdapter(employeeList, false, null);
        employeeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        employeeRecyclerView.setAdapter(employeeAdapter);

        add_button_employee_EPO.setOnClickListener(view -> {
            if(CreatingActs.isReadOnly())
                return;

            String strTitle = editText_employee_EPO.getText().toString().trim();
            // Blank or whitespace-only input is silently ignored; no message is shown.
            if (!strTitle.isEmpty()) {
                // Проверяем, нет ли уже выбранного сотрудника в списке
                boolean employeeExists = false;

                // Duplicate check against employees already on the list ignores case, so "Ivanov"
                // and "ivanov" count as the same person.
                for (Employee employee : employeeList) {
                    if (employee.getSubject_Name().equalsIgnoreCase(strTitle)) {
                        employeeExists = true;
                        break;
                    }
                }
                // Проверяем, не совпадает ли введённое имя с текущим пользователем
                if (MyApplication.getUser_2().getSubject_Name().equals(strTitle)) {
                    employeeExists = true;
                }

                if(employeeExists) {
                    showMessage(strTitle + " " + getString(R.string.element_exists));
                    return;
                }else {
                    // The typed name is looked up in the repository; it is accepted only if the
                    // result has a non-null name equal to the input ignoring case, otherwise the
                    // no_employee_EPO message is shown and nothing is saved.
                    Employee employee = EmployeeRepository.getEmployeesSubject_Name(strTitle);
                    if (employee.getSubject_Name() != null && employee.getSubject_Name().equalsIgnoreCase(strTitle)) {
                        employee.setStatus_ID(1);
                        EmployeeRepository.addWOEmployees(employee);
                        showMessage(strTitle + " " + getString(R.string.added)); // После сохранения показываем всплывающее сообщение и очищаем поле ввода
                        // this.view is the fragment root; the lambda parameter named view is the
                        // clicked button. The input panel made visible in onResume is hidden again
                        // here.
                        this.view.findViewById(R.id.constraintLayout_employee_EPO).setVisibility(View.GONE);
                        editText_employee_EPO.setText("");
                        employeeList.add(employee);
                        employeeAdapter.notifyDataSetChanged();
                        // After the local insert, a reload task is started for the hosting
                        // activity; the outsider handler below does not start one.
                        EmployeeReloadTask reloadTask = new EmployeeReloadTask((BaseActivity) getActivity());
                        reloadTask.execute();
                        // The window token comes from the clicked button, which belongs to the
                        // same window as the input field, so the keyboard closes.
                        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    } else {
                        showMessage(getString(R.string.no_employee_EPO));
                    }
                }
            }

        });

        // Обработчик нажатия на кнопку добавления стороннего сотрудника
        add_button_an_outsider.setOnClickListener(view -> {
            if(CreatingActs.isReadOnly())
                return;

            // Получаем текст из editText_an_outsider и добавляем его в список сторонних сотрудников
            String strTitle = editText_an_outsider.getText().toString().trim();
            if (!strTitle.isEmpty()) {
                // Outsiders are not looked up in the repository; a new Employee is built from the
                // typed text alone, so any non-empty name is accepted, including repeats.
                Employee employee = new Employee();
                employee.setSubject_Name( strTitle );
                employee.setRequisitionTask_ID(CreatingActs.taskItem.getRequisitionTask_ID());
                // An aggregate MIN without GROUP BY yields one row, so the loop body runs once.
                // Example: minimum 5 is raised to 0 and becomes -1; minimum -3 becomes -4.
                // Outsider IDs thus stay negative and each new one falls below the lowest ID
                // already stored.
                String sql = "SELECT min(Subject_ID) AS Subject_ID FROM Subjects"; //Ищем первый свободный идентификатор ниже 0
                Cursor cursor = RepositoryHelper.executeCursor(sql, null);
                if ((cursor != null) && cursor.moveToFirst()) {
                    do {
                        // The same derived value is used for both Subject_ID and Employee_ID.
                        int Subject_ID = cursor.getInt(cursor.getColumnIndex("Subject_ID"));
                        if(Subject_ID > 0)
                            Subject_ID = 0;
                        Subject_ID = Subject_ID - 1;
                        employee.setSubject_ID(Subject_ID);

                        //Employee_ID получает то же значение, что и Subject_ID
                        employee.setEmployee_ID(Subject_ID);
                    } while (cursor.moveToNext());
                }
                // The cursor is closed whether or not a row was read.
                if(cursor!=null) {
                    cursor.close();
                }

                // Status_ID 1 and the current work order are set the same way as in the
                // registered-employee path before saving.
                employee.setStatus_ID(1);
                employee.setWorkOrder_ID(MyApplication.getRequisitionItem().getWorkOrderId());
                EmployeeRepository.addWOEmployees(employee);
                showMessage(strTitle + " " + getString(R.string.added)); // После сохранения показываем всплывающее сообщение и очищаем поле ввода
                this.view.findViewById(R.id.constraintLayout_an_outsider).setVisibility(View.GONE);
                editText_an_outsider.setText("");
                employeeList.add(employee);
                employeeAdapter.notifyDataSetChanged();
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

        });

        return view;
    }

    /**
     * Binds every view field and fills them from CreatingActs.taskItem; called from onCreateView
     * before any field is used.
     */
    private void setfindViewById_title(){
        editText_employee_EPO = view.findViewById(R.id.editText_employee_EPO);
        foreman = view.findViewById(R.id.foreman);
        employeeRecyclerView = view.findViewById(R.id.employee_list);
        add_button_employee_EPO = view.findViewById(R.id.add_button_employee_EPO);
        add_button_an_outsider = view.findViewById(R.id.add_button_an_outsider);
        editTextHours = view.findViewById(R.id.editTextHours);
        editTextDays = view.findViewById(R.id.editTextDays);
        editText_an_outsider = view.findViewById(R.id.editText_an_outsider);

        // The foreman line always shows the logged-in user's name, which is why that name is
        // refused as an added employee.
        foreman.setText(MyApplication.getUser_2().getSubject_Name());

        // A null stored value falls back to 7 days; hours below fall back to 24. These defaults
        // match the focus-loss and onPause fallbacks.
        if(CreatingActs.taskItem.getPoint_WeekDays() != null)
            editTextDays.setText(String.valueOf(CreatingActs.taskItem.getPoint_WeekDays()));
        else
            editTextDays.setText("7");

        if(CreatingActs.taskItem.getPoint_Hours_Count() != null)
            editTextHours.setText(String.valueOf(CreatingActs.taskItem.getPoint_Hours_Count()));
        else
            editTextHours.setText("24");

        // Both enabled and focusable are turned off in read-only mode, so the fields can neither
        // be typed into nor trigger the focus listeners set in onResume.
        editText_employee_EPO.setEnabled(!CreatingActs.isReadOnly());
        editText_employee_EPO.setFocusable(!CreatingActs.isReadOnly());

        editText_an_outsider.setEnabled(!CreatingActs.isReadOnly());
        editText_an_outsider.setFocusable(!CreatingActs.isReadOnly());

        editTextDays.setEnabled(!CreatingActs.isReadOnly());
        editTextDays.setFocusable(!CreatingActs.isReadOnly());

        editTextHours.setEnabled(!CreatingActs.isReadOnly());
        editTextHours.setFocusable(!CreatingActs.isReadOnly());
    }

    /**
     * Registers the panel toggles, focus handlers and input filters each time the fragment
     * resumes, so they replace rather than add to earlier registrations on the same views.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Tapping this row reveals the hidden registered-employee panel, focuses its field and
        // asks for the soft keyboard; the add handler hides the panel again after a successful
        // add.
        view.findViewById(R.id.employee_EPO).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(CreatingActs.isReadOnly())
                    return;
                // Установка видимости и фокуса для ConstraintLayout с id employee_EPO
                view.findViewById(R.id.constraintLayout_employee_EPO).setVisibility(View.VISIBLE);
                editText_employee_EPO.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText_employee_EPO, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // Same reveal-and-focus behaviour for the outsider input panel.
        view.findViewById(R.id.an_outsider).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(CreatingActs.isReadOnly())
                    return;
                // Установка видимости и фокуса для ConstraintLayout с id an_outsider
                view.findViewById(R.id.constraintLayout_an_outsider).setVisibility(View.VISIBLE);
                editText_an_outsider.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText_an_outsider, InputMethodManager.SHOW_IMPLICIT);
            }
        });


        editTextHours.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(CreatingActs.isReadOnly())
                    return;
                // Gaining focus clears the field so a new value can be typed without deleting the
                // old one; the focus request and keyboard call are posted so they run after the
                // current focus change completes.
                if (hasFocus) {
                    // Поле получило фокус, очищаем содержимое
                    editTextHours.setText("");
                    editTextHours.post(() -> {
                        editTextHours.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editTextHours, InputMethodManager.SHOW_IMPLICIT);
                    });

                } else {
                    // Проверяем, пустое ли поле
                    if (editTextHours.getText().toString().isEmpty()) {
                        editTextHours.setText("24");
                    }
                }
            }
        });

        editTextDays.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(CreatingActs.isReadOnly())
                    return;
                if (hasFocus) {
                    // Поле получило фокус, очищаем содержимое
                    editTextDays.setText("");
                    editTextDays.post(() -> {
                        editTextDays.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editTextDays, InputMethodManager.SHOW_IMPLICIT);
                    });

                } else {
                    // Проверяем, пустое ли поле
                    if (editTextDays.getText().toString().isEmpty()) {
                        editTextDays.setText("7");
                    }
                }
            }
        });

        // Интервал часов (диапазон от 1 до 24)
        int minHour = 1; // Минимальное значение
        int maxHour = 24; // Максимальное значение

        // Интервал дней недели (диапазон от 1 до 7)
        int minDay = 1;  // Минимальное значение
        int maxDay = 7;  // Максимальное значение

        // Создание экземпляра RangeInputFilter для часов
        RangeInputFilter rangeHourFilter = new RangeInputFilter(minHour, maxHour);
        // Установка фильтра для ввода часов
        editTextHours.setFilters(new InputFilter[] { rangeHourFilter });

        // Создание экземпляра RangeInputFilter для дней
        RangeInputFilter rangeDayFilter = new RangeInputFilter(minDay, maxDay);
        // Установка фильтра для ввода дней
        editTextDays.setFilters(new InputFilter[] { rangeDayFilter });
    }

    @Override
    public void onPause() {
        super.onPause();
        // In read-only mode nothing is written back, so stored values stay unchanged.
        if(CreatingActs.isReadOnly())
            return;
        ContentValues values = new ContentValues();

        // An empty field falls back to 24 hours or 7 days; otherwise the text is parsed. For
        // example "8" stores 8 in taskItem and then in the database row.
        if(editTextHours.getText().length() > 0)
            CreatingActs.taskItem.setPoint_Hours_Count( Integer.parseInt(  editTextHours.getText().toString() ));
        else
            CreatingActs.taskItem.setPoint_Hours_Count(24);

        if(editTextDays.getText().length() > 0)
            CreatingActs.taskItem.setPoint_WeekDays( Integer.parseInt(  editTextDays.getText().toString() ));
        else
            CreatingActs.taskItem.setPoint_WeekDays(7);

        values.put("Point_WeekDays", CreatingActs.taskItem.getPoint_WeekDays());
        values.put("Point_Hours_Count", CreatingActs.taskItem.getPoint_Hours_Count());

        // The update targets the single task row matching both the work order and the task ID,
        // taken from taskItem rather than from the application's requisition item.
        String  strFilter = " WorkOrder_ID = ? and RequisitionTask_ID = ? ";
        String [] args = new String[] { String.valueOf( CreatingActs.taskItem.getWorkOrder_ID() ), String.valueOf( CreatingActs.taskItem.getRequisitionTask_ID() ) };
        RepositoryHelper.update("RequisitionTasks", values, strFilter, args);
    }
}
