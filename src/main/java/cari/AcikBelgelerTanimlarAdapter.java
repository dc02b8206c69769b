/*
 * Binds the flat list built by AcikBelgeListesi to a ListView. Each entry is drawn with one of
 * three layouts chosen by its satirTipi: a document line, a currency total line or a currency
 * header. The list is held by reference and not copied, so getCount and getItem follow the
 * caller's list.
 */
package cari;

import Utils.Genel;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.util.List;

public class AcikBelgelerTanimlarAdapter extends BaseAdapter {

    private List<AcikBelgelerTanimlar> liste;
    private Activity activity;

    public AcikBelgelerTanimlarAdapter(Activity activity, List<AcikBelgelerTanimlar> liste) {
        this.activity = activity;
        this.liste = liste;
    }

    @Override
    public int getCount() {
        return liste.size();
    }

    @Override
    public Object getItem(int position) {
        return liste.get(position);
    }

    /**
     * Header and total rows all report id 0, so ids are not unique across the list.
     */
    @Override
    public long getItemId(int position) {
        return liste.get(position).getId();
    }

    /**
     * A new view is inflated on every call and convertView is not reused, so no values carry over
     * between rows of different kinds.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AcikBelgelerTanimlar a = liste.get(position);

        if (a.getSatirTipi() == 0) {
            LayoutInflater inflater = activity.getLayoutInflater();
            View view = inflater.inflate(R.layout.activity_acik_belge_listesi_satir, null);

            TextView islemTipi = (TextView) view.findViewById(R.id.islemTipiTXT);
            islemTipi.setText(a.getFinansIslemTuru());

            TextView borc = (TextView) view.findViewById(R.id.borcTXT);
            // Each amount is formatted by Genel.Formatla and followed by a space and the row's
            // currency name. For example, a TUTAR in USD shows the formatted number, then a space
            // and USD.
            borc.setText(Genel.Formatla(a.getTutar()) + " " + a.getDovizAd());

            TextView alacak = (TextView) view.findViewById(R.id.alacakTXT);
            alacak.setText(Genel.Formatla(a.getOdenen()) + " " + a.getDovizAd());

            TextView kalan = (TextView) view.findViewById(R.id.kalanTXT);
            kalan.setText(Genel.Formatla(a.getKalan()) + " " + a.getDovizAd());

            TextView tarihTXT = (TextView) view.findViewById(R.id.tarihTXT);
            tarihTXT.setText(Genel.tarihDuzeltSetDMYNoktali(a.getTarih()));

            TextView vadetarihiTXT = (TextView) view.findViewById(R.id.vadetarihiTXT);
            // The due date and the day count share one line. A row with VADE_GUN 30 shows the
            // converted date, then " / 30 " and the gun string.
            vadetarihiTXT.setText(Genel.tarihDuzeltSetDMYNoktali(a.getVadeTarihi()) + " / " + a.getVadeGun() + " " + activity.getString(R.string.gun));

            TextView belgeNoTXT = (TextView) view.findViewById(R.id.belgeNoTXT);
            belgeNoTXT.setText(a.getBelgeNo());

            return view;
        } else if (a.getSatirTipi() == 1) {
            LayoutInflater inflater = activity.getLayoutInflater();
            View view = inflater.inflate(R.layout.activity_acik_belge_listesi_satir_toplam, null);

            TextView yerelBakiye = (TextView) view.findViewById(R.id.yerelBakiye);
            // Shows bakiye, which the list fills from BAKIYE_YEREL, the group's balance in local
            // money.
            yerelBakiye.setText(activity.getString(R.string.yerelBakiyeToplami) + " : " + Genel.Formatla(a.getBakiye()));

            TextView ortalamaVadeTXT = (TextView) view.findViewById(R.id.ortalamaVadeTXT);
            // Uses the same date-and-days pattern, but with the group's average values.
            ortalamaVadeTXT.setText(Genel.tarihDuzeltSetDMYNoktali(a.getOrtalamaVade()) + " / " + a.getOrtalamaGun() + " " + activity.getString(R.string.gun));

            return view;
        } else if (a.getSatirTipi() == 2) {
            LayoutInflater inflater = activity.getLayoutInflater();
            View view = inflater.inflate(R.layout.activity_acik_belge_satir_doviz_baslik, null);

            TextView dovizAdi = (TextView) view.findViewById(R.id.dovizAdiTXT);
            dovizAdi.setText(a.getDovizAd());

            return view;
        }
        return convertView;
    }
}
