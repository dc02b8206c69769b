/*
 * Shows a list of QuaraRoTanimlar in a list view, one two-line row per entry with the name above
 * the quantity. The list is held by reference, so count, items and ids always read the caller's
 * current list.
 */
package quaraRo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Lines of the placement document. The item id is the FIS_DETAY ID, which the long press
 * deletes.
 */
public class QuaraRoAdapter extends BaseAdapter {
    private Activity activity;
    private List<QuaraRoTanimlar> liste;

    public QuaraRoAdapter(Activity activity, List<QuaraRoTanimlar> liste) {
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
        return liste.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call. text2 gets the quantity through String.valueOf, so
        // a quantity of 3.0 shows as "3.0".
        View vi = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, viewGroup, false);
        ((TextView) vi.findViewById(android.R.id.text1)).setText(liste.get(i).getAd());
        ((TextView) vi.findViewById(android.R.id.text2)).setText(String.valueOf(liste.get(i).getMiktar()));
        return vi;
    }
}
