/*
 * Builds, without running it, the SQLite SELECT text for a stock list: one row per active stock
 * and unit with group, unit, net and VAT-inclusive price, currency, quantity in a chosen location
 * and purchase fields. getSafSqlString reads static state in Genel and picks one of three pricing
 * shapes: customer price list over staff list over base list, staff over base, or base only. The
 * same three-way test is repeated for the SELECT columns, the price joins, the currency joins and
 * the currency filter, so a change to one branch must be mirrored in the others or the SQL names
 * an alias that was never joined.
 */
package stok;

import Utils.Genel;

import android.os.Bundle;

public class StokIslemleri extends StokIslemleriBase {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns SQL text only; the caller runs it. kapsamdisiDahil and servisStoklari matter only
     * when getBelgeYonu() is -1, and stokFiyatAdiGoreFiltrele adds a filter on the company default
     * currency.
     */
    @Override
    public String getSafSqlString(boolean kapsamdisiDahil, boolean servisStoklari, boolean stokFiyatAdiGoreFiltrele) {
        StringBuilder sqlString = new StringBuilder();
        // An order location wins only in order mode, otherwise an invoice location if set, else
        // Genel.lokasyon; with isSiparisMi true but siparisLokasyon null, faturaLokasyon is still
        // tried.
        long tmpLokasyon = Genel.lokasyon;
        if(Genel.isSiparisMi && Genel.siparisLokasyon != null){
            tmpLokasyon = Genel.siparisLokasyon;
        }else if(Genel.faturaLokasyon != null){
            tmpLokasyon = Genel.faturaLokasyon;
        }

        // FIYAT is the VAT-exclusive price and DAHIL_FIYAT the VAT-inclusive one, using factor
        // (KDV_TOPTAN+100)/100; the REAL cast keeps 118/100 from truncating to 1. Example: stored
        // 118, KDV_DAHILMI=1, KDV_TOPTAN=18 gives FIYAT 100 and DAHIL_FIYAT 118. A NULL flag
        // matches neither =0 nor =1, so both columns take their ELSE arm.
        sqlString.append("SELECT DISTINCT STOK.ID, STOK.AD, STOK_GRUP.AD AS STOK_GRUP_AD, STOK.UZANTI, STOK.SON_ALIS_FIYATI");
        //UI'da gosterilecek fiyat
        if(Genel.cariStokFiyatAd != null){
            /*Cari Stok Fiyat Ad Secili*/
            sqlString.append(", CASE WHEN IFNULL(IFNULL(FCARI.KDV_DAHILMI, FPERS.KDV_DAHILMI), STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI)=0 " +
                    "   THEN IFNULL(IFNULL(FCARI.FIYAT, FPERS.FIYAT), STOK_STOK_BIRIM_FIYAT.FIYAT) " +
                    "   ELSE IFNULL(IFNULL(FCARI.FIYAT, FPERS.FIYAT), STOK_STOK_BIRIM_FIYAT.FIYAT) / ((CAST(STOK_VERGI.KDV_TOPTAN AS REAL)+100)/100) END FIYAT, " +

                    "CASE WHEN IFNULL(IFNULL(FCARI.KDV_DAHILMI, FPERS.KDV_DAHILMI), STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI)=1 " +
                    "   THEN IFNULL(IFNULL(FCARI.FIYAT, FPERS.FIYAT), STOK_STOK_BIRIM_FIYAT.FIYAT) " +
                    "   ELSE IFNULL(IFNULL(FCARI.FIYAT, FPERS.FIYAT), STOK_STOK_BIRIM_FIYAT.FIYAT) * ((CAST(STOK_VERGI.KDV_TOPTAN AS REAL)+100)/100) END DAHIL_FIYAT " +
                    ", IFNULL(IFNULL(IFNULL(DACARI.AD, DAPERS.AD), DOVIZ_AD.AD), 'TRY') AS DOVIZ_AD ");
        }else if(Genel.firmaSabitleri.getStokFiyatAd() != Genel.personelStokFiyatAd) {
            /*Cari Stok Fiyat Ad Secili degil ve Firma Personel degil*/
            sqlString.append(", CASE WHEN IFNULL(FPERS.KDV_DAHILMI, STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI)=0 " +
                    "   THEN IFNULL(FPERS.FIYAT, STOK_STOK_BIRIM_FIYAT.FIYAT) " +
                    "   ELSE IFNULL(FPERS.FIYAT, STOK_STOK_BIRIM_FIYAT.FIYAT) / ((CAST(STOK_VERGI.KDV_TOPTAN AS REAL)+100)/100) END FIYAT, " +

                    "CASE WHEN IFNULL(FPERS.KDV_DAHILMI, STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI)=1 " +
                    "   THEN IFNULL(FPERS.FIYAT, STOK_STOK_BIRIM_FIYAT.FIYAT) " +
                    "   ELSE IFNULL(FPERS.FIYAT, STOK_STOK_BIRIM_FIYAT.FIYAT) * ((CAST(STOK_VERGI.KDV_TOPTAN AS REAL)+100)/100) END DAHIL_FIYAT " +
                    ", IFNULL(IFNULL(DAPERS.AD, DOVIZ_AD.AD), 'TRY') AS DOVIZ_AD ");
        }else{
            /*Cari Stok Fiyat Ad Secili degil ve Firma Personel*/
            sqlString.append(", CASE WHEN STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI=0 " +
                    "   THEN STOK_STOK_BIRIM_FIYAT.FIYAT " +
                    "   ELSE STOK_STOK_BIRIM_FIYAT.FIYAT/ ((CAST(STOK_VERGI.KDV_TOPTAN AS REAL)+100)/100) END FIYAT, " +

                    "CASE WHEN STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI=1 " +
                    "   THEN STOK_STOK_BIRIM_FIYAT.FIYAT " +
                    "   ELSE STOK_STOK_BIRIM_FIYAT.FIYAT* ((CAST(STOK_VERGI.KDV_TOPTAN AS REAL)+100)/100) END DAHIL_FIYAT " +
                    ", IFNULL(DOVIZ_AD.AD, 'TRY') AS DOVIZ_AD ");
        }

        // ARAC_MIKTAR converts stored quantity into the row's unit, e.g. MIKTAR 24 with CARPAN 12
        // gives 2, and is 0 without a STOK_MIKTAR row. The location sits in the join condition, so
        // such stocks still appear. The INNER JOIN to STOK_BIRIM drops stocks with no
        // STOK_STOK_BIRIM row. This text must end with the STOK_STOK_BIRIM_FIYAT ON clause, which
        // the next append extends.
        sqlString.append(", IFNULL(STOK_MIKTAR.MIKTAR/STOK_STOK_BIRIM.CARPAN,0) AS ARAC_MIKTAR, STOK_BIRIM.AD AS BIRIM, STOK_BIRIM.ID AS BIRIMID" +
                ", STOK.KOD, STOK_VERGI.KDV_TOPTAN, IFNULL(STOK.ALIS_FIYATI_HESAPLI,STOK.SON_ALIS_FIYATI) AS ALIS_FIYATI_HESAPLI" +
                ", STOK.ISKONTO_ALIS, STOK.ISKONTO, IFNULL(STOK_STOK_BIRIM.CARPAN, 1) AS CARPAN, STOK.URETICI_KODU " +
                "FROM STOK " +
                "LEFT JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                "LEFT JOIN STOK_MIKTAR ON STOK.ID = STOK_MIKTAR.STOK AND STOK_MIKTAR.LOKASYON = " + tmpLokasyon +
                " LEFT JOIN ENCOK_SATILAN_URUNLER ON ENCOK_SATILAN_URUNLER.STOK = STOK.ID " +
                "LEFT JOIN STOK_MARKA ON STOK_MARKA.ID = STOK.STOK_MARKA " +
                "INNER JOIN STOK_GRUP ON STOK_GRUP.ID = STOK.STOK_GRUP " +
                "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                "INNER JOIN STOK_VERGI ON STOK.STOK_VERGI = STOK_VERGI.ID " +
                "LEFT JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM ");


        /*Cari Stok Fiyat Ad Secili*/
        if(Genel.cariStokFiyatAd != null){
            // Starting with AND continues the base-price ON clause, so stocks lacking that price
            // keep their row with NULL price columns. FPERS and FCARI join the same table again,
            // one per price-list id.
            sqlString.append(" AND STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD=") .append(Genel.firmaSabitleri.getStokFiyatAd())
                    .append(" LEFT JOIN STOK_STOK_BIRIM_FIYAT FPERS ON STOK_STOK_BIRIM.ID = FPERS.STOK_STOK_BIRIM")
                    .append(" AND FPERS.STOK_FIYAT_AD=").append(Genel.personelStokFiyatAd)
                    .append(" LEFT JOIN STOK_STOK_BIRIM_FIYAT FCARI ON STOK_STOK_BIRIM.ID = FCARI.STOK_STOK_BIRIM")
                    .append(" AND FCARI.STOK_FIYAT_AD=").append(Genel.cariStokFiyatAd);
        }else if(Genel.firmaSabitleri.getStokFiyatAd() != Genel.personelStokFiyatAd) {
            sqlString.append(" AND STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD=") .append(Genel.firmaSabitleri.getStokFiyatAd())
                    .append(" LEFT JOIN STOK_STOK_BIRIM_FIYAT FPERS ON STOK_STOK_BIRIM.ID = FPERS.STOK_STOK_BIRIM")
                    .append(" AND FPERS.STOK_FIYAT_AD=").append(Genel.personelStokFiyatAd);
        }else{
            sqlString.append(" AND STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD=") .append(Genel.firmaSabitleri.getStokFiyatAd());
        }

        // DAPERS and DACARI below are joined only in the branches that created FPERS and FCARI.
        sqlString.append(" LEFT JOIN DOVIZ_AD ON DOVIZ_AD.ID = STOK_STOK_BIRIM_FIYAT.DOVIZ_AD ");
        if(Genel.cariStokFiyatAd != null){
            sqlString.append(" LEFT JOIN DOVIZ_AD AS DAPERS ON DAPERS.ID = FPERS.DOVIZ_AD " +
                    "LEFT JOIN DOVIZ_AD AS DACARI ON DACARI.ID = FCARI.DOVIZ_AD ");
        }else if(Genel.firmaSabitleri.getStokFiyatAd() != Genel.personelStokFiyatAd) {
            sqlString.append(" LEFT JOIN DOVIZ_AD AS DAPERS ON DAPERS.ID = FPERS.DOVIZ_AD ");
        }

        sqlString.append(" WHERE STOK.STOK_CINSI NOT IN(4) AND STOK.AKTIF=1 ");

        if (Genel.getBelgeYonu() == -1) {
            // Either flag being true lifts this positive-quantity filter for tmpLokasyon.
            if((!kapsamdisiDahil && !servisStoklari)){
                sqlString.append(" AND IFNULL(STOK_MIKTAR.MIKTAR,0)>0 ");
            }
        }
        if (stokFiyatAdiGoreFiltrele) {
            /*Cari Stok Fiyat Ad Secili*/
            if(Genel.cariStokFiyatAd != null){
                // Uses the same customer, staff, base priority as the shown price; rows with no
                // price at all compare NULL and are dropped.
                sqlString.append(" AND IFNULL(IFNULL(FCARI.DOVIZ_AD, FPERS.DOVIZ_AD), STOK_STOK_BIRIM_FIYAT.DOVIZ_AD)=").append(Genel.firmaSabitleri.getVarsayilanDoviz());
            }else{
                //Fiyat ad personel fiyat adina esit ise join'deki fiyat ad kosulu burada da filtrelenir.
                if(Genel.firmaSabitleri.getStokFiyatAd() == Genel.personelStokFiyatAd){
                    // Repeating the join's list id in WHERE drops stocks with no price row under
                    // that list instead of showing them with NULL.
                    sqlString.append(" AND STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD=").append(Genel.personelStokFiyatAd);
                }

                // The currency check uses the same FPERS, base priority as the displayed price.
                sqlString.append(Genel.firmaSabitleri.getStokFiyatAd() != Genel.personelStokFiyatAd ? " AND IFNULL(FPERS.DOVIZ_AD, STOK_STOK_BIRIM_FIYAT.DOVIZ_AD)=" : " AND STOK_STOK_BIRIM_FIYAT.DOVIZ_AD=").append(Genel.firmaSabitleri.getVarsayilanDoviz());
            }
        }

        return sqlString.toString();
    }
}
