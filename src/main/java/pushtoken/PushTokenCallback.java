/*
 * Receives the token a push provider obtains when it registers.
 */
package pushtoken;

public interface PushTokenCallback {

    void onToken(String token);
}
