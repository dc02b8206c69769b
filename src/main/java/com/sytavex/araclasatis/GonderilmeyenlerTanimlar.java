/*
 * Immutable holder of an id, a customer text, a type text and an exact decimal amount.
 */
package com.sytavex.araclasatis;

import java.math.BigDecimal;

public class GonderilmeyenlerTanimlar {
    /**
     * This id is a boxed Long, so unlike the primitive ids in similar holders it can be null, and
     * unboxing a null throws.
     */
    private Long id;
    private String cari;
    private String tur;
    private BigDecimal tutar;

    public GonderilmeyenlerTanimlar(Long id, String cari, String tur, BigDecimal tutar) {
        this.id = id;
        this.cari = cari;
        this.tur = tur;
        this.tutar = tutar;
    }

    public Long getId() {
        return id;
    }

    public String getCari() {
        return cari;
    }

    public String getTur() {
        return tur;
    }

    public BigDecimal getTutar() {
        return tutar;
    }
}
