/*
 * Mutable holder of public fields defaulting to zero or empty strings, with the two Long fields
 * null.
 */
package fatura;

class KargoBilgileri {

    public long kargoCarisi = 0;

    public String sevkPersonelAd = "";
    public Long sevkNedeni;
    public Long asilSaticiCarisi;
    public String sevkPersonelTckn = "";
    public String sevkAracPlaka = "";
    public String sevkAracDorsePlaka = "";
}
