package calvoTro;

import Utils.Enums;

import android.database.Cursor;
import android.os.Environment;

import data.Sqlite;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Yazici baski ayarlarini ve satir/sutun konumlarini belge basimi icin hazirlar.
 */
class YazdirBasePrinterCommand {

	/**
	 * Sutunu tanimli alanlarin satir numaralarini tutar.
	 */
	public ArrayList<Integer> urunSatirList = new ArrayList<>();

	/**
	 * Para degerini metin biciminde dondurur.
	 *
	 * @param value formatlanacak sayi.
	 * @return olusan deger.
	 */
	public String formatCurrency(double value) {
		return String.valueOf(value);
	}

	/**
	 * Metni verilen uzunluga kadar soldan dayar.
	 *
	 * @param text yazilacak metin.
	 * @param len alan uzunlugu.
	 * @param fillChar dolgu karakteri.
	 * @return olusan deger.
	 */
	public String leftJustify(String text, int len, char fillChar) {

		// Pads on the right up to len. Text that is already longer comes back unchanged. For
		// example, "AB", 5, '.' gives "AB...".
		StringBuilder outStr = new StringBuilder(text);
		int s = text.length();
		int f = len;

		for (int i = s; i < f; i++) {
			outStr.append(fillChar);
		}

		return outStr.toString();

	}

	/**
	 * Metni verilen uzunluga kadar sagdan dayar.
	 *
	 * @param text yazilacak metin.
	 * @param len alan uzunlugu.
	 * @param fillChar dolgu karakteri.
	 * @return olusan deger.
	 */
	public String rightJustify(String text, int len, char fillChar) {

		// Pads on the left. For example, "AB", 5 gives "   AB".
		StringBuilder outStr = new StringBuilder(text);
		int s = text.length();
		int f = len;

		for (int i = s; i < f; i++) {
			outStr.insert(0, fillChar);
		}
		return outStr.toString();

	}

	/**
	 * Uzun metni belirlenen satir uzunluguna gore birden fazla satira bolur.
	 *
	 * @param text yazilacak metin.
	 * @param len satir basina karakter sayisi.
	 * @param templateList satirlarin eklenecegi liste.
	 */
	public void convertToLines(String text, int len, ArrayList<String> templateList) {
		// Breaks the text at newlines first, then cuts each line into len-sized pieces. Only the
		// last piece is padded. For example, "ABCDEFG" with len 4 gives "ABCD" and "EFG ". len
		// must be above 0, which the caller ensures.
		for (String srt : text.split("\n")) {
			if (srt.length() > len) {
				templateList.add(srt.substring(0, len));
				convertToLines(srt.substring(len), len, templateList);

			} else {
				templateList.add(leftJustify(srt, len, ' '));

			}
		}
	}

	/**
	 * Baskiya yazilacak degeri satir ve sutun etiketleriyle yazici komutuna cevirir.
	 *
	 * @param text yazilacak metin.
	 * @param row baslangic satiri.
	 * @param col baslangic sutunu.
	 * @param len ilgili alanin satir uzunlugu.
	 * @param allowTextWrapping metnin satirlara bolunup bolunmeyecegi.
	 * @param rightJustifyText metnin saga yaslanip yaslanmayacagi.
	 * @param SATIR uygulanacak satir ofseti.
	 * @return olusan deger.
	 */
	public ArrayList<String> preparePrintCommand(String text, int row, int col, int len, boolean allowTextWrapping, boolean rightJustifyText, int SATIR) {
		ArrayList<String> strList = new ArrayList<String>();
		// A zero row, column or width means the field is not placed in the design, so no command
		// is produced.
		if (col == 0 || row == 0 || len == 0)
			return strList;
		ArrayList<String> templateList = new ArrayList<String>();
		String sonucYazi;

		if (allowTextWrapping)
			convertToLines(text, len, templateList);
		else {

			// Without wrapping, too-long text keeps its tail when right-justified and its head
			// otherwise.
			if (text.length() > len)
				templateList.add(rightJustifyText ? text.substring(text.length() - len) : text.substring(0, len));
			else
				templateList.add(rightJustifyText ? rightJustify(text, len, ' ') : leftJustify(text, len, ' '));

		}
		int artirilacakSatir = 0;

		for (int i = 0; i < templateList.size(); i++) {
			// Row = offset + design row + line index. For example, SATIR 2 and row 5 give rows 7
			// and 8 for two lines.
			artirilacakSatir = (SATIR + row + i);
			sonucYazi = artirilacakSatir + "é" + col + "é" + templateList.get(i);
			strList.add(sonucYazi);
		}

		return strList;

	}

	/**
	 * Properties alanından okunan satir, sutun ve uzunluk degerlerini kullanarak baski komutu hazirlar.
	 *
	 * @param prop yazici alan tanimlari.
	 * @param fieldName basilacak alan adi.
	 * @param text yazilacak metin.
	 * @param allowTextWrapping metnin satirlara bolunup bolunmeyecegi.
	 * @param rightJustifyText metnin saga yaslanip yaslanmayacagi.
	 * @param SATIR uygulanacak satir ofseti.
	 * @return olusan deger.
	 */
	public ArrayList<String> preparePrintCommand(Properties prop, String fieldName, String text, boolean allowTextWrapping, boolean rightJustifyText, int SATIR) {

		int off_y = 0, off_x = 0, len = 0;

		// A missing key leaves 0, so the field is skipped.
		if (prop.containsKey(fieldName + ".Y"))
			off_y = Integer.parseInt(prop.getProperty(fieldName + ".Y"));

		if (prop.containsKey(fieldName + ".X"))
			off_x = Integer.parseInt(prop.getProperty(fieldName + ".X"));

		// Records each design row that holds a placed field, once only.
		if (off_x != 0 && !urunSatirList.contains(off_y))
			urunSatirList.add(off_y);

		if (prop.containsKey(fieldName + ".W"))
			len = Integer.parseInt(prop.getProperty(fieldName + ".W"));

		return preparePrintCommand(text, off_y, off_x, len, allowTextWrapping, rightJustifyText, SATIR);
	}

	/**
	 * Dizayn dosyasini olusturup dondurur.
	 *
	 * @return olusan deger.
	 */
	private File getDizaynPropertiesFile() {
		File file = null;
		// Creates the design folder under external storage if it does not exist.
		final String dir = Environment.getExternalStorageDirectory() + "/ERP12";

		try {
			File dirCard = new File(dir);
			if (!dirCard.exists())
				dirCard.mkdir();

			file = new File(Environment.getExternalStorageDirectory() + "/ERP12/design.properties");
			file.createNewFile();

			OutputStream outStream = new FileOutputStream(file, true);
			outStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * Dizayn dosyasından Properties nesnesi olusturur.
	 *
	 * @return dosyadan okunan ayarlar.
	 */
	private Properties newProperties() {
		Properties props = new Properties();
		try {
			InputStream input = new FileInputStream(getDizaynPropertiesFile());
			props.load(input);
			input.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return props;
	}

	/**
	 * FATURA_ALAN tablosundan belirtilen dizayn grubunu okuyup Properties nesnesine aktarir.
	 *
	 * @param dtb Sqlite veri erisim nesnesi.
	 * @param DIZAYN_GRUP baskida hangi Y ve X konumlarinin kullanilacagini belirleyen grup.
	 * @return olusan deger.
	 */
	public Properties setProperties(Sqlite dtb, int DIZAYN_GRUP) {
		// Database rows are written over file entries with the same key. Each AD gives AD.Y, AD.X
		// and AD.W from SATIR, SUTUN and UZUNLUK.
		Properties yaziciProperties = newProperties();
		Cursor propsCursor = null;
		try {

			propsCursor = dtb.getDtb().rawQuery("SELECT * FROM FATURA_ALAN WHERE DIZAYN_GRUP=" + DIZAYN_GRUP, null);

			if (propsCursor.getCount() > 0) {
				while (propsCursor.moveToNext()) {
					yaziciProperties.setProperty(propsCursor.getString(propsCursor.getColumnIndex("AD")) + ".Y", propsCursor.getString(propsCursor.getColumnIndex("SATIR")));
					yaziciProperties.setProperty(propsCursor.getString(propsCursor.getColumnIndex("AD")) + ".X", propsCursor.getString(propsCursor.getColumnIndex("SUTUN")));
					yaziciProperties.setProperty(propsCursor.getString(propsCursor.getColumnIndex("AD")) + ".W", propsCursor.getString(propsCursor.getColumnIndex("UZUNLUK")));
				}
			}
		} catch (Exception e) {
			// On a read error, the keys loaded so far are still returned.
			e.printStackTrace();
		}  finally {
			Enums.closeCursor(propsCursor);
		}
		return yaziciProperties;
	}

}
