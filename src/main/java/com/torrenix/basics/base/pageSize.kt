/*
 * Each call returns 200, whether or not GlobalEnv reports debug.
 */
package com.torrenix.basics.base

import com.torrenix.doctor.app.GlobalEnv

val pageSize: () -> Int = {
    if (GlobalEnv.isDebug()) 200 else 200
}
