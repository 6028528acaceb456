/*
 * Command code 9 with no fields of its own: writeFields and readFields only pass through to
 * BaseMessage, so its payload is the same as BaseMessage's.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.ClientCommand;

public final class HeartbeatCommand extends BaseMessage {
    public HeartbeatCommand() {
        super(9);
    }

    @Override // com.vivo.push.message.BaseMessage
    protected final void writeFields(ClientCommand commandBase) {
        super.writeFields(commandBase);
    }

    @Override // com.vivo.push.message.BaseMessage
    protected final void readFields(ClientCommand commandBase) {
        super.readFields(commandBase);
    }

    public final String toString() {
        return StringDecryptor._se_v1("").intern();
    }
}
