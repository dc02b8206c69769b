/*
 * Builds the text of a customer notification message and reduces the stored phone number to a
 * fixed-length form. toString opens the local database and reads the template for the operation
 * type from SMS_SABLON. When that row is empty it builds a Turkish fallback text, then closes the
 * connection. setMesajParamsReplace then fills the customer, date, amount, document type and
 * balance placeholders, and the product placeholders when a product list is present. getTelefonNo
 * strips formatting characters and keeps 9 digits for "az" or 10 digits otherwise, returning an
 * empty string when the result has any other length.
 */
package data;

import Utils.Genel;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MesajDto {
    private String cariUnvan;
    private String telefonNo;
    private String email;
    private BigDecimal belgeTutar;
    private String belgeTuru;
    private String belgeTarihi;
    private BigDecimal cariBakiye;

    /**
     * When this is null or empty, any {urun}, {miktar} and {birim} placeholders stay in the
     * message exactly as written.
     */
    private ArrayList<MesajUrunBilgiDto> urunBilgiDtos;

    /**
     * Decides which template row toString reads and which fallback text it builds. value() gives
     * the codes 1 to 4.
     */
    public enum ISLEM_TURU {
        BELGE(1), SIPARIS(2), BAKIYE(3), FINANS(4);
        private int islemTuru;
        ISLEM_TURU(int turu) {
            this.islemTuru = turu;
        }
        public int value() {
            return this.islemTuru;
        }
    }
    /**
     * The 7-argument constructor leaves this default, so messages built with it use the balance
     * template.
     */
    private ISLEM_TURU islemTuru = ISLEM_TURU.BAKIYE;

    /**
     * Mesaj bilgilerini parametreler şeklinde tutan nesne, bakiye bilgisi için kullanılabilir
     */
    public MesajDto(String cariUnvan, String telefonNo, String email, BigDecimal belgeTutar, String belgeTuru, String belgeTarihi, BigDecimal cariBakiye) {
        this.cariUnvan = cariUnvan;
        this.telefonNo = telefonNo;
        this.email = email;
        this.belgeTutar = belgeTutar;
        this.belgeTuru = belgeTuru;
        this.belgeTarihi = belgeTarihi;
        this.cariBakiye = cariBakiye;
    }

    /**
     * A null islemTuru matches none of the branches in toString, so the message stays empty until
     * the key=value fallback fills it.
     */
    public MesajDto(String cariUnvan, String telefonNo, String email, BigDecimal belgeTutar, String belgeTuru, String belgeTarihi, BigDecimal cariBakiye, ISLEM_TURU islemTuru) {
        this.cariUnvan = cariUnvan;
        this.telefonNo = telefonNo;
        this.email = email;
        this.belgeTutar = belgeTutar;
        this.belgeTuru = belgeTuru;
        this.belgeTarihi = belgeTarihi;
        this.cariBakiye = cariBakiye;
        this.islemTuru = islemTuru;
    }

    /**
     * Mesaj bilgilerini parametreler şeklinde tutan nesne, ürün listesi şeklindedir
     *
     * @param urunBilgiDtos: Ürün bilgileri:  {ürün} {miktar} {birim}
     */
    public MesajDto(String cariUnvan, String telefonNo, String email, BigDecimal belgeTutar, String belgeTuru, String belgeTarihi, BigDecimal cariBakiye, ISLEM_TURU islemTuru, ArrayList<MesajUrunBilgiDto> urunBilgiDtos) {
        this.cariUnvan = cariUnvan;
        this.telefonNo = telefonNo;
        this.email = email;
        this.belgeTutar = belgeTutar;
        this.belgeTuru = belgeTuru;
        this.belgeTarihi = belgeTarihi;
        this.cariBakiye = cariBakiye;
        this.islemTuru = islemTuru;
        this.urunBilgiDtos = urunBilgiDtos;
    }

    /**
     * Opens and closes a database connection and runs a query on every call, including each time
     * the object is printed or logged.
     */
    @Override
    public String toString() {
        Sqlite db = new Sqlite();
        db.connect();
        String mesaj = "";

        if (islemTuru == ISLEM_TURU.BELGE) {
            mesaj = SqliteData.getString(db, "SELECT MESAJ FROM SMS_SABLON WHERE AD='belge'");
            //varsayılan bir belge sms mesajı
            if (mesaj.isEmpty()) {
                mesaj = "Sayın " + cariUnvan + ";\n" +
                        Genel.tarihDuzeltSetDMYHISNoktali(belgeTarihi) +
                        " tarihinde hesabınıza " +
                        Genel.Formatla(belgeTutar) + " tutarında " + belgeTuru +
                        " işlenmiş olup toplam borcunuz " +
                        Genel.Formatla(cariBakiye) + " olmuştur.";
            }
        }else if (islemTuru == ISLEM_TURU.SIPARIS) {
            // Reads the 'belge' row, the same row the BELGE case reads, so only the fallback text
            // differs between the two cases.
            mesaj = SqliteData.getString(db, "SELECT MESAJ FROM SMS_SABLON WHERE AD='belge'");
            //varsayılan bir sipariş sms mesajı
            if (mesaj.isEmpty()) {
                mesaj = "Sayın " + cariUnvan + ";\n" +
                        "Hesap bakiyeniz: "+
                        Genel.Formatla(cariBakiye);
            }
        } else if (islemTuru == ISLEM_TURU.BAKIYE) {
            mesaj = SqliteData.getString(db, "SELECT MESAJ FROM SMS_SABLON WHERE AD='bakiye'");
            //varsayılan bir bakiye sms mesajı
            if (mesaj.isEmpty()) {
                mesaj = "Sayın "+cariUnvan+";\n" +
                        "Hesap bakiyeniz: "+
                        Genel.Formatla(cariBakiye);
            }
        } else if (islemTuru == ISLEM_TURU.FINANS) {
            mesaj = SqliteData.getString(db, "SELECT MESAJ FROM SMS_SABLON WHERE AD='finans'");
            //varsayılan bir finans sms mesajı
            if (mesaj.isEmpty()) {
                mesaj = "Sayın "+cariUnvan+";\n" +
                        Genel.tarihDuzeltSetDMYHISNoktali(belgeTarihi) +
                        " tarihinde hesabınıza "+
                        belgeTuru + " işlenmiştir. " +
                        "Güncel bakiyeniz: "+
                        Genel.Formatla(cariBakiye);
            }
        }

        db.disconnect();

        //db'de tanımlı yoksa default bir değer atanıyor.
        if (mesaj.isEmpty()) {
            // Reached only when islemTuru is null, because each of the four branches above sets a
            // non-empty fallback of its own.
            mesaj = "cariUnvan=" + cariUnvan + ", telefonNo=" + telefonNo + ", email=" + email + ", belgeTutar=" + Genel.Formatla(belgeTutar) + ", cariBakiye=" + Genel.Formatla(cariBakiye) + ", belgeTuru=" + belgeTuru;
        }

        //mesaj şablonu içerisindeki parametrelerin yerine değer atama
        return setMesajParamsReplace(mesaj);
    }

    /**
     * Replaces every occurrence of each fixed placeholder before handling the product
     * placeholders. cariUnvan and belgeTuru must be non-null, because String.replace throws
     * NullPointerException for a null replacement even when the placeholder is absent.
     */
    private String setMesajParamsReplace(String mesaj) {
        String newMesaj =
                mesaj.replace("{cari}",
                        cariUnvan)
                        .replace("{tarih}",
                                Genel.tarihDuzeltSetDMYHISNoktali(belgeTarihi))
                        .replace("{tutar}",
                                Genel.Formatla(belgeTutar))
                        .replace("{belgeTuru}",
                                belgeTuru)
                        .replace("{bakiye}",
                                Genel.Formatla(cariBakiye));

        // The first product fills the placeholders in the template and records in mode which
        // layout it matched. Each later product is then appended on its own line in that layout.
        // Three-token patterns are tried before two-token ones, and those before single tokens, so
        // a combined placeholder is replaced as a whole before its parts could be taken one by
        // one.
        if (urunBilgiDtos != null && !urunBilgiDtos.isEmpty()) {
            // 0 means nothing has matched yet, 1 to 6 mean a combined pattern, and 7, 8 and 9 mean
            // a single {urun}, {miktar} or {birim}. Only the last match is kept, so a template
            // holding {urun} and, separately, {birim} ends at 9.
            int mode = 0;
            // While mode is 0, each product goes through the placeholder checks again. If the
            // template has no product placeholder, mode stays 0 and no product appears in the
            // message.
            for (MesajUrunBilgiDto urunBilgi: urunBilgiDtos) {
                //ürün bilgisi tek satırsa yada ilk satırsa
                if (mode == 0) {
                    //birleşik parametre tanımları yapılıyor.
                    if (newMesaj.contains("{urun} {miktar} {birim}")) {
                        // Example: the template 'Sipariş: {urun} {miktar} {birim}' with products
                        // Elma/2/kg and Armut/3/kg gives 'Sipariş: Elma', the formatted 2 and
                        // 'kg', and sets mode to 1. The second product then appends a newline,
                        // 'Armut', its formatted quantity and 'kg'.
                        newMesaj = newMesaj.replace("{urun} {miktar} {birim}",
                                String.format("%s %s %s",
                                        urunBilgi.urunAdi,
                                        Genel.Formatla(urunBilgi.miktar),
                                        urunBilgi.birimAdi));
                        mode = 1;
                    }

                    if (newMesaj.contains("{urun} {birim} {miktar}")) {
                        newMesaj = newMesaj.replace("{urun} {birim} {miktar}",
                                String.format("%s %s %s",
                                        urunBilgi.urunAdi,
                                        urunBilgi.birimAdi,
                                        Genel.Formatla(urunBilgi.miktar)));
                        mode = 2;
                    }

                    if (newMesaj.contains("{miktar} {birim} {urun}")) {
                        newMesaj = newMesaj.replace("{miktar} {birim} {urun}",
                                String.format("%s %s %s",
                                        Genel.Formatla(urunBilgi.miktar),
                                        urunBilgi.birimAdi,
                                        urunBilgi.urunAdi));
                        mode = 3;
                    }

                    if (newMesaj.contains("{miktar} {urun} {birim}")) {
                        newMesaj = newMesaj.replace("{miktar} {urun} {birim}",
                                String.format("%s %s %s",
                                        Genel.Formatla(urunBilgi.miktar),
                                        urunBilgi.urunAdi,
                                        urunBilgi.birimAdi));
                        mode = 4;
                    }

                    // Only matches when no three-token pattern has already consumed these tokens.
                    // For example, a template containing just '{urun} {miktar}' ends with mode 5.
                    if (newMesaj.contains("{urun} {miktar}")) {
                        newMesaj = newMesaj.replace("{urun} {miktar}",
                                String.format("%s %s",
                                        urunBilgi.urunAdi,
                                        Genel.Formatla(urunBilgi.miktar)));
                        mode = 5;
                    }

                    if (newMesaj.contains("{miktar} {urun}")) {
                        newMesaj = newMesaj.replace("{miktar} {urun}",
                                String.format("%s %s",
                                        Genel.Formatla(urunBilgi.miktar),
                                        urunBilgi.urunAdi));
                        mode = 6;
                    }

                    //tekli parametre tanımları yapılıyor.
                    if (newMesaj.contains("{urun}")) {
                        newMesaj = newMesaj.replace("{urun}",
                                urunBilgi.urunAdi);
                        mode = 7;
                    }

                    if (newMesaj.contains("{miktar}")) {
                        newMesaj = newMesaj.replace("{miktar}",
                                Genel.Formatla(urunBilgi.miktar));
                        mode = 8;
                    }

                    if (newMesaj.contains("{birim}")) {
                        newMesaj = newMesaj.replace("{birim}",
                                urunBilgi.birimAdi);
                        mode = 9;
                    }
                }
                //ilk satır keyflerini atlıyoruz ve bundan sonraki satırları işliyoruz.
                else {
                    // Later products repeat the layout of the first one. Mode 7 has no branch of
                    // its own and falls to the final else, which appends only the product name.
                    if (mode == 1) {
                        newMesaj = newMesaj.concat("\n").concat(String.format("%s %s %s",
                                urunBilgi.urunAdi,
                                Genel.Formatla(urunBilgi.miktar),
                                urunBilgi.birimAdi));
                    } else if (mode == 2) {
                        newMesaj = newMesaj.concat("\n").concat(String.format("%s %s %s",
                                urunBilgi.urunAdi,
                                urunBilgi.birimAdi,
                                Genel.Formatla(urunBilgi.miktar)));
                    } else if (mode == 3) {
                        newMesaj = newMesaj.concat("\n").concat(String.format("%s %s %s",
                                Genel.Formatla(urunBilgi.miktar),
                                urunBilgi.birimAdi,
                                urunBilgi.urunAdi));
                    } else if (mode == 4) {
                        newMesaj = newMesaj.concat("\n").concat(String.format("%s %s %s",
                                Genel.Formatla(urunBilgi.miktar),
                                urunBilgi.urunAdi,
                                urunBilgi.birimAdi));
                    } else if (mode == 5) {
                        newMesaj = newMesaj.concat("\n").concat(String.format("%s %s",
                                urunBilgi.urunAdi,
                                Genel.Formatla(urunBilgi.miktar)));
                    } else if (mode == 6) {
                        newMesaj = newMesaj.concat("\n").concat(String.format("%s %s",
                                Genel.Formatla(urunBilgi.miktar),
                                urunBilgi.urunAdi));
                    } else if (mode == 8) {
                        newMesaj = newMesaj.concat("\n").concat(String.format("%s",
                                Genel.Formatla(urunBilgi.miktar)));
                    } else if (mode == 9) {
                        newMesaj = newMesaj.concat("\n").concat(String.format("%s",
                                urunBilgi.birimAdi));
                    } else {
                        newMesaj = newMesaj.concat("\n").concat(urunBilgi.urunAdi);
                    }
                }
            }
        }
        return newMesaj;
    }

    /**
     * Telefon numarasını varsayılan ("tr") biçime göre düzenler.
     */
    public String getTelefonNo() {
        return getTelefonNo("tr");
    }

    /**
     * lang must be non-null because equals is called on it, and any value other than "az" uses the
     * 10-digit rule. A null stored number gives an empty string.
     */
    public String getTelefonNo(String lang) {
        if (telefonNo == null)
            return "";

        String telNo;
        if (lang.equals("az")) {
            // Removes parentheses, hyphens and spaces. trim then drops any other leading or
            // trailing whitespace, such as tabs.
            telNo = telefonNo.replace("(","");
            telNo = telNo.replace(")","");
            telNo = telNo.replace("-","");
            telNo = telNo.replace(" ","");
            telNo = telNo.trim();

            //ülke kodu (+994 / 994) ile girilmişse son 9 hane alınıyor.
            if (telNo.length() > 9 && (telNo.startsWith("+994") || telNo.startsWith("994"))) {
                // Example: '+994 (50) 123-45-67' becomes '+994501234567', which has 13 characters,
                // and its last 9 are '501234567'.
                telNo = telNo.substring(telNo.length() - 9);
            }

            if (telNo.length() == 9)
                return telNo;

            return ""; //9 hane değilse geçersiz bir telefon no olarak değerlendiriyoruz.
        } else {
            telNo = telefonNo.replace("(","");
            telNo = telNo.replace(")","");
            telNo = telNo.replace("-","");
            telNo = telNo.replace(" ","");
            telNo = telNo.trim();

            //başında 0 olan uzun numaralarda son 10 hane alınıyor.
            if (telNo.length() > 10 && telNo.startsWith("0")) {
                // Example: '0 (532) 111 22 33' becomes '05321112233', which has 11 characters, and
                // its last 10 are '5321112233'. A number written as '+905321112233' does not start
                // with 0, so it keeps its 13 characters and is rejected.
                telNo = telNo.substring(telNo.length() - 10);
            }

            if (telNo.length() == 10)
                return telNo;

            return ""; //10 hane değilse geçersiz bir telefon no olarak değerlendiriyoruz.
        }
    }
}
