/*
 * A single-method callback that hands one untyped object back to its caller.
 */
package com.torrenix.doctor.module.main;

public interface ComCallback {
    void callback(Object object);
}
