/*
 * Builds the text of the current business document, shows it on screen, and then saves it as a
 * PDF, shares it, or sends it to the printer named in the local settings. Static state in Genel
 * picks one of the Yazdir* layout builders; its sonuc text is read by every later step. That state
 * includes the document kind in islemTuru, the document and e-document types, the preview and PDF
 * flags, and the shared Bluetooth socket. The printer setting then picks one route: a bound AIDL
 * print service, a share chooser, terminal printer activities or a service, the TSCActivity label
 * library, or a raw Bluetooth stream. The raw stream must run findBT, openBT, sendData and closeBT
 * in that order; openBT starts a background reader and closeBT stops it. Layout text separates
 * lines with \r, and a line reading GIB_LOGO marks where a logo bitmap and the e-document title
 * are printed.
 */
package calvoTro;

import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.sytavex.araclasatis.MY_ENUMS;
import com.sytavex.araclasatis.R;
import com.example.tscdll.TSCActivity;
import com.test.printertestdemo.BitmapUtils;
import com.test.printertestdemo.ThreadPoolManager;

import data.ErrorLog;
import data.PdfOlustur;
import data.Sqlite;
import data.SqliteData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

import calvoTro.afandaAp02.AfandaAp02Printer;
import calvoTro.afandaQ2.AfandaQ2Printer;
import calvoTro.maxpayp8.MaxPayP8Printer;
import calvoTro.urovo.UrovoPrinterService;

/**
 * Lives for one document: onCreate lays it out and routes it, and each printer route either
 * finishes the activity itself or leaves it open showing the preview text.
 */
public class YazdirmaIslemleri extends Activity {
    /**
     * Printer type code read from MOBIL_AYARLAR (ID 106 or 23) and compared with
     * MY_ENUMS.YAZICILAR values; it stays 0 when the setting row is missing. Being a boxed
     * Integer, each == and != against an int value unboxes it.
     */
    Integer yazici = 0;
    /**
     * Name of the Bluetooth device picked in the selection dialog; findBT resolves the bonded
     * device by this name, not by address.
     */
    String yaziciAdi;
    /**
     * Layout text from the chosen Yazdir* builder, lines separated by \r; the screen, PDF and
     * every printer path read it, and it stays empty if no builder branch matched.
     */
    String sonuc = "";
    /**
     * Public and static; this class only reads it and clears it. A non-blank value makes sendData
     * and TSCYazdir print a QR block before the text, and it is also passed to the PDF builder.
     */
    public static String ebelgeQr = "";
    /**
     * belgeUzunlugu is the number of lines the printed document should reach; sendData pads with
     * blank lines up to it, and 0 means no padding. Only some builders set it.
     */
    int belgeUzunlugu=0,sayfaGenislik=0;
    /**
     * e-document title printed under the GIB_LOGO bitmap and handed to the terminal printers; the
     * " Yazdır" suffix is removed before printing.
     */
    String eBelgeTipi = "";
    /**
     * Assigned by connService once the bind completes and set back to null on disconnect;
     * dahiliYazdir calls it from a pool thread.
     */
    private IWoyouService woyouService;
    /**
     * Passed with every print-service call; built in innitView, and its methods only log.
     */
    private ICallback callback = null;

    /**
     * Set by bluetoothControl; findBT and the selection dialog rely on it being non-null.
     */
    BluetoothAdapter mBluetoothAdapter;
    /**
     * Set by findBT to the bonded device whose name matches yaziciAdi; openBT creates the socket
     * from it.
     */
    BluetoothDevice mmDevice;

    /**
     * Both streams come from the shared Genel.mmSocket in openBT and are reset to null at the
     * start of each openBT call.
     */
    OutputStream mmOutputStream;
    InputStream mmInputStream;
    /**
     * Reader thread started by beginListenForData; it is never joined, only told to stop through
     * stopWorker.
     */
    Thread workerThread;

    /**
     * Collects the bytes of the current incoming line; the reader thread resizes it as data
     * arrives and reuses it across lines.
     */
    byte[] readBuffer;
    int readBufferPosition;
    /**
     * volatile because closeBT sets it on the caller's thread while the reader thread polls it in
     * its loop.
     */
    volatile boolean stopWorker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yazdirma_islemleri);

        // When setting 126 holds 1, the user chooses a language before the document is laid out;
        // otherwise layout and printing start straight away.
        if(SqliteData.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE DEGER=1 AND ID=126")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable, so layout starts only when an item is picked; dismissing the dialog
            // in any other way is not possible.
            builder.setCancelable(false);
            builder.setTitle(getString(R.string.dilSecimi));

            final List<String> dillerSecmeli = new ArrayList<String>();

            dillerSecmeli.add(getString(R.string.turkce));
            dillerSecmeli.add(getString(R.string.ingilizce));
            dillerSecmeli.add(getString(R.string.azerice));
            dillerSecmeli.add(getString(R.string.rusca));

            CharSequence[] secimler= dillerSecmeli.toArray(new CharSequence[0]);
            builder.setItems(secimler, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    // Secilen dile geciliyor.
                    Configuration config = getResources().getConfiguration();
                    // The index follows the order the four entries were added: 0 gives tr, 1 en, 2
                    // az, 3 ru; any other index falls back to the device default language.
                    switch (item) {
                        case 0:
                            config.locale = new Locale("tr");
                            break;
                        case 1:
                            config.locale = new Locale("en");
                            break;
                        case 2:
                            config.locale = new Locale("az");
                            break;
                        case 3:
                            config.locale = new Locale("ru");
                            break;
                        default:
                            config.locale = new Locale(Locale.getDefault().getLanguage());
                            break;
                    }
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    Resources resources = new Resources(getAssets(), dm, config);

                    // The chosen locale is set only around this call and put back to the device
                    // default language right after it returns.
                    YazdirmaIslemlerineGit();
                    // Dil secimi normale geri aliniyor.
                    config.locale = new Locale(Locale.getDefault().getLanguage());
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    resources = new Resources(getAssets(), dm, config);
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }else{
            YazdirmaIslemlerineGit();
        }

    }
    @Override
    protected void  onDestroy(){
        super.onDestroy();
        // ebelgeQr is static, so clearing it here keeps this document's QR payload from being
        // printed with the next document.
        ebelgeQr="";
    }
    @Override
    public void onBackPressed() {
        // For the printer type checked here Back is swallowed and the activity stays open; for
        // every other type Back closes it as usual.
        if (yazici!=MY_ENUMS.YAZICILAR.MAXPAY_P8.value()){
            super.onBackPressed();
        }
    }
    /**
     * Lays out the document chosen by Genel.islemTuru, shows it, then takes the PDF path or one
     * printer path; each path ends in a return, and only the Bluetooth path goes on to the device
     * dialog.
     */
    private void YazdirmaIslemlerineGit(){
        // Set only by the receipt branches, from setting 105; when true, the printer is read from
        // setting 106 instead of 23 and openBT receives it.
        boolean isFisYazicisiKullan=false;
        try {
            // islemTuru 0, 1 and 2 cover invoices, dispatch notes and receipts, told apart by
            // faturaTuru; if faturaTuru passes none of the three tests, sonuc stays empty and an
            // empty page is shown.
            if ((Genel.islemTuru==0 || Genel.islemTuru==1 || Genel.islemTuru==2)) {
                if (Genel.isBelgeTuruFaturaMi(Genel.faturaTuru)) {
                    // Fatura dizayni olusturuluyor.
                    YazdirFatura faturaDizyani = new YazdirFatura(YazdirmaIslemleri.this);
                    sonuc = faturaDizyani.sonuc;
                    belgeUzunlugu=faturaDizyani.belgeUzunlugu;
                } else
                if (Genel.isBelgeTuruIrsaliyeMi(Genel.faturaTuru)) {
                    // Irsaliye dizayni olusturuluyor.
                    YazdirIrsaliye irsaliyeDizayni = new YazdirIrsaliye(YazdirmaIslemleri.this);
                    sonuc = irsaliyeDizayni.sonuc;
                    belgeUzunlugu=irsaliyeDizayni.belgeUzunlugu;
                    sayfaGenislik=irsaliyeDizayni.sayfaGenislik;
                } else
                if (Genel.isBelgeTuruFisMi(Genel.faturaTuru)) {
                    // Fis dizayni olusturuluyor.
                    YazdirFis fisDizayni = new YazdirFis(YazdirmaIslemleri.this);
                    sonuc = fisDizayni.sonuc;
                    belgeUzunlugu=fisDizayni.belgeUzunlugu;
                    // Receipts may use a separate receipt printer: setting 105 set to 1 switches
                    // the printer lookup below to ID 106.
                    isFisYazicisiKullan=SqliteData.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=105 AND DEGER=1");
                }
            }else if(Genel.islemTuru==3 ||Genel.islemTuru==4){
                // Siparis dizayni olusturuluyor.
                if (Genel.isBelgeTuruSiparisMi(Genel.siparisTuru)) {
                    YazdirSiparis siparisDizayni = new YazdirSiparis(YazdirmaIslemleri.this);
                    sonuc = siparisDizayni.sonuc;
                }
            }else if(Genel.islemTuru==5){

                // For islemTuru 5, the MUSTAHSIL_FISI type prints as a plain receipt, or through
                // YazdirEMustahsil when Genel.eBelgeTipi is exactly "e-Müstahsil"; every other
                // type prints through YazdirMakbuz.
                if(Genel.faturaTuru==MY_ENUMS.FIS_TURU.MUSTAHSIL_FISI.value()){
                    if(!Genel.eBelgeTipi.equals("e-Müstahsil")) {
                        YazdirFis fisDizayni = new YazdirFis(YazdirmaIslemleri.this);
                        sonuc = fisDizayni.sonuc;
                        belgeUzunlugu = fisDizayni.belgeUzunlugu;
                        isFisYazicisiKullan = SqliteData.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=105 AND DEGER=1");
                    }else{//e-Müstahsil
                        // Inside this branch the condition always holds, so eBelgeTipi always
                        // becomes "e-Müstahsil Makbuzu" here.
                        eBelgeTipi=Genel.eBelgeTipi.equals("e-Müstahsil")?"e-Müstahsil Makbuzu":Genel.eBelgeTipi;
                        YazdirEMustahsil mustahsilDiazyni = new YazdirEMustahsil(YazdirmaIslemleri.this);
                        sonuc = mustahsilDiazyni.sonuc;
                        belgeUzunlugu=mustahsilDiazyni.belgeUzunlugu;
                        // Cleared so the e-document type does not carry over to the next document
                        // printed in the app.
                        Genel.eBelgeTipi="";
                        isFisYazicisiKullan=false;
                    }
                }else{
                    //Makbuz
                    YazdirMakbuz makbuzDizayni = new YazdirMakbuz(YazdirmaIslemleri.this);
                    sonuc = makbuzDizayni.sonuc;
                }
            }else if(Genel.islemTuru==6){
                //Gunluk İslemler
                YazdirGunlukIslemler gunlukIslemlerDizayni = new YazdirGunlukIslemler(YazdirmaIslemleri.this,Genel.gunlukIslemler);
                sonuc = gunlukIslemlerDizayni.sonuc;

                // The daily-operations list is handed over through Genel and dropped once the
                // builder has used it.
                Genel.gunlukIslemler=null;
            }else if(Genel.islemTuru==7){
                //Cari Extre
                YazdirCariExtre cariExtreDizayni = new YazdirCariExtre(Genel.cariExtreGenel);
                sonuc = cariExtreDizayni.sonuc;

            }else if(Genel.islemTuru==8){
                //E-Belge Bilgi Fisi
                YazdirEfaturaBilgiFisi ebelgeBilgiFisiDizayni = new YazdirEfaturaBilgiFisi(YazdirmaIslemleri.this,getIntent().getExtras().getString("E_BELGE_TIPI"));
                sonuc = ebelgeBilgiFisiDizayni.sonuc;
                belgeUzunlugu=ebelgeBilgiFisiDizayni.belgeUzunlugu;
                // islemTuru is reset to 0 so the next run of this activity does not take the
                // info-slip branch again.
                Genel.islemTuru=0;
            }else if(Genel.islemTuru==9 || Genel.islemTuru==10){
                //Onceki Evraklar
                YazdirOncekiBelge yazdirOncekiBelge=new YazdirOncekiBelge(this);
                sonuc=yazdirOncekiBelge.sonuc;

                // For earlier documents in preview mode, the text goes straight into a PDF and the
                // activity closes without showing or printing anything. If file permission is
                // refused (-1), it returns and the activity stays open with an empty screen.
                if (Genel.belgeDizayndaOnizleme) {
                    if (Genel.allFilePermissionControl(YazdirmaIslemleri.this) == -1) {
                        return;
                    }

                    PdfOlustur pdfOlustur = new PdfOlustur();
                    pdfOlustur.create(YazdirmaIslemleri.this, sonuc);

                    Genel.belgeDizayndaOnizleme = false;
                    finish();
                    return;
                }
            }else if(Genel.islemTuru==11){
                //Gunluk Irsaliye
                YazdirGunlukIrsaliye yazdirGunlukIrsaliye = new YazdirGunlukIrsaliye(YazdirmaIslemleri.this);
                sonuc = yazdirGunlukIrsaliye.sonuc;
            }else if(Genel.islemTuru==12){
                //Lokasyon Sevk Fisi
                YazdirLokasyonSevkFisi yazdirLokasyonSevkFisi=new YazdirLokasyonSevkFisi(YazdirmaIslemleri.this);
                sonuc = yazdirLokasyonSevkFisi.sonuc;
            }else if(Genel.islemTuru==13){
                //E-Fatura
                eBelgeTipi=this.getIntent().getExtras().getString("E_BELGE_TIPI");

                YazdirEfatura yazdirEfatura = new YazdirEfatura(YazdirmaIslemleri.this);
                sonuc = yazdirEfatura.sonuc;
                belgeUzunlugu=yazdirEfatura.belgeUzunlugu;
                Genel.islemTuru=0;
            }else if(Genel.islemTuru==14){
                //Sadece E-Irsaliye Bilgi Fisi Yazdirilacak
                YazdirEIrsaliyeBilgiFisi yazdirEIrsaliyeBilgiFisi = new YazdirEIrsaliyeBilgiFisi(YazdirmaIslemleri.this);
                sonuc = yazdirEIrsaliyeBilgiFisi.sonuc;
                belgeUzunlugu=yazdirEIrsaliyeBilgiFisi.belgeUzunlugu;
                sayfaGenislik=yazdirEIrsaliyeBilgiFisi.sayfaGenislik;

                // After the info slip, islemTuru becomes 1, so the next run takes the invoice,
                // dispatch or receipt branch instead of repeating the slip.
                Genel.islemTuru=1;
            }else if(Genel.islemTuru==15){
                //E-Irsaliye
                eBelgeTipi="e-İrsaliye";
                YazdirEIrsaliye yazdirEIrsaliye = new YazdirEIrsaliye(YazdirmaIslemleri.this);
                sonuc = yazdirEIrsaliye.sonuc;
                belgeUzunlugu=yazdirEIrsaliye.belgeUzunlugu;
                sayfaGenislik=yazdirEIrsaliye.sayfaGenislik;

                // As with the info slip, the next run falls into the islemTuru 1 branch.
                Genel.islemTuru=1;
            }else if(Genel.islemTuru==16){
                //Arac Stok Irsaliye
                YazdirAracStokIrsaliye yazdirAracStokIrsaliye=new YazdirAracStokIrsaliye();
                sonuc = yazdirAracStokIrsaliye.sonuc;
                belgeUzunlugu=yazdirAracStokIrsaliye.belgeUzunlugu;
            }
        }catch (Exception ex){
            // Any builder failure, such as a missing intent extra, shows the design-error message,
            // logs the message, clears the preview flag and stops; nothing is shown or printed.
            Genel.mesajVer("Dizayn Hatası", getString(R.string.hataliDizayn),1,YazdirmaIslemleri.this,true);
            Log.e("DIZAYN HATA",ex.getMessage()!=null?ex.getMessage():"");
            Genel.belgeDizayndaOnizleme=false;
            return;
        }

        TextView yazdirmaAlani = (TextView) findViewById(R.id.yazdirmaAlani);
        // The layout uses bare \r between lines; the TextView gets \r\n so each line shows on its
        // own row. Courier is monospaced, so column-aligned layout keeps its columns on screen.
        yazdirmaAlani.setText(sonuc.replace("\r", "\r\n"));
        String font = "fonts/COURIER.TTF";
        Typeface tf = Typeface.createFromAsset(getAssets(), font);
        yazdirmaAlani.setTypeface(tf);

        // Preview and PDF sending share one path: build a PDF from sonuc, the QR payload and the
        // e-document type, then stop for preview or share it. The flags and Genel.eBelgeTipi are
        // cleared so they apply to this document only, and no printer is used in either case.
        if (Genel.belgeDizayndaOnizleme || Genel.isPdfOlarakGonder) {
            Genel.belgeDizayndaOnizleme=false;

            // A refused file permission (-1) ends the flow here; the preview flag is already
            // cleared, but isPdfOlarakGonder keeps its value.
            if (Genel.allFilePermissionControl(YazdirmaIslemleri.this) == -1) {
                Genel.eBelgeTipi="";
                return;
            }

            PdfOlustur pdfOlustur = new PdfOlustur();
            Uri pdfUri=pdfOlustur.create(YazdirmaIslemleri.this, sonuc,ebelgeQr,Genel.eBelgeTipi);
            Genel.eBelgeTipi="";

            if(Genel.isPdfOlarakGonder){
                if(pdfUri!=null){
                    // The recipient is the EMAIL stored for Genel.cariId, or an empty string when
                    // none is stored (IFNULL).
                    String cariKopyasiMail= SqliteData.getString("SELECT IFNULL(EMAIL,'') FROM CARI WHERE ID="+Genel.cariId);

                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/pdf");
                    sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { cariKopyasiMail });
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, " Fatura");
                    sendIntent.putExtra(Intent.EXTRA_STREAM, pdfUri);
                    // Read permission on the PDF URI is granted so the app picked in the chooser
                    // can open the attachment.
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(sendIntent, ""));
                }else{
                    Toast.makeText(YazdirmaIslemleri.this, getString(R.string.cihazVersionuPdfDesteklememektedir), Toast.LENGTH_LONG).show();
                }
            }

            Genel.isPdfOlarakGonder=false;

            return;
        }

        Sqlite sqlite = new Sqlite();
        sqlite.connect();

        String query = "";
        // Setting 106 names the receipt printer and 23 the printer for all other documents; the
        // chosen row's DEGER becomes yazici.
        if(isFisYazicisiKullan)
            query = "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=106"; // Fis yazicisi
        else
            query = "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=23"; // Fatura, Irsaliye ..vb yazicisi

        Cursor cursor = sqlite.getDtb().rawQuery(query, null);
        // With no row, yazici keeps its initial 0, and the Bluetooth path below is used unless 0
        // matches one of the printer values.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            yazici = cursor.getInt(0);
        }

        // The connection is closed here but the same Sqlite object is reconnected later in the
        // device dialog for the reprint check.
        cursor.close();
        sqlite.disconnect();

        // Each printer branch from here on returns after starting its job; only the raw Bluetooth
        // path continues to the device dialog.
        if(yazici==MY_ENUMS.YAZICILAR.DAHILI.value()){
            try {
                // innitView starts and binds the print service; a failure is only printed, and the
                // delayed print below still runs.
                innitView();
            }catch (Exception ex){
                ex.printStackTrace();
            }

            // The 500 ms delay gives bindService time to deliver onServiceConnected before
            // dahiliYazdir reads woyouService.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        dahiliYazdir();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }, 500);

            return;
        }

        // Shares sonuc as text/html through a chooser and leaves printing to whichever app is
        // picked; the activity stays open.
        if (yazici==MY_ENUMS.YAZICILAR.WIFI_YAZICI.value()) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/html");
            sendIntent.putExtra(Intent.EXTRA_TEXT, sonuc);
            startActivity(Intent.createChooser(sendIntent, getString(R.string.yaziciSeciniz)));
            return;
        }
        // The terminal printer activity reads its text from Genel.tempPrint, so the text is
        // stored, with Turkish and Azerbaijani letters and quote characters stripped, before
        // finish and startActivity.
        if(yazici==MY_ENUMS.YAZICILAR.AFANDA_AP02_TERMINAL.value()) {
            // Cihazdan Yazdirilacak.
            Genel.tempPrint = yaziKarakterleriniDuzelt(sonuc);

            finish();
            Intent intentYazici=new Intent(YazdirmaIslemleri.this, AfandaAp02Printer.class);
            startActivity(intentYazici);
            return;
        }
        if(yazici==MY_ENUMS.YAZICILAR.AFANDA_Q2_TERMINAL.value()) {
            // Cihazdan Yazdirilacak.
            Genel.tempPrint = yaziKarakterleriniDuzelt(sonuc);

            finish();
            Intent afandaQ2Printer=new Intent(YazdirmaIslemleri.this, AfandaQ2Printer.class);
            // The e-document type goes along as an extra; this terminal's activity receives it,
            // unlike the one above.
            afandaQ2Printer.putExtra("E_BELGE_TIPI",eBelgeTipi);
            startActivity(afandaQ2Printer);
            return;
        }
        if(yazici==MY_ENUMS.YAZICILAR.UROVO_i9000S_i9100_i6200_i6310.value()) {//Urovo Modellerde Dahili Yazici
            // The receiver is registered before the service starts so the printer's status
            // broadcast is caught; mPrtReceiver unregisters itself and finishes the activity on
            // its first message.
            registerReceiver(mPrtReceiver, new IntentFilter("action.printer.message"));
            Intent intent= new Intent(YazdirmaIslemleri.this, UrovoPrinterService.class);
            // The service gets the stripped text under SPRT, plus the printer code and the
            // e-document type.
            intent.putExtra("SPRT",yaziKarakterleriniDuzelt(sonuc));
            intent.putExtra("YAZICI",yazici);
            intent.putExtra("E_BELGE_TIPI",eBelgeTipi);
            startService(intent);

            return;
        }
        if(yazici==MY_ENUMS.YAZICILAR.MAXPAY_P8.value()){
            try{
                // The title is passed with " Yazdır" removed and trailing whitespace trimmed; any
                // exception is shown as a toast and logged, and the activity stays open.
                MaxPayP8Printer.GetInstance().printContent(this,yaziKarakterleriniDuzelt(sonuc),
                        yaziKarakterleriniDuzelt(eBelgeTipi.replace(" Yazdır","")).replaceAll("\\s+$", ""));
            }catch (Exception ex){
                Toast.makeText(this,ex.getMessage(),Toast.LENGTH_SHORT).show();
                ErrorLog.write("MaxPayP8","",ex.getClass().getName(),ex.getMessage());
            }
            return;
        }
        // bluetoothControl returns false only when the device has no adapter; a disabled adapter
        // is asked to switch on, and the wait below checks the result.
        if(!bluetoothControl())
            return;

        // enable() only asks for the change: waits up to 3 s for the adapter to report STATE_ON.
        // If it does not, the user is told and the flow stops.
        for (int i = 0; i < 30 && mBluetoothAdapter.getState() != BluetoothAdapter.STATE_ON; i++)
            SystemClock.sleep(100);
        if(mBluetoothAdapter.getState()!= BluetoothAdapter.STATE_ON){ //bluetooth açılının kontrol edilmesi
            Genel.mesajVer(getString(R.string.hata), getString(R.string.bluetoothAygitiBulunamadı), YazdirmaIslemleri.this);
            return;
        }

        // Only bonded devices are offered; no discovery is run, so a printer must be paired
        // beforehand.
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

        if(pairedDevices.size()==0){
            Genel.mesajVer(getString(R.string.hata), getString(R.string.eslesmisBluetoothAygitiBulunamadi), YazdirmaIslemleri.this);
            return;
        }

        // Names and MAC addresses are filled in the same loop, so a dialog index points to the
        // same device in both lists.
        final List<String> bluetothListYazicilar = new ArrayList<String>();
        final List<String> bluetothListYazicilarMac = new ArrayList<String>();
        for(BluetoothDevice aygit : pairedDevices){
            bluetothListYazicilar.add(aygit.getName());
            bluetothListYazicilarMac.add(aygit.getAddress());
        }
        // Copied into a final local so the anonymous dialog listeners below can read it.
        final boolean finalIsFisYazicisiKullan = isFisYazicisiKullan;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.bluetoothYazicisiniSeciniz));

        CharSequence[] secimler= bluetothListYazicilar.toArray(new CharSequence[0]);
        builder.setItems(secimler, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                try {
                    // yaziciAdi is what findBT matches on; the TSC branch instead opens the port
                    // by the MAC at the same index, so when two bonded devices share a name the
                    // two paths can reach different ones.
                    yaziciAdi=bluetothListYazicilar.get(item);
                    dialog.dismiss();

                    // The label path prints through the TSCActivity library and never touches the
                    // raw socket; it returns once the job or the reprint dialog is set up.
                    if(yazici == MY_ENUMS.YAZICILAR.TSC_ALPHA_3RB.value()){// ambalaj etiket yazdirmak icin kullanilacak foksionlar
                        TSCActivity TscDll = new TSCActivity();
                        TscDll.openport(bluetothListYazicilarMac.get(item)); // mac adresi

                        TSCYazdir(TscDll, bluetothListYazicilarMac);
                        // Setting 26 set to 1 offers one reprint: Evet prints the label again and
                        // closes the port, Hayır closes the port and finishes; with the setting
                        // off the port closes and the activity finishes at once.
                        if(SqliteData.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=26 AND DEGER=1")) { // Belgeyi Tekrar Yazdir
                            AlertDialog.Builder builder = new AlertDialog.Builder(YazdirmaIslemleri.this);
                            builder.setMessage("Tekrar yazdırılsın mı?");
                            builder.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        TSCYazdir(TscDll, bluetothListYazicilarMac);
                                        TscDll.closeport(3000);
                                    }catch (Exception ex){
                                        ex.printStackTrace();
                                    }
                                }
                            });
                            builder.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    TscDll.closeport(3000);
                                    finish();
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }else{
                            TscDll.closeport(3000);
                            finish();
                        }
                        return;
                    }

                    // Raw stream path in its required order: resolve the device, open the socket
                    // and start the reader, write the document, then stop the reader.
                    findBT();
                    openBT(finalIsFisYazicisiKullan);
                    sendData();
                    closeBT();

                    // sqlite was disconnected after the printer lookup, so it is reconnected for
                    // the reprint check and disconnected again below.
                    sqlite.connect();
                    if(SqliteData.isFind(sqlite,"SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=26 AND DEGER=1")){ // Belgeyi Tekrar Yazdir
                        AlertDialog.Builder builder = new AlertDialog.Builder(YazdirmaIslemleri.this);
                        builder.setMessage("Tekrar yazdırılsın mı?");
                        builder.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    // A reprint runs the whole find, open, send and close sequence
                                    // again; openBT closes the socket left over from the first
                                    // print before reconnecting.
                                    dialog.dismiss();
                                    findBT();
                                    openBT(finalIsFisYazicisiKullan);
                                    sendData();
                                    closeBT();
                                    finish();
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                        });
                        builder.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();

                    }else{
                        finish();
                    }
                    sqlite.disconnect();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    //region ### TSC Ambalaj Etiket Yazdirma ###
    private void TSCYazdir(TSCActivity TscDll, List<String> bluetothListYazicilarMac) {
        int x = 80, y = 40, xqrcode = 10, yqrcode = 40;

        // The height argument is the summed pixel height from getTscPageHeight divided by 7, less
        // 18; for a total of 1780 that is 254 - 18 = 236, using integer division.
        TscDll.setup(x, getTscPageHeight() / 7 - 18, 4, 4, 0, 0, 0);
        TscDll.clearbuffer();

        if(ebelgeQr!=null && !ebelgeQr.trim().equals("")) {
            int qrBoyutu = SqliteData.getInt("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=151");
            // QR size comes from setting 151 and also sets how far y moves: size 4 gives 4*100 +
            // 20 = 420.
            TscDll.qrcode(xqrcode, yqrcode, "H", qrBoyutu + "", "A", "0", "M2", "S7", ebelgeQr.replace("\"","\\[\"]"));// mobil ayarlardan aliniyor
            y+=((qrBoyutu*100)+20);
        }
        y+=10;
        y += firmaLogosunuBas(TscDll, y);
        // Lines are split on \r after character stripping; the marker test uses the trimmed line,
        // but ordinary lines are printed untrimmed.
        for (String satir : yaziKarakterleriniDuzelt(sonuc).split("\r")) {
            String text=satir.trim();
            if (text.equals("GIB_LOGO")){
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inDensity = getResources().getDisplayMetrics().densityDpi;
                options.inTargetDensity = getResources().getDisplayMetrics().densityDpi;

                Bitmap gibBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.gib_logo, options);

                // The GIB bitmap goes at x 150 (xqrcode*15); y then moves by its pixel height so
                // the title is drawn beneath it.
                TscDll.sendbitmap(xqrcode*15,y,gibBitmap);
                y+=gibBitmap.getHeight();

                TscDll.printerfont(0, y, "2", 0, 1, 1, yaziKarakterleriniDuzelt(eBelgeTipi.replace(" Yazdır","")).replaceAll("\\s+$", ""));
            }else{
                TscDll.printerfont(0, y , "2", 0, 1, 1, satir);
            }
            // Every line, the GIB_LOGO line included, advances 40 pixels.
            y += 40 ;
        }
        TscDll.printlabel(1, 1);
    }
    /**
     * Adds up the vertical advances TSCYazdir makes so the label size can be set before drawing: a
     * start of 40, the QR block, logo height + 20, and 40 per line plus the GIB bitmap height. It
     * does not include TSCYazdir's extra 10. A change to the drawing advances needs the same
     * change here or the label size drifts.
     */
    private int getTscPageHeight() {
        int y = 40;

        if(ebelgeQr!=null && !ebelgeQr.trim().equals("")) {
            int qrBoyutu = SqliteData.getInt("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=151");
            y+=((qrBoyutu*100)+20);
        }
        try{
            // The logo is optional: when the file is absent, or decoding fails and is caught, no
            // height is added for it.
            String yol = Environment.getExternalStorageDirectory() + "/ERP12/efatura_firma_logo.png";
            boolean exist = (new File(yol)).exists();
            if(exist){
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inDensity = getResources().getDisplayMetrics().densityDpi;
                options.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
                Bitmap bitmap = BitmapFactory.decodeFile(yol,options);

                y += bitmap.getHeight()+20;
            }
        }catch (Exception e){
            ErrorLog.write("YazdirmaIslemleri", "firmaLogosunuBas_tscDll_Exception", e.getClass().getName(), e.getMessage());
        }

        for (String satir : yaziKarakterleriniDuzelt(sonuc).split("\r")) {
            String text = satir.trim();
            if (text.equals("GIB_LOGO")) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inDensity = getResources().getDisplayMetrics().densityDpi;
                options.inTargetDensity = getResources().getDisplayMetrics().densityDpi;

                Bitmap gibBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gib_logo, options);
                y += gibBitmap.getHeight();
            }
            y += 40;
        }
        return y ;
    }
    //endregion

    private boolean bluetoothControl() { //bluetooth kontrol fonksiyonu
        // getDefaultAdapter returns null on devices without Bluetooth, which is the only case that
        // returns false.
        mBluetoothAdapter=BluetoothAdapter.getDefaultAdapter();//Aygıtta bluetooth olup olmadığının kontrolü

        if(mBluetoothAdapter==null){ // Aygitta bluetooth desteği yoksa
            Genel.mesajVer(getString(R.string.hata), getString(R.string.bluetoothAygitiBulunamadı), 1,YazdirmaIslemleri.this, true);
            return false;
        }

        if(!mBluetoothAdapter.isEnabled()){ //bluetooth açık değilse açılsın
            // enable() only asks for the change and returns before the adapter is on; the caller
            // polls the state afterwards.
            mBluetoothAdapter.enable();
        }

        return true;
    }

    /**
     * Prepares BitmapUtils, builds a callback that only logs, then starts and binds the AIDL print
     * service by package and action. woyouService becomes usable only when connService is called
     * back, which happens after this method returns.
     */
    private void innitView() {
        new BitmapUtils(this);
        callback = new ICallback.Stub() {

            @Override
            public void onReturnString(String result) {
                Log.i("", "printlength:" + result + "\n");
            }

            @Override
            public void onRaiseException(int code, String msg) {
                Log.i("", "onRaiseException: " + msg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

            }

            @Override
            public void onRunResult(boolean isSuccess) throws RemoteException {

            }
        };
        //connect the printer service
        Intent intent = new Intent();
        intent.setPackage("woyou.aidlservice.jiuiv5");
        intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
        startService(intent);
        bindService(intent, connService, Context.BIND_AUTO_CREATE);
    }

    /**
     * Holds the remote service proxy for the lifetime of the bind; on disconnect woyouService goes
     * back to null.
     */
    private final ServiceConnection connService = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            woyouService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            woyouService = IWoyouService.Stub.asInterface(service);
        }
    };

    /**
     * Runs on the ThreadPoolManager pool so the remote calls do not run on the UI thread. It sets
     * alignment 1, feeds 3 lines, then prints sonuc as it is, without character stripping, at size
     * 20. A RemoteException is logged; woyouService must already be connected.
     */
    public void dahiliYazdir(){
        ThreadPoolManager.getInstance().executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    woyouService.setAlignment(1, callback);
                    woyouService.lineWrap(3, callback);
                    woyouService.printTextWithFont(sonuc, "", 20, callback);
                }catch (RemoteException ex){
                    ErrorLog.write("YazdirmaIslemleri", "dahiliYazdir_run_RemoteException", ex.getClass().getName(), ex.getMessage());
                }
            }
        });
    }

    /**
     * Handles the status broadcast from the printer service: each known negative code shows its
     * toast, and any other value shows nothing. In every case the receiver unregisters itself and
     * finishes the activity, so it handles one message per registration.
     */
    private final BroadcastReceiver mPrtReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int ret = intent.getIntExtra("ret", 0);
            if (-1 == ret) {
                Toast.makeText(YazdirmaIslemleri.this, R.string.out_of_paper,
                        Toast.LENGTH_SHORT).show();
            } else if (-2 == ret) {
                Toast.makeText(YazdirmaIslemleri.this, R.string.printer_high_temp_alarm,
                        Toast.LENGTH_SHORT).show();
            }else if (-3 == ret) {
                Toast.makeText(YazdirmaIslemleri.this, R.string.dusukGuc,
                        Toast.LENGTH_SHORT).show();
            }else if (-4 == ret) {
                Toast.makeText(YazdirmaIslemleri.this, R.string.yaziciMesgul,
                        Toast.LENGTH_SHORT).show();
            }else if (-256 == ret) {
                Toast.makeText(YazdirmaIslemleri.this, R.string.yaziciHatasi,
                        Toast.LENGTH_SHORT).show();
            }else if (-257 == ret) {
                Toast.makeText(YazdirmaIslemleri.this, R.string.yaziciSurucusuHatasi,
                        Toast.LENGTH_SHORT).show();
            }
            unregisterReceiver(mPrtReceiver);
            finish();
        }
    };

    /**
     * Picks the first bonded device whose name equals yaziciAdi. When none matches, mmDevice keeps
     * its earlier value, which is null on the first print, so openBT then fails. Any exception is
     * logged and rethrown as a plain Exception carrying only the message.
     */
    void findBT() throws Exception{
        try {
            if(!mBluetoothAdapter.isEnabled()) {
                // The enable request opens a system prompt but this method does not wait for its
                // result.
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 0);
            }
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            if(pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    // getName() can return null for a bonded device; that throws here and goes
                    // through the NullPointerException catch.
                    if(device.getName().equals(yaziciAdi)){
                        mmDevice = device;
                        break;
                    }
                }
            }
        }catch(NullPointerException ex){
            ErrorLog.write("YazdirmaIslemleri", "findBT_NullPointerException", ex.getClass().getName(), ex.getMessage());
            throw new Exception(ex.getMessage());
        }catch(Exception ex){
            ErrorLog.write("YazdirmaIslemleri", "findBT_Exception", ex.getClass().getName(), ex.getMessage());
            throw new Exception(ex.getMessage());
        }
    }

    // Secilen yaziciya RFCOMM soketi ile baglaniliyor
    void openBT(boolean isFisYazdirma) throws Exception{
        try {
            mmOutputStream = null;
            mmInputStream = null;

            if(Genel.mmSocket!=null && Genel.mmSocket.isConnected()){
                try {
                    Genel.mmSocket.close(); //Bluetooth bağlantısı Kapatılıyor
                    // With reprint on, the printer type checked here gets an extra 1.5 s after the
                    // close before the new connection is made.
                    if(SqliteData.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=26 AND DEGER=1")) { //Belge tekrar yazdırılacak ise süre uzatılıyor
                        if (yazici == MY_ENUMS.YAZICILAR.BIXOLON_SPP_R318.value()) {
                            Thread.sleep(1500);
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            Genel.mmSocket=null;
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
            Genel.mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
            // A 500 ms pause before connecting, skipped for the one printer type checked here.
            if (yazici != MY_ENUMS.YAZICILAR.POSSIFY_MP80H.value()) {
                try {
                    Thread.sleep(500);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
            // connect() blocks until the link is up or throws, and any throw goes to the catches
            // below.
            if(!Genel.mmSocket.isConnected()){
                Genel.mmSocket.connect();
            }

            mmOutputStream=Genel.mmSocket.getOutputStream();
            mmInputStream=Genel.mmSocket.getInputStream();
            // The reader must start after mmInputStream is assigned, because its thread reads that
            // field directly.
            beginListenForData();
        }catch(NullPointerException ex){
            ErrorLog.write("YazdirmaIslemleri", "openBT_NullPointerException", ex.getClass().getName(), ex.getMessage());

            //Bağlantı Hatasında Bluetoothu Kapat
            if(Genel.mmSocket!=null && Genel.mmSocket.isConnected()){
                try {
                    Genel.mmSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Clearing the shared socket makes the next openBT start fresh instead of trying to
            // reuse a broken one.
            Genel.mmSocket=null;
            Toast.makeText(getApplicationContext(), getString(R.string.yazdirmaHatası), Toast.LENGTH_SHORT).show();
            throw new Exception(ex.getMessage());
        }catch(Exception ex){
            ErrorLog.write("YazdirmaIslemleri", "openBT_Exception", ex.getClass().getName(), ex.getMessage());

            //Bağlantı Hatasında Bluetoothu Kapat
            if(Genel.mmSocket!=null && Genel.mmSocket.isConnected()){
                try {
                    Genel.mmSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            Genel.mmSocket=null;
            Toast.makeText(getApplicationContext(), getString(R.string.yazdirmaHatası), Toast.LENGTH_SHORT).show();
            throw new Exception(ex.getMessage());
        }
    }

    /**
     * Polls mmInputStream on a new thread until stopWorker is set or the thread is interrupted.
     * Bytes collect in readBuffer until a newline (10); the line is then decoded as US-ASCII,
     * posted as a toast, and the position reset. An IOException sets stopWorker after logging,
     * which ends the loop.
     */
    void beginListenForData() {
        try {
            // The Handler binds to the calling thread's Looper, so posted toasts run there; called
            // from the dialog click, that is the UI thread.
            final Handler handler = new Handler();

            // this is the ASCII code for a newline character
            final byte delimiter = 10;

            // Reset on every start, so a reader stopped by the previous closeBT does not stop the
            // new one.
            stopWorker = false;
            readBufferPosition = 0;

            workerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {
                        try {
                            int bytesAvailable = mmInputStream.available();

                            if (bytesAvailable > 0) {
                                // The buffer is resized to readBufferPosition + bytesAvailable
                                // before copying, so every new byte fits. For example, 5 bytes
                                // held and 8 arriving give length 13; after a newline, the resize
                                // can also shrink it. It starts from an empty array when null.
                                readBuffer = Arrays.copyOf(readBuffer != null ? readBuffer : new byte[0], readBufferPosition + bytesAvailable);
                                byte[] packetBytes = new byte[bytesAvailable];
                                mmInputStream.read(packetBytes);

                                for (int i = 0; i < bytesAvailable; i++) {

                                    byte b = packetBytes[i];
                                    if (b == delimiter) {
                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(readBuffer, 0, encodedBytes, 0, encodedBytes.length);
                                        // Only the first readBufferPosition bytes form the line;
                                        // the newline itself is not included.
                                        final String data = new String(encodedBytes, StandardCharsets.US_ASCII);
                                        readBufferPosition = 0;

                                        handler.post(new Runnable() {
                                            public void run() {
                                                // Printer replies are not shown on API level 25; on
                                                // other levels each received line appears as a short
                                                // toast.
                                                if(Build.VERSION.SDK_INT != 25) {
                                                    Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    } else {
                                        // The index stays inside the buffer because it was sized
                                        // for every byte of this read.
                                        readBuffer[readBufferPosition++] = b;
                                    }
                                }
                            }

                        } catch (IOException ex) {
                            stopWorker = true;
                            ErrorLog.write("YazdirmaIslemleri", "beginListenForData_workerThread_run_IOException", ex.getClass().getName(), ex.getMessage());
                        }
                    }
                }
            });
            workerThread.start();
        }catch(NullPointerException ex){
            ErrorLog.write("YazdirmaIslemleri", "beginListenForData_NullPointerException", ex.getClass().getName(), ex.getMessage());
        }catch(Exception ex){
            ErrorLog.write("YazdirmaIslemleri", "beginListenForData_Exception", ex.getClass().getName(), ex.getMessage());
        }
    }

    /**
     * Writes the prepared text to mmOutputStream in a fixed order: a 1 s pause for all but one
     * printer type, left alignment, printer-specific setup bytes, then the body, an optional UUID
     * barcode and a form feed for two printer types. It then records the print in
     * AS_BELGE_YAZDIRMA and shows a toast. On failure the shared socket is closed and cleared, and
     * the error is rethrown.
     */
    void sendData() throws Exception{
        try {
            int satirSayisi = 0;
            // Character stripping happens once here for the body. The appended \n lands at the end
            // of the last \r piece and is trimmed away with other trailing whitespace.
            String msg = yaziKarakterleriniDuzelt(sonuc).toString();
            msg += "\n";

            if (yazici !=MY_ENUMS.YAZICILAR.POSSIFY_MP80H.value()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Alignment is set before any setup bytes, so every printer type starts left-aligned.
            mmOutputStream.write(PrinterCommands.ESC_ALIGN_LEFT);

            if (yazici == MY_ENUMS.YAZICILAR.EPSON_TM_U295.value()) {
                // Rezest
                byte[] printformat = new byte[]{0x1B,0x40};
                mmOutputStream.write(printformat);
                // Font Degistir
                printformat = new byte[]{0x1B,0x21,0x01};
                mmOutputStream.write(printformat);
            }
            if (yazici == MY_ENUMS.YAZICILAR.EPSON_LX300II.value()) {//Epson LX-300II
                // Rezest
                byte[] printformat = new byte[]{0x1B,0x40};
                mmOutputStream.write(printformat);
                // Font Degistir
                printformat = new byte[]{0x1B,0x67};
                mmOutputStream.write(printformat);
            }
            // For this printer type the whole text goes out in one write with \r turned into \r\n;
            // no QR, logo, GIB_LOGO handling or padding happens.
            if (yazici == MY_ENUMS.YAZICILAR.ZEBRA_MZ320.value()) {
                msg = msg.replace("\r", "\r\n");
                mmOutputStream.write(msg.getBytes());
            }else{
                // The QR is printed first, before the company logo and the text, whenever a
                // non-blank payload is present.
                if(ebelgeQr!=null && !ebelgeQr.trim().equals("")) {
                    qrWrite(yazici,ebelgeQr);
                }

                String[] satirlar = msg.split("\r");
                firmaLogosunuBas();
                for (int i = 0; i < satirlar.length; i++) {
                    // A GIB_LOGO line is replaced by the centered GIB bitmap, a feed, and the
                    // e-document title on its own line; alignment then goes back to left. It does
                    // not count towards satirSayisi.
                    if (satirlar[i].trim().equals("GIB_LOGO")){
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        options.inDensity = getResources().getDisplayMetrics().densityDpi;
                        options.inTargetDensity = getResources().getDisplayMetrics().densityDpi;

                        mmOutputStream.write(PrinterCommands.ESC_ALIGN_CENTER);

                        Bitmap gibBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.gib_logo, options);
                        BitmapDecode bitmapDecode=new BitmapDecode();
                        mmOutputStream.write(bitmapDecode.bitmapToByte(gibBitmap));//Gib Logo Yaziciya Gonderiliyor.
                        mmOutputStream.write(PrinterCommands.FEED_LINE);
                        mmOutputStream.write(yaziKarakterleriniDuzelt(eBelgeTipi.replace(" Yazdır","")).replaceAll("\\s+$", "").getBytes());//yazici basiyor
                        mmOutputStream.write('\n');
                        mmOutputStream.write(PrinterCommands.ESC_ALIGN_LEFT);

                    }else{
                        // Trailing whitespace is trimmed and a newline ends the line. getBytes
                        // uses the default charset, and by this point Turkish and Azerbaijani
                        // letters are already plain ASCII.
                        mmOutputStream.write(satirlar[i].replaceAll("\\s+$", "").getBytes());//yazici basiyor
                        mmOutputStream.write('\n');
                        satirSayisi++;
                        if (yazici == MY_ENUMS.YAZICILAR.EPSON_TM_U295.value()) {
                            if (i % 4 == 0) {
                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (yazici == MY_ENUMS.YAZICILAR.BIXOLON_SPP_R318.value()) {
                            // Waits 500 ms on every fifteenth index (0, 15, 30 ...).
                            if (i % 15 == 0) {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                // satirSayisi counts only the text lines written above. With belgeUzunlugu 60 and
                // 45 lines printed, 15 newlines are added; belgeUzunlugu 0 adds none.
                if (belgeUzunlugu > 0 && belgeUzunlugu > satirSayisi) {// belge uzunluguna kadar bos satir basiliyor
                    int bosSatirSayisi = belgeUzunlugu - satirSayisi;
                    for (int i = 0; i < bosSatirSayisi; i++) {
                        mmOutputStream.write((byte) '\n');
                        if (yazici == MY_ENUMS.YAZICILAR.EPSON_TM_U295.value()) {
                            if (i % 4 == 0) {
                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
                }
            }

            Sqlite sqlite = new Sqlite();
            sqlite.connect();

            // Setting 82 set to 1 adds a barcode of the FIS row's UUID for Genel.Foregen_Key,
            // centered and followed by five feed lines. A failure here is only logged and does not
            // stop the rest.
            if(SqliteData.isFind(sqlite,"SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=82 AND DEGER=1")) { // Belgenin UUID numerasini Yaz
                try {
                    String uuid = SqliteData.getString(sqlite,"SELECT IFNULL(UUID,'') AS UUID FROM FIS WHERE ID=" + Genel.Foregen_Key);
                    byte[] data = uuid.getBytes();
                    // The last command byte holds the UUID's length; a 36-character UUID gives
                    // 0x24. Only the low 8 bits survive the cast, so the value is right up to 255.
                    byte[] command = {0x1D, 0x6B, 0x49, 0x0F, (byte) uuid.length()}; // Print the barcode
                    byte[] commandAndData = new byte[command.length + data.length];
                    System.arraycopy(command, 0, commandAndData, 0, command.length);
                    System.arraycopy(data, 0, commandAndData, command.length, data.length);

                    mmOutputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
                    mmOutputStream.write(commandAndData);
                    mmOutputStream.write(PrinterCommands.ESC_ALIGN_LEFT);

                    mmOutputStream.write(PrinterCommands.FEED_LINE);
                    mmOutputStream.write(PrinterCommands.FEED_LINE);
                    mmOutputStream.write(PrinterCommands.FEED_LINE);
                    mmOutputStream.write(PrinterCommands.FEED_LINE);
                    mmOutputStream.write(PrinterCommands.FEED_LINE);
                }catch(Exception ex){
                    ErrorLog.write("YazdirmaIslemleri", "sendData_BelgeninBarkodunuYaz", ex.getClass().getName(), ex.getMessage());
                }
            }

            // ASCII form feed (0x0C) ejects the page for the two printer types checked here.
            if (yazici == MY_ENUMS.YAZICILAR.EPSON_TM_U295.value() || yazici == MY_ENUMS.YAZICILAR.EPSON_LX300II.value()) { //Epson yazici için sayfa formatı
                mmOutputStream.write(0x0C);
            }

            // GONDERILDI is written as 2 and TARIH as Genel.gununTarihi(). The row is inserted
            // only when everything above was written without an exception.
            sqlite.execSQL("insert into AS_BELGE_YAZDIRMA(BELGE_ID,TARIH,GONDERILDI) VALUES("+Genel.Foregen_Key+",'"+Genel.gununTarihi()+"',"+2+")");
            sqlite.disconnect();

            // The success toast is skipped on API level 25, matching the reader thread's toasts.
            if(Build.VERSION.SDK_INT != 25) {
                Toast.makeText(getApplicationContext(), getString(R.string.yazdirildi), Toast.LENGTH_SHORT).show();
            }
        }catch(NullPointerException ex){
            ErrorLog.write("YazdirmaIslemleri", "sendData_NullPointerException", ex.getClass().getName(), ex.getMessage());

            //Bağlantı Hatasında Bluetoothu Kapat
            if(Genel.mmSocket!=null && Genel.mmSocket.isConnected()){
                try {
                    Genel.mmSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            Genel.mmSocket=null;

            Toast.makeText(getApplicationContext(), getString(R.string.yazdirmaHatası), Toast.LENGTH_SHORT).show();
            // Only the message survives the rethrow; the caller's catch prints it, and the
            // original exception type is logged above.
            throw new Exception(ex.getMessage());
        }catch(Exception ex){
            ErrorLog.write("YazdirmaIslemleri", "sendData_Exception", ex.getClass().getName(), ex.getMessage());

            //Bağlantı Hatasında Bluetoothu Kapat
            if(Genel.mmSocket!=null && Genel.mmSocket.isConnected()){
                try {
                    Genel.mmSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            Genel.mmSocket=null;

            Toast.makeText(getApplicationContext(), getString(R.string.yazdirmaHatası), Toast.LENGTH_SHORT).show();
            throw new Exception(ex.getMessage());
        }
    }

    //region ### QR Code ###
    public byte[] intTobyte(int[] intarray) {
        byte[] byteArray = new byte[intarray.length];
        for (int j = 0; j < intarray.length; j++) {
            int b = intarray[j];
            byteArray[j] = (byte) b;
        }
        return byteArray;
    }
    /**
     * Builds one array: module size, error correction level, a store command with the data length
     * as low and high bytes, the encoded text, then the print command. A length of 300 gives pL 44
     * and pH 1, since 44 + 1*256 = 300. qrWrite passes the size from setting 151 and 48 as the
     * level.
     */
    public byte[] printQRcodeForBirch(int size,int code,String text) {
        byte[] data = null;
        data = toCharsetBytes(text);

        int store_len = data.length;
        int store_pL = store_len % 256;
        int store_pH = store_len / 256;

        byte[] cmd = concatBytes(
                //生成二维码
                new byte[] {
                        0x1D,0x28,0x6B,0x30,0x67,(byte) size,// QR Code: Select the size of the module
                        0x1D,0x28,0x6B,0x30,0x69,(byte) code,// QR Code: Select the error correction level   0x30,0x31,0x32,0x33 - L，M，Q，H
                        0x1D,0x28,0x6B,0x30,(byte) 0x80,(byte) store_pL,(byte) store_pH,// QR Code: Store the data in the symbol storage area
                },
                data,
                new byte[] {
                        0x1D, 0x28, 0x6B, 0x30, (byte) 0x81 // QR Code: Print the symbol data in the symbol storage area
                }
        );
        return cmd;
    }
    /**
     * Joins the arrays in argument order. It needs at least two arrays with the first two
     * non-null, and returns null otherwise; later arrays must be non-null. Each extra array
     * reallocates the result and copies everything built so far.
     */
    private byte[] concatBytes(byte[] ...params) {
        byte[] result = null;
        if (null != params && params.length >= 2 && null != params[0] && null != params[1]) {
            //组合第0与参数1
            int total_len = params[0].length + params[1].length;

            result = new byte[total_len];
            System.arraycopy(params[0], 0, result, 0, params[0].length);
            System.arraycopy(params[1], 0, result, params[0].length, params[1].length);
            //如果后面还有，与后面继续组合
            for (int i = 2; i < params.length; i++) {
                total_len += params[i].length;
                byte[] new_result = new byte[total_len];

                System.arraycopy(result, 0, new_result, 0, result.length);
                System.arraycopy(params[i], 0, new_result, result.length, params[i].length);

                result = new_result;
            }
        }
        return result;
    }
    /**
     * Encodes the text in charsetName, which is defaulted to gbk when empty. For well-formed text
     * the UTF-8 round trip before that gives back the same string. Returns null if any encoding
     * step throws.
     */
    private byte[] toCharsetBytes(String text) {
        byte[] datas = null;
        try{

            byte[] temp = text.getBytes("utf-8");
            if (null == charsetName || "".equals(charsetName)) {
                charsetName = "gbk";
            }

            String tmp = new String(temp,"utf-8");
            datas = tmp.getBytes(charsetName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datas;
    }
    /**
     * Defaulted to gbk by toCharsetBytes on first use; this class assigns no other value.
     */
    private String charsetName;
    /**
     * Renders the QR payload as a 200x200 bitmap through QRCodeUtil and sends it as centered image
     * bytes, followed by a feed, a newline and left alignment. A null bitmap writes nothing, and
     * errors are only printed.
     */
    private void qrWriteImage(int yazici,String ebelgeQr){
        try {

            Bitmap bitmapQrCode = QRCodeUtil.encodeAsBitmap(ebelgeQr, 200, 200);
            if(bitmapQrCode!=null) {
                mmOutputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
                BitmapDecode bitmapDecode=new BitmapDecode();
                mmOutputStream.write(bitmapDecode.bitmapToByte(bitmapQrCode));//QR Code display image
                mmOutputStream.write(PrinterCommands.FEED_LINE);
                mmOutputStream.write('\n');
                mmOutputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
                if(yazici!=MY_ENUMS.YAZICILAR.POSSIFY_MP80H.value()) {
                    Thread.sleep(500);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * For the printer type checked first, the QR command comes from printQRcodeForBirch; for all
     * others it is built inline from the size in setting 151 and the text length. Commands collect
     * in a ByteArrayOutputStream and go to the printer in one write. The inline branch's centering
     * byte is the one exception: it is written straight to the stream first.
     */
    private void qrWrite(int yazici,String code) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int boyut = SqliteData.getInt("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=151");
            if (yazici == MY_ENUMS.YAZICILAR.BIRCH_M3.value()) {//BIRCH M3 yazıcı
                byteArrayOutputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
                byteArrayOutputStream.write(printQRcodeForBirch(boyut,48,code));//e-belge qrcode bastiriyoruz
                byteArrayOutputStream.write(PrinterCommands.ESC_ALIGN_LEFT);

            } else {
                // storeLen is the text length plus 3, split into low and high bytes: a
                // 300-character code gives 303, low byte 47 and high byte 1. length() counts
                // characters, which matches the byte count only for single-byte text.
                int storeLen = code.length() + 3;
                int pLtemp = boyut;

                mmOutputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
                // The size from setting 151 is placed in the size command as is; intTobyte keeps
                // only its low 8 bits.
                byteArrayOutputStream.write(intTobyte(new int[]{0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, pLtemp})); //qr code钩边大小设置

                byteArrayOutputStream.write(intTobyte(new int[]{0x1D, 0x28, 0x6B, (byte) (storeLen & 0xff), (byte) ((storeLen >> 8) & 0xff), 0x31, 0x50, 0x30}));
                byteArrayOutputStream.write(code.getBytes());
                byteArrayOutputStream.write(intTobyte(new int[]{0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30}));//打印二维码
                byteArrayOutputStream.write(PrinterCommands.FEED_LINE);
            }

            // An IOException anywhere in this method is printed and nothing more, so sendData
            // carries on with the logo and text.
            mmOutputStream.write(byteArrayOutputStream.toByteArray());
        }catch(IOException e){
            e.printStackTrace();
        }
    }
    /**
     * Returns the barcode command instead of writing it: height first, then width and symbology by
     * length (13 gives EAN13, 8 gives EAN8, anything else CODE128 with width 1). The length byte
     * and the GB2312 bytes of the code follow.
     */
    private byte[] barcodeWriteTwo(String code){
        ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
        try {
            byteArrayOutputStream.write(PrinterCommands.SET_BAR_CODE_HEIGHT);
            int codelen=code.length();
            if(codelen==13){
                byteArrayOutputStream.write(PrinterCommands.SET_BAR_CODE_WIDTH2);
                byteArrayOutputStream.write(PrinterCommands.PRINT_BAR_CODE_EAN13);
            }else if(codelen==8){
                byteArrayOutputStream.write(PrinterCommands.SET_BAR_CODE_WIDTH2);
                byteArrayOutputStream.write(PrinterCommands.PRINT_BAR_CODE_EAN8);
            }else{
                byteArrayOutputStream.write(PrinterCommands.SET_BAR_CODE_WIDTH1);
                byteArrayOutputStream.write(PrinterCommands.PRINT_BAR_CODE_CODE128);
            }
            byteArrayOutputStream.write((byte)code.length());
            byteArrayOutputStream.write(code.getBytes("GB2312"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteArrayOutputStream.toByteArray();
    }
    /**
     * Same command sequence as barcodeWriteTwo, written straight to mmOutputStream; write errors
     * are only printed.
     */
    private void barcodeWrite(String code){
        try {
            mmOutputStream.write(PrinterCommands.SET_BAR_CODE_HEIGHT);
            int codelen=code.length();
            if(codelen==13){
                mmOutputStream.write(PrinterCommands.SET_BAR_CODE_WIDTH2);
                mmOutputStream.write(PrinterCommands.PRINT_BAR_CODE_EAN13);
            }else if(codelen==8){
                mmOutputStream.write(PrinterCommands.SET_BAR_CODE_WIDTH2);
                mmOutputStream.write(PrinterCommands.PRINT_BAR_CODE_EAN8);
            }else{
                mmOutputStream.write(PrinterCommands.SET_BAR_CODE_WIDTH1);
                mmOutputStream.write(PrinterCommands.PRINT_BAR_CODE_CODE128);
            }
            mmOutputStream.write((byte)code.length());
            mmOutputStream.write(code.getBytes("GB2312"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    //endregion

    void closeBT() throws Exception{
        try {
            if(yazici != MY_ENUMS.YAZICILAR.POSSIFY_MP80H.value()) {
                try {
                    Thread.sleep(1000);
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
            }
            stopWorker = true;
        }catch(NullPointerException ex){
            ErrorLog.write("YazdirmaIslemleri", "closeBT_NullPointerException", ex.getClass().getName(), ex.getMessage());
            throw new Exception(ex.getMessage());
        }catch(Exception ex){
            ErrorLog.write("YazdirmaIslemleri", "closeBT_Exception", ex.getClass().getName(), ex.getMessage());
            throw new Exception(ex.getMessage());
        }
    }
    /**
     * Prints the company logo from external storage when the file exists: centered bitmap bytes, a
     * feed, a newline and left alignment, then a 500 ms pause for all but one printer type. On any
     * error it first tries to restore left alignment, so the lines that follow are not printed
     * centered, then logs the error.
     */
    private void firmaLogosunuBas(){
        try{
            String yol = Environment.getExternalStorageDirectory() + "/ERP12/efatura_firma_logo.png";
            boolean exist = (new File(yol)).exists();
            if(exist){
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inDensity = getResources().getDisplayMetrics().densityDpi;
                options.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
                mmOutputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
                BitmapDecode bitmapDecode=new BitmapDecode();
                mmOutputStream.write(bitmapDecode.bitmapToByte(BitmapFactory.decodeFile(yol,options)));//Firma Logo Yaziciya Gonderiliyor.
                mmOutputStream.write(PrinterCommands.FEED_LINE);
                mmOutputStream.write('\n');//yazici basiyor
                mmOutputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
                if (yazici != MY_ENUMS.YAZICILAR.POSSIFY_MP80H.value()) {
                    Thread.sleep(500);
                }
            }

        }catch (Exception ex){
            try {
                mmOutputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
            }catch (Exception e1){
                e1.printStackTrace();
            }
            ErrorLog.write("YazdirmaIslemleri", "firmaLogosunuBas_Exception", ex.getClass().getName(), ex.getMessage());
        }
    }
    /**
     * Draws the same logo on the TSC label at x 150 and the given y, and returns how far y should
     * move: bitmap height + 20, or 0 when the file is missing or drawing fails. A 100 px tall logo
     * returns 120.
     */
    private int firmaLogosunuBas(TSCActivity TscDll, int y) {
        int plus =0;
        try{
            String yol = Environment.getExternalStorageDirectory() + "/ERP12/efatura_firma_logo.png";
            boolean exist = (new File(yol)).exists();
            if(exist){
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inDensity = getResources().getDisplayMetrics().densityDpi;
                options.inTargetDensity = getResources().getDisplayMetrics().densityDpi;

                Bitmap bitmap = BitmapFactory.decodeFile(yol,options);

                TscDll.sendbitmap(150,y,bitmap);
                plus=bitmap.getHeight()+20;
            }
        }catch (Exception e){
            ErrorLog.write("YazdirmaIslemleri","firmaLogosunuBas_tscDll_Exception",e.getClass().getName(),e.getMessage());
        }
        return plus;
    }

    //region ### Karakter Duzeltme ###
    private String yaziKarakterleriniDuzelt(String kelime) {
        kelime = azericeKarakterDuzelt(turkceKarakterDuzelt(kelime)).replace("\"", "").replace("'", "").replace("@","").replace("\\","");
        return kelime;
    }
    private String turkceKarakterDuzelt(String kelime) {
        kelime = kelime.replace("Ö", "O");
        kelime = kelime.replace("ö", "o");
        kelime = kelime.replace("İ", "I");
        kelime = kelime.replace("ı", "i");
        kelime = kelime.replace("ğ", "g");
        kelime = kelime.replace("Ğ", "G");
        kelime = kelime.replace("ü", "u");
        kelime = kelime.replace("Ü", "U");
        kelime = kelime.replace("Ş", "S");
        kelime = kelime.replace("ş", "s");
        kelime = kelime.replace("Ç", "C");
        kelime = kelime.replace("ç", "c");
        return kelime;
    }
    /**
     * Only the two schwa forms are mapped here; letters shared with Turkish have already been
     * replaced by turkceKarakterDuzelt, which runs first.
     */
    private String azericeKarakterDuzelt(String kelime) {
        kelime = kelime.replace("Ə", "E");
        kelime = kelime.replace("ə", "e");
        return kelime;
    }
    //endregion
}
