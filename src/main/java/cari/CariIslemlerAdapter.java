/*
 * Adapter that shows a menu of customer actions as list rows, each with an icon chosen by the
 * action's id and its name in that row's font size. getView inflates a new row on every call and
 * ignores convertView.
 */
package cari;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.util.List;

public class CariIslemlerAdapter extends BaseAdapter {
    private Activity activity;
    private List<CariIslemlerTanimlar> liste;

    public CariIslemlerAdapter(Activity activity, List<CariIslemlerTanimlar> liste) {
        this.activity = activity;
        this.liste = liste;
    }

    @Override
    public int getCount() {
        return this.liste.size();
    }

    @Override
    public Object getItem(int position) {
        return this.liste.get(position);
    }

    @Override
    public long getItemId(int position) {
        return this.liste.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated each time, so convertView is never reused.
        View vi = activity.getLayoutInflater().inflate(R.layout.activity_cari_islemler_satir, null);
        CariIslemlerTanimlar CariIslemlerTanimlar = liste.get(position);
        ImageView imageView = (ImageView) vi.findViewById(R.id.imageView1);
        // Maps ids to icons: 1 and 2 share one, 0 and -3 share another, and so do 5–7, 8 and 15,
        // and 11 and 12. Any id not listed keeps whatever image the layout defines.
        if (CariIslemlerTanimlar.getId() == 1 || CariIslemlerTanimlar.getId() == 2)
            imageView.setImageResource(R.drawable.ic_action_fis_fatura);
        else if (CariIslemlerTanimlar.getId() == 0)
            imageView.setImageResource(R.drawable.ic_action_zaldenix);
        else if (CariIslemlerTanimlar.getId() == -3)
            imageView.setImageResource(R.drawable.ic_action_zaldenix);
        else if (CariIslemlerTanimlar.getId() == 3)
            imageView.setImageResource(R.drawable.ic_action_siparis);
        else if (CariIslemlerTanimlar.getId() == 4)
            imageView.setImageResource(R.drawable.ic_action_cariler);
        else if (CariIslemlerTanimlar.getId() == 5 || CariIslemlerTanimlar.getId() == 6 || CariIslemlerTanimlar.getId() == 7)
            imageView.setImageResource(R.drawable.ic_action_rapor);
        else if (CariIslemlerTanimlar.getId() == 8 || CariIslemlerTanimlar.getId() == 15)
            imageView.setImageResource(R.drawable.ic_action_irsaliye);
        else if (CariIslemlerTanimlar.getId() == 9)
            imageView.setImageResource(R.drawable.ic_action_emanet);
        else if (CariIslemlerTanimlar.getId() == 10)
            imageView.setImageResource(R.drawable.ic_action_download);
        else if (CariIslemlerTanimlar.getId() == 11 || CariIslemlerTanimlar.getId() == 12)
            imageView.setImageResource(R.drawable.ic_action_lokasyon);
        else if (CariIslemlerTanimlar.getId() == 13)
            imageView.setImageResource(R.drawable.ic_action_cari_sec);
        else if (CariIslemlerTanimlar.getId() == 14)
            imageView.setImageResource(R.drawable.ic_action_rut);

        TextView AD = (TextView) vi.findViewById(R.id.AD);
        AD.setText(CariIslemlerTanimlar.getAd());
        // The font size comes from each entry, so rows in one list can differ in size.
        AD.setTextSize(CariIslemlerTanimlar.getFontSize());

        return vi;
    }
}
