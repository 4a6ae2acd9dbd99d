/*
 * Holds one administrative-division entry parsed into public string fields, plus a selection flag;
 * two entries count as equal when their ID strings match, so sets and lists treat entries with the
 * same ID as one.
 */
package com.dallavan.community.pub.model.my;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * @description: 区划
 */
public class CityCode implements Serializable {
    private static final long serialVersionUID = 1L;
    public String ID;
    public String Level;
    public String LongCode;
    public String PID;
    public String Title;
    /**
     * Selection state only; equals and hashCode ignore it, so entries that differ only in this
     * flag compare equal.
     */
    public boolean isChoice = false;

    @Override
    public boolean equals(Object o) {
        CityCode other = (CityCode) o;
        // TextUtils.equals treats two null IDs as equal.
        return TextUtils.equals(ID, other.ID);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null ID hashes to 0.
        return ID == null ? 0 : ID.hashCode();
    }
}
