/*
 * Holds SQL text for the server database: one method returns an ALTER PROCEDURE script for
 * AS_STOK_LISTESI, the other an empty string; nothing here runs it.
 */
package data;

public class UpdateCode {

    public UpdateCode(){}

    public String getAsStokListesi(){
        // With @ID 0 every stock is listed. Otherwise only stocks listed in SEQUNCES_DEGISIKLIK
        // after @ID, or used by such changed FIS_DETAY rows, are returned. ROW_NUMBER keeps the
        // newest matching detail per stock for the purchase price and discount.
        return "ALTER PROCEDURE [dbo].[AS_STOK_LISTESI](@ID Bigint=0) AS BEGIN With Degisen As ( SELECT DISTINCT SEQUNCES FROM SEQUNCES_DEGISIKLIK WHERE ID>@ID ) SELECT L.* FROM ( SELECT S.*  ,CASE WHEN COALESCE(dbo.Bol(D.FIYAT,D.CARPAN),S.SON_ALIS_FIYAT,0)=0 THEN ISNULL(S.SON_ALIS_FIYAT,0) ELSE COALESCE(dbo.Bol(D.FIYAT,D.CARPAN),S.SON_ALIS_FIYAT,0) END SON_ALIS_FIYAT2 ,COALESCE(D.ISKONTO,S.ISKONTO_ALIS,'') SON_ALIS_ISKONTO ,ROW_NUMBER() OVER (PARTITION BY S.ID ORDER BY D.FIS_TARIHI DESC,D.ID DESC) SIRAX FROM STOK S LEFT JOIN (FIS_DETAY D LEFT JOIN FIS_TURU T ON T.ID=D.FIS_TURU) ON D.STOK=S.ID AND (T.TIP=1 OR T.TIP IS NULL) ) AS L  WHERE L.SIRAX=1  AND (@ID=0 OR (L.ID IN (SELECT SEQUNCES FROM Degisen) OR L.ID IN (SELECT DISTINCT STOK FROM FIS_DETAY WHERE ID IN (SELECT SEQUNCES FROM Degisen))))  END";
    }

    public String getInsertScriptHazira(){
        return "";
    }
}
