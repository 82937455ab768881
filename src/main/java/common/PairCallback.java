/*
 * A callback that receives two results, of independent types, in one call.
 */
package common;

public interface PairCallback<A, B> {
    void onResult(A first, B second);
}
