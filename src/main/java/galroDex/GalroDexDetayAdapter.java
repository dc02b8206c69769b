/*
 * Shows a list of GalroDexDetayTanimlar items as rows with name, code, receipt quantity and
 * remaining quantity. getView reuses a recycled row when given one and fills its text views from
 * the item at that position. Remaining is getMiktarFis minus getGonderilen as a BigDecimal, and it
 * decides whether every label in the row is enabled or disabled.
 */
package galroDex;

import Utils.Genel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.math.BigDecimal;
import java.util.List;

public class GalroDexDetayAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Kept as passed in, not copied, so the adapter reads whatever the caller's list holds at draw
     * time.
     */
    private List<GalroDexDetayTanimlar> liste;

    public GalroDexDetayAdapter(Activity activity, List<GalroDexDetayTanimlar> detail) {
        this.activity = activity;
        this.liste = detail;
    }

    public int getCount() {
        return liste.size();
    }

    public Object getItem(int position) {
        return liste.get(position);
    }

    public long getItemId(int position) {
        // Row ids come from each item's own getId rather than its position.
        return liste.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;

        // A new row is inflated only when no recycled view is supplied, so every field set below
        // must be set on every call.
        if (convertView == null) vi = activity.getLayoutInflater().inflate(R.layout.activity_lokasyon_eldaria_detay_satir, null);

        GalroDexDetayTanimlar asca = liste.get(position);


        TextView urunAdi = (TextView) vi.findViewById(R.id.urunAdi);
        urunAdi.setText(asca.getAd());

        TextView kod = (TextView) vi.findViewById(R.id.kod);
        kod.setText(asca.getKod());

        TextView miktar = (TextView) vi.findViewById(R.id.miktar);
        miktar.setText(String.valueOf(asca.getMiktarFis()));

        TextView kalan = (TextView) vi.findViewById(R.id.kalan);
        // The remaining amount is receipt quantity minus the amount sent, so 10 and 4 show 6.
        kalan.setText(String.valueOf(asca.getMiktarFis().subtract(new BigDecimal(asca.getGonderilen()))));


        // Rows with nothing left to ship are shown disabled; recycled views are re-enabled otherwise
        if(asca.getMiktarFis().subtract(new BigDecimal(asca.getGonderilen())).compareTo(Genel.SIFIR) == 0){
            urunAdi.setEnabled(false);
            kod.setEnabled(false);
            miktar.setEnabled(false);
            kalan.setEnabled(false);
            // The two label views are looked up in each branch so they always take the same
            // enabled state as their values.
            TextView miktarTXT = (TextView) vi.findViewById(R.id.miktarTXT);
            miktarTXT.setEnabled(false);
            TextView kalanTXT = (TextView) vi.findViewById(R.id.kalanTXT);
            kalanTXT.setEnabled(false);

        } else {
            urunAdi.setEnabled(true);
            kod.setEnabled(true);
            miktar.setEnabled(true);
            kalan.setEnabled(true);
            TextView miktarTXT = (TextView) vi.findViewById(R.id.miktarTXT);
            miktarTXT.setEnabled(true);
            TextView kalanTXT = (TextView) vi.findViewById(R.id.kalanTXT);
            kalanTXT.setEnabled(true);
        }



        return vi;
    }

}
