// Stand-in for TUIKit: list adapter showing pop menu items (icon and name).
package com.tencent.qcloud.tim.uikit.component.action;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class PopMenuAdapter extends BaseAdapter {
    private List<PopMenuAction> dataSource = new ArrayList<>();

    public void setDataSource(List<PopMenuAction> dataSource) {
        this.dataSource = dataSource;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public Object getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        PopMenuAction action = dataSource.get(position);
        int pad = ScreenUtil.getPxByDp(12);
        view.setPadding(pad, pad, pad, pad);
        view.setCompoundDrawablePadding(pad);
        view.setCompoundDrawablesWithIntrinsicBounds(action.getIconResId(), 0, 0, 0);
        view.setText(action.getActionName());
        return view;
    }
}
