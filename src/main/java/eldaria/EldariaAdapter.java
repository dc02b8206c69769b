/*
 * Turns a list of EldariaTanimlar into rows of activity_lokasyon_eldaria_liste, showing each
 * shipment's name and its date with the document number.
 */
package eldaria;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.util.List;

/**
 * Shipment list of EldariaIslemleri. The item id is the shipment id, which the list click puts
 * into Genel.Foregen_Key.
 */
public class EldariaAdapter extends BaseAdapter {
    private Activity activity;
    private List<EldariaTanimlar> liste;

    public EldariaAdapter(Activity activity, List<EldariaTanimlar> myItems) {
        this.activity = activity;
        liste = myItems;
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
        return liste.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates a new row on every call with no parent, so convertView is never reused. The
        // second text is the shipment date, a line break, then the belgeNo label, " : " and the
        // document number.
        View vi = activity.getLayoutInflater().inflate(R.layout.activity_lokasyon_eldaria_liste, null);
        EldariaTanimlar k = liste.get(i);

        ((TextView) vi.findViewById(R.id.FirmaTxt)).setText(k.getAd());
        ((TextView) vi.findViewById(R.id.faturaTuruTxt)).setText(k.getSevkTarihi().concat("\n").concat(activity.getString(R.string.belgeNo)).concat(" : ").concat(k.getBelgeNo()));
        return vi;
    }
}
