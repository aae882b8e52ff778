/*
 * Has no fields, so the event type is its only information.
 */
package com.pritedex.events;

public class OnDoctorAddedEvent {
    public OnDoctorAddedEvent() {
    }
}
