/*
 * A request parameter type that inherits everything from HttpParam unchanged.
 */
package com.torrenix.basics.http.model;

import com.torrenix.library.http.model.HttpParam;

public class BaseParam extends HttpParam {
}
