/*
 * Binds a list of CalvoTroTanimlar records to a list view, filling one inflated row layout per
 * record with its alias, row, column and length.
 */
package calvoTro;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.util.List;

public class CalvoTroAdapter extends BaseAdapter {
    private Activity activity;
    private List<CalvoTroTanimlar> liste;

    public CalvoTroAdapter(Activity activity, List<CalvoTroTanimlar> liste) {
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
        // The item id comes from the record's own getId value rather than from its position in the
        // list.
        return liste.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row view is reused as it is and only re-filled below. A new row is inflated
        // only when none is offered. It is inflated with a null parent, so it is not attached to
        // the list here.
        if (convertView == null)
            convertView = activity.getLayoutInflater().inflate(R.layout.activity_yazici_ayarlari_satir, null);

        CalvoTroTanimlar m = liste.get(position);

        TextView textView = (TextView) convertView.findViewById(R.id.AD);
        textView.setText(m.getAlias());

        textView = (TextView) convertView.findViewById(R.id.satir);
        // Numeric fields are turned into text with String.valueOf first, because
        // TextView.setText(int) would treat the number as a string resource id.
        textView.setText(String.valueOf(m.getSatir()));

        textView = (TextView) convertView.findViewById(R.id.sutun);
        textView.setText(String.valueOf(m.getSutun()));

        textView = (TextView) convertView.findViewById(R.id.uzunluk);
        textView.setText(String.valueOf(m.getUzunluk()));

        return convertView;
    }
}
