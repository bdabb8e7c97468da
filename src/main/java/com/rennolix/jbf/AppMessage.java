package com.rennolix.jbf;

/**
 * A command posted to the Controller's queue, such as "VN:M0"; the sender is not kept.
 */
public final class AppMessage {
	private final String command;

	/**
	 * The sender is accepted but dropped; only the command string is kept.
	 */
	public AppMessage(final Object sender, final String command) {
		this.command = command;
	}

	public final String getCommand() {
		return command;
	}
}
