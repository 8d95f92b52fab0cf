/*
 * Holds one shared string constant, SELECT, with the text Select.
 */
package com.seldavo.model;

public class ExtraData {
    public static String SELECT = "Select";
}
