package lib.vcard.core.builder;

/**
 * Builds the vCard 3.0 text of a contact from its first name, last name and phone number.
 */
public class VCardBuilder {
    private String firstName = "";
    private String lastName = "";
    private String phoneNumber = "";

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String build() {
        return "BEGIN:VCARD\n"
                + "VERSION:3.0\n"
                + "N:" + lastName + ";" + firstName + "\n"
                + "FN:" + firstName + " " + lastName + "\n"
                + "TEL:" + phoneNumber + "\n"
                + "END:VCARD\n";
    }
}
