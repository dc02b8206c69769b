/*
 * Binds StokSayimIslemleri's count list to rows that show a status icon, the location with a
 * formatted date, and an optional description. The item id it reports is the count's own id, which
 * the list's click and long-click handlers use to open or delete that record.
 */
package stok;

import Utils.Genel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.util.List;

public class StokSayimListesiTanimlarAdapter extends BaseAdapter {
    private Activity activity;
    private List<StokSayimListesiTanimlar> liste;

    public StokSayimListesiTanimlarAdapter(Activity activity, List<StokSayimListesiTanimlar> liste) {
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
        View satirView;
        // Rows are recycled, so every view in the row is set again on each call to avoid showing
        // values left from another item.
        if (convertView == null) {
            satirView = activity.getLayoutInflater().inflate(R.layout.activity_stoksayimlistsatir, null);
        } else satirView = convertView;

        StokSayimListesiTanimlar tanimlayici = liste.get(position);

        ImageView img = (ImageView) satirView.findViewById(R.id.img1);
        // Status 1 shows the checked icon; any other value shows the unchecked one.
        if (tanimlayici.getDurum() == 1)
            img.setImageResource(androidx.appcompat.R.drawable.abc_btn_check_to_on_mtrl_015);
        else
            img.setImageResource(androidx.appcompat.R.drawable.abc_btn_check_to_on_mtrl_000);

        TextView text = ((TextView) satirView.findViewById(R.id.tarih));
        // Location and date share one view on two lines, with the date passed through Genel's
        // formatter.
        text.setText(tanimlayici.getLokasyon() + "\n" + activity.getString(R.string.tarih) + " : " + Genel.tarihDuzeltSetDMYHISNoktali(tanimlayici.getTarih()));

        text = ((TextView) satirView.findViewById(R.id.aciklama));
        // getAciklama() must not be null here. The description line is filled only when it is
        // non-empty and cleared otherwise.
        if (tanimlayici.getAciklama().length() > 0) {
            text.setText(activity.getString(R.string.aciklama) + " : " + tanimlayici.getAciklama());
        } else {
            text.setText("");
        }

        return satirView;
    }
}
