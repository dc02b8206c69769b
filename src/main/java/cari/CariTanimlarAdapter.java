/*
 * Adapter that draws each customer in one of two layouts. When bakiye is "-1" the row shows only
 * the name, an optional extra name and the code. Otherwise it also shows the balance with its
 * currency and colours the row by status. A new view is inflated on every call, and nothing here
 * catches errors, so a null bakiye, durum or font size stops the row with an exception.
 */
package cari;

import Utils.Genel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.util.List;

public class CariTanimlarAdapter extends BaseAdapter {

    private Activity activity;
    private List<CariTanimlar> liste;

    public CariTanimlarAdapter(Activity activity, List<CariTanimlar> liste) {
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
        return liste
                .get(position)
                .getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi;
        CariTanimlar cariTanimlar = liste.get(position);
        // "-1" is the marker for a row without a balance. The call is made on getBakiye(), so a
        // null bakiye throws here.
        if (cariTanimlar.getBakiye().equals("-1")) {

            vi = activity.getLayoutInflater().inflate(R.layout.activity_carilist_satir, null);

            TextView AD = (TextView) vi.findViewById(R.id.AD);
            AD.setText(cariTanimlar.getAd());
            AD.setTextSize(cariTanimlar.getFontSize1());

            // An extra name that is not blank adds a second line, for example "Acme\n(Branch)".
            if ((cariTanimlar.getEkAd() != null) && (cariTanimlar.getEkAd().trim().length() > 0)) {
                AD.setText(String.format("%s\n(%s)", cariTanimlar.getAd(), cariTanimlar.getEkAd()));
            }
            TextView caririkod = (TextView) vi.findViewById(R.id.carikod);
            // Strips the literal text "null" wherever it appears in the code, so "null" becomes
            // "". A null kod throws instead.
            caririkod.setText(cariTanimlar.getKod().replace("null", ""));
            caririkod.setTextSize(cariTanimlar.getFontSize2());
        } else {
            vi = activity.getLayoutInflater().inflate(R.layout.activity_carilistadapter, null);
            TextView AD = (TextView) vi.findViewById(R.id.AD);
            AD.setText(cariTanimlar.getAd());
            AD.setTextSize(cariTanimlar.getFontSize1());
            if (!(Genel.nullToString(cariTanimlar.getEkAd()).isEmpty())) {
                AD.setText(String.format("%s\n(%s)", cariTanimlar.getAd(), cariTanimlar.getEkAd()));
            }
            TextView caririkod = (TextView) vi.findViewById(R.id.carikod);
            caririkod.setText(Genel.nullToString((cariTanimlar.getKod())));
            caririkod.setTextSize(cariTanimlar.getFontSize2());

            TextView bakiyeBaslik = (TextView) vi.findViewById(R.id.bakiyeBaslik);
            // Falls back to "TRY" when the tracking currency is empty.
            String doviz = Genel.nullToString(cariTanimlar.getCariTakipSekli()).isEmpty()? "TRY" : cariTanimlar.getCariTakipSekli();
            bakiyeBaslik.setText(String.format("%s (%s)", activity.getString(R.string.bakiye), doviz));

            TextView cariBakiye = (TextView) vi.findViewById(R.id.cariBakiye);
            cariBakiye.setTextSize(cariTanimlar.getFontSize2());
            // The text "null" is shown as "0". Any other string is shown as is, with no number
            // formatting.
            if (cariTanimlar.getBakiye().equals("null"))
                cariBakiye.setText("0");
            else
                cariBakiye.setText(cariTanimlar.getBakiye());
            // Unboxes durum, so a null value throws. Values other than -2 below zero keep the
            // layout's default background.
            if (cariTanimlar.getDurum() >= 0) {
                vi.findViewById(R.id.cariSatirLyt).setBackgroundResource(R.color.gray);
            } else if (cariTanimlar.getDurum() == -2) {
                vi.findViewById(R.id.cariSatirLyt).setBackgroundResource(R.color.gray_btn_bg_color);
            }

        }
        return vi;
    }

}
