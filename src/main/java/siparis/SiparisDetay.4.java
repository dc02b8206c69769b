package siparis;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.speech.RecognizerIntent;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import com.sytavex.araclasatis.R;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import data.Sqlite;
import data.SqliteData;
import fatura.FaturaDetaySatirHesap;
import java.util.ArrayList;
import stok.StokIslemleri;
import stok.StokIslemleriVarsayilanBirim;

public class SiparisDetay extends Activity implements AdapterView.OnItemClickListener, View.OnLongClickListener {

    public ArrayList<SiparisTanimlar> siparisDetayListTemp;
    TextView textViewFirmaAdi;
    AutoCompleteTextView textViewAutoCompleteUrunAdiBarkod;
    String barkod = "";
    boolean isBaslikAcik, isBuyukEkran;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Return from the header screen. If it was cancelled there is no header to work on, so the
        // activity closes instead of showing an empty order.
        if (requestCode == 0) {
            if (!Genel.iptal) {
                textViewFirmaAdi.setText(Genel.ad);
                String belgeBilgisi = Genel.belgeNo + " / " + Genel.faturaTarih;
                ((TextView) findViewById(R.id.BelgeNoTarih)).setText(belgeBilgisi);

                Sqlite sqlite = new Sqlite();
                sqlite.connect();

                siparisDetayGetir(sqlite);
                stokFiyatAdlariniGetir(sqlite, Genel.cariStokFiyatAd);
                // Setting 47 opens stock selection as soon as the header is confirmed. This is
                // skipped for an order that has already been transferred, since that order can no
                // longer change.
                if (SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=47 AND DEGER=1")) {
                    if (!Genel.isAktarildi) {
                        Intent gecis;
                        // Setting 50 chooses the stock list that fills in the default unit. Both
                        // lists are opened in multi-select, order mode, and they report back under
                        // request 2.
                        if (SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=50 AND DEGER=1")) {
                            gecis = new Intent(SiparisDetay.this, StokIslemleriVarsayilanBirim.class);
                        } else {
                            gecis = new Intent(SiparisDetay.this, StokIslemleri.class);
                        }
                        Genel.isCokluSecimMi = true;
                        Genel.isSiparisMi = true;
                        startActivityForResult(gecis, 2);
                    }
                }
                sqlite.disconnect();
            } else {
                finish();
            }

        } else if (requestCode == 1) {
            // Each return from the line screen handles the head of the temporary list and then
            // removes it. Once the list is empty, it is dropped and the lines are reloaded from
            // the database.
            if (siparisDetayListTemp != null && siparisDetayListTemp.size() > 0) {
                Sqlite sqlite = new Sqlite();
                sqlite.connect();

                stokDuzenle(sqlite, siparisDetayListTemp.get(0), true);

                siparisDetayListTemp.remove(0);
                sqlite.disconnect();

            } else {
                siparisDetayListTemp = null;
                Genel.siparisDetayList.clear();
                siparisDetayGetir();
            }

        } else if (requestCode == 2) {

                Genel.isSiparisMi = true;
                Genel.otomatikEkle = true;
                Genel.buyukEkran = false;

            // Result code 2 means the head of the multi-select list was handled, so it is removed.
            // Items that are still waiting go on to cokluUrunEkle, and the lines are refreshed
            // only after the list is empty.
            if (resultCode == 2 && Genel.cokluSecimList.size() > 0) {
                Genel.cokluSecimList.remove(0);
            }
            if (Genel.cokluSecimList.size() > 0) {
                Sqlite sqlite = new Sqlite();
                cokluUrunEkle(sqlite);

            } else {
                siparisDetayGetir();
                textViewAutoCompleteUrunAdiBarkod.setText("");
            }

        } else if (requestCode == 3) {
            Sqlite sqlite = new Sqlite();
            sqlite.connect();

            // Only the first active barcode match is used. The cursor and connection are closed
            // before the line screen starts, so nothing stays open while that screen runs.
            Cursor cursor = sqlite.getDtb()
                    .rawQuery("SELECT STOK.ID, STOK.AD, STOK_BARKOD.BARKOD, IFNULL(STOK_BARKOD.IC_BARKOD,'') AS IC_BARKOD," +
                            " STOK_STOK_BIRIM.ID AS STOK_STOK_BIRIM, STOK.STOK_CINSI, STOK_STOK_BIRIM.CARPAN" +
                            " FROM STOK INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK" +
                            " INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID" +
                            " INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM" +
                            " WHERE STOK.AKTIF=1 AND STOK_BARKOD.AKTIF=1 AND STOK_BARKOD.BARKOD=?", new String[]{barkod});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                Genel.isSiparisMi = true;
                Genel.otomatikEkle = false;
                Long stokId = cursor.getLong(cursor.getColumnIndex("ID"));
                Intent gecis = new Intent(SiparisDetay.this, FaturaDetaySatirHesap.class);
                gecis.putExtra("ID", stokId);
                gecis.putExtra("AD", cursor.getString(cursor.getColumnIndex("AD")));
                gecis.putExtra("BARKOD", barkod);
                gecis.putExtra("IC_BARKOD", cursor.getString(cursor.getColumnIndex("IC_BARKOD")));
                gecis.putExtra("STOK_STOK_BIRIM", cursor.getString(cursor.getColumnIndex("STOK_STOK_BIRIM")));
                gecis.putExtra("STOK_CINSI", cursor.getString(cursor.getColumnIndex("STOK_CINSI")));
                gecis.putExtra("CARPAN", cursor.getString(cursor.getColumnIndex("CARPAN")));
                gecis.putExtra("ASORTIKONTROLETME", "1");
                cursor.close();
                sqlite.disconnect();

                startActivityForResult(gecis, 1);
            } else {
                cursor.close();
                sqlite.disconnect();
            }

        } else if (requestCode == IntentIntegrator.REQUEST_CODE) {
            // The scanner may have changed the orientation, so portrait is set again. Blank
            // results are ignored, and surrounding spaces are trimmed before the barcode lookup.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (scanResult != null) {
                String addedNo = scanResult.getContents();
                if (addedNo != null && !addedNo.trim().isEmpty()) {
                    barkoddanAra(addedNo.trim(), false);
                }
            }

        } else if (requestCode == 11) {
            // Items sold together are added one per round trip, with request 11 calling itself
            // until the list is empty.
            if (Genel.birlikteSatilan.size() > 0) {
                Genel.isSiparisMi = true;
                Intent gecis = new Intent(SiparisDetay.this, FaturaDetaySatirHesap.class);
                gecis.putExtra("ID", Genel.birlikteSatilan.get(0).getStokId());
                String stokAd = SqliteData.getString("SELECT AD FROM STOK WHERE ID=" + Genel.birlikteSatilan.get(0).getStokId());
                if (!stokAd.isEmpty()) {
                    gecis.putExtra("AD", stokAd);
                }
                gecis.putExtra("BARKOD", Genel.birlikteSatilan.get(0).getBarkod());
                gecis.putExtra("IC_BARKOD", "");
                gecis.putExtra("STOK_STOK_BIRIM", Genel.birlikteSatilan.get(0).getStokStokBirim().toString());
                gecis.putExtra("MIKTAR", Genel.birlikteSatilan.get(0).getMiktar().toString());
                Genel.isBirlikteSatilanUrun = false;
                // An entry with an id above 0 carries its own extra price. It stays at the head
                // while isBirlikteSatilanUrun is set. An entry with no id is removed here, before
                // its line is saved.
                if (Genel.birlikteSatilan.get(0).getId() > 0) {
                    gecis.putExtra("FIYAT", Genel.birlikteSatilan.get(0).getEkFiyat().toString());
                    Genel.isBirlikteSatilanUrun = true;
                } else {
                    Genel.birlikteSatilan.remove(0);
                }
                Genel.otomatikEkle = true;
                startActivityForResult(gecis, 11);

            } else {
                textViewAutoCompleteUrunAdiBarkod.setText("");
                Genel.isBirlikteSatilanUrun = false;
                Genel.siparisDetayList.clear();
                siparisDetayGetir();
            }

        } else if (requestCode == 99) {
            // Only the first recognition candidate goes into the description. A cancelled
            // recognizer returns null data, and then nothing changes.
            if (data != null) {
                ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                EditText aciklama = (EditText) findViewById(R.id.siparisAciklama);
                aciklama.setText(text.get(0));
            }
        }
    }

    public void kaydetClick(View view) {
        // An order that was already transferred is read-only, so saving just closes the screen.
        if (!Genel.isAktarildi) {
            if (isBaslikAcik) {
                siparisBaslikGuncelle(false);

            } else {
                if (isBuyukEkran) {
                    onayEkrani();
                } else {
                    // With no lines there is nothing to total, so the save menu is not shown.
                    if (Genel.siparisDetayList.size() == 0) {
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCancelable(false);
                    CharSequence[] items = {getString(R.string.kaydet), getString(R.string.kaydetGonder), getString(R.string.vazgec)};
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            // The item indexes follow the order of the items array: 0 saves, 1
                            // saves and marks the order for sending, and 2 cancels.
                            switch (item) {
                                case 0:
                                    kaydetSqlite(false);
                                    dialog.dismiss();
                                    break;
                                case 1:
                                    if (isBuyukEkran) {
                                        onayEkrani();
                                    } else {
                                        kaydetSqlite(true);
                                    }
                                    dialog.dismiss();
                                    break;
                                case 2:
                                    dialog.dismiss();
                                    break;
                            }

                        }
                    });
                    builder.create().show();
                }
            }
        } else {
            finish();
        }
    }

    private void kaydetSqlite(boolean hemenGonder) {
        SiparisDetayToplam siparisDetayToplam = new SiparisDetayToplam();
        // Totals are recalculated from the current lines before the header row is overwritten. The
        // stored header then matches what was entered.
        siparisDetayToplam.hesapla(false);
        String sorgu = "UPDATE SIPARIS SET " +
                "  SATIR_TOPLAM=" + siparisDetayToplam.getSatirToplam() +
                ", SATIR_ISKONTO_TOPLAM=" + siparisDetayToplam.getIskontoToplam() +
                ", SIPARIS_ISKONTO_TOPLAM=" + siparisDetayToplam.getSiparisIskontoToplam() +
                ", KDV_TOPLAM=" + siparisDetayToplam.getKdvToplam() +
                ", OTV_TOPLAM=" + siparisDetayToplam.getOtvToplam() +
                ", TEFKIFAT_TOPLAM=" + siparisDetayToplam.getTevkifat() +
                ", GENELTOPLAM=" + siparisDetayToplam.getGenelToplamNet() +
                " WHERE ID=" + Genel.Foregen_Key.toString();

        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        sqlite.execSQL(sorgu);
        sqlite.disconnect();

        // The shared line list is cleared before the screen closes, so the next order starts
        // empty.
        Genel.siparisDetayList.clear();

        if (hemenGonder) {
            sqlite.connect();
            // For order type 3, setting 80 lets the user send a mail along with the order. The
            // address is taken from the customer record and is left blank if that record is
            // missing.
            if (Genel.siparisTuru == 3 && SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=80 AND DEGER=1")) {
                Cursor cursor = sqlite.getDtb().rawQuery("SELECT EMAIL FROM CARI WHERE ID=" + Genel.cariId, null);
                String email = "";
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    email = cursor.getString(0);
                }
                cursor.close();

                final EditText edtMail = new EditText(this);
                edtMail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                edtMail.setText(email);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Mail");
                builder.setMessage(getString(R.string.mailGonderilsinMi));
                builder.setView(edtMail);
                builder.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String mail = edtMail.getText().toString().trim();
                        sqlite.connect();
                        // GONDERILDI=2 marks the order as ready to send. The typed address is
                        // passed as a bind argument, not joined into the SQL text.
                        sqlite.getDtb().execSQL("update SIPARIS SET GONDERILDI=2, MAILGONDER=1, MAILADRES=? WHERE ID=" + Genel.Foregen_Key,
                                new Object[]{mail});
                        sqlite.disconnect();
                        dialog.dismiss();

                        finish();
                    }
                });

                builder.setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sqlite.connect();
                        sqlite.execSQL("update SIPARIS SET GONDERILDI=2 WHERE ID=" + Genel.Foregen_Key);
                        sqlite.disconnect();
                        dialog.dismiss();

                        finish();
                    }
                });

                // The dialog does not block. The disconnect below runs right after show, so each
                // button opens and closes its own connection, and finish waits for the user's
                // choice.
                builder.create().show();
            } else {
                sqlite.execSQL("update SIPARIS SET GONDERILDI=2 WHERE ID=" + Genel.Foregen_Key);
                finish();
            }
            sqlite.disconnect();
        } else {
            finish();
        }
    }
}
