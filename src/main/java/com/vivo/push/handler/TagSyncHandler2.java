/*
 * Splits a list command's ids and tags into two groups by two prefixes and strips the prefix from
 * each entry. Entries matching neither prefix are dropped. For each non-empty group, the stripped
 * ids are stored in PushManager2, a result code is recorded under the message title, and a task
 * carrying the stripped ids and tags is queued on TaskExecutor. Both groups can be handled for one
 * command, with the first group always done before the second.
 */
package com.vivo.push.handler;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushCommand;
import com.vivo.push.PushManager2;
import com.vivo.push.TaskExecutor;
import com.vivo.push.message.ListMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class TagSyncHandler2 extends PushMessageHandler {
    TagSyncHandler2(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    protected final void process(PushCommand pushCommand) {
        // The command must be a ListMessage, or this cast throws ClassCastException.
        ListMessage listMessage = (ListMessage) pushCommand;
        List ids = listMessage.getIds();
        List tags = listMessage.getTags();
        List firstPrefixIds = new ArrayList();
        List secondPrefixIds = new ArrayList();
        List firstPrefixTags = new ArrayList();
        List secondPrefixTags = new ArrayList();
        int type = listMessage.getType();
        String title = listMessage.getTitle();
        String firstPrefix = StringDecryptor.decrypt("").intern();
        String secondPrefix = StringDecryptor.decrypt("").intern();
        if (ids != null) {
            Iterator it = ids.iterator();
            while (it.hasNext()) {
                String str = (String) it.next();
                // The second prefix is tested first, so an entry starting with both prefixes goes
                // to the second group.
                if (str.startsWith(secondPrefix)) {
                    // String.replace removes every occurrence of the prefix in the entry, not only
                    // the leading one.
                    secondPrefixIds.add(str.replace(secondPrefix, ""));
                } else {
                    if (str.startsWith(firstPrefix)) {
                        firstPrefixIds.add(str.replace(firstPrefix, ""));
                    }
                }
            }
        }
        if (tags != null) {
            Iterator it2 = tags.iterator();
            while (it2.hasNext()) {
                String str2 = (String) it2.next();
                if (str2.startsWith(secondPrefix)) {
                    secondPrefixTags.add(str2.replace(secondPrefix, ""));
                } else if (str2.startsWith(firstPrefix)) {
                    firstPrefixTags.add(str2.replace(firstPrefix, ""));
                }
            }
        }
        // A group with tags but no ids still records a result and queues its task, but it leaves
        // the stored ids alone.
        if (firstPrefixIds.size() > 0 || firstPrefixTags.size() > 0) {
            if (firstPrefixIds.size() > 0) {
                PushManager2.getInstance().updateFirstPrefixIds(firstPrefixIds);
            }
            // For example, a first group with any tag records 10000, while one with ids only
            // records the message's own type.
            PushManager2.getInstance().setResult(listMessage.getTitle(), firstPrefixTags.size() > 0 ? 10000 : type);
            TaskExecutor.execute(new FirstPrefixResultTask(this, type, firstPrefixIds, firstPrefixTags, title));
        }
        if (secondPrefixIds.size() > 0 || secondPrefixTags.size() > 0) {
            if (secondPrefixIds.size() > 0) {
                PushManager2.getInstance().updateSecondPrefixIds(secondPrefixIds);
            }
            // The second group always records the message type. If both groups are present, this
            // call comes after the first group's call under the same title.
            PushManager2.getInstance().setResult(listMessage.getTitle(), type);
            TaskExecutor.execute(new SecondPrefixResultTask(this, type, secondPrefixIds, secondPrefixTags, title));
        }
    }
}
