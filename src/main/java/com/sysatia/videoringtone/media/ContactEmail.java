/*
 * Holds a contact id and an e-mail address, set once in the constructor; there are no setters.
 */
package com.sysatia.videoringtone.media;

/**
 * One e-mail row: the contact id it belongs to and the address.
 */
public class ContactEmail {
    private int id;
    private String mail;

    public ContactEmail(int id, String mail) {
        this.id = id;
        this.mail = mail;
    }

    public int getId() {
        return id;
    }

    public String getMail() {
        return mail;
    }
}
