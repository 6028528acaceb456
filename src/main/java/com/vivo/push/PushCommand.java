package com.vivo.push;

/**
 * A command or message between the app and the push service, known by its code. It encodes itself
 * into a {@link ClientCommand} and decodes from one. Subclasses write their fields in one of two
 * hook pairs (write/read or writeFields/readFields); both pairs run, in that order.
 */
public abstract class PushCommand {
    private final int command;

    public PushCommand(int command) {
        this.command = command;
    }

    public final int getCommand() {
        return this.command;
    }

    public boolean needsResponse() {
        return false;
    }

    public final ClientCommand encode() {
        ClientCommand clientCommand = new ClientCommand(this.command);
        write(clientCommand);
        writeFields(clientCommand);
        return clientCommand;
    }

    public final void decode(ClientCommand clientCommand) {
        read(clientCommand);
        readFields(clientCommand);
    }

    protected void write(ClientCommand command) {
    }

    protected void read(ClientCommand command) {
    }

    protected void writeFields(ClientCommand command) {
    }

    protected void readFields(ClientCommand command) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + this.command + ")";
    }
}
