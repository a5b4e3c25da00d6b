/*
 * Declares an empty abstract class with no members.
 */
package app.sort

abstract class BaseOrdering
