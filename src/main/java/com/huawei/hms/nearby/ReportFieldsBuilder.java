/*
 * Collects the fields of one report and returns them as an ordered string map. Setters put core
 * fields into baseFields, which keyComparator keeps in a fixed order, and extra detail into
 * extFields, which keeps insertion order. build serializes extFields to a JSON string stored under
 * "ext", which sorts last. Each setter returns this for chaining, and setting a key again
 * overwrites its value.
 */
package com.huawei.hms.nearby;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ReportFieldsBuilder
 */
public class ReportFieldsBuilder {
    /**
     * The keys with a fixed leading position; the default branch uses this list to place any of
     * them before every other key.
     */
    private static final List<String> KNOWN_KEYS =
        Arrays.asList("service", "version", "apiName", "appid", "package", "cpAppVersion");

    // TreeMap requires the order of keyword
    private Comparator<String> keyComparator = (s1, s2) -> {
            // Sorts the known keys first, in the order service, version, apiName, appid, package,
            // cpAppVersion. Any other key sorts after these, by name, and "ext" sorts after
            // everything. Each case answers whether s1 comes before the key named by s2; a key
            // equal to s2 is the same entry, so setting a field again replaces its value.
            if (s1.equals(s2)) {
                return 0;
            }
            // Branches on s2 and returns 1 unless s1 is one of the known keys ranked earlier. For
            // example, compare("appid", "version") hits the "version" case with s1 not "service",
            // so it returns 1 and appid sorts after version; compare("callTime", "service") always
            // returns 1.
            switch (s2) {
                case "service":
                    return 1;
                case "version":
                    return (s1.equals("service")) ? -1 : 1;
                case "cpAppVersion":
                    return (s1.equals("service") || s1.equals("version") || s1.equals("apiName")
                        || s1.equals("appid") || s1.equals("package")) ? -1 : 1;
                case "apiName":
                    return (s1.equals("service") || s1.equals("version")) ? -1 : 1;
                case "package":
                    return (s1.equals("service") || s1.equals("version") || s1.equals("apiName")
                        || s1.equals("appid")) ? -1 : 1;
                case "appid":
                    return (s1.equals("service") || s1.equals("version") || s1.equals("apiName")) ? -1 : 1;
                default:
                    // Among other keys, the order is String.compareTo, which is case-sensitive, so
                    // "UUID" sorts before "callTime". With every base setter used, the order is
                    // service, version, apiName, appid, package, cpAppVersion, UUID, callTime,
                    // costTime, model, networkType, result, sdkType, sdkVersion, transId, ext.
                    return (s1.equals("ext")) ? 1 : (s2.equals("ext") || KNOWN_KEYS.contains(s1)) ? -1
                        : s1.compareTo(s2);
            }
    };

    /**
     * Sorted by keyComparator, so build's copy comes out in report order regardless of the order
     * the setters were called.
     */
    private TreeMap<String, String> baseFields = new TreeMap<String, String>(keyComparator);
    /**
     * Serialized to JSON only in build, in insertion order; never placed directly in the result.
     */
    private LinkedHashMap<String, String> extFields = new LinkedHashMap<String, String>();

    /**
     * Constructor
     */
    public ReportFieldsBuilder() {}

    /**
     * toJsonString
     *
     * @param params map to convert
     * @return JSON string, or empty string if params is null
     */
    public static String toJson(Map<String, String> params) {
        // A null map yields "" rather than "{}".
        if (params == null) {
            return "";
        }

        JSONObject json = new JSONObject();
        // The try wraps the whole loop, so if a put throws, the remaining entries are skipped and
        // the JSON built so far is returned.
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            Logger.error("ReportFieldsBuilder", "Create Json Failed!");
        }
        return json.toString();
    }

    /**
     * setResult
     */
    public ReportFieldsBuilder setResult(int result) {
        baseFields.put("result", String.valueOf(result));
        return this;
    }

    /**
     * setApiName
     */
    public ReportFieldsBuilder setApiName(String apiName) {
        // Split on a literal dot: "a.b.c" records service "a" and apiName "a.b.c", while "a.b" or
        // "a.b.c.d" records neither.
        String[] parts = apiName.split("\\.");
        if (parts.length == 3) {
            baseFields.put("service", parts[0]);
            baseFields.put("apiName", apiName);
        }
        return this;
    }

    /**
     * setAppid
     */
    public ReportFieldsBuilder setAppid(String appid) {
        baseFields.put("appid", appid);
        return this;
    }

    /**
     * setCallTime
     */
    public ReportFieldsBuilder setCallTime(long callTime) {
        baseFields.put("callTime", String.valueOf(callTime));
        return this;
    }

    /**
     * setConnectResult
     */
    public ReportFieldsBuilder setConnectResult(String connectResult) {
        extFields.put("connectResult", connectResult);
        return this;
    }

    /**
     * setConnectionInfo
     */
    public ReportFieldsBuilder setConnectionInfo(String connectionPolicy, String connectCostTime) {
        extFields.put("connectionPolicy", connectionPolicy);
        extFields.put("connectCostTime", connectCostTime);
        return this;
    }

    /**
     * setTransferInfo
     */
    public ReportFieldsBuilder setTransferInfo(String transferDataSize, String transferChannelType,
        String transferDataCostTime) {
        extFields.put("transferDataSize", transferDataSize);
        extFields.put("transferChannelType", transferChannelType);
        extFields.put("transferDataCostTime", transferDataCostTime);
        return this;
    }

    /**
     * setCrashInfo
     */
    public ReportFieldsBuilder setCrashInfo(String crashModuleName, String crashStackTrace) {
        extFields.put("crashModuleName", crashModuleName);
        // exceptionType is the text before the first ':', for example
        // "java.lang.IllegalStateException: boom" gives "java.lang.IllegalStateException". split
        // drops trailing empty strings, so "Foo:" gives one part and no exceptionType.
        if (crashStackTrace != null && crashStackTrace.split(":").length > 1) {
            extFields.put("exceptionType", crashStackTrace.split(":")[0]);
        }
        extFields.put("crashStackTrace", crashStackTrace);
        return this;
    }

    /**
     * setWifiInfo
     */
    public ReportFieldsBuilder setWifiInfo(String wifiConnectResult, String wifiLinkType,
            String wifiConnectErrorMessage) {
        extFields.put("wifiConnectResult", wifiConnectResult);
        extFields.put("wifiLinkType", wifiLinkType);
        extFields.put("wifiConnectErrorMessage", wifiConnectErrorMessage);
        return this;
    }

    /**
     * setDiscoverChannelType
     */
    public ReportFieldsBuilder setDiscoverChannelType(String discoverChannelType) {
        extFields.put("discoverChannelType", discoverChannelType);
        return this;
    }

    /**
     * setDiscoverCompleteTime
     */
    public ReportFieldsBuilder setDiscoverCompleteTime(String discoverCompleteTime) {
        extFields.put("discoverCompleteTime", discoverCompleteTime);
        return this;
    }

    /**
     * setCostTime
     */
    public ReportFieldsBuilder setCostTime(long costTime) {
        baseFields.put("costTime", String.valueOf(costTime));
        return this;
    }

    /**
     * setTransId
     */
    public ReportFieldsBuilder setTransId(String transId) {
        baseFields.put("transId", transId);
        return this;
    }

    /**
     * setSdkType
     */
    public ReportFieldsBuilder setSdkType(String sdkType) {
        baseFields.put("sdkType", sdkType);
        return this;
    }

    /**
     * setSdkVersion
     */
    public ReportFieldsBuilder setSdkVersion(String sdkVersion) {
        baseFields.put("sdkVersion", sdkVersion);
        return this;
    }

    /**
     * setModel
     */
    public ReportFieldsBuilder setModel(String model) {
        baseFields.put("model", model);
        return this;
    }

    /**
     * setPackage
     */
    public ReportFieldsBuilder setPackage(String packageName) {
        baseFields.put("package", packageName);
        return this;
    }

    /**
     * setVersion
     */
    public ReportFieldsBuilder setVersion(String version) {
        baseFields.put("version", version);
        return this;
    }

    /**
     * setCpAppVersion
     */
    public ReportFieldsBuilder setCpAppVersion(String cpAppVersion) {
        baseFields.put("cpAppVersion", cpAppVersion);
        return this;
    }

    /**
     * setHmsCoreVer
     */
    public ReportFieldsBuilder setHmsCoreVer(String hmsCoreVer) {
        extFields.put("HMSCoreVer", hmsCoreVer);
        return this;
    }

    /**
     * setResultDesc
     */
    public ReportFieldsBuilder setResultDesc(String resultDesc) {
        extFields.put("resultDesc", resultDesc);
        return this;
    }

    /**
     * setCountryCode
     */
    public ReportFieldsBuilder setCountryCode() {
        // The country code is read from RegionProvider when this is called, not at build time.
        extFields.put("countryCode", RegionProvider.getInstance().getCountryCode());
        return this;
    }

    /**
     * setNetworkInfo
     *
     * @param networkType network type
     * @param uuid UUID
     */
    public ReportFieldsBuilder setNetworkInfo(String networkType, String uuid) {
        baseFields.put("networkType", networkType);
        baseFields.put("UUID", uuid);
        return this;
    }

    /**
     * setTransferDataType
     */
    public ReportFieldsBuilder setTransferDataType(String transferDataType) {
            extFields.put("transferDataType", transferDataType);
            return this;
    }

    /**
     * setTransferResult
     */
    public ReportFieldsBuilder setTransferResult(String transferResult) {
            extFields.put("transferResult", transferResult);
            return this;
    }

    /**
     * build
     *
     * @return base fields, with the ext fields as JSON under "ext" if any
     */
    public LinkedHashMap<String, String> build() {
        // With no extra fields, the result has no "ext" key.
        if (extFields == null || extFields.isEmpty()) {
            return new LinkedHashMap<String, String>(baseFields);
        }

        String extJson = toJson(extFields);
        // "ext" is written into baseFields itself, so it stays in the builder and a later build
        // replaces it with the JSON of every extra field set by then. The LinkedHashMap copy keeps
        // the sorted order.
        baseFields.put("ext", extJson);
        return new LinkedHashMap<String, String>(baseFields);
    }
}
