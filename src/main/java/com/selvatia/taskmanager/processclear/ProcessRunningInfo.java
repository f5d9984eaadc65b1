package com.selvatia.taskmanager.processclear;

/**
 * A running app process that a boost may end.
 */
public class ProcessRunningInfo {
    public String pkg;
    public String processName;
    public int pid;
    public int uid;
    public int importance;
    /** Proportional set size in KB. */
    public long memoryKb;
}
