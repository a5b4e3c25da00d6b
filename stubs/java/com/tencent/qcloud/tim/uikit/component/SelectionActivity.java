// Stand-in for TUIKit: edits a text ("init_content", "limit") or picks one of "list"; the result goes to the listener.
package com.tencent.qcloud.tim.uikit.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class SelectionActivity extends Activity {
    private static OnResultReturnListener listener;

    public interface OnResultReturnListener {
        void onReturn(Object res);
    }

    public static void startTextSelection(Context context, Bundle bundle, OnResultReturnListener l) {
        start(context, bundle, l);
    }

    public static void startListSelection(Context context, Bundle bundle, OnResultReturnListener l) {
        start(context, bundle, l);
    }

    private static void start(Context context, Bundle bundle, OnResultReturnListener l) {
        listener = l;
        context.startActivity(new Intent(context, SelectionActivity.class).putExtras(bundle));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(extras.getString("title"));
        root.addView(title);
        ArrayList<String> list = extras.getStringArrayList("list");
        if (list != null) {
            ListView listView = new ListView(this);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, list));
            listView.setItemChecked(extras.getInt("default_select_item_index"), true);
            listView.setOnItemClickListener((parent, view, position, id) -> finishWith(position));
            root.addView(listView);
        } else {
            EditText input = new EditText(this);
            input.setText(extras.getString("init_content"));
            int limit = extras.getInt("limit");
            if (limit > 0) {
                input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});
            }
            Button ok = new Button(this);
            ok.setText("确定");
            ok.setOnClickListener(v -> finishWith(input.getText().toString()));
            root.addView(input);
            root.addView(ok);
        }
        setContentView(root);
    }

    private void finishWith(Object result) {
        if (listener != null) {
            listener.onReturn(result);
            listener = null;
        }
        finish();
    }
}
