/*
 * Base type for a parsed message exposing its bytes, validity and business type; its factory
 * interface builds one from a ParcelDataReader.
 */
package app.parcel;

public abstract class ParcelData {
    public abstract byte[] getBytes();

    public abstract boolean isValid();

    public abstract int getBusinessType();

    public interface ParcelDataFactory {
        ParcelData create(ParcelDataReader parser);
    }
}
