/*
 * Base for adapters that report each action's start and end, by number, to one optional listener;
 * subclasses set it through setDelegate and call notifyStarted and notifyFinished around a step.
 */
package pl.com.galmelix.crypto.library.adapters;

import pl.com.galmelix.crypto.library.interfaces.SignatureActionListener;
import pl.com.galmelix.crypto.library.wrappers.CertificateInfoWrapperFactory;

/**
 * Base adapter that reports the start and end of actions to an optional listener.
 */
public abstract class LibraryAdapter
{
	public static boolean debugMode = false;

	private SignatureActionListener delegate = null;
	
	protected CertificateInfoWrapperFactory certificateInfoFactory = new CertificateInfoWrapperFactory();
	
	public void notifyStarted(int currentAction)
	{				
		// With no listener set, the call does nothing.
		if ((delegate != null) || (debugMode && delegate != null))
		  delegate.onStarted(currentAction);
	}

	public void notifyFinished(int currentAction)
	{
		if ((delegate != null) || (debugMode && delegate != null))
			delegate.onFinished(currentAction);
	}
	
	/**
	 * Replaces any earlier listener; null turns notifications off.
	 */
	protected void setDelegate(SignatureActionListener delegate)
	{
		this.delegate = delegate;	
	}
}
