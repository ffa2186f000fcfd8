/*
 * Compares each int field in the nested classes of R with the id that Android's resource table
 * gives for the same type and name. Styleable, and names the table does not know, are skipped.
 */
package com.dorlerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RTest {

    /** Every field of the hand-written R that names a compiled resource holds that resource's id. */
    @Test
    public void handWrittenIdsMatchCompiledResources() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            // styleable holds attribute arrays and indexes rather than resource ids, so it is left
            // out.
            if (type.getSimpleName().equals("styleable")) continue;
            for (Field f : type.getDeclaredFields()) {
                if (f.getType() != int.class) continue;
                int compiled = res.getIdentifier(f.getName(), type.getSimpleName(), "com.dorlerio");
                // getIdentifier returns 0 for a name with no compiled resource, so such fields are
                // skipped.
                if (compiled == 0) continue;
                assertEquals(type.getSimpleName() + "/" + f.getName(), f.getInt(null), compiled);
                checked++;
            }
        }
        // The floor catches a loop that matched nothing, for example one where every lookup
        // returned 0, which would otherwise pass without checking anything.
        assertTrue("only " + checked + " resources checked", checked > 100);
    }
}
