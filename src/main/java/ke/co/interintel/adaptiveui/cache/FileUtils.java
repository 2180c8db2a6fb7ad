package ke.co.interintel.adaptiveui.cache;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Copies is to os in 1024-byte chunks until read returns -1. A failed read or write is thrown
     * to the caller. Neither stream is flushed or closed here, so the caller must do it.
     */
    public static void CopyStream(InputStream is, OutputStream os) throws IOException
    {
        final int bufferSize = 1024;
        byte[] bytes = new byte[bufferSize];
        for (;;)
        {
            int count = is.read(bytes, 0, bufferSize);
            if (count == -1)
                break;
            os.write(bytes, 0, count);
        }
    }
}
