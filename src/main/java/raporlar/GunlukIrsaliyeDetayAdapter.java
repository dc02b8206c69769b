/*
 * Adapter that turns a list of GunlukIrsaliyeDetay objects into list rows, reading the caller's
 * list directly so its size and order decide what is shown.
 */
package raporlar;

import Utils.Genel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.util.List;

public class GunlukIrsaliyeDetayAdapter extends BaseAdapter{

    private Activity activity;
    private List<GunlukIrsaliyeDetay> liste;
    public  GunlukIrsaliyeDetayAdapter(Activity activity,List<GunlukIrsaliyeDetay> liste){
        this.activity=activity;
        this.liste=liste;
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
        // Returns the item's id, which GunlukIrsaliyeDetay only ever sets to 0.
        return liste.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View satirView = activity.getLayoutInflater().inflate(R.layout.activity_gunluk_irsaliye_detay_item, null);
        // Each row shows the product in the stok view and, in the birim view, miktar, dahilFiyat
        // and dahilTutar, each formatted by Genel.Formatla, laid out as "quantity X price =
        // total".
        final GunlukIrsaliyeDetay c= (GunlukIrsaliyeDetay) getItem(i);
        ((TextView)satirView.findViewById(R.id.stok)).setText(c.getStok());
        ((TextView)satirView.findViewById(R.id.birim)).setText(Genel.Formatla(c.getMiktar())+" X "+Genel.Formatla(c.getDahilFiyat())+" = "+Genel.Formatla(c.getDahilTutar()));
        return satirView;
    }
}
