package com.garsavel.gk;

/**
 * Posted on EventBus when the parental-control settings change.
 */
public class GkEvent {
}
