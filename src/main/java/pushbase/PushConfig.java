/*
 * Immutable pair of app key and app secret, handed to a push provider's loadConfig.
 */
package pushbase;

public class PushConfig {

    private final String appKey;
    private final String appSecret;

    public PushConfig(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
