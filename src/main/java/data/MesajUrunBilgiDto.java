/*
 * Holds one product line, with name, quantity and unit name, that MesajDto writes into message
 * text.
 */
package data;

import java.math.BigDecimal;

public class MesajUrunBilgiDto {
	String urunAdi;
	BigDecimal miktar;
	String birimAdi;

	public MesajUrunBilgiDto(String urunAdi, BigDecimal miktar, String birimAdi) {
		this.urunAdi = urunAdi;
		this.miktar = miktar;
		this.birimAdi = birimAdi;
	}

}
