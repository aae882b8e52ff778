/*
 * A hospital's id, name and refer code as decoded from JSON.
 */
package com.pritedex.retrofit;

public class Hospital {
    public long hospital_id;
    public String name;
    public String refer_code;
}
