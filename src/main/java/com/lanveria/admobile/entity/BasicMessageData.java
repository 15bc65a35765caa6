/*
 * A plain holder of one report record: every value is a String that may be null and is never
 * checked, and the httpdata columns map onto these fields under other names.
 */
package com.lanveria.admobile.entity;

/**
 * One report record, a row of the httpdata table.
 */
public class BasicMessageData {
    public String triggerTimestamp;
    public String sig;
    public String deviceId;
    public String uid;
    public String serverUrl;
    public String eventType;
    public String platformUid;
    public String clientIp;
    public String appVersion;
    public String appOs;
    public String deviceType;
    public String pixelInfo;
    public String netServicePro;
    public String connNetType;
    public String amount;
    public String rate;
    public String pmode;
    public String httpRef;
    /**
     * The value that IHttpDataReportDao.delete takes to remove this record.
     */
    public String recordId;
    public String api;
    public String androidId;
    public String macAddress;
    public String gameTime;
}
