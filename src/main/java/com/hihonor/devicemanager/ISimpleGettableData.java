package com.hihonor.devicemanager;

import android.os.Parcelable;

/**
 * Data item a device carries in its service profile (Property, Event).
 */
public interface ISimpleGettableData extends Parcelable {
}
