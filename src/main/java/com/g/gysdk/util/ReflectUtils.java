/*
 * Reflection helpers for calling system services: look up a binder by name in the hidden
 * ServiceManager, wrap it with a stub class's asInterface, call a public method chosen by name and
 * argument count, or send a raw transaction using the transaction code declared on a stub's
 * enclosing class.
 */
package com.g.gysdk.util;

import android.os.IBinder;
import android.os.Parcel;

import java.lang.reflect.Method;

public class ReflectUtils {
    public static IBinder getService(String name) throws Exception {
        return (IBinder) Class.forName("android.os.ServiceManager").getMethod("getService", String.class).invoke(null, name);
    }

    public static Object asInterface(IBinder binder, String stubClass) throws Exception {
        return Class.forName(stubClass).getMethod("asInterface", IBinder.class).invoke(null, binder);
    }

    public static Object invoke(Object target, String name, Object[] args) throws Exception {
        for (Method method : target.getClass().getMethods()) {
            // Takes the first public method whose name and argument count match; parameter types
            // are not compared.
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                return method.invoke(target, args);
            }
        }
        // Thrown when no public method matches the name and count.
        throw new NoSuchMethodException(name);
    }

    /** Sends the stub's TRANSACTION_name code straight to the binder, writing String and int arguments, and reads a String reply. */
    public static Object transactCall(IBinder binder, Object stub, String name, Object... args) throws Exception {
        // The stub is expected to be a nested class, and its enclosing class holds the
        // TRANSACTION_ constants.
        Class<?> stubClass = stub.getClass().getEnclosingClass();
        java.lang.reflect.Field code = stubClass.getDeclaredField("TRANSACTION_" + name);
        // Allows a non-public constant to be read.
        code.setAccessible(true);
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // Writes the stub's own interface descriptor as the token that the receiving side
            // checks.
            data.writeInterfaceToken((String) stub.getClass().getMethod("getInterfaceDescriptor").invoke(stub));
            for (Object arg : args) {
                if (arg instanceof Integer) {
                    data.writeInt((Integer) arg);
                } else {
                    data.writeString((String) arg);
                }
            }
            // Flag 0 makes this a synchronous call that waits for the reply.
            binder.transact(code.getInt(null), data, reply, 0);
            // Rethrows an exception reported by the remote side before the result is read.
            reply.readException();
            return reply.readString();
        } finally {
            // Both parcels go back to the pool whether or not the call succeeds.
            reply.recycle();
            data.recycle();
        }
    }
}
