/*
 * A mutable pair of a boolean and a string, letting one value carry a yes/no outcome together with
 * a text, both set in the constructor.
 */
package data;

public class BooleanString {

    private boolean booleanDeger;
    private String stringDeger;

    public BooleanString(boolean booleanDeger, String stringDeger) {
        this.booleanDeger = booleanDeger;
        this.stringDeger = stringDeger;
    }

    public String getStringDeger() {
        return stringDeger;
    }

    public void setStringDeger(String stringDeger) {
        this.stringDeger = stringDeger;
    }

    public boolean isBooleanDeger() {
        return booleanDeger;
    }

    public void setBooleanDeger(boolean booleanDeger) {
        this.booleanDeger = booleanDeger;
    }
}
