package data;

import Utils.Enums;
import android.os.AsyncTask;
import java.sql.ResultSet;

/**
 * Refreshes local SQLite tables from the server. Each refresh step catches its own exception, logs
 * it and increments errorCount, so it always returns normally.
 */
public class DatabaseGuncelle extends AsyncTask<String, Void, Boolean> {

    private boolean isYetkiVar = true;
    /**
     * Counts failed refresh steps, and each step adds at most one.
     */
    private int errorCount = 0;

    private void bankaGuncelle(Datalayer db, Sqlite on) {
        ResultSet resultSet = null;
        ResultSet resultSet1 = null;
        ResultSet resultSet2 = null;
        ResultSet resultSet3 = null;

        try {
            // All five tables are refreshed in one transaction. If any query or insert fails,
            // endTransaction rolls back every DELETE and insert, so the local tables keep their
            // previous contents.
            on.getDtb().beginTransaction();

            resultSet = db.getResulset("EXEC INSERT_SCRIPT_HAZIRLA  'SELECT ID, AD FROM BANKA WHERE AKTIF=1',500");
            resultSet1 = null;
            on.execSQL("DELETE FROM BANKA");

            while (resultSet.next()) {
                // Each Deger row is a value list built by the server, and its last character is
                // dropped before it is appended. An empty or null Deger throws here and rolls back
                // the whole refresh.
                on.execSQL("insert into BANKA(ID,AD) VALUES" + resultSet.getString("Deger").substring(0, resultSet.getString("Deger").length() - 1));
            }
            Enums.resultsetKapat(resultSet);
            resultSet1 = db.getResulset("EXEC INSERT_SCRIPT_HAZIRLA  'SELECT ID,LOKASYON,AD FROM KASA_AD WHERE AKTIF=1',500");
            on.execSQL("DELETE FROM KASA_AD");
            while (resultSet1.next()) {
                on.execSQL("insert into KASA_AD(ID,LOKASYON,AD) VALUES" + resultSet1.getString("Deger").substring(0, resultSet1.getString("Deger").length() - 1));
            }
            Enums.resultsetKapat(resultSet1);
            resultSet2 = db.getResulset("EXEC INSERT_SCRIPT_HAZIRLA  'SELECT ID,AD,BANKA,HESAP_NO,LOKASYON, IBAN, BANKA_HESAP_TURU FROM BANKA_HESAP WHERE AKTIF=1',500");
            on.execSQL("DELETE FROM BANKA_HESAP");
            while (resultSet2.next()) {
                on.execSQL("insert into BANKA_HESAP(ID,AD,BANKA,HESAP_NO,LOKASYON, IBAN, BANKA_HESAP_TURU) VALUES" + resultSet2.getString("Deger").substring(0, resultSet2.getString("Deger").length() - 1));
            }
            Enums.resultsetKapat(resultSet2);

            // resultSet2 is reused here because the first set was closed above, so finally only
            // has to close this one. The server column FK_PC_AD is written to the local PC_AD
            // column. The insert is positional, so the select order must match the insert list.
            resultSet2 = db.getResulset("EXEC INSERT_SCRIPT_HAZIRLA  'SELECT ID,AD,BANKA,POSNO,LOKASYON, FK_PC_AD FROM BANKA_POS WHERE AKTIF=1',500");
            on.execSQL("DELETE FROM BANKA_POS");
            while (resultSet2.next()) {
                on.execSQL("insert into BANKA_POS(ID,AD,BANKA,POSNO,LOKASYON, PC_AD) VALUES" + resultSet2.getString("Deger").substring(0, resultSet2.getString("Deger").length() - 1));
            }
            Enums.resultsetKapat(resultSet2);

            resultSet3 = db.getResulset("EXEC INSERT_SCRIPT_HAZIRLA  'SELECT ID,BANKA,AD,KART_NO,LOKASYON FROM BANKA_KART WHERE AKTIF=1',500");
            on.execSQL("DELETE FROM BANKA_KART");

            while (resultSet3.next()) {
                on.execSQL("insert into BANKA_KART(ID,BANKA,AD,KART_NO,LOKASYON) VALUES" + resultSet3.getString("Deger").substring(0, resultSet3.getString("Deger").length() - 1));
            }
            Enums.resultsetKapat(resultSet3);

            on.getDtb().setTransactionSuccessful();
        } catch (Exception e) {
            ErrorLog.write("DatabaseGuncelle", "bankaGuncelle", e.getClass().getName(), e.getMessage());
            errorCount++;
        } finally {
            // This runs on both success and failure. Without setTransactionSuccessful it rolls
            // back. The close call then covers any result sets still open when an exception left
            // the try.
            on.getDtb().endTransaction();
            Enums.resultsetKapat(resultSet, resultSet1, resultSet2, resultSet3);
        }
    }

    private void dokumanTurleriniAl(Datalayer blank_db, Sqlite on) {
        ResultSet resultSet = null;

        try {
            // Same all-or-nothing refresh as bankaGuncelle: a failed insert restores the deleted
            // rows.
            on.getDtb().beginTransaction();

            // Only document types with AS_ZORUNLU or AS_RUT_ZORUNLU set are kept. ISNULL makes a
            // null flag count as 0.
            resultSet = blank_db.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID, AD, AS_ZORUNLU, AS_RUT_ZORUNLU FROM FK_DOKUMAN_TURU WHERE ISNULL(AS_ZORUNLU, 0)=1 OR ISNULL(AS_RUT_ZORUNLU,0)=1',500");

            on.execSQL("DELETE FROM FK_DOKUMAN_TURU");

            while (resultSet.next()) {
                on.execSQL("insert into FK_DOKUMAN_TURU(ID, AD, AS_ZORUNLU, AS_RUT_ZORUNLU) VALUES "
                        + resultSet.getString("Deger").substring(0, resultSet.getString("Deger").length() - 1));
            }

            on.getDtb().setTransactionSuccessful();
        } catch (Exception e) {
            ErrorLog.write("DatabaseGuncelle", "dokumanTurleriniAl", e.getClass().getName(), e.getMessage());
            errorCount++;
        } finally {
            on.getDtb().endTransaction();
            Enums.resultsetKapat(resultSet);
        }
    }

    /**
     * Runs without a transaction, so each statement commits on its own. A failure midway leaves
     * AS_YETKI_GRUBU refreshed and AS_YETKI empty or only partly filled.
     */
    private void yetkiGuncelle(Datalayer db, Sqlite on) {
        // Stays false unless at least one AS_YETKI row is inserted. An empty server table, or a
        // failure before the first insert, leaves it false.
        isYetkiVar = false;
        ResultSet resultSet = null;
        ResultSet resultSet1 = null;

        try {
            resultSet = db.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,AD FROM AS_YETKI_GRUBU',500");
            on.execSQL("DELETE FROM AS_YETKI_GRUBU");
            while (resultSet.next()) {
                on.execSQL("insert into AS_YETKI_GRUBU(ID,AD) VALUES" + resultSet.getString("Deger").substring(0, resultSet.getString("Deger").length() - 1));
            }
            Enums.resultsetKapat(resultSet);

            on.execSQL("DELETE FROM AS_YETKI");
            resultSet1 = db.getResulset("SELECT * FROM AS_YETKI");
            while (resultSet1.next()) {
                // Values are joined in unquoted, so each must be numeric. A null in a column read
                // with getString becomes the literal null, while columns read through getYetki
                // fall back to 0. The value list is positional and must follow the column list
                // exactly.
                on.execSQL("insert into AS_YETKI(ID, AS_YETKI_GRUBU, FATURA, IRSALIYE, SIPARIS, EMANET, SAYIM, TALEP_FISI, SEVK_FISI, ZALDENIX, MASRAF, YENI_CARI, CARI_RAPOR, FIYAT_DEGISTIRME, SATIR_ISKONTOSU, "
                        + "FIS_ISKONTOSU, BEDELSIZ, VADE, YENI_STOK, ALIS_FIYATI_GORUR, KONUM_TAKIP, FIS, SIPARIS_KARSILAMA, SATIS_SEVKIYATI, "
                        + "URUN_YERLESTIRME, LOKASYON_SEVKIYATI, STOK, CARI, ISIMDEN_STOK_ARAMA, IXDEVAN, ETIKET_BASMA, STOK_KONTROL, TUCCAR_PLASIYER, STOK_MERKEZE_AKTARMA, "
                        + "FIS_DUZELTME, TEKLIF, STOK_EKSI_BAKIYE_VERIR_MI, FIYAT_GOR, STOK_YENI_FIYAT, MUSTAHSIL_FISI, ONAYLANMIS_SIPARISLER_STOK_MIKTARINI_ETKILESINMI, "
                        + "ESKI_BELGELERI_GOREBILSIN, BEKLEYEN_SIPARISLER, ONAYSIZ_SIPARIS_SILME, SIPARIS_ONAYLAMA, PAKETCI, GECIKMIS_HESABA_SATIS_YAPMA, TEKLIF_LISTESI_RAPORU, "
                        + "ODEME, DOVIZ_KUR_KULLAN, ONAYSIZ_FINANS, LOKASYON_KABULDE_KONTROLSUZ_ONAY, TEKLIF_ONAYLAMA, CARININ_KONUMUNDA_DEGILSE_SATIS_YAPMA, "
                        + "CARININ_KONUMUNDA_DEGILSE_ALIS_YAPMA, CARIDE_TAPDK_ZORUNLU, CARIDE_EMAIL_ZORUNLU, CARIDE_TELEFON_ZORUNLU, CARI_DUZENLEME, ZALDENIX_DUZELTME, FIRMA_ADI_YERINE_TABELA_ADINI_KULLAN, FIYAT_DEGISIMI_TANIMLI_FIYATLARDAN_SECILIR, "
                        + "RUT_TAMAMLANMADAN_RUT_BITIR_YAPILAMAZ, RUT_TAMAMLANMADAN_RUT_DEGISTIREMEZ, RUT_BASLA_ZORUNLU, MERKEZ_FIYATINI_GUNCELLE, KAYDET_BUTONUNU_GIZLE, SATIS_SEVKIYATI_BELGEDEN,GECMIS_TARIHLI_ISLEM)"
                        + " VALUES (" + resultSet1.getString("ID") + "," + resultSet1.getString("AS_YETKI_GRUBU") + "," + resultSet1.getString("FATURA") + "," + resultSet1.getString("IRSALIYE") + "," + resultSet1.getString("SIPARIS") + ","
                        + resultSet1.getString("EMANET") + "," + resultSet1.getString("SAYIM") + "," + resultSet1.getString("TALEP_FISI") + "," + resultSet1.getString("SEVK_FISI") + "," + resultSet1.getString("ZALDENIX") + ","
                        + resultSet1.getString("MASRAF") + "," + resultSet1.getString("YENI_CARI") + "," + resultSet1.getString("CARI_RAPOR") + "," + resultSet1.getString("FIYAT_DEGISTIRME") + "," + resultSet1.getString("SATIR_ISKONTOSU") + ","
                        + resultSet1.getString("FIS_ISKONTOSU") + "," + resultSet1.getString("BEDELSIZ") + "," + resultSet1.getString("VADE") + "," + resultSet1.getString("YENI_STOK") + "," + resultSet1.getString("ALIS_FIYATI_GORUR") + ","
                        + resultSet1.getString("KONUM_TAKIP") + "," + resultSet1.getString("FIS") + "," + resultSet1.getString("SIPARIS_KARSILAMA") + "," + resultSet1.getString("SATIS_SEVKIYATI") + "," + resultSet1.getString("URUN_YERLESTIRME") + ","
                        + resultSet1.getString("LOKASYON_SEVKIYATI") + "," + resultSet1.getString("STOK") + "," + resultSet1.getString("CARI") + "," + resultSet1.getString("ISIMDEN_STOK_ARAMA") + "," + resultSet1.getString("IXDEVAN") + ","
                        + resultSet1.getString("ETIKET_BASMA") + "," + resultSet1.getString("STOK_KONTROL") + "," + resultSet1.getString("TUCCAR_PLASIYER") + "," + resultSet1.getString("STOK_MERKEZE_AKTARMA") + ","
                        + resultSet1.getString("FIS_DUZELTME") + "," + resultSet1.getString("TEKLIF") + "," + getYetki(resultSet1, "STOK_EKSI_BAKIYE_VERIR_MI") + "," + getYetki(resultSet1, "FIYAT_GOR") + ","
                        + getYetki(resultSet1, "STOK_YENI_FIYAT") + "," + getYetki(resultSet1, "MUSTAHSIL_FISI") + "," + getYetki(resultSet1, "ONAYLANMIS_SIPARISLER_STOK_MIKTARINI_ETKILESINMI") + ","
                        + getYetki(resultSet1, "ESKI_BELGELERI_GOREBILSIN") + "," + getYetki(resultSet1, "BEKLEYEN_SIPARISLER") + "," + getYetki(resultSet1, "ONAYSIZ_SIPARIS_SILME") + ","
                        + getYetki(resultSet1, "SIPARIS_ONAYLAMA") + "," + getYetki(resultSet1, "PAKETCI") + "," + getYetki(resultSet1, "GECIKMIS_HESABA_SATIS_YAPMA") + "," + getYetki(resultSet1, "TEKLIF_LISTESI_RAPORU") + ","
                        + getYetki(resultSet1, "ODEME") + "," + "0,"
                        + getYetki(resultSet1, "ONAYSIZ_FINANS") + "," + getYetki(resultSet1, "LOKASYON_KABULDE_KONTROLSUZ_ONAY") + "," + getYetki(resultSet1, "TEKLIF_ONAYLAMA") + ","
                        + getYetki(resultSet1, "CARININ_KONUMUNDA_DEGILSE_SATIS_YAPMA") + "," + getYetki(resultSet1, "CARININ_KONUMUNDA_DEGILSE_ALIS_YAPMA") + "," + getYetki(resultSet1, "CARIDE_TAPDK_ZORUNLU") + ","
                        + getYetki(resultSet1, "CARIDE_EMAIL_ZORUNLU") + "," + getYetki(resultSet1, "CARIDE_TELEFON_ZORUNLU") + "," + getYetki(resultSet1, "CARI_DUZENLEME") + "," + getYetki(resultSet1, "ZALDENIX_DUZELTME") + ","
                        + getYetki(resultSet1, "FIRMA_ADI_YERINE_TABELA_ADINI_KULLAN") + "," + getYetki(resultSet1, "FIYAT_DEGISIMI_TANIMLI_FIYATLARDAN_SECILIR") + "," + getYetki(resultSet1, "RUT_TAMAMLANMADAN_RUT_BITIR_YAPILAMAZ") + ","
                        + getYetki(resultSet1, "RUT_TAMAMLANMADAN_RUT_DEGISTIREMEZ") + "," + getYetki(resultSet1, "RUT_BASLA_ZORUNLU") + "," + getYetki(resultSet1, "MERKEZ_FIYATINI_GUNCELLE") + ","
                        + getYetki(resultSet1, "KAYDET_BUTONUNU_GIZLE") + "," + getYetki(resultSet1, "SATIS_SEVKIYATI_BELGEDEN") + ","
                        + getYetki(resultSet1, "GECMIS_TARIHLI_ISLEM") + ")");
                isYetkiVar = true;
            }
            Enums.resultsetKapat(resultSet1);
        } catch (Exception e) {
            ErrorLog.write("DatabaseGuncelle", "yetkiGuncelle", e.getClass().getName(), e.getMessage());
            errorCount++;
        } finally {
            Enums.resultsetKapat(resultSet, resultSet1);
        }
    }

    /**
     * Returns the column as text, or "0" when it is null or cannot be read, for example when the
     * server table has no such column. The exception is only printed.
     */
    private String getYetki(ResultSet resultSet, String alan) {
        String deger = "0";
        try {
            if (resultSet.getString(alan) != null)
                deger = resultSet.getString(alan);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deger;
    }

}
