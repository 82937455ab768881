/*
 * Declares a no-argument supplier type that returns a value of type R.
 */
package functions;

public interface Producer<R> {
  R get();
}
