/*
 * Turns raw bytes into a ParcelData: a fresh reader splits off the header, then a factory chosen
 * by the subclass for the reader's business type builds the model from that reader.
 */
package app.parcel;

public abstract class ParcelDataParser {

    private ParcelDataReader createReader() {
        return new ParcelDataReader();
    }

    public byte[] serialize(ParcelData parcelable) {
        if (parcelable == null) {
            return null;
        }
        return parcelable.getBytes();
    }

    public ParcelData parse(byte[] data) {
        ParcelData.ParcelDataFactory factory;
        ParcelData result;
        ParcelDataReader parser = createReader();
        // Short input or a type with no factory both yield null rather than an exception.
        if (!parser.parse(data)) {
            return null;
        }

        int businessType = parser.getBusinessType();
        factory = getParcelFactory(businessType);
        if (factory == null) {
            return null;
        }
        result = factory.create(parser);
        return result;
    }
    public abstract ParcelData.ParcelDataFactory getParcelFactory(int businessType);
}
