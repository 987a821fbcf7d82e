/*
 * Declares a Binder interface with one boolean and four string methods, plus an abstract Binder
 * subclass. The stub's static a(IBinder) returns an instance of the interface for a binder, and it
 * handles incoming calls in onTransact. The nested a_3 keeps the IBinder it was built with in
 * field c, and all its methods are native.
 */
package com.teltario.msa.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface a extends IInterface {
    boolean a();

    String b();

    String c();

    String d();

    String e();

    // Binder stub; the methods are implemented in native code
    abstract class a_2 extends Binder implements a {
        public static native a a(IBinder binder);

        @Override
        public native boolean onTransact(int code, Parcel data, Parcel reply, int flags);

        private static class a_3 implements a {
            public IBinder c;

            public a_3(IBinder c) {
                this.c = c;
            }

            @Override
            public native boolean a();

            @Override
            public native IBinder asBinder();

            @Override
            public native String b();

            @Override
            public native String c();

            @Override
            public native String d();

            @Override
            public native String e();
        }
    }
}
