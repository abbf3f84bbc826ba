package com.jalbemex.blgm.data;

/**
 * Plain holder of an id and two flags, inText and inNote.
 */
public class SearchInfo {
    public int id;
    public boolean inText;
    public boolean inNote;
}
