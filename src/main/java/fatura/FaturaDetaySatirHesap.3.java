package fatura;

import Utils.Enums;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sytavex.araclasatis.MY_ENUMS;
import com.sytavex.araclasatis.R;
import data.Decimal;
import data.Sqlite;
import data.SqliteData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class FaturaDetaySatirHesap extends Activity {
	private BigDecimal gunlukLimit;
	private StokData stokData;
	private Long yetkili;
	private Integer dovizAd;
	private ArrayList<String> yetkililer;
	private ArrayList<String> yetkililerID;
	private EditText editTextMiktar;
	private EditText editTextIskontoOran;
	private BigDecimal miktarFis;
	private EditText editTextFiyat;
	private EditText DEGER_TXT;
	private EditText editTextIstekSebebi;
	private BigDecimal anlasmaFiyatiTemp;
	private String anlasmaIskontoTemp;
	private String tekliBarkod;
	private AlertDialog dialogAcik;

	private int istekTuru = Enums.fiyatIstek;

	private void cariyeYapilanSonSatisFiyatlariniAl(Sqlite dtb) {
		if (!Genel.isGuncellemeMi && Genel.getBelgeTipi() == 2 && SqliteData.isFind(dtb, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=104 AND DEGER=1") != false) {

			Cursor cr2 = dtb.getDtb().rawQuery("SELECT FIYAT, ISKONTO FROM CARIYE_SON_SATIS_FIYATLARI WHERE CARI=" + Genel.cariId + " AND BARKOD=?", new String[] { String.valueOf(stokData.barkod) });
			if (cr2.getCount() > 0) {
				cr2.moveToFirst();
				BigDecimal fiyat = BigDecimal.valueOf(cr2.getDouble(cr2.getColumnIndex("FIYAT")));
				// Converts the stored VAT-inclusive price to VAT-exclusive at 8 decimals, half up:
				// price × 100 / (100 + VAT). For example, 118 at 18% VAT gives 100.00000000.
				BigDecimal kdvHaricFiyat = fiyat.multiply(Genel.YUZ).divide(Genel.YUZ.add(stokData.kdv), 8, RoundingMode.HALF_UP);
				editTextFiyat.setText(kdvHaricFiyat.toString());
				((EditText) findViewById(R.id.dahilfiyatTXT)).setText(Genel.Formatla(fiyat).replace(",", ""));
				Decimal iskontoYuzdesi = Genel.indirimYuzdesi(cr2.getString(cr2.getColumnIndex("ISKONTO")));

				// Personel Üst Limiti Kontrolü
				Decimal personelUstLimit = new Decimal(Genel.personelIskontoUstLimiti);
				// If the last-sale discount exceeds the staff discount cap, the stock's default
				// discount is used instead. If that also exceeds the cap, the discount becomes 0.
				// A cap of 0 or less means no cap.
				if (personelUstLimit.BUYUKMUYUM_0_DAN() && iskontoYuzdesi.BUYUK_MUYUM(personelUstLimit)) {
					iskontoYuzdesi = Genel.indirimYuzdesi(stokData.iskonto);
					if (personelUstLimit.BUYUKMUYUM_0_DAN() && iskontoYuzdesi.BUYUK_MUYUM(personelUstLimit)) {
						iskontoYuzdesi = new Decimal("0");
					}
				}

				// Stock marked as no-discount always shows 0, whatever the last sale had.
				if (stokData.isIndirimVermez) {
					editTextIskontoOran.setText("0");
				} else {
					editTextIskontoOran.setText(iskontoYuzdesi.deger.stripTrailingZeros().toPlainString());
				}
				// Writes the trimmed quantity back only when one was entered. setText fires any
				// text listeners on the field again.
				String newMiktar = editTextMiktar.getText().toString().trim();
				if (newMiktar.length() > 0) {
					editTextMiktar.setText(newMiktar);
				}
			}
			cr2.close();
		}
	}

	private void caridenAlinanSonAlisFiyatlariniAl(Sqlite dtb) {
		// Purchase documents (type 1) only, and only when setting 111 is on. The discount below is
		// copied as stored, with no staff cap check.
		if (!Genel.isGuncellemeMi && Genel.getBelgeTipi() == 1 && SqliteData.isFind(dtb, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=111 AND DEGER=1") != false) {

			Cursor cr2 = dtb.getDtb().rawQuery("SELECT FIYAT, ISKONTO FROM CARIDEN_SON_ALIS_FIYATLARI WHERE CARI=" + Genel.cariId + " AND BARKOD=?", new String[] { String.valueOf(stokData.barkod) });
			if (cr2.getCount() > 0) {
				cr2.moveToFirst();
				BigDecimal fiyat = BigDecimal.valueOf(cr2.getDouble(cr2.getColumnIndex("FIYAT")));
				BigDecimal kdvHaricFiyat = Genel.getDahilFiyatToHaricFiyat(fiyat, stokData.kdv);
				editTextFiyat.setText(kdvHaricFiyat.toString());
				((EditText) findViewById(R.id.dahilfiyatTXT)).setText(Genel.Formatla(fiyat).replace(",", ""));
				editTextIskontoOran.setText(cr2.getString(cr2.getColumnIndex("ISKONTO")));

				String newMiktar = editTextMiktar.getText().toString().trim();
				if (newMiktar.length() > 0) {
					editTextMiktar.setText(newMiktar);
				}

			}
			cr2.close();
		}
	}

	private void panelRenkAyar(Sqlite dtb) {
		Genel.panelRenkAyar(dtb, (View) findViewById(R.id.ustpanel));
	}

	private void panelRenkAyar(Sqlite dtb, View view) {
		Genel.panelRenkAyar(dtb, view);
	}

	private void aylikGunluklimitleriGetir(Sqlite dtb) {
		try {
			Cursor crLimit = dtb.getDtb().rawQuery("SELECT IFNULL(AYLIK_SATIS_LIMITI,0) AS AYLIK_SATIS_LIMITI ,IFNULL(GUNLUK_SATIS_LIMITI,0) AS GUNLUK_SATIS_LIMITI FROM CARI WHERE ID=" + Genel.cariId, null);
			if (crLimit.getCount() > 0) {
				crLimit.moveToFirst();
				// Only the daily limit (column 1) is kept.
				gunlukLimit = new BigDecimal(crLimit.getString(1));
			}
			crLimit.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private boolean aylikGunlukLimitKontrol(BigDecimal satirTutari) {
		// A daily limit of 0 or less means no limit. The check returns true when today's
		// VAT-inclusive total for this customer plus this line exceeds the limit. For example, 900
		// + 150 = 1050 > 1000 gives true.
		if (gunlukLimit.compareTo(Genel.SIFIR) > 0) {
			if (SqliteData.getBigDecimal("SELECT IFNULL(SUM(FIS_DETAY.DAHIL_TUTAR),0) AS DAHIL_TUTAR FROM FIS_DETAY INNER JOIN FIS ON FIS.ID=FIS_DETAY.FIS WHERE (date(substr(FIS.FIS_TARIHI,1,10)))='" + Genel.gununTarihi() + "' AND FIS.CARI=" + Genel.cariId).add(satirTutari).compareTo(gunlukLimit) > 0) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	private int nereden = 0;

	public void anlasmaFiyatiniAktarClick(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.anlasmaFiyati));
		builder.setMessage(getString(R.string.anlasmaFiyatiniAl));
		//Alert dialog seçenek oluşturma
		builder.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// nereden is 1 while the agreement discount and price are written, then 5
				// afterwards. This lets change handlers tell where an edit came from. Discount is
				// set before price.
				nereden = 1;
				editTextIskontoOran.setText(anlasmaIskontoTemp);
				editTextFiyat.setText(anlasmaFiyatiTemp.toString());
				nereden = 5;
				dialog.dismiss();
			}
		});

		builder.setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		final AlertDialog ad = builder.create();
		ad.show();
	}

	public void satirEkleClick(View view) {
		// Disabled while the line is checked, so a second tap cannot add the same line twice.
		findViewById(R.id.kaydetBtn).setEnabled(false);
		satirEkleKontrol();
	}

	private BigDecimal kab;

	public void satirEkleKontrol() {
		String miktar = editTextMiktar.getText().toString().trim();
		// Rejects an empty quantity or a lone ".".
		if (miktar.length() == 0 || (miktar.length() == 1 && miktar.replace(".", "").length() == 0)) {
			Toast.makeText(this, getString(R.string.miktarBosGecilemez), Toast.LENGTH_LONG).show();
			findViewById(R.id.kaydetBtn).setEnabled(true);
			return;
		} else {
			// Serial-number stock cannot take the literal quantity "0", except for transaction
			// types 3, 30 and 4.
			if (stokData.isSeriNoZorunlu && Genel.islemTuru != 3 && Genel.islemTuru != 30 && Genel.islemTuru != 4 && miktar.equals("0")) {
				Toast.makeText(this, getString(R.string.miktarBosGecilemez), Toast.LENGTH_LONG).show();
				return;
			}
		}
		Decimal iskontoYuzdesi = Genel.indirimYuzdesi(editTextIskontoOran.getText().toString());

		// The discount must lie within 0 to 100 inclusive.
		if (iskontoYuzdesi.KUCUKMUYUM_0_DAN() || iskontoYuzdesi.BUYUK_MUYUM(new Decimal(100))) {
			findViewById(R.id.kaydetBtn).setEnabled(true);
			Toast.makeText(this, getString(R.string.hataliIskonto), Toast.LENGTH_LONG).show();
			return;
		}

		// Personel Üst Limiti Kontrolü
		Decimal personelUstLimit = new Decimal(Genel.personelIskontoUstLimiti);
		// On sales documents (type 2), the effective discount is the entered discount plus the
		// price cut against the VAT-exclusive retail price. No-discount stock gets a cap of 0, so
		// any cut is rejected.
		if (Genel.getBelgeTipi() == 2 && (personelUstLimit.BUYUKMUYUM_0_DAN() || stokData.isIndirimVermez)) {
			if (stokData.isIndirimVermez) personelUstLimit = new Decimal("0");
			Decimal stokPerakendeKDVsizFiyat = new Decimal(Genel.getDahilFiyatToHaricFiyat(stokData.fiyat, stokData.kdvPerakende));
			// The entered price is converted with the currency rate before it is compared.
			Decimal editedPrice = new Decimal(editTextFiyat.getText().toString()).CARP(new Decimal(Genel.dovizKur));
			Decimal yapilanIskontoOrani = new Decimal("0");
			// If either price is zero, the price cut counts as 0. A price above retail gives a
			// negative cut, which lowers the total. For example, retail 100, entered 90 at rate 1
			// gives 10; with a 5 discount the total is 15, which a cap of 10 rejects.
			if (!stokPerakendeKDVsizFiyat.ESIT_MIYIM_0_A() && !editedPrice.ESIT_MIYIM_0_A()) {
				yapilanIskontoOrani = new Decimal("100").CIKAR(new Decimal("100").CARP(editedPrice).BOL(stokPerakendeKDVsizFiyat));
			}
			yapilanIskontoOrani = iskontoYuzdesi.TOPLA(yapilanIskontoOrani);
			if (yapilanIskontoOrani.BUYUK_MUYUM(personelUstLimit)) {
				findViewById(R.id.kaydetBtn).setEnabled(true);
				Genel.mesajVer(getString(R.string.hata), getString(R.string.iskontoUstLimitiniAstiniz).concat("\n").concat(getString(R.string.maximumIskonto)).concat(": %").concat(personelUstLimit.deger.stripTrailingZeros().toPlainString()), this);
				return;
			}
		}

		TextView txtkap = (TextView) findViewById(R.id.kapTepsiTxt);
		if (txtkap.getText().toString().length() > 0) {
			kab = new BigDecimal(txtkap.getText().toString().trim());
			if (miktar.trim().length() == 0) {
				editTextMiktar.setText("1");
			}
		}
		miktarFis = new BigDecimal(miktar);
		// A zero quantity needs confirmation. The dialog cannot be dismissed, so one of its
		// buttons must be chosen.
		if (miktarFis.compareTo(Genel.SIFIR) == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.miktarYokDevamEtmekIsterMisiniz));
			builder.setCancelable(false);
			//Alert dialog seçenek oluşturma
			builder.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Marks the change source before the quantity is written.
					nereden = 5;
					editTextMiktar.setText("0");
					satirEkle();
					dialog.dismiss();
				}
			});

			builder.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					findViewById(R.id.kaydetBtn).setEnabled(true);
				}
			});
			final AlertDialog ad = builder.create();
			ad.show();
		} else {
			satirEkle();
		}
	}

	private void riskLimitiIste() {
		Sqlite dtb = new Sqlite();
		dtb.connect();

		yetkililerID.clear();
		yetkililer.clear();

		// Loads the people responsible for the current customer-staff record, who can approve the
		// request.
		Cursor CarSrmlSrgu = dtb.getDtb().rawQuery("SELECT CARI_PERSONEL_SORUMLUSU.FK_PERSONEL, CARI_1.AD FROM CARI INNER JOIN CARI_PERSONEL ON CARI.ID = CARI_PERSONEL.CARI INNER JOIN CARI_PERSONEL_SORUMLUSU ON CARI_PERSONEL.ID = CARI_PERSONEL_SORUMLUSU.CARI_PERSONEL INNER JOIN CARI AS CARI_1 ON CARI_PERSONEL_SORUMLUSU.FK_PERSONEL = CARI_1.ID WHERE  CARI.ID = " + Genel.cariPersonel, null);

		if (CarSrmlSrgu.getCount() > 0) {
			while (CarSrmlSrgu.moveToNext()) {

				yetkililer.add(CarSrmlSrgu.getString(1));
				yetkililerID.add(CarSrmlSrgu.getString(0));
			}
		}
		CarSrmlSrgu.close();
		dtb.disconnect();

		if (yetkililer.size() > 0) {
			// yetkili starts as the first approver's ID.
			yetkili = Long.valueOf(yetkililerID.get(0));
			View promptsView = LayoutInflater.from(this).inflate(R.layout.activity_risk_limiti_istek_panel, null);
			RadioGroup rdGrup = (RadioGroup) promptsView.findViewById(R.id.rdGrup);

			for (int i = 0; i < yetkililer.size(); i++) {
				RadioButton rdbtn = new RadioButton(this);
				rdbtn.setText(yetkililer.get(i));
				// The tag carries the approver ID for the checked-change listener.
				rdbtn.setTag(yetkililerID.get(i));
				rdGrup.addView(rdbtn);
				rdbtn.setOnCheckedChangeListener(secilenYetkili);
			}
			rdGrup.setSelected(true);

			DEGER_TXT = (EditText) promptsView.findViewById(R.id.DEGER_TXT);
			editTextIstekSebebi = (EditText) promptsView.findViewById(R.id.istekNedeni);

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setView(promptsView);

			dialogAcik = alertDialogBuilder.create();
			dialogAcik.setCancelable(false);
			// show it
			dialogAcik.show();

			// Later requests are treated as risk-limit requests once this panel is shown.
			istekTuru = Enums.riskIstek;


		} else {
			Genel.mesajVer(getString(R.string.yetkinizYok), this);
		}
	}

	CompoundButton.OnCheckedChangeListener secilenYetkili;

	private void tekliBarkodKaydet(String barkod, Sqlite dtb) {
		// Only barcodes of 33 or more characters are stored. TUR is 1 for sales invoices,
		// waybills, receipts, received orders, given offers and given consignment slips, and 0
		// otherwise.
		if (tekliBarkod.length() >= 33) {
			dtb.getDtb().execSQL("INSERT INTO TEK_BARKOD(BARKOD,TUR,FIS) VALUES(?,"
					+ ((Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value()
							|| Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value()
									|| Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FISI.value()
									|| Genel.siparisTuru == MY_ENUMS.SIPARIS_TURU.ALINAN_SIPARIS.value()
									|| Genel.siparisTuru == MY_ENUMS.SIPARIS_TURU.VERILEN_TEKLIF.value()
									|| Genel.siparisTuru == MY_ENUMS.SIPARIS_TURU.VERILEN_EMANET_FISI.value())
					? 1 : 0)
					+ "," + Genel.Foregen_Key + ")", new Object[] { barkod });
		}
	}

	private void dovizGetir(Sqlite dtb) {
		dovizAd = Genel.firmaSabitleri.getVarsayilanDoviz();
		Spinner SpDovizAd = (Spinner) findViewById(R.id.SpDovizTuru);
		// The session currency sorts first because its ID is ordered as 0. The first item's rate
		// is loaded before the spinner is filled.
		ArrayList<String> lstDoviz = SqliteData.ArrayListDoldurString(dtb, "SELECT AD FROM DOVIZ_AD ORDER BY CASE WHEN ID=" + Genel.dovizAd + " THEN 0 ELSE ID END ASC");
		setKurText(dtb, lstDoviz.get(0));
		SpDovizAd.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, lstDoviz));
		SpDovizAd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				setKurText(lstDoviz.get(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Without rate permission, the currency stays at the first entry.
		if (!Genel.zenvilix.isKurKullan()) {
			SpDovizAd.setEnabled(false);
			SpDovizAd.setClickable(false);
		}
	}

	private void setKurText(Sqlite dtb, String item) {
		dovizAd = SqliteData.getInt(dtb, "SELECT ID FROM DOVIZ_AD WHERE AD='" + item + "'");
		// The company's default currency always has rate 1.
		if (Genel.firmaSabitleri.getVarsayilanDoviz() == dovizAd.intValue()) {
			((EditText) findViewById(R.id.kurTxt)).setText("1");
		} else {
			// The rate is looked up in the document header first, then the document's lines, then
			// the customer's rate.
			String tbl = "FIS";
			String dtl = "FIS_DETAY";
			if (Genel.isSiparisMi) {
				tbl = "SIPARIS";
				dtl = "SIPARIS_DETAY";
			}
			String kurMaster = SqliteData.getBigDecimal(dtb, "SELECT DOVIZ_KUR FROM " + tbl + " WHERE ID=" + Genel.Foregen_Key + " AND DOVIZ_AD=" + dovizAd).toPlainString();
			if (kurMaster != null && !kurMaster.trim().isEmpty()) {
				((EditText) findViewById(R.id.kurTxt)).setText(kurMaster);
			} else {
				String kurDetail = SqliteData.getBigDecimal(dtb, "SELECT KUR FROM " + dtl + " WHERE " + tbl + "=" + Genel.Foregen_Key + " AND DOVIZ_AD=" + dovizAd).toPlainString();
				if (kurDetail != null && !kurDetail.trim().isEmpty()) {
					((EditText) findViewById(R.id.kurTxt)).setText(kurDetail);
				} else {
					if (Genel.dovizAd == dovizAd.intValue()) {
						((EditText) findViewById(R.id.kurTxt)).setText(Genel.dovizKur.toPlainString());
					}
					((EditText) findViewById(R.id.kurTxt)).setText(SqliteData.getKur(dtb, Genel.cariId, dovizAd.intValue()).toString());
				}
			}
		}
	}

	/**
	 * Opens its own connection for calls from the spinner callback, which have no connection in
	 * hand.
	 */
	private void setKurText(String item) {
		Sqlite dtb = new Sqlite();
		dtb.connect();
		setKurText(dtb, item);
		dtb.disconnect();
	}
}
