/*
 * An activity that checks the stock ids and barcodes used in local receipts (FIS), orders
 * (SIPARIS) and counts (SAYIM) that are not yet sent or written against the central database, and
 * lists each mismatch as a row. onCreate first checks location, internet and database connection,
 * then seeds the two list fields and runs the check. Each mismatch row goes through addView, which
 * also records its id and barcode in stoklar and barkodlar. The confirm dialog later reads those
 * fields to build SQL IN lists. It uses them to delete the finance records of the affected
 * receipts, reset their sent or written flags and negate their line-order columns.
 */
package data;

import Utils.Enums;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.ArrayList;

public class BelgedekiStokKontrolu extends Activity {

    /**
     * Stock ids, held as text, of every mismatch shown plus the "0" seed from onCreate; addView
     * skips duplicates, and the dialog joins the list unquoted into a numeric IN list.
     */
    private ArrayList<String> stoklar = new ArrayList<>();
    private ArrayList<String> barkodlar = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a location the activity sends the user back to MainActivity and closes itself,
        // so none of the checks below run.
        if (Genel.lokasyon == null) {
            Intent intent = new Intent(this, MainActivity.class);
            this.startActivity(intent);
            this.finish();
        } else {
            // On a connection failure only a message is shown; the layout is never set and the
            // check does not run.
            if (!Genel.internetBaglantisiVarmi(this)) {
                Genel.mesajVer(this.getString(R.string.hata), this.getString(R.string.internetBaglantisiYok), Toast.LENGTH_LONG, this, true);
            } else if (!Genel.dbBaglantiVarmi()) {
                Genel.mesajVer(this.getString(R.string.hata), this.getString(R.string.baglantiSaglanamadi), Toast.LENGTH_LONG, this, true);
            } else {
                this.setContentView(R.layout.activity_belgedeki_stok_kontrolu);

                panelRenkAyar();

                // Seeding "0" keeps both IN lists non-empty even when no mismatch is found, so the
                // dialog's SQL still parses: with no rows stoklarStr is "0" and barkodlarStr is
                // "'0'".
                stoklar.add("0");
                barkodlar.add("0");
                stoklariMerkezdenKontrolEt();
            }
        }
    }

    private void panelRenkAyar() {
        Genel.panelRenkAyar(findViewById(R.id.ustpanel));
        Genel.panelRenkAyar(findViewById(R.id.fisleriDuzenlemeModunaAl));
    }

    /**
     * Click handler for the edit-mode button; the dialog cannot be dismissed by tapping outside,
     * so the user must choose cancel or yes.
     */
    public void belgeleriDuzenlemeModunaAlClick(View view) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false);
        alertDialog.setTitle(this.getString(R.string.dikkat));
        alertDialog.setMessage(this.getString(R.string.fislereBagliTahsilatlarSilinecek));
        alertDialog.setNegativeButton(this.getString(R.string.iptal),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.setPositiveButton(this.getString(R.string.evet),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Sqlite sqlite = new Sqlite();
                        sqlite.connect();

                        String barkodlarStr = metinListesi(barkodlar);
                        // ArrayList.toString gives "[0, 12]", and stripping the brackets leaves
                        // "0, 12" for a numeric IN list, while barcodes go through metinListesi
                        // because they must be quoted.
                        String stoklarStr = stoklar.toString().replace("[", "").replace("]", "");

                        // The affected receipt ids are read before any detail row is changed, and
                        // each distinct receipt has its finance records removed by finansSil.
                        Cursor C2 = sqlite.getDtb().rawQuery("SELECT DISTINCT FIS FROM FIS_DETAY WHERE STOK IN (" + stoklarStr + ") OR BARKOD IN (" + barkodlarStr + ")", null);
                        if (C2.getCount() > 0) {
                            while (C2.moveToNext()) {
                                finansSil(sqlite, C2.getLong(C2.getColumnIndex("FIS")));
                            }
                        }
                        C2.close();

                        //SIPARISLERI SIFIRLA
                        sqlite.execSQL("UPDATE SIPARIS SET GONDERILDI=0 WHERE ID IN (SELECT DISTINCT SIPARIS FROM SIPARIS_DETAY WHERE STOK IN (" + stoklarStr + ") OR BARKOD IN (" + barkodlarStr + "))");
                        //SAYIMLARI SIFIRLA
                        sqlite.execSQL("UPDATE SAYIM SET YAZILDI=0 WHERE ID IN (SELECT DISTINCT SAYIM FROM SAYIM_DETAY WHERE STOK IN (" + stoklarStr + ") OR BARKOD IN (" + barkodlarStr + "))");
                        //FİŞLERİ SİL
                        sqlite.execSQL("UPDATE FIS_DETAY SET SATIR=SATIR*CASE WHEN SATIR>0 THEN -1 ELSE 1 END WHERE STOK IN (" + stoklarStr + ") OR BARKOD IN (" + barkodlarStr + ")");
                        // Same sign flip as the receipt lines: a positive SIRA becomes negative
                        // and zero or negative values stay, so a second run changes nothing (3
                        // becomes -3, and -3 stays -3).
                        sqlite.execSQL("UPDATE SIPARIS_DETAY SET SIRA=SIRA*CASE WHEN SIRA>0 THEN -1 ELSE 1 END WHERE STOK IN (" + stoklarStr + ") OR BARKOD IN (" + barkodlarStr + ")");
                        sqlite.execSQL("UPDATE SAYIM_DETAY SET SON_ISLEM=SON_ISLEM*CASE WHEN SON_ISLEM>0 THEN -1 ELSE 1 END WHERE STOK IN (" + stoklarStr + ") OR BARKOD IN (" + barkodlarStr + ")");
                        sqlite.disconnect();

                        // The toast is built with the activity as context because inside the
                        // anonymous listener "this" is the listener.
                        Toast.makeText(BelgedekiStokKontrolu.this, BelgedekiStokKontrolu.this.getString(R.string.islem_tamamlandi), Toast.LENGTH_LONG).show();

                        dialog.dismiss();

                    }
                });
        AlertDialog b = alertDialog.create();
        b.show();
    }

    /**
     * Joins values into a quoted, comma-separated SQL list, doubling single quotes: ["0", "A'B"]
     * gives '0','A''B'. An empty list gives an empty string, and a null element becomes 'null'
     * through String.valueOf.
     */
    private static String metinListesi(ArrayList<String> degerler) {
        StringBuilder sb = new StringBuilder();
        for (String deger : degerler) {
            if (sb.length() > 0)
                sb.append(',');
            sb.append('\'').append(String.valueOf(deger).replace("'", "''")).append('\'');
        }
        return sb.toString();
    }

    /**
     * Writes an explanation of the receipt's finance lines into its ACIKLAMA column and clears
     * GONDERILDI, then deletes its finance records through SqliteData. Lines whose type id is in
     * the excluded list are left out of the text.
     */
    private void finansSil(Sqlite sqlite, Long fis) {
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT C.AD AS PERSONEL,FT.AD AS ISLEMTURU,F.TUTAR AS TUTAR " +
                " FROM FINANS_DETAY F,CARI C,FINANS_ISLEM_TURU FT WHERE F.FK_PERSONEL=C.ID AND FT.ID=F.FINANS_ISLEM_TURU" +
                " AND F.FIS=" + fis + " AND FT.ID NOT IN(45,46,47,48,69,70,71,72)", null);
        String aciklama = "";
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // Each finance row adds one segment: its TUTAR text is parsed to BigDecimal and
                // formatted by Genel.Formatla, then joined with the operation type name.
                aciklama += " - Fiş düzenleme moduna alındığı için " +
                        Genel.Formatla(new BigDecimal(cursor.getString(cursor.getColumnIndex("TUTAR")))) + " TL tutarında " +
                        cursor.getString(cursor.getColumnIndex("ISLEMTURU")) + " silinmistir. - ";
            }
        }
        cursor.close();
        // tek tirnaklar SQL metni icinde kacirilir
        sqlite.execSQL("UPDATE FIS SET GONDERILDI=0,ACIKLAMA=ACIKLAMA  || ' - " + aciklama.replace("'", "''") + "' WHERE ID=" + fis);


        // The FIS update above runs before this transaction starts, so a rollback here does not
        // undo the new description or the cleared flag.
        sqlite.getDtb().beginTransaction();
        boolean signal1 = SqliteData.finansSil(sqlite, String.valueOf(fis), false, false);
        boolean signal2 = SqliteData.finansDetaySil(sqlite, String.valueOf(fis), false, Genel.cariPersonelAd + " - (Mobil) Fişi Düzenleme Moduna Aldı");
        // The deletion is committed if either call reports success; if both fail, the toast is
        // shown and endTransaction without setTransactionSuccessful rolls the deletions back.
        if (signal1 || signal2)
            sqlite.getDtb().setTransactionSuccessful();
        else
            Toast.makeText(this, getString(R.string.finansSilmeIslemindeHata), Toast.LENGTH_LONG).show();
        sqlite.getDtb().endTransaction();
    }

    /**
     * Gathers the stock and barcode pairs of pending documents, fetches the matching rows from the
     * central database through Datalayer, and calls addView for each mismatch. Any exception is
     * only logged, and the resources are closed in finally.
     */
    private void stoklariMerkezdenKontrolEt() {

        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        ResultSet resultSet = null;
        Cursor C1 = null;
        try {
            // UNION ALL keeps duplicates across the three tables, so the same pair can appear more
            // than once and be reported more than once.
            C1 = sqlite.getDtb().rawQuery("SELECT DISTINCT FD.STOK, FD.BARKOD FROM FIS F INNER JOIN FIS_DETAY FD ON F.ID = FD.FIS " +
                    "WHERE F.GONDERILDI<>1 " +
                    " UNION ALL " +
                    "SELECT DISTINCT SD.STOK, SD.BARKOD FROM SIPARIS S INNER JOIN SIPARIS_DETAY SD ON S.ID=SD.SIPARIS " +
                    "WHERE S.GONDERILDI<>1 " +
                    " UNION ALL " +
                    "SELECT DISTINCT SD.STOK, SD.BARKOD FROM SAYIM S INNER JOIN SAYIM_DETAY SD ON S.ID=SD.SAYIM " +
                    "WHERE S.YAZILDI<>1", null);
            if (C1.getCount() > 0) {
                ArrayList<Long> localStoklar = new ArrayList<>();
                ArrayList<String> localBarkodlar = new ArrayList<>();
                ArrayList<Long> stoklarListesi = new ArrayList<>();
                ArrayList<String> barkodlarListesi = new ArrayList<>();
                // The two local lists are parallel: index i of localStoklar and index i of
                // localBarkodlar come from the same row.
                while (C1.moveToNext()) {
                    localStoklar.add(C1.getLong(C1.getColumnIndex("STOK")));
                    localBarkodlar.add(C1.getString(C1.getColumnIndex("BARKOD")));
                }
                if (localStoklar.size() > 0 || localBarkodlar.size() > 0) {
                    //STOKLARI KARSILASTIR
                    String stokListesi = localStoklar.toString();
                    // Turns "[5, 7]" into "5,7" for the IN clause.
                    stokListesi = stokListesi.substring(1, stokListesi.length() - 1).replace(", ", ",");
                    String barkodListesi = metinListesi(localBarkodlar);
                    resultSet = new Datalayer().getResulset("SELECT DISTINCT S.ID AS STOK, SB.BARKOD FROM STOK S " +
                            "INNER JOIN STOK_STOK_BIRIM SSB ON S.ID=SSB.STOK " +
                            "INNER JOIN STOK_BARKOD SB ON SSB.ID=SB.STOK_STOK_BIRIM " +
                            "WHERE S.ID IN (" + stokListesi + ") OR SB.BARKOD IN (" + barkodListesi + ")");
                    // The central results are also kept as parallel lists, one entry per id and
                    // barcode row.
                    while (resultSet != null && resultSet.next()) {
                        stoklarListesi.add(resultSet.getLong("STOK"));
                        barkodlarListesi.add(resultSet.getString("BARKOD"));
                    }

                    // First pass, keyed by stock id: an id missing centrally is reported as a
                    // missing stock, and a present id whose barcode is missing is reported as a
                    // missing barcode.
                    for (int i = 0; i < localStoklar.size(); i++) {
                        Long id = localStoklar.get(i);
                        if (!stoklarListesi.contains(id)) {
                            addView(id.toString().concat(" idli stok merkezde yok(" + localBarkodlar.get(i) + ")"), id.toString(), localBarkodlar.get(i));
                        } else if (!barkodlarListesi.contains(localBarkodlar.get(i))) {
                            addView(id.toString().concat(" idli stoğun barkodu merkezde yok"), id.toString(), localBarkodlar.get(i));
                        }
                    }
                    // Second pass, keyed by barcode, so a single pair can be reported in both
                    // passes; addView still stores each id and barcode only once.
                    for (int i = 0; i < localBarkodlar.size(); i++) {
                        String barkod = localBarkodlar.get(i);
                        if (!barkodlarListesi.contains(barkod)) {
                            addView(barkod.concat(" barkodlu stok merkezde yok(" + localStoklar.get(i) + ")"), localStoklar.get(i).toString(), barkod);
                        } else if (!localStoklar.get(i).equals(stoklarListesi.get(barkodlarListesi.indexOf(barkod)))) {
                            addView(barkod.concat(" barkodlu stoğun idsi degismis eski:").concat(localStoklar.get(i).toString()).concat(" - yeni:").concat(stoklarListesi.get(barkodlarListesi.indexOf(barkod)).toString()), stoklarListesi.get(barkodlarListesi.indexOf(barkod)).toString(), barkod);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ErrorLog.write("BelgedekiStokKontrolu", "stoklariMerkezdenKontrolEt", ex.getClass().getName(), ex.getMessage());
        } finally {
            Enums.resultsetKapat(resultSet);
            Enums.closeCursor(C1);
            sqlite.disconnect();
        }

    }


    /**
     * Appends one row, an edit icon followed by multi-line text, to linearLayoutTop, and records
     * the row's id and barcode for the edit-mode dialog. On Lollipop and later the style is
     * applied through the four-argument constructors, and on older versions through a
     * ContextThemeWrapper.
     */
    public void addView(String metin, String idler, String barkod) {
        LinearLayout ll = (LinearLayout) findViewById(R.id.linearLayoutTop);
        TextView textView = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textView = new TextView(this, null, 0, R.style.anaMenuListeAraclar);
        } else {
            textView = new TextView(new ContextThemeWrapper(this, R.style.anaMenuListeAraclar));
        }
        textView.setText(metin);
        textView.setSingleLine(false);

        LinearLayout linearLayout = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            linearLayout = new LinearLayout(this, null, 0, R.style.mainSatirTumuAraclar);
        else
            linearLayout = new LinearLayout(new ContextThemeWrapper(this, R.style.anaMenuListeAraclar));

        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setImageResource(R.drawable.ic_action_edit);

        // contains checks keep each id and barcode once, however many rows report it.
        if (!stoklar.contains(idler))
            stoklar.add(idler);
        if (!barkodlar.contains(barkod))
            barkodlar.add(barkod);

        linearLayout.addView(imageView);
        linearLayout.addView(textView);
        ll.addView(linearLayout);

    }

    public void cikisClick(View view) {
        finish();
    }
}
