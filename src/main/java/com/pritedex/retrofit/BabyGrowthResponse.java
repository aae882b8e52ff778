/*
 * Maps an integer key to the growth entries returned for it.
 */
package com.pritedex.retrofit;

import java.util.HashMap;

public class BabyGrowthResponse {
    public HashMap<Integer, BabyGrowth[]> baby_growth;
}
