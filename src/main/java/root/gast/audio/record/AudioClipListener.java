package root.gast.audio.record;

/**
 * Receives each recorded clip; answering true ends the recording.
 */
public interface AudioClipListener {

	public boolean heard(short[] audioData, int sampleRate);

}
