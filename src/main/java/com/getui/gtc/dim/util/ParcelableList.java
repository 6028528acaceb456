/*
 * Wraps a list of Parcelables so it can travel as one Parcelable. Writing stores the first
 * element's class name followed by the typed list. Reading looks up that class's static creator
 * field by reflection and uses it to rebuild every element.
 */
package com.getui.gtc.dim.util;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.H44104b5d;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

final class ParcelableList implements Parcelable {

    public static final Creator<ParcelableList> CREATOR = new Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new ParcelableList(parcel);
        }

        @Override
        public final Object[] newArray(int i) {
            return new ParcelableList[i];
        }
    };
    List<Parcelable> items;
    private String className;

    protected ParcelableList(Parcel parcel) {

        try {
            className = parcel.readString();
            // All items are rebuilt with the creator of the one recorded class, so a list mixing
            // element types would be read back as that class. If the lookup fails before the next
            // lines run, items stays null.
            Field creatorField = Class.forName(className).getDeclaredField(H44104b5d._se_v1("").intern());
            creatorField.setAccessible(true);
            items = new ArrayList<>();
            Creator creator = (Creator) creatorField.get(null);
            parcel.readTypedList(items, creator);

        } catch (Throwable t) {
            LogUtil.warn(t);
        }
    }

    public ParcelableList(List<Parcelable> list) {

        try {
            items = list;
            // Only the first element's class is recorded. An empty list throws here; the exception
            // is logged and className stays null.
            className = list.get(0).getClass().getName();

        } catch (Throwable t) {
            LogUtil.warn(t);
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {

        parcel.writeString(className);
        parcel.writeTypedList(items);
    }
}
