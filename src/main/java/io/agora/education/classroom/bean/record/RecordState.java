/*
 * Integer codes marking whether a recording has ended or started.
 */
package io.agora.education.classroom.bean.record;

import java.io.Serializable;

public class RecordState implements Serializable {
    public static final int END = 0;
    public static final int START = 1;
}
