// Stand-in for the game's C++ library: serves PlatformHelper's natives under Robolectric, recording each call.
package com.valranor.kingofdance;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(PlatformHelper.class)
public class ShadowPlatformHelper {

    /** What the game was told, e.g. "AVCR(order-1)", in order. */
    public static final List<String> calls = new CopyOnWriteArrayList<String>();
    /** The game's answers to AVI, AV, ARAD, AVED and getBType; empty until a test or a run sets them. */
    public static final Map<String, String> values = new ConcurrentHashMap<String, String>();

    @Resetter
    public static void reset() {
        calls.clear();
        values.clear();
    }

    private static void record(String name, String... args) {
        calls.add(name + "(" + String.join(", ", args) + ")");
    }

    private static String value(String name) {
        record(name);
        String value = values.get(name);
        return value == null ? "" : value;
    }

    @Implementation
    protected static void AVCR(String orderId) {
        record("AVCR", orderId);
    }

    @Implementation
    protected static void AVCI(String orderId) {
        record("AVCI", orderId);
    }

    @Implementation
    protected static void AVDR() {
        record("AVDR");
    }

    @Implementation
    protected static void ARVARUWR() {
        record("ARVARUWR");
    }

    @Implementation
    protected static void ARAC() {
        record("ARAC");
    }

    @Implementation
    protected static void AVER() {
        record("AVER");
    }

    @Implementation
    protected static void willTerminate() {
        record("willTerminate");
    }

    @Implementation
    protected static String AVED() {
        return value("AVED");
    }

    @Implementation
    protected static void setWXLoginMenuVisible() {
        record("setWXLoginMenuVisible");
    }

    @Implementation
    protected static void setWXLoginCode(String code) {
        record("setWXLoginCode", code);
    }

    @Implementation
    protected static int getBType(String s) {
        record("getBType", s);
        String value = values.get("getBType");
        return value == null ? 0 : Integer.parseInt(value);
    }

    @Implementation
    protected static String AVI() {
        return value("AVI");
    }

    @Implementation
    protected static String AV() {
        return value("AV");
    }

    @Implementation
    protected static String ARAD() {
        return value("ARAD");
    }

    @Implementation
    protected static void intoFriendsPvP(String mode, String roomID) {
        record("intoFriendsPvP", mode, roomID);
    }
}
