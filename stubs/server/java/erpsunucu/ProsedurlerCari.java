// Stand-in for the ERP server's stored procedures that the customer screens (cari), the
// collections and the reports (raporlar) call: customer card, open items, documents, pending
// orders and offers, order approval, salesperson profit, order lines and the cheque list. Each
// computes its answer from the stand-in's tables. Method name = procedure name.
package erpsunucu;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ProsedurlerCari
{
    private ProsedurlerCari() {}

    /** AS_GET_CARI_BILGILERI @CARI_PERSONEL, @CARI: the card with its default address, one row per route of the salesperson it is on. */
    public static ResultSet AS_GET_CARI_BILGILERI(Cagri c) throws SQLException
    {
        long personel = c.sayi("CARI_PERSONEL", 0, 0), cari = c.sayi("CARI", 1, 0);
        Object resim = c.tek("SELECT COUNT(*) FROM RESIM WHERE ID = ?", cari);
        StringBuilder dokuman = new StringBuilder();
        try (ResultSet rs = c.sorgu("SELECT DISTINCT FK_DOKUMAN_TURU FROM CARI_DOKUMANLAR WHERE CARI = ? ORDER BY FK_DOKUMAN_TURU", cari))
        {
            while (rs.next()) {dokuman.append(rs.getLong(1)).append(',');}
        }
        ResultSet rs = c.sorgu("SELECT A.ID AS CARI_ADRES_ID, C.KOD, C.AD, C.EK_AD, A.ADRES, A.ULKE, I.USTID AS IL, A.ILILCE AS ILCE, A.POSTA_KODU, C.VERGI_DAIRESI, "
                + "C.VERGI_NUMARASI, C.KIMLIK_NO, A.TELEFON, A.TELEFON_CEP, C.CARI_GRUP, C.RISK, C.VADE, C.VADE_FARKI, F.AD AS FIYAT_AD, C.DOVIZ_AD, C.EMAIL, C.WEB, "
                + "C.ISKONTO, C.CARI_OZEL_KOD_1, C.CARI_OZEL_KOD_2, C.CARI_OZEL_KOD_3, C.CARI_OZEL_KOD_4, C.CARI_OZEL_KOD_5, C.TAPDK, R.ID AS CARI_ROOT, "
                + "RC.ID AS CARI_ROOT_ID, CAST(? AS BIGINT) AS CARI_RESIM, CAST(? AS VARCHAR(500)) AS DOKUMANLAR FROM CARI C "
                + "LEFT JOIN CARI_ADRES A ON A.ID = (SELECT MIN(X.ID) FROM CARI_ADRES X WHERE X.CARI = C.ID AND X.VARSAYILAN = 1) "
                + "LEFT JOIN ILILCE I ON I.ID = A.ILILCE LEFT JOIN STOK_FIYAT_AD F ON F.ID = C.STOK_FIYAT_AD "
                + "LEFT JOIN CARI_ROOT_CARI RC ON RC.CARI = C.ID AND RC.CARI_ROOT IN (SELECT ID FROM CARI_ROOT WHERE CARI = ?) "
                + "LEFT JOIN CARI_ROOT R ON R.ID = RC.CARI_ROOT WHERE C.ID = ? ORDER BY RC.ID", resim, dokuman.toString(), personel, cari);
        return Cagri.kopya(rs);
    }

    /** A customer's finance lines as BORC (he owes) and ALACAK (he is owed), with the line data. */
    private static final String HAREKET = "SELECT D.ID, D.KART_BORCLU AS CARI, D.DOVIZ_AD, D.TUTAR AS BORC, 0 AS ALACAK, D.KUR, D.ISLEM_TARIHI, D.VADE_TARIHI, F.BELGENO, "
            + "D.FINANS_ISLEM_TURU, F.PROJE FROM FINANS_DETAY D INNER JOIN FINANS F ON F.ID = D.FINANS WHERE D.KART_BORCLU = ? UNION ALL "
            + "SELECT D.ID, D.KART_ALACAKLI, D.DOVIZ_AD, 0, D.TUTAR, D.KUR, D.ISLEM_TARIHI, D.VADE_TARIHI, F.BELGENO, D.FINANS_ISLEM_TURU, F.PROJE "
            + "FROM FINANS_DETAY D INNER JOIN FINANS F ON F.ID = D.FINANS WHERE D.KART_ALACAKLI = ?";

    /**
     * RAP_ACIK_HESAPLAR @Cariler (csv), @Proje: per customer and currency the debits not yet
     * closed once the credits are set against them oldest due date first; with the currency's
     * balance in local money and the amount-weighted average due date of the open debits.
     */
    public static ResultSet RAP_ACIK_HESAPLAR(Cagri c) throws SQLException
    {
        long proje = c.sayi("Proje", 1, 0);
        Cagri.Tablo t = new Cagri.Tablo("DOVIZ_AD", "BAKIYE_YEREL", "ORT_VADE", "ORT_GUN", "TARIH", "ID", "AD", "VADE_TARIHI", "BELGENO", "FINANS_ISLEM_TURU",
                "TUTAR", "ODENEN", "KALAN", "VADE_GUN");
        LocalDate bugun = LocalDate.now();
        for (String s : Cagri.csv(c.p("Cariler", 0)))
        {
            long cari = Long.parseLong(s);
            Object ad = c.tek("SELECT AD FROM CARI WHERE ID = ?", cari);
            String sql = "SELECT X.*, DA.AD AS DOVIZ, T.AD AS TUR FROM (" + HAREKET + ") X LEFT JOIN DOVIZ_AD DA ON DA.ID = X.DOVIZ_AD "
                    + "LEFT JOIN FINANS_ISLEM_TURU T ON T.ID = X.FINANS_ISLEM_TURU WHERE (? = 0 OR X.PROJE = ?)"
                    + " ORDER BY X.DOVIZ_AD, COALESCE(X.VADE_TARIHI, X.ISLEM_TARIHI), X.ID";
            Map<String, BigDecimal> alacak = new LinkedHashMap<>(), yerel = new LinkedHashMap<>();
            Map<String, List<Object[]>> borclar = new LinkedHashMap<>();
            try (ResultSet rs = c.sorgu(sql, cari, cari, proje, proje))
            {
                while (rs.next())
                {
                    String doviz = rs.getString("DOVIZ");
                    BigDecimal kur = rs.getBigDecimal("KUR") == null || rs.getBigDecimal("KUR").signum() == 0 ? BigDecimal.ONE : rs.getBigDecimal("KUR");
                    BigDecimal b = rs.getBigDecimal("BORC"), a = rs.getBigDecimal("ALACAK");
                    yerel.merge(doviz, b.subtract(a).multiply(kur), BigDecimal::add);
                    alacak.merge(doviz, a, BigDecimal::add);
                    borclar.computeIfAbsent(doviz, k -> new ArrayList<>());
                    if (b.signum() > 0)
                    {
                        Timestamp vade = rs.getTimestamp("VADE_TARIHI") != null ? rs.getTimestamp("VADE_TARIHI") : rs.getTimestamp("ISLEM_TARIHI");
                        borclar.get(doviz).add(new Object[]{rs.getTimestamp("ISLEM_TARIHI"), rs.getLong("ID"), vade, rs.getString("BELGENO"), rs.getString("TUR"), b});
                    }
                }
            }
            for (Map.Entry<String, List<Object[]>> e : borclar.entrySet())
            {
                BigDecimal kalanAlacak = alacak.get(e.getKey()), toplam = BigDecimal.ZERO, agirlik = BigDecimal.ZERO;
                List<Object[]> acik = new ArrayList<>();
                for (Object[] b : e.getValue())
                {
                    BigDecimal tutar = (BigDecimal) b[5], odenen = kalanAlacak.min(tutar);
                    kalanAlacak = kalanAlacak.subtract(odenen);
                    if (odenen.compareTo(tutar) >= 0) {continue;}
                    BigDecimal kalan = tutar.subtract(odenen);
                    long gun = ChronoUnit.DAYS.between(bugun, ((Timestamp) b[2]).toLocalDateTime().toLocalDate());
                    toplam = toplam.add(kalan);
                    agirlik = agirlik.add(kalan.multiply(BigDecimal.valueOf(gun)));
                    acik.add(new Object[]{b[0], b[1], b[2], b[3], b[4], tutar, odenen, kalan, gun});
                }
                long ortGun = toplam.signum() == 0 ? 0 : agirlik.divide(toplam, 0, RoundingMode.HALF_UP).longValue();
                String ortVade = bugun.plusDays(ortGun).toString();
                for (Object[] a : acik)
                {
                    t.ekle(e.getKey(), yerel.get(e.getKey()), ortVade, ortGun, a[0], a[1], ad, a[2], a[3], a[4], a[5], a[6], a[7], a[8]);
                }
            }
        }
        return t.sonuc();
    }

    /** AS_CARI_BELGELER @CariId, @BASTARIH, @BITTARIH: the customer's documents in the period, one row per line with the header repeated. */
    public static ResultSet AS_CARI_BELGELER(Cagri c) throws SQLException
    {
        return Cagri.kopya(c.sorgu("SELECT F.ID AS FIS, C.AD AS CARI_AD, C.KOD AS CARI_KOD, A.ADRES, C.VERGI_DAIRESI, C.VERGI_NUMARASI, A.TELEFON, F.FIS_TARIHI, F.BELGENO, "
                + "T.AD AS FIS_TURU, T.ID AS FIS_TURU_ID, F.SATIR_TOPLAM AS TOPLAM, COALESCE(F.SATIR_TOPLAM, 0) - COALESCE(F.SATIR_ISKONTO_TOPLAM, 0) - COALESCE(F.FIS_ISKONTO_TOPLAM, 0) AS ARA_TOPLAM, "
                + "COALESCE(F.SATIR_ISKONTO_TOPLAM, 0) + COALESCE(F.FIS_ISKONTO_TOPLAM, 0) AS ISKONTO_TOPLAM, F.KDV_TOPLAM, F.GENELTOPLAM, D.ID, S.KOD, S.AD, D.BARKOD, D.MIKTAR_FIS, "
                + "B.AD AS STOK_BIRIM, D.FIYAT, D.TUTAR, D.DAHIL_FIYAT, D.DAHIL_TUTAR, D.KDV_TOPTAN, D.ISKONTO FROM FIS F INNER JOIN FIS_TURU T ON T.ID = F.FIS_TURU "
                + "INNER JOIN CARI C ON C.ID = F.CARI LEFT JOIN CARI_ADRES A ON A.ID = F.CARI_ADRES INNER JOIN FIS_DETAY D ON D.FIS = F.ID INNER JOIN STOK S ON S.ID = D.STOK "
                + "LEFT JOIN STOK_BIRIM B ON B.ID = D.STOK_BIRIM WHERE F.CARI = ? AND F.FIS_TARIHI BETWEEN ? AND ? ORDER BY F.ID, D.SATIR, D.ID",
                c.sayi("CariId", 0, 0), ProsedurlerSenkron.tarih(c.p("BASTARIH", 1)), ProsedurlerSenkron.tarih(c.p("BITTARIH", 2))));
    }

    /** Order lines with what is still to deliver, for the pending-orders and offers procedures. */
    private static ResultSet siparisler(Cagri c, String kosul, Object... args) throws SQLException
    {
        return Cagri.kopya(c.sorgu("SELECT S.ID AS SIPARIS, S.SIPARIS_TARIHI, S.BELGENO, C.AD AS CARI, K.AD, S.GENELTOPLAM, COALESCE(S.ONAYLI, 0) AS ONAYLI, D.ID AS SIPARIS_DETAY, "
                + "D.STOK, K.KOD, D.MIKTAR_FIS AS MIKTAR, COALESCE(D.TESLIM_MIKTAR, 0) AS TESLIM, D.MIKTAR_FIS - COALESCE(D.TESLIM_MIKTAR, 0) AS KALAN, B.AD AS BIRIM "
                + "FROM SIPARIS S INNER JOIN SIPARIS_DETAY D ON D.SIPARIS = S.ID INNER JOIN STOK K ON K.ID = D.STOK LEFT JOIN STOK_BIRIM B ON B.ID = D.STOK_BIRIM "
                + "LEFT JOIN CARI C ON C.ID = S.CARI WHERE " + kosul + " ORDER BY S.ID, D.ID", args));
    }

    /** AS_ALINAN_SIPARIS_BEKLEYEN @CariNo: the customer's received orders with lines not fully delivered. */
    public static ResultSet AS_ALINAN_SIPARIS_BEKLEYEN(Cagri c) throws SQLException
    {
        return siparisler(c, "S.SIPARIS_TURU = 2 AND S.CARI = ? AND D.MIKTAR_FIS > COALESCE(D.TESLIM_MIKTAR, 0)", c.sayi("CariNo", 0, 0));
    }

    /** AS_ALINAN_SIPARIS_BEKLEYEN_PLASIYER @Plasiyer: the same for every customer of the salesperson's orders. */
    public static ResultSet AS_ALINAN_SIPARIS_BEKLEYEN_PLASIYER(Cagri c) throws SQLException
    {
        return siparisler(c, "S.SIPARIS_TURU = 2 AND S.CARI_PERSONEL = ? AND D.MIKTAR_FIS > COALESCE(D.TESLIM_MIKTAR, 0)",
                c.sayi("Plasiyer", 0, 0));
    }

    /** AS_ALINAN_TEKLIFLER @BASTAR, @BITTAR: received offers dated in the period. */
    public static ResultSet AS_ALINAN_TEKLIFLER(Cagri c) throws SQLException
    {
        Timestamp bit = ProsedurlerSenkron.tarih(c.p("BITTAR", 1));
        return siparisler(c, "S.SIPARIS_TURU = 4 AND S.SIPARIS_TARIHI >= ? AND S.SIPARIS_TARIHI < ?", ProsedurlerSenkron.tarih(c.p("BASTAR", 0)),
                bit == null ? null : new Timestamp(bit.getTime() + 86400000L));
    }

    /** SIPARIS_ONAY @ID, @ONAY_YERI: marks the order (2) or offer (3) approved. */
    public static ResultSet SIPARIS_ONAY(Cagri c) throws SQLException
    {
        c.guncelle("UPDATE SIPARIS SET ONAYLI = 1, ONAY_YERI = ?, ONAY_TARIHI = CURRENT_TIMESTAMP WHERE ID = ?", c.sayi("ONAY_YERI", 1, 0), c.sayi("ID", 0, 0));
        return null;
    }

    /**
     * RAP_TUCCAR_PLASIYER_HESAP_DETAYI @BASTARIH, @BITTARIH, @Plasiyer: per stock the salesperson's
     * sales (invoice, dispatch, receipt types) less returns, at the stock's last purchase price as
     * cost; MASRAF is his cash and card expenses of the period, on the first row only.
     */
    public static ResultSet RAP_TUCCAR_PLASIYER_HESAP_DETAYI(Cagri c) throws SQLException
    {
        Timestamp bas = ProsedurlerSenkron.tarih(c.p("BASTARIH", 0)), bit = ProsedurlerSenkron.tarih(c.p("BITTARIH", 1));
        long plasiyer = c.sayi("Plasiyer", 2, 0);
        Object masraf = c.tek("SELECT COALESCE(SUM(D.TUTAR), 0) FROM FINANS_DETAY D WHERE D.FK_PERSONEL = ? "
                + "AND D.FINANS_ISLEM_TURU IN (3, 11) AND D.ISLEM_TARIHI BETWEEN ? AND ?", plasiyer, bas, bit);
        Cagri.Tablo t = new Cagri.Tablo("ID", "KOD", "AD", "STOK_GRUP", "SATIS_TIPI", "MIKTAR", "TUTAR", "MALIYET", "KAR_TUTAR", "KAR_ORAN", "MASRAF", "HAKEDIS");
        try (ResultSet rs = c.sorgu("SELECT S.ID, S.KOD, S.AD, G.AD AS GRUP, SUM(CASE WHEN F.FIS_TURU IN (4, 8, 12, 22) THEN -1 ELSE 1 END * D.MIKTAR_FIS * COALESCE(D.CARPAN, 1)) AS MIKTAR, "
                + "SUM(CASE WHEN F.FIS_TURU IN (4, 8, 12, 22) THEN -1 ELSE 1 END * D.TUTAR) AS TUTAR, COALESCE((SELECT MAX(A.FIYAT) FROM FIS_DETAY A WHERE A.STOK = S.ID AND A.FIS_TURU IN (1, 5, 19) "
                + "AND A.ID = (SELECT MAX(B.ID) FROM FIS_DETAY B WHERE B.STOK = S.ID AND B.FIS_TURU IN (1, 5, 19))), 0) AS ALIS FROM FIS F INNER JOIN FIS_DETAY D ON D.FIS = F.ID "
                + "INNER JOIN STOK S ON S.ID = D.STOK LEFT JOIN STOK_GRUP G ON G.ID = S.STOK_GRUP "
                + "WHERE F.CARI_PERSONEL = ? AND F.FIS_TURU IN (2, 4, 6, 8, 11, 12, 20, 22, 35) AND F.FIS_TARIHI BETWEEN ? AND ? GROUP BY S.ID, S.KOD, S.AD, G.AD ORDER BY S.KOD", plasiyer, bas, bit))
        {
            while (rs.next())
            {
                BigDecimal tutar = rs.getBigDecimal("TUTAR"), maliyet = rs.getBigDecimal("MIKTAR").multiply(rs.getBigDecimal("ALIS")).setScale(2, RoundingMode.HALF_UP);
                BigDecimal kar = tutar.subtract(maliyet);
                t.ekle(rs.getLong("ID"), rs.getString("KOD"), rs.getString("AD"), rs.getString("GRUP"), "SATIS", rs.getBigDecimal("MIKTAR"), tutar, maliyet, kar,
                        maliyet.signum() == 0 ? BigDecimal.ZERO : kar.multiply(BigDecimal.valueOf(100)).divide(maliyet, 2, RoundingMode.HALF_UP), masraf, kar);
                masraf = BigDecimal.ZERO;
            }
        }
        return t.sonuc();
    }

    /** RAP_SIPARIS_KALEM_LISTESI @BASTARIH, @BITTARIH, @FisTuru, @Personel: the salesperson's orders of that type in the period, line by line. */
    public static ResultSet RAP_SIPARIS_KALEM_LISTESI(Cagri c) throws SQLException
    {
        return Cagri.kopya(c.sorgu("SELECT S.ID AS SIPARIS, S.SIPARIS_TARIHI, S.BELGENO, C.AD AS CARI_AD, COALESCE(S.ONAYLI, 0) AS ONAYLI, S.GENELTOPLAM, K.KOD AS STOK_KOD, "
                + "K.AD AS STOK_AD, D.MIKTAR_FIS, COALESCE(D.TESLIM_MIKTAR, 0) AS TESLIM, D.MIKTAR_FIS - COALESCE(D.TESLIM_MIKTAR, 0) AS KALAN, B.AD AS STOK_BIRIM, D.FIYAT, "
                + "D.ISKONTO, D.DAHIL_TUTAR AS DAHIL_NET_TUTAR FROM SIPARIS S INNER JOIN SIPARIS_DETAY D ON D.SIPARIS = S.ID INNER JOIN STOK K ON K.ID = D.STOK "
                + "LEFT JOIN STOK_BIRIM B ON B.ID = D.STOK_BIRIM LEFT JOIN CARI C ON C.ID = S.CARI WHERE S.SIPARIS_TURU = ? AND S.SIPARIS_TARIHI BETWEEN ? AND ? "
                + "AND S.CARI_PERSONEL = ? ORDER BY S.ID, D.ID",
                c.sayi("FisTuru", 2, 2), ProsedurlerSenkron.tarih(c.p("BASTARIH", 0)), ProsedurlerSenkron.tarih(c.p("BITTARIH", 1)), c.sayi("Personel", 3, 0)));
    }

    /** AS_CEK_LISTESI @ROOT, @VADE: the route customers' cheques and notes still in hand that fall due by @VADE (GUN = days left). */
    public static ResultSet AS_CEK_LISTESI(Cagri c) throws SQLException
    {
        return Cagri.kopya(c.sorgu("SELECT E.BELGE, C.AD AS CARI, E.SAHIBI, E.TUTAR, E.TARIH AS VADE, DATEDIFF('DAY', CURRENT_DATE, E.TARIH) AS GUN FROM "
                + "(SELECT 'Çek' AS BELGE, CARI_ID, SAHIBI, TUTAR, TARIH, KARSILIKSIZ FROM FINANS_CEK UNION ALL SELECT 'Senet', CARI_ID, SAHIBI, TUTAR, TARIH, KARSILIKSIZ FROM FINANS_SENET) E "
                + "INNER JOIN CARI C ON C.ID = E.CARI_ID WHERE COALESCE(E.KARSILIKSIZ, 0) = 0 AND E.TARIH <= ? AND E.CARI_ID IN (SELECT CARI FROM CARI_ROOT_CARI WHERE CARI_ROOT = ?) "
                + "ORDER BY E.TARIH", ProsedurlerSenkron.tarih(c.p("VADE", 1)), c.sayi("ROOT", 0, 0)));
    }
}
