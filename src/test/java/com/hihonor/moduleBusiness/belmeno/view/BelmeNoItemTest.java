package com.hihonor.moduleBusiness.belmeno.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.XmlResourceParser;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;
import android.widget.TextView;

import com.hihonor.dorviro.R;

import org.junit.Test;
import org.xmlpull.v1.XmlPullParser;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import span.LinkSpan;

@RunWith(RobolectricTestRunner.class)
public class BelmeNoItemTest {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    @Test
    public void showsTitleDescriptionLinkAndSwitchFromItsAttributes() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The item is built from its own attributes in the settings screen's layout.
        BelmeNoItem item = new BelmeNoItem(activity, attributesOf(activity, R.id.auto_link_switch));
        TextView title = item.findViewById(R.id.item_title);
        TextView desc = item.findViewById(R.id.item_desc);
        TextView link = item.findViewById(R.id.item_link);
        assertEquals(activity.getString(R.string.auto_link_title), title.getText().toString());
        assertEquals(activity.getString(R.string.auto_link_desc), desc.getText().toString());
        assertEquals(View.VISIBLE, link.getVisibility());
        assertEquals(View.VISIBLE, item.findViewById(R.id.item_switch).getVisibility());

        // With the tips app installed the last words of the tip become a tappable link.
        PackageInfo tips = new PackageInfo();
        tips.packageName = "com.hihonor.tips";
        tips.applicationInfo = new ApplicationInfo();
        tips.applicationInfo.packageName = tips.packageName;
        tips.applicationInfo.enabled = true;
        shadowOf(activity.getPackageManager()).installPackage(tips);
        item.setLinkText(activity, new LinkSpan(activity));
        String linkText = activity.getString(R.string.tips_link_text);
        assertEquals(activity.getString(R.string.tips_full_text, linkText),
                desc.getText().toString() + link.getText());
        assertTrue(((Spanned) link.getText()).getSpans(0, linkText.length(), LinkSpan.class).length == 1);
        item.setChecked(true);
        assertTrue(item.isChecked());
    }

    private static AttributeSet attributesOf(Activity activity, int viewId) throws Exception {
        XmlResourceParser parser = activity.getResources().getLayout(R.layout.activity_input_share);
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG
                    && parser.getAttributeResourceValue(ANDROID, "id", 0) == viewId) {
                return Xml.asAttributeSet(parser);
            }
        }
        throw new AssertionError("no view " + viewId);
    }
}
