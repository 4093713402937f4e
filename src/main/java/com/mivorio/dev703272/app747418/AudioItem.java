/*
 * Parcelable type with no state: writeToParcel writes nothing, and CREATOR rebuilds each item from
 * the empty private constructor, so parcelled copies carry no data.
 */
package com.mivorio.dev703272.app747418;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
	public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
		public AudioItem createFromParcel(Parcel in) {
            return new AudioItem();
        }

        @Override
		public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    private AudioItem() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {

    }
}
