/*
 * Feeds a list view from a list of AdresRutItem, one row per item showing its name and a status
 * icon. Count, items and ids are read straight from that list on every call.
 */
package data;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.util.List;

public class AdresRutAdapter extends BaseAdapter
{

    private Activity activity;
    /**
     * Held by reference as the caller passed it, so later changes to the caller's list show up in
     * the adapter.
     */
    private List<AdresRutItem> liste;

    public AdresRutAdapter(Activity activity, List<AdresRutItem> liste)
    {
        this.activity = activity;
        this.liste = liste;
    }

    @Override
    public int getCount()
    {
        return liste.size();
    }

    @Override
    public Object getItem(int pozisyon)
    {
        return liste.get(pozisyon);
    }

    @Override
    public long getItemId(int pozisyon)
    {
        AdresRutItem item = liste.get(pozisyon);
        // The row id is the item's own id, not its position.
        return item.getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View line;

        LayoutInflater inflater = activity.getLayoutInflater();
        // A fresh row is inflated on every call and convertView is not reused. Passing null as
        // parent means the row's root layout params are not resolved against the list.
        line = inflater.inflate(R.layout.activity_adres_rut, null);

        AdresRutItem adresRutItem = (AdresRutItem) getItem(position);

        TextView ad = (TextView) line.findViewById(R.id.raporAdi);
        ad.setText(adresRutItem.getAd());


        // A durum of 1 gets the OK icon, and any other value, such as 0 or 2, gets the cancel
        // icon.
        if (adresRutItem.getDurum() == 1)
        {
            // Activity.getDrawable(int) exists only from API 21, so older devices set the same
            // drawable by resource id.
            if (Build.VERSION.SDK_INT >= 21)
            {
                ((ImageView) line.findViewById(R.id.status)).setBackground(activity.getDrawable(R.drawable.icon_ok));
            }
            else
            {
                ((ImageView) line.findViewById(R.id.status)).setBackgroundResource(R.drawable.icon_ok);
            }
        }
        else
        {
            if (Build.VERSION.SDK_INT >= 21)
            {
                ((ImageView) line.findViewById(R.id.status)).setBackground(activity.getDrawable(R.drawable.icon_cancel));
            }
            else
            {
                ((ImageView) line.findViewById(R.id.status)).setBackgroundResource(R.drawable.icon_cancel);
            }
        }

        return line;
    }
}
