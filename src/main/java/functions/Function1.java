/*
 * Declares a one-argument function type mapping a P1 to an R.
 */
package functions;

public interface Function1<P1, R> {
  R apply(P1 p1);
}
