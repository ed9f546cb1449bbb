package com.google.android.gms.ads;

/** Stand-in for the ad SDK's request (obfuscated name b_2) and its builder a. */
public class b_2 {

    public static final String a_4 = AdRequest.DEVICE_ID_EMULATOR;

    final AdRequest request;

    b_2(AdRequest request) {
        this.request = request;
    }

    public static class a {

        private final AdRequest.Builder builder = new AdRequest.Builder();

        /** Adds a test device. */
        public a b(String deviceId) {
            builder.addTestDevice(deviceId);
            return this;
        }

        /** Builds the request. */
        public b_2 a() {
            return new b_2(builder.build());
        }
    }
}
