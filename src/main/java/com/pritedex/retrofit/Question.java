/*
 * Carries one question through an Android Parcel: writeToParcel puts id and then question, and
 * CREATOR rebuilds it through the protected constructor.
 */
package com.pritedex.retrofit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A question for the doctor, as get_question lists it; id is what resolved_status takes.
 */
public class Question implements Parcelable {
    public int id;
    public String question;

    /**
     * Must read in writeToParcel's order, the int first and then the string, or both fields are
     * read from the wrong bytes.
     */
    protected Question(Parcel in) {
        id = in.readInt();
        question = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(question);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Question> CREATOR = new Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel in) {
            return new Question(in);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };
}
