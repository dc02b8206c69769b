/*
 * Turns the flat row list from AlinanSiparisKalemleri into three kinds of view, chosen by getTip.
 * Heading rows use rapor_title. Caption rows and line rows share rapor_alinan_siparisler_satir, so
 * their columns line up. The list is kept by reference, not copied. getView inflates a new view on
 * every call and never reuses the recycled view parameter.
 */
package raporlar;

import Utils.Enums;
import Utils.Genel;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.util.List;

public class AlinanSiparisKalemleriAdapter extends BaseAdapter
{
    private Activity activity;
    private List<AlinanSiparisKalemleriTanimlari> liste;

    public AlinanSiparisKalemleriAdapter(Activity activity, List<AlinanSiparisKalemleriTanimlari> myItems) {
        this.activity=activity;
        liste=myItems;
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
        // Every row built by AlinanSiparisKalemleri has id 0, so all positions report the same
        // item id.
        return liste.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final AlinanSiparisKalemleriTanimlari k =liste.get(i);
        View vi;


        // A heading row shows one line: the date converted by Genel.tarihDuzeltSetDMYNoktali, then
        // the account name, document number and formatted grand total, joined with "-".
        if(k.getTip() ==Enums.siparisRaporuBaslik)
        {
            vi = activity.getLayoutInflater().inflate(R.layout.rapor_title,null);
            TextView AD=(TextView)vi.findViewById(R.id.AD);
            AD.setText(Genel.tarihDuzeltSetDMYNoktali(k.getTarih()) + "-" + k.getAd() + "-" + k.getBelgeNo() + "-" + Genel.Formatla(k.getGenelToplam()));

        }else {
            vi = activity.getLayoutInflater().inflate(R.layout.rapor_alinan_siparisler_satir,null);

            TextView kod = vi.findViewById(R.id.kod);
            TextView ad = vi.findViewById(R.id.ad);
            TextView birim = vi.findViewById(R.id.birim);
            TextView miktar = vi.findViewById(R.id.miktar);
            TextView teslim = vi.findViewById(R.id.teslim);
            TextView kalan = vi.findViewById(R.id.kalan);
            TextView fiyat = vi.findViewById(R.id.fiyat);
            TextView iskonto = vi.findViewById(R.id.iskonto);
            TextView dahilTutar = vi.findViewById(R.id.dahilTutar);

            // Caption rows carry no data, because their constructor sets only id and tip. Their
            // cells are filled from string resources instead of from getters.
            if (k.getTip() == Enums.siparisRaporuSatirBaslik) {

                kod.setText(activity.getString(R.string.kod));
                ad.setText(activity.getString(R.string.ad));
                birim.setText(activity.getString(R.string.birim));
                miktar.setText(activity.getString(R.string.miktar));
                teslim.setText(activity.getString(R.string.teslim));
                kalan.setText(activity.getString(R.string.kalan));
                fiyat.setText(activity.getString(R.string.fiyat));
                iskonto.setText(activity.getString(R.string.iskontoDuz));
                dahilTutar.setText(activity.getString(R.string.dahilTutar));

            } else {
                // Numeric cells go through Genel.Formatla. Code, name, unit and discount are shown
                // as they are, because iskonto is already a string from the result set.
                kod.setText(k.getStokKod());
                // Data cells are painted white, while caption cells keep the layout's own
                // background. This sets data rows apart from the header row.
                kod.setBackgroundColor(Color.WHITE);

                ad.setText(k.getStokAd());
                ad.setBackgroundColor(Color.WHITE);

                birim.setText(k.getBirim());
                birim.setBackgroundColor(Color.WHITE);

                miktar.setText(Genel.Formatla(k.getMiktarFis()));
                miktar.setBackgroundColor(Color.WHITE);

                teslim.setText(Genel.Formatla(k.getTeslim()));
                teslim.setBackgroundColor(Color.WHITE);

                kalan.setText(Genel.Formatla(k.getKalan()));
                kalan.setBackgroundColor(Color.WHITE);

                fiyat.setText(Genel.Formatla(k.getFiyat()));
                fiyat.setBackgroundColor(Color.WHITE);

                iskonto.setText(k.getIskonto());
                iskonto.setBackgroundColor(Color.WHITE);

                dahilTutar.setText(Genel.Formatla(k.getDahilTutar()));
                dahilTutar.setBackgroundColor(Color.WHITE);
            }
        }
        return vi;
    }
}
