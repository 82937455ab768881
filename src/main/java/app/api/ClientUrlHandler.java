/*
 * Declares a single callback that receives a URL string to handle.
 */
package app.api;

public interface ClientUrlHandler {
    void handleClientUrl(String url);
}
