/*
 * Supplies rows to an Android adapter view from a list of CikisIcinTalepSec. Each row shows the
 * barcode, the stock name and the scanned/requested pairs for quantity and case count.
 */
package depo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.util.List;

public class CikisIcinTalepSecDetayAdapter extends BaseAdapter
{
    private Activity activity;
    /**
     * Kept by reference, so the row count and contents follow whatever the caller later does to
     * this list.
     */
    private List<CikisIcinTalepSec> liste;

    public CikisIcinTalepSecDetayAdapter(Activity _activity,List<CikisIcinTalepSec> _liste){
        this.activity = _activity;
        this.liste = _liste;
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        // A new row is inflated on every call and convertView is not reused. Passing null as
        // parent means the row gets no parent layout parameters.
        View satirView = activity.getLayoutInflater().inflate(R.layout.activity_talep_karsilama_detay_satir,null);

        CikisIcinTalepSec item = liste.get(i);

        ((TextView)satirView.findViewById(R.id.kod)).setText(item.getBarkod());
        ((TextView)satirView.findViewById(R.id.urunAdi)).setText(item.getStokAd());
        ((TextView)satirView.findViewById(R.id.miktar)).setText(item.getOkutulanMiktar() + "/" + item.getMiktar());
        ((TextView)satirView.findViewById(R.id.kab)).setText(item.getOkutulanKab() + "/" + item.getKab());

        return satirView;
    }
}
