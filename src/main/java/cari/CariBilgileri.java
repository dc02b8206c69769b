/*
 * Shows one account's details from the local SQLite database. It first checks Genel.lokasyon and,
 * when it is null, hands over to MainActivity. Otherwise a single joined query for the account in
 * Genel.Foregen_Key fills the header text fields and permission checkboxes from the first row,
 * then inflates one address block per row into cariBilgileriLayout. An empty result only shows a
 * failure toast. The cursor is closed before the connection is released.
 */
package cari;

import Utils.Genel;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;

import data.Sqlite;

public class CariBilgileri extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Genel.lokasyon == null) { // lokasyon yoksa ana sayfaya yönlendir
			startActivity(new Intent(this, MainActivity.class));
			// finish() does not stop the rest of onCreate, which is why the normal setup sits in
			// the else branch.
			finish();
		} else {
			setContentView(R.layout.activity_cari_bilgileri);
			panelRenkAyarla();
			Sqlite s = new Sqlite();
			// connect() is called before getDtb() is used, and disconnect() is called only after
			// the cursor is closed.
			s.connect();
			// The numeric indexes below follow this SELECT order, so adding or moving a column
			// shifts them. Rows are grouped by address, so the CARI_TELEFON join yields one row per
			// address.
			Cursor rs = s.getDtb().rawQuery("SELECT CARI.ID, CARI.AD, CARI.ISKONTO, CARI.VADE, CARI.VADE_SECENEKLERI, CARI.RISK, IFNULL(CARI.WEB,'') AS WEB, " +
					"CARI.VERGI_DAIRESI, CARI.EMAIL, CARI.VERGI_NUMARASI, CARI.ALIS_YAPILIR, CARI.SATIS_YAPILIR, CARI.ODEME_YAPILIR, " +
					"CARI.IADE_ALINIR, CARI.IADE_VERILIR, CARI.SIPARIS_ZORUNLU, CARI.DOVIZ_AD, " +
					"IFNULL(ILILCE.AD,'') AS IL, IFNULL(ILILCE_1.AD,'') AS ILCE, CARI_ADRES.ADRES, IFNULL(CARI_ADRES.TELEFON,'') AS TELEFON, DOVIZ_AD.AD AS DOVIZ, " +
					"STOK_FIYAT_AD.AD AS STOK_FIYAT_AD, CARI_ADRES.YETKILI, IFNULL(CARI_ADRES.TELEFON_CEP,'') AS TELEFON_CEP, CARI_ADRES.AD AS ADRES_ADI " +
					"FROM CARI LEFT OUTER JOIN CARI_ADRES ON CARI.ID = CARI_ADRES.CARI LEFT OUTER JOIN CARI_TELEFON ON CARI_ADRES.ID = CARI_TELEFON.CARI_ADRES " +
					"LEFT OUTER JOIN ILILCE ON CARI_ADRES.ILILCE = ILILCE.ID LEFT OUTER JOIN ILILCE AS ILILCE_1 ON ILILCE.USTID = ILILCE_1.ID " +
					"LEFT OUTER JOIN  DOVIZ_AD ON CARI.DOVIZ_AD = DOVIZ_AD.ID LEFT OUTER JOIN STOK_FIYAT_AD ON CARI.STOK_FIYAT_AD = STOK_FIYAT_AD.ID " +
					"WHERE CARI.ID=" + Genel.Foregen_Key + " GROUP BY CARI_ADRES.ID", null);
			// Account-level columns repeat on every row, so the header fields are read from the
			// first row only.
			if (rs.getCount() > 0) {
				rs.moveToFirst();
				((TextView) findViewById(R.id.firmaAdi)).setText(rs.getString(1));
				((TextView) findViewById(R.id.vergiDairesi)).setText(rs.getString(7));
				((TextView) findViewById(R.id.vergiNumarasi)).setText(rs.getString(9));
				((TextView) findViewById(R.id.dovizAd)).setText(rs.getString(21));
				((TextView) findViewById(R.id.iskonto)).setText(rs.getString(2));
				((TextView) findViewById(R.id.riskLimiti)).setText(rs.getString(5));
				((TextView) findViewById(R.id.FiyatAd)).setText(rs.getString(22));
				((TextView) findViewById(R.id.webSitesi)).setText(rs.getString(6));
				((TextView) findViewById(R.id.email)).setText(rs.getString(8));
				// Indexes follow the SELECT order: 10 ALIS_YAPILIR, 11 SATIS_YAPILIR, 12
				// ODEME_YAPILIR, 13 IADE_ALINIR, 14 IADE_VERILIR, 15 SIPARIS_ZORUNLU.
				isaretle(R.id.satisYapilabilir, rs.getInt(11));
				isaretle(R.id.alisYapilabilir, rs.getInt(10));
				isaretle(R.id.odemeYapilabilir, rs.getInt(12));
				isaretle(R.id.iadeAlinir, rs.getInt(13));
				isaretle(R.id.iadeVerilir, rs.getInt(14));
				isaretle(R.id.siparisZorunlu, rs.getInt(15));
				// Index 20 is TELEFON. Both it and TELEFON_CEP are wrapped in IFNULL, so equals is
				// never called on null. A mobile number is added on a new line only when it is
				// non-empty; for example, "555" with an empty mobile stays "555".
				String telefonBilgisi = rs.getString(20);
				if (!rs.getString(rs.getColumnIndex("TELEFON_CEP")).equals("")) {
					telefonBilgisi += "\n" + rs.getString(rs.getColumnIndex("TELEFON_CEP"));
				}
				// Index 19 is ADRES and index 23 is YETKILI; ADRES_ADI is looked up by name.
				adresBilgisiEkle(rs.getString(rs.getColumnIndex("ADRES_ADI")), rs.getString(18), rs.getString(17), rs.getString(19), telefonBilgisi, rs.getString(23));
				// moveToFirst already positioned on row one, so this loop adds a block for each
				// remaining row in cursor order.
				while (rs.moveToNext()) {
					telefonBilgisi = rs.getString(20);
					if (!rs.getString(rs.getColumnIndex("TELEFON_CEP")).equals("")) {
						telefonBilgisi += "\n" + rs.getString(rs.getColumnIndex("TELEFON_CEP"));
					}
					adresBilgisiEkle(rs.getString(rs.getColumnIndex("ADRES_ADI")), rs.getString(18), rs.getString(17), rs.getString(19), telefonBilgisi, rs.getString(23));
				}
			} else {
				Toast.makeText(this, getString(R.string.islem_basarisiz), Toast.LENGTH_LONG).show();
			}
			// Closed on both the found and the empty path, before the connection is released.
			rs.close();
			s.disconnect();
		}
	}

	/**
	 * Each call inflates a fresh block without a parent and appends it to cariBilgileriLayout, so
	 * blocks stack in call order.
	 */
	private void adresBilgisiEkle(String adresAdi, String il, String ilce, String adres, String telefon, String yetkili) {
		View adresView = LayoutInflater.from(this).inflate(R.layout.activity_cari_adres_bilgileri, null);
		((TextView) adresView.findViewById(R.id.adresAdi)).setText(adresAdi);
		((TextView) adresView.findViewById(R.id.il)).setText(il);
		((TextView) adresView.findViewById(R.id.ilce)).setText(ilce);
		((TextView) adresView.findViewById(R.id.adres)).setText(adres);
		((TextView) adresView.findViewById(R.id.telefon)).setText(telefon);
		((TextView) adresView.findViewById(R.id.yetkili)).setText(yetkili);
		((ViewGroup) findViewById(R.id.cariBilgileriLayout)).addView(adresView);
	}

	private void panelRenkAyarla() {
		Genel.panelRenkAyar(findViewById(R.id.ustpanel));
	}

	/**
	 * Only the value 1 checks the box; 0 or any other value, such as 2, leaves it unchecked.
	 */
	private void isaretle(int id, int isaret) {
		if (isaret == 1) {
			((CheckBox) findViewById(id)).setChecked(true);
		} else {
			((CheckBox) findViewById(id)).setChecked(false);
		}
	}

	public void cikisClick(View v) {
		finish();
	}
}
