/*
 * Stand-in for the Pushy SDK's device credentials (see Pushy): the token Pushy.register gave this
 * device.
 */
package me.pushy.sdk;

public final class PushyDeviceCredentials {

    public final String token;

    public PushyDeviceCredentials(String token) {
        this.token = token;
    }
}
