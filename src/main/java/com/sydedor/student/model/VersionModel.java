// JSON: {"version":"1.2.0","level":2,"description":"","apk_url":"http://host/download/app.apk"}
package com.sydedor.student.model;

/**
 * Newest app version. level: 0 up to date, 1 update known, 2 optional update, 3 forced update.
 */
public class VersionModel {
    /**
     * Version name for display, such as "1.2.0"; whether to update is decided by level, not by
     * comparing this text.
     */
    private String version;
    private int level;
    /**
     * Release notes to show with the update prompt; may be empty.
     */
    private String description;
    /**
     * Absolute URL of the APK to download when level asks for an update.
     */
    private String apk_url;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getApk_url() {
        return apk_url;
    }

    public void setApk_url(String apk_url) {
        this.apk_url = apk_url;
    }
}
