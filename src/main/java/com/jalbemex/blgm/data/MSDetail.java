/*
 * Holds one detail entry and converts it to and from a single string that joins id, date, note and
 * picture with the separator.
 */
package com.jalbemex.blgm.data;

public class MSDetail {
    private final static String SEP = "<,>";

    public int id;
    public long date;
    public String note;
    public String picture;

    public MSDetail(int id, long date, String note, String picture) {
        this.id = id;
        this.date = date;
        this.note = note;
        this.picture = picture;
    }

    /**
     * With fewer than two fields nothing is set, so id and date stay 0 and note and picture stay
     * null. For example, "5<,>1700<,>hi" gives id 5, date 1700, note "hi" and picture "". Picture
     * is read only when there are exactly four fields.
     */
    public MSDetail(String raw) {
        String[] detail = raw.split(SEP);
        if (detail.length >= 2) {
            this.id = Integer.parseInt(detail[0]);
            this.date = Long.parseLong(detail[1]);
            this.note = "";
            if (detail.length >= 3) {
                this.note = detail[2];
            }
            this.picture = "";
            if (detail.length == 4) {
                this.picture = detail[3];
            }
        }
    }

    @Override
    public String toString() {
        // This output is what the string constructor reads back, provided note and picture hold no
        // separator themselves.
        return "" + id + SEP + date + SEP + note + SEP + picture;
    }
}
