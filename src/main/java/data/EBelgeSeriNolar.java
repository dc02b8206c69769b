/*
 * Holds one series prefix per e-document type and checks each with the same rule: exactly seven
 * characters whose last four form the current year, as in ABC2021.
 */
package data;

import Utils.Genel;

class EBelgeSeriNolar {
    public String eFatura;
    public String eArsiv;
    public String eIrsaliye;
    public String eMustahsil;



    public boolean verifyEFaturaPrefix(){
        return verify(this.eFatura);
    }

    public boolean verifyEArsivPrefix() {
        return verify(this.eArsiv);
    }

    public boolean verifyEIrsaliyePrefix(){
        return verify(this.eIrsaliye);
    }

    public boolean verifyEMustahsilPrefix() {
        return verify(this.eMustahsil);
    }


    /**
     * @param seriNo
     * example: ABC2021
     * @return
     * True if prefixYears (2021) matches current year
     */
    private boolean verify(String seriNo) {

        // A null field throws NullPointerException here, since isEmpty is called on it.
        if (seriNo.isEmpty()){
            return false;
        }
        if (seriNo.length()!=7){
            return false;
        }

        String prefixYears=seriNo.substring(3,7);
        if (!Genel.isNumeric(prefixYears)){
            return false;
        }

        // ABC2021 passes only while Genel.gununTarihiYil gives a value that parses to 2021.
        if (Integer.parseInt(prefixYears)==Integer.parseInt(Genel.gununTarihiYil())){
            return true;
        }else{
            return false;
        }
    }

}
