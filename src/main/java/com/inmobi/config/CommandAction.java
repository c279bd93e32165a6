/*
 * Wraps a command string as a task Action that runs it through CommandRunner.execMultiple only
 * while Utils reports the context as connected.
 */
package com.inmobi.config;

import com.inmobi.commons.tasks.Action;

final class CommandAction implements Action {
    final String command;

    CommandAction(String command) {
        this.command = command;
    }

    @Override
    public void execute() throws Exception {
        if (Utils.isConnected(Utils.getContext())) {
            CommandRunner.execMultiple(this.command);
            return;
        }
        // When not connected, the action fails with an exception; cancel does nothing.
        throw new Exception("Device not connected.");
    }

    @Override
    public void cancel() {
    }
}
