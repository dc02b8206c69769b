/*
 * Binds a list of ZaldenixIslemleriTanimlar rows to list item views. Each row shows the type name,
 * date, debtor, creditor, a sent check icon and the amount with its currency. Row ids come from
 * each item's id, so list clicks receive the stored record id.
 */
package zaldenix;

import Utils.Genel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.math.BigDecimal;
import java.util.List;

/**
 * List adapter for ZaldenixIslemleriTanimlar rows. It reuses convertView and inflates a new row
 * only when none is given.
 */
public class ZaldenixIslemleriTanimlarAdapter extends BaseAdapter {

    /**
     * The list is held by reference rather than copied, so changes to it appear once the owner
     * calls notifyDataSetChanged.
     */
    private Activity activity;
    private List<ZaldenixIslemleriTanimlar> liste;

    public ZaldenixIslemleriTanimlarAdapter(Activity activity, List<ZaldenixIslemleriTanimlar> liste) {
        this.activity = activity;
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
        return liste.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every view is looked up again on each call, so a reused row is fully overwritten with
        // the current item's values.
        View vi=convertView;

        // Inflating with a null parent means the layout params declared on the row layout's root
        // are not applied.
        if(convertView==null)
            vi = activity.getLayoutInflater().inflate(R.layout.activity_tahsilatislemlerisatir, null);

        ZaldenixIslemleriTanimlar satir= liste.get(position);

        TextView islemTipi= (TextView) vi.findViewById(R.id.islemTipiTXT);
        islemTipi.setText(satir.getAd());

        TextView tarih= (TextView) vi.findViewById(R.id.tarihTXT);
        tarih.setText(satir.getTarih());

        TextView kartBorclu= (TextView) vi.findViewById(R.id.borcluKartTXT);
        kartBorclu.setText(satir.getKartBorclu());

        TextView kartAlacakli= (TextView) vi.findViewById(R.id.alcakliKartTXT);
        kartAlacakli.setText(satir.getKartAlacakli());

        ImageView chkGonderildi= (ImageView) vi.findViewById(R.id.chkGonderildi);
        // Only a sent flag of exactly 1 gets the checked frame; null and every other value fall
        // back to the unchecked frame.
        if (satir.getGonderildi()!=null)
            if (satir.getGonderildi()==1)
                chkGonderildi.setImageResource(androidx.appcompat.R.drawable.abc_btn_check_to_on_mtrl_015);
            else
                chkGonderildi.setImageResource(androidx.appcompat.R.drawable.abc_btn_check_to_on_mtrl_000);
        else
        {
            chkGonderildi.setImageResource(androidx.appcompat.R.drawable.abc_btn_check_to_on_mtrl_000);
        }

        TextView tutar= (TextView) vi.findViewById(R.id.tutarTXT);
        // The Float reaches BigDecimal through its double value, so an amount such as 0.1f carries
        // its binary expansion into Formatla. The currency name follows after a single space.
        tutar.setText(Genel.Formatla(new BigDecimal(satir.getTutar()))+" "+satir.getDovizAd());

        return vi;
    }
}
