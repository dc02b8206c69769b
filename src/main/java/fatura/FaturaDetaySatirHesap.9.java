package fatura;

import Class.SayiGirisiPanelRenkAyar;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import com.sytavex.araclasatis.R;
import com.google.zxing.integration.android.IntentIntegrator;
import data.Decimal;
import data.Sqlite;

import java.math.BigDecimal;

public class FaturaDetaySatirHesap extends Activity {

    private StokData stokData;
    private int nereden = 0;
    private TextView textViewSayiGirisi;
    private EditText editTextMiktar, editTextFiyat,editTextIskontoOran,DEGER_TXT;
    private AlertDialog alertDialogSayiGirisi = null,dialogAcik;
    private Long yetkili;


    private boolean isBirimNoktali=false;



    /**
     * Strips trailing zeros but keeps at least two decimals. For example, 12.500 becomes 12.50,
     * 3.14150 becomes 3.1415, and 100 (stripped to 1E+2) becomes 100.00.
     */
    private BigDecimal sifirTemizle(BigDecimal bigDecimalSifirTemzilenecek){
        BigDecimal bigDecimalSifirTemizlenmis = bigDecimalSifirTemzilenecek.stripTrailingZeros();
        if(bigDecimalSifirTemizlenmis.scale()<=1)
            bigDecimalSifirTemizlenmis=bigDecimalSifirTemizlenmis.setScale(2, BigDecimal.ROUND_HALF_UP);

        return bigDecimalSifirTemizlenmis;
    }
    /**
     * Same rule as the BigDecimal overload, with the result rebuilt as a Decimal from its string
     * form.
     */
    private Decimal sifirTemizle(Decimal bigDecimalSifirTemzilenecek){
        Decimal bigDecimalSifirTemizlenmis=null;

        BigDecimal bd = bigDecimalSifirTemzilenecek.deger.stripTrailingZeros();
        if(bd.scale()<=1)
            bd=bd.setScale(2, BigDecimal.ROUND_HALF_UP);

        bigDecimalSifirTemizlenmis=new Decimal(bd.toString());

        return bigDecimalSifirTemizlenmis;
    }

    /**
     * Disables the free quantity and discount ratio fields for users without those permissions.
     */
    private void yetki(){
        if(!Genel.zenvilix.isBedelsiz()){
            findViewById(R.id.bedelsizmiktarTxt).setEnabled(false);
        }
        if(!Genel.zenvilix.isSatirIskontosu()){
            editTextIskontoOran.setEnabled(false);
        }
    }


    public void sayiGirisi(View v) {

        switch (v.getId()) {
            case R.id.iptal:
                dialogAcik.dismiss();
                break;
            case R.id.kaydet:
                String strFiyat = DEGER_TXT.getText().toString();

                // Rejects an empty price and one that is only a dot.
                if (strFiyat.length() == 0  || (strFiyat.length()==1 &&strFiyat.replace(".","").length()==0)) {
                    Toast.makeText(FaturaDetaySatirHesap.this, getString(R.string.fiyatAlaniBosOlamaz), Toast.LENGTH_LONG).show();
                    return;
                }
                // The request runs asynchronously and the dialog closes without waiting for its
                // result.
                fiyatIstekGonder fiyatIstekGonder = new fiyatIstekGonder(strFiyat, yetkili);
                fiyatIstekGonder.execute();

                dialogAcik.dismiss();
                break;
        }
    }

    public void merkezdenFiyatGetir(View view) {

        sonFiyatlarClass sonKayitlar = new sonFiyatlarClass();
        sonKayitlar.execute();
    }

    /**
     * A BigDecimal zero with scale 8 prints as "0E-8", so such values are rewritten as "0".
     * nereden is held at -1 during these writes and restored afterwards.
     */
    private void hataliSifirDuzenle() {
        int oncekiNereden = nereden;
        nereden = -1;


        if (editTextFiyat.getText().toString().equals("0E-8")) {
            this.editTextFiyat.setText("0");
            ((EditText) findViewById(R.id.tutarTXT)).setText("0");
            ((EditText) findViewById(R.id.dahilTutarTxt)).setText("0");
        }

        EditText e = ((EditText) findViewById(R.id.tutarTXT));
        if (e.getText().toString().equals("0E-8")) {
            e.setText("0");
            ((EditText) findViewById(R.id.dahilTutarTxt)).setText("0");
        }

        nereden = oncekiNereden;
    }

    public void miktarGirisClick(View view) {

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.activity_input_fatura, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.NewDialog);

        new SayiGirisiPanelRenkAyar(promptView);

        textViewSayiGirisi = (TextView) promptView.findViewById(R.id.DEGER_TXT);

        // a long press on the dot key appends the multiplication sign
        promptView.findViewById(R.id.nokta).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String text=textViewSayiGirisi.getText().toString().trim();
                // "x" is appended only after some input, so an expression never starts with a
                // multiplication sign.
                if(!text.isEmpty()){
                    textViewSayiGirisi.setText(text.concat("x"));
                }
                return true;
            }
        });

        // setup a dialog window
        alertDialogBuilder.setView(promptView);
        // Not cancelable, so only the dialog's own keys close it.
        alertDialogBuilder.setCancelable(false);

        // create an alert dialog
        alertDialogSayiGirisi = alertDialogBuilder.create();
        // Shows the calculator only if it is not already showing.
        if (alertDialogSayiGirisi != null && !alertDialogSayiGirisi.isShowing())
            alertDialogSayiGirisi.show();

    }
    public void iskontoGirisClick(View view) {

        // Without line discount permission, no dialog opens.
        if (!Genel.zenvilix.isSatirIskontosu()) return;

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.activity_input_iskonto_tutar, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // setup a dialog window
        alertDialogBuilder.setView(promptView);
        alertDialogBuilder.setCancelable(false);

        // The connection is used only to colour the panel and buttons and is closed before the
        // dialog is shown.
        Sqlite sqlite=new Sqlite();
        sqlite.connect();
        panelRenkAyar(sqlite,promptView.findViewById(R.id.ustpanel));
        panelRenkAyar(sqlite,promptView.findViewById(R.id.iptalBtn));
        panelRenkAyar(sqlite,promptView.findViewById(R.id.tamamBtn));
        sqlite.disconnect();

        TextView textView_tutarTXT = (TextView) promptView.findViewById(R.id.tutarTXT);

        textView_tutarTXT.setText(((TextView) findViewById(R.id.tutarTXT)).getText());

        ((TextView) promptView.findViewById(R.id.dahilTutarTXT)).setText(((TextView) findViewById(R.id.dahilTutarTxt)).getText());
        final AlertDialog alertD = alertDialogBuilder.create();

        promptView.findViewById(R.id.iptalBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertD.dismiss();
            }
        });

        promptView.findViewById(R.id.tamamBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tutarStr = textView_tutarTXT.getText().toString().trim();

                // An empty amount, one that is only ".", or the literal "0" resets the ratio to 0
                // and closes the dialog.
                if (tutarStr.replace(".", "").trim().length() <= 0 || tutarStr.equals("0")) {

                    FaturaDetaySatirHesap.this.editTextIskontoOran.setText("0");
                    alertD.dismiss();
                    return;
                } else {
                    String iskontoMiktarStr = ((EditText) promptView.findViewById(R.id.iskontoTutarTXT)).getText().toString().trim();

                    if (iskontoMiktarStr.replace(".", "").length() <= 0 || iskontoMiktarStr.equals("0")) {
                        FaturaDetaySatirHesap.this.editTextIskontoOran.setText("0");
                    } else {
                        BigDecimal iskontoMiktari = new BigDecimal(iskontoMiktarStr);
                        BigDecimal tutar = new BigDecimal(tutarStr);

                        // a VAT-inclusive discount amount is converted to the VAT-exclusive amount
                        if (((RadioButton) promptView.findViewById(R.id.radioButtonDahilTutar)).isChecked()) {
                            // Strips VAT from an inclusive discount at 8 decimals so the
                            // percentage below is taken against the exclusive amount. For example,
                            // 118 with kdv 18 gives 118 * 100 / 118 = 100.00000000.
                            iskontoMiktari = iskontoMiktari.multiply(Genel.YUZ).divide(Genel.YUZ.add(stokData.kdv), 8, BigDecimal.ROUND_HALF_UP);
                        }



                        // Discount percent is 100 - 100 * (amount - discount) / amount, with the
                        // division rounded to 2 places. For example, amount 200 and discount 50
                        // give 100 - 75.00 = 25.00.
                        Decimal iskontoYuuzdesi = new Decimal(Genel.YUZ.subtract(Genel.YUZ.multiply(tutar.subtract(iskontoMiktari)).divide(tutar, 2, BigDecimal.ROUND_HALF_UP)));

                        // A discount larger than the amount would give more than 100 percent, so
                        // it is capped at 100.
                        if (iskontoYuuzdesi.BUYUKMUYUM_100_DEN())
                            iskontoYuuzdesi = new Decimal(Genel.YUZ);

                        Decimal iskontoUstLimiti=new Decimal(Genel.personelIskontoUstLimiti);
                        // The limit applies only when the document type is 2 and the limit is
                        // above zero. When it is exceeded, the method returns before dismissing,
                        // so the dialog stays open for correction.
                        if (Genel.getBelgeTipi() == 2 && iskontoUstLimiti.BUYUKMUYUM_0_DAN() && iskontoYuuzdesi.BUYUK_MUYUM(iskontoUstLimiti)) {
                            Genel.mesajVer(getString(R.string.hata), getString(R.string.iskontoUstLimitiniAstiniz).concat("\n").concat(getString(R.string.maximumIskonto)).concat(": %").concat(iskontoUstLimiti.deger.stripTrailingZeros().toPlainString()), FaturaDetaySatirHesap.this);
                            return;
                        } else {
                            final String oran = Genel.iskontoDuzelt(iskontoYuuzdesi.toString());
                            FaturaDetaySatirHesap.this.editTextIskontoOran.setText(oran);
                        }
                    }

                    alertD.dismiss();
                    return;
                }

            }

        });
        alertD.show();

    }

    public void hesapMakineClick(View view) {

        String txtText = textViewSayiGirisi.getText().toString().trim();

        switch (view.getId()) {
            case R.id.GeriAl:
                try {
                    // Backspace on empty text does nothing.
                    if (!txtText.isEmpty()) {
                        txtText = txtText.substring(0, txtText.length() - 1);
                        textViewSayiGirisi.setText(txtText);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.bt1:
                txtText += "1";
                textViewSayiGirisi.setText(txtText);
                break;
            case R.id.bt2:
                txtText += "2";
                textViewSayiGirisi.setText(txtText);
                break;
            case R.id.bt3:
                txtText += "3";
                textViewSayiGirisi.setText(txtText);
                break;
            case R.id.bt4:
                txtText += "4";
                textViewSayiGirisi.setText(txtText);
                break;
            case R.id.bt5:
                txtText += "5";
                textViewSayiGirisi.setText(txtText);
                break;
            case R.id.bt6:
                txtText += "6";
                textViewSayiGirisi.setText(txtText);
                break;
            case R.id.bt7:
                txtText += "7";
                textViewSayiGirisi.setText(txtText);
                break;
            case R.id.bt8:
                txtText += "8";
                textViewSayiGirisi.setText(txtText);
                break;
            case R.id.bt9:
                txtText += "9";
                textViewSayiGirisi.setText(txtText);
                break;
            case R.id.bt0:
                txtText += "0";
                textViewSayiGirisi.setText(txtText);
                break;
            case R.id.nokta:
                // A dot is added only when the unit allows decimals. Once an "x" is present the
                // single-dot check is skipped, so each factor can take its own dot.
                if (isBirimNoktali && (!txtText.contains(".")||txtText.contains("x")) ){
                    txtText += ".";
                    textViewSayiGirisi.setText(txtText);
                }
                break;
            case R.id.OK:
                try {
                    if(!txtText.isEmpty()){

                        BigDecimal bigDecimal;

                        // "a x b x c" input is evaluated as a product
                        if(txtText.contains("x")){
                            bigDecimal=Genel.BIR;
                            String[] parcali = txtText.split("x");

                            for(String parca : parcali){
                                bigDecimal=bigDecimal.multiply(new BigDecimal(parca));
                            }

                        }else{
                            bigDecimal=new BigDecimal(txtText);
                        }

                        // nereden is set before the quantity is written, so it already reads 5
                        // while the write takes place.
                        nereden = 5;
                        this.editTextMiktar.setText(bigDecimal.toString());
                    }

                    if (alertDialogSayiGirisi != null)
                        if (alertDialogSayiGirisi.isShowing())
                            alertDialogSayiGirisi.dismiss();
                } catch (Exception e) {
                    Toast.makeText(FaturaDetaySatirHesap.this, getString(R.string.hataliGirisHesapMakinasi), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    public void kameraBarkodOku(View v) {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.initiateScan();
    }


}
