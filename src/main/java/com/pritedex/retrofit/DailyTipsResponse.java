/*
 * Maps an integer key to a single daily tip, not an array.
 */
package com.pritedex.retrofit;

import java.util.HashMap;

public class DailyTipsResponse {
    public HashMap<Integer, DailyTip> daily_tips;
}
