/*
 * Order screen for the requisition held in MyApplication, with three tabs that each host a
 * fragment: left, no opportunity and made. onCreate restores the fragment and tab last saved in
 * MyApplication; onStart writes each tab's count and the order number and date into the header.
 * Selecting a tab, or resuming with the static reload flag set, replaces the hosted fragment and
 * saves the fragment and position back to MyApplication. A settings popup opens a bulk action
 * dialog over issued tasks or starts SearchActivity in one of two modes.
 */
package kz.solribex.E_Acts.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.Utilities;
import kz.solribex.E_Acts.activities.fragments.Left_Fragment;
import kz.solribex.E_Acts.activities.fragments.Made_Fragment;
import kz.solribex.E_Acts.activities.fragments.NoOpportunity_Fragment;
import kz.solribex.E_Acts.activities.utils.dialog.ActionDialogFragment;
import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.db.TaskRepository;
import kz.solribex.E_Acts.entities.StatusFlags;
import kz.solribex.E_Acts.entities.Task;

public class OrderActivity extends BaseActivity {
    FrameLayout frameLayout;
    /**
     * Shared by the reload path and the tab listener and keeps the last fragment created; if the
     * position matches no case, the previous value is reused.
     */
    Fragment fragment = null;

    ImageView setting_btn;

    TabLayout tabLayout;

    /**
     * Static, so it is read on the next onResume; when true the current tab's fragment is
     * recreated once and the flag reset.
     */
    public static boolean is_need_to_reload = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        frameLayout = findViewById(R.id.framelayout);
        tabLayout = findViewById(R.id.tabLayout);
        setting_btn = findViewById(R.id.setting_btn);

        // The restored fragment comes from MyApplication, so reopening the screen shows the tab
        // last viewed.
        getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, MyApplication.getFragment_inOrderActivity()).addToBackStack(null).commit();
        // The tab listener is attached only in onResume, so selecting here does not trigger a
        // second fragment replace.
        tabLayout.getTabAt(MyApplication.getSelectedTabPosition_inOrderActivity()).select();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tab titles are label, ": " and count, e.g. a left count of 3 shows the left label
        // followed by ": 3"; they are refreshed on every start so counts changed elsewhere show on
        // return.
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab != null)
            tab.setText(getString(R.string.left) + ": " + MyApplication.getRequisitionItem().getLeft().toString());

        tab = tabLayout.getTabAt(1);
        if (tab != null)
            tab.setText(getString(R.string.noOpportunity) + ": " + MyApplication.getRequisitionItem().getNoOpportunity().toString());

        tab = tabLayout.getTabAt(2);
        if (tab != null)
            tab.setText(getString(R.string.made) + ": " + MyApplication.getRequisitionItem().getMade().toString());

        TextView workOrderNum = findViewById(R.id.workOrderNum);
        TextView workOrderDate = findViewById(R.id.workOrderDate);

        // The number is appended with a leading space only when present; a missing date leaves
        // just the "from" label and a trailing space.
        workOrderNum.setText(getString(R.string.order) + (MyApplication.getRequisitionItem().getWorkOrder_Num() != null ? " " + MyApplication.getRequisitionItem().getWorkOrder_Num() : ""));
        workOrderDate.setText(getString(R.string.from) + " " + (MyApplication.getRequisitionItem().getWorkOrder_Date() != null ? Utilities.DD_MM_YYYY_DATE_FORMATTER.format(MyApplication.getRequisitionItem().getWorkOrder_Date()) : ""));
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (is_need_to_reload) {
            // Maps positions 0, 1 and 2 to the left, no-opportunity and made fragments, the same
            // mapping as the tab listener below.
            switch (tabLayout.getSelectedTabPosition()) {
                case 0: {
                    fragment = new Left_Fragment();
                    break;
                }
                case 1: {
                    fragment = new NoOpportunity_Fragment();
                    break;
                }
                case 2: {
                    fragment = new Made_Fragment();
                    break;
                }
            }

            if (fragment != null) {
                // Saving the fragment and position lets onCreate restore this tab later.
                MyApplication.setFragment_setSelectedTabPosition_inOrderActivity(fragment, tabLayout.getSelectedTabPosition());

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.framelayout, fragment)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .commit();
            }
            is_need_to_reload = false;
        }

        // Listeners are set in onResume, so each resume replaces the previous listener objects.
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setting_btn.setOnClickListener(v -> {
            PopupMenu popup = new PopupMenu(v.getContext(), v);
            popup.getMenuInflater()
                    .inflate(R.menu.menu_order, popup.getMenu());

            // The bulk action is offered only when more than one item is left; with exactly one it
            // is hidden.
            if (MyApplication.getRequisitionItem().getLeft() > 1)
                popup.getMenu().findItem(R.id.activity_order_make_all_no_opportunity_menu).setVisible(true);
            else
                popup.getMenu().findItem(R.id.activity_order_make_all_no_opportunity_menu).setVisible(false);

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    int itemId = item.getItemId();

                    if (itemId == R.id.activity_order_make_all_no_opportunity_menu) {
                        // Only tasks with status Issued for the current requisition are passed to
                        // the dialog.
                        List<Task> taskList = TaskRepository.getTaskList(MyApplication.getRequisitionItem(), StatusFlags.Issued);
                        ActionDialogFragment diagFragment = new ActionDialogFragment(taskList, null);
                        // The popup was anchored in this activity, so its context is cast to
                        // AppCompatActivity to reach the fragment manager.
                        diagFragment.show(((AppCompatActivity) v.getContext()).getSupportFragmentManager(), "dialog");
                    }

                    if (itemId == R.id.search_deal_num_menu) {
                        Intent intent = new Intent(OrderActivity.this, SearchActivity.class);
                        // SearchActivity receives the "Search" extra as 1 or 2 depending on which
                        // of the two menu items was chosen.
                        intent.putExtra("Search", 1);
                        startActivity(intent);
                    }


                    if (itemId == R.id.search_serial_num_menu) {
                        Intent intent = new Intent(OrderActivity.this, SearchActivity.class);
                        intent.putExtra("Search", 2);
                        startActivity(intent);

                    }

                    // Returns false for every item, including handled ones.
                    return false;
                }
            });
            popup.show();
        });

        // Reselecting the current tab does nothing; only a change of tab replaces the fragment.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                switch (tab.getPosition()) {
                    case 0: {
                        fragment = new Left_Fragment();
                        break;
                    }
                    case 1: {
                        fragment = new NoOpportunity_Fragment();
                        break;
                    }
                    case 2: {
                        fragment = new Made_Fragment();
                        break;
                    }
                }

                if (fragment != null) {
                    MyApplication.setFragment_setSelectedTabPosition_inOrderActivity(fragment, tab.getPosition());

                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.framelayout, fragment)
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                            .commit();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }


    @Override
    public void onBackPressed() {
        // finish is called before the superclass, so the activity closes even though the first
        // fragment was added to the back stack.
        finish();
        super.onBackPressed();
    }


}
