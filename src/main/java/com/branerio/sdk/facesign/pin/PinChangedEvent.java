/*
 * Empty marker event; only its type carries meaning when it is posted.
 */
package com.branerio.sdk.facesign.pin;

public class PinChangedEvent {
}
