/*
 * Declares a generic class over a key type and a value type, with no fields or methods.
 */
package app.pair;

public class KeyValuePair<K, V> {
}
