// Stand-in for the platform's query condition: one property compared with a value, tested against a row.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private String property;
    private String cp;
    private Object value;

    private QFilter() {
    }

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public boolean test(DynamicObject row) {
        Object rowValue = row.get(property);
        if ("in".equals(cp)) {
            Collection<?> values = value instanceof Object[] ? Arrays.asList((Object[]) value) : (Collection<?>) value;
            return rowValue != null && values.stream().anyMatch(one -> compare(rowValue, one) == 0);
        }
        if (rowValue == null) {
            return false;
        }
        int result = compare(rowValue, value);
        // Any other operator, such as "<" or "!=", gives false in this stub, while the platform's
        // QFilter supports those comparisons as well.
        return "=".equals(cp) ? result == 0 : ">".equals(cp) ? result > 0 : ">=".equals(cp) ? result >= 0
                : "<=".equals(cp) && result <= 0;
    }

    public static int compare(Object left, Object right) {
        Object one = left instanceof Date ? ((Date) left).getTime() : left;
        Object other = right instanceof Date ? ((Date) right).getTime() : right;
        if (one instanceof Number && other instanceof Number) {
            return new BigDecimal(one.toString()).compareTo(new BigDecimal(other.toString()));
        }
        return String.valueOf(one).compareTo(String.valueOf(other));
    }
}
