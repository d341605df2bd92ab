// Stand-in for the backend's uploaded media (part of the backend stand-in, see BackendServer):
// the pictures and narration clips it hands out are made in memory, a small PNG per picture and a
// short WAV tone per clip, so no binary file is kept.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Media {

	private Media() {
	}

	/** A size x size RGB PNG: a plain colour taken from the seed, with a lighter diagonal band. */
	static byte[] png(int seed, int size) {
		int r = 60 + (seed * 67) % 160;
		int g = 60 + (seed * 131) % 160;
		int b = 60 + (seed * 29) % 160;
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			DeflaterOutputStream z = new DeflaterOutputStream(raw);
			for (int y = 0; y < size; y++) {
				z.write(0); // filter type None
				for (int x = 0; x < size; x++) {
					boolean band = Math.abs(x - y) < size / 8;
					z.write(band ? (r + 255) / 2 : r);
					z.write(band ? (g + 255) / 2 : g);
					z.write(band ? (b + 255) / 2 : b);
				}
			}
			z.close();

			ByteArrayOutputStream header = new ByteArrayOutputStream();
			DataOutputStream h = new DataOutputStream(header);
			h.writeInt(size);
			h.writeInt(size);
			h.write(new byte[] {8, 2, 0, 0, 0}); // 8 bits, RGB, deflate, no filter set, no interlace

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
			chunk(out, "IHDR", header.toByteArray());
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] name = type.getBytes("US-ASCII");
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		d.writeInt(data.length);
		d.write(name);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}

	/**
	 * A mono 8-bit 8000 Hz WAV of the given length holding a sine tone of the given pitch, faded in
	 * and out. One second is 8044 bytes.
	 */
	static byte[] wav(double hertz, int millis) {
		int rate = 8000;
		int samples = rate * millis / 1000;
		int fade = rate / 50;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeAscii(out, "RIFF");
		writeLe(out, 36 + samples, 4);
		writeAscii(out, "WAVE");
		writeAscii(out, "fmt ");
		writeLe(out, 16, 4);
		writeLe(out, 1, 2); // PCM
		writeLe(out, 1, 2); // mono
		writeLe(out, rate, 4);
		writeLe(out, rate, 4); // bytes per second
		writeLe(out, 1, 2); // block align
		writeLe(out, 8, 2); // bits per sample
		writeAscii(out, "data");
		writeLe(out, samples, 4);
		for (int i = 0; i < samples; i++) {
			double envelope = Math.min(1.0, Math.min(i, samples - 1 - i) / (double) fade);
			double v = Math.sin(2 * Math.PI * hertz * i / rate) * envelope * 0.6;
			out.write(128 + (int) Math.round(v * 127));
		}
		return out.toByteArray();
	}

	private static void writeAscii(ByteArrayOutputStream out, String s) {
		for (int i = 0; i < s.length(); i++) {
			out.write(s.charAt(i));
		}
	}

	private static void writeLe(ByteArrayOutputStream out, int value, int bytes) {
		for (int i = 0; i < bytes; i++) {
			out.write((value >>> (8 * i)) & 0xff);
		}
	}
}
