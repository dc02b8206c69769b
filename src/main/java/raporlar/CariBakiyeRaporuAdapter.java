/*
 * Binds customer balance rows to a list view. Each row shows the code, the name and the balance
 * formatted through Genel.Formatla, and the row id is the customer id.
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

public class CariBakiyeRaporuAdapter extends BaseAdapter {

    private Activity activity;
    private List<CariBakiyeRaporuTanimlar> liste;

    public CariBakiyeRaporuAdapter(Activity activity, List<CariBakiyeRaporuTanimlar> liste) {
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
        // The item id is the customer id, not the row position.
        return liste.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A passed row is reused, and a new one is inflated only when none is passed. All three
        // text views are rewritten on every call, so a reused row never keeps another customer's
        // values.
        if (view == null)
            view = activity.getLayoutInflater().inflate(R.layout.activity_cari_bakiye_raporu_satir, viewGroup, false);
        CariBakiyeRaporuTanimlar c = liste.get(i);
        ((TextView) view.findViewById(R.id.cariKod)).setText(c.getKod());
        ((TextView) view.findViewById(R.id.cariAd)).setText(c.getAd());
        ((TextView) view.findViewById(R.id.bakiye)).setText(Genel.Formatla(c.getBakiye()));
        return view;
    }
}
