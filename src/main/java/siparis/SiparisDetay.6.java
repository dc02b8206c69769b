package siparis;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.sytavex.araclasatis.R;
import data.Decimal;
import data.Sqlite;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class SiparisDetay extends Activity implements AdapterView.OnItemClickListener, View.OnLongClickListener {
	private BigDecimal yuvarlamaAltToplamDetay;

	@Override
	public boolean onLongClick(View v) {
		final SiparisDetayToplam siparisDetayToplam = new SiparisDetayToplam();
		siparisDetayToplam.hesapla(false);
		LayoutInflater inflater = LayoutInflater.from(this);
		final View promptView = inflater.inflate(R.layout.activity_faturatoplam, null);

		// Shows detail line count and total quantity, as "lines/quantity".
		String txt = Genel.siparisDetayList.size() + "/" + Genel.Formatla(siparisDetayToplam.getUrunlerinToplamAdedi());
		((TextView) promptView.findViewById(R.id.urunAdedi)).setText(txt);
		((TextView) promptView.findViewById(R.id.satirToplamTXT)).setText(Genel.Formatla(siparisDetayToplam.getSatirToplam()));
		((TextView) promptView.findViewById(R.id.kdvToplamTXT)).setText(Genel.Formatla(siparisDetayToplam.getKdvToplam()));
		((TextView) promptView.findViewById(R.id.otvToplamTXT)).setText(Genel.Formatla(siparisDetayToplam.getOtvToplam()));
		((TextView) promptView.findViewById(R.id.tevkifatTXT)).setText(Genel.Formatla(siparisDetayToplam.getTevkifat()));
		((TextView) promptView.findViewById(R.id.iskontoToplamTXT)).setText(Genel.Formatla(siparisDetayToplam.getIskontoToplam()));

		((TextView) promptView.findViewById(R.id.fisIskontoToplamTXT)).setText(Genel.Formatla(siparisDetayToplam.getSiparisIskontoToplam()));
		((TextView) promptView.findViewById(R.id.genelToplamTXT)).setText(Genel.Formatla(siparisDetayToplam.getGenelToplam()));

		final EditText editTextfisIskontoOran = ((EditText) promptView.findViewById(R.id.fisIskontoOranTXT));
		editTextfisIskontoOran.setText(siparisDetayToplam.getSiparisIskontoOran());
		editTextfisIskontoOran.setEnabled(!Genel.isAktarildi);
		editTextfisIskontoOran.setSelection(editTextfisIskontoOran.getText().toString().length());
		editTextfisIskontoOran.addTextChangedListener(new TextWatcher() {
			private String eskiIskonto = "";

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A lone "+" or "." is cleared before any calculation, and clearing the field runs
				// this listener again with empty text.
				if (s.toString().length() == 1 && (s.toString().equals("+") || s.toString().equals("."))) {
					editTextfisIskontoOran.setText("");
					return;
				}

				// Discount rate must stay between 0 and 100; otherwise the previous value is restored
				Decimal d = Genel.indirimYuzdesi(s.toString());
				if (d.KUCUKMUYUM_0_DAN() || d.BUYUK_MUYUM(new Decimal(100))) {
					// Setting the old text runs this listener again with that value, which
					// recalculates the totals.
					editTextfisIskontoOran.setText(Genel.iskontoDuzelt(eskiIskonto));
					Toast.makeText(SiparisDetay.this, getString(R.string.iskontoyuzdenBuyukolamaz), Toast.LENGTH_LONG).show();
					return;
				}

				siparisDetayToplam.setSiparisIskontoOran(Genel.iskontoDuzelt(s.toString()));
				// Order discount preview is (line total − line discounts) / 100 × rate, with 8
				// decimals and HALF_UP; e.g. (200 − 20) / 100 × 10 = 18.
				String str = Genel.Formatla(siparisDetayToplam.getSatirToplam().subtract(siparisDetayToplam.getIskontoToplam())
						.divide(Genel.YUZ, 8, RoundingMode.HALF_UP).multiply(Genel.indirimYuzdesi(s.toString()).deger));
				((TextView) promptView.findViewById(R.id.fisIskontoToplamTXT)).setText(str);

				((TextView) promptView.findViewById(R.id.satirToplamTXT)).setText(Genel.Formatla(siparisDetayToplam.getSatirToplam()));
				((TextView) promptView.findViewById(R.id.kdvToplamTXT)).setText(Genel.Formatla(siparisDetayToplam.getKdvToplam()));
				((TextView) promptView.findViewById(R.id.otvToplamTXT)).setText(Genel.Formatla(siparisDetayToplam.getOtvToplam()));
				((TextView) promptView.findViewById(R.id.tevkifatTXT)).setText(Genel.Formatla(siparisDetayToplam.getTevkifat()));
				((TextView) promptView.findViewById(R.id.iskontoToplamTXT)).setText(Genel.Formatla(siparisDetayToplam.getIskontoToplam()));
				((TextView) promptView.findViewById(R.id.genelToplamTXT)).setText(Genel.Formatla(siparisDetayToplam.getGenelToplam().subtract(yuvarlamaAltToplamDetay)));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Keeps the text from before each edit so an out-of-range rate can be put back.
				eskiIskonto = editTextfisIskontoOran.getText().toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				int select = editTextfisIskontoOran.getText().length();
				if (select != s.length())
					editTextfisIskontoOran.setSelection(select);
			}
		});

		final TextView textViewYuvarlama = ((TextView) promptView.findViewById(R.id.yuvarlamaTXT));
		// Without price-change permission the field stays disabled and empty, yet the held
		// rounding is still subtracted from the grand total.
		if (!Genel.zenvilix.isFiyatDegistirme()) {
			textViewYuvarlama.setEnabled(false);
		} else {
			textViewYuvarlama.setText(Genel.Formatla(yuvarlamaAltToplamDetay));
			textViewYuvarlama.setEnabled(!Genel.isAktarildi);
			textViewYuvarlama.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					BigDecimal yuvarlama;
					try {
						// Dots are stripped before the length check, so text of only "." counts as
						// empty and sets rounding to zero.
						if (s.toString().replace(".", "").trim().length() > 0) {
							yuvarlama = new BigDecimal(s.toString());

							// Rounding amount may not exceed the grand total
							if (yuvarlama.compareTo(siparisDetayToplam.getGenelToplam()) > 0) {
								textViewYuvarlama.setText(yuvarlamaAltToplamDetay.toPlainString());
								Toast.makeText(SiparisDetay.this, getString(R.string.yuvarlamaTutardanFazlaOlamaz), Toast.LENGTH_LONG).show();
								return;
							}
							yuvarlamaAltToplamDetay = yuvarlama;
						} else
							yuvarlamaAltToplamDetay = Genel.SIFIR;

						((TextView) promptView.findViewById(R.id.genelToplamTXT))
								.setText(Genel.Formatla(siparisDetayToplam.getGenelToplam().subtract(yuvarlamaAltToplamDetay)));
					} catch (Exception e) {
						// Unparseable text such as "1.2.3" resets the rounding to zero but leaves
						// the field and the grand total label unchanged.
						yuvarlamaAltToplamDetay = Genel.SIFIR;
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
		}
		((TextView) promptView.findViewById(R.id.genelToplamTXT)).setText(Genel.Formatla(siparisDetayToplam.getGenelToplam().subtract(yuvarlamaAltToplamDetay)));

		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setView(promptView);
		alertDialogBuilder.setTitle(R.string.faturaAltToplam);
		// The dialog closes only through OK.
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setPositiveButton(R.string.tamam, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Once the order is transferred, OK only closes the dialog and nothing is saved.
				if (!Genel.isAktarildi) {
					// Saved total is the grand total minus rounding; e.g. 1000.40 − 0.40 =
					// 1000.00.
					BigDecimal genelToplam = siparisDetayToplam.getGenelToplam().subtract(yuvarlamaAltToplamDetay);
					Sqlite sqlite = new Sqlite();
					sqlite.connect();
					// Only the discount rate is written as quoted text, with single quotes doubled
					// by sqlMetni; the totals are written as bare numbers.
					sqlite.execSQL("UPDATE SIPARIS SET SIPARIS_ISKONTO_ORAN = '" + sqlMetni(siparisDetayToplam.getSiparisIskontoOran()) + "',SIPARIS_ISKONTO_TOPLAM = "
							+ siparisDetayToplam.getSiparisIskontoToplam() + ",KDV_TOPLAM = " + siparisDetayToplam.getKdvToplam() + ",OTV_TOPLAM = "
							+ siparisDetayToplam.getOtvToplam() + ",TEFKIFAT_TOPLAM = " + siparisDetayToplam.getTevkifat() + ",YUVARLAMA=" + yuvarlamaAltToplamDetay + ",GENELTOPLAM="
							+ genelToplam + " WHERE ID=" + Genel.Foregen_Key);
					sqlite.disconnect();

					((TextView) findViewById(R.id.faturaToplam)).setText(Genel.Formatla(genelToplam));
				}
				dialog.dismiss();
			}
		});
		alertDialogBuilder.create().show();
		// Returning false leaves the long click marked as not consumed.
		return false;
	}

	public void SiparisIptalClick(View v) {
		// Cancel deletes the order header only when it has no detail lines; otherwise the header
		// is kept.
		if (Genel.siparisDetayList.size() == 0) {
			Sqlite sqlite = new Sqlite();
			sqlite.connect();
			sqlite.execSQL("DELETE FROM SIPARIS WHERE ID=" + Genel.Foregen_Key);
			sqlite.disconnect();
		}
		finish();
	}

	private static String sqlMetni(Object deger) {
		// A null value becomes the text "null".
		return String.valueOf(deger).replace("'", "''");
	}

	private void siparisDetayGetir() {
		Sqlite sqlite = new Sqlite();
		sqlite.connect();
		siparisDetayGetir(sqlite);
		sqlite.disconnect();
	}
}
