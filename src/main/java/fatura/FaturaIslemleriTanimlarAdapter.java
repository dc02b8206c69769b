/*
 * Feeds a ListView with one row per FaturaIslemleriTanimlar record from the caller's list, which
 * the adapter reads but never changes. Each getView call inflates a new row and picks a status
 * image from the record's sent flag. It then shows the firm name and the formatted total, and
 * builds a two- or three-line description. The hosting activity's title decides whether the total
 * appears.
 */
package fatura;

import Utils.Genel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.util.List;

public class FaturaIslemleriTanimlarAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<FaturaIslemleriTanimlar> liste;

    public FaturaIslemleriTanimlarAdapter(Activity activity, List<FaturaIslemleriTanimlar> liste) {
        this.activity = activity;
        this.liste = liste;
    }

    @Override
    public int getCount() {
        return liste.size();
    }

    @Override
    public Object getItem(int posicao) {
        return liste.get(posicao);
    }

    @Override
    public long getItemId(int position) {
        // The Long id goes through intValue() before widening to long, so only its low 32 bits
        // become the row id.
        return liste.get(position).getId().intValue();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = activity.getLayoutInflater().inflate(R.layout.activity_faturaislemleriliste, null);
        FaturaIslemleriTanimlar item = liste.get(position);
        ImageView durumIMG=view.findViewById(R.id.durumIMG);
        // A null sent flag counts as unsent; only the value 1 selects the 015 check frame,
        // anything else the 000 frame.
        if (item.getGonderildi()!=null && item.getGonderildi()==1) {
            durumIMG.setImageResource(androidx.appcompat.R.drawable.abc_btn_check_to_on_mtrl_015);
        }else
        {
            durumIMG.setImageResource(androidx.appcompat.R.drawable.abc_btn_check_to_on_mtrl_000);
        }
        TextView ad = (TextView) view.findViewById(R.id.FirmaTxt);
        ad.setTextSize(item.getFonstSize1());
        ad.setText(item.getFirmaAd());

        TextView miktar = (TextView) view.findViewById(R.id.genelToplamTxt);
        miktar.setTextSize(item.getFonstSize1());
        // The second clause repeats the title test, so this reduces to: any other title always
        // shows the total, while "LokasyonSevfFisiIslemleri" shows it only when
        // isAlisFiyatiGorur() is true and otherwise blanks it.
        if (!activity.getTitle().toString().equals("LokasyonSevfFisiIslemleri") || (activity.getTitle().toString().equals("LokasyonSevfFisiIslemleri") && Genel.zenvilix.isAlisFiyatiGorur())) {
            miktar.setText(Genel.Formatla(item.getGenelTutar()));
        }
        else {
            miktar.setText("");
        }
        TextView tur = (TextView) view.findViewById(R.id.faturaTuruTxt);
        tur.setTextSize(item.getFontSize2());
        // With both address fields empty the text reads "type\ndate/no"; otherwise a first line
        // "addressName / address" is added above it.
        if (item.getAdres().equals("") && item.getAdresAdi().equals(""))
            tur.setText(String.format("%s\n%s/%s", item.getFaturaTuru(), item.getTarih(), item.getBelgeNo()));
        else
            tur.setText(String.format("%s / %s\n%s\n%s/%s", item.getAdresAdi(), item.getAdres(), item.getFaturaTuru(), item.getTarih(), item.getBelgeNo()));
        return view;
    }
}
