/*
 * Shows a list of Filtre in single-line rows, using the caller's list by reference rather than a
 * copy.
 */
package data;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * getItemId gives the item's own id, not its position: callers switch on it and save it.
 */
public class FiltreAdapter extends BaseAdapter {
    private Activity activity;
    private List<Filtre> liste;

    public FiltreAdapter(Activity activity, List<Filtre> degerler){
        this.activity = activity;
        liste = degerler;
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
    public View getView(int position, View view, ViewGroup parent) {
        View v = view;
        // A recycled row is reused with only its text replaced, and a new one is inflated only
        // when the list view passes none. This works because every row has the same layout, so any
        // recycled view fits.
        if(view == null)
            v = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) v.findViewById(android.R.id.text1)).setText(liste.get(position).getAd());
        return v;
    }
}
