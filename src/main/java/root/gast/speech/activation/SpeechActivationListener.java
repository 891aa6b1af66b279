package root.gast.speech.activation;

/**
 * Receives the outcome of a speech activation.
 */
public interface SpeechActivationListener {

	/**
	 * This is the single callback; cancelled and message together carry the outcome.
	 */
	public void activated(boolean cancelled, String message);

}
