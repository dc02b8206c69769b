/*
 * Adapts a list of YaziciGrupTanimlar for a list or spinner. Each row inflates
 * activity_yazici_grup_satir and fills its AD text view with the item's name. The item id comes
 * from getId. The adapter keeps the list it was given rather than a copy, so changes to that list
 * appear after the view is refreshed.
 */
package calvoTro;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.util.List;

/**
 * Dizayn gruplarini (DIZAYN_GRUP) adlariyla listeler.
 */
public class YaziciGrupAdapter extends BaseAdapter {
    private Activity activity;
    private List<YaziciGrupTanimlar> liste;

    public YaziciGrupAdapter(Activity activity, List<YaziciGrupTanimlar> liste) {
        this.activity = activity;
        this.liste = liste;
    }

    @Override
    public int getCount() {
        return liste.size();
    }

    @Override
    public Object getItem(int location) {
        return liste.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the items' own ids, so a click listener receives the group id directly
        // instead of a position.
        return liste.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is no recycled view; a reused row keeps its layout and
        // gets new text.
        if (convertView == null)
            convertView = activity.getLayoutInflater().inflate(R.layout.activity_yazici_grup_satir, null);

        TextView textView = (TextView) convertView.findViewById(R.id.AD);
        textView.setText(liste.get(position).getAd());

        return convertView;
    }
}
