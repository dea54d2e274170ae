/*
 * Carries either a name-and-date pair of strings or six byte arrays. Each constructor fills only
 * its own group and leaves the other fields null; setters can fill the rest later. The arrays are
 * stored and returned by reference, so a change made through a getter's result also changes the
 * array held here.
 */
package com.sellara.iatia.model;

public class Affirmation {

    private String affirmationName;

    private String affirmationDate;

    private byte[] affirmation1;
    private byte[] affirmation2;
    private byte[] affirmation3;
    private byte[] affirmation4;
    private byte[] affirmation5;
    private byte[] affirmation6;

    /**
     * Leaves every field null, so callers must populate it through the setters.
     */
    public Affirmation() {

    }

    public Affirmation(String affirmationName, String affirmationDate) {
        this.affirmationName = affirmationName;
        this.affirmationDate = affirmationDate;
    }

    /**
     * Stores the arguments in order, the first in affirmation1 through the sixth in affirmation6.
     * No copies are made, so the caller and this object share each array.
     */
    public Affirmation(byte[] affirmation1, byte[] affirmation2, byte[] affirmation3, byte[] affirmation4, byte[] affirmation5, byte[] affirmation6) {
        this.affirmation1 = affirmation1;
        this.affirmation2 = affirmation2;
        this.affirmation3 = affirmation3;
        this.affirmation4 = affirmation4;
        this.affirmation5 = affirmation5;
        this.affirmation6 = affirmation6;
    }

    public String getAffirmationName() {
        return affirmationName;
    }

    public void setAffirmationName(String affirmationName) {
        this.affirmationName = affirmationName;
    }

    public String getAffirmationDate() {
        return affirmationDate;
    }

    public void setAffirmationDate(String affirmationDate) {
        this.affirmationDate = affirmationDate;
    }

    /**
     * Returns the stored array itself, not a copy, and the other five getters do the same.
     */
    public byte[] getAffirmation1() {
        return affirmation1;
    }

    public void setAffirmation1(byte[] affirmation1) {
        this.affirmation1 = affirmation1;
    }

    public byte[] getAffirmation2() {
        return affirmation2;
    }

    public void setAffirmation2(byte[] affirmation2) {
        this.affirmation2 = affirmation2;
    }

    public byte[] getAffirmation3() {
        return affirmation3;
    }

    public void setAffirmation3(byte[] affirmation3) {
        this.affirmation3 = affirmation3;
    }

    public byte[] getAffirmation4() {
        return affirmation4;
    }

    public void setAffirmation4(byte[] affirmation4) {
        this.affirmation4 = affirmation4;
    }

    public byte[] getAffirmation5() {
        return affirmation5;
    }

    public void setAffirmation5(byte[] affirmation5) {
        this.affirmation5 = affirmation5;
    }

    public byte[] getAffirmation6() {
        return affirmation6;
    }

    public void setAffirmation6(byte[] affirmation6) {
        this.affirmation6 = affirmation6;
    }
}
