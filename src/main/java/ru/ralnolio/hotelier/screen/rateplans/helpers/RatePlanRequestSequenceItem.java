/*
 * Mutable value that pairs an int task id with an arbitrary request object. Its setters return
 * this so calls can chain, and equals and hashCode both use both fields.
 */
package ru.ralnolio.hotelier.screen.rateplans.helpers;

import androidx.annotation.NonNull;

public class RatePlanRequestSequenceItem {

  private int taskId;
  private Object requestObject;

  public int getTaskId() {
    return taskId;
  }

  @NonNull
  public RatePlanRequestSequenceItem setTaskId(int taskId) {
    this.taskId = taskId;
    return this;
  }

  public Object getRequestObject() {
    return requestObject;
  }

  @NonNull
  public RatePlanRequestSequenceItem setRequestObject(Object requestObject) {
    this.requestObject = requestObject;
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    RatePlanRequestSequenceItem that = (RatePlanRequestSequenceItem) o;
    if (taskId != that.taskId) return false;
    // Two null request objects count as equal, while a null on only one side makes the items
    // differ.
    return requestObject != null ? requestObject.equals(that.requestObject) : that.requestObject == null;
  }

  @Override
  public int hashCode() {
    int result = taskId;
    // Example: taskId 3 with a null request object hashes to 31*3+0 = 93.
    result = 31 * result + (requestObject != null ? requestObject.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "RatePlanRequestSequenceItem{"
        + "taskId=" + taskId
        + ", requestObject=" + requestObject
        + '}';
  }
}
