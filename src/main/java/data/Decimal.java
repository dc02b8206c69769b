/*
 * Wraps a BigDecimal in arithmetic, comparison and percentage helpers that each return a new
 * Decimal and leave both operands unchanged. Arithmetic results pass through toString and the
 * String constructor, so a zero printed as 0E-8 is turned back into plain 0. Comparisons use
 * compareTo, so values that differ only in scale, such as 2.0 and 2.00, count as equal.
 */
package data;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class Decimal implements Comparable<Decimal>, Cloneable
{
    @Override
    public String toString() {
        return deger.toString();
    }

    public final BigDecimal deger;


    /**
     * An empty string and "0E-8" both become 0. For example, multiplying 0.0000 by 0.0000 gives a
     * zero of scale 8, which prints as 0E-8 and is stored as 0. Any other text that BigDecimal
     * cannot parse throws NumberFormatException.
     */
    public Decimal(String deger)
    {
        String dgr=deger;
        if (deger.equals("") || deger.equals("0E-8")) {
            dgr=BigDecimal.ZERO.toString();
        }

        this.deger =new BigDecimal(dgr);
    }
    public Decimal(int deger)
    {
        this.deger=new BigDecimal(deger);
    }
    /**
     * new BigDecimal(double) keeps the exact binary value, so 0.1 becomes a long expansion rather
     * than 0.1. The String constructor keeps the decimal exactly as written.
     */
    public Decimal(double deger)
    {
        this.deger=new BigDecimal(deger);
    }
    public Decimal(float deger)
    {
        this.deger=new BigDecimal(deger);
    }
    public Decimal(BigDecimal deger)
    {
        this.deger=deger;
    }


    public final Decimal TOPLA(Decimal obj)
    {
        return new Decimal(this.deger.add(obj.deger)+"");
    }

    public final Decimal CIKAR(Decimal obj)
    {
        return new Decimal(this.deger.subtract(obj.deger)+"");
    }

    /**
     * Division rounds half-up to 8 decimals, so 10 / 3 gives 3.33333333. Dividing by zero returns
     * a copy of this value instead of throwing.
     */
    public final Decimal BOL(Decimal obj)
    {
        if (obj.deger.signum() != 0)
            return new Decimal(this.deger.divide(obj.deger, 8, RoundingMode.HALF_UP)+"");
        else
            return new Decimal(this.deger.toString());
    }

    public final Decimal CARP(Decimal obj)
    {
        return new Decimal(this.deger.multiply(obj.deger)+"");
    }

    public final boolean  BUYUK_MUYUM(Decimal Obj)
    {
        return this.deger.compareTo(Obj.deger) > 0;
    }

    public final boolean  BUYUK_ESIT_MIYIM(Decimal Obj)
    {
        return this.deger.compareTo(Obj.deger) >= 0;
    }

    public final boolean  BUYUKMUYUM_0_DAN()
    {
        return this.deger.compareTo(new BigDecimal("0")) > 0;
    }

    public final boolean  BUYUKMUYUM_100_DEN()
    {
        return this.deger.compareTo(new BigDecimal("100")) > 0;
    }

    public final boolean  KUCUK_MUYUM(Decimal Obj)
    {
        return this.deger.compareTo(Obj.deger) < 0;
    }

    public final boolean  KUCUK_ESIT_MIYIM(Decimal Obj)
    {
        return this.deger.compareTo(Obj.deger) <= 0;
    }

    public final boolean  KUCUKMUYUM_0_DAN()
    {
        return this.deger.compareTo(new BigDecimal("0")) < 0;
    }

    public final boolean  ESIT_MIYIM(Decimal Obj)
    {
        return this.deger.compareTo(Obj.deger) == 0;
    }

    public final boolean  ESIT_MIYIM_0_A()
    {
        return this.deger.compareTo(new BigDecimal("0")) == 0;
    }

    public final boolean  FARKLI_MIYIM(Decimal Obj)
    {
        return this.deger.compareTo(Obj.deger) != 0;
    }

    /*
    |--------------------------------------------------------------------------
    |               Yüzdelik hesaplamalar için
    |--------------------------------------------------------------------------
    */

    /*
    |--------------------------------------------------------------------------
    |                        Yüzdesini bul
    |--------------------------------------------------------------------------
    */
    public final Decimal YUZDEM(Decimal Obj)
    {
        BigDecimal sayi2=new BigDecimal("100");
        // Dividing by 100 always terminates, so this unscaled divide does not throw. For example,
        // 250 with 18 gives 2.5 * 18 = 45.
        return new Decimal(this.deger.divide(sayi2).multiply(Obj.deger)+"");
    }


    /*
    |--------------------------------------------------------------------------
    |                  Arttırılmış değeri dönderir.
    |--------------------------------------------------------------------------
    */
    public final Decimal YUZDE_ARTIR(Decimal Obj)
    {
        BigDecimal sayi2=new BigDecimal("100");
        // Scales this by (100 + rate) / 100, so 200 with 18 gives 2 * 118 = 236.
        return new Decimal(this.deger.divide(sayi2).multiply(sayi2.add(Obj.deger))+"");
    }

    /*
    |--------------------------------------------------------------------------
    |                  Hariç değerini bul
    |--------------------------------------------------------------------------
    */
    public final Decimal YUZDE_CIKAR(Decimal Obj)
    {
        BigDecimal sayi2=new BigDecimal("100");
        // Scales by (100 - rate) / 100, so 200 with 10 gives 2 * 90 = 180.
        return new Decimal(this.deger.divide(sayi2).multiply(sayi2.subtract(Obj.deger))+"");
    }


    /*
    |--------------------------------------------------------------------------
    | Dahil fiyattır mantığına göre çalışmaktadır. Hariç değerini bul.
    | (toplam * bölüm) / (bölüm + fark)
    |--------------------------------------------------------------------------
    */
    public final Decimal BEN_DAHILIM_HARIC_VER(Decimal Obj)
    {
        BigDecimal sayi2=new BigDecimal("100");

        // Reverses YUZDE_ARTIR: 236 with 18 gives 236 / 118 = 2.00000000, then times 100 gives
        // 200.00000000. The quotient is rounded half-up to 8 decimals before the multiply, and a
        // rate of -100 makes the divisor zero, which throws ArithmeticException.
        return new Decimal(this.deger.divide(sayi2.add(Obj.deger), 8, RoundingMode.HALF_UP).multiply(sayi2)+"");
    }


    /*
    |--------------------------------------------------------------------------
    | Hariç fiyattan dahil değerini bul.
    |--------------------------------------------------------------------------
    */
    public final Decimal BEN_HARICIM_DAHIL_VER(Decimal Obj)
    {
        return YUZDE_ARTIR(Obj);
    }


    /*
    |--------------------------------------------------------------------------
    |      Hesaplamalar için
    |--------------------------------------------------------------------------
    */

    @Override
    public int compareTo(Decimal Obj) {
        return this.deger.compareTo(Obj.deger);
    }


    @Override
    public Decimal clone() {
        try {
            // Copies through the string form, which keeps the scale; the 0E-8 mapping in the
            // String constructor still applies.
            return new Decimal(this.deger.toString());
        }
        catch (ClassCastException e)
        {
            return null;
        }
    }
}
