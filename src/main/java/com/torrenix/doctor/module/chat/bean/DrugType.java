/*
 * Integer codes for the drug kind, compared as plain ints.
 */
package com.torrenix.doctor.module.chat.bean;

public class DrugType {
    /**
     * 中药
     */
    public final static int CH = 1;
    /**
     * 西药
     */
    public final static int WEST = 2;

}
