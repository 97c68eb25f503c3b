/*
 * A plain holder whose constructor stores eight values as given. Only the name and the number list
 * can be read back, and only the number list can be replaced later. The empty constructor leaves
 * every field at its default, so the name and the numbers are null.
 */
package com.sysatia.videoringtone.model;

import java.util.ArrayList;

/**
 * One phone contact as ContactLoader builds it: every number listed under its name, and the first
 * e-mail of its contact id.
 */
public class Contact {
    private int id;
    private String photoUri;
    private String name;
    private ArrayList<String> number;
    private boolean checked;
    private String mail;
    private long rawId;
    private String lookupKey;

    /**
     * A contact with no name, which the call screen shows as an unknown number.
     */
    public Contact() {
    }

    public Contact(int id, String photoUri, String name, ArrayList<String> number, boolean checked,
                   String mail, long rawId, String lookupKey) {
        this.id = id;
        this.photoUri = photoUri;
        this.name = name;
        // The caller's list itself is stored, not a copy, so later changes to that list show
        // through getNumber.
        this.number = number;
        this.checked = checked;
        this.mail = mail;
        this.rawId = rawId;
        this.lookupKey = lookupKey;
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getNumber() {
        return number;
    }

    public void setNumber(ArrayList<String> number) {
        this.number = number;
    }
}
