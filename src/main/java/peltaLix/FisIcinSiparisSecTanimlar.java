/*
 * Holds one order line that can be picked for a slip, with its document, stock, unit, currency,
 * price, tax and quantity values, and can write it to the local FIS_ICIN_SIPARIS_SEC table. The
 * constructor copies every value into a field and, when its save flag is 1, calls kaydet. kaydet
 * opens a Sqlite connection, looks for a row with the same BELGESATIRID and inserts one only if
 * none exists. Getters and setters work on the in-memory object only, since kaydet is private and
 * runs only from the constructor. sqlMetin escapes each text value before it is placed into the
 * INSERT string.
 */
package peltaLix;

import android.content.Context;
import android.database.Cursor;

import data.Sqlite;

/**
 * Each instance mirrors one FIS_ICIN_SIPARIS_SEC row, and most fields map one to one onto the
 * columns kaydet writes; id and context are not written.
 */
public class FisIcinSiparisSecTanimlar {
    private Context context;
    /**
     * belgeSatirId is the key kaydet checks before inserting, so two objects with the same value
     * produce at most one stored row; id is never written by kaydet.
     */
    private long id, belgeId, belgeSatirId;
    /**
     * Each of these texts goes through sqlMetin and is then wrapped in single quotes in the
     * INSERT, so a null one is stored as the four-letter text null, not as SQL NULL.
     */
    private String belgeNo, lokasyon99, stok99, dovizAd99, stokBirim99, barkod, koliBarkodu;
    /**
     * miktarFis, miktarBedelsiz and kab are kept in memory, but kaydet writes the literal 0 into
     * their three columns whatever these fields hold.
     */
    private double siparisMiktar, miktarFis, miktarBedelsiz, kab, carpan, fiyat;
    private String iskonto;
    /**
     * Written unquoted through Java's default double to text conversion, so 0.18 goes in as 0.18
     * and 1.0E7 goes in as 1.0E7.
     */
    private double otvOran, otvTutar, kdvToptan, tevkif, kur;
    private long stok, stokCinsi, lokasyon, dovizAd, stokBirim;
    /**
     * Boxed so it can be null; string concatenation turns a null Integer into the bare word null,
     * which SQLite stores as NULL, and the same holds for gonderildi and siparisTuru.
     */
    private Integer seriNoZorunlu;
    private double hkMiktarFis;
    private String kod;
    private double karsilananMiktar;
    private Integer gonderildi;
    private long cari;
    private Integer siparisTuru;
    private double yerelKarsiFiyat, belgeTarihindekiSonAlisFiyati;
    private long satir;
    private double miktarFisKontrol, miktarBedelsizKontrol;
    private int sira;
    private String fisAciklama, satirAciklama;

    /**
     * Assigns every argument before the save check, so kaydet sees the complete line. kaydetDurumu
     * is not kept as a field and must not be null, since the comparison with 1 unboxes it. Any
     * other value builds the object without touching the database.
     */
    public FisIcinSiparisSecTanimlar(
            Context contextValue,
            long idValue,
            long belgeIdValue,
            long belgeSatirIdValue,
            String belgeNoValue,
            String lokasyon99Value,
            String stok99Value,
            String dovizAd99Value,
            String stokBirim99Value,
            String barkodValue,
            String koliBarkoduValue,
            double siparisMiktarValue,
            double miktarFisValue,
            double miktarBedelsizValue,
            double kabValue,
            double carpanValue,
            double fiyatValue,
            String iskontoValue,
            double otvOranValue,
            double otvTutarValue,
            double kdvToptanValue,
            double tevkifValue,
            double kurValue,
            long stokValue,
            long stokCinsiValue,
            long lokasyonValue,
            long dovizAdValue,
            long stokBirimValue,
            Integer seriNoZorunluValue,
            double hkMiktarFisValue,
            String kodValue,
            double karsilananMiktarValue,
            Integer gonderildiValue,
            long cariValue,
            Integer kaydetDurumu,
            Integer siparisTuruValue,
            double yerelKarsiFiyatValue,
            double belgeTarihindekiSonAlisFiyatiValue,
            long satirValue,
            double miktarFisKontrolValue,
            double miktarBedelsizKontrolValue,
            int siraValue,
            String fisAciklamaValue,
            String satirAciklamaValue
    ) {
        context = contextValue;
        id = idValue;
        belgeId = belgeIdValue;
        belgeSatirId = belgeSatirIdValue;
        belgeNo = belgeNoValue;
        lokasyon99 = lokasyon99Value;
        stok99 = stok99Value;
        dovizAd99 = dovizAd99Value;
        stokBirim99 = stokBirim99Value;
        barkod = barkodValue;
        koliBarkodu = koliBarkoduValue;
        siparisMiktar = siparisMiktarValue;
        miktarFis = miktarFisValue;
        miktarBedelsiz = miktarBedelsizValue;
        kab = kabValue;
        carpan = carpanValue;
        fiyat = fiyatValue;
        iskonto = iskontoValue;
        otvOran = otvOranValue;
        otvTutar = otvTutarValue;
        kdvToptan = kdvToptanValue;
        tevkif = tevkifValue;
        kur = kurValue;
        stok = stokValue;
        stokCinsi = stokCinsiValue;
        lokasyon = lokasyonValue;
        dovizAd = dovizAdValue;
        stokBirim = stokBirimValue;
        seriNoZorunlu = seriNoZorunluValue;
        hkMiktarFis = hkMiktarFisValue;
        kod = kodValue;
        karsilananMiktar = karsilananMiktarValue;
        gonderildi = gonderildiValue;
        cari = cariValue;
        siparisTuru = siparisTuruValue;
        yerelKarsiFiyat = yerelKarsiFiyatValue;
        belgeTarihindekiSonAlisFiyati = belgeTarihindekiSonAlisFiyatiValue;
        satir = satirValue;
        miktarFisKontrol = miktarFisKontrolValue;
        miktarBedelsizKontrol = miktarBedelsizKontrolValue;
        sira = siraValue;
        fisAciklama = fisAciklamaValue;
        satirAciklama = satirAciklamaValue;

        // Değerleri kaydet
        if (kaydetDurumu == 1) {
            // Runs last on purpose: if it ran before the assignments above, the row would be
            // inserted with default zeros and nulls.
            kaydet();
        }
    }

    public long getId() {
        return id;
    }
    public void setId(long idValue) {
        id = idValue;
    }
    public long getBelgeId() {
        return belgeId;
    }
    public void setBelgeId(long belgeIdValue) { belgeId = belgeIdValue; }
    public long getBelgeSatirId() {
        return belgeSatirId;
    }
    public void setBelgeSatirId(long belgeSatirIdValue) {
        belgeSatirId = belgeSatirIdValue;
    }
    public String getBelgeNo() {
        return belgeNo;
    }
    public void setBelgeNo(String belgeNoValue) {
        belgeNo = belgeNoValue;
    }
    public String getLokasyon99() {
        return lokasyon99;
    }
    public void setLokasyon99(String lokasyon99Value) {
        lokasyon99 = lokasyon99Value;
    }
    public String getStok99() {
        return stok99;
    }
    public void setStok99(String stok99Value) {
        stok99 = stok99Value;
    }
    public String getDovizAd99() {
        return dovizAd99;
    }
    public void setDovizAd99(String dovizAd99Value) {
        dovizAd99 = dovizAd99Value;
    }

    public String getStokBirim99() {
        return stokBirim99;
    }
    public void setStokBirim99(String stokBirim99Value) {
        stokBirim99 = stokBirim99Value;
    }
    public String getBarkod() {
        return barkod;
    }
    public void setBarkod(String barkodValue) {
        barkod = barkodValue;
    }
    public String getKoliBarkodu() {
        return koliBarkodu;
    }
    public void setKoliBarkodu(String koliBarkoduValue) {
        koliBarkodu = koliBarkoduValue;
    }

    public double getSiparisMiktar() {
        return siparisMiktar;
    }
    public void setSiparisMiktar(double siparisMiktarValue) {
        siparisMiktar = siparisMiktarValue;
    }
    /**
     * May differ from the stored MIKTAR_FIS, which kaydet sets to 0 on insert; the value returned
     * here is the one passed to the constructor or set later.
     */
    public double getMiktarFis() {
        return miktarFis;
    }
    public void setMiktarFis(double miktarFisValue) {
        miktarFis = miktarFisValue;
    }
    public double getMiktarBedelsiz() {
        return miktarBedelsiz;
    }
    public void setMiktarBedelsiz(double miktarBedelsizValue) {
        miktarBedelsiz = miktarBedelsizValue;
    }
    public double getKab() {
        return kab;
    }
    public void setKab(double kabValue) {
        kab = kabValue;
    }
    public double getCarpan() {
        return carpan;
    }
    public void setCarpan(double carpanValue) {
        carpan = carpanValue;
    }
    public double getFiyat() {
        return fiyat;
    }
    public void setFiyat(double fiyatValue) {
        fiyat = fiyatValue;
    }
    public String getIskonto() {
        return iskonto;
    }
    public void setIskonto(String iskontoValue) {
        iskonto = iskontoValue;
    }
    public double getOtvOran() {
        return otvOran;
    }
    public void setOtvOran(double otvOranValue) {
        otvOran = otvOranValue;
    }
    public double getOtvTutar() {
        return otvTutar;
    }
    public void setOtvTutar(double otvTutarValue) {
        otvTutar = otvTutarValue;
    }
    public double getKdvToptan() {
        return kdvToptan;
    }
    public void setKdvToptan(double kdvToptanValue) {
        kdvToptan = kdvToptanValue;
    }
    public double getTevkif() {
        return tevkif;
    }
    public void setTevkif(double tevkifValue) {
        tevkif = tevkifValue;
    }
    public double getKur() {
        return kur;
    }
    public void setKur(double kurValue) {
        kur = kurValue;
    }
    public long getStok() {
        return stok;
    }
    public void setStok(long stokValue) {
        stok = stokValue;
    }
    public long getStokCinsi() {
        return stokCinsi;
    }
    public void setStokCinsi(long stokCinsiValue) {
        stokCinsi = stokCinsiValue;
    }
    public long getLokasyon() {
        return lokasyon;
    }
    public void setLokasyon(long lokasyonValue) {
        lokasyon = lokasyonValue;
    }
    public long getDovizAd() {
        return dovizAd;
    }
    public void setDovizAd(long dovizAdValue) {
        dovizAd = dovizAdValue;
    }
    public long getStokBirim() {
        return stokBirim;
    }
    public void setStokBirim(long stokBirimValue) {
        stokBirim = stokBirimValue;
    }
    /**
     * Can return null, because the constructor accepts a boxed Integer without a check.
     */
    public Integer getSeriNoZorunlu() {
        return seriNoZorunlu;
    }
    public void setSeriNoZorunlu(Integer seriNoZorunluValue) {
        seriNoZorunlu = seriNoZorunluValue;
    }
    public double getHkMiktarFis() {
        return hkMiktarFis;
    }
    public void setHkMiktarFis(double hkMiktarFisValue) {
        hkMiktarFis = hkMiktarFisValue;
    }
    public String getKod() {
        return kod;
    }
    public void setKod(String kodValue) {
        kod = kodValue;
    }
    public double getKarsilananMiktar() {
        return karsilananMiktar;
    }
    public void setKarsilananMiktar(double karsilananMiktarValue) {
        karsilananMiktar = karsilananMiktarValue;
    }
    public Integer getGonderildi() {
        return gonderildi;
    }
    public void setGonderildi(Integer gonderildiValue) {
        gonderildi = gonderildiValue;
    }
    public long getCari() {
        return cari;
    }
    public void setCari(long cariValue) {
        cari = cariValue;
    }
    public Integer getSiparisTuru() {
        return siparisTuru;
    }
    public void setSiparisTuru(Integer siparisTuruValue) {
        siparisTuru = siparisTuruValue;
    }
    public double getYerelKarsiFiyat() {
        return yerelKarsiFiyat;
    }
    public void setYerelKarsiFiyat(double yerelKarsiFiyatValue) {
        yerelKarsiFiyat = yerelKarsiFiyatValue;
    }
    public double getBelgeTarihindekiSonAlisFiyati() {
        return belgeTarihindekiSonAlisFiyati;
    }
    public void setBelgeTarihindekiSonAlisFiyati(double belgeTarihindekiSonAlisFiyatiValue) {
        belgeTarihindekiSonAlisFiyati = belgeTarihindekiSonAlisFiyatiValue;
    }
    public long getSatir() {
        return satir;
    }
    public void setSatir(long satirValue) {
        satir = satirValue;
    }
    public double getMiktarFisKontrol() {
        return miktarFisKontrol;
    }
    public void setMiktarFisKontrol(double miktarFisKontrolValue) {
        miktarFisKontrol = miktarFisKontrolValue;
    }
    public double getMiktarBedelsizKontrol() {
        return miktarBedelsizKontrol;
    }
    public void setMiktarBedelsizKontrol(double miktarBedelsizKontrolValue) {
        miktarBedelsizKontrol = miktarBedelsizKontrolValue;
    }
    public int getSira() {
        return sira;
    }
    public void setSira(int siraValue) {
        sira = siraValue;
    }

    // SQL metni içinde tek tırnakları kaçırır; null değer "null" olarak yazılır
    private static String sqlMetin(String deger) {
        // Doubles each single quote so the value cannot close the surrounding quotes. Example:
        // 12'A becomes 12''A, which SQLite reads back as 12'A once the caller wraps it in quotes.
        return deger == null ? "null" : deger.replace("'", "''");
    }

    /**
     * Uses its own connection for each call and no transaction. When a row already exists nothing
     * is updated. Example: building two objects with belgeSatirId 7 and save flag 1 leaves one row
     * that holds the first object's values.
     */
    private void kaydet() {
        final Sqlite sqlite = new Sqlite();
        sqlite.connect();

        Cursor cursor;
        // belgeSatirId is a long concatenated straight into the SQL, so it needs no quoting; only
        // the row count of this cursor is read, never the ID column itself.
        cursor = sqlite.getDtb().rawQuery(
                "SELECT ID FROM FIS_ICIN_SIPARIS_SEC WHERE BELGESATIRID=" + belgeSatirId,
                null);

        // Zero rows means this document line is not stored yet; any count above zero skips the
        // insert.
        if (cursor.getCount() == 0) {
            // The column list and the VALUES list both have 41 entries and are matched by
            // position, so a new column must be added at the same place in both lists, or every
            // later value shifts into the wrong column.
            sqlite.execSQL("INSERT INTO FIS_ICIN_SIPARIS_SEC(" +
                    "BELGEID," +
                    "BELGESATIRID," +
                    "BELGENO," +
                    "LOKASYON_99," +
                    "STOK_99," +
                    "DOVIZ_AD_99," +
                    "STOK_BIRIM_99," +
                    "BARKOD," +
                    "KOLI_BARKODU," +
                    "SIPARIS_MIKTAR," +
                    "MIKTAR_FIS," +
                    "MIKTAR_BEDELSIZ," +
                    "KAB," +
                    "CARPAN," +
                    "FIYAT," +
                    "ISKONTO," +
                    "OTV_ORAN," +
                    "OTV_TUTAR," +
                    "KDV_TOPTAN," +
                    "TEVKIF," +
                    "KUR," +
                    "STOK," +
                    "STOK_CINSI," +
                    "LOKASYON," +
                    "DOVIZ_AD," +
                    "STOK_BIRIM," +
                    "SERINO_ZORUNLU," +
                    "HK_MIKTAR_FIS," +
                    "KOD," +
                    "KARSILANAN_MIKTAR," +
                    "GONDERILDI," +
                    "CARI," +
                    "SIPARIS_TURU," +
                    "YEREL_KARSI_FIYAT," +
                    "BELGE_TARIHINDEKI_SON_ALIS_FIYATI," +
                    "SATIR," +
                    "MIKTAR_FIS_KONTOL," +
                    "MIKTAR_BEDELSIZ_KONTROL," +
                    "SIRA, " +
                    "FIS_ACIKLAMA, " +
                    "SATIR_ACIKLAMA" + ") VALUES(" +
                    this.belgeId + "," +
                    this.belgeSatirId + "," +
                    "'" + sqlMetin(this.belgeNo) + "'," +
                    "'" + sqlMetin(this.lokasyon99) + "'," +
                    "'" + sqlMetin(this.stok99) + "'," +
                    "'" + sqlMetin(this.dovizAd99) + "'," +
                    "'" + sqlMetin(this.stokBirim99) + "'," +
                    "'" + sqlMetin(this.barkod) + "'," +
                    "'" + sqlMetin(this.koliBarkodu) + "'," +
                    this.siparisMiktar + "," +
                    "0," + // miktarFis
                    "0," + // miktarBedelsiz
                    "0," + // kab
                    this.carpan + "," +
                    this.fiyat + "," +
                    "'" + sqlMetin(this.iskonto) + "'," +
                    this.otvOran + "," +
                    this.otvTutar + "," +
                    this.kdvToptan + "," +
                    this.tevkif + "," +
                    this.kur + "," +
                    this.stok + "," +
                    this.stokCinsi + "," +
                    this.lokasyon + "," +
                    this.dovizAd + "," +
                    this.stokBirim + "," +
                    this.seriNoZorunlu + "," +
                    this.hkMiktarFis + "," +
                    "'" + sqlMetin(this.kod) + "'," +
                    this.karsilananMiktar + "," +
                    this.gonderildi + "," +
                    this.cari + "," +
                    this.siparisTuru + "," +
                    this.yerelKarsiFiyat + "," +
                    this.belgeTarihindekiSonAlisFiyati + "," +
                    this.satir + "," +
                    this.miktarFisKontrol + "," +
                    this.miktarBedelsizKontrol + "," +
                    this.sira + "," +
                    "'" + sqlMetin(this.fisAciklama) + "'," +
                    "'" + sqlMetin(this.satirAciklama) + "'" +
                    ")");
        }

        // Reached on both branches, so the cursor and connection are released whether or not a row
        // was inserted.
        cursor.close();
        sqlite.disconnect();
    }

    public String getSatirAciklama() {
        return satirAciklama;
    }

    /**
     * A value set here stays in memory only; SATIR_ACIKLAMA in the table keeps whatever the
     * constructor passed when it saved.
     */
    public void setSatirAciklama(String satirAciklamaValue) {
        satirAciklama = satirAciklamaValue;
    }

    public String getFisAciklama() {
        return fisAciklama;
    }

    public void setFisAciklama(String fisAciklamaValue) {
        fisAciklama = fisAciklamaValue;
    }
}
