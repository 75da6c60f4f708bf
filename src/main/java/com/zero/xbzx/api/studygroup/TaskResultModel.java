/*
 * Generic pairing of two independent values: nothing links record to task, either may be null, and
 * the type arguments decide what each one is.
 */
package com.zero.xbzx.api.studygroup;

/** The viewer's own record (A) on a task together with the task (B). */
public class TaskResultModel<A, B> {
    private A record;
    private B task;

    public A getRecord() {
        return record;
    }

    public void setRecord(A record) {
        this.record = record;
    }

    public B getTask() {
        return task;
    }

    public void setTask(B task) {
        this.task = task;
    }
}
