package com.branerio.sdk.facesign.certification;

/**
 * EventBus event: closes the real-name screens (picture upload, input confirm).
 */
public class CloseEvent {
}
