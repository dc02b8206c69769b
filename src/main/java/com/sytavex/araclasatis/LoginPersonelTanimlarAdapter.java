/*
 * Feeds a spinner from LoginPersonelTanimlar items using simple one-line rows with each name.
 * Recycled rows are reused and only their text is replaced. The given list is kept, not copied.
 */
package com.sytavex.araclasatis;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Login spinner rows: the personnel name (AD) of each LoginPersonelTanimlar.
 */
public class LoginPersonelTanimlarAdapter extends BaseAdapter {
    private Activity activity;
    private List<LoginPersonelTanimlar> liste;

    public LoginPersonelTanimlarAdapter(Activity activity, List<LoginPersonelTanimlar> liste) {
        this.activity = activity;
        this.liste = liste;
    }

    @Override
    public int getCount() {
        return liste.size();
    }

    @Override
    public Object getItem(int i) {
        return liste.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the item's id, so selection callbacks receive it as their id argument
        // without a lookup.
        return liste.get(i).getId();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(liste.get(i).getAd());
        return convertView;
    }
}
