/*
 * Stand-in for the Pushy SDK's checked exception (me.pushy.sdk.util.exceptions.PushyException),
 * thrown when registering fails.
 */
package me.pushy.sdk.util.exceptions;

public class PushyException extends Exception {

    public PushyException(String message) {
        super(message);
    }
}
