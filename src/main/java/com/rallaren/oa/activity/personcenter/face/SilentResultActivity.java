/*
 * Holds the liveness status code that the face screens pass back in an Intent as a Parcelable.
 */
package com.rallaren.oa.activity.personcenter.face;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 活体检测结果：status 0通过，1未通过，2超时，其他为取消
 */
public class SilentResultActivity {

    public static class Result implements Parcelable {
        public static final int STATUS_OK = 0;
        public static final int STATUS_HACK = 1;
        public static final int STATUS_TIME_OUT = 2;
        public static final int STATUS_CANCELED = 3;

        public int status;

        public Result(int status) {
            this.status = status;
        }

        protected Result(Parcel in) {
            // Reads the single int that writeToParcel writes; if fields are added, reads and
            // writes must stay in the same order.
            status = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(status);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Required by Parcelable so that getParcelableExtra can rebuild a Result from the parcel.
         */
        public static final Creator<Result> CREATOR = new Creator<Result>() {
            @Override
            public Result createFromParcel(Parcel in) {
                return new Result(in);
            }

            @Override
            public Result[] newArray(int size) {
                return new Result[size];
            }
        };
    }
}
