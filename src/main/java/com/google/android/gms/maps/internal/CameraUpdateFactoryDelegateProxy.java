/*
 * Client-side proxy that turns each camera-update request into a call on a remote object behind an
 * IBinder, and returns the result as an IObjectWrapper. Every method follows the same pattern: it
 * writes its arguments in a fixed order into the parcel from I(), passes that parcel to d with a
 * number specific to the method, reads a strong binder from the reply, wraps it with
 * IObjectWrapper.Stub.asInterface, and then recycles the reply. Each method uses its own number,
 * from 1 (zoomIn) to 11 (newLatLngBoundsWithSize). The order of the arguments must match what the
 * receiving side reads. The proxy declares no fields of its own.
 */
package com.google.android.gms.maps.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.mq1;
import com.google.android.gms.internal.os1;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactoryDelegateProxy extends mq1 implements CameraUpdateFactoryDelegate{

    /**
     * Package-private, so only code in this package can build the proxy from a raw binder.
     */
    CameraUpdateFactoryDelegateProxy(IBinder binder) {
        super(binder, "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
    }

    @Override
    public final IObjectWrapper newLatLngZoom(LatLng latLng, float zoom) throws RemoteException {
        // The LatLng is written first through os1.c and the zoom float second. Parcels are read
        // sequentially, so under code 9 the other side must read them in that same order.
        Parcel data = this.I();
        os1.c(data, latLng);
        data.writeFloat(zoom);
        Parcel reply = this.d(9, data);
        // The strong binder is read before the reply is recycled, because recycle returns the
        // parcel to the pool for reuse and any later read would touch a recycled parcel.
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return wrapper;
    }

    @Override
    public final IObjectWrapper zoomBy(float amount) throws RemoteException {
        Parcel data = this.I();
        // This is the plain relative zoom under code 5; zoomByWithFocus sends the same float plus
        // a focus point under code 6.
        data.writeFloat(amount);
        Parcel reply = this.d(5, data);
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return wrapper;
    }

    @Override
    public final IObjectWrapper scrollBy(float xPixel, float yPixel) throws RemoteException {
        Parcel data = this.I();
        // x is written before y, so swapping these two writes would swap the scroll axes as the
        // receiver reads them.
        data.writeFloat(xPixel);
        data.writeFloat(yPixel);
        Parcel reply = this.d(3, data);
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return wrapper;
    }

    @Override
    public final IObjectWrapper newLatLngBoundsWithSize(LatLngBounds bounds, int width, int height, int padding) throws RemoteException {
        Parcel data = this.I();
        // Four values go in, in this order: the bounds through os1.c, then width, height and
        // padding as ints, all under code 11. newLatLngBounds sends the same bounds and padding
        // without the size, under code 10.
        os1.c(data, bounds);
        data.writeInt(width);
        data.writeInt(height);
        data.writeInt(padding);
        Parcel reply = this.d(11, data);
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return wrapper;
    }

    @Override
    public final IObjectWrapper zoomTo(float zoom) throws RemoteException {
        Parcel data = this.I();
        // zoomTo sets an absolute level under code 4, while zoomBy uses the same single-float
        // layout under code 5.
        data.writeFloat(zoom);
        Parcel reply = this.d(4, data);
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return wrapper;
    }

    @Override
    public final IObjectWrapper newLatLng(LatLng latLng) throws RemoteException {
        Parcel data = this.I();
        os1.c(data, latLng);
        Parcel reply = this.d(8,data);
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return wrapper;
    }

    @Override
    public final IObjectWrapper newLatLngBounds(LatLngBounds bounds, int padding) throws RemoteException {
        Parcel data = this.I();
        // The bounds are followed by a single int padding. The receiver for code 10 must expect
        // exactly this shape and not the three ints used by code 11.
        os1.c(data, bounds);
        data.writeInt(padding);
        Parcel reply = this.d(10, data);
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return wrapper;
    }

    @Override
    public final IObjectWrapper newCameraPosition(CameraPosition cameraPosition) throws RemoteException {
        Parcel data = this.I();
        // The whole CameraPosition is written in one os1.c call and sent under code 7, with no
        // further fields.
        os1.c(data, cameraPosition);
        Parcel reply = this.d(7,data);
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return wrapper;
    }

    @Override
    public final IObjectWrapper zoomByWithFocus(float amount, int focusX, int focusY) throws RemoteException {
        Parcel data = this.I();
        // amount is a float, but focusX and focusY are ints. Each write must keep its exact type
        // as well as its order, or the reader falls out of step.
        data.writeFloat(amount);
        data.writeInt(focusX);
        data.writeInt(focusY);
        Parcel reply = this.d(6, data);
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return wrapper;
    }

    @Override
    public final IObjectWrapper zoomIn() throws RemoteException {
        // No arguments are written, so the parcel from I() goes straight to d under code 1.
        Parcel reply = this.d(1, this.I());
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return wrapper;
    }

    @Override
    public final IObjectWrapper zoomOut() throws RemoteException {
        // This mirrors zoomIn and differs only in using code 2.
        Parcel reply = this.d(2, this.I());
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return wrapper;
    }
}
