/*
 * Defines the integer status codes used across the module and turns a code into a readable name
 * through getStatusCode. getStatusCode answers success and failure itself and routes other listed
 * codes by group. Discovery and transfer codes go to getDiscTransStatusCodeString, which hands
 * operation codes and permission codes to two further helpers. Message codes go to
 * getMessageStatusCodeString. Codes that getStatusCode does not list produce "Unknown status code:
 * " followed by the number. The mapping is fixed and keeps no state between calls.
 */
package com.huawei.hms.nearby;

/**
 * Status code
 *
 */
public final class StatusCode {
    /**
     * Operation failed
     */
    public static final int STATUS_FAILURE  = -1;

    /**
     * Operation successful
     */
    public static final int STATUS_SUCCESS = 0;

    /**
     * API sequence error
     */
    public static final int STATUS_API_DISORDER = 8001;

    /**
     * Invalid network
     */
    public static final int STATUS_NO_NETWORK = 8002;

    /**
     * Not connected
     */
    public static final int STATUS_NOT_CONNECTED = 8003;

    /**
     * File transfer IO error
     */
    public static final int STATUS_TRANSFER_IO_ERROR = 8004;

    /**
     * Broadcasting has been started.
     */
    public static final int STATUS_ALREADY_BROADCASTING = 8005;

    /**
     * Already connected
     */
    public static final int STATUS_ALREADY_CONNECTED = 8006;

    /**
     * Discovery has been started.
     */
    public static final int STATUS_ALREADY_SCANNING = 8007;

    /**
     * Policy conflict
     */
    public static final int STATUS_POLICY_CONFLICT = 8008;

    /**
     * Bluetooth operation failed
     */
    public static final int STATUS_BLUETOOTH_OPERATION_FAILED = 8009;

    /**
     * Connection rejected
     */
    public static final int STATUS_CONNECT_REJECTED = 8010;

    /**
     * Connection IO error
     */
    public static final int STATUS_CONNECT_IO_ERROR = 8011;

    /**
     * Unknown endpoint exists.
     */
    public static final int STATUS_ENDPOINT_UNKNOWN = 8012;

    /**
     * API is occupied.
     */
    public static final int STATUS_API_OCCUPIED = 8013;

    /**
     * No android.permission.ACCESS_COARSE_LOCATION permission
     */
    public static final int STATUS_MISSING_PERMISSION_ACCESS_COARSE_LOCATION = 8014;

    /**
     * No android.permission.ACCESS_WIFI_STATE permission
     */
    public static final int STATUS_MISSING_PERMISSION_ACCESS_WIFI_STATE = 8015;

    /**
     * No android.permission.BLUETOOTH permission
     */
    public static final int STATUS_MISSING_PERMISSION_BLUETOOTH = 8016;

    /**
     * No android.permission.BLUETOOTH_ADMIN permission
     */
    public static final int STATUS_MISSING_PERMISSION_BLUETOOTH_ADMIN = 8017;

    /**
     * No android.permission.CHANGE_WIFI_STATE permission
     */
    public static final int STATUS_MISSING_PERMISSION_CHANGE_WIFI_STATE = 8018;

    /**
     * No android.permission.RECORD_AUDIO permission
     */
    public static final int STATUS_MISSING_PERMISSION_RECORD_AUDIO = 8019;

    /**
     * Location is disabled. Enable location first.
     */
    public static final int STATUS_MISSING_SETTING_LOCATION_ON = 8020;

    /**
     * Airplane mode must be disabled.
     */
    public static final int STATUS_AIRPLANE_MODE_MUST_BE_OFF = 8021;

    /**
     * No android.permission.BLUETOOTH_SCAN permission
     */
    public static final int STATUS_MISSING_PERMISSION_BLUETOOTH_SCAN = 8023;

    /**
     * No android.permission.BLUETOOTH_ADVERTISE permission
     */
    public static final int STATUS_MISSING_PERMISSION_BLUETOOTH_ADVERTISE = 8024;

    /**
     * No android.permission.BLUETOOTH_CONNECT permission
     */
    public static final int STATUS_MISSING_PERMISSION_BLUETOOTH_CONNECT = 8025;

    /**
     * Not supported: Bluetooth disabled
     */
    public static final int STATUS_MESSAGE_BLUETOOTH_OFF = 8054;

    /**
     * Wrong context
     */
    public static final int STATUS_MESSAGE_WRONG_CONTEXT = 8055;

    /**
     * Not allowed
     */
    public static final int STATUS_MESSAGE_NOT_ALLOW = 8056;

    /**
     * No file read/write permission
     */
    public static final int STATUS_MISSING_PERMISSION_FILE_READ_WRITE = 8063;

    /**
     * No android.permission.INTERNET permission
     */
    public static final int STATUS_MISSING_PERMISSION_INTERNET = 8064;

    /**
     * HMS is restricted.
     */
    public static final int STATUS_ANDROID_HMS_RESTRICTED = 8070;

    /**
     * Wi-Fi must be enabled.
     */
    public static final int STATUS_WIFI_MUST_BE_ENABLED = 8069;

    /**
     * Not supported: unauthorized application
     */
    public static final int STATUS_MESSAGE_APP_UNREGISTERED = 8050;

    /**
     * Not supported: application quota limited
     */
    public static final int STATUS_MESSAGE_APP_QUOTA_LIMITED = 8051;

    /**
     * Not supported: BLE broadcasting unsupported
     */
    public static final int STATUS_MESSAGE_BLE_BROADCASTING_UNSUPPORTED = 8052;

    /**
     * Not supported: BLE scanning unsupported
     */
    public static final int STATUS_MESSAGE_BLE_SCANNING_UNSUPPORTED = 8053;

    /**
     * Authentication failed.
     */
    public static final int STATUS_MESSAGE_AUTH_FAILED = 8058;

    /**
     *  The upper limit of PendingIntent has been reached.
     */
    public static final int STATUS_MESSAGE_PENDING_INTENTS_LIMITED = 8059;

    /**
     * Not supported: missing permissions
     */
    public static final int STATUS_MESSAGE_MISSING_PERMISSIONS = 8057;

    /**
     * Internal error
     */
    public static final int STATUS_INTERNAL_ERROR = 8060;

    /**
     * Finding mode error
     */
    public static final int STATUS_FINDING_MODE_ERROR = 8061;

    /**
     * Task already in executing
     */
    public static final int STATUS_MESSAGE_TASK_ALREADY_IN_PROCESSING = 8062;
    /**
     * Transform the integer type status code to a string type status code value.
     * @param operationCode The integer type status code value for operation.
     * @return String type status code value for operation.
     */
    private static String discTransOperationStatusCodeString(int operationCode) {
        // Reached only from getDiscTransStatusCodeString, and every code routed here has its own
        // case. A code added to that routing without a case here would return the default string
        // below.
        switch (operationCode) {
            case StatusCode.STATUS_API_DISORDER:
                // Each returned string repeats the constant's own name, so callers can match the
                // text against the field names in this group.
                return "STATUS_API_DISORDER";
            case StatusCode.STATUS_NO_NETWORK:
                return "STATUS_NO_NETWORK";
            case StatusCode.STATUS_NOT_CONNECTED:
                return "STATUS_NOT_CONNECTED";
            case StatusCode.STATUS_TRANSFER_IO_ERROR:
                return "STATUS_TRANSFER_IO_ERROR";
            case StatusCode.STATUS_ALREADY_BROADCASTING:
                return "STATUS_ALREADY_BROADCASTING";
            case StatusCode.STATUS_ALREADY_CONNECTED:
                return "STATUS_ALREADY_CONNECTED";
            case StatusCode.STATUS_ALREADY_SCANNING:
                return "STATUS_ALREADY_SCANNING";
            case StatusCode.STATUS_POLICY_CONFLICT:
                return "STATUS_POLICY_CONFLICT";
            case StatusCode.STATUS_BLUETOOTH_OPERATION_FAILED:
                return "STATUS_BLUETOOTH_OPERATION_FAILED";
            case StatusCode.STATUS_CONNECT_REJECTED:
                return "STATUS_CONNECT_REJECTED";
            case StatusCode.STATUS_CONNECT_IO_ERROR:
                return "STATUS_CONNECT_IO_ERROR";
            case StatusCode.STATUS_ENDPOINT_UNKNOWN:
                return "STATUS_ENDPOINT_UNKNOWN";
            case StatusCode.STATUS_API_OCCUPIED:
                return "STATUS_API_OCCUPIED";
            // STATUS_WIFI_MUST_BE_ENABLED (8069) belongs to the operation group although its value
            // lies among the later codes; grouping comes from the case labels, not from numeric
            // ranges.
            case StatusCode.STATUS_WIFI_MUST_BE_ENABLED:
                return "STATUS_WIFI_MUST_BE_ENABLED";
            // Returned only for codes without a case above; through getStatusCode, none of the
            // current codes reaches it.
            default:
                return "Unknown operation status code";
        }
    }

    /**
     * Transform the integer type status code to a string type status code value.
     * @param permissionCode The integer type status code value for permission.
     * @return String type status code value for permission.
     */
    private static String discTransPermissionStatusCodeString(int permissionCode) {
        // Handles permission and setting codes. The location setting code (8020) and the airplane
        // mode code (8021) are grouped here with the missing-permission codes.
        switch (permissionCode) {
            case StatusCode.STATUS_MISSING_PERMISSION_ACCESS_COARSE_LOCATION:
                return "STATUS_MISSING_PERMISSION_ACCESS_COARSE_LOCATION";
            case StatusCode.STATUS_MISSING_PERMISSION_ACCESS_WIFI_STATE:
                return "STATUS_MISSING_PERMISSION_ACCESS_WIFI_STATE";
            case StatusCode.STATUS_MISSING_PERMISSION_BLUETOOTH:
                return "STATUS_MISSING_PERMISSION_BLUETOOTH";
            case StatusCode.STATUS_MISSING_PERMISSION_BLUETOOTH_ADMIN:
                return "STATUS_MISSING_PERMISSION_BLUETOOTH_ADMIN";
            case StatusCode.STATUS_MISSING_PERMISSION_CHANGE_WIFI_STATE:
                return "STATUS_MISSING_PERMISSION_CHANGE_WIFI_STATE";
            case StatusCode.STATUS_MISSING_PERMISSION_RECORD_AUDIO:
                return "STATUS_MISSING_PERMISSION_RECORD_AUDIO";
            case StatusCode.STATUS_AIRPLANE_MODE_MUST_BE_OFF:
                return "STATUS_AIRPLANE_MODE_MUST_BE_OFF";
            case StatusCode.STATUS_MISSING_SETTING_LOCATION_ON:
                return "STATUS_MISSING_SETTING_LOCATION_ON";
            // The unqualified names refer to the same fields as the StatusCode-qualified labels
            // above.
            case STATUS_MISSING_PERMISSION_FILE_READ_WRITE:
                return "STATUS_MISSING_PERMISSION_FILE_READ_WRITE";
            case STATUS_MISSING_PERMISSION_INTERNET:
                return "STATUS_MISSING_PERMISSION_INTERNET";
            // As in the operation helper, this default is reached only by a code routed here
            // without a matching case.
            default:
                return "Unknown permission status code";
        }
    }

    /**
     * Transform the integer type status code to a string type status code value.(For Discovery and Transfer only)
     * @param statusCode  The status code value can be STATUS_API_DISORDER, STATUS_NO_NETWORK , STATUS_NOT_CONNECTED,
     *                    STATUS_TRANSFER_IO_ERROR,STATUS_ALREADY_BROADCASTING,STATUS_ALREADY_CONNECTED, STATUS_ALREADY_SCANNING,
     *                    STATUS_POLICY_CONFLICT, STATUS_BLUETOOTH_OPERATION_FAILED, STATUS_CONNECT_REJECTED, STATUS_CONNECT_IO_ERROR,
     *                    STATUS_ENDPOINT_UNKNOWN,STATUS_API_OCCUPIED, STATUS_MISSING_PERMISSION_ACCESS_COARSE_LOCATION,
     *                    STATUS_MISSING_PERMISSION_CHANGE_WIFI_STATE, STATUS_MISSING_PERMISSION_RECORD_AUDIO,
     *                    STATUS_MISSING_SETTING_LOCATION_ON, STATUS_AIRPLANE_MODE_MUST_BE_OFF, STATUS_ANDROID_HMS_RESTRICTED,
     *                    STATUS_WIFI_MUST_BE_ENABLED.
     * @return The status message.
     */
    private static String getDiscTransStatusCodeString(int statusCode) {
        // Every case label in a Java switch must be a distinct constant, so two status constants
        // sharing a value would stop these switches from compiling; the values must stay unique.
        // Example: 8013 reaches the operation helper and comes back as "STATUS_API_OCCUPIED".
        switch (statusCode) {
            case StatusCode.STATUS_API_DISORDER:
            case StatusCode.STATUS_NO_NETWORK:
            case StatusCode.STATUS_NOT_CONNECTED:
            case StatusCode.STATUS_TRANSFER_IO_ERROR:
            case StatusCode.STATUS_ALREADY_BROADCASTING:
            case StatusCode.STATUS_ALREADY_CONNECTED:
            case StatusCode.STATUS_ALREADY_SCANNING:
            case StatusCode.STATUS_POLICY_CONFLICT:
            case StatusCode.STATUS_BLUETOOTH_OPERATION_FAILED:
            case StatusCode.STATUS_CONNECT_REJECTED:
            case StatusCode.STATUS_CONNECT_IO_ERROR:
            case StatusCode.STATUS_ENDPOINT_UNKNOWN:
            case StatusCode.STATUS_API_OCCUPIED:
            case StatusCode.STATUS_WIFI_MUST_BE_ENABLED:
                // The fourteen codes above, including STATUS_WIFI_MUST_BE_ENABLED, share this one
                // target, so their names come from a single table.
                return discTransOperationStatusCodeString(statusCode);
            case StatusCode.STATUS_MISSING_PERMISSION_ACCESS_COARSE_LOCATION:
            case StatusCode.STATUS_MISSING_PERMISSION_ACCESS_WIFI_STATE:
            case StatusCode.STATUS_MISSING_PERMISSION_BLUETOOTH:
            case StatusCode.STATUS_MISSING_PERMISSION_BLUETOOTH_ADMIN:
            case StatusCode.STATUS_MISSING_PERMISSION_CHANGE_WIFI_STATE:
            case StatusCode.STATUS_MISSING_PERMISSION_RECORD_AUDIO:
            case StatusCode.STATUS_MISSING_SETTING_LOCATION_ON:
            case StatusCode.STATUS_AIRPLANE_MODE_MUST_BE_OFF:
            case StatusCode.STATUS_MISSING_PERMISSION_FILE_READ_WRITE:
            case StatusCode.STATUS_MISSING_PERMISSION_INTERNET:
                // The ten permission and setting codes above go to the permission helper; for
                // example, 8014 returns "STATUS_MISSING_PERMISSION_ACCESS_COARSE_LOCATION".
                return discTransPermissionStatusCodeString(statusCode);
            // STATUS_ANDROID_HMS_RESTRICTED (8070) is answered here directly rather than by either
            // helper.
            case StatusCode.STATUS_ANDROID_HMS_RESTRICTED:
                return "STATUS_ANDROID_HMS_RESTRICTED";
            // A code outside the groups above, such as a message code passed straight in, gets
            // this Discovery and Transfer default.
            default:
                return "Unknown Discovery&Transfer status code";
        }
    }

    /**
     * Maps the message codes, together with the internal-error, finding-mode and task-in-progress
     * codes, to names. Every code getStatusCode routes here has its own case, so the default is
     * reached only by a code added to that routing without a case here.
     */
    private static String getMessageStatusCodeString(int messageCode) {
        switch (messageCode) {
            case StatusCode.STATUS_MESSAGE_APP_UNREGISTERED:
                return "STATUS_MESSAGE_APP_UNREGISTERED";
            case StatusCode.STATUS_MESSAGE_APP_QUOTA_LIMITED:
                return "STATUS_MESSAGE_APP_QUOTA_LIMITED";
            case StatusCode.STATUS_MESSAGE_BLE_BROADCASTING_UNSUPPORTED:
                return "STATUS_MESSAGE_BLE_BROADCASTING_UNSUPPORTED";
            case StatusCode.STATUS_MESSAGE_BLE_SCANNING_UNSUPPORTED:
                return "STATUS_MESSAGE_BLE_SCANNING_UNSUPPORTED";
            case StatusCode.STATUS_MESSAGE_BLUETOOTH_OFF:
                return "STATUS_MESSAGE_BLUETOOTH_OFF";
            case StatusCode.STATUS_MESSAGE_WRONG_CONTEXT:
                return "STATUS_MESSAGE_WRONG_CONTEXT";
            case StatusCode.STATUS_MESSAGE_NOT_ALLOW:
                return "STATUS_MESSAGE_NOT_ALLOW";
            case StatusCode.STATUS_MESSAGE_MISSING_PERMISSIONS:
                return "STATUS_MESSAGE_MISSING_PERMISSIONS";
            case StatusCode.STATUS_MESSAGE_AUTH_FAILED:
                return "STATUS_MESSAGE_AUTH_FAILED";
            case StatusCode.STATUS_MESSAGE_PENDING_INTENTS_LIMITED:
                return "STATUS_MESSAGE_PENDING_INTENTS_LIMITED";
            // The returned name differs from the constant's: 8060 gives
            // "STATUS_NEARBY_INTERNAL_ERROR", so text matching must use this string.
            case StatusCode.STATUS_INTERNAL_ERROR:
                return "STATUS_NEARBY_INTERNAL_ERROR";
            // Here too the name differs from the constant's: 8061 gives
            // "STATUS_POLICY_FINDING_MODE_ERROR".
            case StatusCode.STATUS_FINDING_MODE_ERROR:
                return "STATUS_POLICY_FINDING_MODE_ERROR";
            // Case order need not follow numeric order, because a switch dispatches on the value
            // itself.
            case StatusCode.STATUS_MESSAGE_TASK_ALREADY_IN_PROCESSING:
                return "STATUS_MESSAGE_TASK_ALREADY_IN_PROCESSING";
            // Through getStatusCode, none of the current codes reaches this default.
            default:
                return "Unknown message status code";
        }
    }

    /**
     * Transform the integer type status code to a string type message status code.
     * @param statusCode The integer type status code value. It can be STATUS_SUCCESS, STATUS_FAILURE, STATUS_MESSAGE_PENDING_INTENTS_LIMITED,
     *                    STATUS_MESSAGE_NOT_ALLOW, STATUS_MESSAGE_WRONG_CONTEXT, STATUS_MESSAGE_BLUETOOTH_OFF, STATUS_MESSAGE_APP_UNREGISTERED,
     *                    STATUS_MESSAGE_APP_QUOTA_LIMITED, STATUS_MESSAGE_BLE_BROADCASTING_UNSUPPORTED, STATUS_MESSAGE_AUTH_FAILED,
     *                    STATUS_MISSING_PERMISSION_FILE_READ_WRITE,
     *                    STATUS_MISSING_PERMISSION_INTERNET or the code for other discover operation status.
     * @return String Message The string type message status code value.
     */
    public static String getStatusCode(final int statusCode) {
        // The only public entry point. Only codes named in a case below are converted to a name;
        // every other value falls through to the final return.
        switch (statusCode) {
            case StatusCode.STATUS_SUCCESS:
                return "STATUS_SUCCESS";
            // STATUS_FAILURE is -1 and STATUS_SUCCESS is 0; both are answered here without a
            // helper.
            case StatusCode.STATUS_FAILURE:
                return "STATUS_FAILURE";
            // The operation, permission, setting, HMS-restricted and Wi-Fi codes in this run all
            // go to one helper, which splits them again.
            case StatusCode.STATUS_API_DISORDER:
            case StatusCode.STATUS_NO_NETWORK:
            case StatusCode.STATUS_NOT_CONNECTED:
            case StatusCode.STATUS_TRANSFER_IO_ERROR:
            case StatusCode.STATUS_ALREADY_BROADCASTING:
            case StatusCode.STATUS_ALREADY_CONNECTED:
            case StatusCode.STATUS_ALREADY_SCANNING:
            case StatusCode.STATUS_POLICY_CONFLICT:
            case StatusCode.STATUS_BLUETOOTH_OPERATION_FAILED:
            case StatusCode.STATUS_CONNECT_REJECTED:
            case StatusCode.STATUS_CONNECT_IO_ERROR:
            case StatusCode.STATUS_ENDPOINT_UNKNOWN:
            case StatusCode.STATUS_API_OCCUPIED:
            case StatusCode.STATUS_MISSING_PERMISSION_ACCESS_COARSE_LOCATION:
            case StatusCode.STATUS_MISSING_PERMISSION_ACCESS_WIFI_STATE:
            case StatusCode.STATUS_MISSING_PERMISSION_BLUETOOTH:
            case StatusCode.STATUS_MISSING_PERMISSION_BLUETOOTH_ADMIN:
            case StatusCode.STATUS_MISSING_PERMISSION_CHANGE_WIFI_STATE:
            case StatusCode.STATUS_MISSING_PERMISSION_RECORD_AUDIO:
            case StatusCode.STATUS_AIRPLANE_MODE_MUST_BE_OFF:
            case StatusCode.STATUS_MISSING_SETTING_LOCATION_ON:
            case StatusCode.STATUS_MISSING_PERMISSION_FILE_READ_WRITE:
            case StatusCode.STATUS_MISSING_PERMISSION_INTERNET:
            // Listed here so that it reaches getDiscTransStatusCodeString, which answers it
            // directly.
            case StatusCode.STATUS_ANDROID_HMS_RESTRICTED:
            case StatusCode.STATUS_WIFI_MUST_BE_ENABLED:
                // Two switches decide the result: this one picks the group and the helper picks
                // the name. A new discovery or transfer code needs a case in both, and also in the
                // operation or permission helper if it belongs to one of those.
                return getDiscTransStatusCodeString(statusCode);
            // The message group also takes STATUS_INTERNAL_ERROR and STATUS_FINDING_MODE_ERROR,
            // which lack the MESSAGE prefix but share the same helper.
            case StatusCode.STATUS_MESSAGE_APP_UNREGISTERED:
            case StatusCode.STATUS_MESSAGE_APP_QUOTA_LIMITED:
            case StatusCode.STATUS_MESSAGE_BLE_BROADCASTING_UNSUPPORTED:
            case StatusCode.STATUS_MESSAGE_BLE_SCANNING_UNSUPPORTED:
            case StatusCode.STATUS_MESSAGE_BLUETOOTH_OFF:
            case StatusCode.STATUS_MESSAGE_WRONG_CONTEXT:
            case StatusCode.STATUS_MESSAGE_NOT_ALLOW:
            case StatusCode.STATUS_MESSAGE_MISSING_PERMISSIONS:
            case StatusCode.STATUS_MESSAGE_AUTH_FAILED:
            case StatusCode.STATUS_MESSAGE_PENDING_INTENTS_LIMITED:
            case StatusCode.STATUS_INTERNAL_ERROR:
            case StatusCode.STATUS_FINDING_MODE_ERROR:
                // Example: 8053 is listed above, reaches getMessageStatusCodeString and returns
                // "STATUS_MESSAGE_BLE_SCANNING_UNSUPPORTED".
                return getMessageStatusCodeString(statusCode);
            // Goes to the same helper as the group above, through a case label of its own.
            case STATUS_MESSAGE_TASK_ALREADY_IN_PROCESSING:
                return getMessageStatusCodeString(statusCode);
            default:
                break;
        }
        // Any value without a case above ends here with its number appended. For example, 8023,
        // the BLUETOOTH_SCAN permission code, gives "Unknown status code: 8023", and -5 gives
        // "Unknown status code: -5".
        return "Unknown status code: " + statusCode;
    }
}
