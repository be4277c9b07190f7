/*
 * Declares an empty final class with no fields or methods.
 */
package app.ads.signal;

public final class EmptyHolder {
}
