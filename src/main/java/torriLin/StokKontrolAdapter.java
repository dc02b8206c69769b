/*
 * Binds a list of StokKontrolTanimlar records to list-view rows, one row per record in list order.
 * Each getView call inflates a row layout and fills its labels from the record: name with unit,
 * quantity, in/out amounts, and price with currency, all sized by fontSize1.
 */
package torriLin;

import Utils.Genel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.util.List;

public class StokKontrolAdapter extends BaseAdapter {

	private Activity activity;
	private List<StokKontrolTanimlar> liste;

	public StokKontrolAdapter(Activity activity, List<StokKontrolTanimlar> liste)
	{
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
		// Row id is the record's own id, not its position.
		return liste.get(position).getId();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		StokKontrolTanimlar tanim = liste.get(position);
		// The recycled view passed in is replaced, so every call inflates a new row.
		view = activity.getLayoutInflater().inflate(R.layout.activity_stok_kontrol_satir, null); 
		
		TextView txt;
		
		txt = (TextView)view.findViewById(R.id.LOKASYON);
		String degerStr;

		// ad and birimAd must be non-null, as trim is called on both; ad " Depo " with birimAd
		// "KG" gives "Depo / KG".
		degerStr = tanim.getAd().trim();

		if(tanim.getBirimAd().trim().length() > 0)
			degerStr = degerStr + " / " + tanim.getBirimAd();

		// An empty label, such as ad "" with birimAd " ", collapses the location line to zero
		// height instead of showing blank text.
		if(degerStr.length() > 0)
		{
			txt.setTextSize(tanim.getFontSize1());
			txt.setText(degerStr);
		}
		
		else
			txt.setHeight(0);
  

		
		txt = (TextView)view.findViewById(R.id.miktarTxt);
		txt.setTextSize(tanim.getFontSize1());
		txt.setText(Genel.Formatla(tanim.getMiktar()));
		
		txt = (TextView)view.findViewById(R.id.miktarBaslik);
		txt.setTextSize(tanim.getFontSize1());
		
		txt = (TextView)view.findViewById(R.id.fiyatBaslik);
		txt.setTextSize(tanim.getFontSize1());
		
		
		
		
		txt = (TextView)view.findViewById(R.id.girenCikanBaslik);
		txt.setTextSize(tanim.getFontSize1());

		txt = (TextView)view.findViewById(R.id.girenCikanTxt);
		txt.setTextSize(tanim.getFontSize1());
		txt.setText(String.format("%s / %s", Genel.Formatla(tanim.getGiris()), Genel.Formatla(tanim.getCikis())));

		
		degerStr = String.format("%s %s", Genel.Formatla(tanim.getFiyat()), Genel.nullToString(tanim.getDovizAd()));
		
		
		txt = (TextView)view.findViewById(R.id.fiyatTxt);
		txt.setTextSize(tanim.getFontSize1());
		txt.setText(degerStr);
		
		return view;
	}

	
				


}
