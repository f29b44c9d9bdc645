/*
 * Checks the act's details step. It covers the foreman from the server, a crew member added from
 * name suggestions, an outsider added by typed name, and the deletion of a crew member. Hours and
 * days typed on this step must be stored when another step opens.
 */
package kz.solribex.E_Acts.activities.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import org.junit.Test;

import kz.solribex.E_Acts.AppFlow;
import kz.solribex.E_Acts.R;

/** The act's crew and working time. */
public class DetailsAct_FragmentTest extends AppFlow {

    @Test
    public void crewIsEditedAndWorkingTimeKept() {
        Activity act = openAct(openWorkOrder(), 0);
        assertEquals("Иванов Иван Иванович", text(act, R.id.foreman));

        // An employee picked by name from the suggestions.
        click(act, R.id.employee_EPO);
        assertEquals(View.VISIBLE, act.findViewById(R.id.constraintLayout_employee_EPO).getVisibility());
        AutoCompleteTextView name = act.findViewById(R.id.editText_employee_EPO);
        name.setText("петр");
        // A lowercase fragment lists the matching employee first, so the suggestions ignore case.
        assertEquals("Петров Пётр Петрович", name.getAdapter().getItem(0));
        name.setText((String) name.getAdapter().getItem(0));
        click(act, R.id.add_button_employee_EPO);
        assertEquals("Петров Пётр Петрович добавлен", awaitToast());
        // The chosen employee, ID 502, is stored for work order 7001.
        assertEquals("1", dbValue("select count(*) from WorkOrderEmployees where WorkOrder_ID = 7001 and Employee_ID = 502"));
        act = recreated(act);                             // the crew is reloaded from the server

        // An outsider by name.
        click(act, R.id.an_outsider);
        type(act, R.id.editText_an_outsider, "Смирнов Алексей");
        click(act, R.id.add_button_an_outsider);
        // The outsider is stored as a subject with ID -1 linked to the task. The name is passed as
        // a bound query parameter.
        assertEquals("-1", dbValue("select s.Subject_ID from Subjects s join WorkOrderEmployees w on w.Employee_ID = s.Subject_ID"
                + " where s.Subject_Name = ? and w.RequisitionTask_ID = 90001", "Смирнов Алексей"));

        ViewGroup crew = act.findViewById(R.id.employee_list);
        // After the outsider is added the crew has four rows, and deleting the first one removes
        // employee 511 from the work order.
        assertEquals(4, crew.getChildCount());
        click(crew.getChildAt(0).findViewById(R.id.delete_button));
        assertEquals(3, settled(act, R.id.employee_list).getChildCount());
        assertEquals("0", dbValue("select count(*) from WorkOrderEmployees where WorkOrder_ID = 7001 and Employee_ID = 511"));

        // Hours and days: the server's are shown, and those typed are kept when the step is left.
        assertEquals("10", text(act, R.id.editTextHours));
        assertEquals("6", text(act, R.id.editTextDays));
        type(act, R.id.editTextHours, "8");
        type(act, R.id.editTextDays, "5");
        // Opening another step saves the typed hours and days into the task row.
        click(act, R.id.on_off);
        assertEquals("8", dbValue("select Point_Hours_Count from RequisitionTasks where RequisitionTask_ID = 90001"));
        assertEquals("5", dbValue("select Point_WeekDays from RequisitionTasks where RequisitionTask_ID = 90001"));
    }
}
