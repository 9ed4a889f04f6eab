package com.alsavo.app.mc2.bean;

import java.io.Serializable;

/**
 * A like.
 */
public class SeekhelpJointBean implements Serializable {
}
