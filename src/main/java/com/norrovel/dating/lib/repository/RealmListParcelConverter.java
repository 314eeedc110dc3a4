package com.norrovel.dating.lib.repository;

import io.realm.RealmList;
import io.realm.RealmObject;

import org.parceler.converter.CollectionParcelConverter;

/**
 * Parceler converter of a RealmList: subclasses write and read the items.
 */
public abstract class RealmListParcelConverter<T extends RealmObject> extends CollectionParcelConverter<T, RealmList<T>> {
    @Override
    public RealmList<T> createCollection() {
        // Unparcelled lists are new, unmanaged RealmLists that belong to no Realm.
        return new RealmList<>();
    }
}
