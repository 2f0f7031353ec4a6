// Stand-in for the platform: a query condition, "=" or "in" on a plain or dotted field; a null value matches nothing.
package kd.bos.orm.query;

import java.util.Collection;
import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String field;
    private final String operator;
    private final Object value;

    public QFilter(String field, String operator, Object value) {
        this.field = field;
        this.operator = operator;
        this.value = value;
    }

    public boolean test(DynamicObject object) {
        Collection<?> accepted = "in".equals(operator) ? (Collection<?>) value : Collections.singleton(value);
        String actual = String.valueOf(object.get(field));
        return accepted.stream().anyMatch(item -> item != null && String.valueOf(item).equals(actual));
    }
}
