package siparis;
import Utils.Genel;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.sytavex.araclasatis.MY_ENUMS;
import com.sytavex.araclasatis.R;
import data.Sqlite;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class SiparisDetay extends Activity implements AdapterView.OnItemClickListener, View.OnLongClickListener {

	EditText editTextCariVadesi = null;
	TextView textViewFaturaVadeTarihi = null;

	/**
	 * Due date in yyyy-MM-dd form. It is set by the date picker or by vadeDegis.
	 */
	String vadeTarihi = "";
	/**
	 * Term in days counted from today. It is kept in step with vadeTarihi.
	 */
	Integer vade = 0;

	/**
	 * The stock line being edited. The price lookups read id and barkod from it.
	 */
	public class SecilenStok {
		public long id;
		public String ad, barkod, kod, birim, icBarkod, asortiKontrolEtme, iskonto;
		public BigDecimal miktar, tutar, ambalajMiktar, fiyat, carpan, ambalajCarpan;
		public Long stokStokBirim, ambalajBirimId;
		public String ambalajBirimiAd;
	}

	SecilenStok secilenStok;

	/**
	 * Maps a price list name (AD) to its ID. The spinner shows the names, so names act as keys.
	 */
	private final HashMap<String, Long> hashMapStokFiyatAdlar;

	private void stokFiyatAdlariniGetir(Sqlite db, long stokFiyatAd) {
		// Zero means no list was given, and the staff price list is used.
		if (stokFiyatAd == 0) {
			stokFiyatAd = Genel.personelStokFiyatAd;
		}
		// sadece musteri fiyat listeleri arasından seçim yapılacaksa
		String sqlComment = "SELECT * FROM STOK_FIYAT_AD ";
		// Without either price permission, only the one given list is offered.
		if (!Genel.zenvilix.isFiyatDegistirme() && !Genel.zenvilix.isFiyatDegisimiTanimliFiyatlardanSecilir()) {
			sqlComment = sqlComment + "WHERE ID=" + stokFiyatAd + " ";
		}
		sqlComment = sqlComment + "ORDER BY AD";

		// Cleared first so repeated calls do not keep names from an earlier query.
		hashMapStokFiyatAdlar.clear();
		Cursor cursor1;
		int index = 0;

		cursor1 = db.getDtb().rawQuery(sqlComment, null);
		if (cursor1.getCount() > 0) {
			while (cursor1.moveToNext()) {
				long id = cursor1.getLong(cursor1.getColumnIndex("ID"));

				hashMapStokFiyatAdlar.put(cursor1.getString(cursor1.getColumnIndex("AD")), id);
				if (id == stokFiyatAd) {
					// The index is the row's position in query order, taken before the names are
					// re-sorted below. It matches the spinner position only because rows arrive
					// ORDER BY AD. A repeated AD overwrites the earlier id and does not grow the
					// map.
					index = hashMapStokFiyatAdlar.size() - 1;
				}
			}
		}
		cursor1.close();
		ArrayList<String> listeStokFiyatAdlar = new ArrayList<String>(hashMapStokFiyatAdlar.keySet());
		Collections.sort(listeStokFiyatAdlar);
		Spinner spinnerStokFiyatAd = (Spinner) findViewById(R.id.spinnerStokFiyatAd);

		spinnerStokFiyatAd.setAdapter(
				new ArrayAdapter<String>(SiparisDetay.this, android.R.layout.simple_list_item_1, listeStokFiyatAdlar));
		// The listener is attached before the selection is set, so the initial selection reaches
		// it.
		spinnerStokFiyatAd.setOnItemSelectedListener(selectedListenerStokFiyatAd);
		spinnerStokFiyatAd.setSelection(index);
	}

	AdapterView.OnItemSelectedListener selectedListenerStokFiyatAd;

	private void cariyeTanimliIskontolariGetir(Sqlite db, int siparisTuru) {

		Cursor cursor = db.getDtb().rawQuery(
				"SELECT AD,IFNULL(ISKONTO,0) AS ISKONTO,IFNULL(ISKONTO_ALIS,0) AS ISKONTO_ALIS FROM CARI WHERE ID="
						+ Genel.cariId,
				null);
		cursor.moveToFirst();

		// iskonto alis atama

		if (siparisTuru == MY_ENUMS.SIPARIS_TURU.VERILEN_SIPARIS.value()
				|| siparisTuru == MY_ENUMS.SIPARIS_TURU.ALINAN_TEKLIF.value()
				|| siparisTuru == MY_ENUMS.SIPARIS_TURU.ALINAN_EMANET_FISI.value()) {
			((EditText) findViewById(R.id.fisIskonto))
					.setText(cursor.getString(cursor.getColumnIndex("ISKONTO_ALIS")));

		}
		// iskonto satis atama
		else if (siparisTuru == MY_ENUMS.SIPARIS_TURU.ALINAN_SIPARIS.value()
				|| siparisTuru == MY_ENUMS.SIPARIS_TURU.VERILEN_TEKLIF.value()
				|| siparisTuru == MY_ENUMS.SIPARIS_TURU.VERILEN_EMANET_FISI.value()) {
			((EditText) findViewById(R.id.fisIskonto)).setText(cursor.getString(cursor.getColumnIndex("ISKONTO")));

		} else {
			((EditText) findViewById(R.id.fisIskonto)).setText("0");
		}
		cursor.close();
	}

	private BigDecimal stokFiyatGetir() {
		BigDecimal fiyat = BigDecimal.ZERO;
		BigDecimal kdv = BigDecimal.ZERO;
		int iskontoKdv = 0;

		Sqlite db = new Sqlite();
		db.connect();
		Cursor cursor;
		// The WHERE conditions on STOK_STOK_BIRIM_FIYAT drop rows with no price, even though the
		// join is LEFT. A barcode with no price in this list returns no row, and the next list is
		// tried.
		String sqlComment = "" + "SELECT  STOK_STOK_BIRIM.CARPAN, "
				+ "IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0) AS FIYAT, " + "STOK_VERGI.KDV_TOPTAN, "
				+ "IFNULL(STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI,0) AS KDV_DAHILMI " + "FROM STOK "
				+ "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK "
				+ "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID "
				+ "LEFT JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM "
				+ "INNER JOIN STOK_VERGI ON STOK.STOK_VERGI = STOK_VERGI.ID "
				+ "INNER JOIN STOK_BARKOD ON STOK_BARKOD.STOK_STOK_BIRIM=STOK_STOK_BIRIM.ID " +
				"WHERE STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD = " + Genel.cariStokFiyatAd + " AND "
				+ "STOK_STOK_BIRIM_FIYAT.DOVIZ_AD = " + Genel.firmaSabitleri.getVarsayilanDoviz() + " AND "+
				"STOK_BARKOD.BARKOD=? "+
				"ORDER BY STOK_STOK_BIRIM_FIYAT.ID DESC";
		// Lookup order is the customer's price list, then the staff list, then the firm default,
		// all in the default currency. ID DESC makes the newest price row win.
		cursor = db.getDtb().rawQuery(sqlComment, new String[] { String.valueOf(secilenStok.barkod) });
		// cari fiyat listesinde fiyat yoksa personel fiyat listesini dene
		if (cursor.getCount() == 0) {
			cursor.close();
			sqlComment = "" + "SELECT  STOK_STOK_BIRIM.CARPAN, "
					+ "IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0) AS FIYAT, " + "STOK_VERGI.KDV_TOPTAN, "
					+ "IFNULL(STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI,0) AS KDV_DAHILMI " + "FROM STOK "
					+ "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK "
					+ "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID "
					+ "LEFT JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM "
					+ "INNER JOIN STOK_VERGI ON STOK.STOK_VERGI = STOK_VERGI.ID "
					+ "INNER JOIN STOK_BARKOD ON STOK_BARKOD.STOK_STOK_BIRIM=STOK_STOK_BIRIM.ID " +
					"WHERE STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD = " + Genel.personelStokFiyatAd + " AND "
					+ "STOK_STOK_BIRIM_FIYAT.DOVIZ_AD = " + Genel.firmaSabitleri.getVarsayilanDoviz() + " AND "+
					"STOK_BARKOD.BARKOD=? "+
					"ORDER BY STOK_STOK_BIRIM_FIYAT.ID DESC";
			cursor = db.getDtb().rawQuery(sqlComment, new String[] { String.valueOf(secilenStok.barkod) });
			if (cursor.getCount() == 0) {
				cursor.close();
				sqlComment = "" + "SELECT  STOK_STOK_BIRIM.CARPAN, "
						+ "IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0) AS FIYAT, " + "STOK_VERGI.KDV_TOPTAN, "
						+ "IFNULL(STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI,0) AS KDV_DAHILMI " + "FROM STOK "
						+ "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK "
						+ "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID "
						+ "LEFT JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM "
						+ "INNER JOIN STOK_VERGI ON STOK.STOK_VERGI = STOK_VERGI.ID "
						+ "INNER JOIN STOK_BARKOD ON STOK_BARKOD.STOK_STOK_BIRIM=STOK_STOK_BIRIM.ID " +
						"WHERE STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD = " + Genel.firmaSabitleri.getStokFiyatAd() + " AND "
						+ "STOK_STOK_BIRIM_FIYAT.DOVIZ_AD = " + Genel.firmaSabitleri.getVarsayilanDoviz() + " AND "+
						"STOK_BARKOD.BARKOD=? "+
						"ORDER BY STOK_STOK_BIRIM_FIYAT.ID DESC";
				cursor = db.getDtb().rawQuery(sqlComment, new String[] { String.valueOf(secilenStok.barkod) });
				if (cursor.getCount() != 0) {
					cursor.moveToFirst();
					iskontoKdv = cursor.getInt(cursor.getColumnIndex("KDV_DAHILMI"));
					kdv = new BigDecimal(cursor.getString(cursor.getColumnIndex("KDV_TOPTAN")));
					fiyat = new BigDecimal(cursor.getString(cursor.getColumnIndex("FIYAT")));
				} else {
					// No price in any list leaves fiyat at zero, so the VAT split below still
					// returns zero.
					iskontoKdv = 1;
				}
			} else {
				cursor.moveToFirst();
				iskontoKdv = cursor.getInt(cursor.getColumnIndex("KDV_DAHILMI"));
				kdv = new BigDecimal(cursor.getString(cursor.getColumnIndex("KDV_TOPTAN")));
				fiyat = new BigDecimal(cursor.getString(cursor.getColumnIndex("FIYAT")));
			}
		} else {
			cursor.moveToFirst();
			iskontoKdv = cursor.getInt(cursor.getColumnIndex("KDV_DAHILMI"));
			kdv = new BigDecimal(cursor.getString(cursor.getColumnIndex("KDV_TOPTAN")));
			fiyat = new BigDecimal(cursor.getString(cursor.getColumnIndex("FIYAT")));

		}
		cursor.close();
		db.disconnect();
		// fiyata kdv dahil ise kdv ayikla
		if (iskontoKdv == 1) {
			// The stored price includes VAT, so it is divided by (1 + KDV/100). Example: FIYAT 118
			// with KDV_TOPTAN 18 gives 118 / 1.18 = 100.00000000, at scale 8 rounded HALF_UP.
			fiyat = fiyat.divide(BigDecimal.ONE.add(kdv.divide(Genel.YUZ, 8, RoundingMode.HALF_UP)), 8,
					RoundingMode.HALF_UP);
		}

		return fiyat;
	}

	private BigDecimal stokKucukBirimFiyatGetir() {
		BigDecimal fiyat = BigDecimal.ZERO;
		BigDecimal kdv = BigDecimal.ZERO;
		int iskontoKdv = 0;

		Sqlite db = new Sqlite();
		db.connect();
		Cursor cursor;
		// Only the unit with CARPAN=1 is used, with the first barcode found for it. A stock with
		// no such unit returns zero.
		cursor = db.getDtb().rawQuery(
				"SELECT S.ID,B.BARKOD FROM STOK_STOK_BIRIM S,STOK_BARKOD B WHERE B.STOK_STOK_BIRIM=S.ID AND S.CARPAN=1 AND S.STOK="
						+ secilenStok.id,
				null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			String barkod = cursor.getString(cursor.getColumnIndex("BARKOD"));
			long stokStokBirimId = cursor.getLong(cursor.getColumnIndex("ID"));
			cursor.close();
			String sqlComment = "" + "SELECT  STOK_STOK_BIRIM.CARPAN, "
					+ "IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0) AS FIYAT, " + "STOK_VERGI.KDV_TOPTAN, "
					+ "IFNULL(STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI,0) AS KDV_DAHILMI " + "FROM STOK "
					+ "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK "
					+ "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID "
					+ "LEFT JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM "
					+ "INNER JOIN STOK_VERGI ON STOK.STOK_VERGI = STOK_VERGI.ID "
					+ "INNER JOIN STOK_BARKOD ON STOK_BARKOD.STOK_STOK_BIRIM=STOK_STOK_BIRIM.ID " +
					"WHERE STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD = " + Genel.cariStokFiyatAd + " AND "
					+ "STOK_STOK_BIRIM_FIYAT.DOVIZ_AD = " + Genel.firmaSabitleri.getVarsayilanDoviz() + " AND "
					+ "STOK_STOK_BIRIM.ID=" + stokStokBirimId + " AND " + "STOK.ID=" + secilenStok.id + " AND "
					+ "STOK_BARKOD.BARKOD=? "
					+ "ORDER BY STOK_STOK_BIRIM_FIYAT.ID DESC";
			cursor = db.getDtb().rawQuery(sqlComment, new String[] { String.valueOf(barkod) });
			// cari fiyat listesinde fiyat yoksa personel fiyat listesini dene
			if (cursor.getCount() == 0) {
				cursor.close();
				sqlComment = "" + "SELECT  STOK_STOK_BIRIM.CARPAN, "
						+ "IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0) AS FIYAT, " + "STOK_VERGI.KDV_TOPTAN, "
						+ "IFNULL(STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI,0) AS KDV_DAHILMI " + "FROM STOK "
						+ "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK "
						+ "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID "
						+ "LEFT JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM "
						+ "INNER JOIN STOK_VERGI ON STOK.STOK_VERGI = STOK_VERGI.ID "
						+ "INNER JOIN STOK_BARKOD ON STOK_BARKOD.STOK_STOK_BIRIM=STOK_STOK_BIRIM.ID " +
						"WHERE STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD = " + Genel.personelStokFiyatAd + " AND "
						+ "STOK_STOK_BIRIM_FIYAT.DOVIZ_AD = " + Genel.firmaSabitleri.getVarsayilanDoviz() + " AND "
						+ "STOK_STOK_BIRIM.ID=" + stokStokBirimId + " AND " + "STOK.ID=" + secilenStok.id + " AND "
						+ "STOK_BARKOD.BARKOD=? "
						+ "ORDER BY STOK_STOK_BIRIM_FIYAT.ID DESC";
				cursor = db.getDtb().rawQuery(sqlComment, new String[] { String.valueOf(barkod) });
				if (cursor.getCount() == 0) {
					cursor.close();
					sqlComment = "" + "SELECT  STOK_STOK_BIRIM.CARPAN, "
							+ "IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0) AS FIYAT, " + "STOK_VERGI.KDV_TOPTAN, "
							+ "IFNULL(STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI,0) AS KDV_DAHILMI " + "FROM STOK "
							+ "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK "
							+ "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID "
							+ "LEFT JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM "
							+ "INNER JOIN STOK_VERGI ON STOK.STOK_VERGI = STOK_VERGI.ID "
							+ "INNER JOIN STOK_BARKOD ON STOK_BARKOD.STOK_STOK_BIRIM=STOK_STOK_BIRIM.ID " +
							"WHERE STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD = " + Genel.firmaSabitleri.getStokFiyatAd()
							+ " AND " + "STOK_STOK_BIRIM_FIYAT.DOVIZ_AD = " + Genel.firmaSabitleri.getVarsayilanDoviz()
							+ " AND " + "STOK_STOK_BIRIM.ID=" + stokStokBirimId + " AND " + "STOK.ID="
							+ secilenStok.id + " AND " + "STOK_BARKOD.BARKOD=? "
							+ "ORDER BY STOK_STOK_BIRIM_FIYAT.ID DESC";
					cursor = db.getDtb().rawQuery(sqlComment, new String[] { String.valueOf(barkod) });
					if (cursor.getCount() != 0) {
						cursor.moveToFirst();
						iskontoKdv = cursor.getInt(cursor.getColumnIndex("KDV_DAHILMI"));
						kdv = new BigDecimal(cursor.getString(cursor.getColumnIndex("KDV_TOPTAN")));
						fiyat = new BigDecimal(cursor.getString(cursor.getColumnIndex("FIYAT")));
					} else {
						iskontoKdv = 1;
					}
				} else {
					cursor.moveToFirst();
					iskontoKdv = cursor.getInt(cursor.getColumnIndex("KDV_DAHILMI"));
					kdv = new BigDecimal(cursor.getString(cursor.getColumnIndex("KDV_TOPTAN")));
					fiyat = new BigDecimal(cursor.getString(cursor.getColumnIndex("FIYAT")));
				}
			} else {
				cursor.moveToFirst();
				iskontoKdv = cursor.getInt(cursor.getColumnIndex("KDV_DAHILMI"));
				kdv = new BigDecimal(cursor.getString(cursor.getColumnIndex("KDV_TOPTAN")));
				fiyat = new BigDecimal(cursor.getString(cursor.getColumnIndex("FIYAT")));
			}
			cursor.close();
			// fiyata kdv dahil ise kdv ayikla
			if (iskontoKdv == 1) {
				fiyat = fiyat.divide(BigDecimal.ONE.add(kdv.divide(Genel.YUZ, 8, RoundingMode.HALF_UP)), 8,
						RoundingMode.HALF_UP);
			}

		}
		cursor.close();
		db.disconnect();
		return fiyat;
	}

	public void tarihGirClick(View view) {
		// The picker opens on the current date.
		Calendar c = Calendar.getInstance();
		int tYil = c.get(Calendar.YEAR);
		int tAy = c.get(Calendar.MONTH);
		int tGun = c.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog datePicker = new DatePickerDialog(SiparisDetay.this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

				// ay ve gun iki haneli yazilsin diye
				String s_tarihAy, s_tarihGun;
				int i_tarihAy;

				// DatePicker months are zero-based. The month and day are padded to two digits so
				// the string matches the yyyy-MM-dd pattern used for parsing and storage.
				i_tarihAy = (monthOfYear + 1);
				s_tarihAy = String.valueOf(i_tarihAy);
				if (s_tarihAy.length() == 1) {
					s_tarihAy = "0" + s_tarihAy;
				}
				s_tarihGun = String.valueOf(dayOfMonth);
				if (s_tarihGun.length() == 1) {
					s_tarihGun = "0" + s_tarihGun;
				}

				DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
				Date date1 = new Date();
				Date date2 = new Date();
				try {
					date1 = df.parse(Genel.gununTarihi());
					date2 = df.parse(year + "-" + s_tarihAy + "-" + s_tarihGun);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Both dates parse to midnight, so the difference is whole days. Example: a date
				// three days after today gives 259,200,000 ms, which divides down to 3.
				long difference = (date2.getTime() - date1.getTime());
				long days = difference / 24 / 60 / 60 / 1000;

				// Donen tarih bugunden kucuk olamaz
				if (days < 0) {
					Toast.makeText(SiparisDetay.this.getApplicationContext(),
							getString(R.string.tarihBugundenKucukOlamaz), Toast.LENGTH_LONG)
							.show();
				} else {

					textViewFaturaVadeTarihi
							.setText(Genel.tarihDuzeltSetDMYNoktali(
									year + "-" + s_tarihAy + "-" + s_tarihGun));
					vadeTarihi = year + "-" + s_tarihAy + "-" + s_tarihGun;
					// The picked date is also kept as a day count from today, so the term field
					// and the due date agree.
					vade = (int) days;
					editTextCariVadesi.setText(String.valueOf(vade));
				}
			}
		}, tYil, tAy, tGun);
		datePicker.show();
	}

	/**
	 * Due date = today + vade days. Calendar.add also accepts a negative vade. vade must not be
	 * null, since it is unboxed here.
	 */
	private void vadeDegis(Integer vade) {
		// Locale.US keeps the stored date in Latin digits, in the same yyyy-MM-dd shape that
		// tarihGirClick stores.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Date tDate = new Date();

		try {
			tDate = dateFormat.parse(Genel.gununTarihi());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Calendar calCurrent = Calendar.getInstance();
		calCurrent.setTime(tDate);

		// bugune vade gununu ekle
		calCurrent.add(Calendar.DATE, vade);

		Date tVadeTarihi = calCurrent.getTime();
		vadeTarihi = dateFormat.format(tVadeTarihi);

		// vade tarihini yaz
		textViewFaturaVadeTarihi.setText(Genel.tarihDuzeltSetDMYNoktali(dateFormat.format(tVadeTarihi)));
	}

	public void baslikDuzeleClick(View view) {
	}

}
