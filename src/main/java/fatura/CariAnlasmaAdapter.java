/*
 * Fills read-only list rows for CariAnlasmaTanimlar items: the description, the barcode and the
 * on-hand quantity (with labels from string resources) and the item quantity. The rows have no
 * listeners, so the adapter never changes the items.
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

public class CariAnlasmaAdapter extends BaseAdapter{

    private Activity activity;
    private List<CariAnlasmaTanimlar> liste;

    public CariAnlasmaAdapter(Activity activity, List<CariAnlasmaTanimlar> liste) {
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
        // The row id is the item's own id, not its position.
        return liste.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View satirView;
        satirView = activity.getLayoutInflater().inflate(R.layout.activity_cari_anlasma, null);
        CariAnlasmaTanimlar item = liste.get(position);

        // The view with id AD gets the description, and the view with id ACIKLAMA gets the
        // labelled barcode.
        TextView textViewAciklama = (TextView) satirView.findViewById(R.id.AD);
        textViewAciklama.setText(item.getAciklama());

        TextView textViewBarkod = (TextView) satirView.findViewById(R.id.ACIKLAMA);
        textViewBarkod.setText(activity.getString(R.string.barkod) + " : " + item.getBarkod());

        TextView textViewEldekiMiktar = (TextView) satirView.findViewById(R.id.eldekiMiktar);
        // The on-hand quantity goes through Genel.Formatla, while the quantity in the next view is
        // printed with String.valueOf.
        textViewEldekiMiktar.setText(activity.getString(R.string.eldekiMiktar) + " : " + Genel.Formatla(item.getEldekiMiktar()));

        TextView textViewMiktar = (TextView) satirView.findViewById(R.id.MIKTAR);
        textViewMiktar.setText(String.valueOf(item.getMiktar()));

        return satirView;
    }

}
