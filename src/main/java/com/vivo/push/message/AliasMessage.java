/*
 * Carries a single alias string as push command 2008, writing it to and reading it from a
 * ClientCommand under one fixed key.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.ClientCommand;
import com.vivo.push.PushCommand;

public final class AliasMessage extends PushCommand {
    private String alias;
    
    public AliasMessage() {
        super(2008);
    }
    
    @Override
    protected final void writeFields(ClientCommand command) {
        command.putString(StringDecryptor._se_v1("").intern(), this.alias);
    }
    
    @Override
    protected final void readFields(ClientCommand command) {
        alias = command.getString(StringDecryptor._se_v1("").intern());
    }
    
    @Override
    public final String toString() {
        return StringDecryptor._se_v1("").intern();
    }
    
    /**
     * Both constructors use command 2008; the no-argument one leaves alias null until readFields
     * fills it.
     */
    public AliasMessage(String alias) {
        super(2008);
        this.alias = alias;
    }
}
