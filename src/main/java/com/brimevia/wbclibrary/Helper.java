package com.brimevia.wbclibrary;

/**
 * Keys and values shared with the WBC service: the bundle keys of appendToStatus and getStatus, and
 * the error a caller gets when the service cannot be reached.
 */
public final class Helper {

    /** JSON key of the app on whose behalf data is appended to the status. */
    public static final String BUNDLE_PACKAGE_NAME = "package_name";

    /** JSON key of the data appended to the status. */
    public static final String BUNDLE_DATA = "data";

    /** Bundle key of the JSON that appendToStatus hands the service. */
    public static final String EXTRA_APPEND = "EXTRA_APPEND";

    /** Bundle key of the status JSON that getStatus answers. */
    public static final String EXTRA_STATUS = "EXTRA_STATUS";

    public static final int GENERIC_ERROR_CODE = -1;

    public static final String GENERIC_ERROR_MESSAGE = "The WBC service is not available";

    private Helper() {
    }
}
