/*
 * Exposes rows of a DataHolder as Person objects through the buffer's index-based get. The
 * constructor picks the reading mode once: if the holder's metadata flags safe parcelables, get
 * unparcels each row into a PersonEntity via its CREATOR; otherwise it wraps the holder and row
 * index in a PersonRef.
 */
package com.google.android.gms.plus.person;

import com.google.android.gms.common.data.AbstractDataBuffer;
import com.google.android.gms.common.data.DataBufferSafeParcelable;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.internal.AbstractSafeParcelable;
import com.google.android.gms.internal.PersonEntity;
import com.google.android.gms.internal.PersonRef;

public final class PersonBuffer extends AbstractDataBuffer<Person> {

    // Set only when the holder's metadata marks its rows as safe parcelables.
    private final DataBufferSafeParcelable<PersonEntity> parcelables;

    public PersonBuffer(DataHolder dataHolder) {
        super(dataHolder);
        // A null metadata Bundle or an absent flag counts as false, so the buffer falls back to
        // PersonRef rows.
        if (dataHolder.getMetadata() == null || !dataHolder.getMetadata().getBoolean("com.google.android.gms.plus.IsSafeParcelable", false)) {
            this.parcelables = null;
        } else {
            this.parcelables = new DataBufferSafeParcelable<>(dataHolder, PersonEntity.CREATOR);
        }
    }

    @Override
    public final Person get(int i) {
        AbstractDataBuffer parcelables = this.parcelables;
        if (parcelables != null) {
            return (Person) ((AbstractSafeParcelable) parcelables.get(i));
        }
        return new PersonRef(this.mDataHolder, i);
    }
}
