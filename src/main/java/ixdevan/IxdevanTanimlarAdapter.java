package ixdevan;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.util.List;

/**
 * Backs the agenda list with a fixed list of IxdevanTanimlar. Later changes to that list show only
 * after notifyDataSetChanged.
 */
public class IxdevanTanimlarAdapter extends BaseAdapter {
    private Activity _activity;
    private List<IxdevanTanimlar> _list;

    public IxdevanTanimlarAdapter(Activity activity, List<IxdevanTanimlar> list) {
        _activity = activity;
        _list = list;
    }

    @Override
    public int getCount() {
        return _list.size();
    }

    @Override
    public Object getItem(int position) {
        return _list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Must return the record ID, because Ixdevan passes this id to IxdevanDetay.
        return _list.get(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup root) {
        // Recycled rows are reused, and a row is inflated only when none is given. With a null
        // parent, the row root's layout params are not applied.
        if (view == null) {
            view = _activity.getLayoutInflater().inflate(R.layout.activity_ixdevan_satir, null);
        }
        IxdevanTanimlar currentCar = _list.get(position);

        ((TextView) view.findViewById(R.id.baslangicTarihi)).setText(currentCar.getBaslangicTarihi());
        ((TextView) view.findViewById(R.id.bitisTarihi)).setText(currentCar.getBitisTarihi());
        ((TextView) view.findViewById(R.id.baslik)).setText(currentCar.getBaslik());
        ((TextView) view.findViewById(R.id.aciklama)).setText(currentCar.getAciklama());
        return view;
    }
}
