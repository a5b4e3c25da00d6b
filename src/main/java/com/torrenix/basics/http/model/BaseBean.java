/*
 * Empty subclass of HttpParam that adds no fields or behavior.
 */
package com.torrenix.basics.http.model;

import com.torrenix.library.http.model.HttpParam;

public class BaseBean extends HttpParam {
}
