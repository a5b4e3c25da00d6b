/*
 * Holds a response message and its code, with the code kept as text.
 */
package com.torrenix.basics.http.model;

import java.io.Serializable;

public class SimpleResponseBean implements Serializable {

    public String message;
    public String code;
}
