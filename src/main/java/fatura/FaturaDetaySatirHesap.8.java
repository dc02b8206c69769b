package fatura;

import Utils.Genel;
import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.sytavex.araclasatis.R;
import data.Decimal;

import java.math.BigDecimal;

/**
 * Keeps the quantity, price, VAT and amount fields of one line in step while any one of them is
 * edited.
 */
public class FaturaDetaySatirHesap extends Activity {
    private EditText        editTextFiyat;
    private StokData        stokData;
    private EditText        editTextIskontoOran,editTextMiktar;
    /**
     * Records which field the user is editing: 1 price, 2 dahilfiyatTXT, 5 quantity, 6 VAT rate,
     * 10 tutarTXT, 11 dahilTutarTxt. Each watcher recalculates only when nereden holds its own
     * value. So the setText calls it makes on the other fields fire their watchers, but those do
     * nothing. At 0 no watcher recalculates until a field takes focus.
     */
    private int nereden=0;
    private boolean isIadeAlinir;
    private boolean isAnlasmaVarMi;
    private boolean isPaketcidenGeldi;


    /**
     * Installs focus and text listeners on the line's fields. The focus listeners choose which
     * watcher may recalculate.
     */
    private void fiyatHesaplamaAyarlari(){
        // Enabled first; the weighing branch below turns them off again.
        findViewById(R.id.miktarGirisBtn).setClickable(true);
        editTextMiktar.setFocusable(true);


        // Weighing mode: quantity is locked at 1 and later derived from amount and price. The same
        // four-part test is repeated inside each watcher on every keystroke, so all copies must
        // stay identical. This copy runs only once, here, and also decides whether the quantity
        // listeners below are installed at all.
        if (Genel.otomatikEkle==false && Genel.cokluSecimList.size()==0
               &&  Genel.firmaSabitleri.getTutardanGramajHesapla() == 1 && barkodTeraziTartimBayragiIceriyorMu()) {
            findViewById(R.id.miktarGirisBtn).setClickable(false);
            editTextMiktar.setText("1");
            editTextMiktar.setFocusable(false);
                // Set directly because the quantity field cannot take focus in this mode. The
                // tutarTXT watcher must be live before any focus event.
                nereden=10;
                ((EditText) findViewById(R.id.tutarTXT)).requestFocus();


        }else {
            // nereden marks the field being edited; only that field's watcher recalculates the others
            editTextMiktar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // b is ignored, so losing focus sets the value as well as gaining it.
                    nereden = 5;
                }
            });


            editTextMiktar.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    ///empty
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (nereden == 5) {
                        // Dots and minus signs are stripped before the emptiness test, so a lone
                        // "." or "-" never reaches new BigDecimal, which would throw
                        // NumberFormatException.
                        if (s.toString().replace(".", "").replace("-", "").trim().length() > 0) {


                            // On a return line a negative quantity rules out a free quantity: that
                            // field is emptied and disabled. A positive quantity enables it again
                            // only if the user holds the bedelsiz permission.
                            if (isIadeAlinir) {
                                if (s.toString().contains("-")) {
                                    ((EditText) findViewById(R.id.bedelsizmiktarTxt)).setText("");
                                    findViewById(R.id.bedelsizmiktarTxt).setEnabled(false);
                                    Toast.makeText(FaturaDetaySatirHesap.this, getString(R.string.iadeAlinanUrundeBedelsizKullanilamaz), Toast.LENGTH_LONG).show();
                                } else {
                                    if (Genel.zenvilix.isBedelsiz())
                                        findViewById(R.id.bedelsizmiktarTxt).setEnabled(true);
                                }
                            }


                            BigDecimal f = Genel.SIFIR;
                            if (editTextFiyat.getText().toString().replace(".", "").trim().length() > 0) {
                                f = sifirTemizle(new BigDecimal(((EditText) findViewById(R.id.dahilfiyatTXT)).getText().toString().trim()));
                            }


                            // Rounding mode 4 is ROUND_HALF_UP, at scale 8. The price is the
                            // inclusive price with the VAT taken out: dahilfiyatTXT 120 and kdv 20
                            // give 120 × 100 / 120 = 100. Quantity 3 then gives tutarTXT 300 and
                            // dahilTutarTxt 360.
                            BigDecimal dahil = sifirTemizle(f.multiply(Genel.YUZ).divide((Genel.YUZ.add(stokData.kdv)), 8, 4));

                            BigDecimal mik = new BigDecimal(s.toString().trim());

                            BigDecimal ahil = sifirTemizle(mik.multiply(dahil).setScale(8, 4));


                            BigDecimal ara = sifirTemizle(mik.multiply(f).setScale(8, 4));


                            ((EditText) findViewById(R.id.dahilfiyatTXT)).setText(f.toString());
                            // Safe from feedback only because nereden is 5 here, so the price
                            // watcher ignores this text.
                            editTextFiyat.setText(dahil.toString());
                            ((EditText) findViewById(R.id.tutarTXT)).setText(ahil.toString());
                            ((EditText) findViewById(R.id.dahilTutarTxt)).setText(ara.toString());
                            hataliSifirDuzenle();
                        } else {
                            editTextFiyat.setText("0");
                            ((EditText) findViewById(R.id.tutarTXT)).setText("0");
                            ((EditText) findViewById(R.id.dahilTutarTxt)).setText("0");
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    //adet degişti iskonto değişmeli
                    if (!isPaketcidenGeldi) {
                        if (Genel.firmaSabitleri.getIskontoTanimlariKullanilir() == 1) {
                            if (!isAnlasmaVarMi) {
                                int belgeTipi = Genel.getBelgeTipi();
                                if (belgeTipi != 0) {
                                    // Empty or dot-only quantity leaves the current discount rate
                                    // in place.
                                    if (!s.toString().replace(".", "").trim().equals("")) {
                                        String iskonto = getIskonto(s.toString().trim(), belgeTipi);
                                        editTextIskontoOran.setText(iskonto);
                                    }
                                }
                            }
                        }
                    }


                }
            });
        }



        editTextFiyat.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                nereden=1;
            }
        });


        editTextFiyat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(nereden==1) {
                    BigDecimal dahil = Genel.SIFIR;
                    String fiyat = charSequence.toString().trim();
                    if(fiyat.replace(".","").trim().length()>0){
                        dahil = new BigDecimal(fiyat);
                    }



                    if (Genel.otomatikEkle==false && Genel.cokluSecimList.size()==0
                            && Genel.firmaSabitleri.getTutardanGramajHesapla() == 1 && barkodTeraziTartimBayragiIceriyorMu()) {
                        // Inclusive price from the typed price: dahil BOL 100, then CARP (100
                        // TOPLA kdv).
                        Decimal fr = sifirTemizle(new Decimal( new Decimal(dahil.toString()).BOL(new Decimal(Genel.YUZ)).CARP
                                ((new Decimal(Genel.YUZ)).TOPLA(new Decimal(stokData.kdv))).toString()));


                        ((EditText) findViewById(R.id.dahilfiyatTXT)).setText(fr.toString());


                        Decimal dhl = sifirTemizle(new Decimal(((EditText) findViewById(R.id.dahilTutarTxt)).getText().toString()));
                        if (!dhl.ESIT_MIYIM(new Decimal("")) && !fr.ESIT_MIYIM(new Decimal(""))) {
                            // Quantity is re-derived as dahilTutarTxt BOL the inclusive price.
                            // Commas are stripped from the formatted result so the quantity text
                            // can still be read by new BigDecimal. If either value fails the
                            // check, quantity is cleared.
                            editTextMiktar.setText(Genel.Formatla(dhl.BOL(fr).deger).replace(",", ""));
                        }else{
                            editTextMiktar.setText("");
                        }
                        hataliSifirDuzenle();

                        // Per-unit prices are shown only when the multiplier is not 1; carpan 12
                        // and price 120 show 10.
                        if (!stokData.carpan.equals(Genel.BIR)) {
                            ((TextView) findViewById(R.id.birimFiyat)).setText(Genel.Formatla(dahil.divide(stokData.carpan,8,4)));
                            ((TextView) findViewById(R.id.birimFiyatDahil)).setText(Genel.Formatla(fr.deger.divide(stokData.carpan,8,4)));
                        }


                    }else {
                        // Emptying the price zeroes the derived fields, so no stale totals remain.
                        if (charSequence.length() > 0) {
                            BigDecimal m = Genel.SIFIR;
                            if (editTextMiktar.getText().toString().trim().length() > 0) {
                                m = new BigDecimal(editTextMiktar.getText().toString().trim());
                            }


                            BigDecimal dhl;
                            if (dahil.compareTo(Genel.SIFIR) == 0) {
                                dhl = Genel.SIFIR;
                            } else {
                                // Example: price 100 and kdv 20 give inclusive 120. Quantity 3
                                // then gives tutarTXT 300 and dahilTutarTxt 360. A zero price
                                // yields zero for every derived field.
                                dhl = sifirTemizle(dahil.multiply(Genel.YUZ.add(stokData.kdv)).divide((Genel.YUZ), 8, 4));
                            }

                            BigDecimal t = sifirTemizle(dahil.compareTo(Genel.SIFIR) == 0 ? Genel.SIFIR : m.multiply(dahil));
                            BigDecimal dt = sifirTemizle(dhl.compareTo(Genel.SIFIR) == 0 ? Genel.SIFIR : m.multiply(dhl));


                            ((EditText) findViewById(R.id.dahilfiyatTXT)).setText(dhl.toString());
                            ((EditText) findViewById(R.id.tutarTXT)).setText(t.toString());
                            ((EditText) findViewById(R.id.dahilTutarTxt)).setText(dt.toString());
                            hataliSifirDuzenle();

                            if (!stokData.carpan.equals(Genel.BIR)) {
                                ((TextView) findViewById(R.id.birimFiyat)).setText(Genel.Formatla(dahil.divide(stokData.carpan,8,4)));
                                ((TextView) findViewById(R.id.birimFiyatDahil)).setText(Genel.Formatla(dhl.divide(stokData.carpan,8,4)));
                            }

                        } else {
                            ((EditText) findViewById(R.id.dahilfiyatTXT)).setText("0");
                            ((EditText) findViewById(R.id.tutarTXT)).setText("0");
                            ((EditText) findViewById(R.id.dahilTutarTxt)).setText("0");
                            // Per-unit labels are reset only where they are shown, that is when
                            // the multiplier is not 1.
                            if (!stokData.carpan.equals(Genel.BIR)) {
                                ((TextView) findViewById(R.id.birimFiyat)).setText("0.00");
                                ((TextView) findViewById(R.id.birimFiyatDahil)).setText("0.00");
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable charSequence) {}
        });


        final EditText editTextFiyatDahil = (EditText) findViewById(R.id.dahilfiyatTXT);
        editTextFiyatDahil.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                nereden=2;
            }
        });


        editTextFiyatDahil.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                ///empty
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                if (nereden==2) {
                    BigDecimal m = Genel.SIFIR;
                    BigDecimal dahil = Genel.SIFIR;
                    String fiyat = s.toString().trim();
                    if(fiyat.replace(".", "").length() > 0)
                        dahil = new BigDecimal(fiyat);


                    if (Genel.otomatikEkle==false && Genel.cokluSecimList.size()==0
                            && Genel.firmaSabitleri.getTutardanGramajHesapla() == 1 && barkodTeraziTartimBayragiIceriyorMu()) {
                        // Price from the typed inclusive price: dahil BOL (100 TOPLA kdv), then
                        // CARP 100.
                        Decimal fr = sifirTemizle(new Decimal(new Decimal(dahil.toString()).BOL((new Decimal(Genel.YUZ.toString())).TOPLA(new Decimal(stokData.kdv.toString()))).CARP(new Decimal(Genel.YUZ.toString())).toString()));
                        editTextFiyat.setText(fr.toString());


                        Decimal dhl = sifirTemizle(new Decimal(((EditText) findViewById(R.id.dahilTutarTxt)).getText().toString()));
                        if (!dhl.ESIT_MIYIM(new Decimal("")) && !(new Decimal(dahil).ESIT_MIYIM(new Decimal("")))) {
                            // Quantity follows from dahilTutarTxt BOL the typed inclusive price.
                            editTextMiktar.setText(Genel.Formatla(dhl.BOL(new Decimal(dahil)).deger).replace(",", ""));
                        }else{
                            editTextMiktar.setText("");
                        }
                        hataliSifirDuzenle();

                        if (!stokData.carpan.equals(Genel.BIR)) {
                            ((TextView) findViewById(R.id.birimFiyat)).setText(Genel.Formatla(fr.deger.divide(stokData.carpan,8,4)));
                            ((TextView) findViewById(R.id.birimFiyatDahil)).setText(Genel.Formatla(dahil.divide(stokData.carpan,8,4)));
                        }


                    }else {

                        if (s.length() > 0) {
                            if (editTextMiktar.getText().toString().trim().length() > 0) {
                                m = BigDecimal.valueOf(Double.parseDouble(editTextMiktar.getText().toString()));
                            }


                            // Example: inclusive 120 and kdv 20 give price 100. Quantity 3 gives
                            // tutarTXT 300 and dahilTutarTxt 360.
                            BigDecimal f = sifirTemizle(dahil.multiply(Genel.YUZ).divide((Genel.YUZ.add(stokData.kdv)), 8, 4));
                            BigDecimal t = sifirTemizle(m.multiply(f));
                            BigDecimal ata = sifirTemizle(m.multiply(dahil));


                            editTextFiyat.setText(f.toString());
                            ((EditText) findViewById(R.id.tutarTXT)).setText(t.toString());
                            ((EditText) findViewById(R.id.dahilTutarTxt)).setText(ata.toString());
                            hataliSifirDuzenle();

                            if (!stokData.carpan.equals(Genel.BIR)) {
                                ((TextView) findViewById(R.id.birimFiyat)).setText(Genel.Formatla(f.divide(stokData.carpan,8,4)));
                                ((TextView) findViewById(R.id.birimFiyatDahil)).setText(Genel.Formatla(dahil.divide(stokData.carpan,8,4)));
                            }

                        } else {
                            editTextFiyat.setText("0");
                            ((EditText) findViewById(R.id.tutarTXT)).setText("0");
                            ((EditText) findViewById(R.id.dahilTutarTxt)).setText("0");
                            if (!stokData.carpan.equals(Genel.BIR)) {
                                ((TextView) findViewById(R.id.birimFiyat)).setText("0.00");
                                ((TextView) findViewById(R.id.birimFiyatDahil)).setText("0.00");
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        EditText editTextKdvoran = (EditText) findViewById(R.id.kdvoranTxt);

        editTextKdvoran.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                nereden=6;
            }
        });

        editTextKdvoran.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                ///empty
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                if (nereden==6) {
                    if (s.toString().trim().replace(".", "").length() > 0) {
                        // Writes into stokData.kdv, which every other watcher reads, so the new
                        // rate governs later edits of any field. Empty or dot-only text keeps the
                        // previous rate.
                        stokData.kdv = new BigDecimal(s.toString().trim());
                    }

                    if (Genel.otomatikEkle==false && Genel.cokluSecimList.size()==0
                            && Genel.firmaSabitleri.getTutardanGramajHesapla() == 1 && barkodTeraziTartimBayragiIceriyorMu()) {
                        Decimal fr = sifirTemizle(new Decimal(editTextFiyat.getText().toString()));

                        if (fr.deger.toString().trim().length() == 0) {
                            fr = new Decimal("");
                        }

                        // In weighing mode both inclusive fields are rebuilt from their exclusive
                        // ones: value BOL 100, then CARP (100 TOPLA kdv). Quantity is not touched.
                        Decimal dahil = sifirTemizle(fr.BOL(new Decimal(Genel.YUZ.toString())).CARP(new Decimal
                                (Genel.YUZ.toString()).TOPLA(new Decimal(stokData.kdv))));


                        Decimal dhl = sifirTemizle(new Decimal(((EditText) findViewById(R.id.tutarTXT)).getText().toString()));
                        if (dhl.deger.toString().trim().length() == 0) {
                            dhl = new Decimal("");
                        }

                        Decimal dahhil = sifirTemizle(dhl.BOL(new Decimal(Genel.YUZ.toString())).CARP(new Decimal(Genel.YUZ.toString()).TOPLA(new Decimal(stokData.kdv))));


                        ((EditText) findViewById(R.id.dahilfiyatTXT)).setText(dahil.toString());
                        ((EditText) findViewById(R.id.dahilTutarTxt)).setText(dahhil.toString());
                        hataliSifirDuzenle();

                    }else {
                        if (s.length() > 0) {
                            BigDecimal miktar = new BigDecimal(editTextMiktar.getText().toString());
                            BigDecimal f = sifirTemizle(new BigDecimal(editTextFiyat.getText().toString
                                    ()));
                            // Only the inclusive values change, because tutarTXT does not depend
                            // on the rate. Example: price 100 and kdv 18 give 118; quantity 2
                            // gives dahilTutarTxt 236.
                            BigDecimal dahil = sifirTemizle(f.multiply(Genel.YUZ.add(stokData.kdv)).divide((Genel.YUZ), 8, 4));


                            BigDecimal ata = sifirTemizle(miktar.multiply(dahil));
                            ((EditText) findViewById(R.id.dahilfiyatTXT)).setText(dahil.toString());
                            ((EditText) findViewById(R.id.dahilTutarTxt)).setText(ata.toString());
                            hataliSifirDuzenle();

                        } else {
                            ((EditText) findViewById(R.id.dahilfiyatTXT)).setText("0");
                            ((EditText) findViewById(R.id.dahilTutarTxt)).setText("0");
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });


        final EditText editTextTutar = (EditText) findViewById(R.id.tutarTXT);
        editTextTutar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                nereden=10;
            }
        });

        editTextTutar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                ///empty
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (nereden==10) {
                    BigDecimal t = Genel.SIFIR;
                    BigDecimal tutar = Genel.SIFIR;
                    String fiyat = charSequence.toString().trim();

                    if(fiyat.replace(".", "").length() > 0){
                        tutar = new BigDecimal(fiyat);
                    }


                    if (Genel.otomatikEkle==false && Genel.cokluSecimList.size()==0
                            && Genel.firmaSabitleri.getTutardanGramajHesapla() == 1 && barkodTeraziTartimBayragiIceriyorMu()) {
                        // tutarTXT BOL 100, then CARP (100 TOPLA kdv), gives the inclusive amount.
                        // Quantity then follows as that amount BOL the inclusive price: 60 over
                        // 120 is 0.5.
                        Decimal dhl = sifirTemizle(new Decimal(new Decimal(tutar.toString()).BOL(new Decimal(Genel.YUZ.toString())).CARP(new Decimal(Genel.YUZ.toString()).TOPLA(new Decimal(stokData.kdv))).toString()));
                        ((EditText) findViewById(R.id.dahilTutarTxt)).setText(dhl.toString());


                        Decimal fr = sifirTemizle(new Decimal(((EditText) findViewById(R.id.dahilfiyatTXT)).getText().toString()));
                        if (!dhl.ESIT_MIYIM(new Decimal("")) && !fr.ESIT_MIYIM(new Decimal(""))) {
                            editTextMiktar.setText(Genel.Formatla(dhl.BOL(fr).deger).replace(",", ""));
                        }else{
                            editTextMiktar.setText("");
                        }
                        hataliSifirDuzenle();




                    }else {
                        if (charSequence.length() > 0) {
                            BigDecimal miktar = Genel.SIFIR;



                            if(editTextMiktar.getText().toString().trim().replace(".","").length() > 0){
                                miktar = new BigDecimal(editTextMiktar.getText().toString().trim());
                            }

                            BigDecimal f = Genel.SIFIR;
                            BigDecimal dahil = Genel.SIFIR;
                            BigDecimal ata = Genel.SIFIR;

                            // A zero quantity leaves price, inclusive price and inclusive amount
                            // at zero; dividing by it would throw ArithmeticException. Example:
                            // tutarTXT 300 and quantity 3 give price 100; with kdv 20 that is 120
                            // inclusive and dahilTutarTxt 360.
                            if (miktar.compareTo(Genel.SIFIR) != 0) {
                                f = sifirTemizle(tutar.divide(miktar, 8, 4));
                                dahil = sifirTemizle(f.multiply(Genel.YUZ.add(stokData.kdv)).divide((Genel.YUZ), 8, 4));
                                ata = sifirTemizle(miktar.multiply(dahil));
                            }

                            editTextFiyat.setText(f.toString());
                            ((EditText) findViewById(R.id.dahilfiyatTXT)).setText(dahil.toString());
                            ((EditText) findViewById(R.id.dahilTutarTxt)).setText(ata.toString());
                            hataliSifirDuzenle();

                        } else {
                            ((EditText) findViewById(R.id.dahilfiyatTXT)).setText("0");
                            editTextFiyat.setText("0");
                            ((EditText) findViewById(R.id.dahilTutarTxt)).setText("0");
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        final EditText editTextTUtarDahil = (EditText) findViewById(R.id.dahilTutarTxt);
        editTextTUtarDahil.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                nereden=11;
            }
        });
        editTextTUtarDahil.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                ///empty
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String str = "";
                if (nereden==11) {
                    // Any exception, including a failed parse, is only logged. Updates not yet
                    // made for that keystroke are skipped.
                    try {
                        BigDecimal m = Genel.SIFIR;
                        BigDecimal dhl = Genel.SIFIR;

                        if (Genel.otomatikEkle==false && Genel.cokluSecimList.size()==0
                                && Genel.firmaSabitleri.getTutardanGramajHesapla() == 1 && barkodTeraziTartimBayragiIceriyorMu()) {
                            Decimal ttr = new Decimal("");
                            if (charSequence.toString().trim().length() > 0) {

                                // An unparsable amount resets dhl to zero, and ttr keeps the value
                                // it was created with.
                                try {
                                    dhl = new BigDecimal(String.valueOf(charSequence));
                                    ttr = sifirTemizle(new Decimal((new Decimal(dhl)).BOL(new Decimal(Genel.YUZ).TOPLA(new Decimal(stokData.kdv))).CARP(new Decimal(Genel.YUZ)).toString()));
                                } catch (Exception err) {
                                    dhl = Genel.SIFIR;
                                }
                            }
                            ((EditText) findViewById(R.id.tutarTXT)).setText(ttr.toString());

                            Decimal dh = sifirTemizle(new Decimal(((EditText) findViewById(R.id.dahilfiyatTXT)).getText().toString()));


                            if (!new Decimal(dhl).ESIT_MIYIM(new Decimal("")) && !dh.ESIT_MIYIM(new Decimal(""))) {
                                editTextMiktar.setText(Genel.Formatla(new Decimal(dhl).BOL(dh).deger).replace(",", ""));
                            }else{
                                editTextMiktar.setText("");
                            }
                            hataliSifirDuzenle();



                        }else {

                            if (charSequence.length() > 0) {
                                if (editTextMiktar.getText().toString().trim().length() > 0) {
                                    m = BigDecimal.valueOf(Double.parseDouble(editTextMiktar.getText().toString()));
                                }


                                if (((EditText) findViewById(R.id.dahilTutarTxt)).getText().toString().trim().length() > 0) {
                                    dhl = new BigDecimal(String.valueOf(charSequence));
                                }
                                BigDecimal f = Genel.SIFIR;
                                BigDecimal dahil = Genel.SIFIR;
                                BigDecimal ata = Genel.SIFIR;
                                if (m.compareTo(Genel.SIFIR) != 0) {
                                    // The reverse of the tutarTXT path: 360 with kdv 20 gives
                                    // tutarTXT 300. Quantity 3 then gives price 100 and
                                    // dahilfiyatTXT 120. A zero quantity leaves all three at zero.
                                    f = sifirTemizle(dhl.multiply(Genel.YUZ).divide((Genel.YUZ.add(stokData.kdv)), 8, 4));
                                    dahil = sifirTemizle(f.divide(m, 8, 4));
                                    ata = sifirTemizle(dhl.divide(m, 8, 4));
                                }

                                editTextFiyat.setText(dahil.toString());
                                ((EditText) findViewById(R.id.tutarTXT)).setText(f.toString());
                                ((EditText) findViewById(R.id.dahilfiyatTXT)).setText(ata.toString());
                                hataliSifirDuzenle();


                            } else {
                                editTextFiyat.setText("0");
                                ((EditText) findViewById(R.id.tutarTXT)).setText("0");
                                ((EditText) findViewById(R.id.dahilfiyatTXT)).setText("0");
                            }
                        }
                    } catch (Exception err) {
                        // getMessage() may be null and Log.e throws on a null message, so str is
                        // logged then.
                        Log.e("HATA", (err.getMessage() == null ? str : err.getMessage()));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        editTextIskontoOran.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                ///empty
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A lone "+" is cleared. That setText fires this watcher again with "", which does
                // not match, so it does not loop.
                if (charSequence.toString().trim().equals("+")) {
                    editTextIskontoOran.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });




    }
}
