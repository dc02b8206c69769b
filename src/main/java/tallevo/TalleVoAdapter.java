/*
 * Builds one view per TalleVoTanimlar item. Each view has a status image, the company name, and a
 * two-line text with type and date, then the document number. A new view is inflated on every
 * call, and the list is kept by reference.
 */
package tallevo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.util.List;

public class TalleVoAdapter extends BaseAdapter
{
    private Activity activity;
    private List<TalleVoTanimlar> liste;

    public TalleVoAdapter(Activity activity, List<TalleVoTanimlar> myItems) {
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
        // The Integer id is unboxed to long here, so an item with a null id throws a
        // NullPointerException.
        return liste.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View vi = activity.getLayoutInflater().inflate(R.layout.activity_lokasyon_eldaria_liste,null);
        final TalleVoTanimlar k =liste.get(i);

        ImageView Img=(ImageView) vi.findViewById(R.id.durumIMG);
        // gonderildi is an Integer compared with 1 after unboxing. A null value throws, and any
        // value other than 1 shows the unchecked frame.
        if(k.getGonderildi()==1)
            Img.setImageResource(androidx.appcompat.R.drawable.abc_btn_check_to_on_mtrl_015);
        else
            Img.setImageResource(androidx.appcompat.R.drawable.abc_btn_check_to_on_mtrl_000);

        TextView aciklamaTxt = (TextView) vi.findViewById(R.id.FirmaTxt);
        aciklamaTxt.setText(k.getFirmaAd());

        TextView faturaTuruTxt = (TextView) vi.findViewById(R.id.faturaTuruTxt);
        // String.concat throws on a null argument, so type, date and document number must all be
        // non-null. The result looks like "type/date", a newline, then "label : number".
        faturaTuruTxt.setText(k.getFaturaTuru().concat("/").concat(k.getTarih()).concat("\n").concat(activity.getString(R.string.belgeNo)).concat(" : ").concat(k.getBelgeNo()));

        return vi;
    }
}
