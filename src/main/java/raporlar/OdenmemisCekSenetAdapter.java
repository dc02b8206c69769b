/*
 * Binds OdenmemisCekSenet items to list rows. For each position, getView inflates a fresh item
 * layout, collapses the owner section when the owner is blank, and fills the account, owner,
 * due-date/day-count, amount and document-type texts.
 */
package raporlar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.util.List;

/**
 * Ödenmemiş Çek-Senet için hazırlanan Adapter sınıfı
 */
public class OdenmemisCekSenetAdapter extends BaseAdapter {

    /**
     * Listenin bulunduğu Activity
     */
    private Activity activity;

    /**
     * Listenin datası
     */
    private List<OdenmemisCekSenet> liste;


    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list are what
     * getCount and getView see.
     */
    public OdenmemisCekSenetAdapter(Activity activity, List<OdenmemisCekSenet> liste) {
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
        return this.liste.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The recycled view argument is overwritten with a new inflation every time, so no old row
        // state is reused.
        view = this.activity.getLayoutInflater().inflate(R.layout.activity_odenmememis_cek_senet_item, null);

        OdenmemisCekSenet item = (OdenmemisCekSenet) getItem(i);

        LinearLayout l=view.findViewById(R.id.sahibiLyt);
        // trim() makes whitespace-only owners count as empty; 0×0 layout params collapse the owner
        // section and its space, while its text is still set below.
        if(item.getSahibi().trim().length()==0){
            l.setLayoutParams(new LinearLayout.LayoutParams(0,0));
        }

        TextView cari = view.findViewById(R.id.cari);
        TextView sahibi = view.findViewById(R.id.sahibi);
        TextView vadeGun = view.findViewById(R.id.vadeGun);
        TextView tutar = view.findViewById(R.id.tutar);
        TextView belgeTuru = view.findViewById(R.id.belgeTuru);

        cari.setText(item.getCari());
        sahibi.setText(item.getSahibi());
        // The due date string and the remaining-day count are joined with " / ", so a count of 7
        // shows as the date followed by " / 7".
        vadeGun.setText(item.getVade() + " / " + item.getKalanGun());
        tutar.setText(Utils.Genel.Formatla(item.getTutar()));
        belgeTuru.setText(item.getBelgeTuru());

        return view;
    }
}
