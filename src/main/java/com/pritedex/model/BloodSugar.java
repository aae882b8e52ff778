/*
 * One blood sugar entry with before-meal and after-meal values and a time.
 */
package com.pritedex.model;

public class BloodSugar {
    public long before_meal;
    public long after_meal;
    public long timestamp;
}
