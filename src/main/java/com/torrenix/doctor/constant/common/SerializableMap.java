package com.torrenix.doctor.constant.common;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a Map through a Bundle or Intent as one Serializable extra.
 */
public class SerializableMap implements Serializable {
    public Map map;
}
