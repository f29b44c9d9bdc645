/*
 * Searches tasks of the current requisition by typed text. The search mode comes from the "Search"
 * extra: 1 sets the deal-number title, 2 the serial-number title. The mode is passed straight to
 * TaskRepository.getTaskList together with MyApplication's current requisition item. Results
 * replace the list's adapter on each search.
 */
package kz.solribex.E_Acts.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.activities.adapters.TaskAdapter;
import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.db.TaskRepository;
import kz.solribex.E_Acts.entities.Task;

public class SearchActivity extends BaseActivity {
    RecyclerView order_recyclerView;
    EditText search_editT;
    ImageButton search_btn;
    /**
     * Stays 0 when the Intent has no extras; the title is then left unchanged, and 0 is still
     * passed to the repository query.
     */
    int Search;
    TextView title_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_search);

        Intent in = getIntent();
        Bundle b = in.getExtras();
        if (b != null) {
            Search = b.getInt("Search");
        }

        order_recyclerView = findViewById(R.id.order_recyclerView);
        search_editT = findViewById(R.id.search_editT);
        search_btn = findViewById(R.id.search_btn);
        title_search = findViewById(R.id.title_search);

        if(Search ==1){
            title_search.setText(getString(R.string.search_deal_num));
        }
        if(Search ==2){
            title_search.setText(getString(R.string.search_serial_num));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        search_btn.setOnClickListener(v->{
            List<Task> taskList = new ArrayList<>();
            // An empty query does nothing, so the results of the previous search stay on screen.
            if(!search_editT.getText().toString().isEmpty()) {

                taskList = TaskRepository.getTaskList(MyApplication.getRequisitionItem(), null, Search,
                        search_editT.getText().toString());
                // A fresh adapter and layout manager are set on every search instead of updating
                // the existing list.
                TaskAdapter adapter = new TaskAdapter(taskList,this);
                order_recyclerView.setLayoutManager(new LinearLayoutManager(this));
                order_recyclerView.setAdapter(adapter);
            }

        });

    }
}
