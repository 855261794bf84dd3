/*
 * Holds one server message read by the copy manager: the type byte as a char, an unnamed integer
 * and the payload bytes.
 */
package com.renritor.db.netezza.model.copy;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

record NetezzaMessage(char type, int unk, byte[] data) {
    /**
     * Expects at least one byte, because the final byte is dropped.
     */
    String stringData() {
        // the last byte (null terminator) is dropped
        return new String(data, 0, data.length - 1, StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        // The payload is shown as hex, so binary data prints legibly.
        return "NzMessage[" +
                "type=" + type +
                ", unk=" + unk +
                ", data='" + HexFormat.of().formatHex(data) + '\'' +
                ']';
    }
}
