/*
 * Holds a section's name, pictures and totals together with one page of its posts.
 */
package com.alsavo.app.mc2.bean;

import com.alsavo.commons.bean.DDImage;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A section with one page of its posts.
 */
public class SeekhelpListBean implements Serializable {

    public String name;

    public DDImage avatar;

    public DDImage background;

    public int memberTotal;

    public int seekhelpTotal;

    private ArrayList<SeekhelpDetailBean> list;

    public ArrayList<SeekhelpDetailBean> getList() {
        // A missing list gives a new empty list on each call, so callers can iterate without a
        // null check.
        return list != null ? list : new ArrayList<SeekhelpDetailBean>();
    }
}
