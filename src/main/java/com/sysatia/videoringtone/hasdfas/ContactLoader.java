/*
 * Builds a sorted list of phone contacts from the Android contacts provider. The constructor reads
 * every email row into arrMail once. getContact then walks the phone rows, cleans up each name and
 * number, and merges rows with an equal display name into a single Contact that holds several
 * numbers. A contact with a matching contact id in arrMail gets that email. getRowContact finds a
 * contact by phone number, or returns a new Contact that holds only that number.
 */
package com.sysatia.videoringtone.hasdfas;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import com.sysatia.videoringtone.media.ContactEmail;
import com.sysatia.videoringtone.model.Contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ContactLoader {
    /**
     * getContact reads these by index: 0 contact id, 1 photo URI, 2 display name, 3 number, 4 row
     * _id, 5 lookup key. Reordering them changes what each field receives.
     */
    private static final String[] COL = {
            "contact_id",
            "photo_uri",
            "display_name",
            "data1",
            "_id",
            "lookup"
    };
    /**
     * The constructor reads these by index: 0 contact id, 1 email address.
     */
    private static final String[] COL_EMAIL = {
            "contact_id",
            "data1"
    };
    private ContentResolver mResolver;
    int contactId;
    String photoUri, displayName, number;
    long rawId;
    String lookupKey;
    private ArrayList<ContactEmail> arrMail;
    private boolean checked = false;

    public ContactLoader(Context con) {
        mResolver = con.getContentResolver();
        arrMail = new ArrayList<>();

        // This runs once per loader, so emails added after construction are not seen by later
        // getContact calls.
        Cursor cursorEmail = mResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                COL_EMAIL, null, null, null);
        while (cursorEmail.moveToNext()) {
            arrMail.add(new ContactEmail(cursorEmail.getInt(0), cursorEmail.getString(1)));
        }
        cursorEmail.close();
    }

    public ArrayList<Contact> getContact() {
        Cursor cursor;

        ArrayList<Contact> arrLst = new ArrayList<>();

        cursor = mResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                COL, null, null, null);
        while (cursor.moveToNext()) {
            contactId = cursor.getInt(0);
            photoUri = cursor.getString(1);
            displayName = cursor.getString(2);
            // Only the first character is upper-cased, so "anna maria" becomes "Anna maria".
            displayName = displayName.substring(0, 1).toUpperCase() + displayName.substring(1);
            number = cursor.getString(3);
            // Only dashes and spaces are removed, so "555-12 34" becomes "5551234", while "+" and
            // parentheses stay.
            number = number.replace("-", "");
            number = number.replace(" ", "");
            rawId = cursor.getLong(4);
            lookupKey = cursor.getString(5);

            // Numbers of rows with an already listed display name are merged into that contact
            checked = false;
            // Merging is keyed on display name alone, not contact id. Rows from different contact
            // ids with the same name are therefore added to the first entry created. Each row
            // scans the whole list built so far.
            for (Contact contact : arrLst) {
                if (displayName.equals(contact.getName())) {
                    ArrayList<String> arrNumber = contact.getNumber();
                    arrNumber.add(number);
                    contact.setNumber(arrNumber);
                    checked = true;
                    break;
                }
            }

            if (!checked) {
                boolean hasEmail = false;
                ArrayList<String> arrNumber = new ArrayList<>();
                arrNumber.add(number);
                // Only the first email with a matching contact id is attached. A contact with no
                // match gets an empty string.
                for (int i = 0; i < arrMail.size(); i++) {
                    if (contactId == arrMail.get(i).getId()) {
                        arrLst.add(new Contact(contactId, photoUri, displayName, arrNumber, false,
                                arrMail.get(i).getMail(), rawId, lookupKey));
                        hasEmail = true;
                        break;
                    }
                }
                if (!hasEmail) {
                    arrLst.add(new Contact(contactId, photoUri, displayName, arrNumber, false, "", rawId, lookupKey));
                }
            }
        }

        cursor.close();
        // The sort ignores case, so "bob" comes before "Carl".
        Collections.sort(arrLst, new NameComparator());

        return arrLst;
    }

    class NameComparator implements Comparator<Contact> {
        @Override
        public int compare(Contact arg0, Contact arg1) {
            return arg0.getName().compareToIgnoreCase(arg1.getName());
        }
    }

    /**
     * Each call rebuilds the whole list through getContact. PhoneNumberUtils.compare treats
     * numbers that differ only in formatting as equal. Only each contact's first number is
     * compared, so numbers merged in from later same-name rows never match.
     */
    public Contact getRowContact(String number) {
        Contact contact = new Contact();
        for (Contact c : getContact()) {
            if (PhoneNumberUtils.compare(number, c.getNumber().get(0))) {
                return c;
            }
        }
        // When nothing matches, the result comes from the no-argument constructor and carries only
        // the given number.
        ArrayList<String> n = new ArrayList<>();
        n.add(number);
        contact.setNumber(n);
        return contact;
    }
}
