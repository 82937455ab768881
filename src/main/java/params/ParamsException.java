/*
 * An unchecked exception with no message or fields of its own.
 */
package params;

public class ParamsException extends RuntimeException {
}
