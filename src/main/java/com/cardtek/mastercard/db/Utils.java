/*
 * Holds process-wide settings as static fields, which the caller sets before making requests and
 * each request reads as it is built. It also provides two generators, one for a UTC timestamp and
 * one for a reference number. The setters only assign, without checks or copies, so a value left
 * unset reaches requests as null or 0, and every thread sees the same values. Only the reference
 * counter is updated atomically.
 */
package com.cardtek.mastercard.db;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Values that the library's caller stores and that every request reads when it is built.
 */
public final class Utils {
    /**
     * Yields 19 characters, from year to seconds in 24-hour time, with no zone suffix; the UTC
     * meaning comes only from the instant that getCurrentDateTimeAsUtc formats.
     */
    private static final DateTimeFormatter UTC_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    // Seeded with the start time, so reference numbers also differ between runs.
    private static final AtomicLong lastReferenceNo = new AtomicLong(System.currentTimeMillis());

    private static String clientID;
    private static String language;
    private static String smsNotificationFlag;
    private static String macroMerchantId;
    /**
     * Kept by reference, so later changes to the caller's map show up in requests built
     * afterwards.
     */
    private static HashMap<String, String> additionalParameters;
    /**
     * 0 until set; the purchase request sends it as installmentCount.
     */
    private static int lastPurchaseInstallmentCount;
    private static String lastPurchaseRewardName;
    private static String lastPurchaseRewardValue;

    public static String getCurrentDateTimeAsUtc() {
        return ZonedDateTime.now(ZoneOffset.UTC).format(UTC_FORMAT);
    }

    /**
     * A new reference number on each call.
     */
    public static String getReferenceNo() {
        // incrementAndGet gives concurrent callers distinct values, each one above the last: a
        // counter at 1000 gives 1001, then 1002.
        return String.valueOf(lastReferenceNo.incrementAndGet());
    }

    public static String getClientID() {
        return clientID;
    }

    public static void setClientID(String clientID) {
        Utils.clientID = clientID;
    }

    public static String getLanguage() {
        return language;
    }

    public static void setLanguage(String language) {
        Utils.language = language;
    }

    public static String getSMSNotificationFlag() {
        return smsNotificationFlag;
    }

    public static void setSMSNotificationFlag(String smsNotificationFlag) {
        Utils.smsNotificationFlag = smsNotificationFlag;
    }

    public static String getMacroMerchantId() {
        return macroMerchantId;
    }

    public static void setMacroMerchantId(String macroMerchantId) {
        Utils.macroMerchantId = macroMerchantId;
    }

    public static HashMap<String, String> getAdditionalParameters() {
        return additionalParameters;
    }

    public static void setAdditionalParameters(HashMap<String, String> additionalParameters) {
        Utils.additionalParameters = additionalParameters;
    }

    public static int getLastPurchaseInstallmentCount() {
        return lastPurchaseInstallmentCount;
    }

    public static void setLastPurchaseInstallmentCount(int lastPurchaseInstallmentCount) {
        Utils.lastPurchaseInstallmentCount = lastPurchaseInstallmentCount;
    }

    public static String getLastPurchaseRewardName() {
        return lastPurchaseRewardName;
    }

    public static void setLastPurchaseRewardName(String lastPurchaseRewardName) {
        Utils.lastPurchaseRewardName = lastPurchaseRewardName;
    }

    public static String getLastPurchaseRewardValue() {
        return lastPurchaseRewardValue;
    }

    public static void setLastPurchaseRewardValue(String lastPurchaseRewardValue) {
        Utils.lastPurchaseRewardValue = lastPurchaseRewardValue;
    }
}
