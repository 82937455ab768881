/*
 * An empty marker type that dialogs and fragments hold as their page callback.
 */
package page;

public interface PageCallback {
}
