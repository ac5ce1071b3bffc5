package app.history.db;

/**
 * Row of tbl_qr; the field histType is stored in the hist_type column. type is not stored: the
 * history list marks its ad rows with HistoryItem(111, 111).
 */
public class HistoryItem {
    public int id;
    public int img;
    public String txt;
    public String date;
    public String time;
    public String category;
    public int isFav;
    public String bitmap;
    public String heading;
    public String histType;
    public String textToShow;
    public String scanOrcreate;
    public int type;

    public HistoryItem() {
    }

    public HistoryItem(int img, int type) {
        this.img = img;
        this.type = type;
    }
}
