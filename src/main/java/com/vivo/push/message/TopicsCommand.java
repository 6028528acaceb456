/*
 * Command code 8 that carries a list of topic strings after BaseMessage's fields. readFields is
 * the only place in this class that assigns the list.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.ClientCommand;

import java.util.ArrayList;

public final class TopicsCommand extends BaseMessage {
    private ArrayList<String> topics;

    public TopicsCommand() {
        super(8);
    }

    @Override // com.vivo.push.message.BaseMessage
    protected final void writeFields(ClientCommand commandBase) {
        super.writeFields(commandBase);
        commandBase.putStringArrayList(StringDecryptor._se_v1("").intern(), this.topics);
    }

    public final ArrayList<String> getTopics() {
        // Returns the stored list itself, not a copy, so callers can change it. It is null until
        // readFields runs.
        return this.topics;
    }

    @Override // com.vivo.push.message.BaseMessage
    protected final void readFields(ClientCommand commandBase) {
        super.readFields(commandBase);
        this.topics = commandBase.getStringArrayList(StringDecryptor._se_v1("").intern());
    }

    public final String toString() {
        return StringDecryptor._se_v1("").intern();
    }
}
