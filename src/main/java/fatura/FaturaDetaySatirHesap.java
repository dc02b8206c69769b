package fatura;

import Utils.Enums;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.sytavex.araclasatis.R;
import data.Sqlite;
import data.StokFiyatAdTanimlar;

import java.math.BigDecimal;
import java.util.ArrayList;

public class FaturaDetaySatirHesap extends Activity {
	private BelgeSatir belgeSatir = null;
	private StokData stokData = null;

	private BigDecimal miktarFis;
	private BigDecimal tempFiyat;
	private int tempKdv;
	private String tekliBarkod = "";
	private BigDecimal kab = Genel.SIFIR;

	private EditText editTextMiktar;
	private EditText editTextFiyat;
	private EditText editTextIskontoOran;
	private TextView textViewSayiGirisi;

	private boolean asortiKontrolEtme = false;
	private boolean isPaketcidenGeldi = false;
	private boolean isSiparisteMiktarKontrolu = true;
	private boolean isAnlasmaFiyatlariniOtomatiIsle = true;

	private BigDecimal miktarX = Genel.BIR;
	private BigDecimal birlestirilenMiktar = Genel.BIR;

	private ArrayList<String> yetkililer = new ArrayList<>();
	private ArrayList<String> yetkililerID = new ArrayList<>();
	private ArrayList<String> lokasyon = new ArrayList<>();
	private ArrayList<String> lokasyonId = new ArrayList<>();
	private ArrayList<StokFiyatAdTanimlar> stokFiyatAdlar = new ArrayList<>();

	private EditText DEGER_TXT;
	private BigDecimal gelenUrunFiyat = Genel.SIFIR;
	private BigDecimal anlasmaFiyatiHesapli = Genel.SIFIR;
	private Long istekID;
	private Long anlasmaDetayId = 0L;
	private BigDecimal anlasmaFiyatiTemp = Genel.SIFIR;
	private String gelenIskonto = "";
	private String iskontoTemp = "";
	private String anlasmaIskontoTemp = "";
	private fiyatCevapBekle cevapBekle;
	private String aciklama = "";
	private boolean isAnlasmaVarMi = false;
	private int istekTuru = Enums.fiyatIstek;
	private EditText editTextIstekSebebi;
	private AlertDialog dialogAcik;
	private Integer dovizAd;
	private Long yetkili = 0L;
	private BigDecimal birlikteSatilanUrunFiyat = Genel.SIFIR;

	private boolean isFisteKdvSifir = false;

	private boolean isIadeAlinir = false;

	private Long ambalajBirimId = 0L;

	private boolean isBirimNoktali = false;
	private boolean isStokFiyatAdGuncelle = false;
	private Long cariStokFiyatAd = 1016L;

	private boolean isRiskLimitiGeciciIstek = false;

	private BigDecimal listeFiyati = BigDecimal.ZERO;

	private BigDecimal gunlukLimit = Genel.SIFIR;
	private BigDecimal geciciRiskLimiti = Genel.SIFIR;
	private String varolanRisk = "0";

	private BigDecimal ambalajMiktar = BigDecimal.ZERO;
	private BigDecimal ambalajCarpan = BigDecimal.ZERO;
	private String ambalajBirimiAd = "";

	private long secilenLokasyon = 0;
	private String gelenIcBarkod = "";

	private AlertDialog alertDialogSayiGirisi = null;
	private int nereden = 0;

	// fiyat degistirme yetkisi yoksa sorumlu personellerden fiyat istegi paneli acilir
	View.OnLongClickListener fiyatIste = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View view) {

			Sqlite sqlite = new Sqlite();
			sqlite.connect();

			// Users with price-change permission get nothing from the long click. Only users
			// without it can open the request panel.
			if (!Genel.zenvilix.isFiyatDegistirme()) {
				// Both lists are cleared so repeated long clicks don't pile up names. They stay
				// parallel: index i in yetkililer and yetkililerID is the same person.
				yetkililerID.clear();
				yetkililer.clear();
				Cursor c = sqlite.getDtb()
						.rawQuery("SELECT CARI_PERSONEL_SORUMLUSU.FK_PERSONEL," +
								" CARI_1.AD" +
								" FROM CARI" +
								" INNER JOIN CARI_PERSONEL ON CARI.ID = CARI_PERSONEL.CARI" +
								" INNER JOIN CARI_PERSONEL_SORUMLUSU ON CARI_PERSONEL.ID = CARI_PERSONEL_SORUMLUSU.CARI_PERSONEL" +
								" INNER JOIN CARI AS CARI_1 ON CARI_PERSONEL_SORUMLUSU.FK_PERSONEL = CARI_1.ID" +
								" WHERE " +
								" CARI.ID = " + Genel.cariPersonel, null);

				if (c.getCount() > 0) {
					while (c.moveToNext()) {
						yetkililer.add(c.getString(1));
						yetkililerID.add(c.getString(0));
					}
				}
				c.close();
				if (yetkililer.size() > 0) {
					// The first responsible person is the default until a radio button is checked.
					// setSelected does not check any button.
					yetkili = Long.valueOf(yetkililerID.get(0));

					LayoutInflater layoutInflaterAndroid = LayoutInflater.from(FaturaDetaySatirHesap.this);
					View promptView = layoutInflaterAndroid.inflate(R.layout.activity_fiyat_istek_panel, null);

					RadioGroup rg = (RadioGroup) promptView.findViewById(R.id.rdGrup);
					for (int i = 0; i < yetkililer.size(); i++) {
						RadioButton rb = new RadioButton(FaturaDetaySatirHesap.this);
						rb.setText(yetkililer.get(i));
						// The tag carries the ID string that secilenYetkili turns into yetkili.
						rb.setTag(yetkililerID.get(i));
						rg.addView(rb);
						rb.setOnCheckedChangeListener(secilenYetkili);
					}

					rg.setSelected(true);

					DEGER_TXT = (EditText) promptView.findViewById(R.id.DEGER_TXT);
					editTextIstekSebebi = (EditText) promptView.findViewById(R.id.istekNedeni);


					AlertDialog.Builder alert = new AlertDialog.Builder(FaturaDetaySatirHesap.this);
					alert.setView(promptView);
					dialogAcik = alert.create();
					// Not cancelable, so the back key and outside touches leave the panel open.
					dialogAcik.setCancelable(false);

					dialogAcik.show();

					// Each new panel resets the request type to a price request, whatever an
					// earlier request set.
					istekTuru = Enums.fiyatIstek;

				} else {
					Genel.mesajVer(getString(R.string.yetkinizYok), FaturaDetaySatirHesap.this);
				}
			}

			// The panel is filled before this point, so closing the connection does not affect it.
			sqlite.disconnect();

			// The long click is not consumed, so the view may still deliver its normal click
			// afterwards.
			return false;
		}
	};

	CompoundButton.OnCheckedChangeListener secilenYetkili = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				yetkili = Long.valueOf(buttonView.getTag().toString());
			}
		}
	};

	// enter ile miktar girisi onaylanir
	View.OnKeyListener miktarKontrol = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				return false;
			} else if (!(event.getAction() == KeyEvent.ACTION_DOWN)) {
				return true;
			} else if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
				// An empty or whitespace-only quantity adds no line. The entry stays where it is,
				// and satirEkleKontrol only runs with some text present.
				if (editTextMiktar.getText().toString().trim().length() == 0) {
					editTextMiktar.setFocusable(true);
				} else {
					satirEkleKontrol();
				}
				return true;
			} else {
				return false;
			}
		}
	};



	private View promptViewSeriNo = null;
	private AlertDialog seriNoDialog;

}
