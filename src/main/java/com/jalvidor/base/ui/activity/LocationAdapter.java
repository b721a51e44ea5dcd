/*
 * Adapts a list of places to two-line activatable rows. A row is shown as activated when its title
 * equals the stored selected title. The list is the caller's own reference, so the caller must
 * call a refresh after changing it.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.base.common.location.PoiItem;

import java.util.List;

/**
 * 地点列表：每行显示标题和副标题，标题与选中地点相同的行标为选中。
 */
public class LocationAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<PoiItem> items;
    private String selectedTitle;

    public LocationAdapter(Context context, List<PoiItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * 设置选中的地点并刷新列表
     */
    public void setSelectedTitle(String selectedTitle) {
        this.selectedTitle = selectedTitle;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PoiItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay attached to a place if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_activated_2, parent, false);
        PoiItem item = items.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.getTitle());
        ((TextView) view.findViewById(android.R.id.text2)).setText(item.getSubTitle());
        // Set on every bind in both directions, because a recycled view keeps the state of its
        // earlier row. A null title or a null selection never matches, and every row with an equal
        // title is marked.
        view.setActivated(item.getTitle() != null && item.getTitle().equals(selectedTitle));
        return view;
    }
}
