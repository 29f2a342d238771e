/*
 * Callback that asks an implementer to remove the item at an integer group position.
 */
package com.renrania.mil.interfaces;

public interface IAdvSearch {
    void removeItem(int groupPos);
}
