/*
 * Holds one weight reading, which may be null, together with a long timestamp.
 */
package com.pritedex.model;

public class WeightLog {
    public Double weight;
    public long timestamp;

    public WeightLog() {
    }
}
