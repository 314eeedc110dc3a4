/*
 * Parcels each Msg of a list by wrapping it with Parceler and writing the wrapper as a nested
 * Parcelable. Reading unwraps it using Msg's class loader, so both methods must keep the same
 * format.
 */
package com.norrovel.dating.lib.im.converter;

import android.os.Parcel;

import com.norrovel.dating.lib.bean.message.Msg;
import com.norrovel.dating.lib.repository.RealmListParcelConverter;

import org.parceler.Parcels;

public class MsgListParcelConverter extends RealmListParcelConverter<Msg> {

    @Override
    public void itemToParcel(Msg input, Parcel parcel) {
        parcel.writeParcelable(Parcels.wrap(input), 0);
    }

    @Override
    public Msg itemFromParcel(Parcel parcel) {
        return Parcels.unwrap(parcel.readParcelable(Msg.class.getClassLoader()));
    }
}
