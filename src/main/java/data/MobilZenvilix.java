/*
 * Seeds the MOBIL_AYARLAR settings table in the local SQLite store. mobilAyarlarTabloKontrol first
 * creates the table when it is missing, then calls add once per setting with an ID, a default
 * DEGER text and an AD name. add inserts a row only when its ID is absent, so running the seeding
 * again keeps every value already stored and only fills in IDs that are new. Rows are found by ID
 * alone, so other code reads and writes them by number, as PcInfo does with row 9.
 */
package data;

public class MobilZenvilix 
{
	
	/**
	 * Must run before any code reads MOBIL_AYARLAR by ID. Each add call opens and closes its own
	 * connection, so the run costs one connect and disconnect per setting.
	 */
	public void mobilAyarlarTabloKontrol()
	{
		// Runs first because every add query selects from MOBIL_AYARLAR, and on a fresh database
		// that table does not exist yet.
		tabloKontrol();
		
		// The first argument is the row ID and the only key. The second is the default DEGER,
		// written once. The third is the AD name. Changing a default here has no effect on a
		// device that already holds that ID.
		add(1,"#FF0000", "RENK");
		add(2,"0", "KULLANICISERVISI");//KULLANICI TABLOSUNUN SERVISTEN CALISTIRILIP CALISTIRILMAYACAGI
		add(3,"0", "AJANDASERVISI");
		add(4,"0", "LOKASYONSEVKIYATONLINE");
		add(5,"1", "PERSONELCARIOLARAKKULLANMA");
		add(6,"21", "YAZIBOYUTUBASLIK");
		add(7,"15", "YAZIBOYUTUSATIR");
		add(8,"10", "YAZIBOYUTUSATIRDETAY");
		// Row 9 starts at 0. PcInfo overwrites it with the pc id the server returns.
		add(9,"0", "PCID");
		add(10,"0", "KAMERADANBARKOD");
		add(11," ", "SABITYAZIFATURA");
		add(12," ", "SABITYAZIFIS");
		add(13," ", "SABITYAZIIRSALIYE");
		add(14," ", "SABITYAZISIPARIS");
		add(15," ", "SABITYAZIMAKBUZ");
		add(16," ", "SABITYAZIGUNLUKISLEMLER");
		add(17,"0", "STOKKONTROLETIKETSOR");
		add(18,"0", "ANLASMAURUNLERIGETIR");
		add(19,"0", "STOKFIYAT");
		add(20,"0", "KDVHARIC");
		add(21,"0", "SATIRBIRLESTIR");
		add(22,"0", "ARATOPLAM");
		add(23,"0", "YAZICI");
		add(24,"0", "OTOYAZDIR");
		add(25,"0", "IXVELIN");//FIYAT GOR BUTONUNUN FALSE OLMASINI SAGLAR 
		add(26,"0", "YAZICIIKISAYFA");//EKSTRA ISLEMLERDE 2 NCI SAYFAYI KULLAN
		// The default is one TEXT value made of four semicolon-separated fields. Nothing here
		// splits it.
		add(27,"0;0;0;0", "YAZDIRMASABIT");//TANIMDAN BAGIMSIZ YAZDIR DEGERI
		add(28,"0", "SONRUT");//SON RUT MESAJI
		add(29,"0", "BELGEDEBAKIYEGOSTER");
		add(30,"0", "MIKTARBIRLESTIR");
		add(31,"---", "VER");//Ver butonlarina ne isletilecek "Miktar" olustugunda o miktar kullanilacak "---" olustugunda burada ne set edilmisse onu koyacak.. "20" olustugunda ise 20 rakamini koyacak.				
		add(32,"0;0;0;0", "EKSTRAGUNCELLEME");
		add(33,"0", "SIPARISKARSILAMAEKSIKURUN");
		add(34,"0", "STOKISLEMLERIBARKODDANARA");
		add(35,"0", "SATIRYUVARLAMAERP12DENAL");
		add(36,"1", "SONPROJE");
		add(37,"1", "SONLOKASYON");
		add(38,"0", "KOLIBIRIM");
		add(39,"0", "SABITCARIGRUP");
		add(40,"0", "SABITCARIILCE");
		add(41,"0", "SABITSTOKGRUP");
		add(42,"0", "LOKASYONKABULMIKTARGIZLE");
		add(43,"0", "EFATURAMUKELLEFLERINIAL");
		add(44,"0", "OTOGIRIS");
		add(45,"0", "FIYATGORDEALISFIYATI");//1 olacak ki calissin
		add(46,"1", "SIPARISTEBAKIYEKONTROL");
		add(47,"0", "BELGEDESTOKLISTEAC");
		add(48, " ", "SABITYAZIEFATURA");
		add(49,"1", "STOKLISTESAYISINIFILTRELE");
		add(50,"0", "STOKLiSTESiVARSAYILANB\u0130R\u0130ML\u0130");
		add(51,"0", "GENELTOPLAMYERINEBELGETOPLAMI");
		add(52,"1", "ANLASMAFIYATLATLARINISATISFIYATIOLARAKALMA");
		add(53,"0", "SONFIYATIOTOMATIKAL");
		add(54,"1", "PARCALITAHSILAT");
		add(55,"1", "RISKLIMITIISTEK");
		add(56,"KOD", "STOKSIRALAMASEKLI");
		add(57,"0", "PAREKENDEKODUDANARA");
		add(58, "", "SABITYAZICIADI");
		add(59, "", "FISBASLIK1");
		add(60, "", "FISBASLIK2");
		add(61, "", "FISBASLIK3");
		add(62, "", "FISBASLIK4");
		add(63, "", "FISBASLIK5");
		add(64, "", "FISBASLIK6");
		add(65, "", "FISBASLIK7");
		add(66, "", "FISBASLIK8");
		add(67,"0", "BIRLESTIRILENMIKTARIKABAYAZ");
		add(68, "", "MAKBUZBASLIK1");
		add(69, "", "MAKBUZBASLIK2");
		add(70, "", "MAKBUZBASLIK3");
		add(71, "", "MAKBUZBASLIK4");
		add(72, "", "MAKBUZBASLIK5");
		add(73, "", "MAKBUZBASLIK6");
		add(74, "", "MAKBUZBASLIK7");
		add(75, "", "MAKBUZBASLIK8");
		add(76,"0", "BUYUKERAN");
		add(77,"0", "SIPARISTEPERSONELKODUYLABELGENO");
		add(78,"0", "ONAYLISIPARIS");
		add(79,"0", "SIPARISKARSILAMAFARKLILOKASYON");
		add(80,"0", "TEKLIFMAILGONDER");
		add(81,"0", "FISTAHSILATGONDERIMZAMANI");
		add(82,"0", "YAZDIRMADABELGENINBARKODUNUYAZDIR");
		add(83,"0", "PAKETCITAHSILATZORUNLU");
		add(84,"0", "SONGIRISKULLANICI");
		add(85,"0", "PAKETCIDEFATURAKULLAN");
		add(86,"0", "PAKETCIDEIADEBELGESI");
		add(87,"0", "BELGEIMZALAMA");
		add(88,"1", "GUNLUKISLEMLER");
		add(89,"0", "SIFIRISKONTOGIZLE");
		add(90,"0", "ARTTIRIMFIYATI");
		add(91,"0", "COKLUSECIMDEFIYATGIRISI");
		add(92,"0", "CARIDEKISATIKLAMAKULLAN");
		add(93,"0", "BELGEKOPYALA");
		add(94,"0", "STOKKONTROLTARIHARALIGI");
		add(95,"", "SONGUNCELLEMEZAMANI");
		add(96,"0", "ONAYSIZ_FINANS");
		add(97, "0", "CARIOZELKODFILTRE");
		add(98, "0", "ILKACILISTADATAGUNCELLE");
		add(99, "0", "ANLASMAFIYATLARININETFIYATOLARAKAL");
		add(100, "0", "ZALDENIX_SOR");
		add(101, "0", "ALISDA_LOKASYON_SEVK_SOR");
		add(102, "0", "FIYAT_GOR_EKRANINDA_DOVIZLI_GOSTER");
		add(103, "1", "ONAYLI_TEKLIF");
		add(104, "0", "CARIYE_SON_SATIS_FIYATLARINI_AL");
		add(105, "0", "FISTE_FARKLI_YAZICI_KULLAN");
		add(106, "0", "YAZICI_FIS");
		add(107, "0", "SATIS_BELGELERINDE_IADE_ALINIR");
		add(108, "0", "TAHSILATTA_SIRALI_BELGE_NO_KULLAN");
		add(109, "0", "FINANS_ISLEMLERINDE_RESIM_CEK");
		add(110, "0", "SIPARIS_KARSILAMADA_TUM_SIPARISLERI_ALABILIR");
		add(111, "0", "CARIDEN_SON_ALIS_FIYATLARINI_AL");
		add(112, "1", "E_FATURA_YAZDIRIR");
		add(113, "", "SABITYAZIEBELGE");
		add(114, "0", "YAZDIRMADA_AYNI_STOK_KODLARINI_BIRLESTIR");
		add(115, "0", "CARI_KAYITTA_PERSONEL_FIYATINI_KULLAN");
		add(116, "0", "GENEL_AYARLARDA_SIFRE_SOR");
		add(117, "", "SABITYAZI_BASLIK_SIPARIS");
		add(118, "0", "SATIS_BELGELERINDE_TOPTAN_KDV_KULLAN");
		add(119, "0", "YAZDIRMADA_ADRES_ADI_GOZUKSUN");
		add(120, "0", "YAZDIRMADA_TAKIPLI_URUNLERI_YAZDIR");
		add(121, "0", "ALIS_BELGELERINDE_SIRALI_BELGE_NO_KULLAN");
		add(122, "0", "STOK_LISTESINDE_BUYUK_RESIM_GOSTER");
		add(123, "0", "ETIKETTE_DIZAYN_SEC");
		add(124, "0", "KAMERADAN_COKLU_BARKOD_OKUT");
		add(125,"0", "CARI_BAKIYELERINI_PROJEYE_GORE_FILTRELE");
		add(126,"0", "BELGE_YAZDIRIRKEN_DIL_SEC");
		add(127,"0", "SON_GIREN_CARI_ID");
		add(128, "", "SABIT_YAZI_CARI_EXTRE");
		add(129, "10", "PDF_TEXT_SIZE");
		add(130,"0", "CARI_OZEL_KOD_1_RUT_BITIRDE_CARI_KONTROL_LISTESI");
		add(131,"0", "CARI_RUT_BITIRDE_ISLEM_KONTROLU_YAPMA");
		add(132,"0", "STOK_LISTESINDE_HARIC_FIYAT_GOSTERME");	
		add(133,"0", "PERSONELI_SABITLE");
		add(134,"0", "FIYAT_GORDE_ETIKET_BOLENINI_GOSTER");
		add(135,"0", "SATISTA_ANA_EKRANDAKI_FIYAT_GOR_ACILSIN");
		add(136,"0", "BARKOD_MIKTARINI_MIKTAR_CARPANI_OLARAK_KULLAN");
		add(137,"0", "BANKA_POSLARINI_PCADA_GORE_FILTRELE");
		add(138,"0", "FIYAT_GORDE_TUM_FIYATLAR");
		add(139,"0", "ALIS_FIYATINI_GIZLE");
		add(140,"0", "SADECE_KENDI_LOKASYONUNDAKI_MIKTARI_GORUR");
		add(141,"", "GLOBAL_DATE");
		add(142,"0", "ELDARIA_BELGESINI_KONTROLSUZ_TAMAMLA");
		add(143,"0", "BELGELERDE_SABIT_BELGE_TURU_KULLAN");
		add(144,"0", "SMS_FIRMASI_KULLAN");
		add(145,"1", "CARI_KAYIT_SAYISINI_FILTRELE");
		// IDs jump from 145 to 147, so this run creates no row 146.
		add(147,"0", "SIPARIS_KARSILAMADA_BELGENOYA_GORE_GRUPLA");
		add(148,"0", "FIYAT_GORDE_FIYATLARI_YEREL_FIYATA_CEVIR");
		add(149,"0", "STOK_LISTESINDE_FIYATLARI_YEREL_FIYATA_CEVIR");
		add(150, "0", "FIS_FINANS_ISLEMINDEN_SONRA_SMS_GONDER");
		add(151,"3", "EBELGELERDE_QRCODE_BOYUTU");
		add(152,"0", "SIPARISTE_FARKLI_DEPO");
		add(153,"1", "DETAYLI_CARI_HESAP_EKSTRESI_ALIR");
		add(154,"0", "SIPARIS_KARSILAMADA_URUNU_KONTROLSUZ_TAMAMLA");
		
		// add never touches an existing row, so a row 130 stored under a different AD would keep
		// that name. This UPDATE runs on every call and forces the current name. When the name
		// already matches it changes nothing.
		SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET AD='CARI_OZEL_KOD_1_RUT_BITIRDE_CARI_KONTROL_LISTESI' WHERE ID=130");
	}
	
	/**
	 * Finds the table through sqlite_master by tbl_name and creates it when absent. The table has
	 * no primary key or unique constraint, so unique IDs depend only on the existence check in
	 * add.
	 */
	private void tabloKontrol()
	{
		Sqlite sqlite = new Sqlite();
		sqlite.connect();
		
		if(!SqliteData.isFind(sqlite, "SELECT * FROM sqlite_master WHERE tbl_name='MOBIL_AYARLAR'"))
		{
			sqlite.execSQL("CREATE TABLE MOBIL_AYARLAR" +
					"(" +
					"ID INTEGER, AD TEXT, DEGER TEXT" +
					")");
		}		
		
		sqlite.disconnect();
	}
	
	/**
	 * Inserts only when no row with this ID exists. A repeated ID later in the list is skipped,
	 * and any DEGER changed since seeding survives. Values are spliced into the SQL text inside
	 * single quotes.
	 */
	private void add(int id, String deger, String ad)
	{
		Sqlite sqlite = new Sqlite();
		sqlite.connect();
		
		if(!SqliteData.isFind(sqlite, "SELECT ID FROM MOBIL_AYARLAR WHERE ID=" + id))
			sqlite.execSQL("INSERT INTO MOBIL_AYARLAR(ID, AD, DEGER) VALUES(" + id + ",'" + ad + "','" + deger + "')");
			
		sqlite.disconnect();

	}
}
