-- ERP stand-in seed: the centre's print design of the location dispatch slip (design group 10),
-- which the device takes with "designs from the server" in the mobile settings. SATIR/SUTUN/UZUNLUK
-- place a field; fields with SUTUN 0 only carry a number (page width, blank lines, item area end).
INSERT INTO AS_BELGE_DIZAYN(ID,AD,ALIAS,SATIR,SUTUN,UZUNLUK,DIZAYN_GRUP) VALUES
  (1001,'raporAdi','Rapor adı',1,1,32,10),
  (1002,'cikisLokasyonuYazisi','Çıkış lokasyonu yazısı',2,1,17,10),
  (1003,'cikisLokasyonu','Çıkış lokasyonu',2,18,15,10),
  (1004,'girisLokasyonuYazisi','Giriş lokasyonu yazısı',3,1,17,10),
  (1005,'girisLokasyonu','Giriş lokasyonu',3,18,15,10),
  (1006,'InvoiceNumber','Belge no',4,1,20,10),
  (1007,'ItemDescription','Ürün adı',5,1,20,10),
  (1008,'ItemQuantity','Miktar',5,21,6,10),
  (1009,'ItemUnit','Birim',5,28,5,10),
  (1010,'ItemsTotal','Ara toplam',20,0,0,10),
  (1011,'sayfaGenislik','Sayfa genişliği',32,0,0,10),
  (1012,'bosBirakilacakSatisSayisi','Boş bırakılacak satır',2,0,0,10);
