/*
 * Opens the act editor from the task list and checks the header texts, the first step, and the
 * work that opening an act starts. The first test stores a pending crew signature beforehand. It
 * then checks that opening the act sends this signature to the server and reloads the crew. The
 * second test opens a task from the second tab, goes back, and checks the refreshed tab counts and
 * rows.
 */
package kz.solribex.E_Acts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import kz.solribex.E_Acts.AppFlow;
import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.db.EmployeeRepository;
import kz.solribex.E_Acts.entities.Employee;
import kz.solribex.E_Acts.host.Host;
import kz.solribex.E_Acts.host.Servers;

/** Opening an act from the task list. */
public class CreatingActsTest extends AppFlow {

    @Test
    public void opensWithHeaderFirstStepAndUploadsPendingCrewSignatures() {
        Activity order = openWorkOrder();
        // A crew member signed earlier; the upload is pending (as SignatureActivity saves it).
        Employee signed = EmployeeRepository.getEmployeeByEmployee_ID(511);
        // The bitmap is filled with one colour so that a single pixel read after the reload shows
        // that the same image survived.
        Bitmap signature = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        signature.eraseColor(Color.BLUE);
        signed.setSignature(signature);
        // The status value 1 marks the upload as pending. After the reload the employee has -1
        // instead.
        signed.setStatus_ID(1);
        EmployeeRepository.updateEmployees(signed);

        // openAct waits until the crew reload has recreated the list, so the upload and the reload
        // are both done when the assertions run.
        Activity act = openAct(order, 0);
        assertEquals("Наряд НР-0001", text(act, R.id.workOrderNum));
        assertEquals("от 14.05.2024", text(act, R.id.workOrderDate));
        assertEquals("Заявка (З-90001)", text(act, R.id.task_num).trim());
        assertEquals("от 13.05.2024", text(act, R.id.task_Date).trim());
        assertEquals("Код 90001", text(act, R.id.requisitiontaskId).trim());
        // The act date is the day it is opened, so the expected text is built from today's date
        // rather than a fixed one.
        assertEquals("от " + new SimpleDateFormat("dd.MM.yyyy").format(new Date()), text(act, R.id.workOrder_Date).trim());
        assertEquals("Д-100200 ТОО «Береке Агро»", text(act, R.id.deal_num_subject_name));
        assertEquals("Производственный цех", text(act, R.id.pointName).trim());
        assertEquals("Алматинская область, Илийский район, пос. Отеген батыра, ул. Абая д. 12", text(act, R.id.ca_address_name));
        assertEquals("Контрольная проверка", text(act, R.id.taskTypeCode));
        // The first step: title bar 1 over the act details.
        assertTrue(((RadioButton) act.findViewById(R.id.radioButton1)).isChecked());
        assertNotNull(act.findViewById(R.id.details_act));
        assertEquals("Иванов Иван Иванович", text(act, R.id.foreman));

        // The pending signature went up, then the crew was reloaded from the server.
        List<Servers.Received> received = Servers.received();
        // Only employee 511 had a pending signature, so exactly one request reaches the server.
        // Employee 512 keeps no signature.
        assertEquals(1, received.size());
        assertEquals("CollectedBlobFile", received.get(0).endpoint);
        assertEquals(Integer.valueOf(1002), received.get(0).causeId);
        // The request's taskId carries the employee's id, 511, not a task id.
        assertEquals(Integer.valueOf(511), received.get(0).taskId);
        Employee reloaded = EmployeeRepository.getEmployeeByEmployee_ID(511);
        assertEquals(Integer.valueOf(-1), reloaded.getStatus_ID());
        assertEquals(Color.BLUE, reloaded.getSignature().getPixel(5, 5));
        assertNull(EmployeeRepository.getEmployeeByEmployee_ID(512).getSignature());

        // Back from title bar 2 to bar 1.
        click(act, R.id.radioButton2);
        assertNull(act.findViewById(R.id.details_act));
        click(act, R.id.radioButton1);
        assertNotNull(act.findViewById(R.id.details_act));
    }

    @Test
    public void reopeningANoOpportunityTaskIssuesItAndBackShowsTheRefreshedList() {
        Activity order = openWorkOrder();
        click(tab(order, 1).view);
        Activity act = openAct(order, 0);
        assertEquals("Л/с 100200302 Омарова Айгуль Сериковна", text(act, R.id.deal_num_subject_name));
        // The comments button stays hidden because this task has no comments.
        assertEquals(View.GONE, act.findViewById(R.id.comments).getVisibility());

        click(act, R.id.back_btn);
        assertTrue(act.isFinishing());
        Activity list = Host.close(act);
        // Going back turns the reopened task into one that is left, so the first tab counts it and
        // the second tab's count drops to 0.
        assertEquals("Осталось: 3", tab(list, 0).getText().toString());
        assertEquals("Нет возможности: 0", tab(list, 1).getText().toString());
        // The list still shows the second tab, which is now empty. Only switching to the first tab
        // shows its three rows.
        assertEquals(0, ((ViewGroup) list.findViewById(R.id.order_recyclerView)).getChildCount());
        click(tab(list, 0).view);
        assertEquals(3, ((ViewGroup) list.findViewById(R.id.order_recyclerView)).getChildCount());
    }
}
