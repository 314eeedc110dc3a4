/*
 * Parcels each Picture of a list by wrapping it with Parceler and writing the wrapper as a nested
 * Parcelable. Reading unwraps it using Picture's class loader, so both methods must keep matching
 * formats.
 */
package com.norrovel.dating.lib.im.converter;

import android.os.Parcel;

import com.norrovel.dating.lib.bean.message.Picture;
import com.norrovel.dating.lib.repository.RealmListParcelConverter;

import org.parceler.Parcels;

public class PictureParcelConverter extends RealmListParcelConverter<Picture> {

    @Override
    public void itemToParcel(Picture input, Parcel parcel) {
        parcel.writeParcelable(Parcels.wrap(input), 0);
    }

    @Override
    public Picture itemFromParcel(Parcel parcel) {
        return Parcels.unwrap(parcel.readParcelable(Picture.class.getClassLoader()));
    }
}
