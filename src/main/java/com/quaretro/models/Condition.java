package com.quaretro.models;

/**
 * A member's medical condition, as Firestore's patients/<user_id>.medical_condition holds it.
 */
public class Condition {
    public int condition_id;
    public String last_period_date;
    public String updated_period_date;
    public int cycle_length;
    public ConditionType conditionType;
}
