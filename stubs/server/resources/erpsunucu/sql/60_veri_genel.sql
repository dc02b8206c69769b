-- ERP stand-in seed: company constants, permissions, locations, lookups, money accounts.
INSERT INTO VERSION VALUES ('1.0.0');
INSERT INTO ULKE VALUES (1,'TR','Türkiye'),(2,'DE','Almanya');
INSERT INTO ILILCE VALUES (34,0,'İstanbul'),(3401,34,'Kadıköy'),(3402,34,'Üsküdar'),(6,0,'Ankara'),(601,6,'Çankaya');
INSERT INTO PROJE VALUES (75916,'Genel Proje'),(75917,'Bayi Projesi');
INSERT INTO DOVIZ_AD VALUES (1,'TL'),(2,'USD'),(3,'EUR');
INSERT INTO DOVIZ_KUR VALUES (1,1,DATEADD(DAY,-1,CURRENT_DATE),1,1,1,1),(2,2,DATEADD(DAY,-2,CURRENT_DATE),32.10,32.20,32.00,32.40),
  (3,2,DATEADD(DAY,-1,CURRENT_DATE),32.50,32.60,32.40,32.80),(4,3,DATEADD(DAY,-1,CURRENT_DATE),35.10,35.25,35.00,35.40);
INSERT INTO LOKASYON VALUES (75919,0,'Merkez Depo','Atatürk Cad. No:1',3401,'02161234567','02161234568',1,'',0,1,1),
  (75920,75919,'Araç 34 ABC 123','Araç deposu',3401,'05321234567','',1,'34 ABC 123',0,1,1),
  (75921,75919,'Ankara Şube','Kızılay Mah. 5. Sok. No:3',601,'03121234567','',2,'',1,1,1);
INSERT INTO FIRMASABITLERI(ID,AD,TABELE_ADI,E_FATURADA_TABELA_ADINI_YOLLA,BAGKUR_ORAN,STOPAJ_ORAN,BORSA_ORAN,MERA_ORAN,TERAZITARTIMBAYRAGI1,TERAZITARTIMBAYRAGI2,TERAZITARTIMBAYRAGI3,
  TERAZITUTARBAYRAGI,TERAZIADETBAYRAGI,CEK_SENET_RISK_BAKISESINI_DUSURUR,DOVIZ_KUR_SECIMI,POS_TERAZI_YOKSA_TUTAR,ISKONTO_TANIMLARI_KULLANILIR,IRSALIYE_CARI_HAREKET_ETKILER_MI,CARIDE_VERGI_ZORUNLU,
  SATIR_YUVARLAMA_HANESI,MIKTAR_YUVARLAMA_HANESI,ADRES,ILILCE,DOVIZ_AD,STOK_FIYAT_AD_VARSAYILAN,STOK_FIYAT_AD,VARSAYILANCARI,VARSAYILAN_PROJE,FISTE_KDV_0,A,MR,ELDARIA_SORUSU,ELDARIA_SORUSU_LOKASYON,
  VERGI_DAIRESI,VERGI_NUMARASI,TELEFON,FAX,EMAIL,EF,EA,E_IRSALIYE,VARSAYILAN_E_ARSIV_TIPI,WEB,MERSIS_NO,TICARI_SICILNO,E_FATURA_FIRMA,AS_E_FATURA,E_MUSTAHSIL,ILERI_TARIHLI_ISLEM,
  SMS_FIRMA,SMS_BASLIK,SMS_KULLANICI,SMS_SIFRE,FIRMAN_BARKOD_BASLANGIGI)
  VALUES (1,'Örnek Gıda Dağıtım Ltd. Şti.','Örnek Gıda',0,0,0,0,0,'27','28','29,21,22','20','26',0,2,0,1,0,0,
  2,3,'Atatürk Cad. No:1 Kadıköy',3401,1,1,1,200005,75916,0,0,'0',0,0,
  'Kadıköy','1234567890','02161234567','02161234568','info@ornekgida.example',0,0,0,5,'www.ornekgida.example','0123456789000015','123456',0,0,0,0,
  1,'ORNEKGIDA','ornekgida','gizli1','2900');
INSERT INTO E_BELGE VALUES (1,75919,0,0,5,'Örnek Gıda Dağıtım Ltd. Şti.','Ali','Veli','Kadıköy','1234567890','0123456789000015','123456','www.ornekgida.example','');
INSERT INTO AS_YETKI_GRUBU VALUES (1,'Tam Yetki'),(2,'Plasiyer');
INSERT INTO AS_YETKI VALUES (1,1, 1,1,1,1,1,1,1,1,1,1, 1,1,1,1,1,1,1,1,1,1,1, 1,1,1,1,1,1,1,1,1,1, 1,1,1,1,1,1,1,0, 1,1,1,1,1,0,1,1, 1,1,1,1,0,0, 0,0,0,1,1,0, 0,0,0,0,1, 0,0,1),
  (2,2, 1,1,1,0,1,1,1,1,0,1, 1,0,1,0,0,0,0,0,1,1,0, 0,0,0,1,1,1,0,0,0,0, 0,0,1,1,0,0,0,0, 0,1,0,0,0,0,0,1, 0,0,0,0,0,0, 0,0,0,0,0,0, 0,0,0,0,0, 0,0,0);
INSERT INTO RAPOR_BELGE VALUES (1,'Raf Etiketi 58mm','KT_HIZLI_FIYAT_VE_ETIKETLEME'),(2,'Fatura A4','FATURA');
INSERT INTO VADE_SECENEKLERI VALUES (1,'Peşin'),(2,'30 Gün'),(3,'60 Gün');
INSERT INTO FIS_TURU(ID,AD,TIP,TAKIPLI) VALUES (1,'Alış Faturası',1,0),(2,'Satış Faturası',2,0),(3,'Alıştan İade Faturası',1,0),(4,'Satıştan İade Faturası',2,0),
  (5,'Alış İrsaliyesi',1,0),(6,'Satış İrsaliyesi',2,0),(7,'Alıştan İade İrsaliyesi',1,0),(8,'Satıştan İade İrsaliyesi',2,0),(9,'Emanet Çıkış Fişi',0,1),
  (11,'Perakende Satış Fişi',2,0),(12,'Perakende Satış İade Fişi',2,0),(13,'Depo Çıkış Fişi',0,0),(14,'Depo Giriş Fişi',0,0),(17,'Sayım Fişi',0,0),
  (19,'Alış Fişi',1,0),(20,'Satış Fişi',2,0),(21,'Alıştan İade Fişi',1,0),(22,'Satıştan İade Fişi',2,0),(35,'Perakende Satış Faturası',2,0),(37,'Müstahsil Fişi',1,0);
INSERT INTO SIPARIS_TURU VALUES (1,'Verilen Sipariş'),(2,'Alınan Sipariş'),(3,'Verilen Teklif'),(4,'Alınan Teklif'),(5,'Verilen Emanet Fişi'),(6,'Alınan Emanet Fişi');
-- FINANS_ISLEM_TURU: the app's own codes (zaldenix screens, AktarServis document and expense rows, balance groups).
INSERT INTO FINANS_ISLEM_TURU VALUES (1,'Nakit Tahsilat'),(2,'Nakit Ödeme'),(3,'Nakit Masraf'),(7,'Bankadan Havale Alma'),(10,'Kredi Kartı ile Ödeme'),
  (11,'Kredi Kartı ile Masraf'),(15,'POS ile Tahsilat'),(21,'Çek Girişi'),(35,'Senet Girişi'),(45,'Alış Faturası'),(46,'Alıştan İade Faturası'),
  (47,'Satış Faturası'),(48,'Satıştan İade Faturası'),(56,'Masraf Kartı Borç'),(57,'Masraf Kartı Alacak'),(69,'Alış Fişi'),(70,'Alıştan İade Fişi'),
  (71,'Satış Fişi'),(72,'Satıştan İade Fişi'),(77,'Cari Virman'),(109,'Alış İrsaliyesi'),(110,'Alıştan İade İrsaliyesi'),(111,'Satış İrsaliyesi'),
  (112,'Satıştan İade İrsaliyesi');
INSERT INTO NAKLIYE_ODEME_TIPI VALUES (1,'Gönderici Öder'),(2,'Alıcı Öder');
INSERT INTO SEVK_SEKLI VALUES (1,'Kendi Aracımız'),(2,'Kargo');
INSERT INTO SEVK_NEDENI VALUES (1,'SATIS','Satış'),(2,'TRANSFER','Depolar Arası Transfer');
INSERT INTO FIS_OZEL_KOD_1 VALUES (1,'K1','Kampanya');
INSERT INTO FIS_OZEL_KOD_2 VALUES (2,'B1','Bölge 1');
INSERT INTO FK_DOKUMAN_TURU VALUES (1,'Vergi Levhası',1,0),(2,'İmza Sirküleri',0,0),(3,'Kimlik Fotokopisi',0,1);
INSERT INTO AS_RUT_DURUM_MESAJLARI VALUES (1,'Müşteri yerinde değil'),(2,'Sipariş yok'),(3,'Ödeme alınamadı');
INSERT INTO BANKA VALUES (310001,'Ziraat Bankası',1),(310002,'İş Bankası',1),(310003,'Kapalı Banka',0);
INSERT INTO KASA_AD VALUES (300001,75920,'Araç Kasası',1),(300002,75919,'Merkez Kasa',1),(300003,75921,'Ankara Kasa',1);
INSERT INTO BANKA_HESAP VALUES (311001,'Ziraat TL Hesap',310001,'12345678',75919,'TR120001000000000012345678',1,1),(311002,'İş Bankası USD',310002,'87654321',75919,'TR640006400000000087654321',2,1);
INSERT INTO BANKA_POS VALUES (312001,'Ziraat POS',310001,'POS001',75920,NULL,1,1,1),(312002,'İş Bankası POS',310002,'POS002',75919,NULL,1,30,2);
INSERT INTO BANKA_KART VALUES (313001,310002,'Şirket Kartı','5555444433332222',75919,1),(313002,310001,'Araç Kartı','4444333322221111',75920,1);
-- S_TATILMI: the calendar as yyyyMMdd numbers around today, weekends marked as holidays.
INSERT INTO S_TATILMI SELECT CAST(FORMATDATETIME(DATEADD(DAY, X, CURRENT_DATE), 'yyyyMMdd') AS INT), CASE WHEN ISO_DAY_OF_WEEK(DATEADD(DAY, X, CURRENT_DATE)) > 5 THEN 1 ELSE 0 END FROM SYSTEM_RANGE(-60, 800);
