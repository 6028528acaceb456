/*
 * A notification command that carries a title, content and url string after BaseMessage's fields.
 * The caller supplies its command code, unlike the other BaseMessage subclasses here, which fix
 * theirs. readFields restores all three strings; getters are given only for title and url.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.ClientCommand;

public final class NotifyCommand extends BaseMessage {
    private String title;
    private String content;
    private String url;

    /**
     * The code goes straight to BaseMessage with no check here, so any int is accepted.
     */
    public NotifyCommand(int command) {
        super(command);
    }

    @Override // com.vivo.push.message.BaseMessage
    protected final void writeFields(ClientCommand commandBase) {
        super.writeFields(commandBase);
        commandBase.putString(StringDecryptor._se_v1("").intern(), this.title);
        commandBase.putString(StringDecryptor._se_v1("").intern(), this.content);
        commandBase.putString(StringDecryptor._se_v1("").intern(), this.url);
    }

    public final String getNotifyTitle() {
        return this.title;
    }

    @Override // com.vivo.push.message.BaseMessage
    protected final void readFields(ClientCommand commandBase) {
        super.readFields(commandBase);
        this.title = commandBase.getString(StringDecryptor._se_v1("").intern());
        this.content = commandBase.getString(StringDecryptor._se_v1("").intern());
        this.url = commandBase.getString(StringDecryptor._se_v1("").intern());
    }

    public final String getUrl() {
        return this.url;
    }

    public final String toString() {
        return StringDecryptor._se_v1("").intern();
    }
}
