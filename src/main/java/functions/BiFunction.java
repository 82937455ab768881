/*
 * Declares a two-argument function type combining a P1 and a P2 into an R.
 */
package functions;

public interface BiFunction<P1, P2, R> {
  R apply(P1 p1, P2 p2);
}
