/*
 * Lists the current requisition's tasks with status NoOpportunity. onCreateView reads them once
 * from TaskRepository, passes them with the hosting activity to a TaskAdapter, and attaches it to
 * a vertical RecyclerView; only the status filter and the inflated layout differ from the Issued
 * and Made fragments.
 */
package kz.solribex.E_Acts.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.activities.BaseActivity;
import kz.solribex.E_Acts.activities.adapters.TaskAdapter;
import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.db.TaskRepository;
import kz.solribex.E_Acts.entities.StatusFlags;
import kz.solribex.E_Acts.entities.Task;

public class NoOpportunity_Fragment extends BaseFragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_no_opportunity, container, false);

        // Получаем из базы данных список заказов со статусом NoOpportunity
        List<Task> taskList = TaskRepository.getTaskList(MyApplication.getRequisitionItem(), StatusFlags.NoOpportunity);

        // The hosting activity is cast to BaseActivity, so the fragment works only inside that
        // activity type.
        TaskAdapter taskAdapter = new TaskAdapter(taskList, ((BaseActivity) getActivity()));
        // Находим RecyclerView и устанавливаем на него менеджер LayoutManager и адаптер
        RecyclerView order_list = view.findViewById(R.id.order_recyclerView);
        order_list.setLayoutManager(new LinearLayoutManager(getContext()));
        order_list.setAdapter(taskAdapter);

        // The listener body is empty, so tapping a row performs no action in this fragment.
        taskAdapter.setOnItemClickListener(new TaskAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });

        return view;
    }
}
