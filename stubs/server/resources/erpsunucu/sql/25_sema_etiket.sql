-- ERP stand-in schema (labels): the label queue also keeps the barcode's own name, which the
-- label upload (AktarServis.etiketGonder) writes from STOK_ARAMA_HIZLI_FIYAT.BARKOD_AD.
ALTER TABLE ETIKET ADD COLUMN IF NOT EXISTS BARKOD_AD NVARCHAR(100);
