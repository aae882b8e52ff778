/*
 * Carries appointment arrays keyed by string and flattens them into a Parcel as a count followed
 * by key and typed-array pairs. The protected constructor, reached through CREATOR, reads them
 * back in the same order.
 */
package com.pritedex.retrofit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class GetAppointmentsResponse implements Parcelable {
    public HashMap<String, Appointment[]> appointments;

    protected GetAppointmentsResponse(Parcel in) {
        // Reading always fills a fresh map, so a zero count gives an empty map rather than null.
        appointments = new HashMap<>();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            Appointment[] value = in.createTypedArray(Appointment.CREATOR);
            appointments.put(key, value);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int size = appointments.size();
        dest.writeInt(size);
        if (size > 0) {
            // HashMap iteration order is unspecified, which does no harm because reading inserts
            // each entry again by its key.
            for (Map.Entry<String, Appointment[]> entry : appointments.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeTypedArray(entry.getValue(), 0);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GetAppointmentsResponse> CREATOR = new Creator<GetAppointmentsResponse>() {
        @Override
        public GetAppointmentsResponse createFromParcel(Parcel in) {
            return new GetAppointmentsResponse(in);
        }

        @Override
        public GetAppointmentsResponse[] newArray(int size) {
            return new GetAppointmentsResponse[size];
        }
    };
}
