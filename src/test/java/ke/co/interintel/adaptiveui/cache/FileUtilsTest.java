package ke.co.interintel.adaptiveui.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;

public class FileUtilsTest {

    @Test
    public void aStreamThatBreaksMidCopyReachesTheCaller() {
        InputStream download = new SequenceInputStream(new ByteArrayInputStream("first part".getBytes()),
                new InputStream() {
                    @Override
                    public int read() throws IOException {
                        throw new IOException("connection reset");
                    }
                });
        ByteArrayOutputStream file = new ByteArrayOutputStream();

        IOException failure = assertThrows(IOException.class, () -> FileUtils.CopyStream(download, file));

        assertEquals("connection reset", failure.getMessage());
        assertEquals("first part", file.toString());
    }
}
