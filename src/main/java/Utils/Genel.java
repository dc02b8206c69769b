/*
 * Keeps the current document, customer and location in public static fields and provides static
 * helpers that read and write that state. The helpers cover date text, number formatting, discount
 * parsing, permission and connectivity checks, alert dialogs, and balance queries against the
 * local SQLite database. Helpers that take a Sqlite expect it already connected and leave it open.
 * The rest open and close their own connection. Type-dependent helpers read faturaTuru and
 * siparisTuru, so a screen sets those first. setEFaturaBilgileri loads company data and then
 * always refreshes the e-document prefixes that the number helpers return, while tarihiNettenAl
 * stores a network date that the date check prefers over the device clock.
 */
package Utils;

import Class.FirmaSabitleri;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cari.CariBekleyenler;
import cari.CariBekleyenlerDetayAdapter;
import cari.CariBelgelerDetayListe;
import cari.CariBelgelerListe;
import cari.ExtreDetay;
import cari.ExtreGenel;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.sytavex.araclasatis.MY_ENUMS;
import com.sytavex.araclasatis.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import data.BirlikteSatilanUrunlerTanimlar;
import data.BooleanString;
import data.Datalayer;
import data.Decimal;
import data.Sqlite;
import data.SqliteData;

import fatura.CokluSecimList;
import fatura.FaturaTanimlar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.json.JSONTokener;

import raporlar.GunlukIrsaliyeDetay;
import raporlar.GunlukIslemlerTanimlar;

import siparis.SiparisTanimlar;

import zenvilix.ZenvilixTanimlar;

public final class Genel {

    final static public int timeout = 5;

    //region AKTAR
    private static volatile boolean aktarServisTimerDevamEdebilirMi = true;
    /**
     * volatile so a write from one thread is seen by the others. Nothing in this class reads or
     * writes it.
     */
    public static volatile boolean servisServisTimerDevam = true;

    /**
     * Re-arms the flag that getAktarServisTimerGetToset consumes. Passing false makes every later
     * claim fail until true is set again.
     */
    public static void setAktarServisTimer(boolean deger) {
        aktarServisTimerDevamEdebilirMi = deger;
    }

    /**
     * Plain read that leaves the flag as it is, unlike getAktarServisTimerGetToset.
     */
    public static boolean getAktarServisTimerDevamEdebilirMi() {
        return aktarServisTimerDevamEdebilirMi;
    }

    /**
     * Read-and-clear. The first call after the flag is set returns true and flips it to false, so
     * later calls return false until setAktarServisTimer(true) runs again. Use this one, not the
     * plain getter, when a caller must take the single turn.
     */
    public static boolean getAktarServisTimerGetToset() {
        if (aktarServisTimerDevamEdebilirMi) {
            aktarServisTimerDevamEdebilirMi = false;
            return true;
        }
        return false;
    }
    //endregion

    //region TANIMLAR
    public static WeakReference<Context> context;
    /**
     * Built from strings, so every constant has scale 0. The sums in CariBakiye and
     * FiseBagliZaldenixBakiyesi start from SIFIR, and YUZ is the 100 in both VAT conversions.
     */
    public static BigDecimal SIFIR = new BigDecimal("0");
    public static BigDecimal BIR = new BigDecimal("1");
    public static BigDecimal SEKIZ = new BigDecimal("8");
    public static BigDecimal ONSEKIZ = new BigDecimal("18");
    public static BigDecimal EKSIBIR = new BigDecimal("-1");
    public static BigDecimal YUZ = new BigDecimal("100");
    public static BigDecimal BIN = new BigDecimal("1000");

    /**
     * FormatlaBase reads its decimal counts from this object, and the e-document helpers read
     * their flags from it. setEFaturaBilgileri overwrites its name, tax and address fields.
     */
    public static FirmaSabitleri firmaSabitleri = new FirmaSabitleri();
    public static ZenvilixTanimlar zenvilix;

    /**
     * When true, CariBakiye limits each of its three sums to the default project of
     * firmaSabitleri.
     */
    public static boolean isCariBakiyeyiProjeyeGoreFiltrele = false;

    public static long calisilanRoot = 0;
    /**
     * setEBelgeOnEkleri uses this as the KOD key when it looks up the series for this device.
     */
    public static long pcId;
    public static int a;
    public static String personelKod = "";
    public static Long cariPersonel = 0L;
    public static String cariPersonelAd = "", cariKod, cariAdres, cariAd, ad;

    public static ExtreGenel cariExtreGenel = new ExtreGenel();
    public static ArrayList<ExtreDetay> cariExtreDetay = new ArrayList<>();
    public static ArrayList<String> cariAnlasma = new ArrayList<>();

    public static CariBelgelerListe cariBelgeler;
    public static ArrayList<CariBelgelerDetayListe> cariBelgelerDetay = null;
    public static CariBekleyenlerDetayAdapter cariBekleyenSiparislerDetayAdapter = null;
    public static String tarih, belgeNo, faturaTarih;
    public static boolean belgeDizayndaOnizleme = false;

    /**
     * lokasyon is where setEFaturaBilgileri starts its climb up the location tree. When it is
     * null, the climb starts from the lowest LOKASYON listed in E_BELGE with AS_E_FATURA=1.
     */
    public static Long merkezLokasyon, lokasyon, faturaLokasyon, siparisLokasyon;
    public static ArrayList<FaturaTanimlar> detayList = new ArrayList<>();
    public static ArrayList<SiparisTanimlar> siparisDetayList = new ArrayList<>();
    public static ArrayList<BirlikteSatilanUrunlerTanimlar> birlikteSatilan = new ArrayList<>();
    public static boolean isBirlikteSatilanUrun = false;
    public static long talepId = 0, tempOnayId = 0;

    public static boolean otomatikEkle = false;
    public static Integer sonY = 0;
    public static boolean caridenMi = false, cariyeTevkifatUygulanir = false;
    public static long cariId = 0;
    public static Integer islemTuru = 0;

    public static boolean isGonderildi = false;
    public static boolean isExtreDetay = false;
    public static boolean offlineCariExtre = false;
    public static boolean ixdevanDuzenleme = false;
    public static String fisIskonto = "0";
    public static Long cariAdresId = null;
    public static Long kasaAd, personelStokFiyatAd, cariStokFiyatAd;
    public static long dovizAd = 1;
    public static BigDecimal dovizKur = BIR;
    public static boolean isAktarildi = false;

    public static ArrayList<String> cokluSecim = new ArrayList<>();
    public static boolean isCokluSecimMi = false;
    public static ArrayList<CokluSecimList> cokluSecimList = new ArrayList<>();

    public static boolean isKdvHaric = false;
    public static boolean satirlariBirlestir = false;

    public static String personelIskontoUstLimiti, siparisIskontoOran, tariharaligi = "";

    /**
     * faturaTuru and siparisTuru hold the current document's type codes and both start at 0.
     * getBelgeTipi, getBelgeYonu() and CariGecikenOdemeVarMi read them, so a stale value from an
     * earlier screen changes their answers.
     */
    public static Integer faturaTuru = 0;
    public static Integer siparisTuru = 0;
    public static boolean isSiparisMi = false;

    public static boolean iptal = false;
    public static boolean isGuncellemeMi = false;

    public static BigDecimal gonderilenFiyat = SIFIR;
    public static boolean buyukEkran = false;

    public static boolean yaziciAc = false;
    public static boolean isIskontoDegisti = false;
    public static int urunPosition = -1;

    public static boolean isPdfOlarakGonder = false;
    public static String eBelgeTipi = "";
    /**
     * These series prefixes are filled or blanked by setEBelgeOnEkleri and handed out by
     * getNewEBelgeNo, getNewEIrsaliyeNo and getNewEMustahsilNo. They stay empty until the first
     * successful load.
     */
    public static String eFaturaBaslangici = "";
    public static String eArsivBaslangici = "";
    public static String eIrsaliyeBaslangici = "";
    public static String eMustahsilBaslangici = "";

    public static boolean isAlisFiyatlariniGizle = false;
    public static Long Foregen_Key;
    public static Long Foregen_KeyTemp;

    public static BluetoothSocket mmSocket = null;

    public static int sayac;

    public static CariBekleyenler secilenSiparis;
    public static ArrayList<GunlukIrsaliyeDetay> gunlukIrsaliyeList;
    public static ArrayList<GunlukIslemlerTanimlar> gunlukIslemler;

    public static String tempPrint = "";
    /**
     * Parallel name and id lists of physical sub-locations. getSubLocation only appends to them,
     * so index i of the Ad list names id i of the Id list.
     */
    public static ArrayList<String> listAltLokasyonlarAd = new ArrayList<>(), listAltLokasyonlarId = new ArrayList<>();
    /**
     * Parallel lists that getDonusecekBelgeTurleri clears and refills together, so both always
     * have the same length.
     */
    public static ArrayList<String> listDonusecekBelgeTuruAd = new ArrayList<>(), listDonusecekBelgeTuruId = new ArrayList<>();
    //endregion

    //region TARIH İŞLEMLERİ
    public static int unixTime() {
        // Milliseconds since the epoch divided by 1000 and narrowed to int, which gives whole
        // seconds.
        return (int) (new Date().getTime() / 1000);
    }

    public static String gununTarihiSaatli() {
        Calendar calendar = Calendar.getInstance();
        // A three-letter year pattern still prints the full year, because SimpleDateFormat
        // shortens years only for exactly two letters. The result is year-month-day with 24-hour
        // time, in the device's default time zone.
        SimpleDateFormat s = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
        return s.format(calendar.getTime());
    }

    public static String gununSaati() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat s = new SimpleDateFormat("HH:mm:ss");
        return s.format(calendar.getTime());
    }

    public static String gununTarihi() {
        Calendar calendar = Calendar.getInstance();
        // Same layout as the date part of gununTarihiSaatli. isTarihKontroluHatali parses this
        // back with yyyy-MM-dd, which accepts it.
        SimpleDateFormat s = new SimpleDateFormat("yyy-MM-dd");
        return s.format(calendar.getTime());
    }

    public static String gununTarihiYil() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat s = new SimpleDateFormat("yyy");
        return s.format(calendar.getTime());
    }

    public static String gununTarihiDuz() {
        Calendar calendar = Calendar.getInstance();
        // Day-month-year order with dashes, for display. It is the reverse of gununTarihi.
        SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyy");
        return s.format(calendar.getTime());
    }

    public static String gununTarihiDuzSaatli() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyy HH:mm:ss");
        return s.format(calendar.getTime());
    }

    public static String birAySonrasi() {
        Calendar calendar = Calendar.getInstance();
        // Adds 30 days rather than one calendar month, so the result is always 30 days ahead
        // whatever the month's length.
        calendar.add(Calendar.DAY_OF_YEAR, 30);
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
        return s.format(calendar.getTime());
    }

    public static String birAySonrasiDuz() {
        Calendar calendar = Calendar.getInstance();
        // Same 30-day step as birAySonrasi, in day-month-year order.
        calendar.add(Calendar.DAY_OF_YEAR, 30);
        SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy");
        return s.format(calendar.getTime());
    }
    //endregion

    //region Formatla
    public static String FormatlaBase(BigDecimal Gelen, boolean isMiktar) {

        // The English locale fixes the separators whatever the device language: comma for grouping
        // and dot for decimals. stringToNumber removes those commas again.
        NumberFormat f = DecimalFormat.getInstance(Locale.ENGLISH);
        // HALF_UP acts on the exact BigDecimal value. With 2 digits, 2.345 becomes 2.35 and 2.344
        // becomes 2.34.
        f.setRoundingMode(RoundingMode.HALF_UP);
        // isMiktar selects the quantity digit count; otherwise the line-amount count is used.
        // Minimum and maximum are set equal, so every result has exactly that many decimals: with
        // 3 digits, 1234.5 becomes 1,234.500.
        if (isMiktar) {
            f.setMinimumFractionDigits(firmaSabitleri.getMiktarYuvarlamaHanesi());
            f.setMaximumFractionDigits(firmaSabitleri.getMiktarYuvarlamaHanesi());
        } else {
            f.setMinimumFractionDigits(firmaSabitleri.getSatirYuvarlamaHanesi());
            f.setMaximumFractionDigits(firmaSabitleri.getSatirYuvarlamaHanesi());
        }
        // Returned when format throws, for example when Gelen is null, because NumberFormat
        // rejects a non-number. This fallback does not follow the configured digit count.
        String Formatli_Deger = "0.0";

        try {
            Formatli_Deger = f.format(Gelen);
        } catch (Exception e) {
        }

        return Formatli_Deger;

    }

    public static String Formatla(BigDecimal Gelen) {
        return FormatlaBase(Gelen, false);
    }

    public static String FormatlaMiktar(BigDecimal Gelen) {
        return FormatlaBase(Gelen, true);
    }

    public static String stringToNumber(Object str) {
        // Strips grouping commas so text from Formatla can be parsed again: 1,234.50 becomes
        // 1234.50. A null argument comes back as the text null, because String.valueOf renders
        // null that way.
        return String.valueOf(str).replace(",", "");
    }
    //endregion

    //region INTERNET ve DB BAGLANTI KONTROL
    public static boolean internetBaglantisiVarmi(Context gelenContext) {

        boolean result = false;

        ConnectivityManager connectivityManager =
                (ConnectivityManager) gelenContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            result = false;
        } else {

            // From API 23 the active network is asked for its transports, and any of cellular,
            // Wi-Fi, Bluetooth, Ethernet or VPN counts as connected. Only the presence of such a
            // link is checked, not whether the network has been validated.
            if (Build.VERSION.SDK_INT >= 23) {

                Network activeNetwork = connectivityManager.getActiveNetwork();
                if (activeNetwork == null) {
                    return false;
                }
                NetworkCapabilities networkCapabilities =
                        connectivityManager.getNetworkCapabilities(activeNetwork);
                if (networkCapabilities != null
                        && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
                        || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                        || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN))) {
                    result = true;
                }
            } else {

                // Older devices use NetworkInfo instead, where a null info means there is no
                // active network.
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo == null)
                    result = false;
                else if (networkInfo != null && networkInfo.isConnected()) {
                    result = true;
                }
            }
        }


        return result;

    }

    public static boolean dbBaglantiVarmi() {

        // Builds a fresh Datalayer on every call. Use the other overload to reuse an existing one.
        return dbBaglantiVarmi(new Datalayer());

    }

    public static boolean dbBaglantiVarmi(Datalayer gelenDatalayer) {

        // Any exception from isConnection counts as no connection, the same as a false result.
        try {

            return gelenDatalayer.isConnection();

        } catch (Exception e) {
            return false;
        }

    }
    //endregion

    //region MESAJ VER
    public static void mesajVer(String title, Context gelenContext) {

        // Error-styled dialog with a single dismiss button labelled from R.string.tamam. The tone
        // and the 500 ms vibration start right after show(), without waiting for the user.
        new SweetAlertDialog(gelenContext, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(title)
                .showCancelButton(true)
                .setCancelText(gelenContext.getString(R.string.tamam))
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {

                        sDialog.cancel();
                    }
                })
                .show();

        sesCal();
        titresimVer(gelenContext, 500);

    }

    /**
     * Same as the title-only form, with a body text under the title.
     */
    public static void mesajVer(String title, String content, Context gelenContext) {

        new SweetAlertDialog(gelenContext, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(title)
                .setContentText(content)
                .showCancelButton(true)
                .setCancelText(gelenContext.getString(R.string.tamam))
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {

                        sDialog.cancel();

                    }
                })
                .show();

        sesCal();
        titresimVer(gelenContext, 500);

    }

    /**
     * The caller passes the SweetAlertDialog type constant, so the same tone and vibration also
     * play for success or warning styles.
     */
    public static void mesajVer(String title, String content, int dialogType, Context gelenContext) {

        new SweetAlertDialog(gelenContext, dialogType)
                .setTitleText(title)
                .setContentText(content)
                .showCancelButton(true)
                .setCancelText(gelenContext.getString(R.string.tamam))
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {

                        sDialog.cancel();
                    }
                })
                .show();

        sesCal();
        titresimVer(gelenContext, 500);

    }

    /**
     * Title-only variant with a caller-chosen type. The argument order (context before type) is
     * what tells it apart from the three-argument overload.
     */
    public static void mesajVer(String title, Context gelenContext, int dialogType) {

        new SweetAlertDialog(gelenContext, dialogType)
            .setTitleText(title)
            .showCancelButton(true)
            .setCancelText(gelenContext.getString(R.string.tamam))
            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {

                    sDialog.cancel();

                }
            })
            .show();

        sesCal();
        titresimVer(gelenContext, 500);

    }

    /**
     * For screens that must close after the warning. When uyaridanSonraActivityKapat is true,
     * tapping the button finishes the activity with result code 2, which is the code a launching
     * screen gets back if it started this one for a result.
     */
    public static void mesajVer(String title, String content, int dialogType, Activity activity, boolean uyaridanSonraActivityKapat) {

        new SweetAlertDialog(activity, dialogType)
                .setTitleText(title)
                .setContentText(content)
                .showCancelButton(true)
                .setCancelText(activity.getString(R.string.tamam))
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {

                        sDialog.cancel();
                        if(uyaridanSonraActivityKapat){
                            activity.setResult(2);
                            activity.finish();
                        }


                    }
                })
                .show();

        sesCal();
        titresimVer(activity.getApplicationContext(),500);

    }


    //endregion

    //region ANA PANEL RENK AYAR
    public static void panelRenkAyar(Sqlite gelenSqlite, View gelenView) {

        // findViewById(...) is generic, so a call with it would bind to the FloatingActionButton
        // overload whatever the view is: the view's own type picks the colouring here.
        if (gelenView instanceof FloatingActionButton) {
            fabRenkAyar(gelenSqlite, (FloatingActionButton) gelenView);
            return;
        }

        Cursor cursor = null;

        try {

            // Row 1 of MOBIL_AYARLAR holds the panel colour as text that Color.parseColor must
            // accept, such as #RRGGBB. A bad value throws IllegalArgumentException, which is
            // caught and printed, and the background stays unchanged.
            cursor = gelenSqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=1", null);
            // With no row, the view keeps its current background.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                gelenView.setBackgroundColor(Color.parseColor(cursor.getString(0)));
            }

            Enums.closeCursor(cursor);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Enums.closeCursor(cursor);
        }

    }

    public static void panelRenkAyar(View gelenView) {

        // Opens and closes its own connection around the call. Prefer the Sqlite overload when a
        // connection is already open.
        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        panelRenkAyar(sqlite, gelenView);
        sqlite.disconnect();

    }

    /**
     * Uses a background tint because Material's FloatingActionButton ignores a plain background
     * colour and is coloured through its tint list. The setting comes from the same MOBIL_AYARLAR
     * row as for other views.
     */
    private static void fabRenkAyar(Sqlite gelenSqlite, FloatingActionButton gelenFloatingActionButton) {

        Cursor cursor = null;

        try {

            cursor = gelenSqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=1", null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                gelenFloatingActionButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(cursor.getString(0))));
            }

            Enums.closeCursor(cursor);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Enums.closeCursor(cursor);
        }

    }
    //endregion

    //region TARIH AYARLA
    public static String tarihDuzeltSetDMYNoktali(String gelenTarih) {

        // Expects year-month-day text of at least 10 characters: YYYY-MM-DD becomes DD.MM.YYYY.
        // Separators and anything after index 10 are ignored. Nothing here catches errors, so
        // shorter or null input throws to the caller.
        String GunCek = gelenTarih.substring(8, 10);
        String AyCek = gelenTarih.substring(5, 7);
        String YilCek = gelenTarih.substring(0, 4);

        String YeniTarih = GunCek + "." + AyCek + "." + YilCek;

        return YeniTarih;

    }

    public static String tarihDuzeltSetYMDTireli(String gelenTarih) {

        // Reads fixed positions 0-1, 3-4 and 6-9, so any single-character separator works: both
        // DD.MM.YYYY and DD-MM-YYYY become YYYY-MM-DD.
        try {

            String GunCek = gelenTarih.substring(0, 2);
            String AyCek = gelenTarih.substring(3, 5);
            String YilCek = gelenTarih.substring(6, 10);

            String YeniTarih = YilCek + "-" + AyCek + "-" + GunCek;

            return YeniTarih;

        } catch (Exception ignored) {
        }

        // Returned for null or input shorter than 10 characters, because substring or the null
        // dereference throws and the catch swallows it.
        return "-";

    }

    public static String tarihDuzeltSetDMYHISNoktali(String gelenTarih) {

        try {

            // Same fixed date positions as tarihDuzeltSetDMYNoktali, plus everything from index 11
            // as the time: YYYY-MM-DD HH:mm:ss becomes DD.MM.YYYY HH:mm:ss. A 10-character
            // date-only string throws at substring(11) and yields the dash. Exactly 11 characters
            // gives an empty time.
            String GunCek = gelenTarih.substring(8, 10);
            String AyCek = gelenTarih.substring(5, 7);
            String YilCek = gelenTarih.substring(0, 4);
            String Saat = gelenTarih.substring(11);

            String YeniTarih = GunCek + "." + AyCek + "." + YilCek + " " + Saat;

            return YeniTarih;

        } catch (Exception ignored) {
        }

        return "-";

    }

    public static String tarihDuzeltSetYMDHISTireli(String gelenTarih) {

        try {

            // Despite the variable names, characters 11-13 are the hour and 14-16 the minutes, and
            // the hour is written first. YYYY-MM-DD HH:mm:ss therefore becomes YYYY-MM-DD HH:mm,
            // with the seconds dropped.
            String SaatDonusturulen = gelenTarih.substring(14, 16);// gelen orjinal haline X,Y değerini seçiyoruz.Yeni değişkene atıyoruz.
            String DakikaDonusturulen = gelenTarih.substring(11, 13);
            String GunDonusturulen = gelenTarih.substring(8, 10);// gelen orjinal haline X,Y değerini seçiyoruz.Yeni değişkene atıyoruz.
            String AyDonusturulen = gelenTarih.substring(5, 7);
            String YilDonusturulen = gelenTarih.substring(0, 4);

            String YeniTarih = YilDonusturulen + "-" + AyDonusturulen + "-" + GunDonusturulen + " " + DakikaDonusturulen + ":" + SaatDonusturulen;

            return YeniTarih;

        } catch (Exception ignored) {
        }

        return "-";

    }
    //endregion

    //region ROOT ALL FILE PERMISSION
    public static int allFilePermissionControl(final Activity activity) {

        // 1 = TAMAM,0 = Android 11'den küçük,-1 = izin verilmedi
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            //All files access
            if (!Environment.isExternalStorageManager()) {

                //Tüm dosyalara erişim izni verilmedi. Bu yüzden gerekli açıklama ve yönlendirme ekranını gösteriyoruz.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // Not cancelable, so the user has to choose one of the two buttons.
                builder.setCancelable(false);
                builder.setTitle(activity.getString(R.string.dikkat));
                builder.setMessage(activity.getString(R.string.uygulamaIcinTumMedyaErisimineIzinVermenizGerekmektedir));
                builder.setPositiveButton(activity.getString(R.string.tamam), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // Opens the system page for this package's all-files access. Any grant
                        // happens there after this method has already returned -1, so callers have
                        // to check again later.
                        activity.startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + activity.getPackageName())));
                        dialogInterface.dismiss();

                    }

                });

                builder.setNegativeButton(activity.getString(R.string.iptal), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        dialogInterface.dismiss();

                    }

                });

                final AlertDialog alertDialog = builder.create();
                alertDialog.show();

                // Returned as soon as the dialog is shown. The dialog does not block, so the
                // user's answer never changes this value.
                return -1;

            } else {

                return 1;

            }

        }

        // Below Android R there is no all-files permission. Callers use the older storage
        // permissions there, as applicationPermissionControl does.
        return 0;

    }
    //endregion

    //region GERİ BİLDİRİM GONDER
    public static void SendLogcatMail(Context context) {


        // Log folder under the root of external storage. It is created only when missing.
        File storage = new File(Environment.getExternalStorageDirectory() + "/" + "ERP12" + "/" + "Log" + "/"); //Klasör yolu oluşturuyoruz.

        if (!storage.exists()) {  //Belirttiğimiz Klasörün varlığını kontrol ediyoruz yoksa oluşturuyoruz.

            boolean mkdirs = storage.mkdirs();

            // If the folder cannot be made, a message appears only below Android R (code 0). On R
            // and later, allFilePermissionControl shows its own dialog when access is missing and
            // stays silent when access exists. The method stops either way, and context must be an
            // Activity for the cast.
            if (!mkdirs) {

                if (allFilePermissionControl((Activity) context) == 0) {

                    //Dosya oluşturulamadi!
                    mesajVer(context.getString(R.string.hata), context.getString(R.string.dosyaOlusturulamadi), context);

                }

                return;

            }

        }

        File mediasDir = Environment.getExternalStorageDirectory();

        // Temporary dump at the storage root. Below it is copied into the log folder and then
        // deleted.
        File file = new File(mediasDir, "logcat.txt");


        try {

            // -d dumps the current buffer and exits, -f writes it to the file, and *:W keeps
            // warnings and above from every tag. waitFor makes sure the file is complete before it
            // is copied.
            Process logcatProcess = Runtime.getRuntime().exec("logcat -d -f " + file.getAbsolutePath() + " *:W");
            logcatProcess.waitFor();

            Runtime.getRuntime().exec("logcat -d *:W");

        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }


        File mediasDir2 = null;
        String logName = null;
        String logPath = "/" + "ERP12" + "/" + "Log" + "/";

        // Dashes and colons are removed and the space becomes an underscore: YYYY-MM-DD HH:mm:ss
        // gives logcat_YYYYMMDD_HHmmss.txt. Each run therefore writes its own file, unique to the
        // second.
        logName = "logcat_" + Genel.gununTarihiSaatli().replace(":", "").replace("-", "").replace(" ", "_").trim() + ".txt";
        mediasDir2 = new File(Environment.getExternalStorageDirectory() + logPath + logName);

        try {

            FileInputStream in = new FileInputStream(file);

            OutputStream out = new FileOutputStream(mediasDir2);

            byte[] buf = new byte[1024];

            int len;

            // Copies in 1 KB chunks. read returns -1 at end of file, which ends the loop.
            while ((len = in.read(buf)) > 0) {

                out.write(buf, 0, len);

            }

            out.flush();

            out.close();

            in.close();


        } catch (IOException e) {

            e.printStackTrace();

            // Same reporting rule as for the folder failure: a message appears only below Android
            // R, and the mail is not sent.
            if (allFilePermissionControl((Activity) context) == 0) {

                //Dosya oluşturulamadi!
                mesajVer(context.getString(R.string.hata), context.getString(R.string.dosyaOlusturulamadi), context);

            }

            return;

        } catch (Exception e) {

            e.printStackTrace();

            if (allFilePermissionControl((Activity) context) == 0) {

                //Dosya oluşturulamadi!
                mesajVer(context.getString(R.string.hata), context.getString(R.string.dosyaOlusturulamadi), context);

            }

            return;

        }


        // Runs only after a successful copy, leaving just the timestamped file.
        if (file.exists()) {
            file.delete();

        }


        Sqlite mmSqlite = new Sqlite();
        mmSqlite.connect();


        // Company name, database version and mobile version fill the subject and body. This
        // connection is opened only for these three reads.
        String firmaAdi = SqliteData.getString(mmSqlite, "SELECT AD FROM FIRMASABITLERI");
        String version = SqliteData.getString(mmSqlite, "SELECT VERSION FROM VERSION");
        String mobilVer = SqliteData.getString(mmSqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=31");

        mmSqlite.disconnect();

        Uri ekU = Uri.fromFile(mediasDir2);

        // From API 23 the attachment is shared as a content URI from the app's FileProvider. The
        // authority string must match the provider declared in the manifest, or getUriForFile
        // throws. A raw file URI is used only on older versions.
        if (Build.VERSION.SDK_INT >= 23) {

            ekU = FileProvider.getUriForFile(context, "com.sytavex.araclasatis.provider", mediasDir2);

        }

        Intent mailS = new Intent(Intent.ACTION_SEND);
        mailS.setType("text/html");
        mailS.putExtra(Intent.EXTRA_EMAIL, new String[]{"geribildirim@destek.example"});
        mailS.putExtra(Intent.EXTRA_SUBJECT, firmaAdi + " Geri Bildirim(" + gununTarihi() + ")");
        mailS.putExtra(Intent.EXTRA_TEXT, "Firma : " + firmaAdi + "\nVersion: " + version + ", Mobil Ver: " + mobilVer);
        mailS.putExtra(Intent.EXTRA_STREAM, ekU);
        // Lets the chosen mail app read the attachment URI.
        mailS.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A chooser is shown, titled from R.string.geriBildirim, rather than one mail app being
        // picked directly.
        context.startActivity(Intent.createChooser(mailS, context.getString(R.string.geriBildirim)));


    }
    //endregion

    //region Iskonto Yüzde Sistemi
    public static String iskontoDuzelt(String gelenIskonto) {

        // Normalises a chained discount text into a plus-separated list of parts that pass the
        // numeric and BUYUK_MUYUM checks. The method returns 0 for null, empty or 0 input, and
        // when no part survives.
        String returnValue = "0";

        if (gelenIskonto == null || gelenIskonto.equals("") || gelenIskonto.equals("0")) return returnValue;

        // Commas are treated as decimal points, so 12,5 is read as 12.5.
        gelenIskonto = gelenIskonto.replace(",", ".");

        char[] iskontolar = gelenIskonto.toCharArray();

        String currentIskonto = "";
        String tempPozitifIskonto = null;
        String tempNoktaCharacter = null;

        // Builds the current part in currentIskonto and finished parts in tempPozitifIskonto.
        // Example: 10,5+20..5+abc becomes 10.5+20..5+abc after the comma swap. The second dot in a
        // row is dropped and the letters are ignored, giving 10.5+20.5.
        for (Character character : iskontolar) {

            if (Character.isDigit(character)) {

                currentIskonto += character;

            } else if (character.equals('.')) {

                // tempNoktaCharacter records that a dot has been kept, so a run of dots collapses
                // to one. The continue below skips the reset at the end of the loop, and ignored
                // characters skip it too, so the marker survives until a digit or '+' arrives.
                if (tempNoktaCharacter == null) {

                    currentIskonto += character;

                }
                tempNoktaCharacter = ".";

                continue;

            } else if (character.equals('+')) {
                // A trailing dot is trimmed before the check, so 20. counts as 20.
                currentIskonto = sondakiNoktayiKaldir(currentIskonto);

                // A part that passes is appended after a '+' to the parts already accepted, and
                // currentIskonto is then emptied for the next part.
                if (isNumber(currentIskonto)
                        && new Decimal(currentIskonto).BUYUK_MUYUM(new Decimal(0))) {

                    if (tempPozitifIskonto != null) {

                        currentIskonto = tempPozitifIskonto.concat("+").concat(currentIskonto);

                    }
                    tempPozitifIskonto = currentIskonto;
                    currentIskonto = "";

                }
            } else {

                //Rakam, nokta ve + dışındaki karakterler yok sayılır
                continue;

            }

            tempNoktaCharacter = null;
        }

        // The last part has no closing '+', so it gets the same trim and check after the loop.
        currentIskonto = sondakiNoktayiKaldir(currentIskonto);

        if (isNumber(currentIskonto)
                && new Decimal(currentIskonto).BUYUK_MUYUM(new Decimal(0))) {
            if (tempPozitifIskonto != null) {

                tempPozitifIskonto = tempPozitifIskonto.concat("+").concat(currentIskonto);

            } else {

                tempPozitifIskonto = currentIskonto;

            }

        }
        // When no part was accepted, the initial 0 is returned. For example, abc or ... end with
        // an empty part that isNumber rejects.
        if (tempPozitifIskonto != null) {

            returnValue = tempPozitifIskonto;

        }

        return returnValue;

    }

    /**
     * Strips every trailing dot, so 5.. becomes 5 and ... becomes empty. Empty input is returned
     * unchanged.
     */
    private static String sondakiNoktayiKaldir(String number) {

        if (number.length() <= 0)
            return number;

        do {

            if (number.endsWith(".")) {

                number = number.substring(0, number.length() - 1);

            } else {

                return number;

            }

        } while (number.length() != 0);

        return number;

    }

    /**
     * Combines a chained discount into one percentage, with each part taken from what is left of
     * 100 rather than from 100 itself. Reading CIKAR, BOL and CARP as subtract, divide and
     * multiply, 10+20 goes 100 → 90 → 72 and returns 28, not 30.
     */
    public static Decimal indirimYuzdesi(String gelenIskonto) {

        if (gelenIskonto == null || gelenIskonto.equals("") || gelenIskonto.equals("0"))
            return new Decimal(0);

        Decimal subtractValue = new Decimal(100);
        // Cleaning first keeps letters, extra dots and rejected parts away from the Decimal
        // constructor. If nothing is usable, the single part 0 is left, which takes nothing off
        // under the same reading.
        gelenIskonto = iskontoDuzelt(gelenIskonto);
        try {
            if (gelenIskonto.trim().length() > 0) {
                // Pattern.quote is needed because split takes a regex and + is a regex quantifier.
                String[] splitIskonto = gelenIskonto.split(Pattern.quote("+"));

                for (String iskonto : splitIskonto) {
                    subtractValue = subtractValue.CIKAR(
                            subtractValue.BOL(new Decimal(100))
                                    .CARP(new Decimal(iskonto))
                    );
                }
            }
        } catch (Exception e) {
            //Hesaplanamayan iskontoda indirim sıfır kabul edilir
            subtractValue = new Decimal(100);
        }

        // Rounded HALF_UP to 8 places. Under the same reading, three 10% parts leave 72.9 and
        // return 27.10000000.
        return new Decimal(new Decimal(100).CIKAR(subtractValue).deger.setScale(8, RoundingMode.HALF_UP));
    }
    //endregion

    //region RASGELE ID
    public static Long yeniRasgeleIdVer() {

        // nextDouble lies in [0,1), so results run from 1234567 up to 23456788. Each call uses a
        // fresh Random, and values can repeat between calls.
        return (long) (new Random().nextDouble() * 22222222) + 1234567;

    }
    //endregion

    //region TURKCE KARAKTERLERİ BUYUT KUCULT
    public static String turkceKarakterleriBuyut(String gelenString) {

        // Maps only the seven listed letters. Plain i becomes dotted İ as Turkish requires, and
        // other letters are left alone, so şişe becomes ŞİŞe.
        return gelenString.replace("i", "İ").replace("ı", "I").replace("ş", "Ş").replace("ö", "Ö").replace("ü", "Ü")
                .replace("ç", "Ç").replace("ğ", "Ğ");

    }

    public static String turkceKarakterleriKucult(String gelenString) {

        return gelenString.replace("İ", "i").replace("I", "ı").replace("Ş", "ş").replace("Ö", "ö").replace("Ü", "ü")
                .replace("Ç", "ç").replace("Ğ", "ğ");

    }
    //endregion

    //region MAIL KONTROL
    public static boolean mailKontrol(String mail) {

        // The argument must not be null, because the matcher throws on it.
        if (!Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {

            return false;

        }

        // After Android's address pattern passes, the domain after @ must have two or three
        // dot-separated labels; four or more fail. Index 1 always exists here, because the pattern
        // requires exactly one @ followed by a domain.
        String[] mailsplit1 = mail.split("@");
        String[] mailsplit2 = mailsplit1[1].split("\\.");

        if (mailsplit2.length > 3 || mailsplit2.length <= 1) { //Dogru formatta degilse

            return false;

        }

        return true;

    }
    //endregion

    //region NULL KONTROLU
    public static String nullToString(String gelenString) {

        // Removes the text null wherever it occurs and then trims, so a value stored as the string
        // null becomes empty. A real null also returns an empty string.
        if (gelenString != null) return gelenString.replace("null", "").trim();
        return "";

    }
    //endregion

    //region IsNumeric
    public static boolean isNumber(String Strng) {
        // Accepts anything Double.parseDouble does, including exponents such as 1e3, surrounding
        // spaces and NaN. A null argument throws NullPointerException, which this catch does not
        // handle, so callers must not pass null.
        try {
            Double.parseDouble(Strng);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isNumeric(String Strng) {

        // Stricter than isNumber: an optional sign, digits, at most one dot, and at least one
        // digit at the end. So .5 and -3 pass, while 5., 1e3 and 1,5 fail; null returns false.
        return Strng != null && Strng.matches("[-+]?\\d*\\.?\\d+");

    }
    //endregion

    //region IADE BELGESI KONTROLU
    public static boolean isIadeBelgesi(int gelenBelgeTuru) {

        // True for the seven IADE codes of FIS_TURU listed here, which together cover invoice,
        // waybill and slip returns on both sides plus the retail sales return slip.
        return (gelenBelgeTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FATURASI.value()) || (gelenBelgeTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_FATURASI.value())
                || (gelenBelgeTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_IRSALIYESI.value()) || (gelenBelgeTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_IRSALIYESI.value())
                || (gelenBelgeTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FISI.value()) || (gelenBelgeTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_FISI.value())
                || (gelenBelgeTuru == MY_ENUMS.FIS_TURU.PERAKENDE_SATIS_IADE_FISI.value());
    }
    //endregion

    //region EFATURA BILGILERINI ATA
    public static boolean setEFaturaBilgileri(Sqlite sqlite) {

        Cursor cursor = null;
        Cursor cursor2 = null;

        try {

            // The climb starts at the current lokasyon or, when that is null, at the lowest
            // LOKASYON that has an E_BELGE row with AS_E_FATURA=1.
            long ustID = lokasyon == null ? SqliteData.getLong(sqlite, "SELECT LOKASYON FROM E_BELGE WHERE AS_E_FATURA=1 ORDER BY LOKASYON") : lokasyon;

            //E-Belge tanımı bulunana kadar üst lokasyonlara çıkılır
            do {

                // One pass per level. Example: lokasyon 7 has parent 3, 3 has no parent, and only
                // 3 has an E_BELGE row. Pass one finds nothing for 7 and moves to 3, and pass two
                // loads 3's row and returns true. With no row anywhere the path is 7 → 3 → 0, and
                // the ustID == 0 branch loads FIRMASABITLERI instead.
                cursor2 = sqlite.getDtb().rawQuery("SELECT ID, LOKASYON, E_FATURA_FIRMA, AS_E_FATURA, VARSAYILAN_E_ARSIV_TIPI "
                                + ", AD, KISI_AD, KISI_SOYAD, VERGI_DAIRESI, VERGI_NO, MERSIS_NO, TICARI_SICIL_NO, WEB, TAPDK FROM E_BELGE " +
                                "WHERE LOKASYON=" + ustID, null);

                if (cursor2.getCount() > 0 && cursor2.moveToFirst()) {

                    firmaSabitleri.setVarsayilanEArsivTipi(cursor2.getInt(cursor2.getColumnIndex("VARSAYILAN_E_ARSIV_TIPI")));
                    firmaSabitleri.setEFaturaFirmasi(cursor2.getInt(cursor2.getColumnIndex("E_FATURA_FIRMA")));
                    firmaSabitleri.setAsEFatura(cursor2.getInt(cursor2.getColumnIndex("AS_E_FATURA")));
                    firmaSabitleri.setFirmaAdi(cursor2.getString(cursor2.getColumnIndex("AD")));
                    firmaSabitleri.setFirmaVergiDairesi(cursor2.getString(cursor2.getColumnIndex("VERGI_DAIRESI")));
                    firmaSabitleri.setFirmaVergiNumarasi(cursor2.getString(cursor2.getColumnIndex("VERGI_NO")));
                    firmaSabitleri.setFirmaWebAdresi(cursor2.getString(cursor2.getColumnIndex("WEB")));
                    firmaSabitleri.setFirmaMersisNo(cursor2.getString(cursor2.getColumnIndex("MERSIS_NO")));
                    firmaSabitleri.setFirmaTicaretSicilNo(cursor2.getString(cursor2.getColumnIndex("TICARI_SICIL_NO")));

                    // The address is taken from the starting lokasyon, not from the level whose
                    // E_BELGE row matched. It is used only when that location has
                    // E_BELGEDE_LOKASYON_ADRESI_YOLLANIR=1; otherwise the address in
                    // FIRMASABITLERI is used.
                    cursor = sqlite.getDtb().rawQuery("SELECT ADRES, ILILCE, TELEFON, FAX FROM LOKASYON WHERE E_BELGEDE_LOKASYON_ADRESI_YOLLANIR=1 AND ID=" + lokasyon, null);

                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {

                        firmaSabitleri.setFirmaAdresi(cursor.getString(cursor.getColumnIndex("ADRES")));

                        String ililce = cursor.getString(cursor.getColumnIndex("ILILCE"));
                        // ILILCE holds an id, and this self-join turns it into the location's
                        // name, a slash and its parent's name. Without a parent row the
                        // concatenation is NULL in SQLite.
                        ililce = SqliteData.getString(sqlite, "SELECT (L.AD || '/' || L2.AD) AS ILILCE FROM ILILCE AS L LEFT JOIN ILILCE AS L2 ON L2.ID = L.USTID WHERE L.ID = " + ililce);
                        firmaSabitleri.setFirmaIlIlce(ililce);

                        firmaSabitleri.setFirmaTelefon(cursor.getString(cursor.getColumnIndex("TELEFON")));
                        firmaSabitleri.setFirmaFax(cursor.getString(cursor.getColumnIndex("FAX")));

                    } else {

                        cursor = sqlite.getDtb().rawQuery("SELECT ADRES, ILILCE, TELEFON, FAX FROM FIRMASABITLERI", null);

                        if (cursor.getCount() > 0 && cursor.moveToFirst()) {

                            firmaSabitleri.setFirmaAdresi(cursor.getString(cursor.getColumnIndex("ADRES")));
                            String ililce = cursor.getString(cursor.getColumnIndex("ILILCE"));
                            ililce = SqliteData.getString(sqlite, "SELECT (L.AD || '/' || L2.AD) AS ILILCE FROM ILILCE AS L LEFT JOIN ILILCE AS L2 ON L2.ID = L.USTID WHERE L.ID = " + ililce);
                            firmaSabitleri.setFirmaIlIlce(ililce);
                            firmaSabitleri.setFirmaTelefon(cursor.getString(cursor.getColumnIndex("TELEFON")));
                            firmaSabitleri.setFirmaFax(cursor.getString(cursor.getColumnIndex("FAX")));

                        }

                    }

                    return true;

                } else if (ustID == 0) {

                    // Fallback once the climb reaches 0: all fields come from the FIRMASABITLERI
                    // row. VERGI_NUMARASI and TICARI_SICILNO are aliased to the E_BELGE column
                    // names, so the same getColumnIndex lookups work.
                    cursor = sqlite.getDtb().rawQuery("SELECT AD, VERGI_DAIRESI, VERGI_NUMARASI AS VERGI_NO, MERSIS_NO, AS_E_FATURA, E_FATURA_FIRMA, VARSAYILAN_E_ARSIV_TIPI, ADRES, ILILCE, TELEFON, FAX, WEB, MERSIS_NO, TICARI_SICILNO AS TICARI_SICIL_NO FROM FIRMASABITLERI", null);

                    if (cursor.getCount() > 0) {

                        if (cursor.moveToFirst()) {

                            firmaSabitleri.setVarsayilanEArsivTipi(cursor.getInt(cursor.getColumnIndex("VARSAYILAN_E_ARSIV_TIPI")));
                            firmaSabitleri.setEFaturaFirmasi(cursor.getInt(cursor.getColumnIndex("E_FATURA_FIRMA")));
                            firmaSabitleri.setAsEFatura(cursor.getInt(cursor.getColumnIndex("AS_E_FATURA")));
                            firmaSabitleri.setFirmaAdi(cursor.getString(cursor.getColumnIndex("AD")));
                            firmaSabitleri.setFirmaVergiDairesi(cursor.getString(cursor.getColumnIndex("VERGI_DAIRESI")));
                            firmaSabitleri.setFirmaVergiNumarasi(cursor.getString(cursor.getColumnIndex("VERGI_NO")));
                            firmaSabitleri.setFirmaWebAdresi(cursor.getString(cursor.getColumnIndex("WEB")));
                            firmaSabitleri.setFirmaMersisNo(cursor.getString(cursor.getColumnIndex("MERSIS_NO")));
                            firmaSabitleri.setFirmaTicaretSicilNo(cursor.getString(cursor.getColumnIndex("TICARI_SICIL_NO")));
                            firmaSabitleri.setFirmaAdresi(cursor.getString(cursor.getColumnIndex("ADRES")));

                            String ililce = cursor.getString(cursor.getColumnIndex("ILILCE"));
                            ililce = SqliteData.getString(sqlite, "SELECT (L.AD || '/' || L2.AD) AS ILILCE FROM ILILCE AS L LEFT JOIN ILILCE AS L2 ON L2.ID = L.USTID WHERE L.ID = " + ililce);
                            firmaSabitleri.setFirmaIlIlce(ililce);

                            firmaSabitleri.setFirmaTelefon(cursor.getString(cursor.getColumnIndex("TELEFON")));
                            firmaSabitleri.setFirmaFax(cursor.getString(cursor.getColumnIndex("FAX")));

                        }

                    }

                    // Returns true even when FIRMASABITLERI is empty and nothing was set.
                    return true;

                } else {

                    // A location without a parent maps to 0, which sends the next pass into the
                    // fallback branch.
                    ustID = SqliteData.getLong(sqlite, "SELECT IFNULL(USTID, 0) AS USTID FROM LOKASYON WHERE ID=" + ustID);

                }

            } while (true);

        } catch (Exception ignored) {
        } finally {

            Enums.closeCursor(cursor, cursor2);
            // The finally block runs on every exit, including the return true statements inside
            // the loop and a swallowed exception. The e-document prefixes are therefore always
            // refreshed, using the firmaSabitleri values just loaded.
            setEBelgeOnEkleri(sqlite);

        }

        // Reached only when an exception was swallowed inside the loop.
        return false;
    }
    //endregion

    //region TARIH KONTROLU
    public static BooleanString isTarihKontroluHatali(Context gelenContext, String gelenTarih) {

        // Both dates are parsed with a date-only pattern, so they compare at midnight and whole
        // days divide evenly.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        Date sistemTarihi = new Date();                  //Simdiki tarih
        Date oncekiTarih = new Date();
        Date secilenTarih = new Date();   //Secilen tarihi tutan degisken...

        try {

            // Today is re-parsed from text so that it carries no time of day, matching the
            // selected date.
            sistemTarihi = dateFormat.parse(Genel.gununTarihi());
            secilenTarih = dateFormat.parse(gelenTarih);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        int gunFarki_2 = 0;
        int gunFarki_3 = 0;

        Sqlite sqlite = new Sqlite();
        sqlite.connect();

        // Setting 141 is the date saved by tarihiNettenAl. When it is present, it replaces the
        // device date as the reference for the check.
        String solTarihAyar = SqliteData.getString(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=141");

        if (solTarihAyar != null && !solTarihAyar.trim().isEmpty()) {

            try {

                sistemTarihi = dateFormat.parse(solTarihAyar);

            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {

            // Without a network date, setting 95 is used only if it is later than the device date.
            // gunFarki_3 < 0 means the device date is before it, and the reference then moves
            // forward to it.
            solTarihAyar = SqliteData.getString(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=95");

            if (solTarihAyar != null && !solTarihAyar.trim().isEmpty()) {

                try {

                    oncekiTarih = dateFormat.parse(solTarihAyar);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                long farkTarih = sistemTarihi != null && oncekiTarih != null ? sistemTarihi.getTime() - oncekiTarih.getTime() : 0;
                gunFarki_3 = (int) (farkTarih / 1000 / 60 / 60 / 24);

                if (gunFarki_3 < 0) {
                    sistemTarihi = oncekiTarih;
                }

            }

        }

        sqlite.disconnect();

        // Whole days between the reference and the selected date, truncated toward zero. A
        // selected date two days after the reference gives -2, one day before gives 1, and the
        // same day gives 0.
        long fark = sistemTarihi != null && secilenTarih != null ? sistemTarihi.getTime() - secilenTarih.getTime() : 0;
        gunFarki_2 = (int) (fark / 1000 / 60 / 60 / 24);

        // Future dates are blocked unless the company allows them; past dates are blocked unless
        // the user permission allows them. Genel.zenvilix must be set before this runs.
        if (!Genel.firmaSabitleri.isIleriTarihliIslem() && gunFarki_2 < 0) {

            return new BooleanString(true, gelenContext.getString(R.string.tarihBugundenBuyukOlamaz));

        } else if (!Genel.zenvilix.isGecmisTarihliIslem() && gunFarki_2 > 0) {

            return new BooleanString(true, gelenContext.getString(R.string.gecmisTarihOlamaz));

        }

        return new BooleanString(false, "");

    }
    //endregion

    //region TARIHI NETTEN AL
    public static void tarihiNettenAl(Context gelenContext) {

        // Does nothing when offline. Otherwise the fetch runs on its own thread, because Android
        // forbids network calls on the main thread, and this method returns at once without a
        // result.
        if (internetBaglantisiVarmi(gelenContext)) {
            new Thread(new Runnable() {

                @Override
                public void run() {

                    try {

                        URL mUrl = new URL("http://worldtimeapi.org/api/timezone/Europe/Istanbul");
                        URLConnection mUrlConnection = mUrl.openConnection();
                        mUrlConnection.connect();

                        // Only a 200 response is read. The body is expected on a single line as
                        // JSON whose datetime field begins with the date.
                        if (((HttpURLConnection) mUrlConnection).getResponseCode() == 200) {

                            BufferedReader reader = new BufferedReader(new InputStreamReader(mUrlConnection.getInputStream()));
                            String r = reader.readLine();

                            JSONObject jObj = (JSONObject) new JSONTokener(r).nextValue();
                            String ip = jObj.get("datetime").toString();
                            reader.close();

                            //Sadece yyyy-MM-dd biçimindeki değer kaydedilir
                            if (!ip.trim().isEmpty() && ip.length() >= 10
                                    && ip.substring(0, 10).matches("\\d{4}-\\d{2}-\\d{2}"))
                                SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='" + ip.substring(0, 10) + "' where ID=141");

                        }

                        ((HttpURLConnection) mUrlConnection).disconnect();

                    } catch (Exception e) {

                        // Any exception, such as bad JSON or a failed connection, is only logged,
                        // and setting 141 keeps its previous value.
                        Log.e("Error: ", e.getMessage() != null ? e.getMessage() : "");

                    }

                }

            }).start();

        }

    }
    //endregion

    //region CARİ GECIKMIS BAKIYE
    public enum GECIKMIS_BAKIYE_TURLERI {
        /**
         * These values match the CARI column GECIKMIS_BAKIYE_VARSA_SATIS. In
         * CariGecikenOdemeVarMi, 1 produces a message only, 2 also sets the blocking flag, and 3
         * skips the check.
         */
        UYAR(1),
        DURDUR(2),
        DIKKATE_ALMA(3);

        private int gecikmisBakiyeTuru;

        private GECIKMIS_BAKIYE_TURLERI(int _gecikmisBakiyeTuru) {
            gecikmisBakiyeTuru = _gecikmisBakiyeTuru;
        }

        public int value() {
            return gecikmisBakiyeTuru;
        }
    }

    /**
     * Price including VAT to price without VAT: dahil × 100 / (100 + rate), rounded HALF_UP to 8
     * places. The rate is a percentage, so 118 at 18 gives 11800 / 118 = 100.00000000.
     */
    public static BigDecimal getDahilFiyatToHaricFiyat(BigDecimal gelenDahilFiyat, BigDecimal gelenKdvOran) {

        //x+(kdvOran*(x/100)) = 100xTL
        //100x+(kdvOran*x) = 100xTL*100
        //x(100+kdvOranı) = 100xTL*100
        //100xTL*100 / 100+kdvOranı = x

        return gelenDahilFiyat.multiply(YUZ).divide(YUZ.add(gelenKdvOran), 8, BigDecimal.ROUND_HALF_UP);

    }

    /**
     * Reverse of the method above: haric × (100 + rate) / 100, so 100 at 18 gives 118.00000000. A
     * round trip can differ in the 8th decimal when the division does not terminate.
     */
    public static BigDecimal getHaricFiyatToDahilFiyat(BigDecimal gelenHaricFiyat, BigDecimal gelenKdvOran) {

        //x+(kdvOran*(x/100)) = 100xTL
        //100x+(kdvOran*x) = 100xTL*100
        //x(100+kdvOranı) = 100xTL*100

        return gelenHaricFiyat.multiply(YUZ.add(gelenKdvOran)).divide(YUZ, 8, BigDecimal.ROUND_HALF_UP);

    }

    /**
     * Computes a customer's balance in the customer's own currency from three local sums. One is
     * the signed finance movements; the other two are document-linked movements where the customer
     * is the creditor and where it is the debtor. The result is debtor-side minus creditor-side
     * minus the finance sum, so 500, 200 and 100 give 500 - 200 - 100 = 200.
     */
    public static BigDecimal CariBakiye(Sqlite sqlite, Long cariId, String rapor_vadesiz_bakiyeleri_gosterme_tarihi, boolean isVadesizBakiyeleriGosterme) {

        //Cari hiç işlem görmemişse hesaplamaya uğraşma, sıfır dön.
        if (!SqliteData.isFind(sqlite, "SELECT ID FROM FINANS_DETAY WHERE KART_BORCLU=" + cariId + " OR KART_ALACAKLI=" + cariId)) {

            return SIFIR;

        }

        Cursor cursor;

        BigDecimal tahsilatlar = SIFIR,
                belgeElimizdenCikanlar = SIFIR,
                belgeElimizeGirenler = SIFIR;

        // In overdue mode the caller's date is replaced by setting 95 when that row exists, and
        // only records after that date count. Otherwise only records before the given date count.
        // Dates compare as text, so both sides must share the yyyy-MM-dd layout.
        if (isVadesizBakiyeleriGosterme) {

            cursor = sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=95", null);
            if (cursor.getCount() > 0) {

                cursor.moveToFirst();
                rapor_vadesiz_bakiyeleri_gosterme_tarihi = cursor.getString(0);

            }
            cursor.close();

        }

        String mKosul = isVadesizBakiyeleriGosterme ?
                " AND F.TARIH>'" + rapor_vadesiz_bakiyeleri_gosterme_tarihi + "'" : " AND F.TARIH<'" + rapor_vadesiz_bakiyeleri_gosterme_tarihi + "'";

        //Tahsilatlar(KART_BORCLU alanındaki kart zaldenix yapmış demektir.)
        String query = "SELECT IFNULL(SUM(FD.TUTAR   " +
                "*CASE WHEN FD.KART_BORCLU=" + cariId + " THEN -1 ELSE 1 END   " +
                "*CASE WHEN C.DOVIZ_KUR_SECIMI=1 THEN COALESCE(IK.ALIS,1)/COALESCE(DK.ALIS,1)" +
                "            WHEN IFNULL(CASE WHEN C.DOVIZ_KUR_SECIMI=0 THEN 2 ELSE C.DOVIZ_KUR_SECIMI END,2)=2 THEN COALESCE(IK.SATIS,1)/COALESCE(DK.SATIS,1)" +
                "            WHEN C.DOVIZ_KUR_SECIMI=3 THEN COALESCE(IK.EFEKTIF_ALIS,1)/COALESCE(DK.EFEKTIF_ALIS,1)" +
                "            WHEN C.DOVIZ_KUR_SECIMI=4 THEN COALESCE(IK.EFEKTIF_SATIS,1)/COALESCE(DK.EFEKTIF_SATIS,1) END),0) AS TAKIP_BAKIYE " +
                "FROM FINANS_DETAY FD " +
                "INNER JOIN FINANS F ON F.ID=FD.FINANS " +
                "INNER JOIN CARI C ON " +
                " C.ID=FD.KART_ALACAKLI OR C.ID=FD.KART_BORCLU " +
                "LEFT JOIN DOVIZ_KUR DK ON DK.DOVIZ_AD=C.DOVIZ_AD " +
                "LEFT JOIN DOVIZ_KUR IK ON IK.DOVIZ_AD=FD.DOVIZ_AD " +
                "WHERE FD.FINANS_ISLEM_TURU IN (1,6,7,15,21,35,2,3,5,8,10,11,17,31,55) " +
                " AND (FD.KART_ALACAKLI=" + cariId + " OR FD.KART_BORCLU=" + cariId + ") ";

        if (isCariBakiyeyiProjeyeGoreFiltrele) {

            query += " AND F.PROJE=" + Genel.firmaSabitleri.getVarsayilanProje();

        }

        query += mKosul;

        // Each amount is signed +1 when the customer is KART_ALACAKLI and -1 when it is
        // KART_BORCLU. It is then scaled by the line currency's rate over the customer currency's
        // rate, chosen by DOVIZ_KUR_SECIMI: 1 buying, 0 or empty selling, 3 effective buying, 4
        // effective selling. A missing rate counts as 1, so 10 at rate 30 for a customer at rate 1
        // adds 300. Other codes make the CASE NULL, and SUM skips those rows.
        cursor = sqlite.getDtb().rawQuery(query, null);

        if (cursor.getCount() > 0) {

            cursor.moveToFirst();
            // The sum passes through a double before BigDecimal.valueOf, so it has double
            // precision rather than exact decimals.
            tahsilatlar = tahsilatlar.add(BigDecimal.valueOf(cursor.getDouble(0)));

        }

        cursor.close();

        //Elimizdeki senet ve çeklerin kapattıkları borclar
        query = "SELECT IFNULL(SUM(FD.TUTAR   " +
                "*CASE WHEN C.DOVIZ_KUR_SECIMI=1 THEN COALESCE(IK.ALIS,1)/COALESCE(DK.ALIS,1)" +
                "        WHEN IFNULL(CASE WHEN C.DOVIZ_KUR_SECIMI=0 THEN 2 ELSE C.DOVIZ_KUR_SECIMI END,2)=2 THEN COALESCE(IK.SATIS,1)/COALESCE(DK.SATIS,1)" +
                "        WHEN C.DOVIZ_KUR_SECIMI=3 THEN COALESCE(IK.EFEKTIF_ALIS,1)/COALESCE(DK.EFEKTIF_ALIS,1)" +
                "        WHEN C.DOVIZ_KUR_SECIMI=4 THEN COALESCE(IK.EFEKTIF_SATIS,1)/COALESCE(DK.EFEKTIF_SATIS,1) END),0) AS TAKIP_BAKIYE " +
                "FROM FINANS_DETAY FD " +
                "INNER JOIN FIS F ON F.ID=FD.FIS " +
                "INNER JOIN CARI C ON " +
                " C.ID=FD.KART_ALACAKLI " +
                "LEFT JOIN DOVIZ_KUR DK ON DK.DOVIZ_AD=C.DOVIZ_AD " +
                "LEFT JOIN DOVIZ_KUR IK ON IK.DOVIZ_AD=FD.DOVIZ_AD " +
                "WHERE FD.FINANS_ISLEM_TURU IN (45,48,54,69,72,109,112,115) " +
                "AND FD.KART_ALACAKLI=" + cariId + (Genel.isCariBakiyeyiProjeyeGoreFiltrele ? " AND F.PROJE=" + Genel.firmaSabitleri.getVarsayilanProje() : "");

        // The document-side sums filter on FIS_TARIHI, using the same before/after rule that the
        // finance sum applies to F.TARIH.
        query += isVadesizBakiyeleriGosterme ?
                " AND F.FIS_TARIHI>'" + rapor_vadesiz_bakiyeleri_gosterme_tarihi + "'" : " AND F.FIS_TARIHI<'" + rapor_vadesiz_bakiyeleri_gosterme_tarihi + "'";

        cursor = sqlite.getDtb().rawQuery(query, null);

        if (cursor.getCount() > 0) {

            cursor.moveToFirst();
            belgeElimizdenCikanlar = belgeElimizdenCikanlar.add(BigDecimal.valueOf(cursor.getDouble(0)));

        }

        cursor.close();

        // Mirror of the previous sum for the customer as KART_BORCLU, with the paired
        // FINANS_ISLEM_TURU codes. This total is added to the result, while the previous one is
        // subtracted.
        query = "SELECT IFNULL(SUM(FD.TUTAR   " +
                "*CASE WHEN C.DOVIZ_KUR_SECIMI=1 THEN COALESCE(IK.ALIS,1)/COALESCE(DK.ALIS,1)" +
                "        WHEN IFNULL(CASE WHEN C.DOVIZ_KUR_SECIMI=0 THEN 2 ELSE C.DOVIZ_KUR_SECIMI END,2)=2 THEN COALESCE(IK.SATIS,1)/COALESCE(DK.SATIS,1)" +
                "        WHEN C.DOVIZ_KUR_SECIMI=3 THEN COALESCE(IK.EFEKTIF_ALIS,1)/COALESCE(DK.EFEKTIF_ALIS,1)" +
                "        WHEN C.DOVIZ_KUR_SECIMI=4 THEN COALESCE(IK.EFEKTIF_SATIS,1)/COALESCE(DK.EFEKTIF_SATIS,1) END),0) AS TAKIP_BAKIYE " +
                "FROM FINANS_DETAY FD " +
                "INNER JOIN FIS F ON F.ID=FD.FIS " +
                "INNER JOIN CARI C ON " +
                " C.ID=FD.KART_BORCLU " +
                "LEFT JOIN DOVIZ_KUR DK ON DK.DOVIZ_AD=C.DOVIZ_AD " +
                "LEFT JOIN DOVIZ_KUR IK ON IK.DOVIZ_AD=FD.DOVIZ_AD " +
                "WHERE FD.FINANS_ISLEM_TURU IN (46,47,53,70,71,110,111,114) " +
                "AND FD.KART_BORCLU=" + cariId + (Genel.isCariBakiyeyiProjeyeGoreFiltrele ? " AND F.PROJE=" + Genel.firmaSabitleri.getVarsayilanProje() : "");

        query += isVadesizBakiyeleriGosterme ?
                " AND F.FIS_TARIHI>'" + rapor_vadesiz_bakiyeleri_gosterme_tarihi + "'" : " AND F.FIS_TARIHI<'" + rapor_vadesiz_bakiyeleri_gosterme_tarihi + "'";

        cursor = sqlite.getDtb().rawQuery(query, null);

        if (cursor.getCount() > 0) {

            cursor.moveToFirst();
            belgeElimizeGirenler = belgeElimizeGirenler.add(BigDecimal.valueOf(cursor.getDouble(0)));

        }

        cursor.close();

        return ((belgeElimizeGirenler.subtract(belgeElimizdenCikanlar)).subtract(tahsilatlar));

    }

    /**
     * Same signed, currency-converted finance sum as the first part of CariBakiye, but limited to
     * finance records whose F.FIS is the given document, with no date or project filter. IFNULL
     * makes it 0 when there are none.
     */
    public static BigDecimal FiseBagliZaldenixBakiyesi(Sqlite sqlite, Long cariId, Long fisId) {

        BigDecimal tahsilatlar = SIFIR;

        Cursor cursor;
        String query;

        //Tahsilatlar(KART_BORCLU alanındaki kart zaldenix yapmış demektir.)
        query = "SELECT IFNULL(SUM(FD.TUTAR   " +
                "*CASE WHEN FD.KART_BORCLU=" + cariId + " THEN -1 ELSE 1 END   " +
                "*CASE WHEN C.DOVIZ_KUR_SECIMI=1 THEN COALESCE(IK.ALIS,1)/COALESCE(DK.ALIS,1)" +
                "        WHEN IFNULL(CASE WHEN C.DOVIZ_KUR_SECIMI=0 THEN 2 ELSE C.DOVIZ_KUR_SECIMI END,2)=2 THEN COALESCE(IK.SATIS,1)/COALESCE(DK.SATIS,1)" +
                "        WHEN C.DOVIZ_KUR_SECIMI=3 THEN COALESCE(IK.EFEKTIF_ALIS,1)/COALESCE(DK.EFEKTIF_ALIS,1)" +
                "        WHEN C.DOVIZ_KUR_SECIMI=4 THEN COALESCE(IK.EFEKTIF_SATIS,1)/COALESCE(DK.EFEKTIF_SATIS,1) END),0) AS TAKIP_BAKIYE " +
                "FROM FINANS_DETAY FD " +
                "INNER JOIN FINANS F ON F.ID=FD.FINANS " +
                "INNER JOIN CARI C ON " +
                "C.ID=FD.KART_BORCLU OR C.ID=FD.KART_ALACAKLI " +
                "LEFT JOIN DOVIZ_KUR DK ON DK.DOVIZ_AD=C.DOVIZ_AD " +
                "LEFT JOIN DOVIZ_KUR IK ON IK.DOVIZ_AD=FD.DOVIZ_AD " +
                "WHERE FD.FINANS_ISLEM_TURU IN (1,6,7,15,21,35,2,3,5,8,10,11,17,31,55) " +
                "AND F.FIS=" + fisId;

        cursor = sqlite.getDtb().rawQuery(query, null);
        if (cursor.getCount() > 0) {

            cursor.moveToFirst();
            tahsilatlar = tahsilatlar.add(BigDecimal.valueOf(cursor.getDouble(0)));

        }

        cursor.close();

        return tahsilatlar;

    }
    //endregion

    //region MOBİLDEKI GÖNDERILEN BELGELERI DUS
    public static void mobildekiGonderilenBelgeleriDus(Sqlite sqlite) {

        // First of four passes over records whose ERP id column is filled (ERP12_FINANS for
        // finance, ERP_BELGE_ID for documents). Totals are grouped per customer and currency and
        // backed out of CARI_BAKIYE_LISTE. As creditor, ALACAK drops and BAKIYE rises by the raw
        // total, so 100 turns 1000 into 900 and -1000 into -900. Each call subtracts again, so run
        // it once per fresh load of that table.
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT FD.KART_ALACAKLI, SUM(FD.TUTAR) TUTAR, FD.DOVIZ_AD, SUM(FD.TUTAR   " +
                "*CASE WHEN C.DOVIZ_KUR_SECIMI=1 THEN COALESCE(IK.ALIS,1)/COALESCE(DK.ALIS,1)" +
                "        WHEN IFNULL(CASE WHEN C.DOVIZ_KUR_SECIMI=0 THEN 2 ELSE C.DOVIZ_KUR_SECIMI END,2)=2 THEN COALESCE(IK.SATIS,1)/COALESCE(DK.SATIS,1)" +
                "        WHEN C.DOVIZ_KUR_SECIMI=3 THEN COALESCE(IK.EFEKTIF_ALIS,1)/COALESCE(DK.EFEKTIF_ALIS,1)" +
                "        WHEN C.DOVIZ_KUR_SECIMI=4 THEN COALESCE(IK.EFEKTIF_SATIS,1)/COALESCE(DK.EFEKTIF_SATIS,1) END) AS TAKIP_BAKIYE " +
                "FROM FINANS_DETAY FD " +
                "INNER JOIN FINANS F ON F.ID=FD.FINANS " +
                "INNER JOIN CARI C ON " +
                " C.ID=FD.KART_ALACAKLI " +
                "LEFT JOIN DOVIZ_KUR DK ON DK.DOVIZ_AD=C.DOVIZ_AD " +
                "LEFT JOIN DOVIZ_KUR IK ON IK.DOVIZ_AD=FD.DOVIZ_AD " +
                "WHERE FD.FINANS_ISLEM_TURU IN (1,6,7,15,21,35) " +
                "AND F.ERP12_FINANS IS NOT NULL " +
                "GROUP BY FD.KART_ALACAKLI, FD.DOVIZ_AD", null);

        if (cursor.getCount() > 0) {

            while (cursor.moveToNext()) {

                sqlite.execSQL("UPDATE CARI_BAKIYE_LISTE SET ALACAK=ALACAK-" + cursor.getDouble(cursor.getColumnIndex("TUTAR")) + ", BAKIYE=BAKIYE+" + cursor.getDouble(cursor.getColumnIndex("TUTAR")) + " " +
                        "WHERE ID=" + cursor.getString(cursor.getColumnIndex("KART_ALACAKLI")) + " AND DOVIZ_AD_ID=" + cursor.getString(cursor.getColumnIndex("DOVIZ_AD")));

                // TAKIP_BAKIYE takes the converted total and is updated on every currency row of
                // the customer, because this statement has no DOVIZ_AD_ID filter.
                sqlite.execSQL("UPDATE CARI_BAKIYE_LISTE SET TAKIP_BAKIYE=TAKIP_BAKIYE+" + cursor.getDouble(cursor.getColumnIndex("TAKIP_BAKIYE")) + " " +
                        "WHERE ID=" + cursor.getString(cursor.getColumnIndex("KART_ALACAKLI")));

            }

        }

        cursor.close();

        // Finance movements with the customer as debtor: BORC and BAKIYE both drop by the raw
        // total, and TAKIP_BAKIYE drops by the converted total.
        cursor = sqlite.getDtb().rawQuery("SELECT FD.KART_BORCLU, SUM(FD.TUTAR) TUTAR, FD.DOVIZ_AD, SUM(FD.TUTAR   " +
                "*CASE WHEN C.DOVIZ_KUR_SECIMI=1 THEN COALESCE(IK.ALIS,1)/COALESCE(DK.ALIS,1)" +
                "        WHEN IFNULL(CASE WHEN C.DOVIZ_KUR_SECIMI=0 THEN 2 ELSE C.DOVIZ_KUR_SECIMI END,2)=2 THEN COALESCE(IK.SATIS,1)/COALESCE(DK.SATIS,1)" +
                "        WHEN C.DOVIZ_KUR_SECIMI=3 THEN COALESCE(IK.EFEKTIF_ALIS,1)/COALESCE(DK.EFEKTIF_ALIS,1)" +
                "        WHEN C.DOVIZ_KUR_SECIMI=4 THEN COALESCE(IK.EFEKTIF_SATIS,1)/COALESCE(DK.EFEKTIF_SATIS,1) END) AS TAKIP_BAKIYE " +
                "FROM FINANS_DETAY FD " +
                "INNER JOIN FINANS F ON F.ID=FD.FINANS " +
                "INNER JOIN CARI C ON " +
                " C.ID=FD.KART_BORCLU " +
                "LEFT JOIN DOVIZ_KUR DK ON DK.DOVIZ_AD=C.DOVIZ_AD " +
                "LEFT JOIN DOVIZ_KUR IK ON IK.DOVIZ_AD=FD.DOVIZ_AD " +
                "WHERE FD.FINANS_ISLEM_TURU IN (2,3,5,8,10,11,17,31,55) " +
                "AND F.ERP12_FINANS IS NOT NULL " +
                "GROUP BY FD.KART_BORCLU, FD.DOVIZ_AD", null);

        if (cursor.getCount() > 0) {

            while (cursor.moveToNext()) {

                sqlite.execSQL("UPDATE CARI_BAKIYE_LISTE SET BORC=BORC-" + cursor.getDouble(cursor.getColumnIndex("TUTAR")) + ", BAKIYE=BAKIYE-" + cursor.getDouble(cursor.getColumnIndex("TUTAR")) + " " +
                        "WHERE ID=" + cursor.getString(cursor.getColumnIndex("KART_BORCLU")) + " AND DOVIZ_AD_ID=" + cursor.getString(cursor.getColumnIndex("DOVIZ_AD")));

                sqlite.execSQL("UPDATE CARI_BAKIYE_LISTE SET TAKIP_BAKIYE=TAKIP_BAKIYE-" + cursor.getDouble(cursor.getColumnIndex("TAKIP_BAKIYE")) + " " +
                        "WHERE ID=" + cursor.getString(cursor.getColumnIndex("KART_BORCLU")));

            }

        }

        cursor.close();

        // Same two updates as the first pass, for document-linked movements joined through FIS
        // where the customer is the creditor.
        cursor = sqlite.getDtb().rawQuery("SELECT FD.KART_ALACAKLI, SUM(FD.TUTAR) TUTAR, FD.DOVIZ_AD, SUM(FD.TUTAR   " +
                "*CASE WHEN C.DOVIZ_KUR_SECIMI=1 THEN COALESCE(IK.ALIS,1)/COALESCE(DK.ALIS,1)" +
                "        WHEN IFNULL(CASE WHEN C.DOVIZ_KUR_SECIMI=0 THEN 2 ELSE C.DOVIZ_KUR_SECIMI END,2)=2 THEN COALESCE(IK.SATIS,1)/COALESCE(DK.SATIS,1)" +
                "        WHEN C.DOVIZ_KUR_SECIMI=3 THEN COALESCE(IK.EFEKTIF_ALIS,1)/COALESCE(DK.EFEKTIF_ALIS,1)" +
                "        WHEN C.DOVIZ_KUR_SECIMI=4 THEN COALESCE(IK.EFEKTIF_SATIS,1)/COALESCE(DK.EFEKTIF_SATIS,1) END) AS TAKIP_BAKIYE " +
                "FROM FINANS_DETAY FD " +
                "INNER JOIN FIS F ON F.ID=FD.FIS " +
                "INNER JOIN CARI C ON " +
                "C.ID=FD.KART_ALACAKLI " +
                "LEFT JOIN DOVIZ_KUR DK ON DK.DOVIZ_AD=C.DOVIZ_AD " +
                "LEFT JOIN DOVIZ_KUR IK ON IK.DOVIZ_AD=FD.DOVIZ_AD " +
                "WHERE FD.FINANS_ISLEM_TURU IN (45,48,54,69,72,109,112,115) " +
                "AND F.ERP_BELGE_ID IS NOT NULL " +
                "GROUP BY FD.KART_ALACAKLI, FD.DOVIZ_AD", null);

        if (cursor.getCount() > 0) {

            while (cursor.moveToNext()) {

                sqlite.execSQL("UPDATE CARI_BAKIYE_LISTE SET ALACAK=ALACAK-" + cursor.getDouble(cursor.getColumnIndex("TUTAR")) + ", BAKIYE=BAKIYE+" + cursor.getDouble(cursor.getColumnIndex("TUTAR")) + " " +
                        "WHERE ID=" + cursor.getString(cursor.getColumnIndex("KART_ALACAKLI")) + " AND DOVIZ_AD_ID=" + cursor.getString(cursor.getColumnIndex("DOVIZ_AD")));

                sqlite.execSQL("UPDATE CARI_BAKIYE_LISTE SET TAKIP_BAKIYE=TAKIP_BAKIYE+" + cursor.getDouble(cursor.getColumnIndex("TAKIP_BAKIYE")) + " " +
                        "WHERE ID=" + cursor.getString(cursor.getColumnIndex("KART_ALACAKLI")));

            }

        }

        cursor.close();

        // Document-linked movements where the customer is the debtor, handled like the second
        // pass.
        cursor = sqlite.getDtb().rawQuery("SELECT FD.KART_BORCLU, SUM(FD.TUTAR) TUTAR, FD.DOVIZ_AD, SUM(FD.TUTAR   " +
                "*CASE WHEN C.DOVIZ_KUR_SECIMI=1 THEN COALESCE(IK.ALIS,1)/COALESCE(DK.ALIS,1)" +
                "        WHEN IFNULL(CASE WHEN C.DOVIZ_KUR_SECIMI=0 THEN 2 ELSE C.DOVIZ_KUR_SECIMI END,2)=2 THEN COALESCE(IK.SATIS,1)/COALESCE(DK.SATIS,1)" +
                "        WHEN C.DOVIZ_KUR_SECIMI=3 THEN COALESCE(IK.EFEKTIF_ALIS,1)/COALESCE(DK.EFEKTIF_ALIS,1)" +
                "        WHEN C.DOVIZ_KUR_SECIMI=4 THEN COALESCE(IK.EFEKTIF_SATIS,1)/COALESCE(DK.EFEKTIF_SATIS,1) END) AS TAKIP_BAKIYE " +
                "FROM FINANS_DETAY FD " +
                "INNER JOIN FIS F ON F.ID=FD.FIS " +
                "INNER JOIN CARI C ON " +
                "C.ID=FD.KART_BORCLU " +
                "LEFT JOIN DOVIZ_KUR DK ON DK.DOVIZ_AD=C.DOVIZ_AD " +
                "LEFT JOIN DOVIZ_KUR IK ON IK.DOVIZ_AD=FD.DOVIZ_AD " +
                "WHERE FD.FINANS_ISLEM_TURU IN (46,47,53,70,71,110,111,114) " +
                "AND F.ERP_BELGE_ID IS NOT NULL " +
                "GROUP BY FD.KART_BORCLU, FD.DOVIZ_AD", null);

        if (cursor.getCount() > 0) {

            while (cursor.moveToNext()) {

                sqlite.execSQL("UPDATE CARI_BAKIYE_LISTE SET BORC=BORC-" + cursor.getDouble(cursor.getColumnIndex("TUTAR")) + ", BAKIYE=BAKIYE-" + cursor.getDouble(cursor.getColumnIndex("TUTAR")) + " " +
                        "WHERE ID=" + cursor.getString(cursor.getColumnIndex("KART_BORCLU")) + " AND DOVIZ_AD_ID=" + cursor.getString(cursor.getColumnIndex("DOVIZ_AD")));

                sqlite.execSQL("UPDATE CARI_BAKIYE_LISTE SET TAKIP_BAKIYE=TAKIP_BAKIYE-" + cursor.getDouble(cursor.getColumnIndex("TAKIP_BAKIYE")) + " " +
                        "WHERE ID=" + cursor.getString(cursor.getColumnIndex("KART_BORCLU")));

            }

        }

        cursor.close();

    }
    //endregion

    public static boolean applicationPermissionControl(Activity gelenActivity) {

        // izinKontrolSayaci becomes 1 from Android M, where permissions are granted at run time.
        // Below M, everything was granted at install and the method returns true.
        int izinKontrolSayaci = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            izinKontrolSayaci = 1;

        boolean sonuc = false;

        if (izinKontrolSayaci == 1) {

            // Every denied permission goes into one list, so a single system request asks for all
            // of them. hataniVereniKontrolEdelim records that at least one was missing.
            List<String> izinler = new ArrayList<>();
            int hataniVereniKontrolEdelim = 0;

            if (ContextCompat.checkSelfPermission(gelenActivity.getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {

                izinler.add(Manifest.permission.CAMERA);
                hataniVereniKontrolEdelim = 1;

            }

            if (ContextCompat.checkSelfPermission(gelenActivity.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED) {

                izinler.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                hataniVereniKontrolEdelim = 1;

            }

            if (ContextCompat.checkSelfPermission(gelenActivity.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {

                izinler.add(Manifest.permission.ACCESS_FINE_LOCATION);
                hataniVereniKontrolEdelim = 1;

            }

            if (ContextCompat.checkSelfPermission(gelenActivity.getApplicationContext(), Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_DENIED) {

                izinler.add(Manifest.permission.ACCESS_NETWORK_STATE);
                hataniVereniKontrolEdelim = 1;

            }

            // The three Bluetooth permissions exist only from Android S, so they are checked only
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(gelenActivity.getApplicationContext(), Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_DENIED) {

                izinler.add(Manifest.permission.BLUETOOTH_SCAN);
                hataniVereniKontrolEdelim = 1;

            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(gelenActivity.getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_DENIED) {

                izinler.add(Manifest.permission.BLUETOOTH_CONNECT);
                hataniVereniKontrolEdelim = 1;

            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(gelenActivity.getApplicationContext(), Manifest.permission.BLUETOOTH_ADVERTISE) == PackageManager.PERMISSION_DENIED) {

                izinler.add(Manifest.permission.BLUETOOTH_ADVERTISE);
                hataniVereniKontrolEdelim = 1;

            }

            // Below API 30 the classic storage permissions are requested. From 30 on,
            // allFilePermissionControl shows its dialog instead when all-files access is missing.
            if (Build.VERSION.SDK_INT < 30) {

                if (ContextCompat.checkSelfPermission(gelenActivity.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {

                    izinler.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    hataniVereniKontrolEdelim = 1;

                }

                if (ContextCompat.checkSelfPermission(gelenActivity.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {

                    izinler.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    hataniVereniKontrolEdelim = 1;

                }

            } else {

                /*virsiyon 11 veya üstü*/
                if (Genel.allFilePermissionControl(gelenActivity) == -1)
                    hataniVereniKontrolEdelim = 1;

            }

            // Request code 1559 identifies this request in the activity's permission result
            // callback. The request is asynchronous, so the return value reflects the state before
            // the user answers: true only when nothing was missing.
            if (izinler.size() > 0)
                gelenActivity.requestPermissions(izinler.toArray(new String[0]), 1559);

            sonuc = hataniVereniKontrolEdelim == 0;

        } else {

            sonuc = true;

        }

        return sonuc;

    }

    /**
     * Collects the ISKONTO of every matching rule and joins them with + in cursor order: rules 10
     * and 5 give 10+5, ready for iskontoDuzelt and indirimYuzdesi. An empty string means no rule
     * matched.
     */
    public static String iskontoGetir(Sqlite gelenSqlite, int gelenBelgeYonu, String gelenFisTarihi,
                                      long gelenCari, long gelenStok, long gelenFiyatAdi, long gelenTrLokasyon,
                                      BigDecimal gelenMinFiyat) {

        String iskonto = "";

        // A 0 in any ISKONTOLAR filter column means any value. When the customer or stock row is
        // missing, IFNULL makes it compare as -1. Empty start or end dates get wide default
        // bounds, and a price list of 0 skips that filter. MIN and MAX bound gelenMinFiyat, and
        // rules with BELGE_YONU 2 skip stocks marked INDIRIM_VERMEZ.
        String query = "SELECT I.ISKONTO " +
                " FROM ISKONTOLAR I " +
                " LEFT JOIN CARI C ON C.ID=" + gelenCari +
                " LEFT JOIN STOK S ON S.ID=" + gelenStok +
                " WHERE I.BELGE_YONU=" + gelenBelgeYonu +
                " AND '" + gelenFisTarihi + "'>=IFNULL(I.BASLANGIC_TARIHI,CAST('1980-01-01' AS datetime))" +
                " AND '" + gelenFisTarihi + "'<=IFNULL(I.BITIS_TARIHI,CAST('2200-12-31' AS datetime))" +
                " AND (" + gelenFiyatAdi + "=0 OR (I.STOK_FIYAT_AD=0 OR I.STOK_FIYAT_AD=" + gelenFiyatAdi + "))" +
                " AND (I.CARI=0 OR I.CARI=IFNULL(C.ID,-1))" +
                " AND (I.TR_CARI_GRUP=0 OR I.TR_CARI_GRUP=IFNULL(C.CARI_GRUP,-1))" +
                " AND (I.CARI_ISKONTO_GRUBU=0 OR I.CARI_ISKONTO_GRUBU=IFNULL(C.CARI_ISKONTO_GRUBU,-1))" +
                " AND (I.STOK=0 OR I.STOK=IFNULL(S.ID,-1))" +
                " AND (I.TR_STOK_GRUP=0 OR I.TR_STOK_GRUP=IFNULL(S.STOK_GRUP,-1))" +
                " AND (I.STOK_MARKA=0 OR I.STOK_MARKA=IFNULL(S.STOK_MARKA,-1))" +
                " AND (I.STOK_ISKONTO_GRUBU=0 OR I.STOK_ISKONTO_GRUBU=IFNULL(S.STOK_ISKONTO_GRUBU,-1))" +
                " AND (I.MIN=0 OR (I.MIN>0 AND " + gelenMinFiyat.toString() + ">=I.MIN))" +
                " AND (I.MAX=0 OR (I.MAX>0 AND " + gelenMinFiyat.toString() + "<=I.MAX))" +
                " AND (I.TR_LOKASYON=0 OR I.TR_LOKASYON=" + gelenTrLokasyon + ")" +
                " AND (I.BELGE_YONU=1 OR (I.BELGE_YONU=2 AND IFNULL(S.INDIRIM_VERMEZ,0)=0))";

        Cursor cursor = gelenSqlite.getDtb().rawQuery(query, null);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // Adds the separator before every part except the first.
                iskonto += iskonto.equals("") ? "" : "+";
                iskonto = iskonto.concat(cursor.getString(0));
            }
        }
        cursor.close();

        return iskonto;

    }
    /**
     * Returns 1 when the current faturaTuru or siparisTuru is one of the ALIS-side codes listed
     * first, 2 for the SATIS-side codes, and 0 otherwise. Returns stay on the side their name
     * starts with. The ALIS test runs first, so if the two fields fall in different groups, 1
     * wins.
     */
    public static int getBelgeTipi(){

        int belgeTipi = 0;

        if (Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FATURASI.value() ||
                Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FATURASI.value() ||
                Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value() ||
                Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_IRSALIYESI.value() ||
                Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FISI.value() ||
                Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FISI.value() ||
                Genel.faturaTuru == MY_ENUMS.FIS_TURU.MUSTAHSIL_FISI.value() ||
                Genel.siparisTuru == MY_ENUMS.SIPARIS_TURU.VERILEN_SIPARIS.value() ||
                Genel.siparisTuru == MY_ENUMS.SIPARIS_TURU.ALINAN_TEKLIF.value() ||
                Genel.siparisTuru == MY_ENUMS.SIPARIS_TURU.ALINAN_EMANET_FISI.value()){

            belgeTipi = 1; //ALIS

        }else if(Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value() ||
                Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_FATURASI.value() ||
                Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value() ||
                Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_IRSALIYESI.value() ||
                Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FISI.value() ||
                Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_FISI.value() ||
                Genel.faturaTuru == MY_ENUMS.FIS_TURU.PERAKENDE_SATIS_FISI.value() ||
                Genel.faturaTuru == MY_ENUMS.FIS_TURU.PERAKENDE_SATIS_IADE_FISI.value() ||
                Genel.faturaTuru == MY_ENUMS.FIS_TURU.PERAKENDE_SATIS_FATURASI.value() ||
                Genel.siparisTuru == MY_ENUMS.SIPARIS_TURU.ALINAN_SIPARIS.value() ||
                Genel.siparisTuru == MY_ENUMS.SIPARIS_TURU.VERILEN_TEKLIF.value() ||
                Genel.siparisTuru == MY_ENUMS.SIPARIS_TURU.VERILEN_EMANET_FISI.value()){

            belgeTipi = 2; //SATIS

        }

        return belgeTipi;

    }
    /**
     * Unlike getBelgeTipi, returns switch sides: SATISTAN_IADE types count with ALIS as 1, and
     * ALISTAN_IADE types with SATIS as -1. DEPO_CIKIS_FISI also gives -1. So
     * SATISTAN_IADE_FATURASI gives 1 here but 2 in getBelgeTipi, and unlisted types give 0.
     */
    public static int getBelgeYonu(int faturaTuru,int siparisTuru) {

        int belgeYonu = 0;

        if (faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FATURASI.value() ||
                faturaTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_FATURASI.value() ||
                faturaTuru == MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value() ||
                faturaTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_IRSALIYESI.value() ||
                faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FISI.value() ||
                faturaTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_FISI.value() ||
                faturaTuru == MY_ENUMS.FIS_TURU.PERAKENDE_SATIS_IADE_FISI.value() ||
                faturaTuru == MY_ENUMS.FIS_TURU.MUSTAHSIL_FISI.value() ||
                siparisTuru == MY_ENUMS.SIPARIS_TURU.VERILEN_SIPARIS.value() ||
                siparisTuru == MY_ENUMS.SIPARIS_TURU.ALINAN_TEKLIF.value() ||
                siparisTuru == MY_ENUMS.SIPARIS_TURU.ALINAN_EMANET_FISI.value()) {

            belgeYonu = 1; //ALIS

        } else if (faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value() ||
                faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FATURASI.value() ||
                faturaTuru == MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value() ||
                faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_IRSALIYESI.value() ||
                faturaTuru == MY_ENUMS.FIS_TURU.PERAKENDE_SATIS_FISI.value() ||
                faturaTuru == MY_ENUMS.FIS_TURU.DEPO_CIKIS_FISI.value() ||
                faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FISI.value() ||
                faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FISI.value() ||
                faturaTuru == MY_ENUMS.FIS_TURU.PERAKENDE_SATIS_FATURASI.value() ||
                siparisTuru == MY_ENUMS.SIPARIS_TURU.ALINAN_SIPARIS.value() ||
                siparisTuru == MY_ENUMS.SIPARIS_TURU.VERILEN_TEKLIF.value() ||
                siparisTuru == MY_ENUMS.SIPARIS_TURU.VERILEN_EMANET_FISI.value()) {

            belgeYonu = -1; //SATIS

        }

        return belgeYonu;

    }
    /**
     * Uses the current screen's static types. If the two fields fall in different groups, the ALIS
     * group wins because it is tested first.
     */
    public static int getBelgeYonu() {

        return getBelgeYonu(Genel.faturaTuru,Genel.siparisTuru);

    }
    /**
     * Depth-first walk from ustId. The query returns ustId itself and its direct children,
     * physical ones (FIZIKI_MI=1) are appended to the shared lists, and each child is then walked.
     * The lists are not cleared here, so callers clear them before the first call. The contains
     * check keeps a location from being added twice.
     */
    public static void getSubLocation(Sqlite sqlite, long ustId) {

        Cursor cursor = sqlite.getDtb().rawQuery("SELECT ID, AD, FIZIKI_MI FROM LOKASYON "+
                "WHERE (ID=" + ustId +") OR (USTID=" + ustId + ") ORDER BY USTID ASC",null);

        long id;

        while (cursor.moveToNext()) {

            id = cursor.getLong(cursor.getColumnIndex("ID"));

            if (!listAltLokasyonlarId.contains(String.valueOf(id))) {

                if(cursor.getInt(cursor.getColumnIndex("FIZIKI_MI"))==1) {//Sadece fiziki lokasyon seçilebilir!
                    listAltLokasyonlarAd.add(cursor.getString(cursor.getColumnIndex("AD")));
                    listAltLokasyonlarId.add(String.valueOf(id));
                }
            }

            // The row for ustId itself is skipped, or the method would call itself with the same
            // id forever.
            if (id != ustId) {

                getSubLocation(sqlite,id);

            }

        }

        cursor.close();

    }

    /**
     * Fills the two lists with the five FIS_TURU target codes for belgeTuru and their display
     * names at the same index. For any other belgeTuru, both lists end up empty.
     */
    public static void getDonusecekBelgeTurleri(Sqlite sqlite, long belgeTuru) {

        // Cleared first, so entries from a previous call don't linger.
        listDonusecekBelgeTuruId.clear();
        listDonusecekBelgeTuruAd.clear();

        if (belgeTuru == MY_ENUMS.FIS_TURU.SATIS_FISI.value()) {

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.SATIS_FATURASI.value()));
            listDonusecekBelgeTuruAd.add("Satış Faturası");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value()));
            listDonusecekBelgeTuruAd.add("Satış İrsaliyesi");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.ALISTAN_IADE_FISI.value()));
            listDonusecekBelgeTuruAd.add("Alıştan İade Fişi");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.ALISTAN_IADE_FATURASI.value()));
            listDonusecekBelgeTuruAd.add("Alıştan İade Faturası");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.ALISTAN_IADE_IRSALIYESI.value()));
            listDonusecekBelgeTuruAd.add("Alıştan İade İrsaliyesi");

        } else if (belgeTuru == MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value()) {

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.SATIS_FATURASI.value()));
            listDonusecekBelgeTuruAd.add("Satış Faturası");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.SATIS_FISI.value()));
            listDonusecekBelgeTuruAd.add("Satış Fişi");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.ALISTAN_IADE_FISI.value()));
            listDonusecekBelgeTuruAd.add("Alıştan İade Fişi");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.ALISTAN_IADE_FATURASI.value()));
            listDonusecekBelgeTuruAd.add("Alıştan İade Faturası");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.ALISTAN_IADE_IRSALIYESI.value()));
            listDonusecekBelgeTuruAd.add("Alıştan İade İrsaliyesi");
        } else if (belgeTuru == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value()) {

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value()));
            listDonusecekBelgeTuruAd.add("Satış İrsaliyesi");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.SATIS_FISI.value()));
            listDonusecekBelgeTuruAd.add("Satış Fişi");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.ALISTAN_IADE_FISI.value()));
            listDonusecekBelgeTuruAd.add("Alıştan İade Fişi");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.ALISTAN_IADE_FATURASI.value()));
            listDonusecekBelgeTuruAd.add("Alıştan İade Faturası");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.ALISTAN_IADE_IRSALIYESI.value()));
            listDonusecekBelgeTuruAd.add("Alıştan İade İrsaliyesi");
        } else if (belgeTuru == MY_ENUMS.FIS_TURU.ALIS_FISI.value()) {

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.ALIS_FATURASI.value()));
            listDonusecekBelgeTuruAd.add("Alış Faturası");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value()));
            listDonusecekBelgeTuruAd.add("Alış İrsaliyesi");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.SATISTAN_IADE_FISI.value()));
            listDonusecekBelgeTuruAd.add("Satıştan İade Fişi");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.SATISTAN_IADE_FATURASI.value()));
            listDonusecekBelgeTuruAd.add("Satıştan İade Faturası");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.SATISTAN_IADE_IRSALIYESI.value()));
            listDonusecekBelgeTuruAd.add("Satıştan İade İrsaliyesi");

        } else if (belgeTuru == MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value()) {

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.ALIS_FATURASI.value()));
            listDonusecekBelgeTuruAd.add("Alış Faturası");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.ALIS_FISI.value()));
            listDonusecekBelgeTuruAd.add("Alış Fişi");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.SATISTAN_IADE_FISI.value()));
            listDonusecekBelgeTuruAd.add("Satıştan İade Fişi");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.SATISTAN_IADE_FATURASI.value()));
            listDonusecekBelgeTuruAd.add("Satıştan İade Faturası");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.SATISTAN_IADE_IRSALIYESI.value()));
            listDonusecekBelgeTuruAd.add("Satıştan İade İrsaliyesi");

        } else if (belgeTuru == MY_ENUMS.FIS_TURU.ALIS_FATURASI.value()) {

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value()));
            listDonusecekBelgeTuruAd.add("Alış İrsaliyesi");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.ALIS_FISI.value()));
            listDonusecekBelgeTuruAd.add("Alış Fişi");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.SATISTAN_IADE_FISI.value()));
            listDonusecekBelgeTuruAd.add("Satıştan İade Fişi");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.SATISTAN_IADE_FATURASI.value()));
            listDonusecekBelgeTuruAd.add("Satıştan İade Faturası");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.SATISTAN_IADE_IRSALIYESI.value()));
            listDonusecekBelgeTuruAd.add("Satıştan İade İrsaliyesi");

        } else if (belgeTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_FISI.value()) {

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.ALIS_FATURASI.value()));
            listDonusecekBelgeTuruAd.add("Alış Faturası");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value()));
            listDonusecekBelgeTuruAd.add("Alış İrsaliyesi");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.ALIS_FISI.value()));
            listDonusecekBelgeTuruAd.add("Alış Fişi");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.SATISTAN_IADE_FATURASI.value()));
            listDonusecekBelgeTuruAd.add("Satıştan İade Faturası");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.SATISTAN_IADE_IRSALIYESI.value()));
            listDonusecekBelgeTuruAd.add("Satıştan İade İrsaliyesi");

        } else if (belgeTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_FATURASI.value()) {

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.ALIS_FATURASI.value()));
            listDonusecekBelgeTuruAd.add("Alış Faturası");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value()));
            listDonusecekBelgeTuruAd.add("Alış İrsaliyesi");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.ALIS_FISI.value()));
            listDonusecekBelgeTuruAd.add("Alış Fişi");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.SATISTAN_IADE_FISI.value()));
            listDonusecekBelgeTuruAd.add("Satıştan İade Fişi");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.SATISTAN_IADE_IRSALIYESI.value()));
            listDonusecekBelgeTuruAd.add("Satıştan İade İrsaliyesi");

        } else if (belgeTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_IRSALIYESI.value()) {

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.ALIS_FATURASI.value()));
            listDonusecekBelgeTuruAd.add("Alış Faturası");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value()));
            listDonusecekBelgeTuruAd.add("Alış İrsaliyesi");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.ALIS_FISI.value()));
            listDonusecekBelgeTuruAd.add("Alış Fişi");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.SATISTAN_IADE_FISI.value()));
            listDonusecekBelgeTuruAd.add("Satıştan İade Fişi");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.SATISTAN_IADE_FATURASI.value()));
            listDonusecekBelgeTuruAd.add("Satıştan İade Faturası");

        } else if (belgeTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FISI.value()) {

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.SATIS_FATURASI.value()));
            listDonusecekBelgeTuruAd.add("Satış Faturası");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value()));
            listDonusecekBelgeTuruAd.add("Satış İrsaliyesi");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.SATIS_FISI.value()));
            listDonusecekBelgeTuruAd.add("Satış Fişi");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.ALISTAN_IADE_FATURASI.value()));
            listDonusecekBelgeTuruAd.add("Alıştan İade Faturası");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.ALISTAN_IADE_IRSALIYESI.value()));
            listDonusecekBelgeTuruAd.add("Alıştan İade İrsaliyesi");

        } else if (belgeTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FATURASI.value()) {

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.SATIS_FATURASI.value()));
            listDonusecekBelgeTuruAd.add("Satış Faturası");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value()));
            listDonusecekBelgeTuruAd.add("Satış İrsaliyesi");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.SATIS_FISI.value()));
            listDonusecekBelgeTuruAd.add("Satış Fişi");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.ALISTAN_IADE_FISI.value()));
            listDonusecekBelgeTuruAd.add("Alıştan İade Fişi");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.ALISTAN_IADE_IRSALIYESI.value()));
            listDonusecekBelgeTuruAd.add("Alıştan İade İrsaliyesi");

        } else if (belgeTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_IRSALIYESI.value()) {

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.SATIS_FATURASI.value()));
            listDonusecekBelgeTuruAd.add("Satış Faturası");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value()));
            listDonusecekBelgeTuruAd.add("Satış İrsaliyesi");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.SATIS_FISI.value()));
            listDonusecekBelgeTuruAd.add("Satış Fişi");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.ALISTAN_IADE_FISI.value()));
            listDonusecekBelgeTuruAd.add("Alıştan İade Fişi");

            listDonusecekBelgeTuruId.add(String.valueOf(MY_ENUMS.FIS_TURU.ALISTAN_IADE_FATURASI.value()));
            listDonusecekBelgeTuruAd.add("Alıştan İade Faturası");

        }

    }

    /**
     * Checks the customer's flag for the document family: sales returns need IADE_ALINIR, purchase
     * returns IADE_VERILIR, sales SATIS_YAPILIR, and purchases ALIS_YAPILIR. A flag of 0 shows a
     * warning and returns false. Other types, a missing customer row or a null id return true.
     */
    public static boolean cariYetkiKontrol(Activity gelenActivity, int gelenFisTuru, Long gelenKartKod) {

        if (gelenKartKod == null)
            return true;

        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT ALIS_YAPILIR, SATIS_YAPILIR, ODEME_YAPILIR, IADE_ALINIR, IADE_VERILIR FROM CARI WHERE ID=" + gelenKartKod, null);

        if (cursor.getCount() > 0 && cursor.moveToFirst()) {

            if (gelenFisTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_FATURASI.value() || gelenFisTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_IRSALIYESI.value() || gelenFisTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_FISI.value()) {

                if (cursor.getInt(cursor.getColumnIndex("IADE_ALINIR")) == 0) {    //Satıştan iade belgesi ise ve bu cariden iade alınmıyor ise yetki bildirimi

                    // The cursor and connection are closed before the dialog is shown, because the
                    // method returns right after it.
                    Enums.closeCursor(cursor);
                    sqlite.disconnect();
                    Genel.mesajVer(gelenActivity.getString(R.string.dikkat), gelenActivity.getString(R.string.buCaridenIadeAlinamaz), gelenActivity);
                    return false;

                }

            } else if (gelenFisTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FATURASI.value() || gelenFisTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_IRSALIYESI.value() || gelenFisTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FISI.value()) {

                if (cursor.getInt(cursor.getColumnIndex("IADE_VERILIR")) == 0) {    //Alıştan iade belgesi ise ve bu cariye iade verilmiyor ise yetki bildirimi

                    Enums.closeCursor(cursor);
                    sqlite.disconnect();
                    Genel.mesajVer(gelenActivity.getString(R.string.dikkat), gelenActivity.getString(R.string.buCariyeIadeVerilemez), gelenActivity);
                    return false;

                }

            } else if (gelenFisTuru == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value() || gelenFisTuru == MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value() || gelenFisTuru == MY_ENUMS.FIS_TURU.SATIS_FISI.value()) {

                if (cursor.getInt(cursor.getColumnIndex("SATIS_YAPILIR")) == 0) {    //Satış belgesi ise ve bu cariye satış yapılmıyor ise yetki bildirimi

                    Enums.closeCursor(cursor);
                    sqlite.disconnect();
                    Genel.mesajVer(gelenActivity.getString(R.string.dikkat), gelenActivity.getString(R.string.cariyeSatisYapilamaz), gelenActivity);
                    return false;

                }

            } else if (gelenFisTuru == MY_ENUMS.FIS_TURU.ALIS_FATURASI.value() || gelenFisTuru == MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value() || gelenFisTuru == MY_ENUMS.FIS_TURU.ALIS_FISI.value()) {

                if (cursor.getInt(cursor.getColumnIndex("ALIS_YAPILIR")) == 0) {    //Alış belgesi ise ve bu cariden alış yapılmıyor ise yetki bildirimi

                    Enums.closeCursor(cursor);
                    sqlite.disconnect();
                    Genel.mesajVer(gelenActivity.getString(R.string.dikkat), gelenActivity.getString(R.string.caridenAlisYapilamaz), gelenActivity);
                    return false;

                }

            }

        }

        Enums.closeCursor(cursor);
        sqlite.disconnect();

        return true;

    }

    public static void sesCalBarkodOku() {

        try {

            ToneGenerator toneGenerator;

            if (Build.VERSION.SDK_INT >= 21) {
                // -1 is AudioManager.STREAM_DEFAULT, and 100 is the top of ToneGenerator's 0–100
                // volume range.
                toneGenerator = new ToneGenerator(-1, 100); //varsayılan ses akışı
            } else {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
            }
            // startTone returns immediately, and the tone plays for 125 ms while the caller
            // carries on.
            toneGenerator.startTone(94, 125);

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    public static void sesCal() {

        try {

            ToneGenerator toneGenerator;

            if (Build.VERSION.SDK_INT >= 21) {
                toneGenerator = new ToneGenerator(-1, 200); //varsayılan ses akışı
            } else {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 200);
            }
            // Tone of 1000 ms, played by every mesajVer overload. A failure to create the
            // generator is printed and ignored.
            toneGenerator.startTone(93, 1000);

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    public static void titresimVer(Context gelenContext, long frequency) {

        try {

            // The argument is a duration in milliseconds passed to Vibrator.vibrate, despite its
            // name, so the 500 passed by mesajVer is half a second. A missing vibrator service
            // gives null and is skipped.
            Vibrator titresim = (Vibrator) (gelenContext.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE));

            if (titresim != null)
                titresim.vibrate(frequency);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Invoice codes that getEBelgeNewUUID pairs with the e-invoice and e-archive flags.
     */
    public static boolean isEBelgeMi(int belgeTuru) {
        return belgeTuru == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value()
                || belgeTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FATURASI.value()
                || belgeTuru == MY_ENUMS.FIS_TURU.PERAKENDE_SATIS_FATURASI.value();
    }

    /**
     * Waybill codes that getEBelgeNewUUID pairs with the e-waybill flag.
     */
    public static boolean isEIrsaliyeMi(int belgeTuru) {
        return belgeTuru == MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value()
                || belgeTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_IRSALIYESI.value();
    }

    public static boolean isEMustahsilMi(int belgeTuru) {
        return belgeTuru == MY_ENUMS.FIS_TURU.MUSTAHSIL_FISI.value();
    }

    public static boolean isBelgeTuruFaturaMi(int belgeTuru) {
        return belgeTuru == MY_ENUMS.FIS_TURU.ALIS_FATURASI.value()
                || belgeTuru == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value()
                || belgeTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FATURASI.value()
                || belgeTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_FATURASI.value()
                || belgeTuru == MY_ENUMS.FIS_TURU.PERAKENDE_SATIS_FATURASI.value();
    }

    public static boolean isBelgeTuruIrsaliyeMi(int belgeTuru) {
        return belgeTuru == MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value()
                || belgeTuru == MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value()
                || belgeTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_IRSALIYESI.value()
                || belgeTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_IRSALIYESI.value();
    }

    /**
     * The retail slip codes count as slips here, while PERAKENDE_SATIS_FATURASI counts as an
     * invoice in isBelgeTuruFaturaMi.
     */
    public static boolean isBelgeTuruFisMi(int belgeTuru) {
        return belgeTuru == MY_ENUMS.FIS_TURU.PERAKENDE_SATIS_FISI.value()
                || belgeTuru == MY_ENUMS.FIS_TURU.PERAKENDE_SATIS_IADE_FISI.value()
                || belgeTuru == MY_ENUMS.FIS_TURU.ALIS_FISI.value()
                || belgeTuru == MY_ENUMS.FIS_TURU.SATIS_FISI.value()
                || belgeTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FISI.value()
                || belgeTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_FISI.value();
    }

    /**
     * The two TEKLIF codes are not in this set, only the order and consignment codes.
     */
    public static boolean isBelgeTuruSiparisMi(int siparisTuru) {
        return siparisTuru == MY_ENUMS.SIPARIS_TURU.VERILEN_SIPARIS.value()
                || siparisTuru == MY_ENUMS.SIPARIS_TURU.ALINAN_SIPARIS.value()
                || siparisTuru == MY_ENUMS.SIPARIS_TURU.VERILEN_EMANET_FISI.value()
                || siparisTuru == MY_ENUMS.SIPARIS_TURU.ALINAN_EMANET_FISI.value();
    }

    public static String getEBelgeNewUUID(int belgeTuru) {
        if (firmaSabitleri.getAsEFatura() == 1) {
            // && binds tighter than ||, so there are three alternatives. The first is e-invoice or
            // e-archive on with an isEBelgeMi type, the second e-waybill on with an isEIrsaliyeMi
            // type, and the third e-mustahsil on with MUSTAHSIL_FISI.
            if ((firmaSabitleri.getEFatura() == 1
                    || firmaSabitleri.getEArsiv() == 1) && isEBelgeMi(belgeTuru)
                    || firmaSabitleri.getEIrsaliye() == 1 && isEIrsaliyeMi(belgeTuru)
                    || firmaSabitleri.getEMustahsil() == 1 && isEMustahsilMi(belgeTuru)) {
                // A random version 4 UUID, new on every call, so the caller must store it rather
                // than call again for the same document.
                return UUID.randomUUID().toString();
            }
        }
        return "";
    }

    public static String getNewEBelgeNo(Sqlite sqlite, Long belgeId) {
        if (firmaSabitleri.getAsEFatura() == 1
                && (firmaSabitleri.getEFatura() == 1
                || firmaSabitleri.getEArsiv() == 1)) {
            // A customer found in EFATURA_KULLANICI_LISTESI gets the e-invoice prefix, and any
            // other customer the e-archive prefix. Only the prefix is returned, and it is empty
            // until setEBelgeOnEkleri has loaded it.
            return SqliteData.isFind(sqlite, "SELECT F.CARI FROM EFATURA_KULLANICI_LISTESI E, FIS F WHERE E.ID=F.CARI AND F.ID=" + belgeId) ? eFaturaBaslangici : eArsivBaslangici;
        }
        return "";
    }

    public static String getNewEIrsaliyeNo() {
        if (firmaSabitleri.getAsEFatura() == 1 && firmaSabitleri.getEIrsaliye() == 1) {
            return eIrsaliyeBaslangici;
        }
        return "";
    }

    public static String getNewEMustahsilNo() {
        if (firmaSabitleri.getAsEFatura() == 1 && firmaSabitleri.getEMustahsil() == 1) {
            return eMustahsilBaslangici;
        }
        return "";
    }

    public static boolean setEBelgeOnEkleri(Sqlite sqlite) {

        // Prefixes are loaded only when the company uses e-documents, its provider passes
        // isEbelgeFirmaKontrol and at least one module is on. Otherwise all four prefixes are
        // blanked and true is returned.
        if (Genel.firmaSabitleri.getAsEFatura() == 1 && isEbelgeFirmaKontrol()
                && (Genel.firmaSabitleri.getEFatura() == 1
                || Genel.firmaSabitleri.getEArsiv() == 1
                || Genel.firmaSabitleri.getEIrsaliye() == 1
                || Genel.firmaSabitleri.getEMustahsil() == 1)) {

            // Needs an E_FATURA_SERILERI row for this device's pcId with all four series filled. A
            // row with any empty series does not match.
            String query = "SELECT IFNULL(E_FATURA, '') AS E_FATURA, IFNULL(E_ARSIV, '') AS E_ARSIV, IFNULL(E_IRSALIYE, '') AS E_IRSALIYE, IFNULL(E_MUSTAHSIL, '') AS E_MUSTAHSIL FROM E_FATURA_SERILERI WHERE KOD='" + pcId + "' AND IFNULL(E_FATURA, '')<>'' AND IFNULL(E_ARSIV, '')<>'' AND IFNULL(E_IRSALIYE, '')<>'' AND IFNULL(E_MUSTAHSIL, '')<>''";
            Cursor cursor = sqlite.getDtb().rawQuery(query, null);

            if (cursor.getCount() > 0) {

                cursor.moveToFirst();

                eFaturaBaslangici = cursor.getString(cursor.getColumnIndex("E_FATURA"));
                eArsivBaslangici = cursor.getString(cursor.getColumnIndex("E_ARSIV"));
                eIrsaliyeBaslangici = cursor.getString(cursor.getColumnIndex("E_IRSALIYE"));
                eMustahsilBaslangici = cursor.getString(cursor.getColumnIndex("E_MUSTAHSIL"));

                cursor.close();

                return true;

            }

            cursor.close();

            // No matching row returns false, and the prefixes keep whatever values they held
            // before.
            return false;

        } else {

            eFaturaBaslangici = "";
            eArsivBaslangici = "";
            eIrsaliyeBaslangici = "";
            eMustahsilBaslangici = "";

        }

        return true;

    }

    public static boolean isEbelgeFirmaKontrol() {

        // True only for the three E_FATURA_FIRMASI codes listed. Any other provider makes
        // setEBelgeOnEkleri blank the prefixes.
        return Genel.firmaSabitleri.getEFaturaFirmasi() == MY_ENUMS.E_FATURA_FIRMASI.UYUMSOFT.value()
                || Genel.firmaSabitleri.getEFaturaFirmasi() == MY_ENUMS.E_FATURA_FIRMASI.EDM.value()
                || Genel.firmaSabitleri.getEFaturaFirmasi() == MY_ENUMS.E_FATURA_FIRMASI.SUPER_ENTEGRATOR.value();

    }

    public static BooleanString CariGecikenOdemeVarMi(Context gelenContext, Long cariId, boolean isSiparismi) {

        // Starts as (false, empty). Only DURDUR sets the boolean to true, UYAR only adds the
        // message text, and DIKKATE_ALMA returns this default unchanged.
        BooleanString booleanString = new BooleanString(false, "");

        String query;
        Sqlite sqlite = new Sqlite();
        sqlite.connect();

        // IFNULL turns a missing setting into 3, DIKKATE_ALMA, which returns at once.
        int gecikmisBakiyeVarsaSatis = SqliteData.getInt(sqlite, "SELECT IFNULL(GECIKMIS_BAKIYE_VARSA_SATIS, 3) AS GECIKMIS_BAKIYE_VARSA_SATIS FROM CARI WHERE ID=" + cariId);

        if (gecikmisBakiyeVarsaSatis == GECIKMIS_BAKIYE_TURLERI.DIKKATE_ALMA.value()) {
            sqlite.disconnect();
            return booleanString;
        }

        // Siparişlerde sadece alınan siparişte, belgelerde ise alış ve iade belgeleri dışında kontrol edilir
        if ((isSiparismi && Genel.siparisTuru == MY_ENUMS.SIPARIS_TURU.ALINAN_SIPARIS.value())
                || (!isSiparismi
                && Genel.faturaTuru != MY_ENUMS.FIS_TURU.ALIS_FATURASI.value()
                && Genel.faturaTuru != MY_ENUMS.FIS_TURU.ALISTAN_IADE_FATURASI.value()
                && Genel.faturaTuru != MY_ENUMS.FIS_TURU.SATISTAN_IADE_FATURASI.value()
                && Genel.faturaTuru != MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value()
                && Genel.faturaTuru != MY_ENUMS.FIS_TURU.ALISTAN_IADE_IRSALIYESI.value()
                && Genel.faturaTuru != MY_ENUMS.FIS_TURU.SATISTAN_IADE_IRSALIYESI.value()
                && Genel.faturaTuru != MY_ENUMS.FIS_TURU.ALIS_FISI.value()
                && Genel.faturaTuru != MY_ENUMS.FIS_TURU.ALISTAN_IADE_FISI.value()
                && Genel.faturaTuru != MY_ENUMS.FIS_TURU.SATISTAN_IADE_FISI.value())) {
            BigDecimal cariBakiye = Genel.CariBakiye(sqlite, cariId, Genel.gununTarihiSaatli(), true);

            // Only the first row returned with a negative GUN is used, and -GUN is shown as the
            // number of days overdue.
            query = "SELECT KALAN, GUN FROM ACIK_HESAPLAR WHERE GUN<0 AND CARI=" + cariId;

            Cursor c = sqlite.getDtb().rawQuery(query, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                String gecikenGun = String.valueOf(c.getInt(c.getColumnIndex("GUN")) * (-1));
                BigDecimal kalan = new BigDecimal(c.getString(c.getColumnIndex("KALAN")));
                // The overdue remainder is offset by the current balance. KALAN 1000 with a
                // balance of -300 leaves 700 and produces a message with GUN -12 shown as 12 days.
                // A balance of -1200 leaves -200 and no message.
                kalan = kalan.add(cariBakiye);
                String gecikenKalan = Formatla(kalan);

                if (kalan.compareTo(BigDecimal.ZERO) > 0) {

                    if (gecikmisBakiyeVarsaSatis == GECIKMIS_BAKIYE_TURLERI.DURDUR.value()) {

                        booleanString.setBooleanDeger(true);
                        booleanString.setStringDeger(gelenContext.getString(R.string.vadesiGecmisOdenmemisBelgelerOlduguIcinSatisEngellenmistir) + "\n"
                                + gelenContext.getString(R.string.gecikenBorc) + " : " + gecikenKalan + "\n"
                                + gelenContext.getString(R.string.gecenGun) + " : " + gecikenGun);

                    } else if (gecikmisBakiyeVarsaSatis == GECIKMIS_BAKIYE_TURLERI.UYAR.value()) {

                        booleanString.setBooleanDeger(false);
                        booleanString.setStringDeger(gelenContext.getString(R.string.vadesiGecmisOdenmemisBelgelerVar) + "\n"
                                + gelenContext.getString(R.string.gecikenBorc) + " : " + gecikenKalan + "\n"
                                + gelenContext.getString(R.string.gecenGun) + " : " + gecikenGun);

                    }

                }

            }
            c.close();
        }

        sqlite.disconnect();

        return booleanString;
    }

    public static void lockDeviceRotation(Activity activity, boolean kilitle) {

        // Locking keeps the current orientation class but still follows the sensor within it, so a
        // landscape screen can turn 180 degrees but not switch to portrait.
        if (kilitle) {

            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }

        } else {

            // Unlocking also clears FLAG_NOT_TOUCHABLE, which locking never sets, so this call
            // re-enables touches if they were blocked elsewhere.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            // FULL_USER exists from API 18 and respects the user's rotation lock. Older versions
            // use FULL_SENSOR instead.
            if (Build.VERSION.SDK_INT >= 18) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }

        }

    }

}
