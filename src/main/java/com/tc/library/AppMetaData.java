package com.tc.library;

class AppMetaData {
    private String appChannel;
    private String appName;
    private String appApiSetting;
    private String umengKey;

    /**
     * Null name, channel and API setting become "", so their getters never return null. The Umeng
     * key is stored as given and may be null.
     */
    AppMetaData(String appName, String appChannel, String apiSetting, String umengkey) {
        this.appChannel = appChannel;
        this.appName = appName;
        this.appApiSetting = apiSetting;
        this.umengKey = umengkey;
        if(appChannel == null){
            this.appChannel = "";
        }
        if(appName == null){
            this.appName = "";
        }
        if(apiSetting == null){
            this.appApiSetting = "";
        }

    }

    public String getAppChannel(){
        return appChannel;
    }

    public String getAppName(){
        return appName;
    }

    public String getAppApiSetting(){
        return appApiSetting;
    }

    public String getUmengKey() {
        return umengKey;
    }
}
