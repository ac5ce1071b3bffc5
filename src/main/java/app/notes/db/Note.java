/*
 * Note row with id, title, description and colour that can travel in a Parcel; the Parcel
 * constructor reads fields in exactly the order writeToParcel writes them.
 */
package app.notes.db;

import android.os.Parcel;
import android.os.Parcelable;

public class Note implements Parcelable {
    public int id;
    public String title;
    public String description;
    public int color;

    /**
     * Reads id, title, description, color; changing the order here or in writeToParcel alone
     * corrupts every field after the change.
     */
    public Note(Parcel in) {
        id = in.readInt();
        title = in.readString();
        description = in.readString();
        color = in.readInt();
    }

    public Note() {

    }

    public static final Creator<Note> CREATOR = new Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel in) {
            return new Note(in);
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(id);
        parcel.writeString(title);
        parcel.writeString(description);
        parcel.writeInt(color);
    }
}
