/*
 * Command code 12 that carries two ints, page and size, after BaseMessage's fields. Both start at
 * -1 and can only be changed by readFields.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.ClientCommand;

public final class ConfigCommand extends BaseMessage {
    private int page = -1;
    private int size = -1;

    public ConfigCommand() {
        super(12);
    }

    @Override // com.vivo.push.message.BaseMessage
    protected final void writeFields(ClientCommand commandBase) {
        super.writeFields(commandBase);
        commandBase.putInt(StringDecryptor._se_v1("").intern(), this.page);
        commandBase.putInt(StringDecryptor._se_v1("").intern(), this.size);
    }

    public final int getPage() {
        return this.page;
    }

    @Override // com.vivo.push.message.BaseMessage
    protected final void readFields(ClientCommand commandBase) {
        super.readFields(commandBase);
        // Passes the current value as the second argument, so on a fresh instance -1 is given for
        // both page and size here, unlike PageCommand, which passes 1.
        this.page = commandBase.getInt(StringDecryptor._se_v1("").intern(), this.page);
        this.size = commandBase.getInt(StringDecryptor._se_v1("").intern(), this.size);
    }

    public final int getSize() {
        return this.size;
    }

    public final String toString() {
        return StringDecryptor._se_v1("").intern();
    }
}
