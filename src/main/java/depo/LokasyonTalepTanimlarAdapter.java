/*
 * Shows a list of LokasyonTalepTanimlar items in a ListView, one activity_lokasyontalepsatir row
 * per item. The name, an optional variant and the barcode are stacked in one text view, and the
 * quantity is shown in another. The caller's list is stored as given, not copied here.
 */
package depo;

import Utils.Genel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.util.List;

public class LokasyonTalepTanimlarAdapter extends BaseAdapter {
    private Activity activity;
    private List<LokasyonTalepTanimlar> liste;

    public LokasyonTalepTanimlarAdapter(Activity activity,List<LokasyonTalepTanimlar> liste){
        super();
        this.activity=activity;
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
        // The item's own id is returned, so click listeners get it as their id argument.
        return liste.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused. Both text views are set on every call, so no text is left over
        // from the previous item.
        if (convertView == null)
            convertView = activity.getLayoutInflater().inflate(R.layout.activity_lokasyontalepsatir,null);

        LokasyonTalepTanimlar item=liste.get(position);

        TextView txt=(TextView)convertView.findViewById(R.id.urunAdiSevk);

        // The variant line is added only when it is non-null and non-empty after nullToString.
        if(item.getVariant()!=null && Genel.nullToString(item.getVariant()).length()>0){
            txt.setText(item.getAd()+"\n"+item.getVariant()+"\n"+item.getBarkod());
        }else{
            txt.setText(item.getAd()+"\n"+item.getBarkod());
        }

        txt=(TextView)convertView.findViewById(R.id.miktarSevk);
        txt.setText(item.getMiktar().toString());


        return convertView;
    }
}
