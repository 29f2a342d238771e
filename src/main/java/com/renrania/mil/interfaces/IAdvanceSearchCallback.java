/*
 * Callback reporting a deletion identified by an integer id and a module type string.
 */
package com.renrania.mil.interfaces;

public interface IAdvanceSearchCallback {
    void onDelete(int id, String ModuleType);

}
