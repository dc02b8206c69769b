/*
 * Shows AlraNiaDetayTanimlar lines in a list. It reuses a recycled row view when one is passed in,
 * and it fills in the product name, code, shipped quantity, shelf locations and the amount still
 * to send.
 */
package alraNia;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.math.BigDecimal;
import java.util.List;

public class AlraNiaDetayAdapter extends BaseAdapter {
    private Activity activity;
    private List<AlraNiaDetayTanimlar> liste;

    public AlraNiaDetayAdapter(Activity activity, List<AlraNiaDetayTanimlar> liste) {
        this.activity = activity;
        this.liste = liste;
    }

    @Override
    public int getCount()
    {
        return liste.size();
    }

    @Override
    public Object getItem(int position)
    {
        return liste.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return liste.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Reusing convertView is safe because every text field is set again below, so no values
        // from an earlier row are left behind.
        View newView = convertView;
        if (newView == null)
            newView = activity.getLayoutInflater().inflate(R.layout.activity_lokasyon_eldaria_detay_satir, null);

        AlraNiaDetayTanimlar item = liste.get(position);

        ((TextView)newView.findViewById(R.id.urunAdi)).setText(item.getAd());
        ((TextView)newView.findViewById(R.id.kod)).setText(item.getKod());
        ((TextView)newView.findViewById(R.id.miktar)).setText(String.valueOf(item.getMiktarCikis()));
        ((TextView)newView.findViewById(R.id.lokasyonlar)).setText(item.getRaflar());
        ((TextView)newView.findViewById(R.id.kalan)).setText(String.valueOf(item.getMiktarCikis().subtract(new BigDecimal(item.getGonderilen()))));

        return newView;
    }
}
