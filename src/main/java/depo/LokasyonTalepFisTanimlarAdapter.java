/*
 * Turns a list of location request records into ListView rows and shows one request per row.
 * getItemId returns the record's own id, so the screen's click listeners receive the request id
 * rather than the row position. Each row shows a check icon for the sent flag, the two location
 * names joined by ">", the date and the description.
 */
package depo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.util.List;

public class LokasyonTalepFisTanimlarAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<LokasyonTalepFisTanimlar> liste;

    public LokasyonTalepFisTanimlarAdapter(Activity activity, List<LokasyonTalepFisTanimlar> liste){
        this.activity= activity;
        this.liste=liste;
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
        // Gives click handlers the request's database id, which they use directly in their SQL.
        return liste.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call; convertView is not reused.
        View ürünAdapterView=activity.getLayoutInflater().inflate(R.layout.activity_lokasyontalepfisisatir,null);
        LokasyonTalepFisTanimlar satir=liste.get(position);
        // Only a flag of exactly 1 shows the filled check frame; 0 or any other value shows the
        // empty one.
        if(satir.getGonderildi()==1)
            ((ImageView)ürünAdapterView.findViewById(R.id.durumchk)).setImageResource(androidx.appcompat.R.drawable.abc_btn_check_to_on_mtrl_015);
        else
            ((ImageView)ürünAdapterView.findViewById(R.id.durumchk)).setImageResource(androidx.appcompat.R.drawable.abc_btn_check_to_on_mtrl_000);
        ((TextView)ürünAdapterView.findViewById(R.id.LokasyonBilgileri)).setText(String.format("%s>%s",satir.getLokasyon(),satir.getHangiLokasyon()));
        ((TextView)ürünAdapterView.findViewById(R.id.tarihTXT)).setText(satir.getTarih());
        ((TextView)ürünAdapterView.findViewById(R.id.aciklamaTXT)).setText(satir.getAciklama());
        return ürünAdapterView;
    }
}
