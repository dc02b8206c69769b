/*
 * Backs an AdapterView with one row per PeltaLixListeTanimlar, showing the name, the order type
 * text and the slip description. getView inflates a fresh row for each call and reads one mobile
 * setting to decide whether to put the document number in front of the type text. getItemId
 * returns the item's own id, so click listeners get the record id rather than the position.
 */
package peltaLix;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import data.SqliteData;

import java.util.List;

public class PeltaLixListeAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<PeltaLixListeTanimlar> liste;

    public PeltaLixListeAdapter(Activity activity, List<PeltaLixListeTanimlar> liste){
        this.activity=activity;
        this.liste=liste;
    }

    @Override
    public int getCount() {
        return liste.size();
    }

    @Override
    public Object getItem(int pozisyon) {
        return liste.get(pozisyon);
    }

    @Override
    public long getItemId(int pozisyon) {
        return liste.get(pozisyon).getId();
    }

    @Override
    public View getView(int pozisyon, View view, ViewGroup viewGroup) {
        // Because the recycled view argument is not reused, each row starts from the layout's
        // defaults, so collapsing the description area below never has to be undone for later
        // rows.
        final View gorunum = activity.getLayoutInflater().inflate(R.layout.activity_siparis_tamamlama_liste_satir, null);
        final PeltaLixListeTanimlar peltaLixListeTanimlar = liste.get(pozisyon);

        final TextView AD = (TextView)gorunum.findViewById(R.id.AD);
        final TextView siparisTuru = (TextView)gorunum.findViewById(R.id.siparisTuru);
        final TextView aciklama = (TextView)gorunum.findViewById(R.id.aciklama);
        String siparisTuruStr = peltaLixListeTanimlar.getSiparisTuruYazi();

        // Runs one query per row drawn. When setting 147 has DEGER 1, belgeNo A12 and type text X
        // become A12 - X.
        if(SqliteData.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=147 AND DEGER=1")){
            siparisTuruStr = peltaLixListeTanimlar.getBelgeNo() + " - " + siparisTuruStr;
        }

        AD.setText(peltaLixListeTanimlar.getAd());
        siparisTuru.setText(siparisTuruStr);

        // A description of only spaces counts as empty, and then the whole aciklamaLayout is sized
        // 0 by 0 instead of showing a blank line.
        if (
                (peltaLixListeTanimlar.getFisAciklama() != null)
                        && (!peltaLixListeTanimlar.getFisAciklama().trim().isEmpty())
        ) {
            aciklama.setText(peltaLixListeTanimlar.getFisAciklama());
        } else {
            gorunum.findViewById(R.id.aciklamaLayout).setLayoutParams(
                    new LinearLayout.LayoutParams(0, 0)
            );
        }

        return gorunum;
    }
}
