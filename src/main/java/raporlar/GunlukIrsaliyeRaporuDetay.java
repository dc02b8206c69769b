/*
 * Lists the grand total and grouped line items for one account's records of type 6 dated today,
 * and can send those rows to a print screen. onCreate reads the account id, account name and grand
 * total from the intent extras, then calls listele. listele runs one SQLite query, turns each
 * result row into a GunlukIrsaliyeDetay and binds the list to the ListView through
 * GunlukIrsaliyeDetayAdapter. yazdirClick passes the rows to YazdirmaIslemleri through static
 * fields on Utils.Genel, not through the intent.
 */
package raporlar;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sytavex.araclasatis.R;

import data.Sqlite;

import java.math.BigDecimal;
import java.util.ArrayList;

import calvoTro.YazdirmaIslemleri;

public class GunlukIrsaliyeRaporuDetay extends AppCompatActivity {

    /**
     * cariId keeps "0" only when the intent has no extras at all; if extras exist but lack "CARI",
     * Bundle.getString returns null and replaces it.
     */
    String cariId = "0", cariAd = "";
    /**
     * Parsed from the "GENELTOPLAM" extra string and then copied onto every detail row in listele.
     */
    BigDecimal genelToplam = BigDecimal.ZERO;
    /**
     * Filled once by listele during onCreate and read later by yazdirClick.
     */
    ArrayList<GunlukIrsaliyeDetay> list = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gunluk_irsaliye_raporu_detay);

        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        panelRenkAyarla();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            cariId = extras.getString("CARI");
            cariAd = extras.getString("CARIAD");
            // The extra must be a decimal string such as "1250.50"; a missing or non-numeric value
            // makes the BigDecimal constructor throw and stops onCreate.
            genelToplam = new BigDecimal(extras.getString("GENELTOPLAM"));
            TextView tv = findViewById(R.id.genelToplam);
            tv.setText(getString(R.string.genelToplam) + " : " + Utils.Genel.Formatla(genelToplam));
        }
        listele();
    }

    private void panelRenkAyarla() {
        Utils.Genel.panelRenkAyar(findViewById(R.id.ustpanel));
    }

    public void cikisClick(View view) {
        finish();
    }

    public void yazdirClick(View view) {
        // A shallow copy goes into the shared static list, and islemTuru 11 is set before the
        // print activity starts, so both are in place when it opens.
        Utils.Genel.gunlukIrsaliyeList = new ArrayList<>(list);
        Utils.Genel.islemTuru = 11;
        Intent intent = new Intent(this, YazdirmaIslemleri.class);
        startActivity(intent);
    }

    private void listele() {

        Sqlite dtb = new Sqlite();
        dtb.connect();
        String sql = "SELECT S.AD AS STOK," +
                "B.AD AS BIRIM," +
                "SUM(FD.MIKTAR_FIS) AS MIKTAR," +
                "FD.FIYAT," +
                "FD.DAHIL_FIYAT," +
                "SUM(FD.TUTAR) AS TUTAR," +
                "SUM(FD.DAHIL_TUTAR) AS DAHIL_TUTAR" +
                " FROM FIS_DETAY FD" +
                " INNER JOIN STOK S ON S.ID=FD.STOK" +
                " INNER JOIN STOK_BIRIM B ON B.ID=FD.STOK_BIRIM " +
                "  WHERE FIS IN(SELECT ID FROM FIS WHERE FIS_TURU=6 AND DATE(FIS_TARIHI)=DATE(?) AND CARI=?) " +
                " GROUP BY S.AD,B.AD";
        // The first parameter is today's date from Utils.Genel.gununTarihi and the second is
        // cariId; DATE() on both sides compares only the calendar day. Rows are grouped by stock
        // name and unit name, so MIKTAR, TUTAR and DAHIL_TUTAR are sums, while the ungrouped FIYAT
        // and DAHIL_FIYAT come from one row of each group.
        Cursor c = dtb.getDtb().rawQuery(sql, new String[]{String.valueOf(Utils.Genel.gununTarihi()), cariId});

        // When no rows match, the list stays empty and the adapter is still bound, so an empty
        // list is shown.
        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                GunlukIrsaliyeDetay gid = new GunlukIrsaliyeDetay();
                gid.setId();
                gid.setStok(c.getString(c.getColumnIndex("STOK")));
                gid.setBirim(c.getString(c.getColumnIndex("BIRIM")));
                // Numeric columns are read as strings and parsed into BigDecimal, which keeps the
                // decimal digits SQLite returns as text.
                gid.setMiktar(new BigDecimal(c.getString(c.getColumnIndex("MIKTAR"))));
                gid.setFiyat(new BigDecimal(c.getString(c.getColumnIndex("FIYAT"))));
                gid.setDahilFiyat(new BigDecimal(c.getString(c.getColumnIndex("DAHIL_FIYAT"))));
                gid.setTutar(new BigDecimal(c.getString(c.getColumnIndex("TUTAR"))));
                gid.setDahilTutar(new BigDecimal(c.getString(c.getColumnIndex("DAHIL_TUTAR"))));
                gid.setCariAd(cariAd);
                // Account name and grand total are repeated on each row, so every item carries the
                // header data along with its own amounts.
                gid.setGenelToplam(genelToplam);
                list.add(gid);
            }
        }
        // The cursor and the connection are closed before the views are bound; by then every row
        // has been copied into list.
        c.close();
        dtb.disconnect();

        ListView listView = findViewById(R.id.lstGunlukIrsaliyeRaporuDetay);
        GunlukIrsaliyeDetayAdapter adapter = new GunlukIrsaliyeDetayAdapter(this, list);
        listView.setAdapter(adapter);
    }
}
