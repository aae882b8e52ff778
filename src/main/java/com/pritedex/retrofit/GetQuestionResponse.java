/*
 * Carries a list of questions and passes it through a Parcel as a single typed list read back with
 * Question.CREATOR.
 */
package com.pritedex.retrofit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GetQuestionResponse implements Parcelable {
    public ArrayList<Question> questions;

    protected GetQuestionResponse(Parcel in) {
        // createTypedArrayList returns null when writeTypedList was given a null list, so
        // questions can still be null after a round trip.
        questions = in.createTypedArrayList(Question.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(questions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GetQuestionResponse> CREATOR = new Creator<GetQuestionResponse>() {
        @Override
        public GetQuestionResponse createFromParcel(Parcel in) {
            return new GetQuestionResponse(in);
        }

        @Override
        public GetQuestionResponse[] newArray(int size) {
            return new GetQuestionResponse[size];
        }
    };
}
