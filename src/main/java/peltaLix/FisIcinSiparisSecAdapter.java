/*
 * Binds a list of FisIcinSiparisSecTanimlar entries to list rows, one inflated order-detail row
 * per position. getView reads the entry at that position and fills in its code, name, the two
 * quantity pairs and the price. The row's description block is filled only when the entry has
 * non-blank text, and is collapsed otherwise. The list is held by reference, so changes to it
 * appear only after the adapter's data set is refreshed.
 */
package peltaLix;

import Utils.Genel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.math.BigDecimal;
import java.util.List;

public class FisIcinSiparisSecAdapter extends BaseAdapter {

    //region Değişkenler
    private Activity activity;
    private List<FisIcinSiparisSecTanimlar> liste;
    //endregion

    //region Constructer
    public FisIcinSiparisSecAdapter(Activity activity, List<FisIcinSiparisSecTanimlar> liste) {
        this.activity = activity;
        this.liste = liste;
    }
    //endregion

    //region Abstract Metodlar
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
        // Ids come from each entry's own getId rather than its position, so an id stays tied to
        // its record when rows move.
        return liste.get(i).getId();
    }
    //endregion

    //region getView
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        // LayoutInflater kullanarak XML layout dosyasını şişir
        convertView = this.activity.getLayoutInflater().inflate(R.layout.activity_siparis_karsilama_detay_satir, null);
        // Each call inflates a new row, so the convertView passed in is replaced rather than
        // reused. The index must lie within the list's bounds.
        FisIcinSiparisSecTanimlar fisIcinSiparisSecTanimlar = liste.get(i);

        //Objelerin Set edilmesi
        TextView kod = convertView.findViewById(R.id.kod);
        kod.setText(fisIcinSiparisSecTanimlar.getKod());

        TextView urunAdi = convertView.findViewById(R.id.urunAdi);
        urunAdi.setText(fisIcinSiparisSecTanimlar.getStok99());

        TextView miktar = convertView.findViewById(R.id.miktar);
        // Shows the two quantities as "fis/kontrol"; for example, 5 and 3 give "5/3".
        miktar.setText(String.valueOf(fisIcinSiparisSecTanimlar.getMiktarFis()).concat("/").concat(String.valueOf(fisIcinSiparisSecTanimlar.getMiktarFisKontrol())));

        TextView bedelsiz = convertView.findViewById(R.id.bedelsiz);
        bedelsiz.setText(String.valueOf(fisIcinSiparisSecTanimlar.getMiktarBedelsiz()).concat("/").concat(String.valueOf(fisIcinSiparisSecTanimlar.getMiktarBedelsizKontrol())));

        TextView fiyat = convertView.findViewById(R.id.fiyat);
        // The price is wrapped in a BigDecimal so that Genel.Formatla can format it.
        fiyat.setText(Genel.Formatla(new BigDecimal(fisIcinSiparisSecTanimlar.getFiyat())));

        // Null, empty and whitespace-only descriptions all take the else branch.
        if(fisIcinSiparisSecTanimlar.getSatirAciklama() != null && !fisIcinSiparisSecTanimlar.getSatirAciklama().trim().isEmpty()) {
            TextView satırAciklama = convertView.findViewById(R.id.satirAciklama);
            satırAciklama.setText(fisIcinSiparisSecTanimlar.getSatirAciklama());
        }else {
            View satırAciklamaLayout = convertView.findViewById(R.id.satirAciklamaLayout);
            // Setting zero width and height collapses the description block, so it takes up no
            // space in the row instead of leaving an empty line.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 0);
            satırAciklamaLayout.setLayoutParams(layoutParams);
        }
        return convertView;
    }
    //endregion
}
