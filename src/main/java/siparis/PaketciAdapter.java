/*
 * Adapts a list of PaketciTanimlar records to list rows, inflating one activity_paketci_satir view
 * per position. Each row shows the customer name, the formatted amount, the address and the mobile
 * phone. Item ids are taken from each record's id rather than its position.
 */
package siparis;

import Utils.Genel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.util.List;

public class PaketciAdapter extends BaseAdapter {
    //region Değişkenler
    private Activity activity;
    private List<PaketciTanimlar> liste;
    //endregion

    //region Constructer
    public PaketciAdapter(Activity activity, List<PaketciTanimlar> liste) {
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
        return liste.get(i).getId();
    }
    //endregion

    //region getView
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        // LayoutInflater kullanarak XML layout dosyasını şişir
        convertView = this.activity.getLayoutInflater().inflate(R.layout.activity_paketci_satir, null);
        // A fresh row is inflated for every position, so no view state carries over between rows.
        PaketciTanimlar paketciTanimlar = liste.get(i);

        //Objelerin Set edilmesi
        TextView ad = convertView.findViewById(R.id.ad);
        ad.setText(paketciTanimlar.getCariAd());

        TextView tutar = convertView.findViewById(R.id.tutar);
        // Tutar is a BigDecimal passed straight to Genel.Formatla.
        tutar.setText(Genel.Formatla(paketciTanimlar.getTutar()));

        TextView adres = convertView.findViewById(R.id.adres);
        adres.setText(paketciTanimlar.getAdres());

        TextView telefon = convertView.findViewById(R.id.telefon);
        // Only the mobile number is shown; the telefon field is not used here. The number goes
        // through Genel.nullToString before it is placed after the "Telefon : " label.
        telefon.setText(String.format("Telefon : %s", Genel.nullToString(paketciTanimlar.getTelefonCep())));

        return convertView;
    }
    //endregion
}
