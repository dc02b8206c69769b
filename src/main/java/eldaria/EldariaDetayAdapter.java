/*
 * Binds a list of shipment lines to list rows. Each row shows four values of one line: its STOK
 * text, its fulfilled quantity, its approved quantity and its ordered quantity. The list is held
 * by reference, so the owner must call setAdapter again, or notify, after changing it.
 */
package eldaria;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.util.List;

public class EldariaDetayAdapter extends BaseAdapter {

    private Activity activity;
    private List<EldariaDetayTanimlar> liste;

    public EldariaDetayAdapter(Activity activity, List<EldariaDetayTanimlar> liste) {
        this.activity = activity;
        this.liste = liste;
    }

    @Override
    public int getCount() {
        // The row count follows the list's current size; an empty list gives an empty ListView.
        return liste.size();
    }

    @Override
    public Object getItem(int position) {
        return liste.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the line's ID value, not its FIS_DETAY. In the detail screen every line is
        // loaded with the same ID, so all rows there report the same item id.
        return liste.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not used, so no view state
        // carries over between rows.
        View vi = activity.getLayoutInflater().inflate(R.layout.activity_eldaria_detay_satir, null);
        EldariaDetayTanimlar tanimlar = liste.get(position);
        TextView tanim = vi.findViewById(R.id.AD);
        // The label takes the STOK value rather than AD.
        tanim.setText(tanimlar.getStok());
        TextView karsilanan = vi.findViewById(R.id.karsilananMiktarFis);
        // Doubles are shown through String.valueOf, so a whole quantity such as 3 appears as
        // "3.0".
        karsilanan.setText(String.valueOf(tanimlar.getKarsilananMiktarFis()));
        TextView onaylanan = vi.findViewById(R.id.onaylananMiktar);
        onaylanan.setText(String.valueOf(tanimlar.getOnaylananMiktar()));
        TextView miktar = vi.findViewById(R.id.miktarfis);
        miktar.setText(String.valueOf(tanimlar.getMiktarFis()));
        return vi;
    }
}
