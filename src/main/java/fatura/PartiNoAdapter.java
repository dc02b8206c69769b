/*
 * Shows PartiNoTanimlar records in a ListView. Each getView call inflates a new
 * activity_partino_satir row and copies five of the item's values into its text views.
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

public class PartiNoAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<PartiNoTanimlar> liste;

    public PartiNoAdapter(Activity activity, List<PartiNoTanimlar> liste) {
        this.activity = activity;
        this.liste = liste;
    }

    @Override
    public int getCount() {
        return liste.size();
    }

    @Override
    public Object getItem(int posicao) {
        return liste.get(posicao);
    }

    @Override
    public long getItemId(int position) {
        // getId() is returned directly as the row id.
        return liste.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = activity.getLayoutInflater().inflate(R.layout.activity_partino_satir, null);
        PartiNoTanimlar item = liste.get(position);

        TextView partino = view.findViewById(R.id.partino);
        partino.setText(item.getPartiNo());

        TextView sonKullanmaTarihi = view.findViewById(R.id.sonKullanmaTarihi);
        // The date passes through Genel.nullToString and the quantity through Genel.Formatla; lot
        // number, barcode and location are set as returned.
        sonKullanmaTarihi.setText(Genel.nullToString(item.getSonKullanmaTarihi()));

        TextView eldekimiktar = view.findViewById(R.id.eldekimiktar);
        eldekimiktar.setText(Genel.Formatla(item.getEldekiMiktar()));

        TextView barkod = view.findViewById(R.id.barkod);
        barkod.setText(item.getBarkod());

        TextView lokasyon = view.findViewById(R.id.lokasyon);
        lokasyon.setText(item.getLokasyon());
        return view;
    }
}
