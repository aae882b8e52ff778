/*
 * FAQs grouped under string keys, plus the list of categories.
 */
package com.pritedex.retrofit;

import java.util.ArrayList;
import java.util.HashMap;

public class FaqsResponse {
    public HashMap<String, ArrayList<Faq>> faqs;
    public ArrayList<FaqCategory> categories;
}
