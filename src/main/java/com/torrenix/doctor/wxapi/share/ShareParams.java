/*
 * A serializable bag of share fields for a web page or mini-program, with no behavior.
 */
package com.torrenix.doctor.wxapi.share;

import java.io.Serializable;

public class ShareParams implements Serializable {

    public String title;
    public String description;
    public String webpageUrl;
    public String path;
    public String userName;
    public int miniprogramType;
    public String thumbImageURL;
    public boolean withShareTicket;
}
