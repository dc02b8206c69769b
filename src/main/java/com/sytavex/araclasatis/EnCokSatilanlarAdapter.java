/*
 * Shows a list of EnCokSatilanlarTanimlar as single-line rows. A recycled row is reused and only
 * its text is replaced. The list is kept as given, not copied.
 */
package com.sytavex.araclasatis;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * List rows of the top-selling (and return) product lists: the stock name (AD).
 */
public class EnCokSatilanlarAdapter extends BaseAdapter {
    private Activity activity;
    private List<EnCokSatilanlarTanimlar> liste;

    public EnCokSatilanlarAdapter(Activity activity, List<EnCokSatilanlarTanimlar> liste) {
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
        // The row id is the item's id, so the list's click callback receives it as its id
        // argument.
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
