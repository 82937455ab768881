/*
 * Empty interface with no methods; implementers only mark themselves with it.
 */
package transform;

public interface Transformation {
}
