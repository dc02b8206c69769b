/*
 * Supplies rows for a list widget from a list of GalroDexTanimlar records, each row showing a sent
 * check mark, the company name, and the invoice type, date and document number. The list is kept
 * by reference, so count and rows follow its current contents.
 */
package galroDex;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.util.List;

public class GalroDexAdapter extends BaseAdapter {

    private Activity activity;
    private List<GalroDexTanimlar> liste;

    public GalroDexAdapter(Activity activity, List<GalroDexTanimlar> liste) {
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
        return liste.get(i).getId().intValue();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and the recycled view passed in is discarded; with
        // a null parent, viewGroup's layout params are not applied.
        view = activity.getLayoutInflater().inflate(R.layout.activity_lokasyon_eldaria_liste, null);

        GalroDexTanimlar item = liste.get(i);


        //Gonderilme Durumu
        ImageView gonderildiImg = (ImageView) view.findViewById(R.id.durumIMG);
        // Only a sent value of exactly 1 shows the checked image; 0, 2 or any other value shows
        // the unchecked one.
        if (item.getGonderildi().intValue() == 1)
            gonderildiImg.setImageResource(androidx.appcompat.R.drawable.abc_btn_check_to_on_mtrl_015);
        else
            gonderildiImg.setImageResource(androidx.appcompat.R.drawable.abc_btn_check_to_on_mtrl_000);

        //Firmadi
        TextView txtFirmaAd = (TextView) view.findViewById(R.id.FirmaTxt);
        txtFirmaAd.setText(item.getFirmaAd());

        //Fatura Turu / Tarih / Belge No
        TextView FatTur = (TextView) view.findViewById(R.id.faturaTuruTxt);
        // Joins the three parts with slashes, for example type "A", date "X" and number "7" give
        // "A/X/7"; a null part prints as "null".
        FatTur.setText(item.getFaturaTuru() + "/" + item.getTarih() + "/" + item.getBelgeNo());


        return view;
    }
}
