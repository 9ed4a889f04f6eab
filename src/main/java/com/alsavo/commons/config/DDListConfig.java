/*
 * A plain settings holder that Gson fills. The field defaults stay in place when the JSON leaves a
 * key out.
 */
package com.alsavo.commons.config;

/**
 * How a list module shows its items, from the settings. Sizes are in units of a 320 wide screen.
 */
public class DDListConfig {

    /** Which of the item layouts is shown. */
    public int style;

    public int itemMarginLeft;

    public int itemMarginRight;

    public int itemPaddingLeft;

    public int itemPaddingRight;

    /** Items side by side in one line. */
    public int eachLineCount = 1;

    public TextConfig title;

    public TextConfig brief;

    public IndexPic indexPic;

    /** When set, each item shows its extend row. */
    public Object extend;

    public static class TextConfig {
        public int lineNum = 1;
    }

    public static class IndexPic {
        /** Height of the index picture to its width. */
        public double whScale;
    }
}
