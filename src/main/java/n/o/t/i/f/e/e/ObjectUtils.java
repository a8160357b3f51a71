/*
 * Static helpers: two number readers that accept a Double or the matching boxed integer type, and
 * a pair that turns a Bundle into marshalled Parcel bytes and back.
 */
package n.o.t.i.f.e.e;

import android.os.Bundle;
import android.os.Parcel;

import java.util.Objects;

public class ObjectUtils {

    public interface a_2<T> {
        void a(T value);
    }

    public static int getInt(Object o) {
        // Null reads as 0, and a Double is truncated toward zero, so 3.9 gives 3 and -3.9 gives
        // -3.
        if (o == null) return 0;
        if (o instanceof Double) {
            return (int) ((double) ((Double) o));
        } else {
            return (Integer) o;
        }
    }

    public static long getLong(Object o) {
        if (o instanceof Double) {
            return (long) ((double) ((Double) o));
        } else {
            return (Long) o;
        }
    }


    public static byte[] bundleToBytes(Bundle bundle) {
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(bundle);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    public static Bundle bytesToBundle(byte[] bytes) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // Rewinds after unmarshall because readBundle reads from the current position; a null
        // Bundle then throws NullPointerException.
        parcel.setDataPosition(0);
        Bundle out = parcel.readBundle(ObjectUtils.class.getClassLoader());
        parcel.recycle();
        return Objects.requireNonNull(out);
    }
}
