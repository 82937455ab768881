/*
 * Declares a four-argument function type returning a result of type R.
 */
package functions;

public interface Function4<P1, P2, P3, P4, R> {
  R apply(P1 p1, P2 p2, P3 p3, P4 p4);
}
