/*
 * Feeds ReyonTanimlar entries to a spinner from the caller's own list, showing each entry's getAd
 * text; getItem returns the entry and getItemId returns its id.
 */
package dallezo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner adapter for shelves/aisles. The item id is the LOKASYON id, which the callers take
 * from the selection as the chosen location.
 */
public class ReyonAdapter extends BaseAdapter {

	private Activity activity;
	private List<ReyonTanimlar> liste;

	public ReyonAdapter(Activity activity, List<ReyonTanimlar> liste) {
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
		return liste.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on each call; BaseAdapter's getDropDownView calls getView, so
		// the closed spinner and its dropdown share this layout.
		View v = activity.getLayoutInflater().inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
		((TextView) v.findViewById(android.R.id.text1)).setText(liste.get(position).getAd());
		return v;
	}
}
