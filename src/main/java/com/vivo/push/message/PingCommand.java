/*
 * A payload-free command with code 2001: both field hooks are empty, and toString returns a fixed
 * string.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.ClientCommand;
import com.vivo.push.PushCommand;

public final class PingCommand extends PushCommand {
    public PingCommand() {
        super(2001);
    }

    @Override // com.vivo.push.PushCommand
    protected final void readFields(ClientCommand commandBase) {
    }

    @Override // com.vivo.push.PushCommand
    protected final void writeFields(ClientCommand commandBase) {
    }

    public final String toString() {
        return StringDecryptor._se_v1("").intern();
    }
}
