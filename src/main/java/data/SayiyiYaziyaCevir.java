/*
 * Rounds the amount to two places, splits it into whole part and cents, and spells each through
 * yaziyaCevir. yaziyaCevir cuts the digits into groups and spells each group with ucBasamak plus
 * its scale word.
 */
package data;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Writes an amount in Turkish words for the "YALNIZ : " line of printed documents, e.g.
 * "1234.56" with 3, "TL", "KURUŞ", "#" gives "#BİN İKİ YÜZ OTUZ DÖRT TL ELLİ ALTI KURUŞ#".
 * The amount uses '.' as decimal mark (Formatla output without ',' or Double.toString).
 * basamak is the digit group read with one scale word (always 3); ayrac wraps the text.
 */
public class SayiyiYaziyaCevir {
    private static final String[] birler = {"", "BİR", "İKİ", "ÜÇ", "DÖRT", "BEŞ", "ALTI", "YEDİ", "SEKİZ", "DOKUZ"};
    private static final String[] onlar = {"", "ON", "YİRMİ", "OTUZ", "KIRK", "ELLİ", "ALTMIŞ", "YETMİŞ", "SEKSEN", "DOKSAN"};
    private static final String[] gruplar = {"", "BİN", "MİLYON", "MİLYAR", "TRİLYON", "KATRİLYON"};

    public String sayiyiYaziyaCevir(String sayi, int basamak, String paraBirimi, String kurusAdi, String ayrac) {
        // HALF_UP at two places turns "0.005" into 0.01, which then reads "#SIFIR TL BİR KURUŞ#"
        // with the example arguments.
        BigDecimal tutar = new BigDecimal(sayi.trim()).setScale(2, RoundingMode.HALF_UP);
        String eksi = tutar.signum() < 0 ? "EKSİ " : "";
        tutar = tutar.abs();
        String lira = yaziyaCevir(tutar.toBigInteger().toString(), basamak);
        int kurus = tutar.remainder(BigDecimal.ONE).movePointRight(2).intValue();
        String yazi = eksi + (lira.isEmpty() ? "SIFIR" : lira) + " " + paraBirimi;
        // Cents appear only when nonzero, so "12" ends at the currency name.
        if (kurus > 0)
            yazi += " " + yaziyaCevir(String.valueOf(kurus), basamak) + " " + kurusAdi;
        return ayrac + yazi + ayrac;
    }

    private String yaziyaCevir(String rakamlar, int basamak) {
        StringBuilder yazi = new StringBuilder();
        // Groups count from the right, and the first group takes the leftover digits: "1234" with
        // basamak 3 gives 2 groups, "1" then "234".
        int grupSayisi = (rakamlar.length() + basamak - 1) / basamak;
        int bas = 0;
        for (int g = grupSayisi - 1; g >= 0; g--) {
            int son = rakamlar.length() - g * basamak;
            int grup = Integer.parseInt(rakamlar.substring(bas, son));
            bas = son;
            if (grup == 0) continue;
            String grupYazi = ucBasamak(grup);
            // 1000 is read "BİN", not "BİR BİN"
            if (g == 1 && grup == 1) grupYazi = "";
            yazi.append(grupYazi).append(grupYazi.isEmpty() ? "" : " ").append(gruplar[g]).append(" ");
        }
        return yazi.toString().trim();
    }

    private String ucBasamak(int sayi) {
        // A hundreds digit of 1 reads "YÜZ" alone. The replaceAll closes the double spaces left by
        // empty tens or units, so 105 reads "YÜZ BEŞ".
        String yuz = sayi / 100 == 0 ? "" : (sayi / 100 == 1 ? "" : birler[sayi / 100] + " ") + "YÜZ ";
        return (yuz + onlar[sayi / 10 % 10] + " " + birler[sayi % 10]).trim().replaceAll(" +", " ");
    }
}
