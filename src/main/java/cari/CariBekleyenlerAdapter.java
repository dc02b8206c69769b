/*
 * Builds one list row per CariBekleyenler item and chooses among four layouts with two tests. An
 * id of -1 gives a header row filled with localized column titles on a light grey background; any
 * other id gives a data row. Within each, tur 0 selects the approved layout, and any other tur
 * selects the unapproved layout, which adds staff and document-number columns. getView inflates a
 * fresh view on every call and never reuses convertView. The list is held by reference, not
 * copied.
 */
package cari;

import Utils.Genel;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.util.List;

public class CariBekleyenlerAdapter extends BaseAdapter {
    private Activity activity;
    private List<CariBekleyenler> liste;

    public CariBekleyenlerAdapter(Activity activity, List<CariBekleyenler> liste) {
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

    @Override
    public long getItemId(int position) {
        // Because the model id is returned unchanged, every header row reports the item id -1.
        return liste.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates a new view.
        View satirView;
        CariBekleyenler cariBekleyenler = liste.get(position);
        // A header row is recognised only by id -1; its other fields are not read apart from tur.
        if (cariBekleyenler.getId() == -1) {
            // The tur 0 header layout has no personel or belgeNo views, so only the other branch
            // fills those two.
            if (cariBekleyenler.getTur() == 0) {
                satirView = activity.getLayoutInflater().inflate(R.layout.activity_cari_bekleyenler_baslik, null);
            } else {
                satirView = activity.getLayoutInflater().inflate(R.layout.activity_cari_bekleyenler_onaylama_baslik, null);
                TextView personel = satirView.findViewById(R.id.personel);
                personel.setText(activity.getString(R.string.personel));
                personel.setBackgroundColor(Color.parseColor("#f4f5f6"));

                TextView belge = satirView.findViewById(R.id.belgeNo);
                belge.setText(activity.getString(R.string.belgeNo));
                belge.setBackgroundColor(Color.parseColor("#f4f5f6"));
            }
            // These lookups follow both branches, so both header layouts must define tarih,
            // islemTipi and tutar. Otherwise findViewById returns null and the setText calls below
            // throw.
            TextView tarih = satirView.findViewById(R.id.tarih);
            TextView islemTipi = satirView.findViewById(R.id.islemTipi);
            TextView tutar = satirView.findViewById(R.id.tutar);

            tarih.setText(activity.getString(R.string.tarih));
            tarih.setBackgroundColor(Color.parseColor("#f4f5f6"));

            // This column is titled "cari" because data rows put getCari() into the same view.
            islemTipi.setText(activity.getString(R.string.cari));
            islemTipi.setBackgroundColor(Color.parseColor("#f4f5f6"));

            tutar.setText(activity.getString(R.string.tutar));
            tutar.setBackgroundColor(Color.parseColor("#f4f5f6"));
        } else {
            if (cariBekleyenler.getTur() == 0) {
                satirView = activity.getLayoutInflater().inflate(R.layout.activity_cari_bekleyenler_satir, null);
                ImageView onayli = satirView.findViewById(R.id.onayli);
                // Only the value 1 counts as approved. For example, 0 or 2 both show the unchecked
                // frame.
                if (cariBekleyenler.getOnayli() == 1) {
                    onayli.setImageResource(androidx.appcompat.R.drawable.abc_btn_check_to_on_mtrl_015);
                } else {
                    onayli.setImageResource(androidx.appcompat.R.drawable.abc_btn_check_to_on_mtrl_000);
                }
            } else {
                // Any tur other than 0 takes this unapproved layout.
                satirView = activity.getLayoutInflater().inflate(R.layout.activity_cari_bekleyenler_onaysiz_satir, null);
                TextView personel = satirView.findViewById(R.id.personel);
                personel.setText(cariBekleyenler.getPersonel());

                TextView belge = satirView.findViewById(R.id.belgeNo);
                belge.setText(cariBekleyenler.getBelgeNo());
            }
            // As with the headers, both data layouts must contain these three ids.
            TextView tarih = satirView.findViewById(R.id.tarih);
            TextView islemTipi = satirView.findViewById(R.id.islemTipi);
            TextView tutar = satirView.findViewById(R.id.tutar);

            // The stored date string is passed through Genel.tarihDuzeltSetDMYNoktali before it is
            // shown.
            tarih.setText(Genel.tarihDuzeltSetDMYNoktali(cariBekleyenler.getSiparisTarihi()));

            islemTipi.setText(cariBekleyenler.getCari());

            // The BigDecimal amount is formatted by Genel.Formatla rather than shown with
            // toString.
            tutar.setText(Genel.Formatla(cariBekleyenler.getTutar()));
        }
        return satirView;
    }
}
