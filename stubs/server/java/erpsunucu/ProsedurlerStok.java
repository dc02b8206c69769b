// Stand-in for the ERP server's stock, warehouse and label procedures that the stok, depo and
// torriLin screens call: new stock card, last document prices, quantities by unit and by location,
// movement summary, quick price search and open transfer requests. Each computes its answer from
// the stand-in's tables (FIS/FIS_DETAY movements, STOK cards, LOKASYONTALEP requests).
package erpsunucu;

import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public final class ProsedurlerStok
{
    private ProsedurlerStok() {}

    /** Argument as text; null when missing, empty or the literal null. */
    static String deger(Cagri c, String ad)
    {
        String v = c.p(ad);
        return v == null || v.trim().isEmpty() || v.trim().equalsIgnoreCase("null") ? null : v.trim();
    }

    static BigDecimal sayi(Cagri c, String ad)
    {
        String v = deger(c, ad);
        try {return v == null ? null : new BigDecimal(v.replace(",", "."));}
        catch (NumberFormatException e) {return null;}
    }

    /** A new global id registered for the table, with an insert entry in the change log for the sync. */
    static long yeniKayit(Cagri c, String tablo, String kullanici, String kodPc) throws SQLException
    {
        long id = ((Number) c.tek("SELECT NEXT VALUE FOR SEQUNCES_NO")).longValue();
        c.guncelle("INSERT INTO SEQUNCES(ID,TABLO,KOD_PC) VALUES (?,?,?)", id, tablo, kodPc);
        c.guncelle("INSERT INTO SEQUNCES_DEGISIKLIK(SEQUNCES,ISLEM,KULLANICI,KOD_PC,TABLO) VALUES (?,1,?,?,?)", id, kullanici, kodPc, tablo);
        return id;
    }

    static ResultSet sonuc(String hata, String mesaj, Object stok)
    {
        return new Cagri.Tablo("ERROR", "ERROR_MESSAGE", "STOK").ekle(hata, mesaj, stok).sonuc();
    }

    /** The location and every location under it (USTID chain). */
    static List<Long> altLokasyonlar(Cagri c, long lokasyon) throws SQLException
    {
        List<Long> l = new ArrayList<>();
        l.add(lokasyon);
        for (int i = 0; i < l.size(); i++)
        {
            try (ResultSet rs = c.sorgu("SELECT ID FROM LOKASYON WHERE USTID=? AND ID<>?", l.get(i), l.get(i)))
            {
                while (rs.next()) {if (!l.contains(rs.getLong(1))) {l.add(rs.getLong(1));}}
            }
        }
        return l;
    }

    static String liste(List<?> l)
    {
        StringBuilder sb = new StringBuilder();
        for (Object o : l) {sb.append(sb.length() > 0 ? "," : "").append(Long.parseLong(o.toString().trim()));}
        return sb.length() == 0 ? "0" : sb.toString();
    }

    /** The ids as an array for an "= ANY(?)" parameter. */
    static Long[] dizi(List<?> l)
    {
        Long[] a = new Long[l.size()];
        for (int i = 0; i < a.length; i++) {a[i] = Long.parseLong(l.get(i).toString().trim());}
        return a;
    }

    /**
     * EXEC AS_YENI_STOK_KARTI: @STOK=-1 opens a card with its unit, barcode and up to two prices;
     * an existing @STOK gets the new barcode (and @KOD). ERROR='E' with ERROR_MESSAGE on refusal.
     */
    public static ResultSet AS_YENI_STOK_KARTI(Cagri c) throws SQLException
    {
        long stok = c.sayi("STOK", -1, -1);
        String ad = deger(c, "STOK_ADI");
        String barkod = deger(c, "BARKOD");
        String kod = deger(c, "KOD");
        String kullanici = deger(c, "KULLANICI");
        String kodPc = deger(c, "KOD_PC");
        if (barkod != null && c.tek("SELECT ID FROM STOK_BARKOD WHERE BARKOD=?", barkod) != null)
        {
            return sonuc("E", "Barkod başka bir stokta kayıtlı: " + barkod, null);
        }
        if (kod != null && c.tek("SELECT ID FROM STOK WHERE KOD=? AND ID<>?", kod, stok) != null)
        {
            return sonuc("E", "Stok kodu kayıtlı: " + kod, null);
        }
        Long birim = sayi(c, "STOK_BIRIM") == null ? null : sayi(c, "STOK_BIRIM").longValue();
        long ssb;
        if (stok <= 0)
        {
            if (ad == null) {return sonuc("E", "Stok adı boş olamaz", null);}
            if (birim == null) {birim = 1L;}
            stok = yeniKayit(c, "STOK", kullanici, kodPc);
            c.guncelle("INSERT INTO STOK(ID,KOD,URETICI_KODU,STOK_GRUP,AD,STOK_CINSI,STOK_VERGI,KARMARJI,ISKONTO,ISKONTO_ALIS,SON_ALIS_FIYAT,SON_ALIS_TARIHI,"
                            + "SERINO_ZORUNLU,PARTINO_ZORUNLU,AKTIF,STOK_MARKA,STOK_OZEL_KOD_1,STOK_OZEL_KOD_2) VALUES (?,?,'',?,?,0,?,0,?,'0',?,CURRENT_TIMESTAMP,0,0,1,?,?,?)",
                    stok, kod == null ? "S" + stok : kod, sayi(c, "STOK_GRUP"), ad, sayi(c, "STOK_VERGI"), deger(c, "ISKONTO") == null ? "0" : deger(c, "ISKONTO"),
                    sayi(c, "SON_ALIS_FIYATI"), sayi(c, "STOK_MARKA"), sayi(c, "STOK_OZEL_KOD_1"), sayi(c, "STOK_OZEL_KOD_2"));
            ssb = yeniKayit(c, "STOK_STOK_BIRIM", kullanici, kodPc);
            BigDecimal carpan = sayi(c, "CARPAN");
            c.guncelle("INSERT INTO STOK_STOK_BIRIM(ID,STOK,STOK_BIRIM,CARPAN,AGIRLIK,HACIM,VARSAYILAN,VARSAYILAN_AMBALAJ) VALUES (?,?,?,?,?,?,1,0)",
                    ssb, stok, birim, carpan == null ? BigDecimal.ONE : carpan, sayi(c, "AGIRLIK"), sayi(c, "HACIM"));
            for (String ek : new String[]{"", "_2"})
            {
                BigDecimal fiyat = sayi(c, "FIYAT" + ek);
                BigDecimal fiyatAd = sayi(c, "STOK_FIYAT_AD" + ek);
                if (fiyat == null || fiyatAd == null || c.tek("SELECT ID FROM STOK_STOK_BIRIM_FIYAT WHERE STOK_STOK_BIRIM=? AND STOK_FIYAT_AD=?", ssb, fiyatAd) != null) {continue;}
                c.guncelle("INSERT INTO STOK_STOK_BIRIM_FIYAT(ID,STOK_STOK_BIRIM,DOVIZ_AD,STOK_FIYAT_AD,FIYAT,KDV_DAHILMI) VALUES (?,?,?,?,?,?)",
                        yeniKayit(c, "STOK_STOK_BIRIM_FIYAT", kullanici, kodPc), ssb, sayi(c, "DOVIZ_AD" + ek) == null ? BigDecimal.ONE : sayi(c, "DOVIZ_AD" + ek),
                        fiyatAd, fiyat, "1".equals(deger(c, "KDV_DAHILMI" + ek)) ? 1 : 0);
            }
        }
        else
        {
            if (c.tek("SELECT ID FROM STOK WHERE ID=?", stok) == null) {return sonuc("E", "Stok bulunamadı: " + stok, null);}
            if (kod != null)
            {
                c.guncelle("UPDATE STOK SET KOD=? WHERE ID=?", kod, stok);
                c.guncelle("INSERT INTO SEQUNCES_DEGISIKLIK(SEQUNCES,ISLEM,KULLANICI,KOD_PC,TABLO) VALUES (?,2,?,?,'STOK')", stok, kullanici, kodPc);
            }
            Object o = c.tek("SELECT ID FROM STOK_STOK_BIRIM WHERE STOK=? ORDER BY CASE WHEN STOK_BIRIM=? THEN 0 ELSE 1 END, VARSAYILAN DESC, CARPAN", stok, birim);
            if (o == null) {return sonuc("E", "Stok birimi bulunamadı", stok);}
            ssb = ((Number) o).longValue();
        }
        if (barkod != null)
        {
            c.guncelle("INSERT INTO STOK_BARKOD(ID,STOK_STOK_BIRIM,BARKOD,IC_BARKOD,MIKTAR,AD,AKTIF) VALUES (?,?,?,'',1,'',1)",
                    yeniKayit(c, "STOK_BARKOD", kullanici, kodPc), ssb, barkod);
        }
        return sonuc("", "", stok);
    }

    /** EXEC AS_STOK_FIYAT_HAREKETLERI @STOK, @BELGE_SAYISI, @BELGE_YONU (1 sales, 0 purchases): the stock's latest document lines. */
    public static ResultSet AS_STOK_FIYAT_HAREKETLERI(Cagri c) throws SQLException
    {
        long n = c.sayi("BELGE_SAYISI", 1, 10);
        int tip = c.sayi("BELGE_YONU", 2, 1) == 1 ? 2 : 1; // FIS_TURU.TIP: 2 sale, 1 purchase
        return Cagri.kopya(c.sorgu("SELECT F.FIS_TARIHI, COALESCE(CA.AD,L.AD) AS AD, DA.AD AS DOVIZ_AD, D.MIKTAR_FIS AS MIKTAR, B.AD AS BIRIM_AD, D.FIYAT AS BIRIM_FIYAT,"
                + " D.DAHIL_FIYAT, D.ISKONTO_HESAP, ROUND(CASE WHEN D.MIKTAR_FIS=0 THEN D.FIYAT ELSE D.TUTAR/D.MIKTAR_FIS END,4) AS ISKONTOLU_FIYAT,"
                + " ROUND(CASE WHEN D.MIKTAR_FIS=0 THEN D.DAHIL_FIYAT ELSE D.DAHIL_TUTAR/D.MIKTAR_FIS END,4) AS HESAPLANAN_FIYAT_DAHIL"
                + " FROM FIS_DETAY D INNER JOIN FIS F ON F.ID=D.FIS INNER JOIN FIS_TURU T ON T.ID=F.FIS_TURU LEFT JOIN CARI CA ON CA.ID=F.CARI"
                + " LEFT JOIN LOKASYON L ON L.ID=F.LOKASYON LEFT JOIN DOVIZ_AD DA ON DA.ID=D.DOVIZ_AD LEFT JOIN STOK_BIRIM B ON B.ID=D.STOK_BIRIM"
                + " WHERE D.STOK=? AND T.TIP=? AND COALESCE(F.AKTIF,1)=1 ORDER BY F.FIS_TARIHI DESC, D.ID DESC OFFSET 0 ROWS FETCH NEXT ? ROWS ONLY", c.sayi("STOK", 0, 0), tip, n));
    }

    /** Base-unit stock on hand of a stock at the given locations, up to a date. */
    static BigDecimal miktar(Cagri c, long stok, List<Long> lokasyonlar, String sonTarih) throws SQLException
    {
        Object o = c.tek("SELECT SUM(COALESCE(D.MIKTAR_GIRIS,0)-COALESCE(D.MIKTAR_CIKIS,0)) FROM FIS_DETAY D INNER JOIN FIS F ON F.ID=D.FIS"
                + " WHERE COALESCE(F.AKTIF,1)=1 AND D.STOK=? AND D.LOKASYON = ANY(?)" + (sonTarih == null ? "" : " AND F.FIS_TARIHI<=?"),
                sonTarih == null ? new Object[]{stok, dizi(lokasyonlar)} : new Object[]{stok, dizi(lokasyonlar), sonTarih});
        return o == null ? BigDecimal.ZERO : new BigDecimal(o.toString());
    }

    /** EXEC RAP_ENVANTER_DEPO_DAGILIM_BIRIMLI @SONTARIH, @Stoklar, @Lokasyon: per unit of each stock, the quantity in that unit, in a column named after the location. */
    public static ResultSet RAP_ENVANTER_DEPO_DAGILIM_BIRIMLI(Cagri c) throws SQLException
    {
        long lokasyon = c.sayi("Lokasyon", 2, 0);
        String lokAd = String.valueOf(c.tek("SELECT AD FROM LOKASYON WHERE ID=?", lokasyon));
        Cagri.Tablo t = new Cagri.Tablo("STOK", "STOK_BIRIM", lokAd);
        for (String s : Cagri.csv(c.p("Stoklar", 1)))
        {
            long stok = Long.parseLong(s);
            BigDecimal m = miktar(c, stok, altLokasyonlar(c, lokasyon), deger(c, "SONTARIH"));
            try (ResultSet rs = c.sorgu("SELECT B.AD, SSB.CARPAN FROM STOK_STOK_BIRIM SSB INNER JOIN STOK_BIRIM B ON B.ID=SSB.STOK_BIRIM WHERE SSB.STOK=? ORDER BY SSB.CARPAN", stok))
            {
                while (rs.next())
                {
                    BigDecimal carpan = rs.getBigDecimal(2) == null || rs.getBigDecimal(2).signum() == 0 ? BigDecimal.ONE : rs.getBigDecimal(2);
                    t.ekle(stok, rs.getString(1), m.divide(carpan, MathContext.DECIMAL64));
                }
            }
        }
        return t.sonuc();
    }

    /** EXEC STOK_LOKASYON_MIKTAR_TUTAR @ID: the stock's quantity at each location that holds any. */
    public static ResultSet STOK_LOKASYON_MIKTAR_TUTAR(Cagri c) throws SQLException
    {
        return Cagri.kopya(c.sorgu("SELECT L.AD AS LOKASYON, M.MIKTAR, CAST(NULL AS VARCHAR) AS STOK_RENK, CAST(NULL AS VARCHAR) AS STOK_BEDEN, CAST(NULL AS VARCHAR) AS STOK_DROP"
                + " FROM AS_STOK_MIKTAR_GENEL M INNER JOIN LOKASYON L ON L.ID=M.LOKASYON WHERE M.STOK=? AND M.MIKTAR<>0 ORDER BY L.AD", c.sayi("ID", 0, 0)));
    }

    /** EXEC RAP_STOK_HAREKET_OZET @BASTARIH, @BITTARIH, @Stoklar, @Lokasyon, @FisTuru: inbound/outbound totals per stock in the period, with the average price. */
    public static ResultSet RAP_STOK_HAREKET_OZET(Cagri c) throws SQLException
    {
        return Cagri.kopya(c.sorgu("SELECT D.STOK, SUM(COALESCE(D.MIKTAR_GIRIS,0)) AS MIKTAR_GIRIS, SUM(COALESCE(D.MIKTAR_CIKIS,0)) AS MIKTAR_CIKIS,"
                + " ROUND(CASE WHEN SUM(D.MIKTAR_FIS)=0 THEN 0 ELSE SUM(D.FIYAT*D.MIKTAR_FIS)/SUM(D.MIKTAR_FIS) END,4) AS FIYAT"
                + " FROM FIS_DETAY D INNER JOIN FIS F ON F.ID=D.FIS WHERE COALESCE(F.AKTIF,1)=1 AND F.FIS_TARIHI>=? AND F.FIS_TARIHI<=?"
                + " AND D.STOK = ANY(?) AND D.LOKASYON = ANY(?) AND F.FIS_TURU = ANY(?) GROUP BY D.STOK", c.metin("BASTARIH", 0), c.metin("BITTARIH", 1),
                dizi(Cagri.csv(c.p("Stoklar", 2))), dizi(altLokasyonlar(c, c.sayi("Lokasyon", 3, 0))), dizi(Cagri.csv(c.p("FisTuru", 4)))));
    }

    /** STOK_ARAMA_HIZLI_FIYAT @EK_SORGU (a WHERE over STOK_BARKOD / STOK_STOK_BIRIM_FIYAT): one row per barcode and price list. */
    public static ResultSet STOK_ARAMA_HIZLI_FIYAT(Cagri c) throws SQLException
    {
        return Cagri.kopya(c.sorgu("SELECT STOK.ID, STOK.KOD, STOK_GRUP.AD AS KT_STOK_GRUP, STOK.AD, STOK_BIRIM.AD AS STOK_BIRIM, STOK_BARKOD.BARKOD, STOK_BARKOD.AD AS BARKOD_AD,"
                + " ROUND(STOK.SON_ALIS_FIYAT*STOK_STOK_BIRIM.CARPAN*(100+COALESCE(STOK_VERGI.KDV_TOPTAN,0))/100,4) AS SON_ALIS_FIYAT, STOK.SON_ALIS_FIYAT*STOK_STOK_BIRIM.CARPAN AS SON_ALIS_FIYAT_HARIC,"
                + " STOK_FIYAT_AD.AD AS STOK_FIYAT_AD, DOVIZ_AD.AD AS DOVIZ_AD, STOK_STOK_BIRIM_FIYAT.FIYAT, STOK.KARMARJI, STOK_STOK_BIRIM_FIYAT.FIYAT AS YENI_FIYAT,"
                + " STOK_STOK_BIRIM_FIYAT.FIYAT AS INSERT_DONUS_FIYATI, STOK_STOK_BIRIM_FIYAT.ID AS STOK_STOK_BIRIM_FIYAT_ID, STOK_STOK_BIRIM.CARPAN, STOK_STOK_BIRIM.ID AS STOK_STOK_BIRIM,"
                + " STOK_BARKOD.ID AS STOK_INSERT_ID, STOK_RENK.AD AS STOK_RENK, STOK_BEDEN.AD AS STOK_BEDEN, STOK_DROP.AD AS STOK_DROP, STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI,"
                + " STOK_VERGI.KDV_PAREKENDE FROM STOK INNER JOIN STOK_STOK_BIRIM ON STOK_STOK_BIRIM.STOK=STOK.ID INNER JOIN STOK_BIRIM ON STOK_BIRIM.ID=STOK_STOK_BIRIM.STOK_BIRIM"
                + " INNER JOIN STOK_BARKOD ON STOK_BARKOD.STOK_STOK_BIRIM=STOK_STOK_BIRIM.ID INNER JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM=STOK_STOK_BIRIM.ID"
                + " LEFT JOIN STOK_FIYAT_AD ON STOK_FIYAT_AD.ID=STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD LEFT JOIN DOVIZ_AD ON DOVIZ_AD.ID=STOK_STOK_BIRIM_FIYAT.DOVIZ_AD"
                + " LEFT JOIN STOK_GRUP ON STOK_GRUP.ID=STOK.STOK_GRUP LEFT JOIN STOK_VERGI ON STOK_VERGI.ID=STOK.STOK_VERGI LEFT JOIN STOK_RENK ON STOK_RENK.ID=STOK_BARKOD.STOK_RENK"
                + " LEFT JOIN STOK_BEDEN ON STOK_BEDEN.ID=STOK_BARKOD.STOK_BEDEN LEFT JOIN STOK_DROP ON STOK_DROP.ID=STOK_BARKOD.STOK_DROP "
                + c.metin("EK_SORGU", 0) + " ORDER BY STOK_FIYAT_AD.ID"));
    }

    /**
     * AS_CIKIS_ICIN_TALEP_SEC @LOKASYON: the open lines of transfer requests asking goods from this
     * location, each with what is still to send (requested less fulfilled and less what dispatch
     * slips already sent against it through FIS_DETAY_BELGE_DETAY, in base units).
     */
    public static ResultSet AS_CIKIS_ICIN_TALEP_SEC(Cagri c) throws SQLException
    {
        return Cagri.kopya(c.sorgu("SELECT * FROM (SELECT T.ID AS BELGEID, D.ID AS DETAYID, T.LOKASYON, L1.AD AS LOKASYONAD, T.HANGI_LOKASYONDAN AS HANGILOKASYONDAN, L2.AD AS HANGILOKASYONDANAD,"
                + " T.TARIH, S.KOD AS STOKKOD, S.ID AS STOKID, S.AD AS STOKAD, B.AD AS BIRIM, SSB.ID AS STOK_STOK_BIRIM,"
                + " ROUND(D.MIKTAR-COALESCE(D.KARSILANAN_MIKTAR,0)-COALESCE((SELECT SUM(X.MIKTAR_FIS) FROM FIS_DETAY_BELGE_DETAY X WHERE X.BELGEID=T.ID AND X.BELGE_DETAY=D.ID),0)/COALESCE(SSB.CARPAN,1),4) AS MIKTAR,"
                + " 0 AS KAB, COALESCE(S.SON_ALIS_FIYAT,0)*COALESCE(SSB.CARPAN,1) AS FIYAT, COALESCE(V.KDV_TOPTAN,0) AS KDV_TOPTAN, D.BARKOD, B.ID AS BIRIMID, COALESCE(SSB.CARPAN,1) AS CARPAN"
                + " FROM LOKASYONTALEP T INNER JOIN LOKASYONTALEP_DETAY D ON D.LOKASYONTALEP=T.ID INNER JOIN STOK S ON S.ID=D.STOK"
                + " LEFT JOIN STOK_BIRIM B ON B.ID=D.STOK_BIRIM LEFT JOIN STOK_STOK_BIRIM SSB ON SSB.STOK=D.STOK AND SSB.STOK_BIRIM=D.STOK_BIRIM"
                + " LEFT JOIN STOK_VERGI V ON V.ID=S.STOK_VERGI LEFT JOIN LOKASYON L1 ON L1.ID=T.LOKASYON LEFT JOIN LOKASYON L2 ON L2.ID=T.HANGI_LOKASYONDAN"
                + " WHERE T.HANGI_LOKASYONDAN=? AND COALESCE(T.KAPANDI,0)=0) X WHERE X.MIKTAR>0 ORDER BY X.BELGEID, X.DETAYID", c.sayi("LOKASYON", 0, 0)));
    }

    /**
     * AS_URUN_YERLESTIRME_URUN_HANGI_LOKASYONDA_VAR_STOK STOK, LOKASYON: the locations (the given one
     * and those under it, e.g. shelves) holding the stock, with quantity, movements, the stock's
     * default-unit price of the location's price list, currency and unit.
     */
    public static ResultSet AS_URUN_YERLESTIRME_URUN_HANGI_LOKASYONDA_VAR_STOK(Cagri c) throws SQLException
    {
        long stok = c.sayi("STOK", 0, 0);
        return Cagri.kopya(c.sorgu("SELECT D.LOKASYON, L.AD, D.STOK, SUM(COALESCE(D.MIKTAR_GIRIS,0)-COALESCE(D.MIKTAR_CIKIS,0)) AS MIKTAR,"
                + " SUM(COALESCE(D.MIKTAR_GIRIS,0)) AS GIRIS, SUM(COALESCE(D.MIKTAR_CIKIS,0)) AS CIKIS,"
                + " (SELECT MAX(P.FIYAT) FROM STOK_STOK_BIRIM_FIYAT P INNER JOIN STOK_STOK_BIRIM SB ON SB.ID=P.STOK_STOK_BIRIM WHERE SB.STOK=D.STOK AND SB.VARSAYILAN=1 AND P.STOK_FIYAT_AD=COALESCE(L.STOK_FIYAT_AD,1)) AS FIYAT,"
                + " (SELECT MAX(DA.AD) FROM STOK_STOK_BIRIM_FIYAT P INNER JOIN STOK_STOK_BIRIM SB ON SB.ID=P.STOK_STOK_BIRIM INNER JOIN DOVIZ_AD DA ON DA.ID=P.DOVIZ_AD WHERE SB.STOK=D.STOK AND SB.VARSAYILAN=1 AND P.STOK_FIYAT_AD=COALESCE(L.STOK_FIYAT_AD,1)) AS DOVIZ_AD,"
                + " (SELECT MAX(B.AD) FROM STOK_STOK_BIRIM SB INNER JOIN STOK_BIRIM B ON B.ID=SB.STOK_BIRIM WHERE SB.STOK=D.STOK AND SB.VARSAYILAN=1) AS BIRIM_AD"
                + " FROM FIS_DETAY D INNER JOIN FIS F ON F.ID=D.FIS INNER JOIN LOKASYON L ON L.ID=D.LOKASYON WHERE COALESCE(F.AKTIF,1)=1 AND D.STOK=?"
                + " AND D.LOKASYON = ANY(?) GROUP BY D.LOKASYON, L.AD, D.STOK, L.STOK_FIYAT_AD"
                + " HAVING SUM(COALESCE(D.MIKTAR_GIRIS,0)-COALESCE(D.MIKTAR_CIKIS,0))>0 ORDER BY L.AD", stok, dizi(altLokasyonlar(c, c.sayi("LOKASYON", 1, 0)))));
    }
}
