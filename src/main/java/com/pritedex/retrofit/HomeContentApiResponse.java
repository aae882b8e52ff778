/*
 * Gathers several responses (article sets, baby growth, daily tips, current doctor and a timeline
 * migrate result) into one object so they can be passed on together.
 */
package com.pritedex.retrofit;

import com.pritedex.model.GetCurrentDoctorResponse;

public class HomeContentApiResponse {
    public ArticlesForAllResponse allArticlesResponse;
    public ArticlesResponse articlesResponse;
    public BabyGrowthResponse babyGrowthResponse;
    public DailyTipsResponse dailyTipsResponse;
    public GetCurrentDoctorResponse getCurrentDoctorResponse;
    public OkResponse timelineMigrateResponse;
}
