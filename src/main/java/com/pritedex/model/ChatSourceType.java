/*
 * String labels for message origins and a getter returning a long source type.
 */
package com.pritedex.model;

public interface ChatSourceType {
    String LOG = "log";

    String REPLY = "reply";
    String ALARM = "alarm";
    String SHARED = "shared";

    long getSourceType();
}
