package com.pritedex.model;

/**
 * Carries only a key. The field is public and not final, so it can be reassigned after
 * construction.
 */
public class LastMessage {
    public String key;

    public LastMessage(final String key){
        this.key = key;
    }
}
