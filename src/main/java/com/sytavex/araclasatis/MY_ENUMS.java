/*
 * Holds the app's integer-coded enumerations for document types, order and offer types, printers,
 * SMS providers and e-invoice providers. Each constant stores a fixed code that is returned by
 * value(), and the codes are not ordinals.
 */
package com.sytavex.araclasatis;

public class MY_ENUMS {

	public enum FIS_TURU {
		ALIS_FATURASI(1),
		SATIS_FATURASI(2),
		ALISTAN_IADE_FATURASI(3),
		SATISTAN_IADE_FATURASI(4),
		ALIS_IRSALIYESI(5),
		SATIS_IRSALIYESI(6),
		ALISTAN_IADE_IRSALIYESI(7),
		SATISTAN_IADE_IRSALIYESI(8),
		/**
		 * From here on the codes skip numbers (8 jumps to 11, 13 to 19, 22 to 35), so ordinal()
		 * and value() differ. Compare and persist with value().
		 */
		PERAKENDE_SATIS_FISI(11),
		PERAKENDE_SATIS_IADE_FISI(12),
		DEPO_CIKIS_FISI(13),
		ALIS_FISI(19),
		SATIS_FISI(20),
		ALISTAN_IADE_FISI(21),
		SATISTAN_IADE_FISI(22),
		PERAKENDE_SATIS_FATURASI(35),
		MUSTAHSIL_FISI(37);

		private int fisTuru;

		FIS_TURU(int fisTuru) {
			this.fisTuru = fisTuru;
		}

		/**
		 * Returns the stored code. For example, SATIS_FATURASI.value() is 2, while its ordinal is
		 * 1.
		 */
		public int value() { return fisTuru; }

	}

	public enum SIPARIS_TURU {
		VERILEN_SIPARIS(1),
		ALINAN_SIPARIS(2),
		VERILEN_TEKLIF(3),
		ALINAN_TEKLIF(4),
		VERILEN_EMANET_FISI(5),
		ALINAN_EMANET_FISI(6);

		private int siparisTuru;

		SIPARIS_TURU(int siparisTuru) {
			this.siparisTuru = siparisTuru;
		}

		public int value() { return siparisTuru; }
	}

	public enum YAZICILAR {
		DIGER(0),
		DAHILI(1),
		LKD10(2),
		EPSON_TM_U295(3),
		EPSON_LX300II(4),
		WIFI_YAZICI(5),
		ZEBRA_MZ320(6),
		TSC_ALPHA_3RB(7),
		AFANDA_AP02_TERMINAL(8),
		AFANDA_Q2_TERMINAL(9),
		UROVO_i9000S_i9100_i6200_i6310(10),
		POSSIFY_MP80H(11),
		BIRCH_M3(12),
		BIXOLON_SPP_R318(13),
		MAXPAY_P8 (14);


		private int yazici;

		YAZICILAR(int yazici) {
			this.yazici = yazici;
		}

		public int value() { return yazici; }
	}

	public enum SMS_FIRMASI {
		TELEFON(0),
		POSTA_GUVERCINI(1),
		/**
		 * Codes 2 and 3 are skipped, so this constant has value 4 but ordinal 2.
		 */
		POCT_GOYERCINI(4);

		private int smsFirmasi;

		SMS_FIRMASI(int smsFirmasi) {
			this.smsFirmasi = smsFirmasi;
		}

		public int value() { return smsFirmasi; }

	}

	public enum E_FATURA_FIRMASI {
		UYUMSOFT(1),
		DIGITAL_PLANET(2),
		EDM(3),
		TURKKEP(4),
		KOLAYSOFT(5),
		SUPER_ENTEGRATOR(7);

		private int eFaturaFirmasi;

		E_FATURA_FIRMASI(int eFaturaFirmasi) {
			this.eFaturaFirmasi = eFaturaFirmasi;
		}

		public int value() { return eFaturaFirmasi; }

	}
	
	
}
