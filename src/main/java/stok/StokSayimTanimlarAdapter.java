/*
 * Binds a list of StokSayimTanimlar rows to a list widget through BaseAdapter. getCount, getItem
 * and getItemId read straight from the list reference handed to the constructor. getView builds
 * each row from scratch: a 1-based line number, product name, code, quantity and a
 * unit-plus-barcode text. It collapses the lot and serial sections when the item does not require
 * them, and greys the row when its last-action value is negative.
 */
package stok;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import data.SqliteData;

import java.util.List;

public class StokSayimTanimlarAdapter extends BaseAdapter {
	
    private Activity activity;
    private List<StokSayimTanimlar> liste;
 
    public StokSayimTanimlarAdapter(Activity a, List<StokSayimTanimlar> liste) {
        activity = a;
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
		// The row id comes from the item's own id, not from its position in the list.
		return liste.get(position).getId();
	}
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	// convertView is not reused. A new row is inflated on every call, so background and size
    	// changes made below never carry over to another position.
    	View vi = convertView;
        LayoutInflater inflater = activity.getLayoutInflater(); 
      	vi = inflater.inflate(R.layout.activity_stoksayimsatir, null);
      	
      	StokSayimTanimlar zz = liste.get(position);
      	    	      	
      	// A negative last-action value paints the row dark grey; zero or positive keeps the
      	// layout's default background.
      	if (zz.getSonIslem() < 0L)
      		vi.findViewById(R.id.sayimDetaySatir).setBackgroundResource(R.color.sysDkGray);
      	
      	// A lot flag of 0 collapses the lot section by giving it 0x0 LinearLayout params, so it
      	// takes no room; any other value fills in the lot number.
      	if (zz.getPartiNoZorunlu().intValue() == 0)
      		vi.findViewById(R.id.partinoLyt).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
      	else
      	{
      		TextView partino = (TextView) vi.findViewById(R.id.partino);
            partino.setText(zz.getPartiNo());
      	}
      	
      	// The serial section follows the same rule as the lot section, driven by its own flag.
      	if (zz.getSeriNoZorunlu().intValue() == 0)
      		vi.findViewById(R.id.serinoLyt).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
      	else
      	{
      		TextView serino = (TextView) vi.findViewById(R.id.serino);
            serino.setText(zz.getSeriNo());
      	}

      	TextView barkod = (TextView) vi.findViewById(R.id.barkod);
      	
      	String barkodDeger = zz.getKoliBarkodu();
      	// A case barcode that is empty or only whitespace falls back to the item's plain barcode.
      	if (barkodDeger.trim().length() == 0)
      		barkodDeger = zz.getBarkod();
        
        barkod.setTextSize(zz.getFontSize2().intValue());
      	// Unit, a space, then the barcode between '#' marks; for example unit AD with barcode 123
      	// gives 'AD #123#'.
      	barkod.setText(zz.getBirim().concat(" ").concat("#").concat(barkodDeger).concat("#"));
      	
        TextView kod = (TextView) vi.findViewById(R.id.kod);
        kod.setTextSize(zz.getFontSize2().intValue());
        // Every 'null' substring is removed, so a code stored as the text null shows as blank.
        kod.setText(zz.getKod().replace("null", ""));

        TextView miktar = (TextView) vi.findViewById(R.id.miktar);
        miktar.setTextSize(zz.getFontSize1().intValue());
        // This query runs on every row render. When setting row 30 has value 1 and the merged
        // amount is above zero, that amount is shown in parentheses before the quantity: merged 3
        // with quantity 5 gives '(3) 5'. The check truncates to int first, so a merged value such
        // as 0.5 counts as zero.
        boolean gozukecekMiktarAlt = SqliteData.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=30 AND DEGER=1");
        if (gozukecekMiktarAlt && zz.getBirlestirilenMiktar().intValue() > 0)
        	miktar.setText("(".concat(zz.getBirlestirilenMiktar().toString()).concat(") ").concat(zz.getMiktar().toString()));
        else
        	miktar.setText(zz.getMiktar().toString());
        
        TextView urunAdi = (TextView) vi.findViewById(R.id.urunadi);
        urunAdi.setTextSize(zz.getFontSize1().intValue());
        urunAdi.setText(zz.getUrunAdi());
        
        TextView satirSirasi = (TextView) vi.findViewById(R.id.satirSirasi);
        // Satir is zero-based; index 0 is shown as '1)'.
        satirSirasi.setText(String.valueOf(zz.getSatir().intValue() + 1).concat(")"));
 
        return vi;
    }
   
}
