// Stand-in for the Samsung Health SDK's HealthDataResolver (com.samsung.android.sdk.healthdata): the
// filter, read request and read result the app uses to read records from the store.
package com.samsung.android.sdk.healthdata;

import android.content.ContentValues;
import android.database.Cursor;

import com.samsung.android.sdk.internal.database.ResultCursor;
import com.samsung.android.sdk.internal.healthdata.ReadRequestImpl;

import java.util.List;

public class HealthDataResolver {

    public static class Filter {
        private final String property;
        private final long value;
        private final int sign;
        private final Filter[] all;

        private Filter(String property, long value, int sign, Filter[] all) {
            this.property = property;
            this.value = value;
            this.sign = sign;
            this.all = all;
        }

        /**
         * Only and, greaterThanEquals and lessThanEquals exist here, all on long values; the SDK's
         * Filter also offers or, not, eq and other number types.
         */
        public static Filter and(Filter first, Filter... others) {
            Filter[] all = new Filter[others.length + 1];
            all[0] = first;
            System.arraycopy(others, 0, all, 1, others.length);
            return new Filter(null, 0, 0, all);
        }

        public static Filter greaterThanEquals(String property, long value) {
            return new Filter(property, value, 1, null);
        }

        public static Filter lessThanEquals(String property, long value) {
            return new Filter(property, value, -1, null);
        }

        public boolean matches(ContentValues row) {
            if (all != null) {
                for (Filter f : all) {
                    if (!f.matches(row)) {
                        return false;
                    }
                }
                return true;
            }
            Long v = row.getAsLong(property);
            return v != null && (sign > 0 ? v >= value : v <= value);
        }
    }

    public interface ReadRequest {
        class Builder {
            private String dataType;
            private String[] properties;
            private Filter filter;

            public Builder setDataType(String dataType) {
                this.dataType = dataType;
                return this;
            }

            public Builder setProperties(String[] properties) {
                this.properties = properties;
                return this;
            }

            public Builder setFilter(Filter filter) {
                this.filter = filter;
                return this;
            }

            public ReadRequest build() {
                return new ReadRequestImpl(dataType, properties, filter);
            }
        }
    }

    public static class ReadResult extends HealthResultHolder.BaseResult {
        private final String[] properties;
        private final List<ContentValues> rows;

        ReadResult(String[] properties, List<ContentValues> rows) {
            this.properties = properties;
            this.rows = rows;
        }

        /** The records read, one row each, with a column for each property asked for. */
        public Cursor getResultCursor() {
            ResultCursor cursor = new ResultCursor(properties);
            for (ContentValues row : rows) {
                Object[] values = new Object[properties.length];
                for (int i = 0; i < properties.length; i++) {
                    values[i] = row.get(properties[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }
    }
}
