/*
 * Plain record of one text line tagged with a month number and a category number.
 */
package com.jalbemex.blgm.data;

public class MSData {
    public String text;
    public int month;
    public int category;

    public MSData(String text, int month, int category){

        this.text = text;
        this.month = month;
        this.category = category;
    }
}
