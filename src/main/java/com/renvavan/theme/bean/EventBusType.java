/*
 * Empty common base for event-bus payloads, letting one subscriber method accept every subclass.
 */
package com.renvavan.theme.bean;

public class EventBusType {
}
