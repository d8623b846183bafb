// Part of a stand-in for the JMessage chat SDK (not served by the package registry here), written from the app's calls.
package cn.jpush.im.api;

/**
 * Result of an asynchronous call. The stand-in calls it on the main thread; responseCode 0 means
 * success, and responseMessage is never null.
 */
public abstract class BasicCallback {

    public abstract void gotResult(int responseCode, String responseMessage);
}
