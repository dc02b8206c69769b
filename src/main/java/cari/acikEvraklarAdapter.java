/*
 * Lists AcikEvraklarTanimlar items in an AdapterView, one inflated row per item, showing its kind,
 * sahibi, tarih and a formatted tutar. Position, item and id all come straight from the list held
 * by the adapter.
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

import java.math.BigDecimal;
import java.util.List;

public class acikEvraklarAdapter extends BaseAdapter{

    private Activity activity;
    /**
     * Only the caller's list reference is kept, so changes to that list show up after the view is
     * refreshed.
     */
    private List<AcikEvraklarTanimlar> liste;

    public acikEvraklarAdapter(Activity activity, List<AcikEvraklarTanimlar> liste) {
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
        // The stored item id is returned instead of the position, so selection listeners get the
        // record id.
        return liste.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View satir = view;

        // A recycled row is reused as it is; a new row is inflated only when none is passed in.
        if(view==null)
        {
            LayoutInflater inflater = activity.getLayoutInflater();
            satir = inflater.inflate(R.layout.activity_acik_evraklar_satir,null);
        }//if
        TextView
                txt_tur = (TextView) satir.findViewById(R.id.tur),
                txt_sahibi = (TextView) satir.findViewById(R.id.sahibi),
                txt_tarih = (TextView) satir.findViewById(R.id.vade),
                txt_tutar = (TextView) satir.findViewById(R.id.tutar);

        AcikEvraklarTanimlar  tanimlar = liste.get(i);

        // Only tur 0 shows the cek label; every other value falls through to the senet label.
        if(tanimlar.getTur()==0){//cek'ise
            txt_tur.setText(activity.getString(R.string.cek));
        }else{//senet'se
            txt_tur.setText(activity.getString(R.string.senet));
        }
        txt_sahibi.setText(tanimlar.getSahibi());
        txt_tarih.setText(tanimlar.getTarih());
        // The tutar value is wrapped in a BigDecimal before Genel.Formatla formats it for display.
        txt_tutar.setText(Genel.Formatla(new BigDecimal( tanimlar.getTutar() )));
        return satir;
    }


}//adapter
