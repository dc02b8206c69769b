/*
 * Shows a customer account statement for the customer selected elsewhere (its id, name and code
 * come from shared Genel fields), loads it for a date range, and lets the user share it as a PDF
 * or send it to the print screen. Loading runs in the hareketGetir background task, which builds a
 * flat list of typed rows: a currency header, movement lines, a per-currency total and one grand
 * total. The task reads either the remote statement procedure or, when Genel.offlineCariExtre is
 * set, local SQLite tables. The date buttons and the address spinner each start a new load.
 * pdfOlusur and yazdir then read the list from the most recent finished load.
 */
package cari;

import Utils.Enums;
import Utils.Genel;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.sytavex.araclasatis.R;

import data.Datalayer;
import data.PdfOlustur;
import data.PrinterItem;
import data.Sqlite;
import data.SqliteData;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import calvoTro.YazdirmaIslemleri;

public class CariExtre extends Activity{
    /**
     * Rows of the last finished load, in display order. onPostExecute swaps in a new list on each
     * load, so code that reads this field must not hold on to an older reference.
     */
    ArrayList<CariExtreTanimlar> arrayListExtre = new ArrayList<>();
    String cariAd = "";
    String cariKodu = "";
    /**
     * Selected delivery address id; 0 means the placeholder entry, and the loader then sends no
     * address filter.
     */
    long cariAdresId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cari_extre);
        // The address spinner is filled before the first load is started, so its listener is
        // already attached by the time the initial statement request runs.
        panelRenkAyarla();
        cariAdresAyarla();
        // Clears detail rows left in the shared holder by an earlier statement before this
        // customer's data is loaded.
        Genel.cariExtreDetay.clear();
        cariAd = Genel.cariAd;
        ((TextView)findViewById(R.id.cariAdTXT)).setText(cariAd);
        // The name is also stored in the shared statement holder, which the print screen reads.
        Genel.cariExtreGenel.setAd(cariAd);
        cariKodu = Genel.cariKod;

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        Calendar cl = Calendar.getInstance();
        String basTarih = "";

        // Offline mode starts the range at day 1 of the month reached by going 90 days back. For
        // example, from the middle of a month this lands on the 1st of the month three months
        // earlier. Online mode starts at day 1 of the current month. Both end today.
        if (Genel.offlineCariExtre) {
            cal.add(Calendar.DATE, -90);
            cal.set(Calendar.DATE, cl.getActualMinimum(Calendar.DATE));
            ((Button)findViewById(R.id.tarih1Txt)).setText(dateFormat.format(cal.getTime()));
            // In offline mode the address row is collapsed to zero size because the offline
            // queries do not filter by address.
            findViewById(R.id.layoutCariAdres).setLayoutParams(new LinearLayout.LayoutParams(0,0));
        }
        else
            cal.set(Calendar.DATE, cal.getActualMinimum(Calendar.DATE));

        basTarih = dateFormat.format(cal.getTime());
        String bitTarih = dateFormat.format(cl.getTime());
        ((Button)findViewById(R.id.tarih1Txt)).setText(basTarih);
        ((Button)findViewById(R.id.tarih2Txt)).setText(bitTarih);

        // First load. The task reads the two button texts in onPreExecute, so the texts must be
        // set before this call.
        new hareketGetir().execute();
    }

    /**
     * Fills the address spinner from local CARI_ADRES rows, shown as name, address and
     * district/province, with two parallel lists. Index 0 is the placeholder with id 0, and each
     * later index i maps to the id at the same index. The lists must stay the same length and in
     * the same order.
     */
    private void cariAdresAyarla() {
        ArrayList<String> listCariAdres = new ArrayList();
        ArrayList<Long> listCariAdresIdler = new ArrayList();

        listCariAdres.add(getString(R.string.seciniz));
        listCariAdresIdler.add(0L);

        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT CA.ID, CA.AD || ' - ' || CA.ADRES || ' - ' || ILCE.AD || '/' || IL.AD AS ADRES FROM CARI_ADRES AS CA " +
                "INNER JOIN ILILCE AS ILCE ON ILCE.ID=CA.ILILCE " +
                "INNER JOIN ILILCE AS IL ON IL.ID=ILCE.USTID " +
                "WHERE CA.CARI=" + Genel.cariId + " ORDER BY CA.AD, CA.ADRES", null);

        // With no rows, only the placeholder remains and the selection can only ever give id 0.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                listCariAdres.add(cursor.getString(cursor.getColumnIndex("ADRES")));
                listCariAdresIdler.add(cursor.getLong(cursor.getColumnIndex("ID")));
            }
        }

        cursor.close();
        sqlite.disconnect();

        Spinner spinnerCariAdres = findViewById(R.id.spinnerCariAdres);
        spinnerCariAdres.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, listCariAdres));
        spinnerCariAdres.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The selected position is mapped back to its row id through the parallel list.
                // The placeholder at 0 gives 0, which removes the address filter.
                cariAdresId = listCariAdresIdler.get(i);
                // Every selection starts a fresh load with the new address filter. Several tasks
                // can be running at once, and whichever finishes last fills the list.
                new hareketGetir().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void panelRenkAyarla() {
        Genel.panelRenkAyar(findViewById(R.id.ustpanel));
    }

    /**
     * Shared click handler for both date buttons. The clicked view v is the button that receives
     * the picked date, and the dialog opens on today's date.
     */
    public void tarihClick(View v) {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog= new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months are zero-based, so one is added. Day and month are zero-padded
                // to two digits. For example, month index 2 and day 5 become "03" and "05", giving
                // yyyy-03-05, which matches the yyyy-MM-dd format used in onCreate and sent to the
                // server.
                String day1 = String.valueOf(day);
                String month1 = String.valueOf(month + 1);
                String year1 = String.valueOf(year);
                if (day1.trim().length() == 1) {
                    day1 = "0" + day1;
                }
                if (month1.trim().length() == 1) {
                    month1 = "0" + month1;
                }
                if (year1.trim().length() == 1) {
                    year1 = "0" + year1;
                }
                String deger = year1 + "-" + month1 + "-" + day1;
                ((Button) v).setText(deger);

                String deger1 = ((TextView)findViewById(R.id.tarih1Txt)).getText().toString();
                String deger2 = ((TextView)findViewById(R.id.tarih2Txt)).getText().toString();
                ((Button)findViewById(R.id.tarih1Txt)).setText(deger1);
                ((Button)findViewById(R.id.tarih2Txt)).setText(deger2);

                // Reloads at once with the new range. The task reads both button texts again in
                // onPreExecute.
                new hareketGetir().execute();
            }
        }, year, month, day);
        datePickerDialog.show();
    }

    public void cikisClick(View view) {
        finish();
    }

    /**
     * Offers two actions: choice 0 builds and shares a PDF, choice 1 opens the print screen.
     */
    public void paylasClick(View view){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        CharSequence[] items = new CharSequence[]{getString(R.string.paylas), getString(R.string.yazdir)};

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == 0) {
                    pdfOlusur();
                } else if (i == 1) {
                    yazdir();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Passes the print screen its data through Genel: the two range texts and the current row
     * list, without copying it. The islemTuru value 7 is set before the activity starts.
     */
    private void yazdir() {
        Genel.cariExtreGenel.setBastar(((Button) findViewById(R.id.tarih1Txt)).getText().toString());
        Genel.cariExtreGenel.setBittar(((Button) findViewById(R.id.tarih2Txt)).getText().toString());
        Genel.cariExtreGenel.setExtre(arrayListExtre);

        Genel.islemTuru = 7;
        Intent secilenislemlerintent = new Intent(CariExtre.this, YazdirmaIslemleri.class);
        startActivity(secilenislemlerintent);
    }

    /**
     * Builds the statement as PrinterItem rows and writes them to a PDF named after the customer
     * and range. It then opens a share chooser with the file attached and the customer's e-mail
     * prefilled. The row list is walked once, and each row type adds its own lines.
     */
    public void pdfOlusur() {
        try {
            int result = Genel.allFilePermissionControl(this);

            // A result of -1 from the file permission check ends the method with no PDF and no
            // message from here.
            if (result == -1)
                return;
            else {
                ArrayList<PrinterItem> rows = new ArrayList<>();
                PdfOlustur olustur = new PdfOlustur();
                String firmaAdi = SqliteData.getString("SELECT AD FROM FIRMASABITLERI");
                String bastar = Genel.tarihDuzeltSetDMYNoktali(((TextView)findViewById(R.id.tarih1Txt)).getText().toString());
                String bittar = Genel.tarihDuzeltSetDMYNoktali(((TextView)findViewById(R.id.tarih2Txt)).getText().toString());

                rows.add(PrinterItem.emptyRow());
                rows.add(new PrinterItem(firmaAdi, 16, Color.BLACK, Enums.center, 60, Enums.Bold, Enums.title));
                rows.add(new PrinterItem("CARİ HESAP EKSTRESİ", 16, Color.BLACK, Enums.center, 60, Enums.Bold, Enums.title));
                rows.add(new PrinterItem(bastar + " - " + bittar, 16, Color.BLACK, Enums.center, 60, Enums.Bold, Enums.title));
                rows.add(new PrinterItem(getString(R.string.carikodu) + " : " + cariKodu, 14, Color.BLACK, Enums.left, 60, Enums.Normal, Enums.Normal));
                rows.add(new PrinterItem(getString(R.string.cari) + "      : " + cariAd, 14, Color.BLACK, Enums.left, 100, Enums.Normal, Enums.Normal));
                rows.add(PrinterItem.emptyRow());

                // Flag for whether the column header has already been written for the current
                // currency block. It is set by the first movement line and reset by the block's
                // total row, so each currency section gets its own header.
                int satir = 0;

                for (int i = 0; i < arrayListExtre.size(); i++) {
                    if (arrayListExtre.get(i).getSatirTuru() == Enums.dovizBaslik) {
                        rows.add(new PrinterItem(arrayListExtre.get(i).getDoviz() + " HESABI, Güncel Kur : " + Genel.Formatla(arrayListExtre.get(i).getKur()), 14, Color.BLACK, Enums.left, 60, Enums.Normal, Enums.Normal));
                        rows.add(PrinterItem.emptyRow());
                    } else if (arrayListExtre.get(i).getSatirTuru() == Enums.hareket) {
                        if (satir == 0) {
                            String baslikTxt = "";

                            baslikTxt += olustur.yaziDuzelt("Tarih", Enums.left, 12);
                            baslikTxt += olustur.yaziDuzelt("İşlem Türü", Enums.left, 20);
                            baslikTxt += olustur.yaziDuzelt("Vade", Enums.left, 12);
                            baslikTxt += olustur.yaziDuzelt("Borç", Enums.right, 10);
                            baslikTxt += olustur.yaziDuzelt("Alacak", Enums.right, 10);
                            baslikTxt += olustur.yaziDuzelt("Bakiye", Enums.right, 13);
                            baslikTxt += olustur.yaziDuzelt("Doviz", Enums.right, 6);

                            rows.add(new PrinterItem(baslikTxt, 12, Color.BLACK, Enums.left, 100, Enums.Bold, Enums.Normal));
                            rows.add(new PrinterItem("----------------------------------------------------------", 16, Color.BLACK, Enums.left, 100, Enums.Normal, Enums.Normal));
                            satir = 1;
                        }

                        String txt = "";

                        txt += olustur.yaziDuzelt(Genel.tarihDuzeltSetDMYNoktali(arrayListExtre.get(i).getTarih()), Enums.left, 12);
                        txt += olustur.yaziDuzelt(arrayListExtre.get(i).getAd(), Enums.left, 20);
                        txt += olustur.yaziDuzelt(Genel.tarihDuzeltSetDMYNoktali(arrayListExtre.get(i).getVadeTarihi()), Enums.left, 12);
                        txt += olustur.yaziDuzelt(Genel.Formatla(arrayListExtre.get(i).getBorc()), Enums.right, 10);
                        txt += olustur.yaziDuzelt(Genel.Formatla(arrayListExtre.get(i).getAlacak()), Enums.right, 10);
                        txt += olustur.yaziDuzelt(Genel.Formatla(arrayListExtre.get(i).getBakiye()), Enums.right, 13);
                        txt += olustur.yaziDuzelt("", Enums.right, 6);

                        rows.add(new PrinterItem(txt, 12, Color.BLACK, Enums.left, 100, Enums.Normal, Enums.Normal));

                        // Descriptions longer than 80 characters, measured after trimming, are
                        // split at position 80 of the untrimmed text. For example, a 95-character
                        // note prints characters 0–79 after the label and 80–94 on the next
                        // indented line. Text beyond that is not wrapped further.
                        if (arrayListExtre.get(i).getAciklama().trim().length() > 0) {
                            if (arrayListExtre.get(i).getAciklama().trim().length() > 80) {
                                rows.add(new PrinterItem(olustur.yaziDuzelt("   Açıklama: " + arrayListExtre.get(i).getAciklama().substring(0, 80), Enums.left, 100), 10, Color.BLACK, Enums.left, 100, Enums.Normal, Enums.Normal));
                                rows.add(new PrinterItem(olustur.yaziDuzelt("   " + arrayListExtre.get(i).getAciklama().substring(80), Enums.left, 100), 10, Color.BLACK, Enums.left, 100, Enums.Normal, Enums.Normal));
                            } else {
                                rows.add(new PrinterItem(olustur.yaziDuzelt("   Açıklama: " + arrayListExtre.get(i).getAciklama(), Enums.left, 100), 10, Color.BLACK, Enums.left, 100, Enums.Normal, Enums.Normal));
                            }
                        }

                        // Item rows exist only when the loader fetched receipt details. The loader
                        // puts a single isBaslik marker first, which prints the item column
                        // header, followed by one line per item.
                        for (CariExtreDetay detay : arrayListExtre.get(i).getDetay()) {
                            if (detay.isBaslik()) {
                                txt = "";

                                txt += olustur.yaziDuzelt("", Enums.left, 5);
                                txt += olustur.yaziDuzelt("Kod", Enums.left, 12);
                                txt += olustur.yaziDuzelt("Ad", Enums.left, 20);
                                txt += olustur.yaziDuzelt(" Birim", Enums.left, 8);
                                txt += olustur.yaziDuzelt("Miktar", Enums.left, 6);
                                txt += olustur.yaziDuzelt(" Fiyat", Enums.right, 10);
                                txt += olustur.yaziDuzelt(" Dahil fiyat", Enums.right, 12);
                                txt += olustur.yaziDuzelt(" İskonto", Enums.right, 10);
                                txt += olustur.yaziDuzelt(" Dahil tutar", Enums.right, 12);

                                rows.add(new PrinterItem(txt, 10, Color.BLACK, Enums.left, 120, Enums.Bold, Enums.Normal));
                            } else {
                                txt = "";

                                txt += olustur.yaziDuzelt("", Enums.left, 5);
                                txt += olustur.yaziDuzelt(detay.getKod(), Enums.left, 12);
                                txt += olustur.yaziDuzelt(detay.getAd(), Enums.left, 20);
                                txt += olustur.yaziDuzelt(" " + detay.getBirim(), Enums.left, 8);
                                txt += olustur.yaziDuzelt(Genel.Formatla(detay.getMiktar()), Enums.left, 6);
                                txt += olustur.yaziDuzelt(" " + Genel.Formatla(detay.getFiyat()), Enums.right, 10);
                                txt += olustur.yaziDuzelt(" " + Genel.Formatla(detay.getDahilFiyat()), Enums.right, 12);

                                // The discount comes from the ISKONTO string through
                                // Genel.indirimYuzdesi. The last column scales the inclusive total
                                // by (YUZ − discount) / YUZ at 8 decimals, rounding half up,
                                // before formatting.
                                BigDecimal iskonto = Genel.indirimYuzdesi(detay.getIskonto()).deger;
                                txt += olustur.yaziDuzelt(" %" + Genel.Formatla(iskonto), Enums.right, 10);
                                txt += olustur.yaziDuzelt(" " + Genel.Formatla(detay.getDahilTutar().multiply(Genel.YUZ.subtract(iskonto)).divide(Genel.YUZ, 8, RoundingMode.HALF_UP)), Enums.right, 12);

                                rows.add(new PrinterItem(txt, 10, Color.BLACK, Enums.left, 120, Enums.Normal, Enums.Normal));
                            }
                        }
                    } else if (arrayListExtre.get(i).getSatirTuru() == Enums.toplam) {
                        // A currency block ends here: a separator, the block total from
                        // getYerelBakiye, then a reset of the header flag for the next currency.
                        rows.add(new PrinterItem("----------------------------------------------------------", 16, Color.BLACK, Enums.left, 60, Enums.Normal, Enums.Normal));
                        rows.add(new PrinterItem(olustur.yaziDuzelt(arrayListExtre.get(i).getDoviz() + " Hesap Toplamı", Enums.right, 23) + " : " + olustur.yaziDuzelt(Genel.Formatla(arrayListExtre.get(i).getYerelBakiye()) + " ", Enums.right, 16), 14, Color.BLACK, Enums.right, 70, Enums.Bold, Enums.Normal));
                        rows.add(PrinterItem.emptyRow());
                        satir = 0;
                    } else if (arrayListExtre.get(i).getSatirTuru() == Enums.genelToplam)
                        rows.add(new PrinterItem(olustur.yaziDuzelt(getString(R.string.yerelBakiyeToplami), Enums.right, 23) + " : " + olustur.yaziDuzelt(Genel.Formatla(arrayListExtre.get(i).getYerelBakiye()) + " ", Enums.right, 16), 14, Color.BLACK, Enums.right, 70, Enums.Bold, Enums.Normal));
                }

                String dosyaAdi = "";
                // File name: the customer name with spaces and slashes removed, cut to at most 32
                // characters, followed by both converted dates with their dots removed. Math.min
                // keeps substring within range for names shorter than 32. For example, "AB Ltd/X"
                // becomes "ABLtdX".
                int adTxtUzunluk = Math.min(cariAd.replace(" ", "").replace("/", "").length(), 32);
                dosyaAdi = cariAd.replace(" ", "").replace("/", "").substring(0, adTxtUzunluk) + "-" +
                        bastar.replace(".", "") + "-" +
                        bittar.replace(".", "") + ".pdf";

                try {
                    // A null file means the PDF was not produced, and the else branch shows the
                    // unsupported-device message instead of sharing.
                    File mFileTemp = olustur.create(CariExtre.this, rows, 110, 40, dosyaAdi);

                    if (mFileTemp != null) {
                        // IFNULL turns a missing e-mail into an empty recipient string rather than
                        // null.
                        String receiverEmail = SqliteData.getString("SELECT IFNULL(EMAIL,'') FROM CARI WHERE ID=" + Genel.cariId);

                        Uri fileUri = Uri.fromFile(mFileTemp);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            fileUri = FileProvider.getUriForFile(this, "com.sytavex.araclasatis.provider", mFileTemp);

                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/pdf");
                        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{receiverEmail});
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, cariAd + " Extre");
                        sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(sendIntent, cariAd));
                    } else {
                        Toast.makeText(this, getString(R.string.cihazVersionuPdfDesteklememektedir), Toast.LENGTH_LONG).show();
                    }
                }
                catch (Exception ex) {
                    Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
                    Log.e("PDF Olusturx", ex.getMessage() != null ? ex.getMessage() : "PDF olusturmada hata");

                    // When the PDF step fails with exactly the permissions message text, storage
                    // permissions are requested under request code 1559. The user then has to
                    // start sharing again, because the result callback only calls super.
                    if (getString(R.string.buOzelligiKullanabilmekIcınUygulamaIzinleriniVermelisiniz).equals(ex.getMessage())) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1559);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1559);
                    }
                }
            }
        }
        catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
            Log.e("PDF Olustur", ex.getMessage() != null ? ex.getMessage() : "PDF olusturmada hatax");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Loads one statement in the background for the current range and address. The dialog and date
     * texts are handled on the UI thread before the work starts, and the rows are built into this
     * task's own list. onPostExecute then publishes the list and binds a new adapter.
     */
    private class hareketGetir extends AsyncTask<String, Void, Boolean> {
        private Map<String, String> prmt = new HashMap<>();
        /**
         * The dialog is created with the task, on the UI thread, and is non-cancelable. The user
         * cannot interact until onPostExecute dismisses it.
         */
        private ProgressDialog dialog = new ProgressDialog(CariExtre.this);
        private String basTarih;
        private String bitTarih;
        // Each load builds its own list, which replaces the activity's list in onPostExecute.
        private ArrayList<CariExtreTanimlar> arrayListExtre = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage(getString(R.string.islemYapiliyor));
            dialog.setCancelable(false);
            dialog.show();
            arrayListExtre.clear();
            // Dates are captured here, on the UI thread, because doInBackground must not touch
            // views.
            basTarih = ((Button)findViewById(R.id.tarih1Txt)).getText().toString();
            bitTarih = ((Button)findViewById(R.id.tarih2Txt)).getText().toString();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Resets the shared detail list and the carried-over amount in the shared statement
            // holder before any rows are read.
            Genel.cariExtreDetay.clear();
            Genel.cariExtreGenel.setDevreden(Genel.SIFIR);

            if (!Genel.offlineCariExtre) {
                Datalayer datalayer = new Datalayer();
                prmt.put("Cariler", String.valueOf(Genel.cariId));
                // The day-only range is widened to whole days: the start at midnight and the end
                // at the last second of the end date, so movements on both boundary days are
                // included.
                prmt.put("BASTARIH", basTarih + " 00:00:00");
                prmt.put("BITTARIH", bitTarih + " 23:59:59");

                // The project filter is added only when the statement is set to filter balances by
                // project, using the company's default project.
                if (Genel.isCariBakiyeyiProjeyeGoreFiltrele)
                    prmt.put("PROJE", String.valueOf(Genel.firmaSabitleri.getVarsayilanProje()));

                if (cariAdresId != 0) {
                    prmt.put("CariAdres", Long.toString(cariAdresId));
                }

                // Rows are expected in currency order. The loop opens a new block whenever it
                // meets a currency name it has not seen before.
                ResultSet resulset1 = datalayer.getResulset("AS_CARI_HESAP_EKSTRESI", prmt);
                try {
                    Map<String, String> dovizler = new HashMap();
                    arrayListExtre.clear();
                    BigDecimal borc = BigDecimal.ZERO;
                    BigDecimal alacak = BigDecimal.ZERO;
                    BigDecimal bakiye = BigDecimal.ZERO;
                    BigDecimal toplamBakiye = BigDecimal.ZERO;
                    String doviz = "";

                    while (resulset1.next()) {
                        try {
                            // dovizler serves as a set of seen currency names, with key equal to
                            // value. A currency that appears again after another one does not get
                            // a new header, and its rows join the block that is currently open.
                            if (!dovizler.containsValue(resulset1.getString("DOVIZ_AD"))) {
                                // Before a second or later currency header, the previous block is
                                // closed with a total row holding that block's last running
                                // balance.
                                if (dovizler.size() > 0)
                                    arrayListExtre.add(new CariExtreTanimlar(0, bakiye, doviz, Enums.toplam));

                                dovizler.put(resulset1.getString("DOVIZ_AD"), resulset1.getString("DOVIZ_AD"));
                                doviz = resulset1.getString("DOVIZ_AD");
                                arrayListExtre.add(new CariExtreTanimlar(resulset1.getLong("HID"), resulset1.getString("DOVIZ_AD"), resulset1.getBigDecimal("KUR"), Enums.dovizBaslik));
                                borc = BigDecimal.ZERO;
                                alacak = BigDecimal.ZERO;
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        ArrayList<CariExtreDetay> detaylar = new ArrayList();
                        boolean fisGetir = Genel.isExtreDetay;

                        // Receipt lines are fetched only when detail mode is on and the row has a
                        // FIS value above -1. The header marker is added first so the adapter and
                        // PDF print column titles before the items.
                        if (fisGetir && resulset1.getLong("FIS") > -1) {
                            detaylar.add(new CariExtreDetay(null, null, null,
                                    null, null, null, null, null, true));

                            ResultSet resulset2 = datalayer.getResulset("SELECT S.KOD, S.AD, B.AD AS BIRIM, D.MIKTAR_FIS, D.ISKONTO, D.FIYAT, D.DAHIL_FIYAT, D.DAHIL_TUTAR " +
                                    "FROM FIS_DETAY D, STOK S, STOK_BIRIM B " +
                                    "WHERE D.STOK=S.ID AND D.STOK_BIRIM=B.ID AND D.FIS=" + resulset1.getLong("FIS"));

                            try {
                                while (resulset2.next()) {
                                    String kod = resulset2.getString("KOD");
                                    String ad = resulset2.getString("AD");
                                    String birim = resulset2.getString("BIRIM");
                                    BigDecimal miktar = resulset2.getBigDecimal("MIKTAR_FIS");
                                    BigDecimal fiyat = resulset2.getBigDecimal("FIYAT");
                                    BigDecimal dahilFiyat = resulset2.getBigDecimal("DAHIL_FIYAT");
                                    BigDecimal dahilTutar = resulset2.getBigDecimal("DAHIL_TUTAR");
                                    String iskonto = resulset2.getString("ISKONTO");

                                    detaylar.add(new CariExtreDetay(kod, ad, birim, miktar, fiyat,
                                            dahilFiyat, dahilTutar, iskonto, false));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            } finally {
                                // The detail result set is closed even when reading it fails, so a
                                // partial item list is kept.
                                Enums.resultsetKapat(resulset2);
                            }
                        }

                        // Single quotes are removed from the description. If ACIKLAMA is null,
                        // this call throws, and the outer handler catches it only when it is an
                        // SQLException.
                        arrayListExtre.add(new CariExtreTanimlar(resulset1.getLong("HID"), resulset1.getString("TARIH"), resulset1.getInt("FINANS_ISLEM_TURU_ID"), resulset1.getString("FINANS_ISLEM_TURU"),
                                resulset1.getString("BELGENO"), resulset1.getString("VADE_TARIHI"), resulset1.getBigDecimal("BORC"), resulset1.getBigDecimal("ALACAK"),
                                resulset1.getBigDecimal("RP_BAKIYE"), resulset1.getString("ACIKLAMA").replace("'", ""), detaylar, Enums.hareket));

                        borc = borc.add(resulset1.getBigDecimal("BORC"));
                        alacak = alacak.add(resulset1.getBigDecimal("ALACAK"));
                        // bakiye keeps the last running balance of the current currency, which
                        // becomes that block's total. toplamBakiye keeps the last local-currency
                        // running balance across all currencies, which becomes the grand total.
                        bakiye = resulset1.getBigDecimal("RP_BAKIYE");
                        toplamBakiye = resulset1.getBigDecimal("RP_YEREL_BAKIYE");
                    }

                    // The last block and the grand total are always added once the loop ends. With
                    // no rows, they carry a zero balance and an empty currency name.
                    arrayListExtre.add(new CariExtreTanimlar(0, bakiye, doviz, Enums.toplam));
                    arrayListExtre.add(new CariExtreTanimlar(0, toplamBakiye, doviz, Enums.genelToplam));
                    Genel.cariExtreGenel.setToplamBakiye(toplamBakiye);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            else {
                // Offline path. It reads the stored statement rows for this customer, then appends
                // rows from local tables with GONDERILDI=2. Each appended row moves the running
                // balance further. None of these queries use the date range or the address.
                Sqlite sqlite = new Sqlite();
                sqlite.connect();

                try {
                    Map<String, String> dovizler = new HashMap<>();
                    arrayListExtre.clear();
                    BigDecimal borc = BigDecimal.ZERO;
                    BigDecimal alacak = BigDecimal.ZERO;
                    BigDecimal bakiye = BigDecimal.ZERO;
                    BigDecimal toplamBakiye = BigDecimal.ZERO;
                    String doviz = "";

                    Cursor cursor = sqlite.getDtb().rawQuery("SELECT * FROM OFFLINE_CARI_EXTRE WHERE CARI=" + Genel.cariId, null);
                    while (cursor.moveToNext()) {
                        try {
                            if (!dovizler.containsValue(cursor.getString(cursor.getColumnIndex("DOVIZ_AD")))) {
                                if (dovizler.size() > 0)
                                    arrayListExtre.add(new CariExtreTanimlar(0, bakiye, doviz, Enums.toplam));

                                dovizler.put(cursor.getString(cursor.getColumnIndex("DOVIZ_AD")), cursor.getString(cursor.getColumnIndex("DOVIZ_AD")));
                                doviz = cursor.getString(cursor.getColumnIndex("DOVIZ_AD"));
                                // The offline rate is kept as text and parsed into BigDecimal.
                                // Amounts in the loop below are read as doubles and converted with
                                // BigDecimal.valueOf.
                                arrayListExtre.add(new CariExtreTanimlar(cursor.getLong(cursor.getColumnIndex("HID")),
                                        cursor.getString(cursor.getColumnIndex("DOVIZ_AD")), new BigDecimal(cursor.getString(cursor.getColumnIndex("DOVIZ_KURU"))), Enums.dovizBaslik));
                                borc = BigDecimal.ZERO;
                                alacak = BigDecimal.ZERO;
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        arrayListExtre.add(new CariExtreTanimlar(cursor.getLong(cursor.getColumnIndex("HID")), cursor.getString(cursor.getColumnIndex("TARIH")), cursor.getInt(cursor.getColumnIndex("FINANS_ISLEM_TURU_ID")), cursor.getString(cursor.getColumnIndex("FINANS_ISLEM_TURU")),
                                cursor.getString(cursor.getColumnIndex("BELGENO")), cursor.getString(cursor.getColumnIndex("VADE_TARIHI")), BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("BORC"))),
                                BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("ALACAK"))), BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("RP_BAKIYE"))), cursor.getString(cursor.getColumnIndex("ACIKLAMA")),
                                new ArrayList<CariExtreDetay>(), Enums.hareket));

                        borc = borc.add(BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("BORC"))));
                        alacak = alacak.add(BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("ALACAK"))));
                        bakiye = BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("RP_BAKIYE")));
                        toplamBakiye = BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("RP_YEREL_BAKIYE")));
                    }

                    cursor.close();

                    // The added rows from the local FIS table carry no currency header of their
                    // own. They join the last currency block opened above, or the list start if
                    // there were no stored rows.
                    Cursor cursor2 = sqlite.getDtb().rawQuery("SELECT F.ID, F.FIS_TARIHI, F.BELGENO, T.AD AS FIS_TURU, T.ID AS FIS_TURU_ID, F.GENELTOPLAM, F.ID AS KASA_AD, F.ID AS PROJE, F.BELGENO, F.ID AS FINANS_ISLEM_TURU, '' AS FINANS_ISLEM_TURU_AD, '' AS VADE_TARIHI," +
                            "'TRY' AS DOVIZ_AD, 1 AS KUR, 0 AS ALACAK, F.ACIKLAMA, 1 AS  H_TIP, 'TRY' AS CARI_DOVIZ_AD FROM FIS F,FIS_TURU T " +
                            "WHERE F.FIS_TURU=T.ID AND F.GONDERILDI=2 AND F.CARI=" + Genel.cariId, null);

                    if (cursor2.getCount() > 0) {
                        while (cursor2.moveToNext()) {
                            int ft = cursor2.getInt(cursor2.getColumnIndex("FIS_TURU_ID"));
                            BigDecimal alacak2 = Genel.SIFIR;
                            BigDecimal borc2 = Genel.SIFIR;

                            // Receipt types 1, 3, 5, 7, 19 and 21 count their GENELTOPLAM as
                            // borc2, and every other type counts it as alacak2. The balance moves
                            // by alacak2 − borc2. For example, a running 500 with a type-1 receipt
                            // of 120 becomes 380.
                            if (ft == 1 || ft == 3 || ft == 5 || ft == 7 || ft == 19 || ft == 21)
                                borc2 = new BigDecimal(cursor2.getString(cursor2.getColumnIndex("GENELTOPLAM")));
                            else
                                alacak2 = new BigDecimal(cursor2.getString(cursor2.getColumnIndex("GENELTOPLAM")));

                            // The FIS_TARIHI column fills both the date and the due-date fields of
                            // these rows.
                            bakiye = bakiye.add(alacak2).subtract(borc2);

                            arrayListExtre.add(new CariExtreTanimlar(cursor2.getLong(cursor2.getColumnIndex("ID")), cursor2.getString(cursor2.getColumnIndex("FIS_TARIHI")), cursor2.getInt(cursor2.getColumnIndex("FIS_TURU_ID")), cursor2.getString(cursor2.getColumnIndex("FIS_TURU")),
                                    cursor2.getString(cursor2.getColumnIndex("BELGENO")), cursor2.getString(cursor2.getColumnIndex("FIS_TARIHI")), alacak2, borc2, bakiye, cursor2.getString(cursor2.getColumnIndex("ACIKLAMA")),
                                    new ArrayList<CariExtreDetay>(), Enums.hareket));

                            // The grand total follows the running balance here, so after any local
                            // row it equals the last block balance rather than the stored
                            // local-currency balance.
                            toplamBakiye = bakiye;
                        }
                    }

                    cursor2.close();

                    // Local finance detail lines for operation types 1, 15, 21 and 35, where
                    // KART_ALACAKLI is this customer. Each TUTAR is taken as borc3 with a zero
                    // alacak3 and is subtracted. For example, 380 with a 50 line gives 330.
                    Cursor cursor3 = sqlite.getDtb().rawQuery(
                            "SELECT F.ID, K.AD AS KASA_AD, F.BELGENO, FIT.AD, FIT.ID AS FINANS_ISLEM_TURU, D.TUTAR, F.TARIH, D.ACIKLAMA FROM FINANS_DETAY D, FINANS F, FINANS_ISLEM_TURU FIT, KASA_AD K " +
                                    "WHERE D.FINANS=F.ID AND D.FINANS_ISLEM_TURU=FIT.ID AND K.ID=F.KASA_AD AND  FIT.ID IN(1,15,21,35) AND GONDERILDI=2 AND KART_ALACAKLI=" + Genel.cariId, null);

                    if (cursor3.getCount() > 0) {
                        while (cursor3.moveToNext()) {
                            BigDecimal alacak3 = Genel.SIFIR;
                            BigDecimal borc3 = new BigDecimal(cursor3.getString(cursor3.getColumnIndex("TUTAR")));

                            bakiye = bakiye.add(alacak3).subtract(borc3);
                            arrayListExtre.add(new CariExtreTanimlar(cursor3.getLong(cursor3.getColumnIndex("ID")), cursor3.getString(cursor3.getColumnIndex("TARIH")), cursor3.getInt(cursor3.getColumnIndex("FINANS_ISLEM_TURU")), cursor3.getString(cursor3.getColumnIndex("AD")),
                                    cursor3.getString(cursor3.getColumnIndex("BELGENO")), cursor3.getString(cursor3.getColumnIndex("TARIH")), alacak3, borc3, bakiye, cursor3.getString(cursor3.getColumnIndex("ACIKLAMA")),
                                    new ArrayList<CariExtreDetay>(), Enums.hareket));

                            toplamBakiye = bakiye;
                        }
                    }

                    cursor3.close();

                    // The closing rows use the balance after all local additions. doviz is still
                    // the name of the last stored currency, or empty when there were no stored
                    // rows.
                    arrayListExtre.add(new CariExtreTanimlar(0, bakiye, doviz, Enums.toplam));
                    arrayListExtre.add(new CariExtreTanimlar(0, toplamBakiye, doviz, Enums.genelToplam));
                    Genel.cariExtreGenel.setToplamBakiye(toplamBakiye);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }

                sqlite.disconnect();
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Replaces the activity's list with this task's list, so sharing and printing see the
            // newest finished load.
            CariExtre.this.arrayListExtre = arrayListExtre;
            ListView lstExtre = findViewById(R.id.lstExtre);
            CariExtreTanimlarAdapter cariExtreTanimlarAdapter = new CariExtreTanimlarAdapter(CariExtre.this, arrayListExtre);
            lstExtre.setAdapter(cariExtreTanimlarAdapter);

            // Offline data ignores the date range, so the date buttons are disabled once an
            // offline load finishes.
            if (Genel.offlineCariExtre) {
                findViewById(R.id.tarih1Txt).setEnabled(false);
                findViewById(R.id.tarih2Txt).setEnabled(false);
            }

            dialog.dismiss();
            super.onPostExecute(result);
        }
    }
}
