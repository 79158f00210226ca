/*
 * Inflates each XML file under src/main/res/layout in an AppTheme context, collects every failure
 * instead of stopping at the first, and fails once with the whole list.
 */
package com.garritia.mcollege.res;

import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.garritia.mcollege.R;
import com.garritia.mcollege.host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    @BeforeClass
    public static void backend() {
        AppHost.backend();
    }

    /** Every layout of the app inflates with the app's theme: its view classes exist and take the layout's attributes. */
    @Test
    public void everyLayoutInflates() throws Exception {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failures = new ArrayList<>();
        // The folder is read relative to the working directory; a file with no matching R.layout
        // field throws NoSuchFieldException, which is not caught and fails the test at once.
        for (File file : new File("src/main/res/layout").listFiles()) {
            String name = file.getName().replace(".xml", "");
            try {
                // A throwaway FrameLayout parent with attachToRoot false lets the root's layout
                // attributes resolve without attaching the view.
                inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(context), false);
            } catch (RuntimeException e) {
                failures.add(name + ": " + e);
            }
        }
        assertTrue(failures.toString(), failures.isEmpty());
    }
}
