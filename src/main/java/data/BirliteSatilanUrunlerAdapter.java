/*
 * A list adapter over BirlikteSatilanUrunlerTanimlar items. Each row gets a checkbox bound to the
 * item's secili flag, plus quantity, barcode and extra price. The stock name, unit name and
 * barcode name come from a local Sqlite query run for that row. Selection lives in the items
 * themselves, so the caller reads it back from the same list it passed in.
 */
package data;

import Utils.Genel;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.util.List;

public class BirliteSatilanUrunlerAdapter  extends BaseAdapter {

    private Activity activity;
    private List<BirlikteSatilanUrunlerTanimlar> liste;

    public BirliteSatilanUrunlerAdapter(Activity activity, List<BirlikteSatilanUrunlerTanimlar> liste) {
        this.activity = activity;
        this.liste = liste;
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
        // The Long id is unboxed here, so every item needs a non-null id.
        return liste.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so each call also
        // opens its own database connection below.
        convertView = activity.getLayoutInflater().inflate(R.layout.activity_birlikte_satilan_satir, null);

        final BirlikteSatilanUrunlerTanimlar item = liste.get(position);
        CheckBox chkSecili = (CheckBox) convertView.findViewById(R.id.chkSecili);
        TextView miktar = (TextView) convertView.findViewById(R.id.miktar);
        TextView ad = (TextView) convertView.findViewById(R.id.ad);
        TextView birim = (TextView) convertView.findViewById(R.id.birim);
        TextView barkod = (TextView) convertView.findViewById(R.id.barkod);
        TextView fiyat = (TextView) convertView.findViewById(R.id.fiyat);

        chkSecili.setChecked(item.getSecili() == 1);
        // The listener is attached after setChecked, so setting the starting state does not fire
        // it or write back to the item.
        chkSecili.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    item.setSecili(1);
                else
                    item.setSecili(0);
            }
        });
        miktar.setText(Genel.Formatla(item.getMiktar()));

        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        // A match needs the stock id, the stock-unit id and the barcode together; the barcode is
        // passed as a bound argument, and a null barcode becomes the text "null".
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT S.AD AS STOK_AD, BR.AD AS BIRIM_AD, SB.AD AS BARKOD_AD " +
                "FROM STOK S INNER JOIN STOK_STOK_BIRIM SSB ON SSB.STOK=S.ID " +
                "INNER JOIN STOK_BIRIM BR ON BR.ID=SSB.STOK_BIRIM " +
                "INNER JOIN STOK_BARKOD SB ON SB.STOK_STOK_BIRIM=SSB.ID " +
                "WHERE S.ID=" + item.getStokId() + " AND SSB.ID=" + item.getStokStokBirim() + " AND SB.BARKOD=?",
                new String[]{String.valueOf(item.getBarkod())});
        // Only the first matching row is used; with no match, ad and birim keep whatever the
        // layout gives them.
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            String s = cursor.getString(cursor.getColumnIndex("BARKOD_AD"));
            // A blank barcode name shows only the stock name; otherwise the stock name and barcode
            // name appear on two lines.
            if (s == null || s.trim().isEmpty())
                ad.setText(cursor.getString(cursor.getColumnIndex("STOK_AD")));
            else
                ad.setText(String.format("%s\n%s", cursor.getString(cursor.getColumnIndex("STOK_AD")), s));

            birim.setText(cursor.getString(cursor.getColumnIndex("BIRIM_AD")));
        }
        cursor.close();
        sqlite.disconnect();
        barkod.setText(item.getBarkod());
        fiyat.setText(Genel.Formatla(item.getEkFiyat()));

        return convertView;
    }
}
