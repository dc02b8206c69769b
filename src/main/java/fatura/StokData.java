/*
 * A package-private holder of public mutable fields describing a stock line's unit, barcode,
 * price, tax and discount data. It has no methods, so callers read and write the fields directly.
 */
package fatura;

import java.math.BigDecimal;

class StokData
    {
        /**
         * fisSatirId, like fisDetaySatirTuru, is set to 0 explicitly. The other fields take the
         * Java defaults: 0 for numbers, false for flags and null for references.
         */
        public long stokStokBirim, stokCinsi, stokBirim, stokId, fisSatirId=0;
        public String barkod;
        public BigDecimal barkodMiktarCarpani, carpan, fiyat, kdv, tevkif;
        public BigDecimal dahilFiyat;
        public BigDecimal  kdvToptan, kdvPerakende;
        public String iskonto;
        public BigDecimal sonAlisFiyati, sonAlisFiyatiHesapli;
        public boolean isIndirimVermez, isKdvDahil, isPartiNoZorunlu, isSeriNoZorunlu;
        public String birimAdi;
        public String kod;
        public int fisDetaySatirTuru = 0;
        public BigDecimal otvTutar, otvOran;
        public String iskontoAlis;
        public BigDecimal puan;
    }
