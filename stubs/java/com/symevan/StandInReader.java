// Stand-in: the command and reply table of the stand-in card readers (StandInAudioReader,
// StandInBluetoothReader), which take the place of the reader devices.
package com.symevan;

import com.symevan.utils.StringUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInReader {
    private final Map<String, String> replies = new ConcurrentHashMap<String, String>();
    private final List<String> heard = new CopyOnWriteArrayList<String>();

    /** Answers each command that starts with code (hex) with reply (hex); the longest code wins. */
    public void answer(String code, String reply) {
        replies.put(spaced(StringUtils.convertHexToBytes(code)), spaced(StringUtils.convertHexToBytes(reply)));
    }

    /** The commands heard so far, as lower-case spaced hex. */
    public List<String> heard() {
        return heard;
    }

    /** Notes a command and returns its reply, or null when none is set. */
    protected String replyTo(byte[] command) {
        String hex = spaced(command);
        heard.add(hex);
        String best = null;
        for (String code : replies.keySet()) {
            if (hex.startsWith(code) && (best == null || code.length() > best.length())) {
                best = code;
            }
        }
        return best == null ? null : replies.get(best);
    }

    private static String spaced(byte[] bytes) {
        return StringUtils.convertBytesToHex(bytes).replaceAll("..", "$0 ").trim();
    }
}
