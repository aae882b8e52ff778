/*
 * Response body pairing a success flag with a reason string.
 */
package com.pritedex.retrofit;

public class StatusResponse
{
    public boolean success;
    public String reason;

}
