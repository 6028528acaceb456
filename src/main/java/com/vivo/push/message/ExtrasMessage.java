/*
 * Push command 2012 carrying a task id and a string map of extras, which are written into a
 * ClientCommand as a Serializable map plus a long. logExtras emits one debug line: a fixed message
 * when no map is set, otherwise the task id and an id looked up in the map.
 */
package com.vivo.push.message;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.ClientCommand;
import com.vivo.push.PushCommand;
import com.vivo.push.util.Logger;

import java.util.HashMap;

public final class ExtrasMessage extends PushCommand {
    private HashMap<String, String> extras;
    private long taskId;
    
    public ExtrasMessage() {
        super(2012);
    }
    
    public final void logExtras() {
        HashMap<String, String> extras = this.extras;
        String tag = StringDecryptor._se_v1("").intern();
        String message;
        
        if (extras == null) {
            message = StringDecryptor._se_v1("").intern();
        } else {
            StringBuilder builder = new StringBuilder(StringDecryptor._se_v1("").intern());
            builder.append(taskId);
            builder.append(StringDecryptor._se_v1("").intern());
            // If neither key has a value, pushId stays null and the builder appends the text
            // "null".
            String pushId = extras.get(StringDecryptor._se_v1("").intern());
            // fall back to a second key when the first one has no value
            if (TextUtils.isEmpty(pushId)) {
                pushId = extras.get(StringDecryptor._se_v1("").intern());
            }
            
            builder.append(pushId);
            message = builder.toString();
        }
        
        Logger.d(tag, message);
    }
    
    
    /**
     * Stores the caller's map itself, so later changes to that map show up in logging and
     * serialization.
     */
    public final void setExtras(HashMap<String, String> extras) {
        this.extras = extras;
    }
    
    @Override
    public final void writeFields(ClientCommand command) {
        command.putSerializable(StringDecryptor._se_v1("").intern(), extras);
        command.putLong(StringDecryptor._se_v1("").intern(), taskId);
    }
    
    @Override
    public final void readFields(ClientCommand command) {
        // Unchecked cast: whatever Serializable was stored under this key must be a HashMap, or a
        // ClassCastException is thrown here.
        extras = (HashMap) command.getSerializable(StringDecryptor._se_v1("").intern());
        // The current taskId is passed as the second argument, so a value set by the constructor
        // is handed to getLong along with the key.
        this.taskId = command.getLong(StringDecryptor._se_v1("").intern(), this.taskId);
    }
    
    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder(StringDecryptor._se_v1("").intern());
        builder.append(taskId);
        builder.append(StringDecryptor._se_v1("").intern());
        return builder.toString();
    }
    
    public ExtrasMessage(long taskId) {
        // Delegating to this() fixes command type 2012 before the id is set.
        this();
        this.taskId = taskId;
    }
}
