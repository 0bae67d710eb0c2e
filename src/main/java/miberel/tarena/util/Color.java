/*
 * Declares an empty public class with no fields or methods.
 */
package miberel.tarena.util;

public class Color {
}
