/*
 * Declares no fields, so any JSON body maps to an empty object.
 */
package com.pritedex.retrofit;

public class LogoutResponse
{
}
