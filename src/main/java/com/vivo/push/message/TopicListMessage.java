/*
 * Subscribe or unsubscribe request for a list of topics: command 2004 when subscribing and 2005
 * otherwise, with the package name passed to BaseCommand. The list is written after the base
 * fields as a Serializable and read back as a string ArrayList.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.ClientCommand;

import java.io.Serializable;
import java.util.ArrayList;

public final class TopicListMessage extends BaseCommand {
    private ArrayList<String> topics;
    
    @Override
    protected final void writeFields(ClientCommand command) {
        // Base fields go first, and readFields reads in the same order.
        super.writeFields(command);
        command.putSerializable(StringDecryptor._se_v1("").intern(), (Serializable) this.topics);
    }
    
    @Override
    protected final void readFields(ClientCommand command) {
        super.readFields(command);
        topics = command.getStringArrayList(StringDecryptor._se_v1("").intern());
    }
    
    @Override
    public final String toString() {
        return StringDecryptor._se_v1("").intern();
    }
    
    public TopicListMessage(boolean isSubscribe, String packageName, ArrayList<String> topics) {
        super(isSubscribe ? 2004 : 2005, packageName);
        this.topics = topics;
    }
}
