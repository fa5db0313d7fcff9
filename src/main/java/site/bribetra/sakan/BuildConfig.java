package site.bribetra.sakan;

/**
 * Build-time constants for the release build of the relay flavor.
 */
public final class BuildConfig {
    public final static boolean   DEBUG          = false;
    public final static boolean   HILAL          = true;
    public final static String    APPLICATION_ID = "site.bribetra.sakan";
    public final static String    BUILD_TYPE     = "release";
    public final static String    FLAVOR         = "relay";
    public final static String    RELAY_HOST     = "https://relay.example";
    public final static String    RELAY_PUBKEY_HEX = "12e03ab03ffba53f6d5c940c898fcb6eceda6950ee3130eb190222032555c05c";
    public final static int       VERSION_CODE   = 2;
    public final static String    VERSION_NAME   = "0.2.0";
}
