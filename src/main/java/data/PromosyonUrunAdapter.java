/*
 * Binds a list of PromosyonUrun items to list view rows, showing quantity, name, barcode and
 * price. Each row's selection checkbox is kept in step with the item's secili flag. The list is
 * held by reference, so selections made through the checkboxes are visible to whoever passed the
 * list in.
 */
package data;

import Utils.Genel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.util.List;

public class PromosyonUrunAdapter extends BaseAdapter {
    private Activity activity;
    private List<PromosyonUrun> liste;

    public PromosyonUrunAdapter(Activity activity, List<PromosyonUrun> degerler){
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
        // The Long id is unboxed, so an item with a null id throws NullPointerException here.
        return liste.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so no listener or label
        // from another position can stay in a reused view.
        View v = activity.getLayoutInflater().inflate(R.layout.activity_promosyon_satir, null);
        PromosyonUrun item = liste.get(position);
        CheckBox indirimMi = v.findViewById(R.id.indirimMi);
        indirimMi.setChecked(item.isIndirimMi());
        ((TextView)v.findViewById(R.id.miktar)).setText(Genel.Formatla(item.getMiktar()));
        ((TextView)v.findViewById(R.id.ad)).setText(item.getStokAd());
        ((TextView)v.findViewById(R.id.barkod)).setText(item.getBarkod());
        ((TextView)v.findViewById(R.id.fiyat)).setText(Genel.Formatla(item.getFiyat()));
        CheckBox s = v.findViewById(R.id.chkSecili);
        // The checked state is set before the listener is attached, so restoring it does not
        // trigger a write back.
        s.setChecked(item.isSecili());
        s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setSecili(isChecked);
            }
        });
        // Only discount items change the price caption; other rows keep the layout's default text.
        if(item.isIndirimMi()){
            TextView textView = v.findViewById(R.id.fiyatText);
            textView.setText(R.string.iskontoDuz);
        }
        return v;
    }
}
