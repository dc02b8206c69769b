/*
 * Adapts a list of CokluSecim to basket rows. A product row shows "kod-ad" and a line with miktar,
 * birim, fiyat, optional iskonto and the line total; a row whose id is -1 shows only a labelled
 * total taken from fiyat.
 */
package fatura;

import Utils.Genel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.util.List;

public class CokluSecimAdapter extends BaseAdapter {
    private Activity activity;
    private List<CokluSecim> liste;

    public CokluSecimAdapter(Activity activity, List<CokluSecim> liste) {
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
        return liste.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled view is reused as is; otherwise one is inflated, and both row kinds share
        // this layout.
        if (convertView == null) {
            vi = activity.getLayoutInflater().inflate(R.layout.activity_sepet_icerik_satir, null);
        }

        CokluSecim satir = liste.get(position);
        TextView ad = (TextView) vi.findViewById(R.id.AD);
        TextView kdv = (TextView) vi.findViewById(R.id.FIYAT);

        if(satir.getId() != -1){
            ad.setText(satir.getKod() + "-" + satir.getAd());
            String iskontoStr = "";
            if(satir.getIskonto() != null && !satir.getIskonto().isEmpty() && !"+".equals(satir.getIskonto())){
            	iskontoStr = " (" + satir.getIskonto() + ")";
            }
            // For miktar 2, birim "AD", fiyat 5 and iskonto "10%", the text is 2, AD, " x ",
            // formatted 5, " (10%)", " = ", then formatted 10; iskonto never enters the product.
            kdv.setText(satir.getMiktar().toString() + " " + satir.getBirim() +
                    " x " + Genel.Formatla(satir.getFiyat()) + iskontoStr + " = " + Genel.Formatla(satir.getFiyat().multiply(satir.getMiktar())));
        }else{
            // The total row clears the name and puts the sepetToplami label before the formatted
            // fiyat.
            ad.setText("");
            kdv.setText(activity.getString(R.string.sepetToplami) + " : " + Genel.Formatla(satir.getFiyat()));
        }

        return vi;
    }
}
