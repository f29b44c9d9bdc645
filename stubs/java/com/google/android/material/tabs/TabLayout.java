// Stand-in for com.google.android.material.tabs.TabLayout: a LinearLayout whose TextView children are its tabs, one selected at a time.
package com.google.android.material.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout {
    private final List<Tab> tabs = new ArrayList<>();
    private Tab selected;
    private OnTabSelectedListener listener;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Each child view from the layout becomes a tab; a click selects it. The first tab starts selected. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            Tab tab = new Tab(i, (TextView) getChildAt(i));
            tabs.add(tab);
            tab.view.setOnClickListener(v -> tab.select());
        }
        if (!tabs.isEmpty()) {
            selected = tabs.get(0);
            selected.view.setSelected(true);
        }
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    public int getSelectedTabPosition() {
        return selected != null ? selected.position : -1;
    }

    /** Replaces the listener set before. */
    @Deprecated
    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public class Tab {
        private final int position;
        private final TextView view;

        Tab(int position, TextView view) {
            this.position = position;
            this.view = view;
        }

        public Tab setText(CharSequence text) {
            view.setText(text);
            return this;
        }

        public int getPosition() {
            return position;
        }

        public void select() {
            if (selected == this) {
                if (listener != null)
                    listener.onTabReselected(this);
                return;
            }
            Tab old = selected;
            if (old != null) {
                old.view.setSelected(false);
                if (listener != null)
                    listener.onTabUnselected(old);
            }
            selected = this;
            view.setSelected(true);
            if (listener != null)
                listener.onTabSelected(this);
        }
    }
}
