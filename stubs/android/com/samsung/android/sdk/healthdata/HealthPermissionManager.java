// Stand-in for the Samsung Health SDK's HealthPermissionManager (com.samsung.android.sdk.healthdata):
// every permission asked for is granted.
package com.samsung.android.sdk.healthdata;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class HealthPermissionManager {

    public enum PermissionType { READ, WRITE }

    public static class PermissionKey {
        private final String dataType;
        private final PermissionType permissionType;

        public PermissionKey(String dataType, PermissionType permissionType) {
            this.dataType = dataType;
            this.permissionType = permissionType;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof PermissionKey && dataType.equals(((PermissionKey) o).dataType)
                    && permissionType == ((PermissionKey) o).permissionType;
        }

        @Override
        public int hashCode() {
            return Objects.hash(dataType, permissionType);
        }
    }

    private final HealthDataStore store;

    public HealthPermissionManager(HealthDataStore store) {
        // The store is never used; the SDK's manager asks the Health service, which can report a
        // permission as not acquired.
        this.store = store;
    }

    public Map<PermissionKey, Boolean> isPermissionAcquired(Set<PermissionKey> keys) {
        Map<PermissionKey, Boolean> result = new HashMap<>();
        for (PermissionKey key : keys) {
            result.put(key, Boolean.TRUE);
        }
        return result;
    }
}
