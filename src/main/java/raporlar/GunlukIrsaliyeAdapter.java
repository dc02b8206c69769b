/*
 * Lists the customers of the daily irsaliye report, one row per GunlukIrsaliye. Each row shows the
 * name and the day's total run through Genel.Formatla, and the row id is the cari id.
 */
package raporlar;

import Utils.Genel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.util.List;

public class GunlukIrsaliyeAdapter extends BaseAdapter {

    private Activity activity;
    private List<GunlukIrsaliye> liste;

    public GunlukIrsaliyeAdapter(Activity activity, List<GunlukIrsaliye> liste) {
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
        return liste.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The passed row is reused when there is one. Both text views are set on every call, so a
        // recycled row always shows the current customer.
        if (view == null)
            view = activity.getLayoutInflater().inflate(R.layout.activity_gunluk_irsaliye_detay_item, viewGroup, false);
        // The name goes into the view with id stok and the total into the view with id birim,
        // which are the ids this item layout provides.
        GunlukIrsaliye c = liste.get(i);
        ((TextView) view.findViewById(R.id.stok)).setText(c.getAd());
        ((TextView) view.findViewById(R.id.birim)).setText(Genel.Formatla(c.getGenelToplam()));
        return view;
    }
}
