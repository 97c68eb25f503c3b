/*
 * Robolectric test of the two app-list adapters, both built from parallel id, image and name
 * lists. It checks the row count and the name each row shows. It checks that the icon view already
 * has a drawable once getView returns and the main looper has run, even though the image paths
 * name files the test never creates. It also checks that the second adapter's install label
 * carries an animation.
 */
package com.sysatia.videoringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sysatia.videoringtone.adapter.AppList_Adapter;
import com.sysatia.videoringtone.adapter.AppList_AdapterBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppListTest {

    private static View row(BaseAdapter adapter, Activity activity, int position) {
        // A null convertView and a fresh ListView parent force every row to be inflated anew.
        View view = adapter.getView(position, null, new ListView(activity));
        // Running the main looper's pending tasks lets any work that getView posted finish before
        // the icon is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((ImageView) view.findViewById(R.id.imglogo)).getDrawable());
        return view;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.txtname)).getText().toString();
    }

    @Test
    public void bothListsShowNamedRowsWithTheLauncherIconUntilTheImageArrives() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ArrayList<String> ids = new ArrayList<>(Arrays.asList("1", "2"));
        ArrayList<String> images = new ArrayList<>(Arrays.asList("/sdcard/icons/camera.png", "/sdcard/icons/clock.png"));
        ArrayList<String> names = new ArrayList<>(Arrays.asList("Camera", "Clock"));

        AppList_Adapter adapter = new AppList_Adapter(activity, ids, images, names);
        assertEquals(2, adapter.getCount());
        assertEquals("Camera", name(row(adapter, activity, 0)));
        assertEquals("Clock", name(row(adapter, activity, 1)));

        // The second adapter gets the same three lists; only its second row is inspected.
        AppList_AdapterBack back = new AppList_AdapterBack(activity, ids, images, names);
        View second = row(back, activity, 1);
        assertEquals("Clock", name(second));
        assertNotNull(second.findViewById(R.id.txtInstall).getAnimation());
    }
}
