/*
 * Supplies a spinner with FinansIslemTuru entries. getItem returns the object itself, so callers
 * can cast it and read getId, and getItemId returns that same type id.
 */
package zaldenix;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner of finance operation types; the item is the FinansIslemTuru itself.
 */
public class FinansIslemTuruAdapter extends BaseAdapter {
	private Activity activity;
	private List<FinansIslemTuru> liste;

	public FinansIslemTuruAdapter(Activity activity, List<FinansIslemTuru> liste) {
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
		View view = convertView;
		if (view == null) {
			// The dropdown item layout is used for the closed spinner too. BaseAdapter's default
			// dropdown view calls getView, so the closed and open states show the same row.
			view = activity.getLayoutInflater().inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
		}
		((TextView) view.findViewById(android.R.id.text1)).setText(liste.get(position).getAd());
		return view;
	}
}
