package com.calvivia.android.mvoip;

/**
 * What VoIPHandler reports. Calls come on its event thread, on the thread that built it (timers)
 * or on its clean-up thread.
 */
public interface VoIPListener {

	/** The account is registering. */
	void voIPListenerRegistering();

	/** The account is registered; calls can be made. */
	void voIPListenerRegistered();

	/** Registration failed. */
	void voIPListenerRegisterError(String cause);

	/** The account was not registered in time. */
	void voIPListenerNotRegistered();

	/** The account was unregistered. */
	void voIPListenerUnRegistered();

	/** The outgoing call is being dialled. */
	void voIPListenerDialing();

	/** The outgoing call did not get through in time. */
	void voIPListenerFailDialing();

	/** A call comes in. */
	void voIPListenerIncoming(String user, String display);

	/** A call came in that could not be taken. */
	void voIPListenerMissCatchCall(String user, String display);

	/** The call is answered. */
	void voIPListenerAnswered();

	/** The call failed. */
	void voIPListenerCallError(String cause);

	/** The call was hung up. */
	void voIPListenerHangup();

	/** The engine is cleaned up. */
	void voIPListenerComplete();
}
