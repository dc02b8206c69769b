/*
 * Runs CariBakiyeGuncelle from a launched Araclar activity against the seeded database and checks
 * what it leaves in CARI_BAKIYE_LISTE and OFFLINE_CARI_EXTRE. The static Genel.calisilanRoot
 * scopes each refresh. When it is 0, the list also holds customers outside any one route, which
 * the third test relies on. Collections are seeded straight into FINANS and FINANS_DETAY between
 * refreshes, so the effect of the balance adjustment can be read off one customer and currency
 * pair.
 */
package data;

import android.app.Activity;

import com.sytavex.araclasatis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import Utils.Genel;
import testortam.Ortam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Customer balance refresh (CariBakiyeGuncelle) with the offline statement (CariExtreOfflineAsync). */
@RunWith(RobolectricTestRunner.class)
public class CariBakiyeGuncelleTest {

    /**
     * Waits on Ortam.bekle after execute so the task's background work and its toast are finished
     * before any assert reads the tables. The activity is returned for its strings.
     */
    private static Activity guncelle(boolean ekstre) throws Exception {
        Activity ekran = Robolectric.buildActivity(Araclar.class).setup().get();
        new CariBakiyeGuncelle(ekran, ekstre).execute();
        Ortam.bekle();
        return ekran;
    }

    @Test
    public void bakiyelerVeOfflineEkstreSunucudanAlinir() throws Exception {
        Ortam.girisYap();
        // Any route that has customers is taken, so the refresh below is limited to that route's
        // members.
        Genel.calisilanRoot = SqliteData.getLong("SELECT CARI_ROOT FROM CARI_ROOT_CARI LIMIT 1");
        // Both tables are emptied first, so the existence checks below can only pass on rows
        // written by this refresh.
        SqliteData.execSQL("DELETE FROM CARI_BAKIYE_LISTE");
        SqliteData.execSQL("DELETE FROM OFFLINE_CARI_EXTRE");
        Activity ekran = guncelle(true);
        assertEquals(ekran.getString(R.string.islem_tamamlandi), ShadowToast.getTextOfLatestToast());
        // Only the chosen route's customers are refreshed, and their statement lines kept.
        assertTrue(SqliteData.isFind("SELECT ID FROM CARI_BAKIYE_LISTE"));
        assertEquals(0, SqliteData.getInt("SELECT COUNT(*) FROM CARI_BAKIYE_LISTE WHERE ID NOT IN (SELECT CARI FROM CARI_ROOT_CARI WHERE CARI_ROOT=" + Genel.calisilanRoot + ")"));
        assertTrue(SqliteData.isFind("SELECT CARI FROM OFFLINE_CARI_EXTRE"));
        assertEquals(0, SqliteData.getInt("SELECT COUNT(*) FROM OFFLINE_CARI_EXTRE WHERE CARI NOT IN (SELECT CARI FROM CARI_ROOT_CARI WHERE CARI_ROOT=" + Genel.calisilanRoot + ")"));
    }

    @Test
    public void mobildeGonderilenTahsilatBakiyedenDusulur() throws Exception {
        Ortam.girisYap();
        Genel.calisilanRoot = 0L;
        guncelle(false);
        String cari = SqliteData.getString("SELECT ID FROM CARI_BAKIYE_LISTE LIMIT 1");
        String doviz = SqliteData.getString("SELECT DOVIZ_AD_ID FROM CARI_BAKIYE_LISTE WHERE ID=" + cari + " LIMIT 1");
        // The balance before the collection exists, for one customer and currency pair; the insert
        // and the final read must use the same pair.
        double once = SqliteData.getBigDecimal("SELECT BAKIYE FROM CARI_BAKIYE_LISTE WHERE ID=" + cari + " AND DOVIZ_AD_ID=" + doviz).doubleValue();
        // A collection already sent to the ERP (ERP12_FINANS set) but not yet in its balance list.
        SqliteData.execSQL("INSERT INTO FINANS(ID,ERP12_FINANS,GONDERILDI) VALUES (9101,1,1)");
        SqliteData.execSQL("INSERT INTO FINANS_DETAY(FINANS,FINANS_ISLEM_TURU,DOVIZ_AD,KART_ALACAKLI,TUTAR) VALUES (9101,1," + doviz + "," + cari + ",100)");
        // The second refresh folds the seeded collection into the balance; for example, 500 before
        // becomes 600 with TUTAR 100.
        guncelle(false);
        assertEquals(once + 100, SqliteData.getBigDecimal("SELECT BAKIYE FROM CARI_BAKIYE_LISTE WHERE ID=" + cari + " AND DOVIZ_AD_ID=" + doviz).doubleValue(), 0.001);
    }

    @Test
    public void rotaDisindakiCariyeGonderilenTahsilatIkinciKezDusulmez() throws Exception {
        Ortam.girisYap();
        Genel.calisilanRoot = 0L;
        // A refresh with 0 fills balances beyond a single route, so the lookup below can find a
        // customer outside route rut.
        guncelle(false);
        long rut = SqliteData.getLong("SELECT CARI_ROOT FROM CARI_ROOT_CARI LIMIT 1");
        String cari = SqliteData.getString("SELECT ID FROM CARI_BAKIYE_LISTE WHERE ID NOT IN (SELECT CARI FROM CARI_ROOT_CARI WHERE CARI_ROOT=" + rut + ") LIMIT 1");
        String doviz = SqliteData.getString("SELECT DOVIZ_AD_ID FROM CARI_BAKIYE_LISTE WHERE ID=" + cari + " LIMIT 1");
        SqliteData.execSQL("INSERT INTO FINANS(ID,ERP12_FINANS,GONDERILDI) VALUES (9101,1,1)");
        SqliteData.execSQL("INSERT INTO FINANS_DETAY(FINANS,FINANS_ISLEM_TURU,DOVIZ_AD,KART_ALACAKLI,TUTAR) VALUES (9101,1," + doviz + "," + cari + ",100)");
        guncelle(false);
        String bakiye = "SELECT BAKIYE FROM CARI_BAKIYE_LISTE WHERE ID=" + cari + " AND DOVIZ_AD_ID=" + doviz;
        // This value already contains the collection's 100, applied by the refresh just above.
        double once = SqliteData.getBigDecimal(bakiye).doubleValue();
        // Refreshing one route leaves the other customers' rows, already adjusted, as they are.
        Genel.calisilanRoot = rut;
        // A refresh scoped to rut must not rewrite the chosen customer's row, so its balance must
        // equal once; applying the 100 a second time would break the assert.
        guncelle(false);
        assertEquals(once, SqliteData.getBigDecimal(bakiye).doubleValue(), 0.001);
    }
}
