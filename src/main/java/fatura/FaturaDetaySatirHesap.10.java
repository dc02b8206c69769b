package fatura;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.sytavex.araclasatis.R;
import data.Sqlite;
import data.SqliteData;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Screen that calculates a document line and collects its serial numbers before the line is saved.
 */
public class FaturaDetaySatirHesap extends Activity
{

	private BelgeSatir belgeSatir;
	private StokData stokData;
	private String aciklama;
	private Integer dovizAd;
	private BigDecimal anlasmaFiyatiHesapli,miktarFis,kab;
	private Long anlasmaDetayId,cariStokFiyatAd;
	private AlertDialog seriNoDialog;
	private View promptViewSeriNo;
	private long secilenLokasyon;
	private BigDecimal tempFiyat;
	private int tempKdv;

	/**
	 * Builds and shows the non-cancelable serial entry dialog for the current line.
	 */
	private void seriNoIslemleri(){
	promptViewSeriNo = LayoutInflater.from(FaturaDetaySatirHesap.this).inflate(R.layout.activity_serino_girisi, null);
	Genel.panelRenkAyar(promptViewSeriNo.findViewById(R.id.ustpanel));
	final EditText serinoEdt=promptViewSeriNo.findViewById(R.id.serinoEdt);
	final ListView serinoLst=promptViewSeriNo.findViewById(R.id.serinoLst);
	final ImageButton seriNoEkleBtn=promptViewSeriNo.findViewById(R.id.seriNoEkleBtn);
	ImageView onaylaBtn=promptViewSeriNo.findViewById(R.id.onaylaBtn);
	ImageView cikisBtn=promptViewSeriNo.findViewById(R.id.cikisBtn);

	Sqlite sql=new Sqlite();
	sql.connect();
	String sql1="SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=10 AND DEGER=0";
	// When setting 10 is 0, the camera barcode button is hidden by giving it zero size.
	if(SqliteData.isFind(sql,sql1)) promptViewSeriNo.findViewById(R.id.camBarkode).setLayoutParams(new LinearLayout.LayoutParams(0,0));

	// In update mode, serials tied to this line's existing detail row are detached by setting
	// FIS_DETAY to 0.
	if(Genel.isGuncellemeMi) sql.execSQL("UPDATE GECICI_SERINO SET FIS_DETAY=0 WHERE FIS="+belgeSatir.fis+" AND FIS_DETAY="+stokData.fisSatirId);

	seriNoListele(sql,serinoLst);
	sql.disconnect();

	seriNoEkleBtn.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View arg0) {
	String seriNo=serinoEdt.getText().toString();
	if(seriNo.trim().length()==0)
		{
	Toast.makeText(FaturaDetaySatirHesap.this, getString(R.string.serinobosolamaz), Toast.LENGTH_LONG).show();
		}
		else
		{
	seriNoKaydetListele(seriNo, serinoLst);
	serinoEdt.setText("");
		}
	}
	});
	onaylaBtn.setOnClickListener(new View.OnClickListener(){
	@Override
	public void onClick(View arg0){
	Sqlite sql=new Sqlite();
	sql.connect();
	Cursor drSeri=sql.getDtb().rawQuery("SELECT SERINO FROM GECICI_SERINO WHERE FIS="+Genel.Foregen_Key+ " AND FIS_DETAY="+ belgeSatir.id,null);
	if (drSeri.getCount()>0){
	// compareTo ignores scale, so a quantity of 2.00 matches two serials; confirmation needs
	// exactly as many serials as the line quantity.
	if (belgeSatir.miktarFis.compareTo(new BigDecimal(String.valueOf(drSeri.getCount()))) != 0){
	Genel.mesajVer(getString(R.string.hata), belgeSatir.miktarFis.toString() + " adet ürün girmeniz gerekmektedir",FaturaDetaySatirHesap.this);
	} else {

	// Reached only when the serial count matches the quantity; the screen then closes.
	new FaturaTanimlar(belgeSatir.id,Genel.Foregen_Key,secilenLokasyon,stokData.stokId,belgeSatir.stokCinsi,belgeSatir.stokBirim,belgeSatir.barkod,belgeSatir.dovizAd,belgeSatir.carpan,belgeSatir.miktarFis,belgeSatir.miktarBedelsiz,belgeSatir.miktarGiris,belgeSatir.miktarCikis,anlasmaFiyatiHesapli,belgeSatir.fiyat,belgeSatir.dahilFiyat,belgeSatir.tutar,belgeSatir.dahilTutar,belgeSatir.iskonto,belgeSatir.iskontoHesap,belgeSatir.otvOran,belgeSatir.otvTutar,belgeSatir.kdvToptan,belgeSatir.tevkif,belgeSatir.kur,belgeSatir.puan,belgeSatir.fiyatFarki,belgeSatir.seriNoZorunlu,belgeSatir.fkPersonel,belgeSatir.satir,belgeSatir.yerelKarsiFiyat,belgeSatir.belgeTarihindekiSonAlisFiyati,
	belgeSatir.hkMiktarMis,belgeSatir.faturalandirilmisIrsaliyeMi,belgeSatir.uretildiMi,belgeSatir.ad,belgeSatir.koliBarkodu,belgeSatir.kod,0,0,belgeSatir.kab,1,belgeSatir.partiNoZorunlu,belgeSatir.partino,belgeSatir.birlestirilmisMiktar,belgeSatir.aciklama,"",0L,0L,Genel.SIFIR,anlasmaDetayId,cariStokFiyatAd);

	seriNoDialog.dismiss();
	finish();
	}
	}else{Toast.makeText(FaturaDetaySatirHesap.this,"Seri no girilmedi",Toast.LENGTH_LONG).show();}
	drSeri.close();
	sql.disconnect();
	}
	});
	serinoEdt.setOnKeyListener(new View.OnKeyListener() {
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
	// Back is left unconsumed so the platform still handles it.
	if(keyCode==KeyEvent.KEYCODE_BACK)
	return false;

	// Events other than ACTION_DOWN are consumed, so one key press adds a serial only once.
	if(event.getAction() != KeyEvent.ACTION_DOWN)
	return  true;

	// 160 is KeyEvent.KEYCODE_NUMPAD_ENTER, so the keypad enter also adds the serial.
	if (keyCode ==  KeyEvent.KEYCODE_ENTER || keyCode==160) {
	// perform action on key press
	String seriNo= serinoEdt.getText().toString().trim();
	seriNoKaydetListele(seriNo, serinoLst);
	serinoEdt.setText("");

	return  true;
	}
	return false;
	}
	});
	cikisBtn.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View view) {
	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FaturaDetaySatirHesap.this);
	alertDialogBuilder.setTitle(getString(R.string.islemIptalEdilsinMi));
	alertDialogBuilder.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface arg0, int arg1) {
	Sqlite sql=new Sqlite();
	sql.connect();
	// Cancelling drops every serial entered for this line and enables the save button again.
	sql.execSQL("DELETE FROM GECICI_SERINO WHERE FIS="+Genel.Foregen_Key+" AND FIS_DETAY="+belgeSatir.id);
	findViewById(R.id.kaydetBtn).setEnabled(true);
	sql.disconnect();
	seriNoDialog.dismiss();
	arg0.dismiss();
	}
	});
	alertDialogBuilder.setNegativeButton(getString(R.string.hayir),new DialogInterface.OnClickListener() {
	@Override
	public void onClick(DialogInterface dialog, int arg1) {
	dialog.dismiss();
	}
	});
	alertDialogBuilder.create().show();
	}
	});
	serinoLst.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long id) {
	AlertDialog.Builder adb = new AlertDialog.Builder(FaturaDetaySatirHesap.this);
	adb.setCancelable(false);
	adb.setItems(new CharSequence[]{getString(R.string.sil), getString(R.string.vazgec)}, new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialog, int whichButton) {
	if(whichButton==0){
	//silme işlemi
	Sqlite sql=new Sqlite();
	sql.connect();
	// The list shows the rows of this same FIS/FIS_DETAY filter, so the clicked position selects
	// the matching row through OFFSET; LIMIT 1 removes only that row even when two rows hold the
	// same serial text.
	sql.execSQL("DELETE FROM GECICI_SERINO WHERE ID IN (SELECT ID FROM GECICI_SERINO WHERE FIS="+Genel.Foregen_Key+" AND FIS_DETAY="+belgeSatir.id+" LIMIT 1 OFFSET " + position + ")");
	seriNoListele(sql,serinoLst);
	sql.disconnect();
	}
	dialog.dismiss();
	}
	});
	adb.create().show();
	return false;
	}
	});
	AlertDialog.Builder alert=new AlertDialog.Builder(this);
	alert.setView(promptViewSeriNo);
	alert.setCancelable(false);
	seriNoDialog=alert.create();
	seriNoDialog.show();
	}
	/**
	 * Checks a serial against holdings, the quantity limit and earlier use, then stores it and
	 * refreshes the list.
	 */
	private void seriNoKaydetListele(String seriNo,ListView list){
	Sqlite sql=new Sqlite();
	sql.connect();
	// tek tırnaklar SQL metni içinde kaçırılır
	String seriNoSql=seriNo.replace("'","''");

	// When the document direction is -1, the serial must already be held for this stock at the
	// current location.
	if(Genel.getBelgeYonu()==-1 && !SqliteData.isFind(sql,"SELECT * FROM ELDEKI_SERI_NOLAR WHERE STOK="+belgeSatir.stok+" AND SERI_NO='"+seriNoSql+"' AND LOKASYON="+Genel.lokasyon)){
	Genel.mesajVer(getString(R.string.hata),getString(R.string.seriNoBulunamadi),FaturaDetaySatirHesap.this);
	return;
	}

	//Aynı belgeye mal miktardan fazla seri no girilmemeli
	Cursor cursor = sql.getDtb().rawQuery("SELECT IFNULL(COUNT(SERINO),0) FROM GECICI_SERINO WHERE FIS="+ Genel.Foregen_Key +" AND FIS_DETAY="+ belgeSatir.id,null);

	if (cursor.getCount()>0) {
	cursor.moveToFirst();
	// Blocks a new serial once the entered count reaches the line quantity, e.g. with miktarFis 3
	// and three serials entered, a fourth is refused.
	if(new BigDecimal(cursor.getString(0)).compareTo(belgeSatir.miktarFis) >= 0){
	Genel.mesajVer(getString(R.string.hata),"En fazla " + Genel.Formatla(belgeSatir.miktarFis) + " adet seri no girebilirsiniz.",FaturaDetaySatirHesap.this);
	return;
	}
	}

	cursor.close();

	// A serial counts as already used only when its row belongs to a FIS or SIPARIS whose type is
	// outside the listed ones and the row is not a count entry (SAYIM_MI).
	String sqlSeriNo="SELECT GS.ID" +
	" FROM GECICI_SERINO AS GS" +
	" LEFT JOIN FIS AS F ON F.ID=GS.FIS AND F.FIS_TURU NOT IN (1,4,5,8,19,22,12,37)" +
	" LEFT JOIN SIPARIS AS S ON S.ID=GS.FIS AND S.SIPARIS_TURU NOT IN (1,4,6)" +
	" WHERE GS.SERINO='"+seriNoSql+"' AND IFNULL(GS.SAYIM_MI, 0)=0 AND (F.ID IS NOT NULL OR S.ID IS NOT NULL)";
	if(SqliteData.isFind(sql,sqlSeriNo)){
	Genel.mesajVer(getString(R.string.hata),getString(R.string.seriNoZatenKullanildi),FaturaDetaySatirHesap.this);
	}
	else{

	sql.execSQL("INSERT INTO GECICI_SERINO(SERINO, FIS, FIS_DETAY) " +
	"                    VALUES('"+seriNoSql+"', "+ Genel.Foregen_Key +", "+ belgeSatir.id +")" );
	seriNoListele(sql,list);
	sql.disconnect();

	}
	}

	/**
	 * Reloads the list and the counter from GECICI_SERINO for this line.
	 */
	private void seriNoListele(Sqlite sql,ListView list){
	final ArrayList<String>Liste=new ArrayList<String>();
	Cursor dr=sql.getDtb().rawQuery("SELECT SERINO FROM GECICI_SERINO WHERE FIS="+Genel.Foregen_Key+" AND FIS_DETAY="+belgeSatir.id,null);
	if(dr.getCount()>0)
	{

	while(dr.moveToNext())
	Liste.add(dr.getString(0));
	}
	dr.close();
	final ArrayAdapter<String>adapter=new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,Liste);
	list.setAdapter(adapter);
	TextView serinoTxt=promptViewSeriNo.findViewById(R.id.girilenSeriNo);
	// Shows entered against required, e.g. "2/5".
	serinoTxt.setText(Genel.Formatla(new BigDecimal(Liste.size())).concat("/").concat(Genel.Formatla(belgeSatir.miktarFis)));
	}

	/**
	 * Uses the selected location's price list first and falls back to the default sale price only
	 * if that finds nothing.
	 */
	private void alisBelgeleriIcinKarsiFiyat(){
	//Alış Belgeleri için lokasyon ve varsayılan satış fiyatları
	if(!stokKartinaTanimliLokasyonSatisFiyati())
	{
	stokKartinaTanimliVarsayilanSatisFiyati();
	}
	}

	/**
	 * Returns true and fills tempFiyat/tempKdv when a positive price exists; on false both stay 0.
	 */
	private boolean stokKartinaTanimliLokasyonSatisFiyati(){
	tempFiyat = BigDecimal.ZERO;
	tempKdv=0;
	Sqlite sql=new Sqlite();
	sql.connect();

	String lokasyonAdi="SELECT STOK_FIYAT_AD FROM LOKASYON WHERE ID ="+secilenLokasyon;

	Cursor drLokasyon = sql.getDtb().rawQuery(lokasyonAdi, null);
	long fiyatAd = 0;
	if (drLokasyon.getCount()>0){
	drLokasyon.moveToFirst();
	fiyatAd=drLokasyon.getLong(0);
	}
	drLokasyon.close();

	// fiyatAd stays 0 when the location row is missing, and then no price is looked up.
	if (fiyatAd>0){
	String birimFiyat = "SELECT DOVIZ_AD,FIYAT,KDV_DAHILMI FROM STOK_STOK_BIRIM_FIYAT WHERE FIYAT>0 AND DOVIZ_AD= " + dovizAd + " And STOK_FIYAT_AD = " + fiyatAd + " And STOK_STOK_BIRIM = " + stokData.stokStokBirim;
	Cursor drStokBirimFiyat = sql.getDtb().rawQuery(birimFiyat, null);
	if (drStokBirimFiyat.getCount()>0){
	drStokBirimFiyat.moveToFirst();
	tempFiyat = new BigDecimal(drStokBirimFiyat.getString(drStokBirimFiyat.getColumnIndex("FIYAT")));
	tempKdv=drStokBirimFiyat.getInt(drStokBirimFiyat.getColumnIndex("KDV_DAHILMI"));
	drStokBirimFiyat.close();
	sql.disconnect();
	return true;
	}else {
	drStokBirimFiyat.close();
	// No price in dovizAd, so the first positive price in any currency for this price list and
	// unit is taken.
	String fiyat = "SELECT  DOVIZ_AD,FIYAT,KDV_DAHILMI FROM STOK_STOK_BIRIM_FIYAT  WHERE FIYAT>0 AND STOK_FIYAT_AD="+ fiyatAd +" And STOK_STOK_BIRIM="+ stokData.stokStokBirim+" LIMIT 1";
	Cursor drFiyat = sql.getDtb().rawQuery(fiyat, null);
	if (drFiyat.getCount()>0){
	drFiyat.moveToFirst();
	tempFiyat = new BigDecimal(drFiyat.getString(drFiyat.getColumnIndex("FIYAT")));
	tempKdv=drFiyat.getInt(drFiyat.getColumnIndex("KDV_DAHILMI"));
	drFiyat.close();
	sql.disconnect();
	return true;
	}else {
	drFiyat.close();
	sql.disconnect();
	}
	}
	}
	sql.disconnect();
	return false;
	}

}
