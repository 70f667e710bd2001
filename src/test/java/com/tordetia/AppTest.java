package com.tordetia;

import com.tordetia.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.util.Properties;

/** Runs each test under Robolectric against the stand-in server, started at the port that the app's property asset names. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(serverPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static int serverPort() {
        Properties property = new Properties();
        try (FileReader reader = new FileReader("src/main/assets/property")) {
            property.load(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return URI.create(property.getProperty("baseUrl")).getPort();
    }
}
