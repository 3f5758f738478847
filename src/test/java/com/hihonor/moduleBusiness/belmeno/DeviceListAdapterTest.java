package com.hihonor.moduleBusiness.belmeno;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.devicemanager.DeviceProductType;
import com.hihonor.dorviro.R;

import device.PropertyDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceListAdapterTest {
    @Test
    public void bindsTheDevicesAndReportsTheClickedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceListAdapter adapter = new DeviceListAdapter(activity);
        List<Integer> clicked = new ArrayList<>();
        adapter.setOnItemClickListener((view, position) -> clicked.add(position));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        adapter.setItems(Arrays.asList(device("Office PC", DeviceProductType.PC, 2),
                device("Tablet", DeviceProductType.Pad, 0)));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, list.getChildCount());
        View connected = list.getChildAt(0);
        View other = list.getChildAt(1);
        assertEquals("Office PC", ((TextView) connected.findViewById(R.id.device_name)).getText().toString());
        assertEquals(View.VISIBLE, connected.findViewById(R.id.device_status).getVisibility());
        assertEquals(View.VISIBLE, connected.findViewById(R.id.device_divider).getVisibility());
        assertEquals("Tablet", ((TextView) other.findViewById(R.id.device_name)).getText().toString());
        assertEquals(View.GONE, other.findViewById(R.id.device_status).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.device_divider).getVisibility());

        other.findViewById(R.id.device_item_layout).performClick();
        assertEquals(Arrays.asList(1), clicked);
    }

    private static PropertyDevice device(String name, DeviceProductType type, int status) {
        PropertyDevice device = new PropertyDevice();
        device.setDeviceName(name);
        device.setDeviceType(type);
        device.setConnectionStatus(status);
        return device;
    }
}
