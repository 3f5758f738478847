/*
 * Consumer that captures a DetailWatcher, a name, a Characteristic and a byte array when built,
 * and on each accept forwards those four values, plus a trailing null, to the static
 * DetailWatcher.forwardCharacteristic.
 */
package device.watcher;

import com.hihonor.devicemanager.Characteristic;

import java.util.function.Consumer;

public final class CharacteristicForwarder implements Consumer {

    public final DetailWatcher owner;
    public final String name;
    public final Characteristic characteristic;
    public final byte[] data;

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        DetailWatcher owner = this.owner;
        String name = this.name;
        Characteristic characteristic = this.characteristic;
        byte[] data = this.data;
        // The incoming object goes only to Discard.value, so what gets forwarded depends solely on
        // the constructor arguments.
        androidx.appcompat.app.Discard.value(obj);
        DetailWatcher.forwardCharacteristic(owner, name, characteristic, data, null);
    }

    public CharacteristicForwarder(DetailWatcher detailWatcher, String str, Characteristic characteristic, byte[] bArr) {
        this.owner = detailWatcher;
        this.name = str;
        this.characteristic = characteristic;
        this.data = bArr;
    }
}
