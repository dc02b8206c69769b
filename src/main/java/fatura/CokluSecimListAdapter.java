/*
 * Turns CokluSecimList entries into list rows, picking a layout for each entry from its id. Id -1
 * fills a detail row with birim, carpan, miktar and fiyat, and -2 fills the same layout with
 * column titles on a grey background as a header. Id 0 shows kod and ad, and any other id shows
 * the barcode, the unit line and the variant text.
 */
package fatura;

import Utils.Genel;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import java.util.List;

public class CokluSecimListAdapter extends BaseAdapter {
	private Activity activity;
	private List<CokluSecimList> liste;
	
	public CokluSecimListAdapter(Activity activity, List<CokluSecimList> liste){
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
		final CokluSecimList satir = liste.get(position);
		// convertView is never reused; every call inflates a new view from the layout that the
		// row's id selects.
		View vi;

		if(satir.getId() == -1 || satir.getId() == -2){
			vi = activity.getLayoutInflater().inflate(R.layout.coklusecim_barkod_list_detayli, null);
			
			TextView birim = (TextView)vi.findViewById(R.id.birim);
			TextView carpan = (TextView)vi.findViewById(R.id.carpan);
			EditText miktar = (EditText)vi.findViewById(R.id.miktar);
			EditText fiyat = (EditText)vi.findViewById(R.id.fiyat);
			
			if(satir.getId() == -1){
				birim.setText(satir.getBirim());
				carpan.setText(Genel.Formatla(satir.getCarpan()));
				miktar.setText(Genel.Formatla(satir.getMiktar()));
				fiyat.setText(Genel.Formatla(satir.getFiyat()));
			}
			else{
				birim.setText(activity.getString(R.string.birim));
				carpan.setText(activity.getString(R.string.carpan));
				miktar.setText(activity.getString(R.string.miktar));
				fiyat.setText(activity.getString(R.string.fiyat));
				// The header's miktar box is disabled so its title cannot be edited, while fiyat
				// stays enabled.
				miktar.setEnabled(false);
				
				int color = Color.parseColor("#f4f5f6");
				birim.setBackgroundColor(color);
				carpan.setBackgroundColor(color);
				miktar.setBackgroundColor(color);
				fiyat.setBackgroundColor(color);
			}
		}else{
			
			if (satir.getId() == 0) {
				vi = activity.getLayoutInflater().inflate(R.layout.coklusecim_barkod_list_siparis_buyuk_ekran, null);
				
				TextView ad = (TextView)vi.findViewById(R.id.ad);
				// concat throws if kod or ad is null, so a row with id 0 needs both set, for
				// example through the kod/varsayilan/ambalaj/ad constructor.
				ad.setText(satir.getKod().concat(" - ").concat(satir.getAd()));
			}else{
				vi = activity.getLayoutInflater().inflate(R.layout.coklusecim_barkod_list, null);
				
				String detayliOzellikler = satir.getDetayliOzellikler(
						activity.getString(R.string.renk),
						activity.getString(R.string.beden),
						activity.getString(R.string.drop)
				);
				if (!detayliOzellikler.isEmpty()) {
					TextView barkodAd = (TextView) vi.findViewById(R.id.barkodAd);
					barkodAd.setText(detayliOzellikler);
				} else {
					// With no variant text, the holder view gets 0 by 0 LinearLayout params, which
					// collapses it without removing it.
					View barkodAdLayout = vi.findViewById(R.id.barkodAdLayout);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 0);
					barkodAdLayout.setLayoutParams(layoutParams);
				}


				TextView ad = (TextView)vi.findViewById(R.id.ad);
				// The barcode is shown between hashes, so 8690 becomes #8690#; barkod must be
				// non-null here.
				ad.setText("#".concat(satir.getBarkod().concat("#")));
				
				TextView birim = (TextView)vi.findViewById(R.id.birim);
				// birim must be non-null; for birim "AD" the line reads "AD x " followed by the
				// formatted carpan.
				birim.setText(satir.getBirim().concat(" x ").concat(Genel.Formatla(satir.getCarpan())));
			}

		}
		
		return vi;
	}

}
