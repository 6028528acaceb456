/*
 * Sets tags for a package: it carries a list of tag strings after BaseCommand's session, package
 * and target fields. The constructor flag picks command code 2002 or 2003, and toString shows that
 * code after a fixed prefix.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.ClientCommand;

import java.util.ArrayList;

public final class SetTagsCommand extends BaseCommand {
    private ArrayList<String> tags;

    public SetTagsCommand(boolean append, String packageName, ArrayList<String> tags) {
        // append true gives 2002 and false gives 2003.
        super(append ? 2002 : 2003, packageName);
        // The caller's list is kept by reference, so changes made to it after construction show up
        // in what writeFields sends.
        this.tags = tags;
    }

    @Override // com.vivo.push.message.BaseCommand
    public final void writeFields(ClientCommand commandBase) {
        super.writeFields(commandBase);
        commandBase.putStringArrayList(StringDecryptor._se_v1("").intern(), this.tags);
    }

    @Override // com.vivo.push.message.BaseCommand
    public final void readFields(ClientCommand commandBase) {
        super.readFields(commandBase);
        this.tags = commandBase.getStringArrayList(StringDecryptor._se_v1("").intern());
    }

    @Override // com.vivo.push.message.BaseCommand
    public final String toString() {
        return new StringBuilder(StringDecryptor._se_v1("").intern()).append(getCommand()).toString();
    }
}
