/*
 * Lists requisitions and links them to the other screens. Tapping a row stores that row's work
 * order id in MyApplication and opens OrderActivity. The upload icon starts a SendDataTask for
 * that work order, unless an upload is already running. A settings popup either sends the SQLite
 * data through FTP_Send_SQLITE or opens SettingActivity for a result. Any returned result
 * recreates this screen, which re-reads the language and reloads the list.
 */
package kz.solribex.E_Acts.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.Settings;
import kz.solribex.E_Acts.activities.adapters.RequisitionAdapter;
import kz.solribex.E_Acts.activities.fragments.Left_Fragment;
import kz.solribex.E_Acts.async.FTP_Send_SQLITE;
import kz.solribex.E_Acts.async.SendDataTask;
import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.db.RequisitionRepository;
import kz.solribex.E_Acts.entities.RequisitionItem;

public class RequisitionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requisition);
    }

    @Override
    protected void onStart() {
        super.onStart();

        TextView title = findViewById(R.id.activity_requisition_title);
        // "ru" is the default when no language is saved, and any value other than "kk" gets the
        // default title.
        String language = MyApplication.settings.getString("language","ru");
        if (language.equals("kk")){
            title.setText(Settings.PROJECT_TITLE_KAZ);
        } else {
            title.setText(Settings.PROJECT_TITLE);
        }



        // Built in onStart rather than onCreate, so the list is re-read from the repository each
        // time the screen becomes visible again, for example after returning from OrderActivity.
        List<RequisitionItem> requisitionItems = RequisitionRepository.getRequisitionList();
        RequisitionAdapter adapter = new RequisitionAdapter(requisitionItems);
        RecyclerView recyclerView = findViewById(R.id.requisition_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new RequisitionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The Intent carries no extras. The selected work order and the fragment with tab
                // position 0 are handed over through static state in MyApplication, set before
                // startActivity.
                MyApplication.setRequisitionItemWorkOrderId(requisitionItems.get(position).getWorkOrderId());
                MyApplication.setFragment_setSelectedTabPosition_inOrderActivity(new Left_Fragment(), 0);
                Intent intent = new Intent(RequisitionActivity.this, OrderActivity.class);
                startActivity(intent);
            }
        });

        adapter.setOnUploadClickListener(new RequisitionAdapter.OnUploadClickListener() {

            @Override
            public void onItemClick(int position) {
                if(!SendDataTask.is_in_work) { //если не запущена выгрузка в другом месте
                    // When the work order has no tasks to upload, the tap does nothing and no
                    // message is shown.
                    if(RequisitionRepository.isExistsTasksForUpload(requisitionItems.get(position).getWorkOrderId())) {
                        new SendDataTask(RequisitionActivity.this,
                                requisitionItems.get(position).getWorkOrderId(),
                                null).execute();
                    }
                } else {
                    // Reached only when SendDataTask's static flag reports an upload in progress,
                    // so only one upload runs at a time.
                    showMessage(getString(R.string.process_has_not_been_completed));
                }
            }
        });

        ImageView settingBtn = findViewById(R.id.setting_btn);
        settingBtn.setOnClickListener(v -> {
            PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
            MenuInflater inflater = popupMenu.getMenuInflater();
            inflater.inflate(R.menu.setting_menu_main,popupMenu.getMenu());

            //Listener on menu item clicked
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    int itemId = item.getItemId();
                    // Two independent checks on the clicked menu id; only one of them can match a
                    // given item.
                    if (itemId == R.id.send_SQLite_menu) {
                        FTP_Send_SQLITE sendSQLITETask = new FTP_Send_SQLITE(RequisitionActivity.this);
                        sendSQLITETask.execute();
                    }
                    if (itemId == R.id.setting_menu) {
                        Intent intent = new Intent(RequisitionActivity.this, SettingActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_UPDATE);
                    }
                    return false;
                }
            });
            popupMenu.show();
        });
    }

    /**
     * Identifies the SettingActivity launch when its result arrives in onActivityResult.
     */
    private static final int REQUEST_CODE_UPDATE = 1001;

    /**
     * Every returned result ends in recreate(), whether or not the request code and RESULT_OK
     * match, so changes made in SettingActivity such as language or dark mode take effect here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_UPDATE && resultCode == RESULT_OK) {
            recreate();
        }
        recreate();
    }
}
