/*
 * List adapter for EldariaToplaTanimlar rows that picks a row layout by tip. Tip 2 draws a cari
 * row with code, name and row number; tip 3 a cari distribution detail row; any other tip the
 * product row. Both product-style layouts show sira, stock code, name and the count as
 * OKUTULAN/MIKTAR_FIS.
 */
package talmeTix;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.util.List;

public class EldariaToplaAdapter extends BaseAdapter {
    private Activity activity;
    private List<EldariaToplaTanimlar> liste;

    public EldariaToplaAdapter(Activity a, List<EldariaToplaTanimlar> liste) {
        activity = a;
        this.liste = liste;
    }

    public int getCount() {
        return liste.size();
    }

    public Object getItem(int position) {
        return liste.get(position);
    }

    /**
     * Uses each item's satir id, so items built with a satir id of 0 all report id 0.
     */
    public long getItemId(int position) {
        return liste.get(position).getSatirId();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        EldariaToplaTanimlar tanim = liste.get(position);

        // In each branch convertView is inflated only when none is supplied; a supplied view is
        // filled as it is.
        if (tanim.getTip() == 2) {
            //carilerin listesi - toplu eldaria datiy
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) activity.getLayoutInflater();
                convertView = vi.inflate(R.layout.activity_eldaria_topla_cariler_satir, null);
            }

            TextView lblKod = (TextView) convertView.findViewById(R.id.kod);
            // Cari rows show the cari code and name instead of the stock code and name.
            lblKod.setText(tanim.getCariKodu());

            TextView lblAd = (TextView) convertView.findViewById(R.id.ad);
            lblAd.setText(tanim.getCariAdi());

            TextView lblSatirSira = (TextView) convertView.findViewById(R.id.satirSirasi);
            lblSatirSira.setText(String.valueOf(tanim.getSira()));


        } else if (tanim.getTip() == 3) {
            //carilere dagit detay
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) activity.getLayoutInflater();
                convertView = vi.inflate(R.layout.activity_eldaria_topla_carilere_datiy_detay_satir, null);
            }

            TextView lblSatirSirasi = (TextView) convertView.findViewById(R.id.satirSirasi);
            lblSatirSirasi.setText(String.valueOf(tanim.getSira()));

            TextView lblKod = (TextView) convertView.findViewById(R.id.kod);
            lblKod.setText(tanim.getKod());

            TextView lblUrunAdi = (TextView) convertView.findViewById(R.id.urunAdi);
            lblUrunAdi.setText(tanim.getAd());

            TextView lblMiktar = (TextView) convertView.findViewById(R.id.miktar);
            // Shows the count against the target, for example "3/5" for three pieces counted of
            // five.
            lblMiktar.setText(tanim.getOkutulan() + "/" + tanim.getMiktarFis());
        } else {
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) activity.getLayoutInflater();
                convertView = vi.inflate(R.layout.activity_eldaria_topla_satir, null);
            }

            TextView lblSatirSirasi = (TextView) convertView.findViewById(R.id.satirSirasi);
            lblSatirSirasi.setText(String.valueOf(tanim.getSira()));

            TextView lblKod = (TextView) convertView.findViewById(R.id.kod);
            lblKod.setText(tanim.getKod());

            TextView lblUrunAdi = (TextView) convertView.findViewById(R.id.urunAdi);
            lblUrunAdi.setText(tanim.getAd());

            TextView lblMiktar = (TextView) convertView.findViewById(R.id.miktar);
            // Same count format as the tip 3 row, inside the product row layout.
            lblMiktar.setText(tanim.getOkutulan() + "/" + tanim.getMiktarFis());

        }

        return convertView;
    }
}
