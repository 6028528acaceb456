/*
 * Command code 2016 that carries offset and count ints after BaseMessage's fields. Both start at
 * -1 until readFields sets them.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.ClientCommand;

public final class PageCommand extends BaseMessage {
    private int offset = -1;

    private int count = -1;

    public PageCommand() {
        super(2016);
    }

    @Override // com.vivo.push.message.BaseMessage
    protected final void writeFields(ClientCommand commandBase) {
        super.writeFields(commandBase);
        commandBase.putInt(StringDecryptor._se_v1("").intern(), this.offset);
        commandBase.putInt(StringDecryptor._se_v1("").intern(), this.count);
    }

    public final int getOffset() {
        return this.offset;
    }

    @Override // com.vivo.push.message.BaseMessage
    protected final void readFields(ClientCommand commandBase) {
        super.readFields(commandBase);
        // Passes 1 as the second argument for both ints, while a fresh instance holds -1, so
        // getOffset and getCount give -1 before readFields runs.
        this.offset = commandBase.getInt(StringDecryptor._se_v1("").intern(), 1);
        this.count = commandBase.getInt(StringDecryptor._se_v1("").intern(), 1);
    }

    public final int getCount() {
        return this.count;
    }
}
