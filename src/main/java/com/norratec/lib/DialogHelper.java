/*
 * Declares an empty final class with no fields or methods.
 */
package com.norratec.lib;

public final class DialogHelper {
}
