/*
 * Backs a ListView that draws each EldariaToplaTanimlar in one of two row layouts. Rows whose tip
 * is 2 are item lines showing scan progress, and every other tip is a document header line.
 * getViewTypeCount and getItemViewType tell the ListView which recycled view belongs to which
 * layout, so getView can reuse convertView without checking which layout it holds.
 */
package galvavio;

import Utils.Genel;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.util.List;

public class EldariaToplaAdapter extends BaseAdapter
{
    private Activity activity;
    private List<EldariaToplaTanimlar> liste;

    public  EldariaToplaAdapter(Activity activity,List<EldariaToplaTanimlar> liste)
    {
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
        // The item id is the row's satirId, not its position.
        return liste.get(position).getSatirId();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // This must match the branch in getView: type 0 for any tip other than 2, and type 1 for
        // tip 2. Both values stay below getViewTypeCount.
        return liste.get(position).getTip() != 2 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        EldariaToplaTanimlar data=liste.get(position);

        if(data.getTip()!=2) {

            // A recycled view comes from the same view type, so it already has this layout. Only a
            // fresh view is inflated.
            if (vi == null)
                vi = activity.getLayoutInflater().inflate(R.layout.activity_eldaria_topla_cariler_satir,null);

            ((TextView) vi.findViewById(R.id.kod)).setText(String.format("%s - %s", data.getBelgeNo(),data.getFisTarihi()));
            ((TextView) vi.findViewById(R.id.ad)).setText(String.format("%s (%s)", data.getCariAdi(),data.getCariKodu()));
            ((TextView) vi.findViewById(R.id.satirSirasi)).setText(String.valueOf(data.getSira()));
            ((TextView) vi.findViewById(R.id.genelToplam)).setText(Genel.Formatla(data.getGenelToplam()));
        }
        else {
            if (vi == null)
                vi = activity.getLayoutInflater().inflate(R.layout.activity_eldaria_topla_satir, null);

            ((TextView) vi.findViewById(R.id.satirSirasi)).setText(String.valueOf(data.getSira()));

            String barkoDegeri=data.getKod();
            // A zero bundle value leaves just the code. Otherwise the grouped bundle number is
            // appended after " - ".
            if(data.getBundleDetay()!=0) {

                // bundle numarasını üçerli gruplara ayırarak noktalı yaz
                int sayac=0;
                String str = String.valueOf(data.getBundleDetay());
                StringBuilder sb = new StringBuilder();

                // The loop walks the digits from right to left and prepends each one. sayac counts
                // the digits placed since the last dot, so a dot goes in before every fourth
                // digit. For example, 1234567 traces to 567, then 234 with a dot, then 1 with a
                // dot, giving "1.234.567".
                for (int i = str.length() - 1; i >= 0; i--, sayac++) {
                    if (sayac == 3) {
                        sayac = 0;
                        sb.insert(0, ".");
                    }
                    sb.insert(0, str.toCharArray()[i]);
                }
                barkoDegeri=barkoDegeri+" - "+sb;
            }

            ((TextView) vi.findViewById(R.id.kod)).setText(barkoDegeri);
            ((TextView) vi.findViewById(R.id.urunAdi)).setText(data.getAd());
            ((TextView) vi.findViewById(R.id.miktar)).setText(String.format("%s / %s", data.getOkutulan(), data.getMiktarFis()));

            // compareTo ignores scale, so 5 and 5.00 count as a full match. The else branch resets
            // the colour, because a recycled view keeps the background it was last given.
            if (data.getOkutulan().compareTo(data.getMiktarFis()) == 0)
                ((LinearLayout) vi.findViewById(R.id.eldariaToplaSatir)).setBackgroundColor(Color.parseColor("#AEDEF4"));
            else
                ((LinearLayout) vi.findViewById(R.id.eldariaToplaSatir)).setBackgroundColor(Color.TRANSPARENT);
        }

        return vi;
    }
}
