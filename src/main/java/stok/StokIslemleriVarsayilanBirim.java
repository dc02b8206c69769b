/*
 * Builds the SQLite query that lists active stock items priced and counted in each item's default
 * unit, for the stock screen it extends. The query picks a warehouse from the global order,
 * invoice or default location. It then resolves a price by falling back from the customer price
 * list to the personnel list to the company default list, depending on which lists are set. The
 * SELECT expressions and the joins are built in matching three-way branches, so the aliases FCARI,
 * FPERS, DACARI and DAPERS are used only when the same branch adds their joins. Barcode lookups
 * are narrowed to the default unit the same way.
 */
package stok;

import Utils.Genel;

import android.os.Bundle;

public class StokIslemleriVarsayilanBirim extends StokIslemleriBase {
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public String getSafSqlString(boolean mkt_goster_isaretli, boolean reklam, boolean fiyattan_cek_isaretli) {
        // Genel.lokasyon is unboxed to long, so it must be set before this runs. An order location
        // wins only in order mode and only when set. Otherwise a non-null invoice location
        // replaces the default, even in order mode when no order location exists.
        long lokasyon= Genel.lokasyon;
        if (Genel.isSiparisMi && Genel.siparisLokasyon != null)
            lokasyon = Genel.siparisLokasyon;
        else if (Genel.faturaLokasyon != null)
            lokasyon = Genel.faturaLokasyon;

        StringBuilder sb = new StringBuilder("SELECT DISTINCT STOK.ID, STOK.AD, STOK_GRUP.AD AS STOK_GRUP_AD, STOK.UZANTI, STOK.SON_ALIS_FIYATI");
        if (Genel.cariStokFiyatAd != null) {
            // With a customer list set, each price falls back customer, then personnel, then
            // default list, and the VAT flag and currency follow the same chain. FIYAT is always
            // VAT-exclusive and DAHIL_FIYAT VAT-inclusive: for a stored 118 with KDV_DAHILMI=1 and
            // KDV_TOPTAN 18, FIYAT is 118 / 1.18 = 100 and DAHIL_FIYAT stays 118. The CAST to REAL
            // keeps (18+100)/100 from becoming the integer 1. Currency becomes 'TRY' when no list
            // supplies one.
            sb.append(", CASE WHEN IFNULL(IFNULL(FCARI.KDV_DAHILMI, FPERS.KDV_DAHILMI), STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI)=0" +
                    "    THEN IFNULL(IFNULL(FCARI.FIYAT, FPERS.FIYAT), STOK_STOK_BIRIM_FIYAT.FIYAT)" +
                    "    ELSE IFNULL(IFNULL(FCARI.FIYAT, FPERS.FIYAT), STOK_STOK_BIRIM_FIYAT.FIYAT) / ((CAST(STOK_VERGI.KDV_TOPTAN AS REAL)+100)/100) END FIYAT," +
                    " CASE WHEN IFNULL(IFNULL(FCARI.KDV_DAHILMI, FPERS.KDV_DAHILMI), STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI)=1" +
                    "    THEN IFNULL(IFNULL(FCARI.FIYAT, FPERS.FIYAT), STOK_STOK_BIRIM_FIYAT.FIYAT)" +
                    "    ELSE IFNULL(IFNULL(FCARI.FIYAT, FPERS.FIYAT), STOK_STOK_BIRIM_FIYAT.FIYAT) * ((CAST(STOK_VERGI.KDV_TOPTAN AS REAL)+100)/100) END DAHIL_FIYAT " +
                    ", IFNULL(IFNULL(IFNULL(DACARI.AD, DAPERS.AD), DOVIZ_AD.AD), 'TRY') AS DOVIZ_AD ");
        } else if (Genel.firmaSabitleri.getStokFiyatAd() != Genel.personelStokFiyatAd) {
            // Without a customer list, but with a personnel list that differs from the default
            // one, the chain is personnel, then default.
            sb.append(", CASE WHEN IFNULL(FPERS.KDV_DAHILMI, STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI)=0" +
                    "    THEN IFNULL(FPERS.FIYAT, STOK_STOK_BIRIM_FIYAT.FIYAT)" +
                    "    ELSE IFNULL(FPERS.FIYAT, STOK_STOK_BIRIM_FIYAT.FIYAT) / ((CAST(STOK_VERGI.KDV_TOPTAN AS REAL)+100)/100) END FIYAT," +
                    " CASE WHEN IFNULL(FPERS.KDV_DAHILMI, STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI)=1" +
                    "    THEN IFNULL(FPERS.FIYAT, STOK_STOK_BIRIM_FIYAT.FIYAT)" +
                    "    ELSE IFNULL(FPERS.FIYAT, STOK_STOK_BIRIM_FIYAT.FIYAT) * ((CAST(STOK_VERGI.KDV_TOPTAN AS REAL)+100)/100) END DAHIL_FIYAT " +
                    ", IFNULL(IFNULL(DAPERS.AD, DOVIZ_AD.AD), 'TRY') AS DOVIZ_AD ");
        } else {
            // When the personnel list equals the default one, only the default list row is
            // consulted.
            sb.append(", CASE WHEN STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI=0" +
                    "    THEN STOK_STOK_BIRIM_FIYAT.FIYAT" +
                    "    ELSE STOK_STOK_BIRIM_FIYAT.FIYAT/ ((CAST(STOK_VERGI.KDV_TOPTAN AS REAL)+100)/100) END FIYAT," +
                    " CASE WHEN STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI=1" +
                    "    THEN STOK_STOK_BIRIM_FIYAT.FIYAT" +
                    "    ELSE STOK_STOK_BIRIM_FIYAT.FIYAT* ((CAST(STOK_VERGI.KDV_TOPTAN AS REAL)+100)/100) END DAHIL_FIYAT " +
                    ", IFNULL(DOVIZ_AD.AD, 'TRY') AS DOVIZ_AD ");
        }

        // ARAC_MIKTAR converts the base-unit quantity at the chosen location into default units,
        // e.g. 24 with CARPAN 12 gives 2. It is 0 when the location has no quantity row.
        sb.append(", IFNULL(STOK_MIKTAR.MIKTAR/STOK_STOK_BIRIM.CARPAN,0) AS ARAC_MIKTAR, STOK_BIRIM.AD AS BIRIM, STOK_BIRIM.ID AS BIRIMID, STOK.KOD" +
                ", STOK_VERGI.KDV_TOPTAN, IFNULL(STOK.ALIS_FIYATI_HESAPLI,STOK.SON_ALIS_FIYATI) AS ALIS_FIYATI_HESAPLI, STOK.ISKONTO_ALIS, STOK.ISKONTO, IFNULL(STOK_STOK_BIRIM.CARPAN, 1) AS CARPAN, STOK.URETICI_KODU" +
                " FROM STOK LEFT JOIN STOK_STOK_BIRIM ON STOK_STOK_BIRIM.VARSAYILAN = 1 AND STOK.ID = STOK_STOK_BIRIM.STOK LEFT JOIN STOK_MIKTAR ON STOK.ID = STOK_MIKTAR.STOK AND STOK_MIKTAR.LOKASYON = ");
        sb.append(lokasyon);
        // The INNER JOIN to STOK_BIRIM drops items without a default unit row, because
        // STOK_STOK_BIRIM.STOK_BIRIM is then null.
        sb.append(" LEFT JOIN ENCOK_SATILAN_URUNLER ON ENCOK_SATILAN_URUNLER.STOK = STOK.ID LEFT JOIN STOK_MARKA ON STOK_MARKA.ID = STOK.STOK_MARKA INNER JOIN STOK_GRUP ON STOK_GRUP.ID = STOK.STOK_GRUP INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID" +
                " INNER JOIN STOK_VERGI ON STOK.STOK_VERGI = STOK_VERGI.ID LEFT JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM ");

        // These join conditions mirror the SELECT branches above; both must change together or the
        // query refers to aliases that were never joined.
        if (Genel.cariStokFiyatAd != null) {
            sb.append(" AND STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD=");
            sb.append(Genel.firmaSabitleri.getStokFiyatAd());
            sb.append(" LEFT JOIN STOK_STOK_BIRIM_FIYAT FPERS ON STOK_STOK_BIRIM.ID = FPERS.STOK_STOK_BIRIM AND FPERS.STOK_FIYAT_AD=");
            sb.append(Genel.personelStokFiyatAd);
            sb.append(" LEFT JOIN STOK_STOK_BIRIM_FIYAT FCARI ON STOK_STOK_BIRIM.ID = FCARI.STOK_STOK_BIRIM AND FCARI.STOK_FIYAT_AD=");
            sb.append(Genel.cariStokFiyatAd);
        } else if (Genel.firmaSabitleri.getStokFiyatAd() != Genel.personelStokFiyatAd) {
            sb.append(" AND STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD=");
            sb.append(Genel.firmaSabitleri.getStokFiyatAd());
            sb.append(" LEFT JOIN STOK_STOK_BIRIM_FIYAT FPERS ON STOK_STOK_BIRIM.ID = FPERS.STOK_STOK_BIRIM AND FPERS.STOK_FIYAT_AD=");
            sb.append(Genel.personelStokFiyatAd);
        } else {
            sb.append(" AND STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD=");
            sb.append(Genel.firmaSabitleri.getStokFiyatAd());
        }

        // Currency names are joined once per price list so DOVIZ_AD can fall back the same way the
        // price does.
        sb.append(" LEFT JOIN DOVIZ_AD ON DOVIZ_AD.ID = STOK_STOK_BIRIM_FIYAT.DOVIZ_AD ");

        if (Genel.cariStokFiyatAd != null) {
            sb.append(" LEFT JOIN DOVIZ_AD AS DAPERS ON DAPERS.ID = FPERS.DOVIZ_AD LEFT JOIN DOVIZ_AD AS DACARI ON DACARI.ID = FCARI.DOVIZ_AD ");
        } else if (Genel.firmaSabitleri.getStokFiyatAd() != Genel.personelStokFiyatAd)
            sb.append(" LEFT JOIN DOVIZ_AD AS DAPERS ON DAPERS.ID = FPERS.DOVIZ_AD ");

        // Stock kind 4 and inactive items are never listed.
        sb.append(" WHERE STOK.STOK_CINSI NOT IN(4) AND STOK.AKTIF=1 ");

        // When the document direction is -1, only items with a positive quantity at the location
        // are listed, unless either flag asks to show them all.
        if (Genel.getBelgeYonu() == -1 && !mkt_goster_isaretli && !reklam) {
            sb.append(" AND IFNULL(STOK_MIKTAR.MIKTAR,0)>0 ");
        }
        // Keeps only items whose effective price currency equals the company default currency,
        // resolved with the same fallback chain as the price.
        if (fiyattan_cek_isaretli) {
            if (Genel.cariStokFiyatAd != null) {
                sb.append(" AND IFNULL(IFNULL(FCARI.DOVIZ_AD, FPERS.DOVIZ_AD), STOK_STOK_BIRIM_FIYAT.DOVIZ_AD)=");
                sb.append(Genel.firmaSabitleri.getVarsayilanDoviz());
            } else {
                // When the default and personnel lists are the same, the list filter from the
                // join is repeated here.
                if (Genel.firmaSabitleri.getStokFiyatAd() == Genel.personelStokFiyatAd) {
                    sb.append(" AND STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD=");
                    sb.append(Genel.personelStokFiyatAd);
                }
                sb.append(Genel.firmaSabitleri.getStokFiyatAd() != Genel.personelStokFiyatAd
                        ? " AND IFNULL(FPERS.DOVIZ_AD, STOK_STOK_BIRIM_FIYAT.DOVIZ_AD)="
                        : " AND STOK_STOK_BIRIM_FIYAT.DOVIZ_AD=");
                sb.append(Genel.firmaSabitleri.getVarsayilanDoviz());
            }
        }
        return sb.toString();
    }

    @Override
    public String getBarkodSorguString() {
        // Appends the default-unit condition to the base barcode query, relying on that query
        // accepting one more AND term.
        return super.getBarkodSorguString() + " AND STOK_STOK_BIRIM.VARSAYILAN=1 ";
    }
}
