// Stand-in for Xaero's Minimap session (looked up by reflection): the current session and its processor.
package xaero.common;

import xaero.common.minimap.MinimapProcessor;

public class XaeroMinimapSession {
	private static XaeroMinimapSession currentSession;

	private final MinimapProcessor minimapProcessor;

	/**
	 * Starts a session with this processor; it becomes the current one.
	 */
	public XaeroMinimapSession(MinimapProcessor minimapProcessor) {
		this.minimapProcessor = minimapProcessor;
		currentSession = this;
	}

	public static XaeroMinimapSession getCurrentSession() {
		return currentSession;
	}

	public MinimapProcessor getMinimapProcessor() {
		return this.minimapProcessor;
	}
}
