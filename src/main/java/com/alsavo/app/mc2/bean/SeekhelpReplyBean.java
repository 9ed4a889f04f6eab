package com.alsavo.app.mc2.bean;

import java.io.Serializable;

/**
 * A reply to a comment.
 */
public class SeekhelpReplyBean implements Serializable {
}
