/*
 * Maps each a–z character to the A–Z character at the same index for display only. The text stored
 * in the field keeps the case it was typed in.
 */
package com.brateza.trackcar.helper;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows lower-case letters as upper case, for plate input.
 */
public class AutoCaseTransformationMethod extends ReplacementTransformationMethod {
    /**
     * LOWER and UPPER must keep the same length and order, because characters are paired by index.
     */
    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
