package siparis;

import Utils.Enums;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.sytavex.araclasatis.MY_ENUMS;
import com.sytavex.araclasatis.R;
import data.Datalayer;
import data.Sqlite;
import data.SqliteData;
import fatura.CokluSecimList;
import fatura.SonSatislar;
import fatura.SonSatislarAdapter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SiparisDetay extends Activity implements AdapterView.OnItemClickListener, View.OnLongClickListener {
    private BigDecimal yuvarlamaAltToplamDetay;
    Map<String, String> prmt = new HashMap<>();
    AutoCompleteTextView textViewAutoCompleteUrunAdiBarkod;
    AutoCompleteTextView textViewAutoCompleteUrunAdiBarkod2;
    boolean isBuyukEkran;

    /**
     * Running totals of the current order's lines in Genel.siparisDetayList, plus the rounding,
     * tevkifat and description from its SIPARIS row.
     */
    class SiparisDetayToplam {
        private BigDecimal urunlerinToplamAdedi = Genel.SIFIR;
        private BigDecimal satirToplam = Genel.SIFIR;
        private BigDecimal kdvToplam = Genel.SIFIR;
        private BigDecimal otvToplam = Genel.SIFIR;
        private BigDecimal iskontoToplam = Genel.SIFIR;
        private String siparisIskontoOran = "0";
        private BigDecimal siparisIskontoToplam = Genel.SIFIR;
        private BigDecimal yuvarlama = Genel.SIFIR;
        private BigDecimal tevkifat = Genel.SIFIR;
        private String aciklama = "";

        public BigDecimal getUrunlerinToplamAdedi() {
            return urunlerinToplamAdedi;
        }

        public void setUrunlerinToplamAdedi(BigDecimal urunlerinToplamAdedi) {
            this.urunlerinToplamAdedi = urunlerinToplamAdedi;
        }

        public BigDecimal getSatirToplam() {
            return satirToplam;
        }

        public void setSatirToplam(BigDecimal satirToplam) {
            this.satirToplam = satirToplam;
        }

        BigDecimal getKdvToplam() {
            return kdvToplam;
        }

        void setKdvToplam(BigDecimal kdvToplam) {
            this.kdvToplam = kdvToplam;
        }

        public BigDecimal getOtvToplam() {
            return otvToplam;
        }

        public void setOtvToplam(BigDecimal otvToplam) {
            this.otvToplam = otvToplam;
        }

        public BigDecimal getIskontoToplam() {
            return iskontoToplam;
        }

        public void setIskontoToplam(BigDecimal iskontoToplam) {
            this.iskontoToplam = iskontoToplam;
        }

        public String getSiparisIskontoOran() {
            return siparisIskontoOran;
        }

        /**
         * Also writes the rate into Genel, which the detail lines and hesapla read. Every line is
         * recalculated and saved before the totals are rebuilt, so the totals reflect the new
         * rate.
         */
        public void setSiparisIskontoOran(String siparisIskontoOran) {
            Genel.siparisIskontoOran = siparisIskontoOran;
            this.siparisIskontoOran = siparisIskontoOran;
            indirimiYenidenHesapla();
        }

        private void indirimiYenidenHesapla() {
            for (int i = 0; i < Genel.siparisDetayList.size(); i++) {
                Genel.siparisDetayList.get(i).satirHesap();
                Genel.siparisDetayList.get(i).kaydet();
            }
            // clear() resets siparisIskontoOran to "0", but hesapla copies it back from
            // Genel.siparisIskontoOran, which the setter has already updated, so the new rate
            // survives the reset.
            clear();
            hesapla(true);
        }

        public BigDecimal getSiparisIskontoToplam() {
            return siparisIskontoToplam;
        }

        public void setSiparisIskontoToplam(BigDecimal siparisIskontoToplam) {
            this.siparisIskontoToplam = siparisIskontoToplam;
        }

        public BigDecimal getYuvarlama() {
            return yuvarlama;
        }

        public void setYuvarlama(BigDecimal yuvarlama) {
            this.yuvarlama = yuvarlama;
        }

        public BigDecimal getTevkifat() {
            return tevkifat;
        }

        public void setTevkifat(BigDecimal tevkifat) {
            this.tevkifat = tevkifat;
        }

        public String getAciklama() {
            return aciklama;
        }

        public void setAciklama(String aciklama) {
            this.aciklama = aciklama;
        }

        public BigDecimal getGenelToplam() {
            // Each component is rounded to getSatirYuvarlamaHanesi() with HALF_UP before the sum.
            // With 2 places: 100.005 - 10 + 18.004 gives 100.01 - 10.00 + 18.00 = 108.01.
            // Order-level and line discounts and tevkifat are subtracted; OTV and KDV are added.
            return getSatirToplam().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(), RoundingMode.HALF_UP)
                    .subtract(getIskontoToplam().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(), RoundingMode.HALF_UP))
                    .subtract(siparisIskontoToplam.setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(), RoundingMode.HALF_UP))
                    .add(getOtvToplam().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(), RoundingMode.HALF_UP))
                    .add(getKdvToplam().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(), RoundingMode.HALF_UP))
                    .subtract(getTevkifat().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(), RoundingMode.HALF_UP));
        }

        /**
         * Same as getGenelToplam, minus the rounding amount. For example, 108.01 with yuvarlama
         * 0.01 gives 108.00.
         */
        public BigDecimal getGenelToplamNet() {
            return getSatirToplam().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(), RoundingMode.HALF_UP)
                    .subtract(getIskontoToplam().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(), RoundingMode.HALF_UP))
                    .subtract(siparisIskontoToplam.setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(), RoundingMode.HALF_UP))
                    .add(getOtvToplam().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(), RoundingMode.HALF_UP))
                    .add(getKdvToplam().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(), RoundingMode.HALF_UP))
                    .subtract(getTevkifat().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(), RoundingMode.HALF_UP))
                    .subtract(getYuvarlama().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(), RoundingMode.HALF_UP));
        }

        void hesapla(boolean yeniden) {
            Sqlite sqlite=new Sqlite();
            sqlite.connect();
            Cursor cursor = sqlite.getDtb()
                    .rawQuery("SELECT YUVARLAMA, TEFKIFAT_TOPLAM, ACIKLAMA FROM SIPARIS WHERE ID=" + Genel.Foregen_Key, null);
            // With no SIPARIS row for Genel.Foregen_Key, rounding, description and header tevkifat
            // keep their current values. Only the line sums are added.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // With yeniden true the rounding amount from an earlier load is reused instead of
                // the stored YUVARLAMA value.
                if (!yeniden)
                    yuvarlamaAltToplamDetay = new BigDecimal(cursor.getString(cursor.getColumnIndex("YUVARLAMA")));

                setYuvarlama(yuvarlamaAltToplamDetay);
                setAciklama(cursor.getString(cursor.getColumnIndex("ACIKLAMA")));

                siparisIskontoOran = Genel.siparisIskontoOran;

                if (Genel.cariyeTevkifatUygulanir)
                    setTevkifat(new BigDecimal(cursor.getString(cursor.getColumnIndex("TEFKIFAT_TOPLAM"))));
            }
            cursor.close();
            sqlite.disconnect();
            // Totals are added onto the current values, so call clear() first or each run doubles
            // them; indirimiYenidenHesapla does this.
            for (int i = 0; i < Genel.siparisDetayList.size(); i++) {
                setSatirToplam(getSatirToplam().add(Genel.siparisDetayList.get(i).getTutar()));
                setKdvToplam(getKdvToplam().add(Genel.siparisDetayList.get(i).getToplamKdv()));
                setOtvToplam(getOtvToplam().add(Genel.siparisDetayList.get(i).getToplamOtv()));
                setIskontoToplam(getIskontoToplam().add(Genel.siparisDetayList.get(i).getToplamSatisIskontosu()));
                setSiparisIskontoToplam(getSiparisIskontoToplam().add(Genel.siparisDetayList.get(i).getToplamFisIskontosu()));
                if (Genel.cariyeTevkifatUygulanir) {
                    // Tevkifat read from the order header is replaced on the first detail line by
                    // the sum of the lines' own tevkifat, so the stored header value survives only
                    // when the detail list is empty.
                    if (i == 0)
                        setTevkifat(Genel.SIFIR);
                    setTevkifat(getTevkifat().add(Genel.siparisDetayList.get(i).getToplamTevkif()));
                }
                // The item count includes both the invoiced quantity and the free quantity of
                // every line.
                setUrunlerinToplamAdedi(getUrunlerinToplamAdedi().add(Genel.siparisDetayList.get(i).getMiktarFis().add(Genel.siparisDetayList.get(i).getMiktarBedelsiz())));
            }
        }

        /**
         * Resets the local rate only. Genel.siparisIskontoOran keeps its value.
         */
        void clear() {
            urunlerinToplamAdedi = Genel.SIFIR;
            satirToplam = Genel.SIFIR;
            kdvToplam = Genel.SIFIR;
            otvToplam = Genel.SIFIR;
            iskontoToplam = Genel.SIFIR;
            siparisIskontoOran = "0";
            siparisIskontoToplam = Genel.SIFIR;
            yuvarlama = Genel.SIFIR;
            tevkifat = Genel.SIFIR;
            aciklama = "";
        }
    }

    /**
     * Loads lines from the customer's most recent documents from the remote database and lets the
     * user pick some to add.
     */
    private class sonSatisGetir extends AsyncTask<String, Boolean, Void> {
        private SonSatislarAdapter adapter;
        private String sql = "";
        private SweetAlertDialog pDialog = null;

        public sonSatisGetir(int sonImportSonIrsaliye, int tekrarSonuncuVars) {
            super();
            // 0 reads invoice lines and 1 reads order lines, each from the last tekrarSonuncuVars
            // documents of this customer. Any other value leaves sql empty.
            if (sonImportSonIrsaliye == 0) {
                sql = "SELECT DISTINCT FD.ID, S.AD AS STOK_AD, FD.STOK, FD.BARKOD, FD.MIKTAR_FIS, FD.FIYAT, " +
                        "FD.ISKONTO, BR.AD AS BIRIM_AD FROM FIS_DETAY FD INNER JOIN STOK_BIRIM BR ON " +
                        "FD.STOK_BIRIM=BR.ID INNER JOIN STOK S ON S.ID=FD.STOK WHERE FIS IN (SELECT TOP " + tekrarSonuncuVars
                        + " F.ID FROM FIS F,FIS_TURU FT WHERE F.FIS_TURU=FT.ID AND FT.TIP=" + fisTuruVer() +
                        " AND F.CARI=" + Genel.cariId + " ORDER BY F.ID DESC)";
            } else if (sonImportSonIrsaliye == 1) {
                sql = "SELECT DISTINCT SD.ID, S.AD AS STOK_AD, SD.STOK, SD.BARKOD, SD.MIKTAR_FIS, SD.FIYAT, " +
                        "SD.ISKONTO, BR.AD AS BIRIM_AD FROM SIPARIS_DETAY SD INNER JOIN STOK_BIRIM BR ON " +
                        "SD.STOK_BIRIM=BR.ID INNER JOIN STOK S ON S.ID=SD.STOK WHERE SIPARIS IN (SELECT TOP " + tekrarSonuncuVars
                        + " ID FROM SIPARIS WHERE SIPARIS_TURU=" + fisTuruVer() +
                        " AND CARI=" + Genel.cariId + " ORDER BY ID DESC)";
            }
        }

        // Purchase-side document types map to 1, all others to 2
        private int fisTuruVer() {
            int fisTuru;
            if (Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.ALIS_FATURASI.value()
                    || Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FATURASI.value()
                    || Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value()
                    || Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.ALISTAN_IADE_IRSALIYESI.value()
                    || Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.ALIS_FISI.value()
                    || Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FISI.value()
                    || Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.MUSTAHSIL_FISI.value())
                fisTuru = 1;
            else
                fisTuru = 2;

            return fisTuru;
        }

        @Override
        protected void onPreExecute() {
            pDialog = new SweetAlertDialog(SiparisDetay.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getString(R.string.lutfenBekleyin));
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            // Returning early leaves adapter null, so onPostExecute shows the no-document message.
            if (!Genel.internetBaglantisiVarmi(SiparisDetay.this))
                return null;

            if (!Genel.dbBaglantiVarmi())
                return null;

            ArrayList<SonSatislar> sonSatislarList = new ArrayList<>();
            ResultSet resultSet = null;
            try {
                resultSet = new Datalayer().getResulset(sql);
                if (resultSet != null) {
                    while (resultSet.next()) {
                        SonSatislar sonSatislar = new SonSatislar();
                        sonSatislar.setId(resultSet.getLong("ID"));
                        sonSatislar.setBarkod(resultSet.getString("BARKOD"));
                        sonSatislar.setBirim(resultSet.getString("BIRIM_AD"));
                        sonSatislar.setFiyat(resultSet.getBigDecimal("FIYAT"));
                        sonSatislar.setIskonto(resultSet.getString("ISKONTO"));
                        sonSatislar.setMiktar(resultSet.getBigDecimal("MIKTAR_FIS"));
                        sonSatislar.setStok(resultSet.getLong("STOK"));
                        sonSatislar.setStokAd(resultSet.getString("STOK_AD"));
                        sonSatislar.setSecili(false);

                        sonSatislarList.add(sonSatislar);
                    }
                }
                adapter = new SonSatislarAdapter(SiparisDetay.this, sonSatislarList);
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                // The result set is closed on success and on error alike. An exception also leaves
                // adapter null.
                Enums.resultsetKapat(resultSet);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The progress dialog is closed in every case before either the list or the message is
            // shown.
            pDialog.cancel();
            if (adapter != null && adapter.getCount() > 0)
                showList();
            else
                Genel.mesajVer(getString(R.string.sonbelgeBulunamadi), SiparisDetay.this);

        }

        private void showList() {

            final AlertDialog.Builder builder = new AlertDialog.Builder(SiparisDetay.this);
            ListView listView = new ListView(SiparisDetay.this);

            builder.setTitle(getString(R.string.urunseciniz));

            listView.setAdapter(adapter);

            builder.setView(listView);
            // The dialog is not cancelable, so only the two buttons close it.
            builder.setCancelable(false);
            builder.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.setPositiveButton(getString(R.string.ekle), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The shared multi-select list is rebuilt from scratch. Only rows checked in
                    // the adapter are added.
                    Genel.cokluSecimList.clear();
                    for (int i = 0; i < adapter.getCount(); i++) {
                        SonSatislar sonSatislar = (SonSatislar) adapter.getItem(i);
                        if (sonSatislar.getSecili())
                            Genel.cokluSecimList.add(new CokluSecimList(sonSatislar.getId(), sonSatislar.getBarkod(), sonSatislar.getBirim(), sonSatislar.getMiktar(), BigDecimal.ONE, sonSatislar.getFiyat()));
                    }
                    cokluUrunEkle(new Sqlite());
                    dialog.dismiss();
                }
            });

            final AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Loads active stock names and ids for the current customer root into prmt for name search.
     */
    class stokGetirClass extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // Without the name-search permission the map is not filled, and no adapter is set
                // unless earlier entries remain.
                if (Genel.zenvilix.isIsimdenStokArama()) {
                    Sqlite sqlite = new Sqlite();
                    sqlite.connect();
                    String stokGrupId = "0";
                    Cursor cursor = sqlite.getDtb().rawQuery("SELECT TR_STOK_GRUP " +
                            "FROM CARI_ROOT_STOK_GRUP WHERE CARI_ROOT=" + Genel.calisilanRoot, null);
                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            stokGrupId = stokGrupId.concat(",").concat(cursor.getString(0));
                        }
                    }
                    cursor.close();
                    String secim1 = "SELECT ID,AD FROM STOK WHERE AKTIF=1 AND STOK_GRUP IN(" + stokGrupId + ")";
                    Cursor cursor1;
                    // stokGrupId starts as "0" so the IN list is never empty. A length of 1 means
                    // no group was found for the root. The list then falls back to the root's own
                    // stock list if it has one, otherwise to every active stock.
                    if (stokGrupId.length() == 1) {
                        if (SqliteData.isFind(sqlite, "SELECT ID FROM CARI_ROOT_STOK WHERE CARI_ROOT=" + Genel.calisilanRoot))
                            secim1 = "SELECT STOK.ID,STOK.AD FROM CARI_ROOT_STOK " +
                                    "INNER JOIN STOK ON CARI_ROOT_STOK.STOK=STOK.ID " +
                                    "WHERE STOK.AKTIF=1 AND CARI_ROOT_STOK.CARI_ROOT=" + Genel.calisilanRoot;
                        else
                            secim1 = "SELECT ID,AD FROM STOK WHERE AKTIF=1";
                    } else {
                        String secim2 = "";
                        if (SqliteData.isFind(sqlite, "SELECT ID FROM CARI_ROOT_STOK WHERE CARI_ROOT=" + Genel.calisilanRoot))
                            secim2 = "SELECT STOK.ID,STOK.AD FROM CARI_ROOT_STOK " +
                                    "INNER JOIN STOK ON CARI_ROOT_STOK.STOK=STOK.ID " +
                                    "WHERE STOK.AKTIF=1 AND CARI_ROOT_STOK.CARI_ROOT=" + Genel.calisilanRoot;
                        // When groups exist, the root's own stocks are appended. UNION ALL can
                        // repeat a row, but the name-keyed map below keeps each name once.
                        if (!secim2.equals("")) {
                            secim1 = secim1 + " UNION ALL " + secim2;
                        }
                    }
                    cursor1 = sqlite.getDtb().rawQuery(secim1, null);
                    while (cursor1.moveToNext()) {
                        // The map is keyed by stock name, so two stocks with the same name keep
                        // only the id read last.
                        prmt.put(cursor1.getString(1), cursor1.getString(0));
                    }
                    cursor1.close();
                    sqlite.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (prmt.size() > 0) {
                final ArrayList<String> stokArray = new ArrayList<>(prmt.keySet());
                Collections.sort(stokArray);
                final ArrayAdapter<String> adapter = new ArrayAdapter<>(SiparisDetay.this, android.R.layout.simple_dropdown_item_1line, stokArray);
                // Only the field used for the current screen size gets the sorted name list.
                if (isBuyukEkran)
                    textViewAutoCompleteUrunAdiBarkod2.setAdapter(adapter);
                else
                    textViewAutoCompleteUrunAdiBarkod.setAdapter(adapter);
            }
        }
    }
}
