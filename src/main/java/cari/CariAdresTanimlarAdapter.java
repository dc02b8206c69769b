/*
 * An adapter that draws a list of CariAdresTanimlar as rows inflated from activity_cariadres with
 * the given activity's inflater. It holds the list by reference, so the count, items and ids
 * follow that list's contents.
 */
package cari;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.util.List;

public class CariAdresTanimlarAdapter extends BaseAdapter {
	private Activity activity;
	private List<CariAdresTanimlar> liste;
	
	public CariAdresTanimlarAdapter (Activity activity, List<CariAdresTanimlar> liste){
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
		// Row ids come from each entry's getId, not from its position.
		return liste.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=convertView;
		// A recycled row is reused; a new one is inflated only when convertView is null.
		if (view==null) {
			view = activity.getLayoutInflater ().inflate(R.layout.activity_cariadres, null);
		}
		
		CariAdresTanimlar tanimlar=liste.get(position);
		
		TextView txtAdres=(TextView) view.findViewById(R.id.AD);
		txtAdres.setText(tanimlar.getAdres());


		TextView txtAdresAd=(TextView) view.findViewById(R.id.ADRESAD);
		// A non-empty name is shown with a trailing slash, e.g. "Merkez" becomes "Merkez/"; an
		// empty name leaves the text view as it is.
		if (tanimlar.getAd().length()>0)
		txtAdresAd.setText(tanimlar.getAd() + "/");

		return view;
	}

}
