/*
 * Part of the stand-in for the app's backend (see ReplacementServer): media the test screens can
 * play in place of the outside files they name. /media/music.wav is a two-second tune made here
 * (16-bit mono PCM, 22050 Hz); /media/video.mp4 is a three-second test picture with a tone
 * (H.264 baseline and AAC, 176x144) from server/media on the class path, made once with ffmpeg:
 * ffmpeg -f lavfi -i testsrc=size=176x144:rate=15:duration=3 -f lavfi -i sine=frequency=440:duration=3:sample_rate=22050
 *   -c:v libx264 -profile:v baseline -level 3.0 -pix_fmt yuv420p -crf 30 -c:a aac -b:a 32k -ac 1 -movflags +faststart
 *   -map_metadata -1 -fflags +bitexact -flags:v +bitexact -flags:a +bitexact video.mp4
 */
package server;

import java.io.InputStream;

final class MediaApi {
	private static final int RATE = 22050;
	/** C5 D5 E5 G5 E5 C5, a third of a second each */
	private static final double[] TUNE = {523.25, 587.33, 659.25, 783.99, 659.25, 523.25};

	void install(ReplacementServer s) {
		byte[] wav = wav(TUNE);
		s.on("/media/music.wav", c -> new Body(200, "audio/wav", wav));
		s.on("/media/video.mp4", c -> {
			InputStream in = MediaApi.class.getResourceAsStream("/server/media/video.mp4");
			try {
				return new Body(200, "video/mp4", Call.readAll(in));
			} finally {
				in.close();
			}
		});
	}

	/** a tune (Hz a note, a third of a second each) as a WAV file */
	static byte[] wav(double[] tune) {
		int perNote = RATE / 3;
		int samples = perNote * tune.length;
		byte[] b = new byte[44 + samples * 2];
		ascii(b, 0, "RIFF");
		int32(b, 4, 36 + samples * 2);
		ascii(b, 8, "WAVE");
		ascii(b, 12, "fmt ");
		int32(b, 16, 16);
		b[20] = 1; // PCM
		b[22] = 1; // mono
		int32(b, 24, RATE);
		int32(b, 28, RATE * 2);
		b[32] = 2; // bytes a frame
		b[34] = 16; // bits a sample
		ascii(b, 36, "data");
		int32(b, 40, samples * 2);
		for (int i = 0; i < samples; i++) {
			int t = i % perNote;
			// a short rise and a fall over each note, so the notes don't click
			double envelope = Math.min(1, t / 200.0) * (1 - (double) t / perNote);
			int v = (int) (12000 * envelope * Math.sin(2 * Math.PI * tune[i / perNote] * t / RATE));
			b[44 + i * 2] = (byte) v;
			b[45 + i * 2] = (byte) (v >> 8);
		}
		return b;
	}

	private static void ascii(byte[] b, int at, String s) {
		for (int i = 0; i < s.length(); i++) {
			b[at + i] = (byte) s.charAt(i);
		}
	}

	private static void int32(byte[] b, int at, int v) {
		for (int i = 0; i < 4; i++) {
			b[at + i] = (byte) (v >> 8 * i);
		}
	}
}
