/*
 * A mutable pair holding a BigDecimal and a String side by side. The constructor takes the decimal
 * first and then the string.
 */
package data;

import java.math.BigDecimal;

public class StringBigDecimal
{
    private String stringDeger;
    private BigDecimal decimalDeger;

    public StringBigDecimal(BigDecimal _decimalDeger, String _stringDeger) {
        this.stringDeger = _stringDeger;
        this.decimalDeger = _decimalDeger;
    }

    public String getStringDeger() {
        return stringDeger;
    }

    public void setStringDeger(String stringDeger) {
        this.stringDeger = stringDeger;
    }

    public BigDecimal getDecimalDeger() {
        return decimalDeger;
    }

    public void setDecimalDeger(BigDecimal decimalDeger) {
        this.decimalDeger = decimalDeger;
    }
}
