// Stand-in for the ERP server's stored procedures that the full database update (DatabaseGuncelle,
// PcInfo, StokMiktarYenile, GetCariBakiyeGuncelle, OfflineCariExtre) and the background upload
// (AktarServis through Datalayer.save / KaydetTalep) call. Each computes its answer from the
// stand-in's tables. Method name = procedure name; arguments come by @name or by position.
package erpsunucu;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ProsedurlerSenkron
{
    private ProsedurlerSenkron() {}

    // ---- scripts -------------------------------------------------------------------------

    /** Rows of a query as Deger batches "(v,..),(v,..)," of at most n SQLite VALUES tuples, each with one trailing comma. */
    static ResultSet degerler(ResultSet rs, int n, String kolon) throws SQLException
    {
        Cagri.Tablo t = new Cagri.Tablo(kolon);
        try
        {
            ResultSetMetaData md = rs.getMetaData();
            int k = md.getColumnCount();
            StringBuilder sb = new StringBuilder();
            int say = 0;
            while (rs.next())
            {
                sb.append('(');
                for (int i = 1; i <= k; i++)
                {
                    if (i > 1) {sb.append(',');}
                    sb.append(Cagri.sqliteLiteral(rs.getObject(i)));
                }
                sb.append("),");
                if (++say == n) {t.ekle(sb.toString()); sb.setLength(0); say = 0;}
            }
            if (say > 0) {t.ekle(sb.toString());}
        }
        finally {rs.close();}
        return t.sonuc();
    }

    /** INSERT_SCRIPT_HAZIRLA '<select>', n → Deger rows. */
    public static ResultSet INSERT_SCRIPT_HAZIRLA(Cagri c) throws SQLException
    {
        String sql = c.p("SQL", 0);
        if (sql == null) {sql = c.p("SORGU", 0);}
        int n = (int) c.sayi("ADET", 1, 500);
        return degerler(c.sorgu(sql), n <= 0 ? 500 : n, "Deger");
    }

    /** DELETE_SCRIPT_HAZIRLA @Tablolar, @AnahtarAlanAd, @Seq → SIL: SQLite DELETEs for rows deleted on the server after change id Seq. */
    public static ResultSet DELETE_SCRIPT_HAZIRLA(Cagri c) throws SQLException
    {
        List<String> tablolar = Cagri.csv(c.p("Tablolar", 0));
        String alan = c.metin("AnahtarAlanAd", 1).isEmpty() ? "ID" : c.metin("AnahtarAlanAd", 1);
        long seq = c.sayi("Seq", 2, 0);
        Map<String, List<String>> silinen = new LinkedHashMap<>();
        try (ResultSet rs = c.sorgu("SELECT D.SEQUNCES, COALESCE(D.TABLO, S.TABLO) AS TABLO FROM SEQUNCES_DEGISIKLIK D LEFT JOIN SEQUNCES S ON S.ID = D.SEQUNCES "
                + "WHERE D.ISLEM = 3 AND D.ID > ? ORDER BY D.ID", seq))
        {
            while (rs.next())
            {
                String tablo = rs.getString(2) == null ? "" : rs.getString(2).toUpperCase(Locale.ROOT);
                if (tablolar.stream().anyMatch(x -> x.equalsIgnoreCase(tablo)))
                {
                    silinen.computeIfAbsent(tablo, k -> new ArrayList<>()).add(rs.getString(1));
                }
            }
        }
        Cagri.Tablo t = new Cagri.Tablo("SIL");
        for (Map.Entry<String, List<String>> e : silinen.entrySet())
        {
            List<String> idler = e.getValue();
            for (int i = 0; i < idler.size(); i += 500)
            {
                t.ekle("DELETE FROM " + e.getKey() + " WHERE " + alan + " IN (" + String.join(",", idler.subList(i, Math.min(i + 500, idler.size()))) + ")");
            }
        }
        return t.sonuc();
    }

    /** SEQUENS_VER @TABLO, @KOD_PC → ID: a new global id, registered in SEQUNCES. */
    public static ResultSet SEQUENS_VER(Cagri c) throws SQLException
    {
        long id = ((Number) c.tek("SELECT NEXT VALUE FOR SEQUNCES_NO")).longValue();
        c.guncelle("INSERT INTO SEQUNCES(ID,TABLO,KOD_PC,TARIH) VALUES(?,?,?,CURRENT_TIMESTAMP)", id, c.metin("TABLO", 0).toUpperCase(Locale.ROOT), c.sayi("KOD_PC", 1, 0));
        return new Cagri.Tablo("ID").ekle(id).sonuc();
    }

    /** SATIR_NO_VER_N_ADET @ADET → ID: that many SATIR_NO values, comma-separated. */
    public static ResultSet SATIR_NO_VER_N_ADET(Cagri c) throws SQLException
    {
        long adet = Math.max(1, c.sayi("ADET", 0, 1));
        StringBuilder sb = new StringBuilder();
        for (long i = 0; i < adet; i++)
        {
            if (i > 0) {sb.append(',');}
            sb.append(((Number) c.tek("SELECT NEXT VALUE FOR SATIR_NO")).longValue());
        }
        return new Cagri.Tablo("ID").ekle(sb.toString()).sonuc();
    }

    /** AS_TABLE_ROW_COUNT @TABLE_NAME → SATIR_SAYISI. */
    public static ResultSet AS_TABLE_ROW_COUNT(Cagri c) throws SQLException
    {
        String tablo = c.metin("TABLE_NAME", 0).replace("[", "").replace("]", "").replaceAll("(?i)^dbo\\.", "");
        if (!tablo.matches("\\w+")) {throw new SQLException("Invalid object name '" + tablo + "'.");}
        Object n = c.tek("SELECT COUNT(*) FROM " + tablo);
        return new Cagri.Tablo("SATIR_SAYISI").ekle(((Number) n).longValue()).sonuc();
    }

    /** GET_POS_PC @KOD → the registered device (PC_AD) with that Android id. */
    public static ResultSet GET_POS_PC(Cagri c) throws SQLException
    {
        return Cagri.kopya(c.sorgu("SELECT ID, KOD, AD, POS_E_FATURA_SERI, POS_E_ARSIV_SERI, POS_E_IRSALIYE_SERI, POS_E_MUSTAHSIL_SERI FROM PC_AD WHERE KOD = ?", c.metin("KOD", 0)));
    }

    /**
     * AS_E_BELGE_NO_VER @GUID, @NERDEN → ID: the e-document number of the document whose temporary
     * e-document code is GUID. A document without one gets the next number of its series: the
     * series the app sent in E_FATURA_BELGE_NO_GEICICI, else the device's from PC_AD (both prefix +
     * year, e.g. ABC2026), else "MOB" + year; then a 9-digit counter (16 characters in all).
     */
    public static ResultSet AS_E_BELGE_NO_VER(Cagri c) throws SQLException
    {
        String guid = c.metin("GUID", 0);
        Cagri.Tablo t = new Cagri.Tablo("ID");
        try (ResultSet f = c.sorgu("SELECT F.ID, F.E_FATURA_BELGE_NO, F.E_FATURA_BELGE_NO_GEICICI, F.FIS_TURU, F.YAZAR_KASA_NO, F.FIS_BASIM_TIPI, "
                + "P.POS_E_FATURA_SERI, P.POS_E_ARSIV_SERI, P.POS_E_IRSALIYE_SERI, P.POS_E_MUSTAHSIL_SERI FROM FIS F LEFT JOIN PC_AD P ON P.ID = F.YAZAR_KASA_NO "
                + "WHERE F.E_FATURA_GIDIS_KODU_GECICI = ? OR F.UUID = ? ORDER BY F.ID DESC", guid, guid))
        {
            if (!f.next()) {return t.sonuc();}
            String no = f.getString("E_FATURA_BELGE_NO");
            if (no == null || no.trim().isEmpty())
            {
                int tur = f.getInt("FIS_TURU");
                String seri = f.getString("E_FATURA_BELGE_NO_GEICICI");
                if (seri == null || seri.trim().length() != 7)
                {
                    seri = tur == 37 ? f.getString("POS_E_MUSTAHSIL_SERI") : (tur == 6 || tur == 13 || tur == 20) ? f.getString("POS_E_IRSALIYE_SERI")
                            : f.getInt("FIS_BASIM_TIPI") == 2 ? f.getString("POS_E_ARSIV_SERI") : f.getString("POS_E_FATURA_SERI");
                }
                if (seri == null || seri.trim().length() != 7) {seri = "MOB" + Calendar.getInstance().get(Calendar.YEAR);}
                String onEk = seri.trim().toUpperCase(Locale.ROOT);
                Object son = c.tek("SELECT MAX(E_FATURA_BELGE_NO) FROM FIS WHERE E_FATURA_BELGE_NO LIKE ?", onEk + "%");
                long sira = son == null ? 1 : Long.parseLong(son.toString().substring(onEk.length())) + 1;
                no = onEk + String.format("%09d", sira);
                c.guncelle("UPDATE FIS SET E_FATURA_BELGE_NO = ?, BELGENO = ? WHERE ID = ?", no, no, f.getLong("ID"));
            }
            return t.ekle(no).sonuc();
        }
    }

    /** FIS_QR_CODE @ID → QRCODE: the GİB-style QR text of a document, built from its header. */
    public static ResultSet FIS_QR_CODE(Cagri c) throws SQLException
    {
        Cagri.Tablo t = new Cagri.Tablo("QRCODE");
        try (ResultSet f = c.sorgu("SELECT F.ID, F.BELGENO, F.FIS_TARIHI, F.SATIR_TOPLAM, F.KDV_TOPLAM, F.GENELTOPLAM, F.E_FATURA_GIDIS_KODU_GECICI, C.VERGI_NUMARASI, C.KIMLIK_NO, "
                + "D.AD AS DOVIZ, (SELECT VERGI_NUMARASI FROM FIRMASABITLERI FETCH FIRST 1 ROWS ONLY) AS VKN FROM FIS F LEFT JOIN CARI C ON C.ID = F.CARI "
                + "LEFT JOIN DOVIZ_AD D ON D.ID = F.DOVIZ_AD WHERE F.ID = ?", c.sayi("ID", 0, 0)))
        {
            if (f.next())
            {
                String alici = f.getString("VERGI_NUMARASI") != null && !f.getString("VERGI_NUMARASI").isEmpty() ? f.getString("VERGI_NUMARASI") : f.getString("KIMLIK_NO");
                t.ekle("{\"vkntckn\":\"" + f.getString("VKN") + "\",\"avkntckn\":\"" + (alici == null ? "" : alici) + "\",\"no\":\"" + f.getString("BELGENO")
                        + "\",\"tarih\":\"" + String.valueOf(f.getTimestamp("FIS_TARIHI")).substring(0, 10) + "\",\"ettn\":\"" + f.getString("E_FATURA_GIDIS_KODU_GECICI")
                        + "\",\"parabirimi\":\"" + f.getString("DOVIZ") + "\",\"malhizmettoplam\":\"" + Cagri.metin(f.getBigDecimal("SATIR_TOPLAM"))
                        + "\",\"hesaplanankdv\":\"" + Cagri.metin(f.getBigDecimal("KDV_TOPLAM")) + "\",\"odenecek\":\"" + Cagri.metin(f.getBigDecimal("GENELTOPLAM")) + "\"}");
            }
        }
        return t.sonuc();
    }

    /** SON_FIYAT_GUNCELLE @ID, @SON_DOVIZ_FIYAT, @SON_KUR, @TARIH, ...: the stock card's last purchase price and date. */
    public static ResultSet SON_FIYAT_GUNCELLE(Cagri c) throws SQLException
    {
        BigDecimal fiyat = new BigDecimal(c.metin("SON_DOVIZ_FIYAT", 1).isEmpty() ? "0" : c.metin("SON_DOVIZ_FIYAT", 1));
        BigDecimal kur = new BigDecimal(c.metin("SON_KUR", 3).isEmpty() ? "1" : c.metin("SON_KUR", 3));
        Timestamp tarih = tarih(c.p("TARIH", 7));
        c.guncelle("UPDATE STOK SET SON_ALIS_FIYAT = ?, SON_ALIS_TARIHI = COALESCE(?, CURRENT_TIMESTAMP) WHERE ID = ?", fiyat.multiply(kur), tarih, c.sayi("ID", 0, 0));
        return null;
    }

    // ---- balances ------------------------------------------------------------------------

    /** Finance lines of customer cards: CARI, DOVIZ_AD, BORC, ALACAK, PROJE, dates, line data. */
    private static final String HAREKETLER = "SELECT D.KART_BORCLU AS CARI, D.DOVIZ_AD, D.TUTAR AS BORC, 0 AS ALACAK, F.PROJE, D.ID AS HID, D.ISLEM_TARIHI, D.VADE_TARIHI, D.FINANS_ISLEM_TURU, "
            + "F.BELGENO, D.KUR, D.ACIKLAMA, D.FIS, D.CARI_ADRES FROM FINANS_DETAY D INNER JOIN FINANS F ON F.ID = D.FINANS INNER JOIN CARI CB ON CB.ID = D.KART_BORCLU "
            + "UNION ALL SELECT D.KART_ALACAKLI, D.DOVIZ_AD, 0, D.TUTAR, F.PROJE, D.ID, D.ISLEM_TARIHI, D.VADE_TARIHI, D.FINANS_ISLEM_TURU, F.BELGENO, D.KUR, D.ACIKLAMA, D.FIS, D.CARI_ADRES "
            + "FROM FINANS_DETAY D INNER JOIN FINANS F ON F.ID = D.FINANS INNER JOIN CARI CA ON CA.ID = D.KART_ALACAKLI";

    private static ResultSet bakiyeListesi(Cagri c, boolean proje, Long rut) throws SQLException
    {
        String sql = "SELECT X.CARI AS ID, DA.AD AS DOVIZ_AD, X.DOVIZ_AD AS DOVIZ_AD_ID, SUM(X.BORC) AS BORC, SUM(X.ALACAK) AS ALACAK, SUM(X.BORC) - SUM(X.ALACAK) AS BAKIYE, "
                + "TDA.AD AS CARI_TAKIP_DOVIZ_AD, CAST((SUM(X.BORC) - SUM(X.ALACAK)) * COALESCE(K1.SATIS, 1) / COALESCE(K2.SATIS, 1) AS DECIMAL(18,4)) AS TAKIP_BAKIYE, "
                + "SUM(X.BORC) - SUM(X.ALACAK) + COALESCE((SELECT SUM(E.TUTAR) FROM (SELECT CARI_ID, TUTAR, DOVIZ_AD, TARIH, KARSILIKSIZ FROM FINANS_CEK UNION ALL "
                + "SELECT CARI_ID, TUTAR, DOVIZ_AD, TARIH, KARSILIKSIZ FROM FINANS_SENET) E WHERE E.CARI_ID = X.CARI AND E.DOVIZ_AD = X.DOVIZ_AD AND E.TARIH >= CURRENT_DATE "
                + "AND COALESCE(E.KARSILIKSIZ, 0) = 0), 0) AS RISK_BAKIYE, C.RISK AS TOPLAM_RISK" + (proje ? ", X.PROJE" : "")
                + " FROM (" + HAREKETLER + ") X INNER JOIN CARI C ON C.ID = X.CARI LEFT JOIN DOVIZ_AD DA ON DA.ID = X.DOVIZ_AD LEFT JOIN DOVIZ_AD TDA ON TDA.ID = C.DOVIZ_AD "
                + "LEFT JOIN DOVIZ_KUR_SON K1 ON K1.DOVIZ_AD = X.DOVIZ_AD LEFT JOIN DOVIZ_KUR_SON K2 ON K2.DOVIZ_AD = C.DOVIZ_AD "
                + (rut != null ? "WHERE X.CARI IN (SELECT CARI FROM CARI_ROOT_CARI WHERE CARI_ROOT = " + rut + ") " : "")
                + "GROUP BY X.CARI, DA.AD, X.DOVIZ_AD, TDA.AD, K1.SATIS, K2.SATIS, C.RISK" + (proje ? ", X.PROJE" : "") + " ORDER BY X.CARI, X.DOVIZ_AD";
        return Cagri.kopya(c.sorgu(sql));
    }

    public static ResultSet AS_CARI_BAKIYE_LISTE(Cagri c) throws SQLException {return bakiyeListesi(c, false, null);}
    public static ResultSet AS_CARI_BAKIYE_LISTE_PROJE(Cagri c) throws SQLException {return bakiyeListesi(c, true, null);}
    public static ResultSet AS_CARI_BAKIYE_LISTE_RUT(Cagri c) throws SQLException {return bakiyeListesi(c, false, c.sayi("RUT", 0, 0));}
    public static ResultSet AS_CARI_BAKIYE_LISTE_RUT_PROJE(Cagri c) throws SQLException {return bakiyeListesi(c, true, c.sayi("RUT", 0, 0));}

    /**
     * AS_CARI_HESAP_EKSTRESI @Cariler (csv, optional), @BASTARIH, @BITTARIH, @PROJE, @CariAdres:
     * the customers' finance lines in the period with running balances that start from the
     * balance before the period (per customer and currency; RP_YEREL_BAKIYE in local currency).
     */
    public static ResultSet AS_CARI_HESAP_EKSTRESI(Cagri c) throws SQLException
    {
        List<String> cariler = new ArrayList<>();
        for (String s : Cagri.csv(c.p("Cariler"))) {if (s.matches("\\d+") && !s.equals("0")) {cariler.add(s);}}
        Timestamp bas = tarih(c.p("BASTARIH"));
        Timestamp bit = tarih(c.p("BITTARIH"));
        long proje = c.sayi("PROJE", -1, 0);
        long adres = c.sayi("CariAdres", -1, 0);
        String sql = "SELECT X.*, T.AD AS TUR_AD, DA.AD AS DOVIZ FROM (" + HAREKETLER + ") X LEFT JOIN FINANS_ISLEM_TURU T ON T.ID = X.FINANS_ISLEM_TURU LEFT JOIN DOVIZ_AD DA ON DA.ID = X.DOVIZ_AD WHERE 1=1"
                + (cariler.isEmpty() ? "" : " AND X.CARI IN (" + String.join(",", cariler) + ")")
                + (proje > 0 ? " AND X.PROJE = " + proje : "") + (adres > 0 ? " AND (X.CARI_ADRES = " + adres + " OR X.CARI_ADRES IS NULL)" : "")
                + (bit != null ? " AND X.ISLEM_TARIHI <= ?" : "") + " ORDER BY X.CARI, X.ISLEM_TARIHI, X.HID";
        Cagri.Tablo t = new Cagri.Tablo("ID", "HID", "TARIH", "FINANS_ISLEM_TURU_ID", "FINANS_ISLEM_TURU", "BELGENO", "VADE_TARIHI", "BORC", "ALACAK",
                "RP_BAKIYE", "RP_YEREL_BAKIYE", "DOVIZ_AD", "KUR", "ACIKLAMA", "FIS");
        Map<String, BigDecimal> bakiye = new LinkedHashMap<>();
        Map<Long, BigDecimal> yerel = new LinkedHashMap<>();
        try (ResultSet rs = bit != null ? c.sorgu(sql, bit) : c.sorgu(sql))
        {
            while (rs.next())
            {
                long cari = rs.getLong("CARI");
                BigDecimal borc = rs.getBigDecimal("BORC"), alacak = rs.getBigDecimal("ALACAK");
                BigDecimal kur = rs.getBigDecimal("KUR") == null || rs.getBigDecimal("KUR").signum() == 0 ? BigDecimal.ONE : rs.getBigDecimal("KUR");
                String anahtar = cari + "/" + rs.getLong("DOVIZ_AD");
                BigDecimal fark = borc.subtract(alacak);
                bakiye.merge(anahtar, fark, BigDecimal::add);
                yerel.merge(cari, fark.multiply(kur), BigDecimal::add);
                Timestamp islem = rs.getTimestamp("ISLEM_TARIHI");
                if (bas != null && islem != null && islem.before(bas)) {continue;}
                t.ekle(cari, rs.getLong("HID"), islem, rs.getObject("FINANS_ISLEM_TURU"), rs.getString("TUR_AD"), rs.getString("BELGENO"), rs.getTimestamp("VADE_TARIHI"),
                        borc, alacak, bakiye.get(anahtar), yerel.get(cari), rs.getString("DOVIZ"), kur, rs.getString("ACIKLAMA") == null ? "" : rs.getString("ACIKLAMA"), rs.getObject("FIS"));
            }
        }
        return t.sonuc();
    }

    /**
     * AS_ACIK_HESAPLAR_GECIKEN → deger batches of (CARI, DOVIZ_AD, KALAN, GUN): per customer and
     * currency with a debit balance, the oldest debit still unpaid once all credits are set
     * against the debits by due date; KALAN its unpaid part, GUN its due date minus today
     * (negative = overdue). Only overdue ones are listed.
     */
    public static ResultSet AS_ACIK_HESAPLAR_GECIKEN(Cagri c) throws SQLException
    {
        Map<String, BigDecimal> alacaklar = new LinkedHashMap<>();
        try (ResultSet rs = c.sorgu("SELECT CARI, DOVIZ_AD, SUM(ALACAK) FROM (" + HAREKETLER + ") X GROUP BY CARI, DOVIZ_AD"))
        {
            while (rs.next()) {alacaklar.put(rs.getLong(1) + "/" + rs.getLong(2), rs.getBigDecimal(3));}
        }
        Cagri.Tablo t = new Cagri.Tablo("CARI", "DOVIZ_AD", "KALAN", "GUN");
        String onceki = "";
        try (ResultSet rs = c.sorgu("SELECT CARI, DOVIZ_AD, BORC, COALESCE(VADE_TARIHI, ISLEM_TARIHI) AS VADE FROM (" + HAREKETLER + ") X WHERE BORC > 0 ORDER BY CARI, DOVIZ_AD, VADE, HID"))
        {
            while (rs.next())
            {
                String anahtar = rs.getLong(1) + "/" + rs.getLong(2);
                if (anahtar.equals(onceki)) {continue;}
                BigDecimal kalanAlacak = alacaklar.getOrDefault(anahtar, BigDecimal.ZERO);
                BigDecimal borc = rs.getBigDecimal(3);
                if (kalanAlacak.compareTo(borc) >= 0) {alacaklar.put(anahtar, kalanAlacak.subtract(borc)); continue;}
                alacaklar.put(anahtar, BigDecimal.ZERO);
                onceki = anahtar;
                long gun = ChronoUnit.DAYS.between(LocalDate.now(), rs.getTimestamp(4).toLocalDateTime().toLocalDate());
                if (gun < 0) {t.ekle(rs.getLong(1), rs.getLong(2), borc.subtract(kalanAlacak), gun);}
            }
        }
        return degerler(t.sonuc(), 500, "Deger");
    }

    /** AS_SENET_DURUM [@Rutlar]: customers' promissory notes still open (amount less partial collections). */
    public static ResultSet AS_SENET_DURUM(Cagri c) throws SQLException
    {
        List<String> rutlar = new ArrayList<>();
        for (String s : Cagri.csv(c.p("Rutlar", 0))) {if (s.matches("\\d+")) {rutlar.add(s);}}
        return Cagri.kopya(c.sorgu("SELECT S.ID, D.FINANS, D.ID AS FINANS_DETAY, S.CARI_ID AS CARI, "
                + "S.TUTAR - COALESCE((SELECT SUM(FD.TUTAR) FROM SENET_PARCALI_TAHSILATLAR P INNER JOIN FINANS_DETAY FD ON FD.ID = P.FINANS_DETAY WHERE P.FINANS_SENET = S.ID), 0) AS TUTAR, S.SAHIBI "
                + "FROM FINANS_SENET S INNER JOIN FINANS_DETAY D ON D.KART_BORCLU = S.ID WHERE COALESCE(S.KARSILIKSIZ, 0) = 0 "
                + (rutlar.isEmpty() ? "" : "AND S.CARI_ID IN (SELECT CARI FROM CARI_ROOT_CARI WHERE CARI_ROOT IN (" + String.join(",", rutlar) + ")) ")
                + "AND S.TUTAR - COALESCE((SELECT SUM(FD.TUTAR) FROM SENET_PARCALI_TAHSILATLAR P INNER JOIN FINANS_DETAY FD ON FD.ID = P.FINANS_DETAY WHERE P.FINANS_SENET = S.ID), 0) > 0 ORDER BY S.ID"));
    }

    /** AS_KARSILIKSIZ_CIKAN_EVRAKLAR → VERGI_NUMARASI, SAHIBI of bounced cheques and notes. */
    public static ResultSet AS_KARSILIKSIZ_CIKAN_EVRAKLAR(Cagri c) throws SQLException
    {
        return Cagri.kopya(c.sorgu("SELECT DISTINCT COALESCE(VERGI_NUMARASI, '') AS VERGI_NUMARASI, SAHIBI FROM FINANS_CEK WHERE KARSILIKSIZ = 1 "
                + "UNION SELECT DISTINCT COALESCE(TC, ''), SAHIBI FROM FINANS_SENET WHERE KARSILIKSIZ = 1"));
    }

    /** AS_VERGI_NUMARASINDAN_EVRAK_SAHIBI → VERGI_NUMARASI, AD, ADRES of the owners of cheques and notes taken so far. */
    public static ResultSet AS_VERGI_NUMARASINDAN_EVRAK_SAHIBI(Cagri c) throws SQLException
    {
        return Cagri.kopya(c.sorgu("SELECT VERGI_NUMARASI, MAX(AD) AS AD, MAX(ADRES) AS ADRES FROM (SELECT VERGI_NUMARASI, SAHIBI AS AD, COALESCE(KESIDE_YERI, '') AS ADRES FROM FINANS_CEK "
                + "UNION ALL SELECT TC, SAHIBI, COALESCE(ADRES, '') FROM FINANS_SENET) X WHERE COALESCE(VERGI_NUMARASI, '') <> '' AND AD IS NOT NULL GROUP BY VERGI_NUMARASI ORDER BY VERGI_NUMARASI"));
    }

    private static ResultSet sonFiyatlar(Cagri c, String turler) throws SQLException
    {
        return degerler(c.sorgu("SELECT CARI, BARKOD, FIYAT, ISKONTO FROM (SELECT F.CARI, D.BARKOD, D.FIYAT, COALESCE(D.ISKONTO, '0') AS ISKONTO, "
                + "ROW_NUMBER() OVER (PARTITION BY F.CARI, D.BARKOD ORDER BY F.FIS_TARIHI DESC, D.ID DESC) AS SIRA FROM FIS_DETAY D INNER JOIN FIS F ON F.ID = D.FIS "
                + "WHERE F.FIS_TURU IN (" + turler + ") AND F.CARI IS NOT NULL AND COALESCE(D.BARKOD, '') <> '') X WHERE SIRA = 1 ORDER BY CARI, BARKOD"), 500, "Deger");
    }

    /** AS_CARI_SON_SATIS_FIYATLARI → Deger batches (CARI, BARKOD, FIYAT, ISKONTO): last sales price per customer and barcode. */
    public static ResultSet AS_CARI_SON_SATIS_FIYATLARI(Cagri c) throws SQLException {return sonFiyatlar(c, "2,6,11,20,35");}

    /** AS_CARI_SON_ALIS_FIYATLARI → Deger batches (CARI, BARKOD, FIYAT, ISKONTO): last purchase price per supplier and barcode. */
    public static ResultSet AS_CARI_SON_ALIS_FIYATLARI(Cagri c) throws SQLException {return sonFiyatlar(c, "1,5,19,37");}

    static Timestamp tarih(String s)
    {
        if (s == null || s.trim().isEmpty()) {return null;}
        for (String k : new String[]{"yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "dd.MM.yyyy HH:mm:ss", "dd.MM.yyyy HH:mm", "dd.MM.yyyy", "yyyyMMdd"})
        {
            SimpleDateFormat f = new SimpleDateFormat(k, Locale.ROOT);
            f.setLenient(false);
            try
            {
                java.util.Date d = f.parse(s.trim());
                if (f.format(d).length() == s.trim().length()) {return new Timestamp(d.getTime());}
            }
            catch (ParseException e) {/* next format */}
        }
        return null;
    }
}
