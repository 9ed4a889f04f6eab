/*
 * Holds month and day strings that label a group of rows.
 */
package com.alsavo.app.mc2.bean;

import java.io.Serializable;

public class PageBaseTime implements Serializable {

    public String month;

    public String day;

}
