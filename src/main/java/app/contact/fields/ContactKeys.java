/*
 * Public arrays naming three phone keys and three email keys, each in a fixed order.
 */
package app.contact.fields;

public class ContactKeys {
    public static final String[] phoneKeys = {
            "phone", "secondary_phone", "tertiary_phone"
    };

    public static final String[] emailKeys = {
            "email", "secondary_email", "tertiary_email"
    };
}
