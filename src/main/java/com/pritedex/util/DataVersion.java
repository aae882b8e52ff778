package com.pritedex.util;

import com.pritedex.app.PritedexApplication;

/**
 * Versions of the content now in SQLite, compared by HomeFragment with Firestore pb_data/<condition>.
 * They start from the versions stored by the last DBUpdateService run (1 before any).
 */
public class DataVersion {
    public static long articles_version = PritedexApplication.getInstance().getCurrentArticleVersion();
    public static long baby_growth_version = PritedexApplication.getInstance().getCurrentGrowthVersion();
    public static long daily_tips_version = PritedexApplication.getInstance().getCurrentDailytipsVersion();
}
