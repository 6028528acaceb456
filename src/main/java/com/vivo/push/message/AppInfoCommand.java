/*
 * Builds the app-info command, which carries app info, alias, topic and extra strings on top of
 * the package-scoped fields in BaseCommand. The constructor flag picks command code 2006 or 2007.
 * writeFields and readFields first call BaseCommand for the shared session, package and target
 * fields, then handle this class's four strings under their own keys. clearAlias and clearTopic
 * set those fields to null before a later write.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.ClientCommand;

public final class AppInfoCommand extends BaseCommand {
    private boolean enabled = false;
    private String appInfo;
    private String alias;
    private String topic;
    private String extra;

    public AppInfoCommand(boolean isClient, String packageName) {
        // A true flag gives 2006 and false gives 2007; the code is passed up to PushCommand
        // through BaseCommand.
        super(isClient ? 2006 : 2007, packageName);
    }

    @Override // com.vivo.push.message.BaseCommand
    public final void writeFields(ClientCommand commandBase) {
        super.writeFields(commandBase);
        commandBase.putString(StringDecryptor._se_v1("").intern(), this.appInfo);
        // Writes the fixed long 323 here; readFields has no matching read in this class.
        commandBase.putLong(StringDecryptor._se_v1("").intern(), 323L);
        commandBase.putString(StringDecryptor._se_v1("").intern(), this.alias);
        commandBase.putString(StringDecryptor._se_v1("").intern(), this.topic);
        commandBase.putString(StringDecryptor._se_v1("").intern(), this.extra);
    }

    public final void clearAlias() {
        this.alias = null;
    }

    public final void clearTopic() {
        this.topic = null;
    }

    @Override // com.vivo.push.message.BaseCommand
    public final void readFields(ClientCommand commandBase) {
        super.readFields(commandBase);
        this.appInfo = commandBase.getString(StringDecryptor._se_v1("").intern());
        this.alias = commandBase.getString(StringDecryptor._se_v1("").intern());
        this.topic = commandBase.getString(StringDecryptor._se_v1("").intern());
        this.extra = commandBase.getString(StringDecryptor._se_v1("").intern());
    }

    @Override // com.vivo.push.message.BaseCommand
    public final String toString() {
        // The result is a fixed prefix followed by the numeric code from getCommand, for example
        // the prefix then 2006 for a client-side instance.
        return new StringBuilder(StringDecryptor._se_v1("").intern()).append(getCommand()).toString();
    }
}
