/*
 * Callbacks through which ScriptCommandSet reports command steps, input-port switches and run end.
 */
package com.alvivo.xcan.mobile.scripts;

public interface ScriptExecuteListener {
    public void newScriptStart(ScriptCommand curCommand);

    public void dispInputChange(int cmdType, int OldInputType);

    public void execute(ScriptCommand curCommand);

    public void endScript();

}
