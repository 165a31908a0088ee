package com.tl.tlbandlib.event;

/**
 * SDK status change, posted on the EventBus to the JavaScript bridges.
 */
public class StatusEvent {
}
