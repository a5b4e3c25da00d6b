package com.torrenix.library.http.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Locale;

/** Request headers, in insertion order; putting a name again replaces its value. */
public class HttpHeaders implements Serializable {

    private static final long serialVersionUID = 1L;

    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String name, String value) {
        if (name != null && value != null) {
            headersMap.put(name, value);
        }
    }

    public void put(HttpHeaders headers) {
        if (headers != null) {
            headersMap.putAll(headers.headersMap);
        }
    }

    /** The device locale as an Accept-Language value, e.g. "zh-CN,zh;q=0.8". */
    public static String getAcceptLanguage() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        return country.isEmpty() ? language : language + "-" + country + "," + language + ";q=0.8";
    }
}
