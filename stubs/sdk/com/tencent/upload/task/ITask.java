package com.tencent.upload.task;

/**
 * Stand-in for the Tencent COS upload SDK (see README): the states an upload reports.
 */
public interface ITask {
    enum TaskState {
        SENDING, SUCCEED, FAILED
    }
}
