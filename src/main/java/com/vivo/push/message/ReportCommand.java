/*
 * Command code 2013 carrying one content string, written and read under a single key. It extends
 * PushCommand directly, so neither BaseMessage nor BaseCommand fields are included.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.ClientCommand;
import com.vivo.push.PushCommand;

public final class ReportCommand extends PushCommand {
    private String content;

    public ReportCommand(String content) {
        // Chains to the no-argument constructor so that code 2013 is set before content is stored.
        this();
        this.content = content;
    }

    public ReportCommand() {
        super(2013);
    }

    @Override // com.vivo.push.PushCommand
    protected final void readFields(ClientCommand commandBase) {
        this.content = commandBase.getString(StringDecryptor._se_v1("").intern());
    }

    @Override // com.vivo.push.PushCommand
    protected final void writeFields(ClientCommand commandBase) {
        commandBase.putString(StringDecryptor._se_v1("").intern(), this.content);
    }
}
