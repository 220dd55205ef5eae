package com.lenovo.carvoiceassistant.db;

/**
 * Entity of table PHONE_TB. A stored phone number.
 */
public class PhoneTB {

    private Long id;

    public PhoneTB() {
    }

    public PhoneTB(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
