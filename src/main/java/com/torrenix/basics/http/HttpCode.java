/*
 * Declares an enum type with no constants and no members.
 */
package com.torrenix.basics.http;

public enum HttpCode {

}
