/*
 * Code-and-message response with no payload; toGjResponse turns it into a GResponse whose data
 * stays null.
 */
package com.torrenix.basics.http.model;

import java.io.Serializable;

public class SimpleResponse implements Serializable {

    private static final long serialVersionUID = -1477609349345966116L;
    public int code;
    public String msg;

    public GResponse toGjResponse() {
        GResponse response = new GResponse();
        response.code = this.code;
        response.msg = this.msg;
        return response;
    }
}
