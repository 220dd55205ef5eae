package com.lenovo.carvoiceassistant.db;

/**
 * Entity of table CONTACT_TB. A stored contact.
 */
public class ContactTB {

    private Long id;

    public ContactTB() {
    }

    public ContactTB(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
