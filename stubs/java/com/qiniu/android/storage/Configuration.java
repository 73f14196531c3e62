/*
 * Stand-in for Configuration of the Qiniu Android SDK. The real one finds its upload host through
 * Qiniu's servers; this one takes it from the system property "qiniu.upHost" (the backend
 * stand-in's upload address, ending in '/').
 */
package com.qiniu.android.storage;

public class Configuration {
    final String upHost;

    private Configuration(String upHost) {
        this.upHost = upHost;
    }

    public static class Builder {
        public Configuration build() {
            return new Configuration(System.getProperty("qiniu.upHost"));
        }
    }
}
