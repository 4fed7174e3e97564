package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** Generated stand-in media for seed-named files: solid-colour PNGs, silent MP3 and WAV clips, empty APKs. */
final class Media {
    private Media() {
    }

    static Response forName(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png") || n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            int h = name.hashCode();
            return Response.bytes("image/png", png(64, 64, 0x404040 | (h & 0xbfbfbf)));
        }
        if (n.endsWith(".mp3")) {
            // 20 frames of about 26 ms each make roughly half a second of silence.
            return Response.bytes("audio/mpeg", silentMp3(20));
        }
        if (n.endsWith(".wav")) {
            // 8000 samples at 8 kHz make one second.
            return Response.bytes("audio/wav", silentWav(8000));
        }
        if (n.endsWith(".apk") || n.endsWith(".zip")) {
            // Such an APK has no manifest, so Android's package installer rejects it, unlike a
            // real download.
            return Response.bytes("application/vnd.android.package-archive", emptyZip());
        }
        return null;
    }

    /** A zip with no entries (end-of-central-directory record only). */
    static byte[] emptyZip() {
        byte[] z = new byte[22];
        z[0] = 'P';
        z[1] = 'K';
        z[2] = 5;
        z[3] = 6;
        return z;
    }

    /** MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, mono frames with zero side info (silence), ~26 ms each. */
    static byte[] silentMp3(int frames) {
        byte[] out = new byte[417 * frames];
        for (int i = 0; i < frames; i++) {
            out[i * 417] = (byte) 0xFF;
            out[i * 417 + 1] = (byte) 0xFB;
            out[i * 417 + 2] = (byte) 0x90;
            out[i * 417 + 3] = (byte) 0xC0;
        }
        return out;
    }

    /** 16-bit mono PCM at 8 kHz, all zero. */
    static byte[] silentWav(int samples) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int data = samples * 2;
        writeAscii(b, "RIFF");
        writeLittleEndian(b, 36 + data, 4);
        writeAscii(b, "WAVEfmt ");
        writeLittleEndian(b, 16, 4);
        writeLittleEndian(b, 1, 2);
        writeLittleEndian(b, 1, 2);
        writeLittleEndian(b, 8000, 4);
        writeLittleEndian(b, 16000, 4);
        writeLittleEndian(b, 2, 2);
        writeLittleEndian(b, 16, 2);
        writeAscii(b, "data");
        writeLittleEndian(b, data, 4);
        b.write(new byte[data], 0, data);
        return b.toByteArray();
    }

    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw);
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
            z.close();
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            b.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[]{8, 2, 0, 0, 0});
            chunk(b, "IHDR", ihdr.toByteArray());
            chunk(b, "IDAT", raw.toByteArray());
            chunk(b, "IEND", new byte[0]);
            return b.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream b, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(b);
        d.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    private static void writeAscii(ByteArrayOutputStream b, String s) {
        for (int i = 0; i < s.length(); i++) {
            b.write(s.charAt(i));
        }
    }

    private static void writeLittleEndian(ByteArrayOutputStream b, int v, int bytes) {
        for (int i = 0; i < bytes; i++) {
            b.write(v >> (8 * i));
        }
    }
}
