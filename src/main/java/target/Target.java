/*
 * Empty interface that declares no methods for its implementers.
 */
package target;

public interface Target {
}
