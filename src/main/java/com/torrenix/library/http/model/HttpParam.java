/*
 * A serializable type with no fields, holding only a fixed serialVersionUID.
 */
package com.torrenix.library.http.model;

import java.io.Serializable;

public class HttpParam implements Serializable {

    private static final long serialVersionUID = 7369819159227055049L;
}
