/*
 * A JUnit ExternalResource that saves every static non-final field of five classes in before and
 * writes the saved values back in after, so values set while the app starts do not carry into
 * other tests. JobHost calls before and after directly from its start and stop.
 */
package com.alvivo.xcan.mobile;

import com.alvivo.lib.wheel.vertical.WheelView;
import com.alvivo.rfm.lib.feature.RFMasterConstant;
import com.alvivo.xcan.mobile.controller.calibration.SMCalManager;
import com.alvivo.xcan.mobile.utils.XCANFeature;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/** The app's start sets static feature flags (and the dialogs a few view statics): put back after each test. */
public class FeatureFlags extends ExternalResource {
    private final Map<Field, Object> mSaved = new HashMap<>();

    @Override
    protected void before() throws Exception {
        for (Class<?> c : new Class<?>[] {RFMasterConstant.class, XCANFeature.class, XcanMainActivity.class, WheelView.class, SMCalManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                // Field.set refuses static finals even after setAccessible, so only non-final
                // statics are saved; setAccessible lets private ones be read.
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    mSaved.put(f, f.get(null));
                }
            }
        }
    }

    @Override
    protected void after() {
        try {
            for (Map.Entry<Field, Object> e : mSaved.entrySet()) e.getKey().set(null, e.getValue());
        } catch (IllegalAccessException e) {
            // after cannot throw checked exceptions, so a failed restore is rethrown as an
            // AssertionError.
            throw new AssertionError(e);
        }
    }
}
