/*
 * Adapts a list of GonderilmeyenlerTanimlar to rows of the activity_tumunu_gonder_satir layout,
 * filling the cari, tur and tutar text views from each item.
 */
package com.sytavex.araclasatis;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class GonderilmeyenlerAdapter extends BaseAdapter {
    private Activity activity;
    private List<GonderilmeyenlerTanimlar> liste;

    public GonderilmeyenlerAdapter(Activity activity, List<GonderilmeyenlerTanimlar> liste) {
        this.activity = activity;
        this.liste = liste;
    }

    @Override
    public int getCount() {
        return liste.size(); // total number of elements in the list
    }

    @Override
    public Object getItem(int i) {
        return liste.get(i); // single item in the list
    }

    @Override
    public long getItemId(int i) {
        // The id passes through intValue, so a value outside the int range is cut to 32 bits
        // before it widens back to long.
        return liste.get(i).getId().intValue();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // A recycled row is reused as is and inflated only when none is given; every field is set
        // again below, so no stale text carries over.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.activity_tumunu_gonder_satir, null);
        }
        // getTur and getTutar are converted with toString, so each item needs non-null values for
        // both.
        GonderilmeyenlerTanimlar item = liste.get(i);


        ((TextView) convertView.findViewById(R.id.cari)).setText(item.getCari() );
        ((TextView) convertView.findViewById(R.id.tur)).setText(item.getTur().toString() );
        ((TextView) convertView.findViewById(R.id.tutar)).setText(item.getTutar().toString() );

        return convertView;
    }
}
