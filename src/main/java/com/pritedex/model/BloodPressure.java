/*
 * One blood pressure reading: a time plus systolic and diastolic values.
 */
package com.pritedex.model;

public class BloodPressure {
    public long timestamp;
    public long systolic;
    public long diastolic;
}
