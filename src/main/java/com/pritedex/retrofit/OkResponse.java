/*
 * Response body holding a single boolean success flag.
 */
package com.pritedex.retrofit;

public class OkResponse
{
    public boolean success;
}
