package com.quaretro.models;

import java.util.List;

/**
 * A mother's Firestore patient document, with her support chat groups.
 */
public class Mother {
    public int current_week;
    public int day;
    public Long due_date;
    public String name;
    public long user_id;
    public long doctor_id;
    public String patient_chat_id;
    public List<ChatGroup> chat_groups;
}
