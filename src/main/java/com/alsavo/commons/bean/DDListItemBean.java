/*
 * Holds the title, brief text and index picture of one list entry.
 */
package com.alsavo.commons.bean;

/**
 * An item of a list module.
 */
public class DDListItemBean {

    public String title;

    public String brief;

    /** Null when the item has no picture. */
    public DDImage indexPic;
}
