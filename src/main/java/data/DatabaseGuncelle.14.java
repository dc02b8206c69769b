package data;

import Utils.Enums;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import com.sytavex.araclasatis.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.sql.ResultSet;

public class DatabaseGuncelle extends AsyncTask<String, Void, Boolean> {


    private String sonSequenceId = "0";
    private int errorCount = 0;
    private final WeakReference<Context> contextReference;

    private void stokResimGetir(Datalayer dataLayer) {
        ResultSet resS = null;
        SQLiteDatabase dtb;
        Cursor cursor = null;
        try {
            sonSequencesAl(dataLayer);
            if (sonSequenceId==null || sonSequenceId.equals("")) {
                Log.e("SonSequncesHATA", "Son Sequnces ID Alınamadı");
                throw new Exception("Sequnces Alınamadı");
            }


            Sqlite dbHelper = new Sqlite();
            dbHelper.connect();
            dtb = dbHelper.getDtb();
            long son_id = 0;
            cursor = dtb.rawQuery("SELECT SON_ID FROM SEQUNCES WHERE TABLO='RESIM'", null);
            boolean kayitVarMi = false;

            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                kayitVarMi = true;
                son_id = cursor.getLong(cursor.getColumnIndex("SON_ID"));
            }
            Enums.closeCursor(cursor);

            String sql = "SELECT R.ID, R.RESIM, R.UZANTI, COUNT(*) OVER (PARTITION BY 1) AS TOTAL_SIZE FROM SEQUNCES S " +
                    "INNER JOIN SEQUNCES_DEGISIKLIK D ON S.ID = D.SEQUNCES " +
                    "INNER JOIN RESIM R ON R.IDX = S.ID " +
                    "INNER JOIN STOK STK ON STK.ID = R.ID " +
                    "WHERE S.TABLO='RESIM' AND D.ID>" + son_id;
            resS = dataLayer.getResulset(sql);
            int toplamKayit = 0;
            int index = 0;
            while (resS.next()) {
                index++;
                if (toplamKayit == 0)
                    toplamKayit = resS.getInt("TOTAL_SIZE");
                progresGuncelle(contextReference.get().getString(R.string.resimlerAliniyor), index, toplamKayit);
                String id = resS.getString("ID");
                String uzanti = resS.getString("UZANTI");
                if (uzanti == null || uzanti.trim().isEmpty())
                    uzanti = "png";
                dbHelper.execSQL("UPDATE STOK SET UZANTI='" + uzanti + "' WHERE ID=" + id);
                Bitmap resimS = resimeCevir(resS.getBytes("RESIM"));
                Bitmap resimB = resimeCevir(resS.getBytes("RESIM"));
                resimS = getResizedBitmap(resimS, 768, 576);
                resimB = getResizedBitmap(resimB, 75, 75);
                resimOlustur(resimS, id, "big", uzanti);
                resimOlustur(resimB, id, "small", uzanti);

            }
            if (kayitVarMi)
                dbHelper.execSQL("UPDATE SEQUNCES SET SON_ID=" + sonSequenceId + " WHERE TABLO='RESIM'");
            else
                dbHelper.execSQL("INSERT INTO SEQUNCES(TABLO, SON_ID) VALUES('RESIM'," + sonSequenceId + ")");
        } catch (Exception e) {
            ErrorLog.write("DatabaseGuncelle", "stokResimGetir", e.getClass().getName(), e.getMessage());
        } finally {
            Enums.resultsetKapat(resS);
            Enums.closeCursor(cursor);
        }
    }


    private void resimOlustur(Bitmap sizedBitmap, String id, String folderName, String uzanti) {
        File folder = new File(Environment.getExternalStorageDirectory() + "/ERP12/");
        boolean success = true;
        if (!folder.exists()) {
            success = folder.mkdir();
        }
        if (success) {
            folder = new File(Environment.getExternalStorageDirectory() + "/ERP12/" + folderName);
            if (!folder.exists())
                success = folder.mkdir();
            if (success) {
                String imgPath = Environment.getExternalStorageDirectory() + "/ERP12/" + folderName + "/" + id + "." + uzanti.toLowerCase();
                File imageFile = new File(imgPath);
                if (!klasorIcindeMi(folder, imageFile)) {
                    ErrorLog.write("DatabaseGuncelle", "resimOlustur", "InvalidPath", imgPath);
                    return;
                }
                FileOutputStream fos;
                try {
                    fos = new FileOutputStream(imageFile);
                    sizedBitmap.compress(uzanti.equalsIgnoreCase("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 72, fos);
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        ErrorLog.write("DatabaseGuncelle", "resimOlustur_IOException", e.getClass().getName(), e.getMessage());
                    }
                } catch (FileNotFoundException e) {
                    ErrorLog.write("DatabaseGuncelle", "resimOlustur_FileNotFoundException", e.getClass().getName(), e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean klasorIcindeMi(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private Bitmap resimeCevir(byte[] sbb) {

        Bitmap bmp = BitmapFactory.decodeByteArray(sbb, 0,
                sbb.length);
        return bmp;
    }

    private Bitmap getResizedBitmap(Bitmap image, float maxWidth,
                                    float maxHeight) {
        float width = image.getWidth();
        float height = image.getHeight();
        if (width < maxWidth && height < maxHeight)
            return Bitmap.createScaledBitmap(image, (int) width, (int) height, true);
        float newWidth = maxWidth;
        float newHeight = maxHeight;

        if (width > height) {
            // landscape
            float ratio = width / maxWidth;
            newWidth = maxWidth;
            newHeight = height / ratio;
        } else if (height > width) {
            // portrait
            float ratio = height / maxHeight;
            newHeight = maxHeight;
            newWidth = width / ratio;
        }
        return Bitmap.createScaledBitmap(image, (int) newWidth, (int) newHeight, true);
    }


    public void cariBakiyeGuncelle(Datalayer dataLayer, Sqlite dbHelper) {
        int sonuc = new GetCariBakiyeGuncelle(dataLayer, dbHelper, true).get();
        if (sonuc == 0) errorCount++;
    }

    private void SequenceGuncelle(Datalayer dataLayer) {
        ResultSet seqRes = null;
        Sqlite dbHelper = new Sqlite();
        SQLiteDatabase dtb;
        dbHelper.connect();
        dtb = dbHelper.getDtb();
        try {
            String sql = "SELECT TOP 1 ID FROM SEQUNCES_DEGISIKLIK WHERE CONVERT(DATE,TARIH)>'2017-12-31' ORDER BY TARIH ASC";
            seqRes = dataLayer.getResulset(sql);
            if (seqRes.next()) {
                dtb.execSQL("UPDATE SEQUNCES SET SON_ID=" + seqRes.getString("ID"));
            }
        } catch (Exception e) {
            ErrorLog.write("DatabaseGuncelle", "SequenceGuncelle", e.getClass().getName(), e.getMessage());
        } finally {
            dbHelper.disconnect();
            Enums.resultsetKapat(seqRes);
        }
    }

    private void stokMiktarGuncelle(Datalayer dataLayer, Sqlite dbHelper) {
        new StokMiktarYenile(dataLayer, dbHelper).guncelle();
    }

    private void indexKontrol(Sqlite dbHelper) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getDtb();
        Cursor c = sqLiteDatabase.rawQuery(
                "SELECT name FROM sqlite_master WHERE type = 'index'", null);
        while (c.moveToNext()) {
            String indexName = c.getString(0);
            dbHelper.execSQL("DROP INDEX " + indexName);
        }
        c.close();

        dbHelper.execSQL("CREATE UNIQUE INDEX IX_STOK on STOK(ID)");

        dbHelper.execSQL("CREATE INDEX IX_STOK_BIRLIKTE_SATILANLAR on STOK_BIRLIKTE_SATILANLAR(STOK,ID)");
        dbHelper.execSQL("CREATE INDEX IX_STOK_BARKOD on STOK_BARKOD(STOK_STOK_BIRIM,BARKOD,ID)");
        dbHelper.execSQL("CREATE INDEX IX_STOK_STOK_BIRIM on STOK_STOK_BIRIM(STOK,ID)");
        dbHelper.execSQL("CREATE INDEX IX_STOK_STOK_BIRIM_FIYAT on STOK_STOK_BIRIM_FIYAT(STOK_STOK_BIRIM,ID)");
        dbHelper.execSQL("CREATE INDEX IX_STOK_DROP on STOK_DROP(ID)");
        dbHelper.execSQL("CREATE INDEX IX_STOK_RENK on STOK_RENK(ID)");
        dbHelper.execSQL("CREATE INDEX IX_STOK_BEDEN on STOK_BEDEN(ID)");


        dbHelper.execSQL("CREATE INDEX IX_FIS on FIS(ID)");
        dbHelper.execSQL("CREATE INDEX IX_FIS_DETAY on FIS_DETAY(FIS,ID)");

        dbHelper.execSQL("CREATE INDEX IX_SIPARIS on SIPARIS(ID)");
        dbHelper.execSQL("CREATE INDEX IX_SIPARIS_DETAY on SIPARIS_DETAY(ID)");

        dbHelper.execSQL("CREATE INDEX IX_CARI on CARI(AD,ID)");
        dbHelper.execSQL("CREATE INDEX IX_CARI_ADRES on CARI_ADRES(CARI,ID)");
        dbHelper.execSQL("CREATE INDEX IX_CARI_ANLASMA on CARI_ANLASMA(CARI,CARI_ADRES,STOK,ID)");
        dbHelper.execSQL("CREATE INDEX IX_CARI_PERSONEL on CARI_PERSONEL(CARI,ID)");
        dbHelper.execSQL("CREATE INDEX IX_CARI_BAKIYE_LISTE on CARI_BAKIYE_LISTE(ID)");
        dbHelper.execSQL("CREATE INDEX IX_CARI_ROOT_CARI on CARI_ROOT_CARI(CARI_ROOT,CARI,ID)");
        dbHelper.execSQL("CREATE INDEX IX_CARI_ROOT_STOK on CARI_ROOT_STOK(CARI_ROOT,STOK,ID)");
        dbHelper.execSQL("CREATE INDEX IX_CARI_ROOT_STOK_GRUP on CARI_ROOT_STOK_GRUP(CARI_ROOT,TR_STOK_GRUP,ID)");

        dbHelper.execSQL("CREATE INDEX IX_FINANS on FINANS(FIS,ID)");
        dbHelper.execSQL("CREATE INDEX IX_FINANS_DETAY on FINANS_DETAY(FINANS,FIS,ID)");

        dbHelper.execSQL("CREATE INDEX IX_ILILCE on ILILCE(ID)");

        dbHelper.execSQL("CREATE INDEX IX_LOKASYAN_ELDARIA on LOKASYON_ELDARIA(CARI,ID)");
        dbHelper.execSQL("CREATE INDEX IX_LOKASYAN_ELDARIA_DETAY on LOKASYON_ELDARIA_DETAY(FIS,ID)");
        dbHelper.execSQL("CREATE INDEX IX_LOKASYAN_ELDARIA_DETAY_ONAYLANAN on LOKASYON_ELDARIA_DETAY_ONAYLANAN(FIS,ID)");
        dbHelper.execSQL("CREATE INDEX IX_LOKASYAN_TALEP on LOKASYONTALEP(ID)");
        dbHelper.execSQL("CREATE INDEX IX_LOKASYAN_TALEP_DETAY on LOKASYONTALEP_DETAY(LOKASYONTALEP,ID)");

        dbHelper.execSQL("CREATE INDEX IX_MOBIL_AYARLAR on MOBIL_AYARLAR(ID)");

        dbHelper.execSQL("CREATE INDEX IX_CARIYE_SON_SATIS_FIYATLARI on CARIYE_SON_SATIS_FIYATLARI(CARI, BARKOD)");
        dbHelper.execSQL("CREATE INDEX IX_CARIDEN_SON_ALIS_FIYATLARI on CARIDEN_SON_ALIS_FIYATLARI(CARI, BARKOD)");

        dbHelper.execSQL("CREATE INDEX IX_DOVIZ_KUR_DOVIZ_AD on DOVIZ_KUR(DOVIZ_AD)");

        dbHelper.execSQL("CREATE INDEX IX_ENCOK_SATILAN_URUNLER_STOK on ENCOK_SATILAN_URUNLER(STOK)");
        dbHelper.execSQL("CREATE INDEX IX_STOK_AKTIF on STOK(AKTIF)");

        dbHelper.execSQL("CREATE INDEX IX_CARI_PERSONEL_PROJE on CARI_PERSONEL(PROJE)");

    }
}
