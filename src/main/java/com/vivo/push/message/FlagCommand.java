/*
 * A payload-free command with code 0 whose getEnabled exposes a boolean flag. The class is final
 * and its constructor protected, so only code in com.vivo.push.message can create it.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.ClientCommand;
import com.vivo.push.PushCommand;

public final class FlagCommand extends PushCommand {
    private boolean enabled;

    protected FlagCommand() {
        super(0);
    }

    @Override // com.vivo.push.PushCommand
    protected final void readFields(ClientCommand commandBase) {
    }

    @Override // com.vivo.push.PushCommand
    protected final void writeFields(ClientCommand commandBase) {
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    public final String toString() {
        return StringDecryptor._se_v1("").intern();
    }
}
