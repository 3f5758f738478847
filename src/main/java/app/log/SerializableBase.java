/*
 * Gives subclasses a deep clone by serializing the object to an in-memory byte array and reading a
 * fresh copy back, so every reachable field must be Serializable.
 */
package app.log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public abstract class SerializableBase implements Cloneable, Serializable {
    private static Serializable deepCopy(Serializable serializable) throws CloneNotSupportedException {
        try {
            ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
            // The object stream is closed before the bytes are read, which flushes its buffered
            // data into bytesOut; reading earlier could see an incomplete stream.
            try (ObjectOutputStream objOut = new ObjectOutputStream(bytesOut)) {
                objOut.writeObject(serializable);
            }
            try (InputStream bytesIn = new ByteArrayInputStream(bytesOut.toByteArray())) {
                ObjectInputStream objIn = new ObjectInputStream(bytesIn);
                return (Serializable) objIn.readObject();
            }
        } catch (IOException | ClassNotFoundException | InternalError e) {
            throw new CloneNotSupportedException(e.getLocalizedMessage());
        } catch (Exception e) {
            throw new CloneNotSupportedException(e.getLocalizedMessage());
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return deepCopy(this);
    }
}
