/*
 * Computes the exact encoded length for the given flags and sizes the output array to it, then has
 * a Base64Encoder fill that array in one final process call.
 */
package com.inmobi.config;

public class Base64 {
    public static byte[] encode(byte[] input, int flags) {
        return encode(input, 0, input.length, flags);
    }

    private Base64() {
    }

    public static byte[] encode(byte[] input, int offset, int len, int flags) {
        Base64Encoder encoder = new Base64Encoder(flags, null);
        // For 5 input bytes, the full group gives 4 characters; padding then adds 4 (8 in total),
        // while without padding the two leftover bytes add 3 (7 in total).
        int output_len = (len / 3) * 4;
        if (encoder.doPadding) {
            if (len % 3 > 0) {
                output_len += 4;
            }
        } else {
            switch (len % 3) {
                case 1:
                    output_len += 2;
                    break;
                case 2:
                    output_len += 3;
                    break;
                default:
                    break;
            }
        }
        if (encoder.breakLines && len > 0) {
            // one line terminator for every 57 input bytes
            output_len += ((encoder.crlf ? 2 : 1) * (((len - 1) / 57) + 1));
        }
        encoder.output = new byte[output_len];
        encoder.process(input, offset, len, true);
        // The assert confirms the encoder wrote exactly the precomputed length.
        assert encoder.position == output_len;
        return encoder.output;
    }
}
