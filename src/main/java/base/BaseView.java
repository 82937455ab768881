/*
 * Empty marker interface for views, with no methods.
 */
package base;

public interface BaseView {
}
