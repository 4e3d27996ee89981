package com.obraren.sceneadsdk.base.net;

import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;

/**
 * The SDK server's address.
 */
public class NetSeverUtils {

    /**
     * System property that points the SDK at its server; runs here set it to the stand-in server
     * on this machine. Without it the SDK uses the test or production server, by the net mode.
     */
    public static final String KEY_SERVER_ADDRESS = "sceneadsdk.server";

    private static final String SERVER_ADDRESS = "https://commerce.sceneadsdk.example/";
    private static final String TEST_SERVER_ADDRESS = "https://test.commerce.sceneadsdk.example/";

    public static String getHost() {
        // The property wins over the net mode; an empty value counts as unset.
        String address = System.getProperty(KEY_SERVER_ADDRESS);
        if (address == null || address.isEmpty()) {
            // Read only when the property is unset, and then the SDK must be pre-initialised.
            boolean test = SceneAdSdk.getParams().getNetMode() == SceneAdParams.NET_MODE_TEST;
            address = test ? TEST_SERVER_ADDRESS : SERVER_ADDRESS;
        }
        // getUrl appends the service name directly, so the address has to end with "/".
        return address;
    }
}
