/*
 * Shows SonSatislar lines with the product name, barcode, formatted quantity with its unit, and
 * price with an optional discount. In selection mode, a checkbox on each row and a tap on the
 * row's info area both change the item's secili flag, so the selection stays in the data objects.
 * Passing any trailing boolean turns on a read-only mode in which the checkbox is collapsed and no
 * listeners are attached.
 */
package fatura;

import Utils.Genel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.util.List;

public class SonSatislarAdapter extends BaseAdapter {
    private Activity activity;
    private List<SonSatislar> liste;
    private boolean secimsiz;

    public SonSatislarAdapter(Activity activity, List<SonSatislar> liste, boolean...secimsizvar) {
        this.activity = activity;
        this.liste = liste;
        // Only the number of extra arguments matters, not their values, so new
        // SonSatislarAdapter(a, list, false) still turns selection off.
        secimsiz = secimsizvar.length > 0;
    }

    @Override
    public int getCount() {
        return liste.size();
    }

    @Override
    public Object getItem(int position) {
        return liste.get(position);
    }

    @Override
    public long getItemId(int position) {
        return liste.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on each call. Because of this, listeners from an earlier row can
        // never stay attached to a reused view.
        View newView = activity.getLayoutInflater().inflate(R.layout.activity_son_satislar_item, null);

        final SonSatislar item = liste.get(position);

        ((TextView)newView.findViewById(R.id.urunAdi)).setText(item.getStokAd());
        ((TextView)newView.findViewById(R.id.adetBarkod)).setText(item.getBarkod());
        ((TextView)newView.findViewById(R.id.miktar)).setText(activity.getString(R.string.miktar) + " : " + Genel.Formatla(item.getMiktar()) + " " + item.getBirim());
        String fiyat = activity.getString(R.string.fiyat) + " : " + Genel.Formatla(item.getFiyat());
        // The discount suffix is added only when the discount is not empty. For example, a
        // discount of "10" adds " (%10)". A null discount throws NullPointerException here.
        if (!item.getIskonto().equals(""))
            fiyat = fiyat.concat(" (%" + item.getIskonto() + ")");
        ((TextView)newView.findViewById(R.id.fiyat)).setText(fiyat);

        final CheckBox chk = newView.findViewById(R.id.chkSecili);
        // The checkbox is shrunk to zero size instead of removed, and no listeners are attached to
        // it.
        if (secimsiz)
            chk.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        else {
            // The stored state is applied before the listener is set, so this initial setChecked
            // does not trigger a write back to the item.
            chk.setChecked(item.getSecili());
            chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    item.setSecili(isChecked);
                }
            });
            // A tap on the info area flips the checkbox, and that fires the listener above, which
            // then updates the item.
            newView.findViewById(R.id.urunBilgi).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chk.setChecked(!item.getSecili());
                }
            });
        }
        return newView;
    }

}
