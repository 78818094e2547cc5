// Stand-in for com.xiaomi.mipush.sdk.MiPushCommandMessage (the push SDK is served by no registry).
// A plain stand-in written for this project: the result of a command such as "register".
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The result of a push command; result code 0 means success. */
public class MiPushCommandMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String command;
	private final long resultCode;
	private final List<String> commandArguments;

	public MiPushCommandMessage(String command, long resultCode, List<String> commandArguments) {
		this.command = command;
		this.resultCode = resultCode;
		this.commandArguments = commandArguments == null ? new ArrayList<String>()
				: new ArrayList<String>(commandArguments);
	}

	public String getCommand() {
		return command;
	}

	public long getResultCode() {
		return resultCode;
	}

	/** For "register": the registration id as the only argument. */
	public List<String> getCommandArguments() {
		return commandArguments;
	}

	@Override
	public String toString() {
		return "MiPushCommandMessage{command=" + command + ", resultCode=" + resultCode
				+ ", args=" + commandArguments + "}";
	}
}
