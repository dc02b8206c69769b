/*
 * Feeds a spinner from a list of KismiSenetTahsilatiTanimlar. It reuses recycled rows and reports
 * each item's own id as the row id. It keeps the given list rather than a copy.
 */
package cari;

import Utils.Genel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner of the customer's notes: shows the owner and the amount of each note.
 */
public class KismiSenetTahsilatiAdapter extends BaseAdapter {
	private Activity activity;
	private List<KismiSenetTahsilatiTanimlar> liste;

	public KismiSenetTahsilatiAdapter(Activity activity, List<KismiSenetTahsilatiTanimlar> liste) {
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
			// Uses the platform dropdown row layout, inflated against the parent without
			// attaching, so the row gets layout params that suit the spinner.
			view = activity.getLayoutInflater().inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
		}
		KismiSenetTahsilatiTanimlar tanimlar = liste.get(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(tanimlar.getSahibi() + " " + Genel.Formatla(tanimlar.getTutar()));
		return view;
	}
}
