/*
 * Holds a list of ChatGroup objects. The setter replaces it, and the getter returns the stored
 * reference itself.
 */
package com.pritedex.events;

import com.pritedex.model.ChatGroup;

import java.util.ArrayList;

public class OpenChatGroupFromHome {

    private ArrayList<ChatGroup> chatGroups ;

    public OpenChatGroupFromHome(ArrayList<ChatGroup> chatGroups) {
        this.chatGroups = chatGroups;
    }

    public ArrayList<ChatGroup> getChatGroups() {
        return chatGroups;
    }

    public void setChatGroups(ArrayList<ChatGroup> chatGroups) {
        this.chatGroups = chatGroups;
    }
}
