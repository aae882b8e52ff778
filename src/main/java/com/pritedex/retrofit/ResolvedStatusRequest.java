/*
 * Request body holding a single integer id.
 */
package com.pritedex.retrofit;

public class ResolvedStatusRequest
{
    public int id;
}
