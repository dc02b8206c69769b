/*
 * Builds one detail line of an invoice, receipt, waybill or order for a stock item, then passes
 * the finished line to FaturaTanimlar, SiparisTanimlar or, for serial-numbered items, BelgeSatir.
 * onCreate resolves the location and reads the intent extras, or the stored row when
 * Genel.isGuncellemeMi is set. stokGetir then finds a price through a chain of price lists,
 * account agreements and last-price tables and fills the on-screen fields. Text watchers keep
 * quantity, price, VAT-inclusive price and both totals in step, steered by the shared field
 * nereden. Saving runs satirEkleClick, satirEkleKontrol and satirEkle, which check discount,
 * stock, risk and daily limits, merge with an equal existing line or add a new one, and may first
 * detour through lot-number or serial-number dialogs. Background tasks fetch lots, past prices and
 * price or risk-limit approvals from a server.
 */
package fatura;

import Class.SayiGirisiPanelRenkAyar;
import Class.TeraziBarkod;
import Utils.Enums;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.sytavex.araclasatis.MY_ENUMS;
import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;
import data.BooleanString;
import data.Datalayer;
import data.Decimal;
import data.Sqlite;
import data.SqliteData;
import data.StokFiyatAdTanimlar;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import siparis.SiparisTanimlar;
import stok.LokasyonBazliStokMiktarGetir;

/**
 * Screen for entering or editing one invoice or order detail line: quantity, free quantity,
 * discount, price, price list and location. Input comes from intent extras and the shared state in
 * Genel.
 *
 * Activity that fills one line's price, VAT, discount and quantity fields for a stock item. Items
 * with stokCinsi 5 get a per-barcode quantity dialog instead.
 *
 * Keeps the quantity, price, VAT and amount fields of one line in step while any one of them is
 * edited.
 *
 * Screen that calculates a document line and collects its serial numbers before the line is saved.
 *
 * Screen for calculating an invoice detail row: it finds the default price, checks the account's
 * risk limit, and lets the user pick a batch number from the server.
 */
public class FaturaDetaySatirHesap extends Activity {
	/**
	 * Holds a serial-numbered line built in satirEkle until the serial dialog confirms it.
	 * seriNoIslemleri and its handlers read its id, fis, stok and miktarFis, so it must be
	 * assigned before that dialog opens.
	 */
	private BelgeSatir belgeSatir = null;
	/**
	 * The item being priced. It is created in onCreate from the intent extras and filled by
	 * fillStokData, kdvKontrol and getCariAnlasmaFiyatlari. Its kdv and carpan feed every text
	 * watcher, so changing either one changes how the other fields are derived.
	 */
	private StokData stokData = null;

	/**
	 * Quantity parsed in satirEkleKontrol. satirEkle relies on this field, so every path into
	 * satirEkle, including the zero-quantity confirmation, passes through that assignment first.
	 */
	private BigDecimal miktarFis;
	//Ürün'ün varsayılan satış fiyatının ve kdv nin tespit edilmesi.
	private BigDecimal tempFiyat;
	/**
	 * Set to 1 when tempFiyat already includes VAT, as read from KDV_DAHILMI. satirEkle then
	 * strips VAT from the counter price before storing it.
	 */
	private int tempKdv;
	/**
	 * Value of the TEKBARKOD extra. tekliBarkodKaydet writes it to TEK_BARKOD only when it has at
	 * least 33 characters.
	 */
	private String tekliBarkod = "";
	/**
	 * Container count parsed from kapTepsiTxt in satirEkleKontrol and passed with the line. In
	 * update mode the field is refilled only when the stored KAB is above 1.
	 */
	private BigDecimal kab = Genel.SIFIR;

	private EditText editTextMiktar;
	private EditText editTextFiyat;
	private EditText editTextIskontoOran;
	private TextView textViewSayiGirisi;

	/**
	 * Set when the ASORTIKONTROLETME extra is present. stokGetir then takes the price-query branch
	 * even for stokCinsi 5, so the per-barcode quantity dialog is skipped.
	 */
	private boolean asortiKontrolEtme = false;
	/**
	 * Set by the PAKETCIDEN extra. Such lines never merge with an existing line and keep their
	 * incoming discount, because discount definitions are not recalculated for them.
	 */
	private boolean isPaketcidenGeldi = false;
	/**
	 * True only when MOBIL_AYARLAR row 46 has DEGER 1. When islemTuru is 3, the negative-stock
	 * check in satirEkle runs only if this is true.
	 */
	private boolean isSiparisteMiktarKontrolu = true;
	/**
	 * True only when MOBIL_AYARLAR row 52 has DEGER 1. getCariAnlasmaFiyatlari then writes the
	 * agreement price, VAT and discount straight into the line; otherwise it only keeps them for
	 * anlasmaFiyatiniAktarClick.
	 */
	private boolean isAnlasmaFiyatlariniOtomatiIsle = true;

	/**
	 * Quantity from the MIKTAR extra. otomatikEkleKontrol uses it when it is positive and the
	 * first multi-selection entry is not this barcode; otherwise the quantity is 1 or comes from
	 * that entry.
	 */
	private BigDecimal miktarX = Genel.BIR;
	/**
	 * Count of merged scans carried with the line. It is read from FIS_DETAY on update, set to 1
	 * for orders, and set to the matched line's value plus 1 when a new scan merges into an
	 * existing invoice line.
	 */
	private BigDecimal birlestirilenMiktar = Genel.BIR;

	/**
	 * Names of the personnel responsible for the current salesperson. Together with yetkililerID
	 * it forms a pair of parallel lists, cleared and refilled by fiyatIste and riskLimitiIste, so
	 * index i in one matches index i in the other.
	 */
	private ArrayList<String> yetkililer = new ArrayList<>();
	private ArrayList<String> yetkililerID = new ArrayList<>();
	/**
	 * Names for the location spinner, parallel to lokasyonId. The spinner position is used to
	 * index lokasyonId when the user picks a location.
	 */
	private ArrayList<String> lokasyon = new ArrayList<>();
	private ArrayList<String> lokasyonId = new ArrayList<>();
	/**
	 * Price lists offered by fiyatKoduDegisClick. It holds every STOK_FIYAT_AD row when price
	 * changing or picking from defined prices is allowed, otherwise only the account's own list.
	 */
	private ArrayList<StokFiyatAdTanimlar> stokFiyatAdlar = new ArrayList<>();

	/**
	 * Value field of whichever request dialog is open, price or risk. sayiGirisi reads it when the
	 * request is saved.
	 */
	private EditText DEGER_TXT;
	/**
	 * Unit price from the BIRIMFIYAT extra. A sent zero is stored as -1 so it still counts as
	 * given: stokGetir then writes "0" to the price field, and otomatikEkleKontrol does not stop
	 * auto-adding because of it.
	 */
	private BigDecimal gelenUrunFiyat = Genel.SIFIR;
	/**
	 * ANLASMA_FIYAT of the matched agreement, rescaled to this unit when the agreement's barcode
	 * differs from the line's. It is passed unchanged with the saved line.
	 */
	private BigDecimal anlasmaFiyatiHesapli = Genel.SIFIR;
	/**
	 * Id returned by the server when a request is saved. fiyatCevapBekle polls AS_FIYAT_ISTEK for
	 * this id.
	 */
	private Long istekID;
	/**
	 * Id of the CARI_ANLASMA row found by anlasmaVarmi, or 0 when none matched. It is reset on
	 * every lookup and stored with invoice lines.
	 */
	private Long anlasmaDetayId = 0L;
	/**
	 * Agreement price multiplied by carpan, kept aside when agreements are not applied
	 * automatically. anlasmaFiyatiniAktarClick copies it into the price field on request.
	 */
	private BigDecimal anlasmaFiyatiTemp = Genel.SIFIR;
	/**
	 * Discount from the ISKONTO extra. stokGetir reapplies it after every other lookup, so it wins
	 * over stock-card, agreement and last-purchase discounts.
	 */
	private String gelenIskonto = "";
	/**
	 * Same ISKONTO extra. It is written back only when a price came in through BIRIMFIYAT or the
	 * device has a large screen.
	 */
	private String iskontoTemp = "";
	private String anlasmaIskontoTemp = "";
	/**
	 * The running polling task. Its progress dialog's cancel listener reaches the task through
	 * this field to cancel it.
	 */
	private fiyatCevapBekle cevapBekle;
	/**
	 * Line description. For new lines it is the colour, size and drop names of the barcode;
	 * satirEkle then appends the user's line note to it.
	 */
	private String aciklama = "";
	/**
	 * Set by anlasmaVarmi. While true, stokGetir routes prices through getCariAnlasmaFiyatlari,
	 * and quantity changes no longer recalculate discount definitions.
	 */
	private boolean isAnlasmaVarMi = false;
	/**
	 * Either Enums.fiyatIstek or Enums.riskIstek, set when the matching dialog opens.
	 * fiyatIstekGonder and fiyatCevapBekle branch on it to decide whether the answer is a price or
	 * a risk limit.
	 */
	private int istekTuru = Enums.fiyatIstek;
	private EditText editTextIstekSebebi;
	/**
	 * Open price or risk request dialog. sayiGirisi dismisses it.
	 */
	private AlertDialog dialogAcik;
	/**
	 * Currency id selected in the currency spinner and set by setKurText. It is passed with the
	 * line and used to pick same-currency sale prices for the counter price.
	 */
	private Integer dovizAd;
	/**
	 * Chosen approver id. It defaults to the first listed person and is changed by secilenYetkili.
	 */
	private Long yetkili = 0L;
	/**
	 * Price from the FIYAT extra. It is applied as the line price whenever
	 * Genel.isBirlikteSatilanUrun is set.
	 */
	private BigDecimal birlikteSatilanUrunFiyat = Genel.SIFIR;

	/**
	 * true ise satırın KDV'si sıfırlanır.
	 */
	private boolean isFisteKdvSifir = false;

	/**
	 * True for a sale invoice, receipt or waybill when MOBIL_AYARLAR row 107 has DEGER 1. The
	 * quantity field then accepts a minus sign, and a negative quantity disables free quantity.
	 */
	private boolean isIadeAlinir = false;

	/**
	 * Package-unit data. The ambalaj fields come only from the intent extras and pass unchanged
	 * into order lines.
	 */
	private Long ambalajBirimId = 0L;

	/**
	 * Whether the unit allows decimal quantities. It is read from STOK_BIRIM.NOKTALI unless serial
	 * numbers are required, which forces false. It controls the quantity input type and the
	 * keypad's dot key.
	 */
	private boolean isBirimNoktali = false;
	/**
	 * True when the STOK_FIYAT_AD_GUNCELLE extra is "1". In update mode the stored row's price
	 * list and prices are then skipped, so the fresh values from stokGetir stay in the fields.
	 */
	private boolean isStokFiyatAdGuncelle = false;
	/**
	 * Price list tried first by stokGetir. onCreate overwrites it from Genel.cariStokFiyatAd; it
	 * can then change from the stored row, from fiyatKoduDegisClick or from the first price-list
	 * fallback. It is saved with the line.
	 */
	private Long cariStokFiyatAd = 1016L;

	private boolean isRiskLimitiGeciciIstek = false; //Geçici risk limiti ile işlem yapılacaksa true

	/**
	 * VAT-exclusive list price derived in stokGetir. For sale documents with a VAT-inclusive list
	 * it is also divided by the document rate. It is stored with invoice lines.
	 */
	private BigDecimal listeFiyati = BigDecimal.ZERO;

	/**
	 * Daily sales limit of the account. A value of 0, which is also what remains when the read
	 * fails, switches aylikGunlukLimitKontrol off.
	 */
	private BigDecimal gunlukLimit = Genel.SIFIR;
	/**
	 * Temporary risk limit from an approved risk request. riskLimitiKontrol uses it in place of
	 * CARI.RISK only while isRiskLimitiGeciciIstek is true.
	 */
	private BigDecimal geciciRiskLimiti = Genel.SIFIR;
	private String varolanRisk = "0"; //Carinin mevcut risk limiti

	private BigDecimal ambalajMiktar = BigDecimal.ZERO;
	private BigDecimal ambalajCarpan = BigDecimal.ZERO;
	private String ambalajBirimiAd = "";

	/**
	 * Location of the line. It is chosen from the order location, then the invoice location, then
	 * Genel.lokasyon; the spinner can change it, and the stock and price queries use it.
	 */
	private long secilenLokasyon = 0;
	/**
	 * Inner barcode from IC_BARKOD. When present, satirEkle saves it as the line barcode and moves
	 * the scanned barcode into koliBarkod.
	 */
	private String gelenIcBarkod = "";

	/**
	 * Keypad dialog opened by miktarGirisClick and closed by the OK key in hesapMakineClick.
	 */
	private AlertDialog alertDialogSayiGirisi = null;
	/**
	 * Set around setText calls in this class (1, 2, 5 and -1 here) so that text-change handling
	 * can tell which step wrote a field.
	 *
	 * Hangi Eventten çağırıldığını belli etmek için.
	 *
	 * Records which field the user is editing: 1 price, 2 dahilfiyatTXT, 5 quantity, 6 VAT rate,
	 * 10 tutarTXT, 11 dahilTutarTxt. Each watcher recalculates only when nereden holds its own
	 * value. So the setText calls it makes on the other fields fire their watchers, but those do
	 * nothing. At 0 no watcher recalculates until a field takes focus.
	 */
	private int nereden = 0;

	// fiyat degistirme yetkisi yoksa sorumlu personellerden fiyat istegi paneli acilir
	View.OnLongClickListener fiyatIste = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View view) {

			// The connection is opened before the permission check, so it is disconnected at the
			// end on both paths.
			Sqlite sqlite = new Sqlite();
			sqlite.connect();

			// The request dialog opens only for users without price-change permission. With
			// permission, the long press falls through and does nothing here.
			if (!Genel.zenvilix.isFiyatDegistirme()) {
				yetkililerID.clear();
				yetkililer.clear();
				// Reads the personnel responsible for salesperson Genel.cariPersonel through
				// CARI_PERSONEL_SORUMLUSU. Column 0 is the personnel id and column 1 is the name
				// shown on the radio button.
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
					// The first approver is preselected in yetkili before any radio button is
					// checked, so saving without a choice sends the request to that person.
					yetkili = Long.valueOf(yetkililerID.get(0));

					LayoutInflater layoutInflaterAndroid = LayoutInflater.from(FaturaDetaySatirHesap.this);
					View promptView = layoutInflaterAndroid.inflate(R.layout.activity_fiyat_istek_panel, null);

					RadioGroup rg = (RadioGroup) promptView.findViewById(R.id.rdGrup);
					for (int i = 0; i < yetkililer.size(); i++) {
						RadioButton rb = new RadioButton(FaturaDetaySatirHesap.this);
						rb.setText(yetkililer.get(i));
						// The tag carries the approver id, which secilenYetkili reads back when
						// the button is checked.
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
					dialogAcik.setCancelable(false);

					dialogAcik.show();

					// Marks the open dialog as a price request, so fiyatIstekGonder sends
					// VAROLAN_FIYAT from the price field.
					istekTuru = Enums.fiyatIstek;

				} else {
					// No responsible personnel were found, so there is nobody to ask and a
					// no-permission message is shown instead.
					Genel.mesajVer(getString(R.string.yetkinizYok), FaturaDetaySatirHesap.this);
				}
			}

			sqlite.disconnect();

			return false;
		}
	};

	CompoundButton.OnCheckedChangeListener secilenYetkili = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				// Only the newly checked button updates yetkili; the unchecked button's callback
				// is ignored.
				yetkili = Long.valueOf(buttonView.getTag().toString());
			}
		}
	};

	// enter ile miktar girisi onaylanir
	View.OnKeyListener miktarKontrol = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Back passes through so the activity can close.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				return false;
			} else if (!(event.getAction() == KeyEvent.ACTION_DOWN)) {
				return true;
			} else if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
				// Enter on an empty quantity keeps the user in the field instead of attempting a
				// save.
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



	/**
	 * Serial-number dialog view. It stays null until seriNoIslemleri runs, which is how
	 * onActivityResult tells whether a scan is meant as a serial number.
	 */
	private View promptViewSeriNo = null;
	private AlertDialog seriNoDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a current location nothing can be priced or stocked, so the screen hands back to
        // MainActivity.
        if (Genel.lokasyon == null) {
            startActivity(new Intent(FaturaDetaySatirHesap.this, MainActivity.class));
            finish();
            return;
        } else {
            // Items sold together arrive one at a time through Genel.birlikteSatilan. The head
            // entry is removed in both cases, and an unselected entry closes the screen without a
            // line.
            if (Genel.isBirlikteSatilanUrun) {
                if (Genel.birlikteSatilan.get(0).getSecili() == 0) {
                    Genel.birlikteSatilan.remove(0);
                    finish();
                    return;
                } else {
                    Genel.birlikteSatilan.remove(0);
                }
            }
            setContentView(R.layout.activity_fatura_detay_satir_hesap);
            editTextMiktar = findViewById(R.id.miktarTxt);
            editTextIskontoOran = findViewById(R.id.iskontoOranTxt);
            editTextFiyat = findViewById(R.id.fiyatTXT);

            stokFiyatAdlar.clear();

            cariStokFiyatAd = Genel.cariStokFiyatAd;
            // -1 means no existing line's discount has been changed yet; satirEkle sets it to the
            // merged line's index when it recalculates a discount.
            Genel.urunPosition = -1;
            secilenLokasyon = 0;
            // Location priority: order location for orders, then invoice location, then the
            // session location.
            if (Genel.isSiparisMi && Genel.siparisLokasyon != null) {
                secilenLokasyon = Genel.siparisLokasyon;
            }
            if (secilenLokasyon == 0 && Genel.faturaLokasyon != null) {
                secilenLokasyon = Genel.faturaLokasyon;
            }
            if (secilenLokasyon == 0) {
                // The resolved location is written back to both shared fields, so later lines of
                // the same document start from it.
                Genel.faturaLokasyon = secilenLokasyon = Genel.lokasyon;
                Genel.siparisLokasyon = secilenLokasyon;
            }

            Sqlite sqlite = new Sqlite();
            sqlite.connect();
            // One connection serves these setup reads and is closed at the disconnect below.
            panelRenkAyar(sqlite);
            aylikGunluklimitleriGetir(sqlite);
            dovizGetir(sqlite);

            getLokasyon(sqlite);
            getStokFiyatAd(sqlite);

            // isFind is true only when a row matches, i.e. the setting exists with DEGER 1.
            isSiparisteMiktarKontrolu = (SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE DEGER=1 AND ID=46"));
            isAnlasmaFiyatlariniOtomatiIsle = (SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE DEGER=1 AND ID=52"));
            if (isAnlasmaFiyatlariniOtomatiIsle) {
                // Zero-size layout params hide the agreement-price row, because automatic
                // agreements write the price directly.
                findViewById(R.id.anlasmaFiyatLyt).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            }

            sqlite.disconnect();

            // Permissions disable the free-quantity and discount fields before any value is
            // written.
            yetki();

            stokData = new StokData();
            // The barcode multiplier defaults to 1; only a non-empty extra other than "0" replaces
            // it.
            stokData.barkodMiktarCarpani = Genel.BIR;

            final Bundle extras = getIntent().getExtras();
            if (extras != null) {
                stokData.stokId = extras.getLong("ID", 0);
                if (extras.getString("BARKOD") != null) {
                    stokData.barkod = Genel.nullToString(extras.getString("BARKOD"));
                }
                if (extras.getString("BARKOD_MIKTAR_CARPANI") != null) {
                    String BARKOD_MIKTAR_CARPANI = Genel.nullToString(extras.getString("BARKOD_MIKTAR_CARPANI"));
                    if (!BARKOD_MIKTAR_CARPANI.isEmpty() && !BARKOD_MIKTAR_CARPANI.equals("0")) {
                        // The multiplier passes through double, so a value such as "2.5" becomes
                        // 2.5 while decimal text is not kept digit for digit.
                        stokData.barkodMiktarCarpani = BigDecimal.valueOf(Double.parseDouble(BARKOD_MIKTAR_CARPANI));
                    }
                }
                if (extras.getString("FIS_SATIR_ID") != null) {
                    stokData.fisSatirId = Long.parseLong(extras.getString("FIS_SATIR_ID"));
                }
                if (extras.getString("STOK_STOK_BIRIM") != null) {
                    stokData.stokStokBirim = Long.parseLong(extras.getString("STOK_STOK_BIRIM"));
                }
                if (extras.getString("IC_BARKOD") != null) {
                    gelenIcBarkod = extras.getString("IC_BARKOD").trim();
                }
                if (extras.getString("MIKTAR") != null) {
                    miktarX = new BigDecimal(extras.getString("MIKTAR"));
                }
                if (extras.getString("FIYAT") != null) {
                    birlikteSatilanUrunFiyat = new BigDecimal(extras.getString("FIYAT"));
                }
                if (extras.getString("BIRIMFIYAT") != null) {
                    gelenUrunFiyat = new BigDecimal(extras.getString("BIRIMFIYAT"));
                    // A sent zero is turned into -1 here, as described on the field.
                    if (gelenUrunFiyat.compareTo(BigDecimal.ZERO) == 0) {
                        gelenUrunFiyat = new BigDecimal("-1");
                    }
                }
                if (extras.getString("FISDETAYSATIRTURU") != null) {
                    stokData.fisDetaySatirTuru = Integer.parseInt(extras.getString("FISDETAYSATIRTURU"));
                }
                if (extras.getString("STOK_CINSI") != null) {
                    stokData.stokCinsi = Long.parseLong(extras.getString("STOK_CINSI"));
                }
                if (extras.getString("TEKBARKOD") != null) {
                    tekliBarkod = extras.getString("TEKBARKOD");
                }
                if (extras.getString("ASORTIKONTROLETME") != null) {
                    asortiKontrolEtme = true;
                }
                if (extras.getString("PAKETCIDEN") != null) {
                    isPaketcidenGeldi = true;
                }
                // Both discount copies are filled only from a non-empty extra, so an empty ISKONTO
                // leaves them as "".
                if (extras.getString("ISKONTO") != null && !Genel.nullToString(extras.getString("ISKONTO")).equals("")) {
                    iskontoTemp = extras.getString("ISKONTO");
                    gelenIskonto = extras.getString("ISKONTO");
                }
                if (extras.getString("AMBALAJBIRIMIAD") != null && !Genel.nullToString(extras.getString("AMBALAJBIRIMIAD")).equals("")) {
                    ambalajBirimiAd = extras.getString("AMBALAJBIRIMIAD");
                }
                if (extras.getString("AMBALAJBIRIMI") != null && !Genel.nullToString(extras.getString("AMBALAJBIRIMI")).equals("")) {
                    ambalajBirimId = Long.valueOf(extras.getString("AMBALAJBIRIMI"));
                }
                if (extras.getString("AMBALAJMIKTAR") != null && !Genel.nullToString(extras.getString("AMBALAJMIKTAR")).equals("")) {
                    ambalajMiktar = new BigDecimal(extras.getString("AMBALAJMIKTAR"));
                }
                if (extras.getString("AMBALAJCARPANI") != null && !Genel.nullToString(extras.getString("AMBALAJCARPANI")).equals("")) {
                    ambalajCarpan = new BigDecimal(extras.getString("AMBALAJCARPANI"));
                }
                if (extras.getString("STOK_FIYAT_AD_GUNCELLE") != null && !Genel.nullToString(extras.getString("STOK_FIYAT_AD_GUNCELLE")).equals("")) {
                    // Only the exact string "1" enables refreshing the price list.
                    isStokFiyatAdGuncelle = extras.getString("STOK_FIYAT_AD_GUNCELLE").equals("1") ? true:false;
                }
                ((TextView) findViewById(R.id.urunAdiTXT)).setText(extras.getString("AD").replace("'", " "));
            }

            // For e-invoice or e-archive companies, this item's tax type is checked against the
            // lines already on the document. On a conflict onCreate stops here, before any item
            // data is loaded.
            if (Genel.firmaSabitleri.getEFatura() == 1 || Genel.firmaSabitleri.getEArsiv() == 1) {
                BooleanString booleanString = eFaturadaInvoiceTypeKontrolu();
                if (!booleanString.isBooleanDeger()) {
                    Genel.mesajVer(getString(R.string.hata), booleanString.getStringDeger(), 1, FaturaDetaySatirHesap.this, true);
                    return;
                }
            }

            // Returns inside sale documents are allowed only when MOBIL_AYARLAR row 107 has DEGER
            // 1.
            if (SqliteData.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=" + 107 + " AND DEGER=1") &&
                    (Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value()
                            || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FISI.value()
                            || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value())) {
                isIadeAlinir = true;
                // Negatif (iade) miktar girilebilsin
                editTextMiktar.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
            // The soft keyboard is only requested, not forced, for the quantity field.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editTextMiktar, InputMethodManager.SHOW_IMPLICIT);
            }

            editTextMiktar.setOnKeyListener(miktarKontrol);
            editTextFiyat.setOnLongClickListener(fiyatIste);
            // Watchers are attached before any field is filled, so that every later setText call
            // can trigger the recalculation chosen by nereden.
            fiyatHesaplamaAyarlari();

            // Only receipt-type documents look at FISTE_KDV_0, which zeroes the VAT of the line.
            if (Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FISI.value()
                    || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FISI.value()
                    || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FISI.value()
                    || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_FISI.value()) {
                isFisteKdvSifir = SqliteData.isFind("SELECT FISTE_KDV_0 FROM FIRMASABITLERI WHERE IFNULL(FISTE_KDV_0, 0)=1");
            }

            // Quantity becomes the driving field, so the quantity written during update or
            // stokGetir recalculates the totals through the quantity watcher.
            nereden = 5;
            if (Genel.isGuncellemeMi) {
                String TABLO_ISMI = Genel.isSiparisMi ? "SIPARIS_DETAY" : "FIS_DETAY";
                sqlite.connect();
                // STOK_FIYAT_AD falls back to the account's list when the row has none.
                // BIRLESTIRILEN_MIKTAR exists only in FIS_DETAY, so it is selected only for
                // invoice rows.
                String sql = "SELECT MIKTAR_FIS, ISKONTO, MIKTAR_BEDELSIZ, FIYAT, DAHIL_FIYAT, TUTAR, DAHIL_TUTAR, KOLI_BARKODU, STOK_BIRIM, ACIKLAMA, KAB, KDV_TOPTAN, IFNULL(STOK_FIYAT_AD, " + Genel.cariStokFiyatAd + ") AS STOK_FIYAT_AD "
                        +(TABLO_ISMI.equals("FIS_DETAY") ? ", BIRLESTIRILEN_MIKTAR ":"")
                        +"FROM " + TABLO_ISMI + " WHERE ID=" + stokData.fisSatirId;
                Cursor crs = sqlite.getDtb().rawQuery(sql, null);
                if (crs.getCount() > 0) {
                    crs.moveToFirst();
                    // A stored koli barcode becomes the line barcode again, so stokGetir loads the
                    // same barcode.
                    String KOLI_BARKODU = crs.getString(crs.getColumnIndex("KOLI_BARKODU")).trim();
                    if (KOLI_BARKODU.length() > 0) {
                        ((TextView) findViewById(R.id.barkodTXT)).setText(KOLI_BARKODU);
                        stokData.barkod = KOLI_BARKODU;
                    }
                    if (TABLO_ISMI.equals("FIS_DETAY")) {
                        birlestirilenMiktar = BigDecimal.valueOf(crs.getDouble(crs.getColumnIndex("BIRLESTIRILEN_MIKTAR")));
                    }else{
                        birlestirilenMiktar = Genel.BIR;
                    }
                    // The stored price list is kept unless the caller asked for a fresh one.
                    if (!isStokFiyatAdGuncelle) {
                        cariStokFiyatAd = crs.getLong(crs.getColumnIndex("STOK_FIYAT_AD"));
                    }
                    // A container count of 0 or 1 is left blank.
                    if (crs.getLong(crs.getColumnIndex("KAB")) > 1) {
                        ((EditText) findViewById(R.id.kapTepsiTxt)).setText(crs.getString(crs.getColumnIndex("KAB")));
                    }
                    // stokGetir(false) loads item data and default prices without auto-adding. The
                    // stored values written below overwrite what it put into the fields.
                    stokGetir(false);
                    editTextIskontoOran.setText(Genel.nullToString(crs.getString(crs.getColumnIndex("ISKONTO"))));
                    setTextStokFiyatAd(sqlite, cariStokFiyatAd);
                    if (!isStokFiyatAdGuncelle) {
                        editTextFiyat.setText(BigDecimal.valueOf(crs.getDouble(crs.getColumnIndex("FIYAT"))).toPlainString());
                        ((EditText) findViewById(R.id.dahilfiyatTXT)).setText(BigDecimal.valueOf(crs.getDouble(crs.getColumnIndex("DAHIL_FIYAT"))).toPlainString());
                        ((EditText) findViewById(R.id.tutarTXT)).setText(BigDecimal.valueOf(crs.getDouble(crs.getColumnIndex("TUTAR"))).toPlainString());
                        ((EditText) findViewById(R.id.dahilTutarTxt)).setText(BigDecimal.valueOf(crs.getDouble(crs.getColumnIndex("DAHIL_TUTAR"))).toPlainString());
                    }
                    ((EditText) findViewById(R.id.satirAciklama)).setText(crs.getString(crs.getColumnIndex("ACIKLAMA")));

                    BigDecimal MIKTAR_BEDELSIZ = BigDecimal.valueOf(crs.getDouble(crs.getColumnIndex("MIKTAR_BEDELSIZ")));
                    BigDecimal MIKTAR_FIS = BigDecimal.valueOf(crs.getDouble(crs.getColumnIndex("MIKTAR_FIS")));

                    // %100 iskontolu satır bedelsiz miktar olarak gösterilir
                    if (Genel.indirimYuzdesi(editTextIskontoOran.getText().toString().trim()).BUYUK_ESIT_MIYIM(new Decimal("100"))) {
                        // For example, a row stored with MIKTAR_FIS 4 and discount "100" is shown
                        // as free quantity 4, quantity 0 and an empty discount.
                        MIKTAR_BEDELSIZ = MIKTAR_FIS;
                        MIKTAR_FIS = Genel.SIFIR;
                        editTextIskontoOran.setText("");
                    }
                    ((EditText) findViewById(R.id.bedelsizmiktarTxt)).setText(MIKTAR_BEDELSIZ.toPlainString());
                    // Written while nereden is 5, so the quantity watcher recomputes the totals
                    // from the stored inclusive price.
                    editTextMiktar.setText(MIKTAR_FIS.toPlainString());
                    // In update mode the scale-barcode check may still add the line at once.
                    stokGetirOtomatikEkleKontrol(true);
                }
                crs.close();
                sqlite.disconnect();
            } else {
                // A new line is loaded and may be added immediately when auto-add or a scale
                // barcode applies.
                stokGetir(true);
            }
        }

        // A positive quantity is already present, for example from a scale barcode or an update,
        // so focus moves on to the price.
        if (editTextMiktar.getText().toString().trim().replace(".", "").length() > 0) {
            if (new BigDecimal(editTextMiktar.getText().toString().trim()).compareTo(Genel.SIFIR) > 0) {
                editTextFiyat.requestFocus();
            }
        } else if (!Genel.otomatikEkle && Genel.cokluSecimList.size() == 0 && Genel.firmaSabitleri.getTutardanGramajHesapla() == 1 && barkodTeraziTartimBayragiIceriyorMu()) {  //Terazi barkodu ise
            // In amount-to-weight mode, typing an amount drives the quantity, so the amount
            // watcher is made active.
            nereden = 10;
        }
    }

    private void setTextStokFiyatAd(Sqlite sqlite, long STOK_FIYAT_AD) {
        // Shows the name of the price list that supplied the price; an unknown id leaves the label
        // unchanged.
        Cursor crs = sqlite.getDtb().rawQuery("SELECT AD FROM STOK_FIYAT_AD WHERE ID=" + STOK_FIYAT_AD, null);
        if (crs.getCount() > 0) {
            crs.moveToFirst();
            ((TextView) findViewById(R.id.stokfiyatad)).setText(crs.getString(0));
        }
        Enums.closeCursor(crs);
    }

    private void getStokFiyatAd(Sqlite sqlite) {
        String sql;
        // The full list is loaded only when the user may change prices or pick among defined
        // prices; otherwise only the account's own list is offered.
        if (Genel.zenvilix.isFiyatDegistirme() || Genel.zenvilix.isFiyatDegisimiTanimliFiyatlardanSecilir()) {
            sql = "SELECT * FROM STOK_FIYAT_AD";
        } else {
            sql = "SELECT * FROM STOK_FIYAT_AD WHERE ID=" + Genel.cariStokFiyatAd;
        }

        Cursor crs1 = sqlite.getDtb().rawQuery(sql, null);
        if (crs1.getCount() > 0) {
            while (crs1.moveToNext()) {
                stokFiyatAdlar.add(new StokFiyatAdTanimlar(
                        crs1.getLong(crs1.getColumnIndex("ID")),
                        crs1.getString(crs1.getColumnIndex("AD"))));
            }
        }
        crs1.close();
    }

    private void getLokasyon(Sqlite sqlite) {
        // Lists the chosen location, its children and its grandchildren. For example, location 5
        // with child 7 and grandchild 9 shows all three.
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT ID, AD FROM LOKASYON WHERE ID=" + secilenLokasyon + " OR USTID = " + secilenLokasyon + " OR USTID IN (SELECT ID FROM LOKASYON WHERE USTID=" + secilenLokasyon + ")", null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                lokasyon.add(cursor.getString(cursor.getColumnIndex("AD")));
                lokasyonId.add(cursor.getString(cursor.getColumnIndex("ID")));
            }

            Spinner comboDepo = findViewById(R.id.lokasyon);
            comboDepo.setAdapter(new ArrayAdapter(FaturaDetaySatirHesap.this, android.R.layout.simple_spinner_dropdown_item, lokasyon));
            // Preselects the resolved location by its id string in lokasyonId.
            comboDepo.setSelection(lokasyonId.lastIndexOf(String.valueOf(secilenLokasyon)));
            comboDepo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
                    // The chosen location drives the stock-quantity and price-list queries that
                    // run later.
                    secilenLokasyon = Long.parseLong(lokasyonId.get(arg2));
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        }
        cursor.close();
    }

    /**
     * Checks whether this item's tax type can share the document with the existing lines. An
     * exemption code in 801–812 sets OZELMATRAH, a withholding code in 601–650 sets TEVKIFAT, and
     * any other non-zero exemption code except 351 sets ISTISNA. The current item alone sets at
     * most one flag, so a conflict needs at least one existing line. A conflict returns false with
     * its message and sets result 1.
     */
    private BooleanString eFaturadaInvoiceTypeKontrolu() {
        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT VERGI_MUAFIYET_KODU, STOK_TEVKIF_LESTE FROM STOK WHERE ID=" + stokData.stokId, null);
        long VERGI_MUAFIYET_KODU = 0, STOK_TEVKIF_LESTE = 0;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // The stock holds row ids; the codes compared below come from the KOD column of the
            // lookup tables.
            VERGI_MUAFIYET_KODU = SqliteData.getLong(sqlite, "SELECT KOD FROM FK_VERGI_MUAFIYET_KODU WHERE ID=" + cursor.getString(cursor.getColumnIndex("VERGI_MUAFIYET_KODU")));
            STOK_TEVKIF_LESTE = SqliteData.getLong(sqlite, "SELECT KOD FROM FK_STOK_TEVKIF_LESTE WHERE ID=" + cursor.getString(cursor.getColumnIndex("STOK_TEVKIF_LESTE")));
        }
        cursor.close();
        int OZELMATRAH = 0, ISTISNA = 0, TEVKIFAT = 0;

        if (VERGI_MUAFIYET_KODU >= 801 && VERGI_MUAFIYET_KODU <= 812) {
            OZELMATRAH = 1;
        } else if (STOK_TEVKIF_LESTE >= 601 && STOK_TEVKIF_LESTE <= 650) {
            TEVKIFAT = 1;
        } else {
            if (VERGI_MUAFIYET_KODU > 0 && VERGI_MUAFIYET_KODU != 351) {
                ISTISNA = 1;
            }
        }

        // Existing lines are classified the same way, except that a withholding code counts only
        // when the line's total withholding is above zero.
        for (FaturaTanimlar tanimlar : Genel.detayList) {
            VERGI_MUAFIYET_KODU = SqliteData.getLong(sqlite, "SELECT KOD FROM FK_VERGI_MUAFIYET_KODU WHERE ID=" + tanimlar.getVergiMuafiyetKodu());
            STOK_TEVKIF_LESTE = SqliteData.getLong(sqlite, "SELECT KOD FROM FK_STOK_TEVKIF_LESTE WHERE ID=" + tanimlar.getStokTevkifListe());

            if (VERGI_MUAFIYET_KODU >= 801 && VERGI_MUAFIYET_KODU <= 812) {
                OZELMATRAH = 1;
            } else if (STOK_TEVKIF_LESTE >= 601 && STOK_TEVKIF_LESTE <= 650) {
                if (tanimlar.getToplamTevkif().compareTo(Genel.SIFIR) > 0) {
                    TEVKIFAT = 1;
                }
            } else if (VERGI_MUAFIYET_KODU > 0 && VERGI_MUAFIYET_KODU != 351) {
                ISTISNA = 1;
            }

            // The flags accumulate, so the first line that brings in a second kind ends the check
            // with the matching message.
            if (ISTISNA != 0 && OZELMATRAH != 0) {
                setResult(1);
                return new BooleanString(false, "İstisna ve özel matrah içeren ürünler aynı fişte bulunamaz");
            }

            if (ISTISNA != 0 && TEVKIFAT != 0) {
                setResult(1);
                return new BooleanString(false, "İstisna ve Tevkifat içeren ürünler aynı fişte bulunamaz");
            }

            if (OZELMATRAH != 0 && TEVKIFAT != 0) {
                setResult(1);
                return new BooleanString(false, "Özel matrah ve Tevkifat içeren ürünler aynı fişte bulunamaz");
            }
        }
        sqlite.disconnect();
        return new BooleanString(true, "");
    }

	private void cariyeYapilanSonSatisFiyatlariniAl(Sqlite dtb) {
		// Applies only to new lines on sale documents (belge tipi 2) when MOBIL_AYARLAR row 104
		// has DEGER 1. The last price sold to this account for the barcode then replaces the list
		// price.
		if (!Genel.isGuncellemeMi && Genel.getBelgeTipi() == 2 && SqliteData.isFind(dtb, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=104 AND DEGER=1") != false) {

			Cursor cr2 = dtb.getDtb().rawQuery("SELECT FIYAT, ISKONTO FROM CARIYE_SON_SATIS_FIYATLARI WHERE CARI=" + Genel.cariId + " AND BARKOD=?", new String[] { String.valueOf(stokData.barkod) });
			if (cr2.getCount() > 0) {
				cr2.moveToFirst();
				BigDecimal fiyat = BigDecimal.valueOf(cr2.getDouble(cr2.getColumnIndex("FIYAT")));
				// The stored price includes VAT. For example, 118 at 18% VAT gives 118 × 100 / 118
				// = 100 without VAT.
				BigDecimal kdvHaricFiyat = fiyat.multiply(Genel.YUZ).divide(Genel.YUZ.add(stokData.kdv), 8, RoundingMode.HALF_UP);
				editTextFiyat.setText(kdvHaricFiyat.toString());
				((EditText) findViewById(R.id.dahilfiyatTXT)).setText(Genel.Formatla(fiyat).replace(",", ""));
				Decimal iskontoYuzdesi = Genel.indirimYuzdesi(cr2.getString(cr2.getColumnIndex("ISKONTO")));

				// Personel Üst Limiti Kontrolü
				Decimal personelUstLimit = new Decimal(Genel.personelIskontoUstLimiti);
				// When the last discount exceeds the personnel limit, the stock card's discount is
				// tried instead; if that is also over the limit, the discount becomes 0.
				if (personelUstLimit.BUYUKMUYUM_0_DAN() && iskontoYuzdesi.BUYUK_MUYUM(personelUstLimit)) {
					iskontoYuzdesi = Genel.indirimYuzdesi(stokData.iskonto);
					if (personelUstLimit.BUYUKMUYUM_0_DAN() && iskontoYuzdesi.BUYUK_MUYUM(personelUstLimit)) {
						iskontoYuzdesi = new Decimal("0");
					}
				}

				// Items marked INDIRIM_VERMEZ always get discount 0 here.
				if (stokData.isIndirimVermez) {
					editTextIskontoOran.setText("0");
				} else {
					editTextIskontoOran.setText(iskontoYuzdesi.deger.stripTrailingZeros().toPlainString());
				}
				// Rewriting the same quantity fires the quantity watcher while nereden is 5, so
				// the totals follow the new price. Its afterTextChanged may also recalculate the
				// discount when discount definitions are in use.
				String newMiktar = editTextMiktar.getText().toString().trim();
				if (newMiktar.length() > 0) {
					editTextMiktar.setText(newMiktar);
				}
			}
			cr2.close();
		}
	}

	private void caridenAlinanSonAlisFiyatlariniAl(Sqlite dtb) {
		// Purchase counterpart of the method above: new lines on purchase documents (belge tipi 1)
		// with MOBIL_AYARLAR row 111. The last purchase price and discount from this account
		// replace the defaults, with no personnel limit applied.
		if (!Genel.isGuncellemeMi && Genel.getBelgeTipi() == 1 && SqliteData.isFind(dtb, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=111 AND DEGER=1") != false) {

			Cursor cr2 = dtb.getDtb().rawQuery("SELECT FIYAT, ISKONTO FROM CARIDEN_SON_ALIS_FIYATLARI WHERE CARI=" + Genel.cariId + " AND BARKOD=?", new String[] { String.valueOf(stokData.barkod) });
			if (cr2.getCount() > 0) {
				cr2.moveToFirst();
				BigDecimal fiyat = BigDecimal.valueOf(cr2.getDouble(cr2.getColumnIndex("FIYAT")));
				// VAT is removed through Genel.getDahilFiyatToHaricFiyat instead of the inline
				// formula used for sales.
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
		Genel.panelRenkAyar(dtb, findViewById(R.id.ustpanel));
	}

	private void panelRenkAyar(Sqlite dtb, View view) {
		Genel.panelRenkAyar(dtb, view);
	}

	private void aylikGunluklimitleriGetir(Sqlite dtb) {
		try {
			Cursor crLimit = dtb.getDtb().rawQuery("SELECT IFNULL(AYLIK_SATIS_LIMITI,0) AS AYLIK_SATIS_LIMITI ,IFNULL(GUNLUK_SATIS_LIMITI,0) AS GUNLUK_SATIS_LIMITI FROM CARI WHERE ID=" + Genel.cariId, null);
			if (crLimit.getCount() > 0) {
				crLimit.moveToFirst();
				// Only the second column, the daily limit, is stored. A read failure leaves the
				// limit at 0, which disables the daily check.
				gunlukLimit = new BigDecimal(crLimit.getString(1));
			}
			crLimit.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private boolean aylikGunlukLimitKontrol(BigDecimal satirTutari) {
		// Today's VAT-inclusive line totals of this account's FIS_DETAY rows plus this line are
		// compared with the limit. For example, limit 1000, 900 already sold today and a line of
		// 150 gives 1050 > 1000, so the check returns true.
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

	public void anlasmaFiyatiniAktarClick(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.anlasmaFiyati));
		builder.setMessage(getString(R.string.anlasmaFiyatiniAl));
		//Alert dialog seçenek oluşturma
		builder.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The price is written with nereden 1 so the price watcher recomputes the
				// inclusive price and totals; quantity is then made the driving field again.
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
		// The save button is disabled to prevent double saves. Every path that stops without
		// closing the screen enables it again.
		findViewById(R.id.kaydetBtn).setEnabled(false);
		satirEkleKontrol();
	}

	public void satirEkleKontrol() {
		String miktar = editTextMiktar.getText().toString().trim();
		// A lone "." counts as empty.
		if (miktar.length() == 0 || (miktar.length() == 1 && miktar.replace(".", "").length() == 0)) {
			Toast.makeText(this, getString(R.string.miktarBosGecilemez), Toast.LENGTH_LONG).show();
			findViewById(R.id.kaydetBtn).setEnabled(true);
			return;
		} else {
			// Serial-numbered items cannot be saved with quantity "0" outside islemTuru 3, 30 and
			// 4.
			if (stokData.isSeriNoZorunlu && Genel.islemTuru != 3 && Genel.islemTuru != 30 && Genel.islemTuru != 4 && miktar.equals("0")) {
				Toast.makeText(this, getString(R.string.miktarBosGecilemez), Toast.LENGTH_LONG).show();
				findViewById(R.id.kaydetBtn).setEnabled(true);
				return;
			}
		}
		Decimal iskontoYuzdesi = Genel.indirimYuzdesi(editTextIskontoOran.getText().toString());

		// The combined discount must lie between 0 and 100 percent.
		if (iskontoYuzdesi.KUCUKMUYUM_0_DAN() || iskontoYuzdesi.BUYUK_MUYUM(new Decimal(100))) {
			findViewById(R.id.kaydetBtn).setEnabled(true);
			Toast.makeText(this, getString(R.string.hataliIskonto), Toast.LENGTH_LONG).show();
			return;
		}

		// Personel Üst Limiti Kontrolü
		Decimal personelUstLimit = new Decimal(Genel.personelIskontoUstLimiti);
		// On sale documents with a personnel limit, or for items that take no discount, the price
		// cut against the retail list price counts toward the limit. For INDIRIM_VERMEZ items the
		// limit is 0, so any typed discount or price below the list price is refused.
		if (Genel.getBelgeTipi() == 2 && (personelUstLimit.BUYUKMUYUM_0_DAN() || stokData.isIndirimVermez)) {
			if (stokData.isIndirimVermez) personelUstLimit = new Decimal("0");
			// With a list price of 120 at 20% retail VAT (100 without VAT) and a typed price of 90
			// at rate 1, the price cut counts as 10 points, which is then added to the typed
			// discount.
			Decimal stokPerakendeKDVsizFiyat = new Decimal(Genel.getDahilFiyatToHaricFiyat(stokData.fiyat, stokData.kdvPerakende));
			Decimal editedPrice = new Decimal(editTextFiyat.getText().toString()).CARP(new Decimal(Genel.dovizKur));
			Decimal yapilanIskontoOrani = new Decimal("0");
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
		// A container count is taken from kapTepsiTxt when the field has text; an empty quantity
		// then becomes 1.
		if (txtkap.getText().toString().length() > 0) {
			kab = new BigDecimal(txtkap.getText().toString().trim());
			if (miktar.trim().length() == 0) {
				editTextMiktar.setText("1");
			}
		}
		// miktarFis is assigned here before both paths below, because satirEkle reads it.
		miktarFis = new BigDecimal(miktar);
		// A zero quantity is saved only after the user confirms. On confirm the field is rewritten
		// as "0" with nereden 5 before saving.
		if (miktarFis.compareTo(Genel.SIFIR) == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.miktarYokDevamEtmekIsterMisiniz));
			builder.setCancelable(false);
			//Alert dialog seçenek oluşturma
			builder.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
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

	/**
	 * Same approver lookup as fiyatIste, but it opens the risk-limit panel and marks the request
	 * as a risk request. The approved value later comes back through fiyatCevapBekle as a
	 * temporary risk limit.
	 */
	private void riskLimitiIste() {
		Sqlite dtb = new Sqlite();
		dtb.connect();

		// Both lists are cleared together to keep names and ids index-aligned.
		yetkililerID.clear();
		yetkililer.clear();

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
			// The first approver is preselected, as in the price request.
			yetkili = Long.valueOf(yetkililerID.get(0));
			View promptsView = LayoutInflater.from(this).inflate(R.layout.activity_risk_limiti_istek_panel, null);
			RadioGroup rdGrup = (RadioGroup) promptsView.findViewById(R.id.rdGrup);

			for (int i = 0; i < yetkililer.size(); i++) {
				RadioButton rdbtn = new RadioButton(this);
				rdbtn.setText(yetkililer.get(i));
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

			// After this, sayiGirisi and fiyatIstekGonder send VAROLAN_FIYAT from varolanRisk
			// instead of the price field.
			istekTuru = Enums.riskIstek;


		} else {
			Genel.mesajVer(getString(R.string.yetkinizYok), this);
		}
	}

	private void tekliBarkodKaydet(String barkod, Sqlite dtb) {
		// Only barcodes of at least 33 characters are recorded. TUR is 1 for sale-side invoice and
		// order types and 0 for the rest, and FIS is the current document id.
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
		// Starts from the company's default currency, then switches to the spinner's first item
		// through setKurText.
		dovizAd = Genel.firmaSabitleri.getVarsayilanDoviz();
		Spinner SpDovizAd = (Spinner) findViewById(R.id.SpDovizTuru);
		// The document currency Genel.dovizAd is sorted first, so the first item and its rate
		// describe the document currency.
		ArrayList<String> lstDoviz = SqliteData.ArrayListDoldurString(dtb, "SELECT AD FROM DOVIZ_AD ORDER BY CASE WHEN ID=" + Genel.dovizAd + " THEN 0 ELSE ID END ASC");
		setKurText(dtb, lstDoviz.get(0));
		SpDovizAd.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, lstDoviz));
		SpDovizAd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Each selection reloads the rate on its own connection.
				setKurText(lstDoviz.get(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Without permission to use rates, the currency stays fixed at the document currency.
		if (!Genel.zenvilix.isKurKullan()) {
			SpDovizAd.setEnabled(false);
			SpDovizAd.setClickable(false);
		}
	}

	private void setKurText(Sqlite dtb, String item) {
		// The currency is found by its name from the spinner.
		dovizAd = SqliteData.getInt(dtb, "SELECT ID FROM DOVIZ_AD WHERE AD='" + item + "'");
		// The company's default currency always has rate 1.
		if (Genel.firmaSabitleri.getVarsayilanDoviz() == dovizAd.intValue()) {
			((EditText) findViewById(R.id.kurTxt)).setText("1");
		} else {
			String tbl = "FIS";
			String dtl = "FIS_DETAY";
			if (Genel.isSiparisMi) {
				tbl = "SIPARIS";
				dtl = "SIPARIS_DETAY";
			}
			// Rate lookup order: the document header's rate for this currency, then any detail
			// line's rate, then the session rate when it is the document currency, and finally
			// SqliteData.getKur for the account.
			String kurMaster = SqliteData.getBigDecimal(dtb, "SELECT DOVIZ_KUR FROM " + tbl + " WHERE ID=" + Genel.Foregen_Key + " AND DOVIZ_AD=" + dovizAd).toPlainString();
			if (kurMaster != null && new BigDecimal(kurMaster).signum() != 0) {
				((EditText) findViewById(R.id.kurTxt)).setText(kurMaster);
			} else {
				String kurDetail = SqliteData.getBigDecimal(dtb, "SELECT KUR FROM " + dtl + " WHERE " + tbl + "=" + Genel.Foregen_Key + " AND DOVIZ_AD=" + dovizAd).toPlainString();
				if (kurDetail != null && new BigDecimal(kurDetail).signum() != 0) {
					((EditText) findViewById(R.id.kurTxt)).setText(kurDetail);
				} else {
					if (Genel.dovizAd == dovizAd.intValue()) {
						((EditText) findViewById(R.id.kurTxt)).setText(Genel.dovizKur.toPlainString());
					} else
					((EditText) findViewById(R.id.kurTxt)).setText(SqliteData.getKur(dtb, Genel.cariId, dovizAd.intValue()).toString());
				}
			}
		}
	}

	private void setKurText(String item) {
		Sqlite dtb = new Sqlite();
		dtb.connect();
		setKurText(dtb, item);
		dtb.disconnect();
	}

    /**
     * Loads the item and fills the price fields. otomatikEkle decides whether
     * stokGetirOtomatikEkleKontrol may add the line at the end. The method may instead open the
     * barcode-quantity dialog or the barcode chooser, or finish the screen when no data exists; in
     * those cases it returns early, and a chosen barcode runs it again.
     */
    private void stokGetir(boolean otomatikEkle) {
        long stokFiyatAd;
        Cursor cursor = null;
        // stokFiyatAd records which price list answered, so the label can name it. It starts at
        // the company default, which is what remains when only the last, list-free query matches.
        stokFiyatAd = Genel.firmaSabitleri.getStokFiyatAd();
        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        int count;
        // Because && binds tighter than ||, this branch runs for a known barcode of an item that
        // is not stokCinsi 5, or for any item when asortiKontrolEtme is set.
        if (stokData.barkod.length() > 0 && stokData.stokCinsi != 5L || asortiKontrolEtme) {
            TextView tvBarkod = findViewById(R.id.barkodTXT);
            tvBarkod.setText(stokData.barkod);
            // Price row for this item, unit and price list. FIYAT is multiplied by the SATIS
            // column of the currency's rate row (1 when none), so a price of 10 at rate 35 reads
            // as 350. The newest price row comes first.
            String sql = "SELECT  STOK.ID, STOK.AD, '' AS BARKOD, IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0)*IFNULL(DOVIZ_KUR.SATIS,1) AS FIYAT, " +
                    "STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD, STOK_BIRIM.ID AS BIRIM, " +
                    "STOK_BIRIM.AD AS BIRIMAD, STOK_VERGI.KDV_PAREKENDE, IFNULL(STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI,0) AS KDV_DAHILMI, IFNULL(STOK.SON_ALIS_FIYATI,0) AS SON_ALIS_FIYATI," +
                    " STOK_STOK_BIRIM.CARPAN, STOK.STOK_CINSI, STOK.OTV_ORAN, STOK.OTV_TUTAR, STOK.TEVKIF, STOK.PUAN, '' AS IC_BARKOD, STOK.KOD, STOK.ISKONTO_ALIS, " +
                    "IFNULL(STOK.ISKONTO,'') AS ISKONTO, IFNULL(STOK.PARTINO_ZORUNLU,0) AS PARTINO_ZORUNLU, STOK_VERGI.KDV_TOPTAN, STOK.TEDARIKCI, IFNULL(STOK.SERINO_ZORUNLU,0) AS SERINO_ZORUNLU, " +
                    "STOK.ALIS_FIYATI_HESAPLI, IFNULL(STOK.INDIRIM_VERMEZ, 0) AS INDIRIM_VERMEZ " +
                    "FROM STOK " +
                    "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                    "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                    "LEFT JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM " +
                    "INNER JOIN STOK_VERGI ON STOK.STOK_VERGI = STOK_VERGI.ID " +
                    "LEFT JOIN DOVIZ_KUR ON DOVIZ_KUR.DOVIZ_AD=STOK_STOK_BIRIM_FIYAT.DOVIZ_AD " +
                    " WHERE STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD = " + cariStokFiyatAd + " " +
                    " AND STOK_STOK_BIRIM.ID=" + stokData.stokStokBirim + " " +
                    " AND STOK.ID=" + stokData.stokId +
                    " ORDER BY STOK_STOK_BIRIM_FIYAT.ID DESC";


            cursor = sqlite.getDtb().rawQuery(sql, null);
            count = cursor.getCount();

            // no price in this list: try the other price lists in turn
            if (count == 0) {
                // Lists tried in order: cariStokFiyatAd, Genel.cariStokFiyatAd when different,
                // Genel.personelStokFiyatAd, cariStokFiyatAd and Genel.cariStokFiyatAd again, the
                // personnel list again, the company default list, and finally any price row of the
                // unit.
                cursor.close();
                boolean temp = false;
                if (!cariStokFiyatAd.equals(Genel.cariStokFiyatAd)) {
                    sql = "SELECT  STOK.ID, STOK.AD, '' AS BARKOD, IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0)*IFNULL(DOVIZ_KUR.SATIS,1) AS FIYAT, " +
                            "STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD, STOK_BIRIM.ID AS BIRIM, " +
                            "STOK_BIRIM.AD AS BIRIMAD, STOK_VERGI.KDV_PAREKENDE, IFNULL(STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI,0) AS KDV_DAHILMI, IFNULL(STOK.SON_ALIS_FIYATI,0) AS SON_ALIS_FIYATI," +
                            " STOK_STOK_BIRIM.CARPAN, STOK.STOK_CINSI, STOK.OTV_ORAN, STOK.OTV_TUTAR, STOK.TEVKIF, STOK.PUAN, '' AS IC_BARKOD, STOK.KOD, STOK.ISKONTO_ALIS, " +
                            "IFNULL(STOK.ISKONTO,'') AS ISKONTO, IFNULL(STOK.PARTINO_ZORUNLU,0) AS PARTINO_ZORUNLU, STOK_VERGI.KDV_TOPTAN, STOK.TEDARIKCI, IFNULL(STOK.SERINO_ZORUNLU,0) AS SERINO_ZORUNLU, " +
                            "STOK.ALIS_FIYATI_HESAPLI, IFNULL(STOK.INDIRIM_VERMEZ, 0) AS INDIRIM_VERMEZ " +
                            "FROM STOK " +
                            "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                            "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                            "LEFT JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM " +
                            "INNER JOIN STOK_VERGI ON STOK.STOK_VERGI = STOK_VERGI.ID " +
                            "LEFT JOIN DOVIZ_KUR ON DOVIZ_KUR.DOVIZ_AD=STOK_STOK_BIRIM_FIYAT.DOVIZ_AD " +
                            " WHERE STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD = " + Genel.cariStokFiyatAd + " " +
                            " AND STOK_STOK_BIRIM.ID=" + stokData.stokStokBirim + " " +
                            " AND STOK.ID=" + stokData.stokId +
                            " ORDER BY STOK_STOK_BIRIM_FIYAT.ID DESC";

                    cursor = sqlite.getDtb().rawQuery(sql, null);
                    count = cursor.getCount();
                    if (count != 0) {
                        // Only this fallback also rewrites cariStokFiyatAd, so the line is saved
                        // under the list that actually priced it.
                        stokFiyatAd = cariStokFiyatAd = Genel.cariStokFiyatAd;
                        temp = true;
                    } else
                        cursor.close();
                }
                if (!temp) {
                    sql = "SELECT  STOK.ID, STOK.AD, '' AS BARKOD, IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0)*IFNULL(DOVIZ_KUR.SATIS,1) AS FIYAT, " +
                            "STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD, STOK_BIRIM.ID AS BIRIM, " +
                            "STOK_BIRIM.AD AS BIRIMAD, STOK_VERGI.KDV_PAREKENDE, IFNULL(STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI,0) AS KDV_DAHILMI, IFNULL(STOK.SON_ALIS_FIYATI,0) AS SON_ALIS_FIYATI," +
                            " STOK_STOK_BIRIM.CARPAN, STOK.STOK_CINSI, STOK.OTV_ORAN, STOK.OTV_TUTAR, STOK.TEVKIF, STOK.PUAN, '' AS IC_BARKOD, STOK.KOD, STOK.ISKONTO_ALIS, " +
                            "IFNULL(STOK.ISKONTO,'') AS ISKONTO, IFNULL(STOK.PARTINO_ZORUNLU,0) AS PARTINO_ZORUNLU, STOK_VERGI.KDV_TOPTAN, STOK.TEDARIKCI, IFNULL(STOK.SERINO_ZORUNLU,0) AS SERINO_ZORUNLU, " +
                            "STOK.ALIS_FIYATI_HESAPLI, IFNULL(STOK.INDIRIM_VERMEZ, 0) AS INDIRIM_VERMEZ " +
                            "FROM STOK " +
                            "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                            "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                            "LEFT JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM " +
                            "INNER JOIN STOK_VERGI ON STOK.STOK_VERGI = STOK_VERGI.ID " +
                            "LEFT JOIN DOVIZ_KUR ON DOVIZ_KUR.DOVIZ_AD=STOK_STOK_BIRIM_FIYAT.DOVIZ_AD " +
                            " WHERE STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD = " + Genel.personelStokFiyatAd + " " +
                            " AND STOK_STOK_BIRIM.ID=" + stokData.stokStokBirim + " " +
                            " AND STOK.ID=" + stokData.stokId +
                            " ORDER BY STOK_STOK_BIRIM_FIYAT.ID DESC";

                    cursor = sqlite.getDtb().rawQuery(sql, null);
                    count = cursor.getCount();

                    if (count == 0) {
                        sql = "SELECT  STOK.ID, STOK.AD, '' AS BARKOD, IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0)*IFNULL(DOVIZ_KUR.SATIS,1) AS FIYAT, " +
                                "STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD, STOK_BIRIM.ID AS BIRIM, " +
                                "STOK_BIRIM.AD AS BIRIMAD, STOK_VERGI.KDV_PAREKENDE, IFNULL(STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI,0) AS KDV_DAHILMI, IFNULL(STOK.SON_ALIS_FIYATI,0) AS SON_ALIS_FIYATI," +
                                " STOK_STOK_BIRIM.CARPAN, STOK.STOK_CINSI, STOK.OTV_ORAN, STOK.OTV_TUTAR, STOK.TEVKIF, STOK.PUAN, '' AS IC_BARKOD, STOK.KOD, STOK.ISKONTO_ALIS, " +
                                "IFNULL(STOK.ISKONTO,'') AS ISKONTO, IFNULL(STOK.PARTINO_ZORUNLU,0) AS PARTINO_ZORUNLU, STOK_VERGI.KDV_TOPTAN, STOK.TEDARIKCI, IFNULL(STOK.SERINO_ZORUNLU,0) AS SERINO_ZORUNLU, " +
                                "STOK.ALIS_FIYATI_HESAPLI, IFNULL(STOK.INDIRIM_VERMEZ, 0) AS INDIRIM_VERMEZ " +
                                "FROM STOK " +
                                "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                                "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                                "LEFT JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM " +
                                "INNER JOIN STOK_VERGI ON STOK.STOK_VERGI = STOK_VERGI.ID " +
                                "LEFT JOIN DOVIZ_KUR ON DOVIZ_KUR.DOVIZ_AD=STOK_STOK_BIRIM_FIYAT.DOVIZ_AD " +
                                " WHERE STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD = " + cariStokFiyatAd + " " +
                                " AND STOK_STOK_BIRIM.ID=" + stokData.stokStokBirim + " " +
                                " AND STOK.ID=" + stokData.stokId +
                                " ORDER BY STOK_STOK_BIRIM_FIYAT.ID DESC";

                        cursor = sqlite.getDtb().rawQuery(sql, null);
                        count = cursor.getCount();

                        if (count == 0) {
                            sql = "SELECT  STOK.ID, STOK.AD, '' AS BARKOD, IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0)*IFNULL(DOVIZ_KUR.SATIS,1) AS FIYAT, " +
                                    "STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD, STOK_BIRIM.ID AS BIRIM, " +
                                    "STOK_BIRIM.AD AS BIRIMAD, STOK_VERGI.KDV_PAREKENDE, IFNULL(STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI,0) AS KDV_DAHILMI, IFNULL(STOK.SON_ALIS_FIYATI,0) AS SON_ALIS_FIYATI," +
                                    " STOK_STOK_BIRIM.CARPAN, STOK.STOK_CINSI, STOK.OTV_ORAN, STOK.OTV_TUTAR, STOK.TEVKIF, STOK.PUAN, '' AS IC_BARKOD, STOK.KOD, STOK.ISKONTO_ALIS, " +
                                    "IFNULL(STOK.ISKONTO,'') AS ISKONTO, IFNULL(STOK.PARTINO_ZORUNLU,0) AS PARTINO_ZORUNLU, STOK_VERGI.KDV_TOPTAN, STOK.TEDARIKCI, IFNULL(STOK.SERINO_ZORUNLU,0) AS SERINO_ZORUNLU, " +
                                    "STOK.ALIS_FIYATI_HESAPLI, IFNULL(STOK.INDIRIM_VERMEZ, 0) AS INDIRIM_VERMEZ " +
                                    "FROM STOK " +
                                    "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                                    "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                                    "LEFT JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM " +
                                    "INNER JOIN STOK_VERGI ON STOK.STOK_VERGI = STOK_VERGI.ID " +
                                    "LEFT JOIN DOVIZ_KUR ON DOVIZ_KUR.DOVIZ_AD=STOK_STOK_BIRIM_FIYAT.DOVIZ_AD " +
                                    " WHERE STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD = " + Genel.cariStokFiyatAd + " " +
                                    " AND STOK_STOK_BIRIM.ID=" + stokData.stokStokBirim + " " +
                                    " AND STOK.ID=" + stokData.stokId +
                                    " ORDER BY STOK_STOK_BIRIM_FIYAT.ID DESC";

                            cursor = sqlite.getDtb().rawQuery(sql, null);
                            count = cursor.getCount();

                            if (count == 0) {
                                sql = "SELECT  STOK.ID, STOK.AD, '' AS BARKOD, IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0)*IFNULL(DOVIZ_KUR.SATIS,1) AS FIYAT, " +
                                        "STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD, STOK_BIRIM.ID AS BIRIM, " +
                                        "STOK_BIRIM.AD AS BIRIMAD, STOK_VERGI.KDV_PAREKENDE, IFNULL(STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI,0) AS KDV_DAHILMI, IFNULL(STOK.SON_ALIS_FIYATI,0) AS SON_ALIS_FIYATI," +
                                        " STOK_STOK_BIRIM.CARPAN, STOK.STOK_CINSI, STOK.OTV_ORAN, STOK.OTV_TUTAR, STOK.TEVKIF, STOK.PUAN, '' AS IC_BARKOD, STOK.KOD, STOK.ISKONTO_ALIS, " +
                                        "IFNULL(STOK.ISKONTO,'') AS ISKONTO, IFNULL(STOK.PARTINO_ZORUNLU,0) AS PARTINO_ZORUNLU, STOK_VERGI.KDV_TOPTAN, STOK.TEDARIKCI, IFNULL(STOK.SERINO_ZORUNLU,0) AS SERINO_ZORUNLU, " +
                                        "STOK.ALIS_FIYATI_HESAPLI, IFNULL(STOK.INDIRIM_VERMEZ, 0) AS INDIRIM_VERMEZ " +
                                        "FROM STOK " +
                                        "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                                        "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                                        "LEFT JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM " +
                                        "INNER JOIN STOK_VERGI ON STOK.STOK_VERGI = STOK_VERGI.ID " +
                                        "LEFT JOIN DOVIZ_KUR ON DOVIZ_KUR.DOVIZ_AD=STOK_STOK_BIRIM_FIYAT.DOVIZ_AD " +
                                        " WHERE STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD = " + Genel.personelStokFiyatAd + " " +
                                        " AND STOK_STOK_BIRIM.ID=" + stokData.stokStokBirim + " " +
                                        " AND STOK.ID=" + stokData.stokId +
                                        " ORDER BY STOK_STOK_BIRIM_FIYAT.ID DESC";

                                cursor = sqlite.getDtb().rawQuery(sql, null);
                                count = cursor.getCount();

                                if (count == 0) {
                                    cursor.close();
                                    sql = "SELECT  STOK.ID, STOK.AD, '' AS BARKOD, IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0)*IFNULL(DOVIZ_KUR.SATIS,1) AS FIYAT, " +
                                            "STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD, STOK_BIRIM.ID AS BIRIM, " +
                                            "STOK_BIRIM.AD AS BIRIMAD, STOK_VERGI.KDV_PAREKENDE, IFNULL(STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI,0) AS KDV_DAHILMI, IFNULL(STOK.SON_ALIS_FIYATI,0) AS SON_ALIS_FIYATI," +
                                            " STOK_STOK_BIRIM.CARPAN, STOK.STOK_CINSI, STOK.OTV_ORAN, STOK.OTV_TUTAR, STOK.TEVKIF, STOK.PUAN, '' AS IC_BARKOD, STOK.KOD, STOK.ISKONTO_ALIS, " +
                                            "IFNULL(STOK.ISKONTO,'') AS ISKONTO, IFNULL(STOK.PARTINO_ZORUNLU,0) AS PARTINO_ZORUNLU, STOK_VERGI.KDV_TOPTAN, STOK.TEDARIKCI, IFNULL(STOK.SERINO_ZORUNLU,0) AS SERINO_ZORUNLU, " +
                                            "STOK.ALIS_FIYATI_HESAPLI, IFNULL(STOK.INDIRIM_VERMEZ, 0) AS INDIRIM_VERMEZ " +
                                            "FROM STOK " +
                                            "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                                            "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                                            "LEFT JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM " +
                                            "INNER JOIN STOK_VERGI ON STOK.STOK_VERGI = STOK_VERGI.ID " +
                                            "LEFT JOIN DOVIZ_KUR ON DOVIZ_KUR.DOVIZ_AD=STOK_STOK_BIRIM_FIYAT.DOVIZ_AD " +
                                            " WHERE STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD = " + Genel.firmaSabitleri.getStokFiyatAd() + " " +
                                            " AND STOK_STOK_BIRIM.ID=" + stokData.stokStokBirim + " " +
                                            " AND STOK.ID=" + stokData.stokId +
                                            " ORDER BY STOK_STOK_BIRIM_FIYAT.ID DESC";

                                    cursor = sqlite.getDtb().rawQuery(sql, null);
                                    count = cursor.getCount();

                                    if (count == 0) {
                                        cursor.close();
                                        sql = "SELECT  STOK.ID, STOK.AD, '' AS BARKOD, IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0)*IFNULL(DOVIZ_KUR.SATIS,1) AS FIYAT, " +
                                                "STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD, STOK_BIRIM.ID AS BIRIM, " +
                                                "STOK_BIRIM.AD AS BIRIMAD, STOK_VERGI.KDV_PAREKENDE, IFNULL(STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI,0) AS KDV_DAHILMI, IFNULL(STOK.SON_ALIS_FIYATI,0) AS SON_ALIS_FIYATI," +
                                                " STOK_STOK_BIRIM.CARPAN, STOK.STOK_CINSI, STOK.OTV_ORAN, STOK.OTV_TUTAR, STOK.TEVKIF, STOK.PUAN, '' AS IC_BARKOD, STOK.KOD, STOK.ISKONTO_ALIS, " +
                                                "IFNULL(STOK.ISKONTO,'') AS ISKONTO, IFNULL(STOK.PARTINO_ZORUNLU,0) AS PARTINO_ZORUNLU, STOK_VERGI.KDV_TOPTAN, STOK.TEDARIKCI, IFNULL(STOK.SERINO_ZORUNLU,0) AS SERINO_ZORUNLU, " +
                                                "STOK.ALIS_FIYATI_HESAPLI, IFNULL(STOK.INDIRIM_VERMEZ, 0) AS INDIRIM_VERMEZ " +
                                                "FROM STOK " +
                                                "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                                                "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                                                "LEFT JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM " +
                                                "INNER JOIN STOK_VERGI ON STOK.STOK_VERGI = STOK_VERGI.ID " +
                                                "LEFT JOIN DOVIZ_KUR ON DOVIZ_KUR.DOVIZ_AD=STOK_STOK_BIRIM_FIYAT.DOVIZ_AD " +
                                                " WHERE STOK_STOK_BIRIM.ID=" + stokData.stokStokBirim + " " +
                                                "AND STOK.ID=" + stokData.stokId;

                                        // The final query has no price-list condition, and the
                                        // price join is a LEFT JOIN, so an item with no price at
                                        // all still loads with FIYAT 0.
                                        cursor = sqlite.getDtb().rawQuery(sql, null);
                                        count = cursor.getCount();

                                    } else {
                                        stokFiyatAd = Genel.firmaSabitleri.getStokFiyatAd();
                                    }
                                } else {
                                    stokFiyatAd = Genel.personelStokFiyatAd;
                                }
                            } else {
                                stokFiyatAd = Genel.cariStokFiyatAd;
                            }
                        } else {
                            stokFiyatAd = cariStokFiyatAd;
                        }
                    } else {
                        stokFiyatAd = Genel.personelStokFiyatAd;
                    }
                }
            } else {
                stokFiyatAd = cariStokFiyatAd;
            }
        } else {
            // Reached when there is no barcode, or for stokCinsi 5 without asortiKontrolEtme:
            // lists the item's active barcodes.
            String sql = "SELECT STOK.ID, STOK_BARKOD.BARKOD, STOK.STOK_CINSI, STOK_BARKOD.MIKTAR, IFNULL(STOK.INDIRIM_VERMEZ, 0) AS INDIRIM_VERMEZ FROM STOK " +
                    "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                    "INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM " +
                    "WHERE STOK_BARKOD.AKTIF=1 " +
                    "AND STOK.ID=" + stokData.stokId;
            cursor = sqlite.getDtb().rawQuery(sql, null);
            count = cursor.getCount();
            // With two or more barcodes, or for stokCinsi 5, control falls through carrying this
            // barcode cursor.
            if (count > 0)
                if (cursor.getCount() == 1 && stokData.stokCinsi != 5L) {
                    // A single barcode is adopted and the method runs again, now taking the priced
                    // branch.
                    cursor.moveToFirst();
                    stokData.barkod = cursor.getString(1);
                    cursor.close();
                    sqlite.disconnect();
                    stokGetir(true);
                    return;
                }
        }

        // Reset to 1 before fillStokData reads the unit's own multiplier.
        stokData.carpan = Genel.BIR;
        // No price row and no barcode row: the item cannot be used, so the screen closes.
        if (count == 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.stokBilgileriBulunamadi), Toast.LENGTH_LONG).show();
            cursor.close();
            sqlite.disconnect();
            finish();
            return;
        } else if (count > 0) {

            // stokCinsi 5 items get a quantity per barcode instead of a single line. Each barcode
            // row is expanded with its colour, size and drop names.
            if (stokData.stokCinsi == 5L && !asortiKontrolEtme) {
                Genel.cokluSecimList.clear();
                final ArrayList<AsortiTanimlar> asorliList = new ArrayList<>();

                while (cursor.moveToNext()) {
                    Cursor cursor2 = sqlite.getDtb().rawQuery("SELECT STOK_BARKOD.ID, STOK_BARKOD.BARKOD, IFNULL(STOK_BARKOD.MIKTAR,0) AS MIKTAR, " +
                            "STOK_RENK.AD AS RENK, STOK_BEDEN.AD AS BEDEN, STOK_DROP.AD AS 'DROP' " +
                            "FROM STOK_BARKOD " +
                            "LEFT JOIN STOK_RENK ON STOK_BARKOD.STOK_RENK = STOK_RENK.ID " +
                            "LEFT JOIN STOK_BEDEN ON STOK_BEDEN.ID = STOK_BARKOD.STOK_BEDEN " +
                            "LEFT JOIN STOK_DROP ON STOK_DROP.ID=STOK_BARKOD.STOK_DROP " +
                            "WHERE STOK_BARKOD.BARKOD=?", new String[]{String.valueOf(cursor.getString(1))});

                    if (cursor2.getCount() > 0) {
                        cursor2.moveToFirst();
                        String renk, beden, drop, ekBilgi = "";
                        renk = cursor2.getString(3);
                        beden = cursor2.getString(4);
                        drop = cursor2.getString(5);
                        if (renk != null && renk.trim().length() > 0)
                            ekBilgi = getString(R.string.renk) + ":" + renk;
                        if (beden != null && beden.trim().length() > 0) ekBilgi += '\n' + getString(R.string.beden) + ":" + beden;
                        if (drop != null && drop.trim().length() > 0) ekBilgi += '\n' + getString(R.string.drop) + ":" + drop;
                        // The fourth argument is the barcode's stored MIKTAR; the last argument,
                        // 0, starts every row unselected.
                        AsortiTanimlar asortiTanimlar = new AsortiTanimlar(cursor2.getLong(0), cursor2.getString(1), ekBilgi, cursor2.getInt(2), 0);
                        asorliList.add(asortiTanimlar);
                    }
                    cursor2.close();
                }
                cursor.close();
                sqlite.disconnect();
                AlertDialog.Builder dialog = new AlertDialog.Builder(FaturaDetaySatirHesap.this);
                dialog.setCancelable(false);
                dialog.setTitle(getString(R.string.miktar));
                ListView listView = new ListView(getApplicationContext());
                listView.setAdapter(new AsortiAdapter(FaturaDetaySatirHesap.this, asorliList));
                dialog.setView(listView);
                dialog.setPositiveButton(getString(R.string.onayla), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        // Only rows that have a positive quantity and are selected go into
                        // Genel.cokluSecimList, each with multiplier 1. The screen closes with
                        // result 1 without saving a line itself.
                        Genel.cokluSecimList.clear();
                        for (int i = 0; i < asorliList.size(); i++)
                            if (asorliList.get(i).getMiktar() > 0 && asorliList.get(i).getSecili() == 1) {
                                Genel.cokluSecimList.add(new CokluSecimList(asorliList.get(i).getId(), asorliList.get(i).getBarkod(), "", new BigDecimal(asorliList.get(i).getMiktar()), Genel.BIR, BigDecimal.ZERO));
                            }
                        asorliList.clear();
                        setResult(1);
                        finish();
                    }
                });

                dialog.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        // Cancelling empties the shared selection list so no stale entries remain.
                        Genel.cokluSecimList.clear();
                        asorliList.clear();
                        finish();
                    }
                });
                dialog.show();
                return;
            } else {
                // When there are several barcode rows and no barcode is set, the choice goes to
                // cokluBarkodKontrol and the rest of this method is skipped; the chosen barcode
                // runs it again.
                if (cursor.getCount() > 1 && stokData.barkod.length() <= 0) {
                    cokluBarkodKontrol(cursor, stokData.barkod);
                    cursor.close();
                    sqlite.disconnect();
                    return;
                } else {
                    // A single row is used: fill stokData, then look up an agreement. anlasmaVarmi
                    // needs the unit set by fillStokData, and the price branches below need
                    // isAnlasmaVarMi.
                    cursor.moveToFirst();
                    fillStokData(cursor);
                    cursor.close();
                    anlasmaVarmi(sqlite, anlasmaTuruGetir());

                    int belgeTipi = Genel.getBelgeTipi();
                    // The stock card's discount is used for packer lines, or when discount
                    // definitions are off. Otherwise the discount is cleared and left to
                    // getIskonto on quantity change.
                    if (isPaketcidenGeldi || Genel.firmaSabitleri.getIskontoTanimlariKullanilir() != 1)
                        iskontoGetir(belgeTipi);
                    else
                        editTextIskontoOran.setText("");

                    // VAT must be set after fillStokData, which resets it to 0, and before any
                    // price conversion.
                    kdvKontrol(sqlite);

                    TextView birimTXT = findViewById(R.id.birimTxt);
                    birimTXT.setText(stokData.birimAdi);

                    EditText stokAciklama = findViewById(R.id.satirAciklama);
                    // The line note starts as the barcode's own name.
                    stokAciklama.setText(SqliteData.getString(sqlite, "SELECT AD FROM STOK_BARKOD WHERE BARKOD=" + DatabaseUtils.sqlEscapeString(String.valueOf(stokData.barkod))));

                    EditText kdvoran = findViewById(R.id.kdvoranTxt);
                    kdvoran.setText(stokData.kdv.toPlainString());

                    // Four cases follow, by whether the list price includes VAT and whether this
                    // is a purchase document (belge tipi 1) or a sale.
                    if (stokData.isKdvDahil) {
                        if (belgeTipi == 1) {
                            // Purchase with an inclusive list: the last purchase price plus VAT,
                            // e.g. 100 at 18% gives 118.
                            BigDecimal fiyat = (stokData.sonAlisFiyati.multiply(Genel.YUZ.add(stokData.kdv)).divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_UP));

                            BigDecimal fiyat2 = (stokData.sonAlisFiyati.multiply(Genel.YUZ.add(stokData.kdv)).divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_UP));
                            // A zero agreement price falls back to the last purchase price with
                            // VAT times carpan; any other result is used as returned.
                            if (isAnlasmaVarMi) {
                                fiyat = getCariAnlasmaFiyatlari(stokData.barkod, sqlite, fiyat, 1, "DAHIL_FIYAT");
                                if (fiyat.compareTo(BigDecimal.ZERO) == 0)
                                    fiyat2 = (stokData.sonAlisFiyati.multiply(Genel.YUZ.add(stokData.kdv)).multiply(stokData.carpan).divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_UP));
                                else
                                    fiyat2 = fiyat;

                            } else
                                fiyat2 = (fiyat2.multiply(stokData.carpan));

                            // Back to the VAT-exclusive list price: 118 × 100 / 118 = 100.
                            listeFiyati = fiyat2.multiply(Genel.YUZ).divide(Genel.YUZ.add(stokData.kdv), 8, BigDecimal.ROUND_HALF_UP);
                            int temp = nereden;
                            // Writing with nereden 2 lets the inclusive-price watcher derive the
                            // exclusive price and totals; the previous value is then restored.
                            nereden = 2;
                            EditText editText = findViewById(R.id.dahilfiyatTXT);
                            editText.setText(fiyat2.setScale(8, BigDecimal.ROUND_HALF_UP).toString());
                            nereden = temp;

                        } else {
                            // Sale with an inclusive list: the list price rounded up to 8 places.
                            BigDecimal fiyat = stokData.fiyat.setScale(8, BigDecimal.ROUND_UP);
                            BigDecimal fiyat2 = stokData.fiyat.setScale(8, BigDecimal.ROUND_UP);

                            // A larger unit without its own price borrows the base unit's price
                            // (CARPAN 1). For example, carpan 6 with a base inclusive price of 12
                            // gives 72; an exclusive base of 10 at 20% VAT gives 10 × 6 × 120 /
                            // 100 = 72.
                            if (stokData.carpan.compareTo(Genel.BIR) > 0 && fiyat.compareTo(Genel.SIFIR) == 0) {
                                String sql = "SELECT F.FIYAT, F.KDV_DAHILMI FROM STOK S, STOK_STOK_BIRIM B, STOK_STOK_BIRIM_FIYAT F WHERE S.ID=B.STOK AND B.ID=F.STOK_STOK_BIRIM AND B.CARPAN=1 AND S.ID=" + stokData.stokId;
                                Cursor cur2 = sqlite.getDtb().rawQuery(sql, null);
                                if (cur2.getCount() > 0) {
                                    cur2.moveToFirst();
                                    fiyat = BigDecimal.valueOf(cur2.getDouble(cur2.getColumnIndex("FIYAT")));
                                    if (cur2.getInt(cur2.getColumnIndex("KDV_DAHILMI")) == 1)
                                        fiyat = stokData.carpan.multiply(fiyat);
                                    else
                                        fiyat = stokData.carpan.multiply(fiyat).multiply(Genel.YUZ.add(stokData.kdv)).divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_UP);
                                }
                                cur2.close();
                            }
                            // A non-zero agreement price replaces the list price; zero keeps it.
                            if (isAnlasmaVarMi) {
                                fiyat = getCariAnlasmaFiyatlari(stokData.barkod, sqlite, fiyat, 2, "DAHIL_FIYAT");
                                if (fiyat.compareTo(BigDecimal.ZERO) != 0)
                                    fiyat2 = fiyat;
                            } else
                                fiyat2 = fiyat;

                            int temp = nereden;
                            nereden = 2;
                            EditText myEditText = findViewById(R.id.dahilfiyatTXT);
                            myEditText.setText(fiyat2.setScale(8, BigDecimal.ROUND_HALF_UP).toString());
                            nereden = temp;

                            // Exclusive list price, divided by the document rate when there is
                            // one, e.g. 350 at rate 35 gives 10.
                            listeFiyati = ((fiyat2).multiply(Genel.YUZ)).divide(Genel.YUZ.add(stokData.kdv), 8, BigDecimal.ROUND_HALF_UP);

                            if (Genel.dovizKur != null && Genel.dovizKur.signum() != 0)
                                listeFiyati = listeFiyati.divide(Genel.dovizKur, 8, BigDecimal.ROUND_HALF_UP);
                            else
                                listeFiyati = listeFiyati.divide(Genel.BIR, 8, BigDecimal.ROUND_HALF_UP);

                            // A price sent in through Genel.gonderilenFiyat overrides the lookup
                            // through the price watcher.
                            if (Genel.gonderilenFiyat.compareTo(Genel.SIFIR) > 0) {
                                nereden = 1;
                                editTextFiyat.setText(Genel.gonderilenFiyat.toString());
                                nereden = 5;
                            }
                        }
                    } else {
                        // Purchase with an exclusive list: the last purchase price per base unit.
                        // Without an agreement it is multiplied by carpan, e.g. 50 × 12 = 600.
                        if (belgeTipi == 1) {
                            BigDecimal fiyat = stokData.sonAlisFiyati.setScale(8, BigDecimal.ROUND_UP);
                            BigDecimal fiyat2 = stokData.sonAlisFiyati.setScale(8, BigDecimal.ROUND_UP);

                            if (isAnlasmaVarMi) {
                                fiyat = getCariAnlasmaFiyatlari(stokData.barkod, sqlite, fiyat, 1, "FIYAT");
                                if (fiyat.compareTo(BigDecimal.ZERO) == 0)
                                    fiyat2 = (fiyat2.multiply(stokData.carpan));
                                else
                                    fiyat2 = fiyat;
                            } else
                                fiyat2 = (fiyat.multiply(stokData.carpan));

                            // Already exclusive, so it becomes the list price directly.
                            listeFiyati = fiyat2;

                            int temp = nereden;
                            nereden = 2;
                            EditText myEditText = findViewById(R.id.dahilfiyatTXT);
                            // The inclusive price is derived here, e.g. 600 at 10% gives 660, and
                            // written through the inclusive watcher.
                            myEditText.setText(fiyat2.multiply(Genel.YUZ.add(stokData.kdv)).divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_UP).toString());
                            nereden = temp;

                        } else {

                            // Sale with an exclusive list.
                            BigDecimal fiyat = stokData.fiyat.setScale(8, BigDecimal.ROUND_UP);
                            BigDecimal fiyat2 = stokData.fiyat.setScale(8, BigDecimal.ROUND_UP);

                            // The base-unit fallback converts an inclusive base price to
                            // exclusive, e.g. carpan 6, base 12 at 20% gives 6 × 12 × 100 / 120 =
                            // 60.
                            if (stokData.carpan.compareTo(Genel.BIR) > 0 && fiyat.compareTo(Genel.SIFIR) == 0) {
                                String sql = "SELECT F.FIYAT,F.KDV_DAHILMI FROM STOK S,STOK_STOK_BIRIM B,STOK_STOK_BIRIM_FIYAT F WHERE S.ID=B.STOK AND B.ID=F.STOK_STOK_BIRIM AND B.CARPAN=1 AND S.ID=" + stokData.stokId;
                                Cursor cur2 = sqlite.getDtb().rawQuery(sql, null);
                                if (cur2.getCount() > 0) {
                                    cur2.moveToFirst();
                                    fiyat = BigDecimal.valueOf(cur2.getDouble(0));
                                    if (cur2.getInt(1) == 1)
                                        fiyat = stokData.carpan.multiply(fiyat).multiply(Genel.YUZ).divide(Genel.YUZ.add(stokData.kdv), 8, BigDecimal.ROUND_HALF_UP);
                                    else
                                        fiyat = stokData.carpan.multiply(fiyat);
                                }
                                cur2.close();
                            }

                            // A zero agreement price falls back to the list price times carpan.
                            if (isAnlasmaVarMi) {
                                fiyat = getCariAnlasmaFiyatlari(stokData.barkod, sqlite, fiyat, 2, "FIYAT");
                                if (fiyat.compareTo(BigDecimal.ZERO) == 0)
                                    fiyat2 = (fiyat2.multiply(stokData.carpan));
                                else
                                    fiyat2 = fiyat;
                            } else
                                fiyat2 = fiyat;

                            listeFiyati = fiyat2;
                            // The inclusive price is written through the inclusive watcher, which
                            // fills the exclusive price and totals.
                            fiyat = (fiyat2.multiply(Genel.YUZ.add(stokData.kdv))).divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_UP);
                            int temp = nereden;
                            nereden = 2;
                            EditText myEditText = findViewById(R.id.dahilfiyatTXT);
                            myEditText.setText(fiyat.toString());
                            nereden = temp;

                            if (Genel.gonderilenFiyat.compareTo(Genel.SIFIR) > 0) {
                                nereden = 1;
                                editTextFiyat.setText(Genel.gonderilenFiyat.toString());
                                nereden = 5;
                            }
                        }
                    }

                    TextView myTextView = findViewById(R.id.carpanTxt);
                    myTextView.setText(Genel.Formatla(stokData.carpan));

                    // The purchase price is shown only with permission and when not hidden for
                    // this session; otherwise its row collapses to zero size.
                    if (Genel.zenvilix.isAlisFiyatiGorur() && !Genel.isAlisFiyatlariniGizle) {
                        TextView myTextView2 = findViewById(R.id.alisFiyat);
                        myTextView2.setText(Genel.Formatla(stokData.sonAlisFiyatiHesapli));

                        myTextView2 = findViewById(R.id.alisFiyatDahil);
                        myTextView2.setText(Genel.Formatla(Genel.getHaricFiyatToDahilFiyat(stokData.sonAlisFiyatiHesapli, stokData.kdv)));
                    } else {
                        View linearLayout = findViewById(R.id.alisFiyatLayout);
                        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(0, 0);
                        linearLayout.setLayoutParams(linearLayoutParams);
                    }

                    // The per-base-unit price row is hidden for single units.
                    if (stokData.carpan.equals(Genel.BIR)) {
                        View li = findViewById(R.id.birimFiyatLayout);
                        LinearLayout.LayoutParams nullParams = new LinearLayout.LayoutParams(0, 0);
                        li.setLayoutParams(nullParams);
                    }

                    // With a quantity already present (update or scale), rewriting the price with
                    // nereden 1 recomputes the totals from it.
                    if (editTextMiktar.getText().toString().trim().length() > 0) {
                        nereden = 1;
                        EditText fiyat1 = editTextFiyat;
                        fiyat1.setText(fiyat1.getText().toString());
                    } else {
                        // With no quantity, writing "0" runs the quantity watcher once, deriving
                        // the price from the inclusive price with totals 0. The field is then
                        // cleared with nereden -1, so no further recalculation runs.
                        nereden = 5;
                        editTextMiktar.setText("0");
                        nereden = -1;
                        editTextMiktar.setText("");

                    }

                    nereden = 5;
                    // Items sold together take the price given by the caller.
                    if (Genel.isBirlikteSatilanUrun) {
                        nereden = 1;
                        editTextFiyat.setText(String.format("%s", birlikteSatilanUrunFiyat.toString()));
                        nereden = 5;
                    }

                    // On a large screen, or when a unit price came in, that price is used, and -1
                    // is shown as 0. The incoming discount is reapplied as well.
                    if (Genel.buyukEkran || gelenUrunFiyat.compareTo(BigDecimal.ZERO) != 0) {
                        nereden = 1;
                        if (gelenUrunFiyat.compareTo(Genel.EKSIBIR) == 0)
                            editTextFiyat.setText("0");
                        else
                            editTextFiyat.setText(gelenUrunFiyat.toString());
                        nereden = 5;

                        editTextIskontoOran.setText(iskontoTemp);
                    }

                    // A positive price is locked for users without price-change permission. In
                    // scale mode the amount fields stay editable because the amount drives the
                    // weight.
                    if (new BigDecimal(editTextFiyat.getText().toString()).compareTo(Genel.SIFIR) > 0) {

                        if (!Genel.zenvilix.isFiyatDegistirme()) {
                            editTextFiyat.setKeyListener(null);
                            findViewById(R.id.dahilfiyatTXT).setEnabled(false);
                            if (!barkodTeraziTartimBayragiIceriyorMu()) {
                                EditText myEditText = findViewById(R.id.tutarTXT);
                                myEditText.setKeyListener(null);
                                findViewById(R.id.dahilTutarTxt).setEnabled(false);
                            }

                        }
                    } else
                        editTextFiyat.setText("0");

                    // Purchase-side documents take the newest discount and inclusive price
                    // recorded in SON_ALIS_ISKONTO for this barcode and account.
                    if (!Genel.isSiparisMi && Genel.getBelgeTipi() == 1 || Genel.isSiparisMi && Genel.siparisTuru.intValue() == MY_ENUMS.SIPARIS_TURU.VERILEN_SIPARIS.value()) {
                        Cursor cursor3 = sqlite.getDtb().rawQuery("SELECT ISKONTO,FIYAT,DAHIL_FIYAT FROM SON_ALIS_ISKONTO WHERE BARKOD=? AND CARI=" + Genel.cariId + " ORDER BY ID DESC", new String[]{String.valueOf(stokData.barkod)});
                        if (cursor3.getCount() > 0) {
                            cursor3.moveToFirst();
                            editTextIskontoOran.setText(Genel.nullToString(cursor3.getString(cursor3.getColumnIndex("ISKONTO"))));
                            int temp = nereden;
                            nereden = 2;
                            EditText editText = findViewById(R.id.dahilfiyatTXT);
                            editText.setText(cursor3.getString(cursor3.getColumnIndex("DAHIL_FIYAT")));
                            nereden = temp;
                        }
                        cursor3.close();
                    }
                }
            }

        }
        // Account-specific last prices are applied after all defaults, so they win for new lines.
        cariyeYapilanSonSatisFiyatlariniAl(sqlite);
        caridenAlinanSonAlisFiyatlariniAl(sqlite);
        // Stock on hand at the chosen location, in the line's unit.
        BigDecimal miktar = stokMiktarGetir(sqlite);
        TextView myTextView = findViewById(R.id.depoMiktar);
        myTextView.setText(Genel.Formatla(miktar));
        myTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press lists the stock per location in a background task.
                LokasyonBazliStokMiktarGetir lokasyonBazliStokMiktarGetir = new LokasyonBazliStokMiktarGetir(FaturaDetaySatirHesap.this, stokData.stokId);
                lokasyonBazliStokMiktarGetir.execute();
                return false;
            }
        });

        setTextStokFiyatAd(sqlite, stokFiyatAd);
        sqlite.disconnect();

        // Lot numbers are not asked for islemTuru 3, 30 and 4.
        if (Genel.islemTuru.intValue() == 3 || Genel.islemTuru.intValue() == 30 || Genel.islemTuru.intValue() == 4)
            stokData.isPartiNoZorunlu = false;

        if (!stokData.isPartiNoZorunlu) {
            View linearLayout = findViewById(R.id.partinoAlani);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(0, 0);
            linearLayout.setLayoutParams(linearLayoutParams);
            findViewById(R.id.partino).setFocusable(false);
        }

        // The discount from the extras overrides every looked-up discount.
        if (gelenIskonto.length() > 0)
            editTextIskontoOran.setText(gelenIskonto);

        // dovizKontrol runs after all price writes, so the rate division applies once to the final
        // price.
        dovizKontrol();

        // Serial-numbered items are counted whole, so decimals are not allowed for them.
        if (stokData.isSeriNoZorunlu)
            isBirimNoktali = false;
        else {
            sqlite.connect();
            isBirimNoktali = SqliteData.getBoolean(sqlite, "SELECT IFNULL(SB.NOKTALI,0) AS NOKTALI FROM STOK_BIRIM AS SB INNER JOIN STOK_STOK_BIRIM AS SSB ON SSB.STOK_BIRIM = SB.ID WHERE SSB.ID=" + stokData.stokStokBirim);
            sqlite.disconnect();
        }

        // Whole-number units get a digits-only keyboard, which is signed when returns are allowed.
        if (!isBirimNoktali) {
            if (isIadeAlinir)
                editTextMiktar.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            else
                editTextMiktar.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // A zero price is shown empty so the user types over it.
        if (editTextFiyat.getText().toString().length() > 0 && new BigDecimal(editTextFiyat.getText().toString()).compareTo(Genel.SIFIR) == 0)
            editTextFiyat.setText("");

        // Runs last, once every field holds its final value.
        stokGetirOtomatikEkleKontrol(otomatikEkle);
    }

	private void stokGetirOtomatikEkleKontrol(boolean satirEkle) {
	    /* Barkod kontrolu */
		TeraziBarkod barkod = new TeraziBarkod();
	    try {
			barkod.teraziBarkodKontrol(stokData.barkod);
		} catch (Exception e) {
			Genel.mesajVer(getString(R.string.hata), getString(R.string.teraziUrunBarkoduUzunlukHatasi), 1, FaturaDetaySatirHesap.this, true);
			return ;
		}
		
		// For scale barcodes, the barcode and weight come from the parsed label. The matching head
		// entry of the multi-selection is dropped so it is not used twice.
		if(barkod.isTeraziMi) {
			((TextView)findViewById(R.id.barkodTXT)).setText(barkod.barkod);
			editTextMiktar.setText(barkod.miktar.toString());
			if(Genel.cokluSecimList.size() > 0 && Genel.cokluSecimList.get(0).getBarkod().equals(stokData.barkod)) {
		    	Genel.cokluSecimList.remove(0);
		    }
			if(satirEkle) satirEkleKontrol();
		}else if(Genel.otomatikEkle) {
			// When auto-adding, a zero price stops the add so the user can enter one.
			if(otomatikEkleKontrol()) return;
			if(satirEkle) satirEkleKontrol();
		}
	}

	private void fillStokData(Cursor c) {
		// Copies one price-query row into stokData. The columns must be present, which the priced
		// branch of stokGetir provides.
		stokData.stokId = c.getLong(c.getColumnIndex("ID"));
		stokData.kod = (c.getString(c.getColumnIndex("KOD")));
		stokData.birimAdi = (c.getString(c.getColumnIndex("BIRIMAD")));
		stokData.stokBirim = (c.getLong(c.getColumnIndex("BIRIM")));
		stokData.stokCinsi = (c.getLong(c.getColumnIndex("STOK_CINSI")));
		try{
			// A missing multiplier counts as 1.
			stokData.carpan = BigDecimal.valueOf(c.getDouble(c.getColumnIndex("CARPAN")));			
		}catch(Exception e){
			stokData.carpan = BigDecimal.ONE;
		}

		stokData.fiyat = BigDecimal.valueOf(c.getDouble(c.getColumnIndex("FIYAT")));
		// VAT is set later by kdvKontrol, or by an automatically applied agreement.
		stokData.kdv = Genel.SIFIR; 
		stokData.kdvToptan = BigDecimal.valueOf(c.getDouble(c.getColumnIndex("KDV_TOPTAN")));
		stokData.kdvPerakende = BigDecimal.valueOf(c.getDouble(c.getColumnIndex("KDV_PAREKENDE")));
		stokData.sonAlisFiyati = BigDecimal.valueOf(c.getDouble(c.getColumnIndex("SON_ALIS_FIYATI")));
		stokData.sonAlisFiyatiHesapli = BigDecimal.valueOf(c.getDouble(c.getColumnIndex("ALIS_FIYATI_HESAPLI")));

		stokData.iskontoAlis = Genel.nullToString(c.getString(c.getColumnIndex("ISKONTO_ALIS"))); 
		stokData.iskonto = Genel.nullToString(c.getString(c.getColumnIndex("ISKONTO")));
		stokData.otvOran = BigDecimal.valueOf(c.getDouble(c.getColumnIndex("OTV_ORAN")));
		stokData.otvTutar = BigDecimal.valueOf(c.getDouble(c.getColumnIndex("OTV_TUTAR")));
		try{
			stokData.tevkif = BigDecimal.valueOf(c.getDouble(c.getColumnIndex("TEVKIF")));			
		}catch(Exception e){
			stokData.tevkif = Genel.SIFIR;
		}
		try{
			stokData.puan = BigDecimal.valueOf(c.getDouble(c.getColumnIndex("PUAN")));
		}catch(Exception e){
			stokData.puan = Genel.SIFIR;
		}
		stokData.isKdvDahil = c.getInt(c.getColumnIndex("KDV_DAHILMI")) == 1;
		stokData.isSeriNoZorunlu = c.getInt(c.getColumnIndex("SERINO_ZORUNLU")) == 1;
		stokData.isPartiNoZorunlu = c.getInt(c.getColumnIndex("PARTINO_ZORUNLU")) == 1;
		stokData.isIndirimVermez = c.getInt(c.getColumnIndex("INDIRIM_VERMEZ")) == 1;
	}

	private BigDecimal getCariAnlasmaFiyatlari(String barkod, Sqlite veritabani,BigDecimal fiyat, int anlasmaTuru, String tur) {
		// Returns the agreement price for this item, or the fiyat passed in when no agreement row
		// exists or agreements are not applied automatically. tur selects the DAHIL_FIYAT or FIYAT
		// column.
		Cursor cursor = getCursorAnlasma(veritabani, anlasmaTuru);

		if(cursor.getCount() > 0){
			cursor.moveToFirst();

			// ANLASMA_FIYAT is kept even when the agreement is not applied automatically, and is
			// saved with the line.
			try{
				anlasmaFiyatiHesapli = BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("ANLASMA_FIYAT"))); 
			}catch(Exception e){
				anlasmaFiyatiHesapli = Genel.SIFIR;
			}

			if(isAnlasmaFiyatlariniOtomatiIsle){
				BigDecimal NEWcarpan = BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("CARPAN")));
				
				// With zero VAT on the receipt, the exclusive FIYAT column is read instead.
				if(isFisteKdvSifir){
					stokData.kdv = Genel.SIFIR;
					tur = "FIYAT";
				}else{
					stokData.kdv = BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("KDV_TOPTAN"))).stripTrailingZeros();
				}

				BigDecimal cursorFiyat =  new BigDecimal( cursor.getDouble(cursor.getColumnIndex(tur)) );
				// When the agreement belongs to another barcode of the item, its price is rescaled
				// to this unit. For example, a line carpan of 12 and an agreement row with CARPAN
				// 1 and price 5 give 5 × 12 / 1 = 60.
				if(carpanKullanKontrol(barkod, cursor.getString(cursor.getColumnIndex("BARKOD")))){
                    cursorFiyat = new BigDecimal( cursor.getDouble(cursor.getColumnIndex(tur)) ).multiply(stokData.carpan).divide(NEWcarpan, 8, BigDecimal.ROUND_HALF_DOWN);
					anlasmaFiyatiHesapli = anlasmaFiyatiHesapli.multiply(stokData.carpan).divide(NEWcarpan, 8, BigDecimal.ROUND_HALF_DOWN);
				}

				// The line then takes the agreement's multiplier.
				stokData.carpan = NEWcarpan;
				fiyat = cursorFiyat;
				((EditText)findViewById(R.id.kdvoranTxt)).setText(stokData.kdv.toPlainString());
				// Items that take no discount keep their discount.
				if(!stokData.isIndirimVermez){ editTextIskontoOran .setText(Genel.nullToString(cursor.getString(cursor.getColumnIndex("ISKONTO")))); }
			}else{
				// Without automatic application, the agreement price times carpan and its discount
				// wait for anlasmaFiyatiniAktarClick, and ANLASMA_FIYAT is shown in its own field.
				anlasmaFiyatiTemp = BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("FIYAT"))).multiply(stokData.carpan);
				anlasmaIskontoTemp = Genel.nullToString(cursor.getString(cursor.getColumnIndex("ISKONTO"))); 

				((EditText)findViewById(R.id.anlasmaFiyatTXT)).setText(cursor.getString(cursor.getColumnIndex("ANLASMA_FIYAT")));
			}
		}
		cursor.close();
		return fiyat;
	}

	private Cursor getCursorAnlasma(Sqlite veritabani, int anlasmaTuru){
		// Agreement lookup order: this address, then the whole account (address 0), then the
		// account's group agreement. The first query that returns rows wins.
		Cursor cursor = veritabani.getDtb().rawQuery("SELECT * FROM CARI_ANLASMA " +
							"WHERE CARI_ANLASMA_TUR=" + anlasmaTuru +
								" AND STOK=" + stokData.stokId + 
								" AND STOK_BIRIM=" + stokData.stokBirim + 
								" AND CARI=" + Genel.cariId + 
								" AND IFNULL(CARI_ADRES,0)=" + Genel.cariAdresId, 
				null);
		
        if(cursor.getCount() == 0){
        	cursor = veritabani.getDtb().rawQuery("SELECT * FROM CARI_ANLASMA " +
    					"WHERE CARI_ANLASMA_TUR=" + anlasmaTuru +
    						" AND STOK=" + stokData.stokId + 
    						" AND STOK_BIRIM=" + stokData.stokBirim + 
    						" AND CARI=" + Genel.cariId + 
    						" AND IFNULL(CARI_ADRES, 0)=0", 
    				null);
        }

		if(cursor.getCount() == 0){
			cursor = veritabani.getDtb().rawQuery("SELECT * FROM CARI_ANLASMA " +
					"WHERE CARI_ANLASMA_TUR=" + anlasmaTuru +
						" AND STOK=" + stokData.stokId + 
						" AND STOK_BIRIM=" + stokData.stokBirim +
						" AND GRUP_ANLASMASI=1" +
						" AND CARI_GRUP=(SELECT CARI_GRUP FROM CARI WHERE ID=" + Genel.cariId + ")" ,
					null);
		}		
		return cursor;
	}

    public void satirEkle() {
        // id stays 0 and is passed as the row id to every line constructor below.
        Long id = 0L;
        BigDecimal bedelsizMiktar;
        BigDecimal miktarGiris;
        BigDecimal miktarCikis;
        BigDecimal fiyat = Genel.SIFIR;
        String partiNo = "";
        BigDecimal dahilFiyat;
        BigDecimal tutar;
        BigDecimal dahilTutar;
        BigDecimal iskontoHesap;
        BigDecimal kdv;
        BigDecimal ekTutar;
        Long cariPersonel;
        String satirAciklama, urunAdi, barkod, koliBarkod;
        koliBarkod = "";

        barkod = ((TextView) findViewById(R.id.barkodTXT)).getText().toString();
        gelenIcBarkod = Genel.nullToString(gelenIcBarkod);
        // An inner barcode becomes the line barcode, and the scanned barcode is kept as the koli
        // barcode.
        if (!gelenIcBarkod.isEmpty()) {
            koliBarkod = barkod;
            barkod = gelenIcBarkod;
        }

        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        Cursor c = sqlite.getDtb().rawQuery("SELECT (IFNULL(R.AD,'') || '  ' || IFNULL(BR.AD,'') || '  ' || IFNULL(D.AD,'')) AS ACIKLAMA  FROM STOK_BARKOD B " +
                "LEFT JOIN STOK_RENK R ON B.STOK_RENK=R.ID " +
                "LEFT JOIN STOK_BEDEN BR ON BR.ID=B.STOK_BEDEN " +
                "LEFT JOIN STOK_DROP D ON D.ID=B.STOK_DROP " +
                "WHERE BARKOD=?", new String[]{barkod});
        // The colour, size and drop description is built only for new lines; updates keep the
        // stored note.
        if (c.getCount() > 0 && !Genel.isGuncellemeMi) {
            c.moveToFirst();
            aciklama = c.getString(0).trim();
        }
        c.close();
        sqlite.disconnect();

        if (stokData.isPartiNoZorunlu) {
            EditText partiNoTxt = (EditText) findViewById(R.id.partino);
            partiNo = partiNoTxt.getText().toString().trim();
            // Lot numbers must be typed on documents outside the sale types. On sale types an
            // empty lot opens the server lot list instead.
            if (Genel.faturaTuru != MY_ENUMS.FIS_TURU.SATIS_FATURASI.value()
                    && Genel.faturaTuru != MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value()
                    && Genel.faturaTuru != MY_ENUMS.FIS_TURU.SATIS_FISI.value()
                    && Genel.siparisTuru != MY_ENUMS.SIPARIS_TURU.ALINAN_SIPARIS.value()
                    && Genel.siparisTuru != MY_ENUMS.SIPARIS_TURU.VERILEN_TEKLIF.value()
                    && Genel.siparisTuru != MY_ENUMS.SIPARIS_TURU.VERILEN_EMANET_FISI.value()) {
                if (partiNo.length() == 0) {
                    Toast.makeText(this, getString(R.string.partinobosolamaz), Toast.LENGTH_LONG).show();
                    partiNoTxt.setError(getString(R.string.zorunlualan));
                    partiNoTxt.requestFocus();
                    findViewById(R.id.kaydetBtn).setEnabled(true);
                    return;
                }
            } else {
                if (editTextMiktar.getText().toString().length() == 0) {
                    editTextMiktar.setError(getString(R.string.zorunlualan));
                    editTextMiktar.requestFocus();
                    findViewById(R.id.kaydetBtn).setEnabled(true);
                    return;
                }
                // Satış belgelerinde parti no girilmemişse parti listesi getirilir
                if (partiNo.length() == 0) {
                    BigDecimal miktar = new BigDecimal(editTextMiktar.getText().toString());
                    // The lot task opens a chooser and calls satirEkleKontrol again with the
                    // chosen lot. Meanwhile the save button is enabled again.
                    partiNoGetirClass getPartilistesi = new partiNoGetirClass(stokData.stokId, barkod, stokData.carpan, miktar);
                    getPartilistesi.execute();
                    findViewById(R.id.kaydetBtn).setEnabled(true);
                    return;
                }
            }
        }

        TextView bedelsizMiktarTxt = (TextView) findViewById(R.id.bedelsizmiktarTxt);
        // Empty free quantity is saved as 0.
        if (bedelsizMiktarTxt.getText().toString().trim().length() == 0) {
            bedelsizMiktarTxt.setText("0");
        }

        String iskonto = editTextIskontoOran.getText().toString().trim();
        if (iskonto.length() == 0) iskonto = "0";

        // The discount text is normalised and written back so the field shows what is saved.
        iskonto = Genel.iskontoDuzelt(iskonto);
        editTextIskontoOran.setText(iskonto);

        Decimal iskontoYuzde = Genel.indirimYuzdesi(iskonto);
        if (iskontoYuzde.KUCUKMUYUM_0_DAN() || iskontoYuzde.BUYUK_MUYUM(new Decimal(100))) {
            Toast.makeText(getApplicationContext(), getString(R.string.iskontoyuzdenBuyukolamaz), Toast.LENGTH_SHORT).show();
            findViewById(R.id.kaydetBtn).setEnabled(true);
            return;
        }
        bedelsizMiktar = new BigDecimal(bedelsizMiktarTxt.getText().toString());

        if (bedelsizMiktar.toString().trim().length() == 0) {
            bedelsizMiktar = Genel.SIFIR;
        }

        // Invoice lines carry stock movement in base units. Purchase and sales-return types move
        // stock in; the rest move it out.
        if (!Genel.isSiparisMi) {
            boolean getBedelsiz = false;
            if (Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FATURASI.value() ||
                    Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_FATURASI.value() ||
                    Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value() ||
                    Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_IRSALIYESI.value()
                    || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FISI.value()
                    || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_FISI.value()
                    || Genel.faturaTuru == MY_ENUMS.FIS_TURU.PERAKENDE_SATIS_IADE_FISI.value()
                    || Genel.faturaTuru == MY_ENUMS.FIS_TURU.MUSTAHSIL_FISI.value()
            ) {
                getBedelsiz = true;

            }

            if (getBedelsiz) {
                // For example, 3 boxes plus 1 free with carpan 12 gives (3 + 1) × 12 = 48 units
                // in.
                miktarGiris = (miktarFis.add(bedelsizMiktar)).multiply(stokData.carpan);
                miktarCikis = Genel.SIFIR;
            } else {
                miktarCikis = (miktarFis.add(bedelsizMiktar)).multiply(stokData.carpan);
                miktarGiris = Genel.SIFIR;
            }
        } else {
            // Order lines carry no stock movement.
            miktarCikis = null;
            miktarGiris = null;
        }

        String dahilTutarStr = ((EditText) findViewById(R.id.dahilTutarTxt)).getText().toString().trim();
        if (dahilTutarStr.replace(".", "").length() > 0) {
            dahilTutar = new BigDecimal(dahilTutarStr);
        } else {
            dahilTutar = Genel.SIFIR;
        }

        // The risk check uses the inclusive total after the line discount, e.g. 1180 at 10% gives
        // 1062.
        int riskSonuc = riskLimitiKontrol(sqlite, dahilTutar.multiply(Genel.YUZ.subtract(iskontoYuzde.deger).divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_UP)));
        // 2 means blocked; riskLimitiKontrol has already enabled the save button again.
        if (riskSonuc == 2) {
            Genel.mesajVer(getString(R.string.kayitYapilamadi),
                    getString(R.string.riskLimitiAsildi),
                    this
            );
            return;
        } else if (riskSonuc == 3) {
            // 3 means an increase-request dialog is showing; an approval saves again through
            // fiyatCevapBekle.
            return;
        }

        // Empty or "." price fields leave the price at 0.
        String fiyat2 = editTextFiyat.getText().toString().trim();
        if (!fiyat2.replace(".", "").trim().isEmpty()) {
            fiyat = new BigDecimal(fiyat2);
        }

        String dahilFiyatStr = ((EditText) findViewById(R.id.dahilfiyatTXT)).getText().toString().trim();
        if (!dahilFiyatStr.replace(".", "").trim().isEmpty()) {
            dahilFiyat = new BigDecimal(dahilFiyatStr);
        } else {
            dahilFiyat = Genel.SIFIR;
        }

        String tutar2 = ((EditText) findViewById(R.id.tutarTXT)).getText().toString().trim();
        if ( tutar2.replace(".", "").length() > 0) {
            tutar = new BigDecimal(tutar2);
        } else {
            tutar = Genel.SIFIR;
        }

        // The line discount and the document discount are joined with "+" before indirimYuzdesi
        // computes the combined rate.
        iskontoHesap = Genel.indirimYuzdesi(iskonto+"+"+Genel.fisIskonto).deger;
        kdv = new BigDecimal(((EditText) findViewById(R.id.kdvoranTxt)).getText().toString());
        if (isFisteKdvSifir)
            kdv = Genel.SIFIR;
        BigDecimal kur = Genel.BIR;

        if (((EditText) findViewById(R.id.kurTxt)).getText().toString().trim().length() > 0) {
            kur = new BigDecimal(((EditText) findViewById(R.id.kurTxt)).getText().toString());
        }
        ekTutar = Genel.SIFIR;

        cariPersonel = Genel.cariPersonel;


        // Eksi bakiyeye izin verilmiyorsa çıkış yönlü belgelerde (siparişte kontrol seçilmişse siparişte de) stok miktarı kontrol edilir.
        if (!Genel.zenvilix.isStokEksiBakiyeVerirMi()
                && Genel.getBelgeYonu() == -1) {
            // Orders (islemTuru 3) check stock only when MOBIL_AYARLAR row 46 is set.
            if (Genel.islemTuru != 3 || isSiparisteMiktarKontrolu) {
                sqlite.connect();
                BigDecimal miktar = stokMiktarGetir(sqlite);
                sqlite.disconnect();

                // Both quantities are in line units, like the stock returned by stokMiktarGetir.
                // For example, 5 + 1 free against 5 available is refused.
                if (miktarFis.add(bedelsizMiktar).compareTo(miktar) > 0) {
                    Toast.makeText(this, getString(R.string.miktarFazlaOlamaz), Toast.LENGTH_LONG).show();
                    Genel.mesajVer(getString(R.string.hata),
                            getString(R.string.miktarFazlaOlamaz),
                            this
                    );
                    findViewById(R.id.kaydetBtn).setEnabled(true);
                    return;
                }
            }
        }
        BigDecimal karsiFiyat;
        // karsiFiyat is the counter price stored with the line: the sale price for purchase
        // documents and the purchase price for sales.
        if (!Genel.isSiparisMi) {
            if (Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FATURASI.value() ||
                    Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_FATURASI.value() ||
                    Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FISI.value() ||
                    Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_FISI.value()
                    || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value()
                    || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_IRSALIYESI.value()
            ) {
                alisBelgeleriIcinKarsiFiyat();

                // For example, a counter price of 118 including VAT at rate 1 and 18% VAT gives
                // 100.
                if (tempKdv == 1) {
                    karsiFiyat = ((tempFiyat.multiply(kur)).multiply(Genel.YUZ)).
                            divide(Genel.YUZ.add(kdv),
                                    8,
                                    BigDecimal.ROUND_HALF_DOWN);
                } else {
                    karsiFiyat = tempFiyat.multiply(kur);
                }

            } else {
                // The last purchase price after the purchase discount, times carpan and rate. For
                // example, 50 with 10% and carpan 2 gives 0.9 × 50 × 2 = 90.
                BigDecimal tempIsk = Genel.indirimYuzdesi(Genel.iskontoDuzelt(stokData.iskontoAlis)).deger;
                if (stokData.sonAlisFiyati == null) {
                    karsiFiyat = Genel.SIFIR;
                } else {
                    BigDecimal tempDivider = Genel.dovizKur == null || Genel.dovizKur.signum() == 0 ? Genel.BIR : Genel.dovizKur;
                    karsiFiyat = (((Genel.YUZ.subtract(tempIsk)).divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_DOWN).multiply(stokData.sonAlisFiyati)).multiply(stokData.carpan)).multiply(tempDivider);
                }
            }
        } else {
            // A received order uses the purchase price converted with the rate typed on screen.
            if (Genel.siparisTuru == MY_ENUMS.SIPARIS_TURU.ALINAN_SIPARIS.value()) {
                BigDecimal tempIsk = Genel.indirimYuzdesi(Genel.iskontoDuzelt(stokData.iskontoAlis)).deger;
                if (stokData.sonAlisFiyati == null) {
                    karsiFiyat = Genel.SIFIR;
                } else {
                    karsiFiyat = (((((Genel.YUZ.subtract(tempIsk)).divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_DOWN)).multiply(stokData.sonAlisFiyati)).multiply(kur)).multiply(stokData.carpan));
                }
            } else {
                alisBelgeleriIcinKarsiFiyat();

                if (tempKdv == 1) {
                    karsiFiyat = ((tempFiyat.multiply(kur)).multiply(Genel.YUZ)).
                            divide(Genel.YUZ.add(kdv),
                                    8,
                                    BigDecimal.ROUND_HALF_DOWN);
                } else {
                    karsiFiyat = tempFiyat.multiply(kur);
                }
            }
        }

        // A missing calculated purchase price counts as 0.
        BigDecimal karsiFiyatHesapli;
        try {
            karsiFiyatHesapli = stokData.sonAlisFiyatiHesapli.multiply(stokData.carpan);
        } catch (Exception ex) {
            karsiFiyatHesapli = Genel.SIFIR;
        }
        BigDecimal anaDovizFiyati = BigDecimal.ZERO;

        if ((Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value()
                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value()
                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FISI.value()
                || Genel.siparisTuru == MY_ENUMS.SIPARIS_TURU.ALINAN_SIPARIS.value()
                || Genel.siparisTuru == MY_ENUMS.SIPARIS_TURU.VERILEN_TEKLIF.value()
                || Genel.siparisTuru == MY_ENUMS.SIPARIS_TURU.VERILEN_EMANET_FISI.value()) && aylikGunlukLimitKontrol(dahilTutar)) {
            // Sale-side lines over the daily limit close the screen without saving.
            Toast.makeText(getApplicationContext(), getString(R.string.limitAsildigiIcinDevamEdilemiyor), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        urunAdi = ((TextView) findViewById(R.id.urunAdiTXT)).getText().toString();

        satirAciklama = ((TextView) findViewById(R.id.satirAciklama)).getText().toString();
        // The user's line note is appended to the barcode description.
        aciklama += satirAciklama;

        if (Genel.isSiparisMi) {
            boolean isMukerrerSatir = false;
            int index = 0;

            // An update deletes the old order row first and clears the list, so the edited line is
            // added as new.
            if (Genel.isGuncellemeMi) {
                Genel.siparisDetayList.clear();
                sqlite.connect();
                sqlite.execSQL("DELETE FROM SIPARIS_DETAY WHERE ID=" + stokData.fisSatirId);
                sqlite.disconnect();
            }

            if (!isPaketcidenGeldi) {
                // Negative quantities never merge. A match needs the same barcode, koli barcode,
                // multiplier and discount, and a price within 0.001.
                if (Genel.satirlariBirlestir && miktarFis.compareTo(Genel.SIFIR) >= 0) {
                    for (int i = 0; i < Genel.siparisDetayList.size(); i++) {
                        if (Genel.siparisDetayList.get(i).getMiktarFis().compareTo(Genel.SIFIR) >= 0) {
                            if (Genel.siparisDetayList.get(i).getBarkod().equals(barkod)
                                    && Genel.siparisDetayList.get(i).getKoliBarkod().equals(koliBarkod)
                                    && Genel.siparisDetayList.get(i).getCarpan().compareTo(stokData.carpan) == 0
                                    && Genel.siparisDetayList.get(i).getFiyat().subtract(fiyat).abs().compareTo(new BigDecimal("0.001")) < 0
                                    && Genel.siparisDetayList.get(i).getIskontoHesap().compareTo(iskontoHesap) == 0) {
                                isMukerrerSatir = true;
                                index = i;
                                break;
                            }
                        }
                    }
                }
            }

            // No match: a new SiparisTanimlar line is added to Genel.siparisDetayList.
            if (isPaketcidenGeldi || !Genel.satirlariBirlestir || !isMukerrerSatir) {
                sqlite.connect();
                Genel.siparisDetayList.add(new SiparisTanimlar(FaturaDetaySatirHesap.this, id, Genel.Foregen_Key, secilenLokasyon, stokData.stokId, stokData.stokCinsi, stokData.stokBirim, barkod, dovizAd.intValue(), stokData.carpan, miktarFis, bedelsizMiktar, anlasmaFiyatiHesapli,
                        fiyat, dahilFiyat, tutar, dahilTutar, iskonto, iskontoHesap, stokData.otvOran, stokData.otvTutar, kdv, stokData.tevkif, kur, ekTutar, (stokData.isSeriNoZorunlu ? 1 : 0), karsiFiyat, karsiFiyatHesapli, anaDovizFiyati, urunAdi, koliBarkod, stokData.kod, 0, 0, kab, 1, 1L, aciklama, 0,
                        ambalajBirimiAd, ambalajBirimId, ambalajMiktar, ambalajCarpan,cariStokFiyatAd
                ));
                tekliBarkodKaydet(tekliBarkod, sqlite);
                sqlite.disconnect();
            } else {
                sqlite.connect();
                // A match adds quantity and totals to the stored row directly in SIPARIS_DETAY.
                sqlite.execSQL("UPDATE SIPARIS_DETAY SET  MIKTAR_FIS=MIKTAR_FIS +" + miktarFis + ", TUTAR=TUTAR+" + tutar + ", DAHIL_TUTAR=DAHIL_TUTAR+" + dahilTutar + " WHERE ID=" + Genel.siparisDetayList.get(index).getId());

                String tempIskonto = "";
                // The discount is then recalculated for the merged quantity. If it changed, the
                // row's discount and totals are rewritten and the change is flagged with the
                // line's index.
                if (!isPaketcidenGeldi && Genel.firmaSabitleri.getIskontoTanimlariKullanilir() == 1 && !isAnlasmaVarMi) {
                    int belgeTipi = Genel.getBelgeTipi();
                    if (belgeTipi != 0) {
                        Cursor c2 = sqlite.getDtb().rawQuery("SELECT MIKTAR_FIS, ISKONTO FROM SIPARIS_DETAY WHERE ID=" + Genel.siparisDetayList.get(index).getId(), null);
                        String tempB = "", tempIskontoDb = "";
                        if (c2.getCount() > 0) {
                            c2.moveToFirst();
                            tempB = c2.getString(0);
                            tempIskontoDb = c2.getString(1);
                        }
                        c2.close();

                        if (!tempB.equals("") && !tempB.equals("0")) {
                            tempIskonto = getIskonto(tempB, belgeTipi);
                        }

                        if (!tempIskonto.equals(tempIskontoDb)) {
                            sqlite.execSQL("UPDATE SIPARIS_DETAY SET  ISKONTO='" + tempIskonto + "',  ISKONTO_HESAP='" + Genel.indirimYuzdesi(tempIskonto) + "', TUTAR=(FIYAT*MIKTAR_FIS), DAHIL_TUTAR=(DAHIL_FIYAT*MIKTAR_FIS)  WHERE ID=" + Genel.siparisDetayList.get(index).getId());
                            Genel.isIskontoDegisti = true;
                            Genel.urunPosition = index;
                        }
                    }
                }
                // The list is cleared so it is rebuilt from the table.
                Genel.siparisDetayList.clear();

                sqlite.disconnect();
            }
        } else {
            // Invoice updates return the old row id to the caller through DETAY_LIST_ID.
            if (Genel.isGuncellemeMi) {
                sqlite.connect();
                // A serial-numbered row is replaced only when its serial entry is confirmed.
                if (!stokData.isSeriNoZorunlu) sqlite.execSQL("DELETE FROM FIS_DETAY WHERE ID=" + stokData.fisSatirId);
                sqlite.disconnect();

                Intent returnIntent = new Intent();
                returnIntent.putExtra("DETAY_LIST_ID", String.valueOf(stokData.fisSatirId));
                setResult(Activity.RESULT_OK, returnIntent);
            }
            boolean isMukerrerSatir = false;
            int index = 0;
            boolean isKatsayidaSatirOlustur;
            // A barcode with its own quantity multiplier never merges when MOBIL_AYARLAR row 136
            // is set; its quantities are multiplied instead.
            isKatsayidaSatirOlustur = SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=136 AND DEGER=1") && stokData.barkodMiktarCarpani.compareTo(Genel.BIR) != 0;
            if (!isKatsayidaSatirOlustur && !Genel.isGuncellemeMi && !isPaketcidenGeldi) {
                if (Genel.satirlariBirlestir && miktarFis.compareTo(Genel.SIFIR) >= 0) {
                    for (int i = 0; i < Genel.detayList.size(); i++) {
                        if (Genel.detayList.get(i).getMiktarFis().compareTo(Genel.SIFIR) >= 0) {
                            if (Genel.detayList.get(i).getBarkod().equals(barkod)
                                    && Genel.detayList.get(i).getKoliBarkod().equals(koliBarkod)
                                    && Genel.detayList.get(i).getCarpan().compareTo(stokData.carpan) == 0
                                    && Genel.detayList.get(i).getFiyat().subtract(fiyat).abs().compareTo(new BigDecimal("0.001")) < 0
                                    && Genel.detayList.get(i).getIskontoHesap().compareTo(iskontoHesap) == 0) {
                                // The merged line counts one more scan.
                                birlestirilenMiktar = Genel.detayList.get(i).getBirlestirilmisMiktar().add(Genel.BIR);
                                isMukerrerSatir = true;
                                index = i;
                                break;
                            }
                        }
                    }
                }
            }

            // On merge the quantities, movements and totals are summed with the matched line, and
            // that line's id is returned to the caller.
            if (isMukerrerSatir && !isKatsayidaSatirOlustur && !isPaketcidenGeldi && Genel.satirlariBirlestir && !stokData.isSeriNoZorunlu) {
                Decimal indirimyuzde;
                int belgeTipi = 0;
                String tempIskonto = "";
                // -1 marks the discount as not recalculated, so the combined iskontoHesap is kept.
                indirimyuzde = new Decimal("-1");
                if (!isPaketcidenGeldi && Genel.firmaSabitleri.getIskontoTanimlariKullanilir() == 1 && !isAnlasmaVarMi) {
                    belgeTipi = Genel.getBelgeTipi();
                    if (belgeTipi != 0) {
                        sqlite.connect();
                        Cursor c3 = sqlite.getDtb().rawQuery("SELECT MIKTAR_FIS, ISKONTO FROM FIS_DETAY WHERE ID=" + Genel.detayList.get(index).getId(), null);
                        String tempB = "", tempIskontoDB = "";
                        if (c3.getCount() > 0) {
                            c3.moveToFirst();
                            tempB = c3.getString(0);
                            tempIskontoDB = c3.getString(1);
                        }
                        c3.close();
                        sqlite.disconnect();

                        if (!tempB.equals("") && !tempB.equals("0")) {
                            tempIskonto = getIskonto(tempB, belgeTipi);
                        }

                        // Only a changed, non-empty recalculated discount replaces the typed one.
                        if (!tempIskonto.equals(tempIskontoDB) && !tempIskonto.equals("")) {
                            indirimyuzde = Genel.indirimYuzdesi(tempIskonto);
                            Genel.isIskontoDegisti = true;
                            Genel.urunPosition = index;
                        }
                    }
                }

                Intent returnIntent = new Intent();
                returnIntent.putExtra("DETAY_LIST_ID", String.valueOf(Genel.detayList.get(index).getId()));
                setResult(Activity.RESULT_OK, returnIntent);

                new FaturaTanimlar(id, Genel.Foregen_Key, Long.valueOf(secilenLokasyon), Long.valueOf(stokData.stokId), Long.valueOf(stokData.stokCinsi), Long.valueOf(stokData.stokBirim), barkod, dovizAd.longValue(),
                        stokData.carpan, Genel.detayList.get(index).getMiktarFis().add(miktarFis), Genel.detayList.get(index).getMiktarBedelsiz().add(bedelsizMiktar), Genel.detayList.get(index).getMiktarGiris().add(miktarGiris), Genel.detayList.get(index).getMiktarCikis().add(miktarCikis), anlasmaFiyatiHesapli,
                        fiyat, dahilFiyat, Genel.detayList.get(index).getTutar().add(tutar), Genel.detayList.get(index).getDahilTutar().add(dahilTutar), !tempIskonto.equals("") ? tempIskonto : iskonto,
                        (indirimyuzde.deger.compareTo(Genel.EKSIBIR) == 0) ? iskontoHesap : indirimyuzde.deger,
                        stokData.otvOran, stokData.otvTutar, kdv, stokData.tevkif, kur, stokData.puan, ekTutar, (stokData.isSeriNoZorunlu ? 1 : 0),
                        cariPersonel, id, karsiFiyat, karsiFiyatHesapli, anaDovizFiyati, 0, 0, urunAdi, koliBarkod, stokData.kod, 0, 0, kab, 1,
                        stokData.isPartiNoZorunlu ? 1 : 0, partiNo, birlestirilenMiktar, aciklama,"",0L,0L,listeFiyati,stokData.fisDetaySatirTuru,anlasmaDetayId,cariStokFiyatAd);
            } else {
                // Serial-numbered lines wait in belgeSatir until the serial dialog has exactly
                // miktarFis serials.
                if (stokData.isSeriNoZorunlu) {
                    belgeSatir = new BelgeSatir(FaturaDetaySatirHesap.this, id, Genel.Foregen_Key, secilenLokasyon, stokData.stokId, stokData.stokCinsi, stokData.stokBirim, barkod, dovizAd.longValue(),
                            stokData.carpan, miktarFis, bedelsizMiktar, miktarGiris, miktarCikis, anlasmaFiyatiHesapli,
                            fiyat, dahilFiyat, tutar, dahilTutar, iskonto, iskontoHesap, stokData.otvOran, stokData.otvTutar, kdv, stokData.tevkif, kur, stokData.puan, ekTutar,
                            1, cariPersonel, id, karsiFiyat, karsiFiyatHesapli, anaDovizFiyati, 0, 0, urunAdi, koliBarkod, stokData.kod, 0, 0, kab, 1,
                            stokData.isPartiNoZorunlu ? 1 : 0, partiNo, birlestirilenMiktar, aciklama, "", listeFiyati);
                    seriNoIslemleri();
                    return;
                } else {
                    sqlite.connect();
                    // For example, a multiplier of 6 and quantity 2 saves 12, and an amount of 20
                    // becomes 120.
                    if (SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=136 AND DEGER=1") && stokData.barkodMiktarCarpani.compareTo(Genel.BIR) != 0) {
                        miktarFis = miktarFis.multiply(stokData.barkodMiktarCarpani);
                        bedelsizMiktar = bedelsizMiktar.multiply(stokData.barkodMiktarCarpani);
                        miktarGiris = (miktarGiris != null ? miktarGiris.multiply(stokData.barkodMiktarCarpani) : miktarGiris);
                        miktarCikis = (miktarCikis != null ? miktarCikis.multiply(stokData.barkodMiktarCarpani) : miktarCikis);
                        tutar = tutar.multiply(stokData.barkodMiktarCarpani);
                        dahilTutar = dahilTutar.multiply(stokData.barkodMiktarCarpani);
                    }
                    new FaturaTanimlar(id, Genel.Foregen_Key, Long.valueOf(secilenLokasyon), Long.valueOf(stokData.stokId), Long.valueOf(stokData.stokCinsi), Long.valueOf(stokData.stokBirim), barkod, dovizAd.longValue(),
                            stokData.carpan, miktarFis, bedelsizMiktar, miktarGiris, miktarCikis, anlasmaFiyatiHesapli,
                            fiyat, dahilFiyat, tutar, dahilTutar, iskonto, iskontoHesap, stokData.otvOran, stokData.otvTutar, kdv, stokData.tevkif, kur, stokData.puan, ekTutar, 0,
                            cariPersonel, id, karsiFiyat, karsiFiyatHesapli, anaDovizFiyati, 0, 0, urunAdi, koliBarkod, stokData.kod, 0, 0, kab, 1,
                            stokData.isPartiNoZorunlu ? 1 : 0, partiNo, birlestirilenMiktar, aciklama,"",0L,0L,listeFiyati, stokData.fisDetaySatirTuru,anlasmaDetayId,cariStokFiyatAd);
                    // The long single barcode is recorded once the line is created.
                    tekliBarkodKaydet(tekliBarkod, sqlite);
                    sqlite.disconnect();
                }
            }
        }
        // Update mode ends with this save.
        Genel.isGuncellemeMi = false;
        finish();
    }

    private void kdvKontrol(Sqlite sqlite) {
        // Purchase-side documents use wholesale VAT. Others use wholesale VAT when MOBIL_AYARLAR
        // row 118 is set, otherwise retail VAT.
        if (Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FATURASI.value()
                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FATURASI.value()
                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value()
                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_IRSALIYESI.value()
                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FISI.value()
                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FISI.value()
                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.MUSTAHSIL_FISI.value()
                || Genel.siparisTuru == MY_ENUMS.SIPARIS_TURU.VERILEN_SIPARIS.value()
                || Genel.siparisTuru == MY_ENUMS.SIPARIS_TURU.ALINAN_EMANET_FISI.value()) {
            stokData.kdv = stokData.kdvToptan.stripTrailingZeros();
        } else {
            if (SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=118 AND DEGER=1"))
                stokData.kdv = stokData.kdvToptan.stripTrailingZeros();
            else
                stokData.kdv = stokData.kdvPerakende.stripTrailingZeros();
        }
        // Zero VAT on the receipt and producer receipts override both rates.
        if (isFisteKdvSifir)
            stokData.kdv = Genel.SIFIR;
        if (Genel.faturaTuru == MY_ENUMS.FIS_TURU.MUSTAHSIL_FISI.value())
            stokData.kdv = Genel.SIFIR;
    }

    private void iskontoGetir(int type) {
        // Updates keep their stored discount. Type 1 uses the purchase discount, type 2 the sale
        // discount, and anything else 0.
        if (Genel.isGuncellemeMi)
            return;

        if (stokData.isIndirimVermez) {
            editTextIskontoOran.setText("0");
            return;
        }
        if (type == 1)//ALIŞ FİYATI
            editTextIskontoOran.setText(stokData.iskontoAlis);
        else if (type == 2)//SATIŞ FİYATI
            editTextIskontoOran.setText(stokData.iskonto);
        else
            editTextIskontoOran.setText("0");
    }

    private void cokluBarkodKontrol(Cursor c_multiBarcode, String innerBarkod) {
        //dışarıdan barkod ile gelmişse dialog acma.
        if (innerBarkod.trim().length() > 0)
            return;

        ArrayList<String> lst = new ArrayList<>();
        // Column 1 of the barcode query is the barcode text.
        while (c_multiBarcode.moveToNext()) {
            lst.add(c_multiBarcode.getString(1));
        }
        final CharSequence[] items = lst.toArray(new CharSequence[]{});
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Barkod Se\u00e7iniz").setItems(items, (dialog, item) -> {
            // The chosen barcode reruns stokGetir, which then takes the priced branch and
            // auto-adds.
            stokData.barkod = items[item].toString();

            stokGetir(true);
        });
        builder.show();
    }

    /**
     * Returns the stock available for this line in line units. In update mode the line's own
     * stored quantity is added back first.
     */
    private BigDecimal stokMiktarGetir(Sqlite sqlite) {
        BigDecimal miktar = BigDecimal.ZERO;
        if (Genel.isGuncellemeMi) {
            Cursor c = sqlite.getDtb().rawQuery("SELECT MIKTAR_FIS, IFNULL(MIKTAR_BEDELSIZ,0) AS MIKTAR_BEDELSIZ FROM FIS_DETAY WHERE ID=" + stokData.fisSatirId, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                miktar = BigDecimal.valueOf(c.getDouble(0)).add(BigDecimal.valueOf(c.getDouble(1)));
            }
            c.close();
        }

        Cursor c = sqlite.getDtb().rawQuery("SELECT IFNULL(MIKTAR, 0) AS MIKTAR FROM STOK_MIKTAR WHERE STOK=" + stokData.stokId + " AND LOKASYON=" + secilenLokasyon, null);
        BigDecimal stokMiktari = Genel.SIFIR;
        if (c.getCount() > 0) {
            c.moveToFirst();
            stokMiktari = BigDecimal.valueOf(c.getDouble(0));
            if (String.valueOf(stokMiktari).trim().length() == 0)
                stokMiktari = Genel.SIFIR;
        }
        c.close();
        // For example, 24 in stock plus 6 from the edited line, with carpan 12, gives (24 + 6) /
        // 12 = 2.5.
        return stokMiktari.add(miktar).divide(stokData.carpan, 8, RoundingMode.HALF_DOWN);
    }

    private String getIskonto(String iskontoStr, int type) {
        // A lone "-" counts as quantity 0.
        if (iskontoStr.trim().equals("-")) iskontoStr = "0";

        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        // The discount definition for this account, item, price list, location and quantity at the
        // current time.
        String iskonto = Genel.iskontoGetir(sqlite, type, Genel.gununTarihiSaatli(), Genel.cariId, stokData.stokId, cariStokFiyatAd, secilenLokasyon, new BigDecimal(iskontoStr));

        sqlite.disconnect();
        return iskonto;
    }

    private void anlasmaVarmi(Sqlite sqlite, int anlasmaTuru) {
        // Same search order as getCursorAnlasma, but only records whether an agreement exists and
        // its id.
        isAnlasmaVarMi = false;
        anlasmaDetayId = 0L;

        Cursor c = sqlite.getDtb().rawQuery("SELECT ID FROM CARI_ANLASMA WHERE CARI_ANLASMA_TUR=" + anlasmaTuru + " AND  CARI=" + Genel.cariId + " AND IFNULL(CARI_ADRES,0)=" + Genel.cariAdresId + " AND STOK=" + stokData.stokId + " AND STOK_BIRIM=" + stokData.stokBirim, null);
        if (c.getCount() > 0) {/*ADRES BAZINDA ANLAŞMA*/
            isAnlasmaVarMi = true;
            c.moveToFirst();
            anlasmaDetayId = c.getLong(c.getColumnIndex("ID"));
        } else {/*TÜM ADRESLER İÇİN ANLAŞMA*/
            c.close();
            c = sqlite.getDtb().rawQuery("SELECT ID FROM CARI_ANLASMA WHERE CARI_ANLASMA_TUR=" + anlasmaTuru + " AND  CARI=" + Genel.cariId + " AND IFNULL(CARI_ADRES,0)=0 AND STOK=" + stokData.stokId + " AND STOK_BIRIM=" + stokData.stokBirim, null);
            if (c.getCount() > 0) {/*FİRMA BAZINDA ANLAŞMA*/
                isAnlasmaVarMi = true;
                c.moveToFirst();
                anlasmaDetayId = c.getLong(c.getColumnIndex("ID"));
            } else {/*GRUP ANLAŞMASI*/
                c.close();
                //CariId'nin hangi gruba ait olduğunu buluyoruz ve aktif anlaşma var mı diye arıyoruz.
                c = sqlite.getDtb().rawQuery("SELECT ID FROM CARI_ANLASMA WHERE GRUP_ANLASMASI=1 AND CARI_ANLASMA_TUR=" + anlasmaTuru + " AND STOK=" + stokData.stokId + " AND STOK_BIRIM=" + stokData.stokBirim + " AND  CARI_GRUP=(SELECT CARI_GRUP FROM CARI WHERE ID=" + Genel.cariId + ")", null);
                if (c.getCount() > 0) {/*GRUP BAZINDA ANLAŞMA*/
                    isAnlasmaVarMi = true;
                    c.moveToFirst();
                    anlasmaDetayId = c.getLong(c.getColumnIndex("ID"));
                }
            }
        }
        c.close();
    }

    private int anlasmaTuruGetir() {
        // 1 selects purchase-side agreements, 2 sale-side, and 0 none. Orders (3) and offers (30)
        // choose by the order type; other documents by the invoice type.
        if (Genel.islemTuru == 3) {
            //Sipariş
            if (Genel.siparisTuru == MY_ENUMS.SIPARIS_TURU.VERILEN_SIPARIS.value())
                return 1;
            else
                return 2;
        } else if (Genel.islemTuru == 30) {
            if (Genel.siparisTuru == MY_ENUMS.SIPARIS_TURU.ALINAN_TEKLIF.value())
                return 1;
            else
                return 2;
        } else if (Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FATURASI.value()
                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FATURASI.value()
                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value()
                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_IRSALIYESI.value()
                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FISI.value()
                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FISI.value())
            return 1;
        else if (Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value()
                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_FATURASI.value()
                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value()
                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_IRSALIYESI.value()
                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FISI.value()
                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_FISI.value()
                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.PERAKENDE_SATIS_FISI.value()
                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.PERAKENDE_SATIS_FATURASI.value())
            return 2;
        else
            return 0;
    }

    /**
     * Güncelleme değilse miktarı, birlikte satılan üründe fiyatı da doldurur.
     *
     * @return fiyat sıfırsa, ürün birlikte satılan ürün değilse ve gelen ürün fiyatı -1 değilse true.
     */
    private boolean otomatikEkleKontrol() {
        if (Genel.isGuncellemeMi) return false;

        // Quantity priority: the head multi-selection entry for this barcode, then a positive
        // miktarX, then 1.
        BigDecimal miktar = Genel.BIR;
        //Çoklu seçimin ilk kalemi bu barkodsa miktar oradan alınır ve kalem listeden çıkarılır.
        if (Genel.cokluSecimList.size() > 0 && Genel.cokluSecimList.get(0).getBarkod().equals(stokData.barkod)) {
            miktar = Genel.cokluSecimList.get(0).getMiktar();
            Genel.cokluSecimList.remove(0);
        } else if (miktarX.compareTo(Genel.SIFIR) > 0) {
            miktar = miktarX;
        }

        // Written with nereden 5 as left by stokGetir, so the totals follow.
        editTextMiktar.setText(String.valueOf(miktar));
        if (Genel.isBirlikteSatilanUrun)
            editTextFiyat.setText(String.format("%s", birlikteSatilanUrunFiyat.toString()));

        BigDecimal fiyat = new BigDecimal((editTextFiyat.getText().toString()));
        // -1 marks a price that was deliberately sent as zero, so it does not block the add.
        return fiyat.compareTo(Genel.SIFIR) == 0 && !Genel.isBirlikteSatilanUrun && gelenUrunFiyat.compareTo(new BigDecimal("-1")) != 0;
    }

    //Belge dövizi firmanın varsayılan dövizinden farklıysa fiyat kura bölünür.
    private void dovizKontrol() {
        // For example, a price of 350 in a document whose rate is 35 becomes 10.
        if (Genel.dovizAd != Genel.firmaSabitleri.getVarsayilanDoviz()) {
            // nereden 1 makes the price watcher recompute the inclusive price and totals.
            nereden = 1;
            String fiyat = editTextFiyat.getText().toString().trim();
            if (fiyat.length() > 0)
                editTextFiyat.setText(String.format("%s", new BigDecimal(fiyat).divide(Genel.dovizKur, 8, RoundingMode.HALF_DOWN).toString()));
            else
                editTextFiyat.setText("0");

            nereden = 5;
        }
    }

    private boolean carpanKullanKontrol(String barkod, String farklilarkod) {
        // True when the agreement's barcode differs from the line's, so its price must be
        // rescaled.
        return !farklilarkod.equals(barkod);
    }

    private boolean barkodTeraziTartimBayragiIceriyorMu() {
        // Flags 1 to 3 come from single settings, and flag 4 holds a comma list. For example,
        // "27,28" adds flags 4 and 5.
        Map<String, String> teraziTartimBayragi = new HashMap<>();
        teraziTartimBayragi.put("TERAZITARTIMBAYRAGI1", String.valueOf(Genel.firmaSabitleri.getTeraziTartimBayragi1()));
        teraziTartimBayragi.put("TERAZITARTIMBAYRAGI2", String.valueOf(Genel.firmaSabitleri.getTeraziTartimBayragi2()));
        teraziTartimBayragi.put("TERAZITARTIMBAYRAGI3", String.valueOf(Genel.firmaSabitleri.getTeraziTartimBayragi3()));
        if (!Genel.firmaSabitleri.getTeraziTartimBayragi4().equals("")) {
            String[] kayitlar = Genel.firmaSabitleri.getTeraziTartimBayragi4().split(",");
            for (int i = 0; i < kayitlar.length; i++) {
                teraziTartimBayragi.put("TERAZITARTIMBAYRAGI" + (i + 4), kayitlar[i]);
            }
        }
        // A barcode is a scale barcode when its first two characters equal any flag value.
        if (stokData.barkod.length() >= 2)
            return teraziTartimBayragi.containsValue(stokData.barkod.substring(0, 2));
        else
            return false;
    }

    public void fiyatKoduDegisClick(View v) {
        // Only users allowed to change or pick prices can switch the price list.
        if (Genel.zenvilix.isFiyatDegistirme() || Genel.zenvilix.isFiyatDegisimiTanimliFiyatlardanSecilir()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.fiyatAdi));
            builder.setCancelable(false);
            ArrayList<String> lst = new ArrayList<>();
            for (int i = 0; i < stokFiyatAdlar.size(); i++) {
                lst.add(stokFiyatAdlar.get(i).getAd());
            }
            final CharSequence[] items = lst.toArray(new CharSequence[]{});
            builder.setItems(items, (dialog, item) -> {
                // The chosen list is tried first when stokGetir reloads the item.
                cariStokFiyatAd = stokFiyatAdlar.get(item).getId();

                int temp_nereden = nereden;//stokGetir sonrasında 'nereden' eski değerine döndürülür.
                stokGetir(true);
                nereden = temp_nereden;
            });

            builder.setPositiveButton(getString(R.string.iptal), (dialog, which) -> dialog.dismiss());

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    private void fiyatHesaplamaAyarlari(){
        findViewById(R.id.miktarGirisBtn).setClickable(true);
        editTextMiktar.setFocusable(true);


        // In amount-to-weight mode, quantity is fixed at 1, is not editable, and is computed from
        // the amount the user types.
        if (Genel.otomatikEkle==false && Genel.cokluSecimList.size()==0
               &&  Genel.firmaSabitleri.getTutardanGramajHesapla() == 1 && barkodTeraziTartimBayragiIceriyorMu()) {
            findViewById(R.id.miktarGirisBtn).setClickable(false);
            editTextMiktar.setText("1");
            editTextMiktar.setFocusable(false);
                nereden=10;
                ((EditText) findViewById(R.id.tutarTXT)).requestFocus();


        }else {
            // nereden marks the field being edited; only that field's watcher recalculates the others
            editTextMiktar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // onFocusChange runs on both gaining and losing focus, so leaving the field
                    // also leaves nereden at 5.
                    nereden = 5;
                }
            });


            editTextMiktar.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    ///empty
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Recalculates only while the quantity field drives; writes from other
                    // watchers are ignored.
                    if (nereden == 5) {
                        if (s.toString().replace(".", "").replace("-", "").trim().length() > 0) {


                            // A negative quantity is a return, so free quantity is emptied and
                            // disabled.
                            if (isIadeAlinir) {
                                if (s.toString().contains("-")) {
                                    ((EditText) findViewById(R.id.bedelsizmiktarTxt)).setText("");
                                    findViewById(R.id.bedelsizmiktarTxt).setEnabled(false);
                                    Toast.makeText(FaturaDetaySatirHesap.this, getString(R.string.iadeAlinanUrundeBedelsizKullanilamaz), Toast.LENGTH_LONG).show();
                                } else {
                                    if (Genel.zenvilix.isBedelsiz())
                                        findViewById(R.id.bedelsizmiktarTxt).setEnabled(true);
                                }
                            }


                            BigDecimal f = Genel.SIFIR;
                            // When the price field has text, the VAT-inclusive price is read as
                            // the base.
                            if (editTextFiyat.getText().toString().replace(".", "").trim().length() > 0) {
                                f = sifirTemizle(new BigDecimal(((EditText) findViewById(R.id.dahilfiyatTXT)).getText().toString().trim()));
                            }


                            // Exclusive price from the inclusive one, rounded half up (mode 4).
                            // For example, 118 at 18% gives 100.00.
                            BigDecimal dahil = sifirTemizle(f.multiply(Genel.YUZ).divide((Genel.YUZ.add(stokData.kdv)), 8, 4));

                            BigDecimal mik = new BigDecimal(s.toString().trim());

                            // Totals for quantity 3 with an inclusive price of 118: 300.00 without
                            // VAT and 354.00 with VAT.
                            BigDecimal ahil = sifirTemizle(mik.multiply(dahil).setScale(8, 4));


                            BigDecimal ara = sifirTemizle(mik.multiply(f).setScale(8, 4));


                            ((EditText) findViewById(R.id.dahilfiyatTXT)).setText(f.toString());
                            editTextFiyat.setText(dahil.toString());
                            ((EditText) findViewById(R.id.tutarTXT)).setText(ahil.toString());
                            ((EditText) findViewById(R.id.dahilTutarTxt)).setText(ara.toString());
                            // The zero cleanup runs with nereden -1, so it triggers no further
                            // recalculation.
                            hataliSifirDuzenle();
                        } else {
                            // An empty quantity zeroes the price and both totals.
                            editTextFiyat.setText("0");
                            ((EditText) findViewById(R.id.tutarTXT)).setText("0");
                            ((EditText) findViewById(R.id.dahilTutarTxt)).setText("0");
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    //adet degişti iskonto değişmeli
                    if (!isPaketcidenGeldi) {
                        // This step ignores nereden, so every quantity change, including
                        // programmatic ones, can replace the discount.
                        if (Genel.firmaSabitleri.getIskontoTanimlariKullanilir() == 1) {
                            if (!isAnlasmaVarMi) {
                                int belgeTipi = Genel.getBelgeTipi();
                                if (belgeTipi != 0) {
                                    if (!s.toString().replace(".", "").trim().equals("")) {
                                        String iskonto = getIskonto(s.toString().trim(), belgeTipi);
                                        editTextIskontoOran.setText(iskonto);
                                    }
                                }
                            }
                        }
                    }


                }
            });
        }



        editTextFiyat.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                nereden=1;
            }
        });


        editTextFiyat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs only while the exclusive price drives.
                if(nereden==1) {
                    BigDecimal dahil = Genel.SIFIR;
                    String fiyat = charSequence.toString().trim();
                    if(fiyat.replace(".","").trim().length()>0){
                        dahil = new BigDecimal(fiyat);
                    }



                    // In amount-to-weight mode the amount is fixed and the weight follows. For
                    // example, price 10 at 18% gives 11.80 including VAT, and an inclusive amount
                    // of 59 gives 59 / 11.8 = 5.
                    if (Genel.otomatikEkle==false && Genel.cokluSecimList.size()==0
                            && Genel.firmaSabitleri.getTutardanGramajHesapla() == 1 && barkodTeraziTartimBayragiIceriyorMu()) {
                        Decimal fr = sifirTemizle(new Decimal( new Decimal(dahil.toString()).BOL(new Decimal(Genel.YUZ)).CARP
                                ((new Decimal(Genel.YUZ)).TOPLA(new Decimal(stokData.kdv))).toString()));


                        ((EditText) findViewById(R.id.dahilfiyatTXT)).setText(fr.toString());


                        Decimal dhl = sifirTemizle(new Decimal(((EditText) findViewById(R.id.dahilTutarTxt)).getText().toString()));
                        if (!dhl.ESIT_MIYIM(new Decimal("")) && !fr.ESIT_MIYIM(new Decimal(""))) {
                            editTextMiktar.setText(Genel.Formatla(dhl.BOL(fr).deger).replace(",", ""));
                        }else{
                            editTextMiktar.setText("");
                        }
                        hataliSifirDuzenle();

                        // Per-base-unit prices are shown for packaged units, e.g. 120 with carpan
                        // 12 gives 10.
                        if (!stokData.carpan.equals(Genel.BIR)) {
                            ((TextView) findViewById(R.id.birimFiyat)).setText(Genel.Formatla(dahil.divide(stokData.carpan,8,4)));
                            ((TextView) findViewById(R.id.birimFiyatDahil)).setText(Genel.Formatla(fr.deger.divide(stokData.carpan,8,4)));
                        }


                    }else {
                        if (charSequence.length() > 0) {
                            BigDecimal m = Genel.SIFIR;
                            if (editTextMiktar.getText().toString().trim().length() > 0) {
                                m = new BigDecimal(editTextMiktar.getText().toString().trim());
                            }


                            BigDecimal dhl;
                            // A zero price zeroes the totals.
                            if (dahil.compareTo(Genel.SIFIR) == 0) {
                                dhl = Genel.SIFIR;
                            } else {
                                dhl = sifirTemizle(dahil.multiply(Genel.YUZ.add(stokData.kdv)).divide((Genel.YUZ), 8, 4));
                            }

                            // For example, quantity 2 at price 100 with 18% VAT gives totals of
                            // 200 and 236.
                            BigDecimal t = sifirTemizle(dahil.compareTo(Genel.SIFIR) == 0 ? Genel.SIFIR : m.multiply(dahil));
                            BigDecimal dt = sifirTemizle(dhl.compareTo(Genel.SIFIR) == 0 ? Genel.SIFIR : m.multiply(dhl));


                            ((EditText) findViewById(R.id.dahilfiyatTXT)).setText(dhl.toString());
                            ((EditText) findViewById(R.id.tutarTXT)).setText(t.toString());
                            ((EditText) findViewById(R.id.dahilTutarTxt)).setText(dt.toString());
                            hataliSifirDuzenle();

                            if (!stokData.carpan.equals(Genel.BIR)) {
                                ((TextView) findViewById(R.id.birimFiyat)).setText(Genel.Formatla(dahil.divide(stokData.carpan,8,4)));
                                ((TextView) findViewById(R.id.birimFiyatDahil)).setText(Genel.Formatla(dhl.divide(stokData.carpan,8,4)));
                            }

                        } else {
                            ((EditText) findViewById(R.id.dahilfiyatTXT)).setText("0");
                            ((EditText) findViewById(R.id.tutarTXT)).setText("0");
                            ((EditText) findViewById(R.id.dahilTutarTxt)).setText("0");
                            if (!stokData.carpan.equals(Genel.BIR)) {
                                ((TextView) findViewById(R.id.birimFiyat)).setText("0.00");
                                ((TextView) findViewById(R.id.birimFiyatDahil)).setText("0.00");
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable charSequence) {}
        });


        final EditText editTextFiyatDahil = (EditText) findViewById(R.id.dahilfiyatTXT);
        editTextFiyatDahil.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                nereden=2;
            }
        });


        editTextFiyatDahil.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                ///empty
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Runs only while the inclusive price drives.
                if (nereden==2) {
                    BigDecimal m = Genel.SIFIR;
                    BigDecimal dahil = Genel.SIFIR;
                    String fiyat = s.toString().trim();
                    if(fiyat.replace(".", "").length() > 0)
                        dahil = new BigDecimal(fiyat);


                    if (Genel.otomatikEkle==false && Genel.cokluSecimList.size()==0
                            && Genel.firmaSabitleri.getTutardanGramajHesapla() == 1 && barkodTeraziTartimBayragiIceriyorMu()) {
                        // Inverse of the price watcher's formula: 11.8 at 18% gives 10.
                        Decimal fr = sifirTemizle(new Decimal(new Decimal(dahil.toString()).BOL((new Decimal(Genel.YUZ.toString())).TOPLA(new Decimal(stokData.kdv.toString()))).CARP(new Decimal(Genel.YUZ.toString())).toString()));
                        editTextFiyat.setText(fr.toString());


                        Decimal dhl = sifirTemizle(new Decimal(((EditText) findViewById(R.id.dahilTutarTxt)).getText().toString()));
                        if (!dhl.ESIT_MIYIM(new Decimal("")) && !(new Decimal(dahil).ESIT_MIYIM(new Decimal("")))) {
                            // The weight is the inclusive amount divided by the inclusive price.
                            editTextMiktar.setText(Genel.Formatla(dhl.BOL(new Decimal(dahil)).deger).replace(",", ""));
                        }else{
                            editTextMiktar.setText("");
                        }
                        hataliSifirDuzenle();

                        if (!stokData.carpan.equals(Genel.BIR)) {
                            ((TextView) findViewById(R.id.birimFiyat)).setText(Genel.Formatla(fr.deger.divide(stokData.carpan,8,4)));
                            ((TextView) findViewById(R.id.birimFiyatDahil)).setText(Genel.Formatla(dahil.divide(stokData.carpan,8,4)));
                        }


                    }else {

                        if (s.length() > 0) {
                            if (editTextMiktar.getText().toString().trim().length() > 0) {
                                m = BigDecimal.valueOf(Double.parseDouble(editTextMiktar.getText().toString()));
                            }


                            // For example, an inclusive price of 118 at 18% gives 100; quantity 3
                            // gives totals of 300 and 354.
                            BigDecimal f = sifirTemizle(dahil.multiply(Genel.YUZ).divide((Genel.YUZ.add(stokData.kdv)), 8, 4));
                            BigDecimal t = sifirTemizle(m.multiply(f));
                            BigDecimal ata = sifirTemizle(m.multiply(dahil));


                            editTextFiyat.setText(f.toString());
                            ((EditText) findViewById(R.id.tutarTXT)).setText(t.toString());
                            ((EditText) findViewById(R.id.dahilTutarTxt)).setText(ata.toString());
                            hataliSifirDuzenle();

                            if (!stokData.carpan.equals(Genel.BIR)) {
                                ((TextView) findViewById(R.id.birimFiyat)).setText(Genel.Formatla(f.divide(stokData.carpan,8,4)));
                                ((TextView) findViewById(R.id.birimFiyatDahil)).setText(Genel.Formatla(dahil.divide(stokData.carpan,8,4)));
                            }

                        } else {
                            editTextFiyat.setText("0");
                            ((EditText) findViewById(R.id.tutarTXT)).setText("0");
                            ((EditText) findViewById(R.id.dahilTutarTxt)).setText("0");
                            if (!stokData.carpan.equals(Genel.BIR)) {
                                ((TextView) findViewById(R.id.birimFiyat)).setText("0.00");
                                ((TextView) findViewById(R.id.birimFiyatDahil)).setText("0.00");
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        EditText editTextKdvoran = (EditText) findViewById(R.id.kdvoranTxt);

        editTextKdvoran.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                nereden=6;
            }
        });

        editTextKdvoran.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                ///empty
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Runs only while the VAT rate drives.
                if (nereden==6) {
                    if (s.toString().trim().replace(".", "").length() > 0) {
                        // The new rate is stored on stokData, so every later calculation uses it.
                        stokData.kdv = new BigDecimal(s.toString().trim());
                    }

                    if (Genel.otomatikEkle==false && Genel.cokluSecimList.size()==0
                            && Genel.firmaSabitleri.getTutardanGramajHesapla() == 1 && barkodTeraziTartimBayragiIceriyorMu()) {
                        Decimal fr = sifirTemizle(new Decimal(editTextFiyat.getText().toString()));

                        if (fr.deger.toString().trim().length() == 0) {
                            fr = new Decimal("");
                        }

                        // In amount-to-weight mode the exclusive price and amount stay fixed; only
                        // their inclusive values change.
                        Decimal dahil = sifirTemizle(fr.BOL(new Decimal(Genel.YUZ.toString())).CARP(new Decimal
                                (Genel.YUZ.toString()).TOPLA(new Decimal(stokData.kdv))));


                        Decimal dhl = sifirTemizle(new Decimal(((EditText) findViewById(R.id.tutarTXT)).getText().toString()));
                        if (dhl.deger.toString().trim().length() == 0) {
                            dhl = new Decimal("");
                        }

                        Decimal dahhil = sifirTemizle(dhl.BOL(new Decimal(Genel.YUZ.toString())).CARP(new Decimal(Genel.YUZ.toString()).TOPLA(new Decimal(stokData.kdv))));


                        ((EditText) findViewById(R.id.dahilfiyatTXT)).setText(dahil.toString());
                        ((EditText) findViewById(R.id.dahilTutarTxt)).setText(dahhil.toString());
                        hataliSifirDuzenle();

                    }else {
                        if (s.length() > 0) {
                            BigDecimal miktar = Genel.SIFIR;
                            if(editTextMiktar.getText().toString().trim().replace(".","").length() > 0){
                                miktar = new BigDecimal(editTextMiktar.getText().toString().trim());
                            }
                            BigDecimal f = Genel.SIFIR;
                            if (editTextFiyat.getText().toString().trim().replace(".","").length() > 0) {
                                f = sifirTemizle(new BigDecimal(editTextFiyat.getText().toString().trim()));
                            }
                            // For example, a price of 100 at 8% gives 108, and quantity 2 gives an
                            // inclusive total of 216.
                            BigDecimal dahil = sifirTemizle(f.multiply(Genel.YUZ.add(stokData.kdv)).divide((Genel.YUZ), 8, 4));


                            BigDecimal ata = sifirTemizle(miktar.multiply(dahil));
                            ((EditText) findViewById(R.id.dahilfiyatTXT)).setText(dahil.toString());
                            ((EditText) findViewById(R.id.dahilTutarTxt)).setText(ata.toString());
                            hataliSifirDuzenle();

                        } else {
                            ((EditText) findViewById(R.id.dahilfiyatTXT)).setText("0");
                            ((EditText) findViewById(R.id.dahilTutarTxt)).setText("0");
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });


        final EditText editTextTutar = (EditText) findViewById(R.id.tutarTXT);
        editTextTutar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                nereden=10;
            }
        });

        editTextTutar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                ///empty
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs only while the exclusive amount drives.
                if (nereden==10) {
                    BigDecimal t = Genel.SIFIR;
                    BigDecimal tutar = Genel.SIFIR;
                    String fiyat = charSequence.toString().trim();

                    if(fiyat.replace(".", "").length() > 0){
                        tutar = new BigDecimal(fiyat);
                    }


                    if (Genel.otomatikEkle==false && Genel.cokluSecimList.size()==0
                            && Genel.firmaSabitleri.getTutardanGramajHesapla() == 1 && barkodTeraziTartimBayragiIceriyorMu()) {
                        // For example, an amount of 50 at 18% gives 59 including VAT; with an
                        // inclusive price of 11.8 the weight is 5.
                        Decimal dhl = sifirTemizle(new Decimal(new Decimal(tutar.toString()).BOL(new Decimal(Genel.YUZ.toString())).CARP(new Decimal(Genel.YUZ.toString()).TOPLA(new Decimal(stokData.kdv))).toString()));
                        ((EditText) findViewById(R.id.dahilTutarTxt)).setText(dhl.toString());


                        Decimal fr = sifirTemizle(new Decimal(((EditText) findViewById(R.id.dahilfiyatTXT)).getText().toString()));
                        if (!dhl.ESIT_MIYIM(new Decimal("")) && !fr.ESIT_MIYIM(new Decimal(""))) {
                            editTextMiktar.setText(Genel.Formatla(dhl.BOL(fr).deger).replace(",", ""));
                        }else{
                            editTextMiktar.setText("");
                        }
                        hataliSifirDuzenle();




                    }else {
                        if (charSequence.length() > 0) {
                            BigDecimal miktar = Genel.SIFIR;



                            if(editTextMiktar.getText().toString().trim().replace(".","").length() > 0){
                                miktar = new BigDecimal(editTextMiktar.getText().toString().trim());
                            }

                            BigDecimal f = Genel.SIFIR;
                            BigDecimal dahil = Genel.SIFIR;
                            BigDecimal ata = Genel.SIFIR;

                            // A zero quantity cannot be divided, so price and totals stay 0.
                            if (miktar.compareTo(Genel.SIFIR) != 0) {
                                // For example, an amount of 300 for quantity 3 gives price 100
                                // and, at 18%, an inclusive price of 118 and a total of 354.
                                f = sifirTemizle(tutar.divide(miktar, 8, 4));
                                dahil = sifirTemizle(f.multiply(Genel.YUZ.add(stokData.kdv)).divide((Genel.YUZ), 8, 4));
                                ata = sifirTemizle(miktar.multiply(dahil));
                            }

                            editTextFiyat.setText(f.toString());
                            ((EditText) findViewById(R.id.dahilfiyatTXT)).setText(dahil.toString());
                            ((EditText) findViewById(R.id.dahilTutarTxt)).setText(ata.toString());
                            hataliSifirDuzenle();

                        } else {
                            ((EditText) findViewById(R.id.dahilfiyatTXT)).setText("0");
                            editTextFiyat.setText("0");
                            ((EditText) findViewById(R.id.dahilTutarTxt)).setText("0");
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        final EditText editTextTUtarDahil = (EditText) findViewById(R.id.dahilTutarTxt);
        editTextTUtarDahil.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                nereden=11;
            }
        });
        editTextTUtarDahil.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                ///empty
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String str = "";
                // Runs only while the inclusive amount drives; any parse failure is only logged.
                if (nereden==11) {
                    try {
                        BigDecimal m = Genel.SIFIR;
                        BigDecimal dhl = Genel.SIFIR;

                        if (Genel.otomatikEkle==false && Genel.cokluSecimList.size()==0
                                && Genel.firmaSabitleri.getTutardanGramajHesapla() == 1 && barkodTeraziTartimBayragiIceriyorMu()) {
                            Decimal ttr = new Decimal("");
                            if (charSequence.toString().trim().length() > 0) {

                                try {
                                    // Text that cannot be parsed counts as zero.
                                    dhl = new BigDecimal(String.valueOf(charSequence));
                                    ttr = sifirTemizle(new Decimal((new Decimal(dhl)).BOL(new Decimal(Genel.YUZ).TOPLA(new Decimal(stokData.kdv))).CARP(new Decimal(Genel.YUZ)).toString()));
                                } catch (Exception err) {
                                    dhl = Genel.SIFIR;
                                }
                            }
                            ((EditText) findViewById(R.id.tutarTXT)).setText(ttr.toString());

                            Decimal dh = sifirTemizle(new Decimal(((EditText) findViewById(R.id.dahilfiyatTXT)).getText().toString()));


                            if (!new Decimal(dhl).ESIT_MIYIM(new Decimal("")) && !dh.ESIT_MIYIM(new Decimal(""))) {
                                // The weight is the inclusive amount divided by the inclusive
                                // price.
                                editTextMiktar.setText(Genel.Formatla(new Decimal(dhl).BOL(dh).deger).replace(",", ""));
                            }else{
                                editTextMiktar.setText("");
                            }
                            hataliSifirDuzenle();



                        }else {

                            if (charSequence.length() > 0) {
                                if (editTextMiktar.getText().toString().trim().length() > 0) {
                                    m = BigDecimal.valueOf(Double.parseDouble(editTextMiktar.getText().toString()));
                                }


                                if (((EditText) findViewById(R.id.dahilTutarTxt)).getText().toString().trim().length() > 0) {
                                    dhl = new BigDecimal(String.valueOf(charSequence));
                                }
                                BigDecimal f = Genel.SIFIR;
                                BigDecimal dahil = Genel.SIFIR;
                                BigDecimal ata = Genel.SIFIR;
                                // A zero quantity leaves price and totals at 0.
                                if (m.compareTo(Genel.SIFIR) != 0) {
                                    f = sifirTemizle(dhl.multiply(Genel.YUZ).divide((Genel.YUZ.add(stokData.kdv)), 8, 4));
                                    dahil = sifirTemizle(f.divide(m, 8, 4));
                                    ata = sifirTemizle(dhl.divide(m, 8, 4));
                                }

                                // For example, 354 for quantity 3 at 18% gives an amount of 300, a
                                // price of 100 and an inclusive price of 118.
                                editTextFiyat.setText(dahil.toString());
                                ((EditText) findViewById(R.id.tutarTXT)).setText(f.toString());
                                ((EditText) findViewById(R.id.dahilfiyatTXT)).setText(ata.toString());
                                hataliSifirDuzenle();


                            } else {
                                editTextFiyat.setText("0");
                                ((EditText) findViewById(R.id.tutarTXT)).setText("0");
                                ((EditText) findViewById(R.id.dahilfiyatTXT)).setText("0");
                            }
                        }
                    } catch (Exception err) {
                        Log.e("HATA", (err.getMessage() == null ? str : err.getMessage()));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        editTextIskontoOran.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                ///empty
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A lone "+" has nothing to add to, so it is cleared.
                if (charSequence.toString().trim().equals("+")) {
                    editTextIskontoOran.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });




    }

    private BigDecimal sifirTemizle(BigDecimal bigDecimalSifirTemzilenecek){
        // Trims trailing zeros but keeps at least two decimals. For example, 5.00000000 becomes
        // 5.00, 2.50000000 becomes 2.50, and 1.23400000 stays 1.234.
        BigDecimal bigDecimalSifirTemizlenmis = bigDecimalSifirTemzilenecek.stripTrailingZeros();
        if(bigDecimalSifirTemizlenmis.scale()<=1)
            bigDecimalSifirTemizlenmis=bigDecimalSifirTemizlenmis.setScale(2, BigDecimal.ROUND_HALF_UP);

        return bigDecimalSifirTemizlenmis;
    }

    private Decimal sifirTemizle(Decimal bigDecimalSifirTemzilenecek){
        // Same rule for Decimal values, rebuilt from the trimmed text.
        Decimal bigDecimalSifirTemizlenmis=null;

        BigDecimal bd = bigDecimalSifirTemzilenecek.deger.stripTrailingZeros();
        if(bd.scale()<=1)
            bd=bd.setScale(2, BigDecimal.ROUND_HALF_UP);

        bigDecimalSifirTemizlenmis=new Decimal(bd.toString());

        return bigDecimalSifirTemizlenmis;
    }

    private void yetki(){
        // Missing permissions disable the free-quantity and discount fields.
        if(!Genel.zenvilix.isBedelsiz()){
            findViewById(R.id.bedelsizmiktarTxt).setEnabled(false);
        }
        if(!Genel.zenvilix.isSatirIskontosu()){
            editTextIskontoOran.setEnabled(false);
        }
    }

    public void sayiGirisi(View v) {

        switch (v.getId()) {
            // Handles the request dialogs' buttons. Cancel closes the dialog without sending.
            case R.id.iptal:
                dialogAcik.dismiss();
                break;
            case R.id.kaydet:
                String strFiyat = DEGER_TXT.getText().toString();

                // An empty value or a lone "." cannot be sent.
                if (strFiyat.length() == 0  || (strFiyat.length()==1 &&strFiyat.replace(".","").length()==0)) {
                    Toast.makeText(FaturaDetaySatirHesap.this, getString(R.string.fiyatAlaniBosOlamaz), Toast.LENGTH_LONG).show();
                    return;
                }
                // Sends the value for the approver chosen in the dialog, as a price or a risk
                // request depending on istekTuru.
                fiyatIstekGonder fiyatIstekGonder = new fiyatIstekGonder(strFiyat, yetkili);
                fiyatIstekGonder.execute();

                dialogAcik.dismiss();
                break;
        }
    }

    public void merkezdenFiyatGetir(View view) {

        // Fetches this item's past document prices for the account from the server.
        sonFiyatlarClass sonKayitlar = new sonFiyatlarClass();
        sonKayitlar.execute();
    }

    private void hataliSifirDuzenle() {
        // Writes here must not trigger recalculation, so nereden is parked at -1 and then
        // restored.
        int oncekiNereden = nereden;
        nereden = -1;


        // "0E-8" is how a zero BigDecimal at scale 8 prints; it is shown as "0" instead.
        if (editTextFiyat.getText().toString().equals("0E-8")) {
            this.editTextFiyat.setText("0");
            ((EditText) findViewById(R.id.tutarTXT)).setText("0");
            ((EditText) findViewById(R.id.dahilTutarTxt)).setText("0");
        }

        EditText e = ((EditText) findViewById(R.id.tutarTXT));
        if (e.getText().toString().equals("0E-8")) {
            e.setText("0");
            ((EditText) findViewById(R.id.dahilTutarTxt)).setText("0");
        }

        nereden = oncekiNereden;
    }

    public void miktarGirisClick(View view) {

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.activity_input_fatura, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.NewDialog);

        new SayiGirisiPanelRenkAyar(promptView);

        textViewSayiGirisi = (TextView) promptView.findViewById(R.id.DEGER_TXT);

        // a long press on the dot key appends the multiplication sign
        promptView.findViewById(R.id.nokta).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String text=textViewSayiGirisi.getText().toString().trim();
                // The sign is appended only after something is typed, so an expression never
                // starts with "x".
                if(!text.isEmpty()){
                    textViewSayiGirisi.setText(text.concat("x"));
                }
                return true;
            }
        });

        // setup a dialog window
        alertDialogBuilder.setView(promptView);
        alertDialogBuilder.setCancelable(false);

        // create an alert dialog
        alertDialogSayiGirisi = alertDialogBuilder.create();
        // Shown only when it is not already open.
        if (alertDialogSayiGirisi != null && !alertDialogSayiGirisi.isShowing())
            alertDialogSayiGirisi.show();

    }

    public void iskontoGirisClick(View view) {

        // Without line-discount permission the dialog does not open.
        if (!Genel.zenvilix.isSatirIskontosu()) return;

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.activity_input_iskonto_tutar, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // setup a dialog window
        alertDialogBuilder.setView(promptView);
        alertDialogBuilder.setCancelable(false);

        Sqlite sqlite=new Sqlite();
        sqlite.connect();
        panelRenkAyar(sqlite,promptView.findViewById(R.id.ustpanel));
        panelRenkAyar(sqlite,promptView.findViewById(R.id.iptalBtn));
        panelRenkAyar(sqlite,promptView.findViewById(R.id.tamamBtn));
        sqlite.disconnect();

        TextView textView_tutarTXT = (TextView) promptView.findViewById(R.id.tutarTXT);

        // The dialog starts from the line's current amounts.
        textView_tutarTXT.setText(((TextView) findViewById(R.id.tutarTXT)).getText());

        ((TextView) promptView.findViewById(R.id.dahilTutarTXT)).setText(((TextView) findViewById(R.id.dahilTutarTxt)).getText());
        final AlertDialog alertD = alertDialogBuilder.create();

        promptView.findViewById(R.id.iptalBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertD.dismiss();
            }
        });

        promptView.findViewById(R.id.tamamBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tutarStr = textView_tutarTXT.getText().toString().trim();

                // No amount means there is nothing to take a percentage of, so the discount
                // becomes 0.
                if (tutarStr.replace(".", "").trim().length() <= 0 || tutarStr.equals("0")) {

                    FaturaDetaySatirHesap.this.editTextIskontoOran.setText("0");
                    alertD.dismiss();
                    return;
                } else {
                    String iskontoMiktarStr = ((EditText) promptView.findViewById(R.id.iskontoTutarTXT)).getText().toString().trim();

                    if (iskontoMiktarStr.replace(".", "").length() <= 0 || iskontoMiktarStr.equals("0")) {
                        FaturaDetaySatirHesap.this.editTextIskontoOran.setText("0");
                    } else {
                        BigDecimal iskontoMiktari = new BigDecimal(iskontoMiktarStr);
                        BigDecimal tutar = new BigDecimal(tutarStr);

                        // a VAT-inclusive discount amount is converted to the VAT-exclusive amount
                        if (((RadioButton) promptView.findViewById(R.id.radioButtonDahilTutar)).isChecked()) {
                            // For example, 35.4 including VAT at 18% becomes 30.
                            iskontoMiktari = iskontoMiktari.multiply(Genel.YUZ).divide(Genel.YUZ.add(stokData.kdv), 8, BigDecimal.ROUND_HALF_UP);
                        }



                        // The amount is turned into a rate at two decimals. For example, 30 off
                        // 200 gives 100 − 100 × 170 / 200 = 15.00.
                        Decimal iskontoYuuzdesi = new Decimal(Genel.YUZ.subtract(Genel.YUZ.multiply(tutar.subtract(iskontoMiktari)).divide(tutar, 2, BigDecimal.ROUND_HALF_UP)));

                        // A discount larger than the amount is capped at 100 percent.
                        if (iskontoYuuzdesi.BUYUKMUYUM_100_DEN())
                            iskontoYuuzdesi = new Decimal(Genel.YUZ);

                        Decimal iskontoUstLimiti=new Decimal(Genel.personelIskontoUstLimiti);
                        // On sale documents the personnel limit applies here as well; the dialog
                        // stays open when it is exceeded.
                        if (Genel.getBelgeTipi() == 2 && iskontoUstLimiti.BUYUKMUYUM_0_DAN() && iskontoYuuzdesi.BUYUK_MUYUM(iskontoUstLimiti)) {
                            Genel.mesajVer(getString(R.string.hata), getString(R.string.iskontoUstLimitiniAstiniz).concat("\n").concat(getString(R.string.maximumIskonto)).concat(": %").concat(iskontoUstLimiti.deger.stripTrailingZeros().toPlainString()), FaturaDetaySatirHesap.this);
                            return;
                        } else {
                            final String oran = Genel.iskontoDuzelt(iskontoYuuzdesi.toString());
                            FaturaDetaySatirHesap.this.editTextIskontoOran.setText(oran);
                        }
                    }

                    alertD.dismiss();
                    return;
                }

            }

        });
        alertD.show();

    }

    public void hesapMakineClick(View view) {

        String txtText = textViewSayiGirisi.getText().toString().trim();

        switch (view.getId()) {
            case R.id.GeriAl:
                try {
                    if (!txtText.isEmpty()) {
                        // Removes the last character.
                        txtText = txtText.substring(0, txtText.length() - 1);
                        textViewSayiGirisi.setText(txtText);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.bt1:
                txtText += "1";
                textViewSayiGirisi.setText(txtText);
                break;
            case R.id.bt2:
                txtText += "2";
                textViewSayiGirisi.setText(txtText);
                break;
            case R.id.bt3:
                txtText += "3";
                textViewSayiGirisi.setText(txtText);
                break;
            case R.id.bt4:
                txtText += "4";
                textViewSayiGirisi.setText(txtText);
                break;
            case R.id.bt5:
                txtText += "5";
                textViewSayiGirisi.setText(txtText);
                break;
            case R.id.bt6:
                txtText += "6";
                textViewSayiGirisi.setText(txtText);
                break;
            case R.id.bt7:
                txtText += "7";
                textViewSayiGirisi.setText(txtText);
                break;
            case R.id.bt8:
                txtText += "8";
                textViewSayiGirisi.setText(txtText);
                break;
            case R.id.bt9:
                txtText += "9";
                textViewSayiGirisi.setText(txtText);
                break;
            case R.id.bt0:
                txtText += "0";
                textViewSayiGirisi.setText(txtText);
                break;
            case R.id.nokta:
                // A dot is allowed only for decimal units, and only when there is no dot yet or
                // the text contains "x".
                if (isBirimNoktali && (!txtText.contains(".")||txtText.contains("x")) ){
                    txtText += ".";
                    textViewSayiGirisi.setText(txtText);
                }
                break;
            case R.id.OK:
                try {
                    if(!txtText.isEmpty()){

                        BigDecimal bigDecimal;

                        // "a x b x c" input is evaluated as a product
                        if(txtText.contains("x")){
                            bigDecimal=Genel.BIR;
                            // split drops trailing empty parts, so "3x" gives 3, and "2x12" gives
                            // 24.
                            String[] parcali = txtText.split("x");

                            for(String parca : parcali){
                                bigDecimal=bigDecimal.multiply(new BigDecimal(parca));
                            }

                        }else{
                            bigDecimal=new BigDecimal(txtText);
                        }

                        // Quantity drives, so the totals follow.
                        nereden = 5;
                        this.editTextMiktar.setText(bigDecimal.toString());
                    }

                    if (alertDialogSayiGirisi != null)
                        if (alertDialogSayiGirisi.isShowing())
                            alertDialogSayiGirisi.dismiss();
                } catch (Exception e) {
                    // Text that cannot be parsed as numbers only shows a message.
                    Toast.makeText(FaturaDetaySatirHesap.this, getString(R.string.hataliGirisHesapMakinasi), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    public void kameraBarkodOku(View v) {
        // The result comes back through onActivityResult, where it is used only as a serial
        // number.
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.initiateScan();
    }

	private void seriNoIslemleri(){
	promptViewSeriNo = LayoutInflater.from(FaturaDetaySatirHesap.this).inflate(R.layout.activity_serino_girisi, null);
	// Builds the serial-entry dialog for belgeSatir. The line is created only when the number of
	// serials equals its quantity.
	Genel.panelRenkAyar(promptViewSeriNo.findViewById(R.id.ustpanel));
	final EditText serinoEdt=promptViewSeriNo.findViewById(R.id.serinoEdt);
	final ListView serinoLst=promptViewSeriNo.findViewById(R.id.serinoLst);
	final ImageButton seriNoEkleBtn=promptViewSeriNo.findViewById(R.id.seriNoEkleBtn);
	ImageView onaylaBtn=promptViewSeriNo.findViewById(R.id.onaylaBtn);
	ImageView cikisBtn=promptViewSeriNo.findViewById(R.id.cikisBtn);

	Sqlite sql=new Sqlite();
	sql.connect();
	String sql1="SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=10 AND DEGER=0";
	// MOBIL_AYARLAR row 10 with DEGER 0 hides the camera button.
	if(SqliteData.isFind(sql,sql1)) promptViewSeriNo.findViewById(R.id.camBarkode).setLayoutParams(new LinearLayout.LayoutParams(0,0));

	// On update, the old row's serials are moved to FIS_DETAY 0; cancel restores them to the kept
	// row.
	if(Genel.isGuncellemeMi) sql.execSQL("UPDATE GECICI_SERINO SET FIS_DETAY=0 WHERE FIS="+belgeSatir.fis+" AND FIS_DETAY="+stokData.fisSatirId);

	seriNoListele(sql,serinoLst);
	sql.disconnect();

	seriNoEkleBtn.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View arg0) {
	String seriNo=serinoEdt.getText().toString();
	// Blank serials are refused.
	if(seriNo.trim().length()==0)
		{
	Toast.makeText(FaturaDetaySatirHesap.this, getString(R.string.serinobosolamaz), Toast.LENGTH_LONG).show();
		}
		else
		{
	seriNoKaydetListele(seriNo, serinoLst);
	serinoEdt.setText("");
		}
	}
	});
	onaylaBtn.setOnClickListener(new View.OnClickListener(){
	@Override
	public void onClick(View arg0){
	Sqlite sql=new Sqlite();
	sql.connect();
	// Serials entered for this line in the document.
	Cursor drSeri=sql.getDtb().rawQuery("SELECT SERINO FROM GECICI_SERINO WHERE FIS="+Genel.Foregen_Key+ " AND FIS_DETAY="+ belgeSatir.id,null);
	if (drSeri.getCount()>0){
	// The count must equal the quantity exactly. For example, quantity 3 with 2 serials shows an
	// error.
	if (belgeSatir.miktarFis.compareTo(new BigDecimal(String.valueOf(drSeri.getCount()))) != 0){
	Genel.mesajVer(getString(R.string.hata), belgeSatir.miktarFis.toString() + " adet ürün girmeniz gerekmektedir",FaturaDetaySatirHesap.this);
	} else {

	// The old row is removed only now, once the replacement's serials are complete.
	if(Genel.isGuncellemeMi) sql.getDtb().execSQL("DELETE FROM FIS_DETAY WHERE ID=?",new Object[]{stokData.fisSatirId});
	new FaturaTanimlar(belgeSatir.id,Genel.Foregen_Key,secilenLokasyon,stokData.stokId,belgeSatir.stokCinsi,belgeSatir.stokBirim,belgeSatir.barkod,belgeSatir.dovizAd,belgeSatir.carpan,belgeSatir.miktarFis,belgeSatir.miktarBedelsiz,belgeSatir.miktarGiris,belgeSatir.miktarCikis,anlasmaFiyatiHesapli,belgeSatir.fiyat,belgeSatir.dahilFiyat,belgeSatir.tutar,belgeSatir.dahilTutar,belgeSatir.iskonto,belgeSatir.iskontoHesap,belgeSatir.otvOran,belgeSatir.otvTutar,belgeSatir.kdvToptan,belgeSatir.tevkif,belgeSatir.kur,belgeSatir.puan,belgeSatir.fiyatFarki,belgeSatir.seriNoZorunlu,belgeSatir.fkPersonel,belgeSatir.satir,belgeSatir.yerelKarsiFiyat,belgeSatir.belgeTarihindekiSonAlisFiyati,
	belgeSatir.hkMiktarMis,belgeSatir.faturalandirilmisIrsaliyeMi,belgeSatir.uretildiMi,belgeSatir.ad,belgeSatir.koliBarkodu,belgeSatir.kod,0,0,belgeSatir.kab,1,belgeSatir.partiNoZorunlu,belgeSatir.partino,belgeSatir.birlestirilmisMiktar,belgeSatir.aciklama,"",0L,0L,Genel.SIFIR,anlasmaDetayId,cariStokFiyatAd);

	seriNoDialog.dismiss();
	finish();
	}
	}else{Toast.makeText(FaturaDetaySatirHesap.this,"Seri no girilmedi",Toast.LENGTH_LONG).show();}
	drSeri.close();
	sql.disconnect();
	}
	});
	serinoEdt.setOnKeyListener(new View.OnKeyListener() {
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
	if(keyCode==KeyEvent.KEYCODE_BACK)
	return false;

	if(event.getAction() != KeyEvent.ACTION_DOWN)
	return  true;

	// 160 is the value of KeyEvent.KEYCODE_NUMPAD_ENTER.
	if (keyCode ==  KeyEvent.KEYCODE_ENTER || keyCode==160) {
	// perform action on key press
	String seriNo= serinoEdt.getText().toString().trim();
	seriNoKaydetListele(seriNo, serinoLst);
	serinoEdt.setText("");

	return  true;
	}
	return false;
	}
	});
	cikisBtn.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View view) {
	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FaturaDetaySatirHesap.this);
	alertDialogBuilder.setTitle(getString(R.string.islemIptalEdilsinMi));
	alertDialogBuilder.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface arg0, int arg1) {
	Sqlite sql=new Sqlite();
	sql.connect();
	// Cancelling drops every serial entered for this line, or in update mode gives them back to
	// the kept row, and enables the save button again.
	if(Genel.isGuncellemeMi) sql.getDtb().execSQL("UPDATE GECICI_SERINO SET FIS_DETAY=? WHERE FIS=? AND FIS_DETAY=?",new Object[]{stokData.fisSatirId,Genel.Foregen_Key,belgeSatir.id});
	else sql.execSQL("DELETE FROM GECICI_SERINO WHERE FIS="+Genel.Foregen_Key+" AND FIS_DETAY="+belgeSatir.id);
	findViewById(R.id.kaydetBtn).setEnabled(true);
	sql.disconnect();
	seriNoDialog.dismiss();
	arg0.dismiss();
	}
	});
	alertDialogBuilder.setNegativeButton(getString(R.string.hayir),new DialogInterface.OnClickListener() {
	@Override
	public void onClick(DialogInterface dialog, int arg1) {
	dialog.dismiss();
	}
	});
	alertDialogBuilder.create().show();
	}
	});
	// A long press offers to delete one serial.
	serinoLst.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long id) {
	AlertDialog.Builder adb = new AlertDialog.Builder(FaturaDetaySatirHesap.this);
	adb.setCancelable(false);
	adb.setItems(new CharSequence[]{getString(R.string.sil), getString(R.string.vazgec)}, new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialog, int whichButton) {
	if(whichButton==0){
	//silme işlemi
	Sqlite sql=new Sqlite();
	sql.connect();
	// The list position is mapped to a row by OFFSET over the same filter used to build the list.
	sql.execSQL("DELETE FROM GECICI_SERINO WHERE ID IN (SELECT ID FROM GECICI_SERINO WHERE FIS="+Genel.Foregen_Key+" AND FIS_DETAY="+belgeSatir.id+" LIMIT 1 OFFSET " + position + ")");
	seriNoListele(sql,serinoLst);
	sql.disconnect();
	}
	dialog.dismiss();
	}
	});
	adb.create().show();
	// Returning false lets the normal click handling continue.
	return false;
	}
	});
	AlertDialog.Builder alert=new AlertDialog.Builder(this);
	alert.setView(promptViewSeriNo);
	alert.setCancelable(false);
	seriNoDialog=alert.create();
	seriNoDialog.show();
	}

	private void seriNoKaydetListele(String seriNo,ListView list){
	// Adds one serial after three checks: held in stock for outgoing documents, within the line
	// quantity, and not already used on another document.
	Sqlite sql=new Sqlite();
	sql.connect();
	// tek tırnaklar SQL metni içinde kaçırılır
	String seriNoSql=seriNo.replace("'","''");

	// When the document direction is -1, the serial must already be held for this stock at the
	// line's location.
	if(Genel.getBelgeYonu()==-1 && !SqliteData.isFind(sql,"SELECT * FROM ELDEKI_SERI_NOLAR WHERE STOK="+belgeSatir.stok+" AND SERI_NO='"+seriNoSql+"' AND LOKASYON="+secilenLokasyon)){
	Genel.mesajVer(getString(R.string.hata),getString(R.string.seriNoBulunamadi),FaturaDetaySatirHesap.this);
	return;
	}

	//Aynı belgeye mal miktardan fazla seri no girilmemeli
	Cursor cursor = sql.getDtb().rawQuery("SELECT IFNULL(COUNT(SERINO),0) FROM GECICI_SERINO WHERE FIS="+ Genel.Foregen_Key +" AND FIS_DETAY="+ belgeSatir.id,null);

	if (cursor.getCount()>0) {
	cursor.moveToFirst();
	// The quantity bounds the count. For example, with quantity 3 a fourth serial is refused.
	if(new BigDecimal(cursor.getString(0)).compareTo(belgeSatir.miktarFis) >= 0){
	Genel.mesajVer(getString(R.string.hata),"En fazla " + Genel.Formatla(belgeSatir.miktarFis) + " adet seri no girebilirsiniz.",FaturaDetaySatirHesap.this);
	return;
	}
	}

	cursor.close();

	// A serial is taken when another document holds it, excluding count records and documents
	// whose type is among the listed FIS_TURU or SIPARIS_TURU values.
	String sqlSeriNo="SELECT GS.ID" +
	" FROM GECICI_SERINO AS GS" +
	" LEFT JOIN FIS AS F ON F.ID=GS.FIS AND F.FIS_TURU NOT IN (1,4,5,8,19,22,12,37)" +
	" LEFT JOIN SIPARIS AS S ON S.ID=GS.FIS AND S.SIPARIS_TURU NOT IN (1,4,6)" +
	" WHERE GS.SERINO='"+seriNoSql+"' AND IFNULL(GS.SAYIM_MI, 0)=0 AND (F.ID IS NOT NULL OR S.ID IS NOT NULL)";
	if(SqliteData.isFind(sql,sqlSeriNo)){
	Genel.mesajVer(getString(R.string.hata),getString(R.string.seriNoZatenKullanildi),FaturaDetaySatirHesap.this);
	}
	else{

	// The serial is stored for this document and line, then the list is refreshed.
	sql.execSQL("INSERT INTO GECICI_SERINO(SERINO, FIS, FIS_DETAY) " +
	"                    VALUES('"+seriNoSql+"', "+ Genel.Foregen_Key +", "+ belgeSatir.id +")" );
	seriNoListele(sql,list);
	sql.disconnect();

	}
	}

	private void seriNoListele(Sqlite sql,ListView list){
	final ArrayList<String>Liste=new ArrayList<String>();
	Cursor dr=sql.getDtb().rawQuery("SELECT SERINO FROM GECICI_SERINO WHERE FIS="+Genel.Foregen_Key+" AND FIS_DETAY="+belgeSatir.id,null);
	if(dr.getCount()>0)
	{

	while(dr.moveToNext())
	Liste.add(dr.getString(0));
	}
	dr.close();
	final ArrayAdapter<String>adapter=new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,Liste);
	list.setAdapter(adapter);
	TextView serinoTxt=promptViewSeriNo.findViewById(R.id.girilenSeriNo);
	// Shows entered over required, e.g. "2/3".
	serinoTxt.setText(Genel.Formatla(new BigDecimal(Liste.size())).concat("/").concat(Genel.Formatla(belgeSatir.miktarFis)));
	}

	private void alisBelgeleriIcinKarsiFiyat(){
	//Alış Belgeleri için lokasyon ve varsayılan satış fiyatları
	if(!stokKartinaTanimliLokasyonSatisFiyati())
	{
	// Falls back to the default list when the location has no price.
	stokKartinaTanimliVarsayilanSatisFiyati();
	}
	}

	private boolean stokKartinaTanimliLokasyonSatisFiyati(){
	// Returns true when the location's price list has a positive price for this unit; tempFiyat
	// and tempKdv are reset before the search.
	tempFiyat = BigDecimal.ZERO;
	tempKdv=0;
	Sqlite sql=new Sqlite();
	sql.connect();

	String lokasyonAdi="SELECT STOK_FIYAT_AD FROM LOKASYON WHERE ID ="+secilenLokasyon;

	Cursor drLokasyon = sql.getDtb().rawQuery(lokasyonAdi, null);
	long fiyatAd = 0;
	if (drLokasyon.getCount()>0){
	drLokasyon.moveToFirst();
	fiyatAd=drLokasyon.getLong(0);
	}
	drLokasyon.close();

	// Locations without a price list skip straight to false.
	if (fiyatAd>0){
	// The line's currency is tried first, then any currency.
	String birimFiyat = "SELECT DOVIZ_AD,FIYAT,KDV_DAHILMI FROM STOK_STOK_BIRIM_FIYAT WHERE FIYAT>0 AND DOVIZ_AD= " + dovizAd + " And STOK_FIYAT_AD = " + fiyatAd + " And STOK_STOK_BIRIM = " + stokData.stokStokBirim;
	Cursor drStokBirimFiyat = sql.getDtb().rawQuery(birimFiyat, null);
	if (drStokBirimFiyat.getCount()>0){
	drStokBirimFiyat.moveToFirst();
	tempFiyat = new BigDecimal(drStokBirimFiyat.getString(drStokBirimFiyat.getColumnIndex("FIYAT")));
	tempKdv=drStokBirimFiyat.getInt(drStokBirimFiyat.getColumnIndex("KDV_DAHILMI"));
	drStokBirimFiyat.close();
	sql.disconnect();
	return true;
	}else {
	drStokBirimFiyat.close();
	String fiyat = "SELECT  DOVIZ_AD,FIYAT,KDV_DAHILMI FROM STOK_STOK_BIRIM_FIYAT  WHERE FIYAT>0 AND STOK_FIYAT_AD="+ fiyatAd +" And STOK_STOK_BIRIM="+ stokData.stokStokBirim+" LIMIT 1";
	Cursor drFiyat = sql.getDtb().rawQuery(fiyat, null);
	if (drFiyat.getCount()>0){
	drFiyat.moveToFirst();
	tempFiyat = new BigDecimal(drFiyat.getString(drFiyat.getColumnIndex("FIYAT")));
	tempKdv=drFiyat.getInt(drFiyat.getColumnIndex("KDV_DAHILMI"));
	drFiyat.close();
	sql.disconnect();
	return true;
	}else {
	drFiyat.close();
	sql.disconnect();
	}
	}
	}
	sql.disconnect();
	return false;
	}

	//Stok kartına tanımlı varsayılan satış fiyatını ve KDV dahil bilgisini bulur
	private void stokKartinaTanimliVarsayilanSatisFiyati(){
		
		// Fallback order: the default list in the line currency, the default list in any currency,
		// any unit of the item in the line currency, and then any unit at all.
		String query = "SELECT DOVIZ_AD,FIYAT,KDV_DAHILMI FROM STOK_STOK_BIRIM_FIYAT  WHERE FIYAT>0 AND DOVIZ_AD= "+dovizAd+" And STOK_FIYAT_AD = "+ Genel.firmaSabitleri.getStokFiyatAd() +" And STOK_STOK_BIRIM = "+stokData.stokStokBirim;
		Sqlite sqlite = new Sqlite();
		sqlite.connect();
		Cursor cursor = sqlite.getDtb().rawQuery(query, null);
	
		if (cursor.getCount() > 0) {
		cursor.moveToFirst();
			tempFiyat=new BigDecimal(cursor.getString(cursor.getColumnIndex("FIYAT")));
			tempKdv=cursor.getInt(cursor.getColumnIndex("KDV_DAHILMI"));
			cursor.close();
		}else{
		cursor.close();
		//Fiyat Ad'a göre stok birime fiyat varsa onun fiyatını al yoksa her hangi bir fiyat
		query = "SELECT DOVIZ_AD, FIYAT, KDV_DAHILMI "
				+ "FROM STOK_STOK_BIRIM_FIYAT "
				+ "WHERE STOK_FIYAT_AD="+Genel.firmaSabitleri.getStokFiyatAd()+" AND STOK_STOK_BIRIM="+stokData.stokStokBirim+" LIMIT 1";
		
		cursor = sqlite.getDtb().rawQuery(query, null);
		
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			tempFiyat=new BigDecimal(cursor.getString(cursor.getColumnIndex("FIYAT")));
			tempKdv=cursor.getInt(cursor.getColumnIndex("KDV_DAHILMI"));
			cursor.close();
		} else {
			cursor.close();
			//STOK_BIRIMDE STOK BİRİM TAMIMLI DEĞİLSE STOK'UUN AYNI DOVİZ ADINDA EŞLEŞTİRERK HESAPLA
			query = "SELECT " 
					+"STOK_STOK_BIRIM_FIYAT.DOVIZ_AD, "
			        +"STOK_STOK_BIRIM.CARPAN, "
			        +"STOK_STOK_BIRIM_FIYAT.FIYAT, "
					+"STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI, STOK_STOK_BIRIM.VARSAYILAN "
					+ "FROM "
					+ "STOK_STOK_BIRIM_FIYAT "
					+ "INNER JOIN STOK_STOK_BIRIM ON STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM = STOK_STOK_BIRIM.ID "
					+ "WHERE (STOK_STOK_BIRIM_FIYAT.DOVIZ_AD = "+dovizAd+") AND (STOK_STOK_BIRIM.STOK = "+stokData.stokId+") AND (STOK_STOK_BIRIM_FIYAT.FIYAT > 0) LIMIT 1";
					
			cursor = sqlite.getDtb().rawQuery(query, null);
			
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				BigDecimal carpan = new BigDecimal(cursor.getString(cursor.getColumnIndex("CARPAN")));
				// Prices of other units are rescaled to this one. For example, 30 on a unit with
				// carpan 6 and a line carpan of 12 gives 30 × 12 / 6 = 60.
				tempFiyat=new BigDecimal(cursor.getString(cursor.getColumnIndex("FIYAT"))).multiply(stokData.carpan).divide(carpan,8,BigDecimal.ROUND_HALF_UP);
				tempKdv=cursor.getInt(cursor.getColumnIndex("KDV_DAHILMI"));
				cursor.close();
			}else{
				cursor.close();
				//DOVİZE BAKMADEN HERHANGİ BİR FİYAT GELSİN
				query = "SELECT " 
						+"STOK_STOK_BIRIM_FIYAT.DOVIZ_AD, "
				        +"STOK_STOK_BIRIM.CARPAN, "
				        +"STOK_STOK_BIRIM_FIYAT.FIYAT, "
						+"STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI, STOK_STOK_BIRIM.VARSAYILAN "
						+ "FROM "
						+ "STOK_STOK_BIRIM_FIYAT "
						+ "INNER JOIN STOK_STOK_BIRIM ON STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM = STOK_STOK_BIRIM.ID "
						+ "WHERE STOK_STOK_BIRIM.STOK = "+stokData.stokId+" AND STOK_STOK_BIRIM_FIYAT.FIYAT > 0 LIMIT 1";
						
				cursor = sqlite.getDtb().rawQuery(query, null);
				
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					BigDecimal carpan = new BigDecimal(cursor.getString(cursor.getColumnIndex("CARPAN")));
					tempFiyat=new BigDecimal(cursor.getString(cursor.getColumnIndex("FIYAT"))).multiply(stokData.carpan).divide(carpan,8,BigDecimal.ROUND_HALF_UP);
					tempKdv=cursor.getInt(cursor.getColumnIndex("KDV_DAHILMI"));
					cursor.close();
				}else{
					cursor.close();
					// Nothing found: no counter price.
					tempFiyat=BigDecimal.ZERO;
					tempKdv=0;
				}
			}	
			
			}
		}
		cursor.close();
	}

	//RISK LIMITI KONTROLUNU YAPAN FONKSIYON
	//Yapılan fatura veya mal kabul veya sayım işleminde riskD davranışına göre işlem yap
	private int riskLimitiKontrol(Sqlite sqlite, BigDecimal toplamTutar){
		// Returns 0 to continue (including the warning-only behaviour), 2 to block, and 3 when an
		// increase-request dialog is showing.
		int ret = 0;
		// Only documents whose direction is not 1 are checked.
		int kaynak = Genel.getBelgeYonu();
		//Belge yönü 1 ise risk kontrolü yapılmaz
		if (kaynak == 1)
			return ret;
		sqlite.connect();
		// The finance transaction types whose unsent amounts raise the limit. They widen when
		// cheques and notes reduce the risk balance, which also adds the risk balance below.
		BooleanString booleanStr = new BooleanString(false,"1,15");
		//Çek/senet risk bakiyesini düşürüyorsa işlem türleri genişletilir ve risk bakiyesi de hesaba katılır
		Cursor cur = sqlite.getDtb().rawQuery("SELECT CEK_SENET_RISK_BAKISESINI_DUSURUR FROM FIRMASABITLERI WHERE CEK_SENET_RISK_BAKISESINI_DUSURUR=1", null);
		if (cur.getCount()>0){
			booleanStr.setStringDeger("1,21,15,35");
			booleanStr.setBooleanDeger(true);
		}
		cur.close();
		//Güncelleme ise fiş detay tutarı çıkartır
		if (Genel.isGuncellemeMi){
			//Tabloya göre satır tutarını al
			String tableName = Genel.isSiparisMi == true ? "SIPARIS_DETAY" : "FIS_DETAY";
			// On update, the line's stored net total is subtracted, so the edit is not counted
			// twice.
			String cmd = "SELECT (" 
					+ "TUTAR"
					+ "-" 
					+ "TOPLAM_SATIR_ISKONTOSU"
					+ "+"
					+ "TOPLAM_OTV"
					+ "+" 
					+ "TOPLAM_KDV"
					+ "-" 
					+ "TOPLAM_TEVKIF"
					+ ") AS " 
					+ "URUN_TUTAR"
					+ " FROM "
					+ tableName
					+ " WHERE "
					+ "ID="
					+ stokData.fisSatirId;
			Cursor curKontrol2 = sqlite.getDtb().rawQuery(cmd, null);
			if (curKontrol2.getCount() > 0) {
				curKontrol2.moveToFirst();
				BigDecimal eklenenSatirTutar = new BigDecimal(curKontrol2.getString(curKontrol2.getColumnIndex("URUN_TUTAR")));
				//Satırın önceki tutarını çıkar
				toplamTutar = toplamTutar.subtract(eklenenSatirTutar);
			}
			curKontrol2.close();
		}
		//Cari risk limitini de kontrol et
		String risk_Davranisi = "RISK_DAVRANISI";
		String riskBakiye = "RISK_BAKIYE";
		String takipBakiye = "TAKIP_BAKIYE";
		String toptan_risk = "TOPLAM_RISK";
	
		String cmd = "SELECT " 
					+ "CARI.RISK, " 
					+ "CARI." + risk_Davranisi+", " 
					+ "CARI_BAKIYE_LISTE.DOVIZ_AD_ID, "
					+ "IFNULL(CARI_BAKIYE_LISTE.BAKIYE,0) AS BAKIYE, "
					+ "IFNULL(CARI_BAKIYE_LISTE." + toptan_risk + ",0) AS " + toptan_risk + ", "
					+ "IFNULL(CARI_BAKIYE_LISTE." + riskBakiye+",0) AS " +riskBakiye+ ", "+
					"IFNULL(CARI_BAKIYE_LISTE." + takipBakiye+",0) AS " +takipBakiye+ " "+
					"FROM " 
					+ "CARI "
					+ "LEFT JOIN CARI_BAKIYE_LISTE " 
					+ "ON CARI_BAKIYE_LISTE.ID" 
					+ "=" 
					+ "CARI.ID "
					+ "WHERE " 
					+ "CARI.ID" 
					+ "=" 
					+ Genel.cariId;
	
		Cursor curKontrol = sqlite.getDtb().rawQuery(cmd, null);
	
		if (curKontrol.getCount() > 0) {
			curKontrol.moveToFirst();
			// The account's limit is kept in varolanRisk for a risk request.
			BigDecimal risk=new BigDecimal(curKontrol.getString(curKontrol.getColumnIndex("RISK")));
			varolanRisk=risk.toString();
			// An approved temporary limit replaces the account's limit.
			if (isRiskLimitiGeciciIstek) {
				risk=geciciRiskLimiti;//Eski risk miktarını kayıt ettik ama kullanıcı geçici risk miktarı ile işlem yapmak istedi yeni risk limiti olarak güncelle
			}
	
			// Behaviour 3 skips the check.
			int riskDavranisi=curKontrol.getInt(curKontrol.getColumnIndex(risk_Davranisi));
			//bakiye + işlem tutarı >= risk limiti ise riskD davranışına göre işlem yap
			if (riskDavranisi != 3) {
			//Gönderilmemiş finans hareketlerinin tutarı risk limitine eklenir
			try {
			// Unsent finance amounts matching the type list and credited to this account raise the
			// available limit.
			cmd = "select " +
					"IFNULL(SUM(IFNULL(D.TUTAR,0)),0) as TUTAR" +
					" FROM FINANS F,FINANS_DETAY D WHERE F.ID=D.FINANS "+
					"AND D.FINANS_ISLEM_TURU IN("+booleanStr.getStringDeger()+") "+
					"AND D.KART_ALACAKLI="+Genel.cariId+" "+
					"AND F.GONDERILDI<>1";
			Cursor curRisk=sqlite.getDtb().rawQuery(cmd, null);
			if (curRisk.getCount()>0){
				curRisk.moveToFirst();
				risk=risk.add(new BigDecimal(curRisk.getString(curRisk.getColumnIndex("TUTAR"))));
			}
			curRisk.close();
		}catch (Exception e){
			e.printStackTrace();
		}
			// The balance adds the follow-up balance, all order totals, the unpaid total of this
			// document and this line.
			BigDecimal bakiye = Genel.CariBakiye(sqlite, Genel.cariId,
					Genel.gununTarihiSaatli(), false);
			//Takip bakiyesi de eklenir
			bakiye = bakiye.add(new BigDecimal(curKontrol.getString(curKontrol.getColumnIndex(takipBakiye))));
			//Carinin siparişlerinin toplamı da bakiyeye eklenir
			BigDecimal deger = SqliteData.getBigDecimal(sqlite,"SELECT SUM(GENELTOPLAM)" +
					" FROM SIPARIS WHERE CARI="+Genel.cariId);
			bakiye = bakiye.add(deger);
			//Fişin ödenmemiş genel toplamı da eklenir
			deger = SqliteData.getBigDecimal(sqlite,"SELECT (IFNULL(F.GENELTOPLAM,0) - IFNULL(FD.TUTAR,0)) AS GENEL_TOPLAM"+
					" FROM FIS F LEFT JOIN FINANS_DETAY FD"+
					" ON FD.FIS=F.ID"+
					" WHERE F.ID="+Genel.Foregen_Key);
			bakiye = bakiye.add(deger);
			
			
			if (booleanStr.isBooleanDeger()){
				//BAKİYE + ÇEK RİSK BAKİYESİ DE HESAPLAT
				bakiye = bakiye.add(new BigDecimal(curKontrol.getString(curKontrol.getColumnIndex(riskBakiye))));
			}
			//İşlem tutarını ekle
			bakiye = bakiye.add(toplamTutar);
			bakiye = bakiye.setScale(8, BigDecimal.ROUND_HALF_UP);
			// For example, a limit of 10000 plus 500 unsent gives 10500, and a balance of 9000 +
			// 1000 + 300 + 250 = 10550 reaches it.
			if (bakiye.compareTo(risk)>=0) {
				// Behaviour 1 only warns.
				if (riskDavranisi == 1) {
					// Dokunmadan geç
					Toast.makeText(getApplicationContext(), getString(R.string.riskLimitiAsildi), Toast.LENGTH_LONG).show();
				} else if (riskDavranisi == 2) {
					//Mesaj Ver
					//Risk Limiti Arttırım İsteği Aktif İse
					cmd = "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=55 AND DEGER=1";
					// When MOBIL_AYARLAR row 55 is set, the user may ask an approver for more;
					// otherwise the save is blocked.
					if (SqliteData.isFind(sqlite,cmd)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle(getString(R.string.risklimiti));
						builder.setCancelable(false);
						builder.setMessage(getString(R.string.riskLimitiYetersiz)+"\n"+getString(R.string.risklimitiArttirimTalebindeBulunulsunmu));
						builder.setPositiveButton(getString(R.string.evet),
								new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								riskLimitiIste();
							}
						});
						builder.setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						});
						AlertDialog alertDialog = builder.create();
						alertDialog.show();
		
						
						findViewById(R.id.kaydetBtn).setEnabled(true);
						ret = 3;
					}else{
						// A blocked save also discards pending multi-selection entries.
						Genel.cokluSecimList.clear();
						findViewById(R.id.kaydetBtn).setEnabled(true);
						ret = 2;
					}
				}
		
			}
			}
		}
		curKontrol.close();
		sqlite.disconnect();
		return ret;
	}

	@Override
	public void onBackPressed() {
		// Result 1 tells the caller that no line was saved.
		setResult(1);
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 49374:
				//Barkod İle İlgili işlemler
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
				if (scanResult != null) {
					// A scan is used only while the serial dialog exists; its content is saved
					// like a typed serial.
					if (promptViewSeriNo!=null) {
						String scanContent = scanResult.getContents();
		
						if (scanContent != null && !scanContent.trim().isEmpty()) {
							ListView listView = promptViewSeriNo.findViewById(R.id.serinoLst);
							seriNoKaydetListele(scanContent, listView);
							EditText editSeriNo = promptViewSeriNo.findViewById(R.id.serinoEdt);
							editSeriNo.setText("");
						}
					}
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	//Stok için sunucudan parti numaralarını getirip seçtirir
	private class partiNoGetirClass extends AsyncTask<String, Void, Boolean> {

		private ProgressDialog dialog = null;
		private ArrayList<PartiNoTanimlar> liste = new ArrayList<>();// Listemiz
		/**
		 * 0 is success, 1 no internet, 2 no database connection, 3 an exception. onPostExecute
		 * branches on it.
		 */
		private short durum = 0;
		private Long stok;
		private String barkod;
		private BigDecimal carpanx;
		private BigDecimal miktar;

		partiNoGetirClass(Long stokNo, String barkod, BigDecimal carpanx, BigDecimal miktar) {
			stok = stokNo;
			this.barkod = barkod;
			this.carpanx = carpanx;
			this.miktar = miktar;
			this.dialog = new ProgressDialog(FaturaDetaySatirHesap.this);
		}

		@Override
		protected void onPreExecute() {
			if (dialog != null && !dialog.isShowing()) {
				dialog.setMessage(getString(R.string.islemYapiliyor));
				dialog.setCancelable(false);
				dialog.show();
			}
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			ResultSet rs = null;
			try {
				if (Genel.internetBaglantisiVarmi(FaturaDetaySatirHesap.this)) {
					if (Genel.dbBaglantiVarmi()) {
						Datalayer datalyr = new Datalayer();
						Map<String, String> parms = new HashMap<>();
						parms.put("STOK", String.valueOf(stok));
						parms.put("BARKOD", barkod);
						parms.put("MIKTAR", miktar.toString());
						parms.put("CARPAN", carpanx.toString());
						
						// Asks the server for lots of this stock, barcode, quantity and
						// multiplier.
						rs = datalyr.getResulset("PARTINO", parms);
						String partino = "";
						String sonKullanmaTarihi = "";
						BigDecimal toplamMiktar = BigDecimal.ZERO;
						BigDecimal eldekiMiktar = BigDecimal.ZERO;
						String barkod = "";
						String lokasyon = "";
						long lokasyon_99=0;
						
						Sqlite sqlite = new Sqlite();
						sqlite.connect();
						while (rs.next()) {
							partino = rs.getString("PARTINO");
							sonKullanmaTarihi = rs.getString("TARIH_SON_KULLANMA");
							
							toplamMiktar = rs.getBigDecimal("MIKTAR_FIS");
							
							eldekiMiktar = rs.getBigDecimal("ELDEKI_MIKTAR"); // Eldeki
							// miktar
							
							barkod = rs.getString("BARKOD");
							lokasyon = rs.getString("LOKASYON");

							lokasyon_99 = Long.valueOf(rs.getLong("LOKASYON_99"));

								//Gönderilmemiş fişlerde bu parti nodan satılan miktar
								String partinoSql = partino == null ? null : partino.replace("'", "''");
								// Quantities sold from this lot in unsent receipts are subtracted.
								// For example, 20 on hand with 8 unsent gives 12.
								String cmdx = "SELECT " +
										"SUM(FD.MIKTAR_FIS+FD.MIKTAR_BEDELSIZ) AS SATILAN_MIKTAR" +
										" FROM FIS_DETAY FD " +
										"INNER JOIN FIS F ON F.ID=FD.FIS " +
										"WHERE FD.PARTINO='" + partinoSql + "' AND F.GONDERILDI<>1";

								BigDecimal satilanMiktar = SqliteData.getBigDecimal(sqlite,cmdx);
								eldekiMiktar = eldekiMiktar.subtract(satilanMiktar);
							// Lots with nothing left are not offered.
							if (eldekiMiktar.compareTo(Genel.SIFIR)>0) {
								//Sıfırdan büyük değer varsa nesneye ekle
								PartiNoTanimlar nesne = new PartiNoTanimlar(0, partino, sonKullanmaTarihi, toplamMiktar,
										eldekiMiktar, barkod, lokasyon,lokasyon_99);
								liste.add(nesne);
							}
						}
						sqlite.disconnect();
						return true;
					} else {
						// Veri tabanı bağlantısı sağlanamamıştır.
						durum = 2;
						return false;
					}
				} else {
					// İnternet bağlantısı yoktur
					durum = 1;
					return false;
				}

			} catch (Exception e) {
				durum = 3;
				e.printStackTrace();
				return false;
			} finally { // Dönen bir deger varsa bellekte tutuluyordu onu
				// temizliyoruz.
				Enums.resultsetKapat(rs);
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			
			
			if (durum == 1) {
				Genel.mesajVer(getString(R.string.hata),
						getString(R.string.internetBaglantisiYok),
						FaturaDetaySatirHesap.this);
			} else if (durum == 2) {
				Genel.mesajVer(getString(R.string.hata),
						getString(R.string.baglantiSaglanamadi),
						FaturaDetaySatirHesap.this);
			} else if (durum == 3) {
				Genel.mesajVer(getString(R.string.hata),
						getString(R.string.bilinmeyenHataOlustu),
						FaturaDetaySatirHesap.this);
			} else {
				if (liste.size() > 0) {
					LayoutInflater li = LayoutInflater.from(FaturaDetaySatirHesap.this);
					View promptsView = li.inflate(R.layout.activity_partino, null);

					AlertDialog.Builder alert = new AlertDialog.Builder(FaturaDetaySatirHesap.this);
					alert.setTitle(getString(R.string.partiNoSeciniz));
					alert.setView(promptsView);
					final AlertDialog alrt = alert.create();
					alrt.setCancelable(false);

					ListView lv = promptsView.findViewById(R.id.lstPartiNo);
					lv.setAdapter(new PartiNoAdapter(FaturaDetaySatirHesap.this, liste));

					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							PartiNoTanimlar indis = (PartiNoTanimlar) parent.getItemAtPosition(position);
							// A quantity above the lot's remaining stock is refused; otherwise the
							// lot is filled in and the save runs again.
							BigDecimal miktar = new BigDecimal(editTextMiktar.getText().toString().trim());
							alrt.dismiss();
							if (miktar.compareTo(indis.getEldekiMiktar()) > 0) {
								AlertDialog.Builder alert = new AlertDialog.Builder(FaturaDetaySatirHesap.this);
								alert.setMessage(getString(R.string.girilenMiktarEkdekindeFazladir));
								alert.setPositiveButton(getString(R.string.tamam), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								alert.create().show();
							} else {
								// Girilen miktar eldeki miktarı aşmıyorsa parti noyu yaz ve satırı ekle.
								EditText editPartino = findViewById(R.id.partino);
								editPartino.setText(indis.getPartiNo());
								satirEkleKontrol();
							}
						}
					});
					alrt.show();
				} else {
					Genel.mesajVer(getString(R.string.uyari),
							getString(R.string.partiNoBulunamadi),
							3, FaturaDetaySatirHesap.this);
				}
			}
		}
	}

	private class sonFiyatlarClass extends AsyncTask<String, Void,Boolean>
	{
		 private ProgressDialog dialog = new ProgressDialog(FaturaDetaySatirHesap.this);

		 /**
		  * 1 is success, 2 no internet, 3 no database connection, 4 an exception.
		  */
		 int durum=0;
		 ArrayList<String> tarihFiyat = new ArrayList<String>();
		 ArrayList<String> fiyat = new ArrayList<String>();
		 ArrayList<String> fiyatFormatsiz = new ArrayList<String>();
		 ArrayList<String> iskonto = new ArrayList<String>();
		
		 protected void onPreExecute()
		 {
		   dialog.setMessage(getString(R.string.islemYapiliyor));
		   dialog.setCancelable(false);
		   dialog.show();
		   super.onPreExecute();
		 }
		
		 protected Boolean doInBackground(final String... args){
			 ResultSet rs=null;
			 try{
			   if(!Genel.internetBaglantisiVarmi(FaturaDetaySatirHesap.this))
			   {
			     durum=2;
			     return false;
			   }
			   else if(!Genel.dbBaglantiVarmi())
			   {
			     durum=3;
			     return false;
			   }
			   else
			   {
			        // The document-type list sent to the server; it switches for sale-side
			        // documents.
			        String fisTuru="19,1";
			        String query;
			        
				    // these islemTuru values take the cari from the SIPARIS table
				    if(Genel.islemTuru.intValue()==3 || Genel.islemTuru.intValue()==4 || Genel.islemTuru.intValue()==6 || Genel.islemTuru.intValue()==30)
				    {
				    	// Orders and offers read the account from SIPARIS; other documents from
				    	// FIS.
				    	query="SELECT CARI FROM SIPARIS WHERE ID="+Genel.Foregen_Key;
				    	if(Genel.siparisTuru.intValue()==MY_ENUMS.SIPARIS_TURU.ALINAN_SIPARIS.value()
				    			|| Genel.siparisTuru.intValue()==MY_ENUMS.SIPARIS_TURU.VERILEN_TEKLIF.value()
				    			|| Genel.siparisTuru.intValue()==MY_ENUMS.SIPARIS_TURU.ALINAN_TEKLIF.value())
				    	{
				    		fisTuru="20,2";
				    	}
				    }
				    else
				    {
				    	query="SELECT CARI FROM FIS WHERE ID="+Genel.Foregen_Key;
				    	if(Genel.faturaTuru.intValue()==MY_ENUMS.FIS_TURU.SATIS_FATURASI.value()
				    			|| Genel.faturaTuru.intValue()==MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value()
				    			|| Genel.faturaTuru.intValue()==MY_ENUMS.FIS_TURU.SATIS_FISI.value())
				    	{
				    		fisTuru="20,2";
				    	}
				    }
				
			        Sqlite sqlite=new Sqlite();
			               
			        sqlite.connect();
			        
						Cursor tahsil=sqlite.getDtb().rawQuery(query,null);
		        	
		        	Long cari=0L;
		        	if(tahsil.getCount()>0)
		        	{
		        		tahsil.moveToFirst();
		        		cari=tahsil.getLong(0);
		        	}

		        	tahsil.close();
		        	sqlite.disconnect();

		        	Map<String,String> values=new HashMap<String, String>();
		        	values.put("Cari", String.valueOf(cari));
		        	values.put("Stok", String.valueOf(stokData.stokId));
		        	values.put("FisTuru", fisTuru);
		        	Datalayer dtb=new Datalayer();
		        	
		        	// The server returns past prices of this item for the account and document
		        	// types.
		        	rs=dtb.getResulset("AS_ISLEM_ISLEM_FIYATI", values);
		        	
		        	
		            while( rs.next() )
		            {
		            	// Prices are per base unit and are multiplied by carpan for this line.
		            	BigDecimal fiyatDegeri=new BigDecimal(rs.getString("FIYAT"));
		            	String iskontoDegeri=rs.getString("ISKONTO");
		            	
		            	tarihFiyat.add((getString(R.string.tarih)).concat("   :").concat(rs.getString("FIS_TARIHI")).concat("\n") 
		            			.concat(getString(R.string.fiyat)).concat("   :").concat(Genel.Formatla(stokData.carpan.multiply(fiyatDegeri))).concat("\n")
		            			.concat(getString(R.string.miktar)).concat(" :").concat(rs.getString("MIKTAR_FIS")).concat("\n") 
		            			.concat(getString(R.string.iskontoDuz)).concat(" :").concat(iskontoDegeri).concat("\n")
		            			);
		            	fiyat.add((Genel.Formatla(stokData.carpan.multiply(fiyatDegeri))).replace("0E-8","0").replace(",",""));
		            	fiyatFormatsiz.add((stokData.carpan.multiply(fiyatDegeri).toString()).replace("0E-8","0"));
		            	iskonto.add(iskontoDegeri);		            
		            }
		            
		            durum=1;				                    			    
			   }
			 }catch(Exception e){
			  Log.e("FIYAT KONTROL HATA", e.getMessage()!=null?e.getMessage():"");
			  durum = 4;
			 }finally{
			   Enums.resultsetKapat(rs);
			 }
			 // The result is unused; onPostExecute reads durum.
			 return null;
	 }
	
	 protected void onPostExecute(Boolean result) {
		 dialog.dismiss();

		 switch (durum) {
		  case 1:
		   if(fiyat.size()>0)
		   {
               Sqlite sqlite=new Sqlite();
               sqlite.connect();                
               // With MOBIL_AYARLAR row 53 set, the newest price is applied at once; otherwise the
               // user picks one.
               Cursor yetki=sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=53 and DEGER=1",null);
               boolean flag=(yetki.getCount()>0); 
               yetki.close();
               sqlite.disconnect();
               
               if(!flag){
				    AlertDialog.Builder builder = new AlertDialog.Builder(FaturaDetaySatirHesap.this);
				    builder.setTitle(getString(R.string.fiyatSeciniz));
					builder.setItems(tarihFiyat.toArray(new CharSequence[] {}), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							nereden=1;
							editTextFiyat.requestFocus();
							editTextFiyat.setText(fiyatFormatsiz.get(item));
							editTextIskontoOran.setText(iskonto.get(item));
							
							
							// An accepted positive price is locked for users without price-change
							// permission; zero clears both fields.
							if (new BigDecimal(editTextFiyat.getText().toString()).compareTo(Genel.SIFIR)>0) {
								if (!Genel.zenvilix.isFiyatDegistirme()) {
									editTextFiyat.setKeyListener(null);
									findViewById(R.id.dahilfiyatTXT).setEnabled(false);
								}
							}
							else
							{
								editTextFiyat.setText("0");
								editTextIskontoOran.setText("");
							}
						}
					});
					AlertDialog alert = builder.create();
					alert.show();                  
               }
               else
               {
            	   nereden=1;
	               editTextFiyat.requestFocus();
					editTextFiyat.setText(fiyatFormatsiz.get(0));
					editTextIskontoOran.setText(iskonto.get(0));

					if (new BigDecimal(editTextFiyat.getText().toString()).compareTo(Genel.SIFIR)>0) {
						if (!Genel.zenvilix.isFiyatDegistirme()) {
							editTextFiyat.setKeyListener(null);
							findViewById(R.id.dahilfiyatTXT).setEnabled(false);
						}
					}
					else
					{
						editTextFiyat.setText("0");
						editTextIskontoOran.setText("");
					}
               }
		   }
		   else
			   Toast.makeText(getApplicationContext(), getString(R.string.dahaonceyapilmisislembulunamadi), Toast.LENGTH_LONG).show();
		   break;
		  case 2:
		   Toast.makeText(getApplicationContext(), getString(R.string.internetBaglantisiYok), Toast.LENGTH_LONG).show();
		   break;
		  case 3:
		   Toast.makeText(getApplicationContext(), getString(R.string.baglantiSaglanamadi), Toast.LENGTH_LONG).show();
		   break;
		  default:
		   Toast.makeText(getApplicationContext(), getString(R.string.bilinmeyenHataOlustu), Toast.LENGTH_LONG).show();
		   break;
		  }
		 super.onPostExecute(result);
		 }
    } 

    private class fiyatIstekGonder extends AsyncTask<String, Void,Boolean>
   	{
   		 private ProgressDialog dialog = new ProgressDialog(FaturaDetaySatirHesap.this);
   		 /**
   		  * Becomes 1 only when the server returns an id other than "E".
   		  */
   		 Integer durum=0; 		 
   		 BigDecimal fiyat;
   		 String varOlanFiyat,istekSebebiValue;
   		 Long yetkili;
   		 
   		 fiyatIstekGonder(String bigDecimal, Long yetkili) {
   			 this.fiyat=new BigDecimal(bigDecimal);
			 this.yetkili=yetkili;
		}

   		 protected void onPreExecute()
   		 {   			 
   			 super.onPreExecute();
   			 dialog.setMessage(getString(R.string.islemKaydediliyor));
   			 dialog.setCancelable(false);
   			 dialog.show();   	    
   	    
   			 // The current price and reason are read on the UI thread before the background work
   			 // starts.
   			 varOlanFiyat=editTextFiyat.getText().toString();   			 
   			 istekSebebiValue=editTextIstekSebebi.getText().toString();
   		 }
   		
   		 protected Boolean doInBackground(final String... args){

   			 try{   				 

   	    	 Datalayer dtb=new Datalayer();
   	    	 ArrayList<Map<String, String>> arraylist=new ArrayList<Map<String, String>>();
   	    	 Map<String,String> values=new HashMap<String, String>();
   	    	 // A price request sends the current price; a risk request sends -1 as its type and
   	    	 // the account's limit.
   	    	 if(istekTuru==Enums.fiyatIstek)
   	    	 {
   	    		 values.put("AS_FIYAT_ISTEK_TUR", "1");
   	    		 values.put("VAROLAN_FIYAT", varOlanFiyat);
   	    	 }
   	    	 else{
   	    	       values.put("AS_FIYAT_ISTEK_TUR", "-1");

   	    		 values.put("VAROLAN_FIYAT", varolanRisk);	
   	    	 }
       		 values.put("ID","0");
		 	 values.put("STOK",String.valueOf(stokData.stokId));
		 	 values.put("CARI",String.valueOf(Genel.cariId));
		 	 values.put("PERSONEL",String.valueOf(Genel.cariPersonel));
		 	 values.put("YETKILI",String.valueOf(yetkili));
		 	 values.put("BARKOD",stokData.barkod);
		 	 values.put("FIYAT", fiyat.toString());
		 	 values.put("KAPANDI","0");
		 	 values.put("DURUM","0");
		 	 values.put("TARIH",Genel.gununTarihiSaatli());
		 	 values.put("ISTEK_SEBEBI",istekSebebiValue);
		 	 values.put("IS","S");
		 	 values.put("TABLO","AS_FIYAT_ISTEK");
		 	 arraylist.add(values);

		 	 String id=dtb.save(arraylist);
   	    	 	 if(!id.equals("E"))
   	    	 	 {
   	    	 		istekID=Long.valueOf(id);
   	    	 		durum=1;
   	    	 	 }   	    	 	 
   			 }catch(Exception e){
   				e.printStackTrace();   			 }

   			 return null;
   	 }
   	
   	 protected void onPostExecute(Boolean result) {
   		 dialog.dismiss();
   		 
   		 // On success the task starts polling for the answer.
   		 if (durum == 1) {
				Toast.makeText(getApplicationContext(), getString(R.string.islem_tamamlandi),Toast.LENGTH_LONG).show();
				cevapBekle = new fiyatCevapBekle();
				cevapBekle.execute();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(FaturaDetaySatirHesap.this);
				builder.setTitle(getString(R.string.hata));
				builder.setCancelable(true);
				builder.setMessage(getString(R.string.internetBaglantisiYok));
				builder.create().show();
			}
   		 super.onPostExecute(result);
	 }
   	 }

       /**
        * Polls the saved request every 2 seconds until it is closed (KAPANDI=1) or the wait is
        * cancelled. DURUM 1 means approved and returns FIYAT; any other DURUM means rejected.
        */
       private class fiyatCevapBekle extends AsyncTask<String, Void,Boolean>
   	{
   		 private ProgressDialog dialog = new ProgressDialog(FaturaDetaySatirHesap.this);
   		 
   		 Integer durum=0; 		 
   		 String gelenFiyat="0";
   		
   		

   		 protected void onPreExecute()
   		 {
   			 dialog.setMessage(getString(R.string.cevapBekleniyor));
   			 dialog.setCancelable(true);
   			 // A cancelled AsyncTask skips onPostExecute, so the dialog is dismissed here.
   			 dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
   		          public void onCancel(DialogInterface d) {
   		              cevapBekle.cancel(true);
   		              d.dismiss();     
   		          }});
   			 dialog.show();
   			 super.onPreExecute();
   		 }
   		
   		 protected Boolean doInBackground(final String... args){
   		     Datalayer datalayer = new Datalayer();
   			 // Polls every 2 seconds until the request is closed or the task is cancelled.
   			 while(!isCancelled())
   			 {
	   		     String sql="SELECT * FROM AS_FIYAT_ISTEK WHERE ID="+String.valueOf(istekID)+" AND KAPANDI=1";
	   		     ResultSet result = null;
	   		     try {
	   		      	 result = datalayer.getResulset(sql);
	   		      	 if (result != null) {
	   				   if (result.next()) {
	   				    if (result.getInt("DURUM")==1) {
	   				     gelenFiyat = result.getString("FIYAT");	   				     
	   				     durum = 1;
	   				    } else {
	   				     durum = 2;	   				     
	   				    }
	   				     return null;
	   				    
	   				   }
	   				  } else {
	   				   // A null result ends polling with a connection error.
	   				   durum = -1;	   				   
	   				   return false;
	   				  }
	   		     } catch (SQLException e) {
	   		    	 // A query error is marked but polling continues, so a later answer still
	   		    	 // replaces it.
	   		    	 durum = -1;
	   		     } finally {
	   		    	 Enums.resultsetKapat(result);
	   		     }
    	    	 	try { 
    	    	 		Thread.sleep(2000);
    	    	 	} catch (InterruptedException e) { 
    	    	 		e.printStackTrace();
    	    	 	}//Delay
   			 }
   			 return false;
   	 }
   	
   	 protected void onPostExecute(Boolean result) {    		 
   		 if(durum == -1)   			
   		 {   		  
   			   AlertDialog.Builder builder = new AlertDialog.Builder(FaturaDetaySatirHesap.this);
    		   			   
    			   builder.setTitle(getString(R.string.hata));
    			   builder.setCancelable(true);
    			   builder = builder.setMessage(getString (R.string.baglantiKoptu));
    			   builder.create().show();
   		 }
   		 else if(durum == 1){//fiyat istek onaylandıysa uygulanacak işlemler 
   			 
   		  // An approved price request writes the price with the current nereden.
   		  if(istekTuru==Enums.fiyatIstek)
   		  {
   		    editTextFiyat.setText(gelenFiyat);
   		  }
   		  else
   		  {
   		    // An approved risk request sets the temporary limit and saves again.
   		    isRiskLimitiGeciciIstek=true;
   		    geciciRiskLimiti=new BigDecimal(gelenFiyat);
   		    satirEkleClick(null);   		    
   		  }   		
   		 }
   		 else if(durum == 2) //fiyat istek reddedilirse uygulanacak işlemler
   		 {
   			 AlertDialog.Builder builder = new AlertDialog.Builder(FaturaDetaySatirHesap.this);
   			 builder.setTitle(getString(R.string.red));
   			 builder.setCancelable(true);
   			 builder = builder.setMessage(getString(R.string.islemReddedilmistir));
   			 builder.create().show();
   		 }
   		 dialog.dismiss();
   		 super.onPostExecute(result);
	 }
   	 }

}
