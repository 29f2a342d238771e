/*
 * Callback told that a background task has finished, identified by an integer task code.
 */
package com.renrania.mil.interfaces;

public interface OnAsyncTaskCompleteListener
{
    void onAsyncTaskComplete(int taskCode);
}
