/*
 * Binds document headers to list rows, showing the type name, document number, date string and
 * formatted grand total. The adapter keeps the list it is given by reference, so it shows later
 * changes to that list. getItem returns the CariBelgelerListe itself, and getItemId returns the
 * document id.
 */
package cari;

import Utils.Genel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.util.List;

public class CariBelgelerAdapter extends BaseAdapter
{
	private Activity act;
	private List<CariBelgelerListe> liste;
	public CariBelgelerAdapter(Activity act,List<CariBelgelerListe> liste)
	{
		this.act=act;
		this.liste=liste;
	}
	@Override
	public int getCount()
	{
		return liste.size();
	}
	@Override
	public Object getItem(int indis) {
		return liste.get(indis);
	}
	@Override
	public long getItemId(int indis) {
		return liste.get(indis).getId();
	}
	@Override
	public View getView(int indis, View v, ViewGroup vg)
	{
		if(v==null)
			v=act.getLayoutInflater().inflate(R.layout.activity_cari_belgeler_satir,null);
		CariBelgelerListe satir=liste.get(indis);
		TextView belgeNo=v.findViewById(R.id.belgeNo);
		TextView belgeTur=v.findViewById(R.id.belgeTuru);
		TextView tarih=v.findViewById(R.id.tarih);
		TextView genelToplam=v.findViewById(R.id.genelToplam);
		belgeTur.setText(satir.getFisTuru());
		belgeNo.setText(satir.getBelgeNo());
		tarih.setText(satir.getTarih());
		// The total goes through Genel.Formatla; the other fields are shown as the raw strings
		// read from the query.
		genelToplam.setText(Genel.Formatla(satir.getGenelToplam()));
		return v;
	}
}
