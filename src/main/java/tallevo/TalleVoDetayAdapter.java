/*
 * Builds one detail view per TalleVoDetayTanimlar item, showing name, code, ordered quantity and
 * the value of getGonderilen. When miktarGizle is set, it also collapses the quantity block. A new
 * view is inflated on every call, so the collapse is applied again to each view.
 */
package tallevo;

import Utils.Genel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.util.List;

public class TalleVoDetayAdapter extends BaseAdapter
{
    private Activity activity;
    private List<TalleVoDetayTanimlar> liste;
    /**
     * miktarGizle is fixed in the constructor and applies to every row.
     */
    private boolean miktarGizle;

    public TalleVoDetayAdapter(Activity activity, List<TalleVoDetayTanimlar> myItems, boolean MiktarGizle) {
        this.activity=activity;
        liste=myItems;
        this.miktarGizle=MiktarGizle;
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
        View vi = activity.getLayoutInflater().inflate(R.layout.activity_lokasyon_eldaria_detay_satir,null);
        final TalleVoDetayTanimlar k =liste.get(i);

        TextView urunAdiTxt = (TextView)vi.findViewById(R.id.urunAdi);
        urunAdiTxt.setText(k.getAd());

        TextView kodTxt = (TextView)vi.findViewById(R.id.kod);
        kodTxt.setText(k.getKod());

        TextView miktarTxt = (TextView)vi.findViewById(R.id.miktar);
        miktarTxt.setText(Genel.Formatla(k.getMiktarFis()));

        TextView kalanTxt = (TextView)vi.findViewById(R.id.kalan);
        // The kalan cell shows getGonderilen, not a separate remaining field.
        kalanTxt.setText(Genel.Formatla(k.getGonderilen()));

        if(miktarGizle){
            // Setting zero-size LinearLayout.LayoutParams hides the lytGenelMiktar block without
            // removing it. This works because the parameters are replaced on each newly inflated
            // view.
            vi.findViewById(R.id.lytGenelMiktar).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        }

        return vi;
    }
}
