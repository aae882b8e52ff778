/*
 * A FAQ category with its name, image and article count.
 */
package com.pritedex.retrofit;

public class FaqCategory {
    public int id;
    public String name;
    public String image;
    public int articles_count;
}
