package main;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import ke.co.interintel.adaptiveui.Broker;

/**
 * The sample against the backend replacement's broker (bash stubs/up), reached as broker.example
 * over TLS: it prints what is published while it runs.
 */
public class MqttPublishSampleTest {

    @Test
    public void printsAMessagePublishedWhileItRuns() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            MqttPublishSample.main(new String[0]);
            long end = System.currentTimeMillis() + 20000;
            while (!out.toString().contains("Till 3: 50% off") && System.currentTimeMillis() < end) {
                Broker.publish("sample/test", "Till 3: 50% off");
                Thread.sleep(500);
            }
        } finally {
            System.setOut(console);
        }
        assertTrue(out.toString(), out.toString().contains("Till 3: 50% off\n"));
    }
}
