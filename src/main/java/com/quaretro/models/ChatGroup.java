package com.quaretro.models;

/**
 * A mother's support chat with a hospital's care managers.
 */
public class ChatGroup {
    public long hospital_id;
    public String hospital_name;
    public String chat_id;
}
