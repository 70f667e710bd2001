package com.tordetia;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.tordetia.configuration.EnvProperty;
import com.tordetia.configuration.EnvironmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartTest {
    @Test
    public void baseUrlComesFromThePropertyAsset() {
        EnvironmentManager manager = new EnvironmentManager(RuntimeEnvironment.getApplication());
        assertEquals("http://127.0.0.1:8089/v1/", manager.getPropertyValue(EnvProperty.KEY.BASE_URL));
    }
}
