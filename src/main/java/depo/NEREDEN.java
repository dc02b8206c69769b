/*
 * Named kinds, each with a fixed int from 0 to 6 that value() returns.
 */
package depo;

enum NEREDEN {
    DEFAULT(0),
    FIYAT(1),
    DAHIL_FIYAT(2),
    TUTAR(3),
    DAHIL_TUTAR(4),
    MIKTAR(5),
    KDV(6);

    private int nereden;

    private NEREDEN(int nereden) {
        this.nereden = nereden;
    }

    public int value() {
        return nereden;
    }

}
