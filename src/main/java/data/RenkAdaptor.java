/*
 * Shows RenkTanimlar entries as a list of colour swatches, one row per entry, each painted in that
 * entry's colour code.
 */
package data;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.util.List;

public class RenkAdaptor extends BaseAdapter {
    private Activity activity;
    private List<RenkTanimlar> liste;

    public RenkAdaptor(Activity activity, List<RenkTanimlar> degerler){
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
        // The Integer id is unboxed, so a null id throws NullPointerException.
        return liste.get(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View v;
        v = view;
        // Recycled rows are reused and only their background is set again, so each row shows its
        // own colour.
        if(view == null)
            v = activity.getLayoutInflater().inflate(R.layout.activity_renk_satir, null);
        RenkTanimlar item = liste.get(position);
        TextView renk = v.findViewById(R.id.renksatir);
        // Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException for a
        // code it does not recognise.
        renk.setBackgroundColor(Color.parseColor(item.getRenkKodu()));
        return v;
    }
}
