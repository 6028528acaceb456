/*
 * Shared base for push commands tied to a package: it holds the package name, session id, version,
 * target and an optional extra string, and moves them through a ClientCommand. Subclasses call
 * super.writeFields and super.readFields before their own fields, so these values come first in
 * their payload. resolveTarget works out the target with AppUtils once and caches it.
 * getPackageName falls back to the running app's package from PushManager2 when no package was
 * given.
 */
package com.vivo.push.message;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.ClientCommand;
import com.vivo.push.PushCommand;
import com.vivo.push.PushManager2;
import com.vivo.push.util.AppUtils;
import com.vivo.push.util.Logger;

public class BaseCommand extends PushCommand {
    private String packageName;
    /**
     * Starts at -1; only readFields changes it, passing 0 as the second argument.
     */
    private long version = -1;
    private int type;
    /**
     * -1 means not yet resolved; resolveTarget caches its result here, and readFields overwrites
     * it with the value read.
     */
    private int target = -1;
    private String sessionId = null;
    private String extra;

    public BaseCommand(int command, String packageName) {
        super(command);
        this.packageName = packageName;
    }

    // Resolves the target once and caches it; returns -1 when no package name is available.
    public final int resolveTarget(Context context) {
        // Once a target other than -1 is stored, later calls return it without checking
        // packageName or extra again.
        if (this.target == -1) {
            String packageName = this.packageName;
            if (TextUtils.isEmpty(packageName)) {
                String tag = StringDecryptor._se_v1("").intern();
                Logger.log(tag, StringDecryptor._se_v1("").intern());
                // packageName was empty, so this yields the running app's package; the method
                // returns -1 only if that is empty too.
                packageName = getPackageName();
                if (TextUtils.isEmpty(packageName)) {
                    Logger.log(tag, StringDecryptor._se_v1("").intern());
                    return -1;
                }
            }
            this.target = AppUtils.getTarget(context, packageName);
            if (!TextUtils.isEmpty(this.extra)) {
                // A non-empty extra overrides what AppUtils returned; for example, AppUtils giving
                // 1 with extra set still caches 2.
                this.target = 2;
            }
        }
        return this.target;
    }

    /** The package the command is for: the one it was given, else the app's own. */
    public final String getPackageName() {
        return TextUtils.isEmpty(this.packageName) ? PushManager2.getInstance().getContext().getPackageName() : this.packageName;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override // com.vivo.push.PushCommand
    protected void writeFields(ClientCommand commandBase) {
        commandBase.putString(StringDecryptor._se_v1("").intern(), this.sessionId);
        commandBase.putString(StringDecryptor._se_v1("").intern(), this.packageName);
        // Writes the constant 323 as the long value, not the version field.
        commandBase.putLong(StringDecryptor._se_v1("").intern(), 323L);
        // Writes the cached target as is, so -1 goes out if resolveTarget was never called.
        commandBase.putInt(StringDecryptor._se_v1("").intern(), this.target);
        // The extra key is written only when extra is non-empty, so a null or empty extra leaves
        // it out.
        if (!TextUtils.isEmpty(this.extra)) {
            commandBase.putString(StringDecryptor._se_v1("").intern(), this.extra);
        }
    }

    @Override // com.vivo.push.PushCommand
    protected void readFields(ClientCommand commandBase) {
        this.sessionId = commandBase.getString(StringDecryptor._se_v1("").intern());
        this.packageName = commandBase.getString(StringDecryptor._se_v1("").intern());
        this.version = commandBase.getLong(StringDecryptor._se_v1("").intern(), 0L);
        // Passes 0 as the second argument, unlike the field's starting value of -1.
        this.target = commandBase.getInt(StringDecryptor._se_v1("").intern(), 0);
        this.extra = commandBase.getString(StringDecryptor._se_v1("").intern());
    }

    public final int getType() {
        return this.type;
    }

    public final void clearExtra() {
        this.extra = null;
    }

    public final String getSessionId() {
        return this.sessionId;
    }

    public String toString() {
        return StringDecryptor._se_v1("").intern();
    }
}
