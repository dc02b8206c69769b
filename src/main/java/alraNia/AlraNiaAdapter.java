/*
 * Shows a list of AlraNiaTanimlar records as rows. The count, item and id come straight from the
 * list held at construction. getView builds each row by setting a check image from the sent flag
 * and the company name, then joining the invoice type, date and document number into one line.
 */
package alraNia;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.util.List;

public class AlraNiaAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * The caller's list is stored as it is, not copied, so rows reflect whatever that list holds
     * at draw time.
     */
    private List<AlraNiaTanimlar> liste;

    public AlraNiaAdapter(Activity activity, List<AlraNiaTanimlar> liste) {
        this.activity = activity;
        this.liste = liste;
    }

    @Override
    public int getCount()
    {
        return liste.size();
    }

    @Override
    public Object getItem(int position)
    {
        return liste.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // getId returns an Integer that is unboxed to long here, so a null id throws
        // NullPointerException.
        return liste.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // convertView is never reused, so a new row view is inflated on every call.
        View newView= activity.getLayoutInflater().inflate(R.layout.activity_lokasyon_eldaria_liste, null);

        AlraNiaTanimlar item = liste.get(position);

        ImageView img = (ImageView)newView.findViewById(R.id.durumIMG);
        // Only the value 1 shows the checked image; 0 or any other number shows the empty one, and
        // null fails on unboxing.
        if (item.getGonderildi()==1)
            img.setImageResource(androidx.appcompat.R.drawable.abc_btn_check_to_on_mtrl_015);
        else
            img.setImageResource(androidx.appcompat.R.drawable.abc_btn_check_to_on_mtrl_000);
        ((TextView)newView.findViewById(R.id.FirmaTxt)).setText(item.getFirmaAd());
        ((TextView)newView.findViewById(R.id.faturaTuruTxt)).setText(item.getFaturaTuru()+"/"+item.getTarih()+"/"+item.getBelgeNo());

        return newView;
    }
}
