/*
 * Wires ConversationSearchActivity's view fields and navigation click to views found under a given
 * root, and undoes that in unbind. The constructor runs on the UI thread once the layout exists.
 * unbind may succeed only once.
 */
package com.torrenix.doctor2.module.work.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class ConversationSearchActivity_ViewBinding implements Unbinder {
    private ConversationSearchActivity target;

    private View navigationView;

    @UiThread
    public ConversationSearchActivity_ViewBinding(ConversationSearchActivity target, View source) {
        this.target = target;

        View view;
        // 搜索框
        target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", EditText.class);
        target.cleanView = Utils.findRequiredViewAsType(source, R.id.cleanView, "field 'cleanView'", ImageView.class);

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);

        view = Utils.findRequiredView(source, R.id.ivNavigation, "method 'onViewClick'");
        // The view is kept so that unbind can remove the listener, which holds the target through
        // its anonymous class.
        navigationView = view;
        // The debouncing listener ignores further clicks until a posted reset runs on the main
        // thread, so a quick double tap calls onViewClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ConversationSearchActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first means a second unbind fails the null check above and throws.
        this.target = null;

        // 搜索框
        target.searchView = null;
        target.cleanView = null;
        target.refreshLayout = null;
        target.recyclerView = null;

        navigationView.setOnClickListener(null);
        navigationView = null;
    }
}
