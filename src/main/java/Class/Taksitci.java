/*
 * Splits an amount into installments, each with a payment date, using the POS record's day count
 * and a day table read through Datalayer.
 */
package Class;

import Utils.Enums;
import Utils.Genel;

import data.Datalayer;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class  Taksitci {
	
/**
 * Returns one [date, amount] row per installment. iTaksitSayisi must be at least 1 because row 0
 * is adjusted at the end. GECIS_GUNU 0 or a missing POS row means 30 days, and BANKA_GECIS_SEKLI
 * defaults to 1.
 */
public String[][] taksitHesap(long sBankaPOSId,int iTaksitSayisi,String sTarih,double tutar) throws SQLException, ParseException{
	String [][] dizi = new String[iTaksitSayisi][2];
	String strSqlYaz = "SELECT GECIS_GUNU, BANKA_GECIS_SEKLI FROM BANKA_POS WHERE ID ="+sBankaPOSId;
	int iBankaGecisTuru=1;
	int iBankaGecisGunu=30;
	Datalayer DALDATA_YAZ = new Datalayer();
	ResultSet RsetToplamH = DALDATA_YAZ.getResulset(strSqlYaz);
	if(RsetToplamH!=null&&RsetToplamH.next()){
		iBankaGecisGunu=RsetToplamH.getInt("GECIS_GUNU");
		if(iBankaGecisGunu==0){
			iBankaGecisGunu=30;
		}
		iBankaGecisTuru=RsetToplamH.getInt("BANKA_GECIS_SEKLI");
	}
	Enums.resultsetKapat(RsetToplamH);
	for(int i=0;i<iTaksitSayisi;i++){
		// The inner query takes the first n days after sTarih, where n is (i+1) times the day
		// count. The outer DESC order makes the first row the n-th day, e.g. 30 days and i=1 give
		// the 60th day. With type 2 only TATILMI=0 days count, and if no row comes back the date
		// stays empty.
		strSqlYaz = (iBankaGecisTuru==2 ? "SELECT * FROM (SELECT TOP " + (((i + 1) * iBankaGecisGunu))
			+ " GUNAY From S_TATILMI " + "WHERE (GUNAY >" + TarihiCevir(sTarih) + ") And TATILMI=0 ORDER BY GUNAY) AS TATIL " + "ORDER BY GUNAY DESC"
				: "SELECT * FROM (SELECT TOP " + (((i + 1) * iBankaGecisGunu))
			+ " GUNAY From S_TATILMI " + "WHERE (GUNAY >" + TarihiCevir(sTarih) + ") ORDER BY GUNAY) AS TATIL " + "ORDER BY GUNAY DESC ");
		RsetToplamH = DALDATA_YAZ.getResulset(strSqlYaz);
		String strTarih ="";
		if( RsetToplamH!=null&&(RsetToplamH.next()) ){
			strTarih = TariheCevir(RsetToplamH.getString("GUNAY"));
		}
		Enums.resultsetKapat(RsetToplamH);
		String satir=_yuvarla_satir(String.valueOf((tutar/iTaksitSayisi)));
		dizi[i][0]=strTarih;
		dizi[i][1]=satir.replace(",","");
		
	}
	// The rounding remainder goes to the first installment, e.g. shares of 33.33 for 100 over 3
	// leave 0.01, making row 0 33.34.
	for(int i=0;i<iTaksitSayisi;i++){
		tutar=tutar-Double.parseDouble(dizi[i][1]);
		
	}
	dizi[0][1]=String.valueOf(Double.parseDouble(dizi[0][1])+tutar);
	return dizi;
	
}
/**
 * Blank input means today; yyyy-MM-dd becomes yyyyMMdd, which the query uses unquoted.
 */
private String TarihiCevir(String sTarih) throws ParseException{
	DateFormat d;
	if (sTarih.trim().length() == 0) sTarih = Genel.gununTarihi();
	d = new SimpleDateFormat("yyyy-MM-dd");
	Date pTarih = d.parse(sTarih);
	return d.format(pTarih).replace("-", "");
}

/**
 * Reverses TarihiCevir; it needs at least 8 characters and reads only the first 8.
 */
private String TariheCevir(String sTarih)
{
	String strYil = sTarih.substring(0, 4);
	String strAy = sTarih.substring(4,6);
	String strGun = sTarih.substring(6,8);
	sTarih = strYil+"-"+strAy+"-"+strGun;
	return sTarih;
}

/**
 * Text that Genel.isNumber rejects becomes 0.00 before formatting.
 */
private String _yuvarla_satir(String metin){
    
	String satir="0.00";
	if(Genel.isNumber(metin)){
		satir=metin;
	}
	String formatted =Genel.Formatla(new BigDecimal(satir));
	return formatted;
    

}
}
