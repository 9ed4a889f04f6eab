/*
 * Serializable, so a section can travel in intent extras and fragment arguments.
 */
package com.alsavo.app.mc2.bean;

import java.io.Serializable;

/**
 * A section of the community; isChoose marks the one picked in a section list.
 */
public class SeekhelpSectionBean implements Serializable {

    public String id;

    public String name;

    public String sort_id;

    public boolean isChoose;
}
