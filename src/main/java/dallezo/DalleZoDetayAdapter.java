/*
 * Binds a list of detail records to rows of an Android list view. Each row shows the item name,
 * its quantity with unit, the remaining quantity and the location text. A row whose remaining
 * quantity is zero or less is drawn disabled.
 */
package dallezo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.util.List;

public class DalleZoDetayAdapter extends BaseAdapter{
	
	private Activity activity;
	private List<DalleZoDetayTanimlar> liste;
	
	public DalleZoDetayAdapter(Activity activity, List<DalleZoDetayTanimlar> liste){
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
		// Uses the record's own ID, so list item IDs match the ID column the record was inserted
		// under.
		return liste.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = activity.getLayoutInflater().inflate(R.layout.activity_urun_detay_satir, null);
		DalleZoDetayTanimlar bilgi = liste.get(position);
		TextView ad = (TextView) v.findViewById(R.id.ad);
		TextView stokMiktar = (TextView) v.findViewById(R.id.stokMiktar);
		TextView kalanMiktar = (TextView) v.findViewById(R.id.kalanMiktar);
		
		ad.setText(bilgi.getAd());
		// Remaining is miktar minus gonderilenMiktar. With 10 and 10 the result 0 is not above
		// zero, so the name, both amounts and their labels are greyed out. With 10 and 4 the
		// result is 6.0 and the row stays enabled.
		if(!(bilgi.getMiktar() - bilgi.getGonderilenMiktar() > 0)){
			ad.setEnabled(false);
			stokMiktar.setEnabled(false);
			kalanMiktar.setEnabled(false);
			((TextView)v.findViewById(R.id.stokMiktarTXT)).setEnabled(false);
			((TextView)v.findViewById(R.id.kalanMiktarTXT)).setEnabled(false);
		}
		stokMiktar.setText(bilgi.getMiktar() + " " + bilgi.getBirimAd());
		kalanMiktar.setText((bilgi.getMiktar() - bilgi.getGonderilenMiktar()) + bilgi.getBirimAd());
		((TextView)v.findViewById(R.id.lokasyonlar)).setText(bilgi.getLokasyonlar());

		return v;
	}

}
