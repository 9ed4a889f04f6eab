/*
 * Holds the API base URL that DDConfig.load sets and the request code reads.
 */
package com.alsavo.commons.constants;

public class DDConstants {

    /**
     * Base URL of the API server, ending with "/". It is the "apiHost" setting, set from the
     * settings file when the app starts.
     */
    public static String API_HOST;
}
